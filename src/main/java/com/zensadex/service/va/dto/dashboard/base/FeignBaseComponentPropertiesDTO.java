/*
 * Gathers the settings for all component kinds in one flat bean. The field descriptions group them
 * by kind: text and web pages use value; videos use the source flag and controls; carousels use
 * images, autoplay, direction, interval and indicators; time uses the format; and circles use the
 * fill colour.
 */
package com.zensadex.service.va.dto.dashboard.base;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 基础组件属性配置
 *
 */
@Schema(description = "基础组件属性配置", name = "基础组件属性配置")
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class FeignBaseComponentPropertiesDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "内容值(文本/网页)", example = "Demo产品")
    private String value;

    @Schema(description = "视频来源: 0-上传 1-链接", example = "1")
    private Integer resourceOriginates;

    @Schema(description = "视频控制设置")
    private FeignBaseComponentVideoControlDTO controls;

    /**
     * The limit of ten images is stated only in the schema, and the list itself accepts any size.
     */
    @Schema(description = "轮播图片列表(≤10个)")
    private List<String> images;

    @Schema(description = "自动轮播开关", example = "true")
    private Boolean autoplay;

    @Schema(description = "滚动方向: horizontal/vertical", example = "horizontal")
    private String direction;

    /**
     * The value is in milliseconds, so 3000 advances the carousel every three seconds.
     */
    @Schema(description = "轮播间隔(ms)", example = "3000")
    private Integer interval;

    @Schema(description = "轮播图指示器设置")
    private FeignBaseComponentCarouselIndicatorDTO indicators;

    @Schema(description = "时间格式", example = "YYYY-MM-DD hh:mm:ss",
            allowableValues = {"YYYY-MM-DD hh:mm:ss", "YYYY年MM月DD日 hh:mm:ss", "YYYY年MM月DD日 hh时mm分ss秒", "YYYY年MM月DD日 hh时mm分ss秒 星期X", "YYYY/MM/DD hh:mm:ss"})
    private String timeFormat;

    @Schema(description = "填充颜色", example = "#FF0000")
    private String fill;
}
