/*
 * Holds one total for a single statistics category. StatisticDataVO embeds one of these per
 * category, and Lombok adds getters, chaining setters and toString.
 */
package com.zensadex.server.va.vo.statistic;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 统计指标返回信息
 *
 */
@Schema(description = "统计指标返回信息")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class StatisticIndicatorVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer, so an unset total stays null rather than 0.
     */
    @Schema(description = "总数", example = "100")
    private Integer count;

}
