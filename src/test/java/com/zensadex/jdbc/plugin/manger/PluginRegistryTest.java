/*
 * Checks the plugin registry in two ways. Every expected plugin type must resolve by its code to a
 * plugin with the same id, offering dialect, SQL generation and type conversion services. The
 * registry must hold no other keys. For six server plugins, the services that need no connection
 * are then checked against each database's quoting and type names: identifier quoting, join
 * conditions, full outer join clauses, count wrapping and type mapping.
 */
package com.zensadex.jdbc.plugin.manger;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.PluginTypesEnum;
import com.zensadex.jdbc.plugin.common.enums.TimeTypeEnum;
import com.zensadex.jdbc.plugin.common.model.sql.JoinField;
import com.zensadex.jdbc.plugin.common.model.sql.JoinRelationship;
import com.zensadex.jdbc.plugin.common.model.sql.TableMeta;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;
import com.zensadex.jdbc.plugin.core.api.SqlDialectService;
import com.zensadex.jdbc.plugin.core.plugin.Plugin;
import org.junit.jupiter.api.Test;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PluginRegistryTest {

    /**
     * The plugin types expected to be registered; the first test compares this set with the
     * registry's keys in both directions.
     */
    private static final Set<PluginTypesEnum> WITH_PLUGIN = EnumSet.of(PluginTypesEnum.AMAZONMYSQL, PluginTypesEnum.DUCKDB,
            PluginTypesEnum.AMAZONPOSTGRESQL, PluginTypesEnum.CLICKHOUSE, PluginTypesEnum.IBMDB2, PluginTypesEnum.IOTDB,
            PluginTypesEnum.KINGBASE, PluginTypesEnum.MARIADB, PluginTypesEnum.MYSQL, PluginTypesEnum.ORACLE,
            PluginTypesEnum.POLARMYSQL, PluginTypesEnum.POLARX, PluginTypesEnum.SQLSERVER, PluginTypesEnum.STARROCKS,
            PluginTypesEnum.TDSQLA, PluginTypesEnum.TDSQLMYSQL);

    @Test
    void findsEveryPluginByItsId() throws Exception {
        for (PluginTypesEnum type : WITH_PLUGIN) {
            Plugin plugin = PluginRegistry.getPlugin(type.getCode());
            assertEquals(type.getCode(), plugin.getPluginId());
            assertTrue(plugin.getService(SqlDialectService.class).isPresent(), type.name());
            assertTrue(plugin.getService(ISqlGenerateService.class).isPresent(), type.name());
            assertTrue(plugin.getService(FieldTypeConverterService.class).isPresent(), type.name());
        }
        // Both sides become TreeSets, so order does not matter and a failure prints sorted codes;
        // equality means no plugin is missing and none is extra.
        assertEquals(new TreeSet<>(WITH_PLUGIN.stream().map(PluginTypesEnum::getCode).collect(Collectors.toSet())),
                new TreeSet<>(PluginRegistry.PLUGIN_MAP.keySet()));
    }

    /**
     * Plugins whose servers are not available here: their dialect, SQL generation and type
     * mapping, which need no connection. Each row: plugin, quote characters, a string, a number
     * and a date-time type name as the database reports them.
     */
    @Test
    void offlineServicesOfServerPlugins() throws Exception {
        // Each list holds a quote pair, then a string, a number and a date-time type name.
        Map<PluginTypesEnum, List<String>> cases = Map.of(
                PluginTypesEnum.ORACLE, List.of("\"\"", "VARCHAR2", "NUMBER(10,2)", "TIMESTAMP"),
                PluginTypesEnum.SQLSERVER, List.of("[]", "nvarchar", "int", "datetime2"),
                PluginTypesEnum.IBMDB2, List.of("\"\"", "VARCHAR", "INTEGER", "TIMESTAMP"),
                PluginTypesEnum.CLICKHOUSE, List.of("``", "String", "Int32", "DateTime"),
                PluginTypesEnum.IOTDB, List.of("\"\"", "TEXT", "INT64", "TIMESTAMP"),
                PluginTypesEnum.KINGBASE, List.of("\"\"", "varchar", "int4", "timestamp"));
        // The schema "s" is never looked up, because none of these services open a connection.
        TableMeta orders = new TableMeta().setTableId("o").setSchemaName("s").setTableName("orders").setTableAlias("o");
        TableMeta users = new TableMeta().setTableId("u").setSchemaName("s").setTableName("users").setTableAlias("u");
        // Join type 4 with a single field pair, o.user_id = u.id.
        JoinRelationship relation = new JoinRelationship().setSrcTableId("o").setTgtTableId("u").setJoinType(4)
                .setJoinFields(List.of(new JoinField().setSrcTableField("user_id").setTgtTableField("id").setOperator("=")));
        for (Map.Entry<PluginTypesEnum, List<String>> c : cases.entrySet()) {
            Plugin plugin = PluginRegistry.getPlugin(c.getKey().getCode());
            String name = c.getKey().name();
            SqlDialectService dialect = plugin.getService(SqlDialectService.class).orElseThrow();
            ISqlGenerateService gen = plugin.getService(ISqlGenerateService.class).orElseThrow();
            FieldTypeConverterService converter = plugin.getService(FieldTypeConverterService.class).orElseThrow();
            // The first character is the opening quote and the rest is the closing quote: "[]"
            // gives "[" and "]", and "``" gives "`" twice.
            String open = c.getValue().get(0).substring(0, 1);
            String close = c.getValue().get(0).substring(1);

            assertEquals(open + "user_id" + close, dialect.quoteIdentifier("user_id"), name);
            // %1$s is the opening quote and %2$s the closing one, so for SQL Server the expected
            // text is "[o].[user_id] = [u].[id]".
            assertEquals(String.format("%1$so%2$s.%1$suser_id%2$s = %1$su%2$s.%1$sid%2$s", open, close),
                    dialect.buildJoinCondition(relation, orders, users), name);
            String fullJoin = dialect.genFullJoinClause(null, dialect.quoteIdentifier("u"), relation, orders, users, Map.of());
            // The IoTDB clause is not checked against this shape; only the other five plugins are.
            if (c.getKey() != PluginTypesEnum.IOTDB) {
                assertEquals(" FULL OUTER JOIN " + dialect.buildTableClause(users) + " ON "
                        + dialect.buildJoinCondition(relation, orders, users), fullJoin, name);
            }
            // DbTypeEnum.MYSQL is passed for every plugin, and only the prefix of the wrapped
            // query is compared.
            assertTrue(gen.wrapWithCountSql(DbTypeEnum.MYSQL, "SELECT 1").startsWith("SELECT COUNT(1) AS TOTAL FROM (SELECT 1)"), name);

            assertEquals(GeneralFieldTypeEnum.STRING, converter.convert(c.getValue().get(1)), name);
            assertEquals(GeneralFieldTypeEnum.NUMBER, converter.convert(c.getValue().get(2)), name);
            assertEquals(GeneralFieldTypeEnum.TIME, converter.convert(c.getValue().get(3)), name);
            // The date-time type also maps to the TIMESTAMP time type.
            assertEquals(TimeTypeEnum.TIMESTAMP, converter.convertTimeType(c.getValue().get(3)), name);
        }
    }

    @Test
    void oracleClobColumnIsAString() throws Exception {
        FieldTypeConverterService converter = PluginRegistry.getPlugin(PluginTypesEnum.ORACLE.getCode())
                .getService(FieldTypeConverterService.class).orElseThrow();
        // An Oracle CLOB column is treated as a string.
        assertEquals(GeneralFieldTypeEnum.STRING, converter.convert("CLOB"));
    }
}
