package com.zensadex.service.va.feign;

import com.zensadex.service.va.vo.FeignTableDetailMetaVO;
import com.zensadex.service.va.vo.FeignTableFieldVO;
import com.zensadex.service.va.vo.FeignTableStructureVo;
import com.zensadex.starter.common.web.Result;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Reads table details from zensadex-server-va for one datasource; every call names the table by
 * schema and tableName and passes the userId of the caller, all as required query parameters, so a
 * null for any of these leaves the request without that value.
 */
@FeignClient(value = "zensadex-server-va")
public interface FeignTableInfoInfoProvider {

    /**
     * 获取远程表结构-包含数据
     *
     * @param datasourceId
     */
    @GetMapping("/provider/table/getTableStruct/{datasourceId}")
    Result<FeignTableStructureVo> getTableStructure(@PathVariable("datasourceId") Long datasourceId, @RequestParam("schema") String schema,
                                                    @RequestParam("tableName") String tableName, @RequestParam("userId") Long userId);

    /**
     * 获取远程表元数据
     *
     * @param datasourceId
     */
    @GetMapping("/provider/table/info/{datasourceId}")
    Result<FeignTableDetailMetaVO> getTableInfo(@PathVariable("datasourceId") Long datasourceId, @RequestParam("schema") String schema,
                                                @RequestParam("tableName") String tableName, @RequestParam("userId") Long userId);

    /**
     * 获取远程表列字段-不包含数据
     *
     * @param datasourceId
     */
    @GetMapping("/provider/table/getFeignTableColumns/{datasourceId}")
    Result<List<FeignTableFieldVO>> getTableColumns(@PathVariable("datasourceId") Long datasourceId, @RequestParam("schema") String schema,
                                                    @RequestParam("tableName") String tableName, @RequestParam("userId") Long userId);


}
