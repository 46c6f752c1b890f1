/*
 * Acts as the DB2 plugin entry point, holding one ServiceRegistry that callers read through
 * getService. The constructor registers the connection-free services (SQL dialect, field type
 * converter, SQL generator) at once. bindConnection stores the JDBC connection and the database
 * and schema names, then registers the executor and metadata services built on them. Those two
 * services can therefore only be found after bindConnection has run, while the other three are
 * available right after construction.
 */
package com.zensadex.jdbc.plugin.db2;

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
import com.zensadex.jdbc.plugin.db2.converter.Db2FieldTypeConverterServiceImpl;
import com.zensadex.jdbc.plugin.db2.dialect.Db2DialectServiceImpl;
import com.zensadex.jdbc.plugin.db2.executor.Db2ExecutorServiceImpl;
import com.zensadex.jdbc.plugin.db2.generate.Db2GenerateServiceImpl;
import com.zensadex.jdbc.plugin.db2.meta.Db2MetaDataServiceImpl;

import java.sql.Connection;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AutoService generates the META-INF/services entry for Plugin, so java.util.ServiceLoader can
 * discover this class through its public no-argument constructor.
 */
@AutoService(Plugin.class)
public class Db2Plugin implements Plugin {

    private static final Logger log = LoggerFactory.getLogger(Db2Plugin.class);

    /**
     * Shared by the constructor and registerServices, which write into it, and by getService,
     * which reads from it.
     */
    private final ServiceRegistry registry = new ServiceRegistry();
    // 保存连接和元数据
    private Connection connection;
    private String databaseName;
    private String schemaName;

    public Db2Plugin(){
        registry.registerService(SqlDialectService.class, new Db2DialectServiceImpl());
        registry.registerService(FieldTypeConverterService.class, new Db2FieldTypeConverterServiceImpl());
        registry.registerService(ISqlGenerateService.class, new Db2GenerateServiceImpl());
    }

    @Override
    public String getPluginId() {
        return PluginTypesEnum.IBMDB2.getCode();
    }


    @Override
    public void bindConnection(Connection connection, String databaseName, String schemaName) throws PluginException {
        // 保存参数供 registerServices 使用
        this.connection = connection;
        this.databaseName = databaseName;
        this.schemaName = schemaName;

        // 触发服务注册
        registerServices(registry);
    }

    @Override
    public <T> Optional<T> getService(Class<T> serviceType) {
        return registry.getService(serviceType);
    }

    @Override
    public void registerServices(ServiceRegistry registry) {
        // Reads the fields that bindConnection sets, so it must run after them, and the services
        // receive whatever connection and names are stored at that moment. Any failure while
        // building them is logged and rethrown as an unchecked IllegalStateException rather than a
        // PluginException.
        try {
            // 执行服务
            registry.registerService(IExecutorService.class, new Db2ExecutorServiceImpl(connection));
            registry.registerService(IMetaDataService.class, new Db2MetaDataServiceImpl(connection, databaseName, schemaName));
        } catch (Exception e) {
            log.error("Failed to register services", e);
            throw new IllegalStateException("Failed to register services", e);
        }
    }
}
