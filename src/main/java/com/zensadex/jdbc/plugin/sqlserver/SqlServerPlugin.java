/*
 * Builds the SQL Server plugin that AutoService publishes as a Plugin. The constructor registers
 * the dialect, type converter and SQL generator, which need no connection. bindConnection stores
 * the connection and then registers the executor and metadata services built on it. Every lookup
 * goes through getService on the one ServiceRegistry held by the instance, so the executor and
 * metadata services are present only once registerServices has run.
 */
package com.zensadex.jdbc.plugin.sqlserver;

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
import com.zensadex.jdbc.plugin.sqlserver.converter.SqlServerFieldTypeConverterServiceImpl;
import com.zensadex.jdbc.plugin.sqlserver.dialect.SqlServerDialectServiceImpl;
import com.zensadex.jdbc.plugin.sqlserver.executor.SqlServerExecutorServiceImpl;
import com.zensadex.jdbc.plugin.sqlserver.generate.SqlServerGenerateServiceImpl;
import com.zensadex.jdbc.plugin.sqlserver.meta.SqlServerMetaDataServiceImpl;

import java.sql.Connection;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 插件实现类
 */
@AutoService(Plugin.class)
public class SqlServerPlugin implements Plugin {
  
  private static final Logger log = LoggerFactory.getLogger(SqlServerPlugin.class);
  
  /**
   * Holds every service this plugin exposes; bindConnection passes this same instance to
   * registerServices, so both sets of services end up in one place.
   */
  private final ServiceRegistry registry = new ServiceRegistry();
  
  /**
   * 每个方言实现类中都公共属性，他们自主获取，部分实现类无意义
   */
  private Connection connection;
  
  
  public SqlServerPlugin() {
    // 初始化注册一些服务
    registry.registerService(SqlDialectService.class, new SqlServerDialectServiceImpl());
    registry.registerService(FieldTypeConverterService.class, new SqlServerFieldTypeConverterServiceImpl());
    registry.registerService(ISqlGenerateService.class, new SqlServerGenerateServiceImpl());
  }
  
  @Override
  public String getPluginId() {
    // The plugin ID is the code of the SQLSERVER enum constant, so it follows any change to that
    // enum value.
    return PluginTypesEnum.SQLSERVER.getCode();
  }
  
  @Override
  public void bindConnection(Connection connection, String databaseName, String schemaName) throws PluginException {
    // This must be set before registerServices runs, because both constructors there read this
    // field rather than a parameter; databaseName and schemaName are not used here.
    this.connection = connection;
    // Calling bindConnection again builds new executor and metadata services around the new
    // connection and registers them under the same service keys.
    registerServices(registry);
  }
  
  @Override
  public <T> Optional<T> getService(Class<T> serviceType) {
    return registry.getService(serviceType);
  }
  
  /**
   * 根据传进来的connection注册后面要用到的服务
   *
   * @param registry 服务注册器
   */
  @Override
  public void registerServices(ServiceRegistry registry) {
    // A failure in either constructor is logged and rethrown as IllegalStateException, so the
    // caller of bindConnection sees it.
    try {
      // If bindConnection has not run first, these services are built with a null connection, and
      // the executor's methods then fail with JdbcException.
      registry.registerService(IExecutorService.class, new SqlServerExecutorServiceImpl(connection));
      registry.registerService(IMetaDataService.class, new SqlServerMetaDataServiceImpl(connection));
    } catch (Exception e) {
      log.error("Failed to register services", e);
      throw new IllegalStateException("Failed to register services", e);
    }
  }
}
