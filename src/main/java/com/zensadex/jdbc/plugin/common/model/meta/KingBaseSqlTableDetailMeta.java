/*
 * Plain holder for one table's detail values on top of TableDetailMeta, with the same fields as
 * DuckDbTableDetailMeta; Lombok generates the accessors and a toString covering only these
 * declared fields.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public  class KingBaseSqlTableDetailMeta extends TableDetailMeta {
    private  String tableName;
    private  String schemaName;
    private  Long objectId;
    private  String owner;
    /**
     * Counts, identifiers and sizes are wrapper types, so unset values read as null, not zero.
     */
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
     * Times are plain strings and are neither parsed nor validated.
     */
    private  String createTime;
    private  String updateTime;
}
