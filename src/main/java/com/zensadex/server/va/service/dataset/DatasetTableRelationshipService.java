/*
 * Replaces the table relationships stored for a dataset with those drawn on the canvas.
 * saveRelationshipBatch deletes the dataset's existing relationship rows. It then maps each
 * relationship's canvas table ids to saved table ids through tableIdMap and saves all rows in one
 * batch. It returns the saved entities keyed by the joined source and target canvas ids, and
 * DatasetFieldJoinConditionService.saveJoinConditionBatch uses that map to attach join conditions.
 */
package com.zensadex.server.va.service.dataset;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.IService;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zensadex.server.va.dto.dataset.DatasetCanvasRelationshipDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasSaveDTO;
import com.zensadex.server.va.entity.DatasetTableEntity;
import com.zensadex.server.va.entity.DatasetTableRelationshipEntity;
import com.zensadex.server.va.mapper.DatasetTableRelationshipMapper;
import com.zensadex.starter.common.exception.BusinessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class DatasetTableRelationshipService extends ServiceImpl<DatasetTableRelationshipMapper, DatasetTableRelationshipEntity> implements IService<DatasetTableRelationshipEntity> {

    public Map<String, DatasetTableRelationshipEntity> saveRelationshipBatch(
            DatasetCanvasSaveDTO canvasSaveParam,
            Map<String, DatasetTableEntity> tableIdMap) throws BusinessException {
        // Only null returns early and leaves the old rows in place. An empty list still deletes
        // the dataset's relationships and returns an empty map.
        if (canvasSaveParam.getRelationships() == null) {
            return Collections.emptyMap();
        }
        // remove reports false when no row matches, so it runs only after exists finds rows. This
        // way a dataset with no relationships does not fail.
        boolean relationExists = exists(new LambdaQueryWrapper<DatasetTableRelationshipEntity>()
                .eq(DatasetTableRelationshipEntity::getDatasetId, canvasSaveParam.getBasicInfo().getDatasetId()));
        if (relationExists) {
            boolean remove = remove(new LambdaQueryWrapper<DatasetTableRelationshipEntity>()
                    .eq(DatasetTableRelationshipEntity::getDatasetId, canvasSaveParam.getBasicInfo().getDatasetId()));
            if (!remove) {
                throw new BusinessException("更新关联关系失败");
            }
        }

        List<DatasetTableRelationshipEntity> relationshipSaveBatch = new ArrayList<>();
        Map<String, DatasetTableRelationshipEntity> relationshipIdMap = new HashMap<>();
        for (DatasetCanvasRelationshipDTO relationship : canvasSaveParam.getRelationships()) {
            DatasetTableRelationshipEntity relationshipToSave = new DatasetTableRelationshipEntity()
                    .setDatasetId(canvasSaveParam.getBasicInfo().getDatasetId());
            // tableIdMap is keyed by canvas table id. A missing source or target table aborts the
            // whole save.
            DatasetTableEntity srcTableEntity = tableIdMap.get(relationship.getSrcTableId());
            if(srcTableEntity == null) {
                throw new BusinessException("源关联数据表不存在");
            }
            relationshipToSave.setSourceTableId(srcTableEntity.getId());
            DatasetTableEntity tgtTableEntity = tableIdMap.get(relationship.getTgtTableId());
            if (tgtTableEntity == null) {
                throw new BusinessException("目标关联数据表不存在");
            }
            relationshipToSave.setTargetTableId(tgtTableEntity.getId())
                    .setJoinType(relationship.getJoinType());
            // Two relationships with the same source and target both get saved, but the map keeps
            // only the later one under their shared key.
            relationshipSaveBatch.add(relationshipToSave);
            // 以源表 ID 与目标表 ID 拼接作为键
            relationshipIdMap.put(relationship.getSrcTableId() + relationship.getTgtTableId(), relationshipToSave);
        }

        //保存关联关系
        if (!relationshipSaveBatch.isEmpty()) {
            // saveBatch fills in the generated ids on these same entities, so the returned map
            // gives the join-condition save the relationship ids it needs.
            boolean relationBatchSaved = saveBatch(relationshipSaveBatch);
            if (!relationBatchSaved) {
                throw new BusinessException("保存关联关系失败");
            }
        }
        return relationshipIdMap;
    }
}
