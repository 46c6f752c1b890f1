/*
 * Gradient setting made of a direction keyword and an ordered list of color stops.
 */
package com.zensadex.service.va.dto.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Size;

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
public class FeignDashboardGradientConfigDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Any string is accepted; this class does not enforce the listed directions.
     */
    @Schema(description = "渐变方向：to right/left/top/bottom")
    private String direction;

    /**
     * Size(min = 1) rejects an empty list but lets null through, since there is no NotNull.
     */
    @Schema(description = "渐变色设置")
    @Size(min = 1, message = "渐变色设置不能为空")
    private List<FeignDashboardGradientColorDTO> colors;
}
