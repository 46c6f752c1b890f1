/*
 * Mutable Lombok bean of one table's metadata, holding size and row statistics plus its columns
 * and foreign keys; it does not extend TableDetailMeta.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TableMeta {

    private String tableName;

    private String tableType;

    private String remarks;

    private String tableComment;

    private Long tableRows;

    /**
     * Numeric statistics are boxed and stay null when unset, so unboxing them unchecked throws
     * NullPointerException.
     */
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

    private List<ColumnMeta> columns;

    private List<ForeignKeyMeta> foreignKeys;
}
