// Stand-in for the China Telecom account SDK's CookieItem (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.ui;

/**
 * A cookie for the SDK's pages: its domain (null for the page's host) and its "name=value" text.
 */
class CookieItem {
    final WebViewActivity activity;
    final String domain;
    final String value;

    CookieItem(WebViewActivity activity, String domain, String value) {
        this.activity = activity;
        this.domain = domain;
        this.value = value;
    }
}
