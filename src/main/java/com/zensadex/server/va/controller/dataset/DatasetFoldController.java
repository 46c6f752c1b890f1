/*
 * Exposes the REST endpoints under /datasetFolder that manage the folders grouping datasets. They
 * list parent folders and a folder's children, read one folder, and add, update, rename, move,
 * reorder by drag and drop, and delete folders. Every operation except deletion goes to
 * DatasetFoldService, while deletion goes through DatasetOptService, the same service
 * DatasetController uses for listing. addFold, updateFold, deleteFold and rename turn a false
 * result into a failure, while move and orderSet return the boolean as success data.
 */
package com.zensadex.server.va.controller.dataset;

import com.zensadex.server.va.dto.dataset.DatasetFoldAddDTO;
import com.zensadex.server.va.dto.dataset.DatasetFoldMoveDTO;
import com.zensadex.server.va.dto.dataset.DatasetFoldRenameDTO;
import com.zensadex.server.va.dto.dataset.DatasetFoldSetSortDTO;
import com.zensadex.server.va.dto.dataset.DatasetFoldUpdateDTO;
import com.zensadex.server.va.service.dataset.DatasetFoldService;
import com.zensadex.server.va.service.dataset.DatasetOptService;
import com.zensadex.server.va.vo.dataset.DatasetFoldChildVO;
import com.zensadex.server.va.vo.dataset.DatasetFoldInfoVO;
import com.zensadex.server.va.vo.dataset.DatasetFoldListVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.validation.annotation.FastFailValid;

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
 * Unlike DatasetController, this class does not extend BaseController, so no handler here passes
 * the caller's user id to a service.
 */
@Tag(name = "数据集分组接口", description = "数据集分组接口")
@Validated
@RestController
@RequestMapping("/datasetFolder")
public class DatasetFoldController {

    /**
     * Backs every folder endpoint except deletion.
     */
    private final DatasetFoldService dataSetFoldService;

    /**
     * Used only by deleteFold, so folder removal is handled by the dataset operation service
     * rather than the folder service.
     */
    private final DatasetOptService datasetOptService;

    @Operation(summary = "获取父级分组", description = "获取父级分组")
    @GetMapping("/parents")
    public Result<List<DatasetFoldListVO>> listParentNodes() {
        List<DatasetFoldListVO> foldListVos = dataSetFoldService.listParentNodes();
        return Result.success(foldListVos);
    }

    /**
     * The service's boolean is wrapped in a success Result, so a move that reports false still
     * reaches the client as success with false.
     */
    @Operation(summary = "移动分组", description = "移动分组")
    @PutMapping("/move")
    public Result<Boolean> moveFold(@Valid @RequestBody DatasetFoldMoveDTO dataSetFoldMoveDTO) throws BusinessException {
        boolean res = dataSetFoldService.moveFold(dataSetFoldMoveDTO);
        return Result.success(res);
    }

    /**
     * The DTO is unpacked into drag id, target id and drop position for
     * DatasetFoldService.dragSort, and as with move, a false result is still sent as success data.
     */
    @Operation(summary = "拖动分组设置顺序", description = "拖动分组设置顺序")
    @PutMapping("/orderSet")
    public Result<Boolean> dragFoldToSetSort(@Valid @RequestBody DatasetFoldSetSortDTO datasetFoldSetSortDTO) throws BusinessException {
        boolean res = dataSetFoldService.dragSort(datasetFoldSetSortDTO.getDragId(), datasetFoldSetSortDTO.getTargetId(), datasetFoldSetSortDTO.getDropPosition());
        return Result.success(res);
    }

    @Operation(summary = "获取分组的子分组", description = "获取分组的子分组")
    @Parameters({@Parameter(name = "id", description = "分组ID", example = "1", required = true)})
    @GetMapping("/children")
    public Result<List<DatasetFoldChildVO>> getChildFolds(@RequestParam("id") @NotNull(message = "分组ID不能为空") final Long id) {
        List<DatasetFoldChildVO> res = dataSetFoldService.getChildren(id);
        return Result.success(res);
    }

    @Operation(summary = "查询一条数据", description = "查询一条数据")
    @Parameters({@Parameter(name = "folderId", description = "分组ID", example = "123456", required = true, in = ParameterIn.QUERY)})
    @GetMapping("/info")
    public Result<DatasetFoldInfoVO> getOne(@RequestParam("folderId") @NotNull(message = "分组ID不能为空") final Long folderId) throws BusinessException {
        DatasetFoldInfoVO result = dataSetFoldService.getFoldInfo(folderId);
        return Result.success(result);
    }

    /**
     * A false from addFold becomes a failure Result with no message.
     */
    @Operation(summary = "新增数据", description = "新增数据")
    @PostMapping("/add")
    public Result<Boolean> addFold(@Valid @RequestBody DatasetFoldAddDTO data) throws BusinessException {
        boolean result = dataSetFoldService.addFold(data);
        return result ? Result.success(true) : Result.failure();
    }

    @Operation(summary = "更新数据", description = "更新数据")
    @Parameters({@Parameter(name = "id", description = "id主键", example = "123456", required = true, in = ParameterIn.PATH)})
    @PutMapping("/update/{id}")
    public Result<Boolean> updateFold(@PathVariable("id") @NotNull(message = "ID不能为空") final Long id, @FastFailValid @RequestBody DatasetFoldUpdateDTO data) throws BusinessException {
        // Writing the path id into the DTO first means the URL alone decides which folder is
        // updated, whatever id the body carries.
        data.setId(id);
        boolean result = dataSetFoldService.updateFold(data);

        return result ? Result.success(true) : Result.failure();
    }

    @Operation(summary = "删除一条数据", description = "删除一条数据")
    @Parameters({@Parameter(name = "id", description = "id主键", example = "123456", required = true, in = ParameterIn.PATH)})
    @DeleteMapping("/delete/{id}")
    public Result<Boolean> deleteFold(@PathVariable("id") @NotNull(message = "文件夹ID不能为空") final Long id) throws BusinessException {
        // Deletion is delegated to DatasetOptService, and false becomes a failure Result with no
        // message.
        boolean result = datasetOptService.deleteFold(id);
        return result ? Result.success(true) : Result.failure();
    }

    @Operation(summary = "重命名分组", description = "重命名分组")
    @PutMapping("/rename")
    public Result<Boolean> rename(@Valid @RequestBody DatasetFoldRenameDTO datasetFoldRename) throws BusinessException {
        // The folder id travels in the rename body, and a false result is reported with a message
        // saying permission is insufficient or the update failed.
        boolean res = dataSetFoldService.renameFold(datasetFoldRename);
        return res ? Result.success(true) : Result.failure("修改权限不足或修改分组失败");
    }

    @Autowired
    public DatasetFoldController(DatasetFoldService dataSetFoldService, DatasetOptService datasetOptService) {
        // Constructor injection sets both final services once for all handlers of this controller.
        this.dataSetFoldService = dataSetFoldService;
        this.datasetOptService = datasetOptService;
    }
}
