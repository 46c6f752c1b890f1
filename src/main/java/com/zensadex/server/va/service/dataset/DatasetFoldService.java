/*
 * Keeps each user's tree of folder and dataset nodes in one table, where pid points to the parent
 * and a dataset node is tied to the dataset row whose catalogId equals the node id. Every query
 * and write is limited to the current user's createBy. Reads load the user's nodes flat and
 * assemble trees or descendant lists in memory. Writes check ownership, the parent's type and that
 * a new parent is not inside the node's own subtree before changing pid or sort. Name and
 * description edits on a dataset node are copied to its dataset row in a transaction, so a failed
 * copy undoes the node change.
 */
package com.zensadex.server.va.service.dataset;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zensadex.server.va.dto.dataset.DatasetFoldAddDTO;
import com.zensadex.server.va.dto.dataset.DatasetFoldMoveDTO;
import com.zensadex.server.va.dto.dataset.DatasetFoldRenameDTO;
import com.zensadex.server.va.dto.dataset.DatasetFoldUpdateDTO;
import com.zensadex.server.va.entity.DatasetEntity;
import com.zensadex.server.va.entity.DatasetFoldEntity;
import com.zensadex.server.va.entity.FoldEntity;
import com.zensadex.server.va.enums.DragPositionEnum;
import com.zensadex.server.va.enums.FoldTypeEnum;
import com.zensadex.server.va.enums.NodeTypeEnum;
import com.zensadex.server.va.mapper.DatasetFoldMapper;
import com.zensadex.server.va.mapper.DatasetMapper;
import com.zensadex.server.va.service.FoldService;
import com.zensadex.server.va.vo.dataset.DatasetFoldChildVO;
import com.zensadex.server.va.vo.dataset.DatasetFoldInfoVO;
import com.zensadex.server.va.vo.dataset.DatasetFoldListVO;
import com.zensadex.server.va.vo.dataset.DatasetVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.mybatisplus.service.BaseService;
import com.zensadex.starter.common.enums.BooleanEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * 数据集分组表 服务实现类
 * </p>
 *
 */
@Service
public class DatasetFoldService extends BaseService<DatasetFoldMapper, DatasetFoldEntity> implements IService<DatasetFoldEntity>, FoldService {
    /**
     * Column references for MyBatis-Plus lambda wrappers; the select lists built from them limit
     * which columns are fetched, and commonSortFields reuses all of them except SFUNC_DESC.
     */
    private static final SFunction<DatasetFoldEntity, Long> SFUNC_ID = FoldEntity::getId;
    private static final SFunction<DatasetFoldEntity, Long> SFUNC_PID = FoldEntity::getPid;
    private static final SFunction<DatasetFoldEntity, String> SFUNC_NAME = FoldEntity::getName;
    private static final SFunction<DatasetFoldEntity, Integer> SFUNC_TYPE = DatasetFoldEntity::getType;
    private static final SFunction<DatasetFoldEntity, Long> SFUNC_SORT = FoldEntity::getSort;
    private static final SFunction<DatasetFoldEntity, String> SFUNC_DESC =  FoldEntity::getDescription;
    /**
     * datasetMapper reaches the dataset rows linked to dataset nodes; dataSetFoldMapper serves the
     * custom getFoldInfo query and renameFold's lookup, beside the inherited IService methods.
     */
    private final DatasetMapper datasetMapper;
    private final DatasetFoldMapper dataSetFoldMapper;

    /**
     * Builds the current user's node tree, optionally narrowed by a name keyword; a blank keyword
     * counts as none, and then the first query already returns every node the user owns.
     */
    public List<DatasetFoldListVO> getFoldList(String keyword, Integer isFilterFileSystem) {
        // 1. 先查出所有匹配关键词的节点
        LambdaQueryWrapper<DatasetFoldEntity> queryWrapper = new LambdaQueryWrapper<DatasetFoldEntity>()
                .eq(DatasetFoldEntity::getCreateBy, getUserId());

        Optional.ofNullable(keyword)
                .filter(StringUtils::isNotBlank)
                .ifPresent(kwd -> queryWrapper.and(wrapper -> wrapper.like(DatasetFoldEntity::getName, kwd)));
        queryWrapper.orderByDesc(DatasetFoldEntity::getSort);
        queryWrapper.select(SFUNC_ID, SFUNC_PID, SFUNC_TYPE, SFUNC_NAME, SFUNC_SORT, SFUNC_DESC);

        List<DatasetFoldEntity> childFolds = this.list(queryWrapper);
        // No match means no tree, and the second query below is never run.
        if (CollectionUtils.isEmpty(childFolds)) {
            return new ArrayList<>();
        }

        // 2. 找出这些节点的所有父节点（向上追溯，直到根节点）
        Set<DatasetFoldEntity> relateNodes = new HashSet<>();
        // Matches are kept together with the nodes listParentNodes returns for them from a map of
        // all the user's nodes, so a matching node still appears under its folders.
        if (StringUtils.isNotBlank(keyword)) {
            // 获取所有分组
            List<DatasetFoldEntity> datasetFoldEntities = this.list(new LambdaQueryWrapper<DatasetFoldEntity>()
                    .eq(DatasetFoldEntity::getCreateBy, getUserId())
                    .select(SFUNC_ID, SFUNC_PID, SFUNC_TYPE, SFUNC_NAME, SFUNC_SORT, SFUNC_DESC));
            Map<Long, DatasetFoldEntity> datasetFoldMap = datasetFoldEntities.stream()
                    .collect(Collectors.toMap(DatasetFoldEntity::getId, v -> v));
            // 向上追溯父节点，直到没有父节点
            childFolds.forEach(cf -> relateNodes.addAll(listParentNodes(cf.getId(), datasetFoldMap)));
        }
        // Matches join the set in both cases; without a keyword the set holds only the result of
        // the first query.
        relateNodes.addAll(childFolds);


        // The set discards the query's sort order, so the order of the returned tree rests on
        // sortTree below.
        List<DatasetFoldListVO> datasetFoldList = this.transferToFoldListVo(relateNodes.stream().toList());
        // With the filter on, nodes whose linked dataset is a file-system dataset are dropped at
        // every level of the built tree.
        if (isFilterFileSystem != null && isFilterFileSystem.equals(BooleanEnum.YES.getValue())) {
            List<DatasetVO> fileSystemDatasetList = datasetMapper.findFileSystemDatasets(getUserId());
            // Breadth-first walk over sibling lists: each polled list is pruned in place, then the
            // child lists of the nodes left in it are queued, so removing a node also drops its
            // whole subtree.
            Queue<List<DatasetFoldListVO>> levels = new LinkedList<>(List.of(datasetFoldList));
            while (!levels.isEmpty()) {
                List<DatasetFoldListVO> level = levels.poll();
                // Folder nodes, whose dataSetId stays unset, never equal a dataset id and are
                // never removed here; rows with a null id are skipped.
                level.removeIf(f -> fileSystemDatasetList.stream().anyMatch(d -> d.getId() != null && d.getId().equals(f.getDataSetId())));
                level.stream().map(DatasetFoldListVO::getChildren).filter(Objects::nonNull).forEach(levels::add);
            }
        }
        sortTree(datasetFoldList);
        return datasetFoldList;
    }

    public DatasetFoldInfoVO getFoldInfo(Long foldId) throws BusinessException {
        // The user filter inside the mapper query makes another user's node look missing.
        DatasetFoldInfoVO foldInfo = dataSetFoldMapper.getFoldInfo(foldId, getUserId());
        if (foldInfo == null) {
            throw new BusinessException("分组不存在或已被删除，请刷新后再次尝试");
        }

        // 从当前节点向上构建路径，直到根节点
        String parentNodePath = this.getParentNodePathById(foldId);
        // A blank path gets the root label in its place.
        foldInfo.setParentName(StringUtils.isBlank(parentNodePath) ? "根目录" : parentNodePath);
        return foldInfo;
    }

    /**
     * 添加分组
     *
     * @param foldToAdd 分组
     * @return 是否成功
     */
    public boolean addFold(DatasetFoldAddDTO foldToAdd) throws BusinessException {
        // A root pid needs no parent row; any other pid must be a FOLD node owned by the user, so
        // nothing can be added under a dataset or under another user's folder.
        if (NodeTypeEnum.ROOT.getType() != foldToAdd.getPid()) {
            boolean existsPid = this.exists(new LambdaQueryWrapper<DatasetFoldEntity>()
                    .eq(DatasetFoldEntity::getId, foldToAdd.getPid())
                    .eq(DatasetFoldEntity::getType, FoldTypeEnum.FOLD.getType())
                    .eq(DatasetFoldEntity::getCreateBy, getUserId()));
            if (!existsPid) {
                throw new BusinessException("所属分组不存在或已被删除");
            }
        }

        DatasetFoldEntity param = new DatasetFoldEntity();
        param.setPid(foldToAdd.getPid());
        param.setName(foldToAdd.getName());
        param.setDescription(foldToAdd.getDescription());
        param.setType(foldToAdd.getType());
        // Creation time in milliseconds as sort gives later nodes higher values, so under the
        // descending sort order that getFoldList queries with they come first.
        param.setSort(System.currentTimeMillis());
        return this.save(param);
    }

    /**
     * 编辑分组
     *
     * @param foldToUpdate 分组
     * @return 是否成功
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean updateFold(DatasetFoldUpdateDTO foldToUpdate) throws BusinessException {
        // getFoldInfo already throws when the node is missing or belongs to another user.
        DatasetFoldInfoVO existDatasetFold = this.getFoldInfo(foldToUpdate.getId());
        if (existDatasetFold == null) {
            throw new BusinessException("无修改权限或分组不存在");
        }
        if (foldToUpdate.getId().equals(foldToUpdate.getPid())) {
            throw new BusinessException("所属分组不能为分组本身");
        }

        // 目标父级不为空
        if (foldToUpdate.getPid() != null && foldToUpdate.getPid() != 0L && !foldToUpdate.getPid().equals(existDatasetFold.getPid())) {
            boolean pidFold = this.exists(new LambdaQueryWrapper<DatasetFoldEntity>()
                    .eq(DatasetFoldEntity::getId, foldToUpdate.getPid())
                    .eq(DatasetFoldEntity::getType, FoldTypeEnum.FOLD.getType())
                    .eq(DatasetFoldEntity::getCreateBy, getUserId()));
            if (!pidFold) {
                throw new BusinessException("修改权限不足或修改分组失败");
            }
            checkNotDescendant(foldToUpdate.getId(), foldToUpdate.getPid());
        }

        DatasetFoldEntity datasetFoldToUpdate = new DatasetFoldEntity();
        datasetFoldToUpdate.setName(foldToUpdate.getName());
        datasetFoldToUpdate.setPid(foldToUpdate.getPid());
        datasetFoldToUpdate.setDescription(foldToUpdate.getDescription());

        // The createBy condition limits the write to the user's own row.
        boolean foldUpdated = this.update(datasetFoldToUpdate, new LambdaUpdateWrapper<DatasetFoldEntity>()
                .eq(DatasetFoldEntity::getId, foldToUpdate.getId())
                .eq(DatasetFoldEntity::getCreateBy, getUserId()));
        if (!foldUpdated) {
            throw new BusinessException("数据集分组信息更新失败");
        }

        // 如果名称或描述不为空 并且是数据集 则更新数据集信息
        boolean nameOrDescNotEmpty = StringUtils.isNotBlank(foldToUpdate.getName()) || StringUtils.isNotBlank(foldToUpdate.getDescription());
        // For a dataset node the dataset row with catalogId equal to the node id gets the same
        // name and description; zero updated rows throws, and rollbackFor = Exception undoes the
        // node update above.
        if (existDatasetFold.getType() == FoldTypeEnum.DATASET.getType() && nameOrDescNotEmpty) {
            DatasetEntity datasetToUpdate = new DatasetEntity();
            datasetToUpdate.setName(foldToUpdate.getName());
            datasetToUpdate.setDescription(foldToUpdate.getDescription());
            datasetToUpdate.setUpdateTime(LocalDateTimeUtil.of(new Date()));

            int updateRows = datasetMapper.update(datasetToUpdate, new LambdaUpdateWrapper<DatasetEntity>()
                    .eq(DatasetEntity::getCatalogId, foldToUpdate.getId())
                    .eq(DatasetEntity::getCreateBy, getUserId()));
            if (updateRows == 0) {
                throw new BusinessException("数据集信息更新失败");
            }
        }

        return true;
    }

    /**
     * 查询已创建的分组
     *
     * @return 分组列表
     */
    public List<DatasetFoldListVO> listParentNodes() {
        // Builds a folder-only tree for choosing a parent: a synthetic root node whose id and pid
        // are both the root type, followed by the user's FOLD rows, while dataset nodes are left
        // out.
        List<DatasetFoldEntity> childFolds = new ArrayList<>();
        DatasetFoldEntity parentNode = new DatasetFoldEntity();
        parentNode.setId((long) NodeTypeEnum.ROOT.getType());
        parentNode.setPid((long) NodeTypeEnum.ROOT.getType());
        parentNode.setName("根目录");
        parentNode.setType(FoldTypeEnum.FOLD.getType());
        childFolds.add(parentNode);
        LambdaQueryWrapper<DatasetFoldEntity> wrapper = new LambdaQueryWrapper<DatasetFoldEntity>()
                .eq(DatasetFoldEntity::getCreateBy, getUserId())
                .eq(DatasetFoldEntity::getType, FoldTypeEnum.FOLD.getType());
        
        // Rows come back by id descending, and sort only decides among rows with the same id.
        wrapper.orderByDesc(DatasetFoldEntity::getId)
                .orderByDesc(DatasetFoldEntity::getSort);
        wrapper.select(DatasetFoldService.commonSortFields());
        List<DatasetFoldEntity> selectedChildFolds = this.list(wrapper);
        childFolds.addAll(selectedChildFolds);

        return buildTree(childFolds.stream().map(cf -> {
            DatasetFoldListVO dataSetFoldNode = new DatasetFoldListVO();
            dataSetFoldNode.setId(cf.getId());
            dataSetFoldNode.setPid(cf.getPid());
            dataSetFoldNode.setName(cf.getName());
            dataSetFoldNode.setType(cf.getType());
            return dataSetFoldNode;
        }).toList());
    }


    /**
     * 转移分组到目标分组
     *
     * @param foldToMove 转移分组
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean moveFold(DatasetFoldMoveDTO foldToMove) throws BusinessException {
        // A move onto itself is refused before any query.
        if (foldToMove.getId().equals(foldToMove.getTargetPid())) {
            throw new BusinessException("不能移动到本身");
        }

        DatasetFoldEntity datasetFoldToMove = this.getOne(new LambdaQueryWrapper<DatasetFoldEntity>()
                .eq(DatasetFoldEntity::getId, foldToMove.getId())
                .eq(DatasetFoldEntity::getCreateBy, getUserId())
                .select(DatasetFoldEntity::getPid, DatasetFoldEntity::getId));
        if (datasetFoldToMove == null) {
            throw new BusinessException("分组不存在或已被删除，请刷新后再次尝试");
        }

        // Already under the target, so nothing is written and the move counts as success.
        if (datasetFoldToMove.getPid().equals(foldToMove.getTargetPid())) {
            return true;
        }

        // A root target has no row to check, so pid is set directly.
        if (NodeTypeEnum.ROOT.getType() == foldToMove.getTargetPid()) {
            return this.update(new LambdaUpdateWrapper<DatasetFoldEntity>()
                    .eq(DatasetFoldEntity::getId, foldToMove.getId())
                    .eq(DatasetFoldEntity::getCreateBy, getUserId())
                    .set(DatasetFoldEntity::getPid, foldToMove.getTargetPid()));
        }

        // Only the target's type is read; the user filter makes another user's folder count as
        // missing.
        DatasetFoldEntity targetFold = this.getOne(new LambdaQueryWrapper<DatasetFoldEntity>()
                .eq(DatasetFoldEntity::getId, foldToMove.getTargetPid())
                .eq(DatasetFoldEntity::getCreateBy, getUserId())
                .select(DatasetFoldEntity::getType));
        if (targetFold == null) {
            throw new BusinessException("目标分组不存在或已被删除，请刷新后再次尝试");
        }

        if (targetFold.getType() == FoldTypeEnum.DATASET.getType()) {
            throw new BusinessException("不允许移动到数据集");
        }

        // Every descendant at any depth is collected, so a target anywhere below the moved node is
        // refused; a node without children skips the check.
        List<DatasetFoldChildVO> childFolds = transferToChildList(getChildFolds(datasetFoldToMove.getId()), DatasetFoldChildVO::new);
        if (!CollectionUtils.isEmpty(childFolds)) {
            List<Long> childIds = childFolds.stream().map(DatasetFoldChildVO::getId).toList();
            if (childIds.contains(foldToMove.getTargetPid())) {
                throw new BusinessException("不能移动到子级分组");
            }
        }

        return this.update(new LambdaUpdateWrapper<DatasetFoldEntity>()
                .eq(DatasetFoldEntity::getId, foldToMove.getId())
                .eq(DatasetFoldEntity::getCreateBy, getUserId())
                .set(DatasetFoldEntity::getPid, foldToMove.getTargetPid()));
    }

    /**
     * 数据集拖动排序
     *
     * @param targetId     拖拽单元的目标分组id
     * @param draggedId    拖拽的id
     * @param dropPosition 拖拽的位置：插入到目标内部、目标之前、之后
     * @return 是否成功
     */
    @Transactional
    public boolean dragSort(Long draggedId, Long targetId, Integer dropPosition) throws BusinessException {
        // Both nodes must exist and belong to the current user, and each lookup throws otherwise.
        DatasetFoldEntity targetFoldInfo = getValidFold(targetId);
        DatasetFoldEntity draggedFoldInfo = getValidFold(draggedId);

        LambdaUpdateWrapper<DatasetFoldEntity> updateWrapper = new LambdaUpdateWrapper<DatasetFoldEntity>()
                .eq(DatasetFoldEntity::getId, draggedFoldInfo.getId())
                .eq(DatasetFoldEntity::getCreateBy, getUserId());

        DragPositionEnum dragPositionEnum = DragPositionEnum.fromPosition(dropPosition);
        // INSIDE re-parents the dragged node under the target and keeps its sort; BEFORE and AFTER
        // make it a sibling of the target. The new parent must not be the dragged node or one of
        // its descendants.
        switch (dragPositionEnum) {
            // Inside a folder: the target must not be a dataset nor lie in the dragged node's
            // subtree.
            case INSIDE -> {
                if (FoldTypeEnum.DATASET.getType() == targetFoldInfo.getType()) {
                    throw new BusinessException("不能拖动到数据集");
                }
                checkNotDescendant(draggedFoldInfo.getId(), targetFoldInfo.getId());
                // Only pid changes here, so the dragged node keeps its old sort value among its
                // new siblings.
                updateWrapper.set(DatasetFoldEntity::getPid, targetFoldInfo.getId());
            }
            case BEFORE, AFTER -> {
                // For a sibling drop the new parent is the target's parent, which must not be the
                // dragged node or lie in its subtree, e.g. dropping folder 1 beside a node whose
                // parent is 1's child throws.
                checkNotDescendant(draggedFoldInfo.getId(), targetFoldInfo.getPid());
                updateWrapper.set(DatasetFoldEntity::getPid, targetFoldInfo.getPid());
                // With a target sort of 1000, BEFORE gives 1001 and AFTER gives 999, which puts
                // the node just ahead of or behind the target under a descending sort order.
                Long newSort = DragPositionEnum.BEFORE.getPosition() == dropPosition ? targetFoldInfo.getSort() + 1L : targetFoldInfo.getSort() - 1L;
                updateWrapper.set(DatasetFoldEntity::getSort, newSort);
            }
            default -> throw new BusinessException("无效的拖拽位置");
        }

        return this.update(updateWrapper);
    }

    /**
     * Returns every descendant of id, at all depths and in breadth-first order, converted through
     * transferToChildList with a DatasetFoldChildVO factory.
     */
    public List<DatasetFoldChildVO> getChildren(Long id) {
        List<DatasetFoldEntity> childFolds = getChildFolds(id);
        return transferToChildList(childFolds, DatasetFoldChildVO::new);
    }

    @Transactional(rollbackFor = Exception.class)
    public boolean renameFold(DatasetFoldRenameDTO datasetFoldRename) throws BusinessException {
        // The lookup limited to the user doubles as the permission check, and its type decides
        // below whether a dataset row is renamed too.
        DatasetFoldEntity datasetFold = dataSetFoldMapper.selectOne(new LambdaQueryWrapper<DatasetFoldEntity>()
                .select(FoldEntity::getId, FoldEntity::getName, DatasetFoldEntity::getType)
                .eq(FoldEntity::getId, datasetFoldRename.getId())
                .eq(FoldEntity::getCreateBy, getUserId()));
        if (null == datasetFold) {
            throw new BusinessException("无权限访问");
        }

        // 1、修改分组名称
        boolean updateFoldName = this.update(new LambdaUpdateWrapper<DatasetFoldEntity>()
                .set(FoldEntity::getName, datasetFoldRename.getName())
                .set(DatasetFoldEntity::getUpdateTime, LocalDateTimeUtil.of(new Date()))
                .eq(DatasetFoldEntity::getId, datasetFold.getId())
                .eq(DatasetFoldEntity::getCreateBy, getUserId()));
        if (!updateFoldName) {
            throw new BusinessException("重命名分组失败");
        }

        // 2、修改数据集名称
        if (FoldTypeEnum.DATASET.getType() == datasetFold.getType()) {
            // The dataset row is found by catalogId equal to the node id; zero updated rows
            // throws, and rollbackFor undoes the node rename above.
            int updateDataSourceName = datasetMapper.update(new LambdaUpdateWrapper<DatasetEntity>()
                    .set(DatasetEntity::getName, datasetFoldRename.getName())
                    .set(DatasetEntity::getUpdateTime, LocalDateTimeUtil.of(new Date()))
                    .eq(DatasetEntity::getCatalogId, datasetFold.getId())
            );
            if (updateDataSourceName == 0) {
                throw new BusinessException("数据集名称更新失败");
            }
        }

        return true;
    }

    /**
     * 转换分组为展示列表
     *
     * @param childFolds 分组
     * @return 分组vo
     */
    private List<DatasetFoldListVO> transferToFoldListVo(List<DatasetFoldEntity> childFolds) {
        // Copies matching properties of each entity into a list VO, attaches linked dataset data
        // to dataset nodes, then builds the tree; an empty input returns an immutable empty list.
        if (CollectionUtils.isEmpty(childFolds)) {
            return Collections.emptyList();
        }
        List<DatasetFoldListVO> datasetFoldList = childFolds.stream()
                .map(cfe -> {
                    DatasetFoldListVO dataSetFoldListVO = new DatasetFoldListVO();
                    BeanUtils.copyProperties(cfe, dataSetFoldListVO);
                    return dataSetFoldListVO;
                }).toList();

        // Dataset nodes indexed by node id, the value their dataset rows carry as catalogId; with
        // no dataset nodes, or no matching rows, the tree is built without resource data.
        Map<Long, DatasetFoldListVO> datasourceMap = datasetFoldList.stream()
                .filter(fd -> fd.getType() == FoldTypeEnum.DATASET.getType())
                .collect(Collectors.toMap(DatasetFoldListVO::getId, datasetFoldListVO -> datasetFoldListVO));
        if (datasourceMap.isEmpty()) {
            return !childFolds.isEmpty() ? buildTree(datasetFoldList) : new ArrayList<>();
        }

        // 查询分组关联的数据集
        List<Long> catalogIds = new ArrayList<>(datasourceMap.keySet());
        List<DatasetVO> datasetList = !catalogIds.isEmpty() ? datasetMapper.selectByCatalogIds(catalogIds, getUserId()) : null;
        if (CollectionUtils.isEmpty(datasetList)) {
            return !childFolds.isEmpty() ? buildTree(datasetFoldList) : new ArrayList<>();
        }

        // Each dataset row sets dataSetId and a DatasetVO holding only the copied fields on its
        // node, e.g. dataset 55 with catalogId 7 gives node 7 dataSetId 55, which getFoldList's
        // file-system filter then compares.
        for (DatasetVO dataset : datasetList) {
            DatasetFoldListVO datasetFoldListVo = datasourceMap.get(dataset.getCatalogId());
            DatasetVO datasetOutInfo = new DatasetVO();
            datasetOutInfo.setId(dataset.getId());
            datasetOutInfo.setName(dataset.getName());
            datasetOutInfo.setFoldId(dataset.getFoldId());
            datasetOutInfo.setParentName(dataset.getParentName());
            datasetOutInfo.setStatus(dataset.getStatus());
            datasetOutInfo.setDescription(dataset.getDescription());
            datasetOutInfo.setType(dataset.getType());
            datasetFoldListVo.setDataSetId(dataset.getId()).setResourceData(datasetOutInfo);
        }

        return !childFolds.isEmpty() ? buildTree(datasetFoldList) : new ArrayList<>();
    }

    /**
     * Loads all of the user's nodes once and lets FoldService.listParentNodePath work out the path
     * for id from that list in memory.
     */
    private String getParentNodePathById(Long id) throws BusinessException {
        // 1. 获取所有节点
        List<DatasetFoldEntity> datasetList = this.list(new LambdaQueryWrapper<DatasetFoldEntity>()
                .eq(DatasetFoldEntity::getCreateBy, getUserId())
                .select(DatasetFoldService.commonSortFields())
        );

       return FoldService.listParentNodePath(id, datasetList);
    }

    /**
     * 获取分组的所有子节点集合（分组和数据集都在其中）
     *
     * @param id 分组号
     * @return 分组集合
     */
    List<DatasetFoldEntity> getChildFolds(Long id) {
        // One query loads every node of the user; the descendants are then found in memory.
        List<DatasetFoldEntity> dataSetFoldEntities = this.list(new LambdaQueryWrapper<DatasetFoldEntity>()
                .eq(DatasetFoldEntity::getCreateBy, getUserId())
                .select(DatasetFoldService.commonSortFields()));

        // 按 pid 分组，方便快速查找子节点
        Map<Long, List<DatasetFoldEntity>> datasetFoldGroupByPid = dataSetFoldEntities.stream()
                .collect(Collectors.groupingBy(DatasetFoldEntity::getPid));

        // 遍历树，找到所有子节点
        List<DatasetFoldEntity> result = new ArrayList<>();
        // Breadth-first from id: with 1 → {2, 3} and 2 → {4}, getChildFolds(1) returns [2, 3, 4];
        // id itself is left out, and an id without children gives an empty list.
        Queue<Long> queue = new LinkedList<>();
        queue.offer(id);

        while (!queue.isEmpty()) {
            Long currentPid = queue.poll();
            List<DatasetFoldEntity> children = datasetFoldGroupByPid.getOrDefault(currentPid, Collections.emptyList());
            result.addAll(children);
            children.forEach(f -> queue.offer(f.getId()));
        }
        return result;
    }

    /**
     * Rejects a new parent that is the node itself or one of its descendants.
     */
    private void checkNotDescendant(Long id, Long newPid) throws BusinessException {
        // Each call runs getChildFolds and so a full query of the user's nodes; e.g. id 1 with
        // newPid 4, a grandchild, throws, while newPid 9 outside the subtree passes.
        if (id.equals(newPid) || getChildFolds(id).stream().anyMatch(f -> f.getId().equals(newPid))) {
            throw new BusinessException("不能移动到子级分组");
        }
    }

    private DatasetFoldEntity getValidFold(Long targetId) throws BusinessException {
        // Fetches id, pid, type, name and sort of a user-owned node, which is all dragSort reads.
        DatasetFoldEntity foldInfo = this.getOne(new LambdaQueryWrapper<DatasetFoldEntity>()
                .eq(DatasetFoldEntity::getId, targetId)
                .eq(DatasetFoldEntity::getCreateBy, getUserId())
                .select(DatasetFoldService.commonSortFields()));
        if (foldInfo == null) {
            throw new BusinessException("分组不存在或已被删除，请刷新后再次尝试");
        }
        return foldInfo;
    }

    private static SFunction<DatasetFoldEntity, ?>[] commonSortFields() {
        // The shared select list for tree queries, without the description column.
        return new SFunction[]{SFUNC_ID, SFUNC_PID, SFUNC_TYPE, SFUNC_NAME, SFUNC_SORT};
    }

    /**
     * Tells the FoldService contract that dataset nodes are the leaf type of this tree.
     */
    @Override
    public FoldTypeEnum leafType() {
        return FoldTypeEnum.DATASET;
    }

    /**
     * Constructor injection sets both final mapper fields.
     */
    @Autowired
    public DatasetFoldService(DatasetMapper datasetMapper, DatasetFoldMapper dataSetFoldMapper) {
        this.datasetMapper = datasetMapper;
        this.dataSetFoldMapper = dataSetFoldMapper;
    }
}
