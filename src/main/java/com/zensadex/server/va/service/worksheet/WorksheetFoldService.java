/*
 * Keeps each user's tree of folders and worksheet nodes, stored as WorksheetFoldEntity rows linked
 * by pid, and turns it into view trees for listing, picking a parent and showing details. Reads
 * mostly load every row the user created in one query, then resolve parents, descendants and paths
 * in memory. Writes (add, update, rename, move, drag) change a row's pid, name or sort after
 * checking that the caller owns the rows and that the target parent is a folder and not the node
 * itself or one of its descendants. For worksheet-type nodes, update and rename also copy the new
 * title onto the worksheet rows whose folderId is the node id, inside the same transaction. Sort
 * holds a millisecond timestamp at creation, lists are ordered by sort descending, and dragging
 * sets a sort one above or below the target.
 */
package com.zensadex.server.va.service.worksheet;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetFoldAddDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetFoldMoveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetFoldRenameDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetFoldUpdateDTO;
import com.zensadex.server.va.entity.FoldEntity;
import com.zensadex.server.va.entity.WorksheetEntity;
import com.zensadex.server.va.entity.WorksheetFoldEntity;
import com.zensadex.server.va.enums.DragPositionEnum;
import com.zensadex.server.va.enums.FoldTypeEnum;
import com.zensadex.server.va.enums.NodeTypeEnum;
import com.zensadex.server.va.mapper.WorksheetFoldMapper;
import com.zensadex.server.va.mapper.WorksheetMapper;
import com.zensadex.server.va.service.FoldService;
import com.zensadex.server.va.vo.FoldListVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFoldChildVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFoldInfoVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFoldListVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetOutListVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetVO;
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
 * The list, exists, getOne, save and update calls below are MyBatis-Plus service methods run
 * against the worksheet fold table through the base service.
 */
@Service
public class WorksheetFoldService extends BaseService<WorksheetFoldMapper, WorksheetFoldEntity>
        implements IService<WorksheetFoldEntity>, FoldService {
    /**
     * Column references reused in select lists so queries fetch only these columns; SFUNC_DESC is
     * used only in getFoldList, because commonSortFields leaves description out.
     */
    private static final SFunction<WorksheetFoldEntity, Long> SFUNC_ID = WorksheetFoldEntity::getId;
    private static final SFunction<WorksheetFoldEntity, Long> SFUNC_PID = WorksheetFoldEntity::getPid;
    private static final SFunction<WorksheetFoldEntity, String> SFUNC_NAME = WorksheetFoldEntity::getName;
    private static final SFunction<WorksheetFoldEntity, Integer> SFUNC_TYPE = WorksheetFoldEntity::getType;
    private static final SFunction<WorksheetFoldEntity, Long> SFUNC_SORT = WorksheetFoldEntity::getSort;
    private static final SFunction<WorksheetFoldEntity, String> SFUNC_DESC = WorksheetFoldEntity::getDescription;

    /**
     * Used for the joined detail query and the owner-scoped lookup in rename, while
     * worksheetMapper reads and updates the worksheet rows that point at a node.
     */
    private final WorksheetFoldMapper worksheetFoldMapper;
    private final WorksheetMapper worksheetMapper;

    /**
     * Constructor injection keeps both mappers final for the bean's lifetime.
     */
    @Autowired
    public WorksheetFoldService(final WorksheetFoldMapper worksheetFoldMapper, final WorksheetMapper worksheetMapper) {
        this.worksheetFoldMapper = worksheetFoldMapper;
        this.worksheetMapper = worksheetMapper;
    }

    /**
     * Builds the fold tree for the sidebar: it picks a scope, optionally filters by name, adds the
     * ancestors of matches so they can be placed in the tree, attaches worksheet data, flags
     * file-system worksheets, then sorts the tree.
     */
    public List<WorksheetFoldListVO> getFoldList(String keyword, List<Long> worksheetIds) {
        // 根据是否传递工作表ID的集合决定查询范围
        LambdaQueryWrapper<WorksheetFoldEntity> queryWrapper;
        // A null or empty worksheetIds list both fall back to every node the current user created.
        if (CollectionUtils.isEmpty(worksheetIds)) {
            queryWrapper = new LambdaQueryWrapper<WorksheetFoldEntity>().eq(WorksheetFoldEntity::getCreateBy, getUserId());
        } else {
            List<WorksheetVO> worksheets = worksheetMapper.selectByIds(worksheetIds);
            // 分组id集合
            List<Long> foldIds = new ArrayList<>(Optional.ofNullable(worksheets).orElse(Collections.emptyList()).stream().map(WorksheetVO::getFoldId).toList());
            // 合并传入的工作表ID
            foldIds.addAll(worksheetIds);
            // The id list mixes the fold ids of the given worksheets with the raw worksheetIds;
            // e.g. worksheets 5 and 6 in folds 10 and 11 query ids 10, 11, 5 and 6.
            queryWrapper = new LambdaQueryWrapper<WorksheetFoldEntity>().in(WorksheetFoldEntity::getId, foldIds);
        }
        // 按名称模糊查询分组
        Optional.ofNullable(keyword).filter(StringUtils::isNotBlank).ifPresent(kwd -> queryWrapper.and(wrapper -> wrapper.like(WorksheetFoldEntity::getName, kwd)));
        // Higher sort values come first, so newer nodes rank above older ones until a drag changes
        // their sort.
        queryWrapper.orderByDesc(WorksheetFoldEntity::getSort);
        // Only these columns are loaded, so other entity fields such as createBy stay null in the
        // result.
        queryWrapper.select(SFUNC_ID, SFUNC_PID, SFUNC_TYPE, SFUNC_NAME, SFUNC_SORT, SFUNC_DESC);
        List<WorksheetFoldEntity> childFolds = list(queryWrapper);
        // With no match the method returns an empty mutable list before any ancestor lookup or
        // worksheet query.
        if (CollectionUtils.isEmpty(childFolds)) {
            return new ArrayList<>();
        }

        // The set merges ancestors shared by several matches; this relies on the entity's equals
        // and hashCode.
        Set<WorksheetFoldEntity> relateNodes = new HashSet<>();
        // 查询搜索的分组和工作表的上级分组
        if (StringUtils.isNotBlank(keyword)) {
            // With a keyword, a second query over the same scope but without the name filter gives
            // the full id map needed to climb from each match to its parents; in the worksheetIds
            // case this map holds only the ids in worksheetIds.
            List<WorksheetFoldEntity> worksheetFoldEntities;
            if (CollectionUtils.isEmpty(worksheetIds)) {
                worksheetFoldEntities = list(new LambdaQueryWrapper<WorksheetFoldEntity>().eq(WorksheetFoldEntity::getCreateBy, getUserId()).select(SFUNC_ID, SFUNC_PID, SFUNC_TYPE, SFUNC_NAME, SFUNC_SORT, SFUNC_DESC));
            } else {
                worksheetFoldEntities = list(new LambdaQueryWrapper<WorksheetFoldEntity>().in(WorksheetFoldEntity::getId, worksheetIds).select(SFUNC_ID, SFUNC_PID, SFUNC_TYPE, SFUNC_NAME, SFUNC_SORT, SFUNC_DESC));
            }
            // Keying by id lets the ancestor walk follow pid links without further queries.
            Map<Long, WorksheetFoldEntity> worksheetFoldMap = worksheetFoldEntities.stream().collect(Collectors.toMap(FoldEntity::getId, v -> v));
            if (!worksheetFoldMap.isEmpty()) {
                // Each match contributes the nodes the two-argument listParentNodes finds for it
                // in the map.
                childFolds.forEach(cf -> relateNodes.addAll(listParentNodes(cf.getId(), worksheetFoldMap)));
            }
        }
        // 添加搜索的分组
        relateNodes.addAll(childFolds);

        // Converts the merged nodes, attaches worksheet data and shapes the result with buildTree.
        List<WorksheetFoldListVO> worksheetFoldList = transferToFoldListVo(relateNodes.stream().toList());
        // Loaded once per call; each node is then checked with a linear scan, so the cost grows
        // with nodes times worksheets.
        List<WorksheetVO> fileSystemWorksheets = worksheetMapper.getFileSystemWorksheets(getUserId());
        for (WorksheetFoldListVO worksheetFold : worksheetFoldList) {
            // worksheetId is only set on nodes that got a worksheet attached, so for other nodes
            // equals(null) is false and the flag becomes NO.
            boolean exits = fileSystemWorksheets.stream().anyMatch(v -> v.getId().equals(worksheetFold.getWorksheetId()));
            worksheetFold.setIsFilterFileSystem(exits ? BooleanEnum.YES.getValue() : BooleanEnum.NO.getValue());
        }
        // 对树结构排序
        sortTree(worksheetFoldList);
        return worksheetFoldList;
    }

    /**
     * The mapper query is scoped to the current user, so a foreign id behaves like a missing one
     * and raises the same error.
     */
    public WorksheetFoldInfoVO getFoldInfo(Long foldId) throws BusinessException {
        WorksheetFoldInfoVO foldInfo = worksheetFoldMapper.getFoldInfo(foldId, this.getUserId());
        if (foldInfo == null) {
            throw new BusinessException("分组不存在或已被删除，请刷新后再次尝试");
        }
        // A blank path means the node sits at the top level, shown as the root label.
        String parentNodePath = getParentNodePathById(foldId);
        foldInfo.setParentName(StringUtils.isBlank(parentNodePath) ? "根目录" : parentNodePath);
        return foldInfo;
    }

    /**
     * Discards the new id; failures still surface as the exceptions from addFoldAndGetId.
     */
    public boolean addFold(WorksheetFoldAddDTO foldToAdd) throws BusinessException {
        addFoldAndGetId(foldToAdd);
        return true;
    }

    /**
     * The ROOT type value as pid means top level; any other pid must be a FOLD-type row owned by
     * the user, so nodes cannot be created under a worksheet; a null pid fails on unboxing before
     * any query.
     */
    public Long addFoldAndGetId(WorksheetFoldAddDTO foldToAdd) throws BusinessException {
        // 判断pid是否存在
        if (NodeTypeEnum.ROOT.getType() != foldToAdd.getPid()) {
            boolean existsPid = exists(new LambdaQueryWrapper<WorksheetFoldEntity>().eq(WorksheetFoldEntity::getId, foldToAdd.getPid()).eq(WorksheetFoldEntity::getCreateBy, getUserId()).eq(WorksheetFoldEntity::getType, FoldTypeEnum.FOLD.getType()));
            if (!existsPid) {
                throw new BusinessException("所属分组不存在或已被删除");
            }
        }
        // 保存分组
        WorksheetFoldEntity param = new WorksheetFoldEntity();
        param.setPid(foldToAdd.getPid());
        param.setName(foldToAdd.getName());
        param.setDescription(foldToAdd.getDescription());
        param.setType(foldToAdd.getType());
        // Uses the creation time in milliseconds as sort, so a later node gets a larger value and
        // is listed first.
        param.setSort(System.currentTimeMillis());
        // A false return from save is turned into a business error rather than returning a null
        // id.
        boolean saved = save(param);
        if (!saved) {
            throw new BusinessException("新增分组失败");
        }
        // The id is read after save, once the insert has filled it in on the entity.
        return param.getId();
    }

    /**
     * Runs in one transaction so that a failed worksheet sync also rolls back the fold update.
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean updateFold(WorksheetFoldUpdateDTO foldToUpdate) throws BusinessException {
        WorksheetFoldInfoVO existWorksheetFold = getFoldInfo(foldToUpdate.getId());
        if (existWorksheetFold == null) {
            throw new BusinessException("无修改权限或分组不存在");
        }
        // id不能等于pid(本身不能作为所属分组)
        if (foldToUpdate.getId().equals(foldToUpdate.getPid())) {
            // Checked before any parent lookup, so a self-parent never reaches the database.
            throw new BusinessException("所属分组不能为分组本身");
        }
        // 如果修改了pid
        if (foldToUpdate.getPid() != null && foldToUpdate.getPid() != 0L && !foldToUpdate.getPid().equals(existWorksheetFold.getPid())) {
            // 判断父级分组是否存在
            boolean pidFold = exists(new LambdaQueryWrapper<WorksheetFoldEntity>().eq(WorksheetFoldEntity::getId, foldToUpdate.getPid()).eq(WorksheetFoldEntity::getType, FoldTypeEnum.FOLD.getType()).eq(WorksheetFoldEntity::getCreateBy, getUserId()));
            // Re-parenting is only checked when pid is non-null, non-zero and differs from the
            // stored pid; the new parent must be an owned FOLD row.
            if (!pidFold) {
                throw new BusinessException("修改权限不足或修改分组失败");
            }
            // 不能移动到子级目录
            if (isSelfOrChild(foldToUpdate.getId(), foldToUpdate.getPid())) {
                // Catches moves under a descendant, e.g. moving node 1 under its grandchild 4
                // would detach the whole branch into a cycle.
                throw new BusinessException("不能移动到子级目录");
            }
        }
        // 更新分组
        WorksheetFoldEntity worksheetFoldToUpdate = new WorksheetFoldEntity();
        // Name, pid and description are copied from the request; type and sort are not set on this
        // entity.
        worksheetFoldToUpdate.setName(foldToUpdate.getName());
        worksheetFoldToUpdate.setPid(foldToUpdate.getPid());
        worksheetFoldToUpdate.setDescription(foldToUpdate.getDescription());
        // Filters on both id and creator, so false means no owned row matched.
        boolean foldUpdated = update(worksheetFoldToUpdate, new LambdaUpdateWrapper<WorksheetFoldEntity>().eq(WorksheetFoldEntity::getId, foldToUpdate.getId()).eq(WorksheetFoldEntity::getCreateBy, getUserId()));
        if (!foldUpdated) {
            throw new BusinessException("工作表分组信息更新失败");
        }
        // 如果是工作表, 同步更新工作表名称和描述
        if (existWorksheetFold.getType() == FoldTypeEnum.WORKSHEET.getType()) {
            // Worksheet rows whose folderId is this node get the same title and description plus a
            // new update time; zero updated rows throws, which rolls back the fold change.
            int updateRows = worksheetMapper.update(new WorksheetEntity().setTitle(foldToUpdate.getName()).setDescription(foldToUpdate.getDescription()).setUpdateTime(LocalDateTimeUtil.of(new Date())), new LambdaUpdateWrapper<WorksheetEntity>().eq(WorksheetEntity::getFolderId, foldToUpdate.getId()).eq(WorksheetEntity::getCreateBy, getUserId()));
            if (updateRows == 0) {
                throw new BusinessException("工作表信息更新失败");
            }
        }
        return true;
    }

    /**
     * Returns a folder-only tree for picking a parent: a synthetic root node comes first, followed
     * by the listed folders, or all of the user's folders when foldIds is empty.
     */
    public List<WorksheetFoldListVO> listParentNodes(List<Long> foldIds) {
        List<WorksheetFoldEntity> childFolds = new ArrayList<>();
        // 添加根目录
        WorksheetFoldEntity parentNode = new WorksheetFoldEntity();
        // The synthetic root uses the ROOT type value as both id and pid, and it is not stored in
        // the database.
        parentNode.setId((long) NodeTypeEnum.ROOT.getType());
        parentNode.setPid((long) NodeTypeEnum.ROOT.getType());
        parentNode.setName("根目录");
        parentNode.setType(FoldTypeEnum.FOLD.getType());
        childFolds.add(parentNode);
        List<WorksheetFoldEntity> selectedChildFolds;
        if (!CollectionUtils.isEmpty(foldIds)) {
            // When foldIds is given, the query filters on those ids and type but not on the
            // creator; rows are ordered by id descending first, then by sort.
            selectedChildFolds = list(new LambdaQueryWrapper<WorksheetFoldEntity>().in(WorksheetFoldEntity::getId, foldIds).eq(WorksheetFoldEntity::getType, FoldTypeEnum.FOLD.getType()).orderByDesc(WorksheetFoldEntity::getId, WorksheetFoldEntity::getSort).select(commonSortFields()));
        } else {
            selectedChildFolds = list(new LambdaQueryWrapper<WorksheetFoldEntity>().eq(WorksheetFoldEntity::getCreateBy, getUserId()).eq(WorksheetFoldEntity::getType, FoldTypeEnum.FOLD.getType()).orderByDesc(WorksheetFoldEntity::getId, WorksheetFoldEntity::getSort).select(commonSortFields()));
        }
        childFolds.addAll(selectedChildFolds);

        // Only id, pid, name and type are carried into the nodes handed to buildTree.
        return buildTree(childFolds.stream().map(cf -> {
            WorksheetFoldListVO worksheetFoldNode = new WorksheetFoldListVO();
            worksheetFoldNode.setId(cf.getId());
            worksheetFoldNode.setPid(cf.getPid());
            worksheetFoldNode.setName(cf.getName());
            worksheetFoldNode.setType(cf.getType());
            return worksheetFoldNode;
        }).toList());
    }

    @Transactional(rollbackFor = Exception.class)
    public boolean moveFold(WorksheetFoldMoveDTO foldToMove) throws BusinessException {
        // A self-move is rejected before any query.
        if (foldToMove.getId().equals(foldToMove.getTargetPid())) {
            throw new BusinessException("不能移动到本身");
        }
        // Only pid and id are loaded, which is enough for the no-change test and the descendant
        // walk.
        WorksheetFoldEntity worksheetFoldToMove = getOne(new LambdaQueryWrapper<WorksheetFoldEntity>().eq(WorksheetFoldEntity::getId, foldToMove.getId()).eq(WorksheetFoldEntity::getCreateBy, getUserId()).select(SFUNC_PID, SFUNC_ID));
        if (worksheetFoldToMove == null) {
            throw new BusinessException("分组不存在或已被删除，请刷新后再次尝试");
        }
        // 父分组没发生变化
        if (worksheetFoldToMove.getPid().equals(foldToMove.getTargetPid())) {
            // An unchanged parent returns success without writing anything.
            return true;
        }
        // 目标分组是根目录
        if (NodeTypeEnum.ROOT.getType() == foldToMove.getTargetPid()) {
            // Moving to the root skips the target and cycle checks, because the root cannot be a
            // descendant of the node.
            return update(new LambdaUpdateWrapper<WorksheetFoldEntity>().eq(WorksheetFoldEntity::getId, foldToMove.getId()).eq(FoldEntity::getCreateBy, getUserId()).set(WorksheetFoldEntity::getPid, foldToMove.getTargetPid()));
        }
        // 查询目标分组是否存在
        WorksheetFoldEntity targetFold = getOne(new LambdaQueryWrapper<WorksheetFoldEntity>().eq(WorksheetFoldEntity::getId, foldToMove.getTargetPid()).eq(WorksheetFoldEntity::getCreateBy, getUserId()).select(SFUNC_TYPE));
        // The target must exist among the user's rows; only its type is loaded.
        if (targetFold == null) {
            throw new BusinessException("目标分组不存在");
        }
        // 不能移动到工作表
        if (targetFold.getType() == FoldTypeEnum.WORKSHEET.getType()) {
            // Worksheets are leaves, so nothing may be nested under one.
            throw new BusinessException("不允许移动到工作表");
        }
        // 不能移动到子级目录
        List<WorksheetFoldChildVO> childFolds = transferToChildList(getChildFolds(worksheetFoldToMove.getId(), null), WorksheetFoldChildVO::new);
        // The descendants come from the in-memory walk over all of the user's nodes; they are
        // converted only to read their ids.
        if (!CollectionUtils.isEmpty(childFolds)) {
            List<Long> childIds = childFolds.stream().map(FoldListVO::getId).toList();
            if (childIds.contains(foldToMove.getTargetPid())) {
                throw new BusinessException("不能移动到子级目录");
            }
        }

        // The write is again filtered by owner and returns whether a row changed.
        return update(new LambdaUpdateWrapper<WorksheetFoldEntity>().eq(WorksheetFoldEntity::getId, foldToMove.getId()).eq(WorksheetFoldEntity::getCreateBy, getUserId()).set(WorksheetFoldEntity::getPid, foldToMove.getTargetPid()));
    }

    @Transactional(rollbackFor = Exception.class)
    public boolean dragSort(Long draggedId, Long targetId, Integer dropPosition) throws BusinessException {
        // Both nodes must belong to the user; each is loaded with pid and sort, which the position
        // cases need.
        WorksheetFoldEntity targetFoldInfo = getValidFold(targetId);
        WorksheetFoldEntity draggedFoldInfo = getValidFold(draggedId);
        LambdaUpdateWrapper<WorksheetFoldEntity> updateWrapper = new LambdaUpdateWrapper<WorksheetFoldEntity>()
                .eq(WorksheetFoldEntity::getId, draggedFoldInfo.getId())
                .eq(WorksheetFoldEntity::getCreateBy, getUserId());
        DragPositionEnum dragPositionEnum = DragPositionEnum.fromPosition(dropPosition);
        // A null from fromPosition would throw a NullPointerException in this switch.
        switch (dragPositionEnum) {
            case INSIDE:
                if (FoldTypeEnum.WORKSHEET.getType() == targetFoldInfo.getType()) {
                    throw new BusinessException("不能拖动到工作表");
                }
                // INSIDE makes the target the new parent, so the target must be a folder and not
                // the dragged node or one of its descendants.
                if (isSelfOrChild(draggedFoldInfo.getId(), targetFoldInfo.getId())) {
                    throw new BusinessException("不能移动到子级目录");
                }
                updateWrapper.set(WorksheetFoldEntity::getPid, targetFoldInfo.getId());
                break;
            case BEFORE:
            case AFTER:
                // BEFORE and AFTER place the node beside the target, so the target's parent
                // becomes the new parent and that parent is checked for cycles instead.
                if (isSelfOrChild(draggedFoldInfo.getId(), targetFoldInfo.getPid())) {
                    throw new BusinessException("不能移动到子级目录");
                }
                // Only the dragged row is written; siblings keep their sort values.
                updateWrapper.set(WorksheetFoldEntity::getPid, targetFoldInfo.getPid());
                // 更新排序字段
                Long newSort = (DragPositionEnum.BEFORE.getPosition() == dropPosition) ?
                        targetFoldInfo.getSort() + 1 : targetFoldInfo.getSort() - 1;
                // Example: a target with sort 1000 gives 1001 for BEFORE and 999 for AFTER, which
                // puts the node just above or below the target in descending order.
                updateWrapper.set(WorksheetFoldEntity::getSort, newSort);
                break;
            default:
                throw new BusinessException("无效的拖拽位置");
        }
        // A single update sets pid, and for BEFORE and AFTER also sort, on the dragged row owned
        // by the user.
        return update(updateWrapper);
    }

    /**
     * Without foldIds, id must be an owned row; with foldIds, the check only needs any of those
     * ids to exist, and the descent from id is limited to them.
     */
    public List<WorksheetFoldChildVO> getChildren(Long id, List<Long> foldIds) throws BusinessException {
        boolean exists;
        if (CollectionUtils.isEmpty(foldIds)) {
            exists = exists(new LambdaQueryWrapper<WorksheetFoldEntity>().eq(WorksheetFoldEntity::getId, id).eq(WorksheetFoldEntity::getCreateBy, getUserId()));
        } else {
            exists = exists(new LambdaQueryWrapper<WorksheetFoldEntity>().in(WorksheetFoldEntity::getId, foldIds));
        }
        if (!exists) {
            throw new BusinessException("分组不存在或已被删除，请刷新后再试");
        }
        List<WorksheetFoldEntity> childFolds = getChildFolds(id, foldIds);
        return transferToChildList(childFolds, WorksheetFoldChildVO::new);
    }

    @Transactional(rollbackFor = Exception.class)
    public boolean renameFold(WorksheetFoldRenameDTO worksheetFoldRename) throws BusinessException {
        // Loads id, name and type scoped to the user; a missing row and a foreign row both give
        // the same error.
        WorksheetFoldEntity worksheetFold = worksheetFoldMapper.selectOne(new LambdaQueryWrapper<WorksheetFoldEntity>().select(WorksheetFoldEntity::getId, WorksheetFoldEntity::getName, WorksheetFoldEntity::getType).eq(WorksheetFoldEntity::getId, worksheetFoldRename.getId()).eq(WorksheetFoldEntity::getCreateBy, getUserId()));
        if (null == worksheetFold) {
            throw new BusinessException("无权限访问");
        }
        // 更新文件夹名称
        boolean updateFoldName = update(new LambdaUpdateWrapper<WorksheetFoldEntity>().set(WorksheetFoldEntity::getName, worksheetFoldRename.getName()).set(WorksheetFoldEntity::getUpdateTime, LocalDateTimeUtil.of(new Date())).eq(WorksheetFoldEntity::getId, worksheetFold.getId()).eq(FoldEntity::getCreateBy, getUserId()));
        // The rename also stamps updateTime; false means no owned row matched.
        if (!updateFoldName) {
            throw new BusinessException("重命名分组失败");
        }

        // 如果是工作表，则更新工作表名称
        if (FoldTypeEnum.WORKSHEET.getType() == worksheetFold.getType()) {
            // 更新工作表名称
            int updateDataSourceName = worksheetMapper.update(new LambdaUpdateWrapper<WorksheetEntity>()
                    .set(WorksheetEntity::getTitle, worksheetFoldRename.getName())
                    .set(WorksheetEntity::getUpdateTime, LocalDateTimeUtil.of(new Date()))
                    .eq(WorksheetEntity::getFolderId, worksheetFold.getId()).eq(WorksheetEntity::getCreateBy, getUserId()));
            // Zero worksheet rows for a worksheet node throws and rolls back the rename through
            // the transaction.
            if (updateDataSourceName == 0) {
                throw new BusinessException("工作表名称更新失败");
            }
        }
        return true;
    }

    /**
     * 将工作表分组实体集合转VO集合
     *
     * @param childFolds 工作表分组集合
     * @return 工作表分组VO集合
     */
    private List<WorksheetFoldListVO> transferToFoldListVo(List<WorksheetFoldEntity> childFolds) {
        // Empty input returns an immutable empty list, unlike the mutable lists returned on other
        // empty paths.
        if (CollectionUtils.isEmpty(childFolds)) {
            return Collections.emptyList();
        }
        List<WorksheetFoldListVO> worksheetFoldList = childFolds.stream().map(cfe -> {
            WorksheetFoldListVO worksheetFoldListVO = new WorksheetFoldListVO();
            // Copies properties with matching names; fields that the query did not select stay
            // null in the view.
            BeanUtils.copyProperties(cfe, worksheetFoldListVO);
            return worksheetFoldListVO;
        }).toList();
        // Worksheet-type nodes are indexed by id so worksheet rows can be attached to them by fold
        // id.
        Map<Long, WorksheetFoldListVO> worksheetMap = worksheetFoldList.stream().filter(fd -> fd.getType() == FoldTypeEnum.WORKSHEET.getType()).collect(Collectors.toMap(FoldListVO::getId, worksheetFoldListVO -> worksheetFoldListVO));
        if (worksheetMap.isEmpty()) {
            // 返回构建好的树结构
            return !childFolds.isEmpty() ? buildTree(worksheetFoldList) : new ArrayList<>();
        } else {
            // With no worksheet nodes, the tree is built from the copied nodes alone.
            List<Long> folderIds = new ArrayList<>(worksheetMap.keySet());
            // Fetches the user's worksheets whose fold id is one of these node ids.
            List<WorksheetVO> worksheetList = !folderIds.isEmpty() ? worksheetMapper.selectByFolderIds(folderIds, getUserId()) : null;
            if (CollectionUtils.isEmpty(worksheetList)) {
                // 返回构建好的树结构
                return !childFolds.isEmpty() ? buildTree(worksheetFoldList) : new ArrayList<>();
            } else {
                // Each worksheet is attached to the node its fold id names; if a node has several
                // worksheets, the last one in the list wins.
                for (WorksheetVO worksheet : worksheetList) {
                    WorksheetFoldListVO worksheetFoldListInfo = worksheetMap.get(worksheet.getFoldId());
                    // Only id, name, fold id, status, dataset id and datasource id are exposed in
                    // the attached data.
                    WorksheetOutListVO worksheetOutInfo = new WorksheetOutListVO().setId(worksheet.getId()).setName(worksheet.getName()).setFoldId(worksheet.getFoldId()).setStatus(worksheet.getStatus()).setDatasetId(worksheet.getDatasetId()).setDatasourceId(worksheet.getDatasourceId());
                    worksheetFoldListInfo.setResourceData(worksheetOutInfo);
                    // This worksheetId is the value getFoldList matches against the file-system
                    // worksheets.
                    worksheetFoldListInfo.setWorksheetId(worksheet.getId());
                }
            }
        }
        // 返回构建好的树结构
        return !childFolds.isEmpty() ? buildTree(worksheetFoldList) : new ArrayList<>();
    }

    /**
     * 获取分组的所属目录路径
     *
     * @param id 分组id
     * @return 目录路径
     * @throws BusinessException 业务异常
     */
    private String getParentNodePathById(Long id) throws BusinessException {
        // Loads all of the user's nodes without description and lets
        // FoldService.listParentNodePath build the path from them.
        List<WorksheetFoldEntity> worksheetList = list(new LambdaQueryWrapper<WorksheetFoldEntity>().eq(FoldEntity::getCreateBy, getUserId()).select(commonSortFields()));
        return FoldService.listParentNodePath(id, worksheetList);
    }

    /**
     * 获取子级分组(递归)
     *
     * @param id      父级分组id
     * @param foldIds 分组ids
     * @return 子级分组集合
     */
    List<WorksheetFoldEntity> getChildFolds(Long id, List<Long> foldIds) {
        // 一次性查询所有相关的分组及其子分组
        List<WorksheetFoldEntity> worksheetFoldEntities;
        // A null foldIds scans the user's nodes, while any non-null list, even an empty one,
        // restricts the scan to those ids.
        if (foldIds == null) {
            worksheetFoldEntities = list(new LambdaQueryWrapper<WorksheetFoldEntity>().eq(WorksheetFoldEntity::getCreateBy, getUserId()).select(commonSortFields()));
        } else {
            worksheetFoldEntities = list(new LambdaQueryWrapper<WorksheetFoldEntity>().in(WorksheetFoldEntity::getId, foldIds).select(commonSortFields()));
        }
        // Grouping children by pid lets the walk below find each level with a map lookup instead
        // of a query.
        Map<Long, List<WorksheetFoldEntity>> worksheetFoldGroupByPid = worksheetFoldEntities.stream().collect(Collectors.groupingBy(WorksheetFoldEntity::getPid));

        // 使用队列进行广度优先遍历
        List<WorksheetFoldEntity> result = new ArrayList<>();
        // Breadth-first walk from id; e.g. with 2 and 3 under 1 and 4 under 2, id 1 yields [2, 3,
        // 4], and id itself is never included. It ends because the move and update checks keep pid
        // links free of cycles.
        Queue<Long> queue = new LinkedList<>();
        queue.offer(id);
        while (!queue.isEmpty()) {
            Long currentPid = queue.poll();
            // 获取当前父级id对应的所有子级分组
            List<WorksheetFoldEntity> children = worksheetFoldGroupByPid.getOrDefault(currentPid, Collections.emptyList());
            // 添加到结果列表
            result.addAll(children);
            // 将子级分组的id添加到队列中，以便后续处理
            children.forEach(f -> queue.offer(f.getId()));
        }

        return result;
    }

    /**
     * 获取有效的工作表分组
     *
     * @param targetId 分组id
     * @return 工作表分组
     * @throws BusinessException 业务异常
     */
    private WorksheetFoldEntity getValidFold(Long targetId) throws BusinessException {
        // Selects pid and sort along with id, type and name because dragSort needs them after this
        // lookup.
        WorksheetFoldEntity foldInfo = getOne(new LambdaQueryWrapper<WorksheetFoldEntity>().eq(WorksheetFoldEntity::getId, targetId).eq(WorksheetFoldEntity::getCreateBy, getUserId()).select(commonSortFields()));
        if (foldInfo == null) {
            throw new BusinessException("分组不存在或已被删除，请刷新后再次尝试");
        }
        return foldInfo;
    }

    /**
     * 判断目标父级是否为分组本身或其子级分组
     *
     * @param id  分组id
     * @param pid 目标父级id
     * @return 是否为本身或子级
     */
    private boolean isSelfOrChild(Long id, Long pid) {
        // Direct equality short-circuits before the full descendant load; a null pid returns
        // false, since neither equality test can match.
        return id.equals(pid) || getChildFolds(id, null).stream().anyMatch(f -> f.getId().equals(pid));
    }

    /**
     * 公用查询的字段
     *
     * @return 查询字段
     */
    private static SFunction<WorksheetFoldEntity, ?>[] commonSortFields() {
        // An unchecked generic array of the shared columns, without description.
        return new SFunction[]{SFUNC_ID, SFUNC_PID, SFUNC_TYPE, SFUNC_NAME, SFUNC_SORT};
    }

    /**
     * 获取分组的叶子节点类型
     *
     * @return 叶子节点类型, {@link FoldTypeEnum#WORKSHEET}
     */
    @Override
    public FoldTypeEnum leafType() {
        // Reports WORKSHEET as the leaf node type required by the FoldService contract.
        return FoldTypeEnum.WORKSHEET;
    }
}
