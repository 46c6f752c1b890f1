/*
 * Serializable, chainable bean holding a border's color and pixel width; no constraint is
 * declared, so nulls and any values pass.
 */
package com.zensadex.service.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serial;
import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 基础组件边框配置返回信息
 *
 */
@Schema(description = "基础组件边框配置返回信息", name = "基础组件边框配置返回信息")
@Accessors(chain = true)
@Getter
@Setter
@ToString
public class FeignBaseComponentBorderVO implements Serializable {
    //序列化版本号
    @Serial private static final long serialVersionUID = 1L;


    /**
     * Free-form string; the hex example is documentation only.
     */
    @Schema(description = "边框颜色", example = "#000000")
    private String color;

    /**
     * Zero or negative widths are not rejected.
     */
    @Schema(description = "边框粗细(px)", example = "1")
    private Integer width;
}
