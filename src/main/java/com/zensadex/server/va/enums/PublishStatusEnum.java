/*
 * Maps the publish state of a file, 0 for waiting and 1 for published, to its constant and
 * description.
 */
package com.zensadex.server.va.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 发布文件状态枚举
 *
 */
@Getter
@AllArgsConstructor
public enum PublishStatusEnum {
    NO_PUBLISH(0, "待发布"),
    PUBLISH(1, "已发布");

    final int status;

    final String desc;

    /**
     * 根据状态码获取对应的描述文本
     *
     * @param status 状态码
     * @return 对应的描述文本，如果找不到则返回空字符串
     */
    public static String getDesc(int status) {
        // Returns the description for a known status and an empty string otherwise, so getDesc(5)
        // gives "" and never null.
        for (PublishStatusEnum value : PublishStatusEnum.values()) {
            if (value.status == status) {
                return value.desc;
            }
        }
        return "";
    }

    /**
     * Unlike getDesc, an unknown status here yields null, so the result must be checked before
     * use.
     */
    public static PublishStatusEnum getStatus(int status) {
        for (PublishStatusEnum value : PublishStatusEnum.values()) {
            if (value.status == status) {
                return value;
            }
        }
        return null;
    }
}
