/*
 * Identifies a table in a join by id, schema, name and alias. Its setters return this, so calls
 * can be chained.
 */
package com.zensadex.jdbc.plugin.common.model.sql;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 参与关联的表
 */
@Data
@Accessors(chain = true)
public class TableMeta {

    private String tableId;

    private String schemaName;

    private String tableName;

    private String tableAlias;
}
