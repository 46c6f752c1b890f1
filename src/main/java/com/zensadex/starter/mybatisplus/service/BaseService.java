/*
 * Base for services that adds a lookup of the current user's id on top of MyBatis-Plus's
 * ServiceImpl.
 */
package com.zensadex.starter.mybatisplus.service;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zensadex.starter.common.context.GlobalUserContextHolder;

import org.apache.commons.lang3.StringUtils;

/**
 * 业务 Service 基类
 */
public class BaseService<M extends BaseMapper<T>, T> extends ServiceImpl<M, T> {

    /**
     * 当前用户ID（GlobalContextHolderFilter 从 va-Auth 令牌取得）；未登录时为 null
     */
    public Long getUserId() {
        String userId = GlobalUserContextHolder.getUserId();
        // The id is held as text: a blank value gives null, and a non-numeric value throws
        // NumberFormatException.
        return StringUtils.isBlank(userId) ? null : Long.valueOf(userId);
    }
}
