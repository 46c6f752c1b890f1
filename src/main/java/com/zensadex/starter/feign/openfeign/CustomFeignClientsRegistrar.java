package com.zensadex.starter.feign.openfeign;

import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;

/**
 * Hook imported by FeignConfiguration. The clients of com.zensadex.service are already registered
 * by its @EnableFeignClients, so nothing is registered again here: a second definition under the
 * same name would clash.
 */
public class CustomFeignClientsRegistrar implements ImportBeanDefinitionRegistrar {
}
