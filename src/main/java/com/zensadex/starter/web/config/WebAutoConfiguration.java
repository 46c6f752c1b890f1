/*
 * Auto-configures servlet web applications only. It turns on the listed property classes and
 * imports the exception handler, filters, serializer, services and the three interceptors as
 * beans. Because the class is itself a WebMvcConfigurer, Spring injects those interceptors through
 * the constructor and then calls addInterceptors to put them into the MVC chain. Nothing here
 * applies to reactive applications, because of the SERVLET condition.
 */
package com.zensadex.starter.web.config;

import com.zensadex.starter.web.filter.GlobalContextHolderFilter;
import com.zensadex.starter.web.filter.XssFilter;
import com.zensadex.starter.web.handler.ApiExecuteTimeInterceptor;
import com.zensadex.starter.web.handler.AppSignatureInterceptor;
import com.zensadex.starter.web.handler.GatewayOnlyInterceptor;
import com.zensadex.starter.web.handler.GlobalExceptionHandler;
import com.zensadex.starter.web.props.ApiMonitorProperties;
import com.zensadex.starter.web.props.FeishuRobotsProperties;
import com.zensadex.starter.web.props.GatewayOnlyProperties;
import com.zensadex.starter.web.props.GlobalUserContextProperties;
import com.zensadex.starter.web.props.SignProperties;
import com.zensadex.starter.web.props.XssProperties;
import com.zensadex.starter.web.serializer.I18nStringSerializer;
import com.zensadex.starter.web.service.BeanService;
import com.zensadex.starter.web.service.EnvironmentService;
import com.zensadex.starter.web.service.FeishuRobotsService;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Import;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * web 公共组件：全局异常处理、用户上下文与 XSS 过滤器、接口耗时/签名/网关拦截器、飞书告警
 */
@AutoConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@EnableConfigurationProperties({ApiMonitorProperties.class, FeishuRobotsProperties.class,
        GatewayOnlyProperties.class, SignProperties.class, XssProperties.class})
@Import({GlobalUserContextProperties.class, EnvironmentService.class, FeishuRobotsService.class, BeanService.class,
        GlobalExceptionHandler.class, GlobalContextHolderFilter.class, XssFilter.class, I18nStringSerializer.class,
        ApiExecuteTimeInterceptor.class, AppSignatureInterceptor.class, GatewayOnlyInterceptor.class})
public class WebAutoConfiguration implements WebMvcConfigurer {

    // The three interceptor fields are set once in the constructor and read only by
    // addInterceptors.
    private final ApiExecuteTimeInterceptor apiExecuteTimeInterceptor;

    private final AppSignatureInterceptor appSignatureInterceptor;

    private final GatewayOnlyInterceptor gatewayOnlyInterceptor;

    // Constructor injection can be satisfied because the same @Import registers each interceptor
    // as a bean. Dropping one from @Import would leave this constructor without a candidate.
    public WebAutoConfiguration(ApiExecuteTimeInterceptor apiExecuteTimeInterceptor,
                                AppSignatureInterceptor appSignatureInterceptor,
                                GatewayOnlyInterceptor gatewayOnlyInterceptor) {
        this.apiExecuteTimeInterceptor = apiExecuteTimeInterceptor;
        this.appSignatureInterceptor = appSignatureInterceptor;
        this.gatewayOnlyInterceptor = gatewayOnlyInterceptor;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Registration order is the preHandle order: gatewayOnlyInterceptor runs first, then
        // appSignatureInterceptor, then apiExecuteTimeInterceptor. Spring calls postHandle and
        // afterCompletion in reverse. No path patterns are set, so each interceptor applies to
        // every mapped path.
        registry.addInterceptor(gatewayOnlyInterceptor);
        registry.addInterceptor(appSignatureInterceptor);
        registry.addInterceptor(apiExecuteTimeInterceptor);
    }
}
