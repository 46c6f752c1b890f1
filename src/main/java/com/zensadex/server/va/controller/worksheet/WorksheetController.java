/*
 * Exposes worksheet operations over HTTP under /worksheet. Each handler passes its validated input
 * to one of four injected services and wraps the outcome in a Result. Read handlers return the
 * service value through Result.success. Save and modify handlers get a boolean back and turn false
 * into Result.failure with a fixed message, while a BusinessException escapes the handler. The
 * Excel/CSV creation and both chart queries instead catch every Exception themselves and answer
 * with a failure or error Result that carries the exception message. Nothing is kept between
 * requests apart from the injected services.
 */
package com.zensadex.server.va.controller.worksheet;

import com.zensadex.server.va.dto.visactor.ChartRequestDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetAddDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetChartAnnotationConfigSaveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetColumnsSaveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetDataLimitSaveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetFilterSettingsSaveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetMarkAddDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetQuickCreateDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetSaveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetStatusUpdateDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetUpdateDTO;
import com.zensadex.server.va.enums.WorksheetListTypeEnum;
import com.zensadex.server.va.service.worksheet.ChartService;
import com.zensadex.server.va.service.worksheet.QuickCreateFromExcelOrCsvService;
import com.zensadex.server.va.service.worksheet.WorksheetOptService;
import com.zensadex.server.va.service.worksheet.WorksheetService;
import com.zensadex.server.va.vo.vchart.ChartResVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetColumnVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFoldListVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetRelateDashboardVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetShareInfoVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetVO;
import com.zensadex.service.va.dto.worksheet.FeignQuickCreateFileWorksheetDTO;
import com.zensadex.service.va.vo.worksheet.WorksheetBaseInfoSaveVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.validation.annotation.FastFailValid;
import com.zensadex.starter.web.controller.BaseController;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.hibernate.validator.constraints.Range;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "工作表接口", description = "工作表接口")
@Validated
@RestController
@RequestMapping("/worksheet")
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class WorksheetController extends BaseController {

    /**
     * Handlers split their calls between worksheetService, used for single lookups and section
     * saves, and worksheetOptService, used for listing, sharing, quick creation, publishing and
     * status. The two services after these serve chart queries and file-based creation.
     */
    private final WorksheetService worksheetService;
    private final WorksheetOptService worksheetOptService;
    private final ChartService chartService;
    private final QuickCreateFromExcelOrCsvService quickCreateFromExcelOrCsvService;

    /**
     * 工作表列表 包含分组,工作表
     *
     * @return 工作表列表
     */
    @Operation(summary = "工作表列表", description = "工作表列表(包含分组、工作表的列表)")
    @Parameters({
            // @Range(min = 1, max = 1) on the parameter makes 1 the only accepted type, so any
            // other value is rejected before the method body runs. The keyword is described only
            // for that type.
            @Parameter(name = "type", description = "列表类型 1-分组/工作表列表", example = "1", required = true),
            @Parameter(name = "keyword", description = "搜索关键字 type为1时的搜索关键字,非必填",
                    example = "测试分组")
    })
    @GetMapping("/list")
    public Result<List<WorksheetFoldListVO>> list(
            @RequestParam("type") @Range(min = 1, max = 1) Integer type,
            @RequestParam(value = "keyword", required = false) String keyword) {
        // The type has already passed the range check, so only code 1 reaches this lookup, and it
        // is turned into its enum constant here.
        WorksheetListTypeEnum listTypeEnum = WorksheetListTypeEnum.getByType(type);
        // The third argument of optList is always null from this endpoint. The list is returned
        // exactly as the service builds it.
        List<WorksheetFoldListVO> results = worksheetOptService.optList(listTypeEnum, keyword, null);
        return Result.success(results);
    }

    /**
     * 查询一条数据
     *
     * @param id id主键
     * @return 查询结果
     */
    @Operation(summary = "查询一条数据", description = "查询一条数据")
    @Parameter(name = "id", description = "id主键", example = "123456", required = true, in = ParameterIn.PATH)
    @GetMapping("/getOne/{id}")
    public Result<WorksheetVO> getOne(@PathVariable("id") Long id) throws BusinessException {
        // The id comes only from the path. Any not-found or access handling takes place inside
        // getOne, which may throw BusinessException.
        WorksheetVO result = worksheetService.getOne(id);
        return Result.success(result);
    }

    /**
     * 获取分享的工作表数据
     *
     * @param id       ID
     * @param type     类型
     * @param password 访问密码
     * @return 工作表数据
     */
    @Operation(summary = "获取分享的工作表数据", description = "获取分享的工作表数据")
    @Parameters({
            // The id is read as a worksheet id when type is 0 and as a share id when type is 1.
            // The type defaults to 0 when absent, and @Range rejects anything outside 0..1. The
            // password is optional and arrives as null when it is not sent.
            @Parameter(name = "id", description = "ID type为0时为worksheetId, type为1时为shareId",
                    example = "1000000", required = true, in = ParameterIn.PATH),
            @Parameter(name = "type", description = "类型 0-使用工作表ID访问 1-使用分享ID访问，默认为0",
                    example = "0", in = ParameterIn.QUERY),
            @Parameter(name = "password", description = "访问密码", example = "asf2sdfsdf",
                    in = ParameterIn.QUERY)
    })
    @GetMapping("/getSharedInfo/{id}")
    public Result<WorksheetShareInfoVO> getSharedInfo(@PathVariable("id") @NotNull(message = "ID不能为空") Long id,
                                                      @RequestParam(value = "type", required = false, defaultValue = "0")
                                                      @Range(min = 0, max = 1) Integer type,
                                                      @RequestParam(value = "password", required = false)
                                                      String password) throws BusinessException {
        // All three values go unchanged to getSharedInfo, which receives type along with id so
        // that it can tell which kind of id it was given.
        WorksheetShareInfoVO result = worksheetOptService.getSharedInfo(id, type, password);
        return Result.success(result);
    }

    /**
     * 查询工作表字段信息
     *
     * @param worksheetId 工作表ID
     * @param datasetId   数据集ID
     * @return 查询结果
     */
    @Operation(summary = "查询工作表字段信息", description = "查询工作表字段信息")
    @Parameters({
            // Both ids are required request parameters, so a missing one fails binding before the
            // method runs.
            @Parameter(name = "worksheetId", description = "工作表ID",
                    example = "100000", required = true, in = ParameterIn.QUERY),
            @Parameter(name = "datasetId", description = "数据集ID",
                    example = "100000", required = true, in = ParameterIn.QUERY),
    })
    @GetMapping("/getColumns")
    public Result<List<WorksheetColumnVO>> getColumns(
            @RequestParam("worksheetId") Long worksheetId, @RequestParam("datasetId") Long datasetId)
            throws BusinessException {
        List<WorksheetColumnVO> result = worksheetOptService.getColumns(worksheetId, datasetId);
        return Result.success(result);
    }

    /**
     * 引用工作表的仪表盘列表信息
     *
     * @param worksheetId 工作表ID
     * @return 查询结果
     */
    @Operation(summary = "引用工作表的仪表盘列表信息", description = "引用工作表的仪表盘列表信息")
    @Parameters({@Parameter(name = "worksheetId", description = "工作表ID",
            example = "100000", required = true, in = ParameterIn.QUERY)})
    @GetMapping("/relateDashboard")
    public Result<List<WorksheetRelateDashboardVO>> relateDashboard(
            @RequestParam("worksheetId") Long worksheetId) throws BusinessException {
        // The list from relateDashboard is wrapped without any check, so an empty list is still a
        // successful result.
        List<WorksheetRelateDashboardVO> result = worksheetOptService.relateDashboard(worksheetId);
        return Result.success(result);
    }

    /**
     * 新增数据新增数据(仅保存基础信息，如工作表名称、工作表描述、所属分组等)
     *
     * @param data 新增信息
     * @return 新增结果
     */
    @Operation(summary = "新增数据新增数据(仅保存基础信息，如工作表名称、工作表描述、所属分组等)",
            description = "新增数据新增数据(仅保存基础信息，如工作表名称、工作表描述、所属分组等)")
    @PostMapping("/save")
    public Result<WorksheetBaseInfoSaveVO> addWorksheet(
            @Valid @RequestBody WorksheetAddDTO data) throws BusinessException {
        // The whole validated body goes to save. Per the operation summary, only basic fields such
        // as name, description and group are stored here. Columns, filters, annotations, marks and
        // data limits are saved through the separate endpoints below.
        WorksheetBaseInfoSaveVO result = worksheetService.save(data);
        return Result.success(result);
    }

    /**
     * 新增工作表(从数据源快速创建)
     *
     * @param data 新增信息
     * @return 新增结果
     */
    @Operation(summary = "新增工作表(从数据源快速创建)", description = "新增工作表(从数据源快速创建)")
    @PostMapping("/quickCreate")
    public Result<WorksheetBaseInfoSaveVO> quickCreate(
            @FastFailValid @RequestBody WorksheetQuickCreateDTO data) throws BusinessException {
        // Validation here uses @FastFailValid instead of @Valid. The one-step creation is handed
        // to worksheetOptService and not to worksheetService.
        WorksheetBaseInfoSaveVO result = worksheetOptService.quickCreate(data);
        return Result.success(result);
    }

    /**
     * 新增工作表(从Excel/CSV快速创建)
     *
     * @param data 新增信息
     * @return 新增结果
     */
    @Operation(summary = "新增工作表(从Excel/CSV快速创建)", description = "新增工作表(从Excel/CSV快速创建)")
    @PostMapping("/quickCreateFromExcelOrCsv")
    public Result<WorksheetBaseInfoSaveVO> quickCreateFromExcelOrCsv(
            @Valid @RequestBody FeignQuickCreateFileWorksheetDTO data) {
        // Every exception, BusinessException included, is caught here, so the caller always gets a
        // Result and never an error response. The exception message becomes the failure text, and
        // a success carries the message "ok".
        try {
            // The id from the inherited getUserId is passed next to the file data, so the service
            // gets the caller's id from the controller rather than from the body.
            WorksheetBaseInfoSaveVO result = quickCreateFromExcelOrCsvService.quickCreateFromExcelOrCsv(data,
                    getUserId());
            return Result.success(result, "ok");
        } catch (Exception e) {
            return Result.failure(e.getMessage());
        }
    }

    /**
     * 保存/保存并发布
     *
     * @param data 保存信息
     * @return 保存结果
     */
    @Operation(summary = "保存/保存并发布", description = "保存/保存并发布")
    @PutMapping("/saveAndPublish")
    public Result<Boolean> saveAndPublish(@FastFailValid @RequestBody WorksheetSaveDTO data)
            throws BusinessException {
        // A false result becomes a failure with a fixed message, but a thrown BusinessException
        // skips this mapping completely.
        boolean result = worksheetOptService.saveAndPublish(data);
        return result ?
                Result.success(true) :
                Result.failure("保存工作表失败");
    }

    /**
     * 保存工作表字段信息
     *
     * @param data 保存信息
     * @return 保存结果
     */
    @Operation(summary = "保存工作表字段信息", description = "保存工作表字段信息")
    @PutMapping("/saveColumns")
    public Result<Boolean> saveColumns(@Valid @RequestBody WorksheetColumnsSaveDTO data)
            throws BusinessException {
        // This and each following save endpoint write one section of the worksheet through
        // worksheetService. They all use the same mapping of a boolean to a Result, each with its
        // own failure message.
        boolean result = worksheetService.saveColumns(data);
        return result ?
                Result.success(true) :
                Result.failure("保存工作表字段信息失败");
    }

    /**
     * 保存工作表过滤器配置
     *
     * @param data 保存信息
     * @return 保存结果
     */
    @Operation(summary = "保存工作表过滤器配置", description = "保存工作表过滤器配置")
    @PutMapping("/saveFilterSetting")
    public Result<Boolean> saveFilterSetting(
            @Valid @RequestBody WorksheetFilterSettingsSaveDTO data) throws BusinessException {
        boolean result = worksheetService.saveFilterSetting(data);
        return result ?
                Result.success(true) :
                Result.failure("保存工作表过滤器配置失败");
    }

    /**
     * 保存工作表图表标注配置
     *
     * @param data 保存信息
     * @return 保存结果
     */
    @Operation(summary = "保存工作表图表标注配置", description = "保存工作表图表标注配置")
    @PutMapping("/saveChartAnnotationConfig")
    public Result<Boolean> saveChartAnnotationConfig(
            @Valid @RequestBody WorksheetChartAnnotationConfigSaveDTO data) throws BusinessException {
        boolean result = worksheetService.saveChartAnnotationConfig(data);
        return result ?
                Result.success(true) :
                Result.failure("保存工作表图表标注配置失败");
    }

    /**
     * 保存标记配置
     *
     * @param data 保存信息
     * @return 保存结果
     */
    @Operation(summary = "保存标记配置", description = "保存标记配置")
    @PutMapping("/saveMarkConfig")
    public Result<Boolean> saveMarkConfig(
            @Valid @RequestBody WorksheetMarkAddDTO data) throws BusinessException {
        boolean result = worksheetService.saveMarkConfig(data);
        return result ?
                Result.success(true) :
                Result.failure("保存图表标记配置失败");
    }

    /**
     * 保存工作表数据过滤限制设置项
     *
     * @param data 保存信息
     * @return 保存结果
     */
    @Operation(summary = "保存工作表数据过滤限制设置项", description = "保存工作表数据过滤限制设置项")
    @PutMapping("/saveDataLimit")
    public Result<Boolean> saveDataLimit(
            @Valid @RequestBody WorksheetDataLimitSaveDTO data) throws BusinessException {
        boolean result = worksheetService.saveDataLimit(data);
        return result ?
                Result.success(true) :
                Result.failure("保存工作表数据过滤限制设置项失败");
    }

    /**
     * 更新数据
     *
     * @param id   id主键
     * @param data 更新信息
     * @return 更新结果
     */
    @Operation(summary = "更新数据", description = "更新数据")
    @Parameter(name = "id", description = "id主键", example = "123456", required = true, in = ParameterIn.PATH)
    @PutMapping("/modify/{id}")
    public Result<Boolean> modify(@PathVariable("id") Long id,
                                  @Valid @RequestBody WorksheetUpdateDTO data) throws BusinessException {
        // The path id overwrites any id sent in the body before modify runs, so the record that
        // gets updated is always the one named in the URL. This assignment has to stay before the
        // service call.
        data.setId(id);
        boolean result = worksheetService.modify(data);
        // A false result is reported with one message that covers both a permission refusal and a
        // failed update, so the client cannot tell the two apart.
        return result ?
                Result.success(true) :
                Result.failure("修改权限不足或修改失败，请刷新后再试");
    }

    /**
     * 更新工作表发布状态
     *
     * @param data 更新信息
     * @return 更新结果
     */
    @Operation(summary = "更新工作表发布状态", description = "更新工作表发布状态")
    @PutMapping("/modifyStatus")
    public Result<Boolean> modifyStatus(
            @Valid @RequestBody WorksheetStatusUpdateDTO data) throws BusinessException {
        // Status changes go through worksheetOptService, unlike modify, which uses
        // worksheetService. A false result gets the same combined message as modify.
        boolean result = worksheetOptService.modifyStatus(data);
        return result ?
                Result.success(true) :
                Result.failure("修改权限不足或修改失败，请刷新后再试");
    }

    /**
     * 通用图表查询接口
     *
     * @param data 查询信息
     * @return 查询结果
     */
    @Operation(summary = "通用图表查询接口", description = "通用图表查询接口")
    @PostMapping("/chartData")
    public Result<ChartResVO<?>> chartData(@Valid @RequestBody ChartRequestDTO data) {
        // Any exception from the chart query, checked or unchecked, is turned into Result.error
        // with its message. This differs from the Excel/CSV endpoint, which uses Result.failure.
        try {
            ChartResVO<?> result = chartService.chartData(data);
            return Result.success(result);
        } catch (Exception e) {
            return Result.error(e.getMessage());
        }
    }

    /**
     * 通用图表查询接口(分享时使用)
     *
     * @param data 查询信息
     * @return 查询结果
     */
    @Operation(summary = "通用图表查询接口（分享时使用）", description = "通用图表查询接口（分享时使用）")
    @PostMapping("/sharedChartData")
    public Result<ChartResVO<?>> sharedChartData(@Valid @RequestBody ChartRequestDTO data) {
        try {
            // This makes the same service call as chartData, with the same error handling, so the
            // two endpoints differ only in their path.
            ChartResVO<?> result = chartService.chartData(data);
            return Result.success(result);
        } catch (Exception e) {
            return Result.error(e.getMessage());
        }
    }
}
