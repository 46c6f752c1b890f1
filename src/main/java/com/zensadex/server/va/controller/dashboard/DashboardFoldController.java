/*
 * Spring REST endpoints under /dashboardFolder that read and change the dashboard folder tree:
 * list top-level nodes, list a folder's children, fetch one folder, add, update, move, reorder,
 * rename and delete. Each handler hands its input straight to the injected DashboardFoldService
 * and wraps what comes back in a Result. The controller holds no state of its own beyond that
 * service, so handlers can be called in any order. Request bodies are checked by @Valid, and the
 * @NotNull checks on plain parameters run because the class is @Validated. A BusinessException
 * thrown by the service is not caught here and passes on to the caller.
 */
package com.zensadex.server.va.controller.dashboard;

import com.zensadex.server.va.dto.dashboard.DashboardFoldAddDTO;
import com.zensadex.server.va.dto.dashboard.DashboardFoldMoveDTO;
import com.zensadex.server.va.dto.dashboard.DashboardFoldRenameDTO;
import com.zensadex.server.va.dto.dashboard.DashboardFoldUpdateDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetFoldSetSortDTO;
import com.zensadex.server.va.service.dashboard.DashboardFoldService;
import com.zensadex.server.va.vo.dashboard.DashboardFoldChildVO;
import com.zensadex.server.va.vo.dashboard.DashboardFoldInfoVO;
import com.zensadex.server.va.vo.dashboard.DashboardFoldListVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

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

@Tag(name = "仪表盘文件夹接口", description = "仪表盘文件夹接口")
@Validated
@RestController
@RequestMapping("/dashboardFolder")
public class DashboardFoldController {

    /**
     * Set once by the constructor and final, so it is in place before any handler can run.
     */
    private final DashboardFoldService dashboardFoldService;

    @Operation(summary = "获取父级分组", description = "获取父级分组")
    @GetMapping("/parents")
    public Result<List<DashboardFoldListVO>> listParentNodes() {
        // Takes no input; the service alone decides which folders count as parent nodes.
        List<DashboardFoldListVO> foldListVos = dashboardFoldService.listParentNodes();
        return Result.success(foldListVos);
    }

    @Operation(summary = "移动文件夹", description = "移动文件夹")
    @PutMapping("/move")
    public Result<Boolean> moveFold(@Valid @RequestBody DashboardFoldMoveDTO dashboardFoldMove) throws BusinessException {
        // Unlike add, update, delete and rename, a false result is still sent as a success whose
        // payload is false, so clients must read the boolean itself.
        boolean res = dashboardFoldService.moveFold(dashboardFoldMove);
        return Result.success(res);
    }

    @Operation(summary = "拖动文件夹设置顺序", description = "拖动文件夹设置顺序")
    @PutMapping("/orderSet")
    public Result<Boolean> dragFoldToSetSort(@Valid @RequestBody WorksheetFoldSetSortDTO worksheetFoldSetSortDTO) throws BusinessException {

        // Reuses the worksheet reorder DTO, but only its drag id, target id and drop position are
        // passed on, in that order, to the dashboard service.
        boolean res = dashboardFoldService.dragSort(worksheetFoldSetSortDTO.getDragId(), worksheetFoldSetSortDTO.getTargetId(), worksheetFoldSetSortDTO.getDropPosition());
        return Result.success(res);
    }

    @Operation(summary = "获取文件夹的子文件夹", description = "获取文件夹的子文件夹")
    @Parameters({
            // This only documents the parameter; a missing or null id is actually rejected by the
            // @NotNull on the method argument.
            @Parameter(name = "id", description = "文件夹ID", example = "1", required = true),
    })
    @GetMapping("/children")
    public Result<List<DashboardFoldChildVO>> getChildFolds(@RequestParam("id") @NotNull(message = "文件夹ID不能为空") Long id) {
        // By this point the id is known to be non-null, so the service never sees a null folder id
        // from this route.
        List<DashboardFoldChildVO> res = dashboardFoldService.getChildren(id);
        return Result.success(res);
    }

    @Operation(summary = "查询一条数据", description = "查询一条数据")
    @Parameters({@Parameter(name = "folderId", description = "分组ID", example = "123456", required = true, in = ParameterIn.QUERY)})
    @GetMapping("/info")
    public Result<DashboardFoldInfoVO> getOne(@RequestParam("folderId") @NotNull(message = "分组ID不能为空") Long folderId) throws BusinessException {
        // A folder that cannot be loaded surfaces as the service's BusinessException, not as a
        // failure Result built here.
        DashboardFoldInfoVO result = dashboardFoldService.getFoldInfo(folderId);
        return Result.success(result);
    }

    @Operation(summary = "新增数据", description = "新增数据")
    @PostMapping("/add")
    public Result<Boolean> addFold(@Valid @RequestBody DashboardFoldAddDTO data) throws BusinessException {
        boolean result = dashboardFoldService.addFold(data);
        // A false result becomes Result.failure() with no message, so a success response from this
        // handler always carries true.
        return result ? Result.success(true) : Result.failure();
    }

    @Operation(summary = "更新数据", description = "更新数据")
    @Parameters({@Parameter(name = "id", description = "id主键", example = "123456", required = true, in = ParameterIn.PATH)})
    @PutMapping("/update/{id}")
    public Result<Boolean> updateFold(@PathVariable(value = "id") @NotNull(message = "ID不能为空") Long id,
                                      @Valid @RequestBody DashboardFoldUpdateDTO data) throws BusinessException {
        // The path id overwrites any id sent in the body, so the URL alone picks which folder is
        // updated; it has to be set before the service call reads the DTO.
        data.setId(id);
        boolean result = dashboardFoldService.updateFold(data);
        return result ? Result.success(true) : Result.failure();
    }

    @Operation(summary = "删除一条数据", description = "删除一条数据")
    @Parameters({@Parameter(name = "id", description = "id主键", example = "123456", required = true, in = ParameterIn.PATH)})
    @DeleteMapping("/delete/{id}")
    public Result<Boolean> deleteFold(@PathVariable(value = "id") @NotNull(message = "文件夹ID不能为空") Long id) throws BusinessException {
        boolean result = dashboardFoldService.deleteFold(id);
        return result ? Result.success(true) : Result.failure();
    }

    @Operation(summary = "重命名分组", description = "重命名分组")
    @PutMapping("/rename")
    public Result<Boolean> rename(@Valid @RequestBody DashboardFoldRenameDTO dashboardFoldRename) throws BusinessException {
        boolean res = dashboardFoldService.renameFold(dashboardFoldRename);
        // The only handler that gives its failure a message, and that one message covers both
        // missing permission and any other failed rename, since the service returns only a
        // boolean.
        return res ? Result.success(true) : Result.failure("修改权限不足或修改分组失败");
    }

    @Autowired
    public DashboardFoldController(final DashboardFoldService dashboardFoldService) {
        this.dashboardFoldService = dashboardFoldService;
    }
}
