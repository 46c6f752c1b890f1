/*
 * Describes one dashboard component as a numeric type, a string key, a front-end component name,
 * and nested style and property objects. Bean Validation rejects a missing or out-of-range type, a
 * blank or unlisted key or component name, and a null styles or properties object. Both nested
 * objects are also marked @FastFailValid.
 */
package com.zensadex.server.va.vo.dashboard.base;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 基础组件内容-Vo
 */
@Schema(description = "基础组件内容返回信息", name = "基础组件内容返回信息")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class BaseComponentContentVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotNull(message = "组件类型不能为空")
    @Range(min = 1, max = 8, message = "组件类型有误")
    @Schema(description = "组件类型: 1-文本 2-图片 3-视频 4-网页 5-容器 6-轮播图 7-时间 8-圆形", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer basicComponentType;

    /**
     * The pattern is anchored at both ends and is case-sensitive, so "Text" or "text " fails here
     * while "text" passes.
     */
    @NotBlank(message = "组件标识不能为空")
    @Schema(description = "组件标识", example = "text", requiredMode = Schema.RequiredMode.REQUIRED,
            allowableValues = {"text", "image", "video", "webPage", "container", "carousel", "time", "circle"})
    @Pattern(regexp = "^(text|image|video|webPage|container|carousel|time|circle)$", message = "组件标识有误")
    private String key;

    @NotBlank(message = "前端组件名不能为空")
    @Schema(description = "前端组件名", example = "Text", requiredMode = Schema.RequiredMode.REQUIRED,
            allowableValues = {"Text", "Image", "Video", "WebPage", "Container", "CarouselImage", "Circle"})
    @Pattern(regexp = "^(Text|Image|Video|WebPage|Container|CarouselImage|Circle)$", message = "前端组件名有误")
    private String component;

    @NotNull(message = "组件样式配置不能为空")
    @FastFailValid
    @Schema(description = "组件样式配置", requiredMode = Schema.RequiredMode.REQUIRED)
    private BaseComponentStylesVO styles;


    @NotNull(message = "组件属性配置不能为空")
    @FastFailValid
    @Schema(description = "组件属性配置", requiredMode = Schema.RequiredMode.REQUIRED)
    private BaseComponentPropertiesVO properties;

}
