/*
 * Style values for one encoding channel: colour and theme, font size, font colour and emphasis
 * flags, and numeric max, min and value. Every field is boxed or a String, so each may be null.
 */
package com.zensadex.tools.charts.model.params.mark;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 编码通道的样式设置
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class EncodeSetting {

    private String type;

    private String color;

    private String theme;

    private Integer fontSize;

    private String fontColor;

    private Boolean fontBold;

    private Boolean fontItalic;

    private Boolean textUnderline;

    private Double max;

    private Double min;

    private Double value;
}
