/*
 * Lists lottery winners grouped by prize level, loaded from one of two sources chosen in onCreate.
 * A "url" extra is fetched once by the inner WinnerLoadTask. Otherwise an activity id extra is
 * fetched page by page, and each later page is requested when the list stops at its end.
 * WinnerLoadTask hands its bundle to showWinners, which appends the items and rebuilds all rows:
 * one header per level name, then rows of up to three winner numbers. Paging state and level names
 * are static, shared by every instance, and reset in onCreate before any load starts.
 */
package com.zalvafen.video;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.adapter.LotteryListAdapter;
import com.zalvafen.video.asynctasks.GetLotteryListInfoBatchAsyncTask;
import com.zalvafen.video.beans.ItemDataStatic;
import com.zalvafen.video.beans.LotteryListItem;
import com.zalvafen.video.beans.LotteryListItemStatic;
import com.zalvafen.video.beans.WinnerStaticEntity;
import com.zalvafen.video.config.ExtraKeys;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.response.ResponseParser;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class LotteryListInfoAcitivity extends BaseActivity {
    private TextView titleView;
    private Button backButton;
    private View footerView;
    private LotteryListAdapter adapter;
    /**
     * Used as the Context for tasks, dialogs and the adapter; WinnerLoadTask also casts it back to
     * reach showWinners.
     */
    private Context context = LotteryListInfoAcitivity.this;
    private ListView listView;
    /**
     * Every item loaded so far, across pages; its size is compared with totalCount to decide
     * whether to page further.
     */
    private List<LotteryListItem> items = new ArrayList<>();
    /**
     * Static, but the total, page and level names are reset each time the activity is created.
     */
    private static int totalCount = -1;//返回数据总数量(用于用户加载数据)
    private static int currentPage = 1;
    /**
     * Sent as psize with every paged request.
     */
    private static int pageSize = 10;
    private static String emptyText = "";
    /**
     * Grows with each load; cleared when the activity is created.
     */
    public static List<String> levelNames = new ArrayList<>();//奖项等级名称列表
    /**
     * Handed to the adapter on every refresh in showWinners.
     */
    private List<LotteryListItem> extraItems = new ArrayList<>();
    /** The rows the adapter shows, built again from every page loaded so far. */
    private List<LotteryListAdapter.LotteryRow> rows = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_list_info);
        initViews();
        // The statics outlive earlier instances, so they are reset before a task is started that
        // could write to them.
        totalCount = -1;
        currentPage = 1;
        levelNames.clear();
        // A non-empty url takes this branch; with neither extra, nothing is loaded here.
        if (!TextUtils.isEmpty(getIntent().getExtras().getString("url"))) {
            // The intent's extras bundle goes to the task, which adds "result" or "Error" to it.
            new WinnerLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Bundle[]{getIntent().getExtras()});
        } else {
            if (getIntent().getExtras().getString(ExtraKeys.activityIdUpperKey) != null) {
                Bundle bndle = new Bundle();
                bndle.putString("activityID", getIntent().getExtras().getString(ExtraKeys.activityIdUpperKey));
                // Starts from the static currentPage, reset to 1 above.
                bndle.putInt("page", LotteryListInfoAcitivity.currentPage);
                bndle.putInt("psize", LotteryListInfoAcitivity.pageSize);
                new GetLotteryListInfoBatchAsyncTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Bundle[]{bndle});
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press finishes the activity; repeats of a held key fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initViews() {
        backButton = (Button) findViewById(R.id.lottery_list_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.lottery_title);
        titleView.setText(getIntent().getExtras().getString("title"));
        listView = (ListView) findViewById(R.id.lottery_list);
        // The footer shows the time it was inflated, as year/month/day hour:minute.
        footerView = LayoutInflater.from(context).inflate(R.layout.refresh_footer, null);
        TextView tv = (TextView) footerView.findViewById(R.id.pull_to_load_updated_at);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String time = formatter.format(curDate);
        tv.setText(time);
        // Added here, before showWinners sets the adapter; on platforms older than API 19, adding
        // a footer after setAdapter throws.
        listView.addFooterView(footerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is the idle state, so the check runs once a scroll comes to rest.
                if (scrollState == 0) {
                    // Loads the next page of the activity only at the end of the list, while more
                    // items remain or the total is not known yet (the url path sets none).
                    if ((view.getLastVisiblePosition() == view.getCount() - 1)
                            && (totalCount == -1 || totalCount > items.size())
                            && getIntent().getExtras().getString(ExtraKeys.activityIdUpperKey) != null) {
                        Bundle bndle = new Bundle();
                        bndle.putString("activityID", getIntent().getExtras().getString(ExtraKeys.activityIdUpperKey));
                        // Pre-increment, so the first scroll request asks for page 2 after
                        // onCreate asked for page 1. For example, with total 25: at 10 items page
                        // 2 is requested, at 20 page 3, and at 25 requests stop.
                        bndle.putInt("page", ++LotteryListInfoAcitivity.currentPage);
                        bndle.putInt("psize", LotteryListInfoAcitivity.pageSize);
                        new GetLotteryListInfoBatchAsyncTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Bundle[]{bndle});
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Raw AsyncTask for the url path; it fetches in the background and delivers the bundle on the
     * UI thread.
     */
    class WinnerLoadTask extends AsyncTask {

        LoadingDialog loadingDialog;

        public WinnerLoadTask() {
            super();
            // The loading dialog appears when the task is constructed, before execute is called.
            loadingDialog = LoadingDialog.show(context, context.getString(R.string.loading_data));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Only the first bundle in params is used.
            return loadWinners((Bundle[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((Bundle) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns the bundle it was given. It is marked "Error" for a null url, a response without
         * winners, or an ApiException, and filled with "result" on success. An empty response adds
         * neither key.
         */
        protected Bundle loadWinners(Bundle... params) {
            Bundle bundle = params[0];
            if (bundle.getString("url") == null) {
                bundle.putString("Error", "nullPoint path");
                return bundle;
            }
            ResponseParser pparser = ResponseParser.getInstance();
            HttpActions2 actions = new HttpActions2(context);
            try {
                String result = actions.getOmsIndexByPath(context, bundle.getString("url"));
                if (!TextUtils.isEmpty(result)) {
                    // Parsed without the parser's checks into groups, each holding a level and its
                    // data entries.
                    WinnerStaticEntity entity = (WinnerStaticEntity) pparser.parseTypedNoCheck(result, new TypeToken<WinnerStaticEntity<ArrayList<LotteryListItemStatic>>>() {
                    }.getType());
                    List<LotteryListItemStatic> lstRespondColumns = new ArrayList<>();
                    if (entity.getWinners() == null) {
                        bundle.putString("Error", context.getString(R.string.server_return_error));
                        return bundle;
                    }
                    lstRespondColumns.addAll((Collection) entity.getWinners());

                    List<LotteryListItem> Items = new ArrayList<>();
                    for (int i = 0; i < lstRespondColumns.size(); i++) {
                        // Flattens the groups to one item per winner, and records each level the
                        // first time it is seen, so levelNames keeps response order without
                        // duplicates. For example, group A with two winners and group B with one
                        // give three items and levels [A, B].
                        for (int index = 0; index < lstRespondColumns.get(i).getData().size(); index++) {
                            LotteryListItem item = new LotteryListItem();
                            if (!levelNames.contains(lstRespondColumns.get(i).getLevel())) {
                                levelNames.add(lstRespondColumns.get(i).getLevel());
                            }
                            item.setLevelName(lstRespondColumns.get(i).getLevel());
                            // The winner value is stored as the item's mobile, which is what
                            // showWinners puts into rows.
                            item.setMobile(lstRespondColumns.get(i).getData().get(index).getWinner());
                            item.setPrizeName(lstRespondColumns.get(i).getData().get(index).getPrize());
                            Items.add(item);
                        }
                    }
                    bundle.putParcelableArrayList("result", (ArrayList<? extends Parcelable>) Items);
                }
            } catch (ApiException e) {
                e.printStackTrace();
                bundle.putString("Error", e.getMessage());
            }
            return bundle;
        }

        /**
         * An error bundle becomes showWinners(null), which returns at once and leaves the list
         * unchanged; a bundle with neither key is ignored.
         */
        protected void deliverResult(Bundle bundle) {
            super.onPostExecute(bundle);
            if (bundle != null) {
                if (bundle.containsKey("Error")) {
                    ((LotteryListInfoAcitivity) context).showWinners(null);
                    return;
                }
                if (bundle.containsKey("result")) {
                    ((LotteryListInfoAcitivity) context).showWinners(bundle);
                    onCancelled();
                }
            }
        }

    }

    /**
     * A null bundle, or one without "result", changes nothing.
     */
    public void showWinners(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        ArrayList<Parcelable> result = bundle.getParcelableArrayList("result");
        if (result == null) {
            return;
        }
        // The total is set only once, from the first bundle with a non-zero "total"; the url path
        // puts none, so it stays -1 there.
        if (-1 == totalCount) {
            if (bundle.getInt("total") != 0) {
                totalCount = bundle.getInt("total");
            }
        }

        // Each page adds its winners to those of the pages before.
        items.addAll(bundle.<LotteryListItem>getParcelableArrayList("result"));
        List<LotteryListItem> loadedItems = items;
        // Rebuilt from scratch, so headers and row packing cover every page, not just the new one.
        rows.clear();
        // Headers follow levelNames order; items with an empty level, or a level not listed there,
        // get no row.
        for (int i = 0; i < levelNames.size(); i++) {
            LotteryListAdapter.LotteryRow row = new LotteryListAdapter.LotteryRow();
            row.isTag = true;
            row.title = levelNames.get(i);
            rows.add(row);
            LotteryListAdapter.LotteryRow tempRow = null;
            for (int index = 0; index < loadedItems.size(); index++) {
                // Each header gets the items of its own level.
                if (!TextUtils.isEmpty(loadedItems.get(index).getLevelName()) && (levelNames.get(i).equals(loadedItems.get(index).getLevelName()))) {
                    // Packs three numbers per row; a new row starts when this level has none yet
                    // or the current one is full. For example, five items of level A give header
                    // A, then [1,2,3], then [4,5].
                    if (tempRow != null && tempRow.numbers.size() != 3) {
                        if (tempRow.numbers.size() == 1) {
                            tempRow.numbers.add(loadedItems.get(index).getMobile());
                        } else if (tempRow.numbers.size() == 2) {
                            tempRow.numbers.add(loadedItems.get(index).getMobile());
                        }
                    } else {
                        tempRow = new LotteryListAdapter.LotteryRow();
                        tempRow.numbers.add(loadedItems.get(index).getMobile());
                        rows.add(tempRow);
                    }
                }
            }


        }


        // The adapter keeps the rows list, so a later load shows through notifyDataSetChanged.
        if (null == adapter) {
            // Created on the first result only; later loads reuse it.
            adapter = new LotteryListAdapter(rows, context);
            adapter.setLotteryItems(extraItems);
            listView.setAdapter(adapter);
        } else {
            adapter.setLotteryItems(extraItems);
            adapter.notifyDataSetChanged();
        }
        // Loading counts as complete when the total is reached, unknown (-1), or at most one page
        // of 10. The footer is then removed and a toast says all data has loaded. With an unknown
        // total, the scroll check still allows further page requests.
        if ((totalCount == items.size()) || (-1 == totalCount) || (totalCount <= 10)) {

            listView.removeFooterView(footerView);
            MessageToast toast = new MessageToast(context);
            toast.show("数据全部加载完毕", 0);
        }
    }
}
