package com.zensadex.jdbc.plugin.mysql;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.PluginTypesEnum;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableDDLMeta;
import com.zensadex.jdbc.plugin.common.model.sql.JoinField;
import com.zensadex.jdbc.plugin.common.model.sql.JoinRelationship;
import com.zensadex.jdbc.plugin.common.model.sql.TableMeta;
import com.zensadex.jdbc.plugin.core.api.IExecutorService;
import com.zensadex.jdbc.plugin.core.api.IMetaDataService;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;
import com.zensadex.jdbc.plugin.core.api.SqlDialectService;
import com.zensadex.jdbc.plugin.core.plugin.Plugin;
import com.zensadex.jdbc.plugin.manger.PluginRegistry;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The MySQL and MariaDB plugins against a database created on the local MariaDB.
 */
class MySqlFamilyPluginTest {

    /**
     * No database in the URL: the admin connection works at server level, and the test database
     * name is appended for the data connection.
     */
    private static final String URL = "jdbc:mariadb://127.0.0.1:3306/";

    @ParameterizedTest
    @EnumSource(value = PluginTypesEnum.class, names = {"MYSQL", "MARIADB"})
    void servesOneDatabase(PluginTypesEnum type) throws Exception {
        // For MARIADB this gives "plugin_mariadb_" followed by the milliseconds, which keeps runs
        // from clashing over one database name.
        String db = "plugin_" + type.name().toLowerCase() + "_" + System.currentTimeMillis();
        try (Connection admin = DriverManager.getConnection(URL, "root", "");
             Statement st = admin.createStatement()) {
            // The name is used unquoted, so it must contain only letters, digits and underscores,
            // as built above.
            st.execute("CREATE DATABASE " + db);
            try (Connection conn = DriverManager.getConnection(URL + db, "root", "");
                 Statement ddl = conn.createStatement()) {
                // Both a column comment and a table comment are set, so remarks can be checked.
                ddl.execute("CREATE TABLE users (id INT PRIMARY KEY, name VARCHAR(20) COMMENT 'user name') COMMENT 'all users'");
                ddl.execute("CREATE TABLE orders (id INT PRIMARY KEY, user_id INT, amount DECIMAL(10,2))");
                ddl.execute("INSERT INTO users VALUES (1, 'ann'), (2, 'bob')");
                // Orders 1 and 2 belong to user 1 and order 3 to user 5, who does not exist.
                ddl.execute("INSERT INTO orders VALUES (1, 1, 9.50), (2, 1, 3.00), (3, 5, 1.25)");

                Plugin plugin = PluginRegistry.getPlugin(type.getCode());
                // The test database is passed as both names of the binding.
                plugin.bindConnection(conn, db, db);
                ISqlGenerateService gen = plugin.getService(ISqlGenerateService.class).orElseThrow();
                IExecutorService exec = plugin.getService(IExecutorService.class).orElseThrow();
                IMetaDataService meta = plugin.getService(IMetaDataService.class).orElseThrow();
                SqlDialectService dialect = plugin.getService(SqlDialectService.class).orElseThrow();

                // The server lists other databases too, so the check only asks that the new one is
                // among them.
                assertTrue(exec.executeQuery(gen.getSchemaSql(true), null).stream().anyMatch(r -> db.equals(r.getFirst())));
                // Sorted because the listing order is not fixed.
                assertEquals(List.of("orders", "users"),
                        exec.executeQuery(gen.getTableSql(db), null).stream().map(r -> r.getFirst().toString()).sorted().toList());

                List<ColumnMeta> columns = meta.getColumns("orders");
                assertEquals(List.of("id", "user_id", "amount"), columns.stream().map(ColumnMeta::getColumnName).toList());
                // amount is DECIMAL(10,2), so its scale is 2.
                assertEquals(2, columns.get(2).getNumericScale());
                // Index 1 of users is name, whose comment was set above.
                assertEquals("user name", meta.getColumns("users").get(1).getRemarks());
                // The DDL quotes names with backticks.
                assertTrue(meta.getTableDdl(db, "users").getDdlStatement().startsWith("CREATE TABLE `users`"));

                @SuppressWarnings("unchecked")
                List<LinkedHashMap<String, Object>> rows = (List<LinkedHashMap<String, Object>>) exec.execute("SELECT name FROM users ORDER BY id");
                assertEquals("bob", String.valueOf(rows.get(1).get("name")));
                // DbTypeEnum is looked up by the plugin type's name; the three order rows are
                // counted.
                assertEquals(3L, exec.getTotalCount(gen.wrapWithCountSql(DbTypeEnum.getDbType(type.name()), "SELECT * FROM orders")));

                TableMeta orders = new TableMeta().setTableId("o").setSchemaName(db).setTableName("orders").setTableAlias("o");
                TableMeta users = new TableMeta().setTableId("u").setSchemaName(db).setTableName("users").setTableAlias("u");
                // Join type 2 is used with an inner join written out by hand around the dialect's
                // table and condition clauses.
                JoinRelationship relation = new JoinRelationship().setSrcTableId("o").setTgtTableId("u").setJoinType(2)
                        .setJoinFields(List.of(new JoinField().setSrcTableField("user_id").setTgtTableField("id").setOperator("=")));
                String join = "SELECT COUNT(1) FROM " + dialect.buildTableClause(orders) + " INNER JOIN "
                        + dialect.buildTableClause(users) + " ON " + dialect.buildJoinCondition(relation, orders, users);
                // Only orders 1 and 2 find user 1, so the count is 2.
                assertEquals(2L, exec.getTotalCount(join));
            } finally {
                // Runs on the admin statement, which is still open because the inner try sits
                // inside the outer resources.
                st.execute("DROP DATABASE IF EXISTS " + db);
            }
        }
    }

    @ParameterizedTest
    @EnumSource(value = PluginTypesEnum.class, names = {"MYSQL", "MARIADB"})
    void ddlOfATableInAnotherDatabase(PluginTypesEnum type) throws Exception {
        // Two databases: the plugin is bound to the first, and the table lives in the second.
        String db = "plugin_" + type.name().toLowerCase() + "_" + System.currentTimeMillis();
        String other = db + "_other";
        try (Connection admin = DriverManager.getConnection(URL, "root", "");
             Statement st = admin.createStatement()) {
            st.execute("CREATE DATABASE " + db);
            st.execute("CREATE DATABASE " + other);
            try (Connection conn = DriverManager.getConnection(URL + db, "root", "")) {
                // The table is created through the admin statement with a qualified name, while
                // the bound connection stays on db.
                st.execute("CREATE TABLE " + other + ".items (id INT PRIMARY KEY)");

                Plugin plugin = PluginRegistry.getPlugin(type.getCode());
                plugin.bindConnection(conn, db, db);
                IMetaDataService meta = plugin.getService(IMetaDataService.class).orElseThrow();

                // The DDL is requested for the other database, not for the one the plugin is bound
                // to.
                TableDDLMeta items = meta.getTableDdl(other, "items");
                assertNotNull(items);
                assertTrue(items.getDdlStatement().startsWith("CREATE TABLE `items`"), items.getDdlStatement());
            } finally {
                // The extra database is dropped first, then the bound one.
                st.execute("DROP DATABASE IF EXISTS " + other);
                st.execute("DROP DATABASE IF EXISTS " + db);
            }
        }
    }
}
