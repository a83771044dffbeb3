/*
 * Holds error codes for the page; 1001 means a permission request was not fully granted.
 */
package com.sylelix.uni.online.office.utils;

/**
 * 错误码
 */
public enum ErrorEnum {
    /**
     * 权限申请未全部同意
     */
    PERMISSION_REQUEST_NOT_ALL_GRANT(1001);

    /**
     * 错误码
     */
    private final int code;

    ErrorEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
