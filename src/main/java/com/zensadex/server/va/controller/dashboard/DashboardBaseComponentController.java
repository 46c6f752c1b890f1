/*
 * Serves GET /dashboardBaseComponent/list, which returns the base component list from
 * DashboardBaseComponentService wrapped in Result.success. There is no try/catch, so any exception
 * from the service propagates out of the controller method.
 */
package com.zensadex.server.va.controller.dashboard;

import com.zensadex.server.va.service.dashboard.DashboardBaseComponentService;
import com.zensadex.server.va.vo.dashboard.DashboardBaseComponentVO;
import com.zensadex.starter.common.web.Result;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 仪表盘基础组件接口
 **/

@Tag(name = "仪表盘基础组件接口", description = "仪表盘基础组件接口")
@Validated
@RestController
@RequestMapping("/dashboardBaseComponent")
public class DashboardBaseComponentController {

	/**
	 * Final and set by the constructor.
	 */
	private final DashboardBaseComponentService dashboardBaseComponentService;

    @Operation(summary = "获取基础组件列表", description = "获取基础组件列表")
    @GetMapping("/list")
    public Result<List<DashboardBaseComponentVO>> list() {
        // Passed through unchanged: no filtering, paging or parameters are applied here.
        List<DashboardBaseComponentVO> components = dashboardBaseComponentService.listBaseComponent();
        return Result.success(components);
    }

     /**
      * Constructor injection fills the final service field.
      */
     @Autowired
     public DashboardBaseComponentController(final DashboardBaseComponentService dashboardBaseComponentService) {
         this.dashboardBaseComponentService = dashboardBaseComponentService;
     }
}
