// Stand-in for the China Telecom account SDK's FileUtil (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a content URI that the file chooser returns.
 */
public class FileUtil {

    public static String getPath(Uri uri, Activity activity) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            if (cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) {
                    return path;
                }
            }
            return uri.getPath();
        } finally {
            cursor.close();
        }
    }
}
