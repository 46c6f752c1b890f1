/*
 * Canvas size details: id, name, type, width and height. These are the same fields as
 * DashboardCanvasSizeListVO, and Lombok @Data gives value-based equality across all five.
 */
package com.zensadex.server.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 画布尺寸信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "画布尺寸信息")
public class DashboardCanvasSizeVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "画布尺寸ID")
    private Long id;

    @Schema(description = "尺寸名称")
    private String name;

    @Schema(description = "画布类型")
    private Integer type;

    @Schema(description = "画布宽度")
    private Integer canvasWidth;

    @Schema(description = "画布高度")
    private Integer canvasHeight;
}
