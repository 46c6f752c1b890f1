/*
 * Request body for a Feishu custom robot text message. Lombok @Data generates accessors, equals
 * and toString for the outer class and for the nested Content.
 */
package com.zensadex.starter.web.dto;

import lombok.Data;

/**
 * 飞书自定义机器人文本消息（签名校验版）请求体
 */
@Data
public class FeishuRobotsAlertTextDTO {

    /**
     * 消息类型，如 text
     */
    private String msg_type;

    /**
     * 秒级时间戳，须与签名所用一致
     */
    private String timestamp;

    private String sign;

    private Content content;

    @Data
    public static class Content {

        private String text;
    }
}
