/*
 * Describes one dashboard component for the API: a numeric type, a key, a front-end component
 * name, and nested style and property objects, each guarded by Bean Validation rules. A null type
 * fails NotNull, while 0 or 9 passes NotNull but fails the 1 to 8 Range. The anchored,
 * case-sensitive patterns must match the whole string, so key "text" passes and "Text" fails, with
 * the reverse for component; the Schema allowableValues lists only document the API and are not
 * enforced. The three identifiers are checked independently, so nothing here makes them name the
 * same component. Lombok generates the getters, chaining setters and toString.
 */
package com.zensadex.server.va.dto.dashboard.base;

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
 * 基础组件内容配置实体类（用于定义组件类型、样式和属性）。
 * @param basicComponentType  组件类型。
 * @param key  组件标识。
 * @param component  组件名称。
 * @param styles  组件样式。
 * @param properties  组件属性。
 */
@Schema(description = "基础组件内容", name = "基础组件内容")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class BaseComponentContentDTO implements Serializable {
    /**
     * The version id is fixed at 1, which keeps this class's Java serialization compatible across
     * field changes.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 组件类型
     */
    @NotNull(message = "组件类型不能为空")
    @Range(min = 1, max = 8, message = "组件类型有误")
    @Schema(description = "组件类型: 1-文本 2-图片 3-视频 4-网页 5-容器 6-轮播图 7-时间 8-圆形",
            example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer basicComponentType;

    /**
     * 组件标识
     */
    @NotBlank(message = "组件标识不能为空")
    @Schema(description = "组件标识", example = "text",
            allowableValues = { "text", "image", "video", "webPage", "container", "carousel", "time","circle" },
            requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^(text|image|video|webPage|container|carouselImage|time|circle)$", message = "组件标识有误")
    private String key;

    /**
     * 前端组件名
     */
    @NotBlank(message = "前端组件名不能为空")
    @Schema(description = "前端组件名", example = "Text",
            allowableValues = { "Text", "Image", "Video", "WebPage", "Container", "CarouselImage", "Time", "Circle" },
            requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^(Text|Image|Video|WebPage|Container|CarouselImage|Time|Circle)$", message = "前端组件名有误")
    private String component;

    /**
     * 组件样式
     */
    @NotNull(message = "组件样式配置不能为空")
    @FastFailValid
    @Schema(description = "组件样式配置", requiredMode = Schema.RequiredMode.REQUIRED)
    private BaseComponentStylesDTO styles;

    /**
     * 组件属性
     */
    @NotNull(message = "组件属性配置不能为空")
    @FastFailValid
    @Schema(description = "组件属性配置", requiredMode = Schema.RequiredMode.REQUIRED)
    private BaseComponentPropertiesDTO properties;
}
