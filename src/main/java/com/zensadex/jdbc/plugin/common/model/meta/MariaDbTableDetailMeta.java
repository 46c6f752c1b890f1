/*
 * Plain holder for one table's detail values plus its column and foreign-key lists, extending
 * TableDetailMeta; Lombok writes the accessors and a toString.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MariaDbTableDetailMeta  extends TableDetailMeta {
    private  String tableName;
    private  String tableType;
    private  String remarks;
    private  String tableComment;
    /**
     * Sizes and counts are wrapper types and stay null when never set.
     */
    private  Long tableRows;
    private  Long avgRowLength;
    private  Long dataLength;
    private  Long maxDataLength;
    private  Long indexLength;
    private  Long dataFree;
    private  String tableCatalog;
    private  String engine;
    private  Integer version;
    private  String rowFormat;
    private  String tableCollation;
    private  String createTime;
    private  String updateTime;
    private  String checkTime;
    /**
     * Both lists are null until a setter assigns them; this class never creates them.
     */
    private  List<ColumnMeta> columns;
    private  List<ForeignKeyMeta> foreignKeys;

}
