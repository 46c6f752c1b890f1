/*
 * Describes one basic dashboard component. A numeric type code and two string identifiers select
 * its kind, and nested style and property objects carry its look and its kind-specific settings.
 * The type code and the key list the kinds in the same order, so code 1 and key text both mark a
 * text component.
 */
package com.zensadex.service.va.dto.dashboard.base;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 基础组件内容
 *
 */
@Schema(description = "基础组件内容", name = "基础组件内容")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class FeignBaseComponentContentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Codes run from 1 to 8 as listed. The REQUIRED marks and allowable values here only shape the
     * generated API schema; nothing in this class checks them, and null is still accepted.
     */
    @Schema(description = "组件类型: 1-文本 2-图片 3-视频 4-网页 5-容器 6-轮播图 7-时间 8-圆形", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer basicComponentType;

    @Schema(description = "组件标识", example = "text", requiredMode = Schema.RequiredMode.REQUIRED,
            allowableValues = {"text", "image", "video", "webPage", "container", "carousel", "time", "circle"})
    private String key;

    @Schema(description = "前端组件名", example = "Text", requiredMode = Schema.RequiredMode.REQUIRED,
            allowableValues = {"Text", "Image", "Video", "WebPage", "Container", "CarouselImage", "Circle"})
    private String component;

    @Schema(description = "组件样式配置", requiredMode = Schema.RequiredMode.REQUIRED)
    private FeignBaseComponentStylesDTO styles;

    @Schema(description = "组件属性配置", requiredMode = Schema.RequiredMode.REQUIRED)
    private FeignBaseComponentPropertiesDTO properties;
}
