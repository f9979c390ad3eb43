/*
 * Shows a labelled goods section: an area header, one large image taken from the first top-level
 * data entry, and a grid filled from the first child's data. setItem parses the descriptor's JSON
 * once and caches it on the descriptor. It then copies the grid items into the inherited
 * currentData list, which the single adapter and the click handler both read. A click tags the
 * chosen entry with a statistics event before dispatching it. Detaching clears the data and drops
 * the adapter, so the next bind starts fresh.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.RecommendAdapter2;
import com.zalvafen.video.beans.DataStaticItem120Entity;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MyGridView;

import java.util.List;

/**
 * 栏目商品一区显示
 */
public class ItemView59 extends BaseViewWithSingleBigImage implements AdapterView.OnItemClickListener,
		ItemBindable {
	/**
	 * 日志标志
	 */
	private static final String TAG = ItemView59.class.getCanonicalName();
	/**
	 * 列数
	 */
	private static final int columnCount = 8;
	/**
	 * 行数
	 */
	private static final int rowCount = 8;

	/**
	 * 列表控件
	 */
	private MyGridView gridView;
	

	/**
	 * 适配器
	 */
	private RecommendAdapter2 adapter;

	/**
	 * 大图片宽度
	 */
	private static final int imageWidth = 678;
	
	/**
	 * 大图片高度
	 */
	private static final int imageHeight = 230;
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public ItemView59(Context context) {
		super(context);
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initLayout() {
		parentView = inflateView(StateViewManager.getInstance().getContext(),
				R.layout.view_my59view_layout, this);
		gridView = (MyGridView) parentView.findViewById(R.id.vm59l_gridview);
		setParentView(this);
		setSubContentView(gridView);
		bindBottomViews();	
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
		// position + 1 makes the reported slot 1-based, so the third cell reports 3; the event is
		// set before dealWithClickType so the click handling carries it.
		if (null != currentData && currentData.size() > 0) {
			String recEvent = buildEventParams(tabName, areaLabelName,String.valueOf(areaCode),position+ 1);
			currentData.get(position).setRecEvent(recEvent);// 在点击事件之前把统计信息赋给点击商品
			currentData.get(position).dealWithClickType(context, null);// 处理点击行为

		}
	}

	/**
	 * 绑定数据和事件并显示
	 */
	@Override
	public void setItem(ItemDescriptor item) {

		if (null != item) {

			try {
				// The parsed entity is stored as the descriptor's extra, so binding the same
				// descriptor again skips Gson and casts the cached object instead.
				if (item.getExtra() == null) {
					staticData = new Gson()
							.fromJson(
									item.getData(),
									new TypeToken<LableDataChildrenStaticEntity<
									RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>,
									List<DataStaticItem120Entity<List<RecommendData>>>>>() {

									}.getType());
					item.setExtra(staticData);
				} else {
					staticData = (LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<DataStaticItem120Entity<List<RecommendData>>>>) item
							.getExtra();
				}
				if (null != staticData) {

					refreshBottomState();// 刷新底部区域状态
					// 初始化视图
					release();
					onPause();
					bindArea(parentView, staticData);
					
					// 获取和设置大图数据
					if (!ListUtils.isEmpty(staticData.getData())) {
						// The image width is the value from getScreenWidth minus a 16dp margin. For
						// example, with 1080 and a density of 3, the width is 1080 - 48 = 1032 px.
						int margin = DensityUtils.dip2px(context, 16.0F);
						int screenWidth = StateViewManager.getInstance().getScreenWidth();
						// Only the first data entry feeds the big image; the rest of getData() is
						// not shown by this view.
						bindSingleBigImage(parentView, staticData.getData().get(0), imageWidth, imageHeight, screenWidth-margin, 1);
					} else {
						onChangeBatch();
					}
					// 设置商品数据
					if (!ListUtils.isEmpty(staticData.getChildren())
							&& null != staticData.getChildren().get(0)
							&& !ListUtils.isEmpty(staticData.getChildren().get(0).getData())) {
						// Only the first child's data fills the grid; any further children are
						// ignored.
						showSubViews();
						currentData.clear();
						currentData.addAll(staticData.getChildren().get(0).getData());
						prepareShowData();

						if(null == adapter){
							adapter = new RecommendAdapter2(context,currentData);
							gridView.setAdapter(adapter);
							gridView.setOnItemClickListener(this);
						}else{
							adapter.notifyDataSetChanged();
						}
					}else{
						// The empty case still creates or notifies the adapter, so the grid drops
						// items left from an earlier bind.
						currentData.clear();
						if(null == adapter){
							adapter = new RecommendAdapter2(context,currentData);
							gridView.setAdapter(adapter);
							gridView.setOnItemClickListener(this);
						}else{
							adapter.notifyDataSetChanged();
						}
					}

				} else {
					// A null parse result hides the grid and title and shows the empty message
					// with the descriptor's area code.
					hideSubViews();
					onPause();
					onChangeBatch();
					hideTitle();
					findViewByName(StringUtils.format(StateViewManager.getInstance().getContext()
							.getString(R.string.empty), ("areaCode=" + item.getAreaCode())));
				}
			} catch (Exception e) {
				// Any exception, including a ClassCastException from a cached extra of another
				// class, ends here and shows the error_no_refresh text.
				e.printStackTrace();
				LogUtil.error(TAG, e, e.getMessage());
				hideSubViews();
				release();
				onChangeBatch();
				hideTitle();
				ParseError volleyError = new ParseError(e);
				findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext()
						.getString(R.string.error_no_refresh), volleyError.getMessage(),
						volleyError.getNetworkTimeMs()));
			}
		}

	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
		// Emptying currentData and nulling the adapter means the next setItem builds a new adapter
		// and registers the click listener again.
		if (currentData != null) {
			currentData.clear();
		}
		if (adapter != null) {
			adapter.clearData();
			adapter = null;
		}
		if (gridView != null) {
			gridView.destroyDrawingCache();
		}
	}

	@Override
	protected void resetChangeFlag() {
		super.resetChangeFlag();
		// After the base class resets its flag, the grid redraws from currentData.
		adapter.notifyDataSetChanged();
	}
}
