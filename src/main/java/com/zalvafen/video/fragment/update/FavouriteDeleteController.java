/*
 * Drives edit mode and deletion for the favourites list of a FavouriteTabPager, keeping the
 * pager's current adapter and a ListStateView in step. toggleSelectAll and exitEditMode switch the
 * adapter's edit mode and set view states 2 and 4. deleteSelected builds a comma-joined id string
 * from the selected beans, deleteAll passes an empty string, and both go through deleteByIds. On a
 * zero response code, deleteByIds either removes the matching beans or clears both the VOD and
 * live adapters, then leaves edit mode and shows a toast.
 */
package com.zalvafen.video.fragment.update;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalvafen.favorite.FavoriteService;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.video.FavoriteWatchRecordActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.CollectionAdapter;
import com.zalvafen.video.beans.FavoriteEntity.FavoriteInfo.FavoriteBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MessageToast;

import java.util.List;

public class FavouriteDeleteController {
    /**
     * deleteByIds sends its id string through this service's addFavorite method; the service is
     * made once in the constructor.
     */
    protected FavoriteService requestManager = null;

    private ListStateView view = null;
    /**
     * Read from pager.getCurrentAdapter() only once, in the constructor, and then used by every
     * later method.
     */
    private CollectionAdapter adapter;
    private FavouriteTabPager pager;

    public FavouriteDeleteController(ListStateView view, FavouriteTabPager pager) {
        this.view = view;
        this.pager = pager;

        requestManager = new FavoriteServiceImpl();
        adapter = pager.getCurrentAdapter();
    }

    /**
     * Returns null straight away. The lists change only later, inside onRequestSuccess, and
     * onPreRequest and onRequestFail change nothing.
     */
    private String deleteByIds(String ids) {
        requestManager.addFavorite(ids, new RequestCallback() {

            @Override
            public void onRequestSuccess(int requestCode, Object obj) {
                handleSuccess(requestCode, (Response) obj);
            }

            @Override
            public void onPreRequest(int requestCode) {

            }

            public void handleSuccess(int requestCode, Response response) {
                List<FavoriteBean> temp = adapter.getFavorites();
                if (response.getCode() == 0) {
                    String pids = ids;
                    // An empty ids string comes only from deleteAll. It clears the favourites of
                    // both the VOD and the live fragment and sets their edit mode to 0, each only
                    // when that fragment and its adapter exist.
                    if (TextUtils.isEmpty(pids)) {
                        if (pager.getVodFragment() != null && pager.getVodFragment().adapter != null) {
                            pager.getVodFragment().adapter.getFavorites().clear();
                            pager.getVodFragment().adapter.setEditMode(0);
                        }
                        if (pager.getLiveFragment() != null && pager.getLiveFragment().favoriteAdapter != null) {
                            pager.getLiveFragment().favoriteAdapter.getFavorites().clear();
                            pager.getLiveFragment().favoriteAdapter.setEditMode(0);
                        }
                        view.setState(2, View.GONE);
                        view.resetState();
                    } else {
                        // Walks backwards so that remove(i) only shifts items already checked;
                        // with four beans, removing index 2 leaves indexes 0 and 1 where the loop
                        // still finds them.
                        for (int i = temp.size() - 1; i >= 0; i--) {
                            FavoriteBean favoriteBean = temp.get(i);
                            // Matches whole ids only, by testing the comma-joined ids wrapped in
                            // commas, so id "12" does not match a favourite whose id is "123".
                            if (HistoryDeleteController.containsId(pids, favoriteBean.getContentId())
                                    || (!TextUtils.isEmpty(favoriteBean.getParentId()) && HistoryDeleteController.containsId(pids, favoriteBean.getParentId()))) {
                                // A bean is also removed when its non-empty parent id is listed,
                                // so a parent id added by deleteSelected removes every bean that
                                // shares that parent.
                                temp.remove(i);
                            }
                        }
                    }
                    // Both branches set edit mode 0 and hide state 2; an emptied list calls
                    // resetState, while a non-empty one shows state 4 instead.
                    if (adapter.isFavoritesEmpty()) {
                        adapter.setEditMode(0);
                        view.setState(2, View.GONE);
                        view.resetState();
                    } else {
                        adapter.setEditMode(0);
                        view.setState(2, View.GONE);
                        view.setState(4, View.VISIBLE);
                    }
                    // The success toast follows any zero code, whether one item or everything was
                    // deleted.
                    MessageToast toast = new MessageToast(StateViewManager.getInstance().getContext());
                    toast.show(StateViewManager.getInstance().getContext().getString(R.string.toast_clear_history_success), Toast.LENGTH_SHORT);
                } else {
                    // Code 926 skips the error dialog, but state 4 is shown for every non-zero
                    // code.
                    if (926 != response.getCode()) {
                        MessageToast toast = new MessageToast(StateViewManager.getInstance().getContext());
                        toast.show(StateViewManager.getInstance().getContext().getString(R.string.dialog_title_error), response.getMsg(),
                                StateViewManager.getInstance().getContext().getString(R.string.ok), null);
                    }
                    view.setState(4, View.VISIBLE);
                }

            }

            @Override
            public void onRequestFail(int requestCode, Response response) {

            }
        });
        return null;
    }

    public void exitEditMode() {
        adapter.setEditMode(0);
        view.setState(4, View.VISIBLE);
        view.setState(2, View.GONE);
    }

    /**
     * Does nothing with no adapter or an empty list. Otherwise it sets mode 1 and shows states 4
     * and 2 when isEditMode() is false, else it sets mode 0 and hides state 2.
     */
    public void toggleSelectAll() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (!adapter.isEditMode()) {
            adapter.setEditMode(1);
            view.setState(4, View.VISIBLE);
            view.setState(2, View.VISIBLE);
        } else {
            adapter.setEditMode(0);
            view.setState(2, View.GONE);
        }
    }

    public void deleteAll() {
        // The empty string sends deleteByIds down its clear-everything branch.
        deleteByIds("");
    }

    public void deleteSelected() {
        // Each id is appended with a leading comma, and the first comma is trimmed below; selected
        // beans 5 and 9 give ",5,9" and then "5,9".
        StringBuffer ids = new StringBuffer();
        List<FavoriteBean> temp = adapter.getFavorites();
        for (int i = 0; i < temp.size(); i++) {
            FavoriteBean favoriteBean = temp.get(i);
            if (temp.get(i).isSelected) {
                if (TextUtils.isEmpty(favoriteBean.getParentId())) {
                    ids.append(",");
                    ids.append(temp.get(i).getContentId());
                } else {
                    // A bean with a parent id adds ids only when the adapter's context is
                    // FavoriteWatchRecordActivity with FavoriteNewFragment_New current. It then
                    // adds every favourite under that parent and then the parent id, so parent P
                    // with children a and b gives ",a,b,P". With no such favourites it adds its
                    // own content id, and in any other context it adds nothing.
                    Context context = adapter.getContext();
                    if (context instanceof FavoriteWatchRecordActivity) {
                        FavoriteWatchRecordActivity activity = ((FavoriteWatchRecordActivity) context);
                        if (activity.getCurrentFragment() instanceof FavoriteNewFragment_New) {
                            List<FavoriteBean> havoites = ((FavoriteNewFragment_New) activity.getCurrentFragment())
                                    .getFavoritesFor(favoriteBean.getParentId());
                            if (havoites != null && havoites.size() > 0) {
                                for (FavoriteBean bean : havoites) {
                                    ids.append(",");
                                    ids.append(bean.getContentId());
                                }
                                ids.append(",");
                                ids.append(favoriteBean.getParentId());
                            } else {
                                ids.append(",");
                                ids.append(favoriteBean.getContentId());
                            }
                        }
                    }
                }
            }
        }
        if (ids.length() > 0 && ids.toString().startsWith(",")) {
            ids.deleteCharAt(0);
        }
        // With nothing selected no request is sent, and only the no-selection toast appears.
        if (!ids.toString().equals("")) {
            if (!ids.toString().equals("")) {
                deleteByIds(ids.toString());
            }
        } else {
            Toast.makeText(StateViewManager.getInstance().getContext(), R.string.toast_no_selected, Toast.LENGTH_SHORT).show();
        }
    }
}
