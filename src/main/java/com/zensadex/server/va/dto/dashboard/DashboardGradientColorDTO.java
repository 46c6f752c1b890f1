/*
 * One stop in a gradient: a colour string and its position. Neither field is validated, so stop
 * accepts any value, null included.
 */
package com.zensadex.server.va.dto.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 渐变色
 */
@Data
@Accessors(chain = true)
@Schema(description = "渐变色")
public class DashboardGradientColorDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "颜色值")
    private String value;

    @Schema(description = "渐变位置")
    private Double stop;
}
