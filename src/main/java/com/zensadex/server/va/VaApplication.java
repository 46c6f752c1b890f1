/*
 * Starts the Spring Boot application, which scans this package and its subpackages for beans and
 * configuration.
 */
package com.zensadex.server.va;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 主启动类
 */
@SpringBootApplication
public class VaApplication {

    public static void main(String[] args) {
        SpringApplication.run(VaApplication.class, args);
    }

}
