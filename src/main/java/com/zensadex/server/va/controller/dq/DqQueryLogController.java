/*
 * Exposes read-only endpoints under /dqQueryLog for data query operation log records: a paged list
 * and a lookup of a single record by id. Both delegate to the injected DqQueryLogService and wrap
 * the result in Result. Neither handler catches exceptions, so service failures and validation
 * errors propagate to Spring's configured exception handling.
 */
package com.zensadex.server.va.controller.dq;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zensadex.server.va.service.dq.DqQueryLogService;
import com.zensadex.server.va.vo.dq.DqQueryLogVO;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 数据查询-数据查询操作记录日志接口
 */

@Tag(name = "数据查询-数据查询操作记录日志接口", description = "数据查询-数据查询操作记录日志接口")
@Validated
@RestController
@RequestMapping("/dqQueryLog")
public class DqQueryLogController {

	private final DqQueryLogService dqQueryLogService;


	@Operation(summary = "分页获取列表", description = "分页获取列表")
	@Parameters({
		@Parameter(name = "current", description = "当前页", example = "1", required = true, in = ParameterIn.QUERY),
		@Parameter(name = "size", description = "每页大小", example = "10", required = true, in = ParameterIn.QUERY)
	})
	@GetMapping("/pageList")
	public Result<List<DqQueryLogVO>> pageList(
		@Min(1) @RequestParam("current") int current,
		@RequestParam("size") int size,
		@Valid DqQueryLogVO param) {
		// DqQueryLogVO fields are bound from the query string and passed to the service along with
		// the page. Only current carries a constraint, so any size value reaches Page unchecked.
		IPage<DqQueryLogVO> pageInfo = dqQueryLogService.getPage(new Page<>(current, size), param);
		// A null page from the service is returned as an empty list with total 0.
		if(pageInfo == null){
			return Result.pageResult(Collections.emptyList(), 0L);
		}
		return Result.pageResult(pageInfo.getRecords(), pageInfo.getTotal());
	}

	@Operation(summary = "查询一条数据", description = "查询一条数据")
	@Parameters({
		@Parameter(name = "id", description = "id主键", example = "123456", required = true, in = ParameterIn.PATH)
	})
	@GetMapping("/getOne/{id}")
	public Result<DqQueryLogVO> getOne(@PathVariable("id") Long id){
		// Whatever the service returns, including null, is wrapped as a success.
		DqQueryLogVO result = dqQueryLogService.getOne(id);
		return Result.success(result);
	}

	/**
	 * Constructor injection lets the service reference stay final.
	 */
	@Autowired
	public DqQueryLogController(final DqQueryLogService dqQueryLogService) {
		this.dqQueryLogService = dqQueryLogService;
	}
}
