/*
 * Builds the {code, message, data} object that every page callback receives. All overloads end in
 * result; success always uses code 0, and failures use -1 unless a code or enum constant is given.
 */
package com.sylelix.uni.online.office.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 返回给页面的结果：{code, message, data}
 */
public class ResultJsonObject {
    /**
     * 成功
     */
    public static final int SUCCESS_CODE = 0;

    /**
     * 通用失败
     */
    public static final int FAILED_CODE = -1;

    /**
     * 成功
     *
     * @return 结果
     */
    public JSONObject returnSuccess() {
        // Gives code 0, an empty message and an empty data object.
        return returnSuccess("");
    }

    /**
     * 成功
     *
     * @param message 信息
     * @return 结果
     */
    public JSONObject returnSuccess(String message) {
        return returnSuccess(null, message);
    }

    /**
     * 成功
     *
     * @param data    数据
     * @param message 信息
     * @return 结果
     */
    public JSONObject returnSuccess(Map data, String message) {
        return result(SUCCESS_CODE, data, message);
    }

    /**
     * 失败
     *
     * @param message 信息
     * @return 结果
     */
    public JSONObject returnFailed(String message) {
        return returnFailed(FAILED_CODE, message);
    }

    /**
     * 失败
     *
     * @param code    错误码
     * @param message 信息
     * @return 结果
     */
    public JSONObject returnFailed(int code, String message) {
        return result(code, null, message);
    }

    /**
     * 失败
     *
     * @param errorEnum 错误码
     * @param data      数据
     * @param message   信息
     * @return 结果
     */
    public JSONObject returnFailed(ErrorEnum errorEnum, Map data, String message) {
        return result(errorEnum.getCode(), data, message);
    }

    private JSONObject result(int code, Map data, String message) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", code);
        jsonObject.put("message", message);
        // A null map becomes an empty object, so data is never null: returnFailed("busy") gives
        // {code: -1, message: busy, data: {}}.
        jsonObject.put("data", null == data ? new JSONObject() : data);
        return jsonObject;
    }
}
