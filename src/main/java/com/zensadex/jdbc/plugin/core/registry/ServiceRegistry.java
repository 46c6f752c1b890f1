/*
 * Holds one implementation per service interface. registerService stores either the object itself
 * or a proxy around it, and getService casts it back.
 */
package com.zensadex.jdbc.plugin.core.registry;

import com.zensadex.jdbc.plugin.core.annotation.ServiceInterceptor;
import com.zensadex.jdbc.plugin.core.interceptor.MethodInvoker;
import com.zensadex.jdbc.plugin.core.interceptor.impl.InterceptorInvocationHandler;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务注册中心：按服务接口保存插件的服务实现。
 * 标有 {@link ServiceInterceptor} 的实现以 JDK 动态代理注册，调用经 {@link InterceptorInvocationHandler} 进入拦截链。
 */
public class ServiceRegistry {

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public <T> void registerService(Class<T> serviceType, T service) {
        Object registered = service;
        // The annotation is read from the implementation's class, not from serviceType, and a null
        // service fails here.
        if (service.getClass().isAnnotationPresent(ServiceInterceptor.class)) {
            // JDK proxies need interfaces, so serviceType must be an interface when wrapping. The
            // proxy also implements MethodInvoker.
            registered = Proxy.newProxyInstance(serviceType.getClassLoader(),
                    new Class<?>[]{serviceType, MethodInvoker.class},
                    new InterceptorInvocationHandler(service));
        }
        // A second registration for the same type replaces the first.
        services.put(serviceType, registered);
    }

    public <T> Optional<T> getService(Class<T> serviceType) {
        return Optional.ofNullable(serviceType.cast(services.get(serviceType)));
    }
}
