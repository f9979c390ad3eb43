/*
 * Shows a subscription page for one content item, whose title, content id and cover URL come from
 * the launching intent. On creation it queues an action report, binds the header views, asks the
 * server for the user's subscribe state and fan count, and embeds a list fragment of that
 * content's videos. The subscribe icon's Integer tag holds the state shared between the state
 * request and the tap handler, and it stays null until the state callback sets it. A tap on the
 * icon calls subscribe or unsubscribe, then keeps the icon, the fan count label and the shared
 * AppState video list in step. The title back button, the back key and onBackPressed all finish
 * the activity.
 */
package com.zalvafen.video;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.funs.FunsApiImpl;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.FunsBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.fragment.FilterListFragment;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SubscribeMainPageActivity extends BaseActivity implements View.OnClickListener {
    // views
    private MyImageView bgImage;
    private TextView backButton;
    private TextView titleView;
    private TextView funsView;
    private ImageView subscribeButton;
    private MyImageView headImage;

    // data
    String videoTitle;
    /**
     * Stays null when the intent has no "clickParam", in which case the fan count request and the
     * video list are both skipped.
     */
    String contentId = null;
    String coverUrl;
    /**
     * Shown as 0 until loadFansCount's callback replaces it; each successful toggle then adjusts
     * it locally by one.
     */
    int fansCount = 0;
    private Context context;
    FunsApiImpl subscribeApi = new FunsApiImpl();
    /**
     * Values stored as the subscribe button's tag; toggleSubscribe treats TAG_SUBSCRIBED as
     * subscribed and any other non-null tag as unsubscribed.
     */
    private static final int TAG_SUBSCRIBED = 0;
    private static final int TAG_UNSUBSCRIBED = 1001;

    /**
     * Field names handed to the list fragment's requestVideos call in showVideoList.
     */
    String[] contentKeys = {"title", "description", "contentId", "productId", "imgM7", "himgM7",
            "imgM8", "himgM8", "length", "contentType", "categoryId", "publishTime"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main_page_subscribe);

        if (getIntent().hasExtra("title"))
            videoTitle = getIntent().getStringExtra("title");

        if (getIntent().hasExtra("clickParam"))
            contentId = getIntent().getStringExtra("clickParam");

        if (getIntent().hasExtra("cover"))
            coverUrl = getIntent().getStringExtra("cover");

        // Queued in the shared report manager on every creation, even when contentId is null.
        ActionReport report = new ActionReport(443, contentId);
        ActionReportManager.getInstance().getActionReports().add(report);


        // The views must be bound before requestSubscribeState, because its callbacks write to
        // subscribeButton and funsView.
        initViews();
        requestSubscribeState();

        if (!TextUtils.isEmpty(contentId))
            showVideoList(contentId);
    }


    private void initViews() {
        bgImage = (MyImageView) findViewById(R.id.img_bg);
        backButton = (TextView) findViewById(R.id.title_back_btn);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        funsView = (TextView) findViewById(R.id.tv_funs);
        // Shows the starting count of 0 until the server count arrives.
        funsView.setText("粉丝：" + fansCount);
        subscribeButton = (ImageView) findViewById(R.id.img_subscribe);
        headImage = (MyImageView) findViewById(R.id.img_head);

        titleView.setText(videoTitle);
        headImage.setImage(coverUrl);

        //设置事件
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSubscribe();
            }
        });
    }


    private void requestSubscribeState() {
        // The callbacks set the tag: state 1 gives subscribed, state 0 or an empty or null info
        // list or a failed request gives unsubscribed, and any other state leaves the tag null, so
        // taps keep being ignored.
        subscribeApi.getSubscribeState(contentId, new RequestCallback<ResponseInfo<List<FunsBean>>>() {
            @Override
            public void onRequestSuccess(int reqid, ResponseInfo<List<FunsBean>> result) {
                //设置订阅图标
                if (result != null && result.getInfo() != null && result.getInfo().size() > 0) {
                    // Only the first entry of the info list is read.
                    if (result.getInfo().get(0).getState() == 1) {
                        subscribeButton.setImageResource(R.drawable.icon_subscribed);
                        subscribeButton.setTag(TAG_SUBSCRIBED);

                    } else if (result.getInfo().get(0).getState() == 0) {
                        subscribeButton.setImageResource(R.drawable.icon_subscribe);
                        subscribeButton.setTag(TAG_UNSUBSCRIBED);

                    }
                } else {
                    subscribeButton.setImageResource(R.drawable.icon_subscribe);
                    subscribeButton.setTag(TAG_UNSUBSCRIBED);
                }
            }

            @Override
            public void onRequestFail(int reqid, Response result) {
                subscribeButton.setImageResource(R.drawable.icon_subscribe);
                subscribeButton.setTag(TAG_UNSUBSCRIBED);
            }
        });

        // Reads the last three characters of contentId as an int when contentId is non-null and
        // ends in three digits. Otherwise currentMonth stays 0. For example, "ABC012" gives 12.
        int currentMonth = 0;
        if (contentId != null && contentId.matches(".*\\d{3}"))
            currentMonth = Integer.parseInt(contentId.substring(contentId.length() - 3, contentId.length()));
        long currentTime = System.currentTimeMillis();

        //订阅信息管理
        loadFansCount();
    }


    private void toggleSubscribe() {

        // The login check comes first, so a logged-out user gets a toast and no request is sent.
        if (!AppState.getInstance().isRemembered()) {
            new MessageToast(context).show("未登录", 0);
            return;
        }
        // Until the state request answers the tag is null, and this return ignores the tap while
        // leaving the button enabled.
        if (subscribeButton.getTag() == null)
            return;

        // Disabling the button stops a second tap from starting another request while one is
        // pending; each callback path enables it again.
        subscribeButton.setEnabled(false);

        // The unboxing cast relies on the null check above.
        if ((int) subscribeButton.getTag() == TAG_SUBSCRIBED) {

            subscribeApi.unsubscribe(contentId, new RequestCallback<Response>() {
                @Override
                public void onRequestSuccess(int reqid, Response result) {
                    // On a null result the icon, tag and count stay as they were, and only the
                    // button is enabled again.
                    if (result != null) {
                        subscribeButton.setImageResource(R.drawable.icon_subscribe);
                        subscribeButton.setTag(TAG_UNSUBSCRIBED);
                        new MessageToast(context).show("取消订阅", 0);

                        //同步AppState
                        if (AppState.getInstance().getVideoList() == null)
                            return;

                        // Removes the first entry whose content id matches ignoring case; the
                        // break stops the loop right after the removal, so the shifted indexes are
                        // never read.
                        for (int i = 0; i < AppState.getInstance().getVideoList().size(); i++) {
                            if (contentId != null && contentId.equalsIgnoreCase(AppState.getInstance().getVideoList().get(i).getContentId())) {
                                AppState.getInstance().getVideoList().remove(i);
                                break;
                            }

                        }

                        // The count never drops below zero; for example, 1 becomes 0, and 0 stays
                        // 0 with the label left as it is.
                        if (fansCount > 0) {
                            fansCount--;
                            funsView.setText("粉丝：" + fansCount);
                        }
                    }
                    subscribeButton.setEnabled(true);
                }

                @Override
                public void onRequestFail(int reqid, Response result) {
                    new MessageToast(context).show(result.getMsg(), 0);
                    subscribeButton.setEnabled(true);
                }
            });
        } else {
            // The string "1" is passed as the action argument of the subscribe call.
            String action = "1";
            subscribeApi.subscribe(action, contentId, new RequestCallback<Response>() {
                @Override
                public void onRequestSuccess(int reqid, Response result) {
                    if (result != null) {
                        subscribeButton.setImageResource(R.drawable.icon_subscribed);
                        subscribeButton.setTag(TAG_SUBSCRIBED);
                        new MessageToast(context).show(context.getResources().getString(R.string.subscribed), 0);
                    }

                    //同步AppState
                    boolean isContain = false;
                    // An entry is added only when no entry matches ignoring case, so subscribing
                    // again does not create a duplicate.
                    for (int i = 0; i < AppState.getInstance().getVideoList().size(); i++) {
                        if (contentId != null && contentId.equalsIgnoreCase(AppState.getInstance().getVideoList().get(i).getContentId())) {
                            isContain = true;
                            break;
                        }

                    }

                    if (!isContain) {
                        // The new entry carries only the content id, the cover URL set as imgM4,
                        // and the title.
                        VideoBeans vb = new VideoBeans();
                        vb.setContentId(contentId);
                        vb.setImgM4(coverUrl);
                        vb.setTitle(videoTitle);
                        AppState.getInstance().getVideoList().add(vb);
                    }

                    // For example, a count of 5 becomes 6 and the label is refreshed at once.
                    fansCount++;
                    funsView.setText("粉丝：" + fansCount);
                    subscribeButton.setEnabled(true);
                }

                @Override
                public void onRequestFail(int reqid, Response result) {
                    new MessageToast(context).show(result.getMsg(), 0);
                    subscribeButton.setEnabled(true);
                }
            });
        }
        //订阅/取消订阅
    }

    private void loadFansCount() {
        FunsApiImpl impl = new FunsApiImpl();
        // A null or empty id skips the request, so the label keeps its starting value.
        if (contentId != null && contentId.length() > 0)
            impl.getFansCount(contentId, new RequestCallback<ResponseInfo<List<FunsBean>>>() {
                @Override
                public void onRequestSuccess(int reqid, ResponseInfo<List<FunsBean>> result) {
                    if (result != null && result.getInfo() != null && result.getInfo().size() > 0) {
                        // Overwrites the local count, including any change a toggle made before
                        // this answer arrived.
                        fansCount = result.getInfo().get(0).getCount();
                        funsView.setText("粉丝：" + fansCount);
                    }
                }

                @Override
                public void onRequestFail(int reqid, Response result) {

                }
            });
    }


    private void showVideoList(String contentId) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The fragment is set to embedded with its filter and title bars hidden and its filters
        // cleared before it is asked for videos.
        FilterListFragment videoListFragment = new FilterListFragment(8);
        videoListFragment.setEmbedded(true);
        videoListFragment.hideFilterBar();
        videoListFragment.hideTitleBar();
        videoListFragment.clearFilters();

        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("contentid", contentId));
        paramsList.add(new BasicNameValuePair("orderby", "seriesId desc"));
        // Requests page 1 with 18 items, filtered by contentid and ordered by seriesId descending,
        // using contentKeys as the fields.
        videoListFragment.requestVideos("1", 1, 18, paramsList, contentKeys, true);


        ft.add(R.id.activity_contentview, videoListFragment);
        // The fragment goes onto the back stack, but onBackPressed below finishes the activity
        // instead of popping it.
        ft.addToBackStack(null);

        // The commit is skipped if the fragment manager is already destroyed, so no transaction
        // runs on a dead manager.
        if (!getSupportFragmentManager().isDestroyed()) {
            ft.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly rather than calling super, so a single back press leaves the page even
        // with the fragment on the back stack.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first event of a held back key is handled here; repeats fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
