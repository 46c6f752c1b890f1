/*
 * Exposes worksheet operations as HTTP endpoints under /provider, implementing a Feign client
 * interface: quick create, chart data, folder and worksheet listing, detail lookup, saving
 * columns, filters, annotations, marks and data limits, status and detail changes, filter value
 * lookup, and quick create from a file. Most endpoints copy a Feign-side request field by field
 * into the matching internal DTO through private helpers, call one of five injected services, and
 * copy the result back into a Feign-side VO wrapped in Result. Most nested lists are copied
 * element by element with null lists read as empty, and column and folder trees are copied
 * recursively. Beyond the service references set once in the constructor, the class holds no
 * state.
 */
package com.zensadex.server.va.feign;

import com.zensadex.server.va.dto.dataset.DatasetCanvasColumnDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasDatatableDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasJoinFieldDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasRelationshipDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasSelectFieldDTO;
import com.zensadex.server.va.dto.dataset.DatasetQuickCreateDTO;
import com.zensadex.server.va.dto.visactor.ChartAnnotationConfigDTO;
import com.zensadex.server.va.dto.visactor.ChartColumnDTO;
import com.zensadex.server.va.dto.visactor.ChartRequestDTO;
import com.zensadex.server.va.dto.visactor.FilterSettingDTO;
import com.zensadex.server.va.dto.visactor.SettingsDTO;
import com.zensadex.server.va.dto.worksheet.v1.MarkEncodeDTO;
import com.zensadex.server.va.dto.worksheet.v1.MarkFieldDTO;
import com.zensadex.server.va.dto.worksheet.v1.MarkItemDTO;
import com.zensadex.server.va.dto.worksheet.v1.MarkSettingDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetAddDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetChartAnnotationConfigDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetChartAnnotationConfigSaveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetChartTemplateComponentDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetChartTemplateConfigDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetColumnDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetColumnsSaveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetDataLimitDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetDataLimitSaveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetFilterSettingDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetFilterSettingsSaveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetMarkAddDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetMdColumnDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetMdConfigDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetQuickCreateDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetSaveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetStatusUpdateDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetUpdateDTO;
import com.zensadex.server.va.enums.WorksheetListTypeEnum;
import com.zensadex.server.va.service.worksheet.ChartService;
import com.zensadex.server.va.service.worksheet.QuickCreateFromExcelOrCsvService;
import com.zensadex.server.va.service.worksheet.WorksheetFilterService;
import com.zensadex.server.va.service.worksheet.WorksheetOptService;
import com.zensadex.server.va.service.worksheet.WorksheetService;
import com.zensadex.server.va.vo.vchart.ChartResVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetColumnVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFilterColumnResultVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFoldListVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetMdConfigColumnsVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetOutListVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetRelateDashboardVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetVO;
import com.zensadex.service.va.dto.dataset.FeignDatasetCanvasDatatableDTO;
import com.zensadex.service.va.dto.dataset.FeignDatasetCanvasRelationshipDTO;
import com.zensadex.service.va.dto.dataset.FeignDatasetQuickCreateDTO;
import com.zensadex.service.va.dto.visactor.FeignChartRequestDTO;
import com.zensadex.service.va.dto.visactor.FeignMarkEncodeDTO;
import com.zensadex.service.va.dto.visactor.FeignMarkItemDTO;
import com.zensadex.service.va.dto.visactor.FeignMarkSettingDTO;
import com.zensadex.service.va.dto.visactor.FeignSettingsDTO;
import com.zensadex.service.va.dto.worksheet.FeignQuickCreateFileWorksheetDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetAddDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetChartAnnotationConfigDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetChartAnnotationConfigSaveDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetChartTemplateConfigDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetColumnDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetColumnsSaveDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetDataLimitDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetDataLimitSaveDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetFilterSettingDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetFilterSettingsSaveDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetMarkAddDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetMdColumnDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetMdConfigDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetQuickCreateDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetSaveDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetStatusUpdateDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetUpdateDTO;
import com.zensadex.service.va.feign.FeignClientWorksheetProvider;
import com.zensadex.service.va.vo.FeignChartResVO;
import com.zensadex.service.va.vo.FeignChartTemplateComponentVO;
import com.zensadex.service.va.vo.FeignChartTemplateConfigVO;
import com.zensadex.service.va.vo.FeignWorksheetBaseInfoSaveVO;
import com.zensadex.service.va.vo.FeignWorksheetFoldListVO;
import com.zensadex.service.va.vo.FeignWorksheetOutListVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetChartAnnotationConfigVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetColumnVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetDataLimitVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetFilterColumnResultVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetFilterSettingVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetMdColumnVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetMdConfigColumnsVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetMdConfigVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetRelateDashboardVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetVO;
import com.zensadex.service.va.vo.worksheet.WorksheetBaseInfoSaveVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;

import jakarta.validation.Valid;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作表服务
 */
@RestController
@Slf4j
public class WorksheetProvider implements FeignClientWorksheetProvider {

    /**
     * Serves getOne, addWorksheet, modify and the per-setting saves (columns, filter settings,
     * chart annotations, marks, data limits).
     */
    private final WorksheetService worksheetService;

    /**
     * Serves quick create, listing, column lookup, related dashboards, saveAndPublish and
     * modifyStatus, so callers reach two services depending on the endpoint.
     */
    private final WorksheetOptService worksheetOptService;

    /**
     * Used only by getColumnValues to page through the distinct values of one column for filter
     * building.
     */
    private final WorksheetFilterService worksheetFilterService;

    /**
     * Used only by chartData, which hands it the fully rebuilt ChartRequestDTO.
     */
    private final ChartService chartService;

    /**
     * Used only by the file-based quick create endpoint, which passes its Feign DTO and user id
     * through unchanged.
     */
    private final QuickCreateFromExcelOrCsvService quickCreateFromExcelOrCsvService;

    /**
     * 快速创建工作表
     *
     * @param data 工作表快速创建参数
     * @return 工作表id与文件夹id
     */
    @PostMapping("/provider/worksheet/quickCreate")
    public Result<FeignWorksheetBaseInfoSaveVO> saveWorksheet(@RequestBody FeignWorksheetQuickCreateDTO data) throws BusinessException {
        // 复制请求入参
        WorksheetQuickCreateDTO worksheetToSave = doCopyAddInfo(data);
        // By this point doCopyAddInfo has rebuilt the whole request, including the nested dataset
        // with its tables, columns and relationships, so the service never sees Feign-side types.
        WorksheetBaseInfoSaveVO worksheetBaseInfoSaveVO = worksheetOptService.quickCreate(worksheetToSave);
        // Only the new worksheet id and its folder id are passed back. Any other fields on the
        // service result are not exposed to the remote caller.
        return Result.success(new FeignWorksheetBaseInfoSaveVO(worksheetBaseInfoSaveVO.getId(),worksheetBaseInfoSaveVO.getFoldId()));
    }

    /**
     * 图表数据查询
     *
     * @param data 图表查询参数
     * @return 图表数据
     */
    @PostMapping("/provider/worksheet/chartData")
    public Result<FeignChartResVO<?>> chartData(@RequestBody FeignChartRequestDTO data) {
        // 数据复制（拷贝)
        ChartRequestDTO param = new ChartRequestDTO();
        // The four scalar request fields are copied as they are. The nested lists and the settings
        // that follow are rebuilt by helpers, so the chart service receives only internal DTO
        // types.
        param.setChartType(data.getChartType());
        param.setSeriesType(data.getSeriesType());
        param.setDatasetId(data.getDatasetId());
        param.setWorkTable(data.getWorkTable());
        // - 拷贝 columns
        param.setColumns(getChartColumns(data));
        // - 拷贝标签相关
        param.setMarkConfig(copyMarkItems(data.getMarkConfig()));
        // - 拷贝工作表过滤器
        param.setFilterSetting(getFilterSettings(data));
        // - 拷贝图表标注配置项
        param.setChartAnnotationConfig(getChartAnnotationConfigs(data));
        // - 拷贝table配置项
        param.setSettings(getSettings(data));

        // The chart service receives the rebuilt request. Its result type is generic because the
        // shape of the data depends on the chart type requested.
        ChartResVO<?> chartRes = chartService.chartData(param);

        // The type, data and mark types are handed over without conversion, so whatever object the
        // chart service builds for the data reaches the caller as it is.
        FeignChartResVO<?> chartResData = new FeignChartResVO<>(chartRes.getType(), chartRes.getData(), chartRes.getMarkTypes());
        return Result.success(chartResData);
    }

    /**
     * 获取工作表文件夹和工作表列表
     * <p>
     * 【查】 list（根据type来获取是工作表列表（已发布、未发布）还是文件夹列表）
     *
     * @param type 列表类型
     * @param keyword 关键字
     * @param worksheetIds 工作表id集
     * @return Result
     */
    @GetMapping("/provider/worksheet/list")
    public Result<List<FeignWorksheetFoldListVO>> list(Integer type, String keyword, List<Long> worksheetIds) {
        // Turns the integer type into the enum. Per the javadoc, this decides whether published
        // worksheets, unpublished worksheets or folders come back. How a null or unknown type is
        // handled depends on getByType.
        WorksheetListTypeEnum listTypeEnum = WorksheetListTypeEnum.getByType(type);
        // The keyword and worksheet ids are passed through unchanged, so any filtering by them
        // happens in the service.
        List<WorksheetFoldListVO> results = worksheetOptService.optList(listTypeEnum, keyword, worksheetIds);
        // Each top-level node is converted by copyWorksheetFoldList, which recurses into children.
        // The returned list keeps the same tree shape and order as the service result.
        List<FeignWorksheetFoldListVO> feignWorksheetList = results.stream().map(this::copyWorksheetFoldList).toList();
        return Result.success(feignWorksheetList);
    }

    /**
     * 工作表查询相关
     * <p>
     * 【查】 getOne
     *
     * @param id 工作表id
     * @return 工作表详情
     */
    @GetMapping("/provider/worksheet/getOne/{id}")
    public Result<FeignWorksheetVO> getOne(@PathVariable("id") Long id) throws BusinessException {
        // The service lookup may throw BusinessException, which propagates out of the endpoint
        // instead of becoming a failure Result.
        WorksheetVO worksheet = worksheetService.getOne(id);
        // 转换
        FeignWorksheetVO feignWorksheet = new FeignWorksheetVO();

        // Scalar fields are copied one to one. markConfig and chartDataConfig below are assigned
        // directly instead of being rebuilt element by element like the lists that follow.
        feignWorksheet.setId(worksheet.getId());
        feignWorksheet.setFoldId(worksheet.getFoldId());
        feignWorksheet.setDatasourceId(worksheet.getDatasourceId());
        feignWorksheet.setDatasetId(worksheet.getDatasetId());
        feignWorksheet.setTemplateId(worksheet.getTemplateId());
        feignWorksheet.setTemplateVersionId(worksheet.getTemplateVersionId());
        feignWorksheet.setName(worksheet.getName());
        feignWorksheet.setTemplateName(worksheet.getTemplateName());
        feignWorksheet.setVersion(worksheet.getVersion());
        feignWorksheet.setParentName(worksheet.getParentName());
        feignWorksheet.setStatus(worksheet.getStatus());
        feignWorksheet.setDescription(worksheet.getDescription());
        feignWorksheet.setCreateTime(worksheet.getCreateTime());
        feignWorksheet.setUpdateTime(worksheet.getUpdateTime());
        feignWorksheet.setMarkConfig(worksheet.getMarkConfig());
        feignWorksheet.setChartDataConfig(worksheet.getChartDataConfig());
        // Each nested list goes through its own helper, and each helper treats a null list on the
        // worksheet as empty. The Feign VO therefore gets an empty list rather than null for these
        // five settings.
        feignWorksheet.setFilterSetting(copyFilterSetting(worksheet));
        feignWorksheet.setChartAnnotationConfig(copyFeignWorksheetChartAnnotationConfig(worksheet));
        feignWorksheet.setDataLimit(copyFeignWorksheetDataLimit(worksheet));
        feignWorksheet.setStyleSetting(copyFeignChartTemplateConfigs(worksheet));
        feignWorksheet.setWorkSheetMdConfig(copyFeignWorksheetMdConfigs(worksheet));

        // Columns form a tree, and copyFeignWorksheetColumn recurses into children. Example: a
        // null column list yields an empty list, and one column with two leaf children yields one
        // top-level VO holding two child VOs.
        List<FeignWorksheetColumnVO> feignWorksheetColumns = Optional.ofNullable(worksheet.getColumns()).orElse(Collections.emptyList()).stream().map(this::copyFeignWorksheetColumn).toList();
        feignWorksheet.setColumns(feignWorksheetColumns);

        // The dimension, measure and value groups share one helper. That helper reads each group
        // object directly, so the service must return all three groups non-null, even when their
        // column lists are null.
        feignWorksheet.setDimensionColumns(copyFeignWorksheetMdConfigColumns(worksheet.getDimensionColumns()));
        feignWorksheet.setMeasureColumns(copyFeignWorksheetMdConfigColumns(worksheet.getMeasureColumns()));
        feignWorksheet.setValueColumns(copyFeignWorksheetMdConfigColumns(worksheet.getValueColumns()));

        return Result.success(feignWorksheet);
    }

    /**
     * 工作表字段查询
     *
     * @param worksheetId 工作表id
     * @param datasetId 数据集id
     * @return 字段列表
     */
    @GetMapping("/provider/worksheet/getColumns")
    public Result<List<FeignWorksheetColumnVO>> getColumns(Long worksheetId, Long datasetId) throws BusinessException {
        // Both ids are passed to the service as they are. The tree returned is then converted
        // recursively with the same helper getOne uses.
        List<WorksheetColumnVO> columns = worksheetOptService.getColumns(worksheetId,datasetId);
        // 转换
        List<FeignWorksheetColumnVO> feignWorksheetColumns = columns.stream().map(this::copyFeignWorksheetColumn).toList();

        // The column list is returned even when it is empty. A null list from the service is not
        // guarded here, because stream() is called on it directly.
        return Result.success(feignWorksheetColumns);
    }

    /**
     * 查询关联仪表盘
     *
     * @param worksheetId 工作表id
     * @return Result
     * @throws BusinessException exception
     */
    @GetMapping("/provider/worksheet/relateDashboard")
    public Result<List<FeignWorksheetRelateDashboardVO>> relateDashboard(Long worksheetId) throws BusinessException {
        // The service may throw BusinessException. Otherwise copyRelateDashboardVo turns a null
        // result into an empty list.
        List<WorksheetRelateDashboardVO> result = worksheetOptService.relateDashboard(worksheetId);
        // 转换
        List<FeignWorksheetRelateDashboardVO> feignRelateDashboard = copyRelateDashboardVo(result);
        // Each dashboard entry carries id, folder id, name, parent name and update time only.
        return Result.success(feignRelateDashboard);
    }

    /**
     * 工作表新增相关
     * <p>
     * 【增】 save
     *
     * @param data 新增工作表参数
     * @return 工作表id与文件夹id
     */
    @PostMapping("/provider/worksheet/save")
    public Result<FeignWorksheetBaseInfoSaveVO> addWorksheet(FeignWorksheetAddDTO data) throws BusinessException {
        // 复制请求入参
        WorksheetAddDTO addData = new WorksheetAddDTO();
        // Five fields are copied into the internal add DTO. Nothing else on the Feign request
        // reaches the service.
        addData.setName(data.getName());
        addData.setPid(data.getPid());
        addData.setStatus(data.getStatus());
        addData.setDescription(data.getDescription());
        addData.setDatasetId(data.getDatasetId());

        // 调用service方法
        WorksheetBaseInfoSaveVO saveInfo = worksheetService.save(addData);

        // 构造返回值
        FeignWorksheetBaseInfoSaveVO baseInfoSaveVO = new FeignWorksheetBaseInfoSaveVO(saveInfo.getId(), saveInfo.getFoldId());
        // Only id and folder id are returned, matching the quickCreate response shape, so callers
        // can use either endpoint the same way.
        return Result.success(baseInfoSaveVO);
    }

    /**
     * 保存并发布工作表
     * 【增】 saveAndPublish
     *
     * @param data 工作表保存参数
     * @return 保存结果
     */
    @PutMapping("/provider/worksheet/saveAndPublish")
    public Result<Boolean> saveAndPublish(FeignWorksheetSaveDTO data) throws BusinessException {
        // 复制请求入参
        WorksheetSaveDTO saveData = new WorksheetSaveDTO();
        // Scalars are copied first, then three nested lists are rebuilt. markConfig goes through
        // copyMarkItems, the same helper used by chartData and saveMarkConfig, so the three
        // endpoints share one mark-copy path.
        saveData.setId(data.getId());
        saveData.setDatasetId(data.getDatasetId());
        saveData.setTemplateId(data.getTemplateId());
        saveData.setStatus(data.getStatus());
        saveData.setMdConfig(copyWorksheetMdConfigs(data.getMdConfig()));
        saveData.setStyleSetting(copyWorksheetChartTemplateConfigs(data.getStyleSetting()));
        saveData.setMarkConfig(copyMarkItems(data.getMarkConfig()));

        // The boolean from the service decides the response. true becomes a success wrapping true,
        // and false becomes a failure with a fixed message. Exceptions propagate instead.
        boolean result = worksheetOptService.saveAndPublish(saveData);
        return result ? Result.success(true) : Result.failure("\u4fdd\u5b58\u5de5\u4f5c\u8868\u5931\u8d25");
    }

    /**
     * 【存】 saveColumns
     *
     * @param data 工作表字段保存参数
     * @return 保存结果
     */
    @PutMapping("/provider/worksheet/saveColumns")
    public Result<Boolean> saveColumns(FeignWorksheetColumnsSaveDTO data) throws BusinessException {
        // 复制请求入参
        WorksheetColumnsSaveDTO saveData = copyWorksheetColumnsSaveData(data);
        // The columns inside saveData were copied recursively, so child columns at any depth are
        // saved along with their parents.
        boolean result = worksheetService.saveColumns(saveData);
        // Same success-or-failure mapping as saveAndPublish, with a message specific to the column
        // save.
        return result ? Result.success(true) : Result.failure("\u4fdd\u5b58\u5de5\u4f5c\u8868\u5b57\u6bb5\u4fe1\u606f\u5931\u8d25");
    }

    /**
     * 【存】 saveFilterSetting
     *
     * @param data 工作表过滤器配置保存参数
     * @return 保存结果
     */
    @PutMapping("/provider/worksheet/saveFilterSetting")
    public Result<Boolean> saveFilterSetting(FeignWorksheetFilterSettingsSaveDTO data) throws BusinessException {
        // 复制请求入参
        WorksheetFilterSettingsSaveDTO filterSetting = copyWorksheetFilterSettingsSaveDTO(data);
        // The filter list inside filterSetting is always non-null here, because copyFilterSettings
        // turns a null list into an empty one.
        boolean result = worksheetService.saveFilterSetting(filterSetting);
        // A false return from the service becomes a failure Result, and a true return becomes
        // success(true).
        return result ? Result.success(true) : Result.failure("\u4fdd\u5b58\u5de5\u4f5c\u8868\u8fc7\u6ee4\u5668\u914d\u7f6e\u5931\u8d25");
    }

    /**
     * 【存】 saveChartAnnotationConfig
     *
     * @param data 图表标注配置保存参数
     * @return 保存结果
     */
    @PutMapping("/provider/worksheet/saveChartAnnotationConfig")
    public Result<Boolean> saveChartAnnotationConfig(FeignWorksheetChartAnnotationConfigSaveDTO data) throws BusinessException {
        // 复制请求入参
        boolean result = worksheetService.saveChartAnnotationConfig(copyWorksheetChartAnnotationConfigSaveDTO(data));
        // The annotation list was copied inline in the call above through
        // copyWorksheetChartAnnotationConfigSaveDTO. A false result maps to a failure Result with
        // its own message.
        return result ? Result.success(true) : Result.failure("\u4fdd\u5b58\u5de5\u4f5c\u8868\u56fe\u8868\u6807\u6ce8\u914d\u7f6e\u5931\u8d25");
    }

    /**
     * 【存】 saveMarkConfig
     *
     * @param data 图表标记配置保存参数
     * @return 保存结果
     */
    @PutMapping("/provider/worksheet/saveMarkConfig")
    public Result<Boolean> saveMarkConfig(FeignWorksheetMarkAddDTO data) throws BusinessException {
        // 复制请求入参
        WorksheetMarkAddDTO markData = copyWorksheetMarkAddDTO(data);
        // Mark items, their encodes, fields and settings were all rebuilt by
        // copyWorksheetMarkAddDTO before the service sees them.
        boolean result = worksheetService.saveMarkConfig(markData);
        // Same boolean-to-Result mapping as the other save endpoints.
        return result ? Result.success(true) : Result.failure("\u4fdd\u5b58\u56fe\u8868\u6807\u8bb0\u914d\u7f6e\u5931\u8d25");
    }

    /**
     * 【存】saveDataLimit
     *
     * @param data 数据限制设置保存参数
     * @return 保存结果
     */
    @PutMapping("/provider/worksheet/saveDataLimit")
    public Result<Boolean> saveDataLimit(FeignWorksheetDataLimitSaveDTO data) throws BusinessException {
        // 复制请求入参
        boolean result = worksheetService.saveDataLimit(copyWorksheetDataLimitSave(data));
        // The data limit list was copied inline above. A null list in the request reaches the
        // service as an empty list.
        return result ? Result.success(true) : Result.failure("\u4fdd\u5b58\u5de5\u4f5c\u8868\u6570\u636e\u8fc7\u6ee4\u9650\u5236\u8bbe\u7f6e\u9879\u5931\u8d25");
    }

    /**
     * 更新工作表相关
     * <p>
     * 【改】 modify
     *
     * @param id   工作表id
     * @param data 工作表修改参数
     * @return Result
     */
    @PutMapping("/provider/worksheet/modify/{id}")
    public Result<Boolean> modify(@PathVariable("id") Long id, FeignWorksheetUpdateDTO data) throws BusinessException {
        // The path id is written into the request before copying, so it overrides any id in the
        // body. Example: path id 42 with body id 7 modifies worksheet 42. The caller's request
        // object is changed in place.
        data.setId(id);
        // copyWorksheetUpdate carries id, parent id, name, status and description. Other fields on
        // the request are not forwarded.
        boolean result = worksheetService.modify(copyWorksheetUpdate(data));
        // A false result from the service becomes a failure Result with a fixed message. The same
        // message text is reused by modifyStatus.
        return result ? Result.success(true) : Result.failure("\u4fee\u6539\u6743\u9650\u4e0d\u8db3\u6216\u4fee\u6539\u5931\u8d25\uff0c\u8bf7\u5237\u65b0\u540e\u518d\u8bd5");
    }

    /**
     * 【改】modifyStatus
     *
     * @param data 工作表状态修改参数
     * @return Result
     */
    @PutMapping("/provider/worksheet/modifyStatus")
    public Result<Boolean> modifyStatus(FeignWorksheetStatusUpdateDTO data) throws BusinessException {
        // Only id and status are forwarded, through copyWorksheetStatusUpdate.
        boolean result = worksheetOptService.modifyStatus(copyWorksheetStatusUpdate(data));
        // Uses the same failure message as modify.
        return result ? Result.success(true) : Result.failure("\u4fee\u6539\u6743\u9650\u4e0d\u8db3\u6216\u4fee\u6539\u5931\u8d25\uff0c\u8bf7\u5237\u65b0\u540e\u518d\u8bd5");
    }

    /**
     * 获取工作表过滤器列数据
     * <p>
     * 【查】 getColumnValues
     *
     * @param id         工作表id
     * @param datasetId  数据集id
     * @param tableName  数据表名称
     * @param columnName 列名称
     * @param keyword    关键字
     * @param current    当前页
     * @param size       每页条数
     * @return 工作表过滤器列数据
     */
    @GetMapping("/provider/worksheetFilter/getColumnValues")
    public Result<FeignWorksheetFilterColumnResultVO> getColumnValues(Long id, Long datasetId, String tableName, String columnName,
                                                                      String keyword, Integer current, Integer size) throws BusinessException {
        // All seven arguments, including paging current and size, pass through as received, so
        // defaults or range checks for paging rest with the filter service.
        WorksheetFilterColumnResultVO columnValues = worksheetFilterService.getColumnValues(id, datasetId, tableName, columnName, keyword, current,
                size);

        // 构建响应VO
        FeignWorksheetFilterColumnResultVO feignWorksheetFilterColumns = new FeignWorksheetFilterColumnResultVO();
        // Five result fields are copied: total, data, affected rows, execution message and
        // execution time. The data list is assigned directly.
        feignWorksheetFilterColumns.setTotal(columnValues.getTotal());
        feignWorksheetFilterColumns.setData(columnValues.getData());
        feignWorksheetFilterColumns.setEffectRows(columnValues.getEffectRows());
        feignWorksheetFilterColumns.setExecuteMessage(columnValues.getExecuteMessage());
        feignWorksheetFilterColumns.setExecuteTime(columnValues.getExecuteTime());

        return Result.success(feignWorksheetFilterColumns);
    }

    /**
     * 从Excel或CSV文件快速创建工作表
     * @param data 参数
     * @param userId 用户id
     * @return worksheetBaseInfoSaveVO
     * @throws Exception ex
     */
    @PostMapping("/provider/worksheet/feignQuickCreate")
    public WorksheetBaseInfoSaveVO feignQuickCreateFromExcelOrCsv(@Valid @RequestBody FeignQuickCreateFileWorksheetDTO data, @RequestParam("userId") Long userId) throws Exception {
        // Unlike the other endpoints, this one returns the service result without a Result wrapper
        // and passes the Feign DTO without conversion. @Valid runs bean validation on the body
        // before the method body runs. userId is a required query parameter, and any exception
        // propagates.
        return quickCreateFromExcelOrCsvService.quickCreateFromExcelOrCsv(data, userId);
    }

    /**
     * Converts the dashboard list element by element and reads a null list as empty. Stream.toList
     * returns an unmodifiable list, so callers cannot add to the result.
     */
    private List<FeignWorksheetRelateDashboardVO> copyRelateDashboardVo(List<WorksheetRelateDashboardVO> result) {
        return Optional.ofNullable(result).orElse(Collections.emptyList()).stream().map(res -> {
            FeignWorksheetRelateDashboardVO feignRelateDashboard = new FeignWorksheetRelateDashboardVO();
            feignRelateDashboard.setId(res.getId());
            feignRelateDashboard.setFoldId(res.getFoldId());
            feignRelateDashboard.setName(res.getName());
            feignRelateDashboard.setParentName(res.getParentName());
            feignRelateDashboard.setUpdateTime(res.getUpdateTime());
            return feignRelateDashboard;
        }).toList();
    }

    /**
     * Copies only id and status, the two fields the status service call needs.
     */
    private WorksheetStatusUpdateDTO copyWorksheetStatusUpdate(FeignWorksheetStatusUpdateDTO feignData) {
        WorksheetStatusUpdateDTO statusUpdate = new WorksheetStatusUpdateDTO();
        statusUpdate.setId(feignData.getId());
        statusUpdate.setStatus(feignData.getStatus());
        return statusUpdate;
    }

    /**
     * Copies five fields, including the id that modify set from the path just before calling this.
     */
    private WorksheetUpdateDTO copyWorksheetUpdate(FeignWorksheetUpdateDTO data) {
        WorksheetUpdateDTO worksheetUpdate = new WorksheetUpdateDTO();
        worksheetUpdate.setId(data.getId());
        worksheetUpdate.setPid(data.getPid());
        worksheetUpdate.setName(data.getName());
        worksheetUpdate.setStatus(data.getStatus());
        worksheetUpdate.setDescription(data.getDescription());
        return worksheetUpdate;
    }

    /**
     * Wraps the worksheet id with the copied limit list. copyDataLimit guarantees the list is
     * non-null.
     */
    private WorksheetDataLimitSaveDTO copyWorksheetDataLimitSave(FeignWorksheetDataLimitSaveDTO data) {
        WorksheetDataLimitSaveDTO worksheetDataLimitSave = new WorksheetDataLimitSaveDTO();
        worksheetDataLimitSave.setId(data.getId());
        worksheetDataLimitSave.setDataLimit(copyDataLimit(data.getDataLimit()));
        return worksheetDataLimitSave;
    }

    /**
     * Each limit keeps its type, value, min and max. Example: two limits in produce two DTOs out
     * in the same order, and null produces an empty list.
     */
    private List<WorksheetDataLimitDTO> copyDataLimit(List<FeignWorksheetDataLimitDTO> dataLimit) {
        return Optional.ofNullable(dataLimit).orElse(Collections.emptyList()).stream().map(dl -> {
            WorksheetDataLimitDTO dataLimitInfo = new WorksheetDataLimitDTO();
            dataLimitInfo.setLimitType(dl.getLimitType());
            dataLimitInfo.setLimitValue(dl.getLimitValue());
            dataLimitInfo.setMin(dl.getMin());
            dataLimitInfo.setMax(dl.getMax());
            return dataLimitInfo;
        }).toList();
    }

    /**
     * Builds the save DTO from the worksheet id and the rebuilt annotation list.
     */
    private WorksheetChartAnnotationConfigSaveDTO copyWorksheetChartAnnotationConfigSaveDTO(FeignWorksheetChartAnnotationConfigSaveDTO data) {
        WorksheetChartAnnotationConfigSaveDTO chartAnnotationConfig = new WorksheetChartAnnotationConfigSaveDTO();
        chartAnnotationConfig.setId(data.getId());
        chartAnnotationConfig.setChartAnnotationConfig(copyChartAnnotationConfig(data.getChartAnnotationConfig()));
        return chartAnnotationConfig;
    }

    /**
     * Copies seven fields per annotation, including column id, type, color and line type. These
     * match the fields copyFeignWorksheetChartAnnotationConfig writes on the way out.
     */
    private List<WorksheetChartAnnotationConfigDTO> copyChartAnnotationConfig(List<FeignWorksheetChartAnnotationConfigDTO> chartAnnotationConfig) {
        return Optional.ofNullable(chartAnnotationConfig).orElse(Collections.emptyList()).stream().map(feignConfig->{
            WorksheetChartAnnotationConfigDTO config = new WorksheetChartAnnotationConfigDTO();
            config.setColumnId(feignConfig.getColumnId());
            config.setColumnName(feignConfig.getColumnName());
            config.setAlias(feignConfig.getAlias());
            config.setValue(feignConfig.getValue());
            config.setChartAnnotationType(feignConfig.getChartAnnotationType());
            config.setChartAnnotationColor(feignConfig.getChartAnnotationColor());
            config.setChartAnnotationLineType(feignConfig.getChartAnnotationLineType());
            return config;
        }).toList();
    }

    /**
     * Builds the save DTO from the worksheet id and the rebuilt filter list.
     */
    private WorksheetFilterSettingsSaveDTO copyWorksheetFilterSettingsSaveDTO(FeignWorksheetFilterSettingsSaveDTO data) {
        WorksheetFilterSettingsSaveDTO filterSetting = new WorksheetFilterSettingsSaveDTO();
        filterSetting.setId(data.getId());
        filterSetting.setFilterSetting(copyFilterSettings(data.getFilterSetting()));
        return filterSetting;
    }

    /**
     * Copies thirteen fields per filter, from column identity through filter type, regex settings
     * and values. A null list yields an empty one, so the saved settings can be cleared by sending
     * none.
     */
    private List<WorksheetFilterSettingDTO> copyFilterSettings(List<FeignWorksheetFilterSettingDTO> filterSetting) {
        return Optional.ofNullable(filterSetting).orElse(Collections.emptyList()).stream().map(feignSetting -> {
            WorksheetFilterSettingDTO settingInfo = new WorksheetFilterSettingDTO();
            settingInfo.setColumnId(feignSetting.getColumnId());
            settingInfo.setColumnName(feignSetting.getColumnName());
            settingInfo.setColumnComment(feignSetting.getColumnComment());
            settingInfo.setTableName(feignSetting.getTableName());
            settingInfo.setAlias(feignSetting.getAlias());
            settingInfo.setFilterType(feignSetting.getFilterType());
            settingInfo.setRegexType(feignSetting.getRegexType());
            settingInfo.setDataType(feignSetting.getDataType());
            settingInfo.setColumnType(feignSetting.getColumnType());
            settingInfo.setRegex(feignSetting.getRegex());
            settingInfo.setFilterNormalType(feignSetting.getFilterNormalType());
            settingInfo.setFilterValue(feignSetting.getFilterValue());
            settingInfo.setMatchValue(feignSetting.getMatchValue());
            return settingInfo;
        }).toList();
    }

    /**
     * Builds the save DTO from the worksheet id and the mark items rebuilt by copyMarkItems.
     */
    private WorksheetMarkAddDTO copyWorksheetMarkAddDTO(FeignWorksheetMarkAddDTO data) {
        WorksheetMarkAddDTO markData = new WorksheetMarkAddDTO();
        markData.setId(data.getId());
        markData.setMarkConfig(copyMarkItems(data.getMarkConfig()));
        return markData;
    }

    /**
     * Copies the three ids, then the column tree. A null column list becomes empty before the
     * recursive copy starts.
     */
    private WorksheetColumnsSaveDTO copyWorksheetColumnsSaveData(FeignWorksheetColumnsSaveDTO data) {
        WorksheetColumnsSaveDTO saveData = new WorksheetColumnsSaveDTO();
        saveData.setId(data.getId());
        saveData.setDatasetId(data.getDatasetId());
        saveData.setDatasourceId(data.getDatasourceId());

        // Each top-level column is copied by copyWorksheetColumnDTO, which descends into its
        // children.
        List<WorksheetColumnDTO> columns = Optional.ofNullable(data.getColumns()).orElse(Collections.emptyList()).stream().map(this::copyWorksheetColumnDTO).toList();
        saveData.setColumns(columns);
        return saveData;
    }

    /**
     * Copies fourteen column fields, then recurses into children, so the output mirrors the input
     * tree node for node.
     */
    private WorksheetColumnDTO copyWorksheetColumnDTO(FeignWorksheetColumnDTO col) {
        WorksheetColumnDTO worksheetColumn = new WorksheetColumnDTO();
        worksheetColumn.setColumnId(col.getColumnId());
        worksheetColumn.setPid(col.getPid());
        worksheetColumn.setColumnName(col.getColumnName());
        worksheetColumn.setTableName(col.getTableName());
        worksheetColumn.setColumnComment(col.getColumnComment());
        worksheetColumn.setAlias(col.getAlias());
        worksheetColumn.setDataType(col.getDataType());
        worksheetColumn.setFieldType(col.getFieldType());
        worksheetColumn.setHierarchicalRoot(col.getHierarchicalRoot());
        worksheetColumn.setGeographicRoleType(col.getGeographicRoleType());
        worksheetColumn.setLocation(col.getLocation());
        worksheetColumn.setCalculateColumn(col.getCalculateColumn());
        worksheetColumn.setFormula(col.getFormula());
        worksheetColumn.setIndex(col.getIndex());

        // Recursion has no depth bound, so the copy is as deep as the input tree. Example: a
        // column with two children, one of which has a child of its own, yields four DTOs nested
        // the same way.
        worksheetColumn.setChildren(Optional.ofNullable(col.getChildren()).orElse(Collections.emptyList()).stream().map(this::copyWorksheetColumnDTO).toList());

        return worksheetColumn;
    }

    /**
     * Copies each dimension/measure config with its index, label, limit and operate type, then
     * rebuilds its column list.
     */
    private List<WorksheetMdConfigDTO> copyWorksheetMdConfigs(List<FeignWorksheetMdConfigDTO> feignMdConfig) {
        return Optional.ofNullable(feignMdConfig).orElse(Collections.emptyList()).stream().map(mc -> {
            WorksheetMdConfigDTO mdConfig = new WorksheetMdConfigDTO();
            mdConfig.setId(mc.getId());
            mdConfig.setIndex(mc.getIndex());
            mdConfig.setLabel(mc.getLabel());
            mdConfig.setLimit(mc.getLimit());
            mdConfig.setOperateType(mc.getOperateType());
            // The config's columns are copied by copyWorksheetMdColumns, where a null column list
            // becomes empty.
            mdConfig.setColumns(copyWorksheetMdColumns(mc.getColumns()));

            return mdConfig;
        }).toList();
    }

    /**
     * Copies twenty-four fields per column, covering naming, ordering, grouping, aggregation, data
     * types, geographic role, calculation formula and hash.
     */
    private List<WorksheetMdColumnDTO> copyWorksheetMdColumns(List<FeignWorksheetMdColumnDTO> feignColumns) {
        return Optional.ofNullable(feignColumns).orElse(Collections.emptyList()).stream().map(col -> {
            WorksheetMdColumnDTO mdColumn = new WorksheetMdColumnDTO();
            mdColumn.setId(col.getId());
            mdColumn.setIndex(col.getIndex());
            mdColumn.setRename(col.getRename());
            mdColumn.setColumnName(col.getColumnName());
            mdColumn.setAlias(col.getAlias());
            mdColumn.setOrderByRule(col.getOrderByRule());
            mdColumn.setGroupByRule(col.getGroupByRule());
            mdColumn.setAggregateRule(col.getAggregateRule());
            mdColumn.setDataType(col.getDataType());
            mdColumn.setMdType(col.getMdType());
            mdColumn.setDataStyleType(col.getDataStyleType());
            mdColumn.setColumnId(col.getColumnId());
            mdColumn.setPid(col.getPid());
            mdColumn.setTableName(col.getTableName());
            mdColumn.setColumnComment(col.getColumnComment());
            mdColumn.setFieldName(col.getFieldName());
            mdColumn.setFieldType(col.getFieldType());
            mdColumn.setHierarchicalRoot(col.getHierarchicalRoot());
            mdColumn.setGeographicRoleType(col.getGeographicRoleType());
            mdColumn.setLocation(col.getLocation());
            mdColumn.setCalculateColumn(col.getCalculateColumn());
            mdColumn.setOperateType(col.getOperateType());
            mdColumn.setFormula(col.getFormula());
            mdColumn.setHash(col.getHash());
            return mdColumn;
        }).toList();
    }

    /**
     * Copies each style setting's label and index, then rebuilds its component list inline.
     */
    private List<WorksheetChartTemplateConfigDTO> copyWorksheetChartTemplateConfigs(List<FeignWorksheetChartTemplateConfigDTO> feignStyleSetting) {
        return Optional.ofNullable(feignStyleSetting).orElse(Collections.emptyList()).stream().map(ss -> {
            WorksheetChartTemplateConfigDTO styleSetting = new WorksheetChartTemplateConfigDTO();
            styleSetting.setLabel(ss.getLabel());
            styleSetting.setIndex(ss.getIndex());

            // Each component keeps eight fields, including field name, actual field name, default
            // value, value and component props. A null component list becomes empty.
            List<WorksheetChartTemplateComponentDTO> components = Optional.ofNullable(ss.getComponents()).orElse(Collections.emptyList()).stream().map(comp -> {
                WorksheetChartTemplateComponentDTO component = new WorksheetChartTemplateComponentDTO();
                component.setIndex(comp.getIndex());
                component.setComponent(comp.getComponent());
                component.setFieldName(comp.getFieldName());
                component.setActualFieldName(comp.getActualFieldName());
                component.setLabel(comp.getLabel());
                component.setDefaultValue(comp.getDefaultValue());
                component.setValue(comp.getValue());
                component.setComponentProps(comp.getComponentProps());
                return component;
            }).toList();
            styleSetting.setComponents(components);
            return styleSetting;
        }).toList();
    }

    /**
     * Shared by chartData, saveAndPublish and saveMarkConfig. Copies field, rename, alias and mark
     * type, and rebuilds encodes through getMarkEncodes.
     */
    private List<MarkItemDTO> copyMarkItems(List<FeignMarkItemDTO> markConfigs) {
        return Optional.ofNullable(markConfigs).orElse(Collections.emptyList()).stream().map(mc -> {
            MarkItemDTO markItem = new MarkItemDTO();
            markItem.setField(mc.getField());
            markItem.setRename(mc.getRename());
            markItem.setAlias(mc.getAlias());
            markItem.setMarkType(mc.getMarkType());

            // Each encode carries its own fields and settings, so the copy nests three levels
            // deep: item, encode, then fields and settings.
            markItem.setEncodes(getMarkEncodes(mc));
            return markItem;
        }).toList();
    }

    /**
     * Used for the dimension, measure and value groups alike. The group object is read directly,
     * so it must be non-null. Only its column list is guarded against null.
     */
    private FeignWorksheetMdConfigColumnsVO copyFeignWorksheetMdConfigColumns(WorksheetMdConfigColumnsVO dimensionColumns) {
        FeignWorksheetMdConfigColumnsVO feignWorksheetMdConfigColumns = new FeignWorksheetMdConfigColumnsVO();
        feignWorksheetMdConfigColumns.setBelongMdConfigId(dimensionColumns.getBelongMdConfigId());
        feignWorksheetMdConfigColumns.setDatasetId(dimensionColumns.getDatasetId());

        // Copies twenty-two fields per column. The mapping is the same field set that
        // copyFeignWorksheetMdConfigs applies to each config's columns.
        List<FeignWorksheetMdColumnVO> feignWorksheetMdColumns = Optional.ofNullable(dimensionColumns.getColumns()).orElse(Collections.emptyList()).stream().map(col -> {
            FeignWorksheetMdColumnVO feignWorksheetMdColumn = new FeignWorksheetMdColumnVO();
            feignWorksheetMdColumn.setId(col.getId());
            feignWorksheetMdColumn.setIndex(col.getIndex());
            feignWorksheetMdColumn.setColumnName(col.getColumnName());
            feignWorksheetMdColumn.setRename(col.getRename());
            feignWorksheetMdColumn.setAlias(col.getAlias());
            feignWorksheetMdColumn.setOrderByRule(col.getOrderByRule());
            feignWorksheetMdColumn.setGroupByRule(col.getGroupByRule());
            feignWorksheetMdColumn.setAggregateRule(col.getAggregateRule());
            feignWorksheetMdColumn.setDataType(col.getDataType());
            feignWorksheetMdColumn.setMdType(col.getMdType());
            feignWorksheetMdColumn.setDataStyleType(col.getDataStyleType());
            feignWorksheetMdColumn.setColumnId(col.getColumnId());
            feignWorksheetMdColumn.setTableName(col.getTableName());
            feignWorksheetMdColumn.setColumnComment(col.getColumnComment());
            feignWorksheetMdColumn.setFieldType(col.getFieldType());
            feignWorksheetMdColumn.setHierarchicalRoot(col.getHierarchicalRoot());
            feignWorksheetMdColumn.setGeographicRoleType(col.getGeographicRoleType());
            feignWorksheetMdColumn.setLocation(col.getLocation());
            feignWorksheetMdColumn.setCalculateColumn(col.getCalculateColumn());
            feignWorksheetMdColumn.setFormula(col.getFormula());
            feignWorksheetMdColumn.setOperateType(col.getOperateType());
            feignWorksheetMdColumn.setHash(col.getHash());

            return feignWorksheetMdColumn;
        }).toList();
        feignWorksheetMdConfigColumns.setColumns(feignWorksheetMdColumns);
        return feignWorksheetMdConfigColumns;
    }

    /**
     * Copies fourteen fields per column and recurses into children. Used by both getOne and
     * getColumns, so both endpoints return the same column shape.
     */
    private FeignWorksheetColumnVO copyFeignWorksheetColumn(WorksheetColumnVO col) {
        FeignWorksheetColumnVO feignWorksheetColumn = new FeignWorksheetColumnVO();
        feignWorksheetColumn.setColumnId(col.getColumnId());
        feignWorksheetColumn.setColumnName(col.getColumnName());
        feignWorksheetColumn.setTableName(col.getTableName());
        feignWorksheetColumn.setColumnComment(col.getColumnComment());
        feignWorksheetColumn.setAlias(col.getAlias());
        feignWorksheetColumn.setDataType(col.getDataType());
        feignWorksheetColumn.setFieldType(col.getFieldType());
        feignWorksheetColumn.setHierarchicalRoot(col.getHierarchicalRoot());
        feignWorksheetColumn.setGeographicRoleType(col.getGeographicRoleType());
        feignWorksheetColumn.setLocation(col.getLocation());
        feignWorksheetColumn.setCalculateColumn(col.getCalculateColumn());
        feignWorksheetColumn.setFormula(col.getFormula());
        feignWorksheetColumn.setIndex(col.getIndex());
        feignWorksheetColumn.setPid(col.getPid());

        // Children are converted by this same method, and a null child list becomes empty. Leaf
        // columns therefore get an empty children list, not null.
        List<FeignWorksheetColumnVO> feignWorksheetChildColumns = Optional.ofNullable(col.getChildren()).orElse(Collections.emptyList()).stream().map(this::copyFeignWorksheetColumn).toList();
        feignWorksheetColumn.setChildren(feignWorksheetChildColumns);

        return feignWorksheetColumn;
    }

    /**
     * Copies each dimension/measure config of the worksheet, reading a null config list as empty,
     * and copies each config's columns inline.
     */
    private List<FeignWorksheetMdConfigVO> copyFeignWorksheetMdConfigs(WorksheetVO worksheet) {
        return Optional.ofNullable(worksheet.getWorkSheetMdConfig()).orElse(Collections.emptyList()).stream().map(mc -> {
            FeignWorksheetMdConfigVO feignWorksheetMdConfig = new FeignWorksheetMdConfigVO();
            feignWorksheetMdConfig.setId(mc.getId());
            feignWorksheetMdConfig.setIndex(mc.getIndex());
            feignWorksheetMdConfig.setLabel(mc.getLabel());
            feignWorksheetMdConfig.setLimit(mc.getLimit());
            feignWorksheetMdConfig.setOperateType(mc.getOperateType());

            // Same twenty-two-field column mapping as in copyFeignWorksheetMdConfigColumns.
            List<FeignWorksheetMdColumnVO> feignWorksheetMdColumns = Optional.ofNullable(mc.getColumns()).orElse(Collections.emptyList()).stream().map(col -> {
                FeignWorksheetMdColumnVO feignWorksheetMdColumn = new FeignWorksheetMdColumnVO();
                feignWorksheetMdColumn.setId(col.getId());
                feignWorksheetMdColumn.setIndex(col.getIndex());
                feignWorksheetMdColumn.setColumnName(col.getColumnName());
                feignWorksheetMdColumn.setRename(col.getRename());
                feignWorksheetMdColumn.setAlias(col.getAlias());
                feignWorksheetMdColumn.setOrderByRule(col.getOrderByRule());
                feignWorksheetMdColumn.setGroupByRule(col.getGroupByRule());
                feignWorksheetMdColumn.setAggregateRule(col.getAggregateRule());
                feignWorksheetMdColumn.setDataType(col.getDataType());
                feignWorksheetMdColumn.setMdType(col.getMdType());
                feignWorksheetMdColumn.setDataStyleType(col.getDataStyleType());
                feignWorksheetMdColumn.setColumnId(col.getColumnId());
                feignWorksheetMdColumn.setTableName(col.getTableName());
                feignWorksheetMdColumn.setColumnComment(col.getColumnComment());
                feignWorksheetMdColumn.setFieldType(col.getFieldType());
                feignWorksheetMdColumn.setHierarchicalRoot(col.getHierarchicalRoot());
                feignWorksheetMdColumn.setGeographicRoleType(col.getGeographicRoleType());
                feignWorksheetMdColumn.setLocation(col.getLocation());
                feignWorksheetMdColumn.setCalculateColumn(col.getCalculateColumn());
                feignWorksheetMdColumn.setFormula(col.getFormula());
                feignWorksheetMdColumn.setOperateType(col.getOperateType());
                feignWorksheetMdColumn.setHash(col.getHash());

                return feignWorksheetMdColumn;
            }).toList();
            feignWorksheetMdConfig.setColumns(feignWorksheetMdColumns);

            return feignWorksheetMdConfig;
        }).toList();
    }

    /**
     * Copies each style setting's label and index plus its components. Both levels read null lists
     * as empty.
     */
    private List<FeignChartTemplateConfigVO> copyFeignChartTemplateConfigs(WorksheetVO worksheet) {
        return Optional.ofNullable(worksheet.getStyleSetting()).orElse(Collections.emptyList()).stream().map(ss -> {
            FeignChartTemplateConfigVO feignChartTemplateConfig = new FeignChartTemplateConfigVO();
            feignChartTemplateConfig.setLabel(ss.getLabel());
            feignChartTemplateConfig.setIndex(ss.getIndex());

            // Each component keeps the same eight fields that copyWorksheetChartTemplateConfigs
            // copies inbound, so style settings survive a save and reload with the same fields.
            List<FeignChartTemplateComponentVO> chartTemplateComponents = Optional.ofNullable(ss.getComponents()).orElse(Collections.emptyList()).stream().map(comp -> {
                FeignChartTemplateComponentVO feignChartTemplateComponent = new FeignChartTemplateComponentVO();
                feignChartTemplateComponent.setIndex(comp.getIndex());
                feignChartTemplateComponent.setComponent(comp.getComponent());
                feignChartTemplateComponent.setFieldName(comp.getFieldName());
                feignChartTemplateComponent.setActualFieldName(comp.getActualFieldName());
                feignChartTemplateComponent.setLabel(comp.getLabel());
                feignChartTemplateComponent.setDefaultValue(comp.getDefaultValue());
                feignChartTemplateComponent.setValue(comp.getValue());
                feignChartTemplateComponent.setComponentProps(comp.getComponentProps());

                return feignChartTemplateComponent;
            }).toList();
            feignChartTemplateConfig.setComponents(chartTemplateComponents);

            return feignChartTemplateConfig;
        }).toList();
    }

    /**
     * Copies limit type, value, min and max for each data limit, mirroring copyDataLimit in the
     * other direction.
     */
    private List<FeignWorksheetDataLimitVO> copyFeignWorksheetDataLimit(WorksheetVO worksheet) {
        return Optional.ofNullable(worksheet.getDataLimit()).orElse(Collections.emptyList()).stream().map(dl -> {
            FeignWorksheetDataLimitVO dataLimit = new FeignWorksheetDataLimitVO();
            dataLimit.setLimitType(dl.getLimitType());
            dataLimit.setLimitValue(dl.getLimitValue());
            dataLimit.setMin(dl.getMin());
            dataLimit.setMax(dl.getMax());
            return dataLimit;
        }).toList();
    }

    /**
     * Copies seven annotation fields, the same set copyChartAnnotationConfig reads from save
     * requests.
     */
    private List<FeignWorksheetChartAnnotationConfigVO> copyFeignWorksheetChartAnnotationConfig(WorksheetVO worksheet) {
        return Optional.ofNullable(worksheet.getChartAnnotationConfig()).orElse(Collections.emptyList()).stream().map(cac -> {
            FeignWorksheetChartAnnotationConfigVO feignCac = new FeignWorksheetChartAnnotationConfigVO();
            feignCac.setColumnId(cac.getColumnId());
            feignCac.setColumnName(cac.getColumnName());
            feignCac.setAlias(cac.getAlias());
            feignCac.setValue(cac.getValue());
            feignCac.setChartAnnotationType(cac.getChartAnnotationType());
            feignCac.setChartAnnotationColor(cac.getChartAnnotationColor());
            feignCac.setChartAnnotationLineType(cac.getChartAnnotationLineType());
            return feignCac;
        }).toList();
    }

    /**
     * Copies thirteen filter fields per setting for the getOne response, reading a null list as
     * empty.
     */
    private List<FeignWorksheetFilterSettingVO> copyFilterSetting(WorksheetVO worksheet) {
        return Optional.ofNullable(worksheet.getFilterSetting()).orElse(Collections.emptyList()).stream().map(fs -> {
            FeignWorksheetFilterSettingVO feignWorksheetFilterSetting = new FeignWorksheetFilterSettingVO();
            feignWorksheetFilterSetting.setColumnId(fs.getColumnId());
            feignWorksheetFilterSetting.setColumnName(fs.getColumnName());
            feignWorksheetFilterSetting.setColumnComment(fs.getColumnComment());
            feignWorksheetFilterSetting.setTableName(fs.getTableName());
            feignWorksheetFilterSetting.setAlias(fs.getAlias());
            feignWorksheetFilterSetting.setFilterType(fs.getFilterType());
            feignWorksheetFilterSetting.setFilterOperator(fs.getFilterOperator());
            feignWorksheetFilterSetting.setDataType(fs.getDataType());
            feignWorksheetFilterSetting.setColumnType(fs.getColumnType());
            feignWorksheetFilterSetting.setRegex(fs.getRegex());
            feignWorksheetFilterSetting.setFilterNormalType(fs.getFilterNormalType());
            feignWorksheetFilterSetting.setFilterValue(fs.getFilterValue());
            feignWorksheetFilterSetting.setMatchValue(fs.getMatchValue());
            return feignWorksheetFilterSetting;
        }).toList();
    }

    /**
     * Converts one folder-list node and its subtree. Called recursively for children, and from
     * list for each top-level node.
     */
    private FeignWorksheetFoldListVO copyWorksheetFoldList(WorksheetFoldListVO dataToCopy) {
        FeignWorksheetFoldListVO feignWfl = new FeignWorksheetFoldListVO();
        feignWfl.setWorksheetId(dataToCopy.getWorksheetId());

        // The resource VO is created even when the node has no resource data, so callers always
        // see a non-null resourceData.
        FeignWorksheetOutListVO feignResourceData = new FeignWorksheetOutListVO();
        WorksheetOutListVO resourceData = dataToCopy.getResourceData();
        // Folder nodes may carry no resource. In that case the six resource fields stay unset on
        // the empty VO instead of the node getting a null resource.
        if (resourceData != null) {
            feignResourceData.setId(resourceData.getId());
            feignResourceData.setFoldId(resourceData.getFoldId());
            feignResourceData.setDatasourceId(resourceData.getDatasourceId());
            feignResourceData.setDatasetId(resourceData.getDatasetId());
            feignResourceData.setName(resourceData.getName());
            feignResourceData.setStatus(resourceData.getStatus());
        }
        feignWfl.setResourceData(feignResourceData);

        // Copies the node's own fields, including the leaf flag and sort value used to order
        // siblings.
        feignWfl.setId(dataToCopy.getId());
        feignWfl.setPid(dataToCopy.getPid());
        feignWfl.setName(dataToCopy.getName());
        feignWfl.setDescription(dataToCopy.getDescription());
        feignWfl.setType(dataToCopy.getType());
        feignWfl.setIsLeaf(dataToCopy.getIsLeaf());
        feignWfl.setSort(dataToCopy.getSort());


        List<WorksheetFoldListVO> children = dataToCopy.getChildren();
        // Recurses into children. A null child list yields an empty one, so leaf nodes end with
        // empty children.
        List<FeignWorksheetFoldListVO> feignChildren = Optional.ofNullable(children).orElse(Collections.emptyList()).stream().map(this::copyWorksheetFoldList).toList();
        feignWfl.setChildren(feignChildren);

        return feignWfl;
    }

    /**
     * Reads the request's settings object directly, so chartData requires settings to be present.
     * Limit, page number and page size are copied as given.
     */
    private SettingsDTO getSettings(FeignChartRequestDTO data) {
        SettingsDTO settings = new SettingsDTO();
        settings.setLimit(data.getSettings().getLimit());
        settings.setPageCurrent(data.getSettings().getPageCurrent());
        settings.setPageSize(data.getSettings().getPageSize());

        // A fresh role object is always set on the result, even when the request has none. In that
        // case its longitude and latitude stay unset.
        SettingsDTO.GetRoleDTO getRole = new SettingsDTO.GetRoleDTO();
        FeignSettingsDTO.GetRoleDTO geoRole = data.getSettings().getGetRole();
        // Only when the request carries a role are longitude and latitude copied across.
        if (geoRole != null) {
            getRole.setLongitude(geoRole.getLongitude());
            getRole.setLatitude(geoRole.getLatitude());
        }

        settings.setGetRole(getRole);
        return settings;
    }

    /**
     * Only column name, alias, value and annotation type reach the chart query. Color and line
     * type are not copied, unlike the worksheet save path.
     */
    private List<ChartAnnotationConfigDTO> getChartAnnotationConfigs(FeignChartRequestDTO data) {
        return Optional.ofNullable(data.getChartAnnotationConfig()).orElse(Collections.emptyList()).stream().map(c -> {
            ChartAnnotationConfigDTO chartAnnotationConfig = new ChartAnnotationConfigDTO();
            chartAnnotationConfig.setColumnName(c.getColumnName());
            chartAnnotationConfig.setAlias(c.getAlias());
            chartAnnotationConfig.setValue(c.getValue());
            chartAnnotationConfig.setChartAnnotationType(c.getChartAnnotationType());
            return chartAnnotationConfig;
        }).toList();
    }

    /**
     * Copies ten filter fields for the chart query, including the plural filterValues. A null list
     * means the query gets no filters.
     */
    private List<FilterSettingDTO> getFilterSettings(FeignChartRequestDTO data) {
        return Optional.ofNullable(data.getFilterSetting()).orElse(Collections.emptyList()).stream().map(fs -> {
            FilterSettingDTO filterSetting = new FilterSettingDTO();
            filterSetting.setColumnName(fs.getColumnName());
            filterSetting.setColumnType(fs.getColumnType());
            filterSetting.setAlias(fs.getAlias());
            filterSetting.setFilterType(fs.getFilterType());
            filterSetting.setDataType(fs.getDataType());
            filterSetting.setRegexType(fs.getRegexType());
            filterSetting.setRegex(fs.getRegex());
            filterSetting.setFilterNormalType(fs.getFilterNormalType());
            filterSetting.setFilterValues(fs.getFilterValues());
            filterSetting.setMatchValue(fs.getMatchValue());
            return filterSetting;
        }).toList();
    }

    /**
     * For each encode, copies its encode value and then builds its fields and settings. A null
     * encode list becomes empty.
     */
    private List<MarkEncodeDTO> getMarkEncodes(FeignMarkItemDTO mc) {
        return Optional.ofNullable(mc.getEncodes()).orElse(Collections.emptyList()).stream().map(encode -> {
            MarkEncodeDTO markEncode = new MarkEncodeDTO();
            markEncode.setEncode(encode.getEncode());

            markEncode.setFields(getMarkFields(encode));
            // getMarkSetting reads the encode's settings directly, so each encode sent must carry
            // a settings object.
            markEncode.setSettings(getMarkSetting(encode));
            return markEncode;
        }).toList();
    }

    /**
     * Copies eleven display settings from the encode, such as type, color, theme, font styling,
     * max, min and value, into a new internal object.
     */
    private MarkSettingDTO getMarkSetting(FeignMarkEncodeDTO encode) {
        MarkSettingDTO markSetting = new MarkSettingDTO();
        FeignMarkSettingDTO encodeSettings = encode.getSettings();
        markSetting.setType(encodeSettings.getType());
        markSetting.setColor(encodeSettings.getColor());
        markSetting.setTheme(encodeSettings.getTheme());
        markSetting.setFontSize(encodeSettings.getFontSize());
        markSetting.setFontColor(encodeSettings.getFontColor());
        markSetting.setFontBold(encodeSettings.getFontBold());
        markSetting.setFontItalic(encodeSettings.getFontItalic());
        markSetting.setTextUnderline(encodeSettings.getTextUnderline());
        markSetting.setMax(encodeSettings.getMax());
        markSetting.setMin(encodeSettings.getMin());
        markSetting.setValue(encodeSettings.getValue());
        return markSetting;
    }

    /**
     * Copies eleven field attributes per mark field, including aggregation, ordering and hash. A
     * null list becomes empty.
     */
    private List<MarkFieldDTO> getMarkFields(FeignMarkEncodeDTO encode) {
        return Optional.ofNullable(encode.getFields()).orElse(Collections.emptyList()).stream().map(field -> {
            MarkFieldDTO markField = new MarkFieldDTO();
            markField.setAggregateRule(field.getAggregateRule());
            markField.setAlias(field.getAlias());
            markField.setRename(field.getRename());
            markField.setColumnName(field.getColumnName());
            markField.setDataStyleType(field.getDataStyleType());
            markField.setDataType(field.getDataType());
            markField.setFieldType(field.getFieldType());
            markField.setIndex(field.getIndex());
            markField.setMdType(field.getMdType());
            markField.setOrderByRule(field.getOrderByRule());
            markField.setHash(field.getHash());
            return markField;
        }).toList();
    }

    /**
     * Copies twelve column attributes for the chart query, including grouping, aggregation,
     * operate type and the original alias next to the alias.
     */
    private List<ChartColumnDTO> getChartColumns(FeignChartRequestDTO data) {
        return Optional.ofNullable(data.getColumns()).orElse(Collections.emptyList()).stream().map(col -> {
            ChartColumnDTO column = new ChartColumnDTO();
            column.setIndex(col.getIndex());
            column.setColumnName(col.getColumnName());
            column.setFieldType(col.getFieldType());
            column.setOrderByRule(col.getOrderByRule());
            column.setGroupByRule(col.getGroupByRule());
            column.setAggregateRule(col.getAggregateRule());
            column.setDataStyleType(col.getDataStyleType());
            column.setMdType(col.getMdType());
            column.setOperateType(col.getOperateType());
            column.setDataType(col.getDataType());
            column.setAlias(col.getAlias());
            column.setOriginalAlias(col.getOriginalAlias());

            return column;
        }).toList();
    }

    /**
     * Rebuilds the quick-create request: worksheet parent, name and description, then the nested
     * dataset with its tables, columns and relationships. The dataset itself is read directly, so
     * the request must include it.
     */
    private WorksheetQuickCreateDTO doCopyAddInfo(FeignWorksheetQuickCreateDTO feignData) {
        WorksheetQuickCreateDTO worksheetToAdd = new WorksheetQuickCreateDTO();
        worksheetToAdd.setPid(feignData.getPid());
        worksheetToAdd.setName(feignData.getName());
        worksheetToAdd.setDescription(feignData.getDescription());

        // The dataset's parent, name, type, datasource and description are copied before its three
        // lists.
        DatasetQuickCreateDTO datasetToAdd = new DatasetQuickCreateDTO();
        FeignDatasetQuickCreateDTO datasetData = feignData.getDataset();
        datasetToAdd.setPid(datasetData.getPid());
        datasetToAdd.setName(datasetData.getName());
        datasetToAdd.setType(datasetData.getType());
        datasetToAdd.setDatasourceId(datasetData.getDatasourceId());
        datasetToAdd.setDescription(datasetData.getDescription());

        // Each table keeps its name, alias, schema, datasource, table id and canvas coordinates. A
        // null table list becomes empty.
        List<DatasetCanvasDatatableDTO> datatables = Optional.ofNullable(datasetData.getDatatables()).orElse(Collections.emptyList()).stream().map(table -> {
            DatasetCanvasDatatableDTO tableToAdd = new DatasetCanvasDatatableDTO();
            tableToAdd.setName(table.getName());
            tableToAdd.setAlias(table.getAlias());
            tableToAdd.setSchemaName(table.getSchemaName());
            tableToAdd.setDatasourceId(table.getDatasourceId());
            tableToAdd.setTableId(table.getTableId());
            tableToAdd.setCoordinateX(table.getCoordinateX());
            tableToAdd.setCoordinateY(table.getCoordinateY());

            // The table's selected fields are copied by copySelectFields. The table id is kept as
            // given, because columns and relationships refer to tables by that id.
            List<DatasetCanvasSelectFieldDTO> fieldList = copySelectFields(table);
            tableToAdd.setSelectFields(fieldList);
            return tableToAdd;
        }).toList();

        datasetToAdd.setDatatables(datatables);

        // Each column keeps its table id, so it stays linked to its table. Example: a column with
        // table id 3 still points to the table copied with table id 3.
        List<DatasetCanvasColumnDTO> columnList = Optional.ofNullable(datasetData.getColumns()).orElse(Collections.emptyList()).stream().map(column -> {
            DatasetCanvasColumnDTO field = new DatasetCanvasColumnDTO();
            field.setComment(column.getComment());
            field.setImplicitAlias(column.getImplicitAlias());
            field.setDataType(column.getDataType());
            field.setColumnName(column.getColumnName());
            field.setColumnAlias(column.getColumnAlias());
            field.setTableId(column.getTableId());
            field.setColumnDataType(column.getColumnDataType());

            return field;
        }).toList();
        datasetToAdd.setColumns(columnList);

        // Each relationship keeps its join type and source and target table ids, so joins refer to
        // the same copied tables.
        List<DatasetCanvasRelationshipDTO> relationshipList = Optional.ofNullable(datasetData.getRelationships()).orElse(Collections.emptyList()).stream().map(relationship -> {
            DatasetCanvasRelationshipDTO relationshipToAdd = new DatasetCanvasRelationshipDTO();
            relationshipToAdd.setJoinType(relationship.getJoinType());
            relationshipToAdd.setSrcTableId(relationship.getSrcTableId());
            relationshipToAdd.setTgtTableId(relationship.getTgtTableId());

            // Join fields are copied per relationship by copyJoinFields. A null list becomes
            // empty.
            List<DatasetCanvasJoinFieldDTO> joinFieldList = copyJoinFields(relationship);
            relationshipToAdd.setJoinFields(joinFieldList);
            return relationshipToAdd;
        }).toList();
        datasetToAdd.setRelationships(relationshipList);
        // The dataset is attached last, after all three of its lists have been built.
        worksheetToAdd.setDataset(datasetToAdd);
        return worksheetToAdd;
    }

    /**
     * Copies six attributes per selected field, including name, alias, data type and comment. A
     * null list becomes empty.
     */
    private List<DatasetCanvasSelectFieldDTO> copySelectFields(FeignDatasetCanvasDatatableDTO table) {
        return Optional.ofNullable(table.getSelectFields()).orElse(Collections.emptyList()).stream().map(field -> {
            DatasetCanvasSelectFieldDTO fieldToAdd = new DatasetCanvasSelectFieldDTO();
            fieldToAdd.setName(field.getName());
            fieldToAdd.setAlias(field.getAlias());
            fieldToAdd.setDataType(field.getDataType());
            fieldToAdd.setType(field.getType());
            fieldToAdd.setImplicitAlias(field.getImplicitAlias());
            fieldToAdd.setComment(field.getComment());

            return fieldToAdd;
        }).toList();
    }

    /**
     * Copies the source field, target field and option type of each join condition. A null list
     * becomes empty.
     */
    private List<DatasetCanvasJoinFieldDTO> copyJoinFields(FeignDatasetCanvasRelationshipDTO relationship) {
        return Optional.ofNullable(relationship.getJoinFields()).orElse(Collections.emptyList()).stream().map(joinField -> {
            DatasetCanvasJoinFieldDTO joinFieldToAdd = new DatasetCanvasJoinFieldDTO();
            joinFieldToAdd.setSrcTableField(joinField.getSrcTableField());
            joinFieldToAdd.setTgtTableField(joinField.getTgtTableField());
            joinFieldToAdd.setOptionType(joinField.getOptionType());
            return joinFieldToAdd;
        }).toList();
    }

    /**
     * Constructor injection sets all five final service fields. Spring must supply each bean when
     * it creates this controller.
     */
    @Autowired
    public WorksheetProvider(final WorksheetService worksheetService, final WorksheetOptService worksheetOptService,
                             final WorksheetFilterService worksheetFilterService, final ChartService chartService, final QuickCreateFromExcelOrCsvService quickCreateFromExcelOrCsvService) {
        this.worksheetService = worksheetService;
        this.worksheetOptService = worksheetOptService;
        this.worksheetFilterService = worksheetFilterService;
        this.chartService = chartService;
        this.quickCreateFromExcelOrCsvService = quickCreateFromExcelOrCsvService;
    }

}
