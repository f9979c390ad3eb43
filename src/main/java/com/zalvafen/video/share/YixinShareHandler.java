/*
 * Shares web pages and local images through the Yixin SDK. register must run first, because it
 * creates the IYXAPI that the sends and unregister use. shareWebpage and shareImage each record a
 * share target in AppState based on the scene and build a YXMessage with a JPEG thumbnail from
 * compressThumbnail. Each then wraps the message in a SendMessageToYX.Req whose scene is the
 * shareType. The request is sent only when the device can resolve a web view intent; otherwise a
 * toast is shown. shareWebpage may load its thumbnail asynchronously, and in that case it sends
 * from the image loader callback.
 */
package com.zalvafen.video.share;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalvafen.video.R;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.StateViewManager;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXWebPageMessageData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class YixinShareHandler implements ShareApi {

    private IYXAPI api;

    @Override
    public void register() {
        // Must run before the share methods and unregister, because they call api without checking
        // it for null.
        api = YXAPIFactory.createYXAPI(StateViewManager.getInstance().getContext(), "YOUR_YIXIN_APP_ID");
        api.registerApp();
    }

    @Override
    public void shareWebpage(int shareType, final String webpageUrl, String... args) {
        // Scene 0 sets share target 3 and any other scene sets 4; shareImage repeats the same rule.
        if (shareType == 0) {
            AppState.getInstance().setShareTarget(3);
        } else {
            AppState.getInstance().setShareTarget(4);
        }

        YXWebPageMessageData webPage = new YXWebPageMessageData();
        webPage.webPageUrl = webpageUrl;

        final YXMessage message = new YXMessage(webPage);
        // args must hold at least two entries: args[0] is the title and args[1] the description,
        // both read by index with no length check.
        message.title = args[0];

        if (!TextUtils.isEmpty(args[1])) {
            message.description = args[1];
        } else {
            // When the description is empty, exactly six args whose last entry equals
            // AppConfig.sharePlayInfoKey select the shareplay_share2 text. Otherwise the title is
            // placed between the two sms share strings.
            if (args.length == 6 && AppConfig.sharePlayInfoKey.equals(args[5])) {
                message.description = StateViewManager.getInstance().getContext()
                        .getString(R.string.shareplay_share2);
            }else{
                message.description =
                        StateViewManager.getInstance().getContext().getString(R.string.activity_page_sms_share1)
                                + message.title
                                + StateViewManager.getInstance().getContext().getString(R.string.activity_page_sms_share2);
            }
        }

        // The thumbnail URL in args[2] is used only when it is present, non-empty and does not
        // contain .gif. A relative path gets the TP host prefixed, while a value starting with
        // http is kept as is.
        if (args.length > 2 && !TextUtils.isEmpty(args[2]) && !args[2].contains(".gif")) {
            String url = args[2].startsWith("http") ? args[2] : ServerConfig.getInstance().getTpHost() + args[2];
            // Loading is asynchronous, so the request is built and sent inside onLoadingComplete,
            // and the return below skips the synchronous send. If loading fails, is cancelled or
            // yields a null bitmap, nothing is sent and no message is shown.
            ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap logo32) {
                    if (logo32 != null) {
                        int w = logo32.getWidth(), h = logo32.getHeight();
                        int newWidth = 200;
                        int newHeight = 200;
                        // Scales each axis separately to exactly 200 by 200, stretching where
                        // needed: a 400 by 300 image gets factors 0.5 and about 0.667.
                        float scaleWidth = ((float) newWidth) / w;
                        float scaleHeight = ((float) newHeight) / h;
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidth, scaleHeight);
                        logo32 = CommonUtils.blendOnWhite(logo32);
                        Bitmap thumbBmp = Bitmap.createBitmap(logo32, 0, 0, w, h, matrix, true);
                        message.thumbData = compressThumbnail(thumbBmp);

                        SendMessageToYX.Req req = new SendMessageToYX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = message;
                        req.scene = shareType;

                        // Resolves a view intent for a web URI first. The request is sent only if
                        // at least one activity can handle it; otherwise a toast says no browser
                        // is installed.
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setData(Uri.parse("http://www.baidu.com"));
                        List<ResolveInfo> list =
                                StateViewManager.getInstance().getContext().getPackageManager()
                                        .queryIntentActivities(it, 0);
                        if (list.size() != 0) {
                            api.sendRequest(req);
                        } else {
                            Toast.makeText(StateViewManager.getInstance().getContext(), "系统未安装浏览器，请安装后再试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
            return;

        } else {
            // Without a usable image URL, the bundled logo2 drawable, blended on white, becomes
            // the thumbnail and the share is sent right away.
            Resources res = StateViewManager.getInstance().getContext().getResources();
            Bitmap logo32 = BitmapFactory.decodeResource(res, R.drawable.logo2);
            logo32 = CommonUtils.blendOnWhite(logo32);
            message.thumbData = compressThumbnail(logo32);
        }

        SendMessageToYX.Req req = new SendMessageToYX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = message;
        req.scene = shareType;
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse("http://www.baidu.com"));
        List<ResolveInfo> list =
                StateViewManager.getInstance().getContext().getPackageManager().queryIntentActivities(it, 0);
        if (list.size() != 0) {
            api.sendRequest(req);
        } else {
            Toast.makeText(StateViewManager.getInstance().getContext(), "系统未安装浏览器，请安装后再试", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void shareImage(int shareType, String filePath, String... args) {
        // An existing path continues, while a path that does not exist ends with a toast and no
        // share. A null path skips this check altogether.
        if (filePath != null) {
            if (!new File(filePath).exists()) {
                Toast.makeText(
                        StateViewManager.getInstance().getContext(),
                        StateViewManager.getInstance().getContext().getResources()
                                .getString(R.string.savegif_file_notexist), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (shareType == 0) {
            AppState.getInstance().setShareTarget(3);
        } else {
            AppState.getInstance().setShareTarget(4);
        }

        YXImageMessageData imageData = new YXImageMessageData();
        imageData.imagePath = filePath;

        YXMessage message = new YXMessage(imageData);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        // Decodes at half width and height in RGB_565 to limit memory: a 1000 by 800 file yields a
        // 500 by 400 bitmap for the thumbnail. The full image is sent through imagePath, not
        // through this bitmap.
        opts.inSampleSize = 2;
        Bitmap logo32 = BitmapFactory.decodeFile(filePath, opts);
        logo32 = CommonUtils.blendOnWhite(logo32);
        if (logo32 != null) {
            message.thumbData = compressThumbnail(logo32);
        }

        SendMessageToYX.Req req = new SendMessageToYX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = message;
        req.scene = shareType;
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse("http://www.baidu.com"));
        List<ResolveInfo> list =
                StateViewManager.getInstance().getContext().getPackageManager().queryIntentActivities(it, 0);
        if (list.size() != 0) {
            api.sendRequest(req);
        } else {
            Toast.makeText(StateViewManager.getInstance().getContext(), "系统未安装浏览器，请安装后再试", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void shareEmoji(int shareType, String webpageUrl, String... args) {

    }

    /**
     * Compresses the bitmap as JPEG, lowering the quality until it fits in 32 KB.
     */
    private byte[] compressThumbnail(Bitmap bitmap) {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, s);
        // After the first pass at 100, the loop tries quality 100 again, then 90, 80 and so on
        // down to 10. When q drops to 0 the loop breaks and returns the quality 10 output, even if
        // it is still over the limit.
        int q = 100;
        // Integer division makes the real limit 33 KB: 33,791 bytes gives 32 and passes, while
        // 33,792 gives 33 and triggers another compression.
        while (s.toByteArray().length / 1024 > 32) {
            if (q <= 1) {
                break;
            }
            s.reset();
            q = q > 0 ? q : 1;
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, s);
            q = q - 10;
        }
        return s.toByteArray();
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, giving ids such as webpage
        // followed by digits; a null type yields the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void unregister() {
        // Needs register to have run first, because api is created there.
        api.unRegisterApp();
    }

    public int getShareType() {
        return 0;
    }
}
