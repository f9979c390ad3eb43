/*
 * Shows a full-screen drop-down popup of filter rows for one category and reports each selection
 * to an OnFilterChangeListener. The constructor inflates the layout, shows the window under the
 * parent view and starts loadCategories. On success, handleCategories builds either combined rows
 * with an extra sort row or plain per-category rows. On failure or an empty result, a base-class
 * state view is shown in an area one third of the screen high. selectedFilters holds one chosen
 * StaticBean per row, indexed by the row's tag, and each item click updates it before calling
 * onFilterChanged with paging extras.
 */
package com.zalvafen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.net.category.VideoApi;
import com.zalvafen.net.category.VideoApiImpl;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.StaticFilterAdapter;
import com.zalvafen.video.beans.CategoryBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.staticbean.CategoryStaticEntity;
import com.zalvafen.video.beans.staticbean.StaticBean;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.ArrayList;

public class FilterPopup extends BaseViewHolder {

    private Context context;
    private View popupView;
    private PopupWindow popupWindow;

    /**
     * Image type carried over to the sort options: each non-sort selection sets it, and it is
     * copied onto a new or hot item when one is picked; it starts at 0.
     */
    private int imgType;
    private String categoryId;

    /**
     * Sent as psize with every filter change, together with pno 1, so a changed filter always
     * starts from the first page.
     */
    private int pageSize = 18;
    /**
     * Read only in handleCategories when the category result arrives: true builds the combined
     * view with the sort row, and false builds plain rows.
     */
    private boolean singleRow = true;

    /**
     * One entry per row at the index used as that row's tag, plus one trailing slot. The same list
     * object is handed to the listener on each change.
     */
    private ArrayList<StaticBean> selectedFilters = new ArrayList<>();
    private VideoApi requester = new VideoApiImpl();
    private ApiRequest<CategoryStaticEntity<ArrayList<CategoryBean>>> categoryRequest;

    private OnFilterChangeListener listener;

    private RelativeLayout ll_filter;
    public ImageView loadingPopupImage;
    public LinearLayout ll_progressDialog;
    public ImageView loadingImage;

    /**
     * 设置筛选框是否单行显示
     */
    public void setSingleRow(boolean singleRow) {
        this.singleRow = singleRow;
    }

    // 恢复初始化状态
    private void resetFilters(int data) {
        selectedFilters.clear();

        // Fills data slots: every slot but the last holds an all placeholder, and the last holds
        // new. Example: 3 categories give data 4 and [all, all, all, new], matching three rows
        // plus the sort row; data 0 leaves the list empty.
        for (int i = 0; i < data; i++) {
            if (i == data - 1) {
                StaticBean b_new = new StaticBean();
                b_new.setTitle(context.getString(R.string.filter_new));
                selectedFilters.add(b_new);
            } else {
                StaticBean b_all = new StaticBean();
                b_all.setTitle(context.getString(R.string.filter_all));
                selectedFilters.add(b_all);
            }
        }

    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    @SuppressLint("InflateParams")
    public FilterPopup(Context context, View parentView, String categoryId, OnFilterChangeListener l) {
        // Views and the popup are created before loadCategories runs because its callbacks hide
        // loadingPopupImage and resize ll_filter.
        this.context = context;
        this.categoryId = categoryId;
        listener = l;

        // 加载筛选框的popu布局
        popupView = LayoutInflater.from(context).inflate(R.layout.filter_popup_layout,
                null);

        // 筛选框布局
        ll_filter = (RelativeLayout) popupView.findViewById(R.id.ll_filter);
        // 状态视图的容器
        setStateContainer(ll_filter);
        // 筛选菜单加载动画
        loadingPopupImage = (ImageView) popupView
                .findViewById(R.id.loadingImageView_popup);
        ((AnimationDrawable) loadingPopupImage.getBackground()).start();

        // 加载遮罩层
        ll_progressDialog = (LinearLayout) popupView
                .findViewById(R.id.ll_progressDialog);
        loadingImage = (ImageView) popupView
                .findViewById(R.id.loadingImageView);
        ((AnimationDrawable) loadingImage.getBackground()).start();
        // The mask spinner is animated but kept hidden, so only the popup spinner shows while
        // categories load.
        loadingImage.setVisibility(View.GONE);
        // Tapping the mask dismisses the window; popupWindow is null-checked because it is
        // assigned later in this constructor.
        ll_progressDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });

        // 初始化PopupWindow
        showPopup(popupView, parentView);

        loadCategories();

    }

    /**
     * 加载筛选框数据
     */
    private void loadCategories() {

        // Each call reports loading true first, and every outcome of the request (success, empty,
        // null or failure) reports false again.
        if (listener != null) {
            listener.onLoadingChanged(true);
        }

        requester.loadCategories(categoryId, new RequestCallback() {
            @Override
            public void onRequestSuccess(int method, Object result) {
                handleCategories(method, (CategoryStaticEntity<ArrayList<CategoryBean>>) result);
            }

            @Override
            public void onRequestFail(int method, Response response) {
                if (listener != null) {
                    listener.onLoadingChanged(false);
                }

                loadingPopupImage.setVisibility(View.GONE);
                // The failure view sits in a filter area resized to a third of the screen height.
                adjustFilterHeight();
                // With a response, the error text carries its message and code, and tapping it
                // shows the spinner again and repeats the whole request. Without a response, only
                // a message is shown and no retry is offered.
                if (response != null) {
                    showErrorView(popupView,
                            StringUtils.format(context.getString(R.string.error),
                                    response.getMsg(),
                                    response.getCode()))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FilterPopup.this.loadingPopupImage.setVisibility(View.VISIBLE);
                                    loadCategories();
                                }
                            });
                } else {
                    showMessage(context.getString(R.string.unknow));
                }
            }

        });

    }

    // 设置筛选框的界面数据
    private void handleCategories(int method, CategoryStaticEntity<ArrayList<CategoryBean>> result) {
        // A null result and an empty category list both end in showEmptyState; otherwise the
        // selection slots are reset before the rows are added.
        if (result != null) {
            if (listener != null) {
                listener.onLoadingChanged(false);
            }

            ArrayList<CategoryBean> categories = result.getCategorys();
            // The +1 reserves the slot for the sort row that createCombinedFilterView appends;
            // with separate rows, that last slot simply stays new.
            if (!ListUtils.isEmpty(categories)) {
                // 恢复初始值
                resetFilters(categories.size() + 1);
                loadingPopupImage.setVisibility(View.GONE);

                if (!singleRow) {
                    ll_filter.addView(createFilterRowsSeparately(categories));
                } else {
                    ll_filter.addView(createCombinedFilterView(categories));
                }

            } else {
                showEmptyState();
            }

        } else {
            showEmptyState();
        }
    }

    // 显示筛选数据为空的状态
    private void showEmptyState() {
        if (listener != null) {
            listener.onLoadingChanged(false);
        }

        loadingPopupImage.setVisibility(View.GONE);
        adjustFilterHeight();
        showEmptyView(
                StringUtils.format(context.getString(R.string.empty),
                        (Object) context.getString(R.string.filter)));
    }

    /**
     * 动态设置筛选框高度为取得值的1/3
     */
    public void adjustFilterHeight() {
        // Example: a screen height of 1920 gives a filter area 640 high; only the LayoutParams
        // object is changed here.
        int screenHeight = StateViewManager.getInstance().getScreenHeight();
        ViewGroup.LayoutParams layoutParams = ll_filter.getLayoutParams();
        layoutParams.height = screenHeight / 3;
    }

    /**
     * onLoadingChanged brackets the category request. onFilterChanged fires on every item click
     * with local set to true, a flag for whether all choices are defaults, and the shared
     * selection list.
     */
    public interface OnFilterChangeListener {
        void onFilterChanged(Bundle extras, boolean local,
                             boolean isDefaultFilters, ArrayList<StaticBean> selectedFilters);

        void onLoadingChanged(boolean isLoading);
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("InflateParams")
    private View createCombinedFilterView(
            ArrayList<CategoryBean> categories) {
        // 添加最新和最热数据
        CategoryBean bean = new CategoryBean();
        // Mutates the given list: a sort row holding only new is appended, and all is put at index
        // 0 of every other row, so position 0 is the default in each row. The hot option is held
        // back and joins the sort row only once another row has a non-default choice.
        StaticBean earliest = new StaticBean();
        earliest.setTitle(context.getString(R.string.filter_new));
        earliest.setClickParam("&orderby=createtime");
        // Kept in a final local so every row's click handler adds and removes this one object.
        final StaticBean hottest = new StaticBean();
        hottest.setTitle(context.getString(R.string.filter_hot));
        hottest.setClickParam("&orderby=playcount");
        bean.setData(new ArrayList<StaticBean>());
        bean.getData().add(earliest);
        categories.add(bean);

        // 筛选项的容器布局
        final LinearLayout container = new LinearLayout(context);
        container
                .setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);

        // One view per row, shared by all click handlers so each can check the others' selections;
        // the last entry is the sort row.
        final HorizontalListView[] listviews = new HorizontalListView[categories
                .size()];

        for (int i = 0; i < categories.size(); i++) {
            // 获取一个筛选器项,并添加到主布局中
            View popup_content = LayoutInflater.from(context).inflate(
                    R.layout.filter_popupcontent, null);

            // 初始化listview,绑定数据适配器
            final HorizontalListView listView = (HorizontalListView) popup_content
                    .findViewById(R.id.horizon_listview);
            listviews[i] = listView;
            if (i != categories.size() - 1) {
                StaticBean staticBean = new StaticBean();
                staticBean.setTitle(context.getString(R.string.filter_all));
                categories.get(i).getData().add(0, staticBean);
            }

            final StaticFilterAdapter adapter = new StaticFilterAdapter(context,
                    categories.get(i).getData());
            listView.setAdapter(adapter);
            // The row index is stored as the tag and read back on click to pick the data list and
            // the selectedFilters slot.
            listView.setTag(i);

            container.addView(popup_content);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    boolean selectedAll = true;

                    // 设置被选中标志
                    adapter.setSelectedPosition(position);
                    // The clicked row's new position is stored before this scan, so it counts; the
                    // scan stops before the last row, which is the sort row.
                    for (int j = 0; j < listviews.length - 1; j++) {
                        if (((StaticFilterAdapter) listviews[j]
                                .getAdapter()).getSelectedPosition() != 0) {

                            selectedAll = false;
                            break;
                        }
                    }

                    // When every filter row is at all, hot is removed and the sort row falls back
                    // to its first item; otherwise hot is added once if missing. Example: with
                    // rows type, area and sort, picking a type adds hot, and setting type back to
                    // all while area is all removes it again.
                    if (selectedAll) {
                        ((StaticFilterAdapter) listviews[listviews.length - 1]
                                .getAdapter()).getItems().remove(hottest);
                        ((StaticFilterAdapter) listviews[listviews.length - 1]
                                .getAdapter()).setSelectedPosition(0);
                        ((StaticFilterAdapter) listviews[listviews.length - 1]
                                .getAdapter()).notifyDataSetChanged();

                        selectedFilters.set(categories.size() - 1,
                                categories.get(categories.size() - 1).getData()
                                        .get(position));
                    } else {
                        if (!((StaticFilterAdapter) listviews[listviews.length - 1]
                                .getAdapter()).getItems().contains(hottest)) {
                            ((StaticFilterAdapter) listviews[listviews.length - 1]
                                    .getAdapter()).getItems().add(hottest);
                            ((StaticFilterAdapter) listviews[listviews.length - 1]
                                    .getAdapter()).notifyDataSetChanged();
                        }
                    }

                    adapter.notifyDataSetChanged();

                    final StaticBean bean = categories.get((Integer) parent.getTag()).getData()
                            .get(position);

                    // An item whose title ends one of the new or hot strings counts as a sort item
                    // and inherits the current imgType; any other item sets imgType for later sort
                    // choices.
                    if ((context.getString(R.string.filter_new)
                            .endsWith(bean.getTitle()))
                            || (context.getString(R.string.filter_hot)
                            .endsWith(bean.getTitle()))) {
                        bean.setImgtype(imgType);
                    } else {
                        imgType = bean.getImgtype();
                    }

                    selectedFilters.set((Integer) parent.getTag(), bean);

                    // 通知筛选条件变化
                    if (listener != null) {
                        // The extras carry the chosen item's image type, page 1 and the page size.
                        Bundle extra = new Bundle();
                        extra.putInt("imgtype", bean.getImgtype());
                        extra.putInt("pno", 1);
                        extra.putInt("psize", pageSize);
                        listener.onFilterChanged(extra, true,
                                isDefaultFilter(), selectedFilters);
                    }
                }
            });
        }
        return container;

    }

    // 加载每条筛选项
    @SuppressWarnings("unchecked")
    @SuppressLint("InflateParams")
    private View createFilterRowsSeparately(
            ArrayList<CategoryBean> categories) {
        // Builds the same kind of rows without the sort row or the hot logic: each category's data
        // gets all at index 0, and a click only records the item and notifies the listener.
        final LinearLayout container = new LinearLayout(context);
        container
                .setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < categories.size(); i++) {
            // 获取一个筛选器项,并添加到主布局中
            View popup_content = LayoutInflater.from(context).inflate(
                    R.layout.filter_popupcontent, null);

            // 初始化listview,绑定数据适配器
            final HorizontalListView listView = (HorizontalListView) popup_content
                    .findViewById(R.id.horizon_listview);

            if (i != categories.size()) {
                StaticBean staticBean = new StaticBean();
                staticBean.setTitle(context.getString(R.string.filter_all));
                categories.get(i).getData().add(0, staticBean);
            }

            final StaticFilterAdapter adapter = new StaticFilterAdapter(context,
                    categories.get(i).getData());
            listView.setAdapter(adapter);
            listView.setTag(i);

            container.addView(popup_content);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // 设置被选中标志
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();

                    StaticBean bean = categories.get((Integer) parent.getTag()).getData()
                            .get(position);
                    selectedFilters.set((Integer) parent.getTag(), bean);

                    // 通知筛选条件变化
                    if (listener != null) {
                        Bundle extra = new Bundle();
                        extra.putInt("imgtype", bean.getImgtype());
                        extra.putInt("pno", 1);
                        extra.putInt("psize", pageSize);
                        listener.onFilterChanged(extra, true,
                                isDefaultFilter(), selectedFilters);
                    }
                }
            });

        }

        return container;

    }

    // 判断当前选择是否都是默认项
    private boolean isDefaultFilter() {
        // Compares by title against all, new and hot, and an empty list counts as default.
        // Example: [all, all, new] is default, but a real value chosen in any row makes the result
        // false.
        if (selectedFilters != null && selectedFilters.size() > 0) {
            for (int i = 0; i < selectedFilters.size(); i++) {
                if (!context.getString(R.string.filter_all).equals(selectedFilters.get(i).getTitle())
                        && !context.getString(R.string.filter_new).equals(selectedFilters.get(i).getTitle())
                        && !context.getString(R.string.filter_hot).equals(selectedFilters.get(i).getTitle())) {
                    return false;
                }
            }
        }

        return true;
    }

    // 初始化PopupWindow
    private PopupWindow showPopup(View contentView, View parentView) {
        // The window fills the screen, is made focusable and outside-touchable, and is placed
        // below parentView by showAsDropDown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(parentView);

        return popupWindow;
    }
}
