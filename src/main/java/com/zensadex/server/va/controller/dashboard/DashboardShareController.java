/*
 * Spring REST endpoints under /dashboardShare for dashboard shares: a paged list filtered by query
 * values, a lookup of one share by id, and creation of a new share. Every handler delegates to the
 * injected DashboardShareService and wraps its answer in a Result; the controller keeps no other
 * state.
 */
package com.zensadex.server.va.controller.dashboard;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zensadex.server.va.dto.dashboard.DashboardShareAddDTO;
import com.zensadex.server.va.service.dashboard.DashboardShareService;
import com.zensadex.server.va.vo.dashboard.DashboardShareOutVO;
import com.zensadex.server.va.vo.dashboard.DashboardShareVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "仪表盘分享接口", description = "仪表盘分享接口")
@Validated
@RestController
@RequestMapping("/dashboardShare")
public class DashboardShareController {

    /**
     * Set once by the constructor and final; shared read-only by all three handlers.
     */
    private final DashboardShareService dashboardShareService;

    @Operation(summary = "分页获取列表", description = "分页获取列表")
    @Parameters({
            @Parameter(name = "current", description = "当前页", example = "1", required = true, in = ParameterIn.QUERY),
            @Parameter(name = "size", description = "每页大小", example = "10", required = true, in = ParameterIn.QUERY),
    })
    @GetMapping("/pageList")
    public Result<List<DashboardShareVO>> pageList(@Min(value = 1) @RequestParam(value = "current") final int current,
                                                   @RequestParam(value = "size") final int size,
                                                   @Valid final DashboardShareVO param) {
        // current is the 1-based MyBatis-Plus page number, so current=2 with size=10 asks for rows
        // 11 to 20; @Min(1) rejects 0 or negatives, while size has no bound here. The filter
        // object has no @RequestBody, so Spring fills its fields from query parameters.
        IPage<DashboardShareVO> pageInfo =
                dashboardShareService.getPage(new Page<>(current, size), param);
        // A null page from the service still yields the normal page shape: an empty list and a
        // total of 0.
        if (pageInfo == null) {
            return Result.pageResult(Collections.emptyList(), 0L);
        }
        // Only the records and the total go into the response; the page number and size are not
        // echoed back.
        return Result.pageResult(pageInfo.getRecords(), pageInfo.getTotal());
    }


    @Operation(summary = "查询一条数据", description = "查询一条数据")
    @Parameters({@Parameter(name = "shareId", description = "分享ID", example = "123456", required = true, in = ParameterIn.PATH)})
    @GetMapping("/getOne/{shareId}")
    public Result<DashboardShareOutVO> getOne(@PathVariable("shareId") Long shareId) throws BusinessException {
        // Returns DashboardShareOutVO, a different type from the list rows, and lets a
        // BusinessException from the service propagate.
        DashboardShareOutVO result = this.dashboardShareService.getOne(shareId);
        return Result.success(result);
    }


    @Operation(summary = "创建仪表盘分享", description = "创建仪表盘分享")
    @PostMapping("/create")
    public Result<DashboardShareVO> create(@Valid @RequestBody DashboardShareAddDTO data) throws BusinessException {
        // Replies with the created share's VO rather than a boolean, so callers get the new share
        // back from this single request.
        DashboardShareVO result = dashboardShareService.create(data);
        return  Result.success(result);
    }

    @Autowired
    public DashboardShareController(final DashboardShareService dashboardShareService) {
        this.dashboardShareService = dashboardShareService;
    }

}
