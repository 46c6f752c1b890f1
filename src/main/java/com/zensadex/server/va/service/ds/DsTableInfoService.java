/*
 * Reads table metadata from a datasource that the calling user registered, through a JDBC plugin
 * layer, and maps it into view objects. Each public method first asks DsDatasourceMapper whether a
 * datasource row exists with the given id and created by the given user. It then builds connection
 * details with DsBuildDatabaseService, opens a connection with JdbcPluginUtils, and looks up a
 * plugin service for the datasource's dbType, bound to that connection, database and schema.
 * Connections are closed in finally blocks. getTableStructure opens two connections one after the
 * other, one to read columns and one to read DDL, and closes each right after its plugin call.
 */
package com.zensadex.server.va.service.ds;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableDDLMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableDetailMeta;
import com.zensadex.jdbc.plugin.common.utils.JdbcResourceUtils;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;
import com.zensadex.jdbc.plugin.core.api.IMetaDataService;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.server.va.dto.TableInfoDTO;
import com.zensadex.server.va.entity.DsDatasourceEntity;
import com.zensadex.server.va.mapper.DsDatasourceMapper;
import com.zensadex.server.va.utils.JdbcPluginUtils;
import com.zensadex.server.va.utils.ValidateUtils;
import com.zensadex.server.va.vo.TableFieldInfoVo;
import com.zensadex.server.va.vo.TableStructureVo;
import com.zensadex.server.va.vo.ds.DsDatasourceVO;
import com.zensadex.server.va.vo.ds.DsTableFieldVO;
import com.zensadex.starter.common.enums.BooleanEnum;
import com.zensadex.starter.common.exception.BusinessException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring-managed service. Both dependencies are set once through the constructor and are never
 * reassigned, so the methods keep no per-call state in fields.
 */
@Service
public class DsTableInfoService {

    private static final Logger log = LoggerFactory.getLogger(DsTableInfoService.class);
    /**
     * Used both for the ownership check and, in getTableInfo, to load the datasource's stored
     * connect recipe.
     */
    private final DsDatasourceMapper dsDatasourceMapper;

    /**
     * Turns a datasource id and schema into the BaseConnectionInfo that JdbcPluginUtils needs to
     * open a connection and pick a plugin.
     */
    private final DsBuildDatabaseService buildDatabaseService;

    /**
     * 获取表结构（字段信息及DDL）
     *
     * @param datasourceId 数据源id
     * @param tableName    表名
     * @return 表结构信息
     */
    public TableStructureVo getTableStructure(Long datasourceId,
                                              String schema,
                                              String tableName,
                                              Long userId) throws BusinessException {
        // The check passes only when one row matches both the id and createBy equal to userId. An
        // unknown id and another user's datasource therefore give the same "no permission" error.
        boolean permissionCheck = dsDatasourceMapper.exists(new LambdaQueryWrapper<DsDatasourceEntity>()
                .eq(DsDatasourceEntity::getId, datasourceId).eq(DsDatasourceEntity::getCreateBy, userId));
        if (!permissionCheck) {
            throw new BusinessException("无权限访问");
        }
        // 获取字段信息
        Connection connn = null;
        // Every exception raised in this block, including the BusinessExceptions thrown inside it,
        // is caught at the outer catch and rethrown as a new BusinessException that carries only
        // the message. The original cause chain is not kept.
        try {
            BaseConnectionInfo connectionInfo = buildDatabaseService.buildBaseIConnection(datasourceId, schema);
            if (Objects.isNull(connectionInfo)) {
                throw new BusinessException("构建连接信息异常");
            }
            connn = JdbcPluginUtils.getConnection(connectionInfo);
            if (Objects.isNull(connn)) {
                throw new BusinessException("获取数据库连接失败");
            }
            // The service is bound to this particular connection, so it cannot be reused once that
            // connection is closed.
            Optional<IMetaDataService> service = JdbcPluginUtils.getService(connectionInfo.dbType,
                    IMetaDataService.class, connn, connectionInfo.database,connectionInfo.getSchema());
            if (service.isEmpty()) {
                // A plain Exception is used here, but the outer catch still turns it into a
                // BusinessException with the same text.
                throw new Exception("数据源类型不支持该服务");
            }
            List<ColumnMeta> columns;
            try {
                // getColumns takes only the table name. The schema comes from the one the service
                // was bound to at lookup.
                columns = service.get().getColumns(tableName);
            } catch (Exception e) {
                // Only the message two cause levels down is kept, so the wrapping exceptions from
                // the plugin are dropped; if fewer cause levels exist, the message of the deepest
                // available one is used instead.
                throw new BusinessException(nestedMessage(e));
            } finally {
                // The first connection is closed right after the column read, so it is not held
                // open while the rows are mapped.
                JdbcResourceUtils.closeConnection(connn);
            }
            List<TableFieldInfoVo> fields = new ArrayList<>();
            for (ColumnMeta columnMeta : columns) {
                TableFieldInfoVo tableFieldInfoVo = new TableFieldInfoVo();
                tableFieldInfoVo.setFieldName(columnMeta.getColumnName());
                // StringUtils.isEmpty is true for both null and "", so a column with no remark
                // shows "-".
                tableFieldInfoVo.setFieldComment(StringUtils.isEmpty(columnMeta.getRemarks()) ? "-" : columnMeta.getRemarks());
                tableFieldInfoVo.setDataType(columnMeta.getTypeName());
                tableFieldInfoVo.setLength(columnMeta.getColumnSize());
                // The same "-" placeholder is used when the default value is null or empty.
                tableFieldInfoVo.setDefaultValue(StringUtils.isEmpty(columnMeta.getDefaultValue()) ? "-" : columnMeta.getDefaultValue());
                tableFieldInfoVo.setIsKey(columnMeta.getIsPrimaryKey());
                tableFieldInfoVo.setNumericScale(columnMeta.getNumericScale());
                // Nullability is reported as the display strings 是 or 否 here, while
                // getTableColumns uses BooleanEnum values for the same flag.
                tableFieldInfoVo.setIsNullable(columnMeta.isNullable() ? "是" : "否");
                fields.add(tableFieldInfoVo);
            }
            // 获取DDL信息
            connn = JdbcPluginUtils.getConnection(connectionInfo);
            Optional<IMetaDataService> ddlService = JdbcPluginUtils.getService(connectionInfo.dbType,
                    IMetaDataService.class, connn, connectionInfo.database,connectionInfo.getSchema());
            if (ddlService.isEmpty()) {
                throw new Exception("数据源类型不支持该服务");
            }
            TableDDLMeta tableDdl;
            try {
                // Unlike getColumns, getTableDdl receives the schema explicitly along with the
                // table name.
                tableDdl = ddlService.get().getTableDdl(schema, tableName);
            } catch (Exception e) {
                throw new BusinessException(nestedMessage(e));
            } finally {
                JdbcResourceUtils.closeConnection(connn);
            }
            TableStructureVo tableStructureVo = new TableStructureVo();
            tableStructureVo.setTableName(tableName);
            // The schema argument is what fills the VO's database field.
            tableStructureVo.setDatabase(schema);
            // If the plugin returns no DDL metadata, the result carries a null ddl instead of
            // failing.
            tableStructureVo.setDdl(tableDdl != null ? tableDdl.getDdlStatement() : null);
            tableStructureVo.setFields(fields);
            return tableStructureVo;
        } catch (Exception e) {
            // Only the message survives. For example, the text "数据源类型不支持该服务" from the thrown
            // Exception reaches the caller unchanged.
            throw new BusinessException(e.getMessage());
        } finally {
            // Closes whichever connection connn last pointed to. After the DDL step, that is the
            // second connection.
            JdbcResourceUtils.closeConnection(connn);
        }
    }

    /**
     * 获取表信息
     *
     * @param datasourceId 数据源id
     * @param schema       实例库
     * @param tableName    表名
     * @param userId       用户id
     * @return 表信息详情
     * @throws BusinessException 业务异常（如权限不足、连接异常等）
     */
    public TableDetailMeta getTableInfo(Long datasourceId,
                                        String schema,
                                        String tableName,
                                        Long userId) throws BusinessException {
        // 权限校验
        boolean permissionCheck = dsDatasourceMapper.exists(new LambdaQueryWrapper<DsDatasourceEntity>()
                .eq(DsDatasourceEntity::getId, datasourceId)
                .eq(DsDatasourceEntity::getCreateBy, userId));
        if (!permissionCheck) {
            throw new BusinessException("无权限访问");
        }
        Connection connn = null;
        try {
            // The datasource record is loaded to read host, port and username from its stored
            // connect recipe JSON.
            DsDatasourceVO datasourceInfo = dsDatasourceMapper.findByPrimaryKey(datasourceId);
            if (Objects.isNull(datasourceInfo)) {
                throw new BusinessException("数据源不存在");
            }
            // 构建表信息DTO
            JSONObject connectRecipe = datasourceInfo.getConnectRecipe();
            if (connectRecipe == null) {
                throw new BusinessException("数据库连接配置异常");
            }
            // 提取host
            String host = ValidateUtils.validateAndGet(connectRecipe, "host", "host 端口不存在");
            // 提取port
            String port = ValidateUtils.validateAndGet(connectRecipe, "port", "port 端口不存在");
            // 提取username（用户名）
            String username = ValidateUtils.validateAndGet(connectRecipe, "username", "用户名不存在");

            // This DTO collects the recipe values with the schema and table name. Only its table
            // name is read later, in the getTableDetailInfo call.
            TableInfoDTO tableInfoDto = new TableInfoDTO();
            tableInfoDto.setHost(host);
            // Integer.parseInt throws NumberFormatException for a port that is not numeric, such
            // as "33a6". That is not a BusinessException, so the catch below wraps it as
            // "数据库操作异常".
            tableInfoDto.setPort(Integer.parseInt(port));
            tableInfoDto.setUsername(username);
            tableInfoDto.setDbName(schema);
            tableInfoDto.setTableName(tableName);
            // 构建并校验数据库连接信息
            BaseConnectionInfo connectionInfo = buildDatabaseService.buildBaseIConnection(datasourceId, schema);
            if (Objects.isNull(connectionInfo)) {
                throw new BusinessException("构建连接信息异常");
            }
            // 获取数据库原生连接（基于上述连接信息）
            connn = JdbcPluginUtils.getConnection(connectionInfo);
            if (Objects.isNull(connn)) {
                throw new BusinessException("获取数据库连接失败");
            }

            // 加载元数据服务（适配不同数据源类型）
            Optional<IMetaDataService> metaDataService = JdbcPluginUtils.getService(
                    connectionInfo.dbType, // 数据源类型（如MySQL、Oracle）
                    IMetaDataService.class,
                    connn,
                    connectionInfo.database,
                    connectionInfo.getSchema()
            );
            if (metaDataService.isEmpty()) {
                throw new Exception("数据源类型不支持该服务");
            }

            // 获取表详情并封装结果
            return metaDataService.get().getTableDetailInfo(schema, tableInfoDto.getTableName());
        } catch (Exception e) {
            // Unlike getTableStructure, BusinessExceptions pass through unchanged here, and other
            // exceptions keep their cause inside the RuntimeException.
            if (e instanceof BusinessException) {
                throw (BusinessException) e; // 直接抛出自定义业务异常（如权限、连接异常）
            } else {
                throw new RuntimeException("数据库操作异常", e); // 非业务异常包装为运行时异常
            }
        } finally {
            // Runs on every path, including the ones that throw before connn is assigned, when it
            // is still null.
            JdbcResourceUtils.closeConnection(connn);
        }
    }

    /**
     * Moves at most two steps down the cause chain. For example, e → X → Y → Z yields Y's message,
     * and e → X yields X's message. The result is null when the selected throwable has no message.
     */
    private static String nestedMessage(Exception e) {
        Throwable t = e;
        for (int i = 0; i < 2 && t.getCause() != null; i++) {
            t = t.getCause();
        }
        return t.getMessage();
    }

    // 统一的空值处理与类型转换方法
    private static String mapValue(Object value, String defaultValue) {
        // A null value gives the default. Anything else goes through String.valueOf, so the
        // Integer 12 becomes "12".
        return Objects.isNull(value) ? defaultValue : String.valueOf(value);
    }

    /**
     * 查询表字段
     *
     * @param datasourceId 数据源id
     * @param schema       实例库
     * @param tableName    表名
     * @param userId       用户id
     * @return 表字段列表
     * @throws Exception   异常信息
     */
    public List<DsTableFieldVO> getTableColumns(Long datasourceId, String schema, String tableName,Long userId) throws Exception {
        // The same ownership rule as the other methods: the row must match both the id and
        // createBy.
        boolean permissionCheck = dsDatasourceMapper.exists(new LambdaQueryWrapper<DsDatasourceEntity>()
                .eq(DsDatasourceEntity::getId, datasourceId).eq(DsDatasourceEntity::getCreateBy, userId));
        if (!permissionCheck){
            throw new BusinessException("无权限访问");
        }
        Connection connn = null;
        try {
            BaseConnectionInfo connectionInfo = buildDatabaseService.buildBaseIConnection(datasourceId, schema);
            if (Objects.isNull(connectionInfo)) {
                throw new BusinessException("构建连接信息异常");
            }
            connn = JdbcPluginUtils.getConnection(connectionInfo);
            if (Objects.isNull(connn)) {
                throw new BusinessException("获取数据库连接失败");
            }
            Optional<IMetaDataService> service = JdbcPluginUtils.getService(connectionInfo.dbType,
                    IMetaDataService.class, connn, connectionInfo.database,connectionInfo.getSchema());
            if (service.isEmpty()) {
                throw new Exception("数据源类型不支持该服务");
            }

            // There is no inner catch here, so plugin exceptions propagate to the caller as they
            // are, after the finally block closes the connection.
            List<ColumnMeta> tableFieldResults = service.get().getColumns(tableName);
            List<DsTableFieldVO> result = new ArrayList<>();
            for (ColumnMeta item : tableFieldResults) {
                DsTableFieldVO dsTableFieldVO = new DsTableFieldVO();
                dsTableFieldVO.setName(item.getColumnName());
                dsTableFieldVO.setType(item.getTypeName());
                // Size and scale are stored as text through String.valueOf.
                dsTableFieldVO.setColumnSize(String.valueOf(item.getColumnSize()));
                dsTableFieldVO.setDecimalDigits(String.valueOf(item.getNumericScale()));
                // The raw remark is passed on without the "-" placeholder that getTableStructure
                // applies.
                dsTableFieldVO.setComment(item.getRemarks());
                dsTableFieldVO.setPrimaryKey(item.getIsPrimaryKey());
                dsTableFieldVO.setIsNullable(item.isNullable() ? BooleanEnum.YES.getValue() : BooleanEnum.NO.getValue());

                // The type converter is looked up again for every column, on the same connection.
                // If the dbType has no converter, the method fails with a BusinessException as
                // soon as it reaches the first column.
                Optional<FieldTypeConverterService> fieldTypeConverterService = JdbcPluginUtils.getService(connectionInfo.dbType,
                        FieldTypeConverterService.class, connn, connectionInfo.database,connectionInfo.getSchema());
                if (fieldTypeConverterService.isEmpty()) {
                    throw new BusinessException("数据源类型不支持该服务");
                }
                // The plugin maps the native type name to a general type. When it returns null,
                // convertDataType stays unset for that column.
                GeneralFieldTypeEnum fieldTypeEnum = fieldTypeConverterService.get().convert(item.getTypeName());
                if (Objects.nonNull(fieldTypeEnum)) {
                    dsTableFieldVO.setConvertDataType(fieldTypeEnum.getCode());
                }
                result.add(dsTableFieldVO);
            }
            return result;
        } finally {
            // One connection serves both the column read and every converter lookup, so it is
            // closed only after the whole loop has finished.
            JdbcResourceUtils.closeConnection(connn);
        }
    }

    /**
     * 根据SQL返回的列信息
     *
     * @param datasourceId 数据源id
     * @param schema   实例库
     * @param sql      SQL语句
     * @param userId     用户id
     * @return 表字段列表
     * @throws Exception 异常信息
     */
    public List<DsTableFieldVO> getTableColumnsBySql(Long datasourceId, String schema, String sql,Long userId) throws Exception {
        // The same ownership check as the other methods. The SQL text itself is handed to the
        // plugin unchanged.
        boolean permissionCheck = dsDatasourceMapper.exists(new LambdaQueryWrapper<DsDatasourceEntity>()
                .eq(DsDatasourceEntity::getId, datasourceId).eq(DsDatasourceEntity::getCreateBy, userId));
        if (!permissionCheck){
            throw new BusinessException("无权限访问");
        }
        Connection connn = null;
        try {
            BaseConnectionInfo connectionInfo = buildDatabaseService.buildBaseIConnection(datasourceId, schema);
            if (Objects.isNull(connectionInfo)) {
                throw new BusinessException("构建连接信息异常");
            }
            connn = JdbcPluginUtils.getConnection(connectionInfo);
            if (Objects.isNull(connn)) {
                throw new BusinessException("获取数据库连接失败");
            }
            Optional<IMetaDataService> service = JdbcPluginUtils.getService(connectionInfo.dbType,
                    IMetaDataService.class, connn, connectionInfo.database,connectionInfo.getSchema());
            if (service.isEmpty()) {
                throw new Exception("数据源类型不支持该服务");
            }

            // The plugin derives column metadata from the result of the given SQL instead of from
            // a named table.
            List<ColumnMeta> tableFieldResults = service.get().getColumnsBySql(sql);
            List<DsTableFieldVO> result = new ArrayList<>();
            for (ColumnMeta item : tableFieldResults) {
                DsTableFieldVO dsTableFieldVO = new DsTableFieldVO();
                dsTableFieldVO.setName(item.getColumnName());
                dsTableFieldVO.setType(item.getTypeName());
                dsTableFieldVO.setColumnSize(String.valueOf(item.getColumnSize()));
                dsTableFieldVO.setDecimalDigits(String.valueOf(item.getNumericScale()));
                dsTableFieldVO.setComment(item.getRemarks());
                dsTableFieldVO.setPrimaryKey(item.getIsPrimaryKey());
                dsTableFieldVO.setIsNullable(item.isNullable() ? BooleanEnum.YES.getValue() : BooleanEnum.NO.getValue());
                // Each column records its own source table, because a query's columns may come
                // from more than one table.
                dsTableFieldVO.setTableName(item.getTableName());

                // As in getTableColumns, the converter is resolved per column. A missing converter
                // aborts the whole call with a BusinessException.
                Optional<FieldTypeConverterService> fieldTypeConverterService = JdbcPluginUtils.getService(connectionInfo.dbType,
                        FieldTypeConverterService.class, connn, connectionInfo.database,connectionInfo.getSchema());
                if (fieldTypeConverterService.isEmpty()) {
                    throw new BusinessException("数据源类型不支持该服务");
                }
                GeneralFieldTypeEnum fieldTypeEnum = fieldTypeConverterService.get().convert(item.getTypeName());
                if (Objects.nonNull(fieldTypeEnum)) {
                    dsTableFieldVO.setConvertDataType(fieldTypeEnum.getCode());
                }
                result.add(dsTableFieldVO);
            }
            return result;
        } finally {
            // Closes the single connection that was used by both the metadata service and the
            // converter lookups.
            JdbcResourceUtils.closeConnection(connn);
        }
    }

    /**
     * Spring injects both collaborators through this constructor, which lets the fields be final.
     */
    @Autowired
    public DsTableInfoService(final DsDatasourceMapper dsDatasourceMapper, final DsBuildDatabaseService buildDatabaseService) {
        this.dsDatasourceMapper = dsDatasourceMapper;
        this.buildDatabaseService = buildDatabaseService;
    }
}
