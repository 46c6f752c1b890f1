/*
 * Provides the KingBase plugin, which is found through the service-loader entry that @AutoService
 * generates for Plugin. Construction registers the dialect, field-type converter and
 * SQL-generation services, which need no database. bindConnection stores the connection and then
 * registers the executor and metadata services built on it. getService reads from the one
 * ServiceRegistry held in the field, so the executor and metadata services are registered by this
 * class only after bindConnection has run.
 */
package com.zensadex.jdbc.plugin.kingbase;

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
import com.zensadex.jdbc.plugin.kingbase.converter.KingBaseFieldTypeConverterServiceImpl;
import com.zensadex.jdbc.plugin.kingbase.dialect.KingBaseDialectServiceImpl;
import com.zensadex.jdbc.plugin.kingbase.executor.KingBaseExecutorServiceImpl;
import com.zensadex.jdbc.plugin.kingbase.generate.KingBaseSqlGenerateServiceImpl;
import com.zensadex.jdbc.plugin.kingbase.meta.KingBaseMetaDataServiceImpl;

import java.sql.Connection;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoService(Plugin.class)
public class KingBasePlugin implements Plugin {

    private static final Logger log = LoggerFactory.getLogger(KingBasePlugin.class);

    /**
     * Used by both getService and bindConnection, and filled in two stages: services that need no
     * connection at construction, and connection-bound ones on binding.
     */
    private final ServiceRegistry registry;

    /**
     * Null until bindConnection runs; registerServices passes this value to the executor and
     * metadata services.
     */
    private Connection connection;

    public KingBasePlugin() {
        registry = new ServiceRegistry();

        registry.registerService(SqlDialectService.class, new KingBaseDialectServiceImpl());
        registry.registerService(FieldTypeConverterService.class, new KingBaseFieldTypeConverterServiceImpl());
        registry.registerService(ISqlGenerateService.class, new KingBaseSqlGenerateServiceImpl());
    }

    @Override
    public String getPluginId() {
        return PluginTypesEnum.KINGBASE.getCode();
    }

    @Override
    public void bindConnection(Connection connection, String databaseName, String schemaName) throws PluginException {
        // Must be assigned before registerServices, because the services built there take the
        // connection at construction and would otherwise get null or the one bound before.
        this.connection = connection;
        registerServices(registry);
    }

    @Override
    public <T> Optional<T> getService(Class<T> serviceType) {
        return registry.getService(serviceType);
    }

    /**
     * Uses the registry argument rather than the field, but both services take the current
     * connection; a failure is logged and rethrown as IllegalStateException.
     */
    public void registerServices(ServiceRegistry registry) {
        try {
            // Both services receive the same Connection object, so executor and metadata calls
            // share one database connection.
            registry.registerService(IExecutorService.class, new KingBaseExecutorServiceImpl(connection));
            registry.registerService(IMetaDataService.class, new KingBaseMetaDataServiceImpl(connection));
        } catch (Exception e) {
            log.error("Failed to register services", e);
            throw new IllegalStateException("Failed to register services", e);
        }
    }

}
