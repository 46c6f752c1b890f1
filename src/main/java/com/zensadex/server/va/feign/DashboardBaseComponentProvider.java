/*
 * Feign-facing endpoint that lists dashboard base components by fetching them from
 * DashboardBaseComponentService and converting them into the shared Feign VO through a fastjson
 * serialize-and-parse round trip.
 */
package com.zensadex.server.va.feign;

import com.alibaba.fastjson.JSONObject;
import com.zensadex.server.va.service.dashboard.DashboardBaseComponentService;
import com.zensadex.server.va.vo.dashboard.DashboardBaseComponentVO;
import com.zensadex.service.va.feign.FeignDashboardBaseComponentProvider;
import com.zensadex.service.va.vo.dashboard.FeignDashboardBaseComponentVO;
import com.zensadex.starter.common.web.Result;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 仪表板底层组件Provider
 *
 */
@RestController
@Slf4j
@RequiredArgsConstructor(onConstructor_ = @Autowired)
public class DashboardBaseComponentProvider implements FeignDashboardBaseComponentProvider {

    private final DashboardBaseComponentService dashboardBaseComponentService;

    /**
     * Declares the GET path here as well as inheriting the Feign interface contract.
     */
    @GetMapping(value = "/provider/dashboardBaseComponent/list")
    public Result<List<FeignDashboardBaseComponentVO>> list() {
        // The round trip matches properties by JSON name, so fields the Feign VO lacks are dropped
        // and Feign fields with no source counterpart stay unset; an empty service list comes back
        // as an empty list.
        List<DashboardBaseComponentVO> baseComponentList = dashboardBaseComponentService.listBaseComponent();
        // 使用 fastjson 将列表转换为 JSON
        String json = JSONObject.toJSONString(baseComponentList);
        // 将 JSON 转换为 Feign 公共 VO 列表
        return Result.success(JSONObject.parseArray(json, FeignDashboardBaseComponentVO.class));
    }
}
