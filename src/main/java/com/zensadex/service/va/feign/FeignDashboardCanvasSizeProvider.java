package com.zensadex.service.va.feign;

import com.zensadex.service.va.vo.dashboard.FeignDashboardCanvasSizeListVO;
import com.zensadex.starter.common.web.Result;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * 仪表板画布尺寸
 *
 */
@FeignClient(value = "zensadex-server-va")
public interface FeignDashboardCanvasSizeProvider {

    /**
     * 仪表板所有画布尺寸列表
     */
    @GetMapping("/provider/dashboardCanvas/getSizeList")
    Result<List<FeignDashboardCanvasSizeListVO>> getSizeList();

}
