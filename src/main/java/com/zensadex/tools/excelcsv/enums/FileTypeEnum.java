/*
 * Names the three supported file extensions (csv, xls and xlsx) and looks up a constant from its
 * extension text.
 */
package com.zensadex.tools.excelcsv.enums;

/**
 * @ClassName FileTypeEnum
 */
public enum FileTypeEnum {
    CSV("csv"),
    XLS("xls"),
    XLSX("xlsx");

    final String value;

    /**
     * Matching is exact and case-sensitive, so "XLSX" or a null value returns null rather than a
     * constant.
     */
    public static FileTypeEnum getFileType(String value) {
        for (FileTypeEnum fileTypeEnum : FileTypeEnum.values()) {
            if (fileTypeEnum.getValue().equals(value)) {
                return fileTypeEnum;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    FileTypeEnum(final String value) {
        this.value = value;
    }
}
