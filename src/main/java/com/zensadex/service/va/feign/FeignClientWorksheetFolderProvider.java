package com.zensadex.service.va.feign;

import com.zensadex.service.va.dto.worksheet.FeignWorksheetFoldAddDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetFoldMoveDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetFoldRenameDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetFoldSetSortDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetFoldUpdateDTO;
import com.zensadex.service.va.vo.FeignWorksheetFoldListVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetFoldChildVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetFoldInfoVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <p>
 * 工作簿文件夹 服务类
 * </p>
 *
 */
@FeignClient(value = "zensadex-server-va")
public interface FeignClientWorksheetFolderProvider {

	/**
	 * 工作簿列表-查看父级节点
	 * 
	 * @param foldIds 分组Id
	 */
	@GetMapping("/provider/worksheetFolder/parents")
	Result<List<FeignWorksheetFoldListVO>> listParentNodes(@RequestParam(value = "foldIds") List<Long> foldIds);

	/**
	 * 工作簿列表-批量移动
	 * 
	 * @param dto
	 */
	@PutMapping("/provider/worksheetFolder/move")
	Result<Boolean> moveFold(@RequestBody @Valid FeignWorksheetFoldMoveDTO dto) throws BusinessException;

	/**
	 * 工作簿列表-拖动分组（修改sort）
	 * 
	 * @param dto
	 */
	@PutMapping("/provider/worksheetFolder/orderSet")
	Result<Boolean> dragFoldToSetSort(@RequestBody @Valid FeignWorksheetFoldSetSortDTO dto) throws BusinessException;

	/**
	 * 根据父节点ID获取文件夹的子节点列表（文件夹）
	 *
	 * @param id 文件夹ID（父节点）
	 * @param foldIds 筛选的分组范围
	 */
	@GetMapping("/provider/worksheetFolder/children")
	Result<List<FeignWorksheetFoldChildVO>> getChildFolds(@RequestParam(value = "id") @NotNull(message = "文件夹ID不能为空") Long id,
			@RequestParam(value= "foldIds") @NotNull(message = "筛选的分组范围") List<Long> foldIds) throws BusinessException;

	/**
	 * 获取单个文件夹详情
	 *
	 * @param folderId
	 */
	@GetMapping("/provider/worksheetFolder/info")
	Result<FeignWorksheetFoldInfoVO> getOne(@RequestParam(value = "folderId") @NotNull(message = "分组ID不能为空") Long folderId) throws BusinessException;

	/**
	 * 新建文件夹
	 *
	 * @param dto
	 */
	@PostMapping("/provider/worksheetFolder/add")
	Result<Long> addFold(@RequestBody @Valid FeignWorksheetFoldAddDTO dto) throws BusinessException;

	/**
	 * 修改文件夹
	 *
	 * @param id
	 * @param dto
	 */
	@PutMapping("/provider/worksheetFolder/update/{id}")
	Result<Boolean> updateFold(@PathVariable("id") @NotNull(message = "ID不能为空") Long id, @RequestBody @Valid FeignWorksheetFoldUpdateDTO dto) throws BusinessException;

	/**
	 * 删除文件夹
	 *
	 * @param id
	 */
	@DeleteMapping("/provider/worksheetFolder/delete/{id}")
	Result<Boolean> deleteFold(@PathVariable("id") @NotNull(message = "文件夹ID不能为空") Long id) throws BusinessException;

	/**
	 * 修改文件夹名称
	 *
	 * @param dto
	 */
	@PutMapping("/provider/worksheetFolder/rename")
	Result<Boolean> rename(@RequestBody @Valid FeignWorksheetFoldRenameDTO dto) throws BusinessException;
}
