/*
 * Holds one intercepted call: its execution context, its arguments, whether it succeeded, and the
 * thrown error if any.
 */
package com.zensadex.jdbc.plugin.common.model.interceptor;

import lombok.Data;

/**
 * 拦截事件：一次被拦截方法调用的上下文、参数与成败
 */
@Data
public class InterceptEvent {

    private ExecutionContext context;

    private Object[] args;

    private boolean success;

    private Throwable throwable;
}
