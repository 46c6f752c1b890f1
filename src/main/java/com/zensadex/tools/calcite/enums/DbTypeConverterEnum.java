/*
 * Converts a database column type string into a Calcite SqlTypeName, with a lookup table chosen by
 * the database kind. Each enum constant overrides getTypeMapping to return the table from one of
 * seven private static builders, and several constants share a builder. The public convert method
 * checks the input and peels Nullable and LowCardinality wrappers. It then drops parenthesized
 * length or precision parts, upper-cases the result, looks it up in the constant's table, and
 * falls back to VARCHAR when no key matches. No state is kept between calls, because every lookup
 * builds a new HashMap.
 */
package com.zensadex.tools.calcite.enums;

import com.zensadex.tools.calcite.exception.CalciteException;

import java.util.HashMap;
import java.util.Map;

import org.apache.calcite.sql.type.SqlTypeName;

/**
 * Constants are grouped by the builder their getTypeMapping returns. To add a database, add a
 * constant and point it at an existing builder or a new one. A key is reachable through convert
 * only if it is upper-case, has no parentheses and spaces words exactly as the input does.
 */
public enum DbTypeConverterEnum {

    /**
     * MYSQL and every constant down to AMAZONMYSQL, plus TDENGINE and IOTDB at the end, return the
     * mysqlLikeStringSqlTypeNameMap table. A change to that builder therefore affects all thirteen
     * constants at once.
     */
    MYSQL {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            // The builder creates a new map on each call, so the map belongs to the caller and
            // edits made to it never reach a later conversion.
            return mysqlLikeStringSqlTypeNameMap();
        }
    },
    MARIADB {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return mysqlLikeStringSqlTypeNameMap();
        }
    },
    DORIS {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return mysqlLikeStringSqlTypeNameMap();
        }
    },

    /**
     * 云数仓
     */
    SELECTDB {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return mysqlLikeStringSqlTypeNameMap();
        }
    },

    /**
     * 新一代数据仓库
     */
    STARROCKS {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return mysqlLikeStringSqlTypeNameMap();
        }
    },

    /**
     *新一代数据库
     */
    TIDB {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return mysqlLikeStringSqlTypeNameMap();
        }
    },

    /**
     * PolarDB-MySQL
     */
    POLARMYSQL {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return mysqlLikeStringSqlTypeNameMap();
        }
    },

    /**
     * PolarDB-X
     */
    POLARX {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return mysqlLikeStringSqlTypeNameMap();
        }
    },

    /**
     * TDSQL-MYSQL
     */
    TDSQLMYSQL {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return mysqlLikeStringSqlTypeNameMap();
        }
    },

    /**
     * TDSQL
     */
    TDSQLC {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return mysqlLikeStringSqlTypeNameMap();
        }
    },

    /**
     * Amazon Aurora MySQL
     */
    AMAZONMYSQL {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return mysqlLikeStringSqlTypeNameMap();
        }
    },

    /**
     * POSTGRESQL and the six constants after it, down to AMAZONPOSTGRESQL, share
     * pgLikeStringSqlTypeNameMap.
     */
    POSTGRESQL {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return pgLikeStringSqlTypeNameMap();
        }
    },
    KINGBASE {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return pgLikeStringSqlTypeNameMap();
        }
    },
    TIMESCALEDB {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return pgLikeStringSqlTypeNameMap();
        }
    },
    /**
     * PolarDB-PostgresSQL
     */
    POLARPOSTGRESQL {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return pgLikeStringSqlTypeNameMap();
        }
    },

    /**
     * TDSQL-PostgresSQL
     */
    TDSQLPOSTGRESQL {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return pgLikeStringSqlTypeNameMap();
        }
    },

    /**
     * TDSQL-PostgresSQL NEXT不兼容PostgreSQL TABLE DDL 表结构需要修改
     */
    TDSQLA {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return pgLikeStringSqlTypeNameMap();
        }
    },

    /**
     * Amazon Aurora PostgreSQL
     */
    AMAZONPOSTGRESQL {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return pgLikeStringSqlTypeNameMap();
        }
    },

    /**
     * Oracle 数据库
     */
    ORACLE {
        // ORACLE and DM are the only constants that use oracleLikeStringSqlTypeNameMap.
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return oracleLikeStringSqlTypeNameMap();
        }
    },

    /**
     * 达梦数据库
     */
    DM {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return oracleLikeStringSqlTypeNameMap();
        }
    },

    /**
     * Microsoft SQL Server 数据库
     */
    SQLSERVER {
        // This constant and the next three (DUCKDB, IBMDB2, CLICKHOUSE) each have a builder used
        // by no other constant, so each of their tables can be edited without changing results for
        // any other database kind.
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return sqlServerStringSqlTypeNameMap();
        }
    },

    /**
     *  DuckDB 数据库
     */
    DUCKDB {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return duckDbStringSqlTypeNameMap();
        }
    },

    /**
     * IBM Db2 数据库
     */
    IBMDB2 {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return db2LikeStringSqlTypeNameMap();
        }
    },

    /**
     * ClickHouse 数据库
     */
    CLICKHOUSE {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return clickHouseStringSqlTypeNameMap();
        }
    },

    /**
     * TDengine 数据库
     */
    TDENGINE {
        // TDENGINE looks names up in the mysqlLike table, so only the spellings listed there
        // resolve, and any other name falls back to VARCHAR in convert.
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return mysqlLikeStringSqlTypeNameMap();
        }
    },

    /**
     * Apache IoTDB 数据库
     */
    IOTDB {
        @Override
        protected Map<String, SqlTypeName> getTypeMapping() {
            return mysqlLikeStringSqlTypeNameMap();
        }
    };

    /**
     * 抽象方法，子枚举必须重写这个方法来获取其特有的类型映射。
     */
    protected abstract Map<String, SqlTypeName> getTypeMapping();

    /**
     * 转换方法，包含异常处理
     */
    public SqlTypeName convert(String dataType) {
        // Null and empty strings are rejected with CalciteException, which must be unchecked
        // because convert declares no throws clause. A blank string such as " " passes this check,
        // goes through cleaning unchanged, matches no key and returns VARCHAR.
        if (dataType == null || dataType.isEmpty()) {
            throw new CalciteException("dataType 不能为空");
        }

        // 去掉类似 VARCHAR、DECIMAL 等类型中括号内的长度或精度
        // 然后转换为大写
        String typeName = dataType;
        // matches succeeds only when the whole string is a single wrapper call, compared
        // case-insensitively, so the loop peels wrappers from the outside in. For example,
        // "LowCardinality(Nullable(String))" becomes "Nullable(String)" and then "String". The
        // loop runs for every constant, not only CLICKHOUSE. It stops as soon as the outer name is
        // anything else, so "Array(Nullable(String))" is left as it is.
        while (typeName.matches("(?i)(Nullable|LowCardinality)\\(.*\\)")) {
            // The ^ and $ anchors, with the greedy (.*), keep everything between the first opening
            // and the last closing parenthesis. Nested parentheses therefore survive this step:
            // "Nullable(Decimal(10,2))" becomes "Decimal(10,2)". Each pass removes the wrapper
            // name and one closing parenthesis, so the string always gets shorter and the loop
            // ends.
            typeName = typeName.replaceFirst("(?i)^(Nullable|LowCardinality)\\((.*)\\)$", "$2");
        }
        // One replaceAll pass removes every innermost parenthesized group, and then the text is
        // upper-cased. So "decimal(10,2)" gives "DECIMAL", and "timestamp(6) with time zone" gives
        // "TIMESTAMP WITH TIME ZONE". Only one level of nesting is removed:
        // "Array(Nullable(String))" becomes "ARRAY(NULLABLE)", which is not a key and falls back
        // to VARCHAR. Whitespace is neither trimmed nor collapsed.
        String cleanDataType = typeName.replaceAll("\\([^()]*\\)", "").toUpperCase();

        // 默认回退到 VARCHAR
        return getTypeMapping().getOrDefault(cleanDataType, SqlTypeName.VARCHAR);
    }

    /**
     * 这是一个私有静态的辅助方法，它包含了所有基本的 MySQL 兼容类型映射。
     */
    private static Map<String, SqlTypeName> mysqlLikeStringSqlTypeNameMap() {
        // Widths and modifiers are handled only by the parenthesis removal in convert.
        // "tinyint(1)" reduces to "TINYINT" like any other TINYINT. "int(10) unsigned" reduces to
        // "INT UNSIGNED", which this table does not list, so it returns VARCHAR.
        Map<String, SqlTypeName> map = new HashMap<>();

        // TINYINT widens to SMALLINT here and in sqlServerStringSqlTypeNameMap. The clickHouse and
        // duckDb tables keep TINYINT.
        map.put("TINYINT", SqlTypeName.SMALLINT);
        map.put("SMALLINT", SqlTypeName.SMALLINT);
        map.put("MEDIUMINT", SqlTypeName.INTEGER);
        map.put("INT", SqlTypeName.INTEGER);
        map.put("INTEGER", SqlTypeName.INTEGER);
        map.put("BIGINT", SqlTypeName.BIGINT);
        map.put("FLOAT", SqlTypeName.FLOAT);
        map.put("DOUBLE", SqlTypeName.DOUBLE);
        map.put("DECIMAL", SqlTypeName.DECIMAL);
        map.put("NUMERIC", SqlTypeName.DECIMAL);
        map.put("DATE", SqlTypeName.DATE);
        map.put("DATETIME", SqlTypeName.TIMESTAMP);
        map.put("TIMESTAMP", SqlTypeName.TIMESTAMP);
        map.put("TIME", SqlTypeName.TIME);
        map.put("YEAR", SqlTypeName.SMALLINT);
        map.put("CHAR", SqlTypeName.CHAR);
        map.put("VARCHAR", SqlTypeName.VARCHAR);
        map.put("TEXT", SqlTypeName.VARCHAR);
        map.put("TINYTEXT", SqlTypeName.VARCHAR);
        map.put("MEDIUMTEXT", SqlTypeName.VARCHAR);
        map.put("LONGTEXT", SqlTypeName.VARCHAR);
        map.put("BINARY", SqlTypeName.BINARY);
        map.put("VARBINARY", SqlTypeName.VARBINARY);
        map.put("BLOB", SqlTypeName.VARBINARY);
        map.put("TINYBLOB", SqlTypeName.VARBINARY);
        map.put("MEDIUMBLOB", SqlTypeName.VARBINARY);
        map.put("LONGBLOB", SqlTypeName.VARBINARY);
        // BIT maps to BOOLEAN whatever its width, because "BIT(8)" and "BIT(1)" both reduce to
        // "BIT" before the lookup.
        map.put("BIT", SqlTypeName.BOOLEAN);
        // The member list of "enum('a','b')" sits inside the parentheses and is removed, so any
        // ENUM or SET column resolves by its bare name.
        map.put("ENUM", SqlTypeName.VARCHAR);
        map.put("SET", SqlTypeName.VARCHAR);
        map.put("JSON", SqlTypeName.VARCHAR);
        map.put("GEOMETRY", SqlTypeName.VARCHAR);

        return map;
    }

    private static Map<String, SqlTypeName> pgLikeStringSqlTypeNameMap() {


        // Only the spellings listed here resolve for the seven constants sharing this table.
        // "character varying(20)" reduces to "CHARACTER VARYING", which is not a key. It still
        // ends up as VARCHAR, but only through the fallback in convert.
        Map<String, SqlTypeName> map = new HashMap<>();

        // 数值类型
        map.put("SMALLINT", SqlTypeName.SMALLINT);
        map.put("INTEGER", SqlTypeName.INTEGER);
        map.put("BIGINT", SqlTypeName.BIGINT);
        map.put("DECIMAL", SqlTypeName.DECIMAL);
        map.put("NUMERIC", SqlTypeName.DECIMAL);
        map.put("REAL", SqlTypeName.FLOAT);
        // This key contains a space, so it matches only input written with exactly one space
        // between the two words.
        map.put("DOUBLE PRECISION", SqlTypeName.DOUBLE);
        map.put("SERIAL", SqlTypeName.INTEGER);       // SERIAL本质是INTEGER
        map.put("BIGSERIAL", SqlTypeName.BIGINT);     // BIGSERIAL本质是BIGINT

        // 日期/时间类型
        map.put("DATE", SqlTypeName.DATE);
        map.put("TIMESTAMP", SqlTypeName.TIMESTAMP);
        // The short forms TIMESTAMPTZ and TIMETZ map to the local-time-zone variants. The long
        // form "TIMESTAMP WITH TIME ZONE" is not a key in this table, so it returns VARCHAR here,
        // while the Oracle-like and duckDb tables list it.
        map.put("TIMESTAMPTZ", SqlTypeName.TIMESTAMP_WITH_LOCAL_TIME_ZONE);
        map.put("TIME", SqlTypeName.TIME);
        map.put("TIMETZ", SqlTypeName.TIME_WITH_LOCAL_TIME_ZONE);
        // INTERVAL maps to BIGINT here, but duckDbStringSqlTypeNameMap maps the same key to
        // INTERVAL_DAY, so the result for this name depends on which constant is used.
        map.put("INTERVAL", SqlTypeName.BIGINT);      // INTERVAL本质是时间间隔

        // 字符类型
        map.put("CHAR", SqlTypeName.CHAR);
        map.put("CHARACTER", SqlTypeName.CHAR);
        map.put("VARCHAR", SqlTypeName.VARCHAR);
        map.put("TEXT", SqlTypeName.VARCHAR);
        map.put("UUID", SqlTypeName.CHAR);            // UUID本质是固定长度字符串

        // 二进制类型
        map.put("BYTEA", SqlTypeName.VARBINARY);

        // 布尔类型
        map.put("BOOLEAN", SqlTypeName.BOOLEAN);

        // JSON类型 - 使用VARCHAR表示
        map.put("JSON", SqlTypeName.VARCHAR);        // JSON数据作为VARCHAR处理
        map.put("JSONB", SqlTypeName.VARCHAR);       // JSONB同样作为VARCHAR处理

        // 网络地址类型 - 使用VARCHAR表示
        map.put("INET", SqlTypeName.VARCHAR);        // IPv4或IPv6地址
        map.put("CIDR", SqlTypeName.VARCHAR);        // IPv4或IPv6网络
        map.put("MACADDR", SqlTypeName.VARCHAR);     // MAC地址

        // 几何类型 - 使用VARCHAR表示
        map.put("POINT", SqlTypeName.VARCHAR);       // 点
        map.put("LINE", SqlTypeName.VARCHAR);        // 无限长的线
        map.put("LSEG", SqlTypeName.VARCHAR);        // 有限长的线段
        map.put("BOX", SqlTypeName.VARCHAR);         // 矩形
        map.put("PATH", SqlTypeName.VARCHAR);        // 路径
        map.put("POLYGON", SqlTypeName.VARCHAR);     // 多边形
        map.put("CIRCLE", SqlTypeName.VARCHAR);      // 圆形

        // 其他特殊类型
        map.put("MONEY", SqlTypeName.DECIMAL);       // 货币类型
        map.put("XML", SqlTypeName.VARCHAR);         // XML数据
        map.put("TSVECTOR", SqlTypeName.VARCHAR);    // 文本搜索向量
        map.put("REGCLASS", SqlTypeName.VARCHAR);    // 关系名称
        map.put("OID", SqlTypeName.INTEGER);         // 对象标识符

        return map;
    }

    /**
     * Oracle-Like 数据库（Oracle, 达梦DM）字符串类型到SqlTypeName的映射
     */
    private static Map<String, SqlTypeName> oracleLikeStringSqlTypeNameMap() {
        // "number(10,0)" and "number(19)" both reduce to "NUMBER" and map to DECIMAL. Precision
        // and scale are never consulted, so no NUMBER column becomes INTEGER or BIGINT.
        Map<String, SqlTypeName> map = new HashMap<>();

        // 数值类型
        map.put("NUMBER", SqlTypeName.DECIMAL);
        map.put("DECIMAL", SqlTypeName.DECIMAL);
        map.put("INTEGER", SqlTypeName.INTEGER);
        // FLOAT maps to DOUBLE here and in the sqlServer table. The mysqlLike, clickHouse, db2Like
        // and duckDb tables all map FLOAT to FLOAT.
        map.put("FLOAT", SqlTypeName.DOUBLE);
        map.put("BINARY_FLOAT", SqlTypeName.FLOAT);
        map.put("BINARY_DOUBLE", SqlTypeName.DOUBLE);

        // 日期/时间类型
        map.put("DATE", SqlTypeName.DATE);
        map.put("TIMESTAMP", SqlTypeName.TIMESTAMP);
        // The precision sits between TIMESTAMP and WITH in input such as "TIMESTAMP(9) WITH TIME
        // ZONE". Removing it leaves exactly this key, with single spaces.
        map.put("TIMESTAMP WITH TIME ZONE", SqlTypeName.TIMESTAMP_WITH_LOCAL_TIME_ZONE);
        // "INTERVAL DAY(2) TO SECOND(6)" has each parenthesized part removed, giving
        // "INTERVAL DAY TO SECOND", which matches the key below.
        map.put("INTERVAL YEAR TO MONTH", SqlTypeName.BIGINT);
        map.put("INTERVAL DAY TO SECOND", SqlTypeName.BIGINT);

        // 字符类型
        map.put("VARCHAR2", SqlTypeName.VARCHAR);
        map.put("CHAR", SqlTypeName.CHAR);
        map.put("NCHAR", SqlTypeName.CHAR);
        map.put("NVARCHAR2", SqlTypeName.VARCHAR);
        map.put("CLOB", SqlTypeName.VARCHAR);
        map.put("NCLOB", SqlTypeName.VARCHAR);

        // 二进制/LOB类型
        map.put("BLOB", SqlTypeName.VARBINARY);
        map.put("RAW", SqlTypeName.VARBINARY);
        // "LONG RAW" and "REF CURSOR" resolve only with one space between the words, because
        // convert keeps whitespace as written.
        map.put("LONG RAW", SqlTypeName.VARBINARY);

        // 布尔类型
        map.put("BOOLEAN", SqlTypeName.BOOLEAN);

        // 特殊类型
        map.put("XMLTYPE", SqlTypeName.VARCHAR);
        map.put("ROWID", SqlTypeName.VARCHAR);
        map.put("UROWID", SqlTypeName.VARCHAR);
        map.put("BFILE", SqlTypeName.VARCHAR);     // 外部二进制文件
        map.put("REF CURSOR", SqlTypeName.VARCHAR);

        return map;
    }

    /**
     * ClickHouse 字符串类型到SqlTypeName的映射
     */
    private static Map<String, SqlTypeName> clickHouseStringSqlTypeNameMap() {
        // ClickHouse Nullable and LowCardinality wrappers are removed before the lookup. For
        // example, "Nullable(String)" and "LowCardinality(String)" are both looked up as "STRING".
        Map<String, SqlTypeName> map = new HashMap<>();

        // --- 字符串和二进制类型 ---
        map.put("STRING", SqlTypeName.VARCHAR);

        // LONGTEXT 系列 (通常映射到VARCHAR)
        map.put("LONGTEXT", SqlTypeName.VARCHAR);
        map.put("MEDIUMTEXT", SqlTypeName.VARCHAR);
        map.put("TINYTEXT", SqlTypeName.VARCHAR);
        map.put("TEXT", SqlTypeName.VARCHAR);

        // BLOB 系列 (通常映射到VARBINARY)
        map.put("LONGBLOB", SqlTypeName.VARBINARY);
        map.put("MEDIUMBLOB", SqlTypeName.VARBINARY);
        map.put("TINYBLOB", SqlTypeName.VARBINARY);
        map.put("BLOB", SqlTypeName.VARBINARY);

        // --- 其他字符串类型 ---
        map.put("VARCHAR", SqlTypeName.VARCHAR);
        map.put("CHAR", SqlTypeName.CHAR);
        map.put("CHAR LARGE OBJECT", SqlTypeName.VARCHAR);
        map.put("CHAR VARYING", SqlTypeName.VARCHAR);
        map.put("CHARACTER LARGE OBJECT", SqlTypeName.VARCHAR);
        map.put("CHARACTER VARYING", SqlTypeName.VARCHAR);
        map.put("NCHAR LARGE OBJECT", SqlTypeName.VARCHAR);
        map.put("NCHAR VARYING", SqlTypeName.VARCHAR);
        map.put("NATIONAL CHARACTER LARGE OBJECT", SqlTypeName.VARCHAR);
        map.put("NATIONAL CHARACTER VARYING", SqlTypeName.VARCHAR);
        map.put("NATIONAL CHAR VARYING", SqlTypeName.VARCHAR);
        map.put("NATIONAL CHARACTER", SqlTypeName.CHAR);
        map.put("NATIONAL CHAR", SqlTypeName.CHAR);
        map.put("BINARY LARGE OBJECT", SqlTypeName.VARBINARY);
        map.put("BINARY VARYING", SqlTypeName.VARBINARY);
        // "FixedString(16)" reduces to "FIXEDSTRING" and maps to CHAR, so the byte length is
        // dropped.
        map.put("FIXEDSTRING", SqlTypeName.CHAR);

        // --- 整数类型 ---
        // 8位整数
        map.put("INT8", SqlTypeName.TINYINT);
        map.put("TINYINT", SqlTypeName.TINYINT);
        map.put("INT1", SqlTypeName.TINYINT);
        map.put("BYTE", SqlTypeName.TINYINT);
        map.put("TINYINT SIGNED", SqlTypeName.TINYINT);
        map.put("INT1 SIGNED", SqlTypeName.TINYINT);

        // 16位整数
        map.put("INT16", SqlTypeName.SMALLINT);
        map.put("SMALLINT", SqlTypeName.SMALLINT);
        map.put("SMALLINT SIGNED", SqlTypeName.SMALLINT);

        // 32位整数
        map.put("INT32", SqlTypeName.INTEGER);
        map.put("INT", SqlTypeName.INTEGER);
        map.put("INTEGER", SqlTypeName.INTEGER);
        map.put("MEDIUMINT", SqlTypeName.INTEGER);
        map.put("MEDIUMINT SIGNED", SqlTypeName.INTEGER);
        map.put("INT SIGNED", SqlTypeName.INTEGER);
        map.put("INTEGER SIGNED", SqlTypeName.INTEGER);

        // 8位无符号整数
        map.put("UINT8", SqlTypeName.TINYINT); // 无符号可能超出TINYINT范围，但在JDBC中常如此映射
        map.put("TINYINT UNSIGNED", SqlTypeName.TINYINT);
        map.put("INT1 UNSIGNED", SqlTypeName.TINYINT);

        // 16位无符号整数
        map.put("UINT16", SqlTypeName.SMALLINT); // 无符号可能超出SMALLINT范围
        map.put("SMALLINT UNSIGNED", SqlTypeName.SMALLINT);

        // 64位有符号整数
        map.put("INT64", SqlTypeName.BIGINT);
        map.put("BIGINT", SqlTypeName.BIGINT);
        map.put("SIGNED", SqlTypeName.BIGINT); // MySQL 的 SIGNED 默认是 BIGINT
        map.put("BIGINT SIGNED", SqlTypeName.BIGINT);

        // 128位和256位整数 (超出JDBC标准，映射为BIGINT或DECIMAL更安全)
        map.put("INT128", SqlTypeName.BIGINT); // SqlTypeName 没有 128/256 位类型
        map.put("INT256", SqlTypeName.BIGINT);

        // 32位无符号整数
        map.put("UINT32", SqlTypeName.BIGINT);
        // Unsigned 32-bit names widen to BIGINT. The 8- and 16-bit unsigned names above keep the
        // signed type of the same width.
        map.put("MEDIUMINT UNSIGNED", SqlTypeName.BIGINT);
        map.put("INT UNSIGNED", SqlTypeName.BIGINT);
        map.put("INTEGER UNSIGNED", SqlTypeName.BIGINT);

        // 64位无符号整数 (无法用Java的long表示全部范围，映射为BIGINT时需注意风险)
        map.put("UINT64", SqlTypeName.BIGINT);
        map.put("UNSIGNED", SqlTypeName.BIGINT);
        map.put("BIGINT UNSIGNED", SqlTypeName.BIGINT);

        // 位字段 (在Calcite中不存在位字段类型)
        map.put("BIT", SqlTypeName.BIGINT); // BIT(1)等通常代表数值或布尔值
        map.put("SET", SqlTypeName.BIGINT); // SET 内部存储为位图，最多64个选项

        // 128位和256位无符号整数 (映射为BIGINT存在数据丢失风险，但为保证兼容性保留)
        map.put("UINT128", SqlTypeName.BIGINT);
        map.put("UINT256", SqlTypeName.BIGINT);

        // --- 浮点类型 ---
        map.put("FLOAT32", SqlTypeName.FLOAT);
        map.put("FLOAT", SqlTypeName.FLOAT);
        map.put("REAL", SqlTypeName.FLOAT);
        map.put("SINGLE", SqlTypeName.FLOAT);

        map.put("FLOAT64", SqlTypeName.DOUBLE);
        map.put("DOUBLE", SqlTypeName.DOUBLE);
        map.put("DOUBLE PRECISION", SqlTypeName.DOUBLE);

        // --- 精确数值类型 ---
        map.put("DECIMAL", SqlTypeName.DECIMAL);
        // Scaled forms such as "Decimal64(4)" lose their argument in convert, so all four sized
        // names resolve to plain DECIMAL.
        map.put("DECIMAL32", SqlTypeName.DECIMAL);
        map.put("DECIMAL64", SqlTypeName.DECIMAL);
        map.put("DECIMAL128", SqlTypeName.DECIMAL);
        map.put("DECIMAL256", SqlTypeName.DECIMAL);

        // --- 日期/时间类型 ---
        map.put("DATE", SqlTypeName.DATE);
        map.put("DATE32", SqlTypeName.DATE); // DATE32 范围更广，但映射到DATE是合理的

        map.put("TIME", SqlTypeName.TIME);

        // "DateTime('UTC')" reduces to "DATETIME" and "DateTime64(3, 'UTC')" to "DATETIME64". The
        // time-zone argument is dropped, so both map to TIMESTAMP without a zone.
        map.put("DATETIME", SqlTypeName.TIMESTAMP);

        // 高精度时间类型
        map.put("TIME64", SqlTypeName.TIME); // 微秒精度，超出TIME范围但映射是常见做法
        map.put("DATETIME64", SqlTypeName.TIMESTAMP); // 带小数秒的 DATETIME

        // --- 特殊/逻辑类型 ---
        // 枚举类型 (底层通常是数字)
        map.put("ENUM", SqlTypeName.SMALLINT);
        // Enum definitions such as "Enum8('a' = 1, 'b' = 2)" reduce to "ENUM8", so the value list
        // never affects the result.
        map.put("ENUM8", SqlTypeName.SMALLINT); // Enum8 底层是 Int8
        map.put("ENUM16", SqlTypeName.SMALLINT); // Enum16 底层是 Int16

        // 通用唯一标识符
        map.put("UUID", SqlTypeName.VARCHAR); // 通常以字符串形式处理

        // JSON 类型
        map.put("JSON", SqlTypeName.VARCHAR); // 在Calcite中通常作为字符串处理

        // IP 地址类型 (在Calcite中没有专用类型)
        map.put("IPV4", SqlTypeName.VARCHAR);
        map.put("IPV6", SqlTypeName.VARCHAR);

        // 布尔类型
        map.put("BOOL", SqlTypeName.TINYINT);

        // BOOL is the last entry, and it maps to TINYINT in this table, whereas the other tables
        // that list a boolean name map it to BOOLEAN.
        return map;
    }

    /**
     * IBM DB2 字符串类型到SqlTypeName的映射
     */
    private static Map<String, SqlTypeName> db2LikeStringSqlTypeNameMap() {


        // In this table BLOB maps to BINARY, while the other builders that list BLOB map it to
        // VARBINARY, so IBMDB2 is the only constant for which BLOB gives BINARY.
        Map<String, SqlTypeName> map = new HashMap<>();

        // 精确数值类型 (Decimal)
        map.put("NUMERIC", SqlTypeName.DECIMAL);
        // "decfloat(16)" and "decfloat(34)" both reduce to "DECFLOAT" and map to DECIMAL.
        map.put("DECFLOAT", SqlTypeName.DECIMAL);
        map.put("DECIMAL", SqlTypeName.DECIMAL);

        // 整数类型
        map.put("INTEGER", SqlTypeName.INTEGER);
        map.put("SMALLINT", SqlTypeName.INTEGER); // DB2中 SMALLINT 占用2字节，但在Calcite中通常与INTEGER统一处理
        map.put("BIGINT", SqlTypeName.BIGINT);

        // 浮点类型 (Floating point)
        map.put("FLOAT", SqlTypeName.FLOAT); // DB2的 FLOAT 默认是双精度
        map.put("REAL", SqlTypeName.FLOAT);  // REAL 是单精度
        map.put("DOUBLE", SqlTypeName.DOUBLE);

        // 日期/时间类型 (Date/Time)
        map.put("DATE", SqlTypeName.DATE);
        map.put("TIMESTAMP", SqlTypeName.TIMESTAMP);
        map.put("TIME", SqlTypeName.TIME);

        // 字符类型 (Character)
        map.put("VARCHAR", SqlTypeName.VARCHAR);
        map.put("CHAR", SqlTypeName.CHAR);
        map.put("CLOB", SqlTypeName.VARCHAR);  // Large Object
        map.put("NVARCHAR", SqlTypeName.VARCHAR); // Unicode字符串
        map.put("NCHAR", SqlTypeName.CHAR);    // Unicode字符
        map.put("NCLOB", SqlTypeName.VARCHAR); // Unicode CLOB
        map.put("GRAPHIC", SqlTypeName.CHAR);    // 双字节字符
        map.put("VARGRAPHIC", SqlTypeName.VARCHAR); // 双字节VARCHAR
        map.put("DBCLOB", SqlTypeName.VARCHAR); // 双字节CLOB

        // 二进制类型 (Binary)
        map.put("BINARY", SqlTypeName.BINARY);
        map.put("VARBINARY", SqlTypeName.VARBINARY);
        // 此处将BLOB类型映射为BINARY
        map.put("BLOB", SqlTypeName.BINARY);

        // 布尔类型 (Boolean)
        map.put("BOOLEAN", SqlTypeName.BOOLEAN);

        // XML类型
        map.put("XML", SqlTypeName.VARCHAR); // XML数据通常作为字符串处理

        return map;
    }

    /**
     * Microsoft SQL Server 字符串类型到SqlTypeName的映射
     */
    private static Map<String, SqlTypeName> sqlServerStringSqlTypeNameMap() {


        // Only the names listed here resolve for SQLSERVER. "INT" is a key but "INTEGER" is not,
        // so "integer" returns VARCHAR through the fallback in convert. "nvarchar(max)" reduces to
        // "NVARCHAR".
        Map<String, SqlTypeName> map = new HashMap<>();

        // 精确数值类型 (Decimal & Numeric)
        map.put("TINYINT", SqlTypeName.SMALLINT);
        map.put("SMALLINT", SqlTypeName.SMALLINT);
        map.put("INT", SqlTypeName.INTEGER);
        map.put("BIGINT", SqlTypeName.BIGINT);
        map.put("DECIMAL", SqlTypeName.DECIMAL);
        map.put("NUMERIC", SqlTypeName.DECIMAL);

        // 近似数值类型 (Floating point)
        map.put("REAL", SqlTypeName.FLOAT);
        map.put("FLOAT", SqlTypeName.DOUBLE); // SQL Server的FLOAT对应双精度

        // 货币类型
        // MONEY 和 SMALLMONEY 可以映射为DECIMAL
        map.put("MONEY", SqlTypeName.DECIMAL);
        map.put("SMALLMONEY", SqlTypeName.DECIMAL);

        // 日期/时间类型 (Date & Time)
        map.put("DATE", SqlTypeName.DATE);
        map.put("DATETIME", SqlTypeName.TIMESTAMP);
        map.put("DATETIME2", SqlTypeName.TIMESTAMP);
        map.put("SMALLDATETIME", SqlTypeName.TIMESTAMP);
        map.put("TIME", SqlTypeName.TIME);
        // "datetimeoffset(7)" reduces to this key. It is the only name in this table that maps to
        // a time-zone-aware Calcite type.
        map.put("DATETIMEOFFSET", SqlTypeName.TIMESTAMP_WITH_LOCAL_TIME_ZONE);

        // 字符类型 (Character)
        map.put("CHAR", SqlTypeName.CHAR);
        map.put("VARCHAR", SqlTypeName.VARCHAR);
        map.put("TEXT", SqlTypeName.VARCHAR); // TEXT/NTEXT已废弃，但可映射
        map.put("NCHAR", SqlTypeName.CHAR);
        map.put("NVARCHAR", SqlTypeName.VARCHAR);
        map.put("NTEXT", SqlTypeName.VARCHAR); // 已废弃

        // 二进制类型 (Binary)
        map.put("BINARY", SqlTypeName.BINARY);
        map.put("VARBINARY", SqlTypeName.VARBINARY);
        map.put("IMAGE", SqlTypeName.VARBINARY); // IMAGE已废弃，但可映射

        // 其他类型
        map.put("BIT", SqlTypeName.BOOLEAN);
        // UNIQUEIDENTIFIER maps to CHAR here. The duckDb and pgLike tables map UUID to CHAR too,
        // but the clickHouse table maps UUID to VARCHAR.
        map.put("UNIQUEIDENTIFIER", SqlTypeName.CHAR);
        map.put("XML", SqlTypeName.VARCHAR);

        map.put("CURSOR", SqlTypeName.VARCHAR);
        map.put("TABLE", SqlTypeName.VARCHAR);
        map.put("SQL_VARIANT", SqlTypeName.VARCHAR); // 一个可以持有多种类型的容器

        return map;
    }

    /**
     * DuckDB 字符串类型到SqlTypeName的映射
     */
    private static Map<String, SqlTypeName> duckDbStringSqlTypeNameMap() {
        // Several names resolve to a wider type here than in the other tables. SMALLINT, INT2 and
        // SHORT give INTEGER, and unsigned names map to the nearest signed type listed beside
        // them.
        Map<String, SqlTypeName> map = new HashMap<>();

        // 精确数值类型
        // 32位整数及别名
        map.put("INTEGER", SqlTypeName.INTEGER);
        map.put("INT4", SqlTypeName.INTEGER);
        map.put("INT", SqlTypeName.INTEGER);
        // SIGNED maps to INTEGER here, but the clickHouse table maps SIGNED to BIGINT.
        map.put("SIGNED", SqlTypeName.INTEGER);

        // 16位整数及别名
        map.put("SMALLINT", SqlTypeName.INTEGER);
        // INT2 and SHORT follow SMALLINT to INTEGER. The mysqlLike, pgLike and sqlServer tables
        // keep SMALLINT for SMALLINT.
        map.put("INT2", SqlTypeName.INTEGER);
        map.put("SHORT", SqlTypeName.INTEGER);

        // 8位整数
        map.put("TINYINT", SqlTypeName.TINYINT);
        map.put("INT1", SqlTypeName.TINYINT);

        // 映射到Calcite中有符号范围最接近的类型
        map.put("USMALLINT", SqlTypeName.INTEGER);
        map.put("UTINYINT", SqlTypeName.TINYINT);

        // 64位及以上整数映射为BIGINT
        map.put("BIGINT", SqlTypeName.BIGINT);
        map.put("INT8", SqlTypeName.BIGINT);
        map.put("LONG", SqlTypeName.BIGINT);
        map.put("HUGEINT", SqlTypeName.BIGINT);
        map.put("UBIGINT", SqlTypeName.BIGINT);
        map.put("UHUGEINT", SqlTypeName.BIGINT);
        // UINTEGER maps to INTEGER here, while the clickHouse table maps its unsigned 32-bit
        // names, such as UINT32, to BIGINT.
        map.put("UINTEGER", SqlTypeName.INTEGER);

        // 浮点与定点数类型
        map.put("FLOAT", SqlTypeName.FLOAT);
        map.put("FLOAT4", SqlTypeName.FLOAT);
        map.put("REAL", SqlTypeName.FLOAT);
        map.put("DOUBLE", SqlTypeName.DOUBLE);
        map.put("FLOAT8", SqlTypeName.DOUBLE);
        map.put("DECIMAL", SqlTypeName.DECIMAL);
        map.put("NUMERIC", SqlTypeName.DECIMAL);

        // 日期和时间类型
        map.put("DATE", SqlTypeName.DATE);
        // This is the only entry in any table that yields INTERVAL_DAY.
        map.put("INTERVAL", SqlTypeName.INTERVAL_DAY);
        map.put("TIME", SqlTypeName.TIME);
        map.put("TIMESTAMP WITH TIME ZONE", SqlTypeName.TIMESTAMP_WITH_LOCAL_TIME_ZONE);
        map.put("TIMESTAMPTZ", SqlTypeName.TIMESTAMP_WITH_LOCAL_TIME_ZONE);
        map.put("TIMESTAMP", SqlTypeName.TIMESTAMP);
        // DuckDB DATETIME is an alias of TIMESTAMP and maps to the same type.
        map.put("DATETIME", SqlTypeName.TIMESTAMP);

        // 字符串、JSON、UUID类型
        map.put("JSON", SqlTypeName.VARCHAR);
        map.put("UUID", SqlTypeName.CHAR);
        map.put("VARCHAR", SqlTypeName.VARCHAR);
        map.put("CHAR", SqlTypeName.VARCHAR);  // 定长和不定长都映射到VARCHAR
        map.put("TEXT", SqlTypeName.VARCHAR);
        map.put("STRING", SqlTypeName.VARCHAR);
        map.put("BPCHAR", SqlTypeName.VARCHAR);

        // 二进制类型
        map.put("BIT", SqlTypeName.BINARY);
        map.put("BITSTRING", SqlTypeName.BINARY);
        map.put("BLOB", SqlTypeName.VARBINARY);
        map.put("BYTEA", SqlTypeName.VARBINARY);
        // BINARY maps to VARBINARY here, whereas the mysqlLike, db2Like and sqlServer tables map
        // BINARY to BINARY.
        map.put("BINARY", SqlTypeName.VARBINARY);
        map.put("VARBINARY", SqlTypeName.VARBINARY);

        // 布尔类型
        map.put("BOOLEAN", SqlTypeName.BOOLEAN);
        map.put("BOOL", SqlTypeName.BOOLEAN);
        map.put("LOGICAL", SqlTypeName.BOOLEAN);

        return map;
    }

}
