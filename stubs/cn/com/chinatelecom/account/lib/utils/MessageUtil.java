// Stand-in for the China Telecom account SDK's MessageUtil (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a message of the SDK's pages to the user.
 */
public class MessageUtil {

    public static void showMessage(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
