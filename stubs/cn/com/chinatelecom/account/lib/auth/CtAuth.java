// Stand-in for the China Telecom account SDK's CtAuth (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.auth;

import android.app.Activity;
import android.content.Context;

import cn.com.chinatelecom.account.lib.Auth;
import cn.com.chinatelecom.account.lib.bean.EnumDoWhat;
import cn.com.chinatelecom.account.lib.ct.ApiUrls;
import cn.com.chinatelecom.account.lib.ui.WebViewActivity;

/**
 * The app's way into the telecom account pages: set up with the app id, it opens the user's
 * "my" page for an access token; the page's outcome goes to the listener.
 */
public class CtAuth {

    private static CtAuth instance;

    private Context context;

    public static synchronized CtAuth getInstance() {
        if (instance == null) {
            instance = new CtAuth();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        this.context = context.getApplicationContext();
        Auth.saveAppConfig(this.context, appId, null);
    }

    public void openMyPageActivity(Activity activity, String accessToken, CtListener listener) {
        WebViewActivity.start(activity != null ? activity : context, EnumDoWhat.myPageIndex, ApiUrls.MY_PAGE,
                null, accessToken, listener);
    }
}
