/*
 * Describes one basic dashboard component with a numeric type, a string key, a front-end component
 * name, and required nested styles and properties objects. Bean Validation checks each field
 * against its own annotations, and the key and component name lists follow the same order as type
 * codes 1 to 8.
 */
package com.zensadex.service.va.vo.dashboard;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.io.Serial;
import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 基础组件内容返回信息
 *
 */
@Schema(description = "基础组件内容返回信息", name = "基础组件内容返回信息")
@Accessors(chain = true)
@Getter
@Setter
@ToString
public class FeignBaseComponentContentVO implements Serializable {
    //序列化版本号
    @Serial private static final long serialVersionUID = 1L;


    @Schema(description = "组件类型: 1-文本 2-图片 3-视频 4-网页 5-容器 6-轮播图 7-时间 8-圆形", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "组件类型不能为空")
    @Range(min = 1, max = 8, message = "组件类型有误")
    private Integer basicComponentType;

    /**
     * The anchored pattern needs an exact, case-sensitive match of the whole string, so "Text" or
     * "text " fails while "webPage" passes.
     */
    @Schema(description = "组件标识", example = "text", requiredMode = Schema.RequiredMode.REQUIRED, allowableValues = { "text", "image", "video", "webPage", "container", "carousel", "time", "circle" })
    @NotBlank(message = "组件标识不能为空")
    @Pattern(regexp = "^(text|image|video|webPage|container|carousel|time|circle)$", message = "组件标识有误")
    private String key;

    /**
     * The allowed names have one entry for each component type, including the time type.
     */
    @Schema(description = "前端组件名", example = "Text", requiredMode = Schema.RequiredMode.REQUIRED, allowableValues = { "Text", "Image", "Video", "WebPage", "Container", "CarouselImage", "Time", "Circle" })
    @NotBlank(message = "前端组件名不能为空")
    @Pattern(regexp = "^(Text|Image|Video|WebPage|Container|CarouselImage|Time|Circle)$", message = "前端组件名有误")
    private String component;

    @Schema(description = "组件样式配置", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "组件样式配置不能为空")
    @FastFailValid
    private FeignBaseComponentStylesVO styles;

    @Schema(description = "组件属性配置", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "组件属性配置不能为空")
    @FastFailValid
    private FeignBaseComponentPropertiesVO properties;

}
