/*
 * Maps the numeric data-type codes 1, 2 and 3 to string, time and number constants, each also
 * carrying a display label.
 */
package com.zensadex.tools.excelcsv.enums;

/**
 * 数据类型枚举
 *
 */
public enum DataTypeEnum {
    STRING(1, "String"),
    TIME(2, "Time"),
    NUMBER(3, "Number");

    private final Integer code;
    private final String type;


    /**
     * Resolves a code to its constant. Any other code throws IllegalArgumentException, and a null
     * code throws NullPointerException when the switch unboxes it.
     */
    public static DataTypeEnum getDataType(Integer type) {
        DataTypeEnum dte;
        switch (type) {
            case 1: dte = STRING; break;
            case 2: dte = TIME; break;
            case 3: dte = NUMBER; break;
            default: throw new IllegalArgumentException("Unsupported data type: " + type);
        }
        return dte;
    }

    public Integer getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    DataTypeEnum(final Integer code, final String type) {
        this.code = code;
        this.type = type;
    }
}
