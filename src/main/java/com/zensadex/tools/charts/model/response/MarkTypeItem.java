/*
 * Pairs a measure alias with the mark type codes it may use. The fixed serialVersionUID keeps the
 * serialised form stable across recompiles.
 */
package com.zensadex.tools.charts.model.response;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 某个度量可选的标记类型
 */
@Data
public class MarkTypeItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 度量字段别名
     */
    private String field;

    /**
     * 标记类型 code 列表，如 ["pie", "bar"]
     */
    private List<String> types;
}
