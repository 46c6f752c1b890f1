/*
 * Builds a fallback for a Feign client by subclassing its interface at runtime with cglib and
 * routing every call to GlobalFeignFallback, along with the client's name and the failure.
 */
package com.zensadex.starter.feign.fallback;

import feign.Target;

import org.springframework.cglib.proxy.Enhancer;
import org.springframework.cloud.openfeign.FallbackFactory;

/**
 * 全局 fallback 工厂：为客户端接口生成代理，返回 Result 的方法得到 Result.error，其余返回 null
 */
public class GlobalFallbackFactory<T> implements FallbackFactory<T> {

    private final Target<T> target;

    public GlobalFallbackFactory(Target<T> target) {
        this.target = target;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T create(Throwable cause) {
        Class<T> targetType = target.type();
        Enhancer enhancer = new Enhancer();
        enhancer.setSuperclass(targetType);
        // With caching on, the generated class is reused across failures; each create() still
        // makes a new instance that holds this failure's cause.
        enhancer.setUseCache(true);
        enhancer.setCallback(new GlobalFeignFallback<>(targetType, target.name(), cause));
        return (T) enhancer.create();
    }
}
