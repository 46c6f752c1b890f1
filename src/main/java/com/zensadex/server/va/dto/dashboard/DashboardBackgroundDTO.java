/*
 * Describes a dashboard background as a type code plus the colour, image and gradient settings
 * that may go with it; only the type's range is checked here, and the gradient is a nested object.
 */
package com.zensadex.server.va.dto.dashboard;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

@Data
@Schema(description = "背景配置（包含颜色/渐变/图片）(新增时使用)")
@Accessors(chain = true)
public class DashboardBackgroundDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null passes because no NotNull accompanies the range; values outside 0 to 3 are rejected.
     */
    @Schema(description = "背景类型：0-纯色 1-渐变 2-图片 3-无", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 0, max = 3, message = "背景类型有误")
    private Integer type;

    @Schema(description = "背景颜色值（HEX格式）", example = "#FFFFFF", requiredMode = Schema.RequiredMode.REQUIRED)
    private String  bgColor;

    @Schema(description = "背景图片URL地址", example = "https://example.com/image.png", requiredMode = Schema.RequiredMode.REQUIRED)
    private String  imageUrl;

    @FastFailValid
    @Schema(description = "渐变背景配置")
    private DashboardGradientConfigDTO gradient;
}
