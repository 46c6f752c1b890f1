/*
 * Exposes three SQL execution endpoints, free-form SQL, single-table queries and single-table
 * queries over Excel or CSV data, all paged by current page and page size. Paging parameters are
 * checked by method validation through the class-level @Validated, request bodies carry
 * @FastFailValid, and each method converts any exception from its service into a failure Result
 * instead of an error status. The Excel/CSV path also passes the current user's id, obtained from
 * BaseController.
 */
package com.zensadex.server.va.controller;

import com.zensadex.server.va.dto.sql.QuerySqlExecuteDTO;
import com.zensadex.server.va.dto.sql.SqlExecuteDTO;
import com.zensadex.server.va.service.ExcelCsvFileService;
import com.zensadex.server.va.service.sql.SingleTableExecuteService;
import com.zensadex.server.va.service.sql.SqlExecuteService;
import com.zensadex.server.va.vo.sql.SqlExecuteResultVO;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.validation.annotation.FastFailValid;
import com.zensadex.starter.web.controller.BaseController;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.Min;

import lombok.RequiredArgsConstructor;

import org.hibernate.validator.constraints.Range;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "SQL执行器", description = "SQL执行器")
@Validated
@RestController
@RequestMapping("/sqlExecute")
@RequiredArgsConstructor(onConstructor_ = {@Autowired})
public class SqlExecuteController extends BaseController {
    private final SqlExecuteService sqlExecuteService;
    private final SingleTableExecuteService singleTableExecuteService;
    private final ExcelCsvFileService excelCsvFileService;

    @Operation(summary = "执行SQL", description = "执行SQL")
    @Parameters(
            {
                    // current must be at least 1 and size between 1 and 2000; for example
                    // current=3 with size=10 asks for the third page of ten rows when the SQL is a
                    // SELECT.
                    @Parameter(name = "current", description = "当前页(当执行SQL为SELECT时有效)", example = "1", required = true),
                    @Parameter(name = "size", description = "每页大小(当执行SQL为SELECT时有效)", example = "10", required = true)
            }
    )
    @PostMapping("/execute")
    public Result<SqlExecuteResultVO> execute(@Min(1) @RequestParam("current") int current, @Range(min = 1, max = 2000) @RequestParam("size") int size, @FastFailValid @RequestBody SqlExecuteDTO data) {
        try {
            return sqlExecuteService.execute(current, size, data);
        } catch (Exception e) {
            // Reports the message from two levels down the cause chain when it exists: for e
            // wrapping A wrapping B, B's message is returned, and anything beneath B is ignored.
            Throwable cause = e.getCause();
            if (null != cause && null != cause.getCause()) {
                return Result.failure(cause.getCause().getMessage());
            }
            // With no cause, or a cause that has no cause of its own, e's own message is used and
            // A's message is skipped.
            return Result.failure(e.getMessage());
        }
    }

    @Operation(summary = "执行表查询", description = "执行表查询")
    @Parameters(
            {
                    @Parameter(name = "current", description = "当前页", example = "1", required = true),
                    @Parameter(name = "size", description = "每页大小", example = "10", required = true)
            }
    )
    @PostMapping("/singleTableExecute")
    public Result<SqlExecuteResultVO> singleTableExecute(@Min(1) @RequestParam int current, @Range(min = 1, max = 2000) @RequestParam int size, @FastFailValid @RequestBody QuerySqlExecuteDTO data) {
        try {
            // Unlike execute, only the top-level exception message is returned here, so a wrapped
            // cause's detail is not surfaced.
            return singleTableExecuteService.singleTableExecute(current, size, data);
        } catch (Exception e) {
            return Result.failure(e.getMessage());
        }
    }

    @Operation(summary = "执行Excel或者csv单表查询", description = "执行Excel或者csv单表查询")
    @Parameters(
            {
                    @Parameter(name = "current", description = "当前页", example = "1", required = true),
                    @Parameter(name = "size", description = "每页大小", example = "10", required = true)
            }
    )
    @PostMapping("/singleExcelOrCsvTableExecute")
    public Result<SqlExecuteResultVO> singleExcelOrCsvTableExecute(@Min(1) @RequestParam int current, @Range(min = 1, max = 2000) @RequestParam int size, @FastFailValid @RequestBody QuerySqlExecuteDTO data) {
        try {
            // getUserId comes from BaseController and identifies the requesting user for the
            // Excel/CSV query; the other two services are called without it.
            return excelCsvFileService.singleExcelOrCsvTableExecute(current, size, data, getUserId());
        } catch (Exception e) {
            return Result.failure(e.getMessage());
        }
    }
}
