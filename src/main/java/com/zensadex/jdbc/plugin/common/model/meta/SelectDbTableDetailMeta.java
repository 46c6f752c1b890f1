/*
 * Mutable Lombok bean carrying one table's details along with its column and foreign-key lists;
 * its fields match TableMeta but it extends TableDetailMeta instead, so neither type is assignable
 * to the other.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SelectDbTableDetailMeta extends TableDetailMeta {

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

    private String rowFormat;

    private String tableCollation;

    private String createTime;

    private String updateTime;

    private String checkTime;

    /**
     * Null until set; the generated toString prints each element.
     */
    private List<ColumnMeta> columns;

    private List<ForeignKeyMeta> foreignKeys;
}
