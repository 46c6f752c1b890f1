/*
 * Stores and reads back the tables placed on a dataset's canvas, one row per canvas table, keyed
 * by dataset id. Saving replaces all of the dataset's rows and records, in a map the caller passes
 * in, each canvas table id against the entity built for it. Loading for the canvas or DSL view
 * lists the rows and copies the first row's datasource and schema onto the view. handleTables then
 * rebuilds the canvas table entries with generated ids and returns a map from each row id to the
 * row and its rebuilt entry. Existence checks and per-user basic-info lookups read the same table.
 */
package com.zensadex.server.va.service.dataset;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zensadex.server.va.dto.dataset.DatasetCanvasDatatableDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasSaveDTO;
import com.zensadex.server.va.entity.DatasetTableEntity;
import com.zensadex.server.va.entity.DatasetTableRelationshipEntity;
import com.zensadex.server.va.mapper.DatasetTableMapper;
import com.zensadex.server.va.mapper.DatasetTableRelationshipMapper;
import com.zensadex.server.va.mapper.DsDatasourceMapper;
import com.zensadex.server.va.vo.dataset.DatasetCanvasDatatableVO;
import com.zensadex.server.va.vo.dataset.DatasetCanvasInfoVO;
import com.zensadex.server.va.vo.dataset.DatasetDslInfoVO;
import com.zensadex.server.va.vo.dataset.DatasetTableVO;
import com.zensadex.server.va.vo.dataset.TableContextBinding;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.mybatisplus.service.BaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@AllArgsConstructor(onConstructor = @__(@Autowired))
public class DatasetTableService extends BaseService<DatasetTableMapper, DatasetTableEntity> implements IService<DatasetTableEntity> {
    /**
     * Used only by checkDatasetTableExists, as a second test of whether the dataset has content.
     */
    private final DatasetTableRelationshipMapper datasetTableRelationshipMapper;
    private final DsDatasourceMapper dsDatasourceMapper;

    /**
     * 批量保存数据集关联的数据表
     *
     * @param canvasSaveParam 画布保存参数
     * @param tableIdMap      画布表ID到待保存实体的映射
     */
    public boolean saveDatatableBatch(
            DatasetCanvasSaveDTO canvasSaveParam,
            Map<String, DatasetTableEntity> tableIdMap
    ) throws BusinessException {
        // Delegates with the dataset id taken from basic info, so basic info must be present.
        return saveDatatableBatch(canvasSaveParam.getBasicInfo().getDatasetId(),
                canvasSaveParam.getDatatables(), tableIdMap);
    }

    public boolean saveDatatableBatch(
            Long datasetId,
            List<DatasetCanvasDatatableDTO> datatables,
            Map<String, DatasetTableEntity> tableIdMap
    ) throws BusinessException {
        // 检查是否已存在关联表
        boolean datatableExists = this.exists(new LambdaQueryWrapper<DatasetTableEntity>()
                .eq(DatasetTableEntity::getDatasetId, datasetId));
        // Rows are deleted and reinserted rather than compared, so tables dropped from the canvas
        // disappear and kept ones get fresh rows. The exists check lets a first save skip the
        // delete, because remove reports false when nothing matched and that would raise the error
        // below.
        if (datatableExists) {
            // 如果存在，则删除所有与该数据集关联的表
            boolean remove = this.remove(new LambdaQueryWrapper<DatasetTableEntity>()
                    .eq(DatasetTableEntity::getDatasetId, datasetId));
            if (!remove) {
                throw new BusinessException("更新关联数据表失败");
            }
        }

        // 插入新的表数据
        List<DatasetTableEntity> tableSaveBatch = new ArrayList<>();
        // Each canvas table becomes one row, and a blank alias falls back to the table name: alias
        // "" with name orders is stored with alias orders.
        for (DatasetCanvasDatatableDTO datatable : datatables) {
            DatasetTableEntity datasetTableToSave = new DatasetTableEntity()
                    .setDatasetId(datasetId)
                    .setDatasourceId(datatable.getDatasourceId())
                    .setSchemaName(datatable.getSchemaName())
                    .setTableAlias(StringUtils.isNotBlank(datatable.getAlias()) ? datatable.getAlias() : datatable.getName())
                    .setTableName(datatable.getName())
                    .setCoordinateX(datatable.getCoordinateX())
                    .setCoordinateY(datatable.getCoordinateY());
            // The map holds the same objects that go into the batch, so values saveBatch writes
            // onto them, such as generated ids, reach the caller through tableIdMap. A repeated
            // canvas table id keeps only the last entity.
            tableSaveBatch.add(datasetTableToSave);
            // 记录画布表ID与待保存实体的映射
            tableIdMap.put(datatable.getTableId(), datasetTableToSave);
        }
        // 批量保存数据表
        boolean tableBatchSaved = this.saveBatch(tableSaveBatch);
        if (!tableBatchSaved) {
            throw new BusinessException("保存关联数据表失败");
        }
        // Failures surface as BusinessException, so a normal return is always true.
        return true;
    }

    /**
     * 处理数据表信息（公共方法）
     *
     * @param datasetId    数据集ID
     * @param canvasInfo    画布信息VO
     * @return 表ID到上下文的映射
     */
    public Map<Long, TableContextBinding> processTables(Long datasetId, DatasetCanvasInfoVO canvasInfo) {
        // 获取数据表关联关系
        List<DatasetTableEntity> tables = this.list(new LambdaQueryWrapper<DatasetTableEntity>()
                .eq(DatasetTableEntity::getDatasetId, datasetId));

        // With no rows, an empty map is returned and canvasInfo is left untouched.
        if (CollectionUtils.isEmpty(tables)) {
            return new HashMap<>();
        }

        // 数据集基础信息补充
        canvasInfo.getBasicInfo().setDatasourceId(tables.getFirst().getDatasourceId());
        // The first row's datasource and schema are taken as those of the whole dataset.
        canvasInfo.getBasicInfo().setSchemaName(tables.getFirst().getSchemaName());

        // 构建画布信息
        List<DatasetCanvasDatatableVO> datatables = canvasInfo.getDatatables();
        // handleTables appends to the VO's own list, so that list must be non-null and mutable.
        return handleTables(tables, datatables);
    }

    /**
     * Follows the same flow as processTables, but fills the DSL view's datasource and schema
     * fields instead of a basic-info block.
     */
    public Map<Long, TableContextBinding> processDslTables(Long datasetId, DatasetDslInfoVO dslInfo) {
        // 获取数据表关联关系
        List<DatasetTableEntity> tables = this.list(new LambdaQueryWrapper<DatasetTableEntity>()
                .eq(DatasetTableEntity::getDatasetId, datasetId));

        if (CollectionUtils.isEmpty(tables)) {
            return new HashMap<>();
        }

        // DSL基础信息补充
        dslInfo.setDatasourceId(tables.getFirst().getDatasourceId());
        dslInfo.setSchema(tables.getFirst().getSchemaName());

        List<DatasetCanvasDatatableVO> datatables = dslInfo.getDatatables();
        return handleTables(tables, datatables);
    }

    public Boolean checkDatasetTableExists(Long datasetId) {
        long tableCount = this.count(new LambdaQueryWrapper<DatasetTableEntity>()
                .eq(DatasetTableEntity::getDatasetId, datasetId));
        // Exactly one table row returns true directly; zero rows or several rows fall through to
        // whether any relationship row exists for the dataset.
        if (tableCount == 1) {
            return true;
        }
        return datasetTableRelationshipMapper.exists(new LambdaQueryWrapper<DatasetTableRelationshipEntity>()
                .eq(DatasetTableRelationshipEntity::getDatasetId, datasetId));
    }

    /**
     * Lookup is limited to rows created by the current user; getOne takes the first match when
     * several rows share the dataset, user and table name.
     */
    public DatasetTableVO getBasicInfo(Long datasetId, String tableName) {
        // Only schema, table name and datasource id are selected, so the entity's other fields
        // stay unset.
        DatasetTableEntity datasetTableInfo = this.getOne(new LambdaQueryWrapper<DatasetTableEntity>()
                .eq(DatasetTableEntity::getDatasetId, datasetId)
                .eq(DatasetTableEntity::getCreateBy, getUserId())
                .eq(DatasetTableEntity::getTableName, tableName)
                .select(DatasetTableEntity::getSchemaName, DatasetTableEntity::getTableName, DatasetTableEntity::getDatasourceId), false);
        // Null means this user has no matching row.
        if (datasetTableInfo == null) {
            return null;
        }
        return new DatasetTableVO()
                .setSchemaName(datasetTableInfo.getSchemaName())
                .setTableName(datasetTableInfo.getTableName())
                .setDatasourceId(datasetTableInfo.getDatasourceId());
    }

    /**
     * 处理表逻辑
     *
     * @param tables    数据表列表
     * @param datatables 画布数据表列表
     * @return 表ID到上下文的映射
     */
    private Map<Long, TableContextBinding> handleTables(
            List<DatasetTableEntity> tables,
            List<DatasetCanvasDatatableVO> datatables) {
        // contextMap is keyed by row id, and keyCounter counts how often each
        // datasource-schema-table triple has appeared so far.
        Map<Long, TableContextBinding> contextMap = new HashMap<>();
        Map<String, Integer> keyCounter = new HashMap<>();

        for (DatasetTableEntity table : tables) {
            DatasetCanvasDatatableVO datatable = new DatasetCanvasDatatableVO()
                    .setAlias(table.getTableAlias())
                    .setName(table.getTableName())
                    .setDatasourceId(table.getDatasourceId())
                    .setSchemaName(table.getSchemaName());

            // Ids depend on list order: in datasource 5, schema public, the first orders row gets
            // 5-public-orders-0 and the next gets 5-public-orders-1, so the same rows listed in
            // another order swap ids.
            String key = String.format("%d-%s-%s", table.getDatasourceId(), table.getSchemaName(), table.getTableName());
            int index = keyCounter.getOrDefault(key, 0);
            datatable.setTableId(String.format("%s-%d", key, index))
                    .setCoordinateX(table.getCoordinateX())
                    .setCoordinateY(table.getCoordinateY())
                    .setSelectFields(new ArrayList<>());

            datatables.add(datatable);
            // Pairs the stored row with its new canvas entry, so the row id leads to both.
            contextMap.put(table.getId(), new TableContextBinding(table, datatable));

            keyCounter.put(key, index + 1);
        }

        return contextMap;
    }
}
