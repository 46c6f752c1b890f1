package com.zensadex.service.va.feign;

import com.zensadex.service.va.vo.FeignChartTemplateOutVO;
import com.zensadex.starter.common.web.Result;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Feign client for the chart template endpoint on the zensadex-server-va service; the type
 * parameter is required, so a null type still sends a request without it.
 */
@FeignClient(value = "zensadex-server-va")
public interface FeignClientChartTemplateProvider {
	/**
	 * 图形模板列表查询
	 * 
	 * @param type 图形类型
	 */
	@GetMapping("/provider/chartTemplate/list")
	Result<List<FeignChartTemplateOutVO>> getChartTemplateList(@RequestParam("type")  Integer type);
}
