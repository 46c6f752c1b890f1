/*
 * Registers a datasource and, for an uploaded Excel or CSV file, builds a ready dataset for each
 * sheet. addDataSource validates the file options, checks that the parent folder belongs to the
 * current user, stores the datasource and then its folder entry. For file-system platforms it
 * creates the datasets and saves a canvas for each one, built from fields read back through
 * ExcelCsvFileService. buildDatatables and buildColumns fetch fields separately but derive the
 * same table id, so each column points at its table. optList routes listing requests by type after
 * an optional existence check.
 */
package com.zensadex.server.va.service.ds;

import cn.hutool.core.io.file.FileNameUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.zensadex.server.va.dto.dataset.DatasetCanvasBasicInfoDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasColumnDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasDatatableDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasSaveDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasSelectFieldDTO;
import com.zensadex.server.va.dto.ds.DsConnectRecipeDTO;
import com.zensadex.server.va.dto.ds.DsDatasourceAddDTO;
import com.zensadex.server.va.dto.ds.DsDatasourceFoldAddDTO;
import com.zensadex.server.va.dto.ds.DsExcelCsvOptionsDTO;
import com.zensadex.server.va.entity.DsDataPlatformEntity;
import com.zensadex.server.va.entity.DsFoldEntity;
import com.zensadex.server.va.entity.FoldEntity;
import com.zensadex.server.va.enums.DataPlatformTypeEnum;
import com.zensadex.server.va.enums.DsListTypeEnum;
import com.zensadex.server.va.enums.FoldTypeEnum;
import com.zensadex.server.va.service.ExcelCsvFileService;
import com.zensadex.server.va.service.dataset.DatasetOptService;
import com.zensadex.server.va.vo.dataset.DatasetVO;
import com.zensadex.service.va.vo.FeignTableFieldVO;
import com.zensadex.starter.common.enums.BooleanEnum;
import com.zensadex.starter.common.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@RequiredArgsConstructor(onConstructor = @__(@Autowired))
@Service
@Slf4j
public class DsDatasourceOptService {

	private final DsDataPlatformService dsDataPlatformService;
	private final DsDatasourceService dsDatasourceService;
	private final DsFoldService dsFoldService;
	private final DatasetOptService datasetOptService;
	private final ExcelCsvFileService excelCsvFileService;

	/**
	 * 新增数据源
	 */
	@Transactional(rollbackFor = Exception.class)
	public Long addDataSource(DsDatasourceAddDTO data) throws BusinessException {
		// 校验数据源信息是否满足csv或excel
		if (data.getType().equals(DataPlatformTypeEnum.FILE_SYSTEM.getCode())) {
			// These checks run only when the request's own type is FILE_SYSTEM. Every option must
			// be non-null and sheetNames non-empty, even for a CSV whose sheet list is replaced
			// further down.
			DsConnectRecipeDTO connectRecipe = data.getConnectRecipe();
			if (connectRecipe == null) {
				throw new BusinessException("connectRecipe 配置不能为空");
			}
			if (connectRecipe.getExcelCsvOptions() == null) {
				throw new BusinessException("数据源excelCsvOptions 配置不能为空");
			}
			if (CollectionUtils.isEmpty(connectRecipe.getExcelCsvOptions().getSheetNames())) {
				throw new BusinessException("sheet名称列表不能为空");
			}
			// 文件名称
			if (connectRecipe.getExcelCsvOptions().getFileName() == null) {
				throw new BusinessException("文件名称不能为空");
			}
			// 原始文件名
			if (connectRecipe.getExcelCsvOptions().getOriginalFileName() == null) {
				throw new BusinessException("原始文件名称不能为空");
			}
			// 是否上传到云端
			if (connectRecipe.getExcelCsvOptions().getUploadToCloud() == null) {
				throw new BusinessException("是否上传到云端不能为空");
			}
			// 文件大小
			if (connectRecipe.getExcelCsvOptions().getFileSize() == null) {
				throw new BusinessException("文件大小不能为空");
			}

		}
		// 获取当前用户id
		Long userId = dsFoldService.getUserId();

		// 校验pid
		if (data.getPid() != null && data.getPid() != 0) {
			// A null or 0 pid is treated as the root and skips this check. Otherwise the folder
			// must exist and have been created by the current user.
			boolean permissionCheck = dsFoldService.exists(new LambdaQueryWrapper<DsFoldEntity>()
					.eq(FoldEntity::getId, data.getPid())
					.eq(FoldEntity::getCreateBy, userId));
			if (!permissionCheck) {
				throw new BusinessException("无访问权限");
			}
		}
		// 获取平台信息
		DsDataPlatformEntity dataPlatformInfo = dsDataPlatformService.getOne(new LambdaQueryWrapper<DsDataPlatformEntity>().select(DsDataPlatformEntity::getId, DsDataPlatformEntity::getType, DsDataPlatformEntity::getName).eq(DsDataPlatformEntity::getId, data.getDataPlatformId()));
		// Only id, type and name are selected. The type later decides whether datasets are created
		// automatically.
		if (dataPlatformInfo == null) {
			throw new BusinessException("数据源平台错误");
		}

		// 校验pid能否新增数据源
		boolean isParentDatasource = dsFoldService.exists(new LambdaQueryWrapper<DsFoldEntity>().eq(FoldEntity::getId, data.getPid()).eq(FoldEntity::getType, FoldTypeEnum.DATASOURCE.getType()).eq(FoldEntity::getCreateBy, userId));
		// A folder of type DATASOURCE represents a datasource, so nesting a new one under it is
		// refused.
		if (isParentDatasource) {
			throw new BusinessException("不允许在数据源下新增数据源");
		}

		// 新增数据源
		Long datasourceId = dsDatasourceService.addDataSource(data);

		// 添加文件夹
		DsDatasourceFoldAddDTO dsFoldAddDTO = new DsDatasourceFoldAddDTO();
		dsFoldAddDTO.setName(data.getName());
		dsFoldAddDTO.setPid(data.getPid());
		dsFoldAddDTO.setDsId(datasourceId);
		dsFoldAddDTO.setType(FoldTypeEnum.DATASOURCE.getType());
		dsFoldAddDTO.setDescription(data.getDescription());
		Long foldId = dsFoldService.addDsFold(dsFoldAddDTO);

		// Throwing here makes the transaction roll back, which includes the datasource row
		// inserted just above, because rollbackFor covers all exceptions.
		if (foldId == null) {
			throw new BusinessException("新增分组失败");
		}

		// csv或者excel 自动创建数据集
		if (dataPlatformInfo.getType().equals(DataPlatformTypeEnum.FILE_SYSTEM.getCode())) {
			// This branch checks the stored platform type, not the request type validated at the
			// top.
			DsExcelCsvOptionsDTO excelCsvOptions = data.getConnectRecipe().getExcelCsvOptions();
			if (excelCsvOptions == null) {
				return datasourceId;
			}
			String fileName = excelCsvOptions.getFileName();
			// A CSV has no sheets, so its single table is named after the original file without
			// its extension. For example, "sales.csv" gives ["sales"]. Excel files use the
			// supplied sheet names.
			List<String> sheetNames = fileName.endsWith("csv") ? List.of(FileNameUtil.mainName(excelCsvOptions.getOriginalFileName())) : excelCsvOptions.getSheetNames();
			List<DatasetVO> datasets = datasetOptService.createExcelOrCsvDataset(datasourceId, sheetNames, data.getDescription());
			// 组装数据集画布参数
			for (DatasetVO dataset : datasets) {
				// Each canvas holds one table, passed the dataset's name as the sheet name, and
				// the stored file name serves as the schema.
				DatasetCanvasSaveDTO datasetCanvasSaveParam = buildCanvasSaveParam(dataset.getId(), foldId, datasourceId, fileName, List.of(dataset.getName()));
				// A dataset whose sheet returns no fields gets no canvas, and the loop moves on to
				// the next one.
				if (CollectionUtils.isEmpty(datasetCanvasSaveParam.getDatatables())) {
					continue;
				}
				// 数据集保存
				datasetOptService.saveCanvas(datasetCanvasSaveParam);
			}
		}

		return datasourceId;
	}

	/**
	 * excel,csv画布信息构建
	 *
	 * @param datasetId    数据集id
	 * @param catalogId    分组id
	 * @param datasourceId 数据源id
	 * @param schema       模式
	 * @param sheetNames   表
	 */
	private DatasetCanvasSaveDTO buildCanvasSaveParam(Long datasetId, Long catalogId, Long datasourceId, String schema, List<String> sheetNames) {
		DatasetCanvasSaveDTO canvasSaveParam = new DatasetCanvasSaveDTO();
		// Canvases are saved with status YES.
		canvasSaveParam.setStatus(BooleanEnum.YES.getValue());
		canvasSaveParam.setBasicInfo(buildBasicInfo(catalogId, datasetId, datasourceId));
		canvasSaveParam.setDatatables(buildDatatables(datasourceId, schema, sheetNames));
		canvasSaveParam.setColumns(buildColumns(datasourceId, schema, sheetNames));
		// The relationship list is always empty, so tables on the canvas are never joined.
		canvasSaveParam.setRelationships(List.of());
		return canvasSaveParam;
	}

	private DatasetCanvasBasicInfoDTO buildBasicInfo(Long catalogId, Long datasetId, Long datasourceId) {
		return new DatasetCanvasBasicInfoDTO().setCatalogId(catalogId).setDatasetId(datasetId).setDatasourceId(datasourceId);
	}

	private List<DatasetCanvasDatatableDTO> buildDatatables(Long datasourceId, String schema, List<String> sheetNames) {
		List<DatasetCanvasDatatableDTO> datatables = new ArrayList<>();
		int index = 0;
		for (String sheetName : sheetNames) {
			// A sheet with null or empty fields is skipped, and index does not advance for it.
			List<FeignTableFieldVO> fields = excelCsvFileService.getExcelCsvFields(datasourceId, schema, sheetName);
			if (fields == null || fields.isEmpty()) {
				continue;
			}
			// Example: datasource 7, schema "a.xlsx", sheet "S1", first kept sheet gives
			// "7-a.xlsx-S1-0". buildColumns must produce the identical string for the same sheet.
			String tableIdId = datasourceId + "-" + schema + "-" + sheetName + "-" + index;
			DatasetCanvasDatatableDTO table = new DatasetCanvasDatatableDTO();
			table.setName(sheetName);
			table.setAlias(sheetName);
			table.setSchemaName(schema);
			table.setDatasourceId(datasourceId);
			table.setTableId(tableIdId);
			// Every table gets the same fixed position on the canvas.
			table.setCoordinateX(214.0);
			table.setCoordinateY(688.0);
			List<DatasetCanvasSelectFieldDTO> selectedFields = new ArrayList<>();
			int i = 1;
			for (FeignTableFieldVO field : fields) {
				DatasetCanvasSelectFieldDTO selectedField = new DatasetCanvasSelectFieldDTO();
				selectedField.setName(field.getName());
				selectedField.setType(field.getType());
				selectedField.setDataType(field.getConvertDataType());
				selectedField.setAlias(field.getName());
				// Implicit aliases are numbered from 1 within each table. For example, fields id
				// and name become id_1 and name_2. buildColumns uses the same numbering.
				selectedField.setImplicitAlias(field.getName() + "_" + i);
				selectedField.setComment(field.getComment());
				selectedFields.add(selectedField);
				i++;
			}
			table.setSelectFields(selectedFields);
			datatables.add(table);
			index++;
		}
		return datatables;
	}

	private List<DatasetCanvasColumnDTO> buildColumns(Long datasourceId, String schema, List<String> sheetNames) {
		List<DatasetCanvasColumnDTO> columns = new ArrayList<>();
		int index = 0;
		for (String sheetName : sheetNames) {
			// Fields are fetched again instead of reused. The table ids and aliases only line up
			// with buildDatatables if this call returns the same fields in the same order.
			List<FeignTableFieldVO> fields = excelCsvFileService.getExcelCsvFields(datasourceId, schema, sheetName);
			if (fields == null || fields.isEmpty()) {
				continue;
			}
			String tableIdId = datasourceId + "-" + schema + "-" + sheetName + "-" + index;
			int i = 1;
			for (FeignTableFieldVO field : fields) {
				DatasetCanvasColumnDTO column = new DatasetCanvasColumnDTO();
				column.setTableId(tableIdId);
				column.setColumnName(field.getName());
				column.setColumnAlias(field.getName());
				// The column data type takes the field's raw type, while dataType takes the
				// converted one, mirroring type and dataType on the selected fields.
				column.setColumnDataType(field.getType());
				column.setImplicitAlias(field.getName() + "_" + i);
				column.setDataType(field.getConvertDataType());
				column.setComment(field.getComment());
				columns.add(column);
				i++;
			}
			index++;
		}
		return columns;
	}

	/**
	 * datasourceId is optional. When given, it must refer to an existing datasource. When it is
	 * null, SCHEMA and TABLE requests pass the null through unchecked.
	 */
	public List<?> optList(DsListTypeEnum type, String keyword, Long datasourceId, String schema, Integer isFilterFileSystem) throws BusinessException {
		if (datasourceId != null) {
			boolean permissionCheck = dsDatasourceService.datasourceExists(datasourceId);
			if (!permissionCheck) {
				throw new BusinessException("数据源不存在或已被删除");
			}
		}
		return switch (type) {
			case FOLD_AND_DATASOURCE -> dsFoldService.getFoldList(keyword, isFilterFileSystem);
			case SCHEMA -> dsDatasourceService.getDatabaseList(datasourceId);
			case TABLE -> dsDatasourceService.getTableList(datasourceId, schema);
			// List types not handled above return an empty list rather than failing.
			default -> new ArrayList<>();
		};
	}
}
