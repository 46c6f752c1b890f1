/*
 * Border settings for a dashboard: a colour string and an integer width. Both are null until set,
 * and neither their format nor their range is checked here.
 */
package com.zensadex.server.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 边框配置
 */
@Data
@Accessors(chain = true)
@Schema(description = "边框配置")
public class DashboardBorderSettingVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "边框颜色")
    private String color;

    @Schema(description = "边框宽度")
    private Integer width;
}
