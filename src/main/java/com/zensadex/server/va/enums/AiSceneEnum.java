/*
 * Names the two post-processing scenes, text-to-SQL (1) and text-to-chart (2). getValue returns a
 * boxed Integer, so callers should compare it with equals rather than ==.
 */
package com.zensadex.server.va.enums;

/**
 * 后处理场景  1：text2sql 2：text2chart
 */
public enum AiSceneEnum {

    TEXT2SQL(1, "Text2sql"),

    TEXT2CHART(2, "Text2Chart");

    public Integer getValue() {
        return value;
    }

    public String getRemark() {
        return remark;
    }

    final Integer value;

    final String remark;

    AiSceneEnum(Integer value, String remark) {
        this.value = value;
        this.remark = remark;
    }
}
