/*
 * Holds a component's type-specific settings in one bean: a text or web-page value, video source
 * and controls, carousel images, timing, direction and indicators, a time format and a fill color.
 * No field is required, and only the image count and interval are constrained.
 */
package com.zensadex.service.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Size;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 基础组件属性配置返回信息
 *
 */
@Schema(description = "基础组件属性配置返回信息", name = "基础组件属性配置返回信息")
@Accessors(chain = true)
@Getter
@Setter
@ToString
public class FeignBaseComponentPropertiesVO implements Serializable {
    //序列化版本号
    @Serial private static final long serialVersionUID = 1L;


    @Schema(description = "内容值(文本/网页)", example = "Zensadex VA产品")
    private String value;

    /**
     * Integer code where 0 means upload and 1 means link, per the schema; other numbers are not
     * rejected.
     */
    @Schema(description = "视频来源: 0-上传 1-链接", example = "1")
    private Integer resourceOriginates;

    @Schema(description = "视频控制设置")
    private FeignBaseComponentVideoControlVO controls;

    @Schema(description = "轮播图片列表(≤10个)")
    @Size(max = 10, message = "轮播图片数量有误")
    private List<String> images;

    @Schema(description = "自动轮播开关", example = "true")
    private Boolean autoplay;

    @Schema(description = "滚动方向: horizontal/vertical", example = "horizontal")
    private String direction;

    /**
     * Bounds are inclusive milliseconds, so 3000 passes and 400 fails; null skips the check.
     */
    @Schema(description = "轮播间隔(ms)", example = "3000")
    @Range(min = 500, max = 10000, message = "轮播间隔有误")
    private Integer interval;

    @Schema(description = "轮播图指示器设置")
    private FeignBaseComponentCarouselIndicatorVO indicators;

    /**
     * The listed formats are documentation only; no pattern enforces them.
     */
    @Schema(description = "时间格式", example = "YYYY-MM-DD hh:mm:ss", allowableValues = { "YYYY-MM-DD hh:mm:ss", "YYYY年MM月DD日 hh:mm:ss", "YYYY年MM月DD日 hh时mm分ss秒", "YYYY年MM月DD日 hh时mm分ss秒 星期X", "YYYY/MM/DD hh:mm:ss" })
    private String timeFormat;

    @Schema(description = "填充颜色", example = "#FF0000")
    private String fill;

}
