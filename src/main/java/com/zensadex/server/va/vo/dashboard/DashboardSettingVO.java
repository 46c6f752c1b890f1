/*
 * Groups a dashboard's settings for a response into four nested objects: theme, background,
 * watermark and chart. Nothing here requires any of them to be present, so each may be null on its
 * own.
 */
package com.zensadex.server.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
@Schema(description = "仪表盘设置项返回信息")
public class DashboardSettingVO implements Serializable {

    /**
     * Fixed version id; changing it stops instances serialized earlier from being deserialized.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主题设置
     */
    @Schema(description = "主题配置")
    private DashboardThemeSettingVO theme;

    /**
     * 背景设置
     */
    @Schema(description = "背景配置")
    private DashboardBackgroundSettingVO background;


    /**
     * 水印配置
     */
    @Schema(description = "水印配置")
    private DashboardWatermarkSettingVO watermark;


    /**
     * 图表设置
     */
    @Schema(description = "图表配置")
    private DashboardChartSettingVO chart;


}
