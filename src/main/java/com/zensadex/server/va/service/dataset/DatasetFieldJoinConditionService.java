/*
 * Replaces the field-level join conditions stored for one dataset with the ones sent from the
 * canvas. saveJoinConditionBatch deletes the dataset's existing condition rows, then turns each
 * join field of each relationship into one condition row and saves them in one batch. Each row
 * points to a saved table relationship, found in the map that
 * DatasetTableRelationshipService.saveRelationshipBatch returns. That method must run first,
 * because its entities only carry ids after their own batch save.
 */
package com.zensadex.server.va.service.dataset;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.IService;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zensadex.server.va.dto.dataset.DatasetCanvasJoinFieldDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasRelationshipDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasSaveDTO;
import com.zensadex.server.va.entity.DatasetFieldJoinConditionEntity;
import com.zensadex.server.va.entity.DatasetTableRelationshipEntity;
import com.zensadex.server.va.mapper.DatasetFieldJoinConditionMapper;
import com.zensadex.starter.common.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class DatasetFieldJoinConditionService extends ServiceImpl<DatasetFieldJoinConditionMapper, DatasetFieldJoinConditionEntity> implements IService<DatasetFieldJoinConditionEntity> {

    /**
     * Used only to turn each join field's option type into the operator stored beside it.
     */
    private final SQLGeneratorService sqlGeneratorService;

    public boolean saveJoinConditionBatch(DatasetCanvasSaveDTO canvasSaveParam,
                                          Map<String, DatasetTableRelationshipEntity> relationshipIdMap) throws BusinessException {
        // A null or empty relationship list returns at once, so the dataset's existing conditions
        // are left in place.
        if (CollectionUtils.isEmpty(canvasSaveParam.getRelationships())) {
            return true;
        }
        //关联条件是否存在
        boolean joinConditionExists = exists(new LambdaQueryWrapper<DatasetFieldJoinConditionEntity>()
                .eq(DatasetFieldJoinConditionEntity::getDatasetId, canvasSaveParam.getBasicInfo().getDatasetId()));
        // The existence check comes first because remove reports false when no row matches, which
        // would otherwise be taken as a failure.
        if (joinConditionExists) {
            boolean remove = remove(new LambdaQueryWrapper<DatasetFieldJoinConditionEntity>()
                    .eq(DatasetFieldJoinConditionEntity::getDatasetId, canvasSaveParam.getBasicInfo().getDatasetId()));
            if (!remove) {
                throw new BusinessException("更新关联条件失败");
            }
        }

        List<DatasetFieldJoinConditionEntity> conditionBatch = new ArrayList<>();
        for (DatasetCanvasRelationshipDTO relationship : canvasSaveParam.getRelationships()) {
            // The key is the source and target canvas table ids joined as strings, built the same
            // way as the keys in the relationship map. For example, "a1" and "b2" give "a1b2".
            DatasetTableRelationshipEntity relationshipToSave = relationshipIdMap.get(relationship.getSrcTableId() + relationship.getTgtTableId());
            // One unknown pair stops the whole save with an exception, even if some conditions
            // were already built.
            if (relationshipToSave == null) {
                throw new BusinessException("关联关系不存在");
            }
            // A relationship with no join fields is still checked against the map above but adds
            // no rows.
            if (relationship.getJoinFields() == null) {
                continue;
            }
            for (DatasetCanvasJoinFieldDTO joinField : relationship.getJoinFields()) {
                DatasetFieldJoinConditionEntity conditionToSave = new DatasetFieldJoinConditionEntity()
                        .setDatasetId(canvasSaveParam.getBasicInfo().getDatasetId())
                        .setRelationshipId(relationshipToSave.getId())
                        .setSourceField(joinField.getSrcTableField())
                        .setTargetField(joinField.getTgtTableField())
                        .setOperatorType(joinField.getOptionType())
                        .setOperator(sqlGeneratorService.convertOperatorType(joinField.getOptionType()));
                conditionBatch.add(conditionToSave);
            }
        }

        // When no relationship has join fields, saveBatch is skipped and the result is still true.
        if (CollectionUtils.isEmpty(conditionBatch)) {
            return true;
        }
        boolean conditionBatchSaved = saveBatch(conditionBatch);
        if (!conditionBatchSaved) {
            throw new BusinessException("保存关联条件失败");
        }
        return true;
    }
}
