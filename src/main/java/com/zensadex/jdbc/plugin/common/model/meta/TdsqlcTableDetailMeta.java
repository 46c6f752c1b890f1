/*
 * Stores the detail values for one table, including its column and foreign-key lists, as a mutable
 * bean extending TableDetailMeta. Lombok generates each accessor pair. Nothing is computed or
 * validated, and every field starts as null.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok builds toString from this class's fields only. Inherited fields do not appear, because
 * callSuper is false by default.
 */
@ToString
public class TdsqlcTableDetailMeta extends TableDetailMeta{
    @Getter
    @Setter
    private String tableName;

    @Getter
    @Setter
    private String tableType;

    @Getter
    @Setter
    private String remarks;

    @Getter
    @Setter
    private String tableComment;

    @Getter
    @Setter
    private Long tableRows;

    @Getter
    @Setter
    private Long avgRowLength;

    @Getter
    @Setter
    private Long dataLength;

    @Getter
    @Setter
    private Long maxDataLength;

    @Getter
    @Setter
    private Long indexLength;

    @Getter
    @Setter
    private Long dataFree;

    @Getter
    @Setter
    private String tableCatalog;

    @Getter
    @Setter
    private String engine;

    @Getter
    @Setter
    private Integer version;

    @Getter
    @Setter
    private String rowFormat;

    @Getter
    @Setter
    private String tableCollation;

    @Getter
    @Setter
    private String createTime;

    @Getter
    @Setter
    private String updateTime;

    @Getter
    @Setter
    private String checkTime;

    /**
     * The generated setter stores the list reference it is given without copying it, so later
     * changes to that list show through the getter.
     */
    @Getter
    @Setter
    private List<ColumnMeta> columns;

    @Getter
    @Setter
    private List<ForeignKeyMeta> foreignKeys;
}
