package com.zensadex.service.va.feign;

import com.zensadex.service.va.dto.dashboard.FeignDashboardAddDTO;
import com.zensadex.service.va.dto.dashboard.FeignDashboardCanvasSaveDTO;
import com.zensadex.service.va.vo.FeignDashboardBaseInfoSaveVO;
import com.zensadex.service.va.vo.dashboard.FeignDashboardVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.validation.annotation.FastFailValid;

import jakarta.validation.constraints.NotNull;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * <p>
 * 仪表盘项目 服务类
 * </p>
 *
 */
@FeignClient(value = "zensadex-server-va")
public interface FeignClientDashboardProvider {

	/**
	 * 创建仪表盘
	 *
	 * @param dto
	 * @return FeignDashboardBaseInfoSaveVO
	 */
	@PostMapping("/provider/dashboard/save")
	Result<FeignDashboardBaseInfoSaveVO> saveDashboard(@RequestBody FeignDashboardAddDTO dto) throws BusinessException;

	/**
	 * 获取单个dashboard
	 *
	 * @param id
	 * @return FeignDashboardVO
	 */
	@GetMapping("/provider/dashboard/getOne/{id}")
	Result<FeignDashboardVO> getOne(@PathVariable("id") @NotNull(message = "ID不能为空") Long id);

	/**
	 * 更新仪表盘数据
	 *
	 * @param dto
	 * @return true/false
	 */
	@PutMapping("/provider/dashboard/saveCanvas")
	Result<Boolean> saveCanvas(@RequestBody @FastFailValid FeignDashboardCanvasSaveDTO dto);
}
