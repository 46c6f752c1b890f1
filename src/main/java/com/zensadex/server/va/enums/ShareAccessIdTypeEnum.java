/*
 * Tells which kind of identifier a share access request carries, 0 for a component ID and 1 for a
 * share ID.
 */
package com.zensadex.server.va.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 分享访问ID类型枚举
 *
 */
@Getter
@AllArgsConstructor
public enum ShareAccessIdTypeEnum {
    COMPONENT_ID(0, "组件ID"),
    SHARE_ID(1, "分享ID");

    private final int type;
    private final String description;

    /**
     * 根据类型值获取对应的枚举实例
     *
     * @param type 类型值
     * @return 对应的枚举实例
     * @throws IllegalArgumentException 如果类型值不存在
     */
    public static ShareAccessIdTypeEnum of(int type) {
        // Returns the constant whose code matches; of(1) gives SHARE_ID.
        for (ShareAccessIdTypeEnum typeEnum : values()) {
            if (typeEnum.getType() == type) {
                return typeEnum;
            }
        }
        // Any other code, such as 2 or -1, is rejected with an exception rather than a null
        // result.
        throw new IllegalArgumentException("Invalid share access id type: " + type);
    }
}
