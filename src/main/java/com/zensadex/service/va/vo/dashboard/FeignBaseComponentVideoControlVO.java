/*
 * Holds four video playback toggles for a component: autoplay, loop, muted and hidden controls.
 * Each is a nullable Boolean, so an unset toggle stays null rather than false, and the chainable
 * setters store values without checks.
 */
package com.zensadex.service.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;

import java.io.Serializable;

/**
 * 视频控制配置返回信息
 */
@Schema(description = "视频控制配置返回信息", name = "视频控制配置返回信息")
public class FeignBaseComponentVideoControlVO implements Serializable {

    /**
     * Fixed at 1; deserializing data written with a different value fails with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 自动播放
     */
    @Getter
    @Schema(description = "自动播放开关", example = "true")
    private Boolean autoplay;

    /**
     * 循环播放
     */
    @Getter
    @Schema(description = "循环播放开关", example = "false")
    private Boolean loop;

    /**
     * 静音播放
     */
    @Getter
    @Schema(description = "静音播放开关", example = "true")
    private Boolean muted;

    /**
     * 隐藏控制条
     */
    @Getter
    @Schema(description = "隐藏控制条开关", example = "false")
    private Boolean hideControls;

    /**
     * Setters return this, e.g. new
     * FeignBaseComponentVideoControlVO().setAutoplay(true).setMuted(true) sets up a silent
     * autoplay in one expression.
     */
    public FeignBaseComponentVideoControlVO setAutoplay(Boolean autoplay) {
        this.autoplay = autoplay;
        return this;
    }

    public FeignBaseComponentVideoControlVO setLoop(Boolean loop) {
        this.loop = loop;
        return this;
    }

    public FeignBaseComponentVideoControlVO setMuted(Boolean muted) {
        this.muted = muted;
        return this;
    }

    public FeignBaseComponentVideoControlVO setHideControls(Boolean hideControls) {
        this.hideControls = hideControls;
        return this;
    }

    @Override
    public String toString() {
        // Prints each toggle through its getter, showing null for unset ones.
        return "FeignBaseComponentVideoControlVO(" +
            "autoplay=" + this.getAutoplay() +
            ", loop=" + this.getLoop() +
            ", muted=" + this.getMuted() +
            ", hideControls=" + this.getHideControls() +
            ")";
    }
}
