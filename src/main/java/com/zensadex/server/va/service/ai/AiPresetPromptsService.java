/*
 * Builds the schema descriptions that an AI scene is given. The live side reads tables, columns,
 * types and remarks from the database over JDBC. The stored side reads a dataset's tables, fields
 * and joins through MyBatis-Plus mappers. getWorkTableMetaData chains the two: it finds the
 * dataset's datasource and the schema of its first stored table, reads live metadata for that
 * schema, then builds the stored dataset model and tags the result with the TEXT2CHART scene. The
 * three private query helpers filter rows by both dataset id and creator id, and no state is kept
 * between calls apart from the injected collaborators.
 */
package com.zensadex.server.va.service.ai;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.zensadex.jdbc.plugin.common.enums.JoinTypeEnum;
import com.zensadex.jdbc.plugin.common.model.meta.ColumnMeta;
import com.zensadex.jdbc.plugin.common.model.meta.TableMeta;
import com.zensadex.jdbc.plugin.common.utils.JdbcResourceUtils;
import com.zensadex.jdbc.plugin.core.api.IMetaDataService;
import com.zensadex.jdbc.plugin.pool.model.BaseConnectionInfo;
import com.zensadex.server.va.entity.DatasetEntity;
import com.zensadex.server.va.entity.DatasetFieldJoinConditionEntity;
import com.zensadex.server.va.entity.DatasetTableEntity;
import com.zensadex.server.va.entity.DatasetTableFieldEntity;
import com.zensadex.server.va.entity.DatasetTableRelationshipEntity;
import com.zensadex.server.va.enums.AiSceneEnum;
import com.zensadex.server.va.mapper.DatasetFieldJoinConditionMapper;
import com.zensadex.server.va.mapper.DatasetMapper;
import com.zensadex.server.va.mapper.DatasetTableFieldMapper;
import com.zensadex.server.va.mapper.DatasetTableMapper;
import com.zensadex.server.va.mapper.DatasetTableRelationshipMapper;
import com.zensadex.server.va.service.ds.DsBuildDatabaseService;
import com.zensadex.server.va.utils.JdbcPluginUtils;
import com.zensadex.server.va.vo.ai.AiDataSetColumnMetaVO;
import com.zensadex.server.va.vo.ai.AiDataSetTableMetaDTO;
import com.zensadex.server.va.vo.ai.AiDataSetTableRelationVO;
import com.zensadex.server.va.vo.ai.AiDataSetVO;
import com.zensadex.server.va.vo.ai.AiDatasourceMetaVO;
import com.zensadex.server.va.vo.ai.AiTableColumnVO;
import com.zensadex.server.va.vo.ai.AiTableMetaVO;
import com.zensadex.server.va.vo.ai.AiWorkTableMetaVO;
import com.zensadex.starter.common.exception.BusinessException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * AI预设提示词服务类
 *
 */
@Service
public class AiPresetPromptsService {

  /**
   * 数据源构建服务
   */
  private final DsBuildDatabaseService dsBuildDatabaseService;

  /**
   * 数据集表字段服务
   */
  private final DatasetTableFieldMapper datasetTableFieldMapper;

  /**
   * 数据集服务
   */
  private final DatasetMapper datasetMapper;

  /**
   * 数据集表服务
   */
  private final DatasetTableMapper datasetTableMapper;

  /**
   * 数据集表关系服务
   */
  private final DatasetTableRelationshipMapper datasetTableRelationshipMapper;

  /**
   * 数据集表关系字段服务
   */
  private final DatasetFieldJoinConditionMapper datasetFieldJoinConditionMapper;


  /**
   * Reads every table and column in one schema through the plugin's metadata service and attaches
   * columns to tables by name. For example, column rows (orders,id), (orders,total) and (users,id)
   * become orders→[id,total] and users→[id], in the order the metadata service returned them.
   */
  public AiDatasourceMetaVO getDatasourceMetaData(Long datasourceId, String schema)
      throws Exception {

    AiDatasourceMetaVO result = new AiDatasourceMetaVO();
    List<AiTableMetaVO> promptsTableMetas = new ArrayList<>();
    BaseConnectionInfo baseConnectionInfo = dsBuildDatabaseService.buildBaseIConnection(datasourceId,
        schema);
    // dsType and dsVersion come from the connection info alone, so they are set before any
    // connection is opened.
    result.setDsType(baseConnectionInfo.getDbType().getValue());
    result.setDsVersion(baseConnectionInfo.getVersion());
    // Declared outside the try so the finally block can always hand it to closeConnection; it is
    // still null there if getConnection throws.
    Connection connection = null;
    try {
      connection = JdbcPluginUtils.getConnection(baseConnectionInfo);
      if (connection == null) {
        throw new BusinessException("获取数据库连接失败");
      }
      // 获取元数据服务
      Optional<IMetaDataService> metaService =
          JdbcPluginUtils.getService(baseConnectionInfo.dbType,
              IMetaDataService.class, connection, baseConnectionInfo.database,
              baseConnectionInfo.getSchema());
      // An empty Optional means no IMetaDataService is available for this database type with this
      // connection.
      if (metaService.isEmpty()) {
        throw new Exception("数据源类型不支持该服务");
      }
      // Tables and columns are both queried with the schema argument, not the schema stored in the
      // connection info.
      List<TableMeta> tableMetas = metaService.get().getTablesBySchema(schema);
      // A schema with no tables returns an empty table list instead of failing, but a schema that
      // has tables and no column rows fails at the next check.
      if (CollectionUtils.isEmpty(tableMetas)) {
        result.setTables(new ArrayList<>());
        return result;
      }
      List<ColumnMeta> columnMetas = metaService.get().getColumnsBySchema(schema);
      if (CollectionUtils.isEmpty(columnMetas)) {
        throw new BusinessException("数据库表字段元数据为空");
      }
      // 将 ColumnMeta 按 tableName 分组为一个映射
      Map<String, List<ColumnMeta>> columnMap = new HashMap<>(columnMetas.size());
      // Rows with a null table name are dropped because they cannot be matched to any table; the
      // map is presized to the column count.
      for (ColumnMeta columnMeta : columnMetas) {
        String tableName = columnMeta.getTableName();
        if (tableName != null) {
          columnMap.computeIfAbsent(tableName, k -> new ArrayList<>()).add(columnMeta);
        }
      }
      for (TableMeta tableMeta : tableMetas) {
        AiTableMetaVO aiTableMetaInfo = new AiTableMetaVO();
        aiTableMetaInfo.setTableName(tableMeta.getTableName());
        aiTableMetaInfo.setComment(tableMeta.getRemarks());
        List<AiTableColumnVO> columns = new ArrayList<>();

        // Lookup is an exact string match on the table name, and a table with no matching columns
        // is kept with an empty column list.
        List<ColumnMeta> tableColumns = columnMap.get(tableMeta.getTableName());
        if (tableColumns != null) {
          for (ColumnMeta columnMeta : tableColumns) {
            AiTableColumnVO columnVO = new AiTableColumnVO();
            columnVO.setName(columnMeta.getColumnName());
            columnVO.setType(columnMeta.getTypeName());
            columnVO.setComment(columnMeta.getRemarks());
            columns.add(columnVO);
          }
        }
        aiTableMetaInfo.setColumns(columns);
        promptsTableMetas.add(aiTableMetaInfo);
      }
      result.setTables(promptsTableMetas);
    } finally {
      // Runs on every exit path, including the early return for an empty schema and every thrown
      // exception.
      JdbcResourceUtils.closeConnection(connection);
    }
    return result;
  }

  /**
   * Loads the field rows of one dataset owned by userId, selecting only the columns that the
   * prompt model uses; tableId is selected so the rows can be grouped per table.
   */
  private List<DatasetTableFieldEntity> getDatasetTableFieldList(Long datasetId, Long userId) {
    return datasetTableFieldMapper.selectList(
        new LambdaQueryWrapper<DatasetTableFieldEntity>().select(
                DatasetTableFieldEntity::getId,
                DatasetTableFieldEntity::getTableId,
                DatasetTableFieldEntity::getFieldName,
                DatasetTableFieldEntity::getFieldType,
                DatasetTableFieldEntity::getDataType,
                DatasetTableFieldEntity::getComment,
                DatasetTableFieldEntity::getAlias
            ).eq(DatasetTableFieldEntity::getDatasetId, datasetId)
            .eq(DatasetTableFieldEntity::getCreateBy, userId));
  }

  /**
   * Loads the table relationships of one dataset owned by userId; id is selected so join
   * conditions can later be matched by relationshipId.
   */
  private List<DatasetTableRelationshipEntity> getAiDataSetTableRelationList(Long datasetId,
      Long userId) {
    return datasetTableRelationshipMapper.selectList(
        new LambdaQueryWrapper<DatasetTableRelationshipEntity>().select(
                DatasetTableRelationshipEntity::getId,
                DatasetTableRelationshipEntity::getSourceTableId,
                DatasetTableRelationshipEntity::getTargetTableId,
                DatasetTableRelationshipEntity::getJoinType
            ).eq(DatasetTableRelationshipEntity::getDatasetId, datasetId)
            .eq(DatasetTableRelationshipEntity::getCreateBy, userId));
  }

  /**
   * Loads the field-level join conditions of one dataset owned by userId, keyed back to their
   * relationship through relationshipId.
   */
  private List<DatasetFieldJoinConditionEntity> getDatasetFieldJoinConditionList(Long datasetId,
      Long userId) {
    return datasetFieldJoinConditionMapper.selectList(
        new LambdaQueryWrapper<DatasetFieldJoinConditionEntity>().select(
                DatasetFieldJoinConditionEntity::getRelationshipId,
                DatasetFieldJoinConditionEntity::getSourceField,
                DatasetFieldJoinConditionEntity::getTargetField,
                DatasetFieldJoinConditionEntity::getOperator,
                DatasetFieldJoinConditionEntity::getOperatorType,
                DatasetFieldJoinConditionEntity::getOperator).eq(
                DatasetFieldJoinConditionEntity::getDatasetId, datasetId)
            .eq(DatasetFieldJoinConditionEntity::getCreateBy, userId));
  }

  /**
   * 获取数据集元数据信息
   *
   * @param datasetId 数据集ID
   * @return 数据集元数据信息
   */
  public AiDataSetVO getAiTableMetaData(Long datasetId, Long userId)
      throws Exception {
    // 数据集信息
    DatasetEntity datasetInfo = datasetMapper.selectOne(
        new LambdaQueryWrapper<DatasetEntity>().select(
                DatasetEntity::getId,
                DatasetEntity::getDatasourceId,
                DatasetEntity::getName
            ).eq(DatasetEntity::getId, datasetId)
    );
    // This lookup matches on the dataset id only.
    if (Objects.isNull(datasetInfo)) {
      throw new BusinessException("数据集不存在或已被删除");
    }

    // 获取数据源信息
    BaseConnectionInfo baseConnectionInfo = dsBuildDatabaseService.buildBaseIConnection(
        datasetInfo.getDatasourceId(), null);
    // No schema is passed here because this method only uses the datasource id, type and version
    // and never opens a connection.
    if (Objects.isNull(baseConnectionInfo)) {
      throw new BusinessException("数据源不存在或已被删除");
    }

    // 数据集表信息
    List<DatasetTableEntity> datasetTables = datasetTableMapper.selectList(
        new LambdaQueryWrapper<DatasetTableEntity>().select(
                DatasetTableEntity::getId,
                DatasetTableEntity::getTableName,
                DatasetTableEntity::getTableAlias
            ).eq(DatasetTableEntity::getDatasetId, datasetId)
            .eq(DatasetTableEntity::getCreateBy, userId)
    );
    // Missing tables or fields abort with a BusinessException, while empty relationship or
    // condition lists are accepted and simply yield fewer relations.
    if (CollectionUtils.isEmpty(datasetTables)) {
      throw new BusinessException("数据集关联表不存在");
    }

    // 数据集字段信息
    List<DatasetTableFieldEntity> datasetTableFieldList = getDatasetTableFieldList(datasetId,
        userId);
    if (CollectionUtils.isEmpty(datasetTableFieldList)) {
      throw new BusinessException("数据集字段信息不存在");
    }

    // 数据集表关系信息
    List<DatasetTableRelationshipEntity> datasetTableRelationshipList = getAiDataSetTableRelationList(
        datasetId, userId);

    // 数据集字段关系信息
    List<DatasetFieldJoinConditionEntity> datasetFieldJoinConditionList = getDatasetFieldJoinConditionList(
        datasetId, userId);

    AiDataSetVO aiDataSetInfo = new AiDataSetVO();
    aiDataSetInfo.setDatasourceId(baseConnectionInfo.datasourceId);
    aiDataSetInfo.setDsType(baseConnectionInfo.getDbType().getValue());
    aiDataSetInfo.setDsVersion(baseConnectionInfo.getVersion());
    aiDataSetInfo.setDatasetName(datasetInfo.getName());
    List<AiDataSetTableMetaDTO> tables = new ArrayList<>();
    // Relations store table ids, so this map lets them be shown by physical table name; toMap
    // throws IllegalStateException if two table rows share an id.
    Map<Long, String> tableIdToNameMap = datasetTables.stream()
        .collect(Collectors.toMap(DatasetTableEntity::getId, DatasetTableEntity::getTableName));
    //将 DatasetTableFieldEntity 按 tableId 分组为一个映射
    Map<Long, List<DatasetTableFieldEntity>> fieldMap = datasetTableFieldList.stream()
        .collect(Collectors.groupingBy(DatasetTableFieldEntity::getTableId));

    // Tables keep the order the mapper returned them in, and the table alias is passed on as the
    // table comment.
    for (DatasetTableEntity table : datasetTables) {
      AiDataSetTableMetaDTO datasetTable = new AiDataSetTableMetaDTO();
      datasetTable.setName(table.getTableName());
      datasetTable.setComment(table.getTableAlias());
      List<AiDataSetColumnMetaVO> columns = new ArrayList<>();
      // 得到字段列表
      List<DatasetTableFieldEntity> tableFields = fieldMap.get(table.getId());

      // A table with no field rows is left out of the result entirely, whereas
      // getDatasourceMetaData keeps column-less tables.
      if (tableFields == null) {
        continue;
      }
      for (DatasetTableFieldEntity field : tableFields) {
        AiDataSetColumnMetaVO datasetColumn = new AiDataSetColumnMetaVO();
        datasetColumn.setName(field.getFieldName());
        datasetColumn.setAlias(field.getAlias());
        datasetColumn.setType(field.getFieldType());
        datasetColumn.setComment(field.getComment());
        columns.add(datasetColumn);
      }
      datasetTable.setColumns(columns);
      tables.add(datasetTable);
    }
    aiDataSetInfo.setTables(tables);
    if (CollectionUtils.isEmpty(datasetTables)) {
      aiDataSetInfo.setRelations(Collections.emptyList());
      return aiDataSetInfo;
    }
    // Groups conditions so each relationship can look up its own conditions by its id.
    Map<Long, List<DatasetFieldJoinConditionEntity>> conditionMap = datasetFieldJoinConditionList.stream()
        .collect(Collectors.groupingBy(DatasetFieldJoinConditionEntity::getRelationshipId));
    List<AiDataSetTableRelationVO> relations = new ArrayList<>();
    // A relation whose source or target id is not among this dataset's tables is skipped, so every
    // emitted relation names two tables that appear in the table list.
    for (DatasetTableRelationshipEntity relation : datasetTableRelationshipList) {
      AiDataSetTableRelationVO dataSetRelation = new AiDataSetTableRelationVO();
      String sourceTable = tableIdToNameMap.get(relation.getSourceTableId());
      String targetTable = tableIdToNameMap.get(relation.getTargetTableId());
      if (sourceTable == null || targetTable == null) {
        continue;
      }
      dataSetRelation.setSourceTable(sourceTable);
      dataSetRelation.setTargetTable(targetTable);
      // A null join type leaves the relation's type unset; otherwise the stored code goes through
      // JoinTypeEnum and getJoinMode to SQL keyword text.
      if (Objects.nonNull(relation.getJoinType())) {
        JoinTypeEnum joinType = JoinTypeEnum.getJoinType(relation.getJoinType());
        dataSetRelation.setType(getJoinMode(joinType));
      }
      List<DatasetFieldJoinConditionEntity> conditions = conditionMap.get(relation.getId());
      // Only the first condition of a relationship is carried over; for a join on a.id = b.id and
      // a.org = b.org, only the id pair and its operator reach the result.
      if (conditions != null && !conditions.isEmpty()) {
        DatasetFieldJoinConditionEntity firstCondition = conditions.getFirst();
        dataSetRelation.setOperator(conditions.getFirst().getOperator());
        dataSetRelation.setSourceColumn(firstCondition.getSourceField());
        dataSetRelation.setTargetColumn(firstCondition.getTargetField());
      }
      relations.add(dataSetRelation);
    }
    aiDataSetInfo.setRelations(relations);
    return aiDataSetInfo;
  }


  /**
   * Converts a join enum to SQL keyword text, such as LEFT_JOIN to "LEFT JOIN"; any other constant
   * yields "unknown".
   */
  private String getJoinMode(JoinTypeEnum joinType) {
    return switch (joinType) {
      case LEFT_JOIN -> "LEFT JOIN";
      case INNER_JOIN -> "INNER JOIN";
      case RIGHT_JOIN -> "RIGHT JOIN";
      case FULL_JOIN -> "FULL JOIN";
      default -> "unknown";
    };

  }

  /**
   * 获取工作表元数据信息
   *
   * @param datasetId 数据集ID
   * @return 工作表元数据信息
   * @throws Exception 异常
   */
  public AiWorkTableMetaVO getWorkTableMetaData(Long datasetId, Long userId)
      throws Exception {
    // 数据集信息
    DatasetEntity datasetInfo = datasetMapper.selectOne(
        new LambdaQueryWrapper<DatasetEntity>().select(
                DatasetEntity::getDatasourceId
            ).eq(DatasetEntity::getId, datasetId)
            .eq(DatasetEntity::getCreateBy, userId)
    );
    // Unlike getAiTableMetaData, this lookup also requires the dataset to have been created by
    // userId.
    if (Objects.isNull(datasetInfo)) {
      throw new BusinessException("数据集不存在或已被删除");
    }

    // 数据集表信息
    List<DatasetTableEntity> datasetTables = datasetTableMapper.selectList(
        new LambdaQueryWrapper<DatasetTableEntity>().select(
                DatasetTableEntity::getId,
                DatasetTableEntity::getSchemaName
            ).eq(DatasetTableEntity::getDatasetId, datasetId)
            .eq(DatasetTableEntity::getCreateBy, userId)
    );
    // At least one table is required because the schema used below is taken from the first table
    // row.
    if (CollectionUtils.isEmpty(datasetTables)) {
      throw new BusinessException("数据集关联表不存在");
    }

    AiWorkTableMetaVO result = new AiWorkTableMetaVO();
    result.setScene(AiSceneEnum.TEXT2CHART.getValue());
    // The first table's schema decides which live schema is read, so only that schema's tables and
    // columns appear in the datasource part.
    result.setDatasourceMetaData(
        getDatasourceMetaData(datasetInfo.getDatasourceId(), datasetTables.getFirst().getSchemaName()));
    // This call re-reads the dataset and its tables itself, and its schema is then set from the
    // same first table so both parts of the result name one schema.
    AiDataSetVO datasetMeta = getAiTableMetaData(datasetId, userId);
    datasetMeta.setSchema(datasetTables.getFirst().getSchemaName());
    result.setDatasetMetaData(datasetMeta);
    return result;
  }

  /**
   * Spring injects all six collaborators through this constructor, and they are assigned once to
   * final fields.
   */
  @Autowired
  public AiPresetPromptsService(
      final DsBuildDatabaseService dsBuildDatabaseService,
      final DatasetTableFieldMapper datasetTableFieldMapper,
      final DatasetMapper datasetMapper,
      final DatasetTableMapper datasetTableMapper,
      final DatasetTableRelationshipMapper datasetTableRelationshipMapper,
      final DatasetFieldJoinConditionMapper datasetFieldJoinConditionMapper) {
    this.dsBuildDatabaseService = dsBuildDatabaseService;
    this.datasetTableFieldMapper = datasetTableFieldMapper;
    this.datasetMapper = datasetMapper;
    this.datasetTableMapper = datasetTableMapper;
    this.datasetTableRelationshipMapper = datasetTableRelationshipMapper;
    this.datasetFieldJoinConditionMapper = datasetFieldJoinConditionMapper;
  }
}
