/*
 * One shared instance runs proxied calls through executeIntercepted. It first looks up, and
 * caches, whether the class and method name are watched. Unwatched calls just go through the
 * invoker. Watched calls also get an InterceptEvent holding the context, the arguments, and the
 * success flag or throwable, and every subscriber receives it once the call ends. Subscribers and
 * the cache live in concurrent collections.
 */
package com.zensadex.jdbc.plugin.core.registry;

import com.zensadex.jdbc.plugin.common.model.interceptor.ExecutionContext;
import com.zensadex.jdbc.plugin.common.model.interceptor.InterceptEvent;
import com.zensadex.jdbc.plugin.core.annotation.MethodInterceptor;
import com.zensadex.jdbc.plugin.core.interceptor.IInterceptSubscriber;
import com.zensadex.jdbc.plugin.core.interceptor.MethodInvoker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 拦截器注册中心（单例）：执行被代理的方法，并把标有 {@link MethodInterceptor} 的方法调用作为事件发布给订阅者。
 * 目标方法的异常原样抛出，不做解包；事件中记录的是被包装的目标异常。
 */
public class InterceptorRegistry {

    private static final Logger log = LoggerFactory.getLogger(InterceptorRegistry.class);

    private static final InterceptorRegistry INSTANCE = new InterceptorRegistry();

    /**
     * Copy-on-write, so publish iterates a snapshot and a subscriber added mid-publish does not
     * break the loop.
     */
    private final List<IInterceptSubscriber> subscribers = new CopyOnWriteArrayList<>();

    /**
     * 类名#方法名 → 是否拦截
     */
    private final Map<String, Boolean> interceptedMethods = new ConcurrentHashMap<>();

    private InterceptorRegistry() {
    }

    public static InterceptorRegistry getInstance() {
        return INSTANCE;
    }

    public void addSubscriber(IInterceptSubscriber subscriber) {
        subscribers.add(subscriber);
    }

    public Object executeIntercepted(String className, String methodName, MethodInvoker invoker, Object[] args,
                                     ExecutionContext context, Object target) throws Throwable {
        // Unwatched calls create no event, and their exceptions pass through untouched.
        if (!isIntercepted(className, methodName, target)) {
            return invoker.invoke(methodName, args);
        }
        InterceptEvent event = new InterceptEvent();
        event.setContext(context);
        event.setArgs(args);
        try {
            Object result = invoker.invoke(methodName, args);
            event.setSuccess(true);
            return result;
        } catch (Throwable e) {
            event.setSuccess(false);
            event.setThrowable(e instanceof InvocationTargetException ite ? ite.getTargetException() : e);
            throw e;
        } finally {
            // Runs after both a return and a throw, so subscribers see the call's outcome before
            // the caller does.
            publish(event);
        }
    }

    private boolean isIntercepted(String className, String methodName, Object target) {
        // The key uses the given className, but the answer comes from target's runtime class and
        // is cached permanently, so the first target seen decides it. Matching is by name over
        // public methods, so one annotated overload makes every overload of that name watched.
        return interceptedMethods.computeIfAbsent(className + "#" + methodName, key ->
                Arrays.stream(target.getClass().getMethods())
                        .filter(method -> method.getName().equals(methodName))
                        .anyMatch(InterceptorRegistry::hasMethodInterceptor));
    }

    private static boolean hasMethodInterceptor(Method method) {
        return method.isAnnotationPresent(MethodInterceptor.class);
    }

    private void publish(InterceptEvent event) {
        for (IInterceptSubscriber subscriber : subscribers) {
            try {
                subscriber.onIntercept(event);
            } catch (Exception e) {
                log.warn("Intercept subscriber failed", e);
            }
        }
    }
}
