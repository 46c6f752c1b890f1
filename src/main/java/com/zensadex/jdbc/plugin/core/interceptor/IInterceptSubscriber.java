/*
 * Callback that InterceptorRegistry calls with each event it publishes.
 */
package com.zensadex.jdbc.plugin.core.interceptor;

import com.zensadex.jdbc.plugin.common.model.interceptor.InterceptEvent;

/**
 * 拦截事件订阅者
 */
public interface IInterceptSubscriber {

    void onIntercept(InterceptEvent event);
}
