/*
 * Exposes one GET endpoint under /dsPlatform that asks DsDataPlatformService for the platform list
 * and returns it in a success Result, with no parameters, filtering or error mapping of its own.
 */
package com.zensadex.server.va.controller.ds;

import com.zensadex.server.va.service.ds.DsDataPlatformService;
import com.zensadex.server.va.vo.ds.DsDataPlatformVO;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.web.controller.BaseController;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "支持数据平台接口", description = "支持数据平台接口")
@RestController
@RequestMapping(value = "/dsPlatform")
@RequiredArgsConstructor(onConstructor_ = @Autowired)
public class DsDataPlatformController extends BaseController {

  private final DsDataPlatformService dsDataPlatformService;

  @Operation(summary = "查询列表数据", description = "查询列表数据")
  @GetMapping("/list")
  public Result<List<DsDataPlatformVO>> getPlatformList() {
    final List<DsDataPlatformVO> datasourceListVos = dsDataPlatformService.getPlatformList();
    return Result.success(datasourceListVos);
  }

}
