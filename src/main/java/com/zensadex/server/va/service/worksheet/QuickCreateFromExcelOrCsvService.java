/*
 * Creates a worksheet from an already imported Excel sheet or CSV file. It finds the dataset by
 * datasource and sheet name, then finds the matching table under that dataset. Next it replaces
 * every field row of the dataset with rows built from the supplied column descriptions, and hands
 * worksheet creation to the worksheet service with an unpublished status. The whole sequence runs
 * in one transaction, so a failure in a later step rolls back the field deletion and insertion.
 * Private builders alongside turn the same column descriptions into dataset canvas structures:
 * select fields, columns, basic info and a single datatable.
 */
package com.zensadex.server.va.service.worksheet;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.zensadex.server.va.dto.dataset.DatasetCanvasBasicInfoDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasColumnDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasDatatableDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasSelectFieldDTO;
import com.zensadex.server.va.dto.worksheet.v1.WorksheetAddDTO;
import com.zensadex.server.va.entity.DatasetEntity;
import com.zensadex.server.va.entity.DatasetTableEntity;
import com.zensadex.server.va.entity.DatasetTableFieldEntity;
import com.zensadex.server.va.enums.PublishStatusEnum;
import com.zensadex.server.va.mapper.DatasetMapper;
import com.zensadex.server.va.mapper.DatasetTableFieldMapper;
import com.zensadex.server.va.mapper.DatasetTableMapper;
import com.zensadex.server.va.service.dataset.DatasetTableFieldService;
import com.zensadex.service.va.dto.dataset.FeignQuickTableFieldDTO;
import com.zensadex.service.va.dto.worksheet.FeignQuickCreateFileWorksheetDTO;
import com.zensadex.service.va.vo.worksheet.WorksheetBaseInfoSaveVO;
import com.zensadex.starter.common.enums.BooleanEnum;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.util.FileUtils;
import lombok.AllArgsConstructor;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AllArgsConstructor(onConstructor_ = @Autowired)
public class QuickCreateFromExcelOrCsvService {

    private final WorksheetService worksheetService;
    /**
     * Used for the batch insert of the rebuilt fields; the mappers serve the single-row lookups
     * and the bulk delete.
     */
    private final DatasetTableFieldService datasetTableFieldService;
    private final DatasetMapper datasetMapper;
    private final DatasetTableFieldMapper datasetTableFieldMapper;
    private final DatasetTableMapper datasetTableMapper;

    /**
     * 快速创建excel/csv工作表<br/>
     * 重新写入数据表字段后保存工作表
     *
     * @param data 快速工作表创建数据
     */
    @Transactional(rollbackFor = Exception.class)
    public WorksheetBaseInfoSaveVO quickCreateFromExcelOrCsv(FeignQuickCreateFileWorksheetDTO data, Long userId) throws Exception {
        // 1. 查询数据集
        String fileSuffix = FileUtils.getFileSuffix(data.getFileName());
        // For a CSV upload the sheet name is overwritten with the file name, so the dataset lookup
        // below is keyed on the file name.
        if ("csv".equals(fileSuffix)) {
            data.setSheetName(data.getFileName());
        }
        // The dataset is resolved by datasource id plus sheet name; if none is found, the method
        // stops before any write.
        DatasetEntity datasetEntity = datasetMapper.getDatasetBySheetName(data.getDatasourceId(), data.getSheetName());
        if (datasetEntity == null) {
            throw new BusinessException("数据集不存在");
        }
        Long datasetId = datasetEntity.getId();

        // 2. 查询数据表
        DatasetTableEntity datasetTable = datasetTableMapper.selectOne(new LambdaQueryWrapper<DatasetTableEntity>()
                .select(DatasetTableEntity::getId, DatasetTableEntity::getTableName)
                .eq(DatasetTableEntity::getDatasetId, datasetEntity.getId())
                .eq(DatasetTableEntity::getSchemaName, data.getFileName())
                .eq(!"csv".equals(fileSuffix), DatasetTableEntity::getTableName, data.getSheetName()));
        // The lookup above requires the dataset id and the file name as schema name. Only for
        // non-CSV files must the table name also equal the sheet name; for CSV that condition is
        // passed false and adds nothing to the query.
        if (datasetTable == null) {
            throw new BusinessException("数据表不存在");
        }
        // 3. 保存数据表字段
        datasetTableFieldMapper.delete(new LambdaQueryWrapper<DatasetTableFieldEntity>().eq(DatasetTableFieldEntity::getDatasetId, datasetId));
        // Every field row of the dataset was deleted just above, so this list fully replaces them
        // rather than merging. If a later step throws, the transaction restores the deleted rows.
        List<DatasetTableFieldEntity> fields = new ArrayList<>();
        // Each column maps to one field. The alias fills both alias and implicit alias, the raw
        // data type becomes the field type, and the converted type becomes the data type. Every
        // field is marked checked and tied to the table found above.
        for (FeignQuickTableFieldDTO column : data.getColumns()) {
            DatasetTableFieldEntity field = new DatasetTableFieldEntity();
            field.setDatasetId(datasetId);
            field.setTableId(datasetTable.getId());
            field.setFieldName(column.getFieldName());
            field.setFieldType(column.getDataType());
            field.setAlias(column.getFieldAlias());
            field.setImplicitAlias(column.getFieldAlias());
            field.setDataType(column.getConvertDataType());
            field.setTableName(datasetTable.getTableName());
            field.setChecked(BooleanEnum.YES.getValue());
            field.setComment(column.getFieldComment());
            fields.add(field);
        }
        // With no columns the batch insert is skipped, leaving the dataset with no field rows.
        if (!fields.isEmpty()) {
            datasetTableFieldService.saveBatch(fields);
        }

        // The worksheet is built from the request name, parent, description and datasource, linked
        // to the dataset found above, and always set to unpublished. The worksheet service's
        // result is returned unchanged.
        WorksheetAddDTO worksheetSaveParam = new WorksheetAddDTO();
        worksheetSaveParam.setName(data.getName());
        worksheetSaveParam.setPid(data.getPid());
        worksheetSaveParam.setDatasetId(datasetId);
        worksheetSaveParam.setDatasourceId(data.getDatasourceId());
        worksheetSaveParam.setStatus(PublishStatusEnum.NO_PUBLISH.getStatus());
        worksheetSaveParam.setDescription(data.getDescription());
        return worksheetService.addWorksheet(worksheetSaveParam);
    }

    /**
     * Builds one select field per column, in input order. The implicit alias appends a 1-based
     * position: the second column with alias "amount" gets "amount_2", so implicit aliases differ
     * even when aliases repeat.
     */
    private List<DatasetCanvasSelectFieldDTO> buildSelectFields(List<FeignQuickTableFieldDTO> tableColumns) {
        List<DatasetCanvasSelectFieldDTO> selectFields = new ArrayList<>();
        int i = 1;
        for (FeignQuickTableFieldDTO tableColumn : tableColumns) {
            DatasetCanvasSelectFieldDTO selectField = new DatasetCanvasSelectFieldDTO();
            selectField.setName(tableColumn.getFieldName());
            selectField.setType(tableColumn.getDataType());
            selectField.setDataType(tableColumn.getConvertDataType());
            selectField.setAlias(tableColumn.getFieldAlias());
            selectField.setImplicitAlias(tableColumn.getFieldAlias() + "_" + i);
            selectField.setComment(tableColumn.getFieldComment());
            selectFields.add(selectField);
            i++;
        }
        return selectFields;
    }

    /**
     * Same mapping as the select fields, but as canvas columns bound to the given table id.
     * Implicit aliases use the same 1-based suffix, so for the same input the two lists carry
     * matching implicit aliases.
     */
    private List<DatasetCanvasColumnDTO> buildColumns(List<FeignQuickTableFieldDTO> tableColumns, String tableId) {
        List<DatasetCanvasColumnDTO> columns = new ArrayList<>();
        int i = 1;
        for (FeignQuickTableFieldDTO tableColumn : tableColumns) {
            DatasetCanvasColumnDTO column = new DatasetCanvasColumnDTO();
            column.setTableId(tableId);
            column.setColumnName(tableColumn.getFieldName());
            column.setColumnAlias(tableColumn.getFieldAlias());
            column.setColumnDataType(tableColumn.getDataType());
            column.setImplicitAlias(tableColumn.getFieldAlias() + "_" + i);
            column.setDataType(tableColumn.getConvertDataType());
            column.setComment(tableColumn.getFieldComment());
            columns.add(column);
            i++;
        }
        return columns;
    }

    /**
     * Holds the three ids as given; nothing is checked here.
     */
    private DatasetCanvasBasicInfoDTO buildBasicInfo(Long catalogId, Long datasetId, Long datasourceId) {
        return new DatasetCanvasBasicInfoDTO()
                .setCatalogId(catalogId)
                .setDatasetId(datasetId)
                .setDatasourceId(datasourceId);
    }

    /**
     * Describes the sheet as one canvas datatable that carries the given select fields, with sheet
     * name as both name and alias and file name as schema.
     */
    private List<DatasetCanvasDatatableDTO> buildDatatables(FeignQuickCreateFileWorksheetDTO data, List<DatasetCanvasSelectFieldDTO> selectFields) {
        DatasetCanvasDatatableDTO datasetCanvasDatatable = new DatasetCanvasDatatableDTO();
        datasetCanvasDatatable.setName(data.getSheetName());
        datasetCanvasDatatable.setAlias(data.getSheetName());
        datasetCanvasDatatable.setDatasourceId(data.getDatasourceId());
        datasetCanvasDatatable.setSchemaName(data.getFileName());
        // Joins datasource id, file name and sheet name with hyphens and ends with "-0". For
        // example, datasource 5, file "a.xlsx" and sheet "S1" give "5-a.xlsx-S1-0".
        String tableId = data.getDatasourceId() + "-" + data.getFileName() + "-" + data.getSheetName() + "-0";
        datasetCanvasDatatable.setTableId(tableId);
        //数据源id-文件名-sheet名-0
        datasetCanvasDatatable.setCoordinateX(214.0);
        datasetCanvasDatatable.setCoordinateY(688.0);
        datasetCanvasDatatable.setSelectFields(selectFields);
        // List.of returns an immutable single-element list.
        return List.of(datasetCanvasDatatable);
    }

}
