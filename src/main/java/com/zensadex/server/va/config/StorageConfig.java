package com.zensadex.server.va.config;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;

/**
 * Ensures a .zensadex directory exists under the user's home when this class is loaded, logging
 * whether it was created, already existed, or could not be made.
 */
@Configuration
public class StorageConfig {

    private static final Logger log = LoggerFactory.getLogger(StorageConfig.class);

    static {
        // Any exception is logged and swallowed, so a failure here does not stop the class from
        // initializing.
        try {
            // 获取用户主目录
            String userHome = System.getProperty("user.home");

            // 创建数据库存储路径
            Path dbDirectoryPath = Paths.get(userHome, ".zensadex");
            File dbDirectory = dbDirectoryPath.toFile();
            // 确保目录存在
            if (!dbDirectory.exists()) {
                // mkdirs also creates missing parent directories and returns false without
                // throwing when creation fails.
                boolean created = dbDirectory.mkdirs();
                if (created) {
                    log.info("成功创建数据库目录: {}", dbDirectory.getAbsolutePath());
                } else {
                    log.warn("创建数据库目录失败: {}", dbDirectory.getAbsolutePath());
                }
            } else {
                log.info("数据库目录已存在: {}", dbDirectory.getAbsolutePath());
            }
        } catch (Exception e) {
            // 静态代码块中使用日志记录异常
            log.error("静态初始化块中初始化数据库路径失败", e);
        }
    }

}
