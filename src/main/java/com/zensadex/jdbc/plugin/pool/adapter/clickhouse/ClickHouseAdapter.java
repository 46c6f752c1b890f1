/*
 * Connects the pool to ClickHouse through two drivers chosen by the server's major version: 20 or
 * below uses the older driver enum, and anything newer uses the newer one. getDriver, getUrl and
 * getDriverJarPath all go through getDriverVersion, so the class, URL template and jar stay on the
 * same driver. The SSL properties add at most a CA file, and client certificates are not used.
 */
package com.zensadex.jdbc.plugin.pool.adapter.clickhouse;

import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.DriverVersionEnum;
import com.zensadex.jdbc.plugin.pool.adapter.AbstractDataSourceAdapter;
import com.zensadex.jdbc.plugin.pool.exception.PoolException;
import com.zensadex.jdbc.plugin.pool.model.AutoAdaptDbDriverInfo;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.jdbc.plugin.pool.model.DriverConfig;

import java.sql.Connection;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * ClickHouse 适配器：20.x 及更早用 0.3.1 驱动（ru.yandex），更新的版本用 0.8.6 驱动（com.clickhouse）
 */
public class ClickHouseAdapter extends AbstractDataSourceAdapter {

    /**
     * 驱动兼容性验证
     */
    @Override
    public boolean validateDriver(DriverConfig driverConfig) {
        // Either package prefix is accepted, which matches the two drivers this adapter can pick.
        return validateIsolatedDriver(driverConfig, DbTypeEnum.CLICKHOUSE, "ru.yandex.clickhouse", "com.clickhouse");
    }

    @Override
    public void checkAndSetTimezone(Connection connection) throws PoolException {
        // do nothing：时区由服务端配置
    }

    @Override
    public String getDriver(DbTypeEnum dbType, String version) {
        return getDriverVersion(version).getDriverClass();
    }

    @Override
    public String getUrl(BaseConnectionInfo config) {
        if (config == null || config.host == null || config.port == null || config.port <= 0) {
            throw new IllegalArgumentException("Invalid input: host and port must be provided.");
        }
        return StringUtils.isEmpty(config.database)
                ? String.format("jdbc:clickhouse://%s:%d", config.host, config.port)
                : String.format(getDriverVersion(config.version).getUrl(), config.host, config.port, config.database);
    }

    /**
     * SSL 属性：CA 证书写成 PEM 文件校验服务端
     */
    @Override
    public Properties buildConnectionProperties(BaseConnectionInfo info) throws PoolException {
        if (info == null || info.getSslConfig() == null) {
            throw new IllegalArgumentException("BaseIConnectionDTO or its SSL configuration cannot be null.");
        }
        Properties sslProps = new Properties();
        sslProps.setProperty("ssl", "true");
        // Without a CA certificate only ssl=true is set, and no sslmode is written.
        if (info.getSslConfig().getCaCertContent() != null) {
            try {
                sslProps.setProperty("sslmode", "strict");
                sslProps.setProperty("sslrootcert", writeTempPem("ca", info.getSslConfig().getCaCertContent()));
            } catch (Exception e) {
                throw new PoolException("证书加密失败：" + e.getMessage());
            }
        }
        return sslProps;
    }

    @Override
    public String getDriverJarPath(String dbVersion) throws PoolException {
        return getDriverVersion(dbVersion).getJarPath();
    }

    private DriverVersionEnum getDriverVersion(String dbVersion) {
        // Version "20.3" has major part 20 and selects CLICKHOUSE_20_1, while "21.8" selects
        // CLICKHOUSE_27. The fallback argument 27 is above 20, so the newer driver is chosen
        // whenever versionPart returns it.
        return versionPart(dbVersion, 0, 27) <= 20 ? DriverVersionEnum.CLICKHOUSE_20_1 : DriverVersionEnum.CLICKHOUSE_27;
    }

    @Override
    public AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config) {
        // The newer driver is listed before the older one.
        return autoAdapt(config, DriverVersionEnum.CLICKHOUSE_27, DriverVersionEnum.CLICKHOUSE_20_1);
    }
}
