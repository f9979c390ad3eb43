/*
 * Shows a list of RecommendData items, but builds it only when label data was supplied before the
 * view is created. The list is redrawn when download state changes. Three paths ask the adapter to
 * redraw: a broadcast receiver registered in onCreateView and removed in onDestroy, the
 * DownloadManager callback routed through a Handler, and onResume. A tapped item runs its own
 * click handling with the activity and fragment manager.
 */
package com.zalvafen.video.fragment.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.RecommendAdapter3;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.download2.DownloadInfo;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class AreacodeNewClientNewFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        DownloadManager.DownloadChangeListener {
	protected static String TAG = "AreacodeNewClientNewFragment";

    private static final int REQUEST_CODE = 0;
    /**
     * Must be set through setLableData before onCreateView; if it is null then, the view is
     * returned with no adapter, label binding or tab hiding.
     */
    private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> lableData;

	private RecommendAdapter3 recommendAdapter;
	private List<RecommendData> recommendList = new ArrayList<RecommendData>();
	private StateRestoreListener recommendLoader;

	/**
	 * Lets onDownloadChanged hand the redraw to the thread that created this handler rather than
	 * run it on the caller's thread; the message contents are ignored.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            if (recommendAdapter != null)
			    recommendAdapter.notifyDataSetChanged();
		};
	};



    /**
     * 下载状态变化时刷新列表
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws only when the extra holds download info with status 3 or 0; other statuses
            // and a missing extra are ignored.
            if (intent.getAction().equals("com.zalvafen.video.refreshUI")) {
                DownloadInfo info = (DownloadInfo) intent
                        .getSerializableExtra("downloadInfo");
                if (info != null && 3 == info.status){
                    if (recommendAdapter != null)
                    recommendAdapter.notifyDataSetChanged();
                }else if(info != null && info.status == 0){
                    if (recommendAdapter != null)
                        recommendAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the list is built so download broadcasts can refresh it; onDestroy
        // unregisters it.
        registerRefreshReceiver();
        View view = inflater.inflate(R.layout.fragment_newclient, container, false);



        if (lableData != null) {
            initList(view);
            bindLabel(view, lableData);
            hideTabIfEmpty(view);

        }

        return view;
    }

    public void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalvafen.video.refreshUI");
        // Registers on the activity, so the fragment must already be attached when this runs.
        getActivity().registerReceiver(refreshReceiver, filter);
    }

	@Override
	public void onResume() {
		if (recommendAdapter != null)
			recommendAdapter.notifyDataSetChanged();
		super.onResume();
	}

	private void initList(View view) {
		// Any exception here is swallowed and can leave recommendAdapter null, in which case every
		// redraw path skips silently.
		try {
			MyListView listView = (MyListView) view.findViewById(R.id.listview_client);
			recommendAdapter = new RecommendAdapter3(getActivity(),
					lableData.getData());
            // The adapter receives the page title and path from BaseFragment.
            recommendAdapter.setPageTag(getTitle());
            recommendAdapter.setPageParam(getPath());
			listView.setAdapter(recommendAdapter);
			listView.setCacheColorHint(0);
			listView.setOnItemClickListener(this);
		} catch (Exception e) {
		}
	}


	private void hideTabIfEmpty(View view) {
		View v = view.findViewById(R.id.tab_newclient);
		try {
			// Hides the tab header when the entity carries no label; exceptions are swallowed and
			// leave the tab as it was.
			if(lableData.getLabel()==null) {
				v.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	public void setLableData(LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> lableData) {
		this.lableData=lableData;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();

		bundle.putInt("clickType", lableData.getData().get(position).getClickType());// 点击类型
		bundle.putString("clickParam", lableData.getData().get(position).getClickParam());// 点击参数
		bundle.putString("name", lableData.getData().get(position).getTitle());

		if(lableData.getData()!=null&&lableData.getData().size()>0) {
            // Position indexes lableData.getData() directly, the same list given to the adapter,
            // so the adapter's rows and this list must stay in the same order.
            lableData.getData().get(position).dealWithClickType(getActivity(), null,getFragmentManager());
		}
	}

	@Override
	public void onDownloadChanged(Download download) {
		// REQUEST_CODE is 0; handleMessage ignores the code and only redraws the list.
		uiHandler.sendEmptyMessage(REQUEST_CODE);
		
	}

    @Override
    public void onDestroy() {
        /* 销毁下载监听广播 */
        try {
            super.onDestroy();
            // After unregistering, the field is set to null so the guard skips unregistering
            // again; any failure is printed rather than thrown.
            if (refreshReceiver != null)
                getActivity().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        super.onDestroy();
    };


}
