/*
 * Carries the chart refresh interval; Lombok @Data with chained accessors generates the getter, a
 * setter returning this, equals, hashCode and toString, and the documented range is not checked
 * here.
 */
package com.zensadex.service.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 仪表盘图表设置返回信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "仪表盘图表设置返回信息")
public class FeignDashboardChartSettingVO implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * 图表刷新时间设置，取值范围为5s~86400s，即5秒到24小时之间，不刷新则值为0
     */
    @Schema(description = "图表刷新时间设置，取值范围为5s~86400s，即5秒到24小时之间，不刷新则值为0", example = "0")
    private Integer refreshInterval;
}
