package com.zensadex.jdbc.plugin.core.plugin;

import com.zensadex.jdbc.plugin.core.exception.PluginException;
import com.zensadex.jdbc.plugin.core.registry.ServiceRegistry;

import java.sql.Connection;
import java.util.Optional;

/**
 * 数据库插件：由 ServiceLoader 发现，按插件 id（PluginTypesEnum 编码）注册
 */
public interface Plugin {

    /**
     * 插件 id
     */
    String getPluginId();

    /**
     * 绑定连接，并注册依赖连接的执行与元数据服务
     */
    void bindConnection(Connection connection, String databaseName, String schemaName) throws PluginException;

    /**
     * 获取插件提供的服务
     */
    <T> Optional<T> getService(Class<T> serviceType);

    /**
     * 向注册中心注册服务
     */
    void registerServices(ServiceRegistry registry);
}
