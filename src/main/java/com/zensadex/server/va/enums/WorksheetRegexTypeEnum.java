/*
 * Text-match operators for worksheet wildcard filters, each carrying a camel-case value code and a
 * Chinese label, plus lookup from a code string back to its constant.
 */
package com.zensadex.server.va.enums;

import lombok.Getter;

@Getter
public enum WorksheetRegexTypeEnum {

    CONTAINS("contains", "包含"),
    STARTS_WITH("startsWith", "开头为"),
    ENDS_WITH("endsWith", "结尾为"),
    EQUALS("equals", "精准匹配"),
    NOT_CONTAINS("notContains", "不包含"),
    NOT_STARTS_WITH("notStartsWith", "开头不是"),
    NOT_ENDS_WITH("notEndsWith", "结尾不是"),
    NOT_EQUALS("notEquals", "不匹配"),
    UNKNOWN("unknown", "未知");

    final String value, desc;

    /**
     * Case-sensitive exact match on the value code; "startsWith" finds STARTS_WITH, while
     * "StartsWith", null or any unlisted string all fall back to UNKNOWN, which "unknown" itself
     * also returns.
     */
    public static WorksheetRegexTypeEnum getByValue(String value) {
        for (WorksheetRegexTypeEnum item : values()) {
            if (item.getValue().equals(value)) {
                return item;
            }
        }
        return UNKNOWN;
    }

    WorksheetRegexTypeEnum(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }
}
