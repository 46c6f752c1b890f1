/*
 * CGLIB interceptor that answers in place of a failed Feign client call. It logs the client type,
 * method, service name and failure message, then builds the return value from the stored cause.
 * Only methods declared to return Result get a value.
 */
package com.zensadex.starter.feign.fallback;

import com.zensadex.starter.common.web.Result;

import feign.FeignException;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cglib.proxy.MethodInterceptor;
import org.springframework.cglib.proxy.MethodProxy;
import org.springframework.lang.Nullable;
import org.springframework.util.ObjectUtils;

/**
 * <p>
 * Feign 全局 fallback 拦截器
 * </p>
 *
 */
public class GlobalFeignFallback<T> implements MethodInterceptor {

	private static final Logger log = LoggerFactory.getLogger(GlobalFeignFallback.class);

	/**
	 * 默认错误信息
	 */
	private static final String DEFAULT_ERROR_MSG = "服务不可用";

	/**
	 * equals and hashCode use only this field, so two instances for the same client type compare
	 * equal whatever their name or cause.
	 */
	private final Class<T> targetType;

	private final String targetName;

	private final Throwable cause;

	@Override
	@Nullable
	public Object intercept(Object o, Method method, Object[] objects, MethodProxy methodProxy) throws Throwable {
		String errorMessage = cause.getMessage();
		log.error("FeignFallback:[{}.{}] serviceId:[{}] message:[{}]", targetType.getName(), method.getName(),
				targetName, errorMessage);
		// 只判断 Result 为方法返回值的情况，其余返回 null
		Class<?> resultType = method.getReturnType();
		// The match is on the exact class: a method returning a subclass of Result, or any other
		// type, gets null.
		if (Result.class != resultType) {
			return null;
		}
		if (!(cause instanceof FeignException)) {
			return Result.error(errorMessage);
		}
		FeignException exception = (FeignException) cause;
		// The body of the failed HTTP response is decoded as UTF-8 below, so an error body such as
		// {"msg":"x"} becomes the message text itself.
		byte[] content = exception.content();
		// An empty body gets the default message; otherwise the response body reaches the caller.
		if (ObjectUtils.isEmpty(content)) {
			return Result.error(DEFAULT_ERROR_MSG);
		}
		return Result.error(new String(content, StandardCharsets.UTF_8));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		GlobalFeignFallback<?> that = (GlobalFeignFallback<?>) o;
		return targetType.equals(that.targetType);
	}

	@Override
	public int hashCode() {
		return Objects.hash(targetType);
	}

	public GlobalFeignFallback(final Class<T> targetType, final String targetName, final Throwable cause) {
		this.targetType = targetType;
		this.targetName = targetName;
		this.cause = cause;

	}
}
