/*
 * Exposes a read-only actuator endpoint that lists the Feign client beans in the application
 * context, one map per client, built fresh on every call.
 */
package com.zensadex.starter.feign.endpoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.actuate.endpoint.annotation.Endpoint;
import org.springframework.boot.actuate.endpoint.annotation.ReadOperation;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.context.ApplicationContext;

/**
 * actuator 端点 /actuator/feignclient：列出已注册的 Feign 客户端（bean、服务名、url、path）
 */
@Endpoint(id = "feignclient")
public class FeignClientEndpoint {

    private final ApplicationContext context;

    public FeignClientEndpoint(ApplicationContext context) {
        this.context = context;
    }

    @ReadOperation
    public List<Map<String, Object>> invoke() {
        List<Map<String, Object>> clients = new ArrayList<>();
        // Only beans whose type carries @FeignClient are found, so findAnnotationOnBean can read
        // the annotation. Its attributes default to "" when unset, so url and path are empty
        // strings rather than null.
        for (String beanName : context.getBeanNamesForAnnotation(FeignClient.class)) {
            FeignClient feignClient = context.findAnnotationOnBean(beanName, FeignClient.class);
            // LinkedHashMap keeps beanName, serviceId, url and path in that order in the JSON.
            Map<String, Object> client = new LinkedHashMap<>();
            client.put("beanName", beanName);
            client.put("serviceId", feignClient.name().isEmpty() ? feignClient.value() : feignClient.name());
            client.put("url", feignClient.url());
            client.put("path", feignClient.path());
            clients.add(client);
        }
        return clients;
    }
}
