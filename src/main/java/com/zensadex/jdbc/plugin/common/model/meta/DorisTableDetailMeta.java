/*
 * Holds Doris table details as a Lombok bean with getters, setters and a toString over its own
 * fields only. Besides the scalar table statistics, it carries the table's columns and foreign
 * keys as lists.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DorisTableDetailMeta extends TableDetailMeta {

    private String tableName;

    private String tableType;

    private String remarks;

    private String tableComment;

    private Long tableRows;

    private Long avgRowLength;

    private Long dataLength;

    private Long maxDataLength;

    private Long indexLength;

    private Long dataFree;

    private String tableCatalog;

    private String engine;

    private Integer version;

    /**
     * 表的行存储格式
     */
    private String rowFormat;

    /**
     * 表的字符集整理设置
     */
    private String tableCollation;

    private String createTime;

    private String updateTime;

    private String checkTime;

    /**
     * Lombok's accessors store and return this list reference as given, so changes made through it
     * also change this object.
     */
    private List<ColumnMeta> columns;

    private List<ForeignKeyMeta> foreignKeys;
}
