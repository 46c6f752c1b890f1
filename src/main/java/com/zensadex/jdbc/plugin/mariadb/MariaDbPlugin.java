/*
 * Exposes MariaDB support as a plugin that Java's ServiceLoader can discover, and hands out its
 * services from a per-instance ServiceRegistry keyed by service interface. Registration happens in
 * two stages that share the connection field. Construction registers the dialect, field-type
 * converter and SQL generation services, which need no connection. bindConnection later stores a
 * connection and registers the executor and metadata services built on it. Callers must therefore
 * bind before those two services exist in the registry.
 */
package com.zensadex.jdbc.plugin.mariadb;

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
import com.zensadex.jdbc.plugin.mariadb.converter.MariaDbFieldTypeConverterServiceImpl;
import com.zensadex.jdbc.plugin.mariadb.dialect.MariaDbDialectServiceImpl;
import com.zensadex.jdbc.plugin.mariadb.executor.MariaDbExecutorServiceImpl;
import com.zensadex.jdbc.plugin.mariadb.generate.MariaDbSqlGenerateServiceImpl;
import com.zensadex.jdbc.plugin.mariadb.meta.MariaDbMetaDataServiceImpl;

import java.sql.Connection;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description mariadb插件
 */
@AutoService(Plugin.class) // 注册SPI服务
public class MariaDbPlugin implements Plugin {
    private static final Logger log = LoggerFactory.getLogger(MariaDbPlugin.class);

    /**
     * One registry per plugin instance; both registration stages write into it and getService
     * reads from it, so each plugin instance keeps its own set of services.
     */
    private final ServiceRegistry registry = new ServiceRegistry();

    /**
     * Null until bindConnection succeeds; registerServices reads it to choose which stage to run,
     * so it must be set before that call.
     */
    private Connection connection;


    /**
     *  构造方法 - 注册无需连接的服务
     *
     */
    public MariaDbPlugin() {
        //开始注册实现
        registerServices(registry);
    }

    /**
     * 获取插件ID
     */
    @Override
    public String getPluginId() {
        // The id comes from the shared plugin-type enum, so it matches the code used elsewhere for
        // MariaDB.
        return PluginTypesEnum.MARIADB.getCode();
    }

    @Override
    public void bindConnection(Connection connection, String databaseName, String schemaName) throws PluginException {
        // Checked before assignment so a null never reaches registerServices, where it would rerun
        // the connection-free stage instead of building the executor and metadata services.
        if (connection == null) {
            throw new PluginException("Database connection is not initialized");
        }
        this.connection = connection;
        //注册实现类
        registerServices(registry);
    }

    /**
     * 获取服务
     */
    @Override
    public <T> Optional<T> getService(Class<T> serviceType) {
        return registry.getService(serviceType);
    }

    @Override
    public void registerServices(ServiceRegistry registry) {
        try {
            // A stored connection selects the second stage; the executor and metadata services
            // both receive the same connection object.
            if(connection != null){
                // 注册执行sql服务实现
                registry.registerService(IExecutorService.class, new MariaDbExecutorServiceImpl(connection));

                // 注册元数据服务
                registry.registerService(IMetaDataService.class, new MariaDbMetaDataServiceImpl(connection));

                // Returning here keeps a bind from registering a second set of dialect, converter
                // and generation services.
                return;
            }
            // 注册SQL方言服务
            registry.registerService(SqlDialectService.class, new MariaDbDialectServiceImpl());

            //注册字段转换器实现类
            registry.registerService(FieldTypeConverterService.class, new MariaDbFieldTypeConverterServiceImpl());

            //注册sql生成服务
            registry.registerService(ISqlGenerateService.class, new MariaDbSqlGenerateServiceImpl());
        } catch (Exception e) {
            // Registration failures are logged and rethrown, so a failed bind does not leave the
            // plugin silently missing services.
            log.error("Failed to register services", e);
            throw new IllegalStateException("Failed to register services", e);
        }
    }
}
