/*
 * Builds the JSON response body. Every public factory goes through of(), which takes the code and
 * message from ResultCode unless they are given: success uses 200, failure 400 and error 500 by
 * default. error(code, msg) accepts any code, e.g. ResultCode.USER_NEED_LOGIN.getCode() for 401.
 */
package com.zensadex.starter.common.web;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 统一返回结构 {code, msg, data[, total]}
 */
@Data
public class Result<T> implements Serializable {

    private Integer code;

    private String msg;

    private T data;

    /**
     * 分页总数，仅 pageResult 设置
     */
    private Long total;

    private static <T> Result<T> of(int code, String msg, T data) {
        Result<T> result = new Result<>();
        result.setCode(code);
        result.setMsg(msg);
        result.setData(data);
        return result;
    }

    public static <T> Result<T> success() {
        return of(ResultCode.SUCCESS.getCode(), ResultCode.SUCCESS.getMsg(), null);
    }

    public static <T> Result<T> success(T data) {
        return of(ResultCode.SUCCESS.getCode(), ResultCode.SUCCESS.getMsg(), data);
    }

    /**
     * A String argument binds here rather than to success(T): the result carries only the message.
     */
    public static <T> Result<T> success(String msg) {
        return of(ResultCode.SUCCESS.getCode(), msg, null);
    }

    public static <T> Result<T> success(T data, String msg) {
        return of(ResultCode.SUCCESS.getCode(), msg, data);
    }

    public static <T> Result<T> failure() {
        return failure(ResultCode.FAILURE.getMsg());
    }

    public static <T> Result<T> failure(String msg) {
        return of(ResultCode.FAILURE.getCode(), msg, null);
    }

    public static <T> Result<T> error() {
        return error(ResultCode.ERROR.getMsg());
    }

    public static <T> Result<T> error(String msg) {
        return error(ResultCode.ERROR.getCode(), msg);
    }

    public static <T> Result<T> error(int code, String msg) {
        return of(code, msg, null);
    }

    /**
     * Delegates to success(T), since a List never binds to success(String). pageResult(tenRows,
     * 57) gives code 200, data of 10 rows and total 57; total is whatever the caller passes,
     * independent of the page size.
     */
    public static <T> Result<List<T>> pageResult(List<T> records, long total) {
        Result<List<T>> result = success(records);
        result.setTotal(total);
        return result;
    }
}
