/*
 * Shows a titled grid of up to five recommendation tiles, drops tiles blocked for the app's
 * channel and overlays ad content on chosen tiles. setItem parses the descriptor's JSON once and
 * caches the result in the descriptor's extra. It then hands the result to setData, which filters
 * the list, sizes the columns and installs the adapter. setData ends in onChangeBatch, which
 * requests ads for the tiles' zone numbers. onGetAdInfoSuccess later writes ad fields into the
 * same list objects the adapter shows and refreshes it. Clicks read that list by grid position, so
 * the list, the adapter and the grid must stay in step.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.view.adp.GridRecommendAdapter;

import java.util.List;

/**
 * 推荐区域游戏应用通用View(本综5个图片).
 * 
 */
public class Item73View extends BaseItemView implements AdapterView.OnItemClickListener, ItemBindable {

	private static final String TAG = "Item73View";

	private LayoutInflater inflater;

	private TextView titleView;

	private GridView gridView;

	/**
	 * Upper bound on grid columns; setData uses fewer columns only when there are three or four
	 * tiles.
	 */
	private static final int MAX_COLUMNS = 5;

	private GridRecommendAdapter adapter;

	/**
	 * Parsed area data shared by setData, the ad callback and the click handler. Its data list is
	 * changed in place, so the entity cached in the descriptor's extra holds the same filtered,
	 * ad-filled items.
	 */
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> entity;

	public Item73View(Context context) {
		super(context);
	}

	@Override
	public void initLayout() {
		// Inflates into this view; the grid starts with five columns until setData adjusts them to
		// the tile count.
		parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.freeview_model_viewstub, this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setTextSize(17);
		gridView = (GridView) parentView.findViewById(R.id.fragment_freeview_mygridview);
		gridView.setVisibility(ViewGroup.VISIBLE);
		gridView.setHorizontalSpacing(0);
		gridView.setNumColumns(5);
		gridView.setOnItemClickListener(this);
		LinearLayout.LayoutParams lpPG = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Margins of 3dp left and right and 2dp top and bottom are converted to pixels for the
		// screen density.
		lpPG.setMargins(DensityUtils.dip2px(StateViewManager.getInstance().getContext(), 3), DensityUtils.dip2px(StateViewManager.getInstance().getContext(), 2), DensityUtils.dip2px(StateViewManager.getInstance().getContext(), 3), DensityUtils
				.dip2px(StateViewManager.getInstance().getContext(), 2));
		lpPG.gravity = Gravity.CENTER;
		gridView.setLayoutParams(lpPG);
		setParentView(this);
		setSubContentView(gridView);
	}

	@Override
	public void setItem(ItemDescriptor itemDescriptor) {
		if (itemDescriptor != null) {
			try {
				// Only the first bind parses JSON. Later binds of the same descriptor reuse the
				// cached entity, so they also see any filtering setData already did on it.
				if (itemDescriptor.getExtra() == null) {
					entity = new Gson().fromJson(itemDescriptor.getData(),
							new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>>() {
							}.getType());
					itemDescriptor.setExtra(entity);
				} else {
					entity = (LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>) itemDescriptor.getExtra();
				}
			} catch (JsonSyntaxException e) {
				// Malformed JSON hides the grid, releases the area and shows the parse error text
				// instead. entity is cleared, so clicks and ad callbacks find nothing.
				e.printStackTrace();
				LogUtil.error(TAG, e, e.getMessage());
				hideSubViews();
				release();
				ParseError tempError = new ParseError(e);
				findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), tempError.getMessage(), tempError.getNetworkTimeMs()));
				entity = null;
				return;
			}

			if (null != entity) {
				// The area header is bound even when the list is empty; only a non-empty list goes
				// on to setData.
				bindArea(parentView, entity);
				if (!ListUtils.isEmpty(entity.getData())) {
					setData(entity);
				} else {
					hideSubViews();
					prepareShowData();
					findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
							new Object[] { "areaCode=" + itemDescriptor.getAreaCode() }));
				}
			} else {
				hideSubViews();
				prepareShowData();
				findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
						new Object[] { "areaCode=" + itemDescriptor.getAreaCode() }));
			}
		}
	}

	public void setData(LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> dataEntity) {
		// An empty or null title hides the title row entirely rather than showing blank text.
		if (!TextUtils.isEmpty(dataEntity.getTitle())) {
			titleView.setText(dataEntity.getTitle());
			titleView.setVisibility(ViewGroup.VISIBLE);
		} else {
			titleView.setVisibility(ViewGroup.GONE);
		}
		this.entity = dataEntity;
		if (entity != null && !ListUtils.isEmpty(entity.getData())) {

			String channelId = CommonUtils.getChannelId(StateViewManager.getInstance().getContext());
			// Walks backwards so removing an item only shifts entries already visited; e.g.
			// removing index 3 of 5 leaves indices 0 to 2 in place for the remaining steps.
			for (int i = entity.getData().size() - 1; i >= 0; i--) {
				RecommendData model = entity.getData().get(i);
				String str = model.getChannels();
				// 特定渠道下替换游戏入口链接
				if (!TextUtils.isEmpty(channelId) && "42983820".equalsIgnoreCase(channelId)) {
					if ("http://h5.video.example/zt/default2016/game".equals(model.getClickParam())
							|| "http://h5.nty.video.example/zt/default2016/game".equals(model.getClickParam())) {
						model.setClickParam("http://h5.nty.video.example/site/forward/cyhz?furl=aHR0cDovL3R2MTg5LjlpOXcuY29tLw==");
					}
				}
				// 去掉屏蔽当前渠道的数据
				if (!TextUtils.isEmpty(str)) {
					if (!TextUtils.isEmpty(channelId)) {
						// contains is a plain substring test on the item's channels string.
						if (str.contains(channelId)) {
							entity.getData().remove(model);
						}
					}
				}

			}

			// The adapter gets the filtered list itself, so ad fields written into it later show
			// after notifyDataSetChanged.
			adapter = new GridRecommendAdapter(StateViewManager.getInstance().getContext(), entity.getData());

			// Column count follows the tile count: 3 or 4 tiles get 3 or 4 equal columns, and 5 or
			// more get five. With 1 or 2 tiles the previous count stays, e.g. the five set in
			// initLayout.
			if (entity.getData().size() > 2 && entity.getData().size() < MAX_COLUMNS) {
				gridView.setNumColumns(entity.getData().size());
			} else if (entity.getData().size() >= MAX_COLUMNS) {
				gridView.setNumColumns(MAX_COLUMNS);
			}

			gridView.setAdapter(adapter);
			onChangeBatch();
		}
	}

	public void onChangeBatch() {
		// zoneNoLabel remembers the last zone string requested. An unchanged string skips the ad
		// request and reapplies the ads already held.
		String zoneNos = joinZoneNos(entity.getData());
		if (!StringUtils.isEmpty(zoneNos)) {
			if (!zoneNos.equals(zoneNoLabel)) {
				loadAdData(zoneNos, null, null);
				zoneNoLabel = zoneNos;
			} else {
				onGetAdInfoSuccess();
			}
		}
	}

	@SuppressWarnings("boxing")
	@Override
	public void onGetAdInfoSuccess() {
		try {
			if (adZoneList != null && adZoneList.size() > 0 && entity != null && entity.getData() != null && !StringUtils.isEmpty(zoneIndexes)) {
				LogUtil.debug(TAG, "onGetAdInfoSuccess,zoneNoIndex:" + zoneIndexes + ",adSize:" + adZoneList.size());
				// zoneIndexes lists tile indexes separated by commas; e.g. "0,3" checks tiles 0
				// and 3. Each tile is compared with every ad zone, and the first zone whose number
				// equals the tile's zone number supplies the cover, click data and click-tracking
				// URLs. That zone's page-view URLs are then reported.
				String[] index = zoneIndexes.split(",");
				for (int i = 0; i < index.length; i++) {
					for (int j = 0; j < adZoneList.size(); j++) {
						if (adZoneList.get(j).getZoneNo().equals(entity.getData().get(Integer.parseInt(index[i])).getZoneNo())) {
							adZoneList.get(j).setData();
							int itemIndex = Integer.parseInt(index[i]);
							entity.getData().get(itemIndex).setCover(adZoneList.get(j).getImageUrl());
							entity.getData().get(itemIndex).setClickParam(adZoneList.get(j).getClickParam());
							entity.getData().get(itemIndex).setClickType(adZoneList.get(j).getClickType());
							entity.getData().get(itemIndex).setOpenType(adZoneList.get(j).getOpenType());
							entity.getData().get(itemIndex).setCkUrls(adZoneList.get(j).getCkUrls());
							adZoneList.get(j).report(adZoneList.get(j).getPvUrls());
							break;
						}
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (entity != null) {
			if (ListUtils.isEmpty(entity.getData())) {
				return;
			}

			// The event rank is 1-based, so the first grid cell is reported as 1.
			String recEvent = buildEventParams(tabName, areaLabelName, String.valueOf(areaCode), position + 1);
			entity.getData().get(position).setRecEvent(recEvent);
			entity.getData().get(position).dealWithClickType(context, null, null);
		}
	}
}
