/*
 * Turns a JDBC ResultSet into a list of ordered maps, one per row, keyed by column label, with
 * values converted to display text where a rule applies. handleResData walks the rows and calls
 * processColumnData for each one. After the first row it records each column's name, type and
 * first-row value through ColumnMetaDataContextHolder; a result with no rows records the same
 * names and types with null values. Any failure, Errors included, is rethrown as a JdbcException
 * carrying the message.
 */
package com.zensadex.jdbc.plugin.common.utils;

import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.handler.ColumnMetaDataContextHolder;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMetaInfo;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SqlDataHandelUtils {

    /**
     * 处理不同类型的数据库结果集
     *
     * @param resultSet
     * @return
     * @throws JdbcException
     */
    @SuppressWarnings("all")
    public static List<LinkedHashMap<String, Object>> handleResData(ResultSet resultSet) throws JdbcException {
        try {
            // 获取数据并封装结果
            ResultSetMetaData metaData = resultSet.getMetaData();
            List<LinkedHashMap<String, Object>> results = new ArrayList<>();
            // Makes the column context get set only once, from the first row, and only after that
            // row's data has been read.
            boolean isFirstRow = true;
            while (resultSet.next()) {
                int columnCount = metaData.getColumnCount();
                LinkedHashMap<String, Object> result = new LinkedHashMap<>();
                processColumnData(columnCount, resultSet, metaData, result);
                if (isFirstRow) {
                    // Runs after processColumnData, so getObject is called again on the same row,
                    // and the context receives the driver's raw objects rather than the converted
                    // values.
                    setColumnMetaContext(resultSet, columnCount, metaData);
                    isFirstRow = false;
                }
                results.add(result);
            }
            // Without this branch a query that returns no rows would never set the column meta
            // context.
            if (results.isEmpty()) {
                setColumnMetaContext(metaData.getColumnCount(), metaData);
            }
            return results;
        }catch (Throwable ex){
            throw new JdbcException(ex.getMessage());
        }

    }



    /**
     * Duplicate column labels collapse into a single map entry, with the later column winning; the
     * row maps behave the same way.
     */
    private static void setColumnMetaContext(ResultSet resultSet, int columnCount, ResultSetMetaData metaData) throws SQLException {
        Map<String, ColumnMetaInfo> columnMetaMap = new LinkedHashMap<>();
        for (int i = 1; i <= columnCount; i++) {
            String columnLabel = metaData.getColumnLabel(i);
            ColumnMetaInfo columnMetaInfo = new ColumnMetaInfo();
            columnMetaInfo.setColumnName(metaData.getColumnLabel(i));
            columnMetaInfo.setColumnType(metaData.getColumnTypeName(i));
            columnMetaInfo.setColumnValue(getResultOrDefault(resultSet, i));
            columnMetaMap.put(columnLabel, columnMetaInfo);
        }
        ColumnMetaDataContextHolder.setColumnMeta(columnMetaMap);
    }

    /**
     * A column whose getObject fails gets a null value in the context instead of failing the whole
     * query.
     */
    private static Object getResultOrDefault(ResultSet resultSet, int i) {
        try {
            return resultSet.getObject(i);
        } catch (SQLException ignore) {
            return null;
        }
    }

    private static void setColumnMetaContext(int columnCount, ResultSetMetaData metaData) throws SQLException {
        Map<String, ColumnMetaInfo> columnMetaMap = new LinkedHashMap<>();
        for (int i = 1; i <= columnCount; i++) {
            String columnLabel = metaData.getColumnLabel(i);
            ColumnMetaInfo columnMetaInfo = new ColumnMetaInfo();
            columnMetaInfo.setColumnName(metaData.getColumnLabel(i));
            columnMetaInfo.setColumnType(metaData.getColumnTypeName(i));
            columnMetaInfo.setColumnValue(null);
            columnMetaMap.put(columnLabel, columnMetaInfo);
        }
        ColumnMetaDataContextHolder.setColumnMeta(columnMetaMap);
    }

    @SuppressWarnings("all")
    private static void processColumnData(Integer columnCount, ResultSet resultSet, ResultSetMetaData metaData, LinkedHashMap<String, Object> result) throws SQLException {
        for (int i = 1; i <= columnCount; i++) {

            Object tempColumnData = resultSet.getObject(i);
            if (tempColumnData == null) {
                result.put(metaData.getColumnLabel(i), tempColumnData);
                continue;
            }
            // The class name is taken before any LOB conversion, so the driver-package checks
            // below test the class of the original object.
            String typeName = tempColumnData.getClass().getTypeName();

            // Scale is read for every column but affects only Float and Double values.
            int scale = metaData.getScale(i);
            if (tempColumnData instanceof Blob) {
                Blob blobData = resultSet.getBlob(i);
                tempColumnData = DataTypeConvertUtils.blobToString(blobData);
            } else if (tempColumnData instanceof Clob) {
                Clob clobData = resultSet.getClob(i);
                tempColumnData = DataTypeConvertUtils.clobToString(clobData);
            }

            if (tempColumnData instanceof Date) {
                tempColumnData = ((Date) tempColumnData).toLocalDate().toString();
            } else if (tempColumnData instanceof Timestamp) {
                // The pattern drops fractional seconds, so a time part of 10:15:30.750 prints as
                // 10:15:30.
                tempColumnData = ((Timestamp) tempColumnData).toLocalDateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            } else if (tempColumnData instanceof Number) {
                // Only Float and Double values with a positive column scale are rounded; Integer,
                // Long, BigDecimal and other Numbers go straight through String.valueOf.
                boolean isDecimal = tempColumnData instanceof Float || tempColumnData instanceof Double;
                if (isDecimal && scale > 0) {
                    // Scale is capped at 2. The value is reread with getString so rounding starts
                    // from the driver's text. Example: scale 4 with text 3.14159 gives 3.14; scale
                    // 1 with text 2.35 gives 2.4 under HALF_UP.
                    if (scale > 2) {
                        scale = 2;
                    }
                    /* 再次获取保证小数精准 */
                    tempColumnData = resultSet.getString(i);
                    tempColumnData = String.valueOf(new BigDecimal(String.valueOf(tempColumnData)).setScale(scale, RoundingMode.HALF_UP));
                } else {
                    tempColumnData = String.valueOf(tempColumnData);
                }
            } else if (tempColumnData instanceof Time) {
                tempColumnData = ((Time) tempColumnData).toLocalTime().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
            } else if (typeName.contains("oracle.sql")) {
                tempColumnData = tempColumnData.toString();
            } else if ("microsoft.sql.DateTimeOffset".equalsIgnoreCase(typeName)) {
                tempColumnData = tempColumnData.toString();
            } else if (typeName.contains("org.postgresql")) {
                tempColumnData = tempColumnData.toString();
            } else if (typeName.contains("com.kingbase")) {
                // Kingbase's SQLXML value is read by calling its getString method through
                // reflection; every other Kingbase type uses toString.
                if ("com.kingbase8.jdbc.KbSQLXML".equals(typeName)) {
                    tempColumnData = getDynamicDataByMethod(tempColumnData, "getString");
                } else {
                    tempColumnData = tempColumnData.toString();
                }
            } else if (tempColumnData instanceof byte[]) {
                // An array that starts with a recognized image header becomes a label with its
                // length; for example, a 2048-byte array that starts with the JPEG marker becomes
                // "JPEG [2048]".
                String binaryDataDisplayValue = getBinaryDataDisplayValue((byte[]) tempColumnData);
                tempColumnData = binaryDataDisplayValue != null ? binaryDataDisplayValue : tempColumnData;
            }

            result.put(metaData.getColumnLabel(i), tempColumnData);
        }
    }

    /**
     * Finds only a no-argument method declared on the object's own class. If that method is
     * missing, is inherited, or throws, the result falls back to toString; a null return becomes
     * an empty string.
     */
    private static Object getDynamicDataByMethod(Object tempColumnData, String methodName) {
        try {
            Class<?> clazz = tempColumnData.getClass();
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            Object contentValue = method.invoke(tempColumnData);
            tempColumnData = contentValue != null ? contentValue.toString() : "";
        } catch (Exception ignore) {
            tempColumnData = tempColumnData.toString();
        }
        return tempColumnData;
    }


    private static String getBinaryDataDisplayValue(byte[] data) {

        String type = detectDataType(data);
        if (type == null) {
            return null;
        }
        int size = data.length;
        return type + " [" + size + "]";
    }

    private static String detectDataType(byte[] data) {
        // The length checks guard isPngHeader, which reads eight fixed indexes without checking
        // bounds. PNG is tested before JPEG.
        if (data.length >= 8 && isPngHeader(data)) {
            return "PNG";
        }
        if (data.length >= 2 && isJpegHeader(data)) {
            return "JPEG";
        }
        return null;
    }

    private static boolean isPngHeader(byte[] data) {
        return data[0] == (byte) 0x89 && data[1] == (byte) 0x50 && data[2] == (byte) 0x4E && data[3] == (byte) 0x47 &&
                data[4] == (byte) 0x0D && data[5] == (byte) 0x0A && data[6] == (byte) 0x1A && data[7] == (byte) 0x0A;
    }

    private static boolean isJpegHeader(byte[] data) {
        return data != null && data.length >= 2 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8;
    }


}
