/*
 * Exposes the Amazon MySQL services through a registry that the plugin fills in two stages, and is
 * found through the Plugin service loader by its AutoService registration. The constructor runs
 * registerServices while no connection is held, so only the dialect, field type converter and SQL
 * generator are registered. bindConnection stores the connection and calls registerServices again,
 * which then registers only the executor and metadata services built on that connection. Callers
 * therefore need bindConnection before they can fetch an IExecutorService or IMetaDataService
 * through getService.
 */
package com.zensadex.jdbc.plugin.amazonmysql;

import com.google.auto.service.AutoService;
import com.zensadex.jdbc.plugin.amazonmysql.converter.AmazonMySqlFieldTypeConverterServiceImpl;
import com.zensadex.jdbc.plugin.amazonmysql.dialect.AmazonMySqlDialectServiceImpl;
import com.zensadex.jdbc.plugin.amazonmysql.executor.AmazonMySqlExecutorServiceImpl;
import com.zensadex.jdbc.plugin.amazonmysql.generate.AmazonMySqlSqlGenerateServiceImpl;
import com.zensadex.jdbc.plugin.amazonmysql.meta.AmazonMySqlMetaDataServiceImpl;
import com.zensadex.jdbc.plugin.common.enums.PluginTypesEnum;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;
import com.zensadex.jdbc.plugin.core.api.IExecutorService;
import com.zensadex.jdbc.plugin.core.api.IMetaDataService;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;
import com.zensadex.jdbc.plugin.core.api.SqlDialectService;
import com.zensadex.jdbc.plugin.core.exception.PluginException;
import com.zensadex.jdbc.plugin.core.plugin.Plugin;
import com.zensadex.jdbc.plugin.core.registry.ServiceRegistry;

import java.sql.Connection;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 亚马逊的插件实现
 *
 */
@AutoService(Plugin.class)
public class AmazonMySqlPlugin implements Plugin {
    private static final Logger log = LoggerFactory.getLogger(AmazonMySqlPlugin.class);

    /**
     * Shared by both registration stages, so the base services from the constructor stay next to
     * the connection-bound ones added later.
     */
    private final ServiceRegistry registry = new ServiceRegistry();
    /**
     * Stays null until bindConnection succeeds; registerServices reads it to pick which group of
     * services to register.
     */
    private Connection connection;

    public AmazonMySqlPlugin() {
        // The connection field is still null here, so this call registers only the services that
        // need no Connection.
        registerServices(registry);
    }

    @Override
    public String getPluginId() {
        return PluginTypesEnum.AMAZONMYSQL.getCode();
    }

    @Override
    public void bindConnection(Connection connection, String databaseName, String schemaName) throws PluginException {
        // The check comes before the assignment, so a rejected call leaves any earlier connection
        // and its services as they were.
        if (connection == null) {
            throw new PluginException("Database connection is not initialized");

        }
        this.connection = connection;
        // With the connection now set, this second call registers the executor and metadata
        // services; databaseName and schemaName are accepted but not used here.
        registerServices(registry);
    }

    // 实现服务获取
    @Override
    public <T> Optional<T> getService(Class<T> serviceType) {
        return registry.getService(serviceType);
    }

    /**
     * Registers only one group per call, chosen by whether a connection is bound. Any exception is
     * logged and rethrown as an IllegalStateException.
     */
    public void registerServices(ServiceRegistry registry) {
        try {
            // 已绑定连接时只注册依赖Connection的服务
            if (connection != null) {
                registry.registerService(IExecutorService.class, new AmazonMySqlExecutorServiceImpl(connection));
                registry.registerService(IMetaDataService.class, new AmazonMySqlMetaDataServiceImpl(connection));
            } else {
                // 先注册基础服务（不依赖Connection）
                registry.registerService(SqlDialectService.class, new AmazonMySqlDialectServiceImpl());
                registry.registerService(FieldTypeConverterService.class, new AmazonMySqlFieldTypeConverterServiceImpl());
                registry.registerService(ISqlGenerateService.class, new AmazonMySqlSqlGenerateServiceImpl());

            }
        } catch (Exception e) {
            // 记录注册失败日志
            log.error("Failed to register services", e);
            throw new IllegalStateException("Failed to register services", e);
        }
    }
}
