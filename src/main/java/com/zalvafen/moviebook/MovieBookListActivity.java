/*
 * Shows a paged list of items for the title and click parameter passed in the launching intent,
 * asking MovieBookListTask for ten items per request. onCreate shows a loading dialog, and
 * initView sends the request for page 1. showResults binds mBaseItemBeans to an adapter on its
 * first call and afterwards hands off to updateList, which finishes the pending header or footer
 * refresh or handles a failed load. Pull-down restarts from page 1; pull-up, and a center key
 * press when footPos equals the item count, ask for the next page.
 */
package com.zalvafen.moviebook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.moviebook.adapter.MovieBookListAdapter;
import com.zalvafen.moviebook.asyntasks.MovieBookListTask;
import com.zalvafen.moviebook.bean.BaseItemBean;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.PullToRefreshView;
import com.zalvafen.view.PullToRefreshView.OnFooterRefreshListener;
import com.zalvafen.view.PullToRefreshView.OnHeaderRefreshListener;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 内容列表页
 */
public class MovieBookListActivity extends BaseActivity implements OnClickListener,
        OnHeaderRefreshListener, OnFooterRefreshListener {
    private TextView mBackBtn;
    private TextView mTitleTV;
    private String mTitle;
    private ListView mListView;
    private MovieBookListAdapter mResultAdapter;
    private MovieBookListTask mComplexListTask;
    private Context mContext;
    private LoadingDialog mProgressDialog;
    private PullToRefreshView mPullToRefresh;
    public final int START_REFRESH = 0;
    public final int FINISH_REFRESH = 1;
    public final int GET_MORE = 3;
    private String mClickParam; // 列表页对应点击参数
    /**
     * Last page number requested. It is pre-incremented before each request, so 0 means the next
     * request asks for page 1.
     */
    private int mPageNum = 0;
    public ArrayList<BaseItemBean> mBaseItemBeans = new ArrayList<BaseItemBean>();

    private String mTypeId;

    private int mTotal;

    public void setmTotal(int mTotal) {
        this.mTotal = mTotal;
    }

    /**
     * True while a pull-down refresh is loading and false for a pull-up. updateList reads it to
     * pick header or footer completion and to decide how a failed load changes mPageNum.
     */
    public boolean isUpRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recommend_list_activity);
        mContext = this;
        mProgressDialog = LoadingDialog.show(this, getString(R.string.loading_data));
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back closes the dialog, and returning false lets the key go on to normal
                // handling. This listener does not cancel the list request.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
                return false;
            }
        });
        mProgressDialog.show();
        // Extras are read before initView, which needs mTitle for the header text and mClickParam
        // for the first request.
        mTitle = getIntent().getStringExtra("title");
        mClickParam = getIntent().getStringExtra("clickParam");

        initView();
    }

    private void initView() {
        mBackBtn = (TextView) findViewById(R.id.title_back_btn);
        mTitleTV = (TextView) findViewById(R.id.ty_title_tv);
        mTitleTV.setText(mTitle);
        mListView = (ListView) findViewById(R.id.lv_info);
        mPullToRefresh = (PullToRefreshView) findViewById(R.id.pull_toRefresh);
        mPullToRefresh.setOnHeaderRefreshListener(this);
        mPullToRefresh.setOnFooterRefreshListener(this);
        mBackBtn.setOnClickListener(this);

        mListView.setOnScrollListener(null);
        initData(mPageNum);
    }

    /**
     * 初始化数据
     */
    private void initData(int pagerNo) {
        Bundle paramsList = new Bundle();
        // Pre-increment advances mPageNum before it is sent, so mPageNum 0 sends pno 1 and
        // mPageNum 1 sends pno 2. recommendid is read from the intent again for every page.
        paramsList.putInt("pno", ++mPageNum);
        paramsList.putInt("psize", 10);
        paramsList.putString("clickParam", mClickParam);
        paramsList.putString("recommendid", getIntent().getStringExtra("recommendid"));
        mComplexListTask = new MovieBookListTask(mContext);
        mComplexListTask.execute(paramsList);
    }

    @SuppressLint("SimpleDateFormat")
    public void showResults() {
        // The first result closes the loading dialog. Nulling the field keeps onKeyDown and
        // cancelRefresh from cancelling it again.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
        // The adapter is built once. Later results reuse it and pass mBaseItemBeans itself to
        // updateList.
        if (mResultAdapter == null) {
            mResultAdapter = new MovieBookListAdapter(mContext, mBaseItemBeans);
            mResultAdapter.setLazyLoadImage(false);
            mListView.setAdapter(mResultAdapter);
        } else {
            updateList(mBaseItemBeans);
        }
    }

    public void updateList(List<BaseItemBean> contyItemBeans) {
        // A null list means the load failed. After a failed pull-up the page is stepped back, e.g.
        // mPageNum 3 becomes 2, so the next pull-up sends pno 3 again. After a failed pull-down it
        // returns to 0 and the view is reset, so the next request starts at page 1.
        if (contyItemBeans == null) {
            if (!isUpRefresh) {
                mPageNum--;
                mPullToRefresh.onFooterRefreshComplete();
                new MessageToast(mContext)
                        .show(mContext.getResources().getString(
                                R.string.getData_failure), 0);
            } else {
                mPageNum = 0;
                mPullToRefresh.reset();
                new MessageToast(mContext)
                        .show(mContext.getResources().getString(
                                R.string.getData_failure), 0);
            }
        } else {
            // On success the adapter redraws, and the finished refresh is stamped with the current
            // time as yyyy/MM/dd HH:mm.
            if (isUpRefresh) {
                mResultAdapter.notifyDataSetChanged();
                mPullToRefresh.onHeaderRefreshComplete(new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm").format(new Date(System
                        .currentTimeMillis())));
            } else {
                mResultAdapter.notifyDataSetChanged();
                mPullToRefresh.onFooterRefreshComplete(new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm").format(new Date(System
                        .currentTimeMillis())));
            }
        }
    }

    public void disAblePullUp() {
        mPullToRefresh.disablePullUp();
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mComplexListTask != null) {
                mComplexListTask.cancel(true);
            }
        }
        // The loading dialog is closed on any key press, not only back, and the key still reaches
        // the default handling below.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the loading dialog and shows the failure toast, leaving mPageNum and the
     * pull-to-refresh state as they are.
     */
    public void cancelRefresh() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
        new MessageToast(this).show(MovieBookListActivity
                .this.getResources().getString(R.string.getData_failure), 0);
    }

    private int footPos = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug("tag", "list.size" + mBaseItemBeans.size());
        Logger.debug("tag", "footPos" + footPos);

        // 23: DPAD_CENTER key
        if (footPos == mBaseItemBeans.size() && 23 == event.getKeyCode()
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Requests the page after mPageNum on key down only, so one center press sends one
            // request. With footPos at its starting 0, this matches only while no items are
            // loaded. The event is still passed on.
            initData(mPageNum);
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down reloads from the start: mPageNum set to 0 makes initData's pre-increment send
        // pno 1.
        isUpRefresh = true;
        mPageNum = 0;
        initData(mPageNum);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pull-up asks for the page after mPageNum. Clearing isUpRefresh makes a failure step the
        // page back instead of resetting it.
        isUpRefresh = false;
        initData(mPageNum);
    }

}
