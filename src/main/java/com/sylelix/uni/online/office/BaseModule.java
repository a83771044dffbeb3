package com.sylelix.uni.online.office;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.sylelix.uni.online.office.utils.ErrorEnum;
import com.sylelix.uni.online.office.utils.LevenException;
import com.taobao.weex.common.WXModule;

public class BaseModule extends WXModule {
    /**
     * 基础权限配置
     */
    protected final String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    protected Context getContext() {
        // Every accessor below goes through the hosting SDK instance, so none of them is valid
        // before that instance has been injected.
        return mUniSDKInstance.getContext();
    }

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    protected Context getApplicationContext() {
        return mUniSDKInstance.getContext().getApplicationContext();
    }

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    protected Activity getActivity() {
        // Throws ClassCastException if the hosting context is not an Activity.
        return (Activity) getContext();
    }

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    protected AppCompatActivity getAppCompatActivity(){
        // Reads from mWXSDKInstance's original context, not from mUniSDKInstance, and the cast
        // fails unless that context is an AppCompatActivity.
        return (AppCompatActivity) mWXSDKInstance.getOriginalContext();
    }

    /**
     * 检测app的手机权限是不是打开了
     *
     * @param permissions 权限名称
     * @return boolean
     */
    protected boolean checkPermissions(String[] permissions) {

        boolean flag = true;
        // A null or empty list counts as fully granted.
        if (null == permissions || permissions.length == 0){
            return true;
        }
        for (String permission : permissions) {
            // The non-short-circuit & checks every entry. For example, granted, denied, granted
            // gives true, then false, and stays false.
            flag = flag & ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }
        return flag;
    }

    /**
     * 检测app的手机权限是不是打开了，false： 抛出异常
     *
     */
    protected void checkPermissions() throws LevenException {

        // Checks only the class's default set, which is INTERNET plus both storage permissions.
        if (!checkPermissions(permissions)) {
            throw new LevenException(ErrorEnum.PERMISSION_REQUEST_NOT_ALL_GRANT,"文件访问权限未打开");
        }
    }

    /**
     * 权限请求结果回调
     * @param requestCode 请求码
     * @param permissions 权限
     * @param grantResults 是否通过
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass is notified first, before the result is reduced to a flag.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults (request cancelled or interrupted) counts as not granted.
        boolean isGranted = grantResults.length > 0;

        for (int result : grantResults) {

            // For example, [GRANTED, DENIED] gives false. Any single denial makes the whole result
            // not granted.
            isGranted = isGranted && (result == PackageManager.PERMISSION_GRANTED);
        }

        // Runs for every request code; overriding subclasses must filter by requestCode
        // themselves.
        afterRequestPermission(requestCode, permissions, grantResults, isGranted);

    }

    /**
     * 权限请求结果回调
     * @param requestCode 请求码
     * @param permissions 权限
     * @param grantResults 是否通过
     * @param isGranted 是否包含所有权限申请
     */
    public void afterRequestPermission(int requestCode, String[] permissions, int[] grantResults,boolean isGranted){

    }
}
