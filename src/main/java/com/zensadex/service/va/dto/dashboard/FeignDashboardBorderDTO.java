/*
 * Dashboard border setting made of a color string and a width.
 */
package com.zensadex.service.va.dto.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 边框配置
 */
@Data
@Accessors(chain = true)
@Schema(description = "边框配置")
public class FeignDashboardBorderDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "边框颜色")
    private String color;

    /**
     * Range is inclusive: 0 and 9999 pass and 10000 fails. Null passes as well, and color has no
     * check at all.
     */
    @Schema(description = "边框宽度")
    @Range(min = 0, max = 9999, message = "边框宽度超出范围")
    private Integer width;
}
