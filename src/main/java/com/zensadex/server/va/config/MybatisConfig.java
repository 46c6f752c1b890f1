package com.zensadex.server.va.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.autoconfigure.ConfigurationCustomizer;
import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.zensadex.server.va.handler.AuditMetaObjectHandler;
import com.zensadex.server.va.handler.SqliteDateTimeTypeHandler;

import java.time.LocalDateTime;

import org.apache.ibatis.type.TypeHandlerRegistry;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Sets up MyBatis-Plus for a SQLite database: mappers are scanned from the mapper package,
 * LocalDateTime values go through a SQLite-specific type handler, paged queries use the SQLite
 * pagination dialect, and audit fields are filled by a meta-object handler. It also provides the
 * application's BCrypt password encoder bean.
 */
@Configuration
@MapperScan(basePackages = "com.zensadex.server.va.mapper")
public class MybatisConfig {

    /**
     * 密码加密器
     */
    @Bean
    public PasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }

    /**
     * 注册 LocalDateTime 的类型处理器
     *
     * @return ConfigurationCustomizer
     */
    @Bean
    public ConfigurationCustomizer configurationCustomizer() {
        return configuration -> {
            TypeHandlerRegistry typeHandlerRegistry = configuration.getTypeHandlerRegistry();
            // Maps the LocalDateTime Java type to this handler with no JDBC type restriction,
            // which affects every mapper that reads or writes such a field.
            typeHandlerRegistry.register(LocalDateTime.class, new SqliteDateTimeTypeHandler());
        };
    }

    /**
     * 分页插件 (SQLite 方言), IPage 参数的查询按页取数并统计总数
     */
    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // DbType.SQLITE selects the dialect used to rewrite paged queries and build their count
        // queries.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.SQLITE));
        return interceptor;
    }

    /**
     * 填充创建人/创建时间/更新人/更新时间
     */
    @Bean
    public MetaObjectHandler metaObjectHandler() {
        return new AuditMetaObjectHandler();
    }
}
