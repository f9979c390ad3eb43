/*
 * Shares to Weibo through the SDK's IWeiboShareAPI. register creates and registers the client,
 * which sendMultiMessage needs. shareWebpage and shareImage first produce JPEG bytes: shareWebpage
 * from a remote image loaded asynchronously behind a loading dialog, shareImage from a local file,
 * and both fall back to the app icon. sendMultiMessage puts a webpage object and an image object
 * carrying those same bytes into one request. It sends the request with the stored Weibo token and
 * saves any token returned through the auth callback in AppState. shareEmoji and unregister do
 * nothing.
 */
package com.zalvafen.video.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.zalvafen.video.R;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.BitmapUtils;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WeiboShare implements ShareApi {

    private static final String TAG = "com.zalvafen.video.k.d";
    // 微博微博分享接口实例
    private IWeiboShareAPI      weiboApi;

    /**
     * Holds the dialog shown by showProgress until dismissProgress clears it.
     */
    private LoadingDialog       progressDialog=null;
    /**
     * Supplies resources, strings and the dialog's host, and is passed to the SDK when sending.
     */
    private Activity activity;

    public WeiboShare(Activity activity){
        this.activity=activity;
    }

    @Override
    public void register() {
        weiboApi = WeiboShareSDK.createWeiboAPI(StateViewManager.getInstance().getContext(),
                "YOUR_WEIBO_APP_KEY");
        // 注册到新浪微博
        weiboApi.registerApp();

    }

    @Override
    public void shareWebpage(final int scene, final String url, final String... shareContent) {

        ImageLoader.getInstance();
        // Index 2 is loaded exactly as given, with no TP host prefix. sendMultiMessage later also
        // reads indexes 0 and 1, so the array needs at least three elements.
        ImageLoader.getInstance().loadImage(shareContent[2], new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                LogUtil.info(TAG, "onLoadingStarted()");
                showProgress();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtil.info(TAG, "onLoadingFailed()");
                // The fallback icon is encoded once at quality 100 rather than through
                // toJpegBytes, so its size is not reduced.
                Drawable dra = activity.getResources().getDrawable(R.drawable.icon);
                Bitmap img = BitmapUtils.drawableToBitmap(dra);
                img = CommonUtils.blendOnWhite(img);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                img.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] content = baos.toByteArray();
                dismissProgress();
                sendMultiMessage(url, shareContent, content);

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                LogUtil.info(TAG, "onLoadingComplete()");
                // A null bitmap is treated like a failure and replaced by the app icon.
                if (loadedImage == null) {
                    Drawable dra = activity.getResources().getDrawable(R.drawable.icon);
                    loadedImage = BitmapUtils.drawableToBitmap(dra);
                }
                loadedImage = CommonUtils.blendOnWhite(loadedImage);
                byte[] content = toJpegBytes(loadedImage);
                // The dialog is closed before the share screen opens.
                dismissProgress();
                sendMultiMessage(url, shareContent, content);

            }

            // A cancelled load neither dismisses the dialog nor sends a request.
            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }

    @Override
    public void shareImage(int scene, String imagePath, String... requestId) {

        if (null != imagePath) {
            if (!new File(imagePath).exists()) {
                Toast.makeText(
                        StateViewManager.getInstance().getContext(),
                        StateViewManager.getInstance().getContext().getResources()
                                .getString(R.string.savegif_file_notexist), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inSampleSize = 2;
        Bitmap img = BitmapFactory.decodeFile(imagePath, opt);
        // A file that cannot be decoded is replaced by the app icon.
        if (img == null) {
            Drawable dra = activity.getResources().getDrawable(R.drawable.icon);
            img = BitmapUtils.drawableToBitmap(dra);
        }
        // With no extra strings, a five-element array holds "" at index 0 and null elsewhere. The
        // title is then empty, and createWebpageObject falls back to it for the null description.
        if ((null == requestId) || (requestId.length == 0)) {
            String[] defaults = new String[5];
            defaults[0] = "";
            requestId = defaults;
        }
        // The local image path is passed as the webpage URL.
        sendMultiMessage(imagePath, requestId, toJpegBytes(img));
    }

    private void showProgress() {
        progressDialog = LoadingDialog.show(activity,"", activity.getString(R.string.download_loading));
        // Cancelable, so the user can close it while the image loads.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * 关闭进度框
     *
     * @return 无
     */
    private void dismissProgress() {
        // The null and isShowing checks make a second call, or a call after the user closed the
        // dialog, do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    public void sendMultiMessage(String url, String[] shareStr,byte[] content) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Can be null before the first authorization; an empty token string is then sent.
        Oauth2AccessToken mAccessToken=AppState.getInstance().getWeiboToken();
        final AuthInfo mAuthInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // shareStr index 0 is the title and index 1 the description.
        weiboMessage.mediaObject = createWebpageObject(url, shareStr[0],content, shareStr[1]);
        // The same JPEG bytes serve as the webpage thumbnail and as the attached image.
        weiboMessage.imageObject = createImageObject(content);

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        String accessToken="";
        if(null!=mAccessToken){
            accessToken=mAccessToken.getToken();
        }
        // The SDK receives the auth info and the current token along with the request; the
        // listener below handles its auth outcome.
        weiboApi.sendRequest(activity, request, mAuthInfo, accessToken, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException e) {
                // Errors are only printed; no message reaches the user.
                e.printStackTrace();
            }

            @Override
            public void onComplete(Bundle bundle) {
                LogUtil.debug(ShareHelper.class.getName(), "sinaWeiboShare>>>>>>onComplete");
                // Parses the token from the callback Bundle and replaces the stored one, so later
                // shares send it.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AppState.getInstance().setWeiboToken(newToken);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    public WebpageObject createWebpageObject(String url, String title, byte[] thumbData,
                                             String description) {
        WebpageObject mediaObject = new WebpageObject();
        // Each object gets a fresh GUID from the SDK utility.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        // An empty or null description falls back to the title.
        if (!TextUtils.isEmpty(description)) {
            mediaObject.description = description;
        } else {
            mediaObject.description = title;
        }
        mediaObject.actionUrl = url;
        mediaObject.defaultText = title;
        mediaObject.thumbData = thumbData;

        return mediaObject;
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    public TextObject createTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    public ImageObject createImageObjectFromResource(int resID) {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    public ImageObject createImageObject(byte[] content) {
        ImageObject imageObject = new ImageObject();
        imageObject.imageData = content;
        return imageObject;
    }

    // 逐步降低JPEG质量，直到小于32KB
    private byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // Same loop as in WeChatShare: encodes at 100, then 100, 90 … 10, stopping once the size
        // is below 32 KB in whole kilobytes or after the quality-10 pass.
        while (output.toByteArray().length / 1024 >= 32 && quality > 1) {
            output.reset();
            if (quality <= 0) {
                quality = 1;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
            quality = quality - 10;
        }

        return output.toByteArray();
    }

    @Override
    public void unregister() {

    }

    /**
     * Does nothing; Weibo emoji shares send no request.
     */
    @Override
    public void shareEmoji(int scene, final String imagePath,final String... requestId) {



    }

}
