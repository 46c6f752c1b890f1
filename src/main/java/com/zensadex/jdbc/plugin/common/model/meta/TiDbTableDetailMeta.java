/*
 * Holds the detail values for one table, along with its columns and foreign keys, in a bean that
 * extends TableDetailMeta. Each private field is reached only through its Lombok getter and
 * setter. The class does no work of its own, so unset fields remain null.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The generated toString lists just the fields declared here and skips those of TableDetailMeta,
 * because callSuper is left unset.
 */
@ToString
public class TiDbTableDetailMeta extends TableDetailMeta{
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
     * Both list fields start as null, not as empty lists, so callers must check for null before
     * iterating.
     */
    @Getter
    @Setter
    private List<ColumnMeta> columns;

    @Getter
    @Setter
    private List<ForeignKeyMeta> foreignKeys;
}
