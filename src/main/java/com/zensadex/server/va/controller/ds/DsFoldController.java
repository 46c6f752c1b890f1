/*
 * Serves the /dsFolder endpoints for the folders that group datasources: reading a folder's
 * details, the parent-level folders and a folder's children, and adding, updating, moving,
 * drag-reordering, deleting and renaming folders. Each handler delegates to DsFoldService and
 * wraps the outcome in a Result. The update, move, reorder, delete and rename handlers turn a
 * false return into a failure Result with a fixed message. addFold instead converts a thrown
 * BusinessException into a failure carrying that exception's message. The other handlers that
 * declare BusinessException let it propagate.
 */
package com.zensadex.server.va.controller.ds;

import com.zensadex.server.va.dto.ds.DsFoldAddDTO;
import com.zensadex.server.va.dto.ds.DsFoldMoveDTO;
import com.zensadex.server.va.dto.ds.DsFoldRenameDTO;
import com.zensadex.server.va.dto.ds.DsFoldSetSortDTO;
import com.zensadex.server.va.dto.ds.DsFoldUpdateDTO;
import com.zensadex.server.va.service.ds.DsFoldService;
import com.zensadex.server.va.vo.ds.DsFoldChildVO;
import com.zensadex.server.va.vo.ds.DsFoldInfoVO;
import com.zensadex.server.va.vo.ds.DsFoldListVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.web.controller.BaseController;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.beans.factory.annotation.Autowired;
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
 * <p>
 * 数据源分组表 前端控制器
 * </p>
 */
@Tag(name = "数据源分组接口", description = "数据源分组接口")
@RestController
@RequestMapping(value = "/dsFolder")
@RequiredArgsConstructor(onConstructor_ = @Autowired)
public class DsFoldController extends BaseController {

    private final DsFoldService dsFoldService;

    @Operation(summary = "获取分组详细信息", description = "获取分组详细信息")
    @GetMapping("/info")
    public Result<DsFoldInfoVO> getFoldInfo(@RequestParam("folderId") @NotNull(message = "分组ID不能为空") Long folderId) throws BusinessException {
        // A BusinessException from the lookup propagates out of the handler rather than being
        // mapped to a failure Result here.
        DsFoldInfoVO foldInfoVo = dsFoldService.getFoldInfo(folderId);
        return Result.success(foldInfoVo);
    }

    @Operation(summary = "获取父级分组", description = "获取父级分组")
    @GetMapping("/parent")
    public Result<List<DsFoldListVO>> getParentNodes() {
        List<DsFoldListVO> foldListVos = dsFoldService.getParentNodes();
        return Result.success(foldListVos);
    }

    @Operation(summary = "新增分组", description = "新增分组")
    @PostMapping("/add")
    public Result<Boolean> addFold(@Valid @RequestBody DsFoldAddDTO dsFoldAddDTO) {
        // Starts as false only so the variable is definitely assigned; on the normal path the
        // service result overwrites it.
        boolean saved = false;
        try {
            saved = dsFoldService.addFold(dsFoldAddDTO);
        } catch (BusinessException e) {
            // Unlike the other write handlers, adding reports errors through the exception's own
            // message rather than through a false return value and a fixed text.
            return Result.failure(e.getMessage());
        }

        // A false from the service is still wrapped as success with data false, not turned into a
        // failure Result.
        return Result.success(saved);
    }

    @Operation(summary = "修改分组", description = "修改分组")
    @PutMapping("/update")
    public Result<Boolean> updateFold(@Valid @RequestBody DsFoldUpdateDTO dsFoldUpdateDTO) throws BusinessException {
        // Update and move carry their target ids inside the validated body, whereas delete takes
        // the id from the path.
        boolean res = dsFoldService.updateFold(dsFoldUpdateDTO);
        return res ? Result.success(true) : Result.failure("修改权限不足或修改分组失败");
    }

    @Operation(summary = "移动分组", description = "移动分组")
    @PutMapping("/move")
    public Result<Boolean> moveFold(@Valid @RequestBody DsFoldMoveDTO dsFoldMoveDTO) throws BusinessException {
        boolean res = dsFoldService.moveFold(dsFoldMoveDTO);
        return res ? Result.success(true) : Result.failure("移动权限不足或移动分组失败");
    }

    @Operation(summary = "拖动分组设置顺序", description = "拖动分组设置顺序")
    @PutMapping("/orderSet")
    public Result<Boolean> dragFoldToSetSort(@Valid @RequestBody DsFoldSetSortDTO dsFoldSetSortDTO) throws BusinessException {
        // The DTO is unpacked into three arguments: the dragged folder's id, the target id it is
        // dropped relative to, and the drop position, whose meaning the service decides.
        boolean res = dsFoldService.dragSort(dsFoldSetSortDTO.getDragId(), dsFoldSetSortDTO.getTargetId(), dsFoldSetSortDTO.getDropPosition());
        return res ? Result.success(true) : Result.failure("操作权限不足或操作分组失败");
    }

    @Operation(summary = "删除分组", description = "删除分组")
    @Parameters(value = {
            @Parameter(name = "id", description = "分组ID", example = "1", required = true)
    })
    @DeleteMapping("/delete/{id}")
    public Result<Boolean> deleteFold(@PathVariable("id") @NotNull(message = "分组ID不能为空") Long id) throws BusinessException {
        // Whether anything inside the folder blocks deletion is decided by the service; here a
        // false result only becomes a fixed failure message.
        boolean res = dsFoldService.deleteFold(id);
        return res ? Result.success(true) : Result.failure("删除权限不足或删除分组失败");
    }

    @Operation(summary = "获取分组的子分组", description = "获取分组的子分组")
    @Parameters(value = {
            @Parameter(name = "id", description = "分组ID", example = "1", required = true)
    })
    @GetMapping("/children")
    public Result<List<DsFoldChildVO>> getChildFolds(@RequestParam("id") @NotNull(message = "分组ID不能为空") Long id) throws BusinessException {
        // The folder id comes from a query parameter rather than the path, and the service's list
        // is returned unchanged.
        List<DsFoldChildVO> res = dsFoldService.getChildren(id);
        return Result.success(res);
    }

    @Operation(summary = "重命名分组", description = "重命名分组")
    @PutMapping("/rename")
    public Result<Boolean> rename(@Valid @RequestBody DsFoldRenameDTO dsFoldRename) throws BusinessException {
        // A false result reuses the update handler's message about missing permission or a failed
        // modification.
        boolean res = dsFoldService.renameFold(dsFoldRename);
        return res ? Result.success(true) : Result.failure("修改权限不足或修改分组失败");
    }


}
