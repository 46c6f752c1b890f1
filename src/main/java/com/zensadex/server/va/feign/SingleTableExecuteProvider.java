/*
 * Exposes a POST endpoint that takes a single-table query from a Feign caller and runs it as a
 * paged query through SingleTableExecuteService, using the page number and size given. The Feign
 * DTO is rebuilt as the server's QuerySqlExecuteDTO, and the service result is converted back into
 * a FeignSqlExecuteResultVO. Any exception raised during conversion or execution is caught and
 * returned as a failure result carrying the exception message, so this endpoint never throws to
 * its caller.
 */
package com.zensadex.server.va.feign;

import com.zensadex.server.va.dto.sql.QueryDiffColumnFilterDTO;
import com.zensadex.server.va.dto.sql.QueryFilterDTO;
import com.zensadex.server.va.dto.sql.QueryGroupByDTO;
import com.zensadex.server.va.dto.sql.QueryOrderByDTO;
import com.zensadex.server.va.dto.sql.QuerySqlExecuteDTO;
import com.zensadex.server.va.service.sql.SingleTableExecuteService;
import com.zensadex.server.va.vo.sql.SqlExecuteResultVO;
import com.zensadex.service.va.dto.query.sql.FeignQuerySqlExecuteDTO;
import com.zensadex.service.va.feign.FeignSingleTableExecuteProvider;
import com.zensadex.service.va.vo.FeignSqlExecuteResultVO;
import com.zensadex.starter.common.util.BeanCopyUtil;
import com.zensadex.starter.common.web.Result;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor(onConstructor = @__({@Autowired}))
@Slf4j
public class SingleTableExecuteProvider implements FeignSingleTableExecuteProvider {

    private final SingleTableExecuteService singleTableExecuteService;

    @Override
    @PostMapping("/provider/sqlExecute/singleTableExecute")
    public Result<FeignSqlExecuteResultVO> singleTableExecute(@RequestParam("pageNum") Integer pageNum, @RequestParam("pageSize") Integer pageSize, @RequestBody FeignQuerySqlExecuteDTO param) {
        try {
            QuerySqlExecuteDTO querySqlExecuteQuery = new QuerySqlExecuteDTO();
            querySqlExecuteQuery.setTable(param.getTable());
            querySqlExecuteQuery.setDatabaseName(param.getDatabaseName());
            querySqlExecuteQuery.setDatasourceId(param.getDatasourceId());
            querySqlExecuteQuery.setSchema(param.getSchema());
            querySqlExecuteQuery.setColumns(param.getColumns());
            // Each optional list is converted only when it is non-empty. A null or empty filter,
            // group, order-by or diff-column list leaves that field unset on the server DTO,
            // rather than setting it to an empty list.
            if (!CollectionUtils.isEmpty(param.getFilters())) {
                querySqlExecuteQuery.setFilters(BeanCopyUtil.copyListProperties(param.getFilters(), QueryFilterDTO::new));
            }
            if (!CollectionUtils.isEmpty(param.getGroups())) {
                querySqlExecuteQuery.setGroups(BeanCopyUtil.copyListProperties(param.getGroups(), QueryGroupByDTO::new));
            }

            if (!CollectionUtils.isEmpty(param.getOrderBys())) {
                querySqlExecuteQuery.setOrderBys(BeanCopyUtil.copyListProperties(param.getOrderBys(), QueryOrderByDTO::new));
            }
            if (!CollectionUtils.isEmpty(param.getDiffColumnFilter())) {
                querySqlExecuteQuery.setDiffColumnFilter(BeanCopyUtil.copyListProperties(param.getDiffColumnFilter(), QueryDiffColumnFilterDTO::new));
            }

            // The service's message is passed on to the caller as the message of the success
            // result.
            Result<SqlExecuteResultVO> result = singleTableExecuteService.singleTableExecute(pageNum, pageSize, querySqlExecuteQuery);
            FeignSqlExecuteResultVO feignResult = new FeignSqlExecuteResultVO();
            // When the service returns no data, the caller still receives an empty
            // FeignSqlExecuteResultVO as the data, not null.
            if(result.getData() != null) {
                BeanCopyUtil.copyProperties(result.getData(), feignResult);
            }
            return Result.success(feignResult, result.getMsg());

        } catch (Exception e) {
            // The message can be null, for example for a bare NullPointerException. Nothing else
            // about the exception reaches the caller.
            return Result.failure(e.getMessage());
        }

    }
}
