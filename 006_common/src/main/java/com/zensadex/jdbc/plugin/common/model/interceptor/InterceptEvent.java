package com.zensadex.jdbc.plugin.common.model.interceptor;

import lombok.Data;

/**
 * 拦截事件：一次被拦截方法调用的上下文、参数与结果
 */
@Data
public class InterceptEvent {

    private String className;

    private String methodName;

    private ExecutionContext context;

    private Object[] args;

    private Object result;

    private boolean success;

    private Throwable throwable;
}
