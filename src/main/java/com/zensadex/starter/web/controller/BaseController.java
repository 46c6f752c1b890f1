/*
 * Base class for controllers that reads the caller's user ID, user name and tenant ID from the
 * current request through JwtUtil.
 */
package com.zensadex.starter.web.controller;

import com.zensadex.starter.common.entity.LoginUser;
import com.zensadex.starter.common.util.JwtUtil;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 提供通用的业务方法
 *
 */
public class BaseController {

    /**
     * Spring injects a proxy for the request into this bean, so each call sees the request on the
     * current thread.
     */
    @Autowired
    private HttpServletRequest request;

    /**
     * 获取用户ID
     */
    public Long getUserId() {
        return JwtUtil.getUserId(request);
    }

    /**
     * 获取用户名
     */
    public String getUsername() {
        LoginUser loginUser = JwtUtil.getUsername(request);
        // JwtUtil.getUsername returns a LoginUser object rather than a string, and the name is
        // taken from it.
        return loginUser.getUserName();
    }

    /**
     * 获取租户ID
     */
    public Long getTenantId() {
        return JwtUtil.getTenantId(request);
    }
}
