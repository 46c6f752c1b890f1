package com.zensadex.tools.sqlparser.service;

import com.zensadex.tools.sqlparser.model.DslParseResult;

/**
 * DSL（SELECT 语句）解析器
 */
public interface SqlParser {

    /**
     * 解析 DSL，得到其输出字段
     *
     * @param sql          SELECT 语句
     * @param throwOnError true 时语法错误或非 SELECT 语句抛出 SqlParseException；false 时返回失败结果
     * @return 解析结果；select * 时字段列表为空
     */
    DslParseResult parseDsl(String sql, boolean throwOnError);
}
