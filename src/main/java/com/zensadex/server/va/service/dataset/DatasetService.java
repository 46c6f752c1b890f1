/*
 * Manages datasets for the current user, pairing each dataset row with a fold row of DATASET type
 * that holds its name, description and parent folder. Most queries filter on createBy equal to
 * getUserId(), so a user only reaches their own rows. addDataset inserts the fold row first and
 * stores its generated id as the dataset's catalogId. modify later uses that catalogId to copy
 * name, description and parent changes onto the fold row. getPublishedDatasetList adds a
 * file-system flag and, for CSV sources, a display name taken from the datasource's connect
 * recipe.
 */
package com.zensadex.server.va.service.dataset;

import cn.hutool.core.io.file.FileNameUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zensadex.server.va.dto.dataset.DatasetAddDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasUpdateDTO;
import com.zensadex.server.va.dto.dataset.DatasetUpdateDTO;
import com.zensadex.server.va.entity.DatasetEntity;
import com.zensadex.server.va.entity.DatasetFoldEntity;
import com.zensadex.server.va.entity.DsDatasourceEntity;
import com.zensadex.server.va.entity.FoldEntity;
import com.zensadex.server.va.enums.FoldTypeEnum;
import com.zensadex.server.va.enums.NodeTypeEnum;
import com.zensadex.server.va.mapper.DatasetFoldMapper;
import com.zensadex.server.va.mapper.DatasetMapper;
import com.zensadex.server.va.mapper.DsDatasourceMapper;
import com.zensadex.server.va.service.FoldService;
import com.zensadex.server.va.vo.dataset.DatasetBaseInfoSaveVO;
import com.zensadex.server.va.vo.dataset.DatasetListVO;
import com.zensadex.server.va.vo.dataset.DatasetVO;
import com.zensadex.tools.excelcsv.enums.FileTypeEnum;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.mybatisplus.service.BaseService;
import com.zensadex.starter.common.enums.BooleanEnum;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * 业务实现类
 * </p>
 */
@Service
public class DatasetService extends BaseService<DatasetMapper, DatasetEntity> implements IService<DatasetEntity> {

    /**
     * Used only by getPublishedDatasetList to load the type and connect recipe of the listed
     * datasets' sources.
     */
    private final DsDatasourceMapper dsDatasourceMapper;
    /**
     * Runs the custom joined queries that return dataset views together with their fold data.
     */
    private final DatasetMapper datasetMapper;
    /**
     * Reads and writes the fold-tree rows that hold each dataset's name, description and parent.
     */
    private final DatasetFoldMapper datasetFoldMapper;

    /**
     * Fills parentName with the path of parent folders, or "根目录" when the path is blank. It loads
     * all of the user's fold rows with only id, name and pid, so FoldService.listParentNodePath
     * can walk the parents in memory. It returns null when the dataset is missing or not the
     * user's.
     */
    public DatasetVO getOne(Long id) throws BusinessException {
        DatasetVO datasetWithFoldInfo = datasetMapper.getDatasetWithFold(id, getUserId());
        if (datasetWithFoldInfo != null) {
            List<DatasetFoldEntity> datasetFoldList = datasetFoldMapper
                    .selectList(new LambdaQueryWrapper<DatasetFoldEntity>()
                            .eq(FoldEntity::getCreateBy, getUserId())
                            .select(FoldEntity::getId, FoldEntity::getName, FoldEntity::getPid));
            String parentNodePath = FoldService.listParentNodePath(datasetWithFoldInfo.getFoldId(), datasetFoldList);
            datasetWithFoldInfo.setParentName(StringUtils.isBlank(parentNodePath) ? "根目录" : parentNodePath);
        }
        return datasetWithFoldInfo;
    }

    /**
     * 根据数据集状态判断是否发布
     * status = 1 已发布
     */
    public Boolean validateDatasetPublishStatus(Long id) throws BusinessException {
        // Only status and createBy are read. A missing dataset and another user's dataset fail
        // with different messages, because ownership is checked after the load rather than in the
        // query.
        DatasetEntity datasetInfo = getOne(new LambdaQueryWrapper<DatasetEntity>()
                .eq(DatasetEntity::getId, id)
                .select(DatasetEntity::getStatus, DatasetEntity::getCreateBy));
        if (null == datasetInfo) {
            throw new BusinessException("数据集不存在或已被删除");
        } else if (!datasetInfo.getCreateBy().equals(getUserId())) {
            throw new BusinessException("无操作权限");
        }
        return datasetInfo.getStatus() == 1;
    }

    /**
     * 根据分组 ID 查询数据集
     */
    public DatasetVO getDatasetByFoldId(Long foldId) throws BusinessException {
        // Matches on catalogId, the fold row id that addDataset stored, and returns only the id
        // and name.
        DatasetEntity datasetInfo = getOne(new LambdaQueryWrapper<DatasetEntity>()
                .eq(DatasetEntity::getCatalogId, foldId)
                .eq(DatasetEntity::getCreateBy, getUserId())
                .select(DatasetEntity::getName, DatasetEntity::getId));
        if (datasetInfo == null) {
            throw new BusinessException("数据集不存在或已被删除");
        }
        return new DatasetVO().setId(datasetInfo.getId())
                .setName(datasetInfo.getName());
    }

    /**
     * 获取数据集详情
     */
    public DatasetVO getDatasetInfo(Long id) {
        // Same query as getOne(Long), but parentName is not filled in.
        return datasetMapper.getDatasetWithFold(id, getUserId());
    }

    /**
     * 新增数据集
     *
     * @param datasetAddParam 数据集参数
     * @return DatasetBaseInfoSaveVO
     */
    @Transactional(rollbackFor = Exception.class)
    public DatasetBaseInfoSaveVO add(DatasetAddDTO datasetAddParam) throws BusinessException {
        // The transaction makes the fold insert and the dataset insert inside addDataset commit or
        // roll back together.
        DatasetEntity datasetAdded = addDataset(datasetAddParam);
        return new DatasetBaseInfoSaveVO(datasetAdded.getId(), datasetAdded.getCatalogId());
    }

    /**
     * 编辑数据集
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean modify(DatasetUpdateDTO datasetUpdateParam) throws BusinessException {
        // Ownership check. The catalogId read here is needed later to find the fold row to update.
        DatasetEntity datasetEntity = getOne(new LambdaQueryWrapper<DatasetEntity>()
                .eq(DatasetEntity::getId, datasetUpdateParam.getId())
                .eq(DatasetEntity::getCreateBy, getUserId())
                .select(DatasetEntity::getCatalogId, DatasetEntity::getId));
        if (datasetEntity == null) {
            throw new BusinessException("无操作权限或分组不存在");
        }
        DatasetEntity datasetToUpdate = new DatasetEntity()
                .setId(datasetUpdateParam.getId())
                .setName(datasetUpdateParam.getName())
                .setType(datasetUpdateParam.getType())
                .setCatalogId(datasetUpdateParam.getCatalogId())
                .setDatasourceId(datasetUpdateParam.getDatasourceId())
                .setStatus(datasetUpdateParam.getStatus())
                .setDescription(datasetUpdateParam.getDescription());
        boolean datasetSuccess = updateById(datasetToUpdate);
        if (!datasetSuccess) {
            return false;
        }
        // The fold row is touched only when a name, a description or a new pid is given.
        if (StringUtils.isNotBlank(datasetUpdateParam.getName())
                || StringUtils.isNotBlank(datasetUpdateParam.getDescription())
                || datasetUpdateParam.getPid() != null) {
            // A pid equal to the root type skips the check. Any other pid must be the user's own
            // FOLD-type entry, so a dataset cannot be placed under another dataset or under
            // another user's folder.
            if (datasetUpdateParam.getPid() != null && NodeTypeEnum.ROOT.getType() != datasetUpdateParam.getPid()) {
                boolean existsPid = datasetFoldMapper.exists(new LambdaQueryWrapper<DatasetFoldEntity>()
                        .eq(DatasetFoldEntity::getId, datasetUpdateParam.getPid())
                        .eq(DatasetFoldEntity::getType, FoldTypeEnum.FOLD.getType())
                        .eq(FoldEntity::getCreateBy, getUserId()));
                if (!existsPid) {
                    throw new BusinessException("所属分组不存在或已被删除");
                }
            }
            // Each set runs only when its condition is true. For example, a non-blank name with a
            // blank description and a null pid updates only the name column.
            LambdaUpdateWrapper<DatasetFoldEntity> updateWrapper = new LambdaUpdateWrapper<DatasetFoldEntity>()
                    .eq(FoldEntity::getId, datasetEntity.getCatalogId())
                    .eq(FoldEntity::getCreateBy, getUserId())
                    .set(StringUtils.isNotBlank(datasetUpdateParam.getName()), FoldEntity::getName, datasetUpdateParam.getName())
                    .set(StringUtils.isNotBlank(datasetUpdateParam.getDescription()), FoldEntity::getDescription, datasetUpdateParam.getDescription())
                    .set(datasetUpdateParam.getPid() != null, FoldEntity::getPid, datasetUpdateParam.getPid());
            int update = datasetFoldMapper.update(updateWrapper);
            // Throwing here also rolls back the dataset update above, since rollbackFor covers
            // every Exception.
            if (update == 0) {
                throw new BusinessException("数据源分组信息更新失败");
            }
        }
        return true;
    }

    /**
     * 保存画布(可同时修改发布状态)
     *
     * @param canvasUpdateParam 画布参数
     * @return Boolean
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean modifyWithCanvas(DatasetCanvasUpdateDTO canvasUpdateParam) throws BusinessException {
        // Ownership check before writing the canvas result.
        boolean canvasExists = exists(new LambdaQueryWrapper<DatasetEntity>()
                .eq(DatasetEntity::getId, canvasUpdateParam.getId())
                .eq(DatasetEntity::getCreateBy, getUserId()));
        if (!canvasExists) {
            throw new BusinessException("无操作权限或分组不存在");
        }
        // Only status, datasource and SQL content are written. The fold row is not touched.
        DatasetEntity datasetToUpdate = new DatasetEntity()
                .setId(canvasUpdateParam.getId())
                .setStatus(canvasUpdateParam.getStatus())
                .setDatasourceId(canvasUpdateParam.getDatasourceId())
                .setSqlContent(canvasUpdateParam.getSqlContent());
        boolean canvasSuccess = updateById(datasetToUpdate);
        return canvasSuccess;
    }

    /**
     * 更新数据集的状态(发布/取消发布)
     *
     * @param datasetId 数据集 ID
     * @param status    数据集状态
     * @return Boolean 更新状态成功则返回 true 否则返回 false
     */
    public boolean modifyStatus(Long datasetId, Integer status) {
        // Returns false when no row has this id and is owned by the current user.
        return update(new LambdaUpdateWrapper<DatasetEntity>()
                .eq(DatasetEntity::getId, datasetId)
                .eq(DatasetEntity::getCreateBy, getUserId())
                .set(DatasetEntity::getStatus, status));
    }

    /**
     * 判断是否存在该数据集
     */
    public boolean existsDataset(Long datasetId) {
        return exists(new LambdaQueryWrapper<DatasetEntity>()
                .eq(DatasetEntity::getId, datasetId)
                .eq(DatasetEntity::getCreateBy, getUserId()));
    }

    /**
     * 获取已发布的数据集列表
     */
    public List<DatasetListVO> getPublishedDatasetList(String keyword, Integer status, List<Long> datasetIds, Integer isFilterFileSystem) {
        // When explicit ids are given, the mapper is called without the user id or
        // isFilterFileSystem, and the rows are returned without datasource enrichment.
        if (!CollectionUtils.isEmpty(datasetIds)) {
            return datasetMapper.getPublishedDatasetListWithIds(keyword, status, datasetIds);
        } else {
            List<DatasetListVO> result = datasetMapper.getPublishedDatasetList(getUserId(), keyword,status, isFilterFileSystem);
            if (result.isEmpty()) {return result;}

            // Distinct, non-null datasource ids let one query load every datasource the list
            // needs.
            List<Long> datasourceIds = result.stream()
                    .map(DatasetListVO::getDatasourceId)
                    .filter(Objects::nonNull)
                    .distinct()
                    .toList();
            if (datasourceIds.isEmpty()) {return result;}

            // Only the current user's datasources are loaded, so an item whose source belongs to
            // someone else keeps its values from the mapper.
            List<DsDatasourceEntity> datasourceList = dsDatasourceMapper.selectList(new LambdaQueryWrapper<DsDatasourceEntity>()
                    .select(DsDatasourceEntity::getId, DsDatasourceEntity::getType, DsDatasourceEntity::getConnectRecipe)
                    .in(DsDatasourceEntity::getId, datasourceIds)
                    .eq(DsDatasourceEntity::getCreateBy, getUserId()));
            if (datasourceList.isEmpty()) {return result;}

            // Each item looks for its datasource with a linear search. Items with no match are
            // left unchanged.
            result.forEach(item -> datasourceList.stream()
                    .filter(ds -> ds.getId().equals(item.getDatasourceId()))
                    .findFirst()
                    .ifPresent(ds -> {
                        // 设置文件系统标识
                        item.setIsFilterFileSystem(ds.getType() == 4 ? BooleanEnum.YES.getValue() : BooleanEnum.NO.getValue());

                        com.alibaba.fastjson.JSONObject connectRecipe = ds.getConnectRecipe();
                        if (null == connectRecipe) {return;}

                        // When the recipe's excelCsvOptions.originalFileName ends with the CSV
                        // suffix, the item's name becomes the file name without its extension. For
                        // example, report.csv becomes report.
                        com.alibaba.fastjson.JSONObject excelCsvOptions = connectRecipe.getJSONObject("excelCsvOptions");
                        if (null != excelCsvOptions) {
                            String originalFileName = excelCsvOptions.getString("originalFileName");
                            if (null != originalFileName && originalFileName.endsWith(FileTypeEnum.CSV.getValue())) {
                                String mainName = FileNameUtil.mainName(originalFileName);
                                item.setName(mainName);
                            }
                        }
                    }));
            return result;
        }
    }

    /**
     * 根据数据集 ID 删除数据集信息
     */
    public boolean deleteById(Long id) {
        // Deletes only the dataset row, and only one owned by the current user. The fold row is
        // left alone. Returns true when at least one row was removed.
        return datasetMapper.delete(new LambdaQueryWrapper<DatasetEntity>()
                .eq(DatasetEntity::getId, id)
                .eq(DatasetEntity::getCreateBy, getUserId())) > 0;
    }

    /**
     * 新增数据集
     */
    public DatasetEntity addDataset(DatasetAddDTO datasetAddParam) throws BusinessException {
        // Same parent rule as in modify: root needs no check, and any other pid must be one of the
        // user's FOLD entries.
        if (NodeTypeEnum.ROOT.getType() != datasetAddParam.getPid()) {
            boolean existsPid = datasetFoldMapper.exists(new LambdaQueryWrapper<DatasetFoldEntity>()
                    .eq(DatasetFoldEntity::getId, datasetAddParam.getPid())
                    .eq(DatasetFoldEntity::getType, FoldTypeEnum.FOLD.getType())
                    .eq(FoldEntity::getCreateBy, getUserId()));
            if (!existsPid) {
                throw new BusinessException("所属分组不存在或已被删除");
            }
        }
        DatasetFoldEntity datasetFoldToSave = new DatasetFoldEntity();
        datasetFoldToSave.setPid(datasetAddParam.getPid());
        datasetFoldToSave.setName(datasetAddParam.getName());
        datasetFoldToSave.setDescription(datasetAddParam.getDescription());
        datasetFoldToSave.setType(FoldTypeEnum.DATASET.getType());
        // Current milliseconds give each new entry a sort key that grows with its creation time.
        datasetFoldToSave.setSort(System.currentTimeMillis());
        // A successful insert writes the generated id back into datasetFoldToSave, which the
        // dataset row below uses as its catalogId.
        int insert = datasetFoldMapper.insert(datasetFoldToSave);
        if (insert == 0) {
            throw new BusinessException("新增数据集分组失败");
        }
        DatasetEntity datasetToSave = new DatasetEntity();
        datasetToSave.setName(datasetAddParam.getName());
        datasetToSave.setType(datasetAddParam.getType());
        datasetToSave.setCatalogId(datasetFoldToSave.getId());
        datasetToSave.setDatasourceId(datasetAddParam.getDatasourceId());
        datasetToSave.setStatus(datasetAddParam.getStatus());
        datasetToSave.setTemplateResourceFlag(datasetAddParam.getTemplateResourceFlag());
        datasetToSave.setDescription(datasetAddParam.getDescription());
        boolean datasetSaved = save(datasetToSave);
        if (!datasetSaved) {
            throw new BusinessException("新增数据集失败");
        }

        // After save, the returned entity carries its generated id, which add passes back to the
        // caller with the catalogId.
        return datasetToSave;
    }

    /**
     * Counts for the given user id instead of getUserId(), so callers choose whose datasets are
     * counted.
     */
    public Integer getDatasetCount(Long userId) {
        return datasetMapper.getDatasetCount(userId);
    }

    @Autowired
    public DatasetService(final DsDatasourceMapper dsDatasourceMapper, final DatasetMapper datasetMapper, final DatasetFoldMapper datasetFoldMapper) {
        this.dsDatasourceMapper = dsDatasourceMapper;
        this.datasetMapper = datasetMapper;
        this.datasetFoldMapper = datasetFoldMapper;
    }
}
