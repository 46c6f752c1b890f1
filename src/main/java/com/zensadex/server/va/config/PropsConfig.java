package com.zensadex.server.va.config;

import com.alibaba.ttl.TtlRunnable;
import com.zensadex.server.va.props.ClientMarketTemplateProperties;
import com.zensadex.server.va.props.JdbcPoolProperties;
import com.zensadex.server.va.props.OssProperties;
import com.zensadex.server.va.props.ShareProperties;
import com.zensadex.server.va.props.SqlExecuteProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.task.TaskDecorator;
import org.springframework.scheduling.annotation.EnableAsync;

@EnableAsync
@Configuration
@EnableConfigurationProperties({SqlExecuteProperties.class, ShareProperties.class, JdbcPoolProperties.class, ClientMarketTemplateProperties.class, OssProperties.class})
public class PropsConfig {

    /**
     * @Async 任务带上提交线程的当前用户(GlobalUserContextHolder), 线程池复用线程时也不串用户
     */
    @Bean
    public TaskDecorator userContextTaskDecorator() {
        // TtlRunnable.get captures the submitting thread's TTL values when the task is decorated
        // and restores them around its run.
        return TtlRunnable::get;
    }
}
