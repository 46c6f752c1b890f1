/*
 * Creates and reads share links for dashboards. Creation generates a snowflake id and builds the
 * link from the configured dashboard base URL plus that id. It then checks that the dashboard
 * belongs to the current user, has sharing enabled and is published, and for password-type shares
 * validates and encrypts the password before saving. Lookups read a share through the mapper and
 * reject missing or disabled ones, and paging is left entirely to the mapper.
 */
package com.zensadex.server.va.service.dashboard;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zensadex.server.va.dto.dashboard.DashboardShareAddDTO;
import com.zensadex.server.va.entity.DashboardEntity;
import com.zensadex.server.va.entity.DashboardShareEntity;
import com.zensadex.server.va.enums.PublishStatusEnum;
import com.zensadex.server.va.enums.ShareStatusEnum;
import com.zensadex.server.va.enums.ShareTypeEnum;
import com.zensadex.server.va.mapper.DashboardMapper;
import com.zensadex.server.va.mapper.DashboardShareMapper;
import com.zensadex.server.va.props.ShareProperties;
import com.zensadex.server.va.service.ShareService;
import com.zensadex.server.va.vo.dashboard.DashboardShareOutVO;
import com.zensadex.server.va.vo.dashboard.DashboardShareVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.util.AesUtils;
import com.zensadex.starter.common.util.IdGenerator;
import com.zensadex.starter.mybatisplus.service.BaseService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description : 仪表盘分享Service
 */
@Service
public class DashboardShareService extends BaseService<DashboardShareMapper, DashboardShareEntity> implements IService<DashboardShareEntity> {
    private final DashboardShareMapper dashboardShareMapper;
    private final DashboardMapper dashboardMapper;
    private final ShareProperties shareProperties;

    /**
     * Paging and filtering both happen in the mapper query built from the given parameters.
     */
    public IPage<DashboardShareVO> getPage(IPage<DashboardShareVO> pageInfo, DashboardShareVO param) {
        return dashboardShareMapper.findPage(pageInfo, param);
    }

    /**
     * 获取分享链接配置详情
     *
     * @param shareId 分享ID
     * @return DashboardShareOutVO
     */
    public DashboardShareOutVO getOne(Long shareId) throws BusinessException {
        // Any existing share id is read with no ownership filter. The result is then checked for
        // presence and for disabled status, in that order.
        DashboardShareVO sharedInfo = dashboardShareMapper.findByPrimaryKey(shareId);
        if (sharedInfo == null) {
            throw new BusinessException("分享不存在或已被删除");
        }

        if (sharedInfo.getStatus() == ShareStatusEnum.DISABLED.getStatus()) {
            throw new BusinessException("该分享已被禁用");
        }

        // The returned view carries id, dashboard id and name, share type and status, but no URL
        // or password.
        return new DashboardShareOutVO()
                .setId(sharedInfo.getId())
                .setDashboardId(sharedInfo.getDashboardId())
                .setDashboardName(sharedInfo.getDashboardName())
                .setShareType(sharedInfo.getShareType())
                .setStatus(sharedInfo.getStatus());
    }

    /**
     * 创建仪表盘分享链接
     *
     * @param data 创建参数
     * @return DashboardShareVO
     */
    public DashboardShareVO create(DashboardShareAddDTO data) throws BusinessException {
        // The id is generated before the insert so it can be embedded in the link. For example,
        // base "B" and id 123 give "B/123".
        Long shareId = IdGenerator.generateSnowFlakeId();
        String shareUrl = String.format("%s/%d", shareProperties.getDashboardUrl(), shareId);

        // 判断仪表盘是否存在
        DashboardEntity dashboardInfo = dashboardMapper.selectOne(Wrappers.lambdaQuery(DashboardEntity.class)
                .select(DashboardEntity::getId, DashboardEntity::getName, DashboardEntity::getPublishStatus, DashboardEntity::getShareStatus)
                .eq(DashboardEntity::getId, data.getDashboardId())
                .eq(DashboardEntity::getCreateBy, getUserId()));
        // Only dashboards created by the current user can be shared. The three checks run in
        // order, so a missing dashboard is reported before disabled sharing, which is reported
        // before an unpublished state.
        if (dashboardInfo == null) {
            throw new BusinessException("仪表盘不存在");
        }
        if (dashboardInfo.getShareStatus() == ShareStatusEnum.DISABLED.getStatus()) {
            throw new BusinessException("仪表盘分享功能已关闭，禁止分享");
        }
        if (dashboardInfo.getPublishStatus() == PublishStatusEnum.NO_PUBLISH.getStatus()) {
            throw new BusinessException("禁止分享未发布的仪表盘");
        }

        // 构造数据保存
        DashboardShareEntity dashboardShareToSave = new DashboardShareEntity()
                .setId(shareId)
                .setDashboardId(dashboardInfo.getId())
                .setDashboardName(dashboardInfo.getName())
                .setShareType(data.getShareType())
                .setShareUserId(getUserId())
                .setShareUrl(shareUrl);
        // Password shares need a non-blank password that fully matches the shared pattern. Other
        // share types skip validation and store no password.
        if (data.getShareType() == ShareTypeEnum.PASSWORD.getCode()) {
            if (StringUtils.isBlank(data.getSharePassword())) {
                throw new BusinessException("分享密码不能为空");
            }
            if (!ShareService.PATTERN_SHARE_PASSWORD.matcher(data.getSharePassword()).matches()) {
                throw new BusinessException("分享密码仅支持12位英文字母大小写数字组合");
            }
        }
        if (data.getShareType() == ShareTypeEnum.PASSWORD.getCode()) {
            // Only the encrypted form of the password is stored.
            dashboardShareToSave.setSharePassword(AesUtils.encrypt(data.getSharePassword()));
        }
        boolean saved = this.save(dashboardShareToSave);
        if (!saved) {
            throw new BusinessException("创建仪表盘分享链接失败");
        }

        // The response carries no share URL and no password.
        return new DashboardShareVO()
                .setId(dashboardShareToSave.getId())
                .setDashboardId(dashboardShareToSave.getDashboardId())
                .setDashboardName(dashboardShareToSave.getDashboardName())
                .setShareType(dashboardShareToSave.getShareType())
                .setCreateTime(dashboardShareToSave.getCreateTime())
                .setUpdateTime(dashboardShareToSave.getUpdateTime());
    }

    /**
     * The mappers and share properties are supplied through constructor injection.
     */
    @Autowired
    public DashboardShareService(final DashboardShareMapper dashboardShareMapper,
                                 final DashboardMapper dashboardMapper,
                                 final ShareProperties shareProperties) {
        this.dashboardShareMapper = dashboardShareMapper;
        this.dashboardMapper = dashboardMapper;
        this.shareProperties = shareProperties;
    }
}
