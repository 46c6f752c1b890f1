/*
 * Plugs the TDSQL-A implementations into the plugin framework through a ServiceRegistry that the
 * plugin owns. The constructor registers the dialect, field-type converter and SQL generator,
 * which need no database. The executor and metadata services are built around a Connection, so
 * they are created only when bindConnection stores one and calls registerServices. Callers look
 * services up by interface through getService, so the executor and metadata services can only be
 * found after a connection has been bound.
 */
package com.zensadex.jdbc.plugin.tdsqla;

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
import com.zensadex.jdbc.plugin.tdsqla.converter.TdsqlaFieldTypeConverterServiceImpl;
import com.zensadex.jdbc.plugin.tdsqla.dialect.TdsqlaDialectServiceImpl;
import com.zensadex.jdbc.plugin.tdsqla.executor.TdsqlaExecutorServiceImpl;
import com.zensadex.jdbc.plugin.tdsqla.generate.TdsqlaSqlGenerateServiceImpl;
import com.zensadex.jdbc.plugin.tdsqla.meta.TdsqlaMetaDataServiceImpl;

import java.sql.Connection;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TDSQL-A数据库提供者
 *
 */
@AutoService(Plugin.class)
public class TdsqlaPlugin implements Plugin {

    private static final Logger log = LoggerFactory.getLogger(TdsqlaPlugin.class);

    /**
     * Holds this plugin's services keyed by interface type. The constructor and bindConnection
     * write to it, and getService reads from it.
     */
    private final ServiceRegistry registry = new ServiceRegistry();

    /**
     * Null until bindConnection assigns it. registerServices reads this field, so the connection
     * must be stored before that method runs, as bindConnection does.
     */
    private Connection connection;

    public TdsqlaPlugin() {
        // 核心插件依赖的服务
        registry.registerService(SqlDialectService.class,new TdsqlaDialectServiceImpl());
        registry.registerService(FieldTypeConverterService.class,new TdsqlaFieldTypeConverterServiceImpl());
        registry.registerService(ISqlGenerateService.class,new TdsqlaSqlGenerateServiceImpl());
    }

    @Override
    public String getPluginId() {
        // The id is the code of the TDSQLA constant in PluginTypesEnum, which ties this plugin to
        // that database type.
        return PluginTypesEnum.TDSQLA.getCode();
    }

    @Override
    public void bindConnection(Connection connection, String databaseName, String schemaName) throws PluginException {
        // 保存连接
        this.connection = connection;

        // 注册依赖连接的服务
        registerServices(registry);
    }

    @Override
    public <T> Optional<T> getService(Class<T> serviceType) {
        return registry.getService(serviceType);
    }

    /**
     * Services go into the registry passed as the argument, which shadows the field.
     * bindConnection passes the plugin's own registry, so they become visible through getService.
     */
    @Override
    public void registerServices(ServiceRegistry registry) {
        // A failure while building either service is logged and rethrown, so bindConnection fails
        // instead of leaving the executor or metadata service missing.
        try{
            // 注册执行服务
            registry.registerService(IExecutorService.class, new TdsqlaExecutorServiceImpl(connection));
            // 注册元数据服务
            registry.registerService(IMetaDataService.class, new TdsqlaMetaDataServiceImpl(connection));
        }catch (Exception e){
            log.error("Failed to register services", e);
            throw new IllegalStateException("Failed to register services", e);
        }
    }
}
