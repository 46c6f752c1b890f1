/*
 * Gradient colour settings: a direction string plus a list of colour stops. Each stop is a nested
 * GradientColor holding a colour value and a position. The stops stay in the order they were
 * given, and nothing here sorts them by position.
 */
package com.zensadex.server.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 渐变色配置
 */
@Data
@Accessors(chain = true)
@Schema(description = "渐变色配置")
public class DashboardGradientConfigVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "渐变方向")
    private String direction;

    @Schema(description = "渐变色")
    private List<GradientColor> colors;

    /**
     * 渐变色节点
     */
    @Data
    @Accessors(chain = true)
    @Schema(description = "渐变色节点")
    public static class GradientColor implements Serializable {

        private static final long serialVersionUID = 1L;

        @Schema(description = "颜色值")
        private String value;

        /**
         * The position is a Double and is not checked against any range.
         */
        @Schema(description = "渐变位置")
        private Double stop;
    }
}
