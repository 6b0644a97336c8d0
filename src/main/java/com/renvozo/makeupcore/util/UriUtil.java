/*
 * Turns file and content Uris into filesystem paths.
 */
package com.renvozo.makeupcore.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.renvozo.library.application.BaseApplication;

/**
 * Uri 转文件路径
 */
public class UriUtil {

    /**
     * file:// 取路径；content:// 查媒体库的 DATA 列；其它或查不到时为 null
     */
    public static String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri needs no lookup, because its path is the answer.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Queries the DATA column. A provider without that column throws, which yields null, as
        // does a null or empty cursor. The try closes the cursor.
        try (Cursor cursor = BaseApplication.getApplication().getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
