/*
 * Packages StarRocks support as a plugin that a ServiceLoader can discover, exposing its SQL
 * services through one ServiceRegistry looked up by interface type. Services are registered in two
 * phases through registerServices, which branches on whether a connection is bound. The
 * constructor registers the dialect, field type converter and SQL generator, which need no
 * connection. bindConnection stores the connection and registers executor and metadata services
 * built on it, so this class registers those two only after a successful bind. The database and
 * schema names passed to bindConnection are not used here.
 */
package com.zensadex.jdbc.plugin.starrocks;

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
import com.zensadex.jdbc.plugin.starrocks.converter.StarRocksFieldTypeConverterServiceImpl;
import com.zensadex.jdbc.plugin.starrocks.dialect.StarRocksDialectServiceImpl;
import com.zensadex.jdbc.plugin.starrocks.executor.StarRocksExecutorServiceImpl;
import com.zensadex.jdbc.plugin.starrocks.generate.StarRocksSqlGenerateServiceImpl;
import com.zensadex.jdbc.plugin.starrocks.meta.StarRocksMetaDataServiceImpl;

import java.sql.Connection;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AutoService generates the provider entry for Plugin, so the class can be found without
 * registering it by hand.
 */
@AutoService(Plugin.class)
public class StarRocksPlugin implements Plugin {

    private static final Logger log = LoggerFactory.getLogger(StarRocksPlugin.class);

    /**
     * Owned by this instance and written in both registration phases.
     */
    private final ServiceRegistry registry = new ServiceRegistry();
    /**
     * Null until bindConnection runs, and registerServices uses this field, not a parameter, to
     * choose which services to register.
     */
    private Connection connection;

    public StarRocksPlugin() {
        // 构造函数中注册不依赖连接的服务（方言、字段类型转换、SQL生成）
        registerServices(registry);
    }

    @Override
    public String getPluginId() {
        return PluginTypesEnum.STARROCKS.getCode();
    }

    @Override
    public void bindConnection(Connection connection, String databaseName, String schemaName) throws PluginException {
        // A null connection is rejected before any field changes, so the services registered
        // earlier stay as they were.
        if (connection == null) {
            throw new PluginException("Database connection is not initialized");
        }
        // Must be assigned before registerServices runs, or the connection-free branch would run
        // again and no executor or metadata service would be registered.
        this.connection = connection;
        registerServices(registry);
    }

    @Override
    public <T> Optional<T> getService(Class<T> serviceType) {
        return registry.getService(serviceType);
    }

    @Override
    public void registerServices(ServiceRegistry registry) {
        try {
            if (connection != null) {
                registry.registerService(IExecutorService.class, new StarRocksExecutorServiceImpl(connection));
                registry.registerService(IMetaDataService.class, new StarRocksMetaDataServiceImpl(connection));
            } else {
                registry.registerService(SqlDialectService.class, new StarRocksDialectServiceImpl());
                registry.registerService(FieldTypeConverterService.class, new StarRocksFieldTypeConverterServiceImpl());
                registry.registerService(ISqlGenerateService.class, new StarRocksSqlGenerateServiceImpl());
            }
        } catch (Exception e) {
            // Failures are logged, then rethrown unchecked, so from bindConnection they arrive as
            // IllegalStateException rather than PluginException.
            log.error("Failed to register services", e);
            throw new IllegalStateException("Failed to register services", e);
        }
    }
}
