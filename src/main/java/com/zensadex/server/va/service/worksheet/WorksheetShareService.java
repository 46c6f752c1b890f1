/*
 * Manages share records for worksheets. Paged and single lookups go straight to custom mapper
 * queries, and creation builds and saves a new share. Creation first takes a snowflake id and
 * forms the share URL from the configured worksheet base URL and that id. It then checks that the
 * current user created the worksheet, validates and encrypts the password for password-protected
 * shares, saves the record and echoes it back.
 */
package com.zensadex.server.va.service.worksheet;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetShareAddDTO;
import com.zensadex.server.va.entity.WorksheetEntity;
import com.zensadex.server.va.entity.WorksheetShareEntity;
import com.zensadex.server.va.enums.ShareTypeEnum;
import com.zensadex.server.va.mapper.WorksheetMapper;
import com.zensadex.server.va.mapper.WorksheetShareMapper;
import com.zensadex.server.va.props.ShareProperties;
import com.zensadex.server.va.service.ShareService;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetShareVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.util.AesUtils;
import com.zensadex.starter.common.util.IdGenerator;
import com.zensadex.starter.mybatisplus.service.BaseService;
import lombok.AllArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 工作表分享表 服务实现类
 *
 */
@Service
@AllArgsConstructor(onConstructor_ = @Autowired)
public class WorksheetShareService extends BaseService<WorksheetShareMapper, WorksheetShareEntity> implements IService<WorksheetShareEntity> {

    /**
     * Injected next to the base class so the custom queries findPage, findByPrimaryKey and
     * getShareInfo can be called.
     */
    private final WorksheetShareMapper worksheetShareMapper;
    private final ShareProperties shareProperties;
    private final WorksheetMapper worksheetMapper;

    /**
     * Filtering and paging are both done inside the mapper's findPage query.
     */
    public IPage<WorksheetShareVO> getPage(IPage<WorksheetShareVO> pageInfo, WorksheetShareVO param) {
        return worksheetShareMapper.findPage(pageInfo, param);
    }

    public WorksheetShareVO getOne(Long id) {
        return worksheetShareMapper.findByPrimaryKey(id);
    }

    /**
     * Uses the mapper's share-info query instead of the primary-key lookup used by getOne.
     */
    public WorksheetShareVO getPrivateInfo(Long id) {
        return worksheetShareMapper.getShareInfo(id);
    }

    public WorksheetShareVO create(WorksheetShareAddDTO data) throws BusinessException {
        // The id is generated before saving so the URL can embed it; a base URL "B" and id 42 give
        // "B/42".
        Long shareId = IdGenerator.generateSnowFlakeId();
        String shareUrl = String.format("%s/%d", shareProperties.getWorksheetUrl(), shareId);
        // Loads only id, title, datasource and dataset, and only when the current user created the
        // worksheet; another user's worksheet is reported as not found.
        WorksheetEntity worksheetInfo = worksheetMapper.selectOne(
                new LambdaQueryWrapper<WorksheetEntity>()
                        .select(
                                WorksheetEntity::getId,
                                WorksheetEntity::getTitle,
                                WorksheetEntity::getDatasourceId,
                                WorksheetEntity::getDatasetId
                        )
                        .eq(WorksheetEntity::getId, data.getWorksheetId())
                        .eq(WorksheetEntity::getCreateBy, this.getUserId())
        );
        if (worksheetInfo == null) {
            throw new BusinessException("工作表不存在");
        }
        //check share&create param
        WorksheetShareEntity shareInfoToSave = new WorksheetShareEntity()
                .setId(shareId)
                .setDatasourceId(worksheetInfo.getDatasourceId())
                .setDatasetId(worksheetInfo.getDatasetId())
                .setWorksheetId(worksheetInfo.getId())
                .setWorksheetTitle(worksheetInfo.getTitle())
                .setShareType(data.getShareType())
                .setShareUserId(this.getUserId())
                .setShareUrl(shareUrl);
        // Password shares need a non-blank password that fully matches ShareService's shared
        // pattern; other share types skip both checks.
        if (data.getShareType() == ShareTypeEnum.PASSWORD.getCode()) {
            if (StringUtils.isBlank(data.getSharePassword())) {
                throw new BusinessException("分享密码不能为空");
            }
            if (!ShareService.PATTERN_SHARE_PASSWORD.matcher(data.getSharePassword()).matches()) {
                throw new BusinessException("分享密码仅支持12位英文字母大小写数字组合");
            }
        }
        // Only the AES-encrypted form of the password is stored on the entity.
        if (data.getShareType() == ShareTypeEnum.PASSWORD.getCode()) {
            shareInfoToSave.setSharePassword(AesUtils.encrypt(data.getSharePassword()));
        }
        // A false return from save becomes a RuntimeException rather than a BusinessException;
        // within the method only the worksheet and password checks above throw BusinessException.
        boolean saved = this.save(shareInfoToSave);
        if (!saved) {
            throw new RuntimeException("创建工作表分享失败");
        }
        // The response carries the password as submitted, not the encrypted stored value. Audit
        // fields are read back from the entity after save, so they hold whatever the persistence
        // layer filled in.
        return new WorksheetShareVO()
                .setId(shareInfoToSave.getId())
                .setDatasourceId(shareInfoToSave.getDatasourceId())
                .setDatasetId(shareInfoToSave.getDatasetId())
                .setWorksheetId(shareInfoToSave.getWorksheetId())
                .setWorksheetTitle(shareInfoToSave.getWorksheetTitle())
                .setShareType(shareInfoToSave.getShareType())
                .setSharePassword(data.getSharePassword())
                .setCreateBy(shareInfoToSave.getCreateBy())
                .setCreateTime(shareInfoToSave.getCreateTime())
                .setUpdateBy(shareInfoToSave.getUpdateBy())
                .setUpdateTime(shareInfoToSave.getUpdateTime());
    }

}
