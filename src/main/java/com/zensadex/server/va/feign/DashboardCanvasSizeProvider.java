/*
 * Feign-facing endpoint that returns the available dashboard canvas sizes, loading them from
 * DashboardCanvasSizeService and converting them to the shared Feign VO by serializing to JSON and
 * parsing back.
 */
package com.zensadex.server.va.feign;

import com.alibaba.fastjson.JSONObject;
import com.zensadex.server.va.service.dashboard.DashboardCanvasSizeService;
import com.zensadex.server.va.vo.dashboard.DashboardCanvasSizeListVO;
import com.zensadex.service.va.feign.FeignDashboardCanvasSizeProvider;
import com.zensadex.service.va.vo.dashboard.FeignDashboardCanvasSizeListVO;
import com.zensadex.starter.common.web.Result;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 仪表板画布尺寸Provider
 *
 */
@RestController
@Slf4j
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class DashboardCanvasSizeProvider implements FeignDashboardCanvasSizeProvider {

    private final DashboardCanvasSizeService dashboardCanvasSizeService;

    /**
     * The GET path is declared here alongside the inherited Feign interface method it serves.
     */
    @GetMapping(value = "/provider/dashboardCanvas/getSizeList")
    public Result<List<FeignDashboardCanvasSizeListVO>> getSizeList() {
        // The conversion below copies only properties whose JSON names exist on both VO types, so
        // any renamed or extra field is silently left out; an empty size list yields an empty
        // result.
        List<DashboardCanvasSizeListVO> canvasSizeList = dashboardCanvasSizeService.getSizeList();
        // 使用 fastjson 将列表转换为 JSON
        String json = JSONObject.toJSONString(canvasSizeList);
        // 将 JSON 转换为 Feign 公共 VO 列表
        return Result.success(JSONObject.parseArray(json, FeignDashboardCanvasSizeListVO.class));
    }
}
