/*
 * Servlet filter, ordered ahead of all others, that stores the caller's user ID in
 * GlobalUserContextHolder for the rest of the request and clears it afterwards. When the flag in
 * GlobalUserContextProperties is off, it passes the request on untouched and sets nothing.
 * Otherwise it reads the ID only if the va-Auth header is non-blank. A failed read is logged as a
 * warning rather than thrown, so the request still proceeds without a user in the context.
 */
package com.zensadex.starter.web.filter;

import com.zensadex.starter.common.context.GlobalUserContextHolder;
import com.zensadex.starter.common.util.JwtUtil;
import com.zensadex.starter.web.props.GlobalUserContextProperties;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.GenericFilterBean;

/**
 * 获取当前token用户信息进行上下文存储
 *
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class GlobalContextHolderFilter extends GenericFilterBean {

    private static final Logger log = LoggerFactory.getLogger(GlobalContextHolderFilter.class);

    @Autowired
    private GlobalUserContextProperties globalUserContextProperties;

    @Override
    @SneakyThrows
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) {
        if (!globalUserContextProperties.getEnabled()) {
            // 未开启直接transmit
            filterChain.doFilter(servletRequest, servletResponse);
            return;
        }
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;

        // The header only decides whether to try. JwtUtil then reads the request itself.
        String authTokenHeader = request.getHeader("va-Auth");
        if (StringUtils.isNotBlank(authTokenHeader)) {
            try {
                Long userId = JwtUtil.getUserId(request);
                // If JwtUtil throws or returns null, the catch turns it into a warning and the
                // holder stays unset.
                GlobalUserContextHolder.setUserId(userId.toString());
            } catch (Exception e) {
                log.warn("获取用户ID失败", e);
            }
        }
        try {
            filterChain.doFilter(request, response);
        } finally {
            // Runs even when a later filter or the handler throws, so the value set above does not
            // outlive this request.
            GlobalUserContextHolder.clear();
        }
    }
}
