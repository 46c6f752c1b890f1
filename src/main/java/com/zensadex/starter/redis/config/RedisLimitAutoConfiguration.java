/*
 * Registers the rate-limit handler and a RedisTemplate for it, built on whatever
 * RedisConnectionFactory the context provides. It is ordered before RedisAutoConfiguration so that
 * this redisTemplate is defined first; Boot's own template backs off when a bean with that name
 * exists.
 */
package com.zensadex.starter.redis.config;

import com.zensadex.starter.redis.handler.RedisLimitHandler;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * Redis 限流：RedisLimitHandler + redis/limit.lua，连接取 spring.data.redis.*
 */
@AutoConfiguration(before = RedisAutoConfiguration.class)
@Import(RedisLimitHandler.class)
public class RedisLimitAutoConfiguration {

    /**
     * Replaces Boot's JDK-serialized redisTemplate: the limiter's script reads its arguments with
     * tonumber() and getCurrentLimit reads the plain counter the script writes.
     */
    @Bean
    @ConditionalOnMissingBean(name = "redisTemplate")
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory redisConnectionFactory) {
        GenericJackson2JsonRedisSerializer jsonSerializer = new GenericJackson2JsonRedisSerializer();
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(redisConnectionFactory);
        // Keys are written as plain UTF-8 strings, so limit keys read the same from any Redis
        // client.
        template.setKeySerializer(StringRedisSerializer.UTF_8);
        template.setHashKeySerializer(StringRedisSerializer.UTF_8);
        // Jackson writes a number such as 10 as the bytes 10, which tonumber() in the script can
        // read. Other objects are stored as JSON with type info so they can be read back.
        template.setValueSerializer(jsonSerializer);
        template.setHashValueSerializer(jsonSerializer);
        return template;
    }
}
