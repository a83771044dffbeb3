package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

/**
 * 替身（stand-in）：uni-app 宿主的模块基类。宿主程序不在此重建；这里只有 BaseModule 读取的两个实例字段，
 * 以及 OfficeModule 覆写的两个回调（默认什么也不做）。宿主在创建模块后给两个字段赋值，并把 Activity 的结果转交给模块。
 */
public class WXModule {
    /**
     * uni-app 实例
     */
    public WXSDKInstance mUniSDKInstance;

    /**
     * weex 实例
     */
    public WXSDKInstance mWXSDKInstance;

    /**
     * 权限请求结果回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 页面返回结果回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
