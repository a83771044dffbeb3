/*
 * Turns a URI returned by a file picker into a filesystem path, either by working out where it
 * points or by copying its content into the app cache. Both methods ask the content resolver for a
 * single column through queryString, which turns every lookup failure into null.
 */
package com.sylelix.uni.online.office.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择文件的路径
 */
public class PickUtils {
    /**
     * 取得文件的真实路径
     *
     * @param context 上下文
     * @param uri     选择的文件
     * @return 路径，取不到时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        // Only external-storage documents are mapped. The id primary:Documents/a.pdf splits into
        // primary and Documents/a.pdf, giving root/Documents/a.pdf; other volumes give null.
        if (DocumentsContract.isDocumentUri(context, uri) && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        }
        // Any other content URI depends on the provider exposing a _data column, and gives null
        // otherwise.
        return queryString(context, uri, "_data");
    }

    /**
     * 把选择的内容复制到应用缓存目录
     *
     * @param context 上下文
     * @param uri     选择的文件
     * @return 副本的路径
     * @throws IOException 读写失败
     */
    public static String getMediaPath(Context context, Uri uri) throws IOException {
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        // Named after the provider's display name, or else the URI's last segment; an existing
        // cache file with that name is overwritten.
        File file = new File(context.getCacheDir(), null == name ? uri.getLastPathSegment() : name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (null == in) {
                throw new IOException("无法读取 " + uri);
            }
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the stream, which ends the copy.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * 查询一列，取不到时为 null
     */
    private static String queryString(Context context, Uri uri, String column) {
        // An exception from the query, a null cursor, an empty result and a missing column all
        // give null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (null != cursor && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
