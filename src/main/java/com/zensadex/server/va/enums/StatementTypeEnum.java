/*
 * Classifies an SQL string as select, update, delete or other by its leading keyword, each class
 * carrying an integer value.
 */
package com.zensadex.server.va.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.apache.commons.lang3.StringUtils;

/**
 * SQL 语句类型枚举
 *
 */
@Getter
@AllArgsConstructor
public enum StatementTypeEnum {
    /**
     * 查询
     */
    SELECT(0),
    /**
     * 更新
     */
    UPDATE(1),
    /**
     * 删除
     */
    DELETE(2),
    /**
     * 其他
     */
    OTHER(3);

    final Integer value;

    /**
     * 根据 SQL 语句获取其类型
     *
     * @param sql SQL 语句
     * @return 语句类型
     */
    public static StatementTypeEnum getStatementType(String sql) {
        // Null, empty or whitespace-only input is classified as OTHER before any prefix checks
        // run.
        if (StringUtils.isBlank(sql)) {
            return OTHER;
        }

        // The text is lowercased but not trimmed, so "SELECT * FROM t" is SELECT while " select *
        // from t" with a leading space falls through to OTHER.
        if (sql.toLowerCase().startsWith("select")) {
            return SELECT;
        }

        if (sql.toLowerCase().startsWith("update")) {
            return UPDATE;
        }

        // Inserts are grouped with updates, so "insert into t" yields UPDATE.
        if (sql.toLowerCase().startsWith("insert")) {
            return UPDATE;
        }

        if (sql.toLowerCase().startsWith("delete")) {
            return DELETE;
        }

        // Drop and truncate are grouped with deletes, so both yield DELETE.
        if (sql.toLowerCase().startsWith("drop")) {
            return DELETE;
        }

        if (sql.toLowerCase().startsWith("truncate")) {
            return DELETE;
        }

        return OTHER;
    }
}
