/*
 * Describes a dashboard background that is a solid color, a gradient or an image, selected by an
 * integer type code. All three payload fields can be set together, and nothing here clears the
 * ones the type does not select, so consumers must pick the field by type. Setters chain and store
 * values unchecked.
 */
package com.zensadex.service.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;

import java.io.Serializable;

/**
 * 背景配置（包含颜色/渐变/图片）返回信息
 */
@Schema(description = "背景配置（包含颜色/渐变/图片）返回信息")
public class FeignDashboardBackgroundSettingVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 背景类型：
     * 0-纯色
     * 1-渐变
     * 2-图片
     */
    @Getter
    @Schema(description = "背景类型：0-纯色 1-渐变 2-图片", example = "0")
    private Integer type;

    /**
     * 背景颜色值（HEX格式）
     */
    @Getter
    @Schema(description = "背景颜色值（HEX格式）", example = "#FFFFFF")
    private String bgColor;

    /**
     * 背景图片URL地址
     */
    @Getter
    @Schema(description = "背景图片URL地址", example = "https://example.com/image.png")
    private String imageUrl;

    /**
     * 渐变背景配置
     */
    @Getter
    @Schema(description = "渐变背景配置")
    private FeignDashboardGradientConfigVO gradient;

    /**
     * Schema codes are 0 solid color, 1 gradient and 2 image, e.g. type 2 means imageUrl is the
     * relevant field; other numbers and null are stored as given.
     */
    public FeignDashboardBackgroundSettingVO setType(Integer type) {
        this.type = type;
        return this;
    }

    public FeignDashboardBackgroundSettingVO setBgColor(String bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public FeignDashboardBackgroundSettingVO setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public FeignDashboardBackgroundSettingVO setGradient(FeignDashboardGradientConfigVO gradient) {
        this.gradient = gradient;
        return this;
    }

    @Override
    public String toString() {
        // Prints the nested gradient through its own toString.
        return "FeignDashboardBackgroundSettingVO(type=" + this.getType() +
            ", bgColor=" + this.getBgColor() +
            ", imageUrl=" + this.getImageUrl() +
            ", gradient=" + this.getGradient() + ")";
    }
}
