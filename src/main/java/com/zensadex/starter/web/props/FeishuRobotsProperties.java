/*
 * Holds the switch, webhook URL and secret for the robot, bound from keys under
 * zensadex.robots.feishu. Through relaxed binding, zensadex.robots.feishu.web-hook-url maps to
 * webHookUrl.
 */
package com.zensadex.starter.web.props;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Settings for the Feishu robot, bound under zensadex.robots.feishu.
 */
@ConfigurationProperties(FeishuRobotsProperties.PREFIX)
public class FeishuRobotsProperties {

	public static final String PREFIX = "zensadex.robots.feishu";

	private Boolean enabled = Boolean.TRUE;

	/**
	 * Both the URL and the secret start as empty strings rather than null, so reading them unset
	 * gives no NullPointerException.
	 */
	private String webHookUrl = "";

	private String secret = "";

	public Boolean getEnabled() {
		return enabled;
	}

	public String getWebHookUrl() {
		return webHookUrl;
	}

	public String getSecret() {
		return secret;
	}

	public void setEnabled(final Boolean enabled) {
		this.enabled = enabled;
	}

	public void setWebHookUrl(final String webHookUrl) {
		this.webHookUrl = webHookUrl;
	}

	public void setSecret(final String secret) {
		this.secret = secret;
	}
}
