/*
 * Spring MVC interceptor that matches the request URI against the Ant patterns in the
 * GatewayOnlyProperties ignore list. preHandle returns true whether or not a pattern matches. The
 * class also has a helper that writes an error as a JSON Result body, using the same code as the
 * HTTP status.
 */
package com.zensadex.starter.web.handler;

import com.alibaba.fastjson.JSONObject;
import com.zensadex.starter.common.web.Result;
import com.zensadex.starter.web.props.GatewayOnlyProperties;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.CollectionUtils;
import org.springframework.web.servlet.HandlerInterceptor;

@Component
public class GatewayOnlyInterceptor implements HandlerInterceptor {

    private final static Logger log = LoggerFactory.getLogger(GatewayOnlyInterceptor.class);

    @Autowired
    private GatewayOnlyProperties gatewayOnlyProperties;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
        String requestUri = request.getRequestURI();
        // Arrays.asList throws NullPointerException when getIgnoreUris returns null, so the
        // property must be set, even to an empty array.
        List<String> ignoreUris = Arrays.asList(gatewayOnlyProperties.getIgnoreUris());
        AntPathMatcher antPathMatcher = new AntPathMatcher();
        if (!CollectionUtils.isEmpty(ignoreUris) && ignoreUris.stream().anyMatch(uri -> antPathMatcher.match(uri,requestUri))) {
            return true;
        }
        return true;
    }

    /**
     * Builds a Result with the given message and code and null data, and serializes it with
     * fastjson. For example, code 403 produces a 403 response carrying that code in the body.
     */
    private void sendError(HttpServletResponse response, String msg, int code) {
        Result<Boolean> result = new Result<Boolean>();
        result.setMsg(msg);
        result.setCode(code);
        result.setData(null);
        try {
            response.setContentType("application/json;charset=UTF-8");
            // The status is set before the body is written, because it cannot change once the
            // response is committed.
            response.setStatus(code);
            response.getWriter().println(JSONObject.toJSONString(result));
        } catch (Exception e) {
            // A failure while writing is only logged with its message, and the response may be
            // left partly written.
            log.error("sendError error: {}", e.getMessage());
        }
    }
}
