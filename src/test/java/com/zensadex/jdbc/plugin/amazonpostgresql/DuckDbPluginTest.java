/*
 * Runs the DuckDB plugin from the registry over an in-memory DuckDB connection, with two temporary
 * CSV files as data. It checks schema and table listing, column metadata, DDL, table comments,
 * query execution, count wrapping, error wrapping, and a full outer join built by the dialect. The
 * plugin is bound first with the CSV path as both of its names, then bound again to the in-memory
 * catalog and schema. Services are fetched after each binding.
 */
package com.zensadex.jdbc.plugin.amazonpostgresql;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.PluginTypesEnum;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.DuckDbTableDetailMeta;
import com.zensadex.jdbc.plugin.common.model.sql.JoinField;
import com.zensadex.jdbc.plugin.common.model.sql.JoinRelationship;
import com.zensadex.jdbc.plugin.common.model.sql.TableMeta;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;
import com.zensadex.jdbc.plugin.core.api.IExecutorService;
import com.zensadex.jdbc.plugin.core.api.IMetaDataService;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;
import com.zensadex.jdbc.plugin.core.api.SqlDialectService;
import com.zensadex.jdbc.plugin.core.plugin.Plugin;
import com.zensadex.jdbc.plugin.manger.PluginRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The DuckDB plugin on CSV files, as Excel/CSV data sources use it.
 */
class DuckDbPluginTest {

    @Test
    void servesCsvFiles(@TempDir Path dir) throws Exception {
        // writeString returns the path, and its string form is used both inside read_csv and as a
        // schema name. Orders 1 and 2 belong to user 1 and order 3 to user 5, who has no row in
        // users.
        String ordersCsv = Files.writeString(dir.resolve("orders.csv"), "id,user_id,amount\n1,1,9.5\n2,1,3\n3,5,1.25\n").toString();
        String usersCsv = Files.writeString(dir.resolve("users.csv"), "id,name\n1,ann\n2,bob\n").toString();
        // "jdbc:duckdb:" opens a fresh in-memory database, which is gone when the try block closes
        // the connection.
        try (Connection conn = DriverManager.getConnection("jdbc:duckdb:");
             Statement st = conn.createStatement()) {
            st.execute("CREATE SCHEMA sales");
            // Copies the CSV into a real table so that the schema listing, the comment and the DDL
            // have something to report.
            st.execute("CREATE TABLE sales.orders AS SELECT * FROM read_csv('" + ordersCsv + "')");
            st.execute("COMMENT ON TABLE sales.orders IS 'csv orders'");

            Plugin plugin = PluginRegistry.getPlugin(PluginTypesEnum.DUCKDB.getCode());
            // Passing the file path as both arguments makes the plugin treat the file itself as
            // the schema, as the column lookup below relies on.
            plugin.bindConnection(conn, ordersCsv, ordersCsv);
            ISqlGenerateService gen = plugin.getService(ISqlGenerateService.class).orElseThrow();
            IExecutorService exec = plugin.getService(IExecutorService.class).orElseThrow();
            IMetaDataService meta = plugin.getService(IMetaDataService.class).orElseThrow();
            SqlDialectService dialect = plugin.getService(SqlDialectService.class).orElseThrow();
            FieldTypeConverterService converter = plugin.getService(FieldTypeConverterService.class).orElseThrow();

            // Only the created schema comes back, and each row's first value is its name.
            assertEquals(List.of("sales"), exec.executeQuery(gen.getSchemaSql(true), null).stream().map(r -> r.getFirst().toString()).toList());
            // Each row holds a table name followed by its comment.
            assertEquals(List.of(List.of("orders", "csv orders")), exec.executeQuery(gen.getTableSql("sales"), null));

            // With a file as the schema, columns come from the file itself.
            List<ColumnMeta> columns = meta.getColumns("orders");
            assertEquals(List.of("id", "user_id", "amount"), columns.stream().map(ColumnMeta::getColumnName).toList());
            // The third column, amount, has a type that maps to NUMBER.
            assertEquals(GeneralFieldTypeEnum.NUMBER, converter.convert(columns.get(2).getTypeName()));
            // The DDL shows the types DuckDB inferred from the CSV: whole numbers as BIGINT and
            // 9.5, 3, 1.25 as DOUBLE.
            assertEquals("CREATE TABLE \"orders\" (\"id\" BIGINT, \"user_id\" BIGINT, \"amount\" DOUBLE);",
                    meta.getTableDdl("sales", "orders").getDdlStatement());
            assertEquals("csv orders", ((DuckDbTableDetailMeta) meta.getTableDetailInfo("sales", "orders")).getTableComment());
            // Rebinding to catalog "memory" and schema "sales" makes the plugin read columns from
            // the table sales.orders; the service is fetched again so that it uses the new
            // binding.
            plugin.bindConnection(conn, "memory", "sales");
            assertEquals(List.of("id", "user_id", "amount"),
                    plugin.getService(IMetaDataService.class).orElseThrow().getColumns("orders").stream().map(ColumnMeta::getColumnName).toList());

            String readOrders = "SELECT * FROM read_csv('" + ordersCsv + "')";
            @SuppressWarnings("unchecked")
            List<LinkedHashMap<String, Object>> rows = (List<LinkedHashMap<String, Object>>) exec.execute(readOrders + " ORDER BY id");
            // After ORDER BY id, the third row has id 3; String.valueOf avoids depending on the
            // Java number type DuckDB returns.
            assertEquals("3", String.valueOf(rows.get(2).get("id")));
            // Three data rows; the header line of the CSV is not counted.
            assertEquals(3L, exec.getTotalCount(gen.wrapWithCountSql(DbTypeEnum.DUCKDB, readOrders)));
            String missing = dir.resolve("missing.csv").toString();
            // Through the service proxy the message sits where callers read it: cause of the cause.
            Throwable failure = assertThrows(Exception.class,
                    () -> exec.execute("SELECT * FROM read_csv('" + missing + "')")).getCause().getCause();
            assertEquals("数据读取失败", failure.getMessage());

            // With the CSV path as the schema name, buildTableClause makes the join read straight
            // from each file.
            TableMeta orders = new TableMeta().setTableId("o").setSchemaName(ordersCsv).setTableName("orders").setTableAlias("o");
            TableMeta users = new TableMeta().setTableId("u").setSchemaName(usersCsv).setTableName("users").setTableAlias("u");
            // Join type 4 is paired here with genFullJoinClause.
            JoinRelationship relation = new JoinRelationship().setSrcTableId("o").setTgtTableId("u").setJoinType(4)
                    .setJoinFields(List.of(new JoinField().setSrcTableField("user_id").setTgtTableField("id").setOperator("=")));
            String fullJoin = "SELECT COUNT(1) FROM " + dialect.buildTableClause(orders) + "\n"
                    + dialect.genFullJoinClause(null, dialect.quoteIdentifier("u"), relation, orders, users, Map.of());
            // Full join on user_id = id: user 1 matches orders 1 and 2 (2 rows), order 3 with user
            // 5 has no match (1 row), and user 2 has no orders (1 row), which gives 4.
            assertEquals(4L, exec.getTotalCount(fullJoin));
        }
    }
}
