/*
 * Converts dataset field types in both directions between an int value (1 text, 2 time, 3 number)
 * and a type name.
 */
package com.zensadex.server.va.enums;

import jakarta.validation.constraints.NotNull;

/**
 * 数据集数据类型枚举
 */
public enum DatasetDataTypeEnum {

    STRING(1, "String", "文本类型"),

    DATETIME(2, "Time", "时间类型"),

    NUMBER(3, "Number", "数值类型");;

    final int value;


    final String type;

    final String desc;

    /**
     * Returns the type name for a value, or an empty string rather than null when no constant
     * matches. For example, 3 gives Number and 4 gives an empty string.
     */
    @NotNull
    public static String getTypeByValue(int value) {
        for (DatasetDataTypeEnum type : DatasetDataTypeEnum.values()) {
            if (type.value == value) {
                return type.type;
            }
        }
        return "";
    }

    /**
     * Matches the name ignoring case and returns its value, so number or NUMBER both give 3. An
     * unknown or null name returns null, because equalsIgnoreCase(null) is false.
     */
    public static Integer getValueByType(String type) {
        for (DatasetDataTypeEnum typeEnum : DatasetDataTypeEnum.values()) {
            if (typeEnum.type.equalsIgnoreCase(type)) {
                return typeEnum.value;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    DatasetDataTypeEnum(int value, String type, String desc) {
        this.value = value;
        this.type = type;
        this.desc = desc;
    }
}
