/*
 * Holds a video component's playback switches as boxed Booleans, each left null until a setter
 * stores a value. The setters return the same instance, so a whole configuration can be built in
 * one chained expression. toString reads every switch through its getter, so an unset switch
 * prints as the text null.
 */
package com.zensadex.server.va.dto.dashboard.base;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

/**
 * 视频组件控制配置
 *
 */
@Schema(name = "视频控制配置", description = "视频控制配置")
public class BaseComponentVideoControlDTO implements Serializable {

    /**
     * Fixed version ID for Java serialization; changing it stops earlier serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 1L;

    @Schema(description = "自动播放开关", example = "true")
    private Boolean autoplay;

    @Schema(description = "循环播放开关", example = "false")
    private Boolean loop;

    @Schema(description = "静音播放开关", example = "true")
    private Boolean muted;

    @Schema(description = "隐藏控制条开关", example = "false")
    private Boolean hideControls;

    public Boolean getAutoplay() {
        return autoplay;
    }

    public Boolean getLoop() {
        return loop;
    }

    public Boolean getMuted() {
        return muted;
    }

    public Boolean getHideControls() {
        return hideControls;
    }

    /**
     * Storing null here is allowed and makes getAutoplay return null, not false, so readers must
     * handle both cases.
     */
    public BaseComponentVideoControlDTO setAutoplay(final Boolean autoplay) {
        this.autoplay = autoplay;
        return this;
    }

    public BaseComponentVideoControlDTO setLoop(final Boolean loop) {
        this.loop = loop;
        return this;
    }

    public BaseComponentVideoControlDTO setMuted(final Boolean muted) {
        this.muted = muted;
        return this;
    }

    public BaseComponentVideoControlDTO setHideControls(final Boolean hideControls) {
        this.hideControls = hideControls;
        return this;
    }

    @Override
    public String toString() {
        return "BaseComponentVideoControlDTO(autoplay=" + this.getAutoplay() + ", loop=" + this.getLoop() + ", muted=" + this.getMuted() + ", hideControls=" + this.getHideControls() + ")";
    }
}
