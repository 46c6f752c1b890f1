package com.zensadex.stubs.uaa;

import cn.hutool.jwt.JWT;

import com.zensadex.starter.common.util.JwtUtil;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;

/**
 * STAND-IN for the sign-in service (zensadex-server-uaa), which is not part of this repository.
 * It only issues a va-Auth token for a given user, signed HS256 with the secret JwtUtil reads
 * (-Dzensadex.jwt.secret, same default). No password check, no user store.
 * <p>
 * Usage: java ... com.zensadex.stubs.uaa.TokenIssuer userId userName [tenantId] [validHours]
 */
public final class TokenIssuer {

    public static String issue(long userId, String userName, Long tenantId, Duration validFor) {
        Date now = new Date();
        JWT jwt = JWT.create()
                .setPayload(JwtUtil.USER_ID, userId)
                .setPayload(JwtUtil.USER_NAME, userName)
                .setIssuedAt(now)
                .setExpiresAt(new Date(now.getTime() + validFor.toMillis()))
                .setKey(JwtUtil.SECRET.getBytes(StandardCharsets.UTF_8));
        if (tenantId != null) {
            jwt.setPayload(JwtUtil.TENANT_ID, tenantId);
        }
        return jwt.sign();
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("usage: TokenIssuer userId userName [tenantId] [validHours]");
            System.exit(2);
        }
        Long tenantId = args.length > 2 ? Long.valueOf(args[2]) : null;
        long hours = args.length > 3 ? Long.parseLong(args[3]) : 12;
        System.out.println(issue(Long.parseLong(args[0]), args[1], tenantId, Duration.ofHours(hours)));
    }

    private TokenIssuer() {
    }
}
