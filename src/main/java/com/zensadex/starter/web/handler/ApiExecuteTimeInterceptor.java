/*
 * Spring MVC interceptor that times each request and reports slow ones. preHandle stores the start
 * time in a static ThreadLocal. afterCompletion reads it back on the same thread, skips URIs
 * matching an ignore pattern, and logs a warning when the elapsed milliseconds exceed the
 * configured threshold. In production, as reported by EnvironmentService, the same text also goes
 * to FeishuRobotsService with the environment and application name.
 */
package com.zensadex.starter.web.handler;

import com.zensadex.starter.web.props.ApiMonitorProperties;
import com.zensadex.starter.web.service.EnvironmentService;
import com.zensadex.starter.web.service.FeishuRobotsService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 方法执行时间拦截器
 *
 */
@Component
public class ApiExecuteTimeInterceptor implements HandlerInterceptor {

    private final static Logger log = LoggerFactory.getLogger(ApiExecuteTimeInterceptor.class);
    private final AntPathMatcher antPathMatcher = new AntPathMatcher();

    /**
     * Shared by all requests but holds one value per thread. Each preHandle overwrites it, and
     * this class does not remove it.
     */
    private static final ThreadLocal<Long> THREAD_LOCAL = new ThreadLocal<>();

    /**
     * Resolved at startup with no default and sent with each alert.
     */
    @Value("${spring.application.name}")
    private String appName;

    @Autowired
    private ApiMonitorProperties apiMonitorProperties;

    @Autowired
    private EnvironmentService environmentService;

    @Autowired
    private FeishuRobotsService feishuRobotsService;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        THREAD_LOCAL.set(System.currentTimeMillis());
        // Always true, so timing never blocks a request.
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, ModelAndView modelAndView) {

    }

    @Override
    public void afterCompletion(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object obj, Exception ex) {
        String uri = httpServletRequest.getRequestURI();
        //使用ant路径表达式匹配
        boolean uriMatch = Arrays.stream(apiMonitorProperties.getIgnoreUris()).anyMatch(ignoreUri -> antPathMatcher.match(ignoreUri, uri));
        if (uriMatch) {
            return;
        }
        long execTime = System.currentTimeMillis() - THREAD_LOCAL.get();
        // A time equal to the threshold counts as fast. With a threshold of 500, 500 ms is silent
        // and 501 ms is reported.
        if (execTime <= apiMonitorProperties.getExpireTime()) {
            return;
        }
        // 执行时间大于设置的阈值
        String logInfo = "请求URL：" + httpServletRequest.getRequestURL() + "，耗时(毫秒)：" + (System.currentTimeMillis() - THREAD_LOCAL.get());
        log.warn(logInfo);

        if (environmentService.isProdEnvironment()) {
            boolean sendResult = feishuRobotsService.sendMsg(environmentService.getEnv(), appName, logInfo, "");
            // A failed send is only logged and has no effect on the request.
            if (!sendResult) {
                log.error("发送飞书异常通知信息到机器人失败.");
            }
        }
    }
}
