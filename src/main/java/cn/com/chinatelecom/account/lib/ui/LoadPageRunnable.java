/*
 * Runs on a background thread for WebViewActivity: it fetches and decrypts the cookie data for the
 * access token, writes it into the cookie store for the request URL, then asks the activity to
 * load that URL again.
 */
package cn.com.chinatelecom.account.lib.ui;

class LoadPageRunnable implements Runnable {
    final WebViewActivity activity;
    LoadPageRunnable(WebViewActivity webViewActivity)
    {
        activity = webViewActivity;
    }

    @Override
    public void run()
    {
        // null on any failure; syncCookies then still sets the predefined device cookie.
        String cookies = activity.fetchAndDecrypt(activity.accessToken);

        activity.syncCookies(activity.requestUrl, cookies);
        activity.sendRequest(100, activity.requestUrl, "");
    }
}
