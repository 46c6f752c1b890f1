/*
 * Holds a single dashboard chart setting, the refresh interval in seconds.
 */
package com.zensadex.server.va.dto.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Schema(description = "仪表盘设置(新增时使用)")
@Accessors(chain = true)
public class DashboardChartSettingDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No constraint in this class enforces the documented 0 or 5 to 86400 range.
     */
    @Schema(description = "图表刷新时间设置，取值范围为5s~86400s，即5秒到24小时之间，不刷新则值为0", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer refreshInterval;

}
