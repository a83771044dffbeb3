package com.hjq.permissions;

import android.app.Fragment;

/**
 * 替身（stand-in）：权限库的请求 Fragment，这里只是一个普通的 android.app.Fragment。
 */
public class PermissionFragment extends Fragment {
}
