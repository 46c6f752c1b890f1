/*
 * Manages each user's tree of data-source groups, in which every node is either a folder (FOLD) or
 * a leaf (DATASOURCE) whose dsId points at a row in the datasource table. Nearly every query and
 * update filters on createBy equal to getUserId(), so a user only ever reads or changes their own
 * nodes, and a missing row and a foreign row raise the same error. Tree walks load all of the
 * user's nodes in one query and hand them to the FoldService helpers (listChildFolds,
 * listParentNodes, listParentNodePath, buildTree) to resolve parents and children in memory.
 * Methods that change both tables are transactional and throw BusinessException on a short row
 * count, which rolls back the earlier write.
 */
package com.zensadex.server.va.service.ds;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zensadex.server.va.dto.ds.DsDatasourceFoldAddDTO;
import com.zensadex.server.va.dto.ds.DsFoldAddDTO;
import com.zensadex.server.va.dto.ds.DsFoldMoveDTO;
import com.zensadex.server.va.dto.ds.DsFoldRenameDTO;
import com.zensadex.server.va.dto.ds.DsFoldUpdateDTO;
import com.zensadex.server.va.entity.DsDatasourceEntity;
import com.zensadex.server.va.entity.DsFoldEntity;
import com.zensadex.server.va.entity.FoldEntity;
import com.zensadex.server.va.enums.DragPositionEnum;
import com.zensadex.server.va.enums.FoldTypeEnum;
import com.zensadex.server.va.enums.NodeTypeEnum;
import com.zensadex.server.va.mapper.DsDatasourceMapper;
import com.zensadex.server.va.mapper.DsFoldMapper;
import com.zensadex.server.va.service.FoldService;
import com.zensadex.server.va.vo.ds.DsDatasourceOutVO;
import com.zensadex.server.va.vo.ds.DsDatasourceVO;
import com.zensadex.server.va.vo.ds.DsExcelCsvOptionsVO;
import com.zensadex.server.va.vo.ds.DsFoldChildVO;
import com.zensadex.server.va.vo.ds.DsFoldInfoVO;
import com.zensadex.server.va.vo.ds.DsFoldListVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.mybatisplus.service.BaseService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 数据源文件夹 Service
 */
@Service
@Slf4j
public class DsFoldService extends BaseService<DsFoldMapper, DsFoldEntity> implements IService<DsFoldEntity>, FoldService {
    /**
     * Name given to the synthetic top node built in getParentNodes, and the parentName used by
     * getFoldInfo when a node has no parent path.
     */
    private static final String ROOT_NODE_NAME = "根目录";
    /**
     * Column references reused as select lists, so the lookups in moveFold and deleteFold fetch
     * only the id, pid, type or dsId columns they go on to read.
     */
    private static final SFunction<DsFoldEntity, Long> DS_FOLD_SFUNC_ID = DsFoldEntity::getId;
    private static final SFunction<DsFoldEntity, Long> DS_FOLD_SFUNC_PID = DsFoldEntity::getPid;
    private static final SFunction<DsFoldEntity, Integer> DS_FOLD_SFUNC_TYPE = DsFoldEntity::getType;
    private static final SFunction<DsFoldEntity, Long> DS_FOLD_SFUNC_DS_ID = DsFoldEntity::getDsId;
    /**
     * dsFoldMapper serves the custom queries and batch deletes on group nodes; dsDatasourceMapper
     * keeps the datasource rows in step with their leaf nodes.
     */
    private final DsFoldMapper dsFoldMapper;
    private final DsDatasourceMapper dsDatasourceMapper;

    @Autowired
    public DsFoldService(final DsFoldMapper dsFoldMapper, final DsDatasourceMapper dsDatasourceMapper) {
        this.dsFoldMapper = dsFoldMapper;
        this.dsDatasourceMapper = dsDatasourceMapper;
    }

    /**
     * 新增分组
     *
     * @param dsFoldAddDTO 新增文件参数
     * @return 是否新增成功
     */
    public boolean addFold(DsFoldAddDTO dsFoldAddDTO) throws BusinessException {
        // A pid equal to the root type places the node at top level with no parent check; any
        // other pid must be a FOLD row owned by the caller, so a datasource leaf can never become
        // a parent here.
        if (NodeTypeEnum.ROOT.getType() != dsFoldAddDTO.getPid()) {
            boolean existsPid = exists(new LambdaQueryWrapper<DsFoldEntity>()
                    .eq(FoldEntity::getId, dsFoldAddDTO.getPid())
                    .eq(DsFoldEntity::getType, FoldTypeEnum.FOLD.getType())
                    .eq(DsFoldEntity::getCreateBy, getUserId()));
            if (!existsPid) {
                throw new BusinessException("所属分组不存在或已被删除");
            }
        }
        // The type comes from the DTO unchecked. The millisecond sort value means a newer node
        // lists above older siblings under the descending sort order used in getParentNodes, and
        // dragSort later shifts this value by one to place a node beside a target.
        DsFoldEntity dsFold = new DsFoldEntity();
        dsFold.setPid(dsFoldAddDTO.getPid());
        dsFold.setName(dsFoldAddDTO.getName());
        dsFold.setType(dsFoldAddDTO.getType());
        dsFold.setDescription(dsFoldAddDTO.getDescription());
        // 时间戳作为排序字段
        dsFold.setSort(System.currentTimeMillis());
        return this.save(dsFold);
    }

    /**
     * 新增数据源时新增对应的分组节点
     *
     * @param dsDatasourceFoldAddDTO 新增文件数据
     * @return 新增分组ID
     */
    public Long addDsFold(DsDatasourceFoldAddDTO dsDatasourceFoldAddDTO) {
        // Unlike addFold, the parent is not validated here and dsId is set, linking the new leaf
        // to its datasource row.
        DsFoldEntity dsFold = new DsFoldEntity();
        dsFold.setPid(dsDatasourceFoldAddDTO.getPid());
        dsFold.setDsId(dsDatasourceFoldAddDTO.getDsId());
        dsFold.setName(dsDatasourceFoldAddDTO.getName());
        dsFold.setType(dsDatasourceFoldAddDTO.getType());
        dsFold.setDescription(dsDatasourceFoldAddDTO.getDescription());
        // 时间戳作为排序字段
        dsFold.setSort(System.currentTimeMillis());
        this.save(dsFold);
        // MyBatis-Plus writes the generated key back into the entity on insert, which is why the
        // id is read from dsFold after save.
        return dsFold.getId();
    }

    /**
     * 数据源文件夹更新
     *
     * @param dsFoldUpdateDTO 数据源文件夹更新参数
     * @return 是否更新成功
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean updateFold(DsFoldUpdateDTO dsFoldUpdateDTO) throws BusinessException {
        // Only id, type, pid and dsId are fetched; type and dsId decide below whether the linked
        // datasource row must change too. A null result covers both a missing node and one owned
        // by another user.
        DsFoldEntity foldInfo = this.getOne(
                new LambdaQueryWrapper<DsFoldEntity>()
                        .select(DsFoldEntity::getId, DsFoldEntity::getType, DsFoldEntity::getPid, DsFoldEntity::getDsId)
                        .eq(DsFoldEntity::getId, dsFoldUpdateDTO.getId())
                        .eq(DsFoldEntity::getCreateBy, getUserId())
        );
        if (foldInfo == null) {
            throw new BusinessException("修改权限不足或修改分组失败");
        }
        // A node cannot be its own parent. A longer cycle through a descendant is checked below
        // when the parent changes, as in moveFold.
        if (dsFoldUpdateDTO.getId().equals(dsFoldUpdateDTO.getPid())) {
            throw new BusinessException("所属分组不能为分组本身");
        }
        // The parent is checked only when a non-zero pid that differs from the current one is
        // given. Example: moving group A under its grandchild C fails, because getChildFolds(A)
        // contains C and isSelfOrDescendant returns true.
        if (dsFoldUpdateDTO.getPid() != null && dsFoldUpdateDTO.getPid() != 0
                && !dsFoldUpdateDTO.getPid().equals(foldInfo.getPid())) {
            boolean pidFold = this.exists(new LambdaQueryWrapper<DsFoldEntity>()
                    .eq(DsFoldEntity::getId, dsFoldUpdateDTO.getPid())
                    .eq(DsFoldEntity::getType, FoldTypeEnum.FOLD.getType())
                    .eq(DsFoldEntity::getCreateBy, getUserId()));
            if (!pidFold) {
                throw new BusinessException("修改权限不足或修改分组失败");
            }
            if (isSelfOrDescendant(dsFoldUpdateDTO.getId(), dsFoldUpdateDTO.getPid())) {
                throw new BusinessException("所属分组不能为子级分组");
            }
        }
        // Only name, pid, description and update time are placed on this partial entity; under
        // MyBatis-Plus's default not-null field strategy, fields left null are not written.
        DsFoldEntity foldToUpdate = new DsFoldEntity();
        foldToUpdate.setName(dsFoldUpdateDTO.getName())
                .setPid(dsFoldUpdateDTO.getPid())
                .setDescription(dsFoldUpdateDTO.getDescription())
                .setUpdateTime(LocalDateTimeUtil.of(new Date()));
        boolean foldUpdated = this.update(foldToUpdate,
                new LambdaUpdateWrapper<DsFoldEntity>()
                        .eq(DsFoldEntity::getId, dsFoldUpdateDTO.getId())
                        .eq(DsFoldEntity::getCreateBy, getUserId())
        );
        // A false result means no owned row matched the id, so the method stops before touching
        // the datasource table.
        if (!foldUpdated) {
            throw new BusinessException("数据源分组信息更新失败");
        }
        // A leaf's name and description are mirrored onto its datasource row when at least one of
        // them is non-blank. Example: renaming leaf node 12 with dsId 7 to "Sales" also renames
        // datasource 7; zero updated rows throws and rolls back the group update above.
        boolean nameOrDescNotEmpty = StringUtils.isNotBlank(dsFoldUpdateDTO.getName()) || StringUtils.isNotBlank(dsFoldUpdateDTO.getDescription());
        if (FoldTypeEnum.DATASOURCE.getType() == foldInfo.getType() && nameOrDescNotEmpty) {
            DsDatasourceEntity datasourceToUpdate = new DsDatasourceEntity()
                    .setName(dsFoldUpdateDTO.getName())
                    .setDescription(dsFoldUpdateDTO.getDescription())
                    .setUpdateTime(LocalDateTimeUtil.of(new Date()));
            int update = dsDatasourceMapper.update(datasourceToUpdate,
                    new LambdaUpdateWrapper<DsDatasourceEntity>()
                            .eq(DsDatasourceEntity::getId, foldInfo.getDsId())
                            .eq(DsDatasourceEntity::getCreateBy, getUserId())
            );
            if (update == 0) {
                throw new BusinessException("数据源信息更新失败");
            }
        }
        return true;
    }

    /**
     * 文件夹移动到指定节点下
     *
     * @param dsFoldMoveParam 文件夹移动参数
     * @return 是否移动成功
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean moveFold(DsFoldMoveDTO dsFoldMoveParam) throws BusinessException {
        // The self check runs first, so a node can never be its own parent even when the target
        // would otherwise pass the checks below.
        if (dsFoldMoveParam.getId().equals(dsFoldMoveParam.getTargetPid())) {
            throw new BusinessException("不能移动到本身");
        }
        // A move to the root skips the existence and descendant checks; the result is just whether
        // an owned row with this id was updated.
        if (NodeTypeEnum.ROOT.getType() == dsFoldMoveParam.getTargetPid()) {
            // 移动到根目录
            return this.update(
                    new LambdaUpdateWrapper<DsFoldEntity>()
                            .eq(DsFoldEntity::getId, dsFoldMoveParam.getId())
                            .eq(DsFoldEntity::getCreateBy, getUserId())
                            .set(DsFoldEntity::getPid, dsFoldMoveParam.getTargetPid())
            );
        }
        DsFoldEntity dsFoldToMove = this.getOne(
                new LambdaQueryWrapper<DsFoldEntity>()
                        .eq(DsFoldEntity::getId, dsFoldMoveParam.getId())
                        .eq(DsFoldEntity::getCreateBy, getUserId())
                        .select(DS_FOLD_SFUNC_PID, DS_FOLD_SFUNC_ID)
        );
        if (dsFoldToMove == null) {
            throw new BusinessException("分组不存在或已被删除，请刷新后再次尝试");
        }
        // A node already under the target returns true without writing anything.
        if (dsFoldToMove.getPid().equals(dsFoldMoveParam.getTargetPid())) {
            return true;
        }
        // Only the type is fetched: a null result means the target is missing or belongs to
        // someone else, and a DATASOURCE target is rejected because leaves cannot hold children.
        DsFoldEntity targetFoldInfo = this.getOne(
                new LambdaQueryWrapper<DsFoldEntity>()
                        .eq(DsFoldEntity::getId, dsFoldMoveParam.getTargetPid())
                        .eq(DsFoldEntity::getCreateBy, getUserId())
                        .select(DS_FOLD_SFUNC_TYPE)
        );
        if (targetFoldInfo == null) {
            throw new BusinessException("不允许移动到其他用户分组");
        }
        if (targetFoldInfo.getType() == FoldTypeEnum.DATASOURCE.getType()) {
            throw new BusinessException("不允许移动到数据源");
        }
        // The node's children, as listChildFolds finds them among the user's rows, are collected
        // by id; a target among them would create a cycle. A null list is treated as empty.
        List<DsFoldEntity> childFolds = getChildFolds(dsFoldToMove.getId());
        List<Long> childFolderIds = Optional.ofNullable(childFolds).orElseGet(Collections::emptyList).stream()
                .map(FoldEntity::getId)
                .toList();
        if (childFolderIds.contains(dsFoldMoveParam.getTargetPid())) {
            throw new BusinessException("不能移动到子级分组");
        }

        return this.update(
                new LambdaUpdateWrapper<DsFoldEntity>()
                        .eq(DsFoldEntity::getId, dsFoldMoveParam.getId())
                        .eq(DsFoldEntity::getCreateBy, getUserId())
                        .set(DsFoldEntity::getPid, dsFoldMoveParam.getTargetPid())
        );
    }

    /**
     * 删除文件夹，级联删除子文件夹以及子文件夹下对应的数据源
     *
     * @param id 文件夹ID
     * @return 是否删除成功
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteFold(Long id) throws BusinessException {
        // A leaf has no children lookup, so only its own id is deleted; for a folder, the id plus
        // every child id from getChildFolds are deleted in one batch.
        DsFoldEntity existedFold = this.getOne(
                new LambdaQueryWrapper<DsFoldEntity>()
                        .eq(DsFoldEntity::getId, id)
                        .eq(DsFoldEntity::getCreateBy, getUserId())
                        .select(DS_FOLD_SFUNC_ID, DS_FOLD_SFUNC_TYPE, DS_FOLD_SFUNC_DS_ID)
        );
        if (existedFold == null) {
            throw new BusinessException("分组不存在或已被删除，请刷新后再次尝试");
        }
        List<DsFoldEntity> childFolds = existedFold.getType() == FoldTypeEnum.DATASOURCE.getType() ? Collections.emptyList() : getChildFolds(id);
        List<Long> idsToDelete = Stream.concat(Stream.of(id),
                        Optional.ofNullable(childFolds).stream()
                                .flatMap(List::stream)
                                .map(FoldEntity::getId))
                .toList();
        // The deleted count must match the id count exactly; any shortfall throws, and rollbackFor
        // = Exception undoes the delete. Example: folder F with subfolder G and leaf L gives ids
        // [F, G, L] and expects 3 rows.
        int foldDeleteRows = dsFoldMapper.deleteBatchIds(idsToDelete);
        if (foldDeleteRows != idsToDelete.size()) {
            throw new BusinessException("分组删除失败");
        }
        // The datasource ids come from the node itself if it is a leaf, or else from the
        // DATASOURCE children. In the F/G/L example, L's dsId alone is collected, and exactly one
        // datasource row must be removed.
        List<Long> datasourceIds = existedFold.getType() == FoldTypeEnum.DATASOURCE.getType() ?
                Collections.singletonList(existedFold.getDsId())
                : Optional.ofNullable(childFolds).orElseGet(Collections::emptyList).stream()
                .filter(cfe -> FoldTypeEnum.DATASOURCE.getType() == cfe.getType())
                .map(DsFoldEntity::getDsId)
                .toList();
        // A folder with no datasource leaves below it ends here, after deleting only group rows.
        if (CollectionUtils.isEmpty(datasourceIds)) {
            return true;
        }
        int dsDeleteRows = dsDatasourceMapper.deleteBatchIds(datasourceIds);
        if (dsDeleteRows != datasourceIds.size()) {
            throw new BusinessException("分组对应数据源删除失败");
        }
        return true;
    }

    /**
     * 获取根目录及当前用户所有分组构成的树
     *
     * @return 返回分组树
     */
    public List<DsFoldListVO> getParentNodes() {
        // A synthetic root node, never stored, is built with id and pid both set to the root type,
        // and is placed first so that buildTree can hang top-level folders under it. Only FOLD
        // rows follow, newest sort value first, so the tree holds no datasource leaves.
        List<DsFoldEntity> childFolds = new ArrayList<>();
        DsFoldEntity parentNode = new DsFoldEntity();
        parentNode.setId((long) NodeTypeEnum.ROOT.getType());
        parentNode.setPid((long) NodeTypeEnum.ROOT.getType());
        parentNode.setName(ROOT_NODE_NAME);
        parentNode.setType(FoldTypeEnum.FOLD.getType());
        childFolds.add(parentNode);
        List<DsFoldEntity> selectedChildFolds = this.list(
                new LambdaQueryWrapper<DsFoldEntity>()
                        .eq(DsFoldEntity::getCreateBy, getUserId())
                        .eq(DsFoldEntity::getType, FoldTypeEnum.FOLD.getType())
                        .orderByDesc(DsFoldEntity::getSort)
        );
        childFolds.addAll(selectedChildFolds);
        return buildTree(
                childFolds.stream()
                        .map(cf -> {
                            DsFoldListVO dsFoldParentVO = new DsFoldListVO();
                            dsFoldParentVO.setId(cf.getId());
                            dsFoldParentVO.setPid(cf.getPid());
                            dsFoldParentVO.setName(cf.getName());
                            dsFoldParentVO.setType(cf.getType());
                            return dsFoldParentVO;
                        })
                        .toList()
        );
    }

    /**
     * 按关键字查询分组及数据源资源树
     *
     * @param keyword 关键字
     * @return 返回文件下的资源数据
     */
    public List<DsFoldListVO> getFoldList(String keyword, Integer isFilterFileSystem) {
        // The keyword is escaped first so that % and _ typed by the user match literally inside
        // the mapper's LIKE query.
        keyword = escapeLike(keyword);
        List<DsFoldEntity> childFolds = dsFoldMapper.findFoldList(getUserId(), keyword, isFilterFileSystem);
        if (CollectionUtils.isEmpty(childFolds)) {
            return new ArrayList<>();
        }
        Set<DsFoldEntity> relateNodes = new HashSet<>();
        // For a non-null keyword, every match gets its ancestor chain from listParentNodes over a
        // map of all the user's nodes keyed by id, so matches keep their path up to the top. The
        // matches and their ancestors are merged into one set before conversion.
        if (keyword != null) {

            List<DsFoldEntity> dsFoldEntities = this.list(
                    new LambdaQueryWrapper<DsFoldEntity>()
                            .eq(DsFoldEntity::getCreateBy, getUserId())
            );
            Map<Long, DsFoldEntity> dsFoldMap = dsFoldEntities.stream()
                    .collect(Collectors.toMap(FoldEntity::getId, v -> v));
            childFolds.forEach(cf -> relateNodes.addAll(listParentNodes(cf.getId(), dsFoldMap)));
        }
        relateNodes.addAll(childFolds);
        List<DsFoldListVO> dsFoldListVos = transferToFoldListVo(relateNodes.stream().toList(), isFilterFileSystem);
        sortTree(dsFoldListVos);
        return dsFoldListVos;

    }

    /**
     * 获取文件信息
     *
     * @param foldId 文件ID
     * @return 返回文件数据
     */
    public DsFoldInfoVO getFoldInfo(Long foldId) throws BusinessException {
        // The mapper query is scoped to the caller; a blank parent path, as for a top-level node,
        // is shown as the root name.
        DsFoldInfoVO foldInfo = dsFoldMapper.getFoldInfo(foldId, getUserId());
        if (foldInfo == null) {
            throw new BusinessException("分组不存在或已被删除，请刷新后再次尝试");
        }
        String parentNodePath = getParentNodePathById(foldId);
        foldInfo.setParentName(StringUtils.isBlank(parentNodePath) ? ROOT_NODE_NAME : parentNodePath);
        return foldInfo;
    }

    /**
     * 获取文件下面子节点
     *
     * @param id 文件ID
     * @return 返回文件下面子节点数据
     */
    public List<DsFoldChildVO> getChildren(Long id) throws BusinessException {
        // An empty child list is reported as an error, so a folder with no children gives the same
        // message as one the caller cannot access.
        List<DsFoldEntity> childFolds = getChildFolds(id);
        List<DsFoldChildVO> childFoldOutput = transferToChildList(childFolds, DsFoldChildVO::new);
        if (CollectionUtils.isEmpty(childFoldOutput)) {
            throw new BusinessException("无权限访问或子分组不存在");
        }
        return childFoldOutput;
    }

    /**
     * 拖拽排序
     *
     * @param draggedId    拖拽数据id
     * @param targetId     拖拽的目标id
     * @param dropPosition 拖拽位置：目标前、目标内部或目标后
     * @return 拖拽结果
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean dragSort(Long draggedId, Long targetId, Integer dropPosition) throws BusinessException {
        // The target must belong to the caller. The dragged node is not loaded; the createBy
        // filter on the update wrapper makes the final update return false when the dragged id is
        // not owned.
        if (draggedId.equals(targetId)) {
            throw new BusinessException("不能拖动到自身");
        }
        DsFoldEntity targetFoldEntity = this.getOne(
                new LambdaQueryWrapper<DsFoldEntity>()
                        .eq(DsFoldEntity::getId, targetId)
                        .eq(DsFoldEntity::getCreateBy, getUserId())
        );
        if (targetFoldEntity == null) {
            throw new BusinessException("无权限访问或目标位置不存在");
        }
        LambdaUpdateWrapper<DsFoldEntity> updateWrapper =
                new LambdaUpdateWrapper<DsFoldEntity>()
                        .eq(DsFoldEntity::getId, draggedId)
                        .eq(DsFoldEntity::getCreateBy, getUserId());
        // INSIDE moves the node under the target and leaves its sort value as it is; the target
        // must be a folder and must not be the dragged node or one of its children.
        if (DragPositionEnum.INSIDE.getPosition() == dropPosition) {
            // 拖拽到组内
            if (FoldTypeEnum.DATASOURCE.getType() == targetFoldEntity.getType()) {
                throw new BusinessException("不能拖动到数据源");
            }
            if (isSelfOrDescendant(draggedId, targetFoldEntity.getId())) {
                throw new BusinessException("不能拖动到子级分组");
            }
            updateWrapper.set(DsFoldEntity::getPid, targetFoldEntity.getId());
        }
        // BEFORE and AFTER make the node a sibling of the target by taking the target's pid, which
        // must not be the dragged node or one of its children. Because lists sort descending,
        // BEFORE uses sort + 1 and AFTER sort − 1. Example: target sort 1000 gives 1001 for BEFORE
        // and 999 for AFTER.
        if (DragPositionEnum.BEFORE.getPosition() == dropPosition
                || DragPositionEnum.AFTER.getPosition() == dropPosition) {
            // 拖拽到目标前或后，与目标同级
            if (isSelfOrDescendant(draggedId, targetFoldEntity.getPid())) {
                throw new BusinessException("不能拖动到子级分组");
            }
            updateWrapper.set(DsFoldEntity::getPid, targetFoldEntity.getPid());
            Long newSort = (DragPositionEnum.BEFORE.getPosition() == dropPosition)
                    ? targetFoldEntity.getSort() + 1 : targetFoldEntity.getSort() - 1;
            updateWrapper.set(DsFoldEntity::getSort, newSort);
        }
        return this.update(updateWrapper);
    }

    /**
     * 获取分组名称路径
     *
     * @param id 分组ID
     * @return 返回分组名称路径
     */
    private String getParentNodePathById(Long id) throws BusinessException {
        // Only id, pid and name of all the caller's nodes are loaded; the static
        // FoldService.listParentNodePath builds the name path from them.
        List<DsFoldEntity> dsFoldList = this.list(new LambdaQueryWrapper<DsFoldEntity>()
                .eq(DsFoldEntity::getCreateBy, getUserId())
                .select(DsFoldEntity::getId, DsFoldEntity::getPid, DsFoldEntity::getName));
        return FoldService.listParentNodePath(id, dsFoldList);
    }

    /**
     * 获取文件下所有子节点
     *
     * @param id 文件ID
     * @return 返回文件下所有子节点数据
     */
    private List<DsFoldEntity> getChildFolds(Long id) {
        // Every column of every node the caller owns is loaded, since deleteFold reads type and
        // dsId from the result. Each call runs one full query, including each call made through
        // isSelfOrDescendant.
        List<DsFoldEntity> dsFoldEntities = this.list(
                new LambdaQueryWrapper<DsFoldEntity>()
                        .eq(DsFoldEntity::getCreateBy, getUserId())
        );
        return listChildFolds(id, dsFoldEntities);
    }

    /**
     * True when candidateId equals id or appears among id's children from getChildFolds. Example:
     * with A → B → C, isSelfOrDescendant(A, C) is true and isSelfOrDescendant(C, A) is false.
     */
    private boolean isSelfOrDescendant(Long id, Long candidateId) {
        return id.equals(candidateId) || Optional.ofNullable(getChildFolds(id)).orElseGet(Collections::emptyList).stream()
                .anyMatch(cf -> cf.getId().equals(candidateId));
    }

    /**
     * 模糊参数需要转义
     * ~~~
     * like '%\%%' escape '\'
     * ~~~
     *
     * @param input 需要转义的字符串
     * @return 返回转译后的字符串
     */
    private String escapeLike(String input) {
        // A null keyword stays null, which tells getFoldList to skip the ancestor walk.
        if (input == null) {
            return null;
        }
        // Each _ or % gets a backslash before it, so "a_b%" becomes "a\_b\%". quoteReplacement is
        // needed because a bare backslash in a replaceAll replacement string would escape the $1
        // that follows it.
        String esc = "\\";
        return input.replaceAll("([_%])", Matcher.quoteReplacement(esc) + "$1");
    }

    /**
     * 转换成树信息
     *
     * @param childFolds 分组实体列表
     * @return 返回VO树信息
     */
    private List<DsFoldListVO> transferToFoldListVo(List<DsFoldEntity> childFolds, Integer isFilterFileSystem) {
        // Entities are copied to VOs by matching property names. Leaves with a non-zero dsId are
        // keyed by dsId, and Collectors.toMap throws IllegalStateException if two leaves share
        // one.
        if (CollectionUtils.isEmpty(childFolds)) {
            return new ArrayList<>();
        }
        List<DsFoldListVO> dsFoldList = childFolds.stream()
                .map(cfe -> {
                    DsFoldListVO dsFoldListVO = new DsFoldListVO();
                    BeanUtils.copyProperties(cfe, dsFoldListVO);
                    return dsFoldListVO;
                })
                .toList();
        Map<Long, DsFoldListVO> datasourceMap = dsFoldList.stream()
                .filter(fd -> fd.getType() == FoldTypeEnum.DATASOURCE.getType() && fd.getDsId() != 0)
                .collect(Collectors.toMap(DsFoldListVO::getDsId, dsFoldListVO -> dsFoldListVO));
        if (!datasourceMap.isEmpty()) {
            // 过滤出数据源 全量查出
            List<Long> dsIds = new ArrayList<>(datasourceMap.keySet());
            // All linked datasources are fetched in one query, filtered by owner and
            // isFilterFileSystem, and attached to their leaves by id.
            List<DsDatasourceVO> datasourceList = !dsIds.isEmpty() ? dsDatasourceMapper.selectByDsIds(dsIds, getUserId(), isFilterFileSystem) : null;
            if (!CollectionUtils.isEmpty(datasourceList)) {
                setUpResourceData(datasourceList, datasourceMap);
            }
        }
        // Folder VOs have dsId cleared, so only leaves carry a datasource id in the output.
        dsFoldList.stream()
                .filter(fd -> fd.getType() == FoldTypeEnum.FOLD.getType())
                .forEach(dsf -> dsf.setDsId(null));

        return !childFolds.isEmpty() ? buildTree(dsFoldList) : new ArrayList<>();
    }

    /**
     * Each datasource row is found again in datasourceMap by its id, which equals the leaf's dsId,
     * and its fields are copied onto that leaf as resource data. host is read from the
     * connectRecipe JSON.
     */
    private void setUpResourceData(List<DsDatasourceVO> datasourceList, Map<Long, DsFoldListVO> datasourceMap) {
        for (DsDatasourceVO ds : datasourceList) {
            DsFoldListVO dsFoldListVo = datasourceMap.get(ds.getId());
            DsDatasourceOutVO dsOutVo = new DsDatasourceOutVO();
            dsOutVo.setId(ds.getId());
            dsOutVo.setDataPlatformId(ds.getDataPlatformId());
            dsOutVo.setDbType(ds.getDbType());
            dsOutVo.setName(ds.getName());
            dsOutVo.setPid(ds.getPid());
            dsOutVo.setFoldId(ds.getFoldId());
            dsOutVo.setParentName(ds.getParentName());
            dsOutVo.setType(ds.getType());
            dsOutVo.setDescription(ds.getDescription());
            dsOutVo.setLogoUrl(ds.getLogoUrl());
            dsOutVo.setTemplateResourceFlag(ds.getTemplateResourceFlag());
            dsOutVo.setHost(ds.getConnectRecipe().getString("host"));
            dsOutVo.setCreateTime(ds.getCreateTime());
            dsOutVo.setUpdateTime(ds.getUpdateTime());
            // excelCsvOptions is present only for file-based sources. originalFileName falls back
            // to fileName when absent, and sheetNames is stored as a JSON array string and parsed
            // into a list.
            JSONObject excelCsvOptions = ds.getConnectRecipe().getJSONObject("excelCsvOptions");
            if (excelCsvOptions != null) {
                DsExcelCsvOptionsVO excelCsv = new DsExcelCsvOptionsVO();
                excelCsv.setFileUrl(excelCsvOptions.getString("fileUrl"));
                excelCsv.setFileName(excelCsvOptions.getString("fileName"));
                excelCsv.setOriginalFileName(Optional.ofNullable(excelCsvOptions.getString("originalFileName")).orElse(excelCsvOptions.getString("fileName")));
                excelCsv.setSheetNames(JSONObject.parseArray(excelCsvOptions.getString("sheetNames"), String.class));
                excelCsv.setFileSize(excelCsvOptions.getLong("fileSize"));
                dsOutVo.setExcelCsvOptions(excelCsv);
            }
            dsFoldListVo.setResourceData(dsOutVo);
        }
    }

    @Override
    public FoldTypeEnum leafType() {
        return FoldTypeEnum.DATASOURCE;
    }

    /**
     * 数据源文件重命名
     *
     * @param dsFoldRename 数据源文件重命名参数
     * @return 返回重命名是否成功
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean renameFold(DsFoldRenameDTO dsFoldRename) throws BusinessException {
        // Only id, dsId and type are fetched; type and dsId decide whether the datasource row is
        // renamed as well.
        DsFoldEntity dsFold = dsFoldMapper
                .selectOne(
                        new LambdaQueryWrapper<DsFoldEntity>()
                                .select(DsFoldEntity::getId, DsFoldEntity::getDsId, DsFoldEntity::getType)
                                .eq(DsFoldEntity::getId, dsFoldRename.getId())
                                .eq(DsFoldEntity::getCreateBy, getUserId())
                );
        if (null == dsFold) {
            throw new BusinessException("无权限访问");
        }
        // Unlike updateFold's entity update, explicit set clauses write the given name whatever
        // its value.
        boolean updateFoldName = this.update(new LambdaUpdateWrapper<DsFoldEntity>()
                .set(FoldEntity::getName, dsFoldRename.getName())
                .set(FoldEntity::getUpdateTime, LocalDateTimeUtil.of(new Date()))
                .eq(FoldEntity::getId, dsFoldRename.getId())
                .eq(DsFoldEntity::getCreateBy, getUserId())
        );
        if (!updateFoldName) {
            throw new BusinessException("重命名分组失败");
        }
        // For a leaf, the datasource row is matched by the dsId of the caller's own node; zero
        // rows throws, and the group rename above is rolled back.
        if (FoldTypeEnum.DATASOURCE.getType() == dsFold.getType()) {
            int updateDataSourceName = dsDatasourceMapper.update(new LambdaUpdateWrapper<DsDatasourceEntity>()
                    .set(DsDatasourceEntity::getName, dsFoldRename.getName())
                    .set(DsDatasourceEntity::getUpdateTime, LocalDateTimeUtil.of(new Date()))
                    .eq(DsDatasourceEntity::getId, dsFold.getDsId())
            );
            if (updateDataSourceName == 0) {
                throw new BusinessException("数据源名称更新失败");
            }
        }
        return true;
    }

}
