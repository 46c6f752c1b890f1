/*
 * Carries out dashboard operations that sit on top of the table-level services: listing folders,
 * saving canvas size and components, reading a shared dashboard behind its share rules, switching
 * publish status, saving settings together with share status, quick creation, and finding
 * dashboards that reference a worksheet. Canvas saving runs through one private routine, used by
 * both the standalone save and quick creation. That routine validates the incoming components,
 * rewrites the canvas columns, then replaces the dashboard's component rows wholesale. Status
 * changes and settings saves only match dashboards whose creator is the current user id from the
 * dashboard service. Write methods run in transactions that roll back on any exception, and they
 * report failure by throwing business exceptions rather than returning false.
 */
package com.zensadex.server.va.service.dashboard;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zensadex.server.va.dto.dashboard.DashboardAddDTO;
import com.zensadex.server.va.dto.dashboard.DashboardCanvasSaveDTO;
import com.zensadex.server.va.dto.dashboard.DashboardQuickCreateDTO;
import com.zensadex.server.va.dto.dashboard.DashboardSettingSaveDTO;
import com.zensadex.server.va.dto.dashboard.DashboardUpdateStatusDTO;
import com.zensadex.server.va.entity.DashboardComponentsEntity;
import com.zensadex.server.va.entity.DashboardEntity;
import com.zensadex.server.va.entity.DashboardShareEntity;
import com.zensadex.server.va.entity.WorksheetEntity;
import com.zensadex.server.va.enums.DashboardComponentTypeEnum;
import com.zensadex.server.va.enums.DashboardListTypeEnum;
import com.zensadex.server.va.enums.PublishStatusEnum;
import com.zensadex.server.va.enums.ShareStatusEnum;
import com.zensadex.server.va.enums.ShareTypeEnum;
import com.zensadex.server.va.service.ShareService;
import com.zensadex.server.va.service.worksheet.WorksheetService;
import com.zensadex.server.va.vo.dashboard.DashboardBaseInfoSaveVO;
import com.zensadex.server.va.vo.dashboard.DashboardCanvasSizeVO;
import com.zensadex.server.va.vo.dashboard.DashboardFoldListVO;
import com.zensadex.server.va.vo.dashboard.DashboardSharedVO;
import com.zensadex.server.va.vo.dashboard.DashboardVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.exception.LinkNotExistException;
import com.zensadex.starter.common.exception.NeedLoginException;
import com.zensadex.starter.common.exception.WrongPasswordException;
import com.zensadex.starter.common.util.AesUtils;
import com.zensadex.starter.common.util.IdGenerator;
import com.zensadex.starter.common.util.RequestHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 仪表盘项目管理 - 简单业务
 */
@Service
@Slf4j
public class DashboardOptService {


    /**
     * Collaborators are set once by the constructor. objectMapper serializes component configs,
     * while settings are serialized with fastjson instead.
     */
    private final DashboardService dashboardService;
    private final DashboardShareService dashboardShareService;
    private final DashboardFoldService dashboardFoldService;
    private final DashboardCanvasSizeService dashboardCanvasSizeService;
    private final DashboardComponentsService dashboardComponentsService;
    private final WorksheetService worksheetService;
    private final ShareService shareService;
    private final ObjectMapper objectMapper;

    /**
     * 获取仪表盘项目列表/文件夹列表
     *
     * @param type
     * @param keyword
     * @return
     */
    public List<DashboardFoldListVO> optList(DashboardListTypeEnum type, String keyword) {
        // Only the combined folder-and-dashboard type is served, filtered by keyword in the fold
        // service. Any other type yields an empty, modifiable list rather than null.
        return type == DashboardListTypeEnum.FOLD_AND_DASHBOARD ?
                dashboardFoldService.getFoldList(keyword) : new ArrayList<>();
    }


    /**
     * 保存仪表盘画布信息
     *
     * @param data
     * @return
     * @throws BusinessException
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean saveCanvas(DashboardCanvasSaveDTO data) throws BusinessException {
        // Runs the shared canvas routine inside this method's transaction, so a failure while
        // replacing components also undoes the canvas size and status update.
        return saveCanvasCommon(data);
    }

    /**
     * 获取分享的仪表盘信息
     *
     * @param shareId
     * @param password
     * @return
     */
    public DashboardSharedVO getSharedInfo(Long shareId, String password) {

        // Only enabled share records match, so a disabled link is reported exactly like a deleted
        // one. Just the columns needed for the access checks are loaded.
        DashboardShareEntity shareInfo = dashboardShareService.getOne(new LambdaQueryWrapper<DashboardShareEntity>()
                .eq(DashboardShareEntity::getId, shareId)
                .eq(DashboardShareEntity::getStatus, ShareStatusEnum.ENABLED.getStatus())

                .select(DashboardShareEntity::getId,
                        DashboardShareEntity::getDashboardId,
                        DashboardShareEntity::getShareType,
                        DashboardShareEntity::getSharePassword));


        if (shareInfo == null) {
            throw new LinkNotExistException("仪表盘分享链接不存在或已被删除，请刷新后再试");
        }
        // For password shares, the submitted password is encrypted with the same AES helper before
        // being handed to the share service. The stored value, the caller's IP and the share id go
        // with it, and the share service decides whether access is granted.
        if (shareInfo.getShareType() == ShareTypeEnum.PASSWORD.getCode()) {
            boolean canAccess = shareService.attemptAccess(AesUtils.encrypt(password), shareInfo.getSharePassword(),
                    RequestHolder.getHttpServletRequestIpAddress(),
                    shareId);
            if (!canAccess) {
                throw new WrongPasswordException("仪表盘分享密码错误");
            }
        }

        // The login requirement is checked after the password step. Share types other than
        // password and login pass straight through to the canvas read.
        Long userId = dashboardService.getUserId();
        if (shareInfo.getShareType() == ShareTypeEnum.LOGIN.getCode() && userId == null) {
            throw new NeedLoginException("登录信息异常，请重新登录");
        }
        // Access is decided entirely by the share checks above. The canvas is then loaded by the
        // dashboard id taken from the share record.
        DashboardVO dashboardCanvasInfo = dashboardService.getCanvasWithNoPrivilege(shareInfo.getDashboardId());

        // Copies the canvas view field by field into the shared view. Any field of the dashboard
        // view not set here stays empty in what share viewers receive.
        return new DashboardSharedVO()
                .setId(dashboardCanvasInfo.getId())
                .setName(dashboardCanvasInfo.getName())
                .setDescription(dashboardCanvasInfo.getDescription())
                .setStatus(dashboardCanvasInfo.getStatus())
                .setCanvasSizeId(dashboardCanvasInfo.getCanvasSizeId())

                .setCanvasType(dashboardCanvasInfo.getCanvasType())
                .setCanvasWidth(dashboardCanvasInfo.getCanvasWidth())
                .setCanvasHeight(dashboardCanvasInfo.getCanvasHeight())

                .setSettings(dashboardCanvasInfo.getSettings())
                .setComponents(dashboardCanvasInfo.getComponents())
                .setCreateTime(dashboardCanvasInfo.getCreateTime())
                .setUpdateTime(dashboardCanvasInfo.getUpdateTime())

        ;

    }



    /**
     * 修改仪表盘状态
     *
     * @param dashboardStatusParam
     * @return
     * @throws BusinessException
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean modifyStatus(DashboardUpdateStatusDTO dashboardStatusParam)
            throws BusinessException {

        // Matches on both id and creator, so another user's dashboard looks missing. Only publish
        // status and name are selected, since those are all the later checks use.
        DashboardEntity existDashboard = dashboardService.getOne(new LambdaQueryWrapper<DashboardEntity>()
                .eq(DashboardEntity::getId, dashboardStatusParam.getId())
                .eq(DashboardEntity::getCreateBy, dashboardService.getUserId())
                .select(DashboardEntity::getPublishStatus,
                        DashboardEntity::getName)
        );


        if (existDashboard == null) {
            throw new BusinessException("无操作权限或仪表盘不存在");
        }
        // Requesting the current status again is rejected, for example publishing an already
        // published dashboard, and the message describes the current status.
        if (existDashboard.getPublishStatus().equals(dashboardStatusParam.getStatus())) {
            throw new BusinessException("当前状态为: " + PublishStatusEnum.getDesc(existDashboard.getPublishStatus()) + "，请勿重复操作");
        }

        // Publishing validates the components already stored for the dashboard, not an incoming
        // canvas, so components must have been saved before this call.
        if (dashboardStatusParam.getStatus() == PublishStatusEnum.PUBLISH.getStatus()) {
            // 发布前需要严格校验内容
            validateDashboardToPublish(dashboardStatusParam.getId(), existDashboard.getName());
        }


        // A fresh entity carrying only the id, the new status and the update time is passed to
        // updateById. The name and status loaded above are not copied into it.
        DashboardEntity dashboardToUpdate = new DashboardEntity();
        dashboardToUpdate.setId(dashboardStatusParam.getId());
        //设置状态
        dashboardToUpdate.setPublishStatus(dashboardStatusParam.getStatus());
        dashboardToUpdate.setUpdateTime(LocalDateTimeUtil.of(new Date()));

        boolean dashboardSuccess = dashboardService.updateById(dashboardToUpdate);
        if (!dashboardSuccess) {
            throw new BusinessException("仪表盘状态更新失败");
        }
        return true;
    }

    /**
     * 保存仪表盘设置信息<br>
     * 仅个人使用
     *
     * @param data
     * @return
     * @throws BusinessException
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean saveSettings(DashboardSettingSaveDTO data) throws BusinessException {
        // Ownership check before the update: a missing dashboard, or one created by someone else,
        // fails here with its own message.
        boolean existsDashboard = dashboardService.exists(new LambdaQueryWrapper<DashboardEntity>()
                .eq(DashboardEntity::getId, data.getId())
                .eq(DashboardEntity::getCreateBy, dashboardService.getUserId())
        );

        if (!existsDashboard) {
            throw new BusinessException("仪表盘不存在或已被删除, 请刷新后再试");
        }

        // Each set is conditional, so a null share status or null settings leaves that column
        // unchanged. Settings are written as fastjson text, keeping null map entries through
        // WriteMapNullValue.
        boolean updated = dashboardService.update(new LambdaUpdateWrapper<DashboardEntity>()
                .eq(DashboardEntity::getId, data.getId())
                .eq(DashboardEntity::getCreateBy, dashboardService.getUserId())

                .set(data.getShareStatus() != null, DashboardEntity::getShareStatus, data.getShareStatus())
                .set(data.getSetting() != null, DashboardEntity::getSettings, JSON.toJSONString(data.getSetting(),
                        SerializerFeature.WriteMapNullValue))
        );

        if (!updated) {
            throw new BusinessException("保存仪表盘设置失败");
        }

        // When a share status was given, this dashboard's share records are brought in line with
        // it.
        if (data.getShareStatus() != null) {

            List<DashboardShareEntity> dashboardShareList = dashboardShareService.list(new LambdaQueryWrapper<DashboardShareEntity>()
                    .eq(DashboardShareEntity::getDashboardId, data.getId())
                    .select(DashboardShareEntity::getId,
                            DashboardShareEntity::getStatus));
            // A dashboard that has never been shared has no records to sync, and this is not
            // treated as an error.
            if (CollectionUtils.isEmpty(dashboardShareList)) {
                return true;
            }
            // Only the first record's status is compared. If it already matches, no update runs
            // for any record.
            Integer status = dashboardShareList.getFirst().getStatus();
            if (data.getShareStatus().equals(status)) {
                return true;
            }
            // Updates every share record of the dashboard in one statement, not just the first.
            boolean dbShareUpdated = dashboardShareService.update(new LambdaUpdateWrapper<DashboardShareEntity>()
                    .eq(DashboardShareEntity::getDashboardId, data.getId())

                    .set(DashboardShareEntity::getStatus, data.getShareStatus()));
            if (!dbShareUpdated) {
                throw new BusinessException("更新仪表盘分享状态失败");
            }
        }
        return true;
    }

    /**
     * 快速创建仪表盘
     *
     * @param dashboardQuickCreate
     * @return
     * @throws BusinessException
     */
    @Transactional(rollbackFor = Exception.class)
    public DashboardBaseInfoSaveVO quickCreate(DashboardQuickCreateDTO dashboardQuickCreate) throws BusinessException {

        //保存仪表盘基本信息
        DashboardAddDTO dashboardAdd = new DashboardAddDTO();
        // Quick creation maps the request onto the ordinary add payload, so the dashboard row is
        // created through the same path as a normal add.
        dashboardAdd.setName(dashboardQuickCreate.getName());
        dashboardAdd.setPid(dashboardQuickCreate.getPid());

        dashboardAdd.setType(dashboardQuickCreate.getType());
        dashboardAdd.setStatus(dashboardQuickCreate.getStatus());
        dashboardAdd.setDescription(dashboardQuickCreate.getDescription());

        // 保存仪表盘基本信息
        DashboardBaseInfoSaveVO dashboardBaseInfoSave = dashboardService.addDashboardCommon(dashboardAdd);

        // 保存仪表盘组件信息
        DashboardCanvasSaveDTO dashboardCanvasSave = new DashboardCanvasSaveDTO();

        // The canvas is tied to the id just generated. Both steps share this transaction, so a
        // canvas validation error thrown later rolls back the newly added dashboard. The same
        // status value goes to the add payload and is also written by the canvas save as the
        // publish status.
        dashboardCanvasSave.setDashboardId(dashboardBaseInfoSave.getId());
        dashboardCanvasSave.setCanvasSizeId(dashboardQuickCreate.getCanvasSizeId());
        dashboardCanvasSave.setComponents(dashboardQuickCreate.getComponents());
        dashboardCanvasSave.setStatus(dashboardQuickCreate.getStatus());

        boolean canvasSaved = saveCanvasCommon(dashboardCanvasSave);
        if (!canvasSaved) {
            throw new BusinessException("仪表盘画布保存失败");
        }
        return dashboardBaseInfoSave;
    }

    /**
     * 工作表 被引用信息
     *
     * @param worksheetId
     * @return
     */
    public List<DashboardVO> worksheetReference(Long worksheetId) {

        // Finds component rows whose component id equals the worksheet id. A dashboard with
        // several such components contributes its id more than once to the list passed on.
        List<DashboardComponentsEntity> dashboardComponents = dashboardComponentsService.listByComponentId(worksheetId);
        if (CollectionUtils.isEmpty(dashboardComponents)) {
            // With no referencing components there are no dashboards, so an immutable empty list
            // is returned.
            return Collections.emptyList();
        }
        List<Long> dashboardIds = dashboardComponents.stream().map(DashboardComponentsEntity::getDashboardId).toList();
        List<DashboardVO> dashboardInfos = dashboardService.getInfoByIds(dashboardIds);

        if (CollectionUtils.isEmpty(dashboardInfos)) {
            return Collections.emptyList();
        }
        // Fold ids are resolved to parent path text in a single call. A dashboard whose fold id
        // has no entry in the mapping gets a null parent name.
        List<Long> foldIds = dashboardInfos.stream().map(DashboardVO::getFoldId).toList();
        Map<Long, String> parentNodePathMapping = dashboardFoldService.getParentNodePathByIds(foldIds);
        dashboardInfos.forEach(dashboardInfo -> dashboardInfo.setParentName(parentNodePathMapping.get(dashboardInfo.getFoldId())));
        return dashboardInfos;

    }


    /**
     * The order is fixed: validation first, then the canvas columns, then the component rows are
     * deleted and reinserted. This routine opens no transaction of its own, so restoring old rows
     * after a mid-way exception relies on the calling public method's transaction. It only ever
     * returns true or throws.
     */
    private boolean saveCanvasCommon(DashboardCanvasSaveDTO data) throws BusinessException {

        validateDashboardCanvas(data);
        //更新仪表盘尺寸
        DashboardCanvasSizeVO canvasSizeInfo = dashboardCanvasSizeService.getSizeInfo(data.getCanvasSizeId());
        // Canvas size id, type, width and height come from the size record looked up by the
        // requested size id. The requested status is written as the publish status in the same
        // update.
        boolean canvasSizeUpdated = dashboardService.update(new LambdaUpdateWrapper<DashboardEntity>()
                .eq(DashboardEntity::getId, data.getDashboardId())
                .set(DashboardEntity::getCanvasSizeId, canvasSizeInfo.getId())
                .set(DashboardEntity::getCanvasType, canvasSizeInfo.getType())
                .set(DashboardEntity::getCanvasWidth, canvasSizeInfo.getCanvasWidth())
                .set(DashboardEntity::getCanvasHeight, canvasSizeInfo.getCanvasHeight())

                .set(DashboardEntity::getPublishStatus, data.getStatus())
                .set(DashboardEntity::getUpdateTime, LocalDateTimeUtil.of(new Date()))

        );

        if (!canvasSizeUpdated) {
            throw new BusinessException("仪表盘画布尺寸更新失败");
        }

        //更新仪表盘组件
        List<DashboardComponentsEntity> componentsToSave = Optional.ofNullable(data.getComponents())
                .orElseGet(Collections::emptyList)
                .stream()
                .map(comp -> {
                    DashboardComponentsEntity dbComponent = new DashboardComponentsEntity();
                    dbComponent.setDashboardId(data.getDashboardId());
                    // Base components get a new snowflake id on every save, so their ids change
                    // from one save to the next. Other components keep their id, parsed from text
                    // into a long, which validation treats as a worksheet id.
                    dbComponent.setComponentId(comp.getComponentType() == DashboardComponentTypeEnum.BASE_COMPONENT.getType() ?
                            IdGenerator.generateSnowFlakeId() : Long.parseLong(comp.getComponentId()));
                    dbComponent.setComponentType(comp.getComponentType());

                    String compConfig = null;
                    try {
                        compConfig = objectMapper.writeValueAsString(comp.getComponentConfig());
                    } catch (JsonProcessingException ignored) {
                    }

                    dbComponent.setComponentConfig(compConfig);
                    return dbComponent;
                })
                .toList();

        // Existing rows are deleted only when some exist. This way a removal that affects no rows
        // on a brand-new dashboard is not taken as a failure.
        boolean componentExists = dashboardComponentsService.componentsExists(data.getDashboardId());
        if (componentExists) {
            boolean remove = dashboardComponentsService.remove(new LambdaQueryWrapper<DashboardComponentsEntity>()
                    .eq(DashboardComponentsEntity::getDashboardId, data.getDashboardId())
            );
            if (!remove) {
                throw new BusinessException("仪表盘组件更新失败");
            }
        }

        // A null or empty component list ends here after the delete, leaving the dashboard with no
        // components.
        if (CollectionUtils.isEmpty(componentsToSave)) {
            return true;
        }

        // All new rows are inserted in one batch, after the old ones have been removed.
        boolean componentsSaved = dashboardComponentsService.saveBatch(componentsToSave);
        if (!componentsSaved) {
            throw new BusinessException("仪表盘组件保存失败");
        }


        return true;
    }


    private void validateDashboardToPublish(Long id, String name) throws BusinessException {
        // Applies the same rules as the canvas check, but to stored rows. There must be at least
        // one component, every non-base component must have an id, and every referenced worksheet
        // must exist.
        List<DashboardComponentsEntity> dashboardComponents = dashboardComponentsService.listComponentsByDashboardId(id);
        if (CollectionUtils.isEmpty(dashboardComponents)) {
            throw new BusinessException(String.format("仪表盘[%s]为空白仪表盘，禁止发布", name));
        }

        // 图表组件未设置ID
        boolean worksheetComponentWithNoId = dashboardComponents.stream()
                .anyMatch(comp -> comp.getComponentType() != DashboardComponentTypeEnum.BASE_COMPONENT.getType() &&
                        comp.getComponentId() == null);
        if (worksheetComponentWithNoId) {
            throw new BusinessException("图表组件未设置ID");
        }
        List<Long> worksheetIds = dashboardComponents.stream()
                .filter(comp -> comp.getComponentType() != DashboardComponentTypeEnum.BASE_COMPONENT.getType())
                .map(DashboardComponentsEntity::getComponentId)
                .toList();
        // Dashboards holding only base components need no worksheet check.
        if (CollectionUtils.isEmpty(worksheetIds)) {
            return;
        }
        // 工作表是否存在
        boolean worksheetsExist = worksheetService.count(new LambdaQueryWrapper<WorksheetEntity>()
                .in(WorksheetEntity::getId, worksheetIds)) == worksheetIds.stream().distinct().count();

        // The worksheet count is compared with the number of distinct ids. For ids [5, 5, 7] the
        // target is 2; if 7 was deleted the query counts 1, the values differ, and publishing is
        // refused.
        if (!worksheetsExist) {
            throw new BusinessException("工作表不存在或已被删除，请刷新后再试");
        }
    }

    private void validateDashboardCanvas(DashboardCanvasSaveDTO data) throws BusinessException {
        DashboardVO dashboardInfo = dashboardService.getBasicInfo(data.getDashboardId());
        // An empty component list may be saved as a draft but not with publish status. For
        // example, status PUBLISH with no components is refused with a message naming the
        // dashboard.
        if (CollectionUtils.isEmpty(data.getComponents()) && data.getStatus() == PublishStatusEnum.PUBLISH.getStatus()) {
            throw new BusinessException(String.format("仪表盘[%s]为空白仪表盘，禁止发布", dashboardInfo.getName()));
        }
        // 无组件时无需继续校验
        if (CollectionUtils.isEmpty(data.getComponents())) {
            return;
        }

        //图表组件未设置ID
        boolean worksheetComponentWithNoId = data.getComponents().stream()
                .anyMatch(comp -> comp.getComponentType() != DashboardComponentTypeEnum.BASE_COMPONENT.getType() && comp.getComponentId() == null);
        // This runs before the id parsing below, so a non-base component with a null id fails with
        // this message before Long.parseLong is reached.
        if (worksheetComponentWithNoId) {
            throw new BusinessException("图表组件未设置ID");
        }
        List<Long> worksheetIds = data.getComponents().stream()
                .filter(comp -> comp.getComponentType() != DashboardComponentTypeEnum.BASE_COMPONENT.getType())
                .map(comp -> Long.parseLong(comp.getComponentId()))
                .toList();
        if (CollectionUtils.isEmpty(worksheetIds)) {
            return;
        }
        //工作表是否存在
        boolean worksheetsExist = worksheetService.count(new LambdaQueryWrapper<WorksheetEntity>()
                .in(WorksheetEntity::getId, worksheetIds)) == worksheetIds.stream().distinct().count();

        // As in publish validation, duplicate worksheet ids are collapsed before comparing with
        // the database count. Two charts on the same worksheet therefore still pass.
        if (!worksheetsExist) {
            throw new BusinessException("工作表不存在或已被删除，请刷新后再试");
        }
    }

    /**
     * Constructor injection fills the final fields. Each of the eight collaborators must be
     * available as a bean for this service to be created.
     */
    @Autowired
    public DashboardOptService(final DashboardService dashboardService,
                               final DashboardShareService dashboardShareService,
                               final DashboardFoldService dashboardFoldService,
                               final DashboardCanvasSizeService dashboardCanvasSizeService,
                               final DashboardComponentsService dashboardComponentsService,
                               final WorksheetService worksheetService,
                               final ShareService shareService,
                               final ObjectMapper objectMapper) {
        this.dashboardService = dashboardService;
        this.dashboardShareService = dashboardShareService;
        this.dashboardFoldService = dashboardFoldService;
        this.dashboardCanvasSizeService = dashboardCanvasSizeService;
        this.dashboardComponentsService = dashboardComponentsService;
        this.worksheetService = worksheetService;
        this.shareService = shareService;
        this.objectMapper = objectMapper;
    }
}
