package com.zensadex.server.va.enums;

/**
 * 导入类型枚举
 *
 */
public enum ImportTypeEnum {
    /**
     * 导入的文件类型  xls  xlsx  csv
     */
    EXCEL,

    /**
     * Maps a file suffix to the parser family; SQL files have no constant here.
     */
    CSV;

    /**
     * 获取导入类型
     *
     * @param fileSuffix 导入文件后缀，xls  xlsx  csv
     * @return 导入类型
     */
    public static ImportTypeEnum getType(String fileSuffix) {
        // Case-insensitive, so "XLSX" also resolves to EXCEL; a null suffix falls through to null.
        if ("xls".equalsIgnoreCase(fileSuffix) || "xlsx".equalsIgnoreCase(fileSuffix)) {
            return EXCEL;
        }

        if ("csv".equalsIgnoreCase(fileSuffix)) {
            return CSV;
        }
        // Returns null for any other suffix, including "sql".
        return null;
    }

}
