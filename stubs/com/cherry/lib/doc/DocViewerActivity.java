package com.cherry.lib.doc;

import android.app.Activity;
import android.content.Intent;

/**
 * 替身（stand-in）：文档查看器。渲染器不在此重建：它只是一个普通 Activity，启动时带上来源类型和地址，什么也不显示。
 */
public class DocViewerActivity extends Activity {
    public static final String SOURCE_TYPE = "sourceType";

    public static final String PATH = "path";

    /**
     * 打开查看器
     *
     * @param activity   当前页面
     * @param sourceType 来源类型：1 网络地址，3 本地文件
     * @param path       地址
     * @param fileType   文件类型，可为 null
     * @param engine     渲染引擎，可为 null
     */
    public static void launchDocViewer(Activity activity, int sourceType, String path, String fileType, Integer engine) {
        Intent intent = new Intent(activity, DocViewerActivity.class);
        intent.putExtra(SOURCE_TYPE, sourceType);
        intent.putExtra(PATH, path);
        activity.startActivity(intent);
    }
}
