package com.zensadex.server.va;

import com.zensadex.starter.common.util.AesUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Test helper: makes a MariaDB database and a PostgreSQL database on the local servers, each with
 * a table {@code person(id, name, score)} of three rows, and drops them again. MariaDB is reached
 * as user {@code va_it} (the connection pool refuses empty passwords), PostgreSQL as postgres.
 */
public final class TestDatabases implements AutoCloseable {

    public static final String MARIA_USER = "va_it";

    public static final String MARIA_PASSWORD = "va_it_pw";

    /**
     * "va_it_" plus 10 hex characters, for example va_it_3f2a9c0b1d. It contains only letters,
     * digits and underscores, so it goes unquoted into SQL on both databases.
     */
    public final String name = "va_it_" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);

    public TestDatabases() throws SQLException {
        // Connects as root with no default database, since the test database does not exist yet.
        try (Connection c = maria(""); Statement s = c.createStatement()) {
            // The user is made for both '%' and 'localhost', so the login works whichever host
            // entry the server matches. IF NOT EXISTS lets runs reuse the user.
            s.execute("CREATE USER IF NOT EXISTS '" + MARIA_USER + "'@'%' IDENTIFIED BY '" + MARIA_PASSWORD + "'");
            s.execute("CREATE USER IF NOT EXISTS '" + MARIA_USER + "'@'localhost' IDENTIFIED BY '" + MARIA_PASSWORD + "'");
            s.execute("CREATE DATABASE " + name);
            s.execute("GRANT ALL ON " + name + ".* TO '" + MARIA_USER + "'@'%'");
            s.execute("GRANT ALL ON " + name + ".* TO '" + MARIA_USER + "'@'localhost'");
            // The column and table comments here are what the metadata tests read back.
            s.execute("CREATE TABLE " + name + ".person (id INT PRIMARY KEY, name VARCHAR(50) COMMENT 'the name', score INT) COMMENT='people'");
            s.execute("INSERT INTO " + name + ".person VALUES (1,'Ann',10),(2,'Bob',20),(3,'Cid',30)");
        }
        // PostgreSQL cannot switch database on an open connection. The database is made from
        // postgres, and the table through a new connection to it.
        try (Connection c = pg("postgres"); Statement s = c.createStatement()) {
            s.execute("CREATE DATABASE " + name);
        }
        try (Connection c = pg(name); Statement s = c.createStatement()) {
            // No column comments on PostgreSQL, so only the MariaDB column comment is asserted.
            s.execute("CREATE TABLE public.person (id INT PRIMARY KEY, name VARCHAR(50), score INT)");
            s.execute("COMMENT ON TABLE public.person IS 'people'");
            s.execute("INSERT INTO public.person VALUES (1,'Ann',10),(2,'Bob',20),(3,'Cid',30)");
        }
    }

    public static Connection maria(String database) throws SQLException {
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + database, "root", "");
    }

    public static Connection pg(String database) throws SQLException {
        return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + database, "postgres", "");
    }

    /**
     * Body of /dsDatasource/save for the MariaDB database (platform 2, MARIADB).
     */
    public Map<String, Object> mariaSource(String dsName, long pid) {
        return source(dsName, pid, 2, 3306, MARIA_USER, MARIA_PASSWORD);
    }

    /**
     * Body of /dsDatasource/save for the PostgreSQL database (platform 7, AMAZONPOSTGRESQL).
     */
    public Map<String, Object> pgSource(String dsName, long pid) {
        return source(dsName, pid, 7, 5432, "postgres", "pg");
    }

    /**
     * The password goes AES-encrypted, as the save endpoint expects. The database is this
     * instance's own name.
     */
    private Map<String, Object> source(String dsName, long pid, int platform, int port, String user, String password) {
        Map<String, Object> recipe = new LinkedHashMap<>();
        recipe.put("host", "127.0.0.1");
        recipe.put("port", port);
        recipe.put("username", user);
        recipe.put("password", AesUtils.encrypt(password));
        recipe.put("database", name);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("pid", pid);
        body.put("dataPlatformId", platform);
        body.put("name", dsName);
        body.put("type", 1);
        body.put("description", "test " + dsName);
        body.put("templateResourceFlag", 0);
        body.put("connectRecipe", recipe);
        return body;
    }

    /**
     * The PostgreSQL database goes at once. The MariaDB one goes when the JVM exits: the server
     * keeps one pool per MariaDB host and user, opened on the first database it was asked for, and
     * that pool cannot grow once its database is gone.
     */
    @Override
    public void close() throws SQLException {
        // Each close adds its own hook. A failed drop at exit is ignored.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (Connection c = maria(""); Statement s = c.createStatement()) {
                s.execute("DROP DATABASE IF EXISTS " + name);
            } catch (SQLException ignored) {
                // best effort at exit
            }
        }));
        try (Connection c = pg("postgres"); Statement s = c.createStatement()) {
            // FORCE ends other sessions on the database, such as the server's pooled connections,
            // which would otherwise make the drop fail.
            s.execute("DROP DATABASE IF EXISTS " + name + " WITH (FORCE)");
        }
    }
}
