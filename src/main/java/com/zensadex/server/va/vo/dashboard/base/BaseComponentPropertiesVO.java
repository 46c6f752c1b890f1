/*
 * Holds the type-specific settings of a component. Per the schema descriptions, value serves text
 * and web pages, resourceOriginates and controls serve video, images through indicators serve
 * carousels, timeFormat serves time, and fill serves circles. Only images and interval are
 * constrained.
 */
package com.zensadex.server.va.vo.dashboard.base;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 基础组件属性-Vo
 */
@Schema(description = "基础组件属性配置返回信息", name = "基础组件属性配置返回信息")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class BaseComponentPropertiesVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "内容值(文本/网页)", example = "Acme Dashboard产品")
    private String value;

    @Schema(description = "视频来源: 0-上传 1-链接", example = "1")
    private Integer resourceOriginates;

    @Schema(description = "视频控制设置")
    private BaseComponentVideoControlVO controls;

    @Schema(description = "轮播图片列表(≤10个)")
    @Size(max = 10, message = "轮播图片数量有误")
    private List<String> images;

    @Schema(description = "自动轮播开关", example = "true")
    private Boolean autoplay;

    @Schema(description = "滚动方向: horizontal/vertical", example = "horizontal")
    private String direction;

    /**
     * The range is inclusive and null passes: 500 and 10000 are accepted, while 499 or 10001 is
     * rejected.
     */
    @Schema(description = "轮播间隔(ms)", example = "3000")
    @Range(min = 500, max = 10000, message = "轮播间隔有误")
    private Integer interval;

    @Schema(description = "轮播图指示器设置")
    private BaseComponentCarouselIndicatorVO indicators;

    /**
     * allowableValues only documents the choices in the schema. No constraint enforces them, so
     * any string is accepted.
     */
    @Schema(description = "时间格式", example = "YYYY-MM-DD hh:mm:ss",
            allowableValues = {"YYYY-MM-DD hh:mm:ss", "YYYY年MM月DD日 hh:mm:ss",
                    "YYYY年MM月DD日 hh时mm分ss秒", "YYYY年MM月DD日 hh时mm分ss秒 星期X",
                    "YYYY/MM/DD hh:mm:ss"})
    private String timeFormat;

    @Schema(description = "填充颜色", example = "#FF0000")
    private String fill;

}
