/*
 * Marking setup for one measure: the field and alias it targets, its mark type, and the encoding
 * channels applied to it.
 */
package com.zensadex.tools.charts.model.params.mark;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 度量的标记配置
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Mark {

    /**
     * 字段名称
     */
    private String field;

    /**
     * 字段别名
     */
    private String alias;

    /**
     * 标记类型，见 MarkTypeEnum
     */
    private String markType;

    private List<MarkEncode> encodes;
}
