/*
 * Exposes the dataset REST endpoints under /dataset. Each handler validates its request and hands
 * it to one of three injected services: DatasetService for reading, adding and modifying dataset
 * records; DatasetOptService for listing, quick creation, status changes, canvas and DSL save and
 * load, and execution previews; and DatasetTableService for the canvas-table existence check.
 * Class-level @Validated makes Spring enforce constraints such as @Range, @Min and @NotNull on
 * plain parameters before a method body runs. Most handlers wrap the service's answer in
 * Result.success, and boolean-returning writes turn false into a failure Result. The two execution
 * previews instead return a Result built by the service itself.
 */
package com.zensadex.server.va.controller.dataset;

import com.zensadex.server.va.dto.dataset.DatasetAddDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasOverviewDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasSaveDTO;
import com.zensadex.server.va.dto.dataset.DatasetDslOverviewDTO;
import com.zensadex.server.va.dto.dataset.DatasetDslSaveDTO;
import com.zensadex.server.va.dto.dataset.DatasetQuickCreateDTO;
import com.zensadex.server.va.dto.dataset.DatasetStatusUpdateDTO;
import com.zensadex.server.va.dto.dataset.DatasetUpdateDTO;
import com.zensadex.server.va.enums.DatasetListTypeEnum;
import com.zensadex.server.va.service.dataset.DatasetOptService;
import com.zensadex.server.va.service.dataset.DatasetService;
import com.zensadex.server.va.service.dataset.DatasetTableService;
import com.zensadex.server.va.vo.dataset.DatasetBaseInfoSaveVO;
import com.zensadex.server.va.vo.dataset.DatasetCanvasInfoVO;
import com.zensadex.server.va.vo.dataset.DatasetDslExecuteResultVO;
import com.zensadex.server.va.vo.dataset.DatasetDslInfoVO;
import com.zensadex.server.va.vo.dataset.DatasetVO;
import com.zensadex.server.va.vo.sql.SqlExecuteResultVO;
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
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import org.hibernate.validator.constraints.Length;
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

/**
 * Extends BaseController to inherit getUserId(), which only the DSL execution preview calls, so
 * that preview is the only handler here that passes the caller's identity to a service.
 */
@Tag(name = "数据集接口", description = "数据集接口")
@Validated
@RestController
@RequestMapping("/dataset")
public class DatasetController
        extends BaseController {

    // 数据集服务
    private final DatasetService datasetService;

    // 数据集Opt服务
    private final DatasetOptService datasetOptService;

    /**
     * Service used only by checkDatasetTableExists.
     */
    private final DatasetTableService datasetTableService;


    /**
     * 数据集列表查询, 按type区分列表类型
     */
    @Operation(summary = "数据集列表", description = "数据集列表(包含分组、数据集的列表)")
    @Parameters({@Parameter(name = "type", description = "列表类型 1-分组/数据集列表 2-已发布的数据集列表(工作表调用)", example = "1", required = true), @Parameter(name = "keyword", description = "搜索关键字 type为1或2时的搜索关键字,非必填", example = "测试分组"), @Parameter(name = "status", description = "数据集状态 type为2时的数据集状态,非必填", example = "0"), @Parameter(name = "isFilterFileSystem", description = "isFilterFileSystem（是否过滤文件系统：1-是 0-否）", example = "1")})
    @GetMapping("/list")
    public Result<List<?>> list(@RequestParam("type") @Range(min = 1, max = 2) final Integer type, @RequestParam(value = "keyword", required = false) @Length(max = 32, message = "搜索关键字不能超过32位字符") final String keyword, @RequestParam(value = "status", required = false) @Range(min = 0, max = 1, message = "状态类型有误") final Integer status, @RequestParam("isFilterFileSystem") @Range(min = 0, max = 1) final Integer isFilterFileSystem) {
        // 传入type值找到DatasetListTypeEnum
        DatasetListTypeEnum listTypeEnum = DatasetListTypeEnum.getByType(type);
        // 调用数据集Opt服务查询列表
        List<?> results = datasetOptService.optList(listTypeEnum, keyword, status, isFilterFileSystem);
        // 返回Result
        return Result.success(results);
    }


    /**
     * Wraps whatever DatasetService returns for the id in a success Result, so errors reach the
     * client only as a thrown BusinessException, never as a failure Result built here.
     */
    @Operation(summary = "查询一条数据", description = "查询一条数据")
    @Parameters({@Parameter(name = "id", description = "id主键", example = "123456", required = true, in = ParameterIn.PATH)})
    @GetMapping("/getOne/{id}")
    public Result<DatasetVO> getOne(@PathVariable("id") @NotNull(message = "ID不能为空") final Long id) throws BusinessException {
        DatasetVO result = datasetService.getOne(id);
        return Result.success(result);
    }

    /**
     * The Boolean from the service is sent as success data, so an unpublished dataset yields
     * success with false rather than a failure response.
     */
    @Operation(summary = "获取数据集是否已发布", description = "获取数据集是否已发布")
    @Parameters({@Parameter(name = "id", description = "id主键", example = "123456", required = true, in = ParameterIn.PATH)})
    @GetMapping("/validateDatasetPublishStatus/{id}")
    public Result<Boolean> validateDatasetPublishStatus(@PathVariable("id") @NotNull(message = "ID不能为空") final Long id) throws BusinessException {
        Boolean result = datasetService.validateDatasetPublishStatus(id);
        return Result.success(result);
    }

    @Operation(summary = "新增数据", description = "新增数据")
    @PostMapping("/save")
    public Result<DatasetBaseInfoSaveVO> save(@Valid @RequestBody final DatasetAddDTO data) throws BusinessException {
        DatasetBaseInfoSaveVO datasetInfo = datasetService.add(data);
        return Result.success(datasetInfo);
    }

    @Operation(summary = "新增数据集（从数据源快速创建）", description = "新增数据集（从数据源快速创建）")
    @PostMapping("/quickCreate")
    public Result<DatasetBaseInfoSaveVO> quickCreate(@FastFailValid @RequestBody final DatasetQuickCreateDTO data) throws BusinessException {
        DatasetBaseInfoSaveVO datasetInfo = datasetOptService.quickCreate(data);
        return Result.success(datasetInfo);
    }

    @Operation(summary = "更新数据", description = "更新数据")
    @Parameters({@Parameter(name = "id", description = "id主键", example = "123456", required = true, in = ParameterIn.PATH)})
    @PutMapping("/modify/{id}")
    public Result<Boolean> modify(@PathVariable("id") @NotNull(message = "ID不能为空") final Long id, @Valid @RequestBody final DatasetUpdateDTO data) throws BusinessException {
        // 将路径ID赋值给DTO的id属性
        data.setId(id);
        // Because the path id has just been written into the DTO, any id sent in the body is
        // ignored, and a false result becomes a failure Result with no message.
        boolean result = datasetService.modify(data);
        return result ? Result.success(true) : Result.failure();
    }

    /**
     * The method reads no path variable, so everything passed to the service comes from the
     * DatasetStatusUpdateDTO body; a false result is reported with a message saying the caller
     * lacks permission or the update failed.
     */
    @Operation(summary = "更新数据集发布状态", description = "更新数据集发布状态")
    @Parameters({@Parameter(name = "id", description = "id主键", example = "123456", required = true, in = ParameterIn.PATH)})
    @PutMapping("/modifyStatus")
    public Result<Boolean> modifyStatus(@Valid @RequestBody final DatasetStatusUpdateDTO data) throws BusinessException {
        boolean result = datasetOptService.modifyStatus(data);
        return result ? Result.success(true) : Result.failure("无修改权限或修改失败");
    }

    /**
     * A false from DatasetOptService.saveCanvas becomes a failure with a fixed message, while a
     * BusinessException propagates unchanged.
     */
    @Operation(summary = "画布数据保存", description = "画布数据保存")
    @PostMapping("/saveCanvas")
    public Result<Boolean> saveCanvas(@RequestBody @FastFailValid final DatasetCanvasSaveDTO canvasSaveDTO) throws BusinessException {
        boolean result = datasetOptService.saveCanvas(canvasSaveDTO);
        return result ? Result.success(true) : Result.failure("保存画布数据失败");
    }

    /**
     * Mirrors saveCanvas for SQL datasets: the DSL body is saved through DatasetOptService, and
     * false becomes a failure with its own message.
     */
    @Operation(summary = "SQL数据集:DSL数据保存", description = "SQL数据集:DSL数据保存")
    @PostMapping("/saveDsl")
    public Result<Boolean> saveDsl(@RequestBody @FastFailValid final DatasetDslSaveDTO dslToSave) throws BusinessException {
        boolean result = datasetOptService.saveDsl(dslToSave);
        return result ? Result.success(true) : Result.failure("保存DSL数据失败");
    }

    @Operation(summary = "画布数据:执行结果预览", description = "画布数据:执行结果预览")
    @Parameters({@Parameter(name = "current", description = "当前页", example = "1", required = true), @Parameter(name = "size", description = "每页大小", example = "10", required = true)})
    @PostMapping("/canvasExecutionOverview")
    public Result<SqlExecuteResultVO> canvasExecutionOverview(@Min(1) @RequestParam(required = false) final int current, @Range(min = 1, max = 50000) @RequestParam(required = false) final int size, @RequestBody @FastFailValid final DatasetCanvasOverviewDTO canvasOverviewParam) throws BusinessException {
        return datasetOptService.canvasExecutionOverview(current, size, canvasOverviewParam);
    }

    /**
     * Unlike the canvas preview, both paging parameters are required and boxed, size is limited to
     * 1..2000, and the caller's user id is passed along with the body.
     */
    @Operation(summary = "SQL数据集: 执行结果预览", description = "SQL数据集: 执行结果预览")
    @Parameters({@Parameter(name = "current", description = "当前页", example = "1", required = true), @Parameter(name = "size", description = "每页大小", example = "10", required = true)})
    @PostMapping("/dslExecutionOverview")
    public Result<DatasetDslExecuteResultVO> dslExecutionOverview(@Min(1) @RequestParam("current") final Integer current, @Range(min = 1, max = 2000) @RequestParam("size") final Integer size, @RequestBody @FastFailValid final DatasetDslOverviewDTO dslOverviewParam) {
        // Any exception from the service, checked or runtime, is caught and turned into an error
        // Result carrying only its message, which is why this method declares no throws clause.
        try {
            return datasetOptService.dslExecutionOverview(current, size, dslOverviewParam, this.getUserId());
        } catch (Exception e) {
            return Result.error(e.getMessage());
        }
    }

    /**
     * Takes the dataset id as a required query parameter rather than a path segment and returns
     * the canvas VO from DatasetOptService as success data.
     */
    @Operation(summary = "获取画布数据", description = "获取画布数据")
    @GetMapping("/getCanvas")
    public Result<DatasetCanvasInfoVO> getCanvasInfo(@RequestParam("datasetId") @NotNull(message = "数据集id不能为空") final Long datasetId) throws BusinessException {
        DatasetCanvasInfoVO result = datasetOptService.getCanvasInfo(datasetId);
        return Result.success(result);
    }

    /**
     * Counterpart of getCanvasInfo for SQL datasets, returning the stored DSL information for the
     * given dataset id.
     */
    @Operation(summary = "SQL数据集:获取DSL数据", description = "SQL数据集:获取DSL数据")
    @GetMapping("/getDsl")
    public Result<DatasetDslInfoVO> getDslInfo(@RequestParam("datasetId") @NotNull(message = "数据集id不能为空") final Long datasetId) throws BusinessException {
        DatasetDslInfoVO result = datasetOptService.getDslInfo(datasetId);
        return Result.success(result);
    }

    /**
     * The Boolean from DatasetTableService is returned as success data, so a dataset without a
     * canvas table yields success with false, not a failure.
     */
    @Operation(summary = "检测数据集是否创建过画布表", description = "检测数据集是否创建过画布表")
    @Parameters({@Parameter(name = "datasetId", description = "数据集Id", example = "123456", required = true, in = ParameterIn.PATH)})
    @GetMapping("/checkDatasetTableExists/{datasetId}")
    public Result<Boolean> checkDatasetTableExists(@PathVariable("datasetId") final Long datasetId) {
        Boolean result = datasetTableService.checkDatasetTableExists(datasetId);
        return Result.success(result);
    }


    // 构造函数进行赋值
    @Autowired
    public DatasetController(final DatasetService datasetService, final DatasetOptService datasetOptService, final DatasetTableService datasetTableService) {
        // Constructor injection sets the three final fields once, so every request handled by this
        // controller uses the same service instances.
        this.datasetService = datasetService;
        this.datasetOptService = datasetOptService;
        this.datasetTableService = datasetTableService;
    }


}
