/*
 * Starts a non-web Spring context that holds only the Jackson, message-converter, refresh and
 * Feign auto-configuration plus the Feign starter's configuration. It then calls two Feign
 * provider beans against a running server and prints each result as JSON. Try-with-resources
 * closes the context once both calls return. Any failed call or serialisation error propagates out
 * of main.
 */
package com.zensadex.example.feign;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zensadex.service.va.feign.FeignClientChartTemplateProvider;
import com.zensadex.service.va.feign.FeignDashboardCanvasSizeProvider;
import com.zensadex.starter.feign.config.FeignConfiguration;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.cloud.autoconfigure.RefreshAutoConfiguration;
import org.springframework.cloud.openfeign.FeignAutoConfiguration;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Feign 客户端库(com.zensadex.service.va + Feign starter)示例：启用 Feign starter 的 FeignConfiguration，
 * 按设置 spring.cloud.openfeign.client.config.zensadex-server-va.url 指向运行中的 VaApplication，
 * 调用画布尺寸和图表模板两个 provider，并打印它们返回的结果。设置见 feign-example.yml。
 */
@SpringBootConfiguration
@ImportAutoConfiguration({JacksonAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class,
        RefreshAutoConfiguration.class, FeignAutoConfiguration.class, FeignConfiguration.class})
public class FeignClientExample {

    public static void main(String[] args) throws Exception {
        // spring.config.name=feign-example makes Spring Boot load feign-example.* instead of
        // application.*, so the server URL for the Feign client must be set there.
        // WebApplicationType.NONE keeps any embedded server from starting.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(FeignClientExample.class)
                .web(WebApplicationType.NONE)
                .properties("spring.config.name=feign-example")
                .run(args)) {
            ObjectMapper json = context.getBean(ObjectMapper.class);
            // This is the template type sent as the type query parameter. It defaults to 1 when
            // zensadex.example.chart-template-type is unset.
            Integer templateType = context.getEnvironment().getProperty("zensadex.example.chart-template-type", Integer.class, 1);

            // Results are serialised with the context's own ObjectMapper, so the printed JSON
            // follows the Jackson settings configured in this context.
            System.out.println("GET /provider/dashboardCanvas/getSizeList -> "
                    + json.writeValueAsString(context.getBean(FeignDashboardCanvasSizeProvider.class).getSizeList()));
            System.out.println("GET /provider/chartTemplate/list?type=" + templateType + " -> "
                    + json.writeValueAsString(context.getBean(FeignClientChartTemplateProvider.class).getChartTemplateList(templateType)));
        }
    }
}
