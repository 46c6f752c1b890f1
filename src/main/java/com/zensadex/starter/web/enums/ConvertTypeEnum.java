/*
 * Lists the two conversion kinds: object to string and date-time to string.
 */
package com.zensadex.starter.web.enums;

/**
 * 转换类型枚举
 *
 */
public enum ConvertTypeEnum {

    /**
     * 对象转换字符串
     */
    OBJ_TO_STRING,

    /**
     * 日期转换为字符串
     */
    LOCAL_DATE_TIME_TO_STRING,

    ;
}
