/*
 * Registers this starter's Feign beans: a retry policy, an actuator endpoint built over the
 * application context, and a log level taken from LogLevelProperties. Client scanning covers
 * com.zensadex.service, and CustomFeignClientsRegistrar is imported alongside. The log level bean
 * reads the bound properties field, which EnableConfigurationProperties binds before this
 * configuration uses it.
 */
package com.zensadex.starter.feign.config;

import com.zensadex.starter.feign.endpoint.FeignClientEndpoint;
import com.zensadex.starter.feign.enums.FeignLogEnum;
import com.zensadex.starter.feign.openfeign.CustomFeignClientsRegistrar;
import com.zensadex.starter.feign.props.LogLevelProperties;

import feign.Feign;
import feign.Logger;
import feign.Retryer;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.actuate.autoconfigure.endpoint.condition.ConditionalOnAvailableEndpoint;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.cloud.openfeign.FeignAutoConfiguration;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Scans only com.zensadex.service for Feign clients, and loads only when Feign is on the
 * classpath.
 */
@EnableFeignClients(basePackages = { "com.zensadex.service" })
@ConditionalOnClass({ Feign.class })
@Configuration
@Import({ CustomFeignClientsRegistrar.class })
@AutoConfigureAfter({ EnableFeignClients.class, FeignAutoConfiguration.class })
@EnableConfigurationProperties(LogLevelProperties.class)
public class FeignConfiguration {

    // Bound from the zensadex.feign.log keys; feignLoggerLevel reads only its level.
    @Autowired
    private LogLevelProperties logLevelProperties;

    /**
     * feignClientEndpoint <br>
     *
     * @param applicationContext 上下文
     * @return FeignClientEndpoint
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnAvailableEndpoint
    public FeignClientEndpoint feignClientEndpoint(ApplicationContext applicationContext) {
        // Built only when no other FeignClientEndpoint bean exists and the actuator endpoint is
        // available.
        return new FeignClientEndpoint(applicationContext);
    }

    /**
     * 重试
     *
     * @return Retryer
     */
    @Bean
    public Retryer feignRetryer() {
        // Feign's default retryer: the first wait is 200 ms, each wait grows up to a 2000 ms cap,
        // and there are at most 5 attempts counting the first call. It has no
        // ConditionalOnMissingBean, so it is registered whenever this configuration loads.
        return new Retryer.Default(200L, TimeUnit.SECONDS.toMillis(2L), 5);
    }

    /**
     * 日志配置
     *
     * @return Logger.Level
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(prefix = LogLevelProperties.PREFIX, value = "enable", havingValue = "true", matchIfMissing = true)
    Logger.Level feignLoggerLevel() {
        // Matching is exact and case-sensitive, so a level of "headers" or null matches nothing
        // and gives NONE. The bean is skipped when enable is false, but a missing enable key still
        // builds it.
        if (FeignLogEnum.BASIC.getLevel().equals(logLevelProperties.getLevel())) {
            return Logger.Level.BASIC;
        } else if (FeignLogEnum.HEADERS.getLevel().equals(logLevelProperties.getLevel())) {
            return Logger.Level.HEADERS;
        } else if (FeignLogEnum.FULL.getLevel().equals(logLevelProperties.getLevel())) {
            return Logger.Level.FULL;
        } else {
            return Logger.Level.NONE;
        }
    }
}
