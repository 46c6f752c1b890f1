/*
 * Wires Aliyun SLS log shipping into Spring and Logback when zensadex.sls.enabled is true. It
 * exposes a shared SLS Client and the query service as beans. In setEnvironment it fills default
 * names, builds an encoder and the custom appender from the bound properties, and attaches that
 * appender to the root logger. A turbo filter then gives each logger the configured level the
 * first time it is used.
 */
package com.zensadex.core.alisls.config;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.turbo.TurboFilter;
import ch.qos.logback.core.spi.FilterReply;

import com.aliyun.openservices.log.Client;
import com.zensadex.core.alisls.appender.CustomLoghubAppender;
import com.zensadex.core.alisls.properties.SlsLogProperties;
import com.zensadex.core.alisls.service.SlsLogService;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * @Description aliyun sls 自动装配
 */
@Configuration
@ConditionalOnProperty(prefix = SlsLogProperties.PREFIX, name = "enabled", havingValue = "true")
@EnableConfigurationProperties(SlsLogProperties.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class AliSlsAutoConfiguration implements EnvironmentAware {

    private static final Logger log = LoggerFactory.getLogger(AliSlsAutoConfiguration.class);

    // The same instance is read and partly filled by setEnvironment, then handed to the appender.
    @Autowired
    private SlsLogProperties config;

    @Value("${spring.application.name}")
    private String appName;

    // Compared as one whole string against allowEnv, so an active value of 'prod,test' matches
    // only an entry spelled exactly that way.
    @Value("${spring.profiles.active}")
    private String active;

    /**
     * 构建sls client
     * @return Client
     */
    @Bean
    @ConditionalOnProperty(prefix = SlsLogProperties.PREFIX, name = "enabled", havingValue = "true")
    public Client initClient() {
        // Built from the bound endpoint and credentials, and shared by the SlsLogService methods
        // that take no credentials.
        return new Client(config.getEndpoint(), config.getAccessId(), config.getAccessKey());
    }

    @Bean
    public SlsLogService slsLogService() {
        // Created with new, but as a bean its autowired fields are still injected.
        return new SlsLogService();
    }

    @Override
    public void setEnvironment(Environment environment) {
        // Spring calls this after field injection, so config, appName and active are set; each
        // early return leaves Logback as it was.
        if (!config.isEnabled()) {
            return;
        }
        if (config.getAllowEnv() == null || config.getAllowEnv().length == 0) {
            return;
        }
        if (!Arrays.asList(config.getAllowEnv()).contains(active)) {
            return;
        }
        // With application name 'order', a blank project becomes 'order' and a blank logstore
        // 'order-logstore'.
        if (StringUtils.isBlank(config.getProjectName())) {
            config.setProjectName(appName);
        }
        if (StringUtils.isBlank(config.getLogStoreName())) {
            config.setLogStoreName(appName + "-logstore");
        }
        log.info("aliyun sls log service has been integrated.");
        // The cast fails unless Logback is the SLF4J binding; encoder and appender need this
        // context and must be started before the appender is attached.
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(loggerContext);
        encoder.setPattern(" %d{yyyy-MM-dd HH:mm:ss} %-5level [%thread] --- [%X{APP_NAME}]  %logger{36} - %msg%n");
        encoder.start();
        // The appender gets the whole properties object, including the names defaulted above.
        CustomLoghubAppender<ILoggingEvent> loghubAppender = new CustomLoghubAppender<>(config);
        loghubAppender.setContext(loggerContext);
        loghubAppender.setName("sls-appender");
        loghubAppender.setEncoder(encoder);
        loghubAppender.start();
        // attach the sls appender to the root logger once; child loggers reach it through additivity
        ch.qos.logback.classic.Logger rootLogger = loggerContext.getLogger(Logger.ROOT_LOGGER_NAME);
        rootLogger.addAppender(loghubAppender);
        // Concurrent set because decide runs on any thread that logs.
        Set<String> configuredLoggers = ConcurrentHashMap.newKeySet();
        // set the level of every logger lazily on its first use
        loggerContext.addTurboFilter(new TurboFilter() {
            // Runs for every logging call before the level check; NEUTRAL lets that check proceed,
            // already against any level just set.
            @Override
            public FilterReply decide(Marker marker, ch.qos.logback.classic.Logger logger, Level level,
                                      String format, Object[] params, Throwable t) {
                // The name set keeps each logger's level from being set more than once.
                if (configuredLoggers.add(logger.getName()) && !"sls-appender".equals(logger.getName())) {
                    // A null default makes an unrecognized name such as 'verbose' yield null,
                    // which falls back to WARN; 'debug' gives DEBUG.
                    Level tempLevel = Level.toLevel(config.getLevel(), null);
                    logger.setLevel(tempLevel != null ? tempLevel : Level.WARN);
                }
                return FilterReply.NEUTRAL;
            }
        });

    }


}
