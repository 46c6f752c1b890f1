/*
 * Hands out JDBC connections from HikariCP pools that are built once per distinct host, port,
 * username and password (plus database for SQL Server and PostgreSQL-like types) and then reused.
 * getConnection checks the request and derives an MD5 pool key. It looks in a per-thread map, then
 * a shared map, and otherwise resolves and validates the driver, builds a pool, probes one
 * connection and caches the pool in both maps, all under one lock. DuckDB skips pooling and gets a
 * direct driver connection with extensions loaded, while testConnection builds an uncached
 * single-connection pool. A one-thread scheduler, started when the class loads, logs statistics
 * for the shared pools every 15 seconds.
 */
package com.zensadex.jdbc.plugin.pool.factory;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.handler.DataSourceContextHolder;
import com.zensadex.jdbc.plugin.common.utils.HashGeneratorUtils;
import com.zensadex.jdbc.plugin.pool.api.ConnectionPoolFactory;
import com.zensadex.jdbc.plugin.pool.api.DataSourceAdapter;
import com.zensadex.jdbc.plugin.pool.env.PropertySourceLoader;
import com.zensadex.jdbc.plugin.pool.exception.PoolException;
import com.zensadex.jdbc.plugin.pool.manage.IsolatedDriverManager;
import com.zensadex.jdbc.plugin.pool.model.AutoAdaptDbDriverInfo;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.jdbc.plugin.pool.model.ConnectionOptions;
import com.zensadex.jdbc.plugin.pool.model.DriverConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.security.Security;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connection pool factory class based on HikariCP.
 */
public class DefaultConnectionPoolFactory implements ConnectionPoolFactory {
    private static final Logger log = LoggerFactory.getLogger(DefaultConnectionPoolFactory.class);

    // 用于存储每个线程的数据源 Map
    private final ThreadLocal<Map<String, HikariDataSource>> threadLocalDataSources = ThreadLocal.withInitial(HashMap::new);

    // 全局数据源池
    private final ConcurrentHashMap<String, HikariDataSource> globalDataSources = new ConcurrentHashMap<>();

    // 数据源池修改时的锁（用于保护全局 Map 的修改）
    private final ReentrantLock dataSourceLock = new ReentrantLock();

    // 单例实例
    private static DefaultConnectionPoolFactory INSTANCE = new DefaultConnectionPoolFactory();

    // 仅单线程的监控调度器
    private static final ScheduledExecutorService SCHEDULER = new ScheduledThreadPoolExecutor(1, r -> {
        // With a core size of one, monitor runs never overlap, and the fixed name makes them easy
        // to spot in thread dumps and logs.
        Thread thread = new Thread(r);
        thread.setName("ConnectionPoolMonitorThread");
        return thread;
    });

    static {
        // Runs in the static block rather than the constructor because SCHEDULER is declared after
        // INSTANCE and would still be null while INSTANCE is being constructed.
        INSTANCE.init();
    }

    /**
     * Returns the instance created at class load; a factory created in the null branch never has
     * init called, so it would run no monitoring.
     */
    public static DefaultConnectionPoolFactory getInstance(){
        if (INSTANCE==null){
            synchronized (DefaultConnectionPoolFactory.class){
                INSTANCE=new DefaultConnectionPoolFactory();
            }
        }
        return INSTANCE;
    }

    // 获取数据库连接
    @Override
    public Connection getConnection(BaseConnectionInfo config) {
        // 验证输入数据
        if (config == null) {
            throw new PoolException("Connection pool configuration cannot be null.");
        }
        if (config.getDbType() == null) {
            throw new PoolException("Database type cannot be null.");
        }
        // isEmpty treats null and "" alike but accepts blanks such as " "; jarUrl must be present
        // even though the jar path below comes from PropertySourceLoader's driver config, not from
        // the request.
        if (StringUtils.isEmpty(config.getUsername())){
            throw new PoolException("Username cannot be empty.");
        }
        if (StringUtils.isEmpty(config.getPassword())){
            throw new PoolException("Password cannot be empty.");
        }
        if (StringUtils.isEmpty(config.getJarUrl())){
            throw new PoolException("jarUrl name cannot be empty.");
        }
        // DuckDB returns here, before the TLS change and the data-source id, so its connections
        // never enter either pool map.
        if(DbTypeEnum.DUCKDB.equals(config.getDbType())){
            return noPooledConnection(config);
        }
        if(config.getDbType().equals(DbTypeEnum.SQLSERVER)){
            createCustomSSLContext();
        }
        // Recorded before the lock, so the id is set even when pool lookup or creation later
        // fails.
        DataSourceContextHolder.setDataSourceId(config.getDatasourceId());
        // With the database in the key, server h:5432 with login u and databases sales and hr gets
        // two pools. Other types share one pool per login and switch database per borrow in
        // setUpConnection. The password is part of the key, so a changed password builds a new
        // pool.
        boolean separateWithDatabase = DbTypeEnum.SQLSERVER.equals(config.getDbType()) || isPostgreLikeDatasource(config.getDbType());
        String dataSourceKey = separateWithDatabase ? HashGeneratorUtils.generateMD5(String.format("%s:%s:%s:%s:%s:",
                config.getHost(),config.getPort(), config.getUsername(),config.getPassword(),config.getDatabase())) : HashGeneratorUtils
                .generateMD5(String.format("%s:%s:%s:%s:",config.getHost(),config.getPort(), config.getUsername(),config.getPassword()));

        // 加锁保护对共享的 globalDataSources 的修改
        dataSourceLock.lock();
        // The lock covers lookup, creation and the probe, so two threads asking for the same new
        // key cannot build two pools. It also serializes every getConnection call, including waits
        // for a free pooled connection.
        try {
            // 首先查找当前线程的连接池
            HikariDataSource dataSource = threadLocalDataSources.get().get(dataSourceKey);
            if (dataSource != null) {
                Connection connection = dataSource.getConnection();
                // On a setup failure, setUpConnection closes the connection (returning it to the
                // pool) before the error reaches the outer catch.
                setUpConnection(connection, config);
                return connection;
            } else {
                // 如果当前线程没有连接池，则检查全局数据源池
                dataSource = globalDataSources.get(dataSourceKey);
                // A pool found only in the global map is not copied into this thread's map, so
                // this thread checks the global map again on its next call.
                if (dataSource != null) {
                    // 如果全局池中有，则直接复用
                    Connection connection = dataSource.getConnection();
                    setUpConnection(connection, config);
                    return connection;
                } else {
                    DataSourceAdapter adapter=DataSourceAdapterFactory.getAdapter(config.getDbType());
                    // A caller-supplied class name wins; otherwise the adapter chooses one by type
                    // and version. It is written back so createDataSource sees it.
                    String driverClassName=StringUtils.isEmpty(config.getDriverClassName())? adapter.getDriver(config.getDbType(),config.getVersion()):config.getDriverClassName();
                    config.setDriverClassName(driverClassName);
                    // 如果全局池和线程池都没有，则新建连接池
                    String driverJarPath= IsolatedDriverManager.getDriverJarPath(config.getDbType(), PropertySourceLoader.getDriverConfig().getJarUrl(),config.getVersion());
                    log.warn("driver jar url:{}",driverJarPath);
                    DriverConfig driverConfig=new DriverConfig().setJarPath(driverJarPath).setDriverClassName(driverClassName).setVersion(config.getVersion());
                    // A false result throws IllegalArgumentException, which the outer catch turns
                    // into a PoolException.
                    if (!adapter.validateDriver(driverConfig)){
                        throw new IllegalArgumentException("驱动版本不匹配");
                    }
                    HikariDataSource pool = adapter.createDataSource(config);
                    // The probe borrows one connection, checks it with a one-second timeout and
                    // lets the adapter set the timezone. Any failure closes the pool, so a bad
                    // configuration leaves no open connections and nothing cached.
                    try (Connection conn = pool.getConnection()) {
                        if (!conn.isValid(1)) { // 设置超时时间为1秒
                            throw new PoolException("数据库连接有效性验证失败");
                        }
                        adapter.checkAndSetTimezone(conn);
                    } catch (Exception e) {
                        // 未缓存的新连接池需关闭
                        pool.close();
                        throw e;
                    }
                    // 缓存到当前线程的连接池
                    threadLocalDataSources.get().put(dataSourceKey, pool);
                    globalDataSources.put(dataSourceKey, pool); // 将新连接池也添加到全局池中
                    return pool.getConnection();
                }
            }
        } catch (Exception e) {
            // Every failure, including the PoolExceptions thrown above, becomes a new
            // PoolException carrying only the message text.
            throw new PoolException(e.getMessage());
        } finally {
            // Unlocking in finally keeps an exception from leaving the lock held.
            dataSourceLock.unlock();
        }
    }

    /**
     * 测试连接
     */
    @Override
    public HikariDataSource testConnection(BaseConnectionInfo config) throws PoolException {
        // Unlike getConnection, jarUrl is not required and DuckDB is not handled separately. The
        // returned data source is not cached, so nothing in this class keeps or closes it.
        try {
            // 验证输入数据
            if (config == null) {
                throw new PoolException("Connection pool configuration cannot be null.");
            }
            if (config.getDbType() == null) {
                throw new PoolException("Database type cannot be null.");
            }
            if (StringUtils.isEmpty(config.getUsername())) {
                throw new PoolException("Username cannot be empty.");
            }
            if (StringUtils.isEmpty(config.getPassword())){
                throw new PoolException("Password cannot be empty.");
            }
            if(config.getDbType().equals(DbTypeEnum.SQLSERVER)){
                createCustomSSLContext();
            }
            DataSourceAdapter adapter= DataSourceAdapterFactory.getAdapter(config.getDbType());
            String driverClassName=StringUtils.isEmpty(config.getDriverClassName())? adapter.getDriver(config.getDbType(),config.getVersion()):config.getDriverClassName();
            config.setDriverClassName(driverClassName);
            String version=config.getVersion();
            // When no version is given, the adapter probes the database. Its version, driver class
            // and jar URL overwrite the config, replacing the class chosen just above.
            if (StringUtils.isEmpty(config.getVersion())){
                AutoAdaptDbDriverInfo autoAdaptDbDriverInfo=adapter.autoAdaptDbDriver(config);
                if (autoAdaptDbDriverInfo==null) throw new PoolException("自动适配数据库版本失败");
                version=autoAdaptDbDriverInfo.getVersion();
                config.setDriverClassName(autoAdaptDbDriverInfo.getDriverClassName());
                config.setJarUrl(autoAdaptDbDriverInfo.getJarUrl());
            }
            config.setVersion(version);
            ConnectionOptions connectionOptions=new ConnectionOptions();
            // A fresh ConnectionOptions with one connection replaces any options the caller sent,
            // since only a single check is needed.
            connectionOptions.setMaximumPoolSize(1);
            config.setConnectionOptions(connectionOptions);
            String driverJarPath= IsolatedDriverManager.getDriverJarPath(config.getDbType(), PropertySourceLoader.getDriverConfig().getJarUrl(),config.getVersion());
            log.warn("driver jar url:{}",driverJarPath);
            DriverConfig driverConfig=new DriverConfig().setJarPath(driverJarPath).setDriverClassName(config.getDriverClassName()).setVersion(config.getVersion());
            // Version can still be null if auto-adaptation returned info without one; the jar path
            // above comes from PropertySourceLoader, not the jarUrl set by auto-adaptation.
            if (version==null||!adapter.validateDriver(driverConfig)){
                throw new IllegalArgumentException("驱动版本不匹配或版本信息缺失");
            }
            return adapter.createDataSource(config);
        }catch (Exception e){
            throw new PoolException(e.getMessage());
        }
    }

    /**
     * 获取无连接池的连接 如DuckDB
     */
    private Connection noPooledConnection(BaseConnectionInfo config){
        // Driver resolution and validation follow getConnection's steps. Each call opens a new
        // physical connection that the caller alone closes.
        DataSourceAdapter adapter=DataSourceAdapterFactory.getAdapter(config.getDbType());
        String driverClassName=StringUtils.isEmpty(config.getDriverClassName())? adapter.getDriver(config.getDbType(),config.getVersion()):config.getDriverClassName();
        config.setDriverClassName(driverClassName);
        String driverJarPath= IsolatedDriverManager.getDriverJarPath(config.getDbType(), PropertySourceLoader.getDriverConfig().getJarUrl(),config.getVersion());
        DriverConfig driverConfig=new DriverConfig().setJarPath(driverJarPath).setDriverClassName(driverClassName).setVersion(config.getVersion());
        if (!adapter.validateDriver(driverConfig)){
            throw new IllegalArgumentException("驱动版本不匹配");
        }
        Driver driver = driverConfig.getDriver();
        try {
            // Empty Properties mean everything the driver needs must come from the adapter's URL.
            Connection connection=driver.connect(adapter.getUrl(config), new Properties());
            // A PoolException from extension setup is not a SQLException, so it passes this catch
            // and reaches the caller unwrapped.
            initializeExtensions(connection);
            return connection;
        } catch (SQLException e) {
            throw new PoolException(e.getMessage());
        }
    }

    /**
     * If any of the four excel/httpfs statements fails, a new statement tries spatial then httpfs.
     * Extensions loaded before the failure stay loaded. If both attempts fail, the PoolException
     * carries the first attempt's exception as its cause.
     */
    public void initializeExtensions(Connection connection) {
        try (Statement stmt = connection.createStatement()) {
            // 优先尝试安装 excel 扩展
            stmt.execute("INSTALL excel");
            stmt.execute("LOAD excel");
            // 安装 httpfs 扩展以支持 HTTP 和远程文件访问
            stmt.execute("INSTALL httpfs");
            stmt.execute("LOAD httpfs");
        } catch (SQLException e) {
            // 如果安装 excel 扩展失败，尝试安装 spatial 扩展
            try (Statement stmt = connection.createStatement()) {
                // 安装 spatial 扩展以支持地理空间数据处理
                stmt.execute("INSTALL spatial");
                stmt.execute("LOAD spatial");

                // 安装 httpfs 扩展以支持 HTTP 和远程文件访问
                stmt.execute("INSTALL httpfs");
                stmt.execute("LOAD httpfs");
            } catch (SQLException ex) {
                // 如果两个扩展都安装失败，抛出异常
                throw new PoolException("初始化DuckDB扩展失败，无法安装excel或spatial扩展", e);
            }
        }
    }

    /**
     * 调整 JVM 的 TLS 配置，允许使用 TLSv1 和 TLSv1.1
     */
    private void createCustomSSLContext() {
        // 动态调整 SSL 协议配置
        String disabledAlgorithms = Security.getProperty("jdk.tls.disabledAlgorithms");
        // The regex drops TLSv1 and TLSv1.1 tokens case-insensitively with their trailing comma,
        // then strips any comma left at the end; "SSLv3, TLSv1, TLSv1.1, RC4" becomes "SSLv3,
        // RC4".
        log.warn("Original disabled algorithms: {}", disabledAlgorithms);

        // 移除 TLSv1 和 TLSv1.1 的限制，避免字符串中残留逗号
        String newDisabledAlgorithms = disabledAlgorithms.replaceAll("(?i)\\b(TLSv1\\.?1?)(,\\s*)?\\s*", "")
                .replaceAll("(,\\s*)+$", "")  // 移除结尾的逗号
                .trim();

        // 保存原始配置以便恢复
        String originalDisabledAlgorithms = Security.getProperty("jdk.tls.disabledAlgorithms");
        // Read again before any change, so this equals disabledAlgorithms; the two system
        // properties may be null if never set.
        String originalClientProtocols = System.getProperty("jdk.tls.client.protocols");
        String originalHttpsProtocols = System.getProperty("https.protocols");

        // 设置新的禁用算法列表
        Security.setProperty("jdk.tls.disabledAlgorithms", newDisabledAlgorithms);
        log.warn("New disabled algorithms: {}", Security.getProperty("jdk.tls.disabledAlgorithms"));

        // 设置支持的协议列表
        String enabledProtocols = "TLSv1,TLSv1.1,TLSv1.2,TLSv1.3";
        // These settings are process-wide and stay in effect for every later TLS client in the
        // JVM, not only this SQL Server pool.
        System.setProperty("jdk.tls.client.protocols", enabledProtocols);
        System.setProperty("https.protocols", enabledProtocols);

        // 程序运行结束后恢复原始配置
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            // Each call registers its own hook restoring the values seen at that call. A missing
            // original is written back as an empty string, since Security.setProperty cannot take
            // null.
            if (originalDisabledAlgorithms != null) {
                Security.setProperty("jdk.tls.disabledAlgorithms", originalDisabledAlgorithms);
            } else {
                Security.setProperty("jdk.tls.disabledAlgorithms", "");
            }
            if (originalClientProtocols != null) {
                System.setProperty("jdk.tls.client.protocols", originalClientProtocols);
            } else {
                System.clearProperty("jdk.tls.client.protocols");
            }
            if (originalHttpsProtocols != null) {
                System.setProperty("https.protocols", originalHttpsProtocols);
            } else {
                System.clearProperty("https.protocols");
            }
        }));
    }

    /**
     * The first run starts immediately. Calling init again would schedule a second monitor; the
     * static block calls it once.
     */
    public void init() {
        // 每 15 秒执行一次连接池状态监控
        SCHEDULER.scheduleAtFixedRate(this::monitorPoolStatus, 0, 15, TimeUnit.SECONDS);
    }



    /**
     * 定时监控连接池的状态
     */
    private void monitorPoolStatus() {
        // Only the global map is read. Its iteration tolerates concurrent puts, so no lock is
        // taken. An exception escaping a run stops all later runs of a fixed-rate task.
        globalDataSources.forEach((key, ds) -> {
            log.info("连接池数据监控：poolName:{} Active={}, Idle={}, Total={}",
                    ds.getPoolName(),
                    ds.getHikariPoolMXBean().getActiveConnections(),
                    ds.getHikariPoolMXBean().getIdleConnections(),
                    ds.getHikariPoolMXBean().getTotalConnections());
        });
    }

    /**
     * 颗粒度控制
     */
    private void setUpConnection(Connection connection, BaseConnectionInfo config) throws SQLException {
        try {
            // Schema and catalog are both set to the database name for types other than Oracle and
            // SQL Server; SQL Server's database is already part of the pool key.
            if (StringUtils.isNotBlank(config.getDatabase()) && !DbTypeEnum.ORACLE.equals(config.getDbType()) && !DbTypeEnum.SQLSERVER.equals(config.getDbType())) {
                connection.setSchema(config.getDatabase());
                connection.setCatalog(config.getDatabase());
            }
            // This runs after the block above. For PostgreSQL with database "sales" and schema
            // "public", the schema is first set to "sales" and then to "public". The catalog is
            // set even when the database is blank.
            if (isPostgreLikeDatasource(config.getDbType())){
                connection.setSchema(config.getSchema());
                connection.setCatalog(config.getDatabase());
            } else if (DbTypeEnum.MYSQL.equals(config.getDbType())) {
                // The session mode persists on the physical connection after it returns to the
                // pool; each borrow sets the same value again.
                try (PreparedStatement stmt = connection.prepareStatement("SET SESSION sql_mode = ?")) {
                    String sqlMode = "STRICT_TRANS_TABLES,NO_ZERO_IN_DATE,NO_ZERO_DATE,ERROR_FOR_DIVISION_BY_ZERO,NO_ENGINE_SUBSTITUTION";
                    stmt.setString(1, sqlMode);
                    stmt.execute();
                }
            }
        } catch (SQLException e) {
            // 设置失败时归还连接，避免连接池耗尽
            connection.close();
            // Closing before rethrowing returns the connection to the pool instead of leaking it
            // on a failed setup.
            throw e;
        }
    }

    /**
     * Types in this set put the database into the pool key and get their schema and catalog from
     * the request on each borrow.
     */
    private boolean isPostgreLikeDatasource(DbTypeEnum dbTypeEnum){
        return DbTypeEnum.POSTGRESQL.equals(dbTypeEnum)
                ||DbTypeEnum.TIMESCALEDB.equals(dbTypeEnum)
                ||DbTypeEnum.KINGBASE.equals(dbTypeEnum)
                ||DbTypeEnum.POLARPOSTGRESQL.equals(dbTypeEnum)
                ||DbTypeEnum.TDSQLPOSTGRESQL.equals(dbTypeEnum)
                ||DbTypeEnum.TDSQLA.equals(dbTypeEnum)
                ||DbTypeEnum.AMAZONPOSTGRESQL.equals(dbTypeEnum);
    }
}
