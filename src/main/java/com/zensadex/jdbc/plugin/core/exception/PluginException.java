/*
 * Checked exception carrying only a message; Plugin.bindConnection declares it.
 */
package com.zensadex.jdbc.plugin.core.exception;

/**
 * 插件异常
 */
public class PluginException extends Exception {

    public PluginException(String message) {
        super(message);
    }
}
