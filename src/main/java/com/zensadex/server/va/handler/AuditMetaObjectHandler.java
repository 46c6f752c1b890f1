package com.zensadex.server.va.handler;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.zensadex.starter.common.context.GlobalUserContextHolder;

import java.time.LocalDateTime;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.reflection.MetaObject;

/**
 * Fills the audit fields that entities mark with FieldFill: createBy/updateBy from the current
 * user (the same user BaseService.getUserId() reports), createTime/updateTime with the current
 * time and deleted with 0. Values the caller already set are kept, except updateTime, which an
 * update always refreshes.
 */
public class AuditMetaObjectHandler implements MetaObjectHandler {

    @Override
    public void insertFill(MetaObject metaObject) {
        // One timestamp serves both createTime and updateTime, so a newly inserted row has them
        // exactly equal.
        LocalDateTime now = LocalDateTime.now();
        Long userId = currentUserId();
        this.strictInsertFill(metaObject, "createBy", Long.class, userId);
        this.strictInsertFill(metaObject, "updateBy", Long.class, userId);
        this.strictInsertFill(metaObject, "createTime", LocalDateTime.class, now);
        this.strictInsertFill(metaObject, "updateTime", LocalDateTime.class, now);
        this.strictInsertFill(metaObject, "deleted", Integer.class, 0);
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        // This fill overwrites any value the caller set, unlike the strict fill for updateBy
        // below.
        this.setFieldValByName("updateTime", LocalDateTime.now(), metaObject);
        this.strictUpdateFill(metaObject, "updateBy", Long.class, currentUserId());
    }

    private static Long currentUserId() {
        String userId = GlobalUserContextHolder.getUserId();
        // A blank or absent user id leaves the user fields null; a non-numeric id throws
        // NumberFormatException.
        return StringUtils.isBlank(userId) ? null : Long.valueOf(userId);
    }
}
