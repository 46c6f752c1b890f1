/*
 * Groups dashboard-wide settings into four nested objects for theme, background, watermark and
 * chart. Each one may be null on its own, and Lombok supplies chained setters plus field-based
 * equals and hashCode.
 */
package com.zensadex.service.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
@Schema(description = "仪表盘设置项返回信息")
public class FeignDashboardSettingVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "主题配置")
    private FeignDashboardThemeSettingVO theme;

    /**
     * Uses the same background type as the component-level settings, so canvas and component
     * backgrounds share one shape.
     */
    @Schema(description = "背景配置")
    private FeignDashboardBackgroundSettingVO background;

    @Schema(description = "水印配置")
    private FeignDashboardWatermarkSettingVO watermark;

    @Schema(description = "图表配置")
    private FeignDashboardChartSettingVO chart;
}
