/*
 * Plain holder for one table's detail values, adding these fields to TableDetailMeta; Lombok
 * generates getters, setters and a toString, and the toString shows only the fields declared here,
 * not inherited ones.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DuckDbTableDetailMeta extends TableDetailMeta {
    private  String tableName;
    private  String schemaName;
    /**
     * Numeric and flag fields use wrapper types, so a value never set stays null rather than zero
     * or false.
     */
    private  Long objectId;
    private  String owner;
    private  Long rowCount;
    private  String tableType;
    private  Long toastRelid;
    private  Long inhParent;
    private  Boolean hasOids;
    private  Integer fillFactor;
    private  String acl;
    private  String tablespaceName;
    private  String tableComment;
    private  Long dataLength;
    private  Long indexLength;
    private  Integer databaseEncoding;
    private  String charsetName;
    private  String version;
    /**
     * Times are kept as text; nothing here parses them.
     */
    private  String createTime;
    private  String updateTime;
}
