/*
 * Servlet filter mapped to every URL that passes each request on wrapped in
 * XssHttpServletRequestWrapper, together with XssProperties. There is one exception. When the
 * properties are enabled and the servlet path equals one of the ignore URIs, ignoring case, a
 * plain HttpServletRequestWrapper is passed on instead.
 */
package com.zensadex.starter.web.filter;

import com.zensadex.starter.web.props.XssProperties;
import com.zensadex.starter.web.wrapper.XssHttpServletRequestWrapper;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.annotation.WebFilter;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * xss过滤器
 *
 */
@WebFilter(filterName = "xssFilter", urlPatterns = "/*", asyncSupported = true)
@Component
public class XssFilter implements Filter {
    private final static Logger log = LoggerFactory.getLogger(XssFilter.class);
    @Autowired
    private XssProperties xssProperties;

    @Override
    public void init(FilterConfig filterConfig) {
        log.info("start init xss filter");
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        // This is an exact, case-insensitive comparison, not a pattern. With the ignore entry
        // "/upload", the path "/UPLOAD" matches but "/upload/file" does not. The servlet path
        // excludes the context path.
        boolean anyMatch = Arrays.stream(xssProperties.getXssIgnoreUri()).anyMatch(uri -> uri.equalsIgnoreCase(req.getServletPath()));
        // The request skips XSS wrapping only when both conditions hold. Every other request,
        // including any while the properties are not enabled, takes the else branch.
        if(xssProperties.getEnabled() && anyMatch ){
            // The plain wrapper delegates every call to req unchanged.
            HttpServletRequestWrapper requestWrapper = new HttpServletRequestWrapper(req);
            chain.doFilter(requestWrapper, response);
        }else{
            /* 包装request */
            XssHttpServletRequestWrapper xssRequestWrapper =
                    new XssHttpServletRequestWrapper(req, xssProperties);
            chain.doFilter(xssRequestWrapper, response);
        }
    }

    @Override
    public void destroy() {
    }
}
