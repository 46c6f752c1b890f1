/*
 * Manages dashboards for the current user, where each dashboard is a row in the dashboard table
 * plus a companion node in the fold (folder tree) table that the row points to through its folder
 * id. Creation inserts the fold node first and then the dashboard that references it. Modification
 * updates the dashboard row and then copies name, description and parent onto that node in the
 * same transaction. Reads load the dashboard through the mapper and attach its canvas components,
 * parsing each one's JSON configuration. The owner read also resolves the full parent path, and
 * most queries are limited to rows created by getUserId(), while the guest read skips that filter.
 */
package com.zensadex.server.va.service.dashboard;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zensadex.server.va.dto.dashboard.DashboardAddDTO;
import com.zensadex.server.va.dto.dashboard.DashboardUpdateDTO;
import com.zensadex.server.va.entity.DashboardComponentsEntity;
import com.zensadex.server.va.entity.DashboardEntity;
import com.zensadex.server.va.entity.DashboardFoldEntity;
import com.zensadex.server.va.entity.FoldEntity;
import com.zensadex.server.va.enums.FoldTypeEnum;
import com.zensadex.server.va.enums.NodeTypeEnum;
import com.zensadex.server.va.mapper.DashboardComponentsMapper;
import com.zensadex.server.va.mapper.DashboardFoldMapper;
import com.zensadex.server.va.mapper.DashboardMapper;
import com.zensadex.server.va.service.FoldService;
import com.zensadex.server.va.vo.dashboard.DashboardBaseInfoSaveVO;
import com.zensadex.server.va.vo.dashboard.DashboardComponentConfigVO;
import com.zensadex.server.va.vo.dashboard.DashboardComponentsVO;
import com.zensadex.server.va.vo.dashboard.DashboardVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.exception.LinkNotExistException;
import com.zensadex.starter.mybatisplus.service.BaseService;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description : 仪表盘管理
 */
@Service
public class DashboardService extends BaseService<DashboardMapper, DashboardEntity> implements IService<DashboardEntity> {
    /**
     * Serves the joined dashboard queries used by the reads, plus the count by user.
     */
    private final DashboardMapper dashboardMapper;
    private final DashboardFoldMapper dashboardFoldMapper;
    private final DashboardComponentsMapper dashboardComponentsMapper;

    /**
     * 获取仪表盘配置信息(创作者展示)
     *
     * @param id 仪表盘id
     * @return DashboardVO
     */
    public DashboardVO getOne(Long id) throws BusinessException {
        // 仪表盘信息
        DashboardVO dashboardInfo = dashboardMapper.getDashboardWithFold(id, getUserId());
        // A null result means no dashboard with this id is visible to the current user, so the
        // caller gets a business error instead of a partly built view.
        if (dashboardInfo == null) {
            throw new BusinessException("仪表盘不存在或已被删除, 请刷新后再试");
        }

        // 画布信息
        buildDashboardCanvasInfo(id, dashboardInfo, true);

        // 所属节点完整路径名称
        List<DashboardFoldEntity> dashboardFoldList = dashboardFoldMapper.selectList(Wrappers.lambdaQuery(DashboardFoldEntity.class)
                .eq(FoldEntity::getCreateBy, getUserId())
                .select(FoldEntity::getId, FoldEntity::getName, FoldEntity::getPid));
        // The fold list holds only id, name and parent id for every node the user created, which
        // is what the path lookup needs to walk upward from the dashboard's fold id.
        String parentNodePath = FoldService.listParentNodePath(dashboardInfo.getFoldId(), dashboardFoldList);
        // A blank path shows the root directory label, as for a dashboard placed directly at the
        // top level.
        dashboardInfo.setParentName(StringUtils.isBlank(parentNodePath) ? "根目录" : parentNodePath);

        return dashboardInfo;
    }

    /**
     * 仪表盘详情(游客模式)
     *
     * @param id 仪表盘ID
     * @return DashboardVO
     */
    public DashboardVO getCanvasWithNoPrivilege(Long id) {
        // 仪表盘信息
        DashboardVO dashboardInfo = dashboardMapper.getDashboardWithNoPrivilege(id);
        // Guest access has no ownership filter, so the mapper alone decides visibility, and a miss
        // is reported as a missing link rather than a business error.
        if (dashboardInfo == null) {
            throw new LinkNotExistException("仪表盘未发布或已被删除");
        }

        // 画布信息
        buildDashboardCanvasInfo(id, dashboardInfo, false);

        return dashboardInfo;
    }

    /**
     * Reads only publish status, name and id from the dashboard table for a dashboard the current
     * user created, and loads no fold or component data.
     */
    public DashboardVO getBasicInfo(Long dashboardId) throws BusinessException {
        DashboardEntity dashboardInfo = this.getOne(Wrappers.lambdaQuery(DashboardEntity.class)
                .eq(DashboardEntity::getId, dashboardId)
                .eq(DashboardEntity::getCreateBy, getUserId())
                .select(DashboardEntity::getPublishStatus, DashboardEntity::getName, DashboardEntity::getId));
        if (dashboardInfo == null) {
            throw new BusinessException("仪表盘不存在或已被删除，请刷新后再试");
        }
        return new DashboardVO()
                .setStatus(dashboardInfo.getPublishStatus())
                .setName(dashboardInfo.getName())
                .setId(dashboardInfo.getId());
    }

    /**
     * 新增仪表盘
     *
     * @param dashboardAddParam 新增参数
     * @return DashboardBaseInfoSaveVO
     */
    @Transactional(rollbackFor = Exception.class)
    public DashboardBaseInfoSaveVO addAndGetId(DashboardAddDTO dashboardAddParam) throws BusinessException {
        // Runs the shared add logic inside this method's transaction, so an exception after the
        // fold node insert also rolls back that insert.
        return addDashboardCommon(dashboardAddParam);
    }

    /**
     * 更新仪表盘信息
     *
     * @param dashboardUpdateParam 更新配置参数
     * @return 是否更新成功
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean modify(DashboardUpdateDTO dashboardUpdateParam) throws BusinessException {
        // Only the folder id and id are loaded, because the folder id is needed later to find the
        // companion fold node.
        DashboardEntity existDashboard = this.getOne(Wrappers.lambdaQuery(DashboardEntity.class)
                .eq(DashboardEntity::getId, dashboardUpdateParam.getId())
                .eq(DashboardEntity::getCreateBy, getUserId())
                .select(DashboardEntity::getFolderId, DashboardEntity::getId));
        if (existDashboard == null) {
            throw new BusinessException("无操作权限或仪表盘不存在");
        }

        // 判断目标分组是否存在
        if (dashboardUpdateParam.getPid() != null && dashboardUpdateParam.getPid().longValue() != NodeTypeEnum.ROOT.getType()) {
            // A parent other than the root type must be an existing folder-type node owned by the
            // user. A null parent skips this check and leaves the parent unchanged below.
            boolean existsPid = dashboardFoldMapper.exists(Wrappers.lambdaQuery(DashboardFoldEntity.class)
                    .eq(FoldEntity::getId, dashboardUpdateParam.getPid())
                    .eq(DashboardFoldEntity::getType, FoldTypeEnum.FOLD.getType())
                    .eq(FoldEntity::getCreateBy, getUserId()));
            if (!existsPid) {
                throw new BusinessException("所属分组不存在或已被删除");
            }
        }

        // 更新仪表盘信息
        LocalDateTime updateTime = LocalDateTimeUtil.of(new Date());
        // The same timestamp goes to the dashboard row and to its fold node, so both record one
        // update moment.
        DashboardEntity dashboardToUpdate = new DashboardEntity()
                .setId(dashboardUpdateParam.getId())
                .setName(dashboardUpdateParam.getName())
                .setPublishStatus(dashboardUpdateParam.getStatus())
                .setDescription(dashboardUpdateParam.getDescription())
                .setUpdateTime(updateTime);
        boolean dashboardSuccess = this.updateById(dashboardToUpdate);
        // When the dashboard row is not updated, the method returns false before touching the fold
        // node.
        if (!dashboardSuccess) {
            return false;
        }

        // 更新分组信息
        if (StringUtils.isNotBlank(dashboardUpdateParam.getName()) || StringUtils.isNotBlank(dashboardUpdateParam.getDescription())
                || dashboardUpdateParam.getPid() != null) {
            // 修改仪表盘分组信息
            LambdaUpdateWrapper<DashboardFoldEntity> updateWrapper = Wrappers.lambdaUpdate(DashboardFoldEntity.class)
                    .eq(FoldEntity::getId, existDashboard.getFolderId())
                    .eq(FoldEntity::getCreateBy, getUserId())
                    .set(StringUtils.isNotBlank(dashboardUpdateParam.getName()), FoldEntity::getName, dashboardUpdateParam.getName())
                    .set(StringUtils.isNotBlank(dashboardUpdateParam.getDescription()), FoldEntity::getDescription, dashboardUpdateParam.getDescription())
                    .set(dashboardUpdateParam.getPid() != null, FoldEntity::getPid, dashboardUpdateParam.getPid())
                    .set(FoldEntity::getUpdateTime, updateTime);

            // Each set clause is conditional. For example, name "A" with a blank description and a
            // null parent writes only the name and the update time. Zero affected rows throws,
            // which rolls back the dashboard update already made in this transaction.
            int update = dashboardFoldMapper.update(updateWrapper);
            if (update == 0) {
                throw new BusinessException("仪表盘分组信息更新失败");
            }
        }

        return true;
    }

    /**
     * 查询指定id列表的仪表盘信息
     *
     * @param ids 要查询的仪表盘id列表
     * @return List<DashboardVO>
     */
    public List<DashboardVO> getInfoByIds(List<Long> ids) {
        // Only dashboards created by the current user are requested. A null mapper result becomes
        // an empty list, so callers can iterate without checking.
        List<DashboardVO> dashboardInfos = dashboardMapper.getInfoByIds(ids, getUserId());

        return dashboardInfos == null ? Collections.emptyList() : dashboardInfos;
    }

    /**
     * 仪表盘新增通用方法
     *
     * @param dashboardAddParam 新增参数
     * @return DashboardBaseInfoSaveVO
     */
    DashboardBaseInfoSaveVO addDashboardCommon(DashboardAddDTO dashboardAddParam) throws BusinessException {
        // The root type marks a top-level dashboard and needs no parent check. Any other pid must
        // be a folder-type node of this user.
        if (NodeTypeEnum.ROOT.getType() != dashboardAddParam.getPid()) {
            // 判断分组是否存在
            boolean existsPid = dashboardFoldMapper.exists(Wrappers.lambdaQuery(DashboardFoldEntity.class)
                    .eq(FoldEntity::getId, dashboardAddParam.getPid())
                    .eq(DashboardFoldEntity::getType, FoldTypeEnum.FOLD.getType())
                    .eq(FoldEntity::getCreateBy, getUserId()));
            if (!existsPid) {
                throw new BusinessException("所属分组不存在或已被删除");
            }
        }

        // 保存分组信息
        DashboardFoldEntity dashboardFoldToSave = new DashboardFoldEntity();
        dashboardFoldToSave.setPid(dashboardAddParam.getPid());
        dashboardFoldToSave.setName(dashboardAddParam.getName());
        dashboardFoldToSave.setDescription(dashboardAddParam.getDescription());
        // The node is typed as a dashboard, not a folder, so the folder-type checks above never
        // accept it as a parent.
        dashboardFoldToSave.setType(FoldTypeEnum.DASHBOARD.getType());
        // The sort key is the current time in milliseconds, so nodes created later get larger
        // values.
        dashboardFoldToSave.setSort(System.currentTimeMillis());
        // The insert must come first because it fills in the generated id, which the dashboard row
        // then stores as its folder id.
        int insert = dashboardFoldMapper.insert(dashboardFoldToSave);
        if (insert == 0) {
            throw new BusinessException("新增仪表盘分组失败");
        }

        // 构造仪表盘信息
        DashboardEntity dashboardToSave = new DashboardEntity()
                .setName(dashboardAddParam.getName())
                .setFolderId(dashboardFoldToSave.getId())
                .setTemplateResourceFlag(dashboardAddParam.getTemplateResourceFlag())
                .setDescription(dashboardAddParam.getDescription())
                .setSettings(new JSONObject());

        // 保存仪表盘
        boolean dashboardSaved = this.save(dashboardToSave);
        // Throwing here lets the caller's transaction remove the fold node inserted above.
        if (!dashboardSaved) {
            throw new BusinessException("新增仪表盘失败");
        }

        // Returns both generated ids: the dashboard id and its fold node id.
        return new DashboardBaseInfoSaveVO(dashboardToSave.getId(), dashboardFoldToSave.getId());
    }

    /**
     * 构建仪表盘画布信息
     *
     * @param id              仪表盘id
     * @param dashboardInfo   要处理的仪表盘信息
     * @param isPrivateAccess 是否是私有访问
     */
    private void buildDashboardCanvasInfo(Long id, DashboardVO dashboardInfo, boolean isPrivateAccess) {
        // 处理待展示画布尺寸
        dashboardInfo.setCanvasSizeId(dashboardInfo.getCanvasSizeId() == 0 ? null : dashboardInfo.getCanvasSizeId());

        // Just before this query, a stored canvas size id of 0 is exposed as null, while any other
        // id, such as 3, passes through unchanged. The query selects only the columns copied into
        // the view objects below.
        LambdaQueryWrapper<DashboardComponentsEntity> queryWrapper = Wrappers.lambdaQuery(DashboardComponentsEntity.class)
                .eq(DashboardComponentsEntity::getDashboardId, id)
                .select(DashboardComponentsEntity::getId, DashboardComponentsEntity::getDashboardId, DashboardComponentsEntity::getComponentId, DashboardComponentsEntity::getComponentType, DashboardComponentsEntity::getComponentConfig);
        // Owner access also limits components to those the current user created, while guest
        // access returns every component of the dashboard.
        if (isPrivateAccess) {
            queryWrapper.eq(DashboardComponentsEntity::getCreateBy, getUserId());
        }

        // 画布组件
        List<DashboardComponentsEntity> dashboardComponentsInfos = dashboardComponentsMapper.selectList(queryWrapper);
        // Each stored component configuration is a JSON string parsed into the config view type.
        // No components yields an empty list.
        List<DashboardComponentsVO> dashboardComponents = dashboardComponentsInfos.stream()
                .map(dce -> new DashboardComponentsVO()
                        .setId(dce.getId())
                        .setDashboardId(dce.getDashboardId())
                        .setComponentId(dce.getComponentId())
                        .setComponentType(dce.getComponentType())
                        .setComponentConfig(JSON.parseObject(dce.getComponentConfig(), DashboardComponentConfigVO.class)))
                .toList();
        dashboardInfo.setComponents(dashboardComponents);
    }

    /**
     * Counts by the user id passed in, not by getUserId().
     */
    public Integer getDashboardCount(Long userId) {
        return dashboardMapper.getDashboardCount(userId);
    }

    /**
     * All three mappers are supplied through constructor injection.
     */
    @Autowired
    public DashboardService(final DashboardMapper dashboardMapper,
                            final DashboardFoldMapper dashboardFoldMapper,
                            final DashboardComponentsMapper dashboardComponentsMapper) {
        this.dashboardMapper = dashboardMapper;
        this.dashboardFoldMapper = dashboardFoldMapper;
        this.dashboardComponentsMapper = dashboardComponentsMapper;
    }
}
