/*
 * Exposes the REST endpoints under /worksheetShare for worksheet shares: a paged and filtered
 * list, a lookup by id, and creation from an add DTO. Each handler delegates to
 * WorksheetShareService and wraps what it returns in a Result. The list endpoint turns the
 * service's IPage into a page result made of the records and the total count.
 */
package com.zensadex.server.va.controller.worksheet;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetShareAddDTO;
import com.zensadex.server.va.service.worksheet.WorksheetShareService;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetShareVO;
import com.zensadex.starter.common.exception.BusinessException;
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
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "工作表分享接口",description = "工作表分享接口")
@Validated
@RestController
@RequestMapping("/worksheetShare")
public class WorksheetShareController {

    /**
     * The only collaborator; every endpoint here calls it, and the constructor assigns it once.
     */
    private final WorksheetShareService worksheetShareService;

    @Operation(summary = "分页获取列表", description = "分页获取列表")
    @Parameters({
            @Parameter(name = "current", description = "当前页",
                    example = "1", required = true, in = ParameterIn.QUERY),
            @Parameter(name = "size", description = "每页大小",
                    example = "10", required = true, in = ParameterIn.QUERY)})
    @GetMapping("/pageList")
    public Result<List<WorksheetShareVO>> pageList(
            @Min(1) @RequestParam(required = true) int current,
            @RequestParam(required = true) int size,
            @Valid WorksheetShareVO param) {
        // Because the class is @Validated, @Min(1) rejects a current below 1; size has no bound
        // here. The filter is bound from query parameters into a WorksheetShareVO, since it has no
        // @RequestBody. For example, current=2 and size=10 ask for the second page of ten.
        IPage<WorksheetShareVO> pageInfo = worksheetShareService.getPage(new Page<>(current, size), param);

        // A null page from the service is answered as an empty page with total 0, so the caller
        // always gets a page-shaped result.
        return pageInfo == null ? Result.pageResult(Collections.emptyList(), 0L)
                : Result.pageResult(pageInfo.getRecords(), pageInfo.getTotal());
    }

    @Operation(summary = "查询一条数据", description = "查询一条数据")
    @Parameter(name = "id", description = "id主键",
            example = "123456", required = true, in = ParameterIn.PATH)
    @GetMapping(value = "/getOne/{id}")
    public Result<WorksheetShareVO> getOne(@PathVariable("id") Long id) {
        // The id is not checked here, and whatever the service returns is wrapped without a null
        // check.
        WorksheetShareVO result = worksheetShareService.getOne(id);
        return Result.success(result);
    }

    @Operation(summary = "创建工作表分享", description = "创建工作表分享")
    @PostMapping(value = "/create")
    public Result<WorksheetShareVO> create(@Valid @RequestBody WorksheetShareAddDTO data) throws BusinessException {
        // The body is validated first; the share the service builds is returned to the caller as a
        // WorksheetShareVO.
        WorksheetShareVO result = worksheetShareService.create(data);
        return Result.success(result);
    }

    /**
     * Constructor injection lets the service field stay final and required.
     */
    @Autowired
    public WorksheetShareController(final WorksheetShareService worksheetShareService) {
        this.worksheetShareService = worksheetShareService;
    }
}
