/*
 * Mutable Lombok bean of per-table details, usable as a TableDetailMeta; every field is nullable
 * and starts null.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SqlServerTableDetailMeta extends TableDetailMeta {

    private String tableName;

    private String tableType;

    private Long oid;

    private String schemaName;

    private String tableComment;

    private Long tableRows;

    private Long dataLength;

    private Long indexLength;

    private String engine;

    /**
     * Stored as text, unlike the Integer version field of SelectDbTableDetailMeta.
     */
    private String dbVersion;

    private String createTime;

    private String updateTime;
}
