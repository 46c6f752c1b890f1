/*
 * Both constructors pass straight through to RuntimeException. The two-argument form keeps the
 * underlying cause.
 */
package com.zensadex.tools.excelcsv.exception;

/**
 * 文件读取/校验异常；非受检异常，可在未声明的方法中抛出
 */
public class FileException extends RuntimeException {

    public FileException(String message) {
        super(message);
    }

    public FileException(String message, Throwable cause) {
        super(message, cause);
    }
}
