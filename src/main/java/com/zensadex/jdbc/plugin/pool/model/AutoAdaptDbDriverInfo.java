/*
 * Holds the driver version, class name and jar path chosen by auto-adaptation.
 */
package com.zensadex.jdbc.plugin.pool.model;

import lombok.Data;

/**
 * 自动适配得到的驱动信息
 */
@Data
public class AutoAdaptDbDriverInfo {

    private String version;

    private String driverClassName;

    /**
     * 驱动 jar 完整路径
     */
    private String jarUrl;
}
