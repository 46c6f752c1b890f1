/*
 * Serves Excel/CSV datasource operations over HTTP for a remote client: creating a datasource from
 * an uploaded file, reading it back with its dataset and sheet list, and updating its file
 * options. Incoming Feign DTOs are copied into the server's DTOs, by doCopyAddInfo for creation
 * and inline in modify. In both paths the recipe's connection fields get fixed preset values
 * whenever the caller sends a recipe, while the file options are copied from the caller.
 * saveDsDatasource chooses the platform by file extension and flags the new datasource as a
 * template resource. getDataSource lists the template-resource datasets for a datasource, such as
 * those batchSaveDataset creates, merged with the sheet names stored in its recipe.
 */
package com.zensadex.server.va.feign;

import com.alibaba.excel.support.ExcelTypeEnum;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.zensadex.server.va.dto.ds.DsConnectOptionsDTO;
import com.zensadex.server.va.dto.ds.DsConnectRecipeDTO;
import com.zensadex.server.va.dto.ds.DsDatasourceAddDTO;
import com.zensadex.server.va.dto.ds.DsDatasourceUpdateDTO;
import com.zensadex.server.va.dto.ds.DsExcelCsvOptionsDTO;
import com.zensadex.server.va.dto.ds.DsOracleOptionsDTO;
import com.zensadex.server.va.dto.ds.DsSqlServerOptionsDTO;
import com.zensadex.server.va.dto.ds.DsSslOptionsDTO;
import com.zensadex.server.va.entity.DatasetEntity;
import com.zensadex.server.va.entity.DsDataPlatformEntity;
import com.zensadex.server.va.mapper.DatasetMapper;
import com.zensadex.server.va.mapper.DsDataPlatformMapper;
import com.zensadex.server.va.service.ds.DsDatasourceOptService;
import com.zensadex.server.va.service.ds.DsDatasourceService;
import com.zensadex.server.va.vo.ds.DsDatasourceVO;
import com.zensadex.service.va.dto.datasource.FeignDatasourceUpdateDTO;
import com.zensadex.service.va.dto.datasource.FeignDsDatasourceAddDTO;
import com.zensadex.service.va.feign.FeignClientDsDatasourceProvider;
import com.zensadex.service.va.vo.FeignIRowItemVO;
import com.zensadex.service.va.vo.datsource.FeignDsDatasourceDetailsVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.common.enums.BooleanEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
  *  数据源的对外提供的接口
  */
@Slf4j
@RestController
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class DsDatasourceProvider implements FeignClientDsDatasourceProvider {

    /**
     * Injected through the Lombok-generated constructor; DatasetMapper is used only to list a
     * datasource's template datasets in getDataSource.
     */
    private final DsDatasourceOptService dsDatasourceOptService;

    private final DsDataPlatformMapper dsDataPlatformMapper;

    private final DsDatasourceService dsDatasourceService;
    private final DatasetMapper datasetMapper;

    @PostMapping(value = {"/provider/dsDatasource/save", })
    public Result<Long> saveDsDatasource(@RequestBody FeignDsDatasourceAddDTO feignData) throws BusinessException {

        // Requires connectRecipe, its excelCsvOptions and the file name to be present; this method
        // has no try block, so anything thrown reaches the caller instead of becoming a failure
        // Result.
        String fileName = feignData.getConnectRecipe().getExcelCsvOptions().getFileName();
        DsDataPlatformEntity dataPlatform = null;
        // 判断后缀获取平台类型
        if(fileName.endsWith(ExcelTypeEnum.CSV.getValue())) {
            // Platforms are looked up by display name, and only the id column is fetched because
            // that is all the datasource needs.
            dataPlatform = dsDataPlatformMapper.selectOne(new LambdaQueryWrapper<DsDataPlatformEntity>().select(DsDataPlatformEntity::getId).eq(DsDataPlatformEntity::getDisplayName, "Csv"));
        } else {
            dataPlatform = dsDataPlatformMapper.selectOne(new LambdaQueryWrapper<DsDataPlatformEntity>().select(DsDataPlatformEntity::getId).eq(DsDataPlatformEntity::getDisplayName, "Excel"));
        }
        // Returns a failure before anything is saved if the matching platform row does not exist.
        if(dataPlatform==null){
            return Result.failure("获取平台类型失败");
        }
        feignData.setDataPlatformId(dataPlatform.getId());

        // The parent id is always forced to 0 here, whatever the caller sent.
        feignData.setPid(0L);

        // 转换
        DsDatasourceAddDTO datasourceToAdd = doCopyAddInfo(feignData);

        // 设置模板资源标识
        datasourceToAdd.setTemplateResourceFlag(BooleanEnum.YES.getValue());

        // 然后调用方法保存数据源并返回id
        Long datasourceId = dsDatasourceOptService.addDataSource(datasourceToAdd);

        // Returns the id produced by addDataSource.
        return Result.success(datasourceId);
    }

    @GetMapping("/provider/dsDatasource/get/{id}")
    public Result<FeignDsDatasourceDetailsVO> getDataSource(@PathVariable("id") Long id){
        // BusinessExceptions thrown below, and any other exception, become a failure Result
        // carrying the exception's message.
        try {
            DsDatasourceVO dataSource = dsDatasourceService.getDataSource(id);
            // A null datasource gives a fixed failure message rather than an exception.
            if(dataSource==null){
                return Result.failure("获取数据源失败");
            }
            FeignDsDatasourceDetailsVO result = new FeignDsDatasourceDetailsVO();
            result.setId(dataSource.getId());

            // 需要获取excelCsvOptions 里面的fileName -> schema字段
            JSONObject connectRecipe = dataSource.getConnectRecipe();
            if(connectRecipe==null){
                throw new BusinessException("数据源connectRecipe 配置不能为空！");
            }
            JSONObject excelCsvOptions = connectRecipe.getJSONObject("excelCsvOptions");
            if(excelCsvOptions==null){
                throw new BusinessException("数据源excelCsvOptions 配置不能为空！");
            }
            // The schema returned to the caller is the stored fileName, not the originalFileName.
            result.setSchema(excelCsvOptions.getString("fileName"));

            // 根据 datasourceId 查询出所有模板资源的dataset
            List<DatasetEntity> datasetList = datasetMapper.selectList(new LambdaQueryWrapper<DatasetEntity>()
                    .select(DatasetEntity::getId, DatasetEntity::getName)
                    .eq(DatasetEntity::getDatasourceId, id)
                    .eq(DatasetEntity::getTemplateResourceFlag, BooleanEnum.YES.getValue()));
            // 把datasetList 塞进result.datasetList
            List<FeignIRowItemVO> datasets = new ArrayList<>();

            // A missing originalFileName becomes "", so the csv checks below are false and name
            // comparisons against it only match empty names.
            String originalFileName = Optional.ofNullable(excelCsvOptions.getString("originalFileName")).orElse("");

            for (DatasetEntity datasetEntity : datasetList) {
                FeignIRowItemVO datasetItem = new FeignIRowItemVO();
                datasetItem.setId(datasetEntity.getId());
                // For a CSV source every dataset entry is named after the original file; for
                // example, with originalFileName "sales.csv" each dataset is listed as
                // "sales.csv".
                datasetItem.setName(originalFileName.endsWith("csv") ? originalFileName : datasetEntity.getName());
                datasets.add(datasetItem);
            }
            // 解析excelCsvOptions 里面的sheetNames
            JSONArray sheetNames = excelCsvOptions.getJSONArray("sheetNames");
            // Adds each sheet name that no existing entry covers, using its 1-based position as
            // the id; with a dataset named "Sheet1" and sheets ["Sheet1","Sheet2"], only Sheet2 is
            // added, with id 2.
            for (int i = 0; i < sheetNames.size(); i++) {
                String sheetName = sheetNames.getString(i);
                // 判断是否存在
                boolean exits = datasets.stream().anyMatch(item -> item.getName().equals(sheetName)||item.getName().equals(originalFileName));
                if (!exits) {
                    FeignIRowItemVO datasetItem = new FeignIRowItemVO();
                    datasetItem.setId((long) (i+1));
                    datasetItem.setName(originalFileName.endsWith("csv") ? originalFileName : sheetName);
                    datasets.add(datasetItem);
                }
            }
            result.setDatasetList(datasets);

            return Result.success(result);
        }  catch (Exception e) {
            return Result.failure(e.getMessage());
        }
    }

    /**
     * The update carries only the id and a connect recipe; if the caller sends no recipe, an empty
     * recipe is passed to modifyDataSource.
     */
    @PutMapping("/provider/dsDatasource/modify/{id}")
    public Result<Boolean> modify(Long id,FeignDatasourceUpdateDTO feignData){
        // Every exception is answered with the same fixed failure message, and the original
        // exception is neither logged nor returned.
        try {
            DsDatasourceUpdateDTO updateData = new DsDatasourceUpdateDTO();
            updateData.setId(id);
            DsConnectRecipeDTO connectRecipe = new DsConnectRecipeDTO();
            // 使用预设的连接信息
            if(feignData.getConnectRecipe()!=null){
                // As in doCopyAddInfo, the connection fields are fixed values whenever a recipe is
                // sent; any host, port or credentials from the caller are ignored.
                connectRecipe.setHost("localhost");
                connectRecipe.setPort(1306);
                connectRecipe.setUsername("duck");
                connectRecipe.setPassword("<password>");
                connectRecipe.setDatabase("");
            }
            DsExcelCsvOptionsDTO excelCsvOptions = new DsExcelCsvOptionsDTO();
            if(feignData.getConnectRecipe()!=null){
                // When a recipe is sent, its excelCsvOptions must be non-null, or the copy throws
                // and the fixed failure message is returned.
                excelCsvOptions.setFileUrl(feignData.getConnectRecipe().getExcelCsvOptions().getFileUrl());
                excelCsvOptions.setFileSize(feignData.getConnectRecipe().getExcelCsvOptions().getFileSize());
                excelCsvOptions.setFileName(feignData.getConnectRecipe().getExcelCsvOptions().getFileName());
                excelCsvOptions.setOriginalFileName(feignData.getConnectRecipe().getExcelCsvOptions().getOriginalFileName());
                excelCsvOptions.setUploadToCloud(feignData.getConnectRecipe().getExcelCsvOptions().getUploadToCloud());
                excelCsvOptions.setSheetNames(feignData.getConnectRecipe().getExcelCsvOptions().getSheetNames());
                connectRecipe.setExcelCsvOptions(excelCsvOptions);
            }
            updateData.setConnectRecipe(connectRecipe);
            boolean result = dsDatasourceService.modifyDataSource(updateData);
            return Result.success(result);
        } catch (Exception e) {
            return Result.failure("更新权限不足或更新分组失败");
        }
    }

    /**
     * Copies a Feign add request into the server DTO, replacing the recipe's connection fields
     * with preset values and copying only the Excel/CSV file options from the caller.
     */
    private DsDatasourceAddDTO doCopyAddInfo(FeignDsDatasourceAddDTO feignData){
        // 在这里做转换
        DsDatasourceAddDTO datasourceToAdd = new DsDatasourceAddDTO();
        datasourceToAdd.setPid(feignData.getPid());
        datasourceToAdd.setDataPlatformId(feignData.getDataPlatformId());
        datasourceToAdd.setCustomProperties(feignData.getCustomProperties());
        datasourceToAdd.setName(feignData.getName());
        datasourceToAdd.setType(feignData.getType());

        DsConnectRecipeDTO connectRecipe = new DsConnectRecipeDTO();
        // 使用预设的连接信息
        if(feignData.getConnectRecipe()!=null){
            // Applied only when the caller sent a recipe; otherwise the recipe stays empty apart
            // from what the later blocks set.
            connectRecipe.setHost("localhost");
            connectRecipe.setPort(1306);
            connectRecipe.setUsername("duck");
            connectRecipe.setPassword("<password>");
            connectRecipe.setDatabase("");
        }
        // Only when advanced options are present are the connect, SSL, Oracle and SQL Server
        // option groups set, each to a new empty object; without advanced options these groups
        // stay unset.
        if(feignData.getConnectRecipe()!=null && feignData.getConnectRecipe().getAdvancedOptions()!=null){
            connectRecipe.setAdvancedOptions(feignData.getConnectRecipe().getAdvancedOptions());
            connectRecipe.setConnectOptions(new DsConnectOptionsDTO());
            connectRecipe.setSslOptions(new DsSslOptionsDTO());
            connectRecipe.setOracleOptions(new DsOracleOptionsDTO());
            connectRecipe.setSqlServerOptions(new DsSqlServerOptionsDTO());
        }
        DsExcelCsvOptionsDTO excelCsvOptions = new DsExcelCsvOptionsDTO();
        if(feignData.getConnectRecipe()!=null){
            // Like the caller of this method, this requires excelCsvOptions to be non-null
            // whenever a recipe is present.
            excelCsvOptions.setFileUrl(feignData.getConnectRecipe().getExcelCsvOptions().getFileUrl());
            excelCsvOptions.setFileSize(feignData.getConnectRecipe().getExcelCsvOptions().getFileSize());
            excelCsvOptions.setFileName(feignData.getConnectRecipe().getExcelCsvOptions().getFileName());
            excelCsvOptions.setOriginalFileName(feignData.getConnectRecipe().getExcelCsvOptions().getOriginalFileName());
            excelCsvOptions.setUploadToCloud(feignData.getConnectRecipe().getExcelCsvOptions().getUploadToCloud());
            excelCsvOptions.setSheetNames(feignData.getConnectRecipe().getExcelCsvOptions().getSheetNames());
            connectRecipe.setExcelCsvOptions(excelCsvOptions);
        }
        datasourceToAdd.setConnectRecipe(connectRecipe);

        // The description is copied last.
        datasourceToAdd.setDescription(feignData.getDescription());
        return datasourceToAdd;
    }

}
