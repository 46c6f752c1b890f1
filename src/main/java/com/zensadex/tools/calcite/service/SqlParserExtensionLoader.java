/*
 * Finds every SqlParserImplFactory registered through Java's ServiceLoader once, in the
 * constructor, and keeps them in discovery order; getFactories returns that same list to each
 * caller.
 */
package com.zensadex.tools.calcite.service;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import org.apache.calcite.sql.parser.SqlParserImplFactory;

public class SqlParserExtensionLoader {

    private final List<SqlParserImplFactory> factories = new ArrayList<>();

    public SqlParserExtensionLoader() {
        ServiceLoader<SqlParserImplFactory> loader = ServiceLoader.load(SqlParserImplFactory.class);
        for (SqlParserImplFactory factory : loader) {
            factories.add(factory);
        }
    }

    public List<SqlParserImplFactory> getFactories() {
        return factories;
    }
}
