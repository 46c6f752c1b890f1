/*
 * Holds the gateway-only switch, a header name and URIs to skip, bound from keys under
 * zensadex.gateway.only.
 */
package com.zensadex.starter.web.props;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound under zensadex.gateway.only and off by default.
 */
@ConfigurationProperties(prefix = GatewayOnlyProperties.PREFIX)
public class GatewayOnlyProperties {

	public static final String PREFIX = "zensadex.gateway.only";

	private Boolean enabled = Boolean.FALSE;

	/**
	 * Has no default, so it stays null until zensadex.gateway.only.gateway-header is bound.
	 */
	private String gatewayHeader;

	/**
	 * Starts as an empty array rather than null, so readers can iterate it without a null check.
	 */
	private String[] ignoreUris = new String[0];

	public Boolean getEnabled() {
		return enabled;
	}

	public String getGatewayHeader() {
		return gatewayHeader;
	}

	public String[] getIgnoreUris() {
		return ignoreUris;
	}

	public void setEnabled(final Boolean enabled) {
		this.enabled = enabled;
	}

	public void setGatewayHeader(final String gatewayHeader) {
		this.gatewayHeader = gatewayHeader;
	}

	public void setIgnoreUris(final String[] ignoreUris) {
		this.ignoreUris = ignoreUris;
	}
}
