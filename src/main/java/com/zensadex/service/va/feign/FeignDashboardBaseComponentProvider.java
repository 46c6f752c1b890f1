package com.zensadex.service.va.feign;

import com.zensadex.service.va.vo.dashboard.FeignDashboardBaseComponentVO;
import com.zensadex.starter.common.web.Result;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * 仪表板基础组件
 *
 */
@FeignClient(value = "zensadex-server-va")
public interface FeignDashboardBaseComponentProvider {

    /**
     * 仪表板基础组件列表
     *
     * @return 仪表板基础组件列表
     */
    @GetMapping("/provider/dashboardBaseComponent/list")
    Result<List<FeignDashboardBaseComponentVO>> list();
}
