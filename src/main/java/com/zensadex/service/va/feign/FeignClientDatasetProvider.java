package com.zensadex.service.va.feign;

import com.zensadex.service.va.dto.dataset.FeignDatasetAddDTO;
import com.zensadex.service.va.dto.dataset.FeignQuickTableFieldInfoDTO;
import com.zensadex.service.va.vo.FeignDatasetListVO;
import com.zensadex.service.va.vo.dataset.FeignDatasetBaseInfoSaveVO;
import com.zensadex.service.va.vo.dataset.FeignDatasetCanvasFieldsVO;
import com.zensadex.starter.common.web.Result;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <p>
 * 数据集基本信息 服务类
 * </p>
 *
 */
@FeignClient(value = "zensadex-server-va")
public interface FeignClientDatasetProvider {

    /**
     * 查看数据集列表
     */
    @GetMapping("/provider/dataset/list")
    Result<List<FeignDatasetListVO>> getDatasetList(@RequestParam(value = "keyword", required = false) String keyword,
                                                    @RequestParam(value = "status", required = false) Integer status,
                                                    @RequestParam(value = "datasetIds", required = false) List<Long> datasetsId);

    /**
     * 远程获取-获得数据集字段字段画布配置
     *
     * @param datasourceId
     */
    @GetMapping("/provider/datasetTableField/getCanvasFields/{datasourceId}")
    Result<List<FeignDatasetCanvasFieldsVO>> getDatasetTableFields(@PathVariable("datasourceId") Long datasourceId, @RequestParam("schema") String schema, @RequestParam("tableName") String tableName) throws Exception;

    /**
     * 远程保存多个数据集
     *
     * @param dtoList
     * @return FeignDatasetBaseInfoSaveVO[]
     */
    @PostMapping("/provider/dataset/batchSaveDataset")
    Result<List<FeignDatasetBaseInfoSaveVO>> batchSaveDataset(@RequestBody @Valid List<FeignDatasetAddDTO> dtoList);

    /**
     * 远程保存字段基本配置（excel、csv导入数据集专用）
     *
     * @param dto
     * @return true/false
     */
    @PostMapping("/provider/datasetTableField/quickExcelCsvTableFieldConfig")
    Result<Boolean> quickExcelCsvTableFieldConfig(@RequestBody @Valid FeignQuickTableFieldInfoDTO dto);

}
