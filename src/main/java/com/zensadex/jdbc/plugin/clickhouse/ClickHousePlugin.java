/*
 * Wires the ClickHouse implementations of the plugin service interfaces into one ServiceRegistry
 * and hands them out by interface type. Services that need no database handle (dialect, field type
 * conversion, SQL generation) are registered when the plugin is constructed. The executor and
 * metadata services are built only in bindConnection, from the connection it stores, so this
 * plugin's getService can return them only after bindConnection has run.
 */
package com.zensadex.jdbc.plugin.clickhouse;

import com.google.auto.service.AutoService;
import com.zensadex.jdbc.plugin.clickhouse.converter.ClickHouseFieldTypeConverterServiceImpl;
import com.zensadex.jdbc.plugin.clickhouse.dialect.ClickHouseDialectServiceImpl;
import com.zensadex.jdbc.plugin.clickhouse.executor.ClickHouseExecutorServiceImpl;
import com.zensadex.jdbc.plugin.clickhouse.generate.ClickHouseSqlGenerateServiceImpl;
import com.zensadex.jdbc.plugin.clickhouse.meta.ClickHouseMetaDataServiceImpl;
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
 * AutoService generates the java.util.ServiceLoader provider entry for Plugin, so this class can
 * be found at runtime without being named in code.
 */
@AutoService(Plugin.class)
public class ClickHousePlugin implements Plugin {
    private static final Logger log = LoggerFactory.getLogger(ClickHousePlugin.class);
    /**
     * Private to each plugin instance and only read through getService, so a caller can obtain
     * exactly what the constructor and bindConnection put here.
     */
    private final ServiceRegistry registry;

    /**
     * Null until bindConnection runs; the executor and metadata services built from it keep their
     * own reference to it.
     */
    private Connection connection;

    public ClickHousePlugin() {
        this.registry = new ServiceRegistry();
        // 1. 初始化并注册 SQL 方言服务
        registry.registerService(SqlDialectService.class,  new ClickHouseDialectServiceImpl());
        // 2. 初始化并注册字段类型转换
        registry.registerService(FieldTypeConverterService.class, new ClickHouseFieldTypeConverterServiceImpl());
        // 3.Sql生成
        registry.registerService(ISqlGenerateService.class, new ClickHouseSqlGenerateServiceImpl());
    }

    @Override
    public String getPluginId() {
        return PluginTypesEnum.CLICKHOUSE.getCode();
    }

    @Override
    public void bindConnection(Connection connection, String databaseName, String schemaName) throws PluginException {
        // Assigned before registerServices because the executor and metadata constructors read
        // this field; swapping the two steps would build them with the previous connection, or
        // with null on the first bind.
        this.connection = connection;
        // 注册需要使用connection的插件
        registerServices(registry);
    }

    @Override
    public <T> Optional<T> getService(Class<T> serviceType) {
        return registry.getService(serviceType);
    }

    @Override
    public void registerServices(ServiceRegistry registry) {
        // A failure is logged and rethrown as IllegalStateException, so a bad bind fails instead of
        // leaving the executor and metadata services unregistered.
        try {
            // 执行器
            registry.registerService(IExecutorService.class,  new ClickHouseExecutorServiceImpl(connection));
            // 元数据
            registry.registerService(IMetaDataService.class, new ClickHouseMetaDataServiceImpl(connection));
        } catch (Exception e) {
            log.error("Failed to register services", e);
            throw new IllegalStateException("Failed to register services", e);
        }
    }
}
