package com.zensadex.jdbc.plugin.pool.model;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 连接池全局配置（由服务启动时设置）
 */
@Data
@Accessors(chain = true)
public class JdbcPoolConfig {

    /**
     * 驱动 jar 根目录，目录下按 &lt;类型目录&gt;/&lt;jar&gt; 存放；以路径分隔符或 %s 结尾
     */
    private String jdbcJarUrls;
}
