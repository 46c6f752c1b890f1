/*
 * Kinds of data platform a datasource can be. Each constant has a unique numeric code from 1 to 8,
 * in declaration order, and a Chinese display description, so a stored code maps back to exactly
 * one constant.
 */
package com.zensadex.server.va.enums;

/**
 * @Description: 数据平台(数据源)类型
 */
public enum DataPlatformTypeEnum {

    RELATIONAL(1, "关系型数据库"),

    ANALYTICAL(2, "分析型数据库"),

    OBJECT_STORAGE(3, "对象存储"),

    FILE_SYSTEM(4, "文件系统"),

    QUERY_ENGINE(5, "查询引擎"),

    NOSQL(6, "NoSQL数据库"),

    MQ(7, "消息中间件"),

    BIG_DATA(8, "大数据中间件");

    private final Integer code;

    private final String desc;

    DataPlatformTypeEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
