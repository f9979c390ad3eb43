/*
 * Shows a three-column grid of recommendation items gathered from the child groups of an area's
 * data. setItem parses the descriptor's JSON once and caches the chosen entity in its extra. Area
 * 79 arrives wrapped in tabs, and the first non-null tab's data is used. bindEntity flattens every
 * child group's items into dataList, which the adapter holds, so a rebind only needs
 * notifyDataSetChanged. Clicks rebuild the same flat list from entity and map a grid position to
 * it with an offset of one.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.DivideEqualAdapter;
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.AreaPath;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.beans.staticbean.LableStaticArea;
import com.zalvafen.video.beans.staticbean.TabStaticEntity;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:79属性块区域
 */
public class ItemSXK extends BaseItemView implements AdapterView.OnItemClickListener, ItemBindable {

	private static final String TAG = "ItemSXK";

	private GridView gridView;

	private static final int COLUMN_COUNT = 3;

	/**
	 * Flat list of all child groups' items. It is cleared and refilled in place so the adapter
	 * created on the first bind keeps seeing it.
	 */
	private List<RecommendData> dataList = new ArrayList<RecommendData>();

	private DivideEqualAdapter adapter;

	private int clickType = 0;

	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> entity;

	public ItemSXK(Context context) {
		super(context);
	}

	@Override
	public void initLayout() {
		parentView = inflateView(context, R.layout.freeview_model_viewstub, this);
		gridView = (GridView) parentView.findViewById(R.id.fragment_freeview_mygridview);
		gridView.setNumColumns(COLUMN_COUNT);
		setParentView(this);
		setSubContentView(gridView);
	}

	private void bindEntity(View view,
			LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> models) {
		if (null == models) {
			return;
		}

		List<RecommendChildren> children = models.getChildren();
		if (models.getLabel() != null) {
			// The area header is bound only when a label is present.
			bindArea(view, (LableStaticArea) models);
		}

		dataList.clear();

		// Null child groups are skipped; e.g. groups of 2 and 3 items give a dataList of 5 in
		// group order.
		if (!ListUtils.isEmpty(children)) {
			for (int i = 0; i < children.size(); i++) {
				if (null != children.get(i)) {
					dataList.addAll(children.get(i).getData());
				}
			}
		}

		// The adapter, its click listener and the grid's visibility are set up only once. The
		// adapter keeps the entity's own data list and area code from that first bind, and later
		// binds only refresh dataList.
		if (null == adapter) {
			adapter = new DivideEqualAdapter(context, dataList, models.getData(), models.getAreaCode());
			gridView.setAdapter(adapter);
			gridView.setVisibility(ViewGroup.VISIBLE);
			gridView.setOnItemClickListener(this);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		List<RecommendData> recommendDateList = new ArrayList<>();

		// Position 0 never triggers a click. Position n opens item n-1 of the flattened children,
		// e.g. position 1 opens the first child item, while the event reports rank n.
		if (position <= 0 || entity == null) {
			return;
		}
		List<RecommendChildren> children = entity.getChildren();

		if (!ListUtils.isEmpty(children)) {
			for (int i = 0; i < children.size(); i++) {
				if (null != children.get(i)) {
					recommendDateList.addAll(children.get(i).getData());
				}
			}
		}
		String recEvent = buildEventParams(tabName, areaLabelName, String.valueOf(areaCode), position);
		recommendDateList.get(position - 1).setRecEvent(recEvent);

		recommendDateList.get(position - 1).dealWithClickType(context, null);
	}

	/** Data that can't be read hides the area and shows the parse error in its place. */
	private void showParseError(JsonSyntaxException e) {
		e.printStackTrace();
		LogUtil.error(TAG, e, e.getMessage());
		hideSubViews();
		release();
		ParseError tempError = new ParseError(e);
		findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), tempError.getMessage(), tempError.getNetworkTimeMs()));
	}

	@Override
	public void setItem(ItemDescriptor itemDescriptor) {
		if (itemDescriptor.getAreaCode() == 79) {
			// For area 79 the extra holds the unwrapped entity, not the tab wrapper, so a rebind
			// casts it directly.
			if (itemDescriptor.getExtra() == null) {
				TabStaticEntity<List<AreaPath<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>>>>> mTabEntity;
				try {
					mTabEntity = new Gson()
						.fromJson(
								itemDescriptor.getData(),
								new TypeToken<TabStaticEntity<List<AreaPath<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>>>>>>() {
								}.getType());
				} catch (JsonSyntaxException e) {
					showParseError(e);
					return;
				}

				List<AreaPath<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>>>> areas = null;
				if (mTabEntity != null) {
					if (!ListUtils.isEmpty(mTabEntity.getTabs())) {
						areas = mTabEntity.getTabs();
						// Only the first non-null tab is bound; the tabs after it are ignored.
						for (int i = 0; i < areas.size(); i++) {
							AreaPath<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>>> areaPath = areas.get(i);
							if (areaPath != null) {
								entity = areaPath.getData();
								bindEntity(parentView, entity);
								break;
							}
						}
					}
				}
				// Caches whatever entity now holds; if it is null, the next bind parses the JSON
				// again.
				itemDescriptor.setExtra(entity);
			} else {
				entity = (LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>>) itemDescriptor
						.getExtra();
				bindEntity(parentView, entity);
			}
		} else {
			try {
				if (itemDescriptor.getExtra() == null) {
					entity = new Gson().fromJson(itemDescriptor.getData(),
							new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>>>() {
							}.getType());
					itemDescriptor.setExtra(entity);
				} else {
					entity = (LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>>) itemDescriptor
							.getExtra();
				}
			} catch (JsonSyntaxException e) {
				// A parse failure clears entity, so a later click returns early.
				showParseError(e);
				entity = null;
				return;
			}
			if (entity != null) {
				bindEntity(parentView, entity);
			} else {
				hideSubViews();
				prepareShowData();
				findViewByName(StringUtils.format(StateViewManager.getInstance().getContext().getString(R.string.empty),
						new Object[] { "areaCode=" + itemDescriptor.getAreaCode() }));
			}
		}
	}
}
