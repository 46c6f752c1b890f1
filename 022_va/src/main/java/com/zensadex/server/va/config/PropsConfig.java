package com.zensadex.server.va.config;

import com.zensadex.server.va.props.ClientMarketTemplateProperties;
import com.zensadex.server.va.props.JdbcPoolProperties;
import com.zensadex.server.va.props.OssProperties;
import com.zensadex.server.va.props.ShareProperties;
import com.zensadex.server.va.props.SqlExecuteProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;

@EnableAsync
@Configuration
@EnableConfigurationProperties({SqlExecuteProperties.class, ShareProperties.class, JdbcPoolProperties.class, ClientMarketTemplateProperties.class, OssProperties.class})
public class PropsConfig {
}
