/*
 * Pairs each response code with its default message. 200, 400, 401, 429 and 500 follow their HTTP
 * meanings, while 4001, 4004 and 4010 are share-specific codes that lie outside the HTTP status
 * range of 100 to 599.
 */
package com.zensadex.starter.common.web;

/**
 * 统一返回状态码
 */
public enum ResultCode {

    SUCCESS(200, "操作成功"),

    FAILURE(400, "业务异常"),

    USER_NEED_LOGIN(401, "用户未登录或登录已过期"),

    REQUEST_FREQUENTLY(429, "请求过于频繁，请稍后再试"),

    ERROR(500, "系统异常"),

    SHARED_WRONG_PASSWORD(4001, "分享密码错误"),

    SHARED_URL_NOT_EXISTS(4004, "分享链接不存在或已失效"),

    SHARED_NEED_LOGIN(4010, "该分享需要登录后访问");

    /**
     * Primitive on purpose: callers compare it with == against Integer codes, which unboxes.
     */
    private final int code;

    private final String msg;

    ResultCode(final int code, final String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
