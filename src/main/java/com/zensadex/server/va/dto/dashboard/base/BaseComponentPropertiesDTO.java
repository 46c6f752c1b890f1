/*
 * Gathers all per-type settings of a component in one flat object: a text or web-page value, video
 * source and controls, carousel images, autoplay, direction, interval and indicators, a time
 * format and a circle fill. Which fields matter depends on the type chosen in the content object,
 * and nothing here clears or checks the fields a type does not use. Only images and interval carry
 * constraints. These apply only when validation descends into this object, which the content DTO
 * marks with @FastFailValid rather than @Valid. Setters return this for chaining, and toString
 * prints every field through its getter.
 */
package com.zensadex.server.va.dto.dashboard.base;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Size;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

import org.hibernate.validator.constraints.Range;

/**
 * 基础组件属性实体类（用于存储基础组件的属性配置）。
 *
 * @param value  内容值。
 * @param resourceOriginates  视频来源。
 * @param controls  视频控制。
 * @param images  轮播图的图片列表。
 * @param autoplay  是否自动轮播。
 * @param direction  滚动方向。
 * @param interval  轮播间隔。
 * @param indicators  轮播图的指示器。
 * @param timeFormat  时间格式。
 * @param fill  填充颜色。
 */
@Schema(description = "基础组件属性配置", name = "基础组件属性配置")
public class BaseComponentPropertiesDTO implements Serializable {
    /**
     * The version id is fixed at 1, so serialized instances stay readable after fields change.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 内容值
     */
    @Schema(description = "内容值(文本/网页)", example = "示例产品")
    private String value;

    /**
     * 视频来源
     */
    @Schema(description = "视频来源: 0-上传 1-链接", example = "1")
    private Integer resourceOriginates;

    /**
     * 视频控制
     */
    @Schema(description = "视频控制设置")
    private BaseComponentVideoControlDTO controls;

    /**
     * 轮播图的图片列表
     */
    @Schema(description = "轮播图片列表(≤10个)")
    @Size(max = 10, message = "轮播图片数量有误")
    private List<String> images;

    /**
     * 是否自动轮播
     */
    @Schema(description = "自动轮播开关", example = "true")
    private Boolean autoplay;

    /**
     * 滚动方向
     */
    @Schema(description = "滚动方向: horizontal/vertical", example = "horizontal")
    private String direction;

    /**
     * 轮播间隔
     */
    @Schema(description = "轮播间隔(ms)", example = "3000")
    @Range(min = 500, max = 10000, message = "轮播间隔有误")
    private Integer interval;

    /**
     * 轮播图的指示器
     */
    @Schema(description = "轮播图指示器设置")
    private BaseComponentCarouselIndicatorDTO indicators;

    /**
     * 时间格式
     */
    @Schema(description = "时间格式", example = "YYYY-MM-DD hh:mm:ss",
            allowableValues = {
                    "YYYY-MM-DD hh:mm:ss",
                    "YYYY年MM月DD日 hh:mm:ss",
                    "YYYY年MM月DD日 hh时mm分ss秒",
                    "YYYY年MM月DD日 hh时mm分ss秒 星期X",
                    "YYYY/MM/DD hh:mm:ss"
            })
    private String timeFormat;

    /**
     * 填充颜色
     */
    @Schema(description = "填充颜色", example = "#FF0000")
    private String fill;

    public String getValue() {
        return value;
    }

    public Integer getResourceOriginates() {
        return resourceOriginates;
    }

    public BaseComponentVideoControlDTO getControls() {
        return controls;
    }

    public List<String> getImages() {
        return images;
    }

    public Boolean getAutoplay() {
        return autoplay;
    }

    public String getDirection() {
        return direction;
    }

    public Integer getInterval() {
        return interval;
    }

    public BaseComponentCarouselIndicatorDTO getIndicators() {
        return indicators;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public String getFill() {
        return fill;
    }

    public BaseComponentPropertiesDTO setValue(String value) {
        this.value = value;
        return this;
    }

    /**
     * The schema gives 0 for an upload and 1 for a link, but the setter and the class accept any
     * integer or null.
     */
    public BaseComponentPropertiesDTO setResourceOriginates(Integer resourceOriginates) {
        this.resourceOriginates = resourceOriginates;
        return this;
    }

    public BaseComponentPropertiesDTO setControls(BaseComponentVideoControlDTO controls) {
        this.controls = controls;
        return this;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getImages. The size limit is checked only at validation: 10 entries pass, 11 fail, and an
     * empty or null list passes.
     */
    public BaseComponentPropertiesDTO setImages(List<String> images) {
        this.images = images;
        return this;
    }

    public BaseComponentPropertiesDTO setAutoplay(Boolean autoplay) {
        this.autoplay = autoplay;
        return this;
    }

    public BaseComponentPropertiesDTO setDirection(String direction) {
        this.direction = direction;
        return this;
    }

    /**
     * The 500 to 10000 ms Range is checked only at validation, not here. For example, 3000 passes,
     * 400 or 12000 fail, and null passes because Range ignores null.
     */
    public BaseComponentPropertiesDTO setInterval(Integer interval) {
        this.interval = interval;
        return this;
    }

    public BaseComponentPropertiesDTO setIndicators(BaseComponentCarouselIndicatorDTO indicators) {
        this.indicators = indicators;
        return this;
    }

    /**
     * Any string is accepted; the five listed formats are documentation only, and this class does
     * no parsing.
     */
    public BaseComponentPropertiesDTO setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
        return this;
    }

    public BaseComponentPropertiesDTO setFill(String fill) {
        this.fill = fill;
        return this;
    }

    @Override
    public String toString() {
        // Nested controls and indicators are rendered through their own toString, and null fields
        // print as null.
        return "BaseComponentPropertiesDTO(" +
                "value=" + getValue() +
                ", resourceOriginates=" + getResourceOriginates() +
                ", controls=" + getControls() +
                ", images=" + getImages() +
                ", autoplay=" + getAutoplay() +
                ", direction=" + getDirection() +
                ", interval=" + getInterval() +
                ", indicators=" + getIndicators() +
                ", timeFormat=" + getTimeFormat() +
                ", fill=" + getFill() +
                ")";
    }
}
