/*
 * Lets pages in a WebView pick an image file and shows load progress in a given ProgressBar. A
 * file request stores the page's callback in one of two fields and launches an image chooser with
 * startActivityForResult. One field holds the Uri[] callback used from Android 5.0, the other the
 * single-Uri callback of older versions. The hosting activity must later pass the picked Uri to
 * receiveDataFor5 or receiveData, which answer the stored callback once and clear it. While a
 * callback is stored, another request of the same form starts no new chooser.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.com.chinatelecom.account.lib.utils.FileUtil;
import cn.com.chinatelecom.account.lib.utils.LogUtil;
import cn.com.chinatelecom.account.lib.utils.PermissionUtil;

import java.io.File;

public class FileChooserChromeClient extends WebChromeClient
{
    private static final String logTag = "d";
    private Activity activity;
    /**
     * Pending single-Uri callback, non-null from openChooser until receiveData answers it.
     */
    private ValueCallback filePathCallback;
    /**
     * Pending Uri[] callback, non-null from openChooserWithPermission until receiveDataFor5
     * answers it.
     */
    private ValueCallback filePathCallbackFor5;
    private ProgressBar progressBar;
    /**
     * Request code passed to requestPermissions when asking for storage access.
     */
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    public FileChooserChromeClient(Activity activity, ProgressBar progressBar)
    {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);
        updateProgress(view, progressBar, newProgress);
    }

    private void updateProgress(WebView view, ProgressBar progressBar, int newProgress){

        if(view == null || view.getUrl() == null || progressBar == null){
            return;
        }
        boolean includeLogin = view.getUrl().contains("/login.html");
        boolean includeSmsLogin = view.getUrl().contains("/sms_login.html");
        boolean includeAutoLogin = view.getUrl().contains("/auto_login.html");
        boolean includeError = view.getUrl().contains("/error.html");

        // The login, SMS login, auto-login and error pages never show the bar; it is hidden as
        // soon as any of them is loading.
        if( includeError || includeLogin ||  includeSmsLogin || includeAutoLogin){
            if(progressBar.getVisibility() == View.VISIBLE){
                progressBar.setVisibility(View.GONE);
            }
            return;
        }

        // The bar is shown with the new value only when it is currently hidden and the load is
        // under 100; every other call hides it.
        if(progressBar.getVisibility() != View.VISIBLE && newProgress < 100){
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            progressBar.postInvalidate();
        }else{
            progressBar.setVisibility(View.GONE);
        }
    }

    public void receiveData(Uri data)
    {
    	LogUtil.debug(logTag, "receiveData(Uri data) Uri===" + data);

        // A content: Uri is turned into a file Uri through FileUtil.getPath, and if that fails the
        // original Uri is passed on unchanged. A null Uri from a cancelled pick reaches the
        // callback as null.
        if(data != null && data.toString().startsWith("content:")){
            try{
                data = Uri.fromFile(new File(FileUtil.getPath(data, activity)));
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        if(this.filePathCallback != null)
        {
            this.filePathCallback.onReceiveValue(data);
            // Clearing the field lets the next openChooser call start a chooser again.
            this.filePathCallback = null;
        }
    }

    public void receiveDataFor5(Uri data)
    {
    	LogUtil.debug(logTag, "receiveDataFor5 Uri===" + data);

        try{
            if(this.filePathCallbackFor5 != null){
                Uri[] datas = null;
                // A cancelled pick (null) is reported as an empty array rather than null, and the
                // field is cleared afterwards so a new request can open the chooser.
                if(data != null){
                    datas = new Uri[]{data};
                }else{
                    datas = new Uri[]{};
                }
                this.filePathCallbackFor5.onReceiveValue(datas);
                this.filePathCallbackFor5 = null;
            }

        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
    {
    	LogUtil.info(logTag, "触发文件选择（5.0及以上版本）");

        openChooserWithPermission(filePathCallback);
        // Returning true tells WebView that this client has taken the request and will answer
        // filePathCallback.
        return true;
    }

    /**
     * Entry point without the capture argument; it takes the same chooser path as the
     * three-argument form.
     */
    public void openFileChooser(ValueCallback uploadMessage, String acceptType)
    {
        openChooser(uploadMessage);
    }

    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture)
    {
    	LogUtil.info(logTag, "触发文件选择（4.0-5.0版本）");
        openChooser(filePathCallback);
    }

    private void openChooser(ValueCallback filePathCallback){

        if(this.filePathCallback == null)
        {
            this.filePathCallback = filePathCallback;
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("image/*");
            // Request code 10000 marks the single-Uri path, apart from the 10001 used for the
            // Uri[] path.
            activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), 10000);
        }
    }

    private void openChooserWithPermission(ValueCallback filePathCallback){

        // From API 23 the storage permission is granted at runtime. Without it, the permission is
        // requested and the page's callback is answered with null at once, so this attempt ends
        // without a file and the page needs a new attempt after the grant.
        if(Build.VERSION.SDK_INT >= 23 && !PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            filePathCallback.onReceiveValue(null);
            return;
        }

        if(this.filePathCallbackFor5 == null) {
            this.filePathCallbackFor5 = filePathCallback;
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("image/*");
            // Wraps the GET_CONTENT intent in a chooser intent with a title, the same result
            // Intent.createChooser gives in openChooser.
            Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
            chooserIntent.putExtra("android.intent.extra.INTENT", intent);
            chooserIntent.putExtra("android.intent.extra.TITLE", "选择文件");
            activity.startActivityForResult(chooserIntent, 10001);
        }
    }
}
