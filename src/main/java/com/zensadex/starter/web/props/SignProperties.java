/*
 * Binds the signing switch and the URIs to exempt from signing under zensadex.sign. Signing is off
 * by default and the exempt list starts empty.
 */
package com.zensadex.starter.web.props;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Sign属性配置
 */
@ConfigurationProperties(prefix = SignProperties.PREFIX)
public class SignProperties {

	public static final String PREFIX = "zensadex.sign";

	private Boolean enabled = Boolean.FALSE;

	/**
	 * A configured list replaces this array as a whole.
	 */
	private String[] ignoreUris = new String[0];


	public Boolean getEnabled() {
		return enabled;
	}

	public String[] getIgnoreUris() {
		return ignoreUris;
	}

	public void setEnabled(final Boolean enabled) {
		this.enabled = enabled;
	}

	public void setIgnoreUris(final String[] ignoreUris) {
		this.ignoreUris = ignoreUris;
	}
}
