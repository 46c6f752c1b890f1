package com.zensadex.service.va.feign;

import com.zensadex.service.va.dto.datasource.FeignDatasourceUpdateDTO;
import com.zensadex.service.va.dto.datasource.FeignDsDatasourceAddDTO;
import com.zensadex.service.va.vo.datsource.FeignDsDatasourceDetailsVO;
import com.zensadex.starter.common.exception.BusinessException;
import com.zensadex.starter.common.web.Result;

import jakarta.validation.Valid;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * <p>
 * 数据源 服务类
 * </p>
 *
 */
@FeignClient(value = "zensadex-server-va")
public interface FeignClientDsDatasourceProvider {

    /**
     * 新建快速数据源
     *
     * @param dto
     * @return Long[数据源id]
     */
    @PostMapping("/provider/dsDatasource/save")
    Result<Long> saveDsDatasource(@RequestBody FeignDsDatasourceAddDTO dto) throws BusinessException;

    /**
     * 获取单个数据源(内部方法)
     *
     * @param id
     * @return FeignDsDatasourceDetailsVO
     */
    @GetMapping("/provider/dsDatasource/get/{id}")
    Result<FeignDsDatasourceDetailsVO> getDataSource(@PathVariable("id") Long id);

    /**
     * 保存数据源
     *
     * @param id
     * @param dto
     * @return true/false
     */
    @PutMapping("/provider/dsDatasource/modify/{id}")
    Result<Boolean> modify(@PathVariable("id") Long id, @RequestBody @Valid FeignDatasourceUpdateDTO dto);

}
