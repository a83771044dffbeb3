/*
 * Calls two static methods of a helper in this package under Robolectric and checks what comes
 * back. One yields a keystore spec builder; the other issues a permission request through a
 * fragment.
 */
package com.g.gysdk.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.hjq.permissions.PermissionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * 静态包装方法：各自返回所包装调用的结果
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalSyntheticApiModelOutlineTest {
    @Test
    public void wrappersForwardTheirCalls() {
        // Asserts that the built spec keeps the alias and purpose passed in.
        KeyGenParameterSpec spec = z$$ExternalSyntheticApiModelOutline0.m("alias", KeyProperties.PURPOSE_SIGN).build();
        assertEquals("alias", spec.getKeystoreAlias());
        assertEquals(KeyProperties.PURPOSE_SIGN, spec.getPurposes());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionFragment fragment = new PermissionFragment();
        // commitNow attaches the fragment at once; an android.app.Fragment that is not attached
        // throws IllegalStateException when asked to request permissions.
        activity.getFragmentManager().beginTransaction().add(fragment, "permission").commitNow();
        String[] permissions = {android.Manifest.permission.CAMERA};
        z$$ExternalSyntheticApiModelOutline0.m(fragment, permissions, 7);
        // The request surfaces as a for-result start whose code is 7 and whose extra lists the
        // permission names.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, request.requestCode);
        assertArrayEquals(permissions, request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
    }
}
