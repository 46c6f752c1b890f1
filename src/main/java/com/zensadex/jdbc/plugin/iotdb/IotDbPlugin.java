/*
 * Registers the IoTDB versions of the plugin service interfaces in a per-instance ServiceRegistry
 * and hands them out by interface type through getService. The constructor calls registerServices
 * while no connection is bound, so that pass registers only the dialect, type converter and SQL
 * generator. bindConnection stores the connection and calls registerServices again. On that pass
 * the method takes the other branch and registers the executor and metadata services built on the
 * connection.
 */
package com.zensadex.jdbc.plugin.iotdb;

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
import com.zensadex.jdbc.plugin.iotdb.converter.IotDbFieldTypeConverterServiceImpl;
import com.zensadex.jdbc.plugin.iotdb.dialect.IotDbDialectServiceImpl;
import com.zensadex.jdbc.plugin.iotdb.executor.IotDbExecutorServiceImpl;
import com.zensadex.jdbc.plugin.iotdb.generate.IotDbSqlGenerateServiceImpl;
import com.zensadex.jdbc.plugin.iotdb.meta.IotDbMetaDataServiceImpl;

import java.sql.Connection;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@AutoService(Plugin.class)
public class IotDbPlugin implements Plugin {

    /**
     * Owned by this plugin instance and shared by the constructor, bindConnection and getService,
     * so services registered at different times end up in one place.
     */
    private final ServiceRegistry registry = new ServiceRegistry();

    /**
     * Null until bindConnection succeeds; registerServices chooses its branch by whether this is
     * set.
     */
    private Connection connection;


    // 构造函数中注册服务
    public IotDbPlugin() {
        // No connection is bound yet, so this pass registers only the services that need no
        // connection.
        registerServices(registry);
    }


    @Override
    public String getPluginId() {
        return PluginTypesEnum.IOTDB.getCode();
    }

    @Override
    public void bindConnection(Connection connection, String databaseName, String schemaName) throws PluginException {
        // A null connection is rejected before the field is touched, so a previously bound
        // connection and its services stay in place.
        if (connection == null) {
            throw new PluginException("Database connection is not initialized");
        }
        // Must be assigned before the re-registration below, because registerServices reads this
        // field to pick its branch.
        this.connection = connection;
        // 重新注册需要连接的服务
        registerServices(registry);
    }


    @Override
    public <T> Optional<T> getService(Class<T> serviceType) {
        return registry.getService(serviceType);
    }

    @Override
    public void registerServices(ServiceRegistry registry) {
        // Registration failures are logged and rethrown as IllegalStateException, so the caller of
        // bindConnection sees them.
        try {
            // 注册服务实现
            // 如果有connection就用传递的,没有就是项目运行初始化时设置的公共参数
            if (connection != null) {
                // With a connection present, only these two services are registered; this branch
                // does not register the connection-free services again.
                registry.registerService(IExecutorService.class, new IotDbExecutorServiceImpl(connection));
                registry.registerService(IMetaDataService.class, new IotDbMetaDataServiceImpl(connection));
            } else {
                registry.registerService(SqlDialectService.class, new IotDbDialectServiceImpl());
                registry.registerService(FieldTypeConverterService.class, new IotDbFieldTypeConverterServiceImpl());
                registry.registerService(ISqlGenerateService.class, new IotDbSqlGenerateServiceImpl());
            }
        } catch (Exception e) {
            log.error("Failed to register services", e);
            throw new IllegalStateException("Failed to register services", e);
        }
    }



}
