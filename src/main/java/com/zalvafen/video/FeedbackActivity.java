/*
 * Lets a logged-in user type feedback and submit it through FeedbackApi, and can also fetch a page
 * of past replies and list them. onCreate inflates the layout, then looks up the views, then
 * attaches click listeners, then creates the API object that the handlers use later. A submission
 * disables the commit button and shows the shared loading dialog. Each request callback dismisses
 * that dialog, and both submit outcomes enable the button again. A fetched list has its reply
 * dates reformatted in place, and showFeedbackList then rebuilds one row per entry or shows a
 * placeholder.
 */
package com.zalvafen.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.signing.FeedbackApi;
import com.zalvafen.net.signing.FeedbackApiImpl;
import com.zalvafen.video.beans.FeedBack;
import com.zalvafen.video.beans.FeedBean;
import com.zalvafen.video.beans.FeedbackBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;

import java.util.List;

public class FeedbackActivity extends BaseActivity {
    private TextView backButton;
    private TextView titleText;
    private Button commitButton;
    private Context context;
    /**
     * Holds the last list fetched by loadFeedbackList, already carrying formatted dates; null
     * until a fetch succeeds.
     */
    private List<FeedbackBean> feedbackList;
    private LinearLayout contentLayout;
    private TextView noDataView;
    private EditText feedbackInput;
    /**
     * Shared by both requests and created lazily by whichever path needs it first, so every show
     * and dismiss acts on the same dialog.
     */
    private LoadingDialog loadingDialog;
    private FeedbackApi feedbackRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because findViewById only finds views that
        // are already in it.
        setContentView(R.layout.feedback_activity);
        context = this;
        initViews();
        setListeners();
        // Created after the listeners are set, which works because it is only read inside click
        // callbacks that run later.
        feedbackRequest = new FeedbackApiImpl();
    }

    private void showFeedbackList() {
        if (feedbackList != null && feedbackList.size() > 0) {
            // Old rows are cleared before inflating, so calling this again does not duplicate
            // entries. An empty list skips this step and the old rows stay, but the layout is
            // hidden below.
            contentLayout.removeAllViews();
            // 有取到反馈列表
            for (int i = 0; i < feedbackList.size(); i++) {
                View view = View.inflate(this, R.layout.feedback_listview_item, null);
                TextView timeText = (TextView) view.findViewById(R.id.tv_feedback_lv_time);
                TextView contentText = (TextView) view.findViewById(R.id.tv_feedback_lv_content);
                timeText.setText(feedbackList.get(i).getReply_date());
                contentText.setText(feedbackList.get(i).getUser_reply_message());
                contentLayout.addView(view);
            }
        }
        // 如果没有反馈列表或反馈列表数目为0，显示暂无反馈信息
        if (feedbackList != null && feedbackList != null && feedbackList.size() != 0) {
            contentLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before closing so it does not linger over the previous
                // screen.
                CommonUtils.hideKeyboard( v );
                finish();
            }
        });
        // 提交反馈
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取反馈内容
                String feedbackContent = feedbackInput.getText().toString();
                // The login check comes before the content check, so a logged-out user sees the
                // login prompt even with an empty input.
                if (AppState.getInstance().isRemembered()) {
                    // Trimming makes whitespace-only input such as "   " count as empty, but the
                    // untrimmed text is what gets submitted.
                    if (TextUtils.isEmpty(feedbackContent.trim())) {
                        MessageToast tips = new MessageToast(context);
                        tips.show("请您输入反馈建议！", Toast.LENGTH_SHORT);
                    } else {
                        // Disabled to stop duplicate submissions while the request runs; only the
                        // success and fail callbacks enable it again.
                        commitButton.setEnabled(false);
                        submitFeedback(feedbackContent);
                    }
                } else {
                    new MessageToast(context).show("请先登录客户端!", Toast.LENGTH_SHORT);
                }
            }
        });

    }

    private void initViews() {
        this.context = this;
        backButton = (TextView) findViewById(R.id.title_back_btn);
        titleText = (TextView) findViewById(R.id.ty_title_tv);
        titleText.setText(getResources().getString(R.string.title_feedback));
        commitButton = (Button) findViewById(R.id.btn_commit_feedback);
        contentLayout = (LinearLayout) findViewById(R.id.feedback_content_layout);
        feedbackInput = (EditText) findViewById(R.id.et_commit_feedback);
        noDataView = ((TextView) findViewById(R.id.feedback_nodata));
    }

    private void submitFeedback(String feedbackContent) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(context, context.getString(R.string.loading_data));
        }
        // Shown here before the call as well as in onPreRequest, so the dialog is up even before
        // the callback fires.
        loadingDialog.show();
        feedbackRequest.getFeedBack(feedbackContent, new RequestCallback<FeedBack>() {
            @Override
            public void onPreRequest(int requestCode) {
                if (null == loadingDialog) {
                    loadingDialog = LoadingDialog.show(context, context.getString(R.string.loading_data));
                }
                loadingDialog.show();
            }

            @Override
            public void onAfterRequest(int requestCode, FeedBack object) {
                loadingDialog.dismiss();
            }

            @Override
            public void onRequestSuccess(int requestCode, FeedBack object) {
                // The button is enabled again for any response. Only code 0 shows the success
                // toast and clears the input; any other code gives no message and keeps the text.
                commitButton.setEnabled(true);
                loadingDialog.dismiss();
                if (object != null && object.getCode() == 0) {
                    MessageToast tips = new MessageToast(context);
                    tips.show(context.getString(R.string.comit_feedback_success), Toast.LENGTH_SHORT);
                    // 清空输入框，方便下次输入
                    feedbackInput.setText(null);
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                commitButton.setEnabled(true);
                loadingDialog.dismiss();
                // The input is kept, so the user can retry with the same text.
                new MessageToast(context).show("提交反馈失败！请稍后再试", Toast.LENGTH_SHORT);

            }
        });

    }

    /**
     * The page and size values go straight to getFeedList; results replace feedbackList rather
     * than being appended to it.
     */
    private void loadFeedbackList(int page, int size) {
        feedbackRequest.getFeedList(page, size, new RequestCallback<FeedBean>() {

            @Override
            public void onPreRequest(int requestCode) {
                if (null == loadingDialog) {
                    loadingDialog = LoadingDialog.show(context, context.getString(R.string.loading_data));
                }
                loadingDialog.show();
            }

            @Override
            public void onAfterRequest(int requestCode, FeedBean object) {
                loadingDialog.dismiss();
            }

            @Override
            public void onRequestSuccess(int requestCode, FeedBean object) {
                if (object != null) {
                    // 获取反馈列表
                    feedbackList = object.getList_arr();
                    // Each entry's raw reply date is passed through TimeUtils.formatDate with the
                    // "yyyy-MM-dd HH:mm:ss" pattern and written back onto the same object before
                    // the rows are built.
                    for (int i = 0; i < feedbackList.size(); i++) {
                        FeedbackBean feedbackBean = feedbackList.get(i);
                        feedbackBean.setReply_date(TimeUtils.formatDate("yyyy-MM-dd HH:mm:ss",
                                feedbackList.get(i).getReply_date()));
                        feedbackList.set(i, feedbackBean);
                    }
                    showFeedbackList();
                }
            }

            @Override
            public void onRequestFail(int requestCode, Response response) {
                // On failure, feedbackList and the rows already shown are left unchanged.
                new MessageToast(context).show("获取反馈列表失败！", Toast.LENGTH_SHORT);
            }

        });
    }

}
