/*
 * Maps the int position sent with a drag-and-drop move to where the dragged item lands relative to
 * its target, with UNKNOWN (-1) as the fallback.
 */
package com.zensadex.server.va.enums;

/**
 * 位置（0:放入行尾 1:放入行首 2:放入其中）
 */
public enum DragPositionEnum {
    /**
     * 放入行尾
     */
    AFTER(0, "after"),

    /**
     * 放入行首
     */
    BEFORE(1, "before"),

    /**
     * 放入其中
     */
    INSIDE(2, "inside"),

    /**
     * 未知
     */
    UNKNOWN(-1, "unknown"),

    ;

    final int position;

    final String desc;

    /**
     * The argument is unboxed for the == comparison, so a null position throws
     * NullPointerException. Any unmatched number, such as 5, returns UNKNOWN, and -1 matches
     * UNKNOWN directly.
     */
    public static DragPositionEnum fromPosition(Integer position) {
        for (DragPositionEnum value : DragPositionEnum.values()) {
            if (value.getPosition() == position) {
                return value;
            }
        }
        return DragPositionEnum.UNKNOWN;
    }

    public int getPosition() {
        return position;
    }

    public String getDesc() {
        return desc;
    }

    DragPositionEnum(int position, String desc) {
        this.position = position;
        this.desc = desc;
    }
}
