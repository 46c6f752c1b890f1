/*
 * Carries four on/off settings for video playback (autoplay, loop, muted, hidden controls) as a
 * serializable object described for Swagger docs. Values are written through setters that return
 * the same instance, so calls can be chained, and read through Lombok-generated getters.
 */
package com.zensadex.service.va.dto.dashboard.base;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Getter;

/**
 * 视频控制配置
 */
@Schema(description = "视频控制配置", name = "视频控制配置")
public class FeignBaseComponentVideoControlDTO implements Serializable {

    /**
     * Fixed so Java serialization uses this version id rather than one computed from the class
     * layout.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each flag is a Boolean wrapper, so it stays null until set, and readers must handle null as
     * well as true and false.
     */
    @Getter
    @Schema(description = "自动播放开关", example = "true")
    private Boolean autoplay;

    @Getter
    @Schema(description = "循环播放开关", example = "false")
    private Boolean loop;

    @Getter
    @Schema(description = "静音播放开关", example = "true")
    private Boolean muted;

    @Getter
    @Schema(description = "隐藏控制条开关", example = "false")
    private Boolean hideControls;

    public FeignBaseComponentVideoControlDTO setAutoplay(Boolean autoplay) {
        this.autoplay = autoplay;
        return this;
    }

    public FeignBaseComponentVideoControlDTO setLoop(Boolean loop) {
        this.loop = loop;
        return this;
    }

    public FeignBaseComponentVideoControlDTO setMuted(Boolean muted) {
        this.muted = muted;
        return this;
    }

    public FeignBaseComponentVideoControlDTO setHideControls(Boolean hideControls) {
        this.hideControls = hideControls;
        return this;
    }

    @Override
    public String toString() {
        return "FeignBaseComponentVideoControlDTO(autoplay=" + this.getAutoplay() + ", loop=" + this.getLoop() + ", muted=" + this.getMuted() + ", hideControls=" + this.getHideControls() + ")";
    }
}
