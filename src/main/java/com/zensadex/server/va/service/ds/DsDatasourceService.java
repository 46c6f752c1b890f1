/*
 * Manages the current user's datasource records and the live database work done through them.
 * Creating and updating a record validates its connection recipe and encrypts the password before
 * storage; updates and deletes also keep the matching folder row in step. Reading a record back
 * strips the password, or, for the file-system type, rebuilds Excel/CSV file details. Live
 * operations get a BaseConnectionInfo from DsBuildDatabaseService, then a connection and a
 * per-database plugin service from JdbcPluginUtils, and close what they open in finally blocks or
 * try-with-resources.
 */
package com.zensadex.server.va.service.ds;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zensadex.jdbc.plugin.common.enums.DbTypeEnum;
import com.zensadex.jdbc.plugin.common.model.sql.PageParam;
import com.zensadex.jdbc.plugin.common.utils.JdbcResourceUtils;
import com.zensadex.jdbc.plugin.core.api.IExecutorService;
import com.zensadex.jdbc.plugin.core.api.ISqlGenerateService;
import com.zensadex.jdbc.plugin.core.api.JdbcQueryRowMapper;
import com.zensadex.jdbc.plugin.pool.factory.DefaultConnectionPoolFactory;
import com.zensadex.jdbc.plugin.pool.handler.DbVersionDetector;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.jdbc.plugin.pool.model.ConnectionOptions;
import com.zensadex.jdbc.plugin.pool.model.HttpConfigInfo;
import com.zensadex.jdbc.plugin.pool.model.SshConfigInfo;
import com.zensadex.jdbc.plugin.pool.model.SslConfigInfo;
import com.zensadex.server.va.dto.ds.DsConnectRecipeDTO;
import com.zensadex.server.va.dto.ds.DsDatasourceAddDTO;
import com.zensadex.server.va.dto.ds.DsDatasourceOperationDTO;
import com.zensadex.server.va.dto.ds.DsDatasourceUpdateDTO;
import com.zensadex.server.va.dto.ds.DsOracleOptionsDTO;
import com.zensadex.server.va.dto.ds.DsSqlServerOptionsDTO;
import com.zensadex.server.va.dto.ds.DsTestConnectDTO;
import com.zensadex.server.va.dto.sql.QueryOrderByDTO;
import com.zensadex.server.va.dto.sql.SqlExecuteDTO;
import com.zensadex.server.va.entity.DsDatasourceEntity;
import com.zensadex.server.va.entity.DsFoldEntity;
import com.zensadex.server.va.entity.FoldEntity;
import com.zensadex.server.va.enums.DsOperationEnum;
import com.zensadex.server.va.mapper.DsDatasourceMapper;
import com.zensadex.server.va.mapper.DsFoldMapper;
import com.zensadex.server.va.props.JdbcPoolProperties;
import com.zensadex.server.va.service.FoldService;
import com.zensadex.server.va.service.sql.SqlExecuteService;
import com.zensadex.server.va.utils.JdbcPluginUtils;
import com.zensadex.server.va.vo.TableInfoVo;
import com.zensadex.server.va.vo.ds.DsDatabaseVO;
import com.zensadex.server.va.vo.ds.DsDatasourceOptionVO;
import com.zensadex.server.va.vo.ds.DsDatasourceVO;
import com.zensadex.server.va.vo.ds.DsExcelCsvOptionsVO;
import com.zensadex.server.va.vo.sql.SqlExecuteResultVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.util.AesUtils;
import com.zensadex.starter.common.util.CustomEncryptionUtils;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.mybatisplus.service.BaseService;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DsDatasourceService extends BaseService<DsDatasourceMapper, DsDatasourceEntity> implements IService<DsDatasourceEntity> {
    /**
     * Lower-case fragments that formatErrMsg looks for inside the lower-cased driver message, so
     * that either kind of network failure is reported as a connection timeout.
     */
    private static final String ERR_MSG_COMMUNICATION_LINK_FAILURE = "communications link failure";
    private static final String ERR_MSG_ORACLE_CONNECTION_FAILURE = "the network adapter could not establish the connection";

    /**
     * validateDatabase throws this message when the SQL Server database name does not match. Its
     * own catch block searches for the same text to decide whether to rethrow, so both uses must
     * keep the identical string.
     */
    private static final String ERR_MSG_SQLSERVER_WRONG_DB = "数据库名称错误";

    private final DsFoldMapper dsFoldMapper;

    private final DsDatasourceMapper dsDatasourceMapper;

    private final SqlExecuteService sqlExecuteService;

    private final DsBuildDatabaseService buildDatabaseService;

    private final JdbcPoolProperties jdbcPoolProperties;

    /**
     * Type code that getDataSource compares with the record's type. A match takes the Excel/CSV
     * branch; any other type takes the password-stripping branch.
     */
    private final Integer FILE_SYSTEM = 4;

    /**
     * 获取数据源信息
     *
     * @param id 数据源ID
     * @return 数据源信息
     */
    public DsDatasourceVO getDataSource(Long id) throws BusinessException {
        // The mapper filters by both id and the current user, so a null result covers a missing
        // record and a record owned by someone else. Both cases get the same no-permission error.
        DsDatasourceVO dsDatasourceVO = this.dsDatasourceMapper.getDataSourceWithFold(id, this.getUserId());
        if (dsDatasourceVO == null) {
            throw new BusinessException("无权限访问");
        }

        if (Objects.equals(dsDatasourceVO.getType(), FILE_SYSTEM)) {
            DsExcelCsvOptionsVO excelCsvOptionsInfo = new DsExcelCsvOptionsVO();
            JSONObject connectRecipe = dsDatasourceVO.getConnectRecipe();
            // A file-system recipe must contain an excelCsvOptions object with a sheetNames array.
            // Without either, the calls below throw a NullPointerException instead of a
            // BusinessException.
            JSONObject excelCsvOptions = connectRecipe.getJSONObject("excelCsvOptions");
            String fileName = excelCsvOptions.getString("fileName");
            // Records saved without an original file name fall back to the stored file name, which
            // leaves the URL replacement below with no effect.
            String originalFileName = Optional.ofNullable(excelCsvOptions.getString("originalFileName")).orElse(fileName);
            String fileUrl = excelCsvOptions.getString("fileUrl");
            Long fileSize = excelCsvOptions.getLong("fileSize");
            excelCsvOptionsInfo.setFileName(fileName);
            excelCsvOptionsInfo.setOriginalFileName(originalFileName);
            if (StringUtils.isNotBlank(fileUrl)) {
                // Reverses setUpExcelCsvOptions, which stores the URL with the stored name, so the
                // caller sees the original name. Example: fileName "a1b2.xlsx", originalFileName
                // "sales.xlsx" and fileUrl ".../a1b2.xlsx" give ".../sales.xlsx". String.replace
                // changes every occurrence of the stored name.
                fileUrl = fileUrl.replace(fileName, originalFileName);
            }
            excelCsvOptionsInfo.setFileUrl(fileUrl);
            excelCsvOptionsInfo.setFileSize(fileSize);
            JSONArray sheetNamesObj = excelCsvOptions.getJSONArray("sheetNames");
            // Each sheet entry is converted with toString, and the array order is kept.
            List<String> sheetNames = sheetNamesObj.stream().map(Object::toString).toList();
            excelCsvOptionsInfo.setSheetNames(sheetNames);
            dsDatasourceVO.setExcelCsvOptions(excelCsvOptionsInfo);
        } else {
            // 移除密码并处理版本号
            handleDatasourceOutput(dsDatasourceVO);
        }

        // Loads every folder the user created so that listParentNodePath can walk up from the
        // record's foldId without a query per level.
        List<DsFoldEntity> dsFoldEntities = this.dsFoldMapper.selectList(
            new LambdaQueryWrapper<DsFoldEntity>()
                .eq(FoldEntity::getCreateBy, this.getUserId()));

        // 父目录
        String parentNodePath = FoldService.listParentNodePath(dsDatasourceVO.getFoldId(), dsFoldEntities);
        // A blank path means the record has no parent folder, so the root label is shown instead.
        parentNodePath = StringUtils.isBlank(parentNodePath) ? "根目录" : parentNodePath;
        dsDatasourceVO.setParentName(parentNodePath);

        return dsDatasourceVO;
    }

    /**
     * 获取数据源下拉选项
     *
     * @param isFilterFileSystem 是否过滤文件系统
     * @return 数据源下拉选项
     */
    public List<DsDatasourceOptionVO> optionList(Integer isFilterFileSystem) {
        // The filter flag goes to the mapper unchanged; how it is interpreted lives in the
        // mapper's SQL.
        return this.dsDatasourceMapper.optionList(this.getUserId(), isFilterFileSystem);
    }

    /**
     * 获取数据源类型信息
     *
     * @param id 数据源ID
     * @return 数据源类型信息
     */
    public DsDatasourceVO getDatasourceTypeInfo(Long id) throws BusinessException {
        // Same ownership rule as getDataSource: the query filters by id and the current user, and
        // a null result becomes one combined "no permission or not found" error.
        DsDatasourceVO dsDatasourceVO = this.dsDatasourceMapper.getDatasourceTypeInfo(id, this.getUserId());
        if (dsDatasourceVO == null) {
            throw new BusinessException("无权限访问或数据源不存在");
        }

        return dsDatasourceVO;
    }

    /**
     * 新增数据源
     *
     * @param data 新增参数
     * @return 数据源ID
     */
    public Long addDataSource(DsDatasourceAddDTO data) throws BusinessException {
        // Returns a JSONObject copy of the DTO, so the password replacement below does not change
        // the incoming DTO. A blank password is already rejected at this point.
        JSONObject connectRecipe = validateConnectRecipe(data.getConnectRecipe());
        try {
            String password = connectRecipe.getString("password");
            if (password != null) {
                // The stored recipe keeps only the CustomEncryptionUtils form of the password. Any
                // exception from encryption is wrapped in a BusinessException that carries its
                // message.
                connectRecipe.put("password", CustomEncryptionUtils.encrypt(password));
            }
        } catch (Exception e) {
            throw new BusinessException("密码加密失败：" + e.getMessage());
        }

        DsDatasourceEntity param = new DsDatasourceEntity();
        param.setDataPlatformId(data.getDataPlatformId());
        // A blank customProperties string is stored as null. Any other value must parse as a JSON
        // object, and a parse error leaves this method as fastjson's own exception rather than a
        // BusinessException.
        param.setCustomProperties(StringUtils.isBlank(data.getCustomProperties()) ?
            null : JSON.parseObject(data.getCustomProperties()));
        param.setName(data.getName());
        param.setType(data.getType());
        param.setConnectRecipe(connectRecipe);
        param.setDescription(data.getDescription());
        param.setTemplateResourceFlag(data.getTemplateResourceFlag());
        // MyBatis-Plus sets the generated id back onto the entity after the insert, which is why
        // the id can be read from param afterwards.
        boolean saved = this.save(param);
        if (!saved) {
            throw new BusinessException("数据源新增失败");
        }
        return param.getId();
    }

    /**
     * 修改数据源
     *
     * @param data 修改参数
     * @return 是否成功
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean modifyDataSource(DsDatasourceUpdateDTO data) throws BusinessException {
        // 校验新的父级分组是否存在
        if (data.getPid() != null && data.getPid() != 0) {
            // A pid of null or 0 skips this check. Any other pid must be a folder created by the
            // current user, otherwise the update stops before anything is written.
            boolean parentFoldExists = this.dsFoldMapper.exists(
                new LambdaQueryWrapper<DsFoldEntity>()
                    .eq(FoldEntity::getId, data.getPid())
                    .eq(FoldEntity::getCreateBy, this.getUserId()));
            if (!parentFoldExists) {
                throw new BusinessException("父级分组不存在或无访问权限");
            }
        }

        DsDatasourceEntity param = new DsDatasourceEntity();
        param.setId(data.getId());
        param.setDataPlatformId(data.getDataPlatformId());
        // Same customProperties rule as addDataSource: a blank value is stored as null, any other
        // value is parsed as a JSON object.
        param.setCustomProperties(StringUtils.isBlank(data.getCustomProperties()) ?
            null : JSON.parseObject(data.getCustomProperties()));
        param.setName(data.getName());
        param.setType(data.getType());
        // The submitted password is validated and encrypted again, so the stored value becomes the
        // encryption of whatever text the caller sent in this request.
        JSONObject connectRecipeObj = validateConnectRecipe(data.getConnectRecipe());
        try {
            String password = connectRecipeObj.getString("password");
            if (password != null) {
                connectRecipeObj.put("password", CustomEncryptionUtils.encrypt(password));
            }
            // Runs inside the same try block as the encryption, so any exception thrown while
            // rewriting the file URL is wrapped by the same BusinessException below.
            setUpExcelCsvOptions(connectRecipeObj);
        } catch (Exception e) {
            throw new BusinessException("密码加密失败：" + e.getMessage());
        }
        param.setConnectRecipe(connectRecipeObj);
        param.setDescription(data.getDescription());
        param.setStatus(data.getStatus());

        // Matches on both id and creator. false means no row was updated, which covers a missing
        // record and a record owned by another user.
        boolean datasourceSuccess = this.update(param, new LambdaUpdateWrapper<DsDatasourceEntity>()
            .eq(DsDatasourceEntity::getId, data.getId())
            .eq(DsDatasourceEntity::getCreateBy, this.getUserId()));
        if (!datasourceSuccess) {
            throw new BusinessException("更新数据源失败");
        }

        // The folder row mirrors name, description and pid, so it is updated only when at least
        // one of them is supplied.
        if (!StringUtils.isBlank(data.getName()) || !StringUtils.isBlank(data.getDescription()) || data.getPid() != null) {
            LambdaUpdateWrapper<DsFoldEntity> updateWrapper = new LambdaUpdateWrapper<DsFoldEntity>()
                .eq(DsFoldEntity::getDsId, data.getId())
                .eq(FoldEntity::getCreateBy, this.getUserId());

            DsFoldEntity dsFoldToUpdate = new DsFoldEntity();
            dsFoldToUpdate.setName(data.getName());
            dsFoldToUpdate.setDescription(data.getDescription());
            dsFoldToUpdate.setPid(data.getPid());
            // Update time is set explicitly on the folder entity here.
            dsFoldToUpdate.setUpdateTime(LocalDateTimeUtil.of(new Date()));

            // Zero rows counts as a failure. Because the method rolls back on any Exception, the
            // datasource update made above is undone too.
            int update = this.dsFoldMapper.update(dsFoldToUpdate, updateWrapper);
            if (update == 0) {
                throw new BusinessException("数据源分组信息更新失败");
            }
        }
        return true;
    }

    /**
     * 删除数据源
     *
     * @param id 数据源ID
     * @return 是否成功
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean removeDataSource(Long id) throws BusinessException {
        // The datasource row is deleted first; zero deleted rows means it is missing or not owned
        // by the current user.
        int datasourceDeleted = this.dsDatasourceMapper.delete(new LambdaQueryWrapper<DsDatasourceEntity>()
            .eq(DsDatasourceEntity::getId, id)
            .eq(DsDatasourceEntity::getCreateBy, this.getUserId()));
        if (datasourceDeleted == 0) {
            throw new BusinessException("无权限操作或数据源不存在");
        }

        // The folder row must also be deleted. If none matches, the exception rolls back the
        // datasource delete, so a record without a folder row cannot be removed here.
        int dsFoldDeleted = this.dsFoldMapper.delete(new LambdaQueryWrapper<DsFoldEntity>()
            .eq(DsFoldEntity::getDsId, id)
            .eq(FoldEntity::getCreateBy, this.getUserId()));
        if (dsFoldDeleted == 0) {
            throw new BusinessException("数据源删除失败");
        }

        return true;
    }

    /**
     * 数据源连接操作
     *
     * @param dsDatasourceOperationParam 数据源连接操作参数
     * @return 数据源连接操作结果
     */
    public Boolean connectionOperation(DsDatasourceOperationDTO dsDatasourceOperationParam) throws BusinessException {
        // The ownership check runs only when an id is given; a null id goes straight to
        // buildBaseIConnection.
        if (null != dsDatasourceOperationParam.getDatasourceId()) {
            boolean permissionCheck = dsDatasourceMapper.exists(new LambdaQueryWrapper<DsDatasourceEntity>()
                .eq(DsDatasourceEntity::getId, dsDatasourceOperationParam.getDatasourceId())
                .eq(DsDatasourceEntity::getCreateBy, this.getUserId()));
            if (!permissionCheck) {
                throw new BusinessException("无权限访问");
            }
        }

        try {
            // The null second argument leaves the database choice to DsBuildDatabaseService.
            BaseConnectionInfo connectionInfo = buildDatabaseService.buildBaseIConnection(dsDatasourceOperationParam.getDatasourceId(), null);
            // 测试连接
            if (DsOperationEnum.OPEN.getOperationType() == dsDatasourceOperationParam.getOperationType()) {
                // Only the OPEN operation actually connects. Any other operation type returns true
                // once the connection info has been built.
                if (StringUtils.isBlank(connectionInfo.getDatabase())) {
                    // Fallback database name: the recipe's "database" entry, or else the
                    // lower-cased type value. For example, a type value "PostgreSQL" becomes
                    // "postgresql".
                    connectionInfo.setDatabase(StringUtils.defaultIfBlank(connectionInfo.getConnectRecipe().getString("database"), connectionInfo.getDbType().getValue().toLowerCase()));
                }

                // The detected version is put on connectionInfo before the pool connection is
                // requested.
                String version = DbVersionDetector.getVersion(connectionInfo);
                connectionInfo.setVersion(version);
                // getTestSql throws for types outside its list, so unsupported types fail before
                // any pool connection is requested.
                String sql = getTestSql(Objects.requireNonNull(connectionInfo.getDbType()));
                DefaultConnectionPoolFactory defaultFactory = DefaultConnectionPoolFactory.getInstance();
                if (Objects.isNull(defaultFactory)) {
                    throw new BusinessException("获取数据库连接池失败");
                }

                // The result set is never read; success only means the query ran without an
                // exception. try-with-resources closes the statement and the connection.
                try (Connection connection = defaultFactory.getConnection(connectionInfo);
                     PreparedStatement statement = connection.prepareStatement(sql)) {
                    statement.executeQuery();
                }
            }
            return true;
        } catch (Exception e) {
            // Every failure, including the BusinessExceptions thrown above, is rewrapped so that
            // only its message reaches the caller.
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * 获取数据库列表
     *
     * @param datasourceId 数据源ID
     * @return 数据库列表
     */
    public List<DsDatabaseVO> getDatabaseList(Long datasourceId) throws BusinessException {
        try {
            BaseConnectionInfo connectionInfo = buildDatabaseService.buildBaseIConnection(datasourceId, null);
            // 未保存版本号时补存数据库版本号
            if (StringUtils.isBlank(connectionInfo.getStoredVersion())) {
                // Takes the version already on connectionInfo, writes it into that same recipe
                // object, and saves the recipe by id so later calls find a stored version.
                String version = connectionInfo.getVersion();

                JSONObject connectRecipe = connectionInfo.getConnectRecipe();
                connectRecipe.put("version", version);

                DsDatasourceEntity updateDatasource = new DsDatasourceEntity();
                updateDatasource.setConnectRecipe(connectRecipe);
                updateDatasource.setId(datasourceId);
                this.updateById(updateDatasource);
            }

            // 校验数据库名称
            validateDatabase(connectionInfo, null);
            // This lookup passes no connection, because generating the schema-list SQL only needs
            // the database type.
            Optional<ISqlGenerateService> service = JdbcPluginUtils.getDatabaseService(
                connectionInfo.dbType, ISqlGenerateService.class);
            if (service.isEmpty()) {
                throw new Exception("数据源类型不支持该服务");
            }
            String sql = service.get().getSchemaSql(false);
            // The first column of each row holds the database name.
            return executeDatasourceQuery(connectionInfo, sql, row -> new DsDatabaseVO().setName(row.getFirst()));
        } catch (Exception e) {
            // Logs the failure, then rethrows it as a BusinessException carrying the original
            // message.
            e.printStackTrace();
            log.warn("获取数据库列表失败: {}" + e.getMessage());
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * 获取表列表
     *
     * @param datasourceId  数据源ID
     * @param database      数据库名称
     * @return 表列表
     */
    public List<TableInfoVo> getTableList(Long datasourceId, String database) throws BusinessException {
        // This connection is used only to build the SQL-generation service. executeDatasourceQuery
        // opens a second connection for the query itself, and this one is closed in finally.
        Connection connn = null;
        try {
            BaseConnectionInfo connectionInfo = buildDatabaseService.buildBaseIConnection(datasourceId, database);
            connn = JdbcPluginUtils.getConnection(connectionInfo);
            if (connn == null) {
                throw new BusinessException("获取数据库连接失败");
            }
            Optional<ISqlGenerateService> sqlGenService = JdbcPluginUtils.getService(
                connectionInfo.dbType, ISqlGenerateService.class, connn, connectionInfo.database, connectionInfo.getSchema());
            if (sqlGenService.isEmpty()) {
                throw new Exception("数据源类型不支持该服务");
            }
            String sql = sqlGenService.get().getTableSql(database);
            // The per-row IoTDB check below compares this display string with the enum's value,
            // while the deduplication step compares the enum itself.
            String dbType = connectionInfo.getDbType().getDisplay();
            List<TableInfoVo> tableInfoList = executeDatasourceQuery(connectionInfo, sql, row -> {
                TableInfoVo tableInfo = new TableInfoVo();
                String tableName = row.getFirst().toString();
                // Example: database "root.sg" and row "root.sg.d1.s1" give the remainder "d1.s1";
                // its last dot is at index 2, so the name becomes "d1". The remainder "d1" has no
                // dot and is kept whole.
                if (dbType.equalsIgnoreCase(DbTypeEnum.IOTDB.getValue()) && tableName.startsWith(database)) {
                    String subNames = tableName.substring(database.length() + 1);
                    // 去掉数据库前缀后，截掉最后一个“.”之后的部分
                    int columnIndex = subNames.lastIndexOf(".");
                    tableName = columnIndex > 0 ? subNames.substring(0, columnIndex) : subNames;
                }
                tableInfo.setTableName(tableName);
                // The last column holds the table comment; null becomes an empty string.
                tableInfo.setTableComment(row.getLast() != null ? row.getLast().toString() : "");
                tableInfo.setDbType(dbType);
                return tableInfo;
            });
            if (!DbTypeEnum.IOTDB.equals(connectionInfo.getDbType())) {
                return tableInfoList;
            }
            // Trimmed IoTDB names can repeat: "d1.s1" and "d1.s2" both become "d1". HashSet.add
            // returns false for a repeat, so only the first row for each name is kept, in query
            // order.
            Set<String> tableNames = new HashSet<>();
            return tableInfoList.stream().filter(tableInfo -> tableNames.add(tableInfo.getTableName())).toList();
        } catch (Exception e) {
            // Errors are rewrapped with their message, and finally still closes the lookup
            // connection.
            throw new BusinessException(e.getMessage());
        } finally {
            JdbcResourceUtils.closeConnection(connn);
        }
    }

    /**
     * 获取字段去重值
     *
     * @param datasourceId 数据源id
     * @param schema 数据源schema
     * @param table 表名称
     * @param column 列名称
     * @param pageParam 分页参数
     * @return 去重字段值
     */

    public Result<SqlExecuteResultVO> getColumnValues(Long datasourceId, String schema, String table, String column, PageParam pageParam) throws BusinessException {
        // As in getTableList, this connection only serves the service lookup; the distinct-value
        // query runs through sqlExecuteService.
        Connection connn = null;
        try {
            BaseConnectionInfo connectionInfo = buildDatabaseService.buildBaseIConnection(datasourceId, schema);
            connn = JdbcPluginUtils.getConnection(connectionInfo);
            if (connn == null) {
                throw new BusinessException("获取数据库连接失败");
            }
            Optional<ISqlGenerateService> sqlGenService = JdbcPluginUtils.getService(
                connectionInfo.dbType, ISqlGenerateService.class, connn, connectionInfo.database, connectionInfo.getSchema());
            if (sqlGenService.isEmpty()) {
                throw new Exception("数据源类型不支持该服务");
            }

            // pageParam is used twice: once when generating the SQL and again as the offset and
            // page size passed to execute below.
            String sql = sqlGenService.get().getDistinctColumnSql(table, column, pageParam);
            SqlExecuteDTO sqlExecuteParam = new SqlExecuteDTO();
            sqlExecuteParam.setDatasourceId(datasourceId);
            sqlExecuteParam.setDatabaseName(schema);
            // The statement is placed in the DTO in AesUtils-encrypted form, not as plain SQL.
            sqlExecuteParam.setSqlStatement(AesUtils.encrypt(sql));
            List<String> columns = new ArrayList<>();
            columns.add(column);
            // The values are sorted ascending by the same column being read.
            QueryOrderByDTO orderBy = new QueryOrderByDTO().setOrderBySymbol("ASC").setColumns(columns);
            List<QueryOrderByDTO> orderBys = new ArrayList<>();
            orderBys.add(orderBy);
            sqlExecuteParam.setOrderBys(orderBys);
            // Execution errors become a failure Result instead of an exception. The outer catch
            // handles only connection and service-lookup errors.
            try {
                return sqlExecuteService.execute(pageParam.getOffset(), pageParam.getPageSize(), sqlExecuteParam);
            } catch (Exception e) {
                log.error("sql执行失败", e);
                return Result.failure("获取预览数据失败: " + e.getMessage());
            }
        } catch (Exception e) {
            throw new BusinessException(e.getMessage());
        } finally {
            JdbcResourceUtils.closeConnection(connn);
        }
    }

    /**
     * Inverse of the URL rewrite in getDataSource: the original file name in the URL is turned
     * back into the stored name before saving. Example: ".../sales.xlsx" with fileName "a1b2.xlsx"
     * becomes ".../a1b2.xlsx". When fileUrl is non-blank, both names must be present for replace
     * to work.
     */
    private static void setUpExcelCsvOptions(JSONObject connectRecipeObj) {
        if (connectRecipeObj.containsKey("excelCsvOptions")) {
            JSONObject excelCsvOptions = connectRecipeObj.getJSONObject("excelCsvOptions");
            String fileUrl = excelCsvOptions.getString("fileUrl");
            String originalFileName = excelCsvOptions.getString("originalFileName");
            String fileName = excelCsvOptions.getString("fileName");
            if (StringUtils.isNotBlank(fileUrl)) {
                fileUrl = fileUrl.replace(originalFileName, fileName);
                excelCsvOptions.put("fileUrl", fileUrl);
            }
        }
    }

    /**
     * Shared query helper. It opens its own connection, gets an executor service bound to it, runs
     * the SQL, maps each row in order through rowMapper and closes the connection in finally. Any
     * failure is logged and rethrown as a BusinessException.
     */
    private <T> List<T> executeDatasourceQuery(BaseConnectionInfo connectionInfo, String sql, JdbcQueryRowMapper<T> rowMapper) throws BusinessException {
        Connection connn = null;
        try {
            connn = JdbcPluginUtils.getConnection(connectionInfo);
            if (connn == null) {
                throw new BusinessException("获取数据库连接失败");
            }

            Optional<IExecutorService> service = JdbcPluginUtils.getService(
                connectionInfo.dbType, IExecutorService.class, connn, connectionInfo.database, connectionInfo.getSchema());
            if (service.isEmpty()) {
                throw new Exception("数据源类型不支持该服务");
            }
            // An empty parameter array is passed, so the SQL must not contain placeholders.
            List<List<Object>> executeQueryRes = service.get().executeQuery(sql, new Object[]{});
            List<T> result = new ArrayList<>(executeQueryRes.size());
            for (List<Object> row : executeQueryRes) {
                result.add(rowMapper.mapRow(row));
            }
            return result;
        } catch (Exception e) {
            log.warn("执行 SQL 查询失败: " + e.getMessage());
            throw new BusinessException(e.getMessage());
        } finally {
            JdbcResourceUtils.closeConnection(connn);
        }
    }

    /**
     * Checks host, port, username and password in that order and reports only the first one
     * missing. The serialize-then-parse round trip returns a separate JSONObject that callers can
     * change freely.
     */
    private JSONObject validateConnectRecipe(DsConnectRecipeDTO connectRecipeObj) throws BusinessException {
        if (connectRecipeObj == null) {
            throw new BusinessException("数据库连接配置异常");
        }
        String host = connectRecipeObj.getHost();
        if (StringUtils.isBlank(host)) {
            throw new BusinessException("host不存在");
        }
        Integer port = connectRecipeObj.getPort();
        if (port == null) {
            throw new BusinessException("port不存在");
        }
        String username = connectRecipeObj.getUsername();
        if (StringUtils.isBlank(username)) {
            throw new BusinessException("username不存在");
        }
        String password = connectRecipeObj.getPassword();
        if (StringUtils.isBlank(password)) {
            throw new BusinessException("password不存在");
        }

        return JSON.parseObject(JSON.toJSONString(connectRecipeObj));
    }

    /**
     * The probe query has to be valid for each engine, e.g. Oracle and DM select from DUAL and DB2
     * from SYSIBM.SYSDUMMY1. Types not listed, including EXCEL and CSV, hit the default;
     * testConnection maps those two to DUCKDB first.
     */
    private String getTestSql(DbTypeEnum dbType) throws BusinessException {
        return switch (dbType) {
            case MYSQL, POSTGRESQL, SQLSERVER, DORIS,
                 MARIADB, STARROCKS, SELECTDB, TIDB,
                 SQLITE, KINGBASE, TIMESCALEDB,
                 POLARPOSTGRESQL, POLARMYSQL, POLARX,
                 TDSQLMYSQL, TDSQLA, TDSQLC,
                 TDSQLPOSTGRESQL,
                 AMAZONMYSQL, AMAZONPOSTGRESQL,
                 DUCKDB, TDENGINE ->
                "SELECT 1;";
            case ORACLE, DM -> "SELECT 1 FROM DUAL";
            case IOTDB -> "SHOW DATABASES";
            case CLICKHOUSE -> "SELECT 1";
            case IBMDB2 -> "SELECT 1 FROM SYSIBM.SYSDUMMY1;";
            default -> throw new BusinessException("不支持的数据库类型");
        };
    }

    /**
     * 处理数据源出参
     * @param dsDatasourceVO 数据源信息
     */
    private static void handleDatasourceOutput(DsDatasourceVO dsDatasourceVO) {
        // A null VO is ignored, but a non-null VO must carry a non-null connect recipe.
        if (dsDatasourceVO == null) {
            return;
        }
        JSONObject connectRecipeObj = dsDatasourceVO.getConnectRecipe();
        // The stored password is removed from the returned recipe, and the version moves to a
        // top-level field, with "" when the recipe has none.
        connectRecipeObj.remove("password");
        dsDatasourceVO.setVersion(connectRecipeObj.containsKey("version") ? connectRecipeObj.getString("version") : "");
    }

    /**
     * 数据源连接测试
     *
     * @param baseConnectionInfo  数据库连接信息
     * @return 连接结果
     */
    public Boolean testConnection(DsTestConnectDTO baseConnectionInfo) throws BusinessException {
        // Everything runs inside an outer try whose catch rewraps any failure so that only the
        // message reaches the caller.
        try {
            // 校验父级分组是否存在
            if (baseConnectionInfo.getPid() != null && baseConnectionInfo.getPid() != 0) {
                boolean permissionCheck = this.dsFoldMapper.exists(new LambdaQueryWrapper<DsFoldEntity>()
                    .eq(FoldEntity::getId, baseConnectionInfo.getPid())
                    .eq(FoldEntity::getCreateBy, this.getUserId()));
                if (!permissionCheck) {
                    throw new BusinessException("无权限访问");
                }
            }

            BaseConnectionInfo connectionInfo = new BaseConnectionInfo();
            // The DTO's type name is looked up in DbTypeEnum. Excel and CSV sources are tested
            // through DuckDB, because getTestSql has no entry for them.
            DbTypeEnum dbType = DbTypeEnum.getDbType(baseConnectionInfo.getDatabaseType().name());
            if (dbType == DbTypeEnum.EXCEL || dbType == DbTypeEnum.CSV) {
                dbType = DbTypeEnum.DUCKDB;
            }
            connectionInfo.setDbType(dbType);
            connectionInfo.setHost(baseConnectionInfo.getHost());
            connectionInfo.setPort(baseConnectionInfo.getPort());
            connectionInfo.setUsername(baseConnectionInfo.getUsername());
            // The key-store password comes from the server's pool properties, not from the
            // request.
            connectionInfo.setKeyStorePassword(this.jdbcPoolProperties.getKeyStorePassword());
            connectionInfo.setDatabase(baseConnectionInfo.getDatabase());
            String password = baseConnectionInfo.getPassword();
            try {
                // The incoming password is AES-decrypted, and the plain value is then used for
                // both connectionInfo and the rebuilt recipe.
                password = AesUtils.decrypt(password);
            } catch (Exception e) {
                log.error("解密数据失败: {}" + e.getMessage());
                throw new BusinessException("解析失败：" + e.getMessage());
            }
            connectionInfo.setPassword(password);

            // The recipe is rebuilt from the request alone. Oracle and SQL Server options are
            // copied in as JSON objects through a serialize-then-parse round trip.
            JSONObject connectRecipe = new JSONObject();
            connectRecipe.put("host", baseConnectionInfo.getHost());
            connectRecipe.put("port", baseConnectionInfo.getPort());
            connectRecipe.put("username", baseConnectionInfo.getUsername());
            connectRecipe.put("password", password);
            DsOracleOptionsDTO oracleOptionsObj = baseConnectionInfo.getOracleOptions();
            if (oracleOptionsObj != null) {
                connectRecipe.put("oracleOptions", JSON.parseObject(JSON.toJSONString(oracleOptionsObj)));
            }
            DsSqlServerOptionsDTO sqlServerOptionsObj = baseConnectionInfo.getSqlServerOptions();
            if (sqlServerOptionsObj != null) {
                connectRecipe.put("sqlServerOptions", JSON.parseObject(JSON.toJSONString(sqlServerOptionsObj)));
            }

            ConnectionOptions connectionOptions = new ConnectionOptions();
            // When connect options are present, each nested timeout and count object is
            // dereferenced, so all of them must be non-null.
            if (baseConnectionInfo.getConnectOptions() != null) {
                connectionOptions.setCustomDriverPath(baseConnectionInfo.getConnectOptions().getCustomDriverPath());
                connectionOptions.setClientCharset(baseConnectionInfo.getConnectOptions().getCharset());
                connectionOptions.setKeepAliveInterval(baseConnectionInfo.getConnectOptions().getKeepAliveInterval().getTime());
                connectionOptions.setConnectionTimeout(baseConnectionInfo.getConnectOptions().getConnectTimeout().getTime());
                connectionOptions.setReadTimeout(baseConnectionInfo.getConnectOptions().getReadTimeout().getTime());
                connectionOptions.setWriteTimeout(baseConnectionInfo.getConnectOptions().getWriteTimeout().getTime());
                connectionOptions.setMaxConnections(baseConnectionInfo.getConnectOptions().getMaxConnections().getCount());
                connectionOptions.setDeferPrepares(baseConnectionInfo.getConnectOptions().getDeferPrepares());
            }
            connectionInfo.setConnectionOptions(connectionOptions);

            // SSL 配置映射
            if (baseConnectionInfo.getSslOptions() != null) {
                // The certificate fields are copied only when non-null, so absent entries keep
                // SslConfigInfo's own defaults.
                SslConfigInfo sslConfig = new SslConfigInfo();
                sslConfig.setUseSSL(baseConnectionInfo.getSslOptions().getSslEnabled());
                sslConfig.setRequireSSL(baseConnectionInfo.getSslOptions().getRequireSSL());

                if (baseConnectionInfo.getSslOptions().getCaCertFileAddress() != null) {
                    sslConfig.setCaCertContent(baseConnectionInfo.getSslOptions().getCaCertFileAddress());
                }

                if (baseConnectionInfo.getSslOptions().getClientCertFileAddress() != null) {
                    sslConfig.setClientCertContent(baseConnectionInfo.getSslOptions().getClientCertFileAddress());
                }

                if (baseConnectionInfo.getSslOptions().getClientKeyFileAddress() != null) {
                    sslConfig.setClientKeyContent(baseConnectionInfo.getSslOptions().getClientKeyFileAddress());
                }

                if (baseConnectionInfo.getSslOptions().getPassphrase() != null) {
                    sslConfig.setVerifyServerCertificate(true);
                }

                connectionInfo.setSslConfig(sslConfig);
            }

            // SSH 配置映射
            if (baseConnectionInfo.getSshConfig() != null) {
                // The SSH config is built only when the tunnel flag is true. The flag is unboxed
                // here, so a null flag throws.
                if (baseConnectionInfo.getSshConfig().getUseSshTunnel()) {
                    SshConfigInfo sshConfig = new SshConfigInfo();
                    sshConfig.setUseSshTunnel(baseConnectionInfo.getSshConfig().getUseSshTunnel());
                    sshConfig.setSshHost(baseConnectionInfo.getSshConfig().getSshHost());
                    sshConfig.setSshPort(baseConnectionInfo.getSshConfig().getSshPort());
                    sshConfig.setSshUsername(baseConnectionInfo.getSshConfig().getSshUsername());
                    sshConfig.setSshPassword(baseConnectionInfo.getSshConfig().getSshPassword());
                    sshConfig.setSshAuthMethod(baseConnectionInfo.getSshConfig().getSshAuthMethod());
                    connectionInfo.setSshConfig(sshConfig);
                }
            }

            // HTTP 配置映射
            if (baseConnectionInfo.getHttpConfig() != null) {
                // HTTP settings are copied field for field without checks.
                HttpConfigInfo httpConfig = new HttpConfigInfo();
                httpConfig.setCustomDriverPath(baseConnectionInfo.getHttpConfig().getCustomDriverPath());
                httpConfig.setClientCharset(baseConnectionInfo.getHttpConfig().getClientCharset());
                httpConfig.setKeepAliveInterval(baseConnectionInfo.getHttpConfig().getKeepAliveInterval());
                httpConfig.setConnectionTimeout(baseConnectionInfo.getHttpConfig().getConnectionTimeout());
                httpConfig.setReadTimeout(baseConnectionInfo.getHttpConfig().getReadTimeout());
                httpConfig.setWriteTimeout(baseConnectionInfo.getHttpConfig().getWriteTimeout());
                httpConfig.setMaxConnections(baseConnectionInfo.getHttpConfig().getMaxConnections());
                connectionInfo.setHttpConfig(httpConfig);
            }
            connectionInfo.setConnectRecipe(connectRecipe);

            // The probe query is chosen before the pool is built, so unsupported types fail
            // without opening anything.
            String testSql = getTestSql(connectionInfo.getDbType());
            // testConnection gives a separate HikariDataSource, and try-with-resources closes it,
            // so nothing from the test stays pooled.
            try (HikariDataSource dataSource = DefaultConnectionPoolFactory.getInstance().testConnection(connectionInfo)) {
                try (Connection conn = dataSource.getConnection(); PreparedStatement stmt = conn.prepareStatement(testSql)) {
                    // 校验数据库名称
                    validateDatabase(connectionInfo, conn);

                    // validateDatabase runs on this same connection before the probe query, so a
                    // wrong SQL Server database name fails the test even when the query itself
                    // would succeed.
                    stmt.executeQuery();
                    return true;
                }
            } catch (Exception e) {
                // The message is normalised by formatErrMsg and prefixed. The outer catch then
                // rewraps it again with the same text.
                String msg = e.getMessage();
                msg = formatErrMsg(msg);
                throw new BusinessException("测试连接失败：" + msg);
            }
        } catch (Exception e) {
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * 判断数据源是否存在
     *
     * @param datasourceId 数据源 ID
     * @return true 存在，false 不存在
     */
    public boolean datasourceExists(Long datasourceId) {
        // Returns false both for a missing id and for a record owned by another user.
        return this.exists(new LambdaQueryWrapper<DsDatasourceEntity>()
            .eq(DsDatasourceEntity::getId, datasourceId)
            .eq(DsDatasourceEntity::getCreateBy, this.getUserId()));
    }

    /**
     * Example: a message containing "Communications Link Failure" matches after lower-casing and
     * is replaced by the timeout text; any other message is returned unchanged.
     */
    private String formatErrMsg(String msg) {
        if (msg == null) {
            return null;
        }
        if (msg.toLowerCase().contains(ERR_MSG_COMMUNICATION_LINK_FAILURE)
            || msg.toLowerCase().contains(ERR_MSG_ORACLE_CONNECTION_FAILURE)) {
            msg = "数据库连接超时";
        }
        return msg;
    }

    /**
     * Only SQL Server is checked. When conn is null, a connection is opened here and closed in
     * finally; a connection passed in is left open for the caller.
     */
    private void validateDatabase(BaseConnectionInfo connectionInfo, Connection conn) throws BusinessException {
        if (!DbTypeEnum.SQLSERVER.equals(connectionInfo.getDbType())) {
            return;
        }

        boolean isLocalConnection = conn == null;
        try {
            if (isLocalConnection) {
                conn = JdbcPluginUtils.getConnection(connectionInfo);
            }

            if (conn == null) {
                throw new BusinessException("获取数据库连接失败");
            }

            // 获取当前数据库名称
            String actualDatabase = "";
            // DB_NAME() returns the session's current database. If no row comes back,
            // actualDatabase stays an empty string.
            try (Statement stmt = conn.createStatement();
                 ResultSet rs = stmt.executeQuery("SELECT DB_NAME() AS CurrentDB")) {
                if (rs.next()) {
                    actualDatabase = rs.getString("CurrentDB");
                }
            }

            // 直接比较数据库名称
            if (!actualDatabase.equals(connectionInfo.getDatabase())) {
                // String.equals is case-sensitive, so a configured "Sales" against an actual
                // "sales" throws here.
                throw new BusinessException(ERR_MSG_SQLSERVER_WRONG_DB);
            }

        } catch (Exception e) {
            // 捕获数据库名称错误抛出真实异常信息
            // 捕获其他异常不影响测试连接，所以不抛出异常
            String message = e.getMessage();
            // Only the wrong-database error is rethrown. Connection or query failures are
            // swallowed, so they do not fail the surrounding test or listing.
            if (message != null && message.toLowerCase().contains(ERR_MSG_SQLSERVER_WRONG_DB)) {
                throw new BusinessException(e.getMessage());
            } else {
                return;
            }
        } finally {
            // Only a connection opened by this method is closed here.
            if (isLocalConnection) {
                JdbcResourceUtils.closeConnection(conn);
            }
        }
    }

    /**
     * 获取数据源数量
     *
     * @param userId 用户id
     * @return 数据源数量
     */
    public Integer getDatasourceCount(Long userId) {
        // Counts the records for the userId passed in, not for the current user.
        return dsDatasourceMapper.getDatasourceCount(userId);
    }

    /**
     * All five dependencies are injected through this constructor and stored in final fields.
     */
    @Autowired
    public DsDatasourceService(final DsFoldMapper dsFoldMapper,
                               final DsDatasourceMapper dsDatasourceMapper,
                               final SqlExecuteService sqlExecuteService,
                               final DsBuildDatabaseService buildDatabaseService,
                               final JdbcPoolProperties jdbcPoolProperties) {
        this.dsFoldMapper = dsFoldMapper;
        this.dsDatasourceMapper = dsDatasourceMapper;
        this.sqlExecuteService = sqlExecuteService;
        this.buildDatabaseService = buildDatabaseService;
        this.jdbcPoolProperties = jdbcPoolProperties;
    }
}
