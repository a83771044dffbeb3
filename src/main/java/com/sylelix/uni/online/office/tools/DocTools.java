/*
 * Walks the whole external storage tree once and sorts every file into category lists by its
 * lowercased extension. Each category's extension list comes from the caller's "suffix" array when
 * one is given, and from built-in defaults otherwise. The resulting map both seeds the empty
 * result arrays and drives the matching in the recursive scan.
 */
package com.sylelix.uni.online.office.tools;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 文档查找
 */
public class DocTools {
    /**
     * 查找存储根目录下的所有文档，按后缀分类
     *
     * @param context 上下文
     * @param word    word 文档，"suffix" 数组可替换默认后缀
     * @param excel   excel 文档
     * @param ppt     ppt 文档
     * @param pdf     pdf 文档
     * @param txt     txt 文档
     * @param image   图片
     * @return 各分类的文件列表：doc、excel、ppt、pdf、txt、image
     */
    public static JSONObject getDocFiles(Context context, JSONObject word, JSONObject excel, JSONObject ppt, JSONObject pdf, JSONObject txt, JSONObject image) {
        // Insertion order fixes the order in which categories are tried; a file whose extension
        // sits in several lists is added to each of them.
        Map<String, List<String>> suffixes = new LinkedHashMap<>();
        suffixes.put("doc", suffix(word, "doc", "docx"));
        suffixes.put("excel", suffix(excel, "xls", "xlsx"));
        suffixes.put("ppt", suffix(ppt, "ppt", "pptx"));
        suffixes.put("pdf", suffix(pdf, "pdf"));
        suffixes.put("txt", suffix(txt, "txt"));
        suffixes.put("image", suffix(image, "jpg", "jpeg", "png", "gif", "bmp"));

        JSONObject docFiles = new JSONObject();
        // Every category key is present even when nothing matches, so each one always holds an
        // array.
        for (String key : suffixes.keySet()) {
            docFiles.put(key, new JSONArray());
        }
        scan(Environment.getExternalStorageDirectory(), suffixes, docFiles);
        return docFiles;
    }

    /**
     * 分类的后缀：有 "suffix" 时用它，否则用默认后缀
     */
    private static List<String> suffix(JSONObject category, String... defaults) {
        List<String> list = new ArrayList<>();
        JSONArray suffix = null == category ? null : category.getJSONArray("suffix");
        // A supplied array replaces the defaults entirely, and an empty one matches nothing. Items
        // are stringified and lowercased, so "PDF" matches, but ".pdf" never does because
        // extensions are compared without the dot.
        for (Object item : null == suffix ? Arrays.asList(defaults) : suffix) {
            list.add(String.valueOf(item).toLowerCase(Locale.ROOT));
        }
        return list;
    }

    /**
     * 递归遍历目录，跳过无法列出的目录
     */
    private static void scan(File dir, Map<String, List<String>> suffixes, JSONObject docFiles) {
        // listFiles gives null for an unreadable directory, and a null root gives null too; either
        // way that subtree is silently skipped.
        File[] files = null == dir ? null : dir.listFiles();
        if (null == files) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, suffixes, docFiles);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // Takes the text after the last dot: Report.DOCX gives docx, a.tar.gz gives gz, and a
            // name without a dot gives an empty extension.
            String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
            for (Map.Entry<String, List<String>> entry : suffixes.entrySet()) {
                if (entry.getValue().contains(extension)) {
                    JSONObject item = new JSONObject();
                    item.put("name", name);
                    item.put("path", file.getAbsolutePath());
                    item.put("size", file.length());
                    item.put("lastModified", file.lastModified());
                    docFiles.getJSONArray(entry.getKey()).add(item);
                }
            }
        }
    }
}
