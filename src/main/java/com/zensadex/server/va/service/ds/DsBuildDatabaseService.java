/*
 * Builds a BaseConnectionInfo for a stored data source. It loads the data source record and its
 * platform, then reads host, port, username and password from the JSON connect recipe and decrypts
 * the password. Next it maps the platform to a DbTypeEnum, resolves which database name or file
 * path to use, and takes the server version from storage or probes for it. Finally it attaches the
 * driver jar path, SSL settings and pool limits from JdbcPoolProperties. Each call also writes the
 * resolved schema and version into DataSourceContextHolder, so the calling thread carries that
 * state afterwards.
 */
package com.zensadex.server.va.service.ds;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.handler.DataSourceContextHolder;
import com.zensadex.jdbc.plugin.pool.handler.DbVersionDetector;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.jdbc.plugin.pool.model.ConnectionOptions;
import com.zensadex.jdbc.plugin.pool.model.SslConfigInfo;
import com.zensadex.server.va.entity.DsDataPlatformEntity;
import com.zensadex.server.va.enums.DataPlatformTypeEnum;
import com.zensadex.server.va.mapper.DsDataPlatformMapper;
import com.zensadex.server.va.mapper.DsDatasourceMapper;
import com.zensadex.server.va.props.JdbcPoolProperties;
import com.zensadex.server.va.utils.JdbcPluginUtils;
import com.zensadex.server.va.utils.ValidateUtils;
import com.zensadex.server.va.vo.ds.DsDatasourceVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.util.AesUtils;
import com.zensadex.starter.common.util.CustomEncryptionUtils;
import com.zensadex.starter.common.util.JwtUtil;

import io.micrometer.common.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor(onConstructor_ = @Autowired)
public class DsBuildDatabaseService {
    private final DsDatasourceMapper dsDatasourceMapper;
    private final DsDataPlatformMapper dsDataPlatformMapper;
    /**
     * Supplies the OSS URL prefix, the driver jar directory, the key store password and every pool
     * setting used below.
     */
    private final JdbcPoolProperties jdbcPoolProperties;

    /**
     * Spring injects a proxy that resolves to the current thread's request, which is where JwtUtil
     * reads the caller's token.
     */
    @Autowired
    private HttpServletRequest request;

    /**
     * database is the caller's chosen database or schema; some database types replace it below.
     * Missing records, recipe, required keys or an unsupported type end in BusinessException.
     */
    public BaseConnectionInfo buildBaseIConnection(Long datasourceId, String database) throws Exception {
        JwtUtil.getUserId(request);
        DsDatasourceVO datasourceInfo = dsDatasourceMapper.findByPrimaryKeyWithUid(datasourceId);
        if (datasourceInfo == null) {
            throw new BusinessException("数据源不存在");
        }
        // 获取数据平台信息
        DsDataPlatformEntity dsDataPlatform = dsDataPlatformMapper.selectOne(
                new LambdaQueryWrapper<DsDataPlatformEntity>()
                        .select(DsDataPlatformEntity::getId,
                                DsDataPlatformEntity::getName,
                        DsDataPlatformEntity::getType,
                                DsDataPlatformEntity::getDisplayName)
                        .eq(DsDataPlatformEntity::getId, datasourceInfo.getDataPlatformId())
        );

        // The platform query selected only id, name, type and display name, so the entity carries
        // nothing else. A missing platform row stops the build.
        if (dsDataPlatform == null) {
            throw new BusinessException("数据平台找不到对应类型");
        }

        // 解析连接配置
        JSONObject connectRecipe = datasourceInfo.getConnectRecipe();
        if (connectRecipe == null) {
            throw new BusinessException("数据库连接配置异常");
        }

        // 提取连接参数
        String host = ValidateUtils.validateAndGet(connectRecipe, "host", "host 端口不存在");
        // port stays a string until Integer.parseInt further down, so a non-numeric value fails
        // there with NumberFormatException.
        String port = ValidateUtils.validateAndGet(connectRecipe, "port", "port 端口不存在");
        String username = ValidateUtils.validateAndGet(connectRecipe, "username", "用户名不存在");
        String password = connectRecipe.getString("password");
        // A blank password is rejected outright; any other value goes through decryptPassword,
        // which also accepts plain text.
        if (StringUtils.isBlank(password)) {
            throw new BusinessException("password 不存在");
        } else {
            // 解密密码
            password = decryptPassword(password);
        }
        // A null or blank stored version makes the code probe the server for its version below.
        String storedVersion = connectRecipe.getString("version");

        // 验证数据库类型
        DbTypeEnum dbType;
        // File-system platforms are matched by display name, all others by name, and both are
        // upper-cased before the enum lookup, so "postgresql" is looked up as "POSTGRESQL".
        if (dsDataPlatform.getType().equals(DataPlatformTypeEnum.FILE_SYSTEM.getCode())) {
            dbType = DbTypeEnum.getDbType(dsDataPlatform.getDisplayName().toUpperCase());
        } else {
            dbType = DbTypeEnum.getDbType(dsDataPlatform.getName().toUpperCase());
        }
        if (dbType == null) {
            throw new BusinessException("数据库类型不支持");
        }
        // Excel and CSV sources are treated as DUCKDB from here on, which routes them into the
        // file branch below.
        if (dbType==DbTypeEnum.EXCEL || dbType==DbTypeEnum.CSV){
            dbType = DbTypeEnum.DUCKDB;
        }
        // 构建连接对象
        BaseConnectionInfo connectionInfo = new BaseConnectionInfo();
        //默认选取数schema
        connectionInfo.setSchema(database);
        //对于PostgreSQL等数据库，数据库名称取自连接参数
        if (dbType == DbTypeEnum.POSTGRESQL || dbType == DbTypeEnum.KINGBASE || dbType == DbTypeEnum.TIMESCALEDB
           || dbType == DbTypeEnum.POLARPOSTGRESQL || dbType == DbTypeEnum.TDSQLPOSTGRESQL || dbType == DbTypeEnum.TDSQLA
                || dbType == DbTypeEnum.AMAZONPOSTGRESQL || dbType == DbTypeEnum.SQLSERVER || dbType == DbTypeEnum.IBMDB2
                || dbType == DbTypeEnum.CLICKHOUSE) {
            // For these types the recipe's database value replaces the argument, while the schema
            // set just above keeps the caller's value.
            database = connectRecipe.getString("database");
        }else if (dbType.equals(DbTypeEnum.DUCKDB)) {
            // The recipe must contain excelCsvOptions with an uploadToCloud value, because the
            // result is unboxed into a primitive boolean; if either is absent, a
            // NullPointerException is thrown.
            JSONObject excelCsvOptions = connectRecipe.getJSONObject("excelCsvOptions");
            boolean uploadToCloud = excelCsvOptions.getBoolean("uploadToCloud");
            if (uploadToCloud) {
                // For cloud uploads, schema and database both become the OSS prefix followed by
                // the caller's value, so prefix P and "a.csv" give P + "a.csv".
                connectionInfo.setSchema(jdbcPoolProperties.getOssUrl() + database);
                database = jdbcPoolProperties.getOssUrl() + database;
            }else {
                // For local files, schema and database both become the recipe's fileUrl.
                connectionInfo.setSchema(excelCsvOptions.getString("fileUrl"));
                database = excelCsvOptions.getString("fileUrl");
                connectionInfo.setSchema(excelCsvOptions.getString("fileUrl"));
            }

        }
        //存储当前数据库信息到ThreadLocal
        DataSourceContextHolder.setSchema(database);
        // From here on, database holds the resolved value: the recipe's database, the file
        // location, or the caller's argument.
        connectionInfo.setDatasourceId(datasourceId);
        connectionInfo.setHost(host);
        connectionInfo.setDbType(dbType);
        connectionInfo.setPort(Integer.parseInt(port));
        connectionInfo.setUsername(username);
        connectionInfo.setPassword(password);
        connectionInfo.setDatabase(database);
        connectionInfo.setStoredVersion(storedVersion);

        // 获取版本信息
        ConnectionOptions connectionOptions = new ConnectionOptions();
        String version;
        // A stored version is used as-is without contacting the server.
        if (StringUtils.isNotBlank(storedVersion)) {
            //有版本信息直接用
            connectionInfo.setVersion(storedVersion);

        }else {
            // 创建一个临时的 BaseConnectionInfo 用于版本检测
            BaseConnectionInfo detectConnectionInfo = new BaseConnectionInfo();
            // The probe gets its own connection object carrying the recipe and credentials. It has
            // no jar path, SSL config or pool options, because those are attached to the main
            // object only afterwards.
            detectConnectionInfo.setDbType(dbType);
            detectConnectionInfo.setHost(host);
            detectConnectionInfo.setPort(Integer.parseInt(port));
            detectConnectionInfo.setUsername(username);
            detectConnectionInfo.setPassword(password);
            detectConnectionInfo.setDatabase(database);
            detectConnectionInfo.setConnectRecipe(connectRecipe);
            // 创建一个新的 ConnectionOptions 对象用于版本检测
            ConnectionOptions detectConnectionOptions = new ConnectionOptions();
            detectConnectionOptions.setConnectionTimeout(connectionOptions.getConnectionTimeout());
            detectConnectionInfo.setConnectionOptions(detectConnectionOptions);
            // DbVersionDetector connects with the probe object to read the server version, which
            // then becomes the main object's version.
            version = DbVersionDetector.getVersion(detectConnectionInfo);
            connectionInfo.setVersion(version);
        }
        //写入version到context
        DataSourceContextHolder.setVersion(connectionInfo.getVersion());

        // 获取 JDBC 驱动路径
        String jarUrl = JdbcPluginUtils.getDriverJarPath(connectionInfo.getDbType(),jdbcPoolProperties.getJarsUrl(), connectionInfo.getVersion());
        // The driver jar is chosen by database type, jar directory and version, so the version
        // must be resolved before this point.
        connectionInfo.setJarUrl(jarUrl);
        connectionInfo.setKeyStorePassword(jdbcPoolProperties.getKeyStorePassword());


        // 设置 SSL 配置
        JSONObject sslOptions = connectRecipe.getJSONObject("sslOptions");
        // SSL is configured only when both sslEnabled and requireSSL are explicitly true.
        // Boolean.TRUE.equals treats missing keys as false, in which case sslConfig stays unset.
        if (sslOptions != null && Boolean.TRUE.equals(sslOptions.getBoolean("sslEnabled")) &&
                Boolean.TRUE.equals(sslOptions.getBoolean("requireSSL"))) {

            SslConfigInfo ssl = new SslConfigInfo();
            ssl.setUseSSL(sslOptions.getBoolean("sslEnabled"));
            ssl.setRequireSSL(sslOptions.getBoolean("requireSSL"));
            // Server certificate verification is switched on for every SSL configuration built
            // here.
            ssl.setVerifyServerCertificate(Boolean.TRUE);
            ssl.setCaCertContent(sslOptions.getString("caCertContent"));
            ssl.setClientCertContent(sslOptions.getString("clientCertContent"));
            ssl.setClientKeyContent(sslOptions.getString("clientKeyContent"));
            connectionInfo.setSslConfig(ssl);
        }

        // 设置连接池参数
        connectionOptions.setConnectionTimeout(jdbcPoolProperties.getConnectionTimeout());
        // Pool timeouts and sizes come entirely from JdbcPoolProperties, so every data source gets
        // the same values.
        connectionOptions.setIdleTimeout(jdbcPoolProperties.getIdleTimeout());
        connectionOptions.setMaxLifetime(jdbcPoolProperties.getMaxLifetime());
        connectionOptions.setLeakDetectionThreshold(jdbcPoolProperties.getLeakDetectionThreshold());
        connectionOptions.setMaximumPoolSize(jdbcPoolProperties.getMaximumPoolSize());
        connectionOptions.setMinimumIdle(jdbcPoolProperties.getMinimumIdle());

        connectionInfo.setConnectionOptions(connectionOptions);
        // The full recipe is attached so code that consumes the connection info can read keys not
        // copied into fields.
        connectionInfo.setConnectRecipe(connectRecipe);

        return connectionInfo;
    }
    /**
     * 解密密码
     */
    private String decryptPassword(String encryptedPassword) throws BusinessException {
        // Plain text is returned unchanged. Encrypted text is decoded by CustomEncryptionUtils and
        // then by AesUtils. Any exception from either layer, including the blank-result
        // BusinessException, is caught, and the original input is returned.
        try {
            if (!isEncrypted(encryptedPassword)) {
                return encryptedPassword;
            }

            // 第一层解密: 使用 CustomEncryptionUtils
            String decryptedPassword = CustomEncryptionUtils.decrypt(encryptedPassword);
            if (StringUtils.isBlank(decryptedPassword)) {
                throw new BusinessException("密码解密失败");
            }

            // 第二层解密: 使用 AesUtils
            return AesUtils.decrypt(decryptedPassword);

        } catch (Exception e) {
            return encryptedPassword;
        }
    }

    /**
     * 判断字符串是否是加密后的密码
     */
    private boolean isEncrypted(String text) {
        // Delegates to CustomEncryptionUtils.isEncrypted, the same utility that performs the first
        // decryption layer.
        return CustomEncryptionUtils.isEncrypted(text);
    }


}
