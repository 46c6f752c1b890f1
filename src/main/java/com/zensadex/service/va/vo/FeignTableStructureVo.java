/*
 * Holds one table's structure: its name, its database, a list of per-field info and its DDL text,
 * with Lombok-generated getters and setters.
 */
package com.zensadex.service.va.vo;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * 功能：表结构类
 */
@Getter
@Setter
public class FeignTableStructureVo {
    /**
     * 表名称
     */
    private String tableName;
    /**
     *  数据库名称
     */
    private String database;
    private List<FeignTableFieldInfoVo> fields;
    /**
     * 数据定义语言，结构
     */
    private String ddl;
}
