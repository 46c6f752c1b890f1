/*
 * Copies a market template's resources into new rows owned by the importing user: datasources and
 * their folders, dataset folders, datasets, dataset tables and fields, worksheet folders,
 * worksheets, dashboard folders, dashboards and dashboard components. importTemplateResources runs
 * the copy steps in a fixed order. Most steps write each record's freshly generated id back onto
 * its input VO with setNewId, and later steps turn old template ids into new ones by scanning
 * those earlier lists. Several records take their name and description from the request DTO rather
 * than the template. Each step builds its entities in memory and saves them with one saveBatch
 * call, and the result describes the first imported dashboard.
 */
package com.zensadex.server.va.service.market;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.zensadex.server.va.dto.market.MarketTemplateRefAddDTO;
import com.zensadex.server.va.entity.DashboardComponentsEntity;
import com.zensadex.server.va.entity.DashboardEntity;
import com.zensadex.server.va.entity.DashboardFoldEntity;
import com.zensadex.server.va.entity.DatasetEntity;
import com.zensadex.server.va.entity.DatasetFoldEntity;
import com.zensadex.server.va.entity.DatasetTableEntity;
import com.zensadex.server.va.entity.DatasetTableFieldEntity;
import com.zensadex.server.va.entity.DsDatasourceEntity;
import com.zensadex.server.va.entity.DsFoldEntity;
import com.zensadex.server.va.entity.WorksheetEntity;
import com.zensadex.server.va.entity.WorksheetFoldEntity;
import com.zensadex.server.va.service.dashboard.DashboardComponentsService;
import com.zensadex.server.va.service.dashboard.DashboardFoldService;
import com.zensadex.server.va.service.dashboard.DashboardService;
import com.zensadex.server.va.service.dataset.DatasetFoldService;
import com.zensadex.server.va.service.dataset.DatasetService;
import com.zensadex.server.va.service.dataset.DatasetTableFieldService;
import com.zensadex.server.va.service.dataset.DatasetTableService;
import com.zensadex.server.va.service.ds.DsDatasourceService;
import com.zensadex.server.va.service.ds.DsFoldService;
import com.zensadex.server.va.service.worksheet.WorksheetFoldService;
import com.zensadex.server.va.service.worksheet.WorksheetService;
import com.zensadex.server.va.vo.dashboard.DashboardVO;
import com.zensadex.server.va.vo.market.MarkTemplateResourceVO;
import com.zensadex.server.va.vo.market.dashboard.CopyDashboardComponentsVO;
import com.zensadex.server.va.vo.market.dashboard.CopyDashboardFoldVO;
import com.zensadex.server.va.vo.market.dashboard.CopyDashboardVO;
import com.zensadex.server.va.vo.market.dashboard.RefTemplateDashboardVO;
import com.zensadex.server.va.vo.market.dataset.CopyDatasetFoldVO;
import com.zensadex.server.va.vo.market.dataset.CopyDatasetTableFieldVO;
import com.zensadex.server.va.vo.market.dataset.CopyDatasetTableVO;
import com.zensadex.server.va.vo.market.dataset.CopyDatasetVO;
import com.zensadex.server.va.vo.market.datasource.CopyDatasourceFoldVO;
import com.zensadex.server.va.vo.market.datasource.CopyDatasourceVO;
import com.zensadex.server.va.vo.market.worksheet.CopyWorksheetFoldVO;
import com.zensadex.server.va.vo.market.worksheet.CopyWorksheetVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.util.IdGenerator;
import com.zensadex.starter.common.enums.BooleanEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 导入资源
 *
 */

@Service
public class ImportTemplateResourceService {
    private static final Logger log = LoggerFactory.getLogger(ImportTemplateResourceService.class);

    /**
     * Each injected service stores one entity kind, and this class calls only its saveBatch
     * method, once per import step.
     */
    private final DsDatasourceService datasourceService;
    private final DsFoldService dsFoldService;
    private final DatasetFoldService datasetFoldService;
    private final DatasetService datasetService;
    private final DatasetTableService datasetTableService;
    private final DatasetTableFieldService datasetTableFieldService;
    private final WorksheetFoldService worksheetFoldService;
    private final WorksheetService worksheetService;
    private final DashboardService dashboardService;
    private final DashboardFoldService dashboardFoldService;
    private final DashboardComponentsService dashboardComponentsService;

    /**
     * 导入资源
     */
    public RefTemplateDashboardVO importTemplateResources(MarketTemplateRefAddDTO data, MarkTemplateResourceVO resources,
                                                          Long userId) throws BusinessException {
        // The order of the steps below is required. Each step can resolve a parent id only after
        // the parent's step has set newId on the shared VOs. Datasets need datasources and dataset
        // folders, tables need datasets, fields need tables, worksheets need datasets and
        // worksheet folders, and components need dashboards and worksheets. A null or empty list
        // skips its step. No transaction is declared in this class, so whether earlier batches
        // survive a later BusinessException depends on how the caller invokes this method.
        List<CopyDatasourceVO> copyDatasourceList = resources.getCopyDatasourceList();
        if (copyDatasourceList != null && !copyDatasourceList.isEmpty()) {
            // 导入数据源
            copyDatasourceData(data, copyDatasourceList, userId);
        }
        List<CopyDatasourceFoldVO> copyDatasourceFoldList = resources.getCopyDatasourceFoldList();
        if (copyDatasourceFoldList != null && !copyDatasourceFoldList.isEmpty()) {
            // 导入数据源目录
            copyDatasourceFoldData(copyDatasourceFoldList, copyDatasourceList, data, userId);
        }
        List<CopyDatasetFoldVO> copyDatasetFoldList = resources.getCopyDatasetFoldList();
        if (copyDatasetFoldList != null && !copyDatasetFoldList.isEmpty()) {
            // 导入数据集目录
            copyDatasetFoldData(copyDatasetFoldList, userId);
        }
        List<CopyDatasetVO> copyDatasetList = resources.getCopyDatasetList();
        if (copyDatasetList != null && !copyDatasetList.isEmpty()) {
            // 导入数据集
            copyDatasetData(copyDatasourceList, copyDatasetFoldList, copyDatasetList, data, userId);
        }
        List<CopyDatasetTableVO> copyDatasetTableList = resources.getCopyDatasetTableList();
        if (copyDatasetTableList != null && !copyDatasetTableList.isEmpty()) {
            // 导入数据集表
            copyDatasetTableData(copyDatasourceList, copyDatasetList, copyDatasetTableList, userId);
        }
        List<CopyDatasetTableFieldVO> copyDatasetTableFieldList = resources.getCopyDatasetTableFieldList();
        if (copyDatasetTableFieldList != null && !copyDatasetTableFieldList.isEmpty()) {
            // 导入数据集表的字段
            copyDatasetTableFieldData(copyDatasetList, copyDatasetTableList, copyDatasetTableFieldList, userId);
        }
        List<CopyWorksheetFoldVO> copyWorksheetFoldList = resources.getCopyWorksheetFoldList();
        if (copyWorksheetFoldList != null && !copyWorksheetFoldList.isEmpty()) {
            // 导入工作表目录
            copyWorksheetFoldData(copyWorksheetFoldList, userId);
        }
        List<CopyWorksheetVO> copyWorksheetList = resources.getCopyWorksheetList();
        if (copyWorksheetList != null && !copyWorksheetList.isEmpty()) {
            // 导入工作表
            copyWorksheetData(copyDatasourceList, copyWorksheetFoldList, copyWorksheetList, copyDatasetList, userId);
        }
        List<CopyDashboardFoldVO> copyDashboardFoldList = resources.getCopyDashboardFoldList();
        if (copyDashboardFoldList != null && !copyDashboardFoldList.isEmpty()) {
            // 导入仪表盘目录
            copyDashboardFoldData(copyDashboardFoldList, userId, data);
        }
        List<CopyDashboardVO> copyDashboardList = resources.getCopyDashboardList();
        // Dashboards are the only required resource. When there are none, the import stops here
        // with BusinessException, after every earlier step has already called saveBatch.
        if (copyDashboardList == null || copyDashboardList.isEmpty()){
             throw new BusinessException("未导入仪表盘");
        }
        //导入仪表盘
        RefTemplateDashboardVO result =  copyDashboardData(copyDashboardList, copyDashboardFoldList, data, userId);
        // Components come last because they translate dashboard ids through the newId values that
        // copyDashboardData has just set, and worksheet ids through those set by
        // copyWorksheetData.
        List<CopyDashboardComponentsVO> copyDashboardComponentsList = resources.getCopyDashboardComponentList();
        if (copyDashboardComponentsList != null && !copyDashboardComponentsList.isEmpty()) {
            // 导入仪表盘组件
            copyDashboardComponentsData(copyDashboardComponentsList, copyDashboardList, copyWorksheetList, userId);
        }
        // Only the first dashboard is described, even when the template holds several.
        return result;
    }

    /**
     * 导入数据源数据
     */
    private void copyDatasourceData(MarketTemplateRefAddDTO data, List<CopyDatasourceVO> copyDatasourceList,
                                    Long userId) {
        // Builds one datasource entity per template datasource and saves them together. The VO
        // list is mutated in place, so the caller's copyDatasourceList carries the new ids into
        // later steps.
        List<DsDatasourceEntity> batchInsert = new ArrayList<>();
        for (CopyDatasourceVO copyDatasource : copyDatasourceList) {
            Long newDsId = IdGenerator.generateSnowFlakeId();
            // The new id is stored on the VO before anything else. Folder, dataset, table and
            // worksheet steps look it up by the template datasource's old id.
            copyDatasource.setNewId(newDsId);
            DsDatasourceEntity dsDatasourceEntity = new DsDatasourceEntity();
            dsDatasourceEntity.setId(newDsId);
            dsDatasourceEntity.setDataPlatformId(copyDatasource.getDataPlatformId());
            // Name and description come from the request, not the template, so every datasource
            // copied in one import gets the same name.
            dsDatasourceEntity.setName(data.getName());
            dsDatasourceEntity.setType(copyDatasource.getType());
            // Connection recipe, platform id and type are copied unchanged from the template
            // datasource.
            dsDatasourceEntity.setConnectRecipe(copyDatasource.getConnectRecipe());
            dsDatasourceEntity.setDescription(data.getDescription());
            // Copied datasources are always stored with status YES and marked as
            // template-originated.
            dsDatasourceEntity.setStatus(BooleanEnum.YES.getValue());
            dsDatasourceEntity.setCreateBy(userId);
            dsDatasourceEntity.setUpdateBy(userId);
            dsDatasourceEntity.setTemplateResourceFlag(BooleanEnum.YES.getValue());
            batchInsert.add(dsDatasourceEntity);
        }
        datasourceService.saveBatch(batchInsert);
    }

    /**
     * 导入数据源目录的数据
     */
    private void copyDatasourceFoldData(List<CopyDatasourceFoldVO> copyDatasourceFoldList,
                                        List<CopyDatasourceVO> copyDatasourceList, MarketTemplateRefAddDTO data,
                                        Long userId) throws BusinessException {
        // Creates one datasource folder per template folder, each tied to its copied datasource.
        List<DsFoldEntity> batchInsert = new ArrayList<>();
        for (CopyDatasourceFoldVO copyDatasourceFold : copyDatasourceFoldList) {
            DsFoldEntity dsFoldEntity = new DsFoldEntity();
            Long newId = IdGenerator.generateSnowFlakeId();
            copyDatasourceFold.setNewId(newId);
            dsFoldEntity.setId(newId);
            // The parent id is the newPid the VO already carries. This method reads it but never
            // computes it.
            dsFoldEntity.setPid(copyDatasourceFold.getNewPid());

            // Linear scan for the template datasource whose old id equals the folder's dsId,
            // returning that datasource's newId. For example, folder dsId 12 and a datasource VO
            // with id 12 and newId 8801 give 8801. When old ids repeat, the first match wins.
            Long dsId =
                    copyDatasourceList.stream().filter(dsDatasourceVO -> dsDatasourceVO.getId().equals(copyDatasourceFold.getDsId())).findFirst()
                    .map(CopyDatasourceVO::getNewId).orElse(null);
            // A folder pointing at a datasource outside this import aborts the whole import.
            // Nothing from this method has been saved yet, because saveBatch runs only after the
            // loop.
            if (dsId == null) {
                throw new BusinessException("关联的数据源不存在");
            }
            dsFoldEntity.setDsId(dsId);
            // Like datasources, folders take the request's name and description.
            dsFoldEntity.setName(data.getName());
            dsFoldEntity.setDescription(data.getDescription());
            dsFoldEntity.setType(copyDatasourceFold.getType());
            dsFoldEntity.setSort(copyDatasourceFold.getSort());
            dsFoldEntity.setCreateBy(userId);
            dsFoldEntity.setUpdateBy(userId);
            batchInsert.add(dsFoldEntity);
        }
        dsFoldService.saveBatch(batchInsert);
    }

    /**
     * 导入数据集目录数据
     */
    private void copyDatasetFoldData(List<CopyDatasetFoldVO> copyDatasetFoldList, Long userId) {
        // Creates dataset folders and records each new id on its VO, so copyDatasetData can map a
        // dataset's catalogId to the new folder.
        List<DatasetFoldEntity> batchInsert = new ArrayList<>();
        for (CopyDatasetFoldVO copyDatasetFold : copyDatasetFoldList) {
            DatasetFoldEntity datasetFoldEntity = new DatasetFoldEntity();
            Long newId = IdGenerator.generateSnowFlakeId();
            copyDatasetFold.setNewId(newId);
            datasetFoldEntity.setId(newId);
            // The parent id comes from the VO's precomputed newPid, as with datasource folders.
            datasetFoldEntity.setPid(copyDatasetFold.getNewPid());
            // Unlike datasource and dashboard folders, dataset folders keep the template's own
            // name and description.
            datasetFoldEntity.setName(copyDatasetFold.getName());
            datasetFoldEntity.setDescription(copyDatasetFold.getDescription());
            datasetFoldEntity.setType(copyDatasetFold.getType());
            datasetFoldEntity.setSort(copyDatasetFold.getSort());
            datasetFoldEntity.setCreateBy(userId);
            datasetFoldEntity.setUpdateBy(userId);
            batchInsert.add(datasetFoldEntity);
        }
        datasetFoldService.saveBatch(batchInsert);
    }

    /**
     * 导入数据集数据
     */
    private void copyDatasetData(List<CopyDatasourceVO> copyDatasourceList, List<CopyDatasetFoldVO> copyDatasetFoldList,
                                 List<CopyDatasetVO> copyDatasetList, MarketTemplateRefAddDTO data, Long userId) throws BusinessException {
        // Creates one dataset per template dataset. Each is linked to a copied dataset folder and
        // a copied datasource, and both must already carry new ids.
        List<DatasetEntity> batchInsert = new ArrayList<>();
        for (CopyDatasetVO copyDataset : copyDatasetList) {
            DatasetEntity datasetEntity = new DatasetEntity();
            Long newId = IdGenerator.generateSnowFlakeId();
            copyDataset.setNewId(newId);
            datasetEntity.setId(newId);
            // The dataset name comes from the request. Its description is set from the request
            // further down.
            datasetEntity.setName(data.getName());
            datasetEntity.setType(copyDataset.getType());
            // The template dataset's catalogId is the old id of a dataset folder, and is replaced
            // by that folder's newId. For example, catalogId 40 whose folder VO has newId 7001
            // becomes 7001.
            Long newFoldId = copyDatasetFoldList.stream().filter(copyDatasetFold -> copyDatasetFold.getId().equals(copyDataset.getCatalogId())).findFirst()
                    .map(CopyDatasetFoldVO::getNewId).orElse(null);
            if (newFoldId == null){
                throw new BusinessException("获取数据集目录Id失败！");
            }
            // Same translation for the datasource: the old datasourceId is matched against
            // template datasource ids and replaced by the copied datasource's new id.
            Long newDatasourceId = copyDatasourceList.stream().filter(copyDatasource -> copyDatasource.getId().equals(copyDataset.getDatasourceId())).findFirst()
                    .map(CopyDatasourceVO::getNewId).orElse(null);
            if (newDatasourceId == null){
                throw new BusinessException("获取数据源Id失败！");
            }
            datasetEntity.setCatalogId(newFoldId);
            datasetEntity.setDatasourceId(newDatasourceId);
            // Status is copied from the template, unlike datasources, which are forced to YES.
            datasetEntity.setStatus(copyDataset.getStatus());
            datasetEntity.setDescription(data.getDescription());
            // The SQL text is copied verbatim, so any table or schema names inside it stay as the
            // template wrote them.
            datasetEntity.setSqlContent(copyDataset.getSqlContent());
            datasetEntity.setCreateBy(userId);
            datasetEntity.setUpdateBy(userId);
            datasetEntity.setTemplateResourceFlag(BooleanEnum.YES.getValue());
            batchInsert.add(datasetEntity);
        }
        datasetService.saveBatch(batchInsert);
    }

    /**
     * 导入数据表数据
     */
    private void copyDatasetTableData(List<CopyDatasourceVO> copyDatasourceList, List<CopyDatasetVO> copyDatasetList,
                                      List<CopyDatasetTableVO> copyDatasetTableList, Long userId) throws BusinessException {
        // Creates dataset tables. Each new table id is recorded on its VO because
        // copyDatasetTableFieldData maps fields to tables through it.
        List<DatasetTableEntity> batchInsert = new ArrayList<>();
        for (CopyDatasetTableVO copyDatasetTable : copyDatasetTableList) {
            DatasetTableEntity datasetTableEntity = new DatasetTableEntity();
            Long newTableId = IdGenerator.generateSnowFlakeId();
            copyDatasetTable.setNewId(newTableId);
            datasetTableEntity.setId(newTableId);
            // Translates the table's old datasetId through the datasets copied just before. A
            // missing dataset aborts the import with BusinessException.
            Long newDatasetId = copyDatasetList.stream().filter(copyDataset -> copyDataset.getId().equals(copyDatasetTable.getDatasetId())).findFirst().
                    map(CopyDatasetVO::getNewId).orElse(null);
            if (newDatasetId == null){
                throw new BusinessException("获取数据集Id失败！");
            }
            datasetTableEntity.setDatasetId(newDatasetId);
            // The table's own datasourceId is translated independently of its dataset's
            // datasource, so both must be in the imported datasource list.
            Long newDatasourceId = copyDatasourceList.stream().filter(copyDatasource -> copyDatasource.getId().equals(copyDatasetTable.getDatasourceId())).findFirst().
                    map(CopyDatasourceVO::getNewId).orElse(null);
            if (newDatasourceId == null){
                throw new BusinessException("获取数据源Id失败！");
            }
            datasetTableEntity.setDatasourceId(newDatasourceId);
            // Schema, table name and alias are copied unchanged. The coordinates below are
            // likewise copied as the template stored them.
            datasetTableEntity.setSchemaName(copyDatasetTable.getSchemaName());
            datasetTableEntity.setTableName(copyDatasetTable.getTableName());
            datasetTableEntity.setTableAlias(copyDatasetTable.getTableAlias());
            datasetTableEntity.setCoordinateX(copyDatasetTable.getCoordinateX());
            datasetTableEntity.setCoordinateY(copyDatasetTable.getCoordinateY());
            datasetTableEntity.setCreateBy(userId);
            datasetTableEntity.setUpdateBy(userId);
            batchInsert.add(datasetTableEntity);
        }
        datasetTableService.saveBatch(batchInsert);
    }

    /**
     * 导入数据表字段数据
     */
    private void copyDatasetTableFieldData(List<CopyDatasetVO> copyDatasetList,
                                           List<CopyDatasetTableVO> copyDatasetTableList,
                                           List<CopyDatasetTableFieldVO> copyDatasetTableFieldList, Long userId) throws BusinessException {
        // Creates dataset table fields and attaches each one to its new dataset and new table.
        List<DatasetTableFieldEntity> batchInsert = new ArrayList<>();
        for (CopyDatasetTableFieldVO copyField : copyDatasetTableFieldList) {
            DatasetTableFieldEntity datasetTableFieldEntity = new DatasetTableFieldEntity();
            // No id is generated here. The field's id is whatever newId its VO already carries, so
            // that value must be set before this method runs.
            Long newId = copyField.getNewId();
            datasetTableFieldEntity.setId(newId);
            copyField.setNewId(newId);
            // The old dataset id on the field is translated the same way as for tables.
            Long newDatasetId = copyDatasetList.stream().filter(copyDataset -> copyDataset.getId().equals(copyField.getDatasetId())).findFirst().
                    map(CopyDatasetVO::getNewId).orElse(null);
            if (newDatasetId == null){
                throw new BusinessException("获取数据集Id失败！");
            }
            datasetTableFieldEntity.setDatasetId(newDatasetId);
            // The old tableId is matched against template table ids, and the table's newId from
            // copyDatasetTableData is used. For example, tableId 55 whose table VO has newId 9300
            // becomes 9300.
            Long newTableId = copyDatasetTableList.stream().filter(copyDatasetTable -> copyDatasetTable.getId().equals(copyField.getTableId())).findFirst().
                    map(CopyDatasetTableVO::getNewId).orElse(null);
            if (newTableId == null){
                throw new BusinessException("获取数据表Id失败！");
            }
            datasetTableFieldEntity.setTableId(newTableId);
            datasetTableFieldEntity.setFieldName(copyField.getFieldName());
            datasetTableFieldEntity.setFieldType(copyField.getFieldType());
            datasetTableFieldEntity.setAlias(copyField.getAlias());
            datasetTableFieldEntity.setImplicitAlias(copyField.getImplicitAlias());
            datasetTableFieldEntity.setDataType(Integer.valueOf(copyField.getDataType()));
            datasetTableFieldEntity.setTableName(copyField.getTableName());
            // The checked flag and comment are copied as is, together with the name, type and
            // aliases above.
            datasetTableFieldEntity.setChecked(copyField.getChecked());
            datasetTableFieldEntity.setComment(copyField.getComment());
            datasetTableFieldEntity.setCreateBy(userId);
            datasetTableFieldEntity.setUpdateBy(userId);
            batchInsert.add(datasetTableFieldEntity);
        }
        datasetTableFieldService.saveBatch(batchInsert);
    }

    /**
     * 导入工作表目录数据
     */
    private void copyWorksheetFoldData(List<CopyWorksheetFoldVO> copyWorksheetFoldList, Long userId) {
        // Worksheet folders take both their id and parent id from newId and newPid already on the
        // VO. This method generates no ids, and copyWorksheetData later reads the same newId
        // values.
        List<WorksheetFoldEntity> batchInsert = new ArrayList<>();
        for (CopyWorksheetFoldVO copyWorksheetFold : copyWorksheetFoldList) {
            WorksheetFoldEntity worksheetFoldEntity = new WorksheetFoldEntity();
            worksheetFoldEntity.setId(copyWorksheetFold.getNewId());
            worksheetFoldEntity.setPid(copyWorksheetFold.getNewPid());
            worksheetFoldEntity.setType(copyWorksheetFold.getType());
            // Worksheet folders keep the template's name and description rather than the
            // request's.
            worksheetFoldEntity.setName(copyWorksheetFold.getName());
            worksheetFoldEntity.setDescription(copyWorksheetFold.getDescription());
            worksheetFoldEntity.setSort(copyWorksheetFold.getSort());
            worksheetFoldEntity.setCreateBy(userId);
            worksheetFoldEntity.setUpdateBy(userId);
            batchInsert.add(worksheetFoldEntity);
        }
        worksheetFoldService.saveBatch(batchInsert);
    }

    /**
     * 导入工作表数据
     */
    private void copyWorksheetData(List<CopyDatasourceVO> copyDatasourceList,
                                   List<CopyWorksheetFoldVO> copyWorksheetFoldList, List<CopyWorksheetVO> copyWorksheetList,
                                   List<CopyDatasetVO> copyDatasetList, Long userId) throws BusinessException {
        // Creates worksheets. Each is placed in a copied worksheet folder, bound to a copied
        // dataset, and given a datasource derived through that dataset.
        List<WorksheetEntity> batchInsert = new ArrayList<>();
        for (CopyWorksheetVO copyWorksheet : copyWorksheetList) {
            WorksheetEntity worksheetEntity = new WorksheetEntity();
            Long newId = IdGenerator.generateSnowFlakeId();
            // The new worksheet id is stored on the VO so worksheet-type dashboard components can
            // be remapped to it later.
            copyWorksheet.setNewId(newId);
            worksheetEntity.setId(newId);
            // Old folderId to the new worksheet folder id. A miss aborts with BusinessException.
            Long newFoldId = copyWorksheetFoldList.stream().filter(copyDatasetFold -> copyDatasetFold.getId().equals(copyWorksheet.getFolderId())).findFirst()
                    .map(CopyWorksheetFoldVO::getNewId).orElse(null);
            if (newFoldId == null){
                throw new BusinessException("获取工作表目录失败");
            }
            worksheetEntity.setFolderId(newFoldId);
            // The datasource follows the one used by the worksheet's dataset.
            Long templateDsId = copyDatasetList.stream().filter(copyDataset -> copyDataset.getId().equals(copyWorksheet.getDatasetId())).findFirst()
                    .map(CopyDatasetVO::getDatasourceId).orElse(null);
            // Two-hop lookup: the worksheet's old datasetId finds the template dataset, whose old
            // datasourceId then finds the copied datasource's newId. For example, dataset 5 with
            // datasourceId 3, where datasource 3 has newId 9100, gives 9100. Unlike the other
            // lookups, a miss here stores a null datasourceId without an exception.
            worksheetEntity.setDatasourceId(copyDatasourceList.stream().filter(copyDatasource -> copyDatasource.getId().equals(templateDsId)).findFirst()
                    .map(CopyDatasourceVO::getNewId).orElse(null));
            // The dataset itself must be found, otherwise the import aborts.
            Long newDatasetId = copyDatasetList.stream().filter(copyDatasetFold -> copyDatasetFold.getId().equals(copyWorksheet.getDatasetId())).findFirst()
                    .map(CopyDatasetVO::getNewId).orElse(null);
            if (newDatasetId == null){
                throw new BusinessException("获取数据集id失败");
            }
            worksheetEntity.setDatasetId(newDatasetId);
            // Template id and version id are copied as is, not translated to new ids.
            worksheetEntity.setTemplateId(copyWorksheet.getTemplateId());
            worksheetEntity.setTemplateVersionId(copyWorksheet.getTemplateVersionId());
            worksheetEntity.setTitle(copyWorksheet.getTitle());
            worksheetEntity.setTemplateName(copyWorksheet.getTemplateName());
            worksheetEntity.setVersion(copyWorksheet.getVersion());
            // Each JSON setting is serialized with fastjson and parsed back, converting whatever
            // form the VO holds into the JSONArray the entity expects. A null setting leaves the
            // entity field unset.
            if (copyWorksheet.getFilterSetting() != null) {
                worksheetEntity.setFilterSetting(JSONObject.parseArray(JSONObject.toJSONString(copyWorksheet.getFilterSetting()), new Feature[0]));
            }
            if (copyWorksheet.getChartAnnotationConfig() != null) {
                worksheetEntity.setChartAnnotationConfig(JSONObject.parseArray(JSONObject.toJSONString(copyWorksheet.getChartAnnotationConfig()), new Feature[0]));
            }
            if (copyWorksheet.getDataLimit() != null) {
                worksheetEntity.setDataLimit(JSONObject.parseArray(JSONObject.toJSONString(copyWorksheet.getDataLimit()), new Feature[0]));
            }
            if (copyWorksheet.getStyleSetting() != null) {
                worksheetEntity.setStyleSetting(JSONObject.parseArray(JSONObject.toJSONString(copyWorksheet.getStyleSetting()), new Feature[0]));
            }
            if (copyWorksheet.getChartDataConfig() != null) {
                // The chart data config is parsed as a single JSON object, not an array.
                // JSONArray.parseObject is the static parseObject inherited from fastjson's JSON
                // class.
                worksheetEntity.setChartDataConfig(JSONArray.parseObject(JSONObject.toJSONString(copyWorksheet.getChartDataConfig())));
            }
            if (copyWorksheet.getWorkSheetMdConfig() != null) {
                worksheetEntity.setWorkSheetMdConfig(JSONObject.parseArray(JSONObject.toJSONString(copyWorksheet.getWorkSheetMdConfig()), new Feature[0]));
            }
            if (copyWorksheet.getColumns() != null) {
                worksheetEntity.setColumns(JSONObject.parseArray(JSONObject.toJSONString(copyWorksheet.getColumns()), new Feature[0]));
            }
            if (copyWorksheet.getDimensionColumns() != null) {
                // Dimension, measure and value columns are also object-shaped, so they go through
                // parseObject instead of parseArray.
                worksheetEntity.setDimensionColumns(JSONObject.parseObject(JSONObject.toJSONString(copyWorksheet.getDimensionColumns())));
            }
            if (copyWorksheet.getMeasureColumns() != null) {
                worksheetEntity.setMeasureColumns(JSONObject.parseObject(JSONObject.toJSONString(copyWorksheet.getMeasureColumns())));
            }
            if (copyWorksheet.getValueColumns() != null) {
                worksheetEntity.setValueColumns(JSONObject.parseObject(JSONObject.toJSONString(copyWorksheet.getValueColumns())));
            }
            if (copyWorksheet.getMarkConfig() != null) {
                // markConfig is handed over directly, without the JSON round trip the other
                // settings get.
                worksheetEntity.setMarkConfig(copyWorksheet.getMarkConfig());
            }
            worksheetEntity.setPublishStatus(copyWorksheet.getPublishStatus());
            worksheetEntity.setDescription(copyWorksheet.getDescription());
            worksheetEntity.setCreateBy(userId);
            worksheetEntity.setUpdateBy(userId);
            // Only the worksheet rows are marked as template resources. Worksheet folders are not.
            worksheetEntity.setTemplateResourceFlag(BooleanEnum.YES.getValue());
            batchInsert.add(worksheetEntity);
        }
        worksheetService.saveBatch(batchInsert);
    }

    /**
     * 导入仪表盘目录数据
     */
    private void copyDashboardFoldData(List<CopyDashboardFoldVO> copyDashboardFoldList, Long userId,
                                       MarketTemplateRefAddDTO data) {
        // Creates dashboard folders and records each new id on its VO, so copyDashboardData can
        // place dashboards in them.
        List<DashboardFoldEntity> batchInsert = new ArrayList<>();
        for (CopyDashboardFoldVO copyDashboardFold : copyDashboardFoldList) {
            DashboardFoldEntity dashboardFoldEntity = new DashboardFoldEntity();
            Long newId = IdGenerator.generateSnowFlakeId();
            copyDashboardFold.setNewId(newId);
            dashboardFoldEntity.setId(newId);
            // The parent id is the VO's precomputed newPid.
            dashboardFoldEntity.setPid(copyDashboardFold.getNewPid());
            // As with datasource folders, name and description come from the request.
            dashboardFoldEntity.setName(data.getName());
            dashboardFoldEntity.setDescription(data.getDescription());
            dashboardFoldEntity.setType(copyDashboardFold.getType());
            dashboardFoldEntity.setSort(copyDashboardFold.getSort());
            dashboardFoldEntity.setCreateBy(userId);
            dashboardFoldEntity.setUpdateBy(userId);
            batchInsert.add(dashboardFoldEntity);
        }
        dashboardFoldService.saveBatch(batchInsert);
    }

    /**
     * 导入仪表盘数据
     */
    private RefTemplateDashboardVO copyDashboardData(List<CopyDashboardVO> copyDashboardList,
                                           List<CopyDashboardFoldVO> copyDashboardFoldList, MarketTemplateRefAddDTO data,
                                           Long userId) throws BusinessException {
        // Creates dashboards, saves them, and returns the id, request name and folder of the first
        // one.
        List<DashboardEntity> batchInsert = new ArrayList<>();
        for (CopyDashboardVO copyDashboard : copyDashboardList) {
            DashboardEntity dashboardEntity = new DashboardEntity();
            Long newId = IdGenerator.generateSnowFlakeId();
            copyDashboard.setNewId(newId);
            dashboardEntity.setId(newId);
            // The dashboard's old foldId is translated to the new dashboard folder id. A miss
            // aborts the import with BusinessException.
            Long newFoldId = copyDashboardFoldList.stream().filter(copyDatasetFold -> copyDatasetFold.getId().equals(copyDashboard.getFoldId())).findFirst()
                    .map(CopyDashboardFoldVO::getNewId).orElse(null);
            if (newFoldId == null){
                throw new BusinessException("获取工作表目录失败");
            }
            dashboardEntity.setFolderId(newFoldId);
            // Name and description come from the request, so every dashboard in one import shares
            // the same name.
            dashboardEntity.setName(data.getName());
            dashboardEntity.setDescription(data.getDescription());
            dashboardEntity.setPublishStatus(copyDashboard.getPublishStatus());
            // Canvas size, type and dimensions, plus publish and share status, are copied
            // unchanged.
            dashboardEntity.setCanvasSizeId(copyDashboard.getCanvasSizeId());
            dashboardEntity.setCanvasType(copyDashboard.getCanvasType());
            dashboardEntity.setCanvasWidth(copyDashboard.getCanvasWidth());
            dashboardEntity.setCanvasHeight(copyDashboard.getCanvasHeight());
            dashboardEntity.setShareStatus(copyDashboard.getShareStatus());
            // Settings are round-tripped through fastjson into a JSONObject. When they are absent,
            // an empty JSONObject is stored, so the entity's settings are never null.
            if (copyDashboard.getSettings() != null) {
                String settings = JSONObject.toJSONString(copyDashboard.getSettings());
                dashboardEntity.setSettings(JSONObject.parseObject(settings));
            } else {
                dashboardEntity.setSettings(new JSONObject());
            }
            dashboardEntity.setCreateBy(userId);
            dashboardEntity.setUpdateBy(userId);
            dashboardEntity.setTemplateResourceFlag(BooleanEnum.YES.getValue());
            batchInsert.add(dashboardEntity);
        }
        // The dashboards are saved before the result is built, and the caller uses each VO's newId
        // to map components afterwards.
        dashboardService.saveBatch(batchInsert);

        //返回第一个仪表盘的Id、名称及其所在目录Id
        RefTemplateDashboardVO result = new RefTemplateDashboardVO();
        // Index 0 is always present, because the caller rejects an empty dashboard list and the
        // loop adds one entity per VO. It is the first dashboard in input order.
        result.setDashboardId(batchInsert.get(0).getId());
        result.setDashboardName(data.getName());
        result.setFolderId(batchInsert.get(0).getFolderId());
        return result;
    }

    /**
     * 导入仪表盘组件数据
     */
    private void copyDashboardComponentsData(List<CopyDashboardComponentsVO> copyDashboardComponentsList,
                                             List<CopyDashboardVO> copyDashboardList, List<CopyWorksheetVO> copyWorksheetList,
                                             Long userId) throws BusinessException {
        // Creates dashboard components, moving each one onto its new dashboard and, for worksheet
        // components, onto the new worksheet.
        List<DashboardComponentsEntity> batchInsert = new ArrayList<>();
        // When there are no components or no dashboards, the method returns without saving
        // anything.
        if (CollectionUtils.isEmpty(copyDashboardComponentsList) || CollectionUtils.isEmpty(copyDashboardList)) {
            return;
        }
        // Maps each template dashboard's old id to its new id. Collectors.toMap throws
        // IllegalStateException when two dashboards share an old id, and NullPointerException when
        // a newId is null.
        Map<Long, Long> dashboardIdMap = copyDashboardList.stream()
                .collect(Collectors.toMap(DashboardVO::getId, CopyDashboardVO::getNewId));
        for (CopyDashboardComponentsVO component : copyDashboardComponentsList) {
            DashboardComponentsEntity entity = new DashboardComponentsEntity();
            Long newId = IdGenerator.generateSnowFlakeId();
            component.setNewId(newId);
            entity.setId(newId);
            // A component whose dashboard is not among the imported ones gets a null dashboardId
            // and raises no error.
            entity.setDashboardId(dashboardIdMap.get(component.getDashboardId()));
            //工作表类型的组件需映射为新导入的工作表Id
            if (component.getComponentType().equals(BooleanEnum.NO.getValue())) {
                Long newComponentId = copyWorksheetList.stream()
                        .filter(filter -> filter.getId()
                                .equals(component.getComponentId()))
                        .map(CopyWorksheetVO::getNewId).findFirst().orElse(null);
                if (newComponentId == null) {
                    throw new BusinessException("获取工作表Id 失败！");
                }
                // Worksheet components, whose componentType equals the NO value, now point at the
                // copied worksheet. For example, componentId 21 whose worksheet VO has newId 9500
                // becomes 9500.
                entity.setComponentId(newComponentId);
            } else {
                //其他类型的组件直接沿用原组件Id
                entity.setComponentId(component.getComponentId());
            }
            entity.setComponentType(component.getComponentType());

            // The config is serialized to a fastjson string and stored as text only when that
            // string is non-blank. Worksheet settings, by contrast, are stored as parsed JSON
            // objects.
            if (StringUtils.isNotBlank(JSONObject.toJSONString(component.getComponentConfig()))) {
                entity.setComponentConfig(JSONObject.toJSONString(component.getComponentConfig()));
            }
            entity.setCreateBy(userId);
            entity.setUpdateBy(userId);
            batchInsert.add(entity);
        }
        // All components are saved in one batch after every id has been resolved. A failed
        // worksheet lookup therefore saves none of them.
        dashboardComponentsService.saveBatch(batchInsert);
    }

    /**
     * Spring injects all eleven services through this constructor, and the final fields keep them
     * fixed for the bean's lifetime.
     */
    @Autowired
    public ImportTemplateResourceService(final DsDatasourceService datasourceService,
                                         final DsFoldService dsFoldService, final DatasetFoldService datasetFoldService,
                                         final DatasetService datasetService, final DatasetTableService datasetTableService,
                                         final DatasetTableFieldService datasetTableFieldService, final WorksheetFoldService worksheetFoldService,
                                         final WorksheetService worksheetService, final DashboardService dashboardService,
                                         final DashboardFoldService dashboardFoldService,
                                         final DashboardComponentsService dashboardComponentsService) {
        this.datasourceService = datasourceService;
        this.dsFoldService = dsFoldService;
        this.datasetFoldService = datasetFoldService;
        this.datasetService = datasetService;
        this.datasetTableService = datasetTableService;
        this.datasetTableFieldService = datasetTableFieldService;
        this.worksheetFoldService = worksheetFoldService;
        this.worksheetService = worksheetService;
        this.dashboardService = dashboardService;
        this.dashboardFoldService = dashboardFoldService;
        this.dashboardComponentsService = dashboardComponentsService;
    }
}
