/*
 * Routes calls made through a JDK dynamic proxy either into the interceptor registry or straight
 * to a wrapped target. The proxy-facing invoke builds an execution context and passes the call to
 * the registry. The name-based invoke finds a public target method by name, argument count and
 * runtime argument types, then calls it reflectively.
 */
package com.zensadex.jdbc.plugin.core.interceptor.impl;

import com.zensadex.jdbc.plugin.common.handler.DataSourceContextHolder;
import com.zensadex.jdbc.plugin.common.model.interceptor.ExecutionContext;
import com.zensadex.jdbc.plugin.core.interceptor.MethodInvoker;
import com.zensadex.jdbc.plugin.core.registry.InterceptorRegistry;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 拦截器调用处理器 - 动态代理核心组件
 * 由JDK动态代理触发，负责请求在拦截链中的流转和目标对象的最终调用
 *
 * @Description: 动态代理核心处理器
 * 核心功能：
 * 1. 动态代理拦截：捕获所有方法调用，实现方法级拦截
 * 2. 多类型目标：支持代理对象和普通对象两种目标类型
 * 3. 方法精准匹配：基于方法名、参数类型、参数值的精准匹配
 * 上下文构建：自动构建执行上下文，包含数据源ID、开始时间等信息
 * 拦截链触发：自动触发对应的拦截器链，执行拦截逻辑
 * 
 * 调用关系：
 * JDK动态代理 → InterceptorInvocationHandler.invoke() → 拦截器链 → 目标方法执行
 * 
 * 设计要点：
 * 双重调用路径：既能触发拦截器链，也能直接执行目标方法
 * 智能匹配算法：支持方法重载、参数类型兼容性判断
 */
public class InterceptorInvocationHandler implements InvocationHandler, MethodInvoker {

    /**
     * The object that every reflective call runs on; it is dereferenced without a null check.
     */
    private final Object target;

    /**
     * 构造函数：接收被代理的目标对象
     *
     * @param target 被代理的目标对象实例
     */
    public InterceptorInvocationHandler(Object target) {
        this.target = target;
    }

    /**
     * JDK动态代理方法调用的主入口
     * 系统中所有被代理方法调用都会首先进入此方法
     *
     * @param proxy 代理对象实例
     * @param method 被调用的方法
     * @param args 方法参数数组
     * @return 方法执行结果
     * @throws Throwable 方法执行过程中抛出的异常
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Calls to MethodInvoker methods on the proxy run on this handler itself, so they reach
        // the name-based lookup rather than the registry.
        if (method.getDeclaringClass() == MethodInvoker.class) {
            return method.invoke(this, args);
        }
        // A target that is itself a MethodInvoker gets the call by name only, skipping context
        // creation and the registry.
        if (target instanceof MethodInvoker) {
            return ((MethodInvoker) target).invoke(method.getName(), args);
        }

        ExecutionContext context = new ExecutionContext();
        context.setDatasourceId(DataSourceContextHolder.getDataSourceId());
        context.setStartTime(System.currentTimeMillis());

        // The registry is keyed by the target's simple class name and the method name, and
        // receives this handler as the invoker together with the target.
        return InterceptorRegistry.getInstance().executeIntercepted(
                target.getClass().getSimpleName(),
                method.getName(),
                this,
                args,
                context,
                target
        );
    }

    /**
     * 通过方法名和参数直接调用目标对象的方法
     *
     * @param methodName 方法名称
     * @param args 方法参数
     * @return 方法执行结果
     * @throws Throwable 方法执行异常
     */
    @Override
    public Object invoke(String methodName, Object[] args) throws Throwable {
        Class<?>[] paramTypes = getParamTypes(args);
        Method matchedMethod = findMatchedMethod(methodName, paramTypes, args);
        if (matchedMethod != null) {
            // Reflection wraps any exception thrown by the target method in
            // InvocationTargetException.
            return matchedMethod.invoke(target, args);
        }
        throw new RuntimeException("Method not found: " + methodName);
    }

    /**
     * 直接调用指定的方法对象
     * 用于已经确定目标方法的场景，跳过方法匹配过程
     *
     * @param method 要调用的方法对象
     * @param args 方法参数
     * @return 方法执行结果
     * @throws Throwable 方法执行异常
     */
    public Object invokeDirectly(Method method, Object[] args) throws Throwable {
        return method.invoke(target, args);
    }

    private Method findMatchedMethod(String methodName, Class<?>[] paramTypes, Object[] args) {
        // Only public methods, inherited ones included, are searched. When several overloads fit,
        // the first one returned by reflection wins, and that order is unspecified.
        return Arrays.stream(target.getClass().getMethods())
                .filter(method -> isMethodMatch(method, methodName, paramTypes.length))
                .filter(method -> isParameterTypesMatch(method.getParameterTypes(), paramTypes, args))
                .findFirst()
                .orElse(null);
    }

    private boolean isMethodMatch(Method method, String methodName, int paramCount) {
        return method.getName().equals(methodName)
                && method.getParameterCount() == paramCount;
    }

    private boolean isParameterTypesMatch(Class<?>[] methodParamTypes, Class<?>[] actualParamTypes, Object[] args) {
        // The lengths already agree because isMethodMatch compared parameter counts. With null
        // args both arrays are empty and the match succeeds.
        for (int i = 0; i < methodParamTypes.length; i++) {
            if (!isParameterCompatible(methodParamTypes[i], actualParamTypes[i], args[i])) {
                return false;
            }
        }
        return true;
    }

    private boolean isParameterCompatible(Class<?> methodParamType, Class<?> actualParamType, Object argValue) {
        if (argValue == null) {
            // A null argument fits any reference parameter but no primitive one, so the
            // Object.class placeholder from getParamTypes is never compared.
            return !methodParamType.isPrimitive();
        }
        // 参数值总是装箱类型，基本类型参数需按其包装类型比较
        Class<?> comparableType = MethodType.methodType(methodParamType).wrap().returnType();
        // An Integer argument matches int (wrapped to Integer) or Number, but not long, because no
        // widening is applied.
        return comparableType.isAssignableFrom(actualParamType);
    }

    private Class<?>[] getParamTypes(Object[] args) {
        if (args == null) {
            return new Class[0];
        }
        Class<?>[] types = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            // Object.class stands in for null; isParameterCompatible checks the null value itself
            // instead.
            types[i] = args[i] != null ? args[i].getClass() : Object.class;
        }
        return types;
    }
}
