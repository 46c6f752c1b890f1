/*
 * Provides a database plugin, found through AutoService as a Plugin, that hands out services from
 * its own ServiceRegistry. The constructor registers the services that need no connection
 * (dialect, field type converter and SQL generator). bindConnection then stores a connection and
 * calls registerServices again, so the executor and metadata services are built around that
 * connection. Callers should therefore bind a connection before asking getService for the executor
 * or metadata service.
 */
package com.zensadex.jdbc.plugin.polarmysql;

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
import com.zensadex.jdbc.plugin.polarmysql.converter.PolarMySqlFieldTypeConverterServiceImpl;
import com.zensadex.jdbc.plugin.polarmysql.dialect.PolarMySqlDialectServiceImpl;
import com.zensadex.jdbc.plugin.polarmysql.executor.PolarMySqlExecutorServiceImpl;
import com.zensadex.jdbc.plugin.polarmysql.generate.PolarMySqlSqlGenerateServiceImpl;
import com.zensadex.jdbc.plugin.polarmysql.meta.PolarMySqlMetaDataServiceImpl;

import java.sql.Connection;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoService(Plugin.class)
public class PolarMySqlPlugin implements Plugin {
	private static final Logger log = LoggerFactory.getLogger(PolarMySqlPlugin.class);
	/**
	 * Created once in the constructor, and filled by each registerServices call this class makes.
	 */
	private final ServiceRegistry registry;
	/**
	 * Stays null until bindConnection succeeds; registerServices reads it to decide which group of
	 * services to build.
	 */
	private Connection connection;

	public PolarMySqlPlugin() {
		this.registry = new ServiceRegistry();
		// Runs while connection is still null, so only the else branch of registerServices
		// executes here.
		registerServices(registry);
	}

	@Override
	public String getPluginId() {
		return PluginTypesEnum.POLARMYSQL.getCode();
	}

	@Override
	public void bindConnection(Connection connection, String databaseName,String schemaName) throws PluginException {
		// A null connection is rejected before any state changes, so an earlier bound connection
		// and the services built for it stay as they were.
		if (connection == null) {
			throw new PluginException("Database connection is not initialized");
		}
		// Must be assigned before registerServices runs, because that method reads this field to
		// take the connection branch.
		this.connection = connection;
		registerServices(registry);
	}

	@Override
	public <T> Optional<T> getService(Class<T> serviceType) {
		// Returns whatever the registry holds for the type; nothing here checks whether a
		// connection has been bound.
		return this.registry.getService(serviceType);
	}

	/**
	 * Which services get registered depends on whether a connection is bound. Registration
	 * failures are logged and rethrown as IllegalStateException.
	 */
	@Override
	public void registerServices(ServiceRegistry registry) {
		try {
			// Reads the field, not the parameter, so the branch follows this plugin's bound
			// connection even when a different registry is passed in.
			if (connection != null) {
				registry.registerService(IExecutorService.class,
						new PolarMySqlExecutorServiceImpl(connection));
				registry.registerService(IMetaDataService.class,
						new PolarMySqlMetaDataServiceImpl(connection));
			} else {
				registry.registerService(SqlDialectService.class, new PolarMySqlDialectServiceImpl());
				registry.registerService(FieldTypeConverterService.class, new PolarMySqlFieldTypeConverterServiceImpl());
				registry.registerService(ISqlGenerateService.class, new PolarMySqlSqlGenerateServiceImpl());
			}
		} catch (Exception e) {
			log.error("Failed to register services", e);
			// Because this exception is unchecked, a failure during bindConnection reaches the
			// caller as IllegalStateException rather than PluginException.
			throw new IllegalStateException("Failed to register services", e);
		}
	}

}
