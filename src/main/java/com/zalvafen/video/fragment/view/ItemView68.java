/*
 * Shows a labelled goods section in a grid where each child group contributes one entry, chosen by
 * its start and end times. setItem parses the descriptor's JSON once and caches it on the
 * descriptor. It then binds the header, and selectCurrentItems picks one entry per group. The
 * picks are copied into the inherited currentData list, which the adapter and the click handler
 * share. A click tags the entry with a 1-based statistics event before dispatching it.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.DataStaticItem120Entity;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.fragment.adapter.RecommendGridAdapter;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目商品二区显示
 */
public class ItemView68 extends BaseViewWithSingleBigImage implements AdapterView.OnItemClickListener,
		ItemBindable {
	/**
	 * 日志标志
	 */
	private static final String TAG = ItemView68.class.getCanonicalName();

	/**
	 * 列表控件
	 */
	private MyGridView gridView;
	/**
	 * 适配器
	 */
	private RecommendGridAdapter adapter;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public ItemView68(Context context) {
		super(context);
	}

	/**
	 * item 点击响应事件
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (null != currentData) {
			// The event position is 1-based, so the first cell reports 1; it is attached before
			// dealWithClickType runs.
			String recEvent = buildEventParams(tabName, areaLabelName,String.valueOf(areaCode),position+1);
			currentData.get(position).setRecEvent(recEvent);
			currentData.get(position).dealWithClickType(context, null);
		}

	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initLayout() {
		parentView = inflateView(StateViewManager.getInstance().getContext(),
				R.layout.view_my68view_layout, this);
		gridView = (MyGridView) parentView.findViewById(R.id.vm68l_gridview);
		setParentView(this);
		setSubContentView(gridView);
		bindBottomViews();
	}

	/**
	 * 绑定数据和事件并显示
	 */
	@Override
	public void setItem(ItemDescriptor item) {

		if (null != item) {

			try {
				// The parsed entity is kept as the descriptor's extra, so rebinding the same
				// descriptor casts it back instead of parsing.
				if (item.getExtra() == null) {
					staticData = new Gson()
							.fromJson(
									item.getData(),
									new TypeToken<LableDataChildrenStaticEntity<
									RecommendData, RecommendData, RecommendData, List<RecommendData>, 
									List<RecommendData>, List<DataStaticItem120Entity<List<RecommendData>>>>>() {

									}.getType());
					item.setExtra(staticData);
				} else {
					staticData = (LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData
							, List<RecommendData>, List<RecommendData>, List<DataStaticItem120Entity<List<RecommendData>>>>) item
							.getExtra();
				}
				if (null != staticData) {

					refreshBottomState();// 刷新底部区域状态
					// 初始化视图
					release();
					onPause();
					bindArea(parentView, staticData);
					// 设置 数据
					if (!ListUtils.isEmpty(staticData.getChildren())
							&& null != staticData.getChildren().get(0)
							&& !ListUtils.isEmpty(staticData.getChildren().get(0).getData())) {
						// The guard checks only the first child, but the selection below runs over
						// every child group.
						showSubViews();
						currentData.clear();
						
						List<RecommendData> selectedList = selectCurrentItems(staticData.getChildren());
						currentData.addAll(selectedList);
						prepareShowData();

						if(null == adapter){
							adapter = new RecommendGridAdapter(context,currentData);
							gridView.setAdapter(adapter);
							gridView.setOnItemClickListener(this);
						}else{
							adapter.notifyDataSetChanged();
						}
					}else{
						// With no usable children, the grid is emptied through the same adapter,
						// so earlier cells are dropped.
						currentData.clear();
						if(null == adapter){
							adapter = new RecommendGridAdapter(context,currentData);
							gridView.setAdapter(adapter);
							gridView.setOnItemClickListener(this);
						}else{
							adapter.notifyDataSetChanged();
						}
					}

				} else {
					hideSubViews();
					onPause();
					hideTitle();
					findViewByName(StringUtils.format(StateViewManager.getInstance().getContext()
							.getString(R.string.empty), ("areaCode=" + item.getAreaCode())));
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				LogUtil.error(TAG, e, e.getMessage());
				hideSubViews();
				release();
				hideTitle();
				ParseError volleyError = new ParseError(e);
				findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext()
						.getString(R.string.error_no_refresh), volleyError.getMessage(),
						volleyError.getNetworkTimeMs()));
			}
		}

	}

	/**
	 * 整合数据展示 当前数据
	 * 
	 * @param items
	 * @return
	 */
	private List<RecommendData> selectCurrentItems(List<DataStaticItem120Entity<List<RecommendData>>> items) {
		List<RecommendData> selectedItems = new ArrayList<RecommendData>();
		// A null list gives an empty result, and the result never holds more than one entry per
		// group.
		if (items == null) {

			return selectedItems;
		}

		for (int arrayIndex = 0; arrayIndex < items.size(); arrayIndex++) {
			List<RecommendData> itemList = new ArrayList<RecommendData>();
			// A null group or a group with empty data leaves itemList empty, and the check below
			// skips it.
			if(null != items.get(arrayIndex) && !ListUtils.isEmpty(items.get(arrayIndex).getData())){
				itemList = items.get(arrayIndex).getData();
			}
			
			if (itemList == null || itemList.size() <= 0) {
				continue;
			}
			// 判断当前直播状态 选择当前要显示的直播频道
			if (itemList.size() == 1) {
				selectedItems.add(itemList.get(0));

			} else {
				int memotatedIndex = -1;
				int memotatedLiveCount = -1;
				int memotatedPreviewCount = -1;
				int selectedIndex = -1;

				for (int j = 0; j < itemList.size(); j++) {
					RecommendData tmpInfo = itemList.get(j);
					int catchup = CommonUtils.getLiveStatus(tmpInfo.getStartTime(),
							tmpInfo.getEndTime());
					// The first entry with status 1 ends the scan, while for statuses 0 and 2 each
					// later index overwrites the earlier one, so the last such entry is
					// remembered.
					if (catchup == 1) {
						selectedIndex = j;
						break;
					} else {
						if (catchup == 0) {
							memotatedLiveCount = j;
						} else if (catchup == 2) {
							memotatedPreviewCount = j;
						}
					}
				}
				// 优先状态1，其次状态0，再次状态2，否则取第一个
				if (selectedIndex != -1) {
					memotatedIndex = selectedIndex;
				} else {
					if (memotatedLiveCount != -1) {
						memotatedIndex = memotatedLiveCount;
					} else if (memotatedPreviewCount != -1) {
						memotatedIndex = memotatedPreviewCount;
					} else {
						memotatedIndex = 0;
					}
				}
				selectedItems.add(itemList.get(memotatedIndex));
			}

		}
		return selectedItems;
	}

	@Override
	protected void resetChangeFlag() {
		super.resetChangeFlag();
		// After the base reset, the grid redraws from currentData.
		adapter.notifyDataSetChanged();
	}
	

}
