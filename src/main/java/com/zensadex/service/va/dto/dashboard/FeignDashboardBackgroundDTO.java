/*
 * Carries a dashboard background setting: a type code choosing solid colour, gradient or image,
 * together with the colour value, the image address and nested gradient settings. Lombok generates
 * the accessors, and its chained setters return the object itself.
 */
package com.zensadex.service.va.dto.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Schema(description = "背景配置（包含颜色/渐变/图片）(新增时使用)")
@Accessors(chain = true)
public class FeignDashboardBackgroundDTO implements Serializable {
    /**
     * Changing this value stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 1L;

    @Schema(description = "背景类型：0-纯色 1-渐变 2-图片", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer type;

    @Schema(description = "背景颜色值（HEX格式）", example = "#FFFFFF", requiredMode = Schema.RequiredMode.REQUIRED)
    private String bgColor;

    /**
     * RequiredMode only marks the field in the generated API docs; no constraint here rejects
     * null.
     */
    @Schema(description = "背景图片URL地址", example = "https://example.com/image.png", requiredMode = Schema.RequiredMode.REQUIRED)
    private String imageUrl;

    @Schema(description = "渐变背景配置")
    private FeignDashboardGradientConfigDTO gradient;
}
