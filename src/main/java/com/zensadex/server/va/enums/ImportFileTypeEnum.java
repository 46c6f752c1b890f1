/*
 * Describes the accepted import file kinds, each with a numeric code, an extension label and the
 * set of Content-Type values allowed for it. Callers resolve a kind with fromType, then check an
 * upload's extension with matchExtension and its MIME type with matchContentType.
 */
package com.zensadex.server.va.enums;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 导入文件类型枚举
 * 包含文件扩展名和Content-Type的验证逻辑
 *
 */
@Getter
@AllArgsConstructor
public enum ImportFileTypeEnum {
    SQL(0, "sql",
        new String[]{"application/x-sql", "application/octet-stream", "application/sql"}),
    EXCEL(1, "EXCEL", new String[]{"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.ms-excel"}),
    CSV(2, "csv", new String[]{"text/csv"});

    private final int type;
    private final String extension;
    private final Set<String> contentTypes;

    /**
     * Written by hand so the content-type array can be turned into a set while the constants are
     * built.
     */
    ImportFileTypeEnum(int type, String extension, String[] contentTypes) {
        this.type = type;
        this.extension = extension;
        // Stored as a set so matchContentType is a single membership test; all listed values are
        // lowercase, which is what that method relies on.
        this.contentTypes = new HashSet<>(Arrays.asList(contentTypes));
    }

    /**
     * 根据type获取对应的枚举值
     */
    public static ImportFileTypeEnum fromType(int type) {
        for (ImportFileTypeEnum t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        // An unknown code yields null, so callers must check before calling the instance methods.
        return null;
    }

    /**
     * 检查文件扩展名是否匹配
     */
    public boolean matchExtension(String fileExtension, Integer type) {
        if (type == null) {
            return false;
        }
        if (type == 0){
            return "sql".equalsIgnoreCase(fileExtension);//目前只支持sql
        } else if (type == 1){
            return "xls".equalsIgnoreCase(fileExtension) || "xlsx".equalsIgnoreCase(fileExtension);
        }else if (type == 2){
            return "csv".equalsIgnoreCase(fileExtension);
        }
        return false;
    }

    /**
     * 检查Content-Type是否匹配
     */
    public boolean matchContentType(String fileContentType) {
        // The input is lowercased before lookup, so "TEXT/CSV" matches CSV; a null content type
        // throws NullPointerException.
        return contentTypes.contains(fileContentType.toLowerCase());
    }
}
