/*
 * Binds the single switch zensadex.global-user-context.enabled, which defaults to true. @Component
 * makes it a bean wherever its package is scanned.
 */
package com.zensadex.starter.web.props;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = GlobalUserContextProperties.PREFIX)
public class GlobalUserContextProperties {

	public static final String PREFIX = "zensadex.global-user-context";

	/**
	 * 是否开启UserContext 的默认的用户信息.
	 */
	private Boolean enabled = Boolean.TRUE;

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(final Boolean enabled) {
		this.enabled = enabled;
	}
}
