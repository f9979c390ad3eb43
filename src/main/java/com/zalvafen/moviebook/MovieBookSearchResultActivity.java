/*
 * Shows keyword search results twenty per page. onCreate sends the launching intent's extras with
 * pno 1 and psize 20 through MovieBookSearchTask. showResult writes the keyword and total count
 * and builds the adapter over mReusltList, and updateList finishes a header or footer pull and
 * redraws. onLoadMore pages forward until the requested pages cover mSearchTotalCount, and
 * onHeaderRefresh restarts from page 1. mSearchPageNum, mSearchTotalCount and isUpRefresh carry
 * the paging state between these calls.
 */
package com.zalvafen.moviebook;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.moviebook.adapter.MovieBookSearchResultAdapter;
import com.zalvafen.moviebook.asyntasks.MovieBookSearchTask;
import com.zalvafen.moviebook.bean.MovieBookBean;
import com.zalvafen.video.BaseActivity;
import com.zalvafen.video.R;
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
 * 图文搜索结果页
 */
public class MovieBookSearchResultActivity extends BaseActivity implements
        OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {
    private TextView mBack;

    private TextView mTitle;

    public LinearLayout mSearchNodata;

    private ListView mSearchResult;

    public TextView mSearchKey;

    public TextView mSearchResultCount;

    private FrameLayout mSearchResultTitle;

    private Context mContext;

    public PullToRefreshView mPullToRefresh;

    /**
     * The list given to the adapter in fillAdapter. updateList only tells the adapter to redraw,
     * so new results have to be in this list already.
     */
    public List<MovieBookBean> mReusltList = new ArrayList<MovieBookBean>();

    private MovieBookSearchResultAdapter mSearchResultAdapter;

    /**
     * The page last requested by this search; each search starts from page 1.
     */
    private int mSearchPageNum = 1;

    /**
     * Total hit count that onLoadMore uses to stop paging and that showResult displays.
     */
    public int mSearchTotalCount = 0;

    private int mSearchPageSize = 20;

    private Bundle mBundle;

    /**
     * Starts true, so the first load counts as a header refresh. A footer pull sets it false,
     * which changes how updateList undoes a failed page.
     */
    public boolean isUpRefresh = true;

    public LoadingDialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moviebook_search_result);
        mContext = this;
        mProgressDialog = LoadingDialog.show(this,
                getString(R.string.loading_data));
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
                return false;
            }
        });
        mProgressDialog.show();
        // The extras bundle is kept because it carries the keyword that showResult and onLoadMore
        // read. It also receives the page fields for the first request.
        mBundle = getIntent().getExtras();
        init();

        // The first request uses page 1 and size 20, the same values mSearchPageNum and
        // mSearchPageSize start with, so the next footer pull asks for page 2.
        mBundle.putInt("pno", 1);
        mBundle.putInt("psize", 20);
        new MovieBookSearchTask(mContext).execute(mBundle);
    }

    private void init() {
        mBack = (TextView) findViewById(R.id.title_back_btn);
        mTitle = (TextView) findViewById(R.id.ty_title_tv);
        mTitle.setText(mContext.getResources().getString(
                R.string.search));
        mSearchNodata = (LinearLayout) findViewById(R.id.llyt_search_nodata);
        mSearchResult = (ListView) findViewById(R.id.lv_search_result);
        mSearchKey = (TextView) findViewById(R.id.tv_search_key);
        mSearchResultCount = (TextView) findViewById(R.id.tv_search_result_count);
        mSearchResultTitle = (FrameLayout) findViewById(R.id.flyt_hot_key);
        mSearchResultTitle.setVisibility(View.GONE);
        mPullToRefresh = (PullToRefreshView) findViewById(R.id.pt_refresh);
        mPullToRefresh.setOnFooterRefreshListener(this);
        mPullToRefresh.setOnHeaderRefreshListener(this);

        mSearchResult.setOnScrollListener(null);

        mBack.setOnClickListener(this);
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

    /**
     * Builds the adapter once. On later calls the same list goes through updateList, which
     * finishes the pending pull.
     */
    private void fillAdapter() {
        if (mSearchResultAdapter == null) {
            mSearchResultAdapter = new MovieBookSearchResultAdapter(
                    mContext, mReusltList);
            mSearchResultAdapter.setLazyLoadImage(false);
            mSearchResult.setAdapter(mSearchResultAdapter);
        } else {
            updateList(mReusltList);
        }
    }

    public void updateList(List<MovieBookBean> contyItemBeans) {
        // Null means the search failed. A failed footer pull steps the page back, e.g. 3 to 2, so
        // the next pull asks for page 3 again. A failed header refresh sets the page to 0, so the
        // next footer pull asks for page 1.
        if (contyItemBeans == null) {
            if (!isUpRefresh) {
                mSearchPageNum--;
                mPullToRefresh.onFooterRefreshComplete();
                new MessageToast(mContext)
                        .show(mContext.getResources().getString(
                                R.string.getData_failure), 0);
            } else {
                mSearchPageNum = 0;
                mPullToRefresh.reset();
                new MessageToast(mContext)
                        .show(mContext.getResources().getString(
                                R.string.getData_failure), 0);
            }
        } else {
            if (isUpRefresh) {
                mPullToRefresh.onHeaderRefreshComplete(new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm").format(new Date(System
                        .currentTimeMillis())));
            } else {
                mPullToRefresh.onFooterRefreshComplete(new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm").format(new Date(System
                        .currentTimeMillis())));
            }
        }

        // Runs after both success and failure, so the adapter must already exist from a first
        // showResult call; otherwise this throws NullPointerException.
        mSearchResultAdapter.notifyDataSetChanged();
    }

    public void showResult() {
        String keyword = mBundle.getString("keyword");
        // Keywords longer than 20 characters are cut to their first 17 plus three dots, so a
        // 25-character keyword shows as 20 characters. isEmpty also guards against a null keyword
        // before length is read.
        if (!TextUtils.isEmpty(keyword) && keyword.length() > 20) {
            keyword = keyword.substring(0, 17) + "...";
        }
        String str = mContext
                .getString(R.string.search_key)
                + "\"" + keyword + "\"";
        mSearchKey.setText(str);
        mSearchResultCount.setText(mSearchTotalCount
                + mContext.getString(R.string.search_result_count));

        fillAdapter();
        mSearchResult.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

            }
        });
    }

    public void onLoadMore() {
        // Stops once the requested pages cover the total: page 2 with 20 per page and a total of
        // 35 gives 40 > 35, so nothing more is fetched. After a header refresh the page is 0, so
        // this check passes for any non-negative total and page 1 is requested.
        if (mSearchPageNum * mSearchPageSize > mSearchTotalCount) {
            MessageToast toast = new MessageToast(mContext);
            toast.showDialog(null, getString(R.string.data_is_all_loaded),
                    mContext.getString(R.string.ok), null, true);
            mPullToRefresh.onFooterRefreshComplete();
            // Pull-up stays disabled once everything is loaded, until a header refresh enables it
            // again.
            mPullToRefresh.disablePullUp();
            return;
        }
        Bundle paramsList = new Bundle();
        // Only the keyword is carried over from the original extras; page and size are set fresh
        // for each request.
        paramsList.putInt("pno", ++mSearchPageNum);
        paramsList.putInt("psize", mSearchPageSize);
        paramsList.putString("keyword", mBundle.getString("keyword"));
        // mContext is set to this activity in onCreate, so the task starts here; the check limits
        // the request to this activity type.
        if (mContext instanceof MovieBookSearchResultActivity) {
            new MovieBookSearchTask(mContext).execute(paramsList);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Set to 0 so onLoadMore's pre-increment requests page 1; the pages after it can be
        // pulled up again.
        mSearchPageNum = 0;
        // Set before onLoadMore so that updateList treats the answer as a header refresh.
        isUpRefresh = true;
        mPullToRefresh.enablePull();
        onLoadMore();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull asks for the next page. Setting false here makes a failure step the page
        // back rather than reset it.
        isUpRefresh = false;
        onLoadMore();
    }
}
