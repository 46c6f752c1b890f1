/*
 * Exposes HTTP endpoints under /datasetTableField that read column metadata for data source
 * tables, DSL queries and datasets, and that apply quick field settings to Excel/CSV tables. Each
 * endpoint delegates to the injected DatasetTableFieldService and wraps the result in Result. The
 * three column-lookup endpoints handle errors the same way: BusinessException (and, for DSL,
 * SqlParseException) returns its own message, and any other exception is logged and replaced by a
 * fixed failure text. Class-level @Validated makes Spring check @Min and @Range on handler
 * parameters before the body runs.
 */
package com.zensadex.server.va.controller.dataset;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zensadex.server.va.dto.dataset.DslFieldsDTO;
import com.zensadex.server.va.dto.dataset.QuickTableFieldInfoDTO;
import com.zensadex.server.va.service.dataset.DatasetTableFieldService;
import com.zensadex.server.va.vo.dataset.field.DatasetCanvasFieldsVO;
import com.zensadex.server.va.vo.dataset.field.GetDataSetTableFieldVO;
import com.zensadex.service.va.vo.dataset.FeignDatasetCanvasFieldsVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.validation.annotation.FastFailValid;
import com.zensadex.tools.sqlparser.exception.SqlParseException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;

import java.util.Collections;
import java.util.List;

import org.hibernate.validator.constraints.Range;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 数据集表字段接口
 */

@Tag(name = "数据集表字段接口", description = "数据集表字段接口")
@Validated
@RestController
@RequestMapping("/datasetTableField")
public class DatasetTableFieldController {
	/**
	 * Used only for exceptions that are not passed through to the caller, and it records the
	 * exception message rather than the stack trace.
	 */
	private static final Logger log = LoggerFactory.getLogger(DatasetTableFieldController.class);

	private final DatasetTableFieldService datasetTableFieldService;


	@Parameters({
		@Parameter(name = "datasourceId", description = "数据源id", example = "字符串", required = true),
		@Parameter(name = "schema", description = "数据库/模式", example = "字符串", required = true),
		@Parameter(name = "tableName", description = "表名称", example = "字符串", required = true)
	})
	@Operation(summary = "获取画布表字段", description = "获取画布表字段")
	@GetMapping("/getCanvasFields/{datasourceId}")
	public Result<List<DatasetCanvasFieldsVO>> getCanvasFields(
		@PathVariable("datasourceId") Long datasourceId,
		@RequestParam("schema") String schema,
		@RequestParam("tableName") String tableName){
		try {
			List<DatasetCanvasFieldsVO> tableColumList = datasetTableFieldService.getCanvasFields(datasourceId,schema,tableName);
			return Result.success(tableColumList);
		}catch (Exception e){
			// A BusinessException's own message goes back to the caller unchanged, while any other
			// exception type is logged and the caller gets a fixed text instead.
			if (e instanceof BusinessException){
				return Result.failure(e.getMessage());
			}else {
				log.error("获取字段信息异常:{}",e.getMessage());
				return Result.failure("获取字段信息异常");
			}
		}
	}


	@Operation(summary = "解析DSL并获取表字段", description = "解析DSL并获取表字段")
	@PostMapping("/dslFields")
	public Result<List<DatasetCanvasFieldsVO>> getDslFields(
			@FastFailValid @RequestBody DslFieldsDTO dslFields){
		try {
			List<DatasetCanvasFieldsVO> tableColumList = datasetTableFieldService.getDslFields(dslFields.getDsl(),dslFields.getDatasourceId(),dslFields.getSchema());
			return Result.success(tableColumList);
		}catch (Exception e){
			// SqlParseException is also passed through here, so a DSL that fails to parse returns
			// the parser's message instead of the generic text.
			if (e instanceof BusinessException || e instanceof SqlParseException){
				return Result.failure(e.getMessage());
			}else {
				log.error("获取字段信息异常:{}",e.getMessage());
				return Result.failure("获取字段信息异常");
			}
		}
	}

	@Operation(summary = "分页获取数据集字段", description = "分页获取数据集字段")
	@Parameters({
		// Method validation rejects a current below 1 or a size outside 1 to 50000 before the
		// service is called.
		@Parameter(name = "current", description = "当前页", example = "1", required = true, in = ParameterIn.QUERY),
		@Parameter(name = "size", description = "每页大小", example = "10", required = true, in = ParameterIn.QUERY)
	})
	@GetMapping("/getDatasetFieldsByPage")
	public Result<List<GetDataSetTableFieldVO>> getDatasetFieldsByPage(
		@Min(1) @RequestParam("current") int current,
		@Range(min = 1, max = 50000) @RequestParam("size") int size,
		@RequestParam("datasetId") Long datasetId){
		// MyBatis-Plus Page takes a 1-based page number and a page size, so current=2, size=10
		// asks the service for records 11 to 20 of the dataset's fields.
		IPage<GetDataSetTableFieldVO> pageInfo = datasetTableFieldService.getDatasetFieldsByPage(new Page<>(current, size), datasetId);
		// A null page from the service is reported as an empty list with total 0, not as an error.
		if(pageInfo == null){
			return Result.pageResult(Collections.emptyList(), 0L);
		}
		// Only the current page's records and the overall total are returned, and any other IPage
		// metadata is dropped.
		return Result.pageResult(pageInfo.getRecords(), pageInfo.getTotal());
	}

	@Operation(summary = "快速配置Excel/csv表字段信息", description = "快速配置Excel/csv表字段信息")
	@PutMapping("/quickExcelCsvTableFieldConfig")
	public Result<Boolean> quickExcelCsvTableFieldConfig(@Valid @RequestBody QuickTableFieldInfoDTO data){
		// Unlike the lookup endpoints, this one returns every exception's message directly, with
		// no logging and no generic fallback.
		try {
			// A missing or empty column list is rejected here, so the service is only called with
			// at least one column.
			if (data.getColumns()==null || data.getColumns().isEmpty()){
				return Result.failure("字段信息不能为空");
			}
			Boolean result = datasetTableFieldService.quickExcelCsvTableFieldConfig(data);
			return Result.success(result,"ok");
		}catch (Exception e){
			return Result.failure(e.getMessage());
		}
	}

	@Parameters({
		@Parameter(name = "datasourceId", description = "数据源id", example = "字符串", required = true),
		@Parameter(name = "schema", description = "数据库/模式", example = "字符串", required = true),
		@Parameter(name = "tableName", description = "表名称", example = "字符串", required = true)
	})
	@Operation(summary = "根据数据集ID获取表字段信息", description = "根据数据集ID获取表字段信息")
	@GetMapping("/getDatasetTableFieldsById/{datasourceId}")
	public Result<List<FeignDatasetCanvasFieldsVO>> getDatasetTableFieldsById(
		@PathVariable("datasourceId") Long datasourceId,
		@RequestParam("schema") String schema,
		@RequestParam("tableName") String tableName){
		try {
			// Takes the same data source, schema and table inputs as getCanvasFields but returns
			// the service's FeignDatasetCanvasFieldsVO list, and its errors follow the same
			// pass-through or generic-message rule.
			List<FeignDatasetCanvasFieldsVO> tableColumnList = datasetTableFieldService.getDatasetTableFields(datasourceId,schema,tableName);
			return Result.success(tableColumnList);
		}catch (Exception e){
			if (e instanceof BusinessException){
				return Result.failure(e.getMessage());
			}else {
				log.error("获取字段信息异常:{}",e.getMessage());
				return Result.failure("获取字段信息异常");
			}
		}
	}

	@Autowired
	public DatasetTableFieldController(final DatasetTableFieldService datasetTableFieldService) {
		this.datasetTableFieldService = datasetTableFieldService;
	}
}
