/*
 * Receives intercepted JDBC execution events from the plugin core and turns each one into a
 * query-log record through DqQueryLogService. Spring builds it as a component and injects the log
 * service and the Environment through the constructor. onIntercept first skips logging when the
 * active profile equals the client environment type. It then checks the event's context,
 * arguments, timing, SQL text and datasource ID in that order, returning with a warning at the
 * first invalid one. Only an event that passes every check reaches addQueryLog, with its single
 * SQL string wrapped in a one-element list.
 */
package com.zensadex.server.va.subscriber;

import com.zensadex.jdbc.plugin.common.model.interceptor.InterceptEvent;
import com.zensadex.jdbc.plugin.core.interceptor.IInterceptSubscriber;
import com.zensadex.server.va.enums.EnvEnum;
import com.zensadex.server.va.service.dq.DqQueryLogService;

import io.micrometer.common.util.StringUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * <p>自定义拦截订阅</p>
 *
 * @package: com.zensadex.server.va.subscriber
 * @className: CustomInterceptSubscriber
 */
@Component
public class CustomInterceptSubscriber implements IInterceptSubscriber {

    private static final Logger log = LoggerFactory.getLogger(CustomInterceptSubscriber.class);

    private final DqQueryLogService dqQueryLogService;

    private final Environment environment;


    public CustomInterceptSubscriber(DqQueryLogService dqQueryLogService, Environment environment) {
        this.dqQueryLogService = dqQueryLogService;
        this.environment = environment;
    }


    @Override
    public void onIntercept(InterceptEvent event) {

        // The profile is read from the Environment on every event, not once at construction. A
        // missing property yields null, which the blank check below treats as not the client
        // environment.
        String activeProfile =  environment.getProperty("spring.profiles.active");
        log.warn("***************************************************我已经监听到数据,监听环境:{}***************************************************", activeProfile);
        if (StringUtils.isNotBlank(activeProfile) &&  EnvEnum.CLIENT.getType().equals(activeProfile)){
            log.warn("***************************************************客户端不记录执行日志***************************************************");
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug("Received intercept event: {}", event.toString());
        }

        // Any exception thrown while validating or saving is caught and only logged, so a failure
        // here is never passed back to the code that raised the event.
        try {
            // 校验事件中的上下文和参数是否有效
            if (event.getContext() == null || event.getArgs() == null || event.getArgs().length == 0) {
                log.warn("Invalid intercept event data, missing context or args.");
                return;
            }

            // 提取并校验时间信息
            long startTime = event.getContext().getStartTime();
            // The end time is taken when the event is handled, so the duration also covers any
            // delay between the statement finishing and this call. A start of 0 or less, or a
            // current time earlier than the start, rejects the event.
            long endTime = System.currentTimeMillis();
            if (startTime <= 0 || endTime < startTime) {
                log.warn("Invalid time values in the event.");
                return;
            }
            Long executeTime = endTime - startTime;

            // 提取并校验SQL语句
            Object firstArg = event.getArgs()[0];
            if (!(firstArg instanceof String)) {
                log.warn("First argument is not a string SQL statement.");
                return;
            }
            String sqlStatement = (String) firstArg;
            if (sqlStatement.trim().isEmpty()) {
                log.warn("SQL statement is empty.");
                return;
            }
            List<String> sqlStatements = List.of(sqlStatement);

            // 提取并校验数据源ID
            Long datasourceId = event.getContext().getDatasourceId();
            if (datasourceId == null || datasourceId <= 0) {
                log.warn("Invalid datasource ID.");
                return;
            }

            // 构造异常信息
            String exceptionMsg = "";
            // Successful events, and failures with no throwable, are logged with an empty message.
            // Otherwise the throwable's toString, which gives its class name and message, is
            // stored.
            if (!event.isSuccess() && event.getThrowable() != null) {
                exceptionMsg = event.getThrowable().toString();
            }

            // 记录查询日志
            dqQueryLogService.addQueryLog(sqlStatements, datasourceId, event.isSuccess(), exceptionMsg, executeTime);

        } catch (Exception e) {
            log.error("Error occurred while handling intercept event.", e);
        }
    }
}
