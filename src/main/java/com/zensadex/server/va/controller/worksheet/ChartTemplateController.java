/*
 * Exposes chart template lists over HTTP under /chartTemplate, with one endpoint for normal use
 * and one for shared views. Both endpoints take a required type query parameter and hand it
 * unchanged to the same service call. They wrap the returned list in a success Result. Because the
 * class is @Validated, the @Range check limits type to 1 or 2 and rejects other values before the
 * service is reached.
 */
package com.zensadex.server.va.controller.worksheet;

import com.zensadex.server.va.service.worksheet.ChartTemplateService;
import com.zensadex.server.va.vo.worksheet.v1.ChartTemplateOutVO;
import com.zensadex.starter.common.web.Result;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.hibernate.validator.constraints.Range;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 图表模版接口
 */
@Tag(name = "图表模版接口", description = "图表模版接口")
@Validated
@RestController
@RequestMapping("/chartTemplate")
@RequiredArgsConstructor
public class ChartTemplateController {

    /**
     * Set once through the constructor that Lombok generates for final fields. Both endpoints use
     * this service.
     */
    private final ChartTemplateService chartTemplateService;


    /**
     * 获取图表模板列表
     */
    @Operation(summary = "获取图表模板列表", description = "获取图表模板列表")
    @Parameter(name = "type", description = "列表类型 1-基础图表 2-智能分析图表", example = "1", required = true, in = ParameterIn.QUERY)
    @GetMapping("/list")
    public Result<List<ChartTemplateOutVO>> list(@RequestParam("type") @Range(min = 1, max = 2) Integer type) {
        // By this point type is known to be 1 or 2, so the service only ever sees those values.
        List<ChartTemplateOutVO> chartTemplateList = chartTemplateService.getChartTemplateList(type);
        // The list goes out as a success even when it is empty.
        return Result.success(chartTemplateList);
    }

    /**
     * 获取图表模板列表（分享调用）
     */
    @Operation(summary = "获取图表模板列表（分享调用）", description = "获取图表模板列表（分享调用）")
    @Parameter(name = "type", description = "列表类型 1-基础图表 2-智能分析图表", example = "1", required = true, in = ParameterIn.QUERY)
    @GetMapping("/sharedList")
    public Result<List<ChartTemplateOutVO>> sharedList(@RequestParam("type") @Range(min = 1, max = 2) Integer type) {
        // Makes the same service call with the same argument as list. The two endpoints differ
        // only in their path; this method adds no extra handling for shared callers.
        List<ChartTemplateOutVO> chartTemplateList = chartTemplateService.getChartTemplateList(type);
        return Result.success(chartTemplateList);
    }
}
