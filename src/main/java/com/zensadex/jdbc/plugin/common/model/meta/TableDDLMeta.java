/*
 * Mutable Lombok bean pairing a table name with its DDL statement text and related attributes.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TableDDLMeta {
    private String tableName;

    private String ddlStatement;

    private String engine;

    private String tablespace;

    private String comment;
}
