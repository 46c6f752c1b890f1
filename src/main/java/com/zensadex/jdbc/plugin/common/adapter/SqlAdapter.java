/*
 * Static helpers for dialect-specific SQL: one maps a SQLite declared type name to a
 * java.sql.Types code by case-insensitive substring tests, and the other quotes an identifier for
 * a given database type, doubling the closing quote character found inside it. Neither keeps
 * state.
 */
package com.zensadex.jdbc.plugin.common.adapter;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.utils.DatasourceUtils;

import org.apache.commons.lang3.StringUtils;

import java.sql.Types;

/**
 * SQL转换器
 */
public final class SqlAdapter {


    /**
     * SQLite类型转SQL类型
     *
     * @param type sqlite类型
     * @return SQL类型值
     */
    public static int sqliteTypeToSqlType(String type) {
        // A null type name yields Types.NULL, not OTHER.
        if (type == null) return Types.NULL;
        // SQLite类型映射到SQL类型代码
        type = type.toUpperCase();
        // Tests run top to bottom and the first hit wins, so 'BIGINT' gives INTEGER, 'VARCHAR(20)'
        // gives VARCHAR, 'DATETIME' reaches TIMESTAMP, and an empty string falls through to OTHER.
        if (type.contains("INT")) {
            return Types.INTEGER;
        } else if (type.contains("CHAR") || type.contains("CLOB") || type.contains("TEXT")) {
            return Types.VARCHAR;
        } else if (type.contains("BLOB")) {
            return Types.BLOB;
        } else if (type.contains("REAL") || type.contains("FLOA") || type.contains("DOUB")) {
            return Types.DOUBLE;
        } else if (type.contains("NUMERIC") || type.contains("DECIMAL")) {
            return Types.DECIMAL;
        } else if (type.contains("BOOLEAN")) {
            return Types.BOOLEAN;
        } else if (type.contains("DATE") || type.contains("TIME")) {
            return Types.TIMESTAMP;
        } else {
            return Types.OTHER;
        }
    }

    /**
     * 给对象包装SQL类型安全包装识别符(主要用于表名、字段名、视图名、数据库名).
     *
     * @param dbType db类型
     * @param value  value, 比如一个表名
     * @return 添加安全包装符后的值, 比如 `Table`
     */
    public static String escapeIdentifier(DbTypeEnum dbType, String value) throws JdbcException {
        // A null type, or a null, empty or whitespace-only value, throws JdbcException before any
        // quoting happens.
        if(dbType == null){
            throw new JdbcException("db type 不能为空");
        }
        if(StringUtils.isBlank(value)){
            throw new JdbcException("value type 不能为空");
        }
        if (DatasourceUtils.mysqlLikeDbType(dbType)) {
            // Backticks inside the value are doubled, so a`b becomes `a``b`.
            return "`" + value.replace("`", "``") + "`";
        }else if(DbTypeEnum.SQLSERVER.equals(dbType)){
            // Only ']' is doubled inside the brackets, so a]b becomes [a]]b].
            return "["+value.replace("]", "]]")+"]";
        }else if(DbTypeEnum.IOTDB.equals(dbType)){
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }else {
            // Any other type gets the same double-quote form as IoTDB.
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
    }
}
