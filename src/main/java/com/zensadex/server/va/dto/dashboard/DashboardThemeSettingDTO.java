/*
 * A plain insertion-ordered map of setting names to arbitrary values, so its keys keep the order
 * in which they were added.
 */
package com.zensadex.server.va.dto.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serial;
import java.util.LinkedHashMap;

/**
 * 仪表盘主题配置。各配置项由前端定义，服务端不读取其中的字段，按原样保存和返回。
 */
@Schema(description = "仪表盘主题配置")
public class DashboardThemeSettingDTO extends LinkedHashMap<String, Object> {

    @Serial
    private static final long serialVersionUID = 1L;
}
