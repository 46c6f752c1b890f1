/*
 * Exposes the DuckDB file-query services through one ServiceRegistry that callers reach via
 * getService. The dialect, type converter and SQL generator need no database, so they are
 * registered at construction. The executor and metadata services wrap the JDBC connection, so they
 * are registered only after bindConnection has stored the connection and schema name and called
 * registerServices. Callers therefore bind a connection before these two services are available
 * from the registry.
 */
package com.zensadex.jdbc.plugin.amazonpostgresql;

import com.google.auto.service.AutoService;
import com.zensadex.jdbc.plugin.amazonpostgresql.converter.DuckDbFieldTypeConverterServiceImpl;
import com.zensadex.jdbc.plugin.amazonpostgresql.dialect.DuckDbDialectServiceImpl;
import com.zensadex.jdbc.plugin.amazonpostgresql.executor.DuckDbExecutorServiceImpl;
import com.zensadex.jdbc.plugin.amazonpostgresql.generate.DuckDbSqlGenerateServiceImpl;
import com.zensadex.jdbc.plugin.amazonpostgresql.meta.DuckDbMetaDataServiceImpl;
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

import lombok.extern.slf4j.Slf4j;

@Slf4j
@AutoService(Plugin.class)
public class DuckDbPlugin implements Plugin {

    /**
     * Shared by getService and registerServices; bindConnection passes this same instance in, so
     * services added there become visible through getService.
     */
    private final ServiceRegistry registry = new ServiceRegistry();
    /**
     * Set by bindConnection and read by registerServices when it builds the executor and metadata
     * services; null until a connection is bound.
     */
    private Connection connection;
    private String schemaName;


    /**
     * Registers only the services whose constructors take no connection, so they exist before any
     * connection is bound.
     */
    public DuckDbPlugin() {
        // duckdb
        registry.registerService(SqlDialectService.class, new DuckDbDialectServiceImpl());
        registry.registerService(FieldTypeConverterService.class, new DuckDbFieldTypeConverterServiceImpl());
        registry.registerService(ISqlGenerateService.class, new DuckDbSqlGenerateServiceImpl());
    }


    @Override
    public String getPluginId() {
        return PluginTypesEnum.DUCKDB.getCode();
    }

    @Override
    public void bindConnection(Connection connection, String databaseName, String schemaName) throws PluginException {
        this.connection = connection;
        this.schemaName = schemaName;
        // Must run after the two fields above are assigned, since registerServices reads them when
        // it constructs the connection-bound services.
        registerServices(registry);
    }

    @Override
    public <T> Optional<T> getService(Class<T> serviceType) {
        return registry.getService(serviceType);
    }

    /**
     * Registers into the registry passed in rather than the field, using whichever connection and
     * schema name are stored at the time of the call.
     */
    @Override
    public void registerServices(ServiceRegistry registry) {
        try {
            // 以下依赖过connection
            registry.registerService(IExecutorService.class, new DuckDbExecutorServiceImpl(connection));
            registry.registerService(IMetaDataService.class, new DuckDbMetaDataServiceImpl(connection, schemaName));
        } catch (Exception e) {
            log.error("Failed to register services", e);
            throw new IllegalStateException("Failed to register services", e);
        }
    }
}
