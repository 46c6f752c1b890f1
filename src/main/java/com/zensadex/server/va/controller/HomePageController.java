/*
 * Serves the home page's statistics: GET /home/statistics asks StatisticService for a
 * StatisticDataVO and returns it in a success Result.
 */
package com.zensadex.server.va.controller;

import com.zensadex.server.va.service.StatisticService;
import com.zensadex.server.va.vo.statistic.StatisticDataVO;
import com.zensadex.starter.common.web.Result;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 首页
 */
@Tag(description = "主页展示数据接口", name = "主页展示数据接口")
@RestController
@RequestMapping("/home")
@RequiredArgsConstructor(onConstructor_ = {@Autowired})
public class HomePageController {

    private final StatisticService statisticService;

    @Operation(summary = "获取统计数据", description = "获取统计数据")
    @GetMapping("/statistics")
    public Result<StatisticDataVO> getStatisticData() {
        // There is no exception handling here; a failure in the service propagates to the
        // framework instead of becoming a failure Result, and a null from the service is wrapped
        // as it is.
        StatisticDataVO data = statisticService.getStatisticData();
        return Result.success(data);
    }
}
