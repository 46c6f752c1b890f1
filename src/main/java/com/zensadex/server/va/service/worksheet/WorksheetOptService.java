/*
 * Coordinates worksheet operations across the worksheet, folder, share, dataset, chart template,
 * chart and dashboard services: listing, shared access, column loading, quick creation, saving and
 * publishing, status changes, folder deletion and dashboard lookups. Writes go through
 * MyBatis-Plus LambdaUpdateWrapper calls on WorksheetService, and JSON columns are serialized with
 * fastjson while keeping null fields. Publishing is gated by a trial chart query. The
 * drag-and-drop field configuration is flattened into ChartColumnDTOs and run through ChartService
 * with a limit of 10, and any exception becomes a BusinessException. Unpublishing, saving without
 * publishing and deleting a worksheet folder are refused while any dashboard refers to the
 * worksheet.
 */
package com.zensadex.server.va.service.worksheet;

import cn.hutool.core.date.LocalDateTimeUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.zensadex.server.va.dto.visactor.ChartColumnDTO;
import com.zensadex.server.va.dto.visactor.ChartRequestDTO;
import com.zensadex.server.va.dto.visactor.SettingsDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetAddDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetChartTemplateConfigDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetMdConfigDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetQuickCreateDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetSaveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetStatusUpdateDTO;
import com.zensadex.server.va.entity.FoldEntity;
import com.zensadex.server.va.entity.WorksheetEntity;
import com.zensadex.server.va.entity.WorksheetFoldEntity;
import com.zensadex.server.va.enums.FoldTypeEnum;
import com.zensadex.server.va.enums.PublishStatusEnum;
import com.zensadex.server.va.enums.ShareAccessIdTypeEnum;
import com.zensadex.server.va.enums.ShareTypeEnum;
import com.zensadex.server.va.enums.WorksheetListTypeEnum;
import com.zensadex.server.va.service.ShareService;
import com.zensadex.server.va.service.dashboard.DashboardOptService;
import com.zensadex.server.va.service.dataset.DatasetOptService;
import com.zensadex.server.va.service.dataset.DatasetService;
import com.zensadex.server.va.service.dataset.DatasetTableFieldService;
import com.zensadex.server.va.vo.dashboard.DashboardVO;
import com.zensadex.server.va.vo.dataset.DatasetBaseInfoSaveVO;
import com.zensadex.server.va.vo.dataset.DatasetVO;
import com.zensadex.server.va.vo.dataset.field.GetDataSetTableFieldVO;
import com.zensadex.server.va.vo.worksheet.v1.ChartTemplateVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetColumnVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFoldListVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetMdColumnVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetMdConfigColumnsVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetMdConfigVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetRelateDashboardVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetShareInfoVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetShareVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetVO;
import com.zensadex.service.va.vo.worksheet.WorksheetBaseInfoSaveVO;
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
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 工作表操作
 */
@Service
public class WorksheetOptService {

    private final static Logger log = LoggerFactory.getLogger(WorksheetOptService.class);

    /**
     * Zero is treated like null by idIsEmpty, so a template or dataset ID of 0 counts as not set
     * when checking for a blank worksheet.
     */
    private static final Long EMPTY_ID = 0L;

    /**
     * 工作表
     */
    private final WorksheetService worksheetService;

    /**
     * 文件夹
     */
    private final WorksheetFoldService worksheetFoldService;

    /**
     * 工作表分享
     */
    private final WorksheetShareService worksheetShareService;

    /**
     * 字段
     */
    private final DatasetTableFieldService datasetTableFieldService;

    /**
     * 数据集操作
     */
    private final DatasetOptService datasetOptService;

    /**
     * 数据集
     */
    private final DatasetService datasetService;

    /**
     * 模板
     */
    private final ChartTemplateService chartTemplateService;

    /**
     * 图形操作
     */
    private final ChartService chartService;

    /**
     * 仪表盘
     */
    private final DashboardOptService dashboardOptService;

    /**
     * 共享
     */
    private final ShareService shareService;

    /**
     * Spring injects every collaborator through this constructor. Each field is final and assigned
     * once, so the service keeps no mutable state of its own between calls.
     */
    @Autowired
    public WorksheetOptService(final WorksheetService worksheetService, final WorksheetFoldService worksheetFoldService, final WorksheetShareService worksheetShareService, final DatasetTableFieldService datasetTableFieldService, final DatasetOptService datasetOptService, final DatasetService datasetService, final ChartTemplateService chartTemplateService, final ChartService chartService, final DashboardOptService dashboardOptService, final ShareService shareService) {
        this.worksheetService = worksheetService;
        this.worksheetFoldService = worksheetFoldService;
        this.worksheetShareService = worksheetShareService;
        this.datasetTableFieldService = datasetTableFieldService;
        this.datasetOptService = datasetOptService;
        this.datasetService = datasetService;
        this.chartTemplateService = chartTemplateService;
        this.chartService = chartService;
        this.dashboardOptService = dashboardOptService;
        this.shareService = shareService;
    }

    /**
     * 获取工作表列表
     *
     * @param type            类型
     * @param queryCondition  查询条件
     * @param worksheetIdList 工作表ID列表
     * @return {@link List}<{@link WorksheetFoldListVO}>
     */
    public List<WorksheetFoldListVO> optList(WorksheetListTypeEnum type, String queryCondition, List<Long> worksheetIdList) {
        // Only FOLD_AND_WORKSHEET delegates to the folder service, which gets the raw query text
        // and the ID filter unchanged. Any other type, including null, yields a new empty list
        // rather than null.
        return type == WorksheetListTypeEnum.FOLD_AND_WORKSHEET ? this.worksheetFoldService.getFoldList(queryCondition, worksheetIdList) : new ArrayList<>();
    }

    /**
     * 得到共享信息
     *
     * @param id       ID
     * @param type     类型
     * @param password 密码
     * @return {@link WorksheetShareInfoVO}
     * @throws BusinessException 业务异常
     */
    public WorksheetShareInfoVO getSharedInfo(Long id, Integer type, String password) throws BusinessException {
        // The integer type is mapped to an access type, and the result decides below whether id is
        // used directly as the worksheet ID or looked up as a share record.
        ShareAccessIdTypeEnum accessIdTypeEnum = ShareAccessIdTypeEnum.of(type);
        // Share link, password and login checks all run inside this call and throw their own
        // exceptions before any worksheet data is read.
        Long worksheetId = this.chooseSharedWorksheetId(id, password, accessIdTypeEnum);
        WorksheetVO worksheetInfo = this.worksheetService.getSharedInfo(worksheetId);
        // A null from getSharedInfo becomes a BusinessException, so callers never receive a null
        // share VO.
        if (worksheetInfo == null) {
            throw new BusinessException("工作表不存在");
        }
        // Values are copied field by field into the share VO, so a field added to WorksheetVO is
        // not exposed to shared viewers until it is also set here.
        return new WorksheetShareInfoVO()
                .setId(worksheetInfo.getId())
                .setDatasourceId(worksheetInfo.getDatasourceId())
                .setDatasetId(worksheetInfo.getDatasetId())
                .setTemplateId(worksheetInfo.getTemplateId())
                .setTemplateVersionId(worksheetInfo.getTemplateVersionId())
                .setName(worksheetInfo.getName())
                .setTemplateName(worksheetInfo.getTemplateName())
                .setVersion(worksheetInfo.getVersion())
                .setFilterSetting(worksheetInfo.getFilterSetting())
                .setChartAnnotationConfig(worksheetInfo.getChartAnnotationConfig())
                .setDataLimit(worksheetInfo.getDataLimit())
                .setStyleSetting(worksheetInfo.getStyleSetting())
                .setWorkSheetMdConfig(worksheetInfo.getWorkSheetMdConfig())
                .setColumns(worksheetInfo.getColumns())
                .setDimensionColumns(worksheetInfo.getDimensionColumns())
                .setMeasureColumns(worksheetInfo.getMeasureColumns())
                .setValueColumns(worksheetInfo.getValueColumns())
                .setMarkConfig(worksheetInfo.getMarkConfig())
                .setStatus(worksheetInfo.getStatus())
                .setDescription(worksheetInfo.getDescription())
                .setCreateTime(worksheetInfo.getCreateTime())
                .setUpdateTime(worksheetInfo.getUpdateTime());
    }

    /**
     * 获取字段信息
     *
     * @param worksheetId 工作表ID
     * @param datasetId   数据集ID
     * @return {@link List}<{@link WorksheetColumnVO}>
     * @throws BusinessException 业务异常
     */
    public List<WorksheetColumnVO> getColumns(Long worksheetId, Long datasetId) throws BusinessException {
        // 当数据集ID改变时 均是从数据集中更新出字段列表
        WorksheetVO worksheetInfo = this.worksheetService.getColumnsInfo(worksheetId);
        // Stored columns are returned only when they are non-empty and the worksheet still points
        // at the requested dataset. Objects.equals makes two null dataset IDs count as equal.
        // Example: stored dataset 5 and requested dataset 7 means the columns are rebuilt from
        // dataset 7's fields.
        if (!CollectionUtils.isEmpty(worksheetInfo.getColumns()) && Objects.equals(worksheetInfo.getDatasetId(), datasetId)) {
            return worksheetInfo.getColumns();
        }
        // Columns rebuilt here are returned without being written back, so every call with a
        // changed dataset ID reloads them from the dataset fields.
        List<GetDataSetTableFieldVO> datasetFields = this.datasetTableFieldService.getDatasetFields(datasetId);
        // A null or empty field list stops the rebuild with an error instead of returning an empty
        // column list.
        if (CollectionUtils.isEmpty(datasetFields)) {
            throw new BusinessException("数据集字段信息不存在");
        }
        // Iterating over positions gives each column its list position as its index. For example,
        // the third dataset field gets index 2. toList returns an unmodifiable list.
        return IntStream.range(0, datasetFields.size())
                .mapToObj(i -> {
                    GetDataSetTableFieldVO df = datasetFields.get(i);
                    WorksheetColumnVO worksheetColumn = new WorksheetColumnVO();
                    worksheetColumn.setColumnId(df.getId());
                    // Every rebuilt column is top level, with parent 0.
                    worksheetColumn.setPid(0L);
                    worksheetColumn.setColumnName(df.getFieldName());
                    worksheetColumn.setTableName(df.getTableName());
                    // A comment of exactly "--" is stored as null. Any other value, including
                    // null, passes through unchanged.
                    worksheetColumn.setColumnComment(Objects.equals(df.getComment(), "--") ? null : df.getComment());
                    worksheetColumn.setAlias(df.getAlias());
                    // Concatenating with an empty string turns the data type into text, for
                    // example 3 becomes "3". validateWorksheetDataToPublish later parses this text
                    // back into an integer.
                    worksheetColumn.setDataType("" + df.getDataType());
                    worksheetColumn.setFieldType(df.getFieldType());
                    // Geographic role, location and calculated-column attributes start empty for
                    // columns built from dataset fields.
                    worksheetColumn.setGeographicRoleType(null);
                    worksheetColumn.setLocation(null);
                    worksheetColumn.setCalculateColumn(null);
                    worksheetColumn.setFormula(null);
                    worksheetColumn.setIndex(i);
                    return worksheetColumn;
                })
                .toList();
    }

    /**
     * 快速创建数据集和工作表
     *
     * @param data 数据
     * @return {@link WorksheetBaseInfoSaveVO}
     * @throws BusinessException 业务异常
     */
    @Transactional(rollbackFor = Exception.class)
    public WorksheetBaseInfoSaveVO quickCreate(WorksheetQuickCreateDTO data) throws BusinessException {
        // 1.创建数据集
        DatasetBaseInfoSaveVO datasetInfo = this.datasetOptService.createWithDatasource(data.getDataset());
        // 2.创建工作表
        WorksheetAddDTO worksheetSaveParam = new WorksheetAddDTO();
        // The generated ID of the dataset just created links the worksheet to it. The datasource
        // ID is taken from the dataset part of the request rather than re-read from the saved
        // dataset.
        worksheetSaveParam.setName(data.getName());
        worksheetSaveParam.setPid(data.getPid());
        worksheetSaveParam.setDatasetId(datasetInfo.getId());
        worksheetSaveParam.setDatasourceId(data.getDataset().getDatasourceId());
        // Quick-created worksheets always start unpublished, so no reference or publish validation
        // is needed.
        worksheetSaveParam.setStatus(PublishStatusEnum.NO_PUBLISH.getStatus());
        worksheetSaveParam.setDescription(data.getDescription());
        // Both inserts run in one transaction that rolls back on any exception. If adding the
        // worksheet throws, the dataset created first is rolled back as well.
        return this.worksheetService.addWorksheet(worksheetSaveParam);
    }

    /**
     * 保存和发布工作表
     *
     * @param data 数据
     * @return boolean
     * @throws BusinessException 业务异常
     */
    public boolean saveAndPublish(WorksheetSaveDTO data) throws BusinessException {
        // 1.获取工作表
        WorksheetEntity worksheet = this.worksheetService.validateAndGetWorksheet(data.getId());
        // 2.获取模板
        ChartTemplateVO chartTemplate = this.chartTemplateService.getChartTemplateInfo(data.getTemplateId());
        // A template is mandatory only when publishing. For other statuses a missing template just
        // leaves the stored template columns untouched in the update below.
        if (data.getStatus() == PublishStatusEnum.PUBLISH.getStatus() && chartTemplate == null) {
            throw new BusinessException("模板不存在");
        }

        // 3.校验工作数据
        this.validateWorksheetData(data, worksheet, chartTemplate);

        // 4.工作表拖拽字段转为存储对象
        List<WorksheetMdConfigVO> mdConfigsToSave = data.getMdConfig().stream().map(mc -> {
            // Each save gives every drag config a fresh snowflake ID and writes the same ID back
            // onto the request object. This must happen before step 5, which reads
            // worksheetMdConfig.getId() as the owning config of each column group.
            Long mdConfigId = IdGenerator.generateSnowFlakeId();
            mc.setId(mdConfigId);
            // Only id, index, label, limit and operate type are kept per config. The columns of
            // each config are stored separately in the dimension, measure and value fields.
            return new WorksheetMdConfigVO()
                    .setId(mdConfigId)
                    .setIndex(mc.getIndex())
                    .setLabel(mc.getLabel())
                    .setLimit(mc.getLimit())
                    .setOperateType(mc.getOperateType());
        }).toList();

        // Each group stays null unless a config with index 1, 2 or 3 appears, and a null group
        // leaves its database column unchanged. If two configs share an index, the later one wins.
        WorksheetMdConfigColumnsVO dimensionColumnsToSave = null;
        WorksheetMdConfigColumnsVO measureColumnsToSave = null;
        WorksheetMdConfigColumnsVO valueColumnsToSave = null;

        // 5.遍历拖拽字段
        for (WorksheetMdConfigDTO worksheetMdConfig : data.getMdConfig()) {
            // Every column also gets a new snowflake ID on each save, so the IDs of stored columns
            // change from one save to the next.
            List<WorksheetMdColumnVO> mdColumnsToSave = worksheetMdConfig.getColumns().stream().map(mdColumnInfo -> new WorksheetMdColumnVO()
                    .setId(IdGenerator.generateSnowFlakeId())
                    .setIndex(mdColumnInfo.getIndex())
                    .setColumnName(mdColumnInfo.getColumnName())
                    .setHash(mdColumnInfo.getHash())
                    .setAlias(mdColumnInfo.getAlias())
                    .setOrderByRule(mdColumnInfo.getOrderByRule())
                    .setGroupByRule(mdColumnInfo.getGroupByRule())
                    .setAggregateRule(mdColumnInfo.getAggregateRule())
                    .setDataType(mdColumnInfo.getDataType())
                    .setMdType(mdColumnInfo.getMdType())
                    .setDataStyleType(mdColumnInfo.getDataStyleType())
                    .setColumnId(mdColumnInfo.getColumnId())
                    .setTableName(mdColumnInfo.getTableName())
                    .setColumnComment(mdColumnInfo.getColumnComment())
                    .setRename(mdColumnInfo.getRename())
                    .setOperateType(mdColumnInfo.getOperateType())
                    .setFieldType(mdColumnInfo.getFieldType())
                    .setHierarchicalRoot(mdColumnInfo.getHierarchicalRoot())
                    .setGeographicRoleType(mdColumnInfo.getGeographicRoleType())
                    .setLocation(mdColumnInfo.getLocation())
                    .setCalculateColumn(mdColumnInfo.getCalculateColumn())
                    .setFormula(mdColumnInfo.getFormula())).toList();

            // 将数据拆分保存
            switch (worksheetMdConfig.getIndex()) {
                // Index 1 holds dimension columns, which carry no dataset ID. Index 2 holds
                // measure columns and index 3 holds value columns, and both record the dataset ID.
                case 1 -> dimensionColumnsToSave = new WorksheetMdConfigColumnsVO()
                        .setBelongMdConfigId(worksheetMdConfig.getId())
                        .setColumns(mdColumnsToSave);
                case 2 -> measureColumnsToSave = new WorksheetMdConfigColumnsVO()
                        .setBelongMdConfigId(worksheetMdConfig.getId())
                        .setDatasetId(data.getDatasetId())
                        .setColumns(mdColumnsToSave);
                case 3 -> valueColumnsToSave = new WorksheetMdConfigColumnsVO()
                        .setBelongMdConfigId(worksheetMdConfig.getId())
                        .setDatasetId(data.getDatasetId())
                        .setColumns(mdColumnsToSave);
                // Any other index aborts the save before anything is written.
                default -> throw new BusinessException("排序值错误");
            }
        }

        // 6.获取数据源ID
        Long datasourceId = null;
        // The datasource is looked up from the chosen dataset rather than taken from the request.
        // If the dataset is not found, datasourceId stays null and the stored datasource is left
        // as is.
        DatasetVO datasetInfo = this.datasetService.getDatasetInfo(data.getDatasetId());
        if (datasetInfo != null) {
            datasourceId = datasetInfo.getDatasourceId();
        }

        // 7.构造更新的数据
        LambdaUpdateWrapper<WorksheetEntity> updateWrapper = new LambdaUpdateWrapper<WorksheetEntity>()
                .eq(WorksheetEntity::getId, data.getId())
                .set(data.getStyleSetting() != null, WorksheetEntity::getStyleSetting, JSON.toJSONString(data.getStyleSetting(), SerializerFeature.WriteMapNullValue))
                .set(!CollectionUtils.isEmpty(mdConfigsToSave), WorksheetEntity::getWorkSheetMdConfig, JSON.toJSONString(mdConfigsToSave, SerializerFeature.WriteMapNullValue))
                .set(!CollectionUtils.isEmpty(data.getMarkConfig()), WorksheetEntity::getMarkConfig, JSON.toJSONString(data.getMarkConfig(), SerializerFeature.WriteMapNullValue))
                .set(dimensionColumnsToSave != null, WorksheetEntity::getDimensionColumns, JSON.toJSONString(dimensionColumnsToSave, SerializerFeature.WriteMapNullValue))
                .set(measureColumnsToSave != null, WorksheetEntity::getMeasureColumns, JSON.toJSONString(measureColumnsToSave, SerializerFeature.WriteMapNullValue))
                .set(valueColumnsToSave != null, WorksheetEntity::getValueColumns, JSON.toJSONString(valueColumnsToSave, SerializerFeature.WriteMapNullValue))
                .set(data.getStatus() != null, WorksheetEntity::getPublishStatus, data.getStatus())
                .set(data.getDatasetId() != null, WorksheetEntity::getDatasetId, data.getDatasetId())
                .set(datasourceId != null, WorksheetEntity::getDatasourceId, datasourceId);

        // Each conditional set above writes its column only when the value is present, so parts
        // left out of the request keep their stored values. WriteMapNullValue keeps null
        // properties inside the JSON. Template ID, active version, name and version are copied
        // from the template record only when a template was found.
        if (chartTemplate != null) {
            updateWrapper
                    .set(WorksheetEntity::getTemplateId, chartTemplate.getId())
                    .set(WorksheetEntity::getTemplateVersionId, chartTemplate.getCurrentActiveVersionId())
                    .set(WorksheetEntity::getTemplateName, chartTemplate.getName())
                    .set(WorksheetEntity::getVersion, chartTemplate.getVersion());
        }

        // 8.更新修改时间
        updateWrapper.set(WorksheetEntity::getUpdateTime, LocalDateTimeUtil.of(new Date()));
        // 9.更新数据
        return this.worksheetService.update(updateWrapper);
    }

    /**
     * 修改工作表状态(发布.取消发布)
     *
     * @param statusUpdateParam 状态更新参数
     * @return boolean 是否更新成功
     * @throws BusinessException 业务异常
     */
    public boolean modifyStatus(WorksheetStatusUpdateDTO statusUpdateParam) throws BusinessException {
        // An unknown status code is rejected before any database lookup.
        PublishStatusEnum worksheetStatus = PublishStatusEnum.getStatus(statusUpdateParam.getStatus());
        if (worksheetStatus == null) {
            throw new BusinessException("非法状态值");
        }
        // getOne is not filtered by creator, so the checks below can run for any worksheet. Only
        // the final update matches the creator.
        WorksheetVO existedWorksheet = this.worksheetService.getOne(statusUpdateParam.getId());
        if (existedWorksheet == null) {
            throw new BusinessException("工作表不存在或已被删除，请刷新后再试");
        }
        // Requesting the status the worksheet already has is refused, and the message names the
        // current status.
        if (existedWorksheet.getStatus().equals(statusUpdateParam.getStatus())) {
            throw new BusinessException("当前状态为: " + PublishStatusEnum.getDesc(existedWorksheet.getStatus()) + "，请勿重复操作");
        }

        // 若更改状态为不发布
        if (PublishStatusEnum.NO_PUBLISH == worksheetStatus) {
            // Unpublishing is refused while any dashboard refers to the worksheet.
            this.referredByDashboard(statusUpdateParam.getId(), existedWorksheet.getName(), "禁止取消发布");
        }

        // 若更改状态为发布
        if (PublishStatusEnum.PUBLISH == worksheetStatus) {
            // 检查发布
            WorksheetSaveDTO data = new WorksheetSaveDTO();
            // A save request is rebuilt from the stored worksheet so that publishing through a
            // status change goes through the same validation as saveAndPublish. The JSON fields
            // are round-tripped through fastjson into the DTO types.
            data.setId(existedWorksheet.getId());
            data.setDatasetId(existedWorksheet.getDatasetId());
            data.setTemplateId(existedWorksheet.getTemplateId());
            // Stored drag configs are re-parsed as WorksheetMdConfigDTO so their columns can be
            // flattened into chart columns during validation.
            data.setMdConfig(JSONObject.parseArray(JSONObject.toJSONString(existedWorksheet.getWorkSheetMdConfig()), WorksheetMdConfigDTO.class));
            data.setStyleSetting(JSONObject.parseArray(JSONObject.toJSONString(existedWorksheet.getStyleSetting()), WorksheetChartTemplateConfigDTO.class));

            // This entity is built only in memory for validation and is not saved. The validation
            // path reads only its title, which holds the stored description and appears in the
            // error if the trial chart query fails.
            WorksheetEntity worksheet = new WorksheetEntity();
            worksheet.setId(existedWorksheet.getId());
            worksheet.setFolderId(existedWorksheet.getId());
            worksheet.setDatasourceId(existedWorksheet.getDatasourceId());
            worksheet.setDatasetId(existedWorksheet.getDatasetId());
            worksheet.setTemplateId(existedWorksheet.getTemplateId());
            worksheet.setTemplateVersionId(existedWorksheet.getTemplateVersionId());
            worksheet.setTitle(existedWorksheet.getDescription());
            worksheet.setTemplateName(existedWorksheet.getTemplateName());
            worksheet.setVersion(existedWorksheet.getVersion());
            worksheet.setFilterSetting(JSONObject.parseArray(JSONObject.toJSONString(existedWorksheet.getFilterSetting())));
            worksheet.setChartAnnotationConfig(JSONObject.parseArray(JSONObject.toJSONString(existedWorksheet.getChartAnnotationConfig())));
            worksheet.setDataLimit(JSONObject.parseArray(JSONObject.toJSONString(existedWorksheet.getDataLimit())));
            worksheet.setStyleSetting(JSONObject.parseArray(JSONObject.toJSONString(existedWorksheet.getStyleSetting())));
            worksheet.setChartDataConfig(JSONObject.parseObject(JSONObject.toJSONString(existedWorksheet.getChartDataConfig())));
            worksheet.setWorkSheetMdConfig(JSONObject.parseArray(JSONObject.toJSONString(existedWorksheet.getWorkSheetMdConfig())));
            worksheet.setColumns(JSONObject.parseArray(JSONObject.toJSONString(existedWorksheet.getColumns())));
            worksheet.setDimensionColumns(JSONObject.parseObject(JSONObject.toJSONString(existedWorksheet.getDimensionColumns())));
            worksheet.setMeasureColumns(JSONObject.parseObject(JSONObject.toJSONString(existedWorksheet.getMeasureColumns())));
            worksheet.setValueColumns(JSONObject.parseObject(JSONObject.toJSONString(existedWorksheet.getValueColumns())));
            worksheet.setMarkConfig(JSONObject.parseArray(JSONObject.toJSONString(existedWorksheet.getMarkConfig())));
            worksheet.setPublishStatus(PublishStatusEnum.PUBLISH.getStatus());
            // Unlike saveAndPublish, a missing template is an error here only when a template ID
            // is stored. With no ID, validation rejects the worksheet as not configured, so the
            // template is non-null whenever the trial query runs.
            ChartTemplateVO chartTemplate = this.chartTemplateService.getChartTemplateInfo(data.getTemplateId());
            if (data.getTemplateId() != null && chartTemplate == null) {
                throw new BusinessException("模板不存在");
            }
            // Throws if the dataset, template, style or drag config is missing, or if the chart
            // service cannot produce data for the stored columns.
            this.validateWorksheetDataToPublish(data, worksheet, chartTemplate);
        }

        // The update also matches the creator against the current user, so no row changes for a
        // worksheet created by someone else. The update time is refreshed along with the status.
        LambdaUpdateWrapper<WorksheetEntity> updateWrapper = new LambdaUpdateWrapper<WorksheetEntity>()
                .eq(WorksheetEntity::getId, statusUpdateParam.getId())
                .eq(WorksheetEntity::getCreateBy, this.worksheetService.getUserId())
                .set(WorksheetEntity::getUpdateTime, LocalDateTimeUtil.of(new Date()))
                .set(WorksheetEntity::getPublishStatus, statusUpdateParam.getStatus());
        return this.worksheetService.update(updateWrapper);
    }

    /**
     * 删除工作表文件夹
     *
     * @param id ID
     * @return boolean 是否删除成功
     * @throws BusinessException 业务异常
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteFold(Long id) throws BusinessException {
        // The folder is read only if the current user created it, and only its name, type and ID
        // are selected. A folder owned by someone else looks the same as a missing one.
        WorksheetFoldEntity currentFold = this.worksheetFoldService.getOne(new LambdaQueryWrapper<WorksheetFoldEntity>()
                .eq(FoldEntity::getId, id)
                .eq(FoldEntity::getCreateBy, this.worksheetFoldService.getUserId())
                .select(FoldEntity::getName, WorksheetFoldEntity::getType, FoldEntity::getId)
        );
        if (currentFold == null) {
            throw new BusinessException("分组不存在或已被删除，请刷新后再次尝试");
        }
        // 若为工作表 则校验引用并删除对应工作表
        if (currentFold.getType() == FoldTypeEnum.WORKSHEET.getType()) {
            // 1.判断该文件夹对应工作表是否被仪表盘引用
            WorksheetVO worksheetInfo = this.worksheetService.getWorksheetByFoldId(id);
            // For a worksheet-type folder, the worksheet is found by folder ID. Dashboard
            // references block the deletion before anything is removed.
            this.referredByDashboard(worksheetInfo.getId(), worksheetInfo.getName(), "禁止删除，若切实需要进行删除，请前往仪表盘删除引用再对工作表进行删除");
            // 2.删除该文件夹对应工作表
            boolean worksheetRemoved = this.worksheetService.deleteByFoldId(id);
            // A false result throws, and the transaction rolls back.
            if (!worksheetRemoved) {
                throw new BusinessException("分组对应工作表删除失败");
            }
        }

        // 3.判断子文件夹是否存在工作表
        List<WorksheetFoldEntity> childFolds = this.worksheetFoldService.getChildFolds(id, null);
        // A null child list counts as no children. This check runs after the worksheet was
        // deleted, so if a worksheet-type child blocks the deletion, the transaction also restores
        // that worksheet. The set is used only for the emptiness test.
        Set<WorksheetFoldEntity> existsDatasetList = Optional.ofNullable(childFolds)
                .orElse(Collections.emptyList())
                .stream()
                .filter(cfe -> FoldTypeEnum.WORKSHEET.getType() == cfe.getType())
                .collect(Collectors.toSet());
        if (!CollectionUtils.isEmpty(existsDatasetList)) {
            throw new BusinessException(String.format("当前分组[%s]子级含有工作表，禁止删除", currentFold.getName()));
        }

        // 4.收集当前分组及子分组ID
        List<Long> idsToDelete = Stream.concat(Stream.of(id),
                        Optional.ofNullable(childFolds)
                                .orElse(Collections.emptyList())
                                .stream()
                                .map(FoldEntity::getId))
                .toList();
        // 5.删除分组
        boolean foldRemoved = this.worksheetFoldService.removeByIds(idsToDelete);
        // The folder and the children returned by getChildFolds are removed in one batch. Example:
        // folder 10 with children 11 and 12 gives [10, 11, 12]. A false result throws and rolls
        // back everything, including a worksheet deleted above.
        if (!foldRemoved) {
            throw new BusinessException("分组删除失败");
        }
        return true;
    }

    /**
     * 相关仪表盘
     *
     * @param worksheetId 工作表ID
     * @return {@link List}<{@link WorksheetRelateDashboardVO}>
     * @throws BusinessException 业务异常
     */
    public List<WorksheetRelateDashboardVO> relateDashboard(Long worksheetId) throws BusinessException {
        // Only the creator may list the dashboards that use a worksheet. For anyone else the
        // worksheet is reported as missing.
        boolean exists = this.worksheetService.exists(new LambdaQueryWrapper<WorksheetEntity>()
                .eq(WorksheetEntity::getId, worksheetId)
                .eq(WorksheetEntity::getCreateBy, this.worksheetService.getUserId()));
        if (!exists) {
            throw new BusinessException("工作表不存在或已被删除，请刷新后再试");
        }

        // The same reference lookup blocks unpublishing and deletion. Each dashboard is reduced to
        // ID, name, parent name and update time.
        List<DashboardVO> dashboardInfos = this.dashboardOptService.worksheetReference(worksheetId);
        return dashboardInfos.stream()
                .map(dashboardInfo -> new WorksheetRelateDashboardVO()
                        .setId(dashboardInfo.getId())
                        .setName(dashboardInfo.getName())
                        .setParentName(dashboardInfo.getParentName())
                        .setUpdateTime(dashboardInfo.getUpdateTime())
                )
                .toList();
    }

    //=======================================================================
    // GRAPH ↓
    //=======================================================================

    /**
     * 检查工作表引用
     * @param datasetId 数据集ID
     * @throws BusinessException 业务异常
     * @param operation 操作
     */
    private void checkWorksheetReference(Long datasetId, String operation) throws BusinessException {
        // 1.若数据集被工作表引用 则禁止该操作
        List<WorksheetVO> worksheets = this.worksheetService.getByDatasetId(datasetId);
        // Returns quietly when no worksheet uses the dataset.
        if (CollectionUtils.isEmpty(worksheets)) {
            return;
        }
        List<String> worksheetNames = worksheets.stream().map(WorksheetVO::getName).toList();
        // All referencing worksheet names are joined with commas into one error that also names
        // the operation being refused.
        String noticeMsg = String.format("数据集被工作表【%s】引用，禁止%s", String.join(",", worksheetNames), operation);
        throw new BusinessException(noticeMsg);
    }

    /**
     * 工作表是否被仪表盘引用
     *
     * @param worksheetId 工作表ID
     * @param name        名称
     * @param msg         信息
     * @throws BusinessException 业务异常
     */
    private void referredByDashboard(Long worksheetId, String name, String msg) throws BusinessException {
        // 若工作表被仪表盘引用 则不允许该操作
        List<DashboardVO> dashboardList = this.dashboardOptService.worksheetReference(worksheetId);
        // Returns quietly when no dashboard refers to the worksheet, so callers can run it as a
        // guard before changing anything.
        if (CollectionUtils.isEmpty(dashboardList)) {
            return;
        }
        List<String> dashboardNames = dashboardList.stream().map(DashboardVO::getName).toList();
        // Dashboard names are joined with ", " and the caller's message is appended, so each
        // caller words the refusal for its own operation.
        throw new BusinessException(String.format("工作表[%s]已被仪表盘[%s]引用，%s", name, String.join(", ", dashboardNames), msg));
    }

    //=======================================================================
    // COMMON ↓
    //=======================================================================

    /**
     * 分享时选择工作表ID
     *
     * @param id             ID
     * @param password       密码
     * @param accessIdType   访问ID类型
     * @return {@link Long}
     */
    private Long chooseSharedWorksheetId(Long id, String password, ShareAccessIdTypeEnum accessIdType) {
        // A component ID is used as the worksheet ID itself, without any share record, password or
        // login check.
        if (ShareAccessIdTypeEnum.COMPONENT_ID.equals(accessIdType)) {
            return id;
        }
        // For other access types, id is a share record ID, and the worksheet ID returned comes
        // from that record.
        WorksheetShareVO shareDetail = this.worksheetShareService.getPrivateInfo(id);
        if (shareDetail == null) {
            throw new LinkNotExistException("工作表分享链接不存在");
        }
        // For password shares, the supplied password is AES-encrypted and passed to
        // ShareService.attemptAccess together with the stored password, the client IP and the
        // share ID. A false result throws WrongPasswordException.
        if (shareDetail.getShareType() == ShareTypeEnum.PASSWORD.getCode()) {
            boolean canAccess = this.shareService.attemptAccess(
                    AesUtils.encrypt(password),
                    shareDetail.getSharePassword(),
                    RequestHolder.getHttpServletRequestIpAddress(),
                    id
            );
            if (!canAccess) {
                throw new WrongPasswordException("工作表分享密码错误");
            }
        }
        // Login shares require a current user, and a null user ID throws NeedLoginException. Share
        // types other than password and login pass with neither check.
        Long userId = this.worksheetService.getUserId();
        if (shareDetail.getShareType() == ShareTypeEnum.LOGIN.getCode() && userId == null) {
            throw new NeedLoginException("登录信息异常，请重新登录");
        }
        return shareDetail.getWorksheetId();
    }

    /**
     * 校验工作表数据
     *
     * @param data            数据
     * @param worksheet       工作表
     * @param chartTemplate   图形模板
     * @throws BusinessException 业务异常
     */
    private void validateWorksheetData(WorksheetSaveDTO data, WorksheetEntity worksheet, ChartTemplateVO chartTemplate) throws BusinessException {
        // 若工作表只设置不发布 则校验引用 引用则禁止只设置不发布
        if (data.getStatus() == PublishStatusEnum.NO_PUBLISH.getStatus()) {
            // Saving as unpublished is refused while a dashboard refers to the worksheet, so a
            // referenced worksheet can only be saved by publishing it. Statuses other than these
            // two skip both checks.
            this.referredByDashboard(data.getId(), worksheet.getTitle(), "禁止仅保存");
        }
        // 发布时校验工作表数据
        if (data.getStatus() == PublishStatusEnum.PUBLISH.getStatus()) {
            this.validateWorksheetDataToPublish(data, worksheet, chartTemplate);
        }
    }

    /**
     * 验证要发布的工作表数据
     *
     * @param data          数据
     * @param worksheet     工作表
     * @param chartTemplate 图形模板
     * @throws BusinessException 业务异常
     */
    private void validateWorksheetDataToPublish(WorksheetSaveDTO data, WorksheetEntity worksheet, ChartTemplateVO chartTemplate) throws BusinessException {
        // 1.校验是否有数据集/模板/样式/拖拽字段的设置
        if (data.getDatasetId() == null || data.getTemplateId() == null || CollectionUtils.isEmpty(data.getStyleSetting()) || CollectionUtils.isEmpty(data.getMdConfig())) {
            // All four parts must be present: dataset ID, template ID, a non-empty style setting
            // and a non-empty drag config. Both callers guarantee a non-null template whenever a
            // template ID exists, so the chart type can be read below.
            throw new BusinessException("当前工作表尚未配置，禁止发布");
        }
        // Columns from every drag config are flattened into one list in config order. The data
        // type text is parsed to an integer, so a non-numeric value throws NumberFormatException
        // before the trial query runs.
        List<ChartColumnDTO> columns = data.getMdConfig().stream()
                .flatMap(cfg -> cfg.getColumns().stream())
                .map(mc -> new ChartColumnDTO()
                        .setIndex(mc.getIndex())
                        .setColumnName(mc.getColumnName())
                        .setFieldType(mc.getFieldType())
                        .setOrderByRule(mc.getOrderByRule())
                        .setGroupByRule(mc.getGroupByRule())
                        .setAggregateRule(mc.getAggregateRule())
                        .setDataStyleType(mc.getDataStyleType())
                        .setMdType(mc.getMdType())
                        .setOperateType(mc.getOperateType())
                        .setDataType(Integer.parseInt(mc.getDataType()))
                        .setAlias(mc.getAlias()))
                .toList();
        // 2.检查数据能否生成图形数据
        this.executeChartData(data.getDatasetId(), worksheet.getTitle(), chartTemplate.getType(), columns);
    }

    /**
     * 执行图形数据
     *
     * @param datasetId     数据集ID
     * @param workTable     工作表
     * @param chartType     图形类型
     * @param columns       字段
     * @throws BusinessException 业务异常
     */
    private void executeChartData(Long datasetId, String workTable, Integer chartType, List<ChartColumnDTO> columns) throws BusinessException {
        // Builds a minimal chart request with the dataset ID as text, empty annotation, mark and
        // filter lists, and a row limit of 10. This tests whether the column setup can produce
        // chart data.
        ChartRequestDTO chartRequest = new ChartRequestDTO()
                .setChartType(chartType)
                .setDatasetId(datasetId + "")
                .setWorkTable(workTable)
                .setColumns(columns)
                .setChartAnnotationConfig(new ArrayList<>())
                .setMarkConfig(new ArrayList<>())
                .setSettings(new SettingsDTO().setLimit(10))
                .setFilterSetting(new ArrayList<>());
        // Any exception from the chart query, checked or unchecked, is replaced by a single
        // BusinessException that names the worksheet and blocks publishing.
        try {
            // The returned chart data is not used. Only whether the call completes matters.
            this.chartService.chartData(chartRequest);
        } catch (Exception e) {
            throw new BusinessException(String.format("工作表[%s]配置错误，禁止发布", workTable));
        }
    }

    /**
     * 检查发布工作表
     *
     * @param existedWorksheet 现有的这张工作表
     * @throws BusinessException 业务异常
     */
    private void checkPublishWorksheet(WorksheetVO existedWorksheet) throws BusinessException {
        // 1.空白工作表禁止发布
        boolean emptyComponentId = idIsEmpty(existedWorksheet.getTemplateId()) || idIsEmpty(existedWorksheet.getDatasetId());
        // A worksheet counts as blank when its template or dataset ID is null or 0, or its style
        // setting is null or empty.
        boolean emptyContent = existedWorksheet.getStyleSetting() == null || existedWorksheet.getStyleSetting().isEmpty();
        if (emptyComponentId || emptyContent) {
            throw new BusinessException(String.format("工作表[%s]为空白工作表，禁止发布", existedWorksheet.getName()));
        }
        // 2.检查数据能否生成图形数据
        ChartTemplateVO chartTemplate = this.chartTemplateService.getChartTemplateInfo(existedWorksheet.getTemplateId());
        // Uses the same flattening as validateWorksheetDataToPublish, but reads the configs stored
        // on the worksheet and puts the worksheet name in errors.
        List<ChartColumnDTO> columns = existedWorksheet.getWorkSheetMdConfig().stream()
                .flatMap(cfg -> cfg.getColumns().stream())
                .map(mc -> new ChartColumnDTO()
                        .setIndex(mc.getIndex())
                        .setColumnName(mc.getColumnName())
                        .setFieldType(mc.getFieldType())
                        .setOrderByRule(mc.getOrderByRule())
                        .setGroupByRule(mc.getGroupByRule())
                        .setAggregateRule(mc.getAggregateRule())
                        .setDataStyleType(mc.getDataStyleType())
                        .setMdType(mc.getMdType())
                        .setOperateType(mc.getOperateType())
                        .setDataType(Integer.parseInt(mc.getDataType()))
                        .setAlias(mc.getAlias())
                )
                .toList();
        // The template type comes from the stored template ID, which the blank check above has
        // already shown to be set and non-zero.
        this.executeChartData(existedWorksheet.getDatasetId(), existedWorksheet.getName(), chartTemplate.getType(), columns);
    }

    /**
     * id为空
     *
     * @param id id
     * @return {@link Boolean}
     */
    private boolean idIsEmpty(Long id) {
        // The null check comes first, so the comparison never sees null. Example: null and 0L are
        // empty, and 5L is not.
        return id == null || EMPTY_ID.equals(id);
    }
}
