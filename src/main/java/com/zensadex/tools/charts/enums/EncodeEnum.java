/*
 * Encode channels keyed by the code the front end sends; getEncodeType turns that string back into
 * a constant.
 */
package com.zensadex.tools.charts.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 标记编码通道，code 与前端标记配置中的 encode 一致
 */
@Getter
@AllArgsConstructor
public enum EncodeEnum {
    /**
     * 颜色
     */
    COLOR("color", "颜色"),
    /**
     * 大小
     */
    SIZE("size", "大小"),
    /**
     * 文本
     */
    TEXT("text", "文本"),

    ;

    final String code;

    final String desc;

    /**
     * 根据 encode 获取编码通道；未知或为 null 时返回 null
     */
    public static EncodeEnum getEncodeType(String encode) {
        for (EncodeEnum encodeEnum : EncodeEnum.values()) {
            // Calling equals on the constant's code lets a null argument fall through to null.
            // Matching is case-sensitive, so "Color" also gives null.
            if (encodeEnum.getCode().equals(encode)) {
                return encodeEnum;
            }
        }
        return null;
    }
}
