/*
 * JSqlParserImpl fills fields on success and errorMessage on failure.
 */
package com.zensadex.tools.sqlparser.model;

import java.util.List;
import lombok.Data;

/**
 * DSL 解析结果
 */
@Data
public class DslParseResult {
    private boolean success;
    private List<DslFieldInfo> fields;
    private String errorMessage;
}
