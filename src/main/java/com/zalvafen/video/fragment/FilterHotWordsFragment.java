/*
 * Loads video filter categories and shows them as rows of horizontally scrolling choices inside a
 * popup layout, reporting each selection to a FilterListener. onCreateView starts loadData, whose
 * callback either shows an empty or error view, or fills staticBeans with one slot per row, builds
 * a default query from parameters shared by each category's first two items, and sends a first
 * onFilterChanged. One of two row builders, chosen by defaultMode, then adds the rows. Each row
 * click writes the chosen item into its staticBeans slot and sends the same list again with page
 * 1. The parameter fields are never cleared, so values from earlier merges feed later ones.
 */
package com.zalvafen.video.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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
import com.zalvafen.video.beans.staticbean.StaticClick;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.HorizontalListView;

import java.util.ArrayList;

public class FilterHotWordsFragment extends BaseFragment {
    private View rootView;
    private Context context;
    private RelativeLayout contentLayout;
    private FilterListener listener;
    private ApiRequest<CategoryStaticEntity<ArrayList<CategoryBean>>> categoryRequest;
    /**
     * Created in the constructor, so it exists before onCreateView triggers the first
     * loadCategories call.
     */
    private VideoApi dataRequester;

    /**
     * Holds the merged query from the last successful load, starting with the orderby piece;
     * buildCategoryViewsWithAll puts it back on the order bean when no category row has a real
     * selection.
     */
    private String orderParam = "";
    /**
     * Each holds a single key=value piece without its leading ampersand, or is empty; both merge
     * methods read and overwrite these across calls.
     */
    private String contentTypeParam = "";
    private String categoryNameParam = "";
    private String channelParam = ""; 

    /**
     * Sent as psize with every onFilterChanged, always paired with pno 1, so each filter change
     * restarts paging.
     */
    private int pageSize = 18;

    /**
     * Slot 0 is the order choice and each later slot is one category row; the same list object is
     * passed to every onFilterChanged, so the listener sees later changes to it.
     */
    private ArrayList<StaticBean> staticBeans =  new ArrayList<StaticBean>();
    public ImageView popupLoadingImage;
    public ImageView loadingImage;
    private PopupWindow popupWindow;


    /**
     * Read only inside the load callback, so a change through setDefaultMode affects the next load
     * that completes, choosing buildCategoryViewsWithAll when true and buildCategoryViews when
     * false.
     */
    private boolean defaultMode = true;
    /**
     * Image type of the last clicked category item; given to order items when they are clicked,
     * and it stays 0 until some category item is clicked.
     */
    private int imgType;

    public FilterHotWordsFragment() {
        dataRequester = new VideoApiImpl();
    }

    public void setDefaultMode(boolean defaultMode) {
        this.defaultMode = defaultMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.filter_popup_layout, null);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.ll_filter);
        setRootView(contentLayout);
        popupLoadingImage = (ImageView) rootView.findViewById(R.id.loadingImageView_popup);
        ((AnimationDrawable) popupLoadingImage.getBackground()).start();
        loadingImage = (ImageView) rootView.findViewById(R.id.loadingImageView);
        ((AnimationDrawable) loadingImage.getBackground()).start();
        // Only the popup loading image stays visible while loading; the second animation is
        // started but hidden.
        loadingImage.setVisibility(View.GONE);
        // The listener is read when loadData runs, so setListener must be called before the view
        // is created to receive the onLoadingChanged(true) call.
        loadData();
        return rootView;
    }

    public FilterListener getListener() {
        return listener;
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * In every call shown here isHotKeyOrOrderby is true and staticBean is the shared staticBeans
     * list.
     */
    public interface FilterListener {
        public void onFilterChanged(Bundle args, boolean isHotKeyOrOrderby, ArrayList<StaticBean> staticBean);

        public void onLoadingChanged(boolean isLoading);
    }

    /**
     * Picks the last piece of params containing contenttype and the last containing channelid into
     * the fields, then rebuilds; with params "contenttype=2&channelid=7" and orderby
     * "&orderby=playcount" it returns "&orderby=playcount&contenttype=2&channelid=7". With empty
     * params the stored pieces from earlier calls are reused.
     */
    public String appendFilterParams(String params, String orderby) {
        if (!StringUtils.isEmpty(params)) {
            String[] temp = params.split("&");
            for (int i = 0; i < temp.length; i++) {
                if (temp[i] != null && temp[i].contains("contenttype")) {
                    contentTypeParam = temp[i];
                }
                if (temp[i] != null && temp[i].contains("channelid")) {
                    channelParam = temp[i];
                }
            }
        }

        StringBuilder result = new StringBuilder();
        if (!StringUtils.isEmpty(contentTypeParam)) {
            result.append("&");
            result.append(contentTypeParam);
        }
        if (!StringUtils.isEmpty(channelParam)) {
            result.append("&");
            result.append(channelParam);
        }
        // orderby goes first, so the result starts with whatever prefix the caller passed.
        result.insert(0, orderby);
        return result.toString();
    }

    /**
     * Works on two items per category and keeps a key only when both items agree on it. For
     * clickParams "contenttype=1&channelid=5" and "contenttype=1&channelid=6" only "contenttype=1"
     * survives, giving "&orderby=createtime&contenttype=1" when the fields start empty. The
     * parameter orderParam shadows the field of the same name.
     */
    public String mergeCategoryParams(ArrayList<CategoryBean> categoryBeans, String orderParam) {

        StringBuffer filterParams = new StringBuffer();
        for (int i = 0; i < categoryBeans.size(); i++) {

            String cat_contentTypeParam1 = "";
            String cat_categoryNameParam1 = "";
            String cat_channelParam1 = "";

            String cat_contentTypeParam2 = "";
            String cat_categoryNameParam2 = "";
            String cat_channelParam2 = "";
            String[] temp = null;

            CategoryBean categoryBean = categoryBeans.get(i);
            // Only data items 0 and 1 are looked at; the break below stops the loop after index 1.
            for (int j = 0; j < categoryBean.getData().size(); j++) {
                String clickParam = categoryBean.getData().get(j).getClickParam();
                if (!StringUtils.isEmpty(clickParam)) {
                    temp = clickParam.split("&");
                    // Item 1 fills the first set of locals and item 0 fills the second; a category
                    // with a single item leaves the first set empty, so all three keys are dropped
                    // for it.
                    if (j == 1) {
                        for (int k = 0; k < temp.length; k++) {
                            // The else-if order means a piece containing "contenttype" is taken as
                            // content type even if it also contains another key name.
                            if (temp[k] != null && temp[k].contains("contenttype")) {
                                cat_contentTypeParam1 = temp[k];
                            } else if (temp[k] != null && temp[k].contains("categoryname")) {
                                cat_categoryNameParam1 = temp[k];
                            } else if (temp[k] != null && temp[k].contains("channelid")) {
                                cat_channelParam1 = temp[k];
                            }
                        }
                    } else {
                        for (int k = 0; k < temp.length; k++) {
                            if (temp[k] != null && temp[k].contains("contenttype")) {
                                cat_contentTypeParam2 = temp[k];
                            } else if (temp[k] != null && temp[k].contains("categoryname")) {
                                cat_categoryNameParam2 = temp[k];
                            } else if (temp[k] != null && temp[k].contains("channelid")) {
                                cat_channelParam2 = temp[k];
                            }
                        }
                    }
                }

                if (j >= 1) {
                    break;
                }
            }

            // A key is kept only when both items have it and the pieces are equal; otherwise the
            // first local is cleared and offers nothing to merge.
            if (StringUtils.isEmpty(cat_contentTypeParam1) || StringUtils.isEmpty(cat_contentTypeParam2)
                    || !cat_contentTypeParam1.equals(cat_contentTypeParam2)) {
                cat_contentTypeParam1 = "";
            }
            if (StringUtils.isEmpty(cat_categoryNameParam1) || StringUtils.isEmpty(cat_categoryNameParam2)
                    || !cat_categoryNameParam1.equals(cat_categoryNameParam2)) {
                cat_categoryNameParam1 = "";
            }
            if (StringUtils.isEmpty(cat_channelParam1) || StringUtils.isEmpty(cat_channelParam2)
                    || !cat_channelParam1.equals(cat_channelParam2)) {
                cat_channelParam1 = "";
            }

            // An empty field takes the category's value, even an empty one; a set field is
            // replaced only by a longer non-empty piece, so "contenttype=1" gives way to
            // "contenttype=12" but not the reverse.
            if (StringUtils.isEmpty(contentTypeParam)) {
                contentTypeParam = cat_contentTypeParam1;
            }else if(!StringUtils.isEmpty(contentTypeParam) && !StringUtils.isEmpty(cat_contentTypeParam1)){
            	if(contentTypeParam.length() < cat_contentTypeParam1.length()){
            		contentTypeParam = cat_contentTypeParam1;
            	}
            }

            if (StringUtils.isEmpty(categoryNameParam)) {
                categoryNameParam = cat_categoryNameParam1;
            } else if(!StringUtils.isEmpty(categoryNameParam) && !StringUtils.isEmpty(cat_categoryNameParam1)){
            	if(categoryNameParam.length() < cat_categoryNameParam1.length()){
            		categoryNameParam = cat_categoryNameParam1;
            	}
            }

            if (StringUtils.isEmpty(channelParam)) {
                channelParam = cat_channelParam1;
            }else if(!StringUtils.isEmpty(channelParam) && !StringUtils.isEmpty(cat_channelParam1)){
            	if(channelParam.length() < cat_channelParam1.length()){
            		channelParam = cat_channelParam1;
            	}
                
            }

        }

        // Each non-empty field is appended with a leading ampersand in a fixed order: content
        // type, category name, channel.
        if (!StringUtils.isEmpty(contentTypeParam)) {
            filterParams.append("&").append(contentTypeParam);
        }
        if (!StringUtils.isEmpty(categoryNameParam)) {
            filterParams.append("&").append(categoryNameParam);
        }
        if (!StringUtils.isEmpty(channelParam)) {
            filterParams.append("&").append(channelParam);
        }
        filterParams.insert(0, orderParam);
        return filterParams.toString();
    }

    /**
     * Signals loading, requests categories for getPath(), and handles success and failure on the
     * callback; a retry from the error view calls it again.
     */
    private void loadData() {
        if (listener != null) {
            listener.onLoadingChanged(true);
        }
        
        dataRequester.loadCategories(getPath(),
                new RequestCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onRequestSuccess(int requestCode, Object data) {
                        onCategoriesLoaded(requestCode, (CategoryStaticEntity<ArrayList<CategoryBean>>) data);
                    }

                    public void onCategoriesLoaded(int requestCode,
                            CategoryStaticEntity<ArrayList<CategoryBean>> response) {
                        if (response != null) {
                            // Restores the full-size layout that showEmpty or the failure path may
                            // have shrunk on an earlier attempt.
                            resetContentLayout();
                            resetState();
                            if (listener != null) {
                                listener.onLoadingChanged(false);
                            }

                            ArrayList<CategoryBean> categoryBeans = response.getCategorys();
                            if (!ListUtils.isEmpty(categoryBeans)) {
                                // One slot for the order row plus one per category. Slot indexes
                                // match the row tags in buildCategoryViewsWithAll and are one past
                                // the row tags in buildCategoryViews.
                                createDefaultBeans(categoryBeans.size() + 1);
                                if (listener != null) {
                                    Bundle args = new Bundle();
                                    args.putInt("imgtype",
                                            response.getDefaultBean() != null ? response
                                                    .getDefaultBean().getImgtype()
                                                    : StaticClick.IMAGE_TYPE_DEFAULT);
                                    args.putInt("pno",
                                            1);
                                    args.putInt("psize",
                                            pageSize);
                                    // This runs before the row builders insert their "all" items,
                                    // so indexes 0 and 1 are still real category items; it runs
                                    // only when a listener is set.
                                    orderParam = mergeCategoryParams(categoryBeans,
                                            "&orderby=createtime");
                                    // The order slot carries the merged default query, not just
                                    // the plain orderby piece set in createDefaultBeans.
                                    staticBeans.get(0).setClickParam(orderParam);

                                    listener.onFilterChanged(args, true, staticBeans);
                                }

                                popupLoadingImage.setVisibility(View.GONE);
                                View contentView = null;
                                // The builders insert items into categoryBeans, so they run after
                                // the merge above has read it.
                                if (!defaultMode) {
                                    contentView = buildCategoryViews(categoryBeans,
                                            response.getDefaultBean());
                                } else {
                                    contentView = buildCategoryViewsWithAll(categoryBeans,
                                            response.getDefaultBean());
                                }
                                contentLayout.addView(contentView);
                            } else {
                                showEmpty(); 
                            }
                        } else {
                            showEmpty(); 
                        }
                    }

                    @Override
                    public void onRequestFail(int requestCode, Response response) { 
                        if (listener != null) {
                            listener.onLoadingChanged(false);
                        }
                        popupLoadingImage.setVisibility(View.GONE);
                        shrinkContentLayout();
                        if (response != null) {
                            if (contentLayout != null) {
                                showErrorView(StringUtils.format(context
                                        .getString(R.string.error), response.getMsg(),
                                        response.getCode())).setOnClickListener(
                                        new View.OnClickListener() {
                                            // Retry shows the loading image again and restores the
                                            // content layout as root view before reloading.
                                            @Override
                                            public void onClick(View v) {
                                                popupLoadingImage.setVisibility(View.VISIBLE);
                                                resetState();
                                                setRootView(contentLayout);
                                                loadData();
                                            }
                                        });
                            }
                        } else {
                            // No click listener is set here, so this error view offers no retry.
                            showErrorView(context.getString(R.string.unknow));
                        }
                    }
                });
    }

    /**
     * Clears the list first so a reload never appends to old slots; slot 0 is the newest-first
     * order bean and every other slot starts as an "all" bean with no click parameter.
     */
    private void createDefaultBeans(int count) {
        staticBeans.clear();
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                StaticBean staticBean = new StaticBean();
                staticBean.setTitle(context.getString(R.string.filter_new));
                staticBean.setClickParam("&orderby=createtime");
                staticBeans.add(staticBean);
            } else {
                StaticBean staticBean = new StaticBean();
                staticBean.setTitle(context.getString(R.string.filter_all));
                staticBeans.add(staticBean);
            }
        }
    }

    /**
     * Each category's data gets an "all" entry at index 0, so list position 0 means no filter for
     * that row. The row index is stored as the view tag, and slot tag + 1 in staticBeans is used,
     * since slot 0 holds the order.
     */
    private View buildCategoryViews(final ArrayList<CategoryBean> categoryBeans,
            StaticBean defaultBean) {
        LinearLayout filterLayout = new LinearLayout(context);
        filterLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        filterLayout.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < categoryBeans.size(); i++) {
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.filter_popupcontent, null);
            final HorizontalListView horizontalListView = (HorizontalListView) itemView
                    .findViewById(R.id.horizon_listview);
            if (i != categoryBeans.size()) {
                StaticBean staticBean = new StaticBean();
                staticBean.setTitle(context.getString(R.string.filter_all));
                if(defaultBean != null){
                    staticBean.setImgtype(defaultBean.getImgtype());
                }
                // Inserts into the response's own data list, shifting the real items right by one,
                // so list position 0 is the "all" entry.
                categoryBeans.get(i).getData().add(0, staticBean);
            }

            final StaticFilterAdapter filterPopupWindowAdapter = new StaticFilterAdapter(context,
                    categoryBeans.get(i).getData());
            horizontalListView.setAdapter(filterPopupWindowAdapter);

            horizontalListView.setTag(i);
            filterLayout.addView(itemView);

            horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter tracks the selection itself; only this row's highlight is
                    // updated.
                    filterPopupWindowAdapter.setSelectedPosition(position);
                    filterPopupWindowAdapter.notifyDataSetChanged();
                    StaticBean staticBean = categoryBeans.get((Integer) parent.getTag()).getData()
                            .get(position);
                    // Row i maps to slot i + 1 here, so slot 0, the order slot, is kept.
                    staticBeans.set((Integer) parent.getTag() + 1, staticBean);

                    if (listener != null) {
                        Bundle args = new Bundle();
                        // The image type comes from the clicked item, so an "all" item without a
                        // default bean sends the StaticBean default.
                        args.putInt("imgtype", staticBean.getImgtype());
                        args.putInt("pno", 1);
                        args.putInt("psize", pageSize);

                        listener.onFilterChanged(args, true, staticBeans);
                    }
                }
            });
        }
        return filterLayout;
    }

    /**
     * Adds a synthetic order row at index 0, so row tags equal staticBeans slot indexes. The order
     * row shows "hot" only while some category row has a real selection, and its "new" item
     * carries the merged default query only while none does.
     */
    private View buildCategoryViewsWithAll(final ArrayList<CategoryBean> categoryBeans,
            StaticBean defaultBean) {

        final CategoryBean categoryAll = new CategoryBean();
        final StaticBean newestBean = new StaticBean();
        newestBean.setTitle(context.getString(R.string.filter_new));
        newestBean.setClickParam("&orderby=createtime");
        // Both order items start with image type 2, later replaced by the remembered imgType when
        // clicked.
        newestBean.setImgtype(2);

        final StaticBean hotwordBean = new StaticBean();
        hotwordBean.setTitle(context.getString(R.string.filter_hot));
        hotwordBean.setClickParam("&orderby=playcount");
        hotwordBean.setImgtype(2);

        categoryAll.setData(new ArrayList<StaticBean>());
        // Only the newest item is listed at first; hotwordBean is kept aside and added when a
        // category filter is picked.
        categoryAll.getData().add(newestBean);

        // Inserting into the caller's list makes it one row longer than the categories merged
        // earlier, matching the size + 1 slots already created.
        categoryBeans.add(0, categoryAll);

        LinearLayout filterLayout = new LinearLayout(context);
        filterLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        filterLayout.setOrientation(LinearLayout.VERTICAL);
        // Captured by every row's click listener so one click can inspect and update the other
        // rows' adapters.
        final HorizontalListView[] horizontalListViews = new HorizontalListView[categoryBeans
                .size()];
        for (int i = 0; i < categoryBeans.size(); i++) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.filter_popupcontent,
                    null);
            final HorizontalListView horizontalListView = (HorizontalListView) itemView
                    .findViewById(R.id.horizon_listview);
            horizontalListViews[i] = horizontalListView;
            // Row 0 is the order row and gets no "all" item; every category row gets one at
            // position 0 with an empty click parameter.
            if (i != 0) {
                StaticBean staticBean = new StaticBean();
                staticBean.setTitle(context.getString(R.string.filter_all));
                if(defaultBean != null){
                    staticBean.setImgtype(defaultBean.getImgtype());
                }
                staticBean.setClickParam("");
                categoryBeans.get(i).getData().add(0, staticBean);
            }

            final StaticFilterAdapter filterPopupWindowAdapter = new StaticFilterAdapter(context,
                    categoryBeans.get(i).getData());
            horizontalListView.setAdapter(filterPopupWindowAdapter);

            horizontalListView.setTag(i);
            filterLayout.addView(itemView);
            horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    filterPopupWindowAdapter.setSelectedPosition(position);
                    boolean allNotClick = true;
                    // Starts at 1 to skip the order row; any category row with a selection other
                    // than 0 means a real filter is active.
                    for (int i = 1; i < horizontalListViews.length; i++) {
                        if (((StaticFilterAdapter) horizontalListViews[i].getAdapter())
                                .getSelectedPosition() != 0) {
                            allNotClick = false;
                            break;
                        }
                    }

                    // With no category filter, the hot item is removed, the order row is reset to
                    // its first item, and that item gets the merged default query so the list
                    // matches the initial load.
                    if (allNotClick) {
                        ((StaticFilterAdapter) horizontalListViews[0].getAdapter()).getItems()
                                .remove(hotwordBean);
                        ((StaticFilterAdapter) horizontalListViews[0].getAdapter())
                                .setSelectedPosition(0);
                        ((StaticFilterAdapter) horizontalListViews[0].getAdapter())
                                .notifyDataSetChanged();

                        // Slot 0 is set here first; when the clicked row is row 0, the write
                        // further down replaces it with the clicked item.
                        staticBeans.set(0, categoryBeans.get(0).getData().get(0));
                        categoryAll.getData().get(0).setClickParam(orderParam);
                    } else {
                        // With a category filter active, the newest item falls back to the plain
                        // createtime order, and the hot item is appended once, guarded by the
                        // contains check.
                        categoryAll.getData().get(0)
                                .setClickParam("&orderby=createtime");
                        if (!((StaticFilterAdapter) horizontalListViews[0].getAdapter()).getItems()
                                .contains(hotwordBean)) {
                            ((StaticFilterAdapter) horizontalListViews[0].getAdapter()).getItems()
                                    .add(hotwordBean);
                            ((StaticFilterAdapter) horizontalListViews[0].getAdapter())
                                    .notifyDataSetChanged();
                        }
                    }

                    filterPopupWindowAdapter.notifyDataSetChanged();
                    StaticBean staticBean = categoryBeans.get((Integer) parent.getTag()).getData()
                            .get(position);
                    // A title is treated as an order item when the "new" or "hot" string ends with
                    // it; category items update the remembered image type, while order items take
                    // it on.
                    if(!context.getString(R.string.filter_new).endsWith(staticBean.getTitle()) && !context.getString(R.string.filter_hot).endsWith(staticBean.getTitle())){
                        imgType = staticBean.getImgtype();
                    }else{
                        staticBean.setImgtype(imgType);
                    }
                    
                    // Row tags match slot indexes here, unlike buildCategoryViews where a one-slot
                    // offset is added.
                    staticBeans.set((Integer) parent.getTag(), staticBean);

                    if (listener != null) {
                        Bundle args = new Bundle();
                        args.putInt("imgtype", staticBean.getImgtype());
                        args.putInt("pno", 1);
                        args.putInt("psize", pageSize);

                        listener.onFilterChanged(args, true, staticBeans);
                    }

                }
            });
        }
        return filterLayout;
    }

    /**
     * Ends loading and shows the empty view at a third of the screen height.
     */
    private void showEmpty() {
        // 结束弹出层加载动画
        if (listener != null) {
            listener.onLoadingChanged(false);
        }
        popupLoadingImage.setVisibility(View.GONE);
        shrinkContentLayout();
        showEmptyView(StringUtils.format(context.getString(R.string.empty),
                new Object[] { context.getString(R.string.filter) }));
    }

    /**
     * The height is a third of StateViewManager's getScreenHeight value. For example, 900 gives 300.
     */
    public void shrinkContentLayout() {
        // The division is integer, so 1000 gives 333.
        int height = StateViewManager.getInstance().getScreenHeight();
        contentLayout.getLayoutParams().height = height / 3;
    }

    public void resetContentLayout() {
        // The cast requires contentLayout's parent to give it LinearLayout.LayoutParams, or this
        // throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Wrap-content height undoes the third-of-screen height set by shrinkContentLayout.
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        contentLayout.setLayoutParams(params);
    }
    
    public PopupWindow getPopupWindow(){
    	return popupWindow;
    }
}
