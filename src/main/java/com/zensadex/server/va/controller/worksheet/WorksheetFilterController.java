/*
 * Serves the distinct values of one column configured in a worksheet filter, one page at a time,
 * under /worksheetFilter. The single handler checks its request parameters and forwards them
 * unchanged to WorksheetFilterService. It returns the service result through Result.success.
 */
package com.zensadex.server.va.controller.worksheet;

import com.zensadex.server.va.service.worksheet.WorksheetFilterService;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFilterColumnResultVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.RequiredArgsConstructor;

import org.hibernate.validator.constraints.Range;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "工作表过滤器接口", description = "工作表过滤器接口")
@Validated
@RestController
@RequestMapping("/worksheetFilter")
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class WorksheetFilterController {
    private final WorksheetFilterService worksheetFilterService;


    /**
     * 获取工作表字段对应的所有值
     *
     * @param id         工作表ID
     * @param datasetId  数据集ID
     * @param tableName  表名
     * @param columnName 字段名
     * @param keyword    搜索关键字
     * @param current    当前页
     * @param size       每页大小
     * @return 字段对应的所有值
     */
    @Operation(summary = "获取过滤器中配置字段的所有值（去重后的值）", description = "获取过滤器中配置字段的所有值（去重后的值）")
    @Parameters({
            // Only keyword is optional. current has no @NotNull, but as a required request
            // parameter it cannot be absent, and it must be at least 1. size must lie between 1
            // and 50000. For example, current=2 with size=10 asks for the second page of ten
            // values.
            @Parameter(name = "id", description = "工作表ID", example = "100000", required = true),
            @Parameter(name = "datasetId", description = "数据集ID", example = "100000", required = true),
            @Parameter(name = "tableName", description = "表名称", example = "t_test", required = true),
            @Parameter(name = "columnName", description = "字段名", example = "id", required = true),
            @Parameter(name = "keyword", description = "搜索关键字", example = "test"),
            @Parameter(name = "current", description = "当前页", example = "1", required = true),
            @Parameter(name = "size", description = "每页大小", example = "10", required = true),
    })
    @GetMapping("/getColumnValues")
    public Result<WorksheetFilterColumnResultVO> getColumnValues(
            @RequestParam("id") @NotNull(message = "工作表ID不能为空") Long id,
            @RequestParam("datasetId") @NotNull(message = "数据集ID不能为空") Long datasetId,
            @RequestParam("tableName") @NotBlank(message = "表名称不能为空") String tableName,
            @RequestParam("columnName") @NotBlank(message = "字段名不能为空") String columnName,
            @RequestParam(value = "keyword", required = false) String keyword,
            @RequestParam("current") @Min(value = 1, message = "当前页参数有误") Integer current,
            @RequestParam("size") @NotNull(message = "分页参数不能为空")
            @Range(min = 1, max = 50000, message = "每页大小参数有误") Integer size) throws BusinessException {
        // Arguments are forwarded in the order they are declared, and a keyword that was left out
        // arrives as null. Any BusinessException from the service propagates out of the handler
        // without being wrapped.
        WorksheetFilterColumnResultVO res = worksheetFilterService.getColumnValues(id, datasetId,
                tableName, columnName, keyword, current, size);
        return Result.success(res);
    }
}
