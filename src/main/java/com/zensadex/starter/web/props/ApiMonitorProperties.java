/*
 * Holds the API monitoring switch, an expire-time value and URIs to skip, which Spring Boot binds
 * from keys under zensadex.api. Unset keys keep their defaults: enabled, 2000 and an empty URI
 * array.
 */
package com.zensadex.starter.web.props;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Settings for API monitoring, bound under zensadex.api.
 */
@ConfigurationProperties(prefix = ApiMonitorProperties.PREFIX)
public class ApiMonitorProperties {

	public static final String PREFIX = "zensadex.api";

	private Boolean enabled = Boolean.TRUE;
	private Integer expireTime = 2000;

	/**
	 * The getter returns this array itself, so a caller that changes its elements changes the
	 * bound settings.
	 */
	private String[] ignoreUris = new String[0];

	public Boolean getEnabled() {
		return enabled;
	}

	public Integer getExpireTime() {
		return expireTime;
	}

	public String[] getIgnoreUris() {
		return ignoreUris;
	}

	public void setEnabled(final Boolean enabled) {
		this.enabled = enabled;
	}

	public void setExpireTime(final Integer expireTime) {
		this.expireTime = expireTime;
	}

	public void setIgnoreUris(final String[] ignoreUris) {
		this.ignoreUris = ignoreUris;
	}
}
