/*
 * Identifies the kinds of basic dashboard component, such as text, image, video and container, by
 * int codes 1 to 8, and resolves a code back to its constant.
 */
package com.zensadex.server.va.enums;

public enum BaseComponentTypeEnum {

    TEXT(1, "文本"),

    IMAGE(2, "图片"),

    VIDEO(3, "视频"),

    WEB_PAGE(4, "网页"),

    CONTAINER(5, "容器"),

    CAROUSEL_IMAGE(6, "轮播图"),

    TIME(7, "时间"),

    CIRCLE(8, "圆形");

    final int type;

    final String desc;


    /**
     * Scans the constants in declaration order and returns the first one whose code matches, or
     * null when none does. For example, of(6) gives CAROUSEL_IMAGE and of(9) gives null, so
     * callers must check for null.
     */
    public static BaseComponentTypeEnum of(int type) {
        for (BaseComponentTypeEnum value : BaseComponentTypeEnum.values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    BaseComponentTypeEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}
