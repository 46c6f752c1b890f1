/*
 * Binds XSS filter settings under zensadex.web.xss: a switch that defaults to true, URIs to
 * exempt, and symbols listed as ignored.
 */
package com.zensadex.starter.web.props;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = XssProperties.PREFIX)
public class XssProperties {

	public static final String PREFIX = "zensadex.web.xss";

	/**
	 * 默认开启XSS过滤
	 */
	private Boolean enabled = Boolean.TRUE;

	private String[] xssIgnoreUri = new String[0];

	/**
	 * Defaults to three symbols: middle dot, period and double quote. Setting this key replaces
	 * the whole array, so these three must be listed again to keep them.
	 */
	private String[] xssIgnoreSymbols = new String[] {"·", ".", "\""};

	public Boolean getEnabled() {
		return enabled;
	}

	public String[] getXssIgnoreUri() {
		return xssIgnoreUri;
	}

	public String[] getXssIgnoreSymbols() {
		return xssIgnoreSymbols;
	}

	public void setEnabled(final Boolean enabled) {
		this.enabled = enabled;
	}

	public void setXssIgnoreUri(final String[] xssIgnoreUri) {
		this.xssIgnoreUri = xssIgnoreUri;
	}

	public void setXssIgnoreSymbols(final String[] xssIgnoreSymbols) {
		this.xssIgnoreSymbols = xssIgnoreSymbols;
	}
}
