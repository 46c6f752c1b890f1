/*
 * Unchecked chart-module failure that takes only a message, so callers fold any cause into the
 * text, as ChartRegistry does.
 */
package com.zensadex.tools.charts.exception;

/**
 * 图表推荐或数据转换失败
 */
public class ChartException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ChartException(String message) {
        super(message);
    }
}
