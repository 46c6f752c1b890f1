package com.zensadex.service.va.feign;

import com.zensadex.service.va.dto.visactor.FeignChartRequestDTO;
import com.zensadex.service.va.dto.worksheet.FeignQuickCreateFileWorksheetDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetAddDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetChartAnnotationConfigSaveDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetColumnsSaveDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetDataLimitSaveDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetFilterSettingsSaveDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetMarkAddDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetQuickCreateDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetSaveDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetStatusUpdateDTO;
import com.zensadex.service.va.dto.worksheet.FeignWorksheetUpdateDTO;
import com.zensadex.service.va.vo.FeignChartResVO;
import com.zensadex.service.va.vo.FeignWorksheetBaseInfoSaveVO;
import com.zensadex.service.va.vo.FeignWorksheetFoldListVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetColumnVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetFilterColumnResultVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetRelateDashboardVO;
import com.zensadex.service.va.vo.worksheet.FeignWorksheetVO;
import com.zensadex.service.va.vo.worksheet.WorksheetBaseInfoSaveVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.validation.annotation.FastFailValid;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import org.hibernate.validator.constraints.Range;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <p>
 * 工作簿项目 服务类
 * </p>
 *
 */
@FeignClient(value = "zensadex-server-va")
public interface FeignClientWorksheetProvider {

	/**
	 * 新建快速工作簿
	 * 
	 * @param dto
	 */
	@PostMapping("/provider/worksheet/quickCreate")
	Result<FeignWorksheetBaseInfoSaveVO> saveWorksheet(@RequestBody FeignWorksheetQuickCreateDTO dto) throws BusinessException;

	/**
	 * 查询工作簿图形数据
	 *
	 * @param chartRequest 请求参数
	 * @return 图形结果
	 */
	@PostMapping("/provider/worksheet/chartData")
	Result<FeignChartResVO<?>> chartData(@RequestBody FeignChartRequestDTO chartRequest);

	/**
	 * 工作簿列表-查看工作簿列表
	 * 
	 * @param type         类型
	 * @param keyword      搜索关键字
	 * @param worksheetIds 工作簿Id
	 */
	@GetMapping("/provider/worksheet/list")
	Result<List<FeignWorksheetFoldListVO>> list(@RequestParam(value = "type") @Range(min = 1, max = 1) Integer type,
			@RequestParam(value = "keyword", required = false) String keyword,
			@RequestParam(value = "worksheetIds", required = false) List<Long> worksheetIds);

	/**
	 * 获取单个工作簿(内部方法)
	 * 
	 * @param id
	 */
	@GetMapping("/provider/worksheet/getOne/{id}")
	Result<FeignWorksheetVO> getOne(@PathVariable("id") Long id) throws BusinessException;

	/**
	 * 根据工作簿ID，数据集ID拿到 字段列表
	 * 
	 * @param worksheetId           工作簿ID
	 * @param datasetId             数据集ID
	 */
	@GetMapping("/provider/worksheet/getColumns")
	Result<List<FeignWorksheetColumnVO>> getColumns(@RequestParam(value = "worksheetId") Long worksheetId,
			@RequestParam(value = "datasetId") Long datasetId) throws BusinessException;
	
	
	/**
	 * 查询该工作簿 被用在哪些仪表盘
	 * 
	 * @param worksheetId       工作簿ID
	 */
	@GetMapping("/provider/worksheet/relateDashboard")
	Result<List<FeignWorksheetRelateDashboardVO>> relateDashboard(@RequestParam(value = "worksheetId") Long worksheetId) throws BusinessException;

	
	/**
	 * 工作簿列表-新建工作簿
	 */
	@PostMapping("/provider/worksheet/save")
	Result<FeignWorksheetBaseInfoSaveVO> addWorksheet(@RequestBody @Valid FeignWorksheetAddDTO dto) throws BusinessException;

	/**
	 * 工作簿列表-保存修改 - 保存并发布
	 * 
	 * @param dto
	 */
	@PutMapping("/provider/worksheet/saveAndPublish")
	Result<Boolean> saveAndPublish(@RequestBody @FastFailValid FeignWorksheetSaveDTO dto) throws BusinessException;

	/**
	 * 工作簿列表-保存修改 - 保存字段配置
	 * 
	 * @param dto
	 */
	@PutMapping("/provider/worksheet/saveColumns")
	Result<Boolean> saveColumns(@RequestBody @Valid FeignWorksheetColumnsSaveDTO dto) throws BusinessException;

	/**
	 * 工作簿列表-保存修改 - 保存过滤设置
	 * 
	 * @param dto
	 */
	@PutMapping("/provider/worksheet/saveFilterSetting")
	Result<Boolean> saveFilterSetting(@RequestBody @Valid FeignWorksheetFilterSettingsSaveDTO dto) throws BusinessException;

	/**
	 * 工作簿列表-保存修改 - 保存图形指标注配置
	 * 
	 * @param dto
	 */
	@PutMapping("/provider/worksheet/saveChartAnnotationConfig")
	Result<Boolean> saveChartAnnotationConfig(@RequestBody @Valid FeignWorksheetChartAnnotationConfigSaveDTO dto) throws BusinessException;

	/**
	 * 工作簿列表-保存修改 - 保存视觉配置
	 * 
	 * @param dto
	 */
	@PutMapping("/provider/worksheet/saveMarkConfig")
	Result<Boolean> saveMarkConfig(@RequestBody @Valid FeignWorksheetMarkAddDTO dto) throws BusinessException;

	/**
	 * 工作簿列表-保存修改 - 保存数据限制
	 * 
	 * @param dto
	 */
	@PutMapping("/provider/worksheet/saveDataLimit")
	Result<Boolean> saveDataLimit(@RequestBody @Valid FeignWorksheetDataLimitSaveDTO dto) throws BusinessException;


	/**
	 * 工作簿列表-编辑工作簿
	 * 
	 * @param id
	 * @param dto
	 */
	@PutMapping("/provider/worksheet/modify/{id}")
	Result<Boolean> modify(@PathVariable("id") Long id, @RequestBody @Valid FeignWorksheetUpdateDTO dto) throws BusinessException;

	/**
	 * 工作簿列表-批量「设置」是否发布为组件/公开/置顶
	 * 
	 * @param dto
	 */
	@PutMapping("/provider/worksheet/modifyStatus")
	Result<Boolean> modifyStatus(@RequestBody @Valid FeignWorksheetStatusUpdateDTO dto) throws BusinessException;

	/**
	 * 获取该字段下所有分组列表（过滤器-下拉项选择）
	 * 
	 * @param worksheetId 当前工作簿ID
	 * @param datasetId   当前工作簿数据集ID
	 * @param tableName   表名
	 * @param columnName  字段名
	 * @param keyword     关键词
	 * @param current     当前页
	 * @param size        每页条数
	 */
	@GetMapping("/provider/worksheetFilter/getColumnValues")
	Result<FeignWorksheetFilterColumnResultVO> getColumnValues(@RequestParam(value = "id") @NotNull(message = "工作表ID不能为空") Long worksheetId,
			@RequestParam(value = "datasetId") @NotNull(message = "数据集ID不能为空") Long datasetId,
			@RequestParam(value = "tableName") @NotBlank(message = "表名称不能为空") String tableName,
			@RequestParam(value = "columnName") @NotBlank(message = "字段名不能为空") String columnName,
			@RequestParam(value = "keyword", required = false) String keyword,
			@RequestParam(value = "current") @Min(value = 1, message = "当前页参数有误") Integer current,
			@RequestParam(value = "size") @NotNull(message = "分页参数不能为空") @Range(min = 1, max = 50000, message = "每页大小参数有误") Integer size)
			throws BusinessException;

	/**
	 * 由Excel或CSV文件快速创建工作簿
	 *
	 * @param saveDTO 创建参数
	 * @param userId  用户ID
	 */
	@PostMapping("/provider/worksheet/feignQuickCreate")
	WorksheetBaseInfoSaveVO feignQuickCreateFromExcelOrCsv(@RequestBody @Valid FeignQuickCreateFileWorksheetDTO saveDTO, @RequestParam("userId") Long userId) throws Exception;

}
