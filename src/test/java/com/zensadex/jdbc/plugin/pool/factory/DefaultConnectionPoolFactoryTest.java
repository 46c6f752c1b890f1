/*
 * Tests the connection pool factory against local MariaDB and PostgreSQL servers, with drivers
 * loaded from jar files rather than the classpath. setUp finds the jars directory beside the
 * compiled test classes, registers it as the pool's jar location, and creates a uniquely named
 * database on both servers plus four MariaDB accounts; tearDown removes them. Each test builds a
 * BaseConnectionInfo through config and asks the factory singleton for a connection. It then
 * checks which database, user or driver version it got, or that a failure arrives as
 * PoolException.
 */
package com.zensadex.jdbc.plugin.pool.factory;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.DriverVersionEnum;
import com.zensadex.jdbc.plugin.pool.env.PropertySourceLoader;
import com.zensadex.jdbc.plugin.pool.exception.PoolException;
import com.zensadex.jdbc.plugin.pool.handler.DbVersionDetector;
import com.zensadex.jdbc.plugin.pool.manage.IsolatedDriverManager;
import com.zensadex.jdbc.plugin.pool.model.DriverConfig;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.jdbc.plugin.pool.model.ConnectionOptions;
import com.zensadex.jdbc.plugin.pool.model.JdbcPoolConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Connections through DefaultConnectionPoolFactory on the local MariaDB and PostgreSQL, with the
 * drivers loaded from the jars the build lays out under &lt;build dir&gt;/jars.
 */
class DefaultConnectionPoolFactoryTest {

    private static final String MARIADB_ADMIN = "jdbc:mariadb://127.0.0.1:3306/";
    private static final String PG_ADMIN = "jdbc:postgresql://127.0.0.1:5432/postgres";
    /**
     * Ten hex characters of a random UUID make the database, account names and password unique for
     * each run on a shared server.
     */
    private static final String SUFFIX = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    private static final String DB = "pool_it_" + SUFFIX;
    private static final String PASSWORD = "Pw_" + SUFFIX;

    /**
     * Set once in setUp and read by config and by the driver-loading test; it ends with a
     * separator so that jar paths can be appended.
     */
    private static String jarsDir;

    @BeforeAll
    static void setUp() throws Exception {
        // The code source of the test classes is a directory, and its parent is the build
        // directory where jars is laid out.
        Path jars = Paths.get(DefaultConnectionPoolFactoryTest.class.getProtectionDomain().getCodeSource()
                .getLocation().toURI()).getParent().resolve("jars");
        // Fails early, with the path in the message, when the jars have not been laid out.
        assertTrue(Files.isDirectory(jars.resolve("mysql")), "driver jars not laid out: " + jars);
        jarsDir = jars + File.separator;
        // Registered before any factory call, so the pool resolves driver jars from this
        // directory.
        PropertySourceLoader.setCustomJdbcPoolConfig(new JdbcPoolConfig().setJdbcJarUrls(jarsDir));
        try (Connection c = DriverManager.getConnection(MARIADB_ADMIN, "root", ""); Statement s = c.createStatement()) {
            s.execute("CREATE DATABASE " + DB);
            // Gives each MySQL-type test its own account; pool_bad_ also has the right password,
            // so its test fails only on the password it sends.
            for (String user : new String[]{"my", "ma", "bad", "key"}) {
                s.execute("CREATE USER 'pool_" + user + "_" + SUFFIX + "'@'127.0.0.1' IDENTIFIED BY '" + PASSWORD + "'");
                s.execute("GRANT ALL ON " + DB + ".* TO 'pool_" + user + "_" + SUFFIX + "'@'127.0.0.1'");
            }
        }
        try (Connection c = DriverManager.getConnection(PG_ADMIN, "postgres", ""); Statement s = c.createStatement()) {
            s.execute("CREATE DATABASE " + DB);
        }
    }

    @AfterAll
    static void tearDown() throws Exception {
        try (Connection c = DriverManager.getConnection(MARIADB_ADMIN, "root", ""); Statement s = c.createStatement()) {
            for (String user : new String[]{"my", "ma", "bad", "key"}) {
                s.execute("DROP USER IF EXISTS 'pool_" + user + "_" + SUFFIX + "'@'127.0.0.1'");
            }
            s.execute("DROP DATABASE IF EXISTS " + DB);
        }
        try (Connection c = DriverManager.getConnection(PG_ADMIN, "postgres", ""); Statement s = c.createStatement()) {
            // FORCE ends pooled connections still open on the database, which would otherwise
            // block the drop.
            s.execute("DROP DATABASE IF EXISTS " + DB + " WITH (FORCE)");
        }
    }

    /**
     * A pool size of 2 and a connection timeout of 5000 bound how long a lost connection can stall
     * a test; the cached-pool test depends on the size of 2.
     */
    private static BaseConnectionInfo config(DbTypeEnum type, int port, String user, String password) {
        BaseConnectionInfo info = new BaseConnectionInfo();
        info.setDbType(type);
        info.setHost("127.0.0.1");
        info.setPort(port);
        info.setUsername(user);
        info.setPassword(password);
        info.setDatabase(DB);
        info.setJarUrl(jarsDir);
        ConnectionOptions options = new ConnectionOptions();
        options.setMaximumPoolSize(2);
        options.setConnectionTimeout(5000);
        info.setConnectionOptions(options);
        return info;
    }

    /**
     * Asserts that there is at least one row and returns the first column of the first row as
     * text.
     */
    private static String queryOne(Connection connection, String sql) throws Exception {
        try (Statement s = connection.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            assertTrue(rs.next());
            return rs.getString(1);
        }
    }

    @Test
    void mysqlTypeConnectsToMariaDbThroughConnectorJFromJarsDir() throws Exception {
        BaseConnectionInfo info = config(DbTypeEnum.MYSQL, 3306, "pool_my_" + SUFFIX, PASSWORD);
        try (Connection connection = DefaultConnectionPoolFactory.getInstance().getConnection(info)) {
            assertEquals(DB, queryOne(connection, "SELECT DATABASE()"));
            // The MYSQL type loads the 8.0.13 driver from the jars even though the server is
            // MariaDB.
            assertTrue(connection.getMetaData().getDriverVersion().contains("8.0.13"));
        }
    }

    @Test
    void mariaDbTypeDetectsVersionAndConnects() throws Exception {
        BaseConnectionInfo info = config(DbTypeEnum.MARIADB, 3306, "pool_ma_" + SUFFIX, PASSWORD);
        // The version is detected and set on info before the pool is asked for a connection.
        String version = DbVersionDetector.getVersion(info);
        assertTrue(version.contains("MariaDB"), version);
        info.setVersion(version);
        try (Connection connection = DefaultConnectionPoolFactory.getInstance().getConnection(info)) {
            // CURRENT_USER() returns user@host, so only the prefix is compared.
            assertTrue(queryOne(connection, "SELECT CURRENT_USER()").startsWith("pool_ma_" + SUFFIX));
            assertTrue(connection.getMetaData().getDriverVersion().contains("8.0.13"));
        }
    }

    @Test
    void amazonPostgreSqlTypeConnectsToPostgreSqlWithIsolatedDriver() throws Exception {
        // trust auth accepts any password; the factory refuses an empty one
        BaseConnectionInfo info = config(DbTypeEnum.AMAZONPOSTGRESQL, 5432, "postgres", "any");
        // A schema is set for the PostgreSQL type, and the version check expects a major.minor
        // form such as 16.2.
        info.setSchema("public");
        String version = DbVersionDetector.getVersion(info);
        assertTrue(version.matches("\\d+\\.\\d+"), version);
        info.setVersion(version);
        try (Connection connection = DefaultConnectionPoolFactory.getInstance().getConnection(info)) {
            assertEquals(DB, queryOne(connection, "SELECT current_database()"));
            // the test classpath carries a newer PostgreSQL driver; the pool must use the 42.5.4 jar
            assertEquals("42.5.4", connection.getMetaData().getDriverVersion());
        }
    }

    @Test
    void wrongPasswordComesBackAsPoolException() {
        BaseConnectionInfo info = config(DbTypeEnum.MYSQL, 3306, "pool_bad_" + SUFFIX, "wrong");
        PoolException e = assertThrows(PoolException.class,
                () -> DefaultConnectionPoolFactory.getInstance().getConnection(info));
        // The server's Access denied text reaches the message, so the cause stays visible to
        // callers.
        assertTrue(e.getMessage().contains("Access denied"), e.getMessage());
    }

    @Test
    void cachedPoolRefusesAWrongPasswordAndGetsBackConnectionsWhoseCatalogSwitchFailed() throws Exception {
        String user = "pool_key_" + SUFFIX;
        // The first request creates and caches a pool for this user.
        try (Connection connection = DefaultConnectionPoolFactory.getInstance()
                .getConnection(config(DbTypeEnum.MYSQL, 3306, user, PASSWORD))) {
            assertEquals(DB, queryOne(connection, "SELECT DATABASE()"));
        }
        BaseConnectionInfo wrong = config(DbTypeEnum.MYSQL, 3306, user, "wrong");
        // A wrong password for the same user is refused rather than served from the cached pool.
        assertThrows(PoolException.class, () -> DefaultConnectionPoolFactory.getInstance().getConnection(wrong));
        // the key leaves out the database, so these reuse the cached pool of size 2
        BaseConnectionInfo missing = config(DbTypeEnum.MYSQL, 3306, user, PASSWORD);
        missing.setDatabase("no_such_db_" + SUFFIX);
        // Three failures exceed the pool size of 2, so the final connection below succeeds only if
        // each connection whose catalog switch failed went back to the pool.
        for (int i = 0; i < 3; i++) {
            assertThrows(PoolException.class, () -> DefaultConnectionPoolFactory.getInstance().getConnection(missing));
        }
        try (Connection connection = DefaultConnectionPoolFactory.getInstance()
                .getConnection(config(DbTypeEnum.MYSQL, 3306, user, PASSWORD))) {
            assertEquals(DB, queryOne(connection, "SELECT DATABASE()"));
        }
    }

    @Test
    void everyDriverTheEnumNamesLoadsFromTheLaidOutJars() throws Exception {
        for (DriverVersionEnum driver : DriverVersionEnum.values()) {
            DriverConfig driverConfig = new DriverConfig().setDriverClassName(driver.getDriverClass())
                    .setJarPath(jarsDir + String.format(driver.getJarPath(), File.separator));
            // name() labels a failing case, and the class of the loaded instance must be exactly
            // the configured driver class.
            assertEquals(driver.getDriverClass(), IsolatedDriverManager.loadDriver(driverConfig).getClass().getName(),
                    driver.name());
        }
    }

    @Test
    void typeWithoutAdapterIsRefused() {
        // POSTGRESQL has no pool adapter, unlike AMAZONPOSTGRESQL on the same server, and the
        // refusal names the type.
        BaseConnectionInfo info = config(DbTypeEnum.POSTGRESQL, 5432, "postgres", "any");
        PoolException e = assertThrows(PoolException.class,
                () -> DefaultConnectionPoolFactory.getInstance().getConnection(info));
        assertTrue(e.getMessage().contains("POSTGRESQL"), e.getMessage());
    }
}
