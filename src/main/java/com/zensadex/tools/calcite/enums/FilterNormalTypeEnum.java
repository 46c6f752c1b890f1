/*
 * Defines the normal-filter modes contain, exclude and null (meaning no restriction), each with a
 * code and a label, and finds them by an exact, case-sensitive match on the code.
 */
package com.zensadex.tools.calcite.enums;

public enum FilterNormalTypeEnum {
    CONTAIN("contain", "包含"),
    EXCLUDE("exclude", "排除"),
    NULL("null", "不限制");

    private final String code;
    private final String description;

    /**
     * An unknown code, including a null argument, returns null; the NULL constant is reached only
     * with the string "null".
     */
    public static FilterNormalTypeEnum fromCode(String code) {
        for (FilterNormalTypeEnum type : FilterNormalTypeEnum.values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }


    FilterNormalTypeEnum(final String code, final String description) {
        this.code = code;
        this.description = description;
    }

}
