/*
 * Reads datasources, datasource folders, dataset folders, datasets with their tables and fields,
 * worksheet folders, published worksheets, dashboard folders, dashboards and dashboard components
 * from their services by lists of ids. It maps each row into a Copy*VO that keeps the old id and
 * has slots for new ids. Each public method stands alone and keeps no state between calls, and a
 * null or empty id list returns an empty list without a query. The folder methods also fill newId
 * and newPid so the copied tree keeps its parent links, each by its own rule: datasource folders
 * reuse their own id, dataset folders add a fixed offset, and worksheet and dashboard folders get
 * snowflake ids. Worksheet and component JSON settings are parsed into typed VOs.
 */
package com.zensadex.server.va.service.market;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.zensadex.server.va.entity.DashboardComponentsEntity;
import com.zensadex.server.va.entity.DashboardEntity;
import com.zensadex.server.va.entity.DashboardFoldEntity;
import com.zensadex.server.va.entity.DatasetEntity;
import com.zensadex.server.va.entity.DatasetFoldEntity;
import com.zensadex.server.va.entity.DatasetTableEntity;
import com.zensadex.server.va.entity.DatasetTableFieldEntity;
import com.zensadex.server.va.entity.DsDatasourceEntity;
import com.zensadex.server.va.entity.DsFoldEntity;
import com.zensadex.server.va.entity.FoldEntity;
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
import com.zensadex.server.va.vo.dashboard.DashboardComponentConfigVO;
import com.zensadex.server.va.vo.market.dashboard.CopyDashboardComponentsVO;
import com.zensadex.server.va.vo.market.dashboard.CopyDashboardFoldVO;
import com.zensadex.server.va.vo.market.dashboard.CopyDashboardVO;
import com.zensadex.server.va.vo.market.dataset.CopyDatasetFoldVO;
import com.zensadex.server.va.vo.market.dataset.CopyDatasetTableFieldVO;
import com.zensadex.server.va.vo.market.dataset.CopyDatasetTableVO;
import com.zensadex.server.va.vo.market.dataset.CopyDatasetVO;
import com.zensadex.server.va.vo.market.datasource.CopyDatasourceFoldVO;
import com.zensadex.server.va.vo.market.datasource.CopyDatasourceVO;
import com.zensadex.server.va.vo.market.worksheet.CopyWorksheetFoldVO;
import com.zensadex.server.va.vo.market.worksheet.CopyWorksheetVO;
import com.zensadex.server.va.vo.worksheet.v1.ChartTemplateConfigVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetChartAnnotationConfigVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetColumnVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetDataLimitVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetFilterSettingVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetMdConfigColumnsVO;
import com.zensadex.server.va.vo.worksheet.v1.WorksheetMdConfigVO;
import com.zensadex.starter.common.enums.BooleanEnum;
import com.zensadex.starter.common.util.IdGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@RequiredArgsConstructor(onConstructor = @__({@Autowired}))
public class GetMarkTemplateResourceService {
    private static final Logger log = LoggerFactory.getLogger(GetMarkTemplateResourceService.class);
    
    // Each injected service is read by exactly one of the public methods, which builds its own
    // MyBatis-Plus LambdaQueryWrapper and calls list on it.
    private final DsDatasourceService dsDatasourceService;
    private final DsFoldService dsFoldService;

    private final DatasetTableService datasetTableService;
    private final DatasetService datasetService;
    private final DatasetFoldService datasetFoldService;
    private final DatasetTableFieldService datasetTableFieldService;

    private final WorksheetFoldService worksheetFoldService;
    private final WorksheetService worksheetService;
    private final DashboardFoldService dashboardFoldService;
    private final DashboardService dashboardService;
    private final DashboardComponentsService dashboardComponentsService;

    // Folders are selected by owning datasource id (dsId), not by folder id, so every folder under
    // the given datasources is returned. A first pass builds the VOs and indexes them by old id,
    // and a second pass sets the new ids and parent links.
    public List<CopyDatasourceFoldVO> getCopyDatasourceFoldList(List<Long> datasourceIds) {
        List<CopyDatasourceFoldVO> result = new ArrayList<>();
        if (datasourceIds == null || CollectionUtils.isEmpty(datasourceIds)) {
            return result;
        }
        //查询数据库目录
        List<DsFoldEntity> datasourceFoldList = dsFoldService.list(new LambdaQueryWrapper<DsFoldEntity>()
                .in(DsFoldEntity::getDsId, datasourceIds));
        // Keyed by old folder id so the second pass can find a parent VO from a child's pid
        // without another query.
        Map<Long, CopyDatasourceFoldVO> idToNewVO = new HashMap<>(datasourceFoldList.size());

        for (DsFoldEntity fold : datasourceFoldList) {
            CopyDatasourceFoldVO newField = new CopyDatasourceFoldVO();
            newField.setId(fold.getId());
            newField.setPid(fold.getPid());
            newField.setName(fold.getName());
            newField.setDescription(fold.getDescription());
            newField.setType(fold.getType());
            newField.setSort(fold.getSort());
            newField.setDsId(fold.getDsId());
            newField.setNewId(null);
            newField.setNewPid(null);
            result.add(newField);
            idToNewVO.put(fold.getId(), newField);
        }

        for (CopyDatasourceFoldVO vo : result) {
            // 新id 等于自己id
            vo.setNewId(vo.getId());
            // 父节点
            if (vo.getPid() != 0 && idToNewVO.containsKey(vo.getPid())) {
                vo.setNewPid(idToNewVO.get(vo.getPid()).getNewId());
            } else {
                // 顶级父目录id为0
                vo.setNewPid(0L);
            }
        }

        return result;
    }

    // Loads datasources by their own ids and copies connection, property, status and timestamp
    // fields. Ids with no row are dropped, and newId is left null for the caller to assign.
    public List<CopyDatasourceVO> getCopyDatasourceList(List<Long> datasourceIds) {
        List<CopyDatasourceVO> result = new ArrayList<>();
        if (datasourceIds == null || datasourceIds.isEmpty()) {
            return result;
        }
        //查询数据库
        List<DsDatasourceEntity> datasourceList = dsDatasourceService.list(new LambdaQueryWrapper<DsDatasourceEntity>()
                .in(DsDatasourceEntity::getId, datasourceIds));
        for (DsDatasourceEntity datasource : datasourceList) {
            CopyDatasourceVO newDatasource = new CopyDatasourceVO();
            newDatasource.setId(datasource.getId());
            newDatasource.setDataPlatformId(datasource.getDataPlatformId());
            newDatasource.setName(datasource.getName());
            newDatasource.setType(datasource.getType());
            newDatasource.setDescription(datasource.getDescription());
            newDatasource.setConnectRecipe(datasource.getConnectRecipe());
            newDatasource.setCustomProperties(datasource.getCustomProperties());
            newDatasource.setCreateTime(datasource.getCreateTime());
            newDatasource.setUpdateTime(datasource.getUpdateTime());
            newDatasource.setStatus(datasource.getStatus());
            newDatasource.setNewId(null);
            result.add(newDatasource);
        }

        return result;
    }

    // Dataset folders are selected by their own ids. New ids come from the offset overload of
    // generateNewId, so a parent's new id can be recomputed from its old pid without any lookup
    // table.
    public List<CopyDatasetFoldVO> getCopyDatasetFoldList(List<Long> catalogIds) {
        if (catalogIds == null || catalogIds.isEmpty()) {
            return new ArrayList<>();
        }

        List<CopyDatasetFoldVO> result = new ArrayList<>();
        //查询数据库目录
        List<DatasetFoldEntity> datasetFoldList = datasetFoldService.list(new LambdaQueryWrapper<DatasetFoldEntity>()
                .in(DatasetFoldEntity::getId, catalogIds));
        // Used only to test whether a parent folder is part of this copy. Collectors.toMap throws
        // IllegalStateException if two rows share an id.
        Map<Long, DatasetFoldEntity> foldMap = datasetFoldList.stream()
                .collect(Collectors.toMap(DatasetFoldEntity::getId, item -> item));

        for (DatasetFoldEntity fold : datasetFoldList) {
            CopyDatasetFoldVO copyFold = new CopyDatasetFoldVO();
            copyFold.setId(fold.getId());
            copyFold.setPid(fold.getPid());
            copyFold.setName(fold.getName());
            copyFold.setType(fold.getType());
            copyFold.setDescription(fold.getDescription());
            copyFold.setSort(fold.getSort());

            // 生成新ID
            copyFold.setNewId(generateNewId(fold.getId()));

            // 设置父级新ID，父目录不在本次复制范围内时为空
            Long newPid = fold.getPid() != null && foldMap.containsKey(fold.getPid())
                    ? generateNewId(fold.getPid())
                    : null;
            copyFold.setNewPid(newPid);

            result.add(copyFold);
        }

        return result;
    }

    // Deterministic mapping: the same old id always yields the same new id, e.g. 10 becomes
    // 1000010. A null argument would throw NullPointerException on unboxing.
    private Long generateNewId(Long originalId) {
        // 由原ID加固定偏移得到新ID
        return originalId + 1_000_000L;
    }

    // Loads datasets by id with chained setters. catalogId and datasourceId keep the old
    // references; newId and newFoldId are left null for a later step to fill.
    public List<CopyDatasetVO> getCopyDatasetList(List<Long> datasetIds) {
        List<CopyDatasetVO> result = new ArrayList<>();
        if (datasetIds == null || datasetIds.isEmpty()) {
            return result;
        }
        //查询数据库
        List<DatasetEntity> datasetList = datasetService.list(new LambdaQueryWrapper<DatasetEntity>()
                .in(DatasetEntity::getId, datasetIds));

        for (DatasetEntity dataset : datasetList) {
            CopyDatasetVO copyDataset = new CopyDatasetVO();
            copyDataset.setId(dataset.getId())
                    .setName(dataset.getName())
                    .setType(dataset.getType())
                    .setCatalogId(dataset.getCatalogId())
                    .setDatasourceId(dataset.getDatasourceId())
                    .setStatus(dataset.getStatus())
                    .setDescription(dataset.getDescription())
                    .setSqlContent(dataset.getSqlContent())
                    .setCreateTime(dataset.getCreateTime())
                    .setUpdateTime(dataset.getUpdateTime());
            copyDataset.setNewId(null);
            copyDataset.setNewFoldId(null);
            result.add(copyDataset);
        }

        return result;
    }

    // Tables are selected by owning dataset id, so every table of each listed dataset is returned,
    // including its canvas coordinates; newId is left null.
    public List<CopyDatasetTableVO> getCopyDatasetTableList(List<Long> datasetIds) {
        List<CopyDatasetTableVO> result = new ArrayList<>();
        if (datasetIds == null || datasetIds.isEmpty()) {
            return result;
        }
        //查询数据库
        List<DatasetTableEntity> datasetTableList = datasetTableService.list(new LambdaQueryWrapper<DatasetTableEntity>()
                .in(DatasetTableEntity::getDatasetId, datasetIds));

        for (DatasetTableEntity datasetTable : datasetTableList) {
            CopyDatasetTableVO copyDatasetTable = new CopyDatasetTableVO();
            copyDatasetTable.setId(datasetTable.getId());
            copyDatasetTable.setNewId(null);
            copyDatasetTable.setDatasetId(datasetTable.getDatasetId())
                    .setDatasourceId(datasetTable.getDatasourceId())
                    .setSchemaName(datasetTable.getSchemaName())
                    .setTableName(datasetTable.getTableName())
                    .setTableAlias(datasetTable.getTableAlias())
                    .setCreateBy(datasetTable.getCreateBy())
                    .setCreateTime(datasetTable.getCreateTime())
                    .setUpdateBy(datasetTable.getUpdateBy())
                    .setUpdateTime(datasetTable.getUpdateTime());
            copyDatasetTable.setCoordinateX(datasetTable.getCoordinateX());
            copyDatasetTable.setCoordinateY(datasetTable.getCoordinateY());
            result.add(copyDatasetTable);
        }
        return result;
    }

    // Fields are also selected by dataset id rather than table id, so all fields of all tables of
    // the datasets come back together, each still carrying its old tableId for remapping by the
    // caller.
    public List<CopyDatasetTableFieldVO> getCopyDatasetTableFieldList(List<Long> datasetIds) {
        List<CopyDatasetTableFieldVO> result = new ArrayList<>();
        if (datasetIds == null || datasetIds.isEmpty()) {
            return result;
        }
        //查询数据库
        List<DatasetTableFieldEntity> datasetTableFieldList = datasetTableFieldService.list(new LambdaQueryWrapper<DatasetTableFieldEntity>()
                .in(DatasetTableFieldEntity::getDatasetId, datasetIds));

        for (DatasetTableFieldEntity field : datasetTableFieldList) {
            CopyDatasetTableFieldVO copyField = new CopyDatasetTableFieldVO();
            copyField.setId(field.getId());
            copyField.setNewId(null);
            copyField.setDatasetId(field.getDatasetId());
            copyField.setFieldType(field.getFieldType());
            copyField.setImplicitAlias(field.getImplicitAlias());
            copyField.setChecked(field.getChecked());
            copyField.setComment(field.getComment());
            copyField.setTableId(field.getTableId());
            copyField.setFieldName(field.getFieldName());
            copyField.setAlias(field.getAlias());
            // dataType is stored on the VO as text, converted with String.valueOf.
            copyField.setDataType(String.valueOf(field.getDataType()));
            copyField.setTableName(field.getTableName());
            copyField.setCreateBy(field.getCreateBy());
            copyField.setCreateTime(field.getCreateTime());
            copyField.setUpdateBy(field.getUpdateBy());
            copyField.setUpdateTime(field.getUpdateTime());
            result.add(copyField);
        }
        return result;
    }

    // Returns the chosen worksheet folders plus every ancestor needed to rebuild their path.
    // Steps: load the chosen folders, load the other folders of the same creator as a pool, walk
    // up parent links through that pool, append the ancestors found, then give every folder a
    // snowflake newId and map each pid to its parent's newId.
    public List<CopyWorksheetFoldVO> getCopyWorksheetFoldList(List<Long> folderIds) {
        List<CopyWorksheetFoldVO> result = new ArrayList<>();
        if (folderIds == null || folderIds.isEmpty()) {
            return result;
        }
        // 1. 查询指定的文件夹
        List<WorksheetFoldEntity> worksheetFoldList = worksheetFoldService.list(
                new LambdaQueryWrapper<WorksheetFoldEntity>().in(FoldEntity::getId, folderIds));

        // No chosen folder exists, so there is no creator to search by and nothing to copy.
        if (worksheetFoldList.isEmpty()) {
            return result;
        }
        // 2. 获取同一创建人的其他目录
        Long createBy = worksheetFoldList.getFirst().getCreateBy();
        // notIn keeps the chosen folders out of the pool so they are not appended a second time
        // below.
        List<WorksheetFoldEntity> allWorksheetFoldList = worksheetFoldService.list(
                new LambdaQueryWrapper<WorksheetFoldEntity>()
                        .eq(FoldEntity::getCreateBy,createBy)
                        .notIn(FoldEntity::getId, folderIds));

        // 3. 递归查找父级目录 ID
        Set<Long> requiredFolderIds = new HashSet<>(folderIds); // 原文件夹 ID
        // Shared between all walks, so an ancestor common to several chosen folders is climbed
        // once, and a loop in parent links ends.
        Set<Long> processedPids = new HashSet<>();

        for (WorksheetFoldEntity fold : worksheetFoldList) {
            collectParentIds(fold, allWorksheetFoldList, requiredFolderIds, processedPids);
        }

        // 4. 筛选出所需的父级文件夹
        List<WorksheetFoldEntity> filteredAllFolders = allWorksheetFoldList.stream()
                .filter(item -> requiredFolderIds.contains(item.getId()))
                .toList();
        worksheetFoldList.addAll(filteredAllFolders);

        // 5. 为每个目录生成唯一的新ID和pid
        Map<Long, Long> idMapping = new HashMap<>(worksheetFoldList.size());
        for (WorksheetFoldEntity fold : worksheetFoldList) {
            idMapping.putIfAbsent(fold.getId(), generateNewId());
        }

        // 分配父子关系
        for (WorksheetFoldEntity fold : worksheetFoldList) {

            CopyWorksheetFoldVO copyWorksheetFold = new CopyWorksheetFoldVO();
            copyWorksheetFold.setNewId(idMapping.get(fold.getId()));
            // Example: chosen folder 5 has pid 3, folder 3 has pid 1, folder 1 has pid 0. Folders
            // 3 and 1 are collected, so 5 points to 3's new id, 3 to 1's, and 1 gets 0 because pid
            // 0 is not in the map.
            copyWorksheetFold.setNewPid(idMapping.getOrDefault(fold.getPid(), 0L));
            copyWorksheetFold.setId(fold.getId());
            copyWorksheetFold.setPid(fold.getPid());
            copyWorksheetFold.setName(fold.getName());
            copyWorksheetFold.setType(fold.getType());
            copyWorksheetFold.setSort(fold.getSort());
            copyWorksheetFold.setDescription(fold.getDescription());
            result.add(copyWorksheetFold);
        }
        return result;
    }

    // Recursive climb: records the folder's pid, then scans the pool linearly for the folder with
    // that id and recurses on it. A pid missing from the pool is still recorded, but the climb
    // stops there. Recursion depth equals the length of the parent chain.
    private void collectParentIds(WorksheetFoldEntity fold,
                                  List<WorksheetFoldEntity> allWorksheetFoldList,
                                  Set<Long> requiredFolderIds,
                                  Set<Long> processedPids) {
        Long pid = fold.getPid();
        // Null, zero or negative pids mean a root folder; an already seen pid means this branch
        // was walked before.
        if (pid == null || pid <= 0 || processedPids.contains(pid)) {
            return; // 已处理或根目录，避免重复递归
        }
        processedPids.add(pid);
        requiredFolderIds.add(pid);
        // 递归查找父目录的父目录
        for (WorksheetFoldEntity parent : allWorksheetFoldList) {
            if (parent.getId().equals(pid)) {
                collectParentIds(parent, allWorksheetFoldList, requiredFolderIds, processedPids);
                break; // 找到父目录后退出循环
            }
        }
    }

    // Only worksheets whose publishStatus equals BooleanEnum.YES's value are returned, so
    // unpublished ids in the input are dropped without notice.
    public List<CopyWorksheetVO> getCopyWorksheetList(List<Long> worksheetIds) {
        List<CopyWorksheetVO> result = new ArrayList<>();
        if (worksheetIds == null || worksheetIds.isEmpty()) {
            return result;
        }
        //查询数据库
        List<WorksheetEntity> worksheetList = worksheetService.list(new LambdaQueryWrapper<WorksheetEntity>()
                .eq(WorksheetEntity::getPublishStatus, BooleanEnum.YES.getValue())
                .in(WorksheetEntity::getId, worksheetIds));

        for (WorksheetEntity worksheet : worksheetList) {
            CopyWorksheetVO copyWorksheet = new CopyWorksheetVO();
            copyWorksheet.setNewId(null);
            copyWorksheet.setId(worksheet.getId());
            copyWorksheet.setFolderId(worksheet.getFolderId());
            copyWorksheet.setDatasourceId(worksheet.getDatasourceId());
            copyWorksheet.setDatasetId(worksheet.getDatasetId());
            copyWorksheet.setTemplateId(worksheet.getTemplateId());
            copyWorksheet.setTemplateVersionId(worksheet.getTemplateVersionId());
            copyWorksheet.setTitle(worksheet.getTitle());
            copyWorksheet.setTemplateName(worksheet.getTemplateName());
            copyWorksheet.setVersion(worksheet.getVersion());
            copyWorksheet.setPublishStatus(worksheet.getPublishStatus());
            if (worksheet.getFilterSetting() != null) {
                // Each list-shaped setting is written to a JSON string and parsed back as a list
                // of the matching VO type, so the copy holds new objects with the VO's typed
                // shape. A null setting stays unset on the VO.
                copyWorksheet.setFilterSetting(JSONArray.parseArray(JSONObject.toJSONString(worksheet.getFilterSetting()),
                        WorksheetFilterSettingVO.class));
            }
            if (worksheet.getChartAnnotationConfig() != null) {
                copyWorksheet.setChartAnnotationConfig(JSONArray.parseArray(JSONObject.toJSONString(worksheet.getChartAnnotationConfig()),
                        WorksheetChartAnnotationConfigVO.class));
            }
            if (worksheet.getDataLimit() != null) {
                copyWorksheet.setDataLimit(JSONArray.parseArray(JSONObject.toJSONString(worksheet.getDataLimit()),
                        WorksheetDataLimitVO.class));
            }
            if (worksheet.getStyleSetting() != null) {
                copyWorksheet.setStyleSetting(JSONArray.parseArray(JSONObject.toJSONString(worksheet.getStyleSetting()),
                        ChartTemplateConfigVO.class));
            }
            if (worksheet.getChartDataConfig() != null) {
                // The chart data config is parsed from its toString form, so that text must be
                // valid JSON or fastjson throws.
                copyWorksheet.setChartDataConfig(JSONObject.parseObject(worksheet.getChartDataConfig().toString()));
            }
            if (worksheet.getWorkSheetMdConfig() != null) {
                copyWorksheet.setWorkSheetMdConfig(JSONArray.parseArray(JSONObject.toJSONString(worksheet.getWorkSheetMdConfig()),
                        WorksheetMdConfigVO.class));
            }
            if (worksheet.getColumns() != null) {
                copyWorksheet.setColumns(JSONArray.parseArray(JSONObject.toJSONString(worksheet.getColumns()),
                        WorksheetColumnVO.class));
            }
            if (worksheet.getDimensionColumns() != null) {
                // Dimension, measure and value column settings are each parsed from toString into
                // one WorksheetMdConfigColumnsVO object rather than a list.
                WorksheetMdConfigColumnsVO dimensionColumns = JSONObject.parseObject(worksheet.getDimensionColumns().toString(),
                        WorksheetMdConfigColumnsVO.class);
                copyWorksheet.setDimensionColumns(dimensionColumns);
            }
            if (worksheet.getMeasureColumns() != null) {
                WorksheetMdConfigColumnsVO measureColumns = JSONObject.parseObject(worksheet.getMeasureColumns().toString(),
                        WorksheetMdConfigColumnsVO.class);
                copyWorksheet.setMeasureColumns(measureColumns);
            }
            if (worksheet.getValueColumns() != null) {
                WorksheetMdConfigColumnsVO valueColumns = JSONObject.parseObject(worksheet.getValueColumns().toString(),
                        WorksheetMdConfigColumnsVO.class);
                copyWorksheet.setValueColumns(valueColumns);
            }
            // Timestamps are copied as they are; newId was left null above for the caller to
            // assign.
            copyWorksheet.setCreateTime(worksheet.getCreateTime());
            copyWorksheet.setUpdateTime(worksheet.getUpdateTime());

            result.add(copyWorksheet);
        }

        return result;
    }

    // Dashboard folders are selected by their own ids; each one gets a fresh snowflake id in a map
    // built once, so a parent's id and its children's newPid come from the same entry.
    public List<CopyDashboardFoldVO> getCopyDashboardFoldList(List<Long> foldIds) {
        if (foldIds == null || foldIds.isEmpty()) {
            return new ArrayList<>();
        }

        List<CopyDashboardFoldVO> result = new ArrayList<>();
        //查询数据库目录
        List<DashboardFoldEntity> dashboardList = dashboardFoldService.list(new LambdaQueryWrapper<DashboardFoldEntity>()
                .in(DashboardFoldEntity::getId, foldIds));
        // 创建旧ID到新ID的映射
        Map<Long, Long> idToNewIdMap = dashboardList.stream()
                .collect(Collectors.toMap(FoldEntity::getId, item -> generateNewId()));

        for (DashboardFoldEntity dashboard : dashboardList) {
            CopyDashboardFoldVO copyDashboardFold = new CopyDashboardFoldVO();
            copyDashboardFold.setId(dashboard.getId());
            copyDashboardFold.setPid(dashboard.getPid());
            copyDashboardFold.setName(dashboard.getName());
            copyDashboardFold.setType(dashboard.getType());
            copyDashboardFold.setDescription(dashboard.getDescription());
            copyDashboardFold.setSort(dashboard.getSort());
            Long newId = idToNewIdMap.get(dashboard.getId());
            // Null when the parent is not among the chosen folders or the pid is null, which the
            // next step turns into 0, the root marker. Example: folders 8 and 9 with 9's pid 8
            // become A and B with B's newPid A, while 8 gets newPid 0.
            Long newPid = idToNewIdMap.get(dashboard.getPid());
            copyDashboardFold.setNewId(newId);
            copyDashboardFold.setNewPid(newPid != null ? newPid : 0L);
            result.add(copyDashboardFold);
        }

        return result;
    }

    // Loads dashboards by id and copies canvas, publish and share settings. foldId keeps the old
    // folder id, and no new id is set here.
    public List<CopyDashboardVO> getCopyDashboardList(List<Long> dashboardIds) {
        List<CopyDashboardVO> result = new ArrayList<>();
        if (dashboardIds == null || dashboardIds.isEmpty()) {
            return result;
        }
        //查询数据库
        List<DashboardEntity> dashboardList = dashboardService.list(new LambdaQueryWrapper<DashboardEntity>()
                .in(DashboardEntity::getId, dashboardIds));

        for (DashboardEntity dashboard : dashboardList) {
            CopyDashboardVO copyDashboard = new CopyDashboardVO();
            copyDashboard.setId(dashboard.getId());
            copyDashboard.setFoldId(dashboard.getFolderId());
            copyDashboard.setName(dashboard.getName());
            copyDashboard.setDescription(dashboard.getDescription());
            copyDashboard.setPublishStatus(dashboard.getPublishStatus());
            copyDashboard.setCanvasSizeId(dashboard.getCanvasSizeId());
            copyDashboard.setCanvasType(dashboard.getCanvasType());
            copyDashboard.setCanvasWidth(dashboard.getCanvasWidth());
            copyDashboard.setCanvasHeight(dashboard.getCanvasHeight());
            copyDashboard.setShareStatus(dashboard.getShareStatus());

            result.add(copyDashboard);
        }

        return result;
    }

    // Components are selected by owning dashboard id, so every component of each listed dashboard
    // is returned; newId is left null.
    public List<CopyDashboardComponentsVO> getCopyDashboardComponentsList(List<Long> dashboardIds) {
        List<CopyDashboardComponentsVO> result = new ArrayList<>();
        if (dashboardIds == null || dashboardIds.isEmpty()) {
            return result;
        }
        //查询数据库
        List<DashboardComponentsEntity> dashboardComponentsList = dashboardComponentsService.list(new LambdaQueryWrapper<DashboardComponentsEntity>()
                .in(DashboardComponentsEntity::getDashboardId, dashboardIds));

        for (DashboardComponentsEntity dashboardComponents : dashboardComponentsList) {
            CopyDashboardComponentsVO copyDashboardComponents = new CopyDashboardComponentsVO();
            copyDashboardComponents.setId(dashboardComponents.getId());
            copyDashboardComponents.setDashboardId(dashboardComponents.getDashboardId());
            copyDashboardComponents.setComponentType(dashboardComponents.getComponentType());
            copyDashboardComponents.setComponentId(dashboardComponents.getComponentId());
            copyDashboardComponents.setNewId(null);
            // The stored config text is parsed into DashboardComponentConfigVO; a null config
            // leaves the VO's config unset rather than failing.
            if (dashboardComponents.getComponentConfig() != null) {
                DashboardComponentConfigVO dashboardComponentConfig = JSONObject.parseObject(dashboardComponents.getComponentConfig(),
                        DashboardComponentConfigVO.class);
                copyDashboardComponents.setComponentConfig(dashboardComponentConfig);
            }

            result.add(copyDashboardComponents);
        }

        return result;
    }

    // Each call returns a new snowflake id, which is why the worksheet and dashboard folder
    // methods draw ids once into a map before linking parents.
    private Long generateNewId() {
        return IdGenerator.generateSnowFlakeId();
    }

}
