/*
 * Looks up geographic code information for a place name on GET
 * /geographicLocation/getGeographicCode. A keyword and a region level come from the query string.
 * The service's list of GeographicCodeVO is wrapped in a success Result. Method validation,
 * switched on by @Validated, limits type to 0 through 3 and gives the message shown when the value
 * is outside that range; keyword has no constraint here.
 */
package com.zensadex.server.va.controller.worksheet;

import com.zensadex.server.va.service.worksheet.GeographicLocationService;
import com.zensadex.server.va.vo.worksheet.v1.GeographicCodeVO;
import com.zensadex.starter.common.web.Result;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.hibernate.validator.constraints.Range;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 地区信息接口
 */
@Tag(name = "地区信息接口", description = "地区信息接口")
@Validated
@RestController
@RequestMapping("/geographicLocation")
@RequiredArgsConstructor
public class GeographicLocationController {

    private final GeographicLocationService geographicLocationService;


    /**
     * 根据地区信息查询经纬度信息
     */
    @Operation(summary = "根据地区信息查询经纬度信息", description = "根据地区信息查询经纬度信息")
    @Parameters({
            // These annotations only document the API. Spring's @RequestParam, which is required
            // by default, is what makes both parameters mandatory.
            @Parameter(name = "keyword", description = "查询关键字", example = "贵州省", required = true, in = ParameterIn.QUERY),
            @Parameter(name = "type", description = "类型 0-国家 1-省份 2-城市 3-区/县", example = "1", required = true, in = ParameterIn.QUERY),
    })
    @GetMapping("/getGeographicCode")
    public Result<List<GeographicCodeVO>> getGeographicCodeInfo(@RequestParam("keyword") String keyword,
                                                                @Range(min = 0,max = 3,message = "地区类型有误")@RequestParam("type") Integer type) {
        // Passes keyword unchecked, so an empty string reaches the service. For example,
        // keyword=贵州省 and type=1 call the service with ("贵州省", 1).
        List<GeographicCodeVO> result = geographicLocationService.getGeographicCodeInfo(keyword,type);
        // A search with no matches still returns success, with an empty list.
        return Result.success(result);
    }

}
