package com.taobao.weex;

import android.content.Context;

/**
 * 替身（stand-in）：uni-app 宿主的页面实例，只持有页面的 Activity。
 */
public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    /**
     * 获取上下文
     *
     * @return 页面的 Activity
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取原始上下文
     *
     * @return 页面的 Activity
     */
    public Context getOriginalContext() {
        return context;
    }
}
