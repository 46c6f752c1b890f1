/*
 * Exposes the REST endpoints under /worksheetFolder for worksheet folder groups: listing parent
 * groups and child folders, reading one folder, and adding, updating, renaming, moving,
 * drag-reordering and deleting folders. Each handler validates its input with Bean Validation,
 * passes it to a service and wraps the outcome in a Result. Body DTOs are checked through @Valid,
 * and the @NotNull request and path parameters are checked because the class is @Validated.
 * Deletion goes to WorksheetOptService and every other operation goes to WorksheetFoldService. A
 * BusinessException thrown by a service leaves the handler unchanged.
 */
package com.zensadex.server.va.controller.worksheet;

import com.zensadex.server.va.dto.worksheet.v1.WorksheetFoldAddDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetFoldMoveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetFoldRenameDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetFoldSetSortDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetFoldUpdateDTO;
import com.zensadex.server.va.service.worksheet.WorksheetFoldService;
import com.zensadex.server.va.service.worksheet.WorksheetOptService;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFoldChildVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFoldInfoVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFoldListVO;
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

/**
 * @className: WorksheetFoldController
 * @description: 工作表-文件夹 - 控制器
 */
@Tag(name = "工作表文件夹接口",description = "工作表文件夹接口")
@Validated
@RestController
@RequestMapping("/worksheetFolder")
public class WorksheetFoldController {

    /**
     * Serves every folder endpoint except deletion; the constructor assigns it once.
     */
    private final WorksheetFoldService worksheetFoldService;

    /**
     * Only deleteFold uses it.
     */
    private final WorksheetOptService worksheetOptService;

    @Operation(summary = "获取父级分组", description = "获取父级分组")
    @GetMapping(value = "/parents")
    public Result<List<WorksheetFoldListVO>> listParentNodes() {
        // The endpoint reads nothing from the request, so null is passed as the service's only
        // argument and no request value reaches it.
        List<WorksheetFoldListVO> foldListVos = worksheetFoldService.listParentNodes(null);
        return Result.success(foldListVos);
    }

    @Operation(summary = "移动文件夹", description = "移动文件夹")
    @PutMapping("/move")
    public Result<Boolean> moveFold(@Valid @RequestBody WorksheetFoldMoveDTO worksheetFoldMoveDTO) throws BusinessException {
        // The service's Boolean is wrapped directly in success, so a false still comes back as a
        // successful response carrying false. Add, update, delete and rename instead turn false
        // into a failure message.
        Boolean res = worksheetFoldService.moveFold(worksheetFoldMoveDTO);
        return Result.success(res);
    }

    @Operation(summary = "拖动文件夹设置顺序", description = "拖动文件夹设置顺序")
    @PutMapping("/orderSet")
    public Result<Boolean> dragFoldToSetSort(@Valid @RequestBody WorksheetFoldSetSortDTO worksheetFoldSetSortDTO) throws BusinessException {
        // The DTO is split into three values: the dragged folder id, the target id and the drop
        // position. How the position places the dragged folder relative to the target is decided
        // by the service.
        Boolean res = worksheetFoldService.dragSort(worksheetFoldSetSortDTO.getDragId(),
                worksheetFoldSetSortDTO.getTargetId(),
                worksheetFoldSetSortDTO.getDropPosition());
        return Result.success(res);
    }

    @Operation(summary = "获取文件夹的子文件夹", description = "获取文件夹的子文件夹")
    @Parameters({@Parameter(name = "id", description = "文件夹ID", example = "1", required = true)})
    @GetMapping("/children")
    public Result<List<WorksheetFoldChildVO>> getChildFolds(@RequestParam(value = "id") @NotNull(message = "文件夹ID不能为空") Long id) throws BusinessException {
        // Only the parent folder id comes from the request; the service's second argument is
        // passed as null.
        List<WorksheetFoldChildVO> res = worksheetFoldService.getChildren(id, null);
        return Result.success(res);
    }


    @Operation(summary = "查询一条数据", description = "查询一条数据")
    @Parameters({
            @Parameter(name = "folderId", description = "分组ID",
                    example = "123456", required = true, in = ParameterIn.QUERY)})
    @GetMapping(value = "/info")
    public Result<WorksheetFoldInfoVO> getOne(@RequestParam("folderId") @NotNull(message = "分组ID不能为空") Long folderId) throws BusinessException {
        // The folder id reaches the service only after @NotNull has rejected a missing value.
        WorksheetFoldInfoVO result = worksheetFoldService.getFoldInfo(folderId);
        return Result.success(result);
    }

    @Operation(summary = "新增数据", description = "新增数据")
    @PostMapping(value = "/add")
    public Result<Boolean> addFold(@Valid @RequestBody WorksheetFoldAddDTO data) throws BusinessException {

        // A false result becomes a failure response with the add-failed message, not
        // success(false).
        boolean result = worksheetFoldService.addFold(data);
        return result ? Result.success(true) : Result.failure("新增工作表分组失败");
    }

    @Operation(summary = "更新数据", description = "更新数据")
    @Parameters({
            @Parameter(name = "id", description = "id主键",
                    example = "123456", required = true, in = ParameterIn.PATH)})
    @PutMapping(value = "/update/{id}")
    public Result<Boolean> updateFold(@PathVariable("id") @NotNull(message = "ID不能为空") Long id, @RequestBody @Valid WorksheetFoldUpdateDTO data) throws BusinessException {
        // The id from the path overwrites any id in the body, so the URL alone decides which
        // folder is updated. This must happen before the service call, which reads the id from the
        // DTO.
        data.setId(id);
        boolean result = worksheetFoldService.updateFold(data);
        return result ? Result.success(true) : Result.failure("修改权限不足或修改失败，请刷新后再试");
    }

    @Operation(summary = "删除一条数据", description = "删除一条数据")
    @Parameters({
            @Parameter(name = "id", description = "id主键",
                    example = "123456", required = true, in = ParameterIn.PATH)})
    @DeleteMapping(value = "/delete/{id}")
    public Result<Boolean> deleteFold(@PathVariable("id") @NotNull(message = "文件夹ID不能为空") Long id) throws BusinessException {
        // Deletion goes to WorksheetOptService rather than WorksheetFoldService. A false result
        // becomes a failure whose message covers both missing permission and a failed delete.
        boolean result = worksheetOptService.deleteFold(id);
        return result ? Result.success(true) : Result.failure("删除权限不足或删除分组失败，请刷新后再试");
    }

    @Operation(summary = "重命名分组", description = "重命名分组")
    @PutMapping(value = "/rename")
    public Result<Boolean> rename(@Valid @RequestBody WorksheetFoldRenameDTO worksheetFoldRename) throws BusinessException {
        Boolean res = worksheetFoldService.renameFold(worksheetFoldRename);
        // A false result becomes a failure response; a true result returns success(true) rather
        // than the service value.
        return res ? Result.success(true) : Result.failure("修改权限不足或修改分组失败，请刷新后再试");
    }


    /**
     * Constructor injection makes both services required and lets the fields stay final.
     */
    @Autowired
    public WorksheetFoldController(final WorksheetFoldService worksheetFoldService,
                                   final WorksheetOptService worksheetOptService) {
        this.worksheetFoldService = worksheetFoldService;
        this.worksheetOptService = worksheetOptService;
    }
}
