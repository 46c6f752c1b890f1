/*
 * Reads the login user from the request header's JWT. Each public getter calls parse, which
 * rejects a missing, malformed, wrongly signed or out-of-date token with TokenException, and then
 * converts claims with hutool Convert, so a missing claim comes back as null. getUsername parses
 * once for all three claims, while calling getUserId and getTenantId separately parses the token
 * twice.
 */
package com.zensadex.starter.common.util;

import cn.hutool.core.convert.Convert;
import cn.hutool.jwt.JWT;

import com.zensadex.starter.common.entity.LoginUser;
import com.zensadex.starter.common.exception.TokenException;

import jakarta.servlet.http.HttpServletRequest;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;

/**
 * 从请求头 va-Auth 的 JWT（HS256）读取登录用户。令牌由认证服务签发，载荷含 userId、userName、tenantId。
 */
public final class JwtUtil {

    public static final String HEADER = "va-Auth";

    public static final String USER_ID = "userId";

    public static final String USER_NAME = "userName";

    public static final String TENANT_ID = "tenantId";

    /**
     * 签名密钥：JVM 参数 -Dzensadex.jwt.secret，须与签发令牌的认证服务一致
     */
    public static final String SECRET = System.getProperty("zensadex.jwt.secret", "zensadex-va-jwt-secret");

    public static Long getUserId(HttpServletRequest request) {
        return Convert.toLong(parse(request).getPayload(USER_ID));
    }

    /**
     * 登录用户（名称沿用调用方的 getUsername）
     */
    public static LoginUser getUsername(HttpServletRequest request) {
        JWT jwt = parse(request);
        LoginUser loginUser = new LoginUser();
        loginUser.setUserId(Convert.toLong(jwt.getPayload(USER_ID)));
        loginUser.setUserName(Convert.toStr(jwt.getPayload(USER_NAME)));
        loginUser.setTenantId(Convert.toLong(jwt.getPayload(TENANT_ID)));
        return loginUser;
    }

    public static Long getTenantId(HttpServletRequest request) {
        return Convert.toLong(parse(request).getPayload(TENANT_ID));
    }

    /**
     * 校验签名与有效期（exp/nbf），不通过抛 TokenException
     */
    private static JWT parse(HttpServletRequest request) {
        String token = request.getHeader(HEADER);
        if (StringUtils.isBlank(token)) {
            throw new TokenException("未登录");
        }
        JWT jwt;
        try {
            // A malformed token makes parsing throw a runtime exception, which is rethrown as
            // TokenException without its cause.
            jwt = JWT.of(token).setKey(SECRET.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new TokenException("Illegal token");
        }
        // validate(0) allows zero seconds of leeway on the time claims, so a token that expired
        // one second ago already fails.
        if (!jwt.validate(0)) {
            throw new TokenException("Illegal token or expired");
        }
        return jwt;
    }

    private JwtUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
