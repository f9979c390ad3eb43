/*
 * Shows a static list of recommendations in a single list view using RecommendAdapter3. setItem
 * parses the descriptor JSON once into a LableDataStaticEntity and keeps it as the descriptor's
 * extra for later binds. It then gives the entity's data list to setData. A missing entity or data
 * list hides the sub views and reports an empty-area message with the area code. initLayout must
 * run first, since setData uses listView.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.RecommendAdapter3;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.fragment.update.AreacodeNewClientNewFragment;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ItemViewClient extends BaseItemView implements ItemBindable {

	/**
	 * The tag is taken from another class's simple name, so log lines carry that class name.
	 */
	protected static String logTag = AreacodeNewClientNewFragment.class.getSimpleName();

	private List<RecommendData> dataList = new ArrayList<RecommendData>();
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData,
			List<RecommendData>, List<RecommendData>> staticEntity;
	private static final int DEFAULT_TYPE = 0;
	private MyListView listView;
	private RecommendAdapter3 adapter;

	private StateRestoreListener dataHelper;

	public ItemViewClient(Context context) {
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setItem(ItemDescriptor itemData) {
		if (itemData != null) {
			try {
				if (itemData.getExtra() == null) {
					staticEntity = new Gson()
							.fromJson(
									itemData.getData(),
									new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData,
											List<RecommendData>, List<RecommendData>>>() {
									}.getType());
					itemData.setExtra(staticEntity);
				} else {
					staticEntity = (LableDataStaticEntity<RecommendData, RecommendData, RecommendData,
							List<RecommendData>, List<RecommendData>>) itemData.getExtra();
				}
			} catch (JsonSyntaxException e) {
				// staticEntity is not reset here, so the check below uses whatever value it
				// already held.
				e.printStackTrace();
				LogUtil.error(logTag, e, e.getMessage());
				hideSubViews();
				release();
				ParseError newException = new ParseError(e);
				findViewByKey(StringUtils.format(
						StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh),
						newException.getMessage(), newException.getNetworkTimeMs()));
			}
			if (staticEntity != null && staticEntity.getData() != null) {
				setData(staticEntity.getData());
			} else {
				hideSubViews();
				onPause();
				findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
						"areaCode=" + itemData.getAreaCode()));
			}
		}
	}

	@Override
	public void initLayout() {
		parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.fragment_newclient, this);
		listView = (MyListView) parentView.findViewById(R.id.listview_client);
		// DEFAULT_TYPE is 0, which as a colour is fully transparent.
		listView.setCacheColorHint(DEFAULT_TYPE);
		listView.setDivider(context.getResources().getDrawable(R.drawable.split_line_horizontal_default));
	}

	/**
	 * An empty or null list keeps the current adapter. Every non-empty call builds and sets a new
	 * adapter.
	 */
	public void setData(List<RecommendData> data) {
		if (!ListUtils.isEmpty(data)) {
			adapter = new RecommendAdapter3(context, data);
			listView.setAdapter(adapter);
		}
	}

	private Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Only refreshes the existing adapter and does not change its data.
	 */
	public void onChangeBatch() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
