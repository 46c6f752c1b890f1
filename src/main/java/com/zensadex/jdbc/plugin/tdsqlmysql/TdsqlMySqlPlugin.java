/*
 * Registers this TDSQL MySQL plugin as a `Plugin` implementation, which AutoService exposes to
 * `java.util.ServiceLoader`, and hands out its services through one private `ServiceRegistry`. The
 * constructor runs `registerServices` while no connection is set, so only the dialect,
 * type-converter and SQL-generation services are registered. `bindConnection` stores the
 * connection and runs `registerServices` again, which then registers the executor and metadata
 * services built on that connection. Callers must therefore bind a connection before asking
 * `getService` for `IExecutorService` or `IMetaDataService`.
 */
package com.zensadex.jdbc.plugin.tdsqlmysql;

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
import com.zensadex.jdbc.plugin.tdsqlmysql.converter.TdsqlMySqlFieldTypeConverterServiceImpl;
import com.zensadex.jdbc.plugin.tdsqlmysql.dialect.TdsqlMySqlDialectServiceImpl;
import com.zensadex.jdbc.plugin.tdsqlmysql.executor.TdsqlMySqlExecutorServiceImpl;
import com.zensadex.jdbc.plugin.tdsqlmysql.generate.TdsqlMySqlSqlGenerateServiceImpl;
import com.zensadex.jdbc.plugin.tdsqlmysql.meta.TdsqlMySqlMetaDataServiceImpl;

import java.sql.Connection;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoService(Plugin.class)
public class TdsqlMySqlPlugin implements Plugin {

    private static final Logger log = LoggerFactory.getLogger(TdsqlMySqlPlugin.class);

    /**
     * Created with the plugin and filled in two stages: once from the constructor and once again
     * on each `bindConnection`.
     */
    private final ServiceRegistry registry = new ServiceRegistry();

    /**
     * Stays null until `bindConnection` runs, and `registerServices` uses it to choose which
     * services to build.
     */
    private Connection connection;

    public TdsqlMySqlPlugin() {

        // 注册插件提供的服务
        registerServices(registry);
    }

    @Override
    public String getPluginId() {
        return PluginTypesEnum.TDSQLMYSQL.getCode();
    }


    @Override
    public void bindConnection(Connection connection, String databaseName, String schemaName) throws PluginException {
        // 设置数据库连接
        if (connection == null) {
            // The check runs before assignment, so a null argument leaves any earlier connection
            // and its services in place.
            throw new PluginException("Database connection is not initialized");
        }
        this.connection = connection;

        // 在连接绑定后重新注册服务
        registerServices(registry);
    }

    @Override
    public <T> Optional<T> getService(Class<T> serviceType) {
        // Whether a type is present depends on which stage of registration has run.
        return registry.getService(serviceType);
    }

    @Override
    public void registerServices(ServiceRegistry registry) {
        // A failure while building a service is logged and rethrown as IllegalStateException.
        try {
            // 如果已经有connection, 则注册IExecutorService
            if (connection != null) {
                registry.registerService(IExecutorService.class, new TdsqlMySqlExecutorServiceImpl(connection));
                registry.registerService(IMetaDataService.class, new TdsqlMySqlMetaDataServiceImpl(connection));
            } else {
                registry.registerService(SqlDialectService.class, new TdsqlMySqlDialectServiceImpl());
                registry.registerService(FieldTypeConverterService.class, new TdsqlMySqlFieldTypeConverterServiceImpl());
                registry.registerService(ISqlGenerateService.class, new TdsqlMySqlSqlGenerateServiceImpl());
            }

        } catch (Exception e) {
            log.error("Failed to register services", e);
            throw new IllegalStateException("Failed to register services", e);
        }
    }
}
