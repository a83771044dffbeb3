/*
 * Exercises every page-callable method of OfficeModule inside a Robolectric activity, playing the
 * host. Each call receives a callback that stores the last result, and permission answers and
 * returned pages are forwarded by hand through onRequestPermissionsResult and onActivityResult.
 * The assertions read the stored JSON through its code and data keys, so they rely on every answer
 * having that shape. No permission is granted at the start of a test; grantAll is what lets
 * storage-bound calls go ahead.
 */
package com.sylelix.uni.online.office;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.DocumentsContract;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.cherry.lib.doc.DocViewerActivity;
import com.sylelix.uni.online.office.utils.ErrorEnum;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * OfficeModule 的各个 JS 方法，像宿主那样调用并转交 Activity 的结果
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeModuleTest {
    /**
     * 1001, the code the tests expect whenever a permission request is not fully granted.
     */
    private static final int NOT_ALL_GRANT = ErrorEnum.PERMISSION_REQUEST_NOT_ALL_GRANT.getCode();

    private Activity activity;

    private OfficeModule module;

    /**
     * Holds only the most recent callback payload; each test reads it right after the call that
     * should have produced it.
     */
    private JSONObject answer;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new OfficeModule();
        module.mUniSDKInstance = module.mWXSDKInstance = new WXSDKInstance(activity);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    private void answer(Object data) {
        answer = (JSONObject) data;
    }

    private Map data() {
        return (Map) answer.get("data");
    }

    private void grantAll() {
        // Grants every permission the module asks for at application level, so later checks inside
        // the module pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(module.permissions);
    }

    @Test
    public void requestPermissionsAsksForWhatIsMissingAndAnswersTheResult() {
        module.requestPermissions(this::answer);
        // With nothing granted, the call asks for all of module.permissions at once, with request
        // code 100.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(module.permissions, request.requestedPermissions);

        // One denial among the three results is enough for code 1001, and the answer echoes both
        // arrays under grantResults and permissions.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        module.onRequestPermissionsResult(100, request.requestedPermissions, results);
        assertEquals(NOT_ALL_GRANT, answer.getIntValue("code"));
        assertArrayEquals(results, (int[]) data().get("grantResults"));
        assertArrayEquals(module.permissions, (String[]) data().get("permissions"));

        // An empty answer, as Android gives when the request is interrupted, also counts as not
        // all granted.
        module.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals(NOT_ALL_GRANT, answer.getIntValue("code"));

        grantAll();
        // Cleared first so the assertion proves a fresh answer arrived; with everything granted,
        // code 0 comes back during the call itself.
        answer = null;
        module.requestPermissions(this::answer);
        assertEquals(0, answer.getIntValue("code"));
    }

    @Test
    public void checkAllFilesPermissionReadsTheAppOp() {
        module.checkAllFilesPermission(this::answer);
        // With the app op untouched, the test expects status true.
        assertEquals(true, data().get("status"));

        // Setting MODE_ERRORED flips status to false, while the call itself still answers code 0.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        module.checkAllFilesPermission(this::answer);
        assertEquals(0, answer.getIntValue("code"));
        assertEquals(false, data().get("status"));
    }

    @Test
    public void toAllFilesPermissionPageStartsSettingsAndAnswersOnReturn() {
        module.toAllFilesPermissionPage(this::answer);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, started.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), started.intent.getDataString());
        assertEquals(102, started.requestCode);
        // There is no answer yet; the result only comes when the settings page returns with
        // request code 102.
        assertEquals(null, answer);

        // Even a cancelled return answers status true, because the app op is still allowed.
        module.onActivityResult(102, Activity.RESULT_CANCELED, null);
        assertEquals(true, data().get("status"));

        // With activity checking on, starting an intent that resolves to nothing throws. Only the
        // general all-files action is registered below, so the test expects the module to fall
        // back to it and keep code 102.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "AllFilesAccess";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), settings);
        module.toAllFilesPermissionPage(this::answer);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, started.intent.getAction());
        assertEquals(102, started.requestCode);
    }

    @Test
    public void getAllDocumentsListsStorageByCategory() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Each file is written with its own name as content, so its size equals the name's length:
        // sheet.xls is 9 bytes. The first six match the six categories in order, Report.DOCX only
        // after lowercasing; other.bin matches none.
        String[] names = {"a/b/Report.DOCX", "sheet.xls", "talk.pptx", "book.pdf", "note.txt", "a/photo.png", "other.bin"};
        for (String name : names) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), name.getBytes());
        }

        module.getAllDocuments(new JSONObject(), this::answer);
        // Without storage permissions the scan is refused with 1001 before any file is listed.
        assertEquals(NOT_ALL_GRANT, answer.getIntValue("code"));

        grantAll();
        module.getAllDocuments(new JSONObject(), this::answer);
        String[] categories = {"doc", "excel", "ppt", "pdf", "txt", "image"};
        for (int i = 0; i < categories.length; i++) {
            List<Map> list = (List<Map>) data().get(categories[i]);
            assertEquals(categories[i], 1, list.size());
            assertEquals(new File(root, names[i]).getAbsolutePath(), list.get(0).get("path"));
            assertEquals((long) names[i].length(), list.get(0).get("size"));
        }

        // A word list of just doc drops Report.DOCX, and a txt list of bin replaces the default,
        // so other.bin is listed under txt.
        module.getAllDocuments(JSONObject.parseObject("{\"word\":{\"suffix\":[\"doc\"]},\"txt\":{\"suffix\":[\"bin\"]}}"), this::answer);
        assertTrue(((List) data().get("doc")).isEmpty());
        assertEquals("other.bin", ((List<Map>) data().get("txt")).get(0).get("name"));
    }

    @Test
    public void selectFileAnswersThePickedPath() throws Exception {
        module.selectFile(new JSONObject(), this::answer);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("*/*", started.intent.getType());
        assertEquals(101, started.requestCode);

        File picked = new File(Environment.getExternalStorageDirectory(), "picked.pdf");
        Uri uri = Uri.fromFile(picked);
        // A file URI answers its own path along with the original URI string.
        module.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(picked.getAbsolutePath(), data().get("path"));
        assertEquals(uri.toString(), data().get("uriString"));

        ResolveInfo storage = new ResolveInfo();
        storage.providerInfo = new ProviderInfo();
        storage.providerInfo.authority = "com.android.externalstorage.documents";
        // DocumentsContract treats the URI as a document only once a provider with this authority
        // is registered; the id primary:Documents/a.pdf then maps onto the storage root.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), storage);
        module.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(storage.providerInfo.authority, "primary:Documents/a.pdf")));
        assertEquals(Environment.getExternalStorageDirectory() + "/Documents/a.pdf", data().get("path"));

        module.selectFile(JSONObject.parseObject("{\"type\":\"application/pdf\"}"), this::answer);
        assertEquals("application/pdf", shadowOf(activity).getNextStartedActivityForResult().intent.getType());
        Uri content = Uri.parse("content://com.example.files/items/memo.txt");
        // The test expects the copy to land in the cache directory, named after the URI's last
        // segment, memo.txt, and to hold the streamed bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(content, new ByteArrayInputStream("memo".getBytes()));
        module.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(content));
        File copy = new File((String) data().get("path"));
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "memo.txt"), copy);
        assertEquals("memo", new String(Files.readAllBytes(copy.toPath())));

        // A cancelled pick answers the select-failure message instead of a path.
        module.onActivityResult(101, Activity.RESULT_CANCELED, null);
        assertEquals("选择文件失败", answer.getString("message"));
    }

    @Test
    public void openStartsTheViewer() throws Exception {
        module.open(JSONObject.parseObject("{\"path\":\"https://example.com/a.docx\"}"), this::answer);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocViewerActivity.class.getName(), started.getComponent().getClassName());
        // A web address opens the viewer with source type 1 and the path unchanged, and the call
        // answers code 0 at once.
        assertEquals(1, started.getIntExtra(DocViewerActivity.SOURCE_TYPE, 0));
        assertEquals("https://example.com/a.docx", started.getStringExtra(DocViewerActivity.PATH));
        assertEquals(0, answer.getIntValue("code"));

        File file = new File(Environment.getExternalStorageDirectory(), "local.pdf");
        Files.write(file.toPath(), new byte[]{1});
        module.open(JSONObject.parseObject("{\"path\":\"" + file.getAbsolutePath() + "\"}"), this::answer);
        started = shadowOf(activity).getNextStartedActivity();
        // An existing local file opens with source type 3 instead.
        assertEquals(3, started.getIntExtra(DocViewerActivity.SOURCE_TYPE, 0));
        assertEquals(file.getAbsolutePath(), started.getStringExtra(DocViewerActivity.PATH));

        // A missing file and an empty path each answer their own message and start no viewer.
        module.open(JSONObject.parseObject("{\"path\":\"" + file.getAbsolutePath() + ".gone\"}"), this::answer);
        assertEquals("文件不存在", answer.getString("message"));
        module.open(JSONObject.parseObject("{\"path\":\"\"}"), this::answer);
        assertEquals("path 参数不能为空", answer.getString("message"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
