/*
 * Lists the area's data through a RecommendAdapter3 and redraws the list whenever DownloadManager
 * reports a change or the fragment resumes. It registers as a download listener after the adapter
 * is created and unregisters in onDestroy. The list, title and tab bar are set up only when
 * setRecommendArea has supplied an area before onCreateView; the tab bar is hidden when the area
 * has no label. An item click passes the matching RecommendData to its dealWithClickType.
 */
package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.RecommendAdapter3;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.ChildrenCallback;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class AreacodeNewClientFragment extends BaseFragment implements
                                                          OnItemClickListener,
                                                          DownloadManager.DownloadListener {
    protected static String TAG = AreacodeNewClientFragment.class.getSimpleName();

    private RecommendArea area;
    private ChildrenCallback clickListener;
    private List<RecommendData> dataList = new ArrayList<RecommendData>();
    private RecommendAdapter3 adapter;

    public AreacodeNewClientFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newclient, container, false);

        if (area != null) {
            initListView(view);
            // The list is set up before the title, and a failure inside initListView is caught
            // there, so the title and tab still bind.
            RecommendHelper.setTitle(view, area, clickListener);
            initTab(view);
        }

        return view;
    }

    @Override
    public void onResume() {
        // The adapter is null when no area was set or initListView failed, so resuming then does
        // nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initListView, so DownloadManager stops calling back
        // into this fragment after it is destroyed.
        DownloadManager.getInstance().unregisterListener(this);
    }

    private void initListView(View view) {
        try {
            MyListView listView = (MyListView) view.findViewById(R.id.listview_client);
            adapter = new RecommendAdapter3(getActivity(), area.getData());
            adapter.setIndex(getIndex());
            adapter.setLazyLoadImage(isLazyLoadImage());
            listView.setAdapter(adapter);
            // A cache color hint of 0 is a fully transparent color.
            listView.setCacheColorHint(0);
            // Registration comes after the adapter is created in the same try, so
            // onDownloadChanged runs only once the adapter exists.
            DownloadManager.getInstance().registerListener(this);
        } catch (Exception e) {
            Logger.d(TAG, "initView exception: " + e.getMessage());
        }
    }

    private void initTab(View view) {
        View tab_bar = view.findViewById(R.id.tab_newclient);
        try {
            // Only a missing label hides the tab bar; any exception is logged and the tab stays as
            // inflated.
            if (area.getLabel() == null) {
                tab_bar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.d(TAG, "title Show: " + e.getMessage());
        }
    }

    public void setRecommendArea(RecommendArea area, ChildrenCallback clickListener) {
        this.area = area;
        this.clickListener = clickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt("clickType", area.getData().get(position).getClickType());
        bundle.putString("clickParam", area.getData().get(position).getClickParam());
        bundle.putString("name", area.getData().get(position).getTitle());

        // The click is passed on only when the area has data, with no activity-level extra
        // argument.
        if (area != null && (!ListUtils.isEmpty(area.getData()))) {
            area.getData().get(position)
                    .dealWithClickType(getActivity(), null);
        }
    }

    @Override
    public void onDownloadChanged(Download action) {
        // Every download change redraws the whole list so each row can show its current download
        // state.
        adapter.notifyDataSetChanged();
    }
}
