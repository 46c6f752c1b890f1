/*
 * Registers the PostgreSQL-specific services of this plugin into one ServiceRegistry and returns
 * them to callers by type. The constructor adds the dialect, field-type converter and SQL
 * generator, none of which needs a database. bindConnection then stores the connection and adds
 * the executor and metadata services, which are built around it. getService reads from that same
 * registry, so the executor and metadata services are registered only once bindConnection has run.
 */
package com.zensadex.jdbc.plugin.amazonpostgresql;

import com.google.auto.service.AutoService;
import com.zensadex.jdbc.plugin.amazonpostgresql.converter.AmazonPostgresqlFieldTypeConverterServiceImpl;
import com.zensadex.jdbc.plugin.amazonpostgresql.dialect.AmazonPostgresqlDialectServiceImpl;
import com.zensadex.jdbc.plugin.amazonpostgresql.executor.AmazonPostgresqlExecutorServiceImpl;
import com.zensadex.jdbc.plugin.amazonpostgresql.generate.AmazonPostgresqlSqlGenerateServiceImpl;
import com.zensadex.jdbc.plugin.amazonpostgresql.meta.AmazonPostgresqlMetaDataServiceImpl;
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
 * Amazon PostgreSQL数据库插件实现
 * 实现Plugin接口，用于将Amazon PostgreSQL数据库的实现类注册到插件框架中。
 */
@AutoService(Plugin.class)
public class AmazonPostgresqlPlugin implements Plugin {

    private static final Logger log = LoggerFactory.getLogger(AmazonPostgresqlPlugin.class);
    /**
     * Created once in the constructor and shared by the constructor, bindConnection and
     * getService, so every service lookup goes through this one instance.
     */
    private final ServiceRegistry registry;
    /**
     * Null until bindConnection sets it; registerServices reads this field rather than taking a
     * connection argument.
     */
    private Connection connection;


    public AmazonPostgresqlPlugin(){
        registry = new ServiceRegistry();
        registry.registerService(SqlDialectService.class, new AmazonPostgresqlDialectServiceImpl());
        registry.registerService(FieldTypeConverterService.class, new AmazonPostgresqlFieldTypeConverterServiceImpl());
        // Services are registered under their interface types, such as SqlDialectService.class, so
        // callers look them up by those interfaces and not by the implementation classes.
        registry.registerService(ISqlGenerateService.class, new AmazonPostgresqlSqlGenerateServiceImpl());
    }


    @Override
    public String getPluginId() {
        return PluginTypesEnum.AMAZONPOSTGRESQL.getCode();
    }

    /**
     * <p>
     *        绑定数据库连接，并注册依赖连接的服务
     * </p>
     */
    @Override
    public void bindConnection(Connection connection, String databaseName, String schemaName) throws PluginException {
        // The field must be set before registerServices runs, because the executor and metadata
        // constructors receive this field; with the two lines reversed, the first binding would
        // hand them null.
        this.connection = connection;
        registerServices(registry);
    }

    /**
     * <p>
     *        获取导出的服务，交由管理器使用
     * </p>
     * @param serviceType 服务类型
     * @return java.util.Optional<T>
     */
    @Override
    public <T> Optional<T> getService(Class<T> serviceType) {
        return registry.getService(serviceType);
    }

    @Override
    public void registerServices(ServiceRegistry registry) {
        // A constructor failure here is logged and rethrown, so bindConnection fails instead of
        // leaving the executor or metadata service missing.
        try {
            // Both services get the connection stored by bindConnection and go into the registry
            // passed in, which bindConnection supplies as this plugin's own registry.
            registry.registerService(IExecutorService.class, new AmazonPostgresqlExecutorServiceImpl(connection));
            registry.registerService(IMetaDataService.class, new AmazonPostgresqlMetaDataServiceImpl(connection));
        } catch (Exception e) {
            log.error("Failed to register services", e);
            throw new IllegalStateException("Failed to register services", e);
        }
    }
}
