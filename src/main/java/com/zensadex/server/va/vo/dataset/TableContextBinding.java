/*
 * Pairs a table entity with its canvas data table as one immutable value; both fields are final
 * and set only by the constructor, which accepts null without checking.
 */
package com.zensadex.server.va.vo.dataset;

import com.zensadex.server.va.entity.DatasetTableEntity;

/**
 *
 * 表上下文绑定类，用于关联表实体和画布数据表。
 *
 */
public class TableContextBinding {
    private final DatasetTableEntity table;
    private final DatasetCanvasDatatableVO datatable;

    public DatasetTableEntity getTable() {
        return this.table;
    }

    public DatasetCanvasDatatableVO getDatatable() {
        return this.datatable;
    }

    public TableContextBinding(final DatasetTableEntity table, final DatasetCanvasDatatableVO datatable) {
        this.table = table;
        this.datatable = datatable;
    }

}
