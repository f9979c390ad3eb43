/*
 * Sends WeChat share requests through an IWXAPI client. register must run first, since wxApi is
 * null until then and every share method and unregister dereference it. Webpage shares build a
 * message with a title, a description and a logo thumbnail, and may replace the thumbnail with a
 * remote image loaded asynchronously before sending. Emoji and image shares wrap a local file and
 * take a thumbnail from a downscaled decode of it. Every thumbnail goes through toJpegBytes to
 * shrink it, and every request carries a transaction key from buildUniqueKey.
 */
package com.zalvafen.video.share;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WeChatShare implements ShareApi {

    /**
     * Set by register. shareWebpage also uses it from image-loader callbacks that run after the
     * method returns.
     */
    private IWXAPI  wxApi;

    @Override
    public void register() {
        wxApi = WXAPIFactory.createWXAPI(StateViewManager.getInstance().getContext(),
                "YOUR_WECHAT_APP_ID", false);
        // Registers the app id with WeChat after creating the client; both calls use the same id
        // string.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void shareWebpage(final int scene, final String webpageUrl, String... shareContent) {

        // The message is built and sent only when wxApi.isWXAppInstalled() returns true; otherwise the
        // share_weixin_toast text is shown.
        if (wxApi.isWXAppInstalled()) {
            try {

                // Scene 0 records share target 1 in AppState, and any other scene records 2.
                if (scene == 0) {
                    AppState.getInstance().setShareTarget(1);
                } else {
                    AppState.getInstance().setShareTarget(2);
                }

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = webpageUrl;

                WXMediaMessage msg = new WXMediaMessage(webpage);
                // shareContent needs at least two elements: index 0 is the title and index 1 the
                // description, which, unlike the QQ path, is not truncated.
                msg.title = shareContent[0];
                String desc = "";
                if (!TextUtils.isEmpty(shareContent[1])) {

                    desc = shareContent[1];
                } else {
                    // With an empty description, a six-element array ending in sharePlayInfoKey
                    // gets the shareplay_share2 text. Any other array gets the title between two
                    // SMS share strings.
                    if (shareContent.length == 6
                            && AppConfig.sharePlayInfoKey.equals(shareContent[5])) {
                        desc = StateViewManager.getInstance().getContext()
                                .getString(R.string.shareplay_share2);
                    } else {

                        desc = StateViewManager.getInstance().getContext()
                                .getString(R.string.activity_page_sms_share1)
                                + msg.title
                                + StateViewManager.getInstance().getContext()
                                .getString(R.string.activity_page_sms_share2);
                    }
                }
                msg.description = desc;
                Resources res = StateViewManager.getInstance().getContext()
                        .getResources();
                // The logo thumbnail is set up front, so both the no-image path and a failed image
                // load send a message that already has a thumbnail.
                Bitmap thumb = BitmapFactory.decodeResource(res,
                        R.drawable.logo2);
                thumb = CommonUtils.blendOnWhite(thumb);
                msg.thumbData = toJpegBytes(thumb);

                // A remote thumbnail is tried only when index 2 exists, is non-empty and does not
                // contain ".gif". A value that does not start with "http" is appended to the TP
                // host.
                if (shareContent.length > 2
                        && !TextUtils.isEmpty(shareContent[2])
                        && !shareContent[2].contains(".gif")) {
                    String imageUrl = "";
                    if (shareContent[2].startsWith("http")) {
                        imageUrl = shareContent[2];
                    } else {
                        imageUrl = ServerConfig.getInstance().getTpHost()
                                + shareContent[2];
                    }
                    // loadImage returns before the image arrives, so the send happens in a
                    // callback, after this method has returned and outside its try block.
                    ImageLoader.getInstance().loadImage(imageUrl,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                                            FailReason failReason) {
                                    // On failure the message still goes out with the logo
                                    // thumbnail.
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = buildUniqueKey("webpage");
                                    req.scene = scene;
                                    req.message = msg;
                                    wxApi.sendReq(req);

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {

                                    // A null bitmap here, or a cancelled load, sends no request at
                                    // all.
                                    if (null != loadedImage) {
                                        loadedImage = CommonUtils.blendOnWhite(loadedImage);
                                        msg.thumbData = toJpegBytes(loadedImage);
                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        req.transaction = buildUniqueKey("webpage");
                                        req.scene = scene;
                                        req.message = msg;
                                        wxApi.sendReq(req);
                                    }

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                } else {

                    // Sent at once with the logo thumbnail when no usable remote image is given.
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildUniqueKey("webpage");
                    req.message = msg;
                    req.scene = scene;
                    wxApi.sendReq(req);

                }

            } catch (Exception e) {
                // Catches exceptions thrown while building or sending synchronously, such as a
                // shareContent array too short for the indexes read.
                Toast.makeText(StateViewManager.getInstance().getContext(), "-------出现bug了",
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(StateViewManager.getInstance().getContext(),
                    StateViewManager.getInstance().getContext().getResources()
                            .getString(R.string.share_weixin_toast),
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void shareEmoji(int scene, String emojiPath, String... requestId) {

        // A null path skips the existence check and is still set as the emoji path.
        if (null != emojiPath) {
            if (!new File(emojiPath).exists()) {
                Toast.makeText(
                        StateViewManager.getInstance().getContext(),
                        StateViewManager.getInstance().getContext().getResources()
                                .getString(R.string.savegif_file_notexist), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // 初始化一个WXEmojiObject对象
        WXEmojiObject emoji = new WXEmojiObject();

        // 填写gif文件的绝对路径
        emoji.emojiPath = emojiPath;
        WXMediaMessage msg = new WXMediaMessage(emoji);

        // 设置title及description属性
        msg.title = "示例影音";
        msg.description = "示例影音";

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // RGB_565 with inSampleSize 2 decodes at half width and half height, so 800x600 becomes
        // 400x300, keeping the thumbnail small before JPEG encoding.
        opt.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(emojiPath, opt);
        // If decoding fails, thumbData stays unset and the request is still sent.
        if (null != bitmap) {
            msg.thumbData = toJpegBytes(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildUniqueKey("emotion");
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);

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
        WXImageObject image = new WXImageObject();
        image.imagePath = imagePath;
        WXMediaMessage msg = new WXMediaMessage();
        // The image object is attached after construction, instead of through the constructor used
        // for webpages and emoji.
        msg.mediaObject = image;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opt);
        if (null != bitmap) {
            msg.thumbData = toJpegBytes(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildUniqueKey("img");
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    // 逐步降低JPEG质量，直到小于32KB
    private byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // Each pass re-encodes at the current quality and then lowers it by 10, so encodes run at
        // 100, 100, 90 … 10. Size is checked in whole KB: 32,767 bytes counts as 31 and stops the
        // loop. After the quality-10 pass, quality is 0 and the last output is returned even if it
        // is still 32 KB or more.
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

    /**
     * Appends the current time in milliseconds to type, so "img" at 123 gives "img123". A null
     * type gives the digits alone.
     */
    private String buildUniqueKey(String type) {
        String key = null;
        if (null == type) {
            long currTime = System.currentTimeMillis();
            key = String.valueOf(currTime);
        } else {
            long currTime = System.currentTimeMillis();
            key = type + currTime;
        }
        return key;
    }

    @Override
    public void unregister() {
        // Requires register to have run, since wxApi is null until then.
        wxApi.unregisterApp();
    }

}
