/*
 * Shows the user's followed-series list and lets them delete entries from it. Each resume requests
 * page "1" of up to "40" entries ordered by "createTime" and stores them in favoriteList. The
 * inner adapter reads favoriteList, editMode and selectedIds directly, so every change to those
 * fields is followed by notifyDataSetChanged(). After each successful load, loadSeriesUpdates()
 * sends a second request for items that resolve to icon type 4 and writes a latest episode title
 * into those beans, which becomes the row subtitle. Deletion sends the selected content ids to the
 * server and then removes the same ids from the local list.
 */
package com.zalvafen.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.e.auth.playback.PlaybackApi;
import com.zalvafen.e.auth.playback.VideoDataRequester;
import com.zalvafen.e.fawatch.FawatchApiImpl;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.beans.FawatchBean;
import com.zalvafen.video.beans.FawatchInfoBean;
import com.zalvafen.video.beans.PageListInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.ResponseInfo;
import com.zalvafen.video.beans.SearchSeriesBean;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.fragment.update.DialogFragment;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.NetworkUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance handles every role: button clicks, list row taps, and the retry click from the
 * state view through doClick.
 */
public class MyWatchEpisodesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StateViewManager.ClickCallback {
    private final String tag = MyWatchEpisodesActivity.class.getSimpleName();

    /**
     * Holds the activity itself; it is used for toasts, row inflation and the click dispatch of an
     * item.
     */
    private Context mContext;

    private TextView backButton;
    private TextView titleText;
    private ListView listView;
    private TextView editButton;
    /**
     * Created on the first non-empty load and null before that, so every refresh checks for null
     * first.
     */
    private EpisodeAdapter adapter;
    /**
     * The edit button decides between entering and leaving edit mode from this layout's
     * visibility, not from editMode.
     */
    private LinearLayout deleteLayout;
    private Button deleteAllButton;
    private Button cancelButton;
    private Button deleteSelectedButton;

    /**
     * Shown when a load returns no data or when every entry has been deleted; hidden while loading
     * and on errors.
     */
    private ImageView emptyImage;

    /** 是否是编辑模式 */
    private boolean editMode = false;

    /** 记录选中的追剧id */
    private List<String> selectedIds = new ArrayList<String>();

    /**
     * Serves both the list request and the delete request.
     */
    private FawatchApiImpl favoriteRequest = new FawatchApiImpl();
    /**
     * The adapter reads this field on every bind, so replacing the reference on load is enough for
     * it to see new data.
     */
    private List<FawatchBean> favoriteList = new ArrayList<FawatchBean>();

    /**
     * 封装请求类
     */
    private PlaybackApi searchRequest = new VideoDataRequester();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_episodes);
        mContext = this;
        initViews();
    }

    /**
     * Binds the views and their listeners and registers this activity as the retry callback and
     * the list as the content view for the base class's state handling.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.ty_title_tv);

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        emptyImage = (ImageView)findViewById(R.id.img_default);

        editButton = (TextView) findViewById(R.id.txt_edit);
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editButton.setOnClickListener(this);
        backButton = (TextView) findViewById(R.id.title_back_btn);
        backButton.setOnClickListener(this);

        deleteLayout = (LinearLayout)findViewById(R.id.ll_del_favorite);

        deleteSelectedButton = (Button)findViewById(R.id.btn_del_seleted_favorite);
        deleteSelectedButton.setOnClickListener(this);
        // Starts gray; onItemClick switches it to the active background once at least one row is
        // selected.
        deleteSelectedButton.setBackgroundResource(R.drawable.btn_new_gray_up);

        deleteAllButton = (Button)findViewById(R.id.btn_del_all_favorite);
        deleteAllButton.setOnClickListener(this);

        cancelButton = (Button)findViewById(R.id.btn_del_cancel_favorite);
        cancelButton.setOnClickListener(this);

        setViewCallback(this);

        setContentViews(new View[]{listView});

        ViewGroup.LayoutParams params = emptyImage.getLayoutParams();
        // The empty-state image takes five sevenths of the width reported by getScreenWidth(), e.g.
        // 1080 gives 771.
        params.width =  StateViewManager.getInstance().getScreenWidth()*5/7;
        emptyImage.setLayoutParams(params);
        // Stays hidden until a load finishes with an empty result.
        emptyImage.setVisibility(View.GONE);
    }

    /**
     * Reloads on every return to the foreground, not only on creation, so each resume issues a
     * fresh request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadRecords();
    }

    /**
     * Resets the screen to a loading state. Without a network (getNetworkType() below 0) it shows
     * the no-network message, empties the list and leaves edit mode without sending a request.
     */
    private void loadRecords() {
        recycleViews();
        hideViews();
        showLoadingView();

        if (NetworkUtil.getNetworkType() < 0) {
            emptyImage.setVisibility(View.GONE);
            findViewWithCallback(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.no_network)));
            hideLoadingView();
            favoriteList.clear();
            exitEditMode();
            return;
        }

        // Page number and page size are passed as strings: page "1", at most "40" entries, ordered
        // by "createTime".
        favoriteRequest.getFawatchList("1", "40", "createTime", new RequestCallback<PageListInfo<FawatchInfoBean>>() {

            @Override
            public void onRequestSuccess(int reqCode, PageListInfo<FawatchInfoBean> resp) {
                hideLoadingView();
                hideEmptyView();
                // A null response, null info, null data or a zero-size list all take the empty
                // branch.
                if (resp != null && resp.getInfo() != null && resp.getInfo().getData() != null && resp.getInfo().getData().size() > 0) {
                    emptyImage.setVisibility(View.GONE);
                    showViews();
                    // The response's list replaces the field, and showFavorites() then creates or
                    // refreshes the adapter.
                    favoriteList = resp.getInfo().getData();
                    showFavorites();
                } else {
                    emptyImage.setVisibility(View.VISIBLE);
                    favoriteList.clear();
                }
            }

            @Override
            public void onRequestFail(int reqCode, Response resp) {
                // Everything is guarded by resp != null, so a null failure response leaves the
                // screen as it was.
                if (resp != null) {
                    hideLoadingView();
                    emptyImage.setVisibility(View.GONE);
                    favoriteList.clear();
                    // The message and the code are joined with no separator; for example "timeout"
                    // and 500 become "timeout500".
                    showErrorView(resp.getMsg() + resp.getCode());
                }
            }
        });
    }

    /**
     * On the first call this attaches a new adapter; on later calls it only notifies. Either way
     * it then starts the type-4 title lookup.
     */
    private void showFavorites() {
        if (adapter == null) {
            adapter = new EpisodeAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        loadSeriesUpdates();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_edit:
                // Entering edit mode needs at least one entry; otherwise a toast is shown and
                // nothing changes.
                if (deleteLayout.getVisibility() == View.VISIBLE) {
                    exitEditMode();
                } else {
                    if (favoriteList.size() > 0) {
                        deleteLayout.setVisibility(View.VISIBLE);
                        editButton.setText("取消");
                        editMode = true;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showText(mContext, "列表为空不能编辑！");
                    }
                }
                break;

            case R.id.title_back_btn:
                finish();
                break;

            case R.id.btn_del_seleted_favorite:
                deleteFavorites(false);
                break;

            case R.id.btn_del_cancel_favorite:
                exitEditMode();
                break;

            // Clearing everything goes through a confirmation dialog. Button 1 has no listener,
            // and button 2 runs deleteFavorites(true).
            case R.id.btn_del_all_favorite:
                DialogFragment dialog=new DialogFragment();
                dialog.setTitleDefault().setContent("您确定要清空追剧列表吗？").
                        setButton(1, getResources().getString(R.string.cancel), null)
                        .setButton(2, getResources().getString(R.string.search_delete_history), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteFavorites(true);
                    }
                }).show(getSupportFragmentManager(), tag);
                break;

            default:
                break;
        }
    }

    /**
     * Undoes every part of edit mode: hides the delete bar, drops the selection, restores the
     * delete label and gray background, resets the edit label and flag, and refreshes the rows so
     * the checkboxes hide.
     */
    private void exitEditMode() {
        deleteLayout.setVisibility(View.GONE);
        selectedIds.clear();
        deleteSelectedButton.setText(getResources().getString(R.string.delete));
        deleteSelectedButton.setBackgroundResource(R.drawable.btn_new_gray_up);
        editButton.setText("编辑");
        editMode = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除追剧
     *
     * @param isAll
     *            是否是删除所有
     */
    private void deleteFavorites(final boolean isAll) {
        // For delete-all, the selection is rebuilt from every entry's contentId, which replaces
        // anything picked by hand.
        if (isAll) {
            selectedIds.clear();
            for (int i = 0; i < favoriteList.size(); i++) {
                selectedIds.add(favoriteList.get(i).getContentId());
            }
        }
        // An empty selection never reaches the server.
        if (selectedIds.size() == 0) {
            ToastUtils.showText(mContext, "请选择需要删除的剧");
            return;
        }

        // The ids are joined into one string by StringUtils.join. Success and a failure with code
        // 10003 are both handled as a completed deletion. Any other failure shows the message and
        // code and leaves edit mode, and the list stays unchanged.
        favoriteRequest.deleteFawatch(new RequestCallback<Response>() {
            @Override
            public void onRequestSuccess(int reqCode, Response resp) {
                removeDeletedFavorites(isAll);
            }

            @Override
            public void onRequestFail(int reqCode, Response resp) {
                if (resp.getCode() == 10003) {
                    removeDeletedFavorites(isAll);
                } else {
                    ToastUtils.showText(mContext, resp.getMsg() + resp.getCode());
                    exitEditMode();
                }
            }
        }, StringUtils.join(selectedIds));
    }

    /**
     * 从追剧列表中移除
     *
     * @param isAll
     *            是否全部删除
     */
    private void removeDeletedFavorites(boolean isAll) {
        // Delete-all simply empties the list. Otherwise each selected id removes the first entry
        // with an equal contentId. The break keeps index j valid after remove(j), and it means a
        // contentId that appears twice loses only one entry per selected id.
        if (isAll) {
            favoriteList.clear();
            hideViews();
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < selectedIds.size(); i++) {
                for (int j = 0; j < favoriteList.size(); j++) {
                    if (selectedIds.get(i).equals(favoriteList.get(j).getContentId())) {
                        favoriteList.remove(j);
                        break;
                    }
                }
            }
            // Once the last entry is gone, the list is hidden in favour of the empty image.
            if (favoriteList.size() <= 0) {
                hideViews();
                emptyImage.setVisibility(View.VISIBLE);
            }
        }
        // This must run after the loop above, because exitEditMode() clears selectedIds, which the
        // loop reads.
        exitEditMode();
    }

    /**
     * Retry from the error or no-network view starts the same full reload as onResume.
     */
    @Override
    public void doClick(View v) {
        loadRecords();
    }

    /**
     * 编辑模式下切换选中状态，否则打开对应内容
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The holder was stored as the row's tag in getView, so the checkbox can be updated
        // without rebinding.
        ViewHolder viewTag = (ViewHolder) view.getTag();

        // The checkbox itself is not clickable, so tapping the row is the only way to toggle a
        // selection.
        if (editMode) {
            if (selectedIds.contains(favoriteList.get(position).getContentId())) {
                viewTag.checkBox.setChecked(false);
                selectedIds.remove(favoriteList.get(position).getContentId());
            } else {
                viewTag.checkBox.setChecked(true);
                selectedIds.add(favoriteList.get(position).getContentId());
            }

            // The label shows the count; for example, three selected ids give the delete string
            // followed by "(3)".
            if (selectedIds.size() > 0) {
                deleteSelectedButton.setText(getResources().getString(R.string.delete) + "(" + selectedIds.size() + ")");
                deleteSelectedButton.setBackgroundResource(R.drawable.btn_new_bg);
            } else {
                deleteSelectedButton.setText(getResources().getString(R.string.delete));
                deleteSelectedButton.setBackgroundResource(R.drawable.btn_new_gray_up);
            }
        } else {
            // If parsing fails, the values not yet parsed stay 0. If the category parses but the
            // content type fails, cateId keeps its parsed value. The resolved type is stored on
            // the bean as its click parameter before the bean handles the click with an empty
            // bundle.
            Bundle b = new Bundle();
            int cateId = 0;
            int contentType = 0;
            try {
                cateId = Integer.parseInt(favoriteList.get(position).getCategoryId());
                contentType = Integer.parseInt(favoriteList.get(position).getContentType());
            } catch (NumberFormatException exception) {
            }
            int dataType = RecommendHelper.resolveIconType(cateId,contentType);
            favoriteList.get(position).setClickParam(String.valueOf(dataType));
            favoriteList.get(position).dealWithClickType(mContext,b);


        }
    }

    /**
     * Uses the position as the item id and binds straight from favoriteList.
     */
    class EpisodeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return favoriteList.size();
        }

        @Override
        public Object getItem(int position) {
            return favoriteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FawatchBean favoriteItem = favoriteList.get(position);

            ViewHolder holder;
            // Rows are inflated only when no recycled view is passed in, and the holder is cached
            // in the tag. The poster is 7/24 of the screen width with a 112:200 height ratio; for
            // example, 1080 gives 315 by 176.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.watch_episodes_item, null);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_title1);

                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.imageView = (MyImageView) convertView.findViewById(R.id.img_head);
                holder.cornerImage = (MyImageView) convertView.findViewById(R.id.img_corner);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_message);
                // Not clickable, so taps reach the row's item click listener.
                holder.checkBox.setClickable(false);

                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                params.width =  StateViewManager.getInstance().getScreenWidth()*7/24;
                params.height = (params.width*112)/200;
                holder.imageView.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(favoriteItem.getTitle());
            // The M8 image is used when present, with M7 as the fallback.
            if (!TextUtils.isEmpty(favoriteItem.getHimgM8())) {
                holder.imageView.setImage(favoriteItem.getHimgM8());
            } else {
                holder.imageView.setImage(favoriteItem.getHimgM7());
            }
                // A title filled in by loadSeriesUpdates takes priority. Otherwise, types other
                // than 4 use the counts: equal and non-zero show the finished text, zero shows
                // nothing, and other counts are formatted, for example "5" and "20". A parse
                // failure leaves -1, which takes the counts path.
                if (TextUtils.isEmpty(favoriteItem.getNewChildrenTitle())) {
                    int iconType = -1;
                    try {
                        iconType = RecommendHelper.resolveIconType(Integer.parseInt(favoriteItem.getCategoryId()),Integer.parseInt(favoriteItem.getContentType()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if(iconType != 4){
                        if(favoriteItem.getNowseriesCount() == favoriteItem.getSeriesCount() && favoriteItem.getNowseriesCount() != 0){
                            holder.subtitleView.setText(mContext.getResources().getString(R.string.now_update_finish));
                        }else if(favoriteItem.getNowseriesCount() == 0){
                            holder.subtitleView.setText("");
                        }else{
                            holder.subtitleView.setText(String.format(mContext.getResources().getString(R.string.my_watch_episodes_subtitle),favoriteItem.getNowseriesCount()+"",favoriteItem.getSeriesCount()+""));
                        }
                    }else{
                        holder.subtitleView.setText("");
                    }
                } else {
                holder.subtitleView.setText(favoriteItem.getNewChildrenTitle());
                }

            // Only a vipSignal of exactly 1 shows the corner badge; the badge is hidden again for
            // every other value because rows are recycled.
            if (favoriteItem.getVipSignal() == 1) {
                holder.cornerImage.setVisibility(View.VISIBLE);
                CornerImageLoader.getInstance().showCorner(16, holder.cornerImage);
            } else {
                holder.cornerImage.setVisibility(View.GONE);
            }

            // The checkbox state is rebuilt from selectedIds on every bind because recycled rows
            // keep the previous state.
            if (editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                if (selectedIds.contains(favoriteItem.getContentId())) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setChecked(false);
                holder.checkBox.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    class ViewHolder {
        TextView subtitleView;
        TextView titleView;
        MyImageView imageView;
        MyImageView cornerImage;
        CheckBox checkBox;
    }

    /**
     * Builds two parallel lists with matching indexes: the beans of type 4 with a non-empty
     * contentId, and those ids. The loop stops at the first null entry. Nothing is requested when
     * no entry qualifies.
     */
    private void loadSeriesUpdates() {
        List<FawatchBean> seriesInfoList = new ArrayList<FawatchBean>();
        List<String> parentIdList = new ArrayList<String>();
        for(FawatchBean favoriteItem : favoriteList){
            if(favoriteItem == null){
                break;
            }
            int cateId = 0;
            int contentType = 0;
            try {
                cateId = Integer.parseInt(favoriteItem.getCategoryId());
                contentType = Integer.parseInt(favoriteItem.getContentType());
            } catch (NumberFormatException exception) {
            }
            int dataType = RecommendHelper.resolveIconType(cateId,contentType);
            // 类型 4 的条目需要查询最新剧集标题
            if(4 == dataType && (!TextUtils.isEmpty(favoriteItem.getContentId()))){
                seriesInfoList.add(favoriteItem);
                parentIdList.add(favoriteItem.getContentId());
            }
        }
        if(parentIdList.size() <= 0){
            return;
        }
        String[] orderField = {"contentId","productId", "orderTime"};
        // Requests up to 1000 series records for the joined parent ids, sorted "seriesId desc".
        searchRequest.searchSeries("1",0, 1000, StringUtils.join(parentIdList),orderField, "seriesId desc", new RequestCallback<ResponseInfo<SearchSeriesBean>>() {

            @Override
            public void onRequestSuccess(int reqCode, ResponseInfo<SearchSeriesBean> resp) {
                try{
                    if(resp != null && resp.getInfo() != null && !ListUtils.isEmpty(resp.getInfo().getData())){
                        for(int i =0;i<resp.getInfo().getData().size();i++){
                            SearchSeriesBean.VideoItem videoItem = resp.getInfo().getData().get(i);
                            // Records are matched back by parentId through indexOf, so if an id
                            // occurs twice only the first bean is updated. The first data entry
                            // under the requested ordering becomes that bean's subtitle title.
                            if(videoItem.getParentId() != null && !ListUtils.isEmpty(videoItem.getData()) && parentIdList.indexOf(videoItem.getParentId()) != -1){
                                LogUtil.debug(tag,"the parentCondt is %s has pointSearch", videoItem.getParentId());
                                int index = parentIdList.indexOf(videoItem.getParentId());
                                if(videoItem.getData().size()>0){
                                    seriesInfoList.get(index).setNewChildrenTitle(videoItem.getData().get(0).getTitle());
                                }
                            }
                        }
                        // Rows are refreshed only when the response carried data. Any exception
                        // while matching is caught and logged.
                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }catch (Exception e){
                    LogUtil.debug(tag,"Could`t match the data by parentId  ");
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(int reqCode, Response resp) {
                LogUtil.debug(tag,"Could`t match the data by parentId  ");
            }

        });
    }

    /**
     * Closes the screen directly, whatever the edit state.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; repeats from a held key fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
