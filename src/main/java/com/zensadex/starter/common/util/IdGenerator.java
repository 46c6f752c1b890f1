package com.zensadex.starter.common.util;

import com.baomidou.mybatisplus.core.toolkit.IdWorker;

/**
 * 主键生成
 */
public final class IdGenerator {

    /**
     * Same snowflake as MyBatis-Plus ASSIGN_ID, so ids made here and by the mapper never collide.
     */
    public static Long generateSnowFlakeId() {
        // Returns a 64-bit snowflake id. Ids from one process grow with time.
        return IdWorker.getId();
    }

    private IdGenerator() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
