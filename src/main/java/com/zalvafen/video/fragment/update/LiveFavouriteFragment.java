/*
 * Shows a favourites list backed by FavouriteLoader, which this fragment drives and which calls
 * back through the FavouriteView methods. setHandlers must run before onCreateView, because the
 * loader is built there with the handler values held at that moment. Each onResume starts a load.
 * showData fills or refreshes the CollectionAdapter and leaves edit mode, showError shows a retry
 * view that loads again, and isStateShown reveals an empty-state image when there is nothing to
 * list. Tapping a row hands its bean to the bean's own click handling.
 */
package com.zalvafen.video.fragment.update;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.CollectionAdapter;
import com.zalvafen.video.beans.FavoriteEntity;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.List;

public class LiveFavouriteFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, FavouriteView {
    private Context context = null;
    /**
     * 页面
     */
    private View rootView;
    /**
     * 列表
     */
    private ListView listView = null;
    /**
     * 收藏列表Adapter
     */
    CollectionAdapter favoriteAdapter = null;
    /**
     * Both handlers are passed to FavouriteLoader in onCreateView and are set through setHandlers.
     */
    private Handler eventHandler = null;
    private Handler adapterHandler = null;
    private FavouriteLoader favoritePresenter = null;
    /**
     * 下拉刷新容器
     */
    public LinearLayout refreshLayout;
    private ImageView emptyImage = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the context kept in onAttach, which runs before onCreateView, and with no
        // parent.
        rootView = LayoutInflater.from(context).inflate(R.layout.favouritelist_layout, null);
        setRootView(rootView);
        emptyImage = (ImageView) rootView.findViewById(R.id.tv_nodata_favorite);
        ViewGroup.LayoutParams layoutParams = emptyImage.getLayoutParams();
        // Integer arithmetic gives five sevenths of the screen width; for example, 700 gives 500.
        layoutParams.width = StateViewManager.getInstance().getScreenWidth() * 5 / 7;
        emptyImage.setLayoutParams(layoutParams);
        listView = (ListView) rootView.findViewById(R.id.listview_favorite);
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        listView.setOnItemClickListener(this);
        refreshLayout = (LinearLayout) rootView.findViewById(R.id.pull_toRefresh);
        setContentViews(new View[]{refreshLayout});
        // Built with the handlers as they are now; a later setHandlers call does not reach this
        // loader.
        favoritePresenter = new FavouriteLoader(eventHandler, adapterHandler);
        favoritePresenter.setView(this);
        return rootView;
    }

    public void setHandlers(Handler eventHandler, Handler adapterHandler) {
        this.eventHandler = eventHandler;
        this.adapterHandler = adapterHandler;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach so the context is ready when onCreateView inflates the
        // layout.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        // Loads on every resume, so coming back to the screen refreshes the list.
        if (favoritePresenter != null) {
            favoritePresenter.load();
        }
        super.onResume();
    }

    /**
     * @see AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are FavoriteBean items from favoriteAdapter; the bean decides what the click opens,
        // given the shared context from StateViewManager and two null arguments.
        final FavoriteEntity.FavoriteInfo.FavoriteBean bean =
                (FavoriteEntity.FavoriteInfo.FavoriteBean) this.favoriteAdapter.getItem(position);
        bean.dealWithClickType(StateViewManager.getInstance().getContext(), null, null);
    }

    /**
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zalvafen.video.fragment.BaseFragment#hideProgress()
     */
    @Override
    public void hideProgress() {
        super.hideProgress();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zalvafen.video.fragment.BaseFragment#hideLoading()
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zalvafen.video.fragment.BaseFragment#hideContent()
     */
    @Override
    public void hideContent() {
        super.hideContent();
    }

    /**
     * @see FavouriteView#showError(Response)
     */
    @Override
    public void showError(Response response) {
        // Clears the empty image, error and loading views before showing the error view.
        // StringUtils builds its text from the error label, the response message and the response
        // code, and tapping it loads again.
        emptyImage.setVisibility(View.GONE);
        hideError();
        hideLoading();
        StateViewManager.getInstance().showError(rootView,
                StringUtils.formatError(StateViewManager.getInstance().getContext().getString(R.string.error), response.getMsg(),
                        response.getCode())).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (favoritePresenter != null) {
                    favoritePresenter.load();
                }
            }
        });
    }

    /**
     * @see FavouriteView#isStateShown(int)
     */
    @Override
    public boolean isStateShown(int pageTag) {
        // pageTag is ignored. With no adapter yet or no favourites, this also shows the empty
        // image and hides the error and progress views before returning true; otherwise it changes
        // nothing and returns false.
        boolean hidden = false;
        if (favoriteAdapter == null || favoriteAdapter.isFavoritesEmpty()) {
            hideError();
            hideProgress();
            emptyImage.setVisibility(View.VISIBLE);
            hidden = true;
        }
        return hidden;
    }

    /**
     * @see FavouriteView#showLoading()
     */
    @Override
    public void showLoading() {
    }

    /**
     * @see FavouriteView#showData(List)
     */
    @Override
    public void showData(List<FavoriteEntity.FavoriteInfo.FavoriteBean> resultList) {
        // Clears every other state view before the list is filled.
        showContent();
        this.hideError();
        this.hideProgress();
        emptyImage.setVisibility(View.GONE);
        // The adapter is built once; later loads replace its data and attach it to a new list view.
        if (favoriteAdapter == null) {
            this.favoriteAdapter = new CollectionAdapter(getActivity(), resultList, adapterHandler);
            listView.setAdapter(favoriteAdapter);
        } else {
            this.favoriteAdapter.setFavorites(resultList);
            if (listView.getAdapter() != favoriteAdapter) {
                listView.setAdapter(favoriteAdapter);
            }
        }
        // Sent after every successful load; the literals 4 and 0 equal
        // HistoryNewFragment2.MessageCodes.STATE_CODE and View.VISIBLE.
        favoritePresenter.sendToExtraHandler(4, 0);
        // A reload while editing ends edit mode; the literals 2 and 8 equal
        // MessageCodes.VISIBILITY_CODE and View.GONE.
        if (favoriteAdapter.isEditMode()) {
            favoriteAdapter.setEditMode(0);
            favoritePresenter.sendToHandler(2, 8);
        }
    }

    @Override
    public void hideError() {
        super.hideError();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zalvafen.video.fragment.BaseFragment#showProgress()
     */
    @Override
    public void showProgress() {
        super.showProgress();
        // The empty image is hidden while the progress view is shown.
        emptyImage.setVisibility(View.GONE);
    }
}
