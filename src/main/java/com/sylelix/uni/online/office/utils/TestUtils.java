package com.sylelix.uni.online.office.utils;

/**
 * 每个 JS 方法调用前的检测
 */
public class TestUtils {
    /**
     * 调用前检测。现有文件没有给出任何规则，因此不拒绝任何调用
     *
     * @throws LevenException 检测不通过
     */
    public static void isTest() throws LevenException {
    }
}
