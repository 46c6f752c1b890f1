/*
 * Oracle plugin that ServiceLoader can discover through the @AutoService entry, offering all its
 * services through one ServiceRegistry. Services that need no database (dialect, type converter,
 * SQL generator) are registered in the constructor. The executor and metadata services are built
 * only when bindConnection supplies a connection, database and schema. Callers must therefore bind
 * a connection before asking getService for the executor or metadata service.
 */
package com.zensadex.jdbc.plugin.oracle;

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
import com.zensadex.jdbc.plugin.oracle.converter.OracleFieldTypeConverterServiceImpl;
import com.zensadex.jdbc.plugin.oracle.dialect.OracleDialectServiceImpl;
import com.zensadex.jdbc.plugin.oracle.executor.OracleExecutorServiceImpl;
import com.zensadex.jdbc.plugin.oracle.generate.OracleGenerateServiceImpl;
import com.zensadex.jdbc.plugin.oracle.meta.OracleMetaDataServiceImpl;

import java.sql.Connection;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@AutoService(Plugin.class)
public class OraclePlugin implements Plugin {

  /**
   * One registry per plugin instance: the constructor and bindConnection add to it, and getService
   * reads from it.
   */
  private final ServiceRegistry registry = new ServiceRegistry();
  /**
   * These three fields are kept only so that registerServices can pass them to the
   * connection-bound services; nothing else in the class reads them.
   */
  private Connection connection;
  private String databaseName;
  private String schemaName;

  public OraclePlugin(
  ) {
    // These three services take no connection, so they can be looked up as soon as the plugin is
    // constructed.
    this.registry.registerService(SqlDialectService.class, new OracleDialectServiceImpl());
    this.registry.registerService(
      FieldTypeConverterService.class,
      new OracleFieldTypeConverterServiceImpl()
    );
    this.registry.registerService(ISqlGenerateService.class, new OracleGenerateServiceImpl());
  }

  @Override
  public String getPluginId() {
    return PluginTypesEnum.ORACLE.getCode();
  }

  @Override
  public void bindConnection(Connection connection, String databaseName, String schemaName)
    throws PluginException {
    // The fields are assigned before registerServices runs because that method reads them to
    // construct the executor and metadata services.
    this.connection = connection;
    this.databaseName = databaseName;
    this.schemaName = schemaName;
    registerServices(this.registry);
  }

  @Override
  public <T> Optional<T> getService(Class<T> serviceType) {
    return registry.getService(serviceType);
  }

  @Override
  public void registerServices(ServiceRegistry registry) {
    try {
      // Any failure here is logged and rethrown as IllegalStateException, so the caller of
      // bindConnection sees it.
      registry.registerService(
        IExecutorService.class,
        new OracleExecutorServiceImpl(this.connection)
      );
      registry.registerService(
        IMetaDataService.class,
        new OracleMetaDataServiceImpl(this.connection, this.databaseName, this.schemaName)
      );
    } catch (Exception e) {
      log.error("Failed to register services", e);
      throw new IllegalStateException("Failed to register services", e);
    }
  }

}
