/*
 * Converts between JDBC large objects and strings. BLOBs are decoded and encoded as UTF-8, while
 * CLOBs copy characters directly. Null maps to null in every direction.
 */
package com.zensadex.jdbc.plugin.common.utils;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * 大对象与字符串互转
 */
public class DataTypeConvertUtils {

    public static String blobToString(Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        }
        // JDBC LOB positions start at 1. The length is cast to int, so the whole object is read in
        // one call; for example, a 2-byte BLOB from stringToBlob("é") reads back as "é".
        return new String(blob.getBytes(1, (int) blob.length()), StandardCharsets.UTF_8);
    }

    public static String clobToString(Clob clob) throws SQLException {
        if (clob == null) {
            return null;
        }
        return clob.getSubString(1, (int) clob.length());
    }

    public static Blob stringToBlob(String value) throws SQLException {
        return value == null ? null : new SerialBlob(value.getBytes(StandardCharsets.UTF_8));
    }

    public static Clob stringToClob(String value) throws SQLException {
        return value == null ? null : new SerialClob(value.toCharArray());
    }
}
