/*
 * Logs any exception together with a context label from the caller, then rethrows it wrapped in
 * CalciteException with the original exception kept as the cause.
 */
package com.zensadex.tools.calcite.handel;

import com.zensadex.tools.calcite.exception.CalciteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calcite 异常统一处理器
 * 负责日志记录与异常包装，不处理具体业务逻辑
 *
 */
public class CalciteStarterExceptionHandler {
    private static final Logger log = LoggerFactory.getLogger(CalciteStarterExceptionHandler.class);

    /**
     * This method never returns normally. The new message has the form "[CalciteStarter] context:
     * original message", so context "parse" with message "bad token" becomes "[CalciteStarter]
     * parse: bad token".
     */
    public void handle(Exception e, String context) {
        log.error("[CalciteStarter] 异常发生于: {}，异常信息: {}", context, e.getMessage(), e);

        // 统一封装为 CalciteException 抛出
        throw new CalciteException("[CalciteStarter] " + context + ": " + e.getMessage(), e);
    }
}
