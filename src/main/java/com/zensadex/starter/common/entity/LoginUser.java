/*
 * Serializable user record that JwtUtil.getUsername fills from the token's userId, userName and
 * tenantId claims.
 */
package com.zensadex.starter.common.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 登录用户（取自 va-Auth 令牌）
 */
@Data
public class LoginUser implements Serializable {

    private Long userId;

    private String userName;

    private Long tenantId;
}
