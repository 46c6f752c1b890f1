/*
 * Provides paged listing, single lookup, create, update and delete endpoints under
 * /zensadexClientUserRelation, each a thin pass-through to UserApplicationService. Listing wraps
 * current and size in a MyBatis-Plus Page and returns the page's records and total through
 * Result.pageResult. Write endpoints turn the service's boolean into success(true) or a bare
 * failure(). @Validated on the class makes Spring check method-parameter constraints such as
 * @Min(1) on current. Unlike the table and market controllers, this class does not extend
 * BaseController and passes no user id to the service.
 */
package com.zensadex.server.va.controller.user;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zensadex.server.va.dto.user.UserApplicationAddDTO;
import com.zensadex.server.va.dto.user.UserApplicationUpdateDTO;
import com.zensadex.server.va.service.user.UserApplicationService;
import com.zensadex.server.va.vo.user.UserApplicationVO;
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
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "客户端授权用户接口", description = "客户端授权用户接口")
@Validated
@RestController
@RequestMapping("/zensadexClientUserRelation")
public class UserApplicationController {

    /**
     * Final and set only through the constructor.
     */
    private final UserApplicationService userApplicationService;

    /**
     * 分页获取列表.
     */
    @Operation(summary = "分页获取列表", description = "分页获取列表")
    @Parameters({
        @Parameter(name = "current", description = "当前页", example = "1",
            required = true, in = ParameterIn.QUERY),
        @Parameter(name = "size", description = "每页大小", example = "10",
            required = true, in = ParameterIn.QUERY)
    })
    @GetMapping("/pageList")
    public Result<List<UserApplicationVO>> pageList(
        @Min(1) @RequestParam(required = true) int current,
        @RequestParam(required = true) int size,
        @Valid UserApplicationVO param) {
        // current is 1-based and rejected below 1 by @Min; size has no constraint, so zero or
        // negative sizes are left to Page and the service. param is bound from the remaining query
        // parameters as filter fields. For example, current=2&size=10 asks for rows 11 to 20.
        IPage<UserApplicationVO> pageInfo = userApplicationService.getPage(
            new Page<>(current, size), param);

        /**
         * pageInfo为null时返回空list
         */
        if (pageInfo == null) {
            // A null page is reported as an empty list with total 0 instead of failing on
            // getRecords().
            return Result.pageResult(Collections.emptyList(), 0L);
        }

        return Result.pageResult(pageInfo.getRecords(), pageInfo.getTotal());
    }

    /**
     * 获取详情信息.
     */
    @Operation(summary = "查询一条数据", description = "查询一条数据")
    @Parameters({
        @Parameter(name = "id", description = "ID", example = "123456",
            required = true, in = ParameterIn.PATH)
    })
    @GetMapping("/getOne/{id}")
    public Result<UserApplicationVO> getOne(@PathVariable("id") Long id) {
        // The service result is wrapped as success with no null check in this method.
        UserApplicationVO result = userApplicationService.getOne(id);
        return Result.success(result);
    }

    /**
     * 保存信息.
     */
    @Operation(summary = "新增数据", description = "新增数据")
    @PostMapping("/save")
    public Result<Boolean> save(@Valid @RequestBody UserApplicationAddDTO data) {
        boolean result = userApplicationService.add(data);
        // true yields success(true); false yields failure() with no message.
        return result ? Result.success(result) : Result.failure();
    }

    /**
     * 修改信息.
     */
    @Operation(summary = "更新数据", description = "更新数据")
    @Parameters({
        @Parameter(name = "id", description = "ID", example = "123456",
            required = true, in = ParameterIn.PATH)
    })
    @PutMapping("/modify/{id}")
    public Result<Boolean> modify(
        @PathVariable("id") Long id,
        @Valid @RequestBody UserApplicationUpdateDTO data) {
        // The path id overwrites any id sent in the body, so the URL alone decides which record is
        // updated.
        data.setId(id);
        boolean result = userApplicationService.modify(data);
        return result ? Result.success(result) : Result.failure();
    }

    /**
     * 删除信息.
     */
    @Operation(summary = "删除一条数据", description = "删除一条数据")
    @Parameters({
        @Parameter(name = "id", description = "ID", example = "123456",
            required = true, in = ParameterIn.PATH)
    })
    @DeleteMapping("/delete/{id}")
    public Result<Boolean> delete(@PathVariable("id") Long id) {
        // Uses the same boolean-to-Result mapping as save and modify.
        boolean result = userApplicationService.removeOne(id);
        return result ? Result.success(result) : Result.failure();
    }

    /**
     * Constructor injection of the controller's only dependency.
     */
    @Autowired
    public UserApplicationController(final UserApplicationService userApplicationService) {
        this.userApplicationService = userApplicationService;
    }

}
