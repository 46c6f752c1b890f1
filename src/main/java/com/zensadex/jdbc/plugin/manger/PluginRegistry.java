/*
 * Discovers Plugin implementations with ServiceLoader when the class is first loaded, stores them
 * by plugin id, and returns them by id on request. If two providers share an id, the first one
 * found is kept.
 */
package com.zensadex.jdbc.plugin.manger;

import com.zensadex.jdbc.plugin.core.exception.PluginException;
import com.zensadex.jdbc.plugin.core.plugin.Plugin;

import java.util.Map;
import java.util.Objects;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 *  插件注册中心
 *
 * </p>
 *
 **/
public class PluginRegistry {
    private static final Logger log = LoggerFactory.getLogger(PluginRegistry.class);
    public static Map<String, Plugin> PLUGIN_MAP = new ConcurrentHashMap<>();
    static {
        // Runs once when the class initializes, so plugins are loaded before any lookup.
        initPlugin();
    }

    /**
     * 初始化插件
     */
    public static void initPlugin() {
        ServiceLoader<Plugin> plugins = ServiceLoader.load(Plugin.class);
        plugins.forEach(plugin -> {
            // Skips duplicate ids, so calling initPlugin again only adds new ids.
            if (PLUGIN_MAP.containsKey(plugin.getPluginId())) {
                return;
            }
            log.info("Loaded plugin: {}", plugin.getPluginId());
            PLUGIN_MAP.put(plugin.getPluginId(), plugin);
        });
        log.warn("Loaded {} plugins", PLUGIN_MAP.size());
    }

    /**
     * 获取插件
     * @param pluginId 插件id
     * @return 插件
     */
    public static Plugin getPlugin(String pluginId) throws PluginException {
        if (Objects.isNull(pluginId)) {
            throw new PluginException("Plugin id cannot be null");
        }
        // Returns null for an id with no registered plugin.
        return PLUGIN_MAP.get(pluginId);
    }

}
