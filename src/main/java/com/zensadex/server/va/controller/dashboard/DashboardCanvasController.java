/*
 * Serves GET /dashboardCanvas/getSizeList, which returns the canvas size list from
 * DashboardCanvasSizeService wrapped in Result.success. Exceptions from the service are not caught
 * here.
 */
package com.zensadex.server.va.controller.dashboard;

import com.zensadex.server.va.service.dashboard.DashboardCanvasSizeService;
import com.zensadex.server.va.vo.dashboard.DashboardCanvasSizeListVO;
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
 * 仪表盘画布接口
 *
 */
@Tag(name = "仪表盘画布接口", description = "仪表盘画布接口")
@Validated
@RestController
@RequestMapping("/dashboardCanvas")
public class DashboardCanvasController {

	/**
	 * Final and set by the constructor.
	 */
	private final DashboardCanvasSizeService dashboardCanvasSizeService;

    @Operation(summary = "获取画布尺寸列表", description = "获取画布尺寸列表")
    @GetMapping("/getSizeList")
    public Result<List<DashboardCanvasSizeListVO>> getSizeList() {
        // Takes no request input, so every call asks the service for the same list.
        List<DashboardCanvasSizeListVO> canvasSizeList = dashboardCanvasSizeService.getSizeList();
        return Result.success(canvasSizeList);
    }

     /**
      * Constructor injection fills the final service field.
      */
     @Autowired
     public DashboardCanvasController(final DashboardCanvasSizeService dashboardCanvasSizeService) {
         this.dashboardCanvasSizeService = dashboardCanvasSizeService;
     }
}
