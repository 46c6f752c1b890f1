/*
 * Holds one styling setting for an encoding channel: colours, theme, font styling and a numeric
 * value with bounds, all optional and unchecked.
 */
package com.zensadex.service.va.dto.visactor;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 编码通道设置DTO
 */
@Data
@Accessors(chain = true)
@Schema(description = "编码通道设置DTO")
public class FeignMarkSettingDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "设置类型")
    private String type;

    @Schema(description = "颜色")
    private String color;

    @Schema(description = "主题")
    private String theme;

    @Schema(description = "字体大小")
    private Integer fontSize;

    @Schema(description = "字体颜色")
    private String fontColor;

    /**
     * Boxed Booleans here and below keep three states, so null means unset and is distinct from
     * false.
     */
    @Schema(description = "是否加粗")
    private Boolean fontBold;

    @Schema(description = "是否斜体")
    private Boolean fontItalic;

    @Schema(description = "是否下划线")
    private Boolean textUnderline;

    /**
     * No constraint ties min, max and value together, so any doubles or nulls arrive as sent.
     */
    @Schema(description = "最大值")
    private Double max;

    @Schema(description = "最小值")
    private Double min;

    @Schema(description = "值")
    private Double value;
}
