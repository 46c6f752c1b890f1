/*
 * Builds Feign client proxies and adds a circuit breaker fallback when the builder supports one.
 * Spring Cloud OpenFeign calls target once for each client. The fallback comes first from a
 * fallback class on the annotation, then from a fallback factory class, and otherwise from a
 * GlobalFallbackFactory made from the target. Any other kind of builder gets a plain proxy with no
 * fallback.
 */
package com.zensadex.starter.feign.openfeign;

import com.zensadex.starter.feign.fallback.GlobalFallbackFactory;

import feign.Feign;
import feign.Target;

import org.springframework.cloud.client.circuitbreaker.CircuitBreakerFactory;
import org.springframework.cloud.openfeign.FallbackFactory;
import org.springframework.cloud.openfeign.FeignCircuitBreaker;
import org.springframework.cloud.openfeign.FeignClientFactory;
import org.springframework.cloud.openfeign.FeignClientFactoryBean;
import org.springframework.cloud.openfeign.Targeter;
import org.springframework.util.StringUtils;

public class FeignCircuitBreakerTargeter implements Targeter {
	private final CircuitBreakerFactory circuitBreakerFactory;
	private final GlobalFallbackFactory globalFallbackFactory;

	public FeignCircuitBreakerTargeter(CircuitBreakerFactory circuitBreakerFactory,
			GlobalFallbackFactory globalFallbackFactory) {
		this.circuitBreakerFactory = circuitBreakerFactory;
		this.globalFallbackFactory = globalFallbackFactory;
	}

	@Override
	public <T> T target(FeignClientFactoryBean factory, Feign.Builder feign, FeignClientFactory context,
			Target.HardCodedTarget<T> target) {
		if (!(feign instanceof FeignCircuitBreaker.Builder)) {
			return feign.target(target);
		}
		FeignCircuitBreaker.Builder builder = (FeignCircuitBreaker.Builder) feign;
		// A blank client name is replaced by the interface's full class name, for example
		// com.zensadex.service.UserClient. This name selects the client context in which fallback
		// beans are looked up.
		String name = !StringUtils.hasText(factory.getName()) ? target.type().getName() : factory.getName();
		Class<?> fallback = factory.getFallback();
		Class<?> fallbackFactory = factory.getFallbackFactory();
		// void.class is the annotation's default and means "not set". When both are set, the
		// fallback class wins and the factory is ignored.
		if (fallback != void.class) {
			return targetWithFallback(name, context, target, fallback, feign);
		}
		if (fallbackFactory != void.class) {
			return targetWithFallbackFactory(name, context, target, fallbackFactory, feign);
		}
		// With neither set, the client falls back to the global fallback factory.
		return builder.target(target, new GlobalFallbackFactory<>(target));
	}

	private <T> T targetWithFallback(String name, FeignClientFactory context, Target.HardCodedTarget<T> target,
			Class<?> fallback, Feign.Builder feign) {
		// The fallback class must be a bean in the client's named context and must implement the
		// client interface; the cast is unchecked.
		T fallbackInstance = (T) context.getInstance(name, fallback);
		return ((FeignCircuitBreaker.Builder) feign).target(target, fallbackInstance);
	}

	private <T> T targetWithFallbackFactory(String name, FeignClientFactory context, Target.HardCodedTarget<T> target,
			Class<?> fallbackFactory, Feign.Builder feign) {
		FallbackFactory<? extends T> fallbackFactoryInstance = (FallbackFactory<? extends T>) context.getInstance(name,
				fallbackFactory);
		return ((FeignCircuitBreaker.Builder) feign).target(target, fallbackFactoryInstance);
	}
}
