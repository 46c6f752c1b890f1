/*
 * Holds four optional on/off settings for video playback (autoplay, loop, muted, hidden controls)
 * as a serializable value with chained setters. Each setter returns the same instance, so a caller
 * can build one in a single expression, and toString reads every value back through its getter.
 */
package com.zensadex.server.va.vo.dashboard.base;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serial;
import java.io.Serializable;

@Schema(description = "视频控制配置返回信息", name = "视频控制配置返回信息")
public class BaseComponentVideoControlVO implements Serializable {

    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Boolean, so null stands for "not set" apart from false; unboxing a null result into a
     * boolean throws NullPointerException, as with the other three flags.
     */
    @Schema(description = "自动播放开关",example = "true")
    private Boolean autoplay;

    @Schema(description = "循环播放开关",example = "false")
    private Boolean loop;

    @Schema(description = "静音播放开关",example = "true")
    private Boolean muted;

    @Schema(description = "隐藏控制条开关",example = "false")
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

    public BaseComponentVideoControlVO setAutoplay(Boolean autoplay) {
        this.autoplay = autoplay;
        return this;
    }

    public BaseComponentVideoControlVO setLoop(Boolean loop) {
        this.loop = loop;
        return this;
    }

    public BaseComponentVideoControlVO setMuted(Boolean muted) {
        this.muted = muted;
        return this;
    }

    public BaseComponentVideoControlVO setHideControls(Boolean hideControls) {
        this.hideControls = hideControls;
        return this;
    }

    @Override
    public String toString() {
        return "BaseComponentVideoControlVO(autoplay=" + this.getAutoplay() + ", loop=" + this.getLoop() + ", muted=" + this.getMuted() + ", hideControls=" + this.getHideControls() + ")";
    }
}
