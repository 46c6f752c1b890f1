/*
 * Groups a table's name, database, field list and DDL text into one structure.
 */
package com.zensadex.server.va.vo;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class TableStructureVo {

    private String tableName;
    private String database;
    private List<TableFieldInfoVo> fields;
    private String ddl;
}
