/*
 * Table detail record holding its column and foreign-key lists besides the plain fields; Lombok
 * supplies the accessors and toString.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class IotDbDetailMeta extends TableDetailMeta {
    private  String tableName;
    private String  tableType;
    /**
     * Time-to-live is held as text; no unit or range is checked.
     */
    private  String ttl;
    private  String tableComment;
    private  String database;
    private  String status;
    private  List<ColumnMeta> columns;
    private  List<ForeignKeyMeta> foreignKeys;
}
