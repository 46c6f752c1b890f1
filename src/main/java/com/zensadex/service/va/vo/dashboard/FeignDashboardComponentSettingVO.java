/*
 * Carries a dashboard component's placement and box styling: position and size as integers, a
 * pinned flag, a corner radius, and nested background, border and shadow settings. Lombok
 * generates accessors, equals, hashCode and toString from all fields, and each setter returns the
 * object so one can be built in a single chained expression.
 */
package com.zensadex.service.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

@Data
@Accessors(chain = true)
@Schema(description = "仪表盘组件样式设置配置返回信息")
public class FeignDashboardComponentSettingVO implements Serializable {

    /**
     * A fixed serial version keeps Java serialization from deriving one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    @Schema(description = "X坐标，范围：0-9999", example = "100")
    private Integer coordinateX;

    @Schema(description = "Y坐标，范围：0-9999", example = "100")
    private Integer coordinateY;

    @Schema(description = "宽度，范围：0-9999", example = "100")
    private Integer width;

    @Schema(description = "高度，范围：0-9999", example = "100")
    private Integer height;

    @Schema(description = "固定设置，true:固定，false:不固定", example = "false")
    private Boolean fixed;

    @Schema(description = "背景设置")
    private FeignDashboardBackgroundSettingVO background;

    @Schema(description = "圆角设置")
    private Integer borderRadius;

    @Schema(description = "边框设置")
    private FeignDashboardBorderSettingVO border;

    @Schema(description = "阴影设置")
    private FeignDashboardShadowSettingVO shadow;

}
