/*
 * Static helpers around the JDBC plugin layer. getConnection asks the DefaultConnectionPoolFactory
 * singleton for a connection. getService resolves the plugin for a database type through
 * PluginTypesEnum and PluginRegistry, binds a connection, database name and schema to it, and asks
 * it for a service of the requested class. getDatabaseService does the same lookup without binding
 * anything. getDriverJarPath fills a jar path template and the adapter's driver name with the
 * host's path separator.
 */
package com.zensadex.server.va.utils;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.PluginTypesEnum;
import com.zensadex.jdbc.plugin.core.plugin.Plugin;
import com.zensadex.jdbc.plugin.manger.PluginRegistry;
import com.zensadex.jdbc.plugin.pool.factory.DataSourceAdapterFactory;
import com.zensadex.jdbc.plugin.pool.factory.DefaultConnectionPoolFactory;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.starter.common.exception.BusinessException;

import java.sql.Connection;
import java.util.Objects;
import java.util.Optional;

/**
 * <p>Jdbc插件工具类</p>
 *
 * @package: com.zensadex.server.va.utils
 * @className: JdbcPluginUtils
 */
public class JdbcPluginUtils<T> {

    /**
     * 获取连接
     *
     * @param datasourceInfo 数据源信息
     * @return 数据库连接
     */
    public static Connection getConnection(BaseConnectionInfo datasourceInfo) throws BusinessException {
        // Checks run in order, input first and then pool and connection, each with its own
        // message. Exceptions thrown by the factory itself are not caught here and pass through
        // unchanged.
        if (Objects.isNull(datasourceInfo)) {
            throw new BusinessException("数据源信息不能为空");
        }

        if (Objects.isNull(datasourceInfo.dbType)) {
            throw new BusinessException("数据源类型不能为空");
        }

        DefaultConnectionPoolFactory defaultFactory = DefaultConnectionPoolFactory.getInstance();

        if (Objects.isNull(defaultFactory)) {
            throw new BusinessException("获取数据库连接池失败");
        }

        Connection connection = defaultFactory.getConnection(datasourceInfo);
        if (Objects.isNull(connection)) {
            throw new BusinessException("获取数据库连接失败");
        }
        return connection;
    }

    /**
     * 获取数据源服务
     *
     * @param dbType      数据源类型
     * @param serviceType 服务类型
     * @param connection  数据库连接
     * @param databaseName 数据库名称
     * @param schemaName  模式名称
     * @param <T>         泛型类型
     * @return 数据源服务
     */
    public static <T> Optional<T> getService(DbTypeEnum dbType, Class<T> serviceType, Connection connection,String databaseName, String schemaName) throws BusinessException {

        // The checks sit inside the try, so even these BusinessExceptions are caught below and
        // rethrown as a new BusinessException with the same message. Other exceptions lose their
        // type and keep only their message.
        try {
            if (Objects.isNull(dbType)) {
                throw new BusinessException("数据源类型不能为空");
            }

            if (Objects.isNull(serviceType)) {
                throw new BusinessException("服务类型不能为空");
            }

            if (Objects.isNull(connection)) {
                throw new BusinessException("数据库连接不能为空");
            }

            PluginTypesEnum pluginTypeEnum = PluginTypesEnum.getByCode(dbType);

            if (pluginTypeEnum == null) {
                throw new BusinessException("数据源类型不支持");
            }

            Plugin plugin = PluginRegistry.getPlugin(pluginTypeEnum.getCode());
            if (Objects.isNull(plugin)) {
                throw new BusinessException("获取数据库插件失败");
            }
            // The service is requested only after the connection, database and schema have been
            // bound to the plugin.
            plugin.bindConnection(connection, databaseName,schemaName);
            return plugin.getService(serviceType);
        } catch (Exception e) {
            throw new BusinessException(e.getMessage());
        }

    }

    /**
     * 获取数据源服务
     *
     * @param dbTypeEnum  数据源类型
     * @param serviceType 服务类型
     * @param <T>         泛型类型
     * @return 数据源服务
     */
    public static <T> Optional<T> getDatabaseService(DbTypeEnum dbTypeEnum, Class<T> serviceType) throws BusinessException {
        try {
            // Unlike getService, this method does not check for a null type and passes it straight
            // to PluginTypesEnum.getByCode.
            PluginTypesEnum pluginTypeEnum = PluginTypesEnum.getByCode(dbTypeEnum);
            if (pluginTypeEnum == null) {
                throw new BusinessException("数据源类型不支持");
            }
            Plugin plugin = PluginRegistry.getPlugin(pluginTypeEnum.getCode());
            if (Objects.isNull(plugin)) {
                throw new BusinessException("获取数据库插件失败");
            }
            return plugin.getService(serviceType);
        } catch (Exception e) {
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * 获取驱动jar地址
     *
     * @param dbTypeEnum 数据源类型
     * @param jarUrls    驱动jar地址模板
     * @param dbVersion  数据库版本
     * @return 驱动jar地址
     */
    public static String getDriverJarPath(DbTypeEnum dbTypeEnum, String jarUrls, String dbVersion) throws BusinessException {

        if (Objects.isNull(dbTypeEnum)) {
            throw new BusinessException("数据源类型不能为空");
        }

        if (Objects.isNull(jarUrls)) {
            throw new BusinessException("驱动jar地址不能为空");
        }

        if (Objects.isNull(dbVersion)) {
            throw new BusinessException("数据库版本不能为空");
        }

        // jarUrls and the driver name are both format templates whose %s slots receive the
        // separator. With jarUrls "drivers%s" and a name "mysql%sdriver.jar", Windows gives
        // "drivers\mysql\driver.jar", and other systems use "/".
        String osName = System.getProperty("os.name");
        String jarPath = jarUrls;
        String name = DataSourceAdapterFactory.getAdapter(dbTypeEnum).getDriverJarPath(dbVersion);

        // The os.name test is case-insensitive and matches by prefix. Any name that starts with
        // neither windows nor mac takes the final branch.
        if (osName.toLowerCase().startsWith("windows")) {
            jarPath = String.format(jarPath, "\\") + String.format(name, "\\");
        } else if (osName.toLowerCase().startsWith("mac")) {
            jarPath = String.format(jarPath, "/") + String.format(name, "/");
        } else {
            // On systems other than Windows and macOS, the template and the driver name are
            // formatted with "/".
            jarPath = String.format(jarPath, "/") + String.format(name, "/");
        }
        return jarPath;
    }

}
