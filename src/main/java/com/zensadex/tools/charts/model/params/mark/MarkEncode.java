/*
 * One encoding channel of a mark: the channel name, the fields placed on it, and the style used to
 * draw it.
 */
package com.zensadex.tools.charts.model.params.mark;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 标记编码通道
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MarkEncode {

    /**
     * 编码类型，见 EncodeEnum：color / size / text
     */
    private String encode;

    private List<MarkField> fields;

    private EncodeSetting setting;
}
