/*
 * Exposes the /dashboard REST endpoints for listing, reading, creating and updating dashboards and
 * for reading a shared dashboard. The work is split between two services: DashboardService handles
 * getOne, save and modify, and DashboardOptService handles list, shared info, settings, canvas and
 * status. Because the class carries @Validated, constraints on plain parameters such as @Range,
 * @Length and @NotNull are enforced before a method body runs; request bodies are checked through
 * @Valid or @FastFailValid. Update endpoints turn a true result from the service into
 * Result.success(true) and a false one into Result.failure with a fixed message, while a
 * BusinessException propagates to the caller.
 */
package com.zensadex.server.va.controller.dashboard;

import com.zensadex.server.va.dto.dashboard.DashboardAddDTO;
import com.zensadex.server.va.dto.dashboard.DashboardCanvasSaveDTO;
import com.zensadex.server.va.dto.dashboard.DashboardSettingSaveDTO;
import com.zensadex.server.va.dto.dashboard.DashboardUpdateDTO;
import com.zensadex.server.va.dto.dashboard.DashboardUpdateStatusDTO;
import com.zensadex.server.va.enums.DashboardListTypeEnum;
import com.zensadex.server.va.service.dashboard.DashboardOptService;
import com.zensadex.server.va.service.dashboard.DashboardService;
import com.zensadex.server.va.vo.dashboard.DashboardBaseInfoSaveVO;
import com.zensadex.server.va.vo.dashboard.DashboardFoldListVO;
import com.zensadex.server.va.vo.dashboard.DashboardSharedVO;
import com.zensadex.server.va.vo.dashboard.DashboardVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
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
 * @description: 仪表盘接口类
 **/
@Tag(name = "仪表盘接口", description = "仪表盘接口")
@Validated
@RestController
@RequestMapping("/dashboard")
public class DashboardController {

	/**
	 * Backs single-record reads, creation and basic modification.
	 */
	private final DashboardService dashboardService;
	/**
	 * Backs listing, shared access, settings, canvas and publish-status changes.
	 */
	private final DashboardOptService dashboardOptService;

    @Operation(summary = "仪表盘列表", description = "仪表盘列表(包含分组、仪表盘的列表)")
    @Parameters({
            // @Range(min = 1, max = 1) on the parameter means 1 is the only accepted value; for
            // example, type=2 is rejected by validation before the method body runs.
            @Parameter(name = "type", description = "列表类型 1-分组/仪表盘列表", example = "1", required = true),
            @Parameter(name = "keyword", description = "搜索关键字 type为1时的搜索关键字,非必填", example = "测试分组")
    })
    @GetMapping(value = "/list")
    public Result<List<DashboardFoldListVO>> list(@RequestParam(value = "type") @Range(min = 1, max = 1) Integer type, @RequestParam(value = "keyword", required = false) @Length(max = 32, message = "搜索关键字不能超过32位字符") String keyword) {
        // Since validation limits type to 1, this lookup only ever receives 1.
        DashboardListTypeEnum listTypeEnum = DashboardListTypeEnum.getByType(type);
        // keyword is optional and limited to 32 characters; when omitted it reaches the service as
        // null.
        List<DashboardFoldListVO> results = dashboardOptService.optList(listTypeEnum, keyword);
        return Result.success(results);
    }

    @Operation(summary = "查询一条数据", description = "查询一条数据")
    @Parameter(name = "id", description = "id主键", example = "123456", required = true, in = ParameterIn.PATH)
    @GetMapping(value = "/getOne/{id}")
    public Result<DashboardVO> getOne(@PathVariable(value = "id") @NotNull(message = "ID不能为空") Long id) throws BusinessException {
        // Declared to throw BusinessException, which is not caught here and propagates to the
        // caller.
        DashboardVO result = dashboardService.getOne(id);
        return Result.success(result);
    }

    @Operation(summary = "获取分享的仪表盘数据", description = "获取分享的仪表盘数据")
    @Parameters({
            // shareId comes from the path and password from an optional query parameter.
            @Parameter(name = "shareId", description = "分享ID", example = "1000000", required = true, in = ParameterIn.PATH),
            @Parameter(name = "password", description = "访问密码", example = "asf2sdfsdf", in = ParameterIn.QUERY)
    })
    @GetMapping("/getSharedInfo/{shareId}")
    public Result<DashboardSharedVO> getSharedInfo(@PathVariable(value = "shareId") @NotNull(message = "ID不能为空") Long shareId, @RequestParam(value = "password", required = false) String password) throws BusinessException {
        // When no password query parameter is sent, password is null and is passed on as null;
        // checking the share is left to the service.
        DashboardSharedVO result = dashboardOptService.getSharedInfo(shareId, password);
        return Result.success(result);
    }


    @Operation(summary = "新增数据", description = "新增数据")
    @PostMapping("/save")
    public Result<DashboardBaseInfoSaveVO> save(@Valid @RequestBody DashboardAddDTO data) throws BusinessException {
        // Returns the VO produced by addAndGetId rather than a boolean, so the caller receives the
        // created dashboard's info.
        DashboardBaseInfoSaveVO dashboardInfo = dashboardService.addAndGetId(data);
        return Result.success(dashboardInfo);
    }

    @Operation(summary = "保存仪表盘设置", description = "保存仪表盘设置")
    @PutMapping("/saveSettings")
    public Result<Boolean> saveSettings(@FastFailValid @RequestBody DashboardSettingSaveDTO data) throws BusinessException {
        boolean result = dashboardOptService.saveSettings(data);
        // A false result becomes Result.failure with the message "failed to save dashboard
        // settings"; the service gives no further reason.
        return result ? Result.success(true) : Result.failure("保存仪表盘设置失败");
    }

    @Operation(summary = "保存仪表盘画布及配置内容(保存/保存并发布)", description = "保存仪表盘画布及配置内容(保存/保存并发布)")
    @PutMapping("/saveCanvas")
    public Result<Boolean> saveCanvas(@FastFailValid @RequestBody DashboardCanvasSaveDTO data) throws BusinessException {
        boolean result = dashboardOptService.saveCanvas(data);
        // Same true/false mapping as saveSettings, with a message saying the dashboard content
        // failed to save.
        return result ? Result.success(true) : Result.failure("保存仪表盘内容失败");
    }

    @Operation(summary = "更新数据", description = "更新数据")
    @Parameter(name = "id", description = "id主键", example = "123456", required = true, in = ParameterIn.PATH)
    @PutMapping("/modify/{id}")
    public Result<Boolean> modify(@PathVariable(value = "id") @NotNull(message = "ID不能为空") Long id, @Valid @RequestBody DashboardUpdateDTO data) throws BusinessException {
        // The path id overwrites any id sent in the body, so the URL alone decides which dashboard
        // is modified.
        data.setId(id);
        boolean result = dashboardService.modify(data);
        // The service returns only a boolean, so one message covers both a missing permission and
        // a failed update and asks the user to refresh and retry.
        return result ? Result.success(true) : Result.failure("无修改权限或修改仪表盘失败，请刷新后再试");
    }

    @Operation(summary = "更新发布状态", description = "更新发布状态")
    @Parameter(name = "id", description = "id主键", example = "123456", required = true, in = ParameterIn.PATH)
    @PutMapping("/modifyStatus/{id}")
    public Result<Boolean> modifyStatus(@PathVariable(value = "id") @NotNull(message = "ID不能为空") Long id, @Valid @RequestBody DashboardUpdateStatusDTO data) throws BusinessException {
        // As in modify, the path id takes precedence over any id in the body.
        data.setId(id);
        boolean result = dashboardOptService.modifyStatus(data);
        // Uses the same combined permission-or-failure message as modify.
        return result ? Result.success(true) : Result.failure("无修改权限或修改仪表盘失败，请刷新后再试");
    }


     /**
      * Constructor injection fills both final service fields.
      */
     @Autowired
     public DashboardController(final DashboardService dashboardService, final DashboardOptService dashboardOptService) {
         this.dashboardService = dashboardService;
         this.dashboardOptService = dashboardOptService;
     }
 }
