/*
 * Reads the column list of a live table or of an encrypted SQL query and converts it into canvas
 * field objects. It also stores a dataset's chosen fields and rebuilds canvas columns from the
 * stored rows. The live paths build connection info for a datasource and schema, open a JDBC
 * connection and look up a plugin service for the database type. They close the connection in a
 * finally block. The query path runs the statement read-only and reads only the first row plus the
 * column metadata from ColumnMetaDataContextHolder, from which the private helpers derive each
 * field's type. The save and quick-config paths delete a dataset's or table's field rows and then
 * batch-insert the new set. handleFields turns stored rows back into select fields and columns
 * inside caller-supplied table contexts.
 */
package com.zensadex.server.va.service.dataset;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zensadex.jdbc.plugin.common.enums.GeneralFieldTypeEnum;
import com.zensadex.jdbc.plugin.common.exception.JdbcException;
import com.zensadex.jdbc.plugin.common.handler.ColumnMetaDataContextHolder;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMetaInfo;
import com.zensadex.jdbc.plugin.common.utils.JdbcResourceUtils;
import com.zensadex.jdbc.plugin.core.api.FieldTypeConverterService;
import com.zensadex.jdbc.plugin.core.api.IExecutorService;
import com.zensadex.jdbc.plugin.core.api.IMetaDataService;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.server.va.dto.dataset.DatasetCanvasColumnDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasDatatableDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasSaveDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasSelectFieldDTO;
import com.zensadex.server.va.dto.dataset.QuickTableFieldInfoDTO;
import com.zensadex.server.va.entity.DatasetEntity;
import com.zensadex.server.va.entity.DatasetTableEntity;
import com.zensadex.server.va.entity.DatasetTableFieldEntity;
import com.zensadex.server.va.entity.DsDatasourceEntity;
import com.zensadex.server.va.enums.DatasetDataTypeEnum;
import com.zensadex.server.va.mapper.DatasetMapper;
import com.zensadex.server.va.mapper.DatasetTableFieldMapper;
import com.zensadex.server.va.mapper.DatasetTableMapper;
import com.zensadex.server.va.service.ds.DsBuildDatabaseService;
import com.zensadex.server.va.service.ds.DsDatasourceService;
import com.zensadex.server.va.utils.JdbcPluginUtils;
import com.zensadex.server.va.utils.SqlSplitterUtils;
import com.zensadex.server.va.vo.dataset.DatasetCanvasColumnVO;
import com.zensadex.server.va.vo.dataset.DatasetCanvasInfoVO;
import com.zensadex.server.va.vo.dataset.DatasetCanvasSelectFieldVO;
import com.zensadex.server.va.vo.dataset.DatasetDslInfoVO;
import com.zensadex.server.va.vo.dataset.TableContextBinding;
import com.zensadex.server.va.vo.dataset.field.DatasetCanvasFieldsVO;
import com.zensadex.server.va.vo.dataset.field.GetDataSetTableFieldVO;
import com.zensadex.service.va.dto.dataset.FeignQuickTableFieldDTO;
import com.zensadex.service.va.dto.dataset.FeignQuickTableFieldInfoDTO;
import com.zensadex.service.va.vo.dataset.FeignDatasetCanvasFieldsVO;
import com.zensadex.starter.common.enums.BooleanEnum;
import com.zensadex.starter.common.enums.CheckedTypeEnum;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.util.AesUtils;
import com.zensadex.starter.common.util.FileUtils;
import com.zensadex.starter.mybatisplus.service.BaseService;
import com.zensadex.tools.sqlparser.model.DslFieldInfo;
import com.zensadex.tools.sqlparser.model.DslParseResult;
import com.zensadex.tools.sqlparser.service.SqlParser;
import com.zensadex.tools.sqlparser.service.impl.JSqlParserImpl;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring bean with constructor injection of all final fields. The fields databaseService and
 * buildDatabaseService have the same type: getCanvasFields uses the first and getDslFields the
 * second. Row-level operations such as exists, remove, list and saveBatch come from the inherited
 * BaseService for DatasetTableFieldEntity.
 */
@Service
@RequiredArgsConstructor(onConstructor_ = @Autowired)
public class DatasetTableFieldService extends BaseService<DatasetTableFieldMapper, DatasetTableFieldEntity> implements IService<DatasetTableFieldEntity> {

    /**
     * Used only for the custom joined queries behind the two getDatasetFields methods; plain field
     * CRUD goes through the inherited service methods.
     */
    private final DatasetTableFieldMapper datasetTableFieldMapper;

    private final DsBuildDatabaseService databaseService;

    private final DsDatasourceService datasourceService;

    private final DsBuildDatabaseService buildDatabaseService;

    /**
     * Looks up datasets by id or by datasource and sheet name for the quick Excel/CSV
     * configuration and for getDatasetTableFields.
     */
    private final DatasetMapper datasetMapper;

    /**
     * Loads a dataset's table rows (id and table name only) so the quick configuration can pick
     * the table its fields belong to.
     */
    private final DatasetTableMapper datasetTableMapper;

    /**
     * 获取当前表字段
     *
     * @param datasourceId
     * @param schema
     * @param tableName
     * @return
     */
    public List<DatasetCanvasFieldsVO> getCanvasFields(Long datasourceId, String schema, String tableName) throws Exception {
        // Checks the datasource row first, so a deleted datasource fails with a business message
        // before any connection info is built.
        boolean datasourceExist = datasourceService.exists(new LambdaQueryWrapper<DsDatasourceEntity>()
                .eq(DsDatasourceEntity::getId, datasourceId)
        );
        if (!datasourceExist) {
            throw new BusinessException("数据源不存在或已被删除");
        }
        List<DatasetCanvasFieldsVO> convertFields = new ArrayList<>();
        // Declared outside the try so the finally block can close whatever connection was opened,
        // even when a later step throws.
        Connection connn = null;
        try {
            BaseConnectionInfo datasourceInfo = databaseService.buildBaseIConnection(datasourceId, schema);
            if (datasourceInfo == null) {
                throw new BusinessException("构建连接信息异常");
            }

            connn = JdbcPluginUtils.getConnection(datasourceInfo);
            if (connn == null) {
                throw new BusinessException("获取数据库连接失败");
            }
            //获取转换服务 转换成通用数据类型
            Optional<FieldTypeConverterService> fieldTypeConverterService = JdbcPluginUtils.getService(datasourceInfo.dbType, FieldTypeConverterService.class, connn, datasourceInfo.database, datasourceInfo.getSchema());
            if (fieldTypeConverterService.isEmpty()) {
                throw new BusinessException("数据源类型不支持该服务");
            }
//            获取源数据
            Optional<IMetaDataService> metaDataService = JdbcPluginUtils.getService(datasourceInfo.dbType, IMetaDataService.class, connn, datasourceInfo.database, datasourceInfo.getSchema());
            if (metaDataService.isEmpty()) {
                throw new BusinessException("数据源类型不支持该服务");
            }
            // Each ColumnMeta yields one field, in the order the metadata service returns them; an
            // empty list gives an empty result.
            List<ColumnMeta> columnMetas = metaDataService.get().getColumns(tableName);
            for (ColumnMeta item : columnMetas) {
                DatasetCanvasFieldsVO convertField = new DatasetCanvasFieldsVO();
                convertField.setFieldName(item.getColumnName());
                // The alias starts as the raw column name; the user can rename it later on the
                // canvas.
                convertField.setFieldAlias(item.getColumnName());
                // The converter maps the database type name to a general type code; when it
                // returns null, convertDataType stays unset and only the raw type name is kept.
                GeneralFieldTypeEnum fieldTypeEnum = fieldTypeConverterService.get().convert(item.getTypeName());
                if (fieldTypeEnum != null) {
                    convertField.setConvertDataType(fieldTypeEnum.getCode());
                }
                convertField.setDataType(item.getTypeName());
                // Null remarks become an empty string, so the field always carries a non-null
                // comment.
                convertField.setFieldComment(item.getRemarks() != null ? item.getRemarks() : "");
                convertFields.add(convertField);
            }
            return convertFields;
        } catch (Exception e) {
            // Every failure, including the BusinessExceptions thrown above, is wrapped in a plain
            // Exception; callers find the original as its cause.
            throw new Exception(e);
        } finally {
            JdbcResourceUtils.closeConnection(connn);
        }
    }

    /**
     * 根据 DSL 获取字段
     *
     * @param sql
     * @param datasourceId
     * @param schema
     * @return
     */
    public List<DatasetCanvasFieldsVO> getDslFields(String sql, Long datasourceId, String schema) throws Exception {
        try {
            // The SQL arrives AES-encrypted. Any decryption error becomes one generic business
            // message and the original exception is not attached.
            sql = AesUtils.decrypt(sql);
        } catch (Exception e) {
            throw new BusinessException("解密数据失败");
        }
        //dslSql 转 dsl 获取所有涉及表信息
        SqlParser sqlParser = JSqlParserImpl.getInstance();
        // Parsing happens before any connection is opened. An unsuccessful parse or a null field
        // list aborts, while an empty list is allowed and later treated as SELECT *.
        DslParseResult dslParseResult = sqlParser.parseDsl(sql, true);
        if (!dslParseResult.isSuccess() || dslParseResult.getFields() == null) {
            throw new BusinessException("DSL解析失败");
        }

        BaseConnectionInfo baseConnection;
        try {
            // Any failure while building connection info is reported as a single datasource
            // message, without its cause.
            baseConnection = buildDatabaseService.buildBaseIConnection(datasourceId, schema);
        } catch (Exception e) {
            throw new BusinessException("数据源获取失败");
        }
        Connection conn = null;
        try {
            conn = JdbcPluginUtils.getConnection(baseConnection);
            if (conn == null) {
                throw new BusinessException("获取数据库连接失败");
            }
            Optional<IExecutorService> service = JdbcPluginUtils.getService(baseConnection.getDbType(),
                    IExecutorService.class, conn,
                    baseConnection.getDatabase(),
                    baseConnection.getSchema());
            if (service.isEmpty()) {
                throw new JdbcException("数据源类型不支持该服务");
            }

            // Comments are stripped only after parsing, so the executed text differs from the
            // parsed text by comments alone.
            sql = SqlSplitterUtils.removeComments(sql);

            Object execData;
            // The connection's current read-only flag is saved and forced to true for the
            // execution. The finally block restores it whether execute succeeds or throws.
            boolean readOnly = conn.isReadOnly();
            conn.setReadOnly(true);
            try {
                execData = service.get().execute(sql);
            } catch (Exception e) {
                // Unwraps up to two cause levels to surface the driver's own message, stopping at
                // the deepest level available.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                if (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                throw new BusinessException(cause.getMessage());
            } finally {
                conn.setReadOnly(readOnly);
            }

            List<LinkedHashMap<String, Object>> tempData = null;
            if (execData != null) {
                // The executor result is treated as a list of insertion-ordered row maps keyed by
                // column label. A null result leaves tempData null, which the next line treats
                // like an empty list.
                tempData = (List<LinkedHashMap<String, Object>>) execData;
            }
            // Only the first row is used. Its key order defines the column order for the SELECT *
            // path, and its absence switches that path to metadata keys.
            LinkedHashMap<String, Object> firstLineData = !CollectionUtils.isEmpty(tempData) ? tempData.getFirst() : new LinkedHashMap<>();
            // Column metadata is taken from the context holder after execution. A missing map
            // becomes empty, so the type helpers fall back to VARCHAR and STRING.
            Map<String, ColumnMetaInfo> columnMeta = Optional.ofNullable(ColumnMetaDataContextHolder.getColumnMeta()).orElse(new HashMap<>());

            List<DslFieldInfo> fields = dslParseResult.getFields();
            // 如果 fields 为空，说明是 select * 操作
            if (CollectionUtils.isEmpty(fields) || fields.stream().anyMatch(f -> "*".equals(f.getName())
                    || (f.getName() != null && f.getName().endsWith(".*")))) {
                return getSelectStarFields(firstLineData, columnMeta);
            }

            // 处理非 select * 操作
            return fields.stream()
                    .map(dsfField -> getDatasetCanvasFieldsVO(dsfField.getName(), dsfField.getAlias(), dsfField.getComment(), columnMeta)
                    ).toList();
        } finally {
            JdbcResourceUtils.closeConnection(conn);
        }
    }

    /**
     * 获取数据集字段
     *
     * @param pageInfo
     * @param datasetId
     * @return
     */
    public IPage<GetDataSetTableFieldVO> getDatasetFieldsByPage(Page<GetDataSetTableFieldVO> pageInfo, Long datasetId) {
        // The page object is passed straight to the mapper. Unlike getDatasetFields, no
        // current-user id is passed here.
        return datasetTableFieldMapper.getDatasetFieldsByPage(pageInfo, datasetId);
    }

    /**
     * 获取普通数据字段
     *
     * @param datasetId
     * @return
     */
    public List<GetDataSetTableFieldVO> getDatasetFields(Long datasetId) {
        // getUserId comes from the inherited base service and is passed so the mapper query can
        // scope the fields to the current user.
        return datasetTableFieldMapper.getDatasetFields(datasetId, getUserId());
    }

    /**
     * 保存数据集表字段信息
     *
     * @param canvasSaveParam
     * @param tableIdMap
     * @return
     * @throws BusinessException
     */
    public boolean saveTableFieldBatch(DatasetCanvasSaveDTO canvasSaveParam, Map<String, DatasetTableEntity> tableIdMap) throws BusinessException {
        // Unpacks the save request into dataset id, datatables and columns and delegates to the
        // overload below.
        return saveTableFieldBatch(canvasSaveParam.getBasicInfo().getDatasetId(), canvasSaveParam.getDatatables(), canvasSaveParam.getColumns(), tableIdMap);
    }

    /**
     * 保存数据集表字段信息
     *
     * @param datasetId
     * @param datatables
     * @param columns
     * @param tableIdMap
     * @return
     * @throws BusinessException
     */
    public boolean saveTableFieldBatch(Long datasetId, List<DatasetCanvasDatatableDTO> datatables, List<DatasetCanvasColumnDTO> columns, Map<String, DatasetTableEntity> tableIdMap) throws BusinessException {
        // Replaces the dataset's fields: existing rows are deleted first, and a delete that
        // reports no change aborts with an error. A later failure in this method happens after
        // this delete has run.
        boolean tableFieldExists = exists(new LambdaQueryWrapper<DatasetTableFieldEntity>().eq(DatasetTableFieldEntity::getDatasetId, datasetId));
        // 更新数据集表字段信息
        if (tableFieldExists) {
            boolean remove = remove(new LambdaQueryWrapper<DatasetTableFieldEntity>().eq(DatasetTableFieldEntity::getDatasetId, datasetId));
            if (!remove) {
                throw new BusinessException("更新关联字段失败");
            }
        }
        // Builds canvas table id to selected field names. Collectors.toMap throws
        // IllegalStateException if two datatables share a table id, and duplicate field names
        // collapse in the set.
        Map<String, Set<String>> tableFieldsMap = datatables.stream()
                .collect(Collectors.toMap(
                        DatasetCanvasDatatableDTO::getTableId,
                        datatable -> datatable.getSelectFields().stream()
                                .map(DatasetCanvasSelectFieldDTO::getName)
                                .collect(Collectors.toSet())
                ));
        // 构建批量保存的字段列表
        List<DatasetTableFieldEntity> fieldBatch = new ArrayList<>();
        // Every column must reference a canvas table id present in tableIdMap; one unknown id
        // aborts the whole batch before anything is inserted.
        for (DatasetCanvasColumnDTO column : columns) {
            String tableId = column.getTableId();
            DatasetTableEntity tableToSave = tableIdMap.get(tableId);
            if (tableToSave == null) {
                throw new BusinessException("关联数据表不存在");
            }
            DatasetTableFieldEntity fieldToSave = new DatasetTableFieldEntity();
            fieldToSave.setDatasetId(datasetId);
            // The stored table id is the persisted table entity's id, not the canvas string id the
            // column carried.
            fieldToSave.setTableId(tableToSave.getId());
            fieldToSave.setFieldName(column.getColumnName());
            fieldToSave.setFieldType(column.getColumnDataType());
            fieldToSave.setDataType(column.getDataType());
            fieldToSave.setAlias(column.getColumnAlias());
            fieldToSave.setImplicitAlias(column.getImplicitAlias());
            fieldToSave.setTableName(tableToSave.getTableName());
            fieldToSave.setComment(column.getComment() != null ? column.getComment() : "");

            // A column is marked checked only if its name is in its table's selected-name set. For
            // example, table "t1" selecting {"id","name"} marks column "id" checked and "age"
            // unchecked. A table with no datatable entry gets all its columns unchecked.
            fieldToSave.setChecked(
                    tableFieldsMap.getOrDefault(tableId, Collections.emptySet()).contains(column.getColumnName())
                            ? CheckedTypeEnum.CHECKED.getValue()
                            : CheckedTypeEnum.UNCHECKED.getValue()
            );
            fieldBatch.add(fieldToSave);
        }
        // 批量保存字段
        boolean fieldBatchSaved = saveBatch(fieldBatch);
        if (!fieldBatchSaved) {
            throw new BusinessException("保存字段信息失败");
        }
        return true;
    }

    /**
     * 处理表字段信息并更新上下文映射。
     *
     * @param datasetId       数据集ID
     * @param canvasInfo      画布信息对象
     * @param tableContextMap 表上下文映射，key为表ID
     */
    public void processFields(Long datasetId, DatasetCanvasInfoVO canvasInfo, Map<Long, TableContextBinding> tableContextMap) {
        // Appends to the canvas VO's own column list, so that list must be non-null and mutable.
        List<DatasetCanvasColumnVO> columns = canvasInfo.getColumns();
        handleFields(datasetId, tableContextMap, columns);
    }

    /**
     * 处理DSL字段信息并更新上下文映射。
     *
     * @param datasetId       数据集ID
     * @param dslInfo         DSL信息对象
     * @param tableContextMap 表上下文映射，key为表ID
     */
    public void processDslFields(Long datasetId, DatasetDslInfoVO dslInfo, Map<Long, TableContextBinding> tableContextMap) {
        // Same flow as processFields but for a DSL dataset; the columns list of the DSL VO is
        // filled in place.
        List<DatasetCanvasColumnVO> columns = dslInfo.getColumns();
        handleFields(datasetId, tableContextMap, columns);
    }

    /**
     * 获取 SELECT * 的字段列表
     *
     * @param firstLineData 第一行数据
     * @param columnMeta    字段元数据
     * @return 字段列表
     */
    private List<DatasetCanvasFieldsVO> getSelectStarFields(LinkedHashMap<String, Object> firstLineData, Map<String, ColumnMetaInfo> columnMeta) {
        // When a result row exists, its keys act as name, alias and comment alike. For example,
        // key "amount" yields a field named, aliased and commented "amount".
        if (!CollectionUtils.isEmpty(firstLineData)) {
            // 使用 firstLineData 的键集合
            return firstLineData.keySet().stream().map(
                    fieldName -> getDatasetCanvasFieldsVO(fieldName, fieldName, fieldName, columnMeta)
            ).toList();
        } else {
            // 使用 columnMeta 的键集合
            return columnMeta.keySet().stream().map(
                    columnMetaInfo -> getDatasetCanvasFieldsVO(columnMetaInfo, columnMetaInfo, columnMetaInfo, columnMeta)
            ).toList();
        }
    }

    /**
     * 获取数据集画布字段对象
     *
     * @param fieldName  字段名称
     * @param alias      字段别名
     * @param comment    字段注释
     * @param columnMeta 字段元数据
     * @return 数据集画布字段对象
     */
    private DatasetCanvasFieldsVO getDatasetCanvasFieldsVO(String fieldName, String alias, String comment, Map<String, ColumnMetaInfo> columnMeta) {
        // Builds one field VO: the general type comes from the sample value's class and the raw
        // type name from the metadata entry.
        DatasetCanvasFieldsVO convertField = new DatasetCanvasFieldsVO();
        convertField.setFieldName(fieldName);
        convertField.setFieldAlias(alias);
        // 根据字段名称和别名确定数据类型
        convertField.setConvertDataType(determineDataType(columnMeta, fieldName, alias));
        convertField.setDataType(determineFieldType(columnMeta, fieldName, alias));
        convertField.setFieldComment(comment);
        return convertField;
    }

    /**
     * 根据字段名称和别名确定字段类型
     *
     * @param columnMeta 字段元数据
     * @param name       字段名称
     * @param alias      字段别名
     * @return 字段类型
     */
    private String determineFieldType(Map<String, ColumnMetaInfo> columnMeta, String name, String alias) {
        // Looks up metadata by name, then by alias. For example, name "u.id" with alias "id"
        // matches a metadata entry keyed "id". No metadata, no match or a null column type all
        // yield "VARCHAR".
        String defaultTypeName = "VARCHAR";
        if (CollectionUtils.isEmpty(columnMeta)) {
            return defaultTypeName;
        }
        ColumnMetaInfo columnMetaInfo = columnMeta.get(name);
        if (columnMetaInfo == null && alias != null) {
            columnMetaInfo = columnMeta.get(alias);
        }
        if (columnMetaInfo == null) {
            return defaultTypeName;
        }
        return Optional.ofNullable(columnMetaInfo.getColumnType()).orElse(defaultTypeName);
    }

    /**
     * 根据字段名和别名确定字段数据类型
     *
     * @param columnMeta 字段元数据
     * @param name       字段名
     * @param alias      字段别名
     * @return 字段数据类型
     */
    Integer determineDataType(Map<String, ColumnMetaInfo> columnMeta, String name, String alias) {
        // The type is inferred from the runtime class of the stored sample value, not from the
        // type name. String gives STRING, any Number gives NUMBER, and any other non-null object
        // gives DATETIME.
        if (CollectionUtils.isEmpty(columnMeta)) {
            return DatasetDataTypeEnum.STRING.getValue();
        }
        ColumnMetaInfo columnMetaInfo = columnMeta.get(name);
        // The alias is tried only when the name has no entry, so a name match always wins over an
        // alias match.
        if (columnMetaInfo == null && alias != null) {
            columnMetaInfo = columnMeta.get(alias);
        }
        // A missing entry or a null sample value, such as a first row whose value is null, falls
        // back to STRING.
        if (columnMetaInfo != null && columnMetaInfo.getColumnValue() != null) {
            if (columnMetaInfo.getColumnValue() instanceof String) {
                return DatasetDataTypeEnum.STRING.getValue();
            } else if (columnMetaInfo.getColumnValue() instanceof Number) {
                return DatasetDataTypeEnum.NUMBER.getValue();
            } else {
                return DatasetDataTypeEnum.DATETIME.getValue();
            }
        } else {
            // 无元数据或值为空时默认按字符串处理
            return DatasetDataTypeEnum.STRING.getValue();
        }
    }

    /**
     * Rebuilds canvas state from stored rows. Only the selected columns are fetched, so other
     * entity properties stay null. Rows whose table id has no context entry are skipped. Every
     * matched row becomes a column, and checked rows are also added to their datatable's select
     * fields.
     */
    private void handleFields(Long datasetId, Map<Long, TableContextBinding> tableContextMap, List<DatasetCanvasColumnVO> columns) {
        List<DatasetTableFieldEntity> fields = list(new LambdaQueryWrapper<DatasetTableFieldEntity>()
                .eq(DatasetTableFieldEntity::getDatasetId, datasetId)
                .select(
                        DatasetTableFieldEntity::getFieldName,
                        DatasetTableFieldEntity::getFieldType,
                        DatasetTableFieldEntity::getDataType,
                        DatasetTableFieldEntity::getComment,
                        DatasetTableFieldEntity::getAlias,
                        DatasetTableFieldEntity::getChecked,
                        DatasetTableFieldEntity::getTableId,
                        DatasetTableFieldEntity::getImplicitAlias
                ));

        // No stored fields means the context map and column list are left unchanged.
        if (CollectionUtils.isEmpty(fields)) {
            return;
        }
        fields.forEach(field -> {
            TableContextBinding ctx = tableContextMap.get(field.getTableId());
            if (ctx != null) {
                // 添加选择字段
                if (CheckedTypeEnum.CHECKED.getValue().equals(field.getChecked())) {
                    DatasetCanvasSelectFieldVO selectField = new DatasetCanvasSelectFieldVO();
                    selectField.setName(field.getFieldName());
                    selectField.setType(field.getFieldType());
                    selectField.setDataType(field.getDataType());
                    selectField.setComment(field.getComment());
                    selectField.setAlias(field.getAlias());
                    selectField.setImplicitAlias(field.getImplicitAlias());
                    selectField.setChecked(field.getChecked());

                    // The datatable's select-field list must already exist and be mutable; entries
                    // are appended in stored-row order.
                    ctx.getDatatable().getSelectFields().add(selectField);
                }

                // 添加列
                DatasetCanvasColumnVO column = new DatasetCanvasColumnVO();
                column.setColumnName(field.getFieldName());
                column.setColumnAlias(field.getAlias());
                column.setImplicitAlias(field.getImplicitAlias());
                column.setColumnDataType(field.getFieldType());
                column.setDataType(field.getDataType());
                column.setComment(field.getComment());
                // The column gets the datatable's canvas table id, not the stored database id,
                // which reverses the mapping done in saveTableFieldBatch.
                column.setTableId(ctx.getDatatable().getTableId());
                column.setChecked(field.getChecked());
                columns.add(column);
            }
        });
    }

    /**
     * 快速Excel字段配置
     *
     * @param data
     * @return
     * @throws BusinessException
     */
    public Boolean quickExcelCsvTableFieldConfig(FeignQuickTableFieldInfoDTO data) throws BusinessException {
        // Locates the dataset by id; the quick configuration assumes the fields belong to the
        // first table row returned for it.
        boolean datasetExists = datasetMapper.exists(new LambdaQueryWrapper<DatasetEntity>()
                .eq(DatasetEntity::getId, data.getDatasetId()));
        if (!datasetExists) {
            throw new BusinessException("数据集不存在");
        }

        //构建数据集关联数据表
        List<DatasetTableEntity> datasetTables = datasetTableMapper.selectList(new LambdaQueryWrapper<DatasetTableEntity>()
                .select(DatasetTableEntity::getId, DatasetTableEntity::getTableName)
                .eq(DatasetTableEntity::getDatasetId, data.getDatasetId()));
        if (CollectionUtils.isEmpty(datasetTables)) {
            throw new BusinessException("数据集关联表不存在");
        }
        DatasetTableEntity datasetTable = datasetTables.getFirst();
        // Existing fields are removed by table id, not by dataset id, and the remove result is not
        // checked before inserting.
        remove(new LambdaQueryWrapper<DatasetTableFieldEntity>()
                .eq(DatasetTableFieldEntity::getTableId, datasetTable.getId()));
        List<DatasetTableFieldEntity> fields = new ArrayList<>();
        for (FeignQuickTableFieldDTO column : data.getColumns()) {
            DatasetTableFieldEntity field = new DatasetTableFieldEntity();
            field.setDatasetId(data.getDatasetId());
            field.setTableId(datasetTable.getId());
            field.setFieldName(column.getFieldName());
            field.setFieldType(column.getDataType());
            field.setAlias(column.getFieldAlias());
            // The alias also fills the implicit alias, and every field is stored as checked via
            // BooleanEnum.YES.
            field.setImplicitAlias(column.getFieldAlias());
            field.setDataType(column.getConvertDataType());
            field.setTableName(datasetTable.getTableName());
            field.setComment(column.getFieldComment());
            field.setChecked(BooleanEnum.YES.getValue());
            fields.add(field);
        }
        // An empty column list deletes the table's fields and saves nothing; the method returns
        // true once it gets here.
        if (!fields.isEmpty()) {
            saveBatch(fields);
        }
        return true;
    }

    /**
     * 快速Excel字段配置
     *
     * @param data
     * @return
     * @throws BusinessException
     */
    public Boolean quickExcelCsvTableFieldConfig(QuickTableFieldInfoDTO data) throws BusinessException {
        // Same replacement as the overload above, but the dataset is found by datasource id and
        // sheet name instead of dataset id.
        DatasetEntity dataset = datasetMapper.getDatasetBySheetName(data.getDatasourceId(), data.getSheetName());
        if (dataset == null) {
            throw new BusinessException("数据集不存在");
        }

        //构建数据集关联数据表
        List<DatasetTableEntity> datasetTables = datasetTableMapper.selectList(new LambdaQueryWrapper<DatasetTableEntity>()
                .select(DatasetTableEntity::getId, DatasetTableEntity::getTableName)
                .eq(DatasetTableEntity::getDatasetId, dataset.getId()));
        if (CollectionUtils.isEmpty(datasetTables)) {
            throw new BusinessException("数据集关联表不存在");
        }
        DatasetTableEntity datasetTable = datasetTables.getFirst();
        remove(new LambdaQueryWrapper<DatasetTableFieldEntity>()
                .eq(DatasetTableFieldEntity::getTableId, datasetTable.getId()));
        List<DatasetTableFieldEntity> fields = new ArrayList<>();
        for (FeignQuickTableFieldDTO column : data.getColumns()) {
            DatasetTableFieldEntity field = new DatasetTableFieldEntity();
            field.setDatasetId(dataset.getId());
            field.setTableId(datasetTable.getId());
            field.setFieldName(column.getFieldName());
            field.setFieldType(column.getDataType());
            field.setAlias(column.getFieldAlias());
            field.setImplicitAlias(column.getFieldAlias());
            field.setDataType(column.getConvertDataType());
            field.setTableName(datasetTable.getTableName());
            field.setChecked(BooleanEnum.YES.getValue());
            field.setComment(column.getFieldComment());
            fields.add(field);
        }
        if (!fields.isEmpty()) {
            saveBatch(fields);
        }
        return true;
    }

    /**
     * Reads stored field rows for the dataset that a datasource sheet maps to and returns them as
     * Feign field VOs.
     */
    public List<FeignDatasetCanvasFieldsVO> getDatasetTableFields(Long datasourceId,String schema, String tableName) throws BusinessException {
        // For CSV sources the schema holds the file name. When its suffix is "csv", the schema
        // replaces tableName as the sheet lookup key. For example, schema "sales.csv" looks up
        // sheet "sales.csv".
        String suffix = FileUtils.getFileSuffix(schema);
        if ("csv".equals(suffix)) {
            tableName = schema;
        }
        DatasetEntity dataset = datasetMapper.getDatasetBySheetName(datasourceId, tableName);
        if (dataset == null) {
            // No matching dataset yields an immutable empty list rather than an error.
            return List.of();
        }
        List<DatasetTableFieldEntity> fields = list(new LambdaQueryWrapper<DatasetTableFieldEntity>().eq(DatasetTableFieldEntity::getDatasetId, dataset.getId()));
        List<FeignDatasetCanvasFieldsVO> result = new ArrayList<>();
        for (DatasetTableFieldEntity item : fields) {
            FeignDatasetCanvasFieldsVO vo = new FeignDatasetCanvasFieldsVO();
            vo.setFieldName(item.getFieldName());
            vo.setFieldAlias(item.getAlias());
            // The entity's dataType holds the general type code and fieldType holds the raw type
            // name, so they are mapped to convertDataType and dataType respectively.
            vo.setConvertDataType(item.getDataType());
            vo.setDataType(item.getFieldType());
            vo.setFieldComment(item.getComment());
            result.add(vo);
        }
        return result;
    }
}
