/*
 * Records whether a share link is open or closed; note that 0 means enabled and 1 means disabled.
 */
package com.zensadex.server.va.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 分享链接状态枚举
 *
 */
@Getter
@AllArgsConstructor
public enum ShareStatusEnum {
    ENABLED(0, "打开"),
    DISABLED(1, "关闭");

    final int status;

    final String desc;

    /**
     * 根据状态码获取描述信息
     *
     * @param status 状态码
     * @return 状态描述
     */
    public static String getDesc(int status) {
        // Looks up the description by status code; any code other than 0 or 1 returns an empty
        // string.
        for (ShareStatusEnum value : ShareStatusEnum.values()) {
            if (value.status == status) {
                return value.desc;
            }
        }
        return "";
    }
}
