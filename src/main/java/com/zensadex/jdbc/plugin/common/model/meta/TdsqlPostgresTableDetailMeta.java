/*
 * Carries the detail values for one table as a plain bean on top of TableDetailMeta. Lombok
 * supplies a getter and a setter per field. No field is derived from another or validated, so
 * callers fill whichever values they have and the rest remain null.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok's toString covers only this class's own fields, because the superclass is excluded by
 * default.
 */
@ToString
public class TdsqlPostgresTableDetailMeta extends TableDetailMeta {

    @Getter
    @Setter
    private String tableName;

    @Getter
    @Setter
    private String schemaName;

    /**
     * The identifiers, counts and sizes use boxed types, so a value that was never set reads as
     * null rather than as 0.
     */
    @Getter
    @Setter
    private Long objectId;

    @Getter
    @Setter
    private String owner;

    @Getter
    @Setter
    private Long rowCount;

    @Getter
    @Setter
    private String tableType;

    @Getter
    @Setter
    private Long toastRelid;

    @Getter
    @Setter
    private Long inhParent;

    @Getter
    @Setter
    private Boolean hasOids;

    @Getter
    @Setter
    private Integer fillFactor;

    @Getter
    @Setter
    private String acl;

    @Getter
    @Setter
    private String tablespaceName;

    @Getter
    @Setter
    private String tableComment;

    @Getter
    @Setter
    private Long dataLength;

    @Getter
    @Setter
    private Long indexLength;

    @Getter
    @Setter
    private Integer databaseEncoding;

    @Getter
    @Setter
    private String charsetName;

    @Getter
    @Setter
    private String version;

    @Getter
    @Setter
    private String createTime;

    @Getter
    @Setter
    private String updateTime;
}
