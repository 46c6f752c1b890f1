/*
 * Checks an app signature on web requests when signing is enabled in SignProperties. preHandle
 * lets through URIs that match any configured Ant pattern. For other requests it reads the
 * x-app-id, x-timestamp and signature headers and finds the app's secret among three constant
 * id/secret pairs. It then verifies the signature over id, secret and timestamp, and rejects
 * timestamps more than 300 seconds old. Each rejection logs the reason, writes a JSON Result with
 * code 500 through sendError, and returns false so the request stops there.
 */
package com.zensadex.starter.web.handler;

import com.alibaba.fastjson.JSONObject;
import com.zensadex.starter.common.constant.AppIdSecretConstant;
import com.zensadex.starter.common.util.SignatureUtil;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.web.props.SignProperties;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 基于app签名方式
 */
@Component
public class AppSignatureInterceptor implements HandlerInterceptor {
    private static final Logger log = LoggerFactory.getLogger(AppSignatureInterceptor.class);
    @Autowired
    private SignProperties signProperties;
    private final AntPathMatcher antPathMatcher = new AntPathMatcher();

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // When signing is disabled, every request passes without any header being read.
        if (!signProperties.getEnabled()) {
            return true;
        }
        String uri = request.getRequestURI();
        if (
                signProperties.getIgnoreUris().length > 0 &&
                        Arrays.stream(signProperties.getIgnoreUris()).anyMatch(ignoreUri -> antPathMatcher.match(ignoreUri, uri))
        ) {
            return true;
        }
        String appId = request.getHeader("x-app-id");
        if (appId == null) {
            log.error("appId is null");
            sendError(response, "appId is null");
            return false;
        }
        String timestamp = request.getHeader("x-timestamp");
        if (timestamp == null) {
            log.error("timestamp is null");
            sendError(response, "timestamp is null");
            return false;
        }
        List<String[]> appIdSecrets = new ArrayList<>();
        appIdSecrets.add(AppIdSecretConstant.STUDENT_APPID_SECRET);
        appIdSecrets.add(AppIdSecretConstant.TEACHER_APPID_SECRET);
        appIdSecrets.add(AppIdSecretConstant.ORG_APPID_SECRET);
        // The first pair whose id equals the header and whose secret is non-null wins; an unknown
        // id leaves appSecret null.
        String appSecret = appIdSecrets.stream()
                .filter(pair -> pair[0].equals(appId) && pair[1] != null)
                .map(pair -> pair[1])
                .findFirst()
                .orElse(null);
        if (appSecret == null) {
            log.error("illegal app secret");
            sendError(response, "illegal app secret");
            return false;
        }
        String signature = request.getHeader("signature");
        if (signature == null) {
            log.error("signature is null");
            sendError(response, "signature is null");
            return false;
        }
        // The parts are joined with newlines, so id a1, secret s and timestamp 1000 give
        // "a1\ns\n1000". A client must build the same string for verify to succeed.
        String origin = appId + "\n" + appSecret + "\n" + timestamp;
        if (!SignatureUtil.verify(appSecret, origin, signature)) {
            log.error("sign error");
            sendError(response, "sign error");
            return false;
        }
        // The timestamp is epoch seconds compared with the current seconds. A timestamp of 1000
        // checked at 1301 gives 301 > 300 and is rejected. A timestamp ahead of the clock gives a
        // negative gap and passes. A non-numeric header makes Long.parseLong throw
        // NumberFormatException out of preHandle.
        boolean largeThanFiveMinute = ((System.currentTimeMillis() / 1000) - Long.parseLong(timestamp)) > 300;
        if (largeThanFiveMinute) {
            log.error("signature have expired");
            sendError(response, "signature have expired");
            return false;
        }
        return true;
    }


    /**
     * Writes the reason as a Result with data false and HTTP status 500. A write failure is only
     * logged, and the caller still returns false.
     */
    private void sendError(HttpServletResponse response, String msg) {
        Result<Boolean> result = new Result<Boolean>();
        result.setMsg(msg);
        result.setCode(500);
        result.setData(false);
        try {
            response.setContentType("application/json;charset=UTF-8");
            response.setStatus(500);
            response.getWriter().println(JSONObject.toJSONString(result));
        } catch (Exception e) {
            log.error("sendError error: {}", e.getMessage());
        }
    }
}
