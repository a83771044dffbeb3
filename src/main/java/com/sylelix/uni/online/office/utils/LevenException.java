/*
 * Checked exception whose code is sent back along with its message. The message-only constructor
 * uses the generic failure code -1, and the other takes the constant's code, such as 1001.
 */
package com.sylelix.uni.online.office.utils;

/**
 * 插件异常，带返回给页面的错误码
 */
public class LevenException extends Exception {
    /**
     * 错误码
     */
    private final int code;

    /**
     * 通用失败
     *
     * @param message 错误信息
     */
    public LevenException(String message) {
        super(message);
        this.code = ResultJsonObject.FAILED_CODE;
    }

    /**
     * 指定错误
     *
     * @param errorEnum 错误码
     * @param message   错误信息
     */
    public LevenException(ErrorEnum errorEnum, String message) {
        super(message);
        this.code = errorEnum.getCode();
    }

    public int getCode() {
        return code;
    }
}
