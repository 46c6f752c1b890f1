/*
 * Binds the zensadex.feign.log keys: enable, which defaults to true, and level, which defaults to
 * "NONE". RefreshScope lets these values be rebound when the environment is refreshed.
 */
package com.zensadex.starter.feign.props;

import com.zensadex.starter.feign.enums.FeignLogEnum;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;

@ConfigurationProperties(LogLevelProperties.PREFIX)
@RefreshScope
public class LogLevelProperties {

    /**
     * Resolves to "zensadex.feign.log", the prefix for the enable and level keys.
     */
    public static final String PREFIX = "zensadex" + ".feign.log";

    /**
     * 日志
     */
    private Boolean enable = Boolean.TRUE;

    /**
     * 默认 none
     */
    private String level = FeignLogEnum.NONE.getLevel();

    public Boolean getEnable() {
        return enable;
    }

    public String getLevel() {
        return level;
    }

    public void setEnable(final Boolean enable) {
        this.enable = enable;
    }

    /**
     * Any string is accepted, but only the exact strings "BASIC", "HEADERS" and "FULL" give
     * FeignConfiguration a level other than NONE.
     */
    public void setLevel(final String level) {
        this.level = level;
    }
}
