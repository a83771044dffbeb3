/*
 * Replays a list of plugin calls against one module instance inside a Robolectric activity, then
 * plays the user's part. Each call runs to completion first. Only after that are started intents
 * printed, a new permission request answered and pages opened for a result answered, all through
 * the module's own callbacks. A call that waits for the user therefore gets its answer before the
 * next line runs.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * 示例：在 Robolectric 下做 uni-app 宿主的事。按 package.json 找到插件模块，逐行执行 -Dcalls 文件里的 JS 调用，
 * 打印回调收到的 JSON 和页面启动的 Activity，并像用户那样回答权限请求（-Dgrant）和返回结果的页面（-Dpick）。
 * 存储根目录取自 -Dstorage。
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeExample {
    @Test
    public void run() throws Exception {
        // Without -Dstorage the Robolectric default root stays; a relative value is resolved
        // against the working directory.
        if (null != System.getProperty("storage")) {
            ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage")).toAbsolutePath());
        }
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Boolean.getBoolean is true only when the grant property equals "true", ignoring case;
        // any other value, or none, means deny.
        boolean grant = Boolean.getBoolean("grant");
        String pick = System.getProperty("pick");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity page = shadowOf(activity);
        WXModule module = requireNativePlugin("sylelix-uni-online-office");
        module.mUniSDKInstance = module.mWXSDKInstance = new WXSDKInstance(activity);
        UniJSCallback cb = data -> System.out.println("  callback: " + JSON.toJSONString(data));

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Splits the line into a method name and an optional JSON argument: open
            // {"path":"/sdcard/a.pdf"} gives "open" and the JSON text. A blank line gives a single
            // empty name and is skipped.
            String[] call = line.trim().split("\\s+", 2);
            if (call[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            // Kept so that a request made by this call can be told apart, by identity, from one
            // left over from an earlier call.
            ShadowActivity.PermissionsRequest before = page.getLastRequestedPermission();
            for (Method method : module.getClass().getMethods()) {
                // Every public method with this name and the annotation is invoked, overloads
                // included; a name that matches none does nothing and prints no error.
                if (method.getName().equals(call[0]) && method.isAnnotationPresent(UniJSMethod.class)) {
                    if (method.getParameterCount() == 2) {
                        // Two-parameter methods get the parsed object, or an empty one when the
                        // line has no argument; any other method gets only the callback.
                        method.invoke(module, call.length > 1 ? JSON.parseObject(call[1]) : new JSONObject(), cb);
                    } else {
                        method.invoke(module, cb);
                    }
                }
            }
            for (Intent intent; null != (intent = page.getNextStartedActivity()); ) {
                System.out.println("  started: " + (null != intent.getAction() ? intent.getAction() : intent.getComponent().getClassName())
                        + " data=" + intent.getDataString() + " type=" + intent.getType() + " extras=" + intent.getExtras());
            }
            ShadowActivity.PermissionsRequest request = page.getLastRequestedPermission();
            // Only the latest request is answered, and only if it is new since this call began.
            if (null != request && request != before) {
                System.out.println("  user " + (grant ? "grants " : "denies ") + Arrays.toString(request.requestedPermissions));
                if (grant) {
                    // Granting on the application shadow first lets the module's later permission
                    // checks agree with the results it is handed.
                    shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                }
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            for (ShadowActivity.IntentForResult started; null != (started = page.getNextStartedActivityForResult()); ) {
                // Permission requests also appear here as for-result starts with the
                // request-permissions action and were answered above; negative request codes are
                // skipped too.
                if (started.requestCode < 0 || PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                    continue;
                }
                System.out.println("  user returns " + (null == pick ? "RESULT_CANCELED" : "RESULT_OK " + pick) + " to " + started.requestCode);
                // With -Dpick set, the page returns RESULT_OK and an intent whose data is that
                // URI; otherwise it returns RESULT_CANCELED with no intent.
                module.onActivityResult(started.requestCode, null == pick ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                        null == pick ? null : new Intent().setData(Uri.parse(pick)));
            }
        }
    }

    /**
     * 像 uni.requireNativePlugin(name) 那样，按 package.json 里的插件名创建模块
     */
    private static WXModule requireNativePlugin(String name) throws Exception {
        // Reads package.json from the working directory and walks _dp_nativeplugin then android;
        // if either key is missing, the chain fails with a NullPointerException.
        JSONObject android = JSON.parseObject(new String(Files.readAllBytes(Paths.get("package.json")), StandardCharsets.UTF_8))
                .getJSONObject("_dp_nativeplugin").getJSONObject("android");
        for (Object plugin : android.getJSONArray("plugins")) {
            if (name.equals(((JSONObject) plugin).getString("name"))) {
                // The class named by the matching entry is created through its no-argument
                // constructor; a class that is not a WXModule fails the cast.
                return (WXModule) Class.forName(((JSONObject) plugin).getString("class")).getDeclaredConstructor().newInstance();
            }
        }
        throw new IllegalArgumentException("没有插件 " + name);
    }
}
