/*
 * Calls a target method by name; InterceptorRegistry runs every target call through it.
 */
package com.zensadex.jdbc.plugin.core.interceptor;

/**
 * 按方法名与参数调用目标方法
 */
public interface MethodInvoker {

    Object invoke(String methodName, Object[] args) throws Throwable;
}
