/*
 * Shares webpages and local image files to QQ through the Tencent SDK. The constructor calls
 * register, which creates the Tencent client. shareWebpage fills a request Bundle from the
 * shareContent array (title, summary, image), and shareEmoji sends a local file path, with
 * shareImage delegating to it. Each share gets its own QqShareListener. It broadcasts the outcome
 * on the ACTION_SUCCESS action, with response code 0 on completion or -3 on error, and on
 * completion also calls queryGatewayInfo with "SHAREVIDEO".
 */
package com.zalvafen.video.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.BaseGateWayInterfaceEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

public class QqShare implements ShareApi {
    private final String    TAG = "ShareToQQ";
    private Tencent         qqApi;
    /**
     * Launches the QQ share screen and sends the result broadcasts.
     */
    private Activity        activity;

    public QqShare(Activity activity) {
        this.activity = activity;
        register();
    }

    @Override
    public void register() {
        // Built with the StateViewManager context rather than the activity. qqApi is checked for
        // null before each share.
        qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", StateViewManager.getInstance().getContext());
    }

    @Override
    public void shareWebpage(final int scene, final String webpageUrl, String... shareContent) {

        final Bundle params = new Bundle();
        LogUtil.debug(TAG, "shareContent--->" + shareContent);
        params.putInt("req_type", 1);
        params.putString("targetUrl", webpageUrl);
        // shareContent needs at least two elements: index 0 is the title and index 1 the summary.
        String title = shareContent[0];
        params.putString("title", title);
        String summary = "";
        if (!TextUtils.isEmpty(shareContent[1])) {
            summary = shareContent[1];
            // Summaries over 40 characters are cut; for example, a 55-character summary keeps its
            // first 40.
            if (summary.length() > 40) {
                summary = summary.substring(0, 40);
            }
        } else {
            // With an empty summary, a six-element array whose last item equals sharePlayInfoKey
            // gets the shareplay_share2 text. Any other array gets the title placed between two
            // SMS share strings.
            if (shareContent.length == 6 && AppConfig.sharePlayInfoKey.equals(shareContent[5])) {
                summary = StateViewManager.getInstance().getContext().getString(R.string.shareplay_share2);
            } else {
                summary = StateViewManager.getInstance().getContext().getString(R.string.activity_page_sms_share1) + title
                        + StateViewManager.getInstance().getContext().getString(R.string.activity_page_sms_share2);
            }
        }
        params.putString("summary", summary);
        String imageUrl = "";

        // Index 2 is an optional image. A value starting with "http" is used as is; otherwise it
        // is appended to the TP host, so "/a.jpg" becomes host + "/a.jpg". Without it, imageUrl
        // stays empty.
        if (shareContent.length > 2 && !TextUtils.isEmpty(shareContent[2])) {
            if (shareContent[2].startsWith("http")) {
                imageUrl = shareContent[2];
            } else {
                imageUrl = ServerConfig.getInstance().getTpHost() + shareContent[2];
            }
        }
        params.putInt("req_type", 1);
        params.putString("imageUrl", imageUrl);
        if (qqApi != null)
            qqApi.shareToQQ(activity, params, new QqShareListener());
    }

    @Override
    public void shareEmoji(int scene, String imagePath, String... requestId) {

        // A null path skips the existence check and is still put in the Bundle.
        if (null != imagePath) {
            if (!new File(imagePath).exists()) {
                Toast.makeText(
                        StateViewManager.getInstance().getContext(),
                        StateViewManager.getInstance().getContext().getResources()
                                .getString(R.string.savegif_file_notexist), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imagePath);
        params.putInt("cflag", 2);
        if (qqApi != null)
            qqApi.shareToQQ(activity, params, new QqShareListener());

    }

    @Override
    public void shareImage(int scene, String imagePath, String... requestId) {
        // Sends the same request-type-5 Bundle as an emoji share.
        shareEmoji(scene, imagePath, requestId);

    }

    private class QqShareListener implements IUiListener {

        @Override
        public void onComplete(Object object) {
            LogUtil.debug(TAG, "onComplete:" + object.toString());
            activity.sendBroadcast(new Intent()
                    .setAction("com.zalvafen.video.ACTION_SUCCESS")
                    .putExtra("share_way", "share_way_qq").putExtra("share_resp_code", 0));
            VideoDataRequester requester = new VideoDataRequester();
            // Both result callbacks ignore the response, so the gateway query's outcome has no
            // effect here.
            requester.queryGatewayInfo(new RequestCallback() {

                @Override
                public void onRequestSuccess(int reason_code, Object data) {
                    ResponseInfo<BaseGateWayInterfaceEntity<String>> response = (ResponseInfo<BaseGateWayInterfaceEntity<String>>) data;
                    handleSuccess(reason_code, response);

                }

                public void handleSuccess(int reason_code,
                        ResponseInfo<BaseGateWayInterfaceEntity<String>> response) {
                }

                @Override
                public void onRequestFail(int reason_code, Response response) {

                }

            }, "", "SHAREVIDEO");
        }

        @Override
        public void onError(UiError error) {
            LogUtil.debug(TAG, "onError:" + error.errorMessage);
            // Uses the same action as success; receivers tell the cases apart by share_resp_code.
            activity.sendBroadcast(new Intent().setAction("com.zalvafen.video.ACTION_SUCCESS")
                    .putExtra("share_way", "share_way_qq").putExtra("share_resp_code", -3));
        }

        @Override
        public void onCancel() {

            // Cancel only logs; no broadcast is sent.
            LogUtil.debug(TAG, "onCancel:");

        }
    }

    @Override
    public void unregister() {

    }

}
