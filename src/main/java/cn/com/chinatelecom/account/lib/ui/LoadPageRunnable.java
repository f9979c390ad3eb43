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
        String app = activity.fetchAndDecrypt(activity.accessToken);

        activity.syncCookies(activity.requestUrl, app);
        activity.sendRequest(100, activity.requestUrl, "");
    }
}
