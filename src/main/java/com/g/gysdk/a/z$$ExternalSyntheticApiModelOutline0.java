/*
 * Static one-line helpers, each of which forwards its arguments to exactly one Android framework
 * or library call and returns that call's result unchanged. The helpers share no state and need no
 * particular call order.
 */
package com.g.gysdk.a;

import android.media.ExifInterface;
import android.security.keystore.KeyGenParameterSpec;
import android.view.ViewStructure;
import android.view.WindowInsets;
import android.view.autofill.AutofillId;
import android.widget.FrameLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.hjq.permissions.PermissionFragment;

import java.io.FileDescriptor;
import java.io.IOException;

public final class z$$ExternalSyntheticApiModelOutline0 {
    /**
     * Builds the EXIF reader on a file descriptor that is already open. An IOException from the
     * constructor passes straight through to the caller.
     */
    public static ExifInterface m(FileDescriptor fileDescriptor) throws IOException {
        return new ExifInterface(fileDescriptor);
    }

    public static void m() {
    }

    public static void m$1() {
    }

    /**
     * The answer to this request arrives later through the fragment's permission-result callback
     * and is matched by the same requestCode.
     */
    public static void m(PermissionFragment permissionFragment, String[] permissions, int requestCode) {
        permissionFragment.requestPermissions(permissions, requestCode);
    }

    public static AutofillId m(TextInputLayout textInputLayout) {
        return textInputLayout.getAutofillId();
    }

    /**
     * Forwards the autofill structure request to the text input layout, passing the flags through
     * as given.
     */
    public static void m(TextInputLayout textInputLayout, ViewStructure viewStructure, int flags) {
        textInputLayout.onProvideAutofillStructure(viewStructure, flags);
    }

    public static void m$1(TextInputLayout textInputLayout, ViewStructure viewStructure, int flags) {
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, flags);
    }

    /**
     * The purposes argument is a bit mask of KeyProperties purpose flags, and keystoreAlias names
     * the key entry that the builder will describe.
     */
    public static KeyGenParameterSpec.Builder m(String keystoreAlias, int purposes) {
        return new KeyGenParameterSpec.Builder(keystoreAlias, purposes);
    }

    /**
     * Returns null if the layout is not attached to a window.
     */
    public static WindowInsets m(FrameLayout snackbarBaseLayout) {
        return snackbarBaseLayout.getRootWindowInsets();
    }

    public static void m(AppBarLayout appBarLayout, boolean isCluster) {
        appBarLayout.setKeyboardNavigationCluster(isCluster);
    }
}
