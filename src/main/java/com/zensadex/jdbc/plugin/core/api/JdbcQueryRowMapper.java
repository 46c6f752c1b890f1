/*
 * Functional interface that turns one result row, a list of column values in column order, into a
 * T.
 */
package com.zensadex.jdbc.plugin.core.api;

import java.util.List;

/**
 * 把一行查询结果（按列顺序）映射为对象
 */
@FunctionalInterface
public interface JdbcQueryRowMapper<T> {

    T mapRow(List<Object> row);
}
