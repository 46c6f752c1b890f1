/*
 * Runs the Amazon PostgreSQL plugin end to end against a throwaway database on a local server.
 * Each test creates a uniquely named database, builds tables with plain JDBC, and binds the plugin
 * to that connection with schema public. It then checks the plugin's generated SQL, metadata and
 * executor results against rows it knows. The finally block drops the database WITH (FORCE), which
 * ends any sessions still attached so that open connections cannot block the drop. The second test
 * covers two tables with the same name in different schemas, and a tabledefs type that exists
 * before the plugin runs.
 */
package com.zensadex.jdbc.plugin.amazonpostgresql;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.PluginTypesEnum;
import com.zensadex.jdbc.plugin.common.model.meta.AmazonPostgresTableDetailMeta;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableMeta;
import com.zensadex.jdbc.plugin.common.model.sql.JoinField;
import com.zensadex.jdbc.plugin.common.model.sql.JoinRelationship;
import com.zensadex.jdbc.plugin.core.api.IExecutorService;
import com.zensadex.jdbc.plugin.core.api.IMetaDataService;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;
import com.zensadex.jdbc.plugin.core.api.SqlDialectService;
import com.zensadex.jdbc.plugin.core.plugin.Plugin;
import com.zensadex.jdbc.plugin.manger.PluginRegistry;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Amazon PostgreSQL plugin against a database created on the local PostgreSQL.
 */
class AmazonPostgresqlPluginTest {

    private static final String URL = "jdbc:postgresql://127.0.0.1:5432/";

    @Test
    void servesOneDatabase() throws Exception {
        // The millisecond suffix keeps repeated runs from colliding on a database name.
        String db = "plugin_pg_" + System.currentTimeMillis();
        // The admin connection goes to the postgres database, because the test database cannot be
        // dropped while the test is connected to it.
        try (Connection admin = DriverManager.getConnection(URL + "postgres", "postgres", "");
             Statement st = admin.createStatement()) {
            st.execute("CREATE DATABASE " + db);
            try {
                try (Connection conn = DriverManager.getConnection(URL + db, "postgres", "");
                     Statement ddl = conn.createStatement()) {
                    // SERIAL gives the two users ids 1 and 2 in insert order, and both the later
                    // ORDER BY id and the join rely on that.
                    ddl.execute("CREATE TABLE users (id SERIAL PRIMARY KEY, name VARCHAR(20) NOT NULL)");
                    ddl.execute("CREATE TABLE orders (id INT PRIMARY KEY, user_id INT REFERENCES users(id), "
                            + "amount NUMERIC(10,2) DEFAULT 0)");
                    ddl.execute("COMMENT ON TABLE users IS 'all users'");
                    ddl.execute("COMMENT ON COLUMN orders.amount IS 'order''s amount'");
                    ddl.execute("INSERT INTO users (name) VALUES ('ann'), ('bob')");
                    // Order 3 has no user and the second user has no orders, so each side of the
                    // later join has one unmatched row.
                    ddl.execute("INSERT INTO orders VALUES (1, 1, 9.5), (2, 1, 3), (3, NULL, 1.25)");

                    // Binds the plugin to the test's own connection, database name and default
                    // schema before its services are fetched.
                    Plugin plugin = PluginRegistry.getPlugin(PluginTypesEnum.AMAZONPOSTGRESQL.getCode());
                    plugin.bindConnection(conn, db, "public");
                    ISqlGenerateService gen = plugin.getService(ISqlGenerateService.class).orElseThrow();
                    IExecutorService exec = plugin.getService(IExecutorService.class).orElseThrow();
                    IMetaDataService meta = plugin.getService(IMetaDataService.class).orElseThrow();
                    SqlDialectService dialect = plugin.getService(SqlDialectService.class).orElseThrow();

                    // getSchemaSql and getTableSql only produce SQL; the executor runs it, the
                    // first column of each row holds the name, and sorting removes any dependence
                    // on catalog order.
                    assertTrue(exec.executeQuery(gen.getSchemaSql(true), null).stream().anyMatch(r -> "public".equals(r.getFirst())));
                    assertEquals(List.of("orders", "users"),
                            exec.executeQuery(gen.getTableSql("public"), null).stream().map(r -> r.getFirst().toString()).sorted().toList());
                    assertEquals(List.of("orders", "users"),
                            meta.getTablesBySchema("public").stream().map(TableMeta::getTableName).sorted().toList());

                    List<ColumnMeta> columns = meta.getColumns("orders");
                    // Columns come back in declaration order.
                    assertEquals(List.of("id", "user_id", "amount"), columns.stream().map(ColumnMeta::getColumnName).toList());
                    // The flags are the strings 是 and 否: id is the primary key and user_id is the
                    // foreign key to users.
                    assertEquals(List.of("是", "否", "否"), columns.stream().map(ColumnMeta::getIsPrimaryKey).toList());
                    assertEquals(List.of("否", "是", "否"), columns.stream().map(ColumnMeta::getIsForeignKey).toList());

                    // The cast matches the detail type this plugin returns; the charset assertion
                    // expects the database to have been created with UTF8 encoding.
                    AmazonPostgresTableDetailMeta detail = (AmazonPostgresTableDetailMeta) meta.getTableDetailInfo("public", "users");
                    assertEquals("all users", detail.getTableComment());
                    assertEquals("UTF8", detail.getCharsetName());

                    // The DDL must rebuild the table: drop it and run the text that came back.
                    String tableDdl = meta.getTableDdl("public", "orders").getDdlStatement();
                    // id reads NOT NULL in the text because a primary key column is not nullable.
                    assertTrue(tableDdl.startsWith("CREATE TABLE \"public\".\"orders\" (\n  \"id\" integer NOT NULL,\n"), tableDdl);
                    assertTrue(tableDdl.contains("CONSTRAINT \"orders_pkey\" PRIMARY KEY (\"id\")"), tableDdl);
                    // Dropping orders leaves users intact because orders is the referencing side;
                    // rerunning the returned text must restore the key constraints and the column
                    // comment.
                    ddl.execute("DROP TABLE orders");
                    ddl.execute(tableDdl);
                    // Index 2 is amount, and the apostrophe in the comment checks that it survived
                    // literal quoting.
                    assertEquals("order's amount", meta.getColumns("orders").get(2).getRemarks());
                    // Restores the three rows that the count below expects.
                    ddl.execute("INSERT INTO orders VALUES (1, 1, 9.5), (2, 1, 3), (3, NULL, 1.25)");

                    // The cast assumes that execute returns a SELECT as a list of maps keyed by
                    // column label.
                    @SuppressWarnings("unchecked")
                    List<LinkedHashMap<String, Object>> rows = (List<LinkedHashMap<String, Object>>) exec.execute("SELECT name FROM users ORDER BY id");
                    // Row 1 is the second user because ORDER BY id follows the SERIAL ids.
                    assertEquals("bob", String.valueOf(rows.get(1).get("name")));
                    // The count wrapper over all orders sees the three reinserted rows.
                    assertEquals(3L, exec.getTotalCount(gen.wrapWithCountSql(DbTypeEnum.AMAZONPOSTGRESQL, "SELECT * FROM orders")));

                    // Fully qualified because this SQL-building TableMeta shares its simple name
                    // with the metadata TableMeta imported above.
                    com.zensadex.jdbc.plugin.common.model.sql.TableMeta orders = new com.zensadex.jdbc.plugin.common.model.sql.TableMeta()
                            .setTableId("o").setSchemaName("public").setTableName("orders").setTableAlias("o");
                    com.zensadex.jdbc.plugin.common.model.sql.TableMeta users = new com.zensadex.jdbc.plugin.common.model.sql.TableMeta()
                            .setTableId("u").setSchemaName("public").setTableName("users").setTableAlias("u");
                    // Source o and target u match the table ids set above, and the two are joined
                    // on o.user_id = u.id.
                    JoinRelationship relation = new JoinRelationship().setSrcTableId("o").setTgtTableId("u").setJoinType(4)
                            .setJoinFields(List.of(new JoinField().setSrcTableField("user_id").setTgtTableField("id").setOperator("=")));
                    // Builds a SELECT COUNT(1) over orders with the plugin's full join clause to
                    // users appended.
                    String fullJoin = "SELECT COUNT(1) FROM " + dialect.buildTableClause(orders)
                            + dialect.genFullJoinClause(null, dialect.quoteIdentifier("u"), relation, orders, users, Map.of());
                    // Orders 1 and 2 match user 1, order 3 with a NULL user_id stays alone, and
                    // the user without orders stays alone, so the count is 2 + 1 + 1 = 4.
                    assertEquals(4L, exec.getTotalCount(fullJoin));
                }
            } finally {
                // Runs even when an assertion fails, and FORCE ends any session still on the
                // database.
                st.execute("DROP DATABASE IF EXISTS " + db + " WITH (FORCE)");
            }
        }
    }

    @Test
    void tableInAnotherSchemaGetsItsOwnCommentAndDdlAndTheUsersTabledefsTypeIsKept() throws Exception {
        String db = "plugin_pg_schema_" + System.currentTimeMillis();
        try (Connection admin = DriverManager.getConnection(URL + "postgres", "postgres", "");
             Statement st = admin.createStatement()) {
            st.execute("CREATE DATABASE " + db);
            try {
                try (Connection conn = DriverManager.getConnection(URL + db, "postgres", "");
                     Statement ddl = conn.createStatement()) {
                    ddl.execute("CREATE TABLE items (id INT)");
                    ddl.execute("CREATE SCHEMA sales");
                    // The same table name as public.items but with a different column, so the
                    // start of each DDL shows which schema it was read from.
                    ddl.execute("CREATE TABLE sales.items (code TEXT)");
                    ddl.execute("COMMENT ON TABLE sales.items IS 'sales items'");
                    // as an earlier install of a table-definition script leaves it
                    ddl.execute("CREATE TYPE tabledefs AS ENUM ('COMMENTS', 'FKEYS')");
                    // A function that takes the type depends on it, so the type cannot be dropped
                    // and recreated without removing this function too.
                    ddl.execute("CREATE FUNCTION keep_me(tabledefs) RETURNS text LANGUAGE sql AS 'SELECT ''x'''");

                    Plugin plugin = PluginRegistry.getPlugin(PluginTypesEnum.AMAZONPOSTGRESQL.getCode());
                    plugin.bindConnection(conn, db, "public");
                    IMetaDataService meta = plugin.getService(IMetaDataService.class).orElseThrow();

                    AmazonPostgresTableDetailMeta detail = (AmazonPostgresTableDetailMeta) meta.getTableDetailInfo("sales", "items");
                    // Only sales.items has a comment, so this fails if the schema argument is
                    // ignored and public.items is read instead.
                    assertEquals("sales items", detail.getTableComment());
                    String publicDdl = meta.getTableDdl("public", "items").getDdlStatement();
                    assertTrue(publicDdl.startsWith("CREATE TABLE \"public\".\"items\" (\n  \"id\" integer"), publicDdl);
                    String salesDdl = meta.getTableDdl("sales", "items").getDdlStatement();
                    assertTrue(salesDdl.startsWith("CREATE TABLE \"sales\".\"items\" (\n  \"code\" text"), salesDdl);
                    // Exactly one keep_me row means the plugin's install left the existing
                    // tabledefs type and its dependent function in place.
                    try (ResultSet rs = ddl.executeQuery("SELECT count(*) FROM pg_proc WHERE proname = 'keep_me'")) {
                        assertTrue(rs.next());
                        assertEquals(1, rs.getInt(1));
                    }
                }
            } finally {
                st.execute("DROP DATABASE IF EXISTS " + db + " WITH (FORCE)");
            }
        }
    }
}
