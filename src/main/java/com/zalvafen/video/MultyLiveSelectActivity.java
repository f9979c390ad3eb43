/*
 * Lets the user pick several live channels and play them together. The confirm button reads the
 * ids in the static AreaCodeRecommendSelect.selectedIds list, which onDestroy clears. When
 * authorization is needed, PayAuthManager is run with the first id and a passing result leads to a
 * play-list query for the joined ids; otherwise the query runs at once. A non-empty play list is
 * turned into Video objects and handed to MultiPlayerActivity, and isSubmitting blocks further
 * submissions while a request is in flight.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.video.beans.AuthBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoPlayInfo;
import com.zalvafen.video.config.ApiConstants;
import com.zalvafen.video.floatingplayer.FloatingWindowService;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.update.AreaCodeRecommendSelect;
import com.zalvafen.video.fragment.update.ErrorDialogHelper;
import com.zalvafen.video.fragment.update.ViewPagerFragment;
import com.zalvafen.video.multivideo.Video;
import com.zalvafen.video.multivideo.activity.MultiPlayerActivity;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.Iterator;

public class MultyLiveSelectActivity extends BaseActivity implements View.OnClickListener {
    private TextView closeView;
    private RelativeLayout titleLayout;
    private RelativeLayout viewPagerContainer;
    private Button confirmButton;
    /**
     * Intent extra that turns the order authorization step on or off; it defaults to true.
     */
    public static final String EXTRA_NEED_AUTH = "isNeedAuth";
    private boolean needAuth = true;
    /**
     * Set when a submission starts and cleared by the paths that start the player or report a
     * failure.
     */
    private boolean isSubmitting = false;
    /**
     * Created on first use in requestLiveInfo and reused afterwards.
     */
    private PlaybackApi liveRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multylive_select_layout);
        // Stops the floating player service if it is running before this screen shows.
        if (CommonUtils.isFloatingWindowRunning(getBaseContext())) {
            stopService(new Intent(this.getBaseContext(), FloatingWindowService.class));
        }
        needAuth = getIntent().getBooleanExtra(EXTRA_NEED_AUTH, true);
        initViews();
        initFragment();
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_live_select_title);
        titleLayout.setBackgroundResource(R.color.home_top);
        viewPagerContainer = (RelativeLayout) findViewById(R.id.rl_live_select_vpcontainer);
        confirmButton = (Button) findViewById(R.id.btn_live_select_confirm);
        closeView = (TextView) findViewById(R.id.tv_live_select_close);
        confirmButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    private void initFragment() {

        // The channel picker is a ViewPagerFragment given the multi-live category path and a
        // title.
        BaseFragment viewPagerFragment = new ViewPagerFragment();

        viewPagerFragment.setCategoryPath(ApiConstants.MULTI_LIVE_CATEGORY);

        viewPagerFragment.setTitle(getResources().getString(R.string.menu_live_select));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.rl_live_select_vpcontainer, viewPagerFragment);
        transaction.addToBackStack(null);
        // Commits only when the FragmentManager is still alive; the state-loss variant avoids an
        // IllegalStateException if state was already saved.
        if (!fm.isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_live_select_confirm:
            // Ignores rapid repeat taps on confirm.
            if (CommonUtils.isDoubleClick()) {
                return;
            }
            if (AreaCodeRecommendSelect.selectedIds.size() > 0) {
                if (!isSubmitting) {
                    isSubmitting = true;
                    // Authorization uses only the first selected id, while playback uses all of
                    // them joined.
                    if (needAuth)
                        orderAndPlay(AreaCodeRecommendSelect.selectedIds.get(0),
                                joinIds(AreaCodeRecommendSelect.selectedIds));
                    else
                        requestLiveInfo(joinIds(AreaCodeRecommendSelect.selectedIds));
                }
            } else {
                Toast.makeText(MultyLiveSelectActivity.this,
                        MultyLiveSelectActivity.this.getResources().getString(R.string.toast_select_number),
                        Toast.LENGTH_SHORT).show();
            }

            break;
        case R.id.tv_live_select_close:
            finish();
            break;
        }
    }

    /**
     * Joins the ids by appending each one followed by a comma; a null list gives an empty string.
     */
    public String joinIds(ArrayList<String> selectedIds) {
        String temp = "";
        if (selectedIds != null) {
            Iterator<String> it = selectedIds.iterator();
            while (it.hasNext()) {
                temp += it.next() + ",";
            }
            if (temp.length() > 2) {
                temp.substring(0, temp.length() - 2);
            }
        }
        return temp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared selection so the next visit starts with nothing chosen.
        AreaCodeRecommendSelect.selectedIds.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestLiveInfo(String contentid) {
        if (liveRequester == null)
            liveRequester = new VideoDataRequester();
        liveRequester.queryPlayList(contentid, new RequestCallback() {

            @Override
            public void onRequestSuccess(int idx, Object result) {
                ResponseInfo<ArrayList<VideoPlayInfo>> info = (ResponseInfo<ArrayList<VideoPlayInfo>>) result;
                handleInfo(idx, info);
            }

            public void handleInfo(int idx, ResponseInfo<ArrayList<VideoPlayInfo>> info) {
                // Starts playback only when the response holds at least one entry.
                if (info != null && info.getInfo() != null && info.getInfo().size() > 0) {
                    startMultiPlayer(info.getInfo());
                }
            }

            @Override
            public void onRequestFail(int idx, Response result) {
                // Reopens submission before the error is shown.
                isSubmitting = false;
                handleError(result);
            }
        });
    }

    public void startMultiPlayer(ArrayList<VideoPlayInfo> results) {
        Intent intent = new Intent(getApplicationContext(), MultiPlayerActivity.class);

        // The converted list goes to the player under the key "path_list".
        intent.putParcelableArrayListExtra("path_list", toVideoList(results));
        startActivity(intent);
        isSubmitting = false;
    }

    public ArrayList<Video> toVideoList(ArrayList<VideoPlayInfo> results) {
        ArrayList<Video> ret = new ArrayList<Video>();
        for (VideoPlayInfo data : results) {
            Video video = new Video();
            // Only the first stream of each entry is used. An entry with no videos is skipped.
            if (data.getVideos() == null || data.getVideos().length == 0) {
                continue;
            }
            video.setPlayUrl(data.getVideos()[0].getPlayUrl());
            video.setTitle(data.getTitle());
            ret.add(video);
        }
        return ret;
    }

    private void orderAndPlay(String cp, final String playId) {
        // Runs order authorization with the first selected id; the callbacks below decide whether
        // playback goes ahead.
        new PayAuthManager().startAuthWithListener(1, this, cp, null, null, null, new PayAuthManager.OrderAuthListener() {

            @Override
            public void onOrderSecondConfirm(AuthBean bean) {
                isSubmitting = false;
                Toast.makeText(MultyLiveSelectActivity.this, getString(R.string.multi_video_auth_fial),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onOrderFloatView(AuthBean bean, PayAuthManager managerInstance) {
                isSubmitting = false;
                Toast.makeText(MultyLiveSelectActivity.this, getString(R.string.multi_video_auth_fial),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onOrderAuthPass(int what, String result) {
                // Only a non-null result leads to the play-list request; what 1003 also shows an
                // SMS order success toast.
                if (result != null) {
                    requestLiveInfo(playId);
                }
                if (what == 1003) {
                    new MessageToast(MultyLiveSelectActivity.this).show(
                            getResources().getString(R.string.dialog_order_sms_success),
                            1);
                }
            }

            @Override
            public void onOrderAuthFail(Response authBean) {
                isSubmitting = false;
                // A null failure response ends the attempt silently.
                if (authBean != null) {
                    handleError(authBean);
                }
            }
        }, null);
    }

    public void handleError(Response response) {
        // Codes 917 and 998 show the server message and open the login screen; any other code
        // shows an error dialog, but only while the activity is resumed.
        if (response.getCode() == 917
                || response.getCode() == 998) {
            new MessageToast(this).show(response.getMsg(), Toast.LENGTH_LONG);
            startActivity(new Intent(getBaseContext(), LoginAndRegisterActivity.class));
        } else if (isResumed()) {
            ErrorDialogHelper dialogHelper = new ErrorDialogHelper(MultyLiveSelectActivity.this);
            dialogHelper.showErrorDialog(getSupportFragmentManager(), response);
        }
    }

}
