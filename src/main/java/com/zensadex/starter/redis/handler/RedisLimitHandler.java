/*
 * Rate-limits calls per Redis key by running a classpath Lua script through a RedisTemplate, and
 * reads back the value stored under a key. The script is loaded once in init after injection, so
 * checkEnableLimiter depends on init having run. Arguments are validated or defaulted before the
 * script runs.
 */
package com.zensadex.starter.redis.handler;

import jakarta.annotation.PostConstruct;

import java.util.Collections;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.scripting.support.ResourceScriptSource;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class RedisLimitHandler {

    /**
     * Logged with the key whenever a caller passes a blank message and the check fails.
     */
    public static final String DEFAULT_MSG = "超出限制";

    /**
     * Substituted for any expire time below 1, so 0 or -5 both become 1.
     */
    public static final Integer DEFAULT_EXPIRE_TIME = 1;

    @Autowired
    private RedisTemplate redisTemplate;

    /**
     * Null until init runs.
     */
    private DefaultRedisScript<Long> getRedisScript;

    @PostConstruct
    public void init() {
        getRedisScript = new DefaultRedisScript();
        // Declaring Long lets execute's result be cast to Long.
        getRedisScript.setResultType(Long.class);
        getRedisScript.setScriptSource(new ResourceScriptSource(new ClassPathResource("redis/limit.lua")));
        log.info("Init Redis Limiter Success!");
    }

    /**
     * Returns true when the call is allowed; throws for a blank key or limit below 1.
     */
    public boolean checkEnableLimiter(String key, int limit, int expireTime, String msg) throws Exception {
        if (StringUtils.isBlank(key)) {
            throw new Exception("Key Can Not Be NULL");
        }
        if (limit < 1) {
            throw new Exception("Min Limit Value: 1");
        }
        if (expireTime < 1) {
            expireTime = DEFAULT_EXPIRE_TIME;
        }
        if (StringUtils.isBlank(msg)) {
            msg = DEFAULT_MSG;
        }
        // The Lua script returns a non-zero value while the call is still within the limit
        Long executeResult = (Long) redisTemplate.execute(getRedisScript, Collections.singletonList(key), expireTime, limit);
        // A null result is treated like zero, as a rejection.
        if (executeResult == null || executeResult == 0) {
            log.warn("{}: {}", msg, key);
            return false;
        }
        return true;
    }

    public Integer getCurrentLimit(String key) {
        Object limit = redisTemplate.opsForValue().get(key);
        // An absent key yields 0; non-numeric stored text makes parseInt throw
        // NumberFormatException.
        return limit == null ? 0 : Integer.parseInt(limit.toString());
    }
}
