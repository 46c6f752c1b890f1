/*
 * Starts Spring's Redis auto configuration and the limit starter against the local Redis and
 * checks that a key lets three calls through within 60 seconds and refuses the fourth. The key is
 * random and is deleted in finally, so runs do not share a count.
 */
package com.zensadex.starter.redis;

import static org.assertj.core.api.Assertions.assertThat;

import com.zensadex.starter.redis.config.RedisLimitAutoConfiguration;
import com.zensadex.starter.redis.handler.RedisLimitHandler;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Needs the local Redis on 127.0.0.1:6379.
 */
class RedisLimitHandlerTest {

    @Test
    void letsLimitCallsThroughAndRefusesTheNext() {
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(RedisAutoConfiguration.class, RedisLimitAutoConfiguration.class))
                .withPropertyValues("spring.data.redis.host=127.0.0.1", "spring.data.redis.port=6379")
                .run(context -> {
                    RedisLimitHandler handler = context.getBean(RedisLimitHandler.class);
                    // A fresh UUID so no count left by an earlier run is seen.
                    String key = "va-test:limit:" + UUID.randomUUID();
                    try {
                        for (int i = 0; i < 3; i++) {
                            // Limit 3 and window 60 on each call, with the last argument passed as
                            // null.
                            assertThat(handler.checkEnableLimiter(key, 3, 60, null)).isTrue();
                        }
                        assertThat(handler.checkEnableLimiter(key, 3, 60, null)).isFalse();
                        // The refused call leaves the stored count at 3.
                        assertThat(handler.getCurrentLimit(key)).isEqualTo(3);
                        // The key is expected to expire within the 60-second window given above.
                        assertThat(context.getBean(StringRedisTemplate.class).getExpire(key)).isBetween(1L, 60L);
                    } finally {
                        // Deleted even when an assertion fails.
                        context.getBean(StringRedisTemplate.class).delete(key);
                    }
                });
    }
}
