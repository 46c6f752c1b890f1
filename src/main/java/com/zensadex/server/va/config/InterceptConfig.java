/*
 * Hooks query interception into the JDBC plugin once at startup: after injection, a subscriber
 * built from the query-log service and the Spring environment is added to the shared interceptor
 * registry singleton.
 */
package com.zensadex.server.va.config;

import com.zensadex.jdbc.plugin.core.registry.InterceptorRegistry;
import com.zensadex.server.va.service.dq.DqQueryLogService;
import com.zensadex.server.va.subscriber.CustomInterceptSubscriber;

import jakarta.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
public class InterceptConfig {

    @Autowired
    private DqQueryLogService dqQueryLogService;

    @Autowired
    private Environment environment;

    /**
     * Runs only after both autowired fields are set, so the subscriber is built from the injected
     * service and environment rather than from null fields.
     */
    @PostConstruct
    public void init() {
        // 创建订阅者，将 Environment 传递给它
        CustomInterceptSubscriber subscriber = new CustomInterceptSubscriber(dqQueryLogService, environment);
        // 注册到拦截器注册表
        InterceptorRegistry.getInstance().addSubscriber(subscriber);
    }
}
