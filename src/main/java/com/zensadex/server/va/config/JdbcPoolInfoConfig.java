/*
 * Configures the JDBC plugin at startup: the configured jar URLs are logged, handed to the
 * plugin's property loader as a custom pool configuration, and then the plugin registry is
 * initialized.
 */
package com.zensadex.server.va.config;

import com.zensadex.jdbc.plugin.manger.PluginRegistry;
import com.zensadex.jdbc.plugin.pool.env.PropertySourceLoader;
import com.zensadex.jdbc.plugin.pool.model.JdbcPoolConfig;
import com.zensadex.server.va.props.JdbcPoolProperties;

import jakarta.annotation.PostConstruct;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;

@Configuration
@RequiredArgsConstructor
public class JdbcPoolInfoConfig {

    private final static Logger log = LoggerFactory.getLogger(JdbcPoolInfoConfig.class);
    private final JdbcPoolProperties jdbcPoolProperties;

    @PostConstruct
    public void loadConfig(){
        log.warn("*********************************触发jdbc连接池配置初始化*********************************");
        log.warn("************************* jars-url-address:[{}]  ****************************", jdbcPoolProperties.getJarsUrl());
        // Builds a pool config holding only the jar URLs and sets it as the custom config, before
        // the registry initialization that follows in the same startup callback.
        PropertySourceLoader.setCustomJdbcPoolConfig(
              new JdbcPoolConfig().setJdbcJarUrls(jdbcPoolProperties.getJarsUrl())
        );
        PluginRegistry.initPlugin();
    }

}
