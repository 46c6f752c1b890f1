/*
 * Exposes worksheet folder operations over HTTP for Feign callers. These include listing parent
 * nodes, reading child trees and single folder info, and adding, updating, renaming, moving,
 * reordering and deleting folders. Each endpoint converts the incoming Feign DTO into the server's
 * own DTO with a private copy helper. It then calls WorksheetFoldService, or WorksheetOptService
 * for deletion, and converts the results back with matching helpers. Tree-shaped results are
 * converted recursively, so nested children keep their structure. BusinessException from the
 * services is not caught here and propagates out of the endpoints.
 */
package com.zensadex.server.va.feign;

import com.zensadex.server.va.dto.worksheet.v1.WorksheetFoldAddDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetFoldMoveDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetFoldRenameDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetFoldUpdateDTO;
import com.zensadex.server.va.service.worksheet.WorksheetFoldService;
import com.zensadex.server.va.service.worksheet.WorksheetOptService;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFoldChildVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFoldInfoVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFoldListVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetOutListVO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetFoldAddDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetFoldMoveDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetFoldRenameDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetFoldSetSortDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetFoldUpdateDTO;
import com.zensadex.service.va.feign.FeignClientWorksheetFolderProvider;
import com.zensadex.service.va.vo.FeignWorksheetFoldListVO;
import com.zensadex.service.va.vo.FeignWorksheetOutListVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetFoldChildVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetFoldInfoVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 工作表分组相关接口
 */
@RestController
@RequiredArgsConstructor(onConstructor = @__({@Autowired}))
@Slf4j
public class WorksheetFolderProvider implements FeignClientWorksheetFolderProvider {

    //工作表分组 Service
    private final WorksheetFoldService worksheetFoldService;

    // Used only by deleteFold; every other operation goes through worksheetFoldService.
    private final WorksheetOptService worksheetOptService;


    /**
     * 获取工作表分组父节点
     *
     * @param foldIds 分组ID列表
     * @return 父节点列表
     */
    @GetMapping("/provider/worksheetFolder/parents")
    @Override
    public Result<List<FeignWorksheetFoldListVO>> listParentNodes(@RequestParam("foldIds") List<Long> foldIds) {
        // Each returned node is converted by copyFeignWorksheetFoldList, which also converts its
        // resource data and, recursively, its children.
        List<WorksheetFoldListVO> worksheetFoldList = worksheetFoldService.listParentNodes(foldIds);
        List<FeignWorksheetFoldListVO> feignWorksheetFoldLists = worksheetFoldList.stream().map(this::copyFeignWorksheetFoldList).toList();
        return Result.success(feignWorksheetFoldLists);
    }

    /**
     * 拖动分组移入另一分组
     *
     * @param worksheetFoldMoveDTO 移动参数
     * @return 是否成功
     * @throws BusinessException 业务异常
     */
    @PutMapping("/provider/worksheetFolder/move")
    @Override
    public Result<Boolean> moveFold(FeignWorksheetFoldMoveDTO worksheetFoldMoveDTO) throws BusinessException {
        // Only the folder id and the target parent id are forwarded. The service's boolean is
        // wrapped in a success result even when it is false, unlike update, delete and rename,
        // which turn false into a failure.
        WorksheetFoldMoveDTO worksheetFoldMove = copyFoldMoveInfo(worksheetFoldMoveDTO);
        boolean res = worksheetFoldService.moveFold(worksheetFoldMove);
        return Result.success(res);
    }

    @PutMapping("/provider/worksheetFolder/orderSet")
    @Override
    public Result<Boolean> dragFoldToSetSort(FeignWorksheetFoldSetSortDTO worksheetFoldSetSortDTO) throws BusinessException {
        // The drag id, target id and drop position are passed as separate arguments, with no DTO
        // conversion. As with moveFold, a false from the service is still returned as a success
        // result.
        boolean res = worksheetFoldService.dragSort(worksheetFoldSetSortDTO.getDragId(), worksheetFoldSetSortDTO.getTargetId(), worksheetFoldSetSortDTO.getDropPosition());
        return Result.success(res);
    }

    @GetMapping("/provider/worksheetFolder/children")
    @Override
    public Result<List<FeignWorksheetFoldChildVO>> getChildFolds(Long id, List<Long> foldIds) throws BusinessException {
        // The id and foldIds are handed to getChildren unchanged. Each returned child is then
        // converted with its whole subtree.
        List<WorksheetFoldChildVO> res = worksheetFoldService.getChildren(id, foldIds);
        List<FeignWorksheetFoldChildVO> childRes = res.stream().map(this::copyFeignWorksheetFoldChild).toList();
        return Result.success(childRes);
    }

    @GetMapping("/provider/worksheetFolder/info")
    @Override
    public Result<FeignWorksheetFoldInfoVO> getOne(Long folderId) throws BusinessException {
        // Nine fields are copied by hand, so a field added to either VO must also be added here to
        // reach the caller.
        WorksheetFoldInfoVO foldInfo = worksheetFoldService.getFoldInfo(folderId);
        FeignWorksheetFoldInfoVO feignWorksheetFoldInfo = new FeignWorksheetFoldInfoVO();
        feignWorksheetFoldInfo.setId(foldInfo.getId());
        feignWorksheetFoldInfo.setPid(foldInfo.getPid());
        feignWorksheetFoldInfo.setName(foldInfo.getName());
        feignWorksheetFoldInfo.setParentName(foldInfo.getParentName());
        feignWorksheetFoldInfo.setDescription(foldInfo.getDescription());
        feignWorksheetFoldInfo.setType(foldInfo.getType());
        feignWorksheetFoldInfo.setDataSetId(foldInfo.getDataSetId());
        feignWorksheetFoldInfo.setCreateTime(foldInfo.getCreateTime());
        feignWorksheetFoldInfo.setUpdateTime(foldInfo.getUpdateTime());
        return Result.success(feignWorksheetFoldInfo);
    }


    @PostMapping("/provider/worksheetFolder/add")
    @Override
    public Result<Long> addFold(FeignWorksheetFoldAddDTO data) throws BusinessException {
        // Only pid, name, description and type are forwarded. The result carries the id that the
        // service returns for the new folder.
        WorksheetFoldAddDTO addData = copyAddData(data);
        Long foldId = worksheetFoldService.addFoldAndGetId(addData);
        return Result.success(foldId);
    }

    @PutMapping("/provider/worksheetFolder/update/{id}")
    @Override
    public Result<Boolean> updateFold(@PathVariable("id") Long id, FeignWorksheetFoldUpdateDTO data) throws BusinessException {
        // The path id overwrites any id sent in the body before copying, so the URL alone decides
        // which folder is updated.
        data.setId(id);
        WorksheetFoldUpdateDTO updateData = copyUpdateData(data);
        boolean result = worksheetFoldService.updateFold(updateData);
        // A false from the service becomes a failure result whose fixed message says the
        // permission is insufficient or the update failed.
        return result ? Result.success(true) : Result.failure("修改权限不足或修改失败，请刷新后再试");
    }

    @DeleteMapping("/provider/worksheetFolder/delete/{id}")
    @Override
    public Result<Boolean> deleteFold(@PathVariable("id") Long id) throws BusinessException {
        // Deletion goes through WorksheetOptService rather than the folder service. A false
        // becomes a failure result with a fixed message.
        boolean result = worksheetOptService.deleteFold(id);
        return result ? Result.success(true) : Result.failure("删除权限不足或删除分组失败，请刷新后再试");
    }

    @PutMapping("/provider/worksheetFolder/rename")
    @Override
    public Result<Boolean> rename(FeignWorksheetFoldRenameDTO worksheetFoldRename) throws BusinessException {
        // Only the id and the new name are forwarded. A false from the service becomes a failure
        // result.
        WorksheetFoldRenameDTO renameData = copyRenameData(worksheetFoldRename);
        boolean res = worksheetFoldService.renameFold(renameData);
        return res ? Result.success(true) : Result.failure("修改权限不足或修改分组失败，请刷新后再试");

    }

    private WorksheetFoldRenameDTO copyRenameData(FeignWorksheetFoldRenameDTO worksheetFoldRename) {
        WorksheetFoldRenameDTO renameData = new WorksheetFoldRenameDTO();
        renameData.setId(worksheetFoldRename.getId());
        renameData.setName(worksheetFoldRename.getName());
        return renameData;
    }

    // Copies id, pid, name, description, type and sort. Sort is forwarded only on update; the add
    // helper does not carry it.
    private WorksheetFoldUpdateDTO copyUpdateData(FeignWorksheetFoldUpdateDTO data) {
        WorksheetFoldUpdateDTO updData = new WorksheetFoldUpdateDTO();
        updData.setId(data.getId());
        updData.setPid(data.getPid());
        updData.setName(data.getName());
        updData.setDescription(data.getDescription());
        updData.setType(data.getType());
        updData.setSort(data.getSort());
        return updData;
    }

    private WorksheetFoldAddDTO copyAddData(FeignWorksheetFoldAddDTO data) {
        WorksheetFoldAddDTO addData = new WorksheetFoldAddDTO();
        addData.setPid(data.getPid());
        addData.setName(data.getName());
        addData.setDescription(data.getDescription());
        addData.setType(data.getType());
        return addData;
    }

    // Recursive: each child is converted by this same method, so the output tree has the same
    // shape and depth as the input. Example: a node with two children, whose own children lists
    // are null, yields a node with two children, each holding an empty children list.
    private FeignWorksheetFoldChildVO copyFeignWorksheetFoldChild(WorksheetFoldChildVO cf) {
        FeignWorksheetFoldChildVO feignWorksheetFoldChild = new FeignWorksheetFoldChildVO();
        feignWorksheetFoldChild.setType(cf.getType());
        feignWorksheetFoldChild.setId(cf.getId());
        feignWorksheetFoldChild.setPid(cf.getPid());
        feignWorksheetFoldChild.setName(cf.getName());
        feignWorksheetFoldChild.setDescription(cf.getDescription());
        feignWorksheetFoldChild.setIsLeaf(cf.getIsLeaf());
        feignWorksheetFoldChild.setSort(cf.getSort());

        // A null children list becomes an empty list, never null. The recursion ends at nodes with
        // no children.
        List<FeignWorksheetFoldChildVO> childList = Optional.ofNullable(cf.getChildren())
                .orElse(Collections.emptyList())
                .stream()
                .map(this::copyFeignWorksheetFoldChild)
                .toList();
        feignWorksheetFoldChild.setChildren(childList);
        return feignWorksheetFoldChild;
    }

    // Converts one folder-list node, copying its scalar fields, its resource data and,
    // recursively, its children.
    private FeignWorksheetFoldListVO copyFeignWorksheetFoldList(WorksheetFoldListVO wf) {
        FeignWorksheetFoldListVO feignWorksheetFold = new FeignWorksheetFoldListVO();
        feignWorksheetFold.setType(wf.getType());
        feignWorksheetFold.setWorksheetId(wf.getWorksheetId());
        feignWorksheetFold.setId(wf.getId());
        feignWorksheetFold.setPid(wf.getPid());
        feignWorksheetFold.setName(wf.getName());
        feignWorksheetFold.setDescription(wf.getDescription());
        feignWorksheetFold.setType(wf.getType());
        feignWorksheetFold.setIsLeaf(wf.getIsLeaf());
        feignWorksheetFold.setSort(wf.getSort());

        // A FeignWorksheetOutListVO is always attached. When the source has no resource data, it
        // stays empty with every field unset, so callers never receive a null resourceData.
        FeignWorksheetOutListVO wfResourceData = new FeignWorksheetOutListVO();
        WorksheetOutListVO resourceData = wf.getResourceData();
        if (Objects.nonNull(resourceData)) {
            wfResourceData.setId(resourceData.getId());
            wfResourceData.setFoldId(resourceData.getFoldId());
            wfResourceData.setDatasourceId(resourceData.getDatasourceId());
            wfResourceData.setDatasetId(resourceData.getDatasetId());
            wfResourceData.setName(resourceData.getName());
            wfResourceData.setStatus(resourceData.getStatus());
        }
        feignWorksheetFold.setResourceData(wfResourceData);

        // As in the child conversion, a null children list becomes an empty list, and the
        // recursion stops at leaves.
        List<FeignWorksheetFoldListVO> feignWorksheetFoldChildren = Optional.ofNullable(wf.getChildren())
                .orElse(Collections.emptyList())
                .stream()
                .map(this::copyFeignWorksheetFoldList).toList();
        feignWorksheetFold.setChildren(feignWorksheetFoldChildren);

        return feignWorksheetFold;
    }

    // Only the id and the target parent id are carried into the server DTO.
    private WorksheetFoldMoveDTO copyFoldMoveInfo(FeignWorksheetFoldMoveDTO worksheetFoldMoveDTO) {
        WorksheetFoldMoveDTO worksheetFoldMove = new WorksheetFoldMoveDTO();
        worksheetFoldMove.setId(worksheetFoldMoveDTO.getId());
        worksheetFoldMove.setTargetPid(worksheetFoldMoveDTO.getTargetPid());
        return worksheetFoldMove;
    }

}
