/*
 * Connects the pool to Oracle, picking one of three driver enums by major version and building the
 * URL for a SID, service-name or TNS connection. The connection type comes from the oracleOptions
 * object of the connect recipe, and without it the service-name form is used. getDriverVersion
 * feeds getDriver, getDriverJarPath and the service-name URL so they share one driver. SSL is
 * split in two: getUrl switches the service-name URL to TCPS, and buildConnectionProperties
 * supplies a JKS trust store through javax.net.ssl keys.
 */
package com.zensadex.jdbc.plugin.pool.adapter.oracle;

import com.alibaba.fastjson.JSONObject;
import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.enums.DriverVersionEnum;
import com.zensadex.jdbc.plugin.common.enums.OracleConnectionTypeEnum;
import com.zensadex.jdbc.plugin.pool.adapter.AbstractDataSourceAdapter;
import com.zensadex.jdbc.plugin.pool.exception.PoolException;
import com.zensadex.jdbc.plugin.pool.model.AutoAdaptDbDriverInfo;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.jdbc.plugin.pool.model.DriverConfig;

import java.sql.Connection;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Oracle 适配器：11g 及以下用 ojdbc6，12c–18c 用 ojdbc8，19c 及以上用 ojdbc11；
 * 按 connectRecipe.oracleOptions 的连接类型用 SID、服务名或 TNS 别名连接
 */
public class OracleAdapter extends AbstractDataSourceAdapter {

    /**
     * 驱动兼容性验证
     */
    @Override
    public boolean validateDriver(DriverConfig driverConfig) {
        return validateIsolatedDriver(driverConfig, DbTypeEnum.ORACLE, "oracle");
    }

    @Override
    public void checkAndSetTimezone(Connection connection) throws PoolException {
        // do nothing：会话时区取自 JVM 时区
    }

    @Override
    public String getDriver(DbTypeEnum dbType, String version) {
        return getDriverVersion(version).getDriverClass();
    }

    @Override
    public String getUrl(BaseConnectionInfo config) {
        // A missing config or connect recipe leaves options null, which makes the type null and
        // selects SERVICE_NAME.
        JSONObject options = config == null || config.getConnectRecipe() == null ? null
                : config.getConnectRecipe().getJSONObject("oracleOptions");
        Integer type = options == null ? null : options.getInteger("connectionType");
        OracleConnectionTypeEnum connectionType = type == null ? OracleConnectionTypeEnum.SERVICE_NAME
                : OracleConnectionTypeEnum.ofType(type);
        // TNS is handled before the host and port check because the alias takes their place, and
        // options cannot be null here since the type was read from it. For example, alias ORCL
        // with tnsAdmin /opt/tns gives jdbc:oracle:thin:@ORCL?TNS_ADMIN=/opt/tns.
        if (connectionType == OracleConnectionTypeEnum.TNS) {
            String tnsAdmin = options.getString("tnsAdmin");
            return "jdbc:oracle:thin:@" + options.getString("tnsAlias")
                    + (StringUtils.isNotBlank(tnsAdmin) ? "?TNS_ADMIN=" + tnsAdmin : "");
        }
        if (config == null || config.host == null || config.port == null || config.port <= 0) {
            throw new IllegalArgumentException("Invalid input: host and port must be provided.");
        }
        // A blank sid option falls back to the database name; for example host db1, port 1521 and
        // sid XE give jdbc:oracle:thin:@db1:1521:XE. The SID form never uses SSL or the version's
        // template.
        if (connectionType == OracleConnectionTypeEnum.SID) {
            String sid = StringUtils.defaultIfBlank(options.getString("sid"), config.database);
            return String.format("jdbc:oracle:thin:@%s:%d:%s", config.host, config.port, sid);
        }
        // options may be null here when no recipe was given, in which case the database name is
        // used directly.
        String serviceName = options == null ? config.database
                : StringUtils.defaultIfBlank(options.getString("serviceName"), config.database);
        boolean useSsl = config.getSslConfig() != null && Boolean.TRUE.equals(config.getSslConfig().getUseSSL())
                && Boolean.TRUE.equals(config.getSslConfig().getRequireSSL());
        String url = String.format(getDriverVersion(config.version).getUrl(), config.host, config.port, serviceName);
        // TCPS needs both useSSL and requireSSL to be TRUE, and only the @// service-name form is
        // rewritten; a URL without @// is left unchanged.
        return useSsl ? url.replace("@//", "@tcps://") : url;
    }

    /**
     * SSL 属性：CA 证书转为 JKS 信任库
     */
    @Override
    public Properties buildConnectionProperties(BaseConnectionInfo info) throws PoolException {
        if (info == null || info.getSslConfig() == null) {
            throw new IllegalArgumentException("BaseIConnectionDTO or its SSL configuration cannot be null.");
        }
        Properties sslProps = new Properties();
        if (info.getSslConfig().getCaCertContent() != null) {
            try {
                // The keys use the standard JSSE javax.net.ssl names.
                sslProps.setProperty("javax.net.ssl.trustStore", writeTrustStore(info));
                sslProps.setProperty("javax.net.ssl.trustStoreType", "JKS");
                sslProps.setProperty("javax.net.ssl.trustStorePassword", info.getKeyStorePassword());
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
        // Major 11 or below selects ORACLE_11, 12 to 18 selects ORACLE_18, and 19 or above selects
        // ORACLE_21; for example "19.3" gives ORACLE_21. The fallback 21 leads to ORACLE_21
        // whenever versionPart returns it.
        int major = versionPart(dbVersion, 0, 21);
        if (major <= 11) {
            return DriverVersionEnum.ORACLE_11;
        }
        return major <= 18 ? DriverVersionEnum.ORACLE_18 : DriverVersionEnum.ORACLE_21;
    }

    @Override
    public AutoAdaptDbDriverInfo autoAdaptDbDriver(BaseConnectionInfo config) {
        // Candidates are listed newest first.
        return autoAdapt(config, DriverVersionEnum.ORACLE_21, DriverVersionEnum.ORACLE_18, DriverVersionEnum.ORACLE_11);
    }
}
