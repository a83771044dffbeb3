/*
 * Checks whether a path exists; directories count too, and a null path throws.
 */
package com.sylelix.uni.online.office.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {
    /**
     * 文件是否存在
     *
     * @param path 文件路径
     * @return boolean
     */
    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }
}
