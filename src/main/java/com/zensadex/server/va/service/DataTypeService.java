/*
 * Reads column metadata for a target table from several database families and uses it to check and
 * convert incoming import values before they are written. Each get…DataType method builds a
 * catalog query for one database family and hands it to getDataType, which opens a plugin
 * connection, runs the query through the plugin executor and maps each row to a
 * ColumnDataTypeModel. Callers then pass those models with raw values to isValidType, which picks
 * a validator by database type, and to dataTypeConvert, which picks a converter by database type
 * and turns the value into the Java type the driver should receive. Date text goes through one
 * fallback chain: a general parse, then the SPECIAL_DATE_FORMATS patterns, then a spreadsheet
 * serial number.
 */
package com.zensadex.server.va.service;

import com.alibaba.excel.util.DateUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zensadex.jdbc.plugin.common.constant.convert.Db2ColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.constant.convert.IotDbColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.utils.DataTypeConvertUtils;
import com.zensadex.jdbc.plugin.common.utils.DatasourceUtils;
import com.zensadex.jdbc.plugin.common.utils.JdbcResourceUtils;
import com.zensadex.jdbc.plugin.core.api.IExecutorService;
import com.zensadex.jdbc.plugin.pool.factory.DataSourceAdapterFactory;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.server.va.dto.sql.DataImportParamDTO;
import com.zensadex.server.va.handler.ValidDataOperator;
import com.zensadex.server.va.props.JdbcPoolProperties;
import com.zensadex.server.va.utils.JdbcPluginUtils;
import com.zensadex.server.va.vo.model.ColumnDataTypeModel;
import com.zensadex.jdbc.plugin.common.constant.convert.MysqlColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.constant.convert.OracleColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.constant.convert.PostgresColumnDataTypeConstant;
import com.zensadex.jdbc.plugin.common.constant.convert.SqlServerColumnDataTypeConstant;
import com.zensadex.starter.common.exception.BusinessException;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service with no mutable state after construction; the only field is the injected pool
 * settings, so one instance can serve concurrent imports.
 */
@Slf4j
@Service
public class DataTypeService {
    /**
     * Supplies the driver jar location pattern that getDataType formats with the platform path
     * separator before each connection is opened.
     */
    private final JdbcPoolProperties jdbcPoolProperties;

    /**
     * Fallback patterns used only after the general date parse has failed, both when converting
     * and when validating. They are tried in array order and the first pattern that parses wins,
     * so for text such as 03/04 followed by a four-digit year, dd/MM/yyyy comes before MM/dd/yyyy
     * and the value is read as day 3, month 4.
     */
    private static final String[] SPECIAL_DATE_FORMATS = {
        "dd/MM/yyyy",
        "dd/MM/yyyy HH:mm:ss",
        "MM/dd/yyyy",
        "MM/dd/yyyy HH:mm:ss",
        "dd-MMM-yyyy",
        "MMM dd, yyyy",
        "HH:mm",
        "hh:mm:ss",
        "hh:mm",
        "hh:mm:ss a.m.",
        "hh:mm:ss a.m./p.m.",
        "hh:mm:ss a.m.",
        "hh:mm:ss p.m.",
        "HH:mm.S",
        "mm:ss.S"
    };

    /**
     * 获取数据库类型
     * @param datasourceInfo {@link BaseConnectionInfo}
     * @param param {@link DataImportParamDTO}
     * @return {@link List}<{@link ColumnDataTypeModel}>
     * @throws JdbcException
     */
    public List<ColumnDataTypeModel> getMysqlDataType(BaseConnectionInfo datasourceInfo, DataImportParamDTO param) throws JdbcException {
        // Both schema and table name are escaped before being placed in quotes. This is the only
        // query here with ORDER BY ORDINAL_POSITION, so only the MySQL-style list comes back in
        // table column order; the others follow whatever order the catalog returns.
        String dsl = "SELECT COLUMN_NAME, DATA_TYPE, IS_NULLABLE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = '" + escapeSqlLiteral(param.getSchema()) + "' AND TABLE_NAME = '" + escapeSqlLiteral(param.getTableName()) + "' ORDER BY ORDINAL_POSITION ASC";
        // The schema is copied onto the connection info because getDataType passes
        // connectionInfo.getSchema() to the executor lookup.
        datasourceInfo.setSchema(param.getSchema());
        return getDataType(datasourceInfo, dsl);
    }

    public List<ColumnDataTypeModel> getTdEngineDataType(BaseConnectionInfo datasourceInfo, DataImportParamDTO param) throws JdbcException {
        // The backtick aliases rename the TDengine catalog columns to COLUMN_NAME, DATA_TYPE and
        // IS_NULLABLE, which are the keys getDataType reads from each row.
        String dsl = "SELECT col_name AS `COLUMN_NAME`, col_type AS `DATA_TYPE`, col_nullable AS `IS_NULLABLE` FROM information_schema.ins_columns WHERE db_name = '" + escapeSqlLiteral(param.getSchema()) + "' AND table_name = '" + escapeSqlLiteral(param.getTableName()) + "' ";
        datasourceInfo.setSchema(param.getSchema());
        return getDataType(datasourceInfo, dsl);
    }

    public List<ColumnDataTypeModel> getIotDbDataType(BaseConnectionInfo datasourceInfo, DataImportParamDTO param) throws JdbcException {
        // IS_NULLABLE is selected as an empty string, and getDataType treats anything other than
        // NO as nullable, so every IoTDB column comes back as nullable.
        String dsl = "SELECT column_name AS COLUMN_NAME, datatype AS DATA_TYPE, '' AS IS_NULLABLE FROM information_schema.columns WHERE database = '" + escapeSqlLiteral(param.getSchema()) + "' AND table_name = '" + escapeSqlLiteral(param.getTableName()) + "'";
        datasourceInfo.setSchema(param.getSchema());
        return getDataType(datasourceInfo, dsl);
    }

    public List<ColumnDataTypeModel> getPostgreSqlDataType(BaseConnectionInfo datasourceInfo, DataImportParamDTO param) throws JdbcException {
        // The double-quoted aliases force upper-case keys in the result, since getDataType looks
        // the columns up by the exact names COLUMN_NAME, DATA_TYPE and IS_NULLABLE.
        String dsl = "SELECT COLUMN_NAME AS \"COLUMN_NAME\", DATA_TYPE AS \"DATA_TYPE\", IS_NULLABLE AS \"IS_NULLABLE\" FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = '" + escapeSqlLiteral(param.getSchema()) + "' AND TABLE_NAME = '" + escapeSqlLiteral(param.getTableName()) + "'";
        datasourceInfo.setSchema(param.getSchema());
        return getDataType(datasourceInfo, dsl);
    }

    public List<ColumnDataTypeModel> getDb2DataType(BaseConnectionInfo datasourceInfo, DataImportParamDTO param) throws JdbcException {
        // No IS_NULLABLE column is selected, so the row lookup yields null and every DB2 column is
        // marked nullable.
        String dsl = "SELECT COLUMN_NAME, DATA_TYPE FROM SYSIBM.COLUMNS WHERE TABLE_SCHEMA = '" + escapeSqlLiteral(param.getSchema()) + "' AND TABLE_NAME = '" + escapeSqlLiteral(param.getTableName()) + "'";
        datasourceInfo.setSchema(param.getSchema());
        return getDataType(datasourceInfo, dsl);
    }

    public List<ColumnDataTypeModel> getOracleDataType(BaseConnectionInfo datasourceInfo, DataImportParamDTO param) throws JdbcException {
        // Like the DB2 query, this selects no nullability column, so every Oracle column is marked
        // nullable. The schema is matched against OWNER.
        String dsl = "SELECT COLUMN_NAME, DATA_TYPE FROM ALL_TAB_COLUMNS WHERE OWNER = '" + escapeSqlLiteral(param.getSchema()) + "' AND TABLE_NAME = '" + escapeSqlLiteral(param.getTableName()) +"'";
        datasourceInfo.setSchema(param.getSchema());
        return getDataType(datasourceInfo, dsl);
    }

    public List<ColumnDataTypeModel> getSqlServerDataType(BaseConnectionInfo datasourceInfo, DataImportParamDTO param) throws JdbcException {
        // Unlike the other fetchers, this one leaves the schema on the connection info as the
        // caller set it.
        String dsl = "SELECT COLUMN_NAME, DATA_TYPE,IS_NULLABLE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = '" + escapeSqlLiteral(param.getSchema()) + "' AND TABLE_NAME = '" + escapeSqlLiteral(param.getTableName()) + "'";
        return getDataType(datasourceInfo, dsl);
    }

    /**
     * 转义拼接进 SQL 字符串字面量的值
     */
    private String escapeSqlLiteral(String value) {
        // A null value stays null, and string concatenation in the callers then writes the word
        // null inside the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first and single quotes second; for example o'neil becomes
        // o''neil and a\b becomes a\\b. Swapping the order would still give the same output
        // because the quote step adds no backslashes.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * 数据类型转换
     * @param dbType {@link DbTypeEnum}
     * @param dataType {@link ColumnDataTypeModel}
     * @param data {@link Object}
     * @return {@link Object}
     */
    public Object dataTypeConvert(DbTypeEnum dbType, ColumnDataTypeModel dataType, Object data) {
        // The empty finally block does nothing; all exception handling happens in the inner try.
        try {
            // Missing database type, column model or value passes the value through unchanged
            // instead of converting it, so null cells reach the writer as null.
            if (dbType == null || dataType == null || data == null) {
                return data;
            }
            try {
                // The MySQL-compatible converter is chosen by DatasourceUtils.mysqlLikeDbType, not
                // by an explicit list, so which database types reach it depends on that helper.
                if (DatasourceUtils.mysqlLikeDbType(dbType)) {
                    Object convertedVal = this.convertMySqlType(dataType, data);
                    // The TDengine check sits inside the MySQL-like branch, so it only runs when
                    // mysqlLikeDbType accepts TDENGINE.
                    if (DbTypeEnum.TDENGINE.equals(dbType)) {
                        if (convertedVal instanceof Date) {
                            Date tempVal = (Date) convertedVal;
                            // TDengine 的日期值以格式化字符串写入
                            convertedVal = cn.hutool.core.date.DateUtil.formatDateTime(tempVal);
                        }
                    }
                    // Other MySQL-like types return the converter's result directly, so a date
                    // column yields a java.util.Date.
                    return convertedVal;
                } else if (dbType == DbTypeEnum.POSTGRESQL ||
                        dbType == DbTypeEnum.KINGBASE ||
                        dbType == DbTypeEnum.TIMESCALEDB ||
                        dbType == DbTypeEnum.POLARPOSTGRESQL ||
                        dbType == DbTypeEnum.TDSQLPOSTGRESQL ||
                        dbType == DbTypeEnum.TDSQLA ||
                        dbType == DbTypeEnum.AMAZONPOSTGRESQL
                ) {
                    return this.convertPostgresType(dataType, data);
                } else if (dbType == DbTypeEnum.ORACLE) {
                    return this.convertOracleType(dataType, data);
                } else if (dbType == DbTypeEnum.IBMDB2) {
                    return this.convertDb2Type(dataType, data);
                }else if (dbType == DbTypeEnum.SQLSERVER) {
                    return this.convertSqlServerType(dataType, data);
                }else if (dbType == DbTypeEnum.IOTDB) {
                    return this.convertIotDbType(dataType, data);
                }
                // A database type with no matching branch converts every value to null.
                return null;
            } catch (Exception ex) {
                // Any parse or conversion failure, for example Integer.parseInt on "12.5", is
                // rethrown as a BusinessException carrying only the message, so the stack trace
                // and exception type are lost here.
                throw new BusinessException(ex.getMessage());
            }
        } finally {
        }
    }

    /**
     * The branches are tested top to bottom and the first list containing the column type wins,
     * with case ignored. Character, graphic, national, XML and boolean types all stay as text.
     */
    private Object convertDb2Type(ColumnDataTypeModel dataType, Object data ) throws SQLException {
        if(Db2ColumnDataTypeConstant.CHARACTER_STRING.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase) ||
                Db2ColumnDataTypeConstant.GRAPHIC_STRING.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase) ||
                Db2ColumnDataTypeConstant.NATIONAL_STRING.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase) ||
                Db2ColumnDataTypeConstant.XML.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase) ||
                Db2ColumnDataTypeConstant.BOOLEAN.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return data.toString();
        } else if (Db2ColumnDataTypeConstant.INTEGER.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return Integer.parseInt(data.toString());
        } else if (Db2ColumnDataTypeConstant.LONG.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return Long.parseLong(data.toString());
        } else if (Db2ColumnDataTypeConstant.FLOAT.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return Float.parseFloat(data.toString());
        } else if (Db2ColumnDataTypeConstant.DOUBLE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return Double.parseDouble(data.toString());
        } else if (Db2ColumnDataTypeConstant.DECIMAL.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return new BigDecimal(data.toString());
        } else if (Db2ColumnDataTypeConstant.DATETIME.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase) ||
                        Db2ColumnDataTypeConstant.DATE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase) ||
                        Db2ColumnDataTypeConstant.TIME.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)
                ) {
            // DB2 date, time and timestamp columns get a java.sql.Date, which keeps the parsed
            // instant in milliseconds.
            return this.attemptParseSqlDateString(data);
        } else if (Db2ColumnDataTypeConstant.BINARY_STRING.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            // Binary strings become a Blob built by the shared conversion helper from the value's
            // text.
            return DataTypeConvertUtils.stringToBlob(data.toString());
        }
        // Types in none of the lists are passed on as text.
        return data.toString();
    }

    /**
     * Same first-match rule as the other converters. Here byte and boolean types stay as text, and
     * short columns are parsed as int.
     */
    private Object convertIotDbType(ColumnDataTypeModel dataType, Object data) throws SQLException {
        if(IotDbColumnDataTypeConstant.STRING_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase) ||
                IotDbColumnDataTypeConstant.BYTE_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase) ||
                IotDbColumnDataTypeConstant.BOOLEAN_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return data.toString();
        }else if(IotDbColumnDataTypeConstant.INT_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase) ||
                IotDbColumnDataTypeConstant.SHORT_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            // The value is parsed from its text, so a Double 5.0 arrives as "5.0" and fails
            // parseInt; the failure surfaces as a BusinessException from dataTypeConvert.
            return Integer.parseInt(data.toString());
        }else if (IotDbColumnDataTypeConstant.LONG_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return Long.parseLong(data.toString());
        }else if(IotDbColumnDataTypeConstant.FLOAT_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            return Float.parseFloat(data.toString());
        }else if(IotDbColumnDataTypeConstant.DOUBLE_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            return Double.parseDouble(data.toString());
        }else if (IotDbColumnDataTypeConstant.NUMERIC_TYPES.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return new BigDecimal(data.toString());
        }else if (IotDbColumnDataTypeConstant.TIMESTAMP_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            // IoTDB timestamps get a java.sql.Date, like DB2, not the java.util.Date used for
            // MySQL-like targets.
            return this.attemptParseSqlDateString(data);
        } else if (IotDbColumnDataTypeConstant.BLOB_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return DataTypeConvertUtils.stringToBlob(data.toString());
        }
        return data.toString();
    }

    /**
     * SQL Server has no separate double list here; FLOAT_TYPE values become Float and DECIMAL_TYPE
     * values become BigDecimal.
     */
    private Object convertSqlServerType(ColumnDataTypeModel dataType, Object data) {
        if (SqlServerColumnDataTypeConstant.STRING_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return data.toString();
        } else if (SqlServerColumnDataTypeConstant.INT_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return Integer.parseInt(data.toString());
        } else if (SqlServerColumnDataTypeConstant.LONG_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return Long.parseLong(data.toString());
        }else if(SqlServerColumnDataTypeConstant.FLOAT_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            return Float.parseFloat(data.toString());
        }else if(SqlServerColumnDataTypeConstant.DECIMAL_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            return new BigDecimal(data.toString());
        }else if (SqlServerColumnDataTypeConstant.DATE_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            // Dates become java.util.Date through the general parse, then the special patterns,
            // then a serial number.
            return this.attemptParseDateString(data);
        }else if(SqlServerColumnDataTypeConstant.BINARY_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            // getBytes() with no argument encodes the text in the platform default charset.
            return data.toString().getBytes();
        }
        return data.toString();
    }

    /**
     * Oracle type names may carry a size or precision, so everything from the first parenthesis
     * onward is dropped before matching; for example TIMESTAMP(6) is matched as TIMESTAMP and
     * VARCHAR2(50) as VARCHAR2.
     */
    private Object convertOracleType(ColumnDataTypeModel dataType, Object data ) throws SQLException {
        String dbDataType = dataType.getDataType();
        // A blank or null type name skips the trim. A null name would then fail in the first
        // stream match, and dataTypeConvert reports that as a BusinessException.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(dbDataType) && dbDataType.contains("(")) {
            dbDataType = dbDataType.substring(0, dbDataType.indexOf("("));
        }
        if (OracleColumnDataTypeConstant.STRING_TYPE.stream().anyMatch(dbDataType::equalsIgnoreCase)) {
            return data.toString();
        }else if (OracleColumnDataTypeConstant.INT_TYPE.stream().anyMatch(dbDataType::equalsIgnoreCase)) {
            return Integer.parseInt(data.toString());
        }else if (OracleColumnDataTypeConstant.LONG_TYPE.stream().anyMatch(dbDataType::equalsIgnoreCase)) {
            return Long.parseLong(data.toString());
        }else if(OracleColumnDataTypeConstant.FLOAT_TYPE.stream().anyMatch(dbDataType::equalsIgnoreCase)){
            return Float.parseFloat(data.toString());
        }else if(OracleColumnDataTypeConstant.DECIMAL_TYPE.stream().anyMatch(dbDataType::equalsIgnoreCase)){
            return new BigDecimal(data.toString());
        }else if(OracleColumnDataTypeConstant.DATE_TYPE.stream().anyMatch(dbDataType::equalsIgnoreCase)){
            // Oracle dates are handed over as LocalDateTime in the JVM default time zone, so the
            // same input can give different wall-clock values on servers set to different zones.
            return dateToLocalDateTime(this.attemptParseDateString(data));
        }else if( OracleColumnDataTypeConstant.BINARY_TYPE.stream().anyMatch(dbDataType::equalsIgnoreCase)){
            return DataTypeConvertUtils.stringToBlob(data.toString());
        }else if( OracleColumnDataTypeConstant.CBLOB_TYPE.stream().anyMatch(dbDataType::equalsIgnoreCase)){
            // CBLOB_TYPE entries become a Clob built from the value's text.
            return DataTypeConvertUtils.stringToClob(data.toString());
        }
        return data.toString();
    }

    /**
     * No SQLException is declared because no branch here builds a Blob or Clob; binary values
     * become a plain byte array instead.
     */
    private Object convertPostgresType(ColumnDataTypeModel dataType, Object data) {
        if (PostgresColumnDataTypeConstant.STRING_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return data.toString();
        }else if (PostgresColumnDataTypeConstant.INT_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return Integer.parseInt(data.toString());
        }else if (PostgresColumnDataTypeConstant.LONG_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return Long.parseLong(data.toString());
        }else if(PostgresColumnDataTypeConstant.FLOAT_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            return Float.parseFloat(data.toString());
        }else if(PostgresColumnDataTypeConstant.DOUBLE_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            return Double.parseDouble(data.toString());
        }else if(PostgresColumnDataTypeConstant.DECIMAL_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            return new BigDecimal(data.toString());
        }else if(PostgresColumnDataTypeConstant.DATE_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            // As with Oracle, Postgres-family dates become a LocalDateTime in the JVM default
            // zone.
            return dateToLocalDateTime(this.attemptParseDateString(data));
        }else if(PostgresColumnDataTypeConstant.BINARY_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            return data.toString().getBytes();
        }
        return data.toString();
    }

    /**
     * MySQL-like targets keep text, integer, long, float, double and decimal separate. YEAR is
     * parsed as a plain int, for example "2000" becomes 2000.
     */
    private Object convertMySqlType(ColumnDataTypeModel dataType, Object data) throws SQLException {
        if (MysqlColumnDataTypeConstant.STRING_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return data.toString();
        } else if (MysqlColumnDataTypeConstant.INT_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return Integer.parseInt(data.toString());
        }else if (MysqlColumnDataTypeConstant.LONG_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)) {
            return Long.parseLong(data.toString());
        }else if(MysqlColumnDataTypeConstant.FLOAT_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            return Float.parseFloat(data.toString());
        }else if(MysqlColumnDataTypeConstant.DOUBLE_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            return Double.parseDouble(data.toString());
        }else if(MysqlColumnDataTypeConstant.DECIMAL_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            return new BigDecimal(data.toString());
        }else if(MysqlColumnDataTypeConstant.YEAR_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            return Integer.parseInt(data.toString());
        }else if(MysqlColumnDataTypeConstant.DATE_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            // Returns java.util.Date; dataTypeConvert then formats it to text when the target is
            // TDengine.
            return this.attemptParseDateString(data);
        }else if(MysqlColumnDataTypeConstant.BINARY_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            // BINARY_TYPE becomes raw bytes in the default charset, while BLOB_TYPE below becomes
            // a Blob object; which one a column gets depends only on the list its type name is in.
            return data.toString().getBytes();
        }else if(MysqlColumnDataTypeConstant.BLOB_TYPE.stream().anyMatch(dataType.getDataType()::equalsIgnoreCase)){
            return DataTypeConvertUtils.stringToBlob(data.toString());
        }
        return data.toString();
    }

    /**
     * Tries hutool's format-detecting parse first; any failure falls through to the special
     * patterns and then to the numeric path.
     */
    private Date attemptParseDateString(Object data) {
        try {
            // The hutool DateTime is copied into a plain java.util.Date by millisecond value so
            // callers get the standard type.
            cn.hutool.core.date.DateTime parse = cn.hutool.core.date.DateUtil.parse(data.toString());
            return new java.util.Date(parse.getTime());
        } catch (Exception ignore) {
            return attemptSpecialDateString(data);
        }
    }

    /**
     * Same chain as attemptParseDateString but producing java.sql.Date, for the DB2 and IoTDB
     * converters.
     */
    private java.sql.Date attemptParseSqlDateString(Object data) {
        try {
            cn.hutool.core.date.DateTime parse = cn.hutool.core.date.DateUtil.parse(data.toString());
            return new java.sql.Date(parse.getTime());
        } catch (Exception ignore) {
            return attemptSpecialSqlDateString(data);
        }
    }

    /**
     * Second and third steps of the date chain: the SPECIAL_DATE_FORMATS patterns, then a number
     * read as a spreadsheet day count. Only a failed number parse raises an error, with the
     * number-format message.
     */
    private Date attemptSpecialDateString(Object data) {
        try {
            cn.hutool.core.date.DateTime parse = cn.hutool.core.date.DateUtil.parse(data.toString(), SPECIAL_DATE_FORMATS);
            return new java.util.Date(parse.getTime());
        } catch (Exception ignore) {
        }

        try {
            // Numeric text such as 45000.5 is read as a day count where the fraction is the time
            // of day, so .5 means noon.
            double dateVal = Double.parseDouble(data.toString());
            // The false argument selects the 1900-based day numbering rather than the 1904-based
            // one.
            return DateUtils.getJavaDate(dateVal, false);
        } catch (NumberFormatException e1) {
            // This RuntimeException is wrapped again by dataTypeConvert, so callers see a
            // BusinessException with this message.
            throw new RuntimeException("非法的日期格式: " + e1.getMessage());
        }
    }

    /**
     * Mirrors attemptSpecialDateString with the same fallback order, returning java.sql.Date and
     * using its own error text.
     */
    private java.sql.Date attemptSpecialSqlDateString(Object data) {
        try {
            cn.hutool.core.date.DateTime parse = cn.hutool.core.date.DateUtil.parse(data.toString(), SPECIAL_DATE_FORMATS);
            return new java.sql.Date(parse.getTime());
        } catch (Exception ignore) {
        }

        try {
            double dateVal = Double.parseDouble(data.toString());
            // The serial number is first turned into a java.util.Date and then copied into
            // java.sql.Date by its millisecond value.
            Date javaDate = DateUtils.getJavaDate(dateVal, false);
            return new java.sql.Date(javaDate.getTime());
        } catch (NumberFormatException e1) {
            throw new RuntimeException("日期格式转换失败: " + e1.getMessage());
        }
    }

    /**
     * Null in gives null out. Otherwise the instant is read in the JVM default zone, so the result
     * depends on server settings.
     */
    private LocalDateTime dateToLocalDateTime(Date date) {
        if (date == null) {
            return null;
        }
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
    }

    /**
     * 获取数据类型
     * @param connectionInfo {@link BaseConnectionInfo}
     * @param sql {@link String}
     * @return {@link List}<{@link ColumnDataTypeModel}>
     */
    private List<ColumnDataTypeModel> getDataType(BaseConnectionInfo connectionInfo, String sql) throws JdbcException {
        // Connection is declared outside the try so the finally block can close it whatever
        // happens, including when it is still null.
        Connection connn = null;
        try {
            String osName = System.getProperty("os.name");
            String jarPath = jdbcPoolProperties.getJarsUrl();
            // On Windows the driver jar path from the adapter for this database type and version
            // is appended to the formatted base path; on other systems only the base pattern is
            // formatted with a forward slash.
            if (osName.toLowerCase().startsWith("windows")) {
                // The configured jar URL is used as a format string, and the path separator is
                // passed as its argument.
                jarPath = String.format(jarPath, "\\") + DataSourceAdapterFactory.getAdapter(connectionInfo.getDbType()).getDriverJarPath(connectionInfo.getVersion());
            } else {
                jarPath = String.format(jarPath, "/");
            }
            // The jar URL must be set on the connection info before getConnection, which reads it
            // to load the driver.
            connectionInfo.setJarUrl(jarPath);
            connn = JdbcPluginUtils.getConnection(connectionInfo);
            if (connn == null) {
                throw new BusinessException("获取数据库连接失败");
            }
            // The executor is looked up by database type, database and schema, which is why the
            // get…DataType methods set the schema first.
            Optional<IExecutorService> service = JdbcPluginUtils.getService(connectionInfo.dbType, IExecutorService.class, connn, connectionInfo.database, connectionInfo.getSchema());
            if (service.isEmpty()) {
                throw new Exception("数据源类型不支持");
            }
            // The executor's result is only used when it is a List of rows; any other result falls
            // through to the empty list at the end.
            Object res = service.get().execute(sql);
            List<ColumnDataTypeModel> columnDataTypeModels = new ArrayList<>();
            if (res instanceof List) {
                // Rows are round-tripped through JSON text so each row, whatever map type the
                // executor returns, can be read as a JSONObject by column name.
                String data = JSON.toJSONString(res);
                List<JSONObject> rowData = JSONObject.parseArray(data, JSONObject.class);
                for (JSONObject row : rowData) {
                    ColumnDataTypeModel columnDataTypeModel = new ColumnDataTypeModel();
                    columnDataTypeModel.setColumnName(row.getString("COLUMN_NAME"));
                    columnDataTypeModel.setDataType(row.getString("DATA_TYPE"));
                    String isNullable = row.getString("IS_NULLABLE");
                    // Only the text NO, in any case, marks a column non-nullable. YES, an empty
                    // string and a missing column (Oracle, DB2, IoTDB) all count as nullable.
                    columnDataTypeModel.setIsNullable("NO".equalsIgnoreCase(isNullable) ? false : true);
                    columnDataTypeModels.add(columnDataTypeModel);
                }
                return columnDataTypeModels;
            }
        } catch (Exception e) {
            // Every failure, including the null connection and the unsupported-type case, is
            // logged and rethrown as JdbcException with just the message.
            log.error("Access data type failed: {}", e.getMessage());
            throw new JdbcException(e.getMessage());
        }finally {
            // Runs after both the return and the rethrow, so the connection is released on every
            // path.
            JdbcResourceUtils.closeConnection(connn);
        }
        return new ArrayList<>();
    }

    /**
     * 判断值是否合法
     *
     * @param dbType    数据库类型
     * @param column    {@link  ColumnDataTypeModel}
     * @param value     待校验的值
     * @return true-合法，false-非法
     */
    public boolean isValidType(DbTypeEnum dbType, ColumnDataTypeModel column, Object value) {
        // A null value is valid only when the column was read as nullable; the type check is
        // skipped entirely.
        if (value == null) {
            return column.getIsNullable();
        }

        // Bracketed size or precision is removed before matching; for example DECIMAL(10,2)
        // becomes DECIMAL and varchar(255) becomes VARCHAR. The pattern is greedy, so it removes
        // everything from the first opening to the last closing parenthesis.
        String dbDataType = column.getDataType().replaceAll("\\(.*\\)", "").toUpperCase();
        // This mapping differs from dataTypeConvert: here DM shares the Oracle rules, TDENGINE and
        // IOTDB use the Postgres rules, and CLICKHOUSE is listed with MySQL. Any other type throws
        // IllegalArgumentException.
        return switch (dbType) {
            case MYSQL, DORIS, MARIADB, SELECTDB, STARROCKS, TIDB,
                    POLARMYSQL, POLARX, TDSQLMYSQL, TDSQLC, AMAZONMYSQL, CLICKHOUSE ->
                    validateMySQLType(dbDataType, value);
            case DM, ORACLE -> validateOracleType(dbDataType, value);
            case IBMDB2 -> validateDb2Type(dbDataType, value);
            case SQLSERVER -> validateSQLServerType(dbDataType, value);
            case POSTGRESQL, KINGBASE, TIMESCALEDB, POLARPOSTGRESQL,
                    TDSQLPOSTGRESQL, TDSQLA, AMAZONPOSTGRESQL, TDENGINE,
                    IOTDB -> validatePostgresSQLType(dbDataType, value);
            default -> throw new IllegalArgumentException("不支持的数据库类型");
        };

    }

    /**
     * Type names are lowercased here and then looked up with contains, which is case-sensitive, so
     * a name matches only a lowercase entry in the list. The first matching list decides, and
     * unlisted types pass.
     */
    private boolean validateMySQLType(String dbType, Object value) {
        if (dbType != null) {
            dbType = dbType.toLowerCase();
        }

        if (MysqlColumnDataTypeConstant.INT_TYPE.contains(dbType)) {
            // INT columns accept an Integer, or a string or other Number whose text parses as int.
            // For example Long 7 passes as "7", while Double 7.0 fails because "7.0" does not
            // parse.
            return isValidNumber(value, Integer.class, this::isIntegerString);
        } else if (MysqlColumnDataTypeConstant.LONG_TYPE.contains(dbType)) {
            return isValidNumber(value, Long.class, this::isLongString);
        } else if (MysqlColumnDataTypeConstant.FLOAT_TYPE.contains(dbType)) {
            return isValidNumber(value, Float.class, this::isDecimalString);
        } else if (MysqlColumnDataTypeConstant.DECIMAL_TYPE.contains(dbType)) {
            return isValidNumber(value, BigDecimal.class, this::isDecimalString);
        } else if (MysqlColumnDataTypeConstant.DOUBLE_TYPE.contains(dbType)) {
            return isValidNumber(value, Double.class, this::isDecimalString);
        } else if (MysqlColumnDataTypeConstant.DATE_TYPE.contains(dbType)) {
            // Dates accept a Date, a string the date chain can parse, or a Number whose text
            // passes the same chain, which covers spreadsheet serial numbers.
            return value instanceof Date
                    || (value instanceof String && isValidDateString((String) value))
                    || (value instanceof Number && isValidDateString(value.toString()));
        } else if (MysqlColumnDataTypeConstant.STRING_TYPE.contains(dbType)) {
            // Any non-null value counts as valid for string columns.
            return true;
        } else if (MysqlColumnDataTypeConstant.BINARY_TYPE.contains(dbType)) {
            // Binary columns accept only byte arrays, and blob columns accept only Blob objects,
            // so string input is rejected here even though the converters build both types from
            // text.
            return value instanceof byte[];
        } else if (MysqlColumnDataTypeConstant.BLOB_TYPE.contains(dbType)) {
            return value instanceof Blob;
        } else if ("tinyint".equals(dbType)) {
            return value instanceof Boolean
                    || (value instanceof Number && (((Number) value).intValue() == 0 || ((Number) value).intValue() == 1));
        }
        return true;
    }

    /**
     * Only three Oracle or DM categories are checked; every other type passes. Numbers accept any
     * Number or a string that parses as BigDecimal.
     */
    private boolean validateOracleType(String dbType, Object value) {
        if (dbType != null) {
            dbType = dbType.toLowerCase();
        }

        if ("number".equals(dbType)) {
            return value instanceof Number || (value instanceof String && isDecimalString((String) value));
        } else if (OracleColumnDataTypeConstant.DATE_TYPE.contains(dbType)) {
            return value instanceof Date || (value instanceof String && isValidDateString((String) value));
        } else if (OracleColumnDataTypeConstant.CBLOB_TYPE.contains(dbType)) {
            // CBLOB columns accept plain strings as well as Clob values.
            return value instanceof String || value instanceof Clob;
        }
        return true;
    }

    /**
     * Same lowercase, first-match rules as the MySQL validator, with date checks only for the
     * DATETIME list; DATE and TIME list entries fall through and pass.
     */
    private boolean validateDb2Type(String dbType, Object value) {
        if (dbType != null) {
            dbType = dbType.toLowerCase();
        }

        if (Db2ColumnDataTypeConstant.INTEGER.contains(dbType)) {
            return isValidNumber(value, Integer.class, this::isIntegerString);
        } else if (Db2ColumnDataTypeConstant.LONG.contains(dbType)) {
            return isValidNumber(value, Long.class, this::isLongString);
        } else if (Db2ColumnDataTypeConstant.FLOAT.contains(dbType)) {
            return isValidNumber(value, Float.class, this::isDecimalString);
        } else if (Db2ColumnDataTypeConstant.DECIMAL.contains(dbType)) {
            return isValidNumber(value, BigDecimal.class, this::isDecimalString);
        } else if (Db2ColumnDataTypeConstant.DOUBLE.contains(dbType)) {
            return isValidNumber(value, Double.class, this::isDecimalString);
        } else if (Db2ColumnDataTypeConstant.DATETIME.contains(dbType)) {
            return value instanceof Date
                    || (value instanceof String && isValidDateString((String) value))
                    || (value instanceof Number && isValidDateString(value.toString()));
        }
        return true;
    }

    /**
     * SQL Server has no date check, so any non-null value passes for date columns; binary columns
     * need a byte array.
     */
    private boolean validateSQLServerType(String dbType, Object value) {
        if (dbType != null) {
            dbType = dbType.toLowerCase();
        }

        if (SqlServerColumnDataTypeConstant.INT_TYPE.contains(dbType)) {
            return isValidNumber(value, Integer.class, this::isIntegerString);
        } else if (SqlServerColumnDataTypeConstant.LONG_TYPE.contains(dbType)) {
            return isValidNumber(value, Long.class, this::isLongString);
        } else if (SqlServerColumnDataTypeConstant.FLOAT_TYPE.contains(dbType)) {
            return isValidNumber(value, Float.class, this::isDecimalString);
        } else if (SqlServerColumnDataTypeConstant.DECIMAL_TYPE.contains(dbType)) {
            return isValidNumber(value, BigDecimal.class, this::isDecimalString);
        } else if (SqlServerColumnDataTypeConstant.BINARY_TYPE.contains(dbType)) {
            return value instanceof byte[];
        }
        return true;
    }

    /**
     * Checks booleans, JSON and arrays only. Everything else, including numbers and dates, passes
     * for the Postgres family as well as TDengine and IoTDB.
     */
    private boolean validatePostgresSQLType(String dbType, Object value) {
        if (dbType != null) {
            dbType = dbType.toLowerCase();
        }

        // Boolean columns accept a Boolean or the text true or false in any case; 1, 0, yes and no
        // are rejected.
        if ("bool".equals(dbType)) {
            return value instanceof Boolean
                    || (value instanceof String
                    && ("true".equalsIgnoreCase((String) value) || "false".equalsIgnoreCase((String) value)));
        } else if (PostgresColumnDataTypeConstant.JSON_TYPE.contains(dbType)) {
            try {
                // JSON columns are valid only if the text parses as a JSON object.
                JSON.parseObject(value.toString());
                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (dbType.endsWith("[]")) {
            return value instanceof List
                    || (value instanceof String && value.toString().startsWith("{") && value.toString().endsWith("}"));
        }
        return true;
    }

    /**
     * Valid when the value's class is exactly the target class, or when its text passes the parse
     * check. Callers must not pass null, since getClass is called first; isValidType handles null
     * before reaching here.
     */
    private boolean isValidNumber(Object value, Class<?> needleClass, ValidDataOperator<String> operator) {
        return (needleClass.equals(value.getClass())) ||
                (value instanceof String && operator.operate((String) value)) ||
                (value instanceof Number && operator.operate(value.toString()));
    }
    /**
     * Fits int only; 3000000000 fails here but passes isLongString.
     */
    private boolean isIntegerString(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean isLongString(String str) {
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * BigDecimal accepts plain and exponent forms such as 1.5E3 but rejects surrounding spaces and
     * empty text.
     */
    private boolean isDecimalString(String str) {
        try {
            new BigDecimal(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Checks a date string with the same chain the converters use, without keeping the result.
     */
    private boolean isValidDateString(String str) {
        try {
            cn.hutool.core.date.DateUtil.parse(str);
            return true;
        } catch (Exception ignore) {
            return parseSpecialFormatDate(str);
        }
    }

    /**
     * Any exception counts as a failed attempt, so the method returns a plain true or false and
     * never throws.
     */
    private boolean parseSpecialFormatDate(String str) {
        try {
            cn.hutool.core.date.DateUtil.parse(str, SPECIAL_DATE_FORMATS);
            return true;
        } catch (Exception ignore) {
        }

        try {
            double dateVal = Double.parseDouble(str);
            DateUtils.getJavaDate(dateVal, false);
            return true;
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Constructor injection fills the single final field when Spring creates the service.
     */
    @Autowired
    public DataTypeService(final JdbcPoolProperties jdbcPoolProperties) {
        this.jdbcPoolProperties = jdbcPoolProperties;
    }

}
