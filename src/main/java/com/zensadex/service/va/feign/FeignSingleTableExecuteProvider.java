package com.zensadex.service.va.feign;

import com.zensadex.service.va.dto.query.sql.FeignQuerySqlExecuteDTO;
import com.zensadex.service.va.vo.FeignSqlExecuteResultVO;
import com.zensadex.starter.common.web.Result;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Runs a query against a single table on zensadex-server-va; paging goes in query parameters while
 * the query itself travels in the request body.
 */
@FeignClient(value = "zensadex-server-va")
public interface FeignSingleTableExecuteProvider {
	/**
	 * Both pageNum and pageSize are required parameters, so passing null for either leaves the
	 * request without the value it needs.
	 */
	@PostMapping("/provider/sqlExecute/singleTableExecute")
	Result<FeignSqlExecuteResultVO> singleTableExecute(@RequestParam("pageNum") Integer pageNum, @RequestParam("pageSize") Integer pageSize,
			@RequestBody FeignQuerySqlExecuteDTO querySql);

}
