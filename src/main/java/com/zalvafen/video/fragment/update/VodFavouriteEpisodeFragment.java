/*
 * Shows one parent's favourite episodes in a list with a delete mode for selecting and removing
 * them. setArguments takes the episode list for the given parentId out of a serialized map. The
 * adapter reports selection changes back through a Handler that keeps the delete button's count
 * and the all-selected flag in step. Deleting sends the selected content ids, joined by commas, to
 * the favourite service and, on success, removes the matching entries locally. When the list is
 * null or becomes empty, the parentId goes to the handler given by setResultHandler, which must be
 * set before either case arises.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.favorite.FavoriteServiceImpl;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.FavoriteAdapter;
import com.zalvafen.video.beans.FavoriteEntity;
import com.zalvafen.video.beans.FavoriteEntity.FavoriteInfo.FavoriteBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class VodFavouriteEpisodeFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Message code sent to the result handler, with parentId as obj, when this fragment has no
     * episodes left.
     */
    private static final int MSG_EMPTY_LIST = 0x101;
    private static final int MSG_SELECTION_CHANGED = 0x102;
    private FavoriteAdapter episodeAdapter;
    private ListView episodeListView;
    private LinearLayout deleteLayout;
    private Button deleteSelectedButton, deleteAllButton, cancelButton;
    private List<FavoriteEntity.FavoriteInfo.FavoriteBean> episodes;
    private HashMap<String, List<FavoriteEntity.FavoriteInfo.FavoriteBean>> episodeMap;
    private String parentId;
    private Handler selectionHandler;
    private Handler resultHandler;
    /**
     * Decides whether the select-all button selects or clears. It is set when the selected count
     * reaches the list size, and cleared when toggling back or leaving delete mode.
     */
    private boolean allSelected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_favourite_episode, container, false);
        episodeListView = (ListView) rootView.findViewById(R.id.episode_listview);
        deleteLayout = (LinearLayout) rootView.findViewById(R.id.episode_delete_layout);
        deleteSelectedButton = (Button) rootView.findViewById(R.id.btn_del_seleted_favorite);
        deleteAllButton = (Button) rootView.findViewById(R.id.btn_del_all_favorite);
        deleteAllButton.setText(getActivity().getString(R.string.select_all));
        cancelButton = (Button) rootView.findViewById(R.id.btn_del_cancel_favorite);

        // The arguments may leave episodes null when the map has no entry for parentId. An empty
        // list keeps the adapter and the counting loops working.
        if (episodes == null) {
            episodes = new ArrayList<FavoriteEntity.FavoriteInfo.FavoriteBean>();
        }
        selectionHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SELECTION_CHANGED:
                        // Counts the selected beans: for example, two of three selected gives the
                        // delete text plus "(2)". An empty list also gives num equal to size, so
                        // allSelected becomes true. The flag is not set back to false here when
                        // the count drops.
                        int num = 0;
                        for (FavoriteBean bean : episodes) {
                            if (bean.isSelected())
                                num++;
                        }
                        if (num > 0) {
                            deleteSelectedButton.setText(getResources().getString(R.string.delete)
                                    + "(" + num + ")");
                        } else {
                            deleteSelectedButton.setText(getResources().getString(R.string.delete));
                        }
                        if (num == episodes.size()) {
                            allSelected = true;
                        }
                        break;
                    default:
                }
            }

        };

        episodeAdapter = new FavoriteAdapter(getActivity(), episodes,
                selectionHandler);

        episodeListView.setAdapter(episodeAdapter);
        episodeListView.setOnItemClickListener(this);

        deleteSelectedButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);


        return rootView;
    }

    public void setEpisodes(List<FavoriteEntity.FavoriteInfo.FavoriteBean> episodeList) {
        // Ignored before the view exists. A null list is reported as empty through the result
        // handler instead of replacing the current one.
        if (episodeAdapter != null) {
            if (episodeList == null) {
                Message msg = resultHandler.obtainMessage();
                msg.what = MSG_EMPTY_LIST;
                msg.obj = parentId;
                resultHandler.sendMessage(msg);
            } else {
                this.episodes = episodeList;
                episodeAdapter.setFavorites(episodes);
            }
        }
    }

    @Override
    public void setArguments(Bundle args) {
        // Expects a serialized HashMap under "fr_episode_list" and a "parentId" string, and a
        // missing map throws on the get below. The adapter is updated only if the view was already
        // built; otherwise onCreateView picks up episodes.
        episodeMap = (HashMap<String, List<FavoriteBean>>) args
                .getSerializable("fr_episode_list");
        parentId = args.getString("parentId");
        episodes = episodeMap.get(parentId);
        if (episodeAdapter != null) {
            episodeAdapter.setFavorites(episodes);
        }
    }

    public void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_del_seleted_favorite:
                deleteSelected();
                break;
            case R.id.btn_del_all_favorite:
                toggleSelectAll();
                break;
            case R.id.btn_del_cancel_favorite:
                setDeleteMode(false);
                break;
            // Toggles delete mode from the current visibility of the delete bar, resetting the
            // delete button label first.
            case R.id.btn_del_history:
                deleteSelectedButton.setText(getResources().getString(R.string.delete));
                if (deleteLayout.getVisibility() == View.VISIBLE) {
                    setDeleteMode(false);
                } else {
                    setDeleteMode(true);
                }
                break;
            default:
                break;
        }
    }

    private void toggleSelectAll() {
        // Marks every episode the same way and redraws. Only the flag changes, not the select-all
        // button's text.
        if (allSelected) {
            for (FavoriteBean bean : episodes) {
                bean.setSelected(false);
            }
            allSelected = false;
        } else {
            for (FavoriteBean bean : episodes) {
                bean.setSelected(true);
            }
            allSelected = true;
        }
        episodeAdapter.notifyDataSetChanged();
    }

    private void deleteSelected() {
        StringBuffer contentIdsBuffer = new StringBuffer();
        // Takes the adapter's current list so that the selections read are the ones made through
        // the adapter.
        episodes = episodeAdapter.getFavorites();
        for (FavoriteBean bean : episodes) {
            if (bean.isSelected()) {
                // Each id gets a comma in front, and the leading one is dropped below: for ids a
                // and b the buffer goes from ",a,b" to "a,b".
                contentIdsBuffer.append(",");
                contentIdsBuffer.append(bean.getContentId());
            }

        }
        if (contentIdsBuffer.length() > 0
                && contentIdsBuffer.toString().startsWith(",")) {
            contentIdsBuffer.deleteCharAt(0);
        }
        // An empty string means nothing was selected, so a toast is shown and no request is sent.
        if (!contentIdsBuffer.toString().equals("")) {
            deleteFavorites(contentIdsBuffer.toString());
        } else {
            new MessageToast(getActivity()).show(
                    getActivity().getString(R.string.toast_no_selected),
                    Toast.LENGTH_SHORT);
        }
    }

    private void deleteFavorites(final String contentIds) {
        FavoriteServiceImpl serviceImpl = new FavoriteServiceImpl();
        serviceImpl.delete(contentIds,
                new RequestCallback<Response>() {
                    @Override
                    public void onPreRequest(int id) {
                    }

                    @Override
                    public void onRequestSuccess(int id, Response response) {
                        setDeleteMode(false);
                        // 按逗号拆分，避免按子串误删其他条目
                        List<String> deletedIds = Arrays.asList(contentIds.split(","));
                        // i is stepped back after a removal because the next entry shifts into
                        // slot i. For ids "a,b" and episodes [a, c, b], the loop leaves [c].
                        for (int i = 0; i < episodes.size(); i++) {
                            if (deletedIds
                                    .contains(episodes.get(i).getContentId())) {
                                episodes.remove(i);
                                i--;
                            }
                        }
                        episodeAdapter.notifyDataSetChanged();
                        // Guarded because getActivity() returns null once the fragment is
                        // detached.
                        if (getActivity() != null) {
                            new MessageToast(getActivity()).show(getActivity()
                                            .getString(R.string.toast_clear_history_success),
                                    Toast.LENGTH_SHORT);
                        }
                        // The result handler gets parentId so that its owner can react to this
                        // parent having no favourites left.
                        if (episodes.size() == 0) {
                            Message msg = resultHandler.obtainMessage();
                            msg.what = MSG_EMPTY_LIST;
                            msg.obj = parentId;
                            resultHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onRequestFail(int id, Response response) {
                    }

                }, new NameValuePair[0]);

    }

    public FavoriteAdapter getEpisodeAdapter() {
        return episodeAdapter;
    }

    public void setDeleteMode(boolean deleteMode) {
        if (deleteMode) {
            deleteLayout.setVisibility(View.VISIBLE);
            // Passes 1 to the adapter in delete mode and 0 outside it. Leaving delete mode also
            // clears allSelected, so the next select-all selects.
            episodeAdapter.setEditMode(1);
        } else {
            deleteLayout.setVisibility(View.GONE);
            episodeAdapter.setEditMode(0);
            allSelected = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each bean handles its own click, with the activity as context.
        FavoriteEntity.FavoriteInfo.FavoriteBean bean = (FavoriteEntity.FavoriteInfo.FavoriteBean) episodeAdapter.getItem(position);
        bean.dealWithClickType(getActivity());
    }

}
