/*
 * Builds the MySQL plugin that is discovered as a Plugin and serves its services from its own
 * registry. The constructor registers the services that need no connection: dialect, field type
 * converter and SQL generator. bindConnection stores the JDBC connection and calls
 * registerServices again, and that second pass adds the executor and metadata services built on
 * that connection. getService only reads the registry, so executor and metadata lookups find a
 * service only after bindConnection has succeeded.
 */
package com.zensadex.jdbc.plugin.mysql;

import com.google.auto.service.AutoService;
import com.zensadex.jdbc.plugin.common.enums.PluginTypesEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;
import com.zensadex.jdbc.plugin.core.api.IExecutorService;
import com.zensadex.jdbc.plugin.core.api.IMetaDataService;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;
import com.zensadex.jdbc.plugin.core.api.SqlDialectService;
import com.zensadex.jdbc.plugin.core.exception.PluginException;
import com.zensadex.jdbc.plugin.core.plugin.Plugin;
import com.zensadex.jdbc.plugin.core.registry.ServiceRegistry;
import com.zensadex.jdbc.plugin.mysql.converter.MySqlFieldTypeConverterServiceImpl;
import com.zensadex.jdbc.plugin.mysql.dialect.MySqlDialectServiceImpl;
import com.zensadex.jdbc.plugin.mysql.executor.MySqlExecutorServiceImpl;
import com.zensadex.jdbc.plugin.mysql.generate.MySqlSqlGenerateServiceImpl;
import com.zensadex.jdbc.plugin.mysql.meta.MySqlMetaDataServiceImpl;

import java.sql.Connection;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AutoService writes the service-loader entry for Plugin, so ServiceLoader can create this class
 * through its public no-argument constructor.
 */
@AutoService(Plugin.class)
public class MySqlPlugin implements Plugin {

    private static final Logger log = LoggerFactory.getLogger(MySqlPlugin.class);

    /**
     * Each plugin instance owns its own registry, so services bound to one connection stay inside
     * that instance.
     */
    private final ServiceRegistry registry = new ServiceRegistry();

    /**
     * Stays null until bindConnection, and registerServices chooses which services to register
     * based on it.
     */
    private Connection connection;

    public MySqlPlugin() {
        // The connection is still null here, so only the connection-free services are registered.
        registerServices(registry);
    }

    @Override
    public String getPluginId() {
        return PluginTypesEnum.MYSQL.getCode();
    }

    @Override
    public void bindConnection(Connection conn, String databaseName, String schema) throws PluginException {
        if (conn == null) {
            // A null is rejected before the field is written, so any connection bound earlier
            // stays in place.
            throw new PluginException("Database connection is not initialized");
        }
        this.connection = conn;
        // Because the connection is now non-null, this pass registers only the executor and
        // metadata services wrapping conn.
        registerServices(registry);
    }

    @Override
    public <T> Optional<T> getService(Class<T> serviceType) {
        return registry.getService(serviceType);
    }

    @Override
    public void registerServices(ServiceRegistry registry) {
        // Any registration failure is logged and rethrown as IllegalStateException, so the caller
        // of bindConnection sees it.
        try {
            // 如果包含 Connection（业务服务）
            if (connection != null) {
                // 执行服务
                registry.registerService(IExecutorService.class, new MySqlExecutorServiceImpl(connection));
                // The executor and metadata services share this one Connection, and neither closes
                // it in the code shown here.
                registry.registerService(IMetaDataService.class, new MySqlMetaDataServiceImpl(connection));
            } else {
                // 基础功能服务（无 Connection 依赖）
                registry.registerService(SqlDialectService.class, new MySqlDialectServiceImpl());
                registry.registerService(FieldTypeConverterService.class, new MySqlFieldTypeConverterServiceImpl());
                registry.registerService(ISqlGenerateService.class, new MySqlSqlGenerateServiceImpl());
            }
        } catch (Exception e) {
            log.error("Failed to register services", e);
            throw new IllegalStateException("Failed to register services", e);
        }
    }

}
