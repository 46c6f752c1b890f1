/*
 * Holds the detail values for one table as a mutable bean extending TableDetailMeta. Lombok
 * generates a getter and a setter for every field, and nothing here computes or checks a value.
 * Each field therefore stays null until a caller sets it.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The generated toString prints only the fields declared in this class and leaves out those of
 * TableDetailMeta, because callSuper keeps its default of false.
 */
@ToString
public class TdsqlMySqlTableDetailMeta extends TableDetailMeta {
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

    /**
     * The counts and sizes are boxed Long, so an absent value stays null rather than reading as
     * zero.
     */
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

    @Getter
    @Setter
    private List<ColumnMeta> columns;

    @Getter
    @Setter
    private List<ForeignKeyMeta> foreignKeys;
}
