/*
 * Keeps each user's tree of dashboard folders, where every row is either a plain folder or a
 * dashboard-type leaf tied to dashboard rows through their folder id. Folder rows are filtered by
 * the current user as creator, usually in the query and in renameFold by comparing the loaded
 * creator. Tree walks load all of the user's folder rows in one query and traverse them in memory.
 * Examples are finding descendants breadth-first, building parent paths and checking for cycles
 * before a re-parent. Writes that also touch dashboard rows run in transactions that roll back on
 * any exception, so a failed dashboard sync undoes the folder change. Sibling order comes from a
 * descending sort value: it starts as the creation time in milliseconds and drag-and-drop rewrites
 * it.
 */
package com.zensadex.server.va.service.dashboard;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zensadex.server.va.dto.dashboard.DashboardFoldAddDTO;
import com.zensadex.server.va.dto.dashboard.DashboardFoldMoveDTO;
import com.zensadex.server.va.dto.dashboard.DashboardFoldRenameDTO;
import com.zensadex.server.va.dto.dashboard.DashboardFoldUpdateDTO;
import com.zensadex.server.va.entity.DashboardEntity;
import com.zensadex.server.va.entity.DashboardFoldEntity;
import com.zensadex.server.va.entity.FoldEntity;
import com.zensadex.server.va.enums.DragPositionEnum;
import com.zensadex.server.va.enums.FoldTypeEnum;
import com.zensadex.server.va.enums.NodeTypeEnum;
import com.zensadex.server.va.mapper.DashboardFoldMapper;
import com.zensadex.server.va.mapper.DashboardMapper;
import com.zensadex.server.va.service.FoldService;
import com.zensadex.server.va.vo.FoldListVO;
import com.zensadex.server.va.vo.dashboard.DashboardFoldChildVO;
import com.zensadex.server.va.vo.dashboard.DashboardFoldInfoVO;
import com.zensadex.server.va.vo.dashboard.DashboardFoldListVO;
import com.zensadex.server.va.vo.dashboard.DashboardOutListVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.mybatisplus.service.BaseService;

import java.time.LocalDateTime;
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
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class DashboardFoldService extends BaseService<DashboardFoldMapper, DashboardFoldEntity> implements IService<DashboardFoldEntity>, FoldService {

    /**
     * Reusable column references for select clauses and conditions; commonSortFields bundles the
     * first five without the description column.
     */
    private static final SFunction<DashboardFoldEntity, Long> SFUNC_ID = DashboardFoldEntity::getId;
    private static final SFunction<DashboardFoldEntity, Long> SFUNC_PID = DashboardFoldEntity::getPid;
    private static final SFunction<DashboardFoldEntity, String> SFUNC_NAME = DashboardFoldEntity::getName;
    private static final SFunction<DashboardFoldEntity, Integer> SFUNC_TYPE = DashboardFoldEntity::getType;
    private static final SFunction<DashboardFoldEntity, Long> SFUNC_SORT = DashboardFoldEntity::getSort;
    private static final SFunction<DashboardFoldEntity, String> SFUNC_DESC = DashboardFoldEntity::getDescription;

    /**
     * Runs the custom folder info query; the inherited service methods cover the plain CRUD work.
     */
    private final DashboardFoldMapper dashboardFoldMapper;

    /**
     * Writes to dashboard rows whose folder id points at a dashboard-type folder, keeping them in
     * step with renames, updates and deletes.
     */
    private final DashboardMapper dashboardMapper;

    /**
     * 获取用户有权限的分组列表
     *
     * @return 分组信息列表
     */
    public List<DashboardFoldListVO> getFoldList(String keyword) {

        // Only folders created by the current user are ever listed.
        LambdaQueryWrapper<DashboardFoldEntity> queryWrapper = new LambdaQueryWrapper<DashboardFoldEntity>()
                .eq(DashboardFoldEntity::getCreateBy, getUserId());

        // The keyword condition is added only when it is non-blank, and MyBatis-Plus like matches
        // it anywhere in the name (%keyword%).
        Optional.ofNullable(keyword)
                .filter(StringUtils::isNotBlank).ifPresent(kwd -> queryWrapper.and(wrapper -> wrapper.like(DashboardFoldEntity::getName, kwd)));

        queryWrapper.orderByDesc(DashboardFoldEntity::getSort);
        // Column list for this query; unlike commonSortFields it also loads the description.
        queryWrapper.select(SFUNC_ID, SFUNC_PID, SFUNC_TYPE, SFUNC_NAME, SFUNC_SORT, SFUNC_DESC);

        //返回满足条件的分组列表
        List<DashboardFoldEntity> childFolds = list(queryWrapper);
        // No match yields a new mutable empty list rather than an empty tree.
        if (CollectionUtils.isEmpty(childFolds)) {
            return new ArrayList<>();
        }
        // Matched folders and their ancestors are pooled here, so a match deep in the tree still
        // comes back with the folders above it.
        Set<DashboardFoldEntity> relateNodes = new HashSet<>();
        // 根据名称作为关键字筛选，查询子节点的所有父节点
        if (StringUtils.isNotBlank(keyword)) {
            // 获取当前用户所有的仪表盘分组列表
            List<DashboardFoldEntity> dashboardFoldEntities = list(new LambdaQueryWrapper<DashboardFoldEntity>()
                    .eq(DashboardFoldEntity::getCreateBy, getUserId()).select(SFUNC_ID, SFUNC_PID, SFUNC_TYPE, SFUNC_NAME, SFUNC_SORT, SFUNC_DESC));
            // The full unfiltered folder set is indexed by id so listParentNodes can climb from
            // each match without further queries.
            Map<Long, DashboardFoldEntity> dashboardFoldMap = dashboardFoldEntities.stream()
                    .collect(Collectors.toMap(DashboardFoldEntity::getId, v -> v));

            childFolds.forEach(
                    cf -> {
                        relateNodes.addAll(listParentNodes(cf.getId(), dashboardFoldMap));
                    }
            );
        }
        // Without a keyword this set holds just the full list of the user's folders.
        relateNodes.addAll(childFolds);
        // Set iteration order is arbitrary, so the descending sort order of the query is lost here
        // and restored by sortTree afterwards.
        List<DashboardFoldListVO> dashboardFoldList = transferToFoldListVo(relateNodes.stream().toList());
        sortTree(dashboardFoldList);
        return dashboardFoldList;
    }

    public DashboardFoldInfoVO getFoldInfo(Long foldId) throws BusinessException {
        // 根据分组id获取分组信息
        DashboardFoldInfoVO foldInfo = dashboardFoldMapper.getFoldInfo(foldId, getUserId());
        // The mapper query takes the user id, so another user's folder comes back as null and gets
        // the same "not found" message as a deleted one.
        if (foldInfo == null) {
            throw new BusinessException("分组不存在或已被删除，请刷新后再次尝试");
        }
        String parentNodePath = getParentNodePathById(foldId);
        // A folder at the top level has a blank parent path and is shown with the root directory
        // label instead.
        foldInfo.setParentName(StringUtils.isBlank(parentNodePath) ? "根目录" : parentNodePath);
        return foldInfo;
    }

    public boolean addFold(DashboardFoldAddDTO foldToAdd) throws BusinessException {
        // 判断所属分组是否存在
        if (NodeTypeEnum.ROOT.getType() != foldToAdd.getPid()) {
            boolean existsPid = exists(new LambdaQueryWrapper<DashboardFoldEntity>()
                    .eq(DashboardFoldEntity::getId, foldToAdd.getPid())
                    .eq(DashboardFoldEntity::getCreateBy, getUserId())
                    .eq(DashboardFoldEntity::getType, FoldTypeEnum.FOLD.getType()));
            if (!existsPid) {
                throw new BusinessException("所属分组不存在或已被删除");
            }
        }
        // 参数有效性校验完成后，执行入库操作
        DashboardFoldEntity param = new DashboardFoldEntity();
        param.setPid(foldToAdd.getPid());
        param.setName(foldToAdd.getName());
        param.setDescription(foldToAdd.getDescription());
        param.setType(foldToAdd.getType());
        // Creation time in milliseconds as sort value: with the lists ordered by sort descending,
        // the newest item comes first among its siblings.
        param.setSort(System.currentTimeMillis());
        return save(param);
    }

    /**
     * Rolls back on any Exception, checked ones included, so a failure in the dashboard sync below
     * undoes the folder row update.
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean updateFold(DashboardFoldUpdateDTO foldToUpdate) throws BusinessException {
        // 先校验分组
        DashboardFoldInfoVO existDashboardFold = getFoldInfo(foldToUpdate.getId());
        if (existDashboardFold == null) {
            throw new BusinessException("无修改权限或分组不存在");
        }
        // 如果父分组与自身一致
        if (foldToUpdate.getId().equals(foldToUpdate.getPid())) {
            throw new BusinessException("所属分组不能为分组本身");
        }
        // 再进行父分组校验
        if (foldToUpdate.getPid() != null && foldToUpdate.getPid() != 0L && !foldToUpdate.getPid().equals(existDashboardFold.getPid())) {
            boolean pidFold = exists(new LambdaQueryWrapper<DashboardFoldEntity>()
                    .eq(DashboardFoldEntity::getId, foldToUpdate.getPid())
                    .eq(DashboardFoldEntity::getType, FoldTypeEnum.FOLD.getType())
                    .eq(DashboardFoldEntity::getCreateBy, getUserId()));
            if (!pidFold) {
                throw new BusinessException("修改权限不足或修改分组失败");
            }
            // Moving a folder under one of its own descendants would cut that branch off from the
            // root and create a loop, so it is refused.
            if (isSelfOrDescendant(foldToUpdate.getId(), foldToUpdate.getPid())) {
                throw new BusinessException("所属分组不能为子级分组");
            }
        }
        // 参数有效性校验完成后，执行入库操作
        DashboardFoldEntity dashboardFoldToUpdate = new DashboardFoldEntity();
        dashboardFoldToUpdate.setName(foldToUpdate.getName());
        dashboardFoldToUpdate.setPid(foldToUpdate.getPid());
        dashboardFoldToUpdate.setDescription(foldToUpdate.getDescription());

        boolean foldUpdated = update(dashboardFoldToUpdate, new LambdaUpdateWrapper<DashboardFoldEntity>()
                .eq(DashboardFoldEntity::getId, foldToUpdate.getId())
                .eq(DashboardFoldEntity::getCreateBy, getUserId())
        );
        if (!foldUpdated) {
            throw new BusinessException("仪表盘分组信息更新失败");
        }
        // A dashboard-type folder mirrors its new name and description onto its dashboard rows;
        // zero updated rows throws and so rolls back the folder update as well.
        if (existDashboardFold.getType() == FoldTypeEnum.DASHBOARD.getType()) {
            int updateRows = dashboardMapper.update(new DashboardEntity().setName(
                    foldToUpdate.getName()).setDescription(foldToUpdate.getDescription())
                    .setUpdateTime(LocalDateTimeUtil.of(new Date())), new LambdaUpdateWrapper<DashboardEntity>()
                    .eq(DashboardEntity::getFolderId, foldToUpdate.getId())
                    .eq(DashboardEntity::getCreateBy, getUserId()));
            if (updateRows == 0) {
                throw new BusinessException("仪表盘信息更新失败");
            }
        }
        return true;
    }

    @Transactional(rollbackFor = Exception.class)
    public boolean deleteFold(Long id) throws BusinessException {
        // 判断所删分组是否存在
        DashboardFoldEntity currentFold = getOne(new LambdaQueryWrapper<DashboardFoldEntity>()
                .eq(DashboardFoldEntity::getId, id)
                .eq(DashboardFoldEntity::getCreateBy, getUserId())
                .select(SFUNC_NAME, SFUNC_TYPE));
        // Only name and type were selected, enough for the error message and the dashboard check
        // below.
        if (currentFold == null) {
            throw new BusinessException("分组不存在或已被删除，请刷新后再次尝试");
        }
        // 判断所删分组是否有子级分组
        List<DashboardFoldEntity> childFolds = getChildFolds(id);

        // All descendants at every depth are checked, not only direct children; one dashboard
        // anywhere below blocks the whole delete.
        Set<DashboardFoldEntity> existsDatasetList = Optional.ofNullable(childFolds)
                .orElse(Collections.emptyList())
                .stream().filter(cfe -> FoldTypeEnum.DASHBOARD.getType() == cfe.getType())
                .collect(Collectors.toSet());

        if (!CollectionUtils.isEmpty(existsDatasetList)) {
            //TODO 是否有必要区分分组类型
            throw new BusinessException(String.format("当前分组[%s]子级含有仪表盘，禁止删除", currentFold.getName()));
        }

        // The folder's own id comes first, followed by all its descendants, so the whole branch is
        // removed in one call.
        List<Long> idsToDelete = Stream
                .concat(
                        Stream.of(id),  // 添加传入的ID
                        Optional.ofNullable(childFolds).orElse(Collections.emptyList())  // 确保 childFolds 不为 null
                                .stream()
                                .map(DashboardFoldEntity::getId)  // 获取每个分组的 ID
                )
                .toList();  // 收集结果到一个 List<Long>

        // removeByIds reports false when no row was removed, and the exception then rolls back the
        // transaction.
        boolean foldRemoved = removeByIds(idsToDelete);
        if (!foldRemoved) {
            throw new BusinessException("分组删除失败");
        }
        // When the deleted node is itself a dashboard, its dashboard rows go too; deleting none is
        // treated as a failure and undoes the folder removal.
        if (currentFold.getType() != null && currentFold.getType() == FoldTypeEnum.DASHBOARD.getType()) {
            int delete = dashboardMapper.delete(new LambdaQueryWrapper<DashboardEntity>().eq(DashboardEntity::getFolderId, id).eq(DashboardEntity::getCreateBy, getUserId()));
            if (delete == 0) {
                throw new BusinessException("分组对应工作表删除失败");
            }
        }
        return true;
    }

    /**
     * Builds a tree of folders only, with dashboards left out, topped by a synthetic root node
     * that is not stored.
     */
    public List<DashboardFoldListVO> listParentNodes() {
        List<DashboardFoldEntity> childFolds = new ArrayList<>();
        DashboardFoldEntity parentNode = new DashboardFoldEntity();
        // The synthetic root takes the root type value as both id and pid, so folders whose pid
        // holds that value hang under it.
        parentNode.setId((long) NodeTypeEnum.ROOT.getType());
        parentNode.setPid((long) NodeTypeEnum.ROOT.getType());
        parentNode.setName("根目录");
        parentNode.setType(FoldTypeEnum.FOLD.getType());
        childFolds.add(parentNode);
        // Only FOLD-type rows are loaded, so a dashboard can never turn up in this tree as a
        // parent.
        List<DashboardFoldEntity> selectedChildFolds = list(new LambdaQueryWrapper<DashboardFoldEntity>()
                .eq(DashboardFoldEntity::getCreateBy, getUserId())
                .eq(DashboardFoldEntity::getType, FoldTypeEnum.FOLD.getType())
                .orderByDesc(DashboardFoldEntity::getId, DashboardFoldEntity::getSort)
                .select(commonSortFields())
        );

        childFolds.addAll(selectedChildFolds);
        // Each VO gets only id, pid, name and type; sort and description are not copied.
        return buildTree(childFolds.stream().map(cf -> {
            DashboardFoldListVO dashboardFoldNode = new DashboardFoldListVO();
            dashboardFoldNode.setId(cf.getId());
            dashboardFoldNode.setPid(cf.getPid());
            dashboardFoldNode.setName(cf.getName());
            dashboardFoldNode.setType(cf.getType());
            return dashboardFoldNode;
        }).toList());
    }

    @Transactional(rollbackFor = Exception.class)
    public boolean moveFold(DashboardFoldMoveDTO foldToMove) throws BusinessException {
        // 检查目标分组是否为自身
        if (foldToMove.getId().equals(foldToMove.getTargetPid())) {
            throw new BusinessException("不能移动到本身");
        }
        // 获取移动的分组信息
        DashboardFoldEntity dashboardFoldToMove = getOne(new LambdaQueryWrapper<DashboardFoldEntity>()
                .eq(DashboardFoldEntity::getId, foldToMove.getId())
                .eq(DashboardFoldEntity::getCreateBy, getUserId())
                .select(SFUNC_PID, SFUNC_ID)
        );
        if (dashboardFoldToMove == null) {
            throw new BusinessException("分组不存在或已被删除，请刷新后再次尝试");
        }
        // 检查是否为同级
        if (dashboardFoldToMove.getPid().equals(foldToMove.getTargetPid())) {
            return true;
        }
        // 如果是根目录
        if (NodeTypeEnum.ROOT.getType() == foldToMove.getTargetPid()) {
            return this.update(new LambdaUpdateWrapper<DashboardFoldEntity>()
                    .eq(DashboardFoldEntity::getId, foldToMove.getId()).eq(DashboardFoldEntity::getCreateBy, getUserId())
                    .set(DashboardFoldEntity::getPid, foldToMove.getTargetPid())
            );
        } else {
            // 目标分组不能为仪表盘类型
            DashboardFoldEntity targetFold = getOne(new LambdaQueryWrapper<DashboardFoldEntity>()
                    .eq(DashboardFoldEntity::getId, foldToMove.getTargetPid())
                    .eq(DashboardFoldEntity::getCreateBy, getUserId())
                    .select(SFUNC_TYPE));
            // The target must exist and belong to the current user.
            if (targetFold == null) {
                throw new BusinessException("目标文件夹不存在");
            }
            // Dashboards are leaves and cannot hold children.
            if (targetFold.getType() == FoldTypeEnum.DASHBOARD.getType()) {
                throw new BusinessException("不允许移动到仪表盘");
            }
            // 获取该分组所有子级
            List<DashboardFoldChildVO> childFolds = transferToChildList(getChildFolds(dashboardFoldToMove.getId()), DashboardFoldChildVO::new);
            if (!CollectionUtils.isEmpty(childFolds)) {
                List<Long> childIds = childFolds.stream().map(FoldListVO::getId).toList();
                if (childIds.contains(foldToMove.getTargetPid())) {
                    throw new BusinessException("不能移动到子级目录");
                }
            }
            return this.update(new LambdaUpdateWrapper<DashboardFoldEntity>()
                    .eq(DashboardFoldEntity::getId, foldToMove.getId()).eq(DashboardFoldEntity::getCreateBy, getUserId())
                    .set(DashboardFoldEntity::getPid, foldToMove.getTargetPid())
            );
        }
    }

    /**
     * Re-parents and, for BEFORE and AFTER, re-sorts the dragged folder relative to the target, in
     * one guarded update.
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean dragSort(Long draggedId, Long targetId, Integer dropPosition) throws BusinessException {
        // 目标分组
        DashboardFoldEntity targetFoldInfo = getValidFold(targetId);

        // 拖动元素
        DashboardFoldEntity draggedFoldInfo = getValidFold(draggedId);

        // 更新拖动元素
        LambdaUpdateWrapper<DashboardFoldEntity> updateWrapper = new LambdaUpdateWrapper<DashboardFoldEntity>()
                .eq(DashboardFoldEntity::getId, draggedFoldInfo.getId())
                .eq(DashboardFoldEntity::getCreateBy, getUserId());

        // Maps the numeric drop position onto INSIDE, BEFORE or AFTER; any other value lands in
        // the default branch.
        DragPositionEnum dragPositionEnum = DragPositionEnum.fromPosition(dropPosition);

        switch (dragPositionEnum) {
            // Dropping inside makes the target the new parent and leaves the sort value unchanged.
            case INSIDE -> {
                if (FoldTypeEnum.DASHBOARD.getType() == targetFoldInfo.getType()) {
                    throw new BusinessException("不能拖动到仪表盘");
                }
                // The target must be neither the dragged folder nor one of its descendants.
                if (isSelfOrDescendant(draggedFoldInfo.getId(), targetFoldInfo.getId())) {
                    throw new BusinessException("不能移动到子级目录");
                }
                // 目标分组作为新的父分组
                updateWrapper.set(DashboardFoldEntity::getPid, targetFoldInfo.getId());

            }
            case BEFORE, AFTER -> {
                // The dragged folder joins the target's parent, which must not be the dragged
                // folder or one of its own descendants.
                if (isSelfOrDescendant(draggedFoldInfo.getId(), targetFoldInfo.getPid())) {
                    throw new BusinessException("不能移动到子级目录");
                }
                updateWrapper.set(DashboardFoldEntity::getPid, targetFoldInfo.getPid());
                // 同级移动
                Long newSort = DragPositionEnum.BEFORE.getPosition() == dropPosition ? targetFoldInfo.getSort() + 1 : targetFoldInfo.getSort() - 1;
                updateWrapper.set(DashboardFoldEntity::getSort, newSort);
            }
            default -> throw new BusinessException("无效的拖拽位置");
        }
        return this.update(updateWrapper);
    }

    @Transactional(rollbackFor = Exception.class)
    public boolean renameFold(DashboardFoldRenameDTO dashboardFoldRename) throws BusinessException {
        // The row is loaded by id alone, and ownership is checked after, so a missing row and
        // another user's row give different messages.
        DashboardFoldEntity dashboardFold = dashboardFoldMapper.selectOne(new LambdaQueryWrapper<DashboardFoldEntity>().
                //这里要特殊处理一次
                select(FoldEntity::getId, FoldEntity::getName, DashboardFoldEntity::getType, FoldEntity::getCreateBy)
                .eq(DashboardFoldEntity::getId, dashboardFoldRename.getId()));
        if (null == dashboardFold) {
            throw new BusinessException("暂无数据或已被删除");
        }
        if (!dashboardFold.getCreateBy().equals(getUserId())) {
            throw new BusinessException("无权限访问");
        }
        // One timestamp is used for both writes, so the folder and its dashboard rows carry the
        // same update time.
        LocalDateTime updateDate = LocalDateTimeUtil.of(new Date());
        boolean updateFoldName = update(new LambdaUpdateWrapper<DashboardFoldEntity>()
                .set(DashboardFoldEntity::getName, dashboardFoldRename.getName())
                .set(DashboardFoldEntity::getUpdateTime, updateDate)
                .eq(DashboardFoldEntity::getId, dashboardFold.getId())
                .eq(DashboardFoldEntity::getCreateBy, getUserId())
        );
        if (!updateFoldName) {
            throw new BusinessException("重命名分组失败");
        }
        // A dashboard-type folder also renames its dashboard rows, matched by folder id; zero
        // updated rows rolls back the folder rename.
        if (FoldTypeEnum.DASHBOARD.getType() == dashboardFold.getType()) {
            int updateDataSourceName = dashboardMapper.update(new LambdaUpdateWrapper<DashboardEntity>()
                    .set(DashboardEntity::getName, dashboardFoldRename.getName())
                    .set(DashboardEntity::getUpdateTime, updateDate)
                    .eq(DashboardEntity::getFolderId, dashboardFold.getId())
            );
            if (updateDataSourceName == 0) {
                throw new BusinessException("仪表盘名称更新失败");
            }
        }
        return true;
    }

    /**
     * Returns every descendant of the folder at all depths, not only its direct children,
     * converted to child VOs.
     */
    public List<DashboardFoldChildVO> getChildren(Long id) {
        List<DashboardFoldEntity> childFolds = getChildFolds(id);
        return transferToChildList(childFolds, DashboardFoldChildVO::new);
    }

    /**
     * 将仪表盘分组实体转换为仪表盘分组列表
     *
     * @param childFolds 仪表盘分组实体列表（已过滤所属分组）
     * @return 仪表盘分组列表
     */
    @SuppressWarnings("DuplicatedCode")
    private List<DashboardFoldListVO> transferToFoldListVo(List<DashboardFoldEntity> childFolds) {
        // Null or empty input returns an immutable empty list.
        if (CollectionUtils.isEmpty(childFolds)) {
            return Collections.emptyList();
        }
        List<DashboardFoldListVO> dashboardFoldList = childFolds.stream().map(cfe -> {
            DashboardFoldListVO dashboardFoldListVO = new DashboardFoldListVO();
            // Shallow copy of properties with matching names from entity to VO.
            BeanUtils.copyProperties(cfe, dashboardFoldListVO);
            return dashboardFoldListVO;
        }).toList();

        // Dashboard-type VOs are indexed by id; these are the same instances as in
        // dashboardFoldList, so changes made through the map also show up in the built tree.
        Map<Long, DashboardFoldListVO> dashboardMap = dashboardFoldList.stream()
                .filter(fd -> fd.getType() == FoldTypeEnum.DASHBOARD.getType())
                .collect(Collectors.toMap(DashboardFoldListVO::getId, dashboardFoldListVO -> dashboardFoldListVO));

        if (dashboardMap.isEmpty()) {
            return childFolds.isEmpty() ? new ArrayList<>() : buildTree(dashboardFoldList);
        }
        // The dashboard-type folder ids are passed to the dashboard lookup, together with the
        // current user's id.
        List<Long> folderIds = new ArrayList<>(dashboardMap.keySet());
        List<DashboardOutListVO> dashboardList = null;
        if (!folderIds.isEmpty()) {
            dashboardList = dashboardMapper.selectByFolderIds(folderIds, getUserId());
        }

        // No matching dashboards still returns the built folder tree, just without resource data
        // attached.
        if (CollectionUtils.isEmpty(dashboardList)) {
            return childFolds.isEmpty() ? new ArrayList<>() : buildTree(dashboardFoldList);
        }
        // Each dashboard is attached to the VO whose id equals its fold id, setting both the
        // resource data and the dashboard id.
        for (DashboardOutListVO dashboardOutInfo : dashboardList) {
            DashboardFoldListVO dashboardFoldListOutInfo = dashboardMap.get(dashboardOutInfo.getFoldId());
            dashboardFoldListOutInfo.setResourceData(dashboardOutInfo);
            dashboardFoldListOutInfo.setDashboardId(dashboardOutInfo.getId());
        }
        return childFolds.isEmpty() ? new ArrayList<>() : buildTree(dashboardFoldList);
    }

    /**
     * 根据分组id获取父节点路径
     *
     * @param id 分组id
     * @return 父节点路径字符串
     */
    private String getParentNodePathById(Long id) throws BusinessException {
        // All of the user's folders are loaded once, and the path is then resolved in memory by
        // the shared FoldService helper.
        List<DashboardFoldEntity> dashboardList = list(new LambdaQueryWrapper<DashboardFoldEntity>()
                .eq(DashboardFoldEntity::getCreateBy, getUserId())
                .select(commonSortFields())
        );
        return FoldService.listParentNodePath(id, dashboardList);
    }

    /**
     * 根据分组id列表获取父节点路径
     *
     * @param foldIds 分组id列表
     * @return 父节点路径列表
     */
    public Map<Long, String> getParentNodePathByIds(List<Long> foldIds) {
        // 查询所有的分组列表
        List<DashboardFoldEntity> dashboardFoldList = list(new LambdaQueryWrapper<DashboardFoldEntity>()
                .eq(DashboardFoldEntity::getCreateBy, getUserId())
                .select(commonSortFields())
        );

        // One folder query serves every requested id; a blank path maps to the root label. The
        // checked BusinessException is wrapped because the lambda cannot throw it, and a repeated
        // id in foldIds makes toMap throw IllegalStateException.
        return foldIds.stream().collect(Collectors.toMap(id -> id, id -> {
            try {
                String parentNodePath = FoldService.listParentNodePath(id, dashboardFoldList);
                return StringUtils.isBlank(parentNodePath) ? "根目录" : parentNodePath;
            } catch (BusinessException e) {
                throw new RuntimeException(e);
            }
        }));
    }

    /**
     * 获取指定分组下的所有子级分组
     *
     * @return 分组信息列表
     */
    private List<DashboardFoldEntity> getChildFolds(Long id) {

        // One query fetches all of the user's folders; the walk below then needs no further
        // database access.
        List<DashboardFoldEntity> dashboardFoldEntities = list(new LambdaQueryWrapper<DashboardFoldEntity>()
                .eq(DashboardFoldEntity::getCreateBy, getUserId())
                .select(commonSortFields())
        );

        // 根据pid分组
        Map<Long, List<DashboardFoldEntity>> dashboardFoldGroupByPid = dashboardFoldEntities.stream().collect(Collectors.groupingBy(DashboardFoldEntity::getPid));
        // 使用 BFS 进行层层查找
        List<DashboardFoldEntity> result = new ArrayList<>();
        // Breadth-first walk: if A and C sit under id and B under A, the result is A and C, then
        // B. The row for id itself is never included, and an unknown id gives an empty list.
        Queue<Long> queue = new LinkedList<>();
        queue.offer(id);

        while (!queue.isEmpty()) {
            Long currentPid = queue.poll();
            List<DashboardFoldEntity> children = dashboardFoldGroupByPid.getOrDefault(currentPid, Collections.emptyList());
            result.addAll(children);
            children.forEach(f -> queue.offer(f.getId()));
        }

        return result;
    }

    /**
     * Loads a folder with pid, type and sort for drag handling, and throws when it is missing or
     * belongs to another user.
     */
    private DashboardFoldEntity getValidFold(Long targetId) throws BusinessException {
        DashboardFoldEntity foldInfo = getOne(new LambdaQueryWrapper<DashboardFoldEntity>()
                .eq(DashboardFoldEntity::getId, targetId)
                .eq(DashboardFoldEntity::getCreateBy, getUserId())
                .select(commonSortFields())
        );
        if (foldInfo == null) {
            throw new BusinessException("分组不存在或已被删除，请刷新后再次尝试");
        }
        return foldInfo;
    }

    /**
     * True when candidateId equals id or names any descendant of id. For example, re-parenting A
     * under its grandchild G returns true, because G is among A's descendants.
     */
    private boolean isSelfOrDescendant(Long id, Long candidateId) {
        return id.equals(candidateId)
                || getChildFolds(id).stream().anyMatch(f -> f.getId().equals(candidateId));
    }

    /**
     * Generic arrays cannot be created directly, so a raw SFunction array is built and the
     * unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static SFunction<DashboardFoldEntity, ?>[] commonSortFields() {
        return new SFunction[]{SFUNC_ID, SFUNC_PID, SFUNC_TYPE, SFUNC_NAME, SFUNC_SORT};
    }

    @Override
    public FoldTypeEnum leafType() {
        return FoldTypeEnum.DASHBOARD;
    }

    /**
     * Constructor injection of both mappers into final fields.
     */
    @Autowired
    public DashboardFoldService(final DashboardFoldMapper dashboardFoldMapper, final DashboardMapper dashboardMapper) {
        this.dashboardFoldMapper = dashboardFoldMapper;
        this.dashboardMapper = dashboardMapper;
    }
}
