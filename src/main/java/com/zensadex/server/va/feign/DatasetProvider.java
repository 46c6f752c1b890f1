/*
 * Serves dataset operations over HTTP for a remote client: listing published datasets, reading a
 * table's fields, batch-creating template datasets with their canvases, and configuring Excel/CSV
 * table fields. Each endpoint copies the caller's Feign-side DTOs into the server's own DTOs,
 * delegates to DatasetService, DatasetOptService or DatasetTableFieldService, and wraps the
 * outcome in a Result. batchSaveDataset writes through several services and mappers inside one
 * transaction. It first deletes the folders, datasets and dataset tables tied to the incoming
 * datasource ids. It then recreates one dataset per input and, when the input carries one, its
 * canvas.
 */
package com.zensadex.server.va.feign;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.zensadex.server.va.dto.dataset.DatasetAddDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasBasicInfoDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasColumnDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasDatatableDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasSaveDTO;
import com.zensadex.server.va.dto.dataset.DatasetCanvasSelectFieldDTO;
import com.zensadex.server.va.entity.DatasetEntity;
import com.zensadex.server.va.entity.DatasetFoldEntity;
import com.zensadex.server.va.entity.DatasetTableEntity;
import com.zensadex.server.va.entity.FoldEntity;
import com.zensadex.server.va.mapper.DatasetFoldMapper;
import com.zensadex.server.va.mapper.DatasetTableMapper;
import com.zensadex.server.va.service.dataset.DatasetOptService;
import com.zensadex.server.va.service.dataset.DatasetService;
import com.zensadex.server.va.service.dataset.DatasetTableFieldService;
import com.zensadex.server.va.vo.dataset.DatasetBaseInfoSaveVO;
import com.zensadex.server.va.vo.dataset.DatasetListVO;
import com.zensadex.service.va.dto.dataset.FeignDatasetAddDTO;
import com.zensadex.service.va.dto.dataset.FeignDatasetCanvasDatatableDTO;
import com.zensadex.service.va.dto.dataset.FeignDatasetCanvasSaveDTO;
import com.zensadex.service.va.dto.dataset.FeignQuickTableFieldInfoDTO;
import com.zensadex.service.va.feign.FeignClientDatasetProvider;
import com.zensadex.service.va.vo.FeignDatasetListVO;
import com.zensadex.service.va.vo.dataset.FeignDatasetBaseInfoSaveVO;
import com.zensadex.service.va.vo.dataset.FeignDatasetCanvasFieldsVO;
import com.zensadex.starter.common.enums.BooleanEnum;
import com.zensadex.starter.common.web.Result;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
  *  数据集对外提供的接口
  */
@RestController
@Slf4j
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class DatasetProvider implements FeignClientDatasetProvider {

    /**
     * Injected through the Lombok-generated constructor; the two mappers are used only for the
     * bulk deletes in batchSaveDataset.
     */
    private final DatasetService datasetService;
    private final DatasetOptService datasetOptService;
    private final DatasetTableFieldService datasetTableFieldService;
    private final DatasetTableMapper datasetTableMapper;
    private final DatasetFoldMapper datasetFolderMapper;

    @GetMapping(value = {"/provider/dataset/list", })
    public Result<List<FeignDatasetListVO>> getDatasetList(@RequestParam(value= "keyword", required= false) String keyword,
                                                           @RequestParam(value= "status", required= false) Integer status,
                                                           @RequestParam(value= "datasetIds", required= false) List<Long> datasetIds){
        // The fourth argument is always BooleanEnum.NO's value, so callers can filter by keyword,
        // status and ids but cannot change that flag.
        List<DatasetListVO> publishedDatasetList = datasetService.getPublishedDatasetList(keyword, status, datasetIds, BooleanEnum.NO.getValue());
        // CollectionUtils.isEmpty treats null and empty alike, so the caller always receives an
        // empty list rather than a null payload.
        if (CollectionUtils.isEmpty(publishedDatasetList)) {
            return Result.success(Collections.emptyList());
        }
        // Only id, name, type, datasource id and status are carried over; any other field of
        // DatasetListVO is not exposed to the remote caller.
        List<FeignDatasetListVO> feignDatasetList = publishedDatasetList.stream().map(dataset -> {
            FeignDatasetListVO feignDataset = new FeignDatasetListVO();
            feignDataset.setId(dataset.getId());
            feignDataset.setName(dataset.getName());
            feignDataset.setType(dataset.getType());
            feignDataset.setDatasourceId(dataset.getDatasourceId());
            feignDataset.setStatus(dataset.getStatus());
            return feignDataset;
        }).toList();
        return Result.success(feignDatasetList);
    };

    /**
     * The service already returns the Feign-side VO type, so no mapping is needed; unlike the
     * other endpoints, exceptions propagate instead of becoming a failure Result.
     */
    @Override
    public Result<List<FeignDatasetCanvasFieldsVO>> getDatasetTableFields(Long datasourceId,
                                                                          String schema,
                                                                          String tableName) throws Exception {
        List<FeignDatasetCanvasFieldsVO> datasetTableFields = datasetTableFieldService.getDatasetTableFields(datasourceId, schema, tableName);
        return Result.success(datasetTableFields);
    }

    /**
     * 批量保存数据集
     * @param data
     * @return
     */
    @PostMapping(value={"/provider/dataset/batchSaveDataset",})
    @Transactional(rollbackFor = Exception.class)
    public Result<List<FeignDatasetBaseInfoSaveVO>> batchSaveDataset(@Valid @RequestBody List<FeignDatasetAddDTO> data) {
        // Every step runs inside one try block, so any exception becomes a failure result with its
        // message; rows deleted or saved before the exception are rolled back with the transaction.
        try {
            // 容错，如果已经存在了，把相关的数据都删除，再生成
            Set<Long> datasourceIds = data.stream().map(FeignDatasetAddDTO::getDatasourceId).collect(Collectors.toSet());
            // 从是否存在了，如果存在，要进行删除操作
            if (!datasourceIds.isEmpty()) {
                // Only the id and catalog id columns are loaded, because those are all the deletes
                // below need.
                List<DatasetEntity> datasetList = datasetService.list(new LambdaQueryWrapper<DatasetEntity>().select(DatasetEntity::getId, DatasetEntity::getCatalogId).in(DatasetEntity::getDatasourceId, datasourceIds));

                // 删除相关数据集目录
                List<Long> categoryIds = datasetList.stream().map(DatasetEntity::getCatalogId).toList();
                // Guarded so that no IN condition is built from an empty list when no dataset
                // exists yet for these datasources.
                if (!categoryIds.isEmpty()) {
                    // A dataset's catalog id is used as a folder id, so each old dataset's folder
                    // is removed before the dataset itself.
                    datasetFolderMapper.delete(new LambdaQueryWrapper<DatasetFoldEntity>().in(FoldEntity::getId, categoryIds));
                }

                // 删除相关的数据集
                List<Long> datasetIds = datasetList.stream().map(DatasetEntity::getId).toList();
                // Same empty-list guard as for the folders; the datasource-id removal further down
                // runs even when this list is empty.
                if (!datasetIds.isEmpty()) {
                    datasetService.remove(new LambdaQueryWrapper<DatasetEntity>().in(DatasetEntity::getId, datasetIds));
                }

                // 删除数据源相关的数据集表
                datasetTableMapper.delete(new LambdaQueryWrapper<DatasetTableEntity>().in(DatasetTableEntity::getDatasourceId, datasourceIds));
                // 删除数据源相关的数据集
                datasetService.remove(new LambdaQueryWrapper<DatasetEntity>().in(DatasetEntity::getDatasourceId, datasourceIds));
            }
            // Receives one entry per input dataset, in input order, including datasets whose
            // canvas step is skipped.
            List<FeignDatasetBaseInfoSaveVO> result = new ArrayList<>();
            for (FeignDatasetAddDTO dataset : data) {
                DatasetAddDTO datasetAddParam = new DatasetAddDTO();
                datasetAddParam.setName(dataset.getName());
                datasetAddParam.setPid(dataset.getPid());
                datasetAddParam.setType(dataset.getType());
                datasetAddParam.setDescription(dataset.getDescription());
                datasetAddParam.setDatasourceId(dataset.getDatasourceId());
                datasetAddParam.setStatus(dataset.getStatus());
                // 模板资源标志
                datasetAddParam.setTemplateResourceFlag(BooleanEnum.YES.getValue());

                // 保存数据集
                DatasetBaseInfoSaveVO datasetToSave = datasetService.add(datasetAddParam);
                // The id and folder id come from the saved dataset, while the name is taken from
                // the input.
                FeignDatasetBaseInfoSaveVO datasetResponse = new FeignDatasetBaseInfoSaveVO(datasetToSave.getId(), datasetToSave.getFoldId(), dataset.getName());
                result.add(datasetResponse);
                // 保存画布
                FeignDatasetCanvasSaveDTO canvasSave = dataset.getCanvasSaveDTO();
                // A null canvas leaves the new dataset without a canvas; the loop moves on to the
                // next input.
                if (canvasSave == null) {
                    continue;
                }
                DatasetCanvasSaveDTO canvasSaveParam = new DatasetCanvasSaveDTO();
                DatasetCanvasBasicInfoDTO basicInfo = new DatasetCanvasBasicInfoDTO();
                // The canvas is tied to the just-created dataset and its folder, so add must run
                // before saveCanvas for each input.
                basicInfo.setDatasetId(datasetResponse.getId());
                basicInfo.setCatalogId(datasetResponse.getFoldId());
                basicInfo.setDatasourceId(dataset.getDatasourceId());
                canvasSaveParam.setBasicInfo(basicInfo);
                canvasSaveParam.setStatus(canvasSave.getStatus());
                List<DatasetCanvasDatatableDTO> datatables = new ArrayList<>();
                // A null datatables list throws here, which the catch turns into a failure Result
                // and a rollback of the whole batch.
                for (FeignDatasetCanvasDatatableDTO item : canvasSave.getDatatables()) {
                    DatasetCanvasDatatableDTO table = new DatasetCanvasDatatableDTO();
                    table.setName(item.getName());
                    table.setAlias(item.getAlias());
                    table.setSchemaName(item.getSchemaName());
                    table.setDatasourceId(item.getDatasourceId());
                    table.setTableId(item.getTableId());
                    table.setCoordinateX(item.getCoordinateX());
                    table.setCoordinateY(item.getCoordinateY());
                    // Select fields are converted by serializing to JSON and parsing into the
                    // server DTO, so values carry over by matching property name and unmatched
                    // properties are left at their defaults.
                    String selectFields = JSONObject.toJSONString(item.getSelectFields());
                    table.setSelectFields(JSONObject.parseArray(selectFields, DatasetCanvasSelectFieldDTO.class));
                    datatables.add(table);
                }
                canvasSaveParam.setDatatables(datatables);
                canvasSaveParam.setDatatables(datatables);
                // Columns use the same JSON round trip as the select fields.
                String columns = JSONObject.toJSONString(canvasSave.getColumns());
                canvasSaveParam.setColumns(JSONObject.parseArray(columns, DatasetCanvasColumnDTO.class));
                // Relationships are always empty, so canvases saved here contain no joins between
                // their tables.
                canvasSaveParam.setRelationships(List.of());

                // 调用保存画布方法
                datasetOptService.saveCanvas(canvasSaveParam);
            }
            // Reached only when every delete, add and canvas save succeeded.
            return Result.success(result);
        } catch (Exception e) {
            log.error("批量保存数据集失败", e);
            // Because the exception is caught, the transactional proxy never sees it; marking the
            // status rollback-only still undoes all deletes and inserts from this call.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return Result.failure(e.getMessage());
        }
    }


    /**
     * 设置excel/csv数据表字段
     * @param data
     * @return
     */
    @PostMapping(value={"/provider/datasetTableField/quickExcelCsvTableFieldConfig",})
    public Result<Boolean> quickExcelCsvTableFieldConfig(@Valid @RequestBody FeignQuickTableFieldInfoDTO data) {
        try{
            // Any exception becomes a failure Result carrying its message; nothing is logged here.
            Boolean result = datasetTableFieldService.quickExcelCsvTableFieldConfig(data);
            return Result.success(result);
        } catch (Exception e) {
            return Result.failure(e.getMessage());
        }
    }

}
