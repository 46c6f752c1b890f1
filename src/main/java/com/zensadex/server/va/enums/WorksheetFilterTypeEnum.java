/*
 * Constant list of worksheet filter kinds, each holding a type code and a Chinese description,
 * exposed through Lombok getters.
 */
package com.zensadex.server.va.enums;

import lombok.Getter;

/**
 * 过滤器类型
 */
@Getter
public enum WorksheetFilterTypeEnum {

    NORMAL("normal", "常规"),
    REGEX("regex", "通配符"),
    SINGLE("single", "单值"),
    MULTI("multi", "多值"),
    RANGE("range", "范围");

    final String type, desc;

    WorksheetFilterTypeEnum(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }


}
