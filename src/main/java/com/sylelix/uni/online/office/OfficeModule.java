/*
 * Exposes document features to a uni-app page: requesting storage permission, checking and opening
 * the all-files access setting, scanning for documents by category, picking a file and opening a
 * document. Each JS method replies through its UniJSCallback with a ResultJsonObject success or
 * failure. A LevenException keeps its error code, while other exceptions report only their
 * message. The three asynchronous flows each store their callback in a field and launch a system
 * request with code 100, 101 or 102. The reply later comes from afterRequestPermission or
 * onActivityResult, which match the code and invoke the stored callback. Each flow keeps one
 * pending callback, so calling it again replaces the earlier one.
 */
package com.sylelix.uni.online.office;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.cherry.lib.doc.DocViewerActivity;
import com.sylelix.uni.online.office.tools.DocTools;
import com.sylelix.uni.online.office.tools.PickUtils;
import com.sylelix.uni.online.office.utils.ErrorEnum;
import com.sylelix.uni.online.office.utils.FileUtil;
import com.sylelix.uni.online.office.utils.LevenException;
import com.sylelix.uni.online.office.utils.ResultJsonObject;
import com.sylelix.uni.online.office.utils.TestUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口名称：文档模块
 *
 **/
public class OfficeModule extends BaseModule {
    /**
     * 权限申请
     */
    private final int ACTION_REQUEST_PERMISSIONS_CODE = 100;

    /**
     * 选择文件
     */
    private final int ACTION_SELECT_FILES_CODE = 101;

    /**
     * 文件管理器权限
     */
    private final static int ACTION_REQUEST_PERMISSIONS_ALL_FILES_CODE = 102;

    /**
     * 权限申请回调
     */
    private UniJSCallback requestPermissionsCallback;

    /**
     * 选择文件
     */
    private UniJSCallback selectFilesCallback;

    /**
     * 文件管理器权限回调
     */
    private UniJSCallback allFilesPermissionsCallback;

    /**
     * 权限申请
     *
     * @param cb 回调
     */
    @UniJSMethod()
    public void requestPermissions(UniJSCallback cb) {
        ResultJsonObject resultJsonObject = new ResultJsonObject();

        try {
            // This call sits inside the try, so whatever it throws is reported through cb like any
            // other failure.
            TestUtils.isTest();
            // 检测权限，！ 全部为通过的权限
            if (!checkPermissions(permissions)) {
                // The callback must be stored before the request, because the answer arrives later
                // in afterRequestPermission under code 100.
                requestPermissionsCallback = cb;
                ActivityCompat.requestPermissions(getActivity(), permissions, ACTION_REQUEST_PERMISSIONS_CODE);
            } else {
                // When everything is already granted, success is returned immediately and no
                // dialog is shown.
                cb.invoke(resultJsonObject.returnSuccess());
            }
        } catch (LevenException e) {
            cb.invoke(resultJsonObject.returnFailed(e.getCode(), e.getMessage()));
        } catch (Exception e) {
            cb.invoke(resultJsonObject.returnFailed(e.getMessage()));
        }

    }

    /**
     * 检测文件访问权限
     *
     * @param cb 回调
     */
    @UniJSMethod
    public void checkAllFilesPermission(UniJSCallback cb) {
        ResultJsonObject resultJsonObject = new ResultJsonObject();

        Map returnObject = new HashMap();

        // This local array hides the inherited field and leaves out INTERNET, so only the two
        // storage permissions are checked.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        try {
            TestUtils.isTest();


            // On Android 11 (R) and above, the status is the all-files access state. Below that,
            // it is true only when both storage runtime permissions are granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                returnObject.put("status", Environment.isExternalStorageManager());
            } else {
                returnObject.put("status", checkPermissions(permissions));
            }

            // On success, the page receives {status: boolean}.
            cb.invoke(resultJsonObject.returnSuccess(returnObject, ""));
        } catch (LevenException e) {
            cb.invoke(resultJsonObject.returnFailed(e.getCode(), e.getMessage()));
        } catch (Exception e) {

            cb.invoke(resultJsonObject.returnFailed(e.getMessage()));
        }

    }

    /**
     * 跳转到文件权限详细页面
     *
     */
    @UniJSMethod
    public void toAllFilesPermissionPage(UniJSCallback cb) {
        ResultJsonObject resultJsonObject = new ResultJsonObject();

        try {
            TestUtils.isTest();

            // Nothing is returned to cb on a successful launch; the status is reported from
            // onActivityResult under code 102.
            allFilesPermissionsCallback = cb;

            //应用的详情设置页面
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Below Android 11, there is no all-files page, so the app's own details settings
                // screen is opened instead.
                Intent detailsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                detailsIntent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                getActivity().startActivityForResult(detailsIntent, ACTION_REQUEST_PERMISSIONS_ALL_FILES_CODE);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                try {
                    getActivity().startActivityForResult(intent, ACTION_REQUEST_PERMISSIONS_ALL_FILES_CODE);
                } catch (ActivityNotFoundException e) {
                    Intent allFilesIntent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    getActivity().startActivityForResult(allFilesIntent, ACTION_REQUEST_PERMISSIONS_ALL_FILES_CODE);
                }
            }


        } catch (LevenException e) {
            cb.invoke(resultJsonObject.returnFailed(e.getCode(), e.getMessage()));
        } catch (Exception e) {

            cb.invoke(resultJsonObject.returnFailed(e.getMessage()));
        }

    }

    /**
     * 获取所有文档
     *
     * @param params 后缀类型
     * @param cb     文件列表
     */
    @UniJSMethod
    public void getAllDocuments(JSONObject params, UniJSCallback cb) {
        ResultJsonObject resultJsonObject = new ResultJsonObject();

        Map returnObject = new HashMap();
        try {
            TestUtils.isTest();

            // Throws a LevenException with PERMISSION_REQUEST_NOT_ALL_GRANT before any scan if
            // storage permissions are missing.
            checkPermissions();

            // Each category's settings are optional, and an absent key passes null to
            // DocTools.getDocFiles.
            JSONObject word = params.containsKey("word") ? params.getJSONObject("word") : null;
            JSONObject excel = params.containsKey("excel") ? params.getJSONObject("excel") : null;
            JSONObject ppt = params.containsKey("ppt") ? params.getJSONObject("ppt") : null;
            JSONObject pdf = params.containsKey("pdf") ? params.getJSONObject("pdf") : null;
            JSONObject txt = params.containsKey("txt") ? params.getJSONObject("txt") : null;
            JSONObject image = params.containsKey("image") ? params.getJSONObject("image") : null;

            JSONObject docFiles = DocTools.getDocFiles(getContext(), word, excel, ppt, pdf, txt, image);

            // The Word results are returned under the key "doc", even though the input key is
            // "word".
            returnObject.put("doc", docFiles.getObject("doc", List.class));

            returnObject.put("excel", docFiles.getObject("excel", List.class));

            returnObject.put("ppt", docFiles.getObject("ppt", List.class));

            returnObject.put("pdf", docFiles.getObject("pdf", List.class));

            returnObject.put("txt", docFiles.getObject("txt", List.class));

            returnObject.put("image", docFiles.getObject("image", List.class));

            cb.invoke(resultJsonObject.returnSuccess(returnObject, ""));
        } catch (LevenException e) {
            cb.invoke(resultJsonObject.returnFailed(e.getCode(), e.getMessage()));
        } catch (Exception e) {
            cb.invoke(resultJsonObject.returnFailed(e.getMessage()));
        }

    }

    /**
     * 选择文件
     *
     * @param params 打开的类型 type属性
     * @param cb     回调
     */
    @UniJSMethod
    public void selectFile(JSONObject params, UniJSCallback cb) {
        ResultJsonObject resultJsonObject = new ResultJsonObject();

        try {
            TestUtils.isTest();

            selectFilesCallback = cb;

            String type = params.containsKey("type") ? params.getString("type") : "*/*";

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(type);
            // The picked file is reported in onActivityResult under code 101, not here.
            getActivity().startActivityForResult(intent, ACTION_SELECT_FILES_CODE);
        } catch (LevenException e) {
            cb.invoke(resultJsonObject.returnFailed(e.getCode(), e.getMessage()));
        } catch (Exception e) {
            cb.invoke(resultJsonObject.returnFailed(e.getMessage()));
        }
    }

    /**
     * 打开文件
     *
     * @param params 文件地址 path属性
     * @param cb     回调
     */
    @UniJSMethod
    public void open(JSONObject params, UniJSCallback cb) {
        ResultJsonObject resultJsonObject = new ResultJsonObject();

        try {
            TestUtils.isTest();

            // A missing key and an empty string are both rejected with the same message.
            if (!params.containsKey("path") || TextUtils.isEmpty(params.getString("path"))) {
                throw new LevenException("path 参数不能为空");
            }

            String path = params.getString("path");

            // The scheme test is case-sensitive. http and https paths go to the viewer with type
            // 1, and an existing local path goes with type 3.
            if (path.startsWith("http://") || path.startsWith("https://")) {
                openDoc(1, path);
            } else {
                if (FileUtil.isFileExist(path)) {
                    openDoc(3, path);
                } else {
                    throw new LevenException("文件不存在");
                }
            }

            // Success means only that the viewer was launched, not that the document was
            // displayed.
            cb.invoke(resultJsonObject.returnSuccess(""));
        } catch (LevenException e) {
            cb.invoke(resultJsonObject.returnFailed(e.getCode(), e.getMessage()));
        } catch (Exception e) {
            cb.invoke(resultJsonObject.returnFailed(e.getMessage()));
        }
    }

    /**
     * 重写请求权限返回
     * @param requestCode 请求码
     * @param permissions 请求权限
     * @param grantResults 请求结果
     * @param isGranted 是否全部同意
     */
    @Override
    public void afterRequestPermission(int requestCode, String[] permissions, int[] grantResults, boolean isGranted) {
        super.afterRequestPermission(requestCode, permissions, grantResults, isGranted);

        ResultJsonObject resultJsonObject = new ResultJsonObject();
        Map returnObject = new HashMap();

        // Only code 100 is handled, and only when requestPermissions stored a callback; other
        // codes are ignored.
        if (requestCode == ACTION_REQUEST_PERMISSIONS_CODE && null != requestPermissionsCallback) {
            JSONObject returnResult;
            if (isGranted) {
                returnResult = resultJsonObject.returnSuccess();
            } else {
                // On denial, the raw arrays are sent back so the page can see which permissions
                // were refused.
                returnObject.put("permissions", permissions);
                returnObject.put("grantResults", grantResults);
                returnResult = resultJsonObject.returnFailed(ErrorEnum.PERMISSION_REQUEST_NOT_ALL_GRANT, returnObject, "权限申请未全部同意");
            }

            requestPermissionsCallback.invoke(returnResult);
        }
    }

    /**
     * 文件选择与文件权限处理
     * @param requestCode 请求码
     * @param resultCode 响应码
     * @param data 返回内容
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass is notified first; after that, the request code decides which stored
        // callback is answered.
        super.onActivityResult(requestCode, resultCode, data);

        ResultJsonObject resultJsonObject = new ResultJsonObject();

        Map resultObject = new HashMap();
        if (requestCode == ACTION_SELECT_FILES_CODE && null != selectFilesCallback) {
            try {
                // A cancelled or failed picker, meaning any result other than RESULT_OK, is
                // reported as a failure.
                if (resultCode != Activity.RESULT_OK) {
                    throw new LevenException("选择文件失败");
                }

                // 获取返回的URI
                Uri uri = data.getData();

                if (null == uri) {
                    throw new LevenException("选择文件失败");
                }

                // The direct path lookup is tried first, and getMediaPath is used only when it
                // yields null or an empty string.
                String path = PickUtils.getPath(getApplicationContext(), uri);

                resultObject.put("path", TextUtils.isEmpty(path) ? PickUtils.getMediaPath(getApplicationContext(), uri) : path);
                // The content URI is always included, so the page still has a handle when no file
                // path could be resolved.
                resultObject.put("uriString", uri.toString());

                JSONObject resultResponse = resultJsonObject.returnSuccess(resultObject, "");

                selectFilesCallback.invoke(resultResponse);
            } catch (LevenException e) {
                JSONObject resultResponse = resultJsonObject.returnFailed(e.getCode(), e.getMessage());
                selectFilesCallback.invoke(resultResponse);
            } catch (Exception e) {
                JSONObject resultResponse = resultJsonObject.returnFailed(e.getMessage());
                selectFilesCallback.invoke(resultResponse);
            }
        } else if (requestCode == ACTION_REQUEST_PERMISSIONS_ALL_FILES_CODE && null != allFilesPermissionsCallback) {
            try {
                // The resultCode is ignored, and the status is checked again in the same way as in
                // checkAllFilesPermission once the user leaves the settings screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    resultObject.put("status", Environment.isExternalStorageManager());
                } else {
                    String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    resultObject.put("status", checkPermissions(permission));
                }

                JSONObject resultResponse = resultJsonObject.returnSuccess(resultObject, "");

                allFilesPermissionsCallback.invoke(resultResponse);
            } catch (Exception e) {
                JSONObject resultResponse = resultJsonObject.returnFailed(e.getMessage());
                allFilesPermissionsCallback.invoke(resultResponse);
                // After a failure, the callback is cleared, so later code-102 results are ignored
                // until toAllFilesPermissionPage stores a new one.
                allFilesPermissionsCallback = null;
            }
        }
    }

    /**
     * 打开文件
     *
     * @param type 打开类型
     * @param path 文件
     */
    private void openDoc(int type, String path) {
        // Hands the type and path to DocViewerActivity.launchDocViewer from the hosting activity,
        // with the last two arguments null.
        DocViewerActivity.launchDocViewer(getActivity(), type, path, null, null);
    }
}
