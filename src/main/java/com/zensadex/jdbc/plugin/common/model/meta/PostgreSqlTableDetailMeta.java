/*
 * Mutable Lombok bean of per-table details; extending the empty TableDetailMeta lets it travel as
 * that base type.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class PostgreSqlTableDetailMeta extends TableDetailMeta {
    private String tableName;

    private String schemaName;

    /**
     * Boxed numeric fields like this stay null until set, so unboxing an unset value throws
     * NullPointerException.
     */
    private Long objectId;

    private String owner;

    private Long rowCount;

    private String tableType;

    private Long toastRelid;

    private Long inhParent;

    private Boolean hasOids;

    private Integer fillFactor;

    private String acl;

    private String tablespaceName;

    private String tableComment;

    private Long dataLength;

    private Long indexLength;

    private Integer databaseEncoding;

    private String charsetName;

    private String version;

    /**
     * Times are kept as plain text, not parsed.
     */
    private String createTime;

    private String updateTime;
}
