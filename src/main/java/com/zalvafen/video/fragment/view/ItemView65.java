/*
 * Shows live recommendations as a grid built from the top-level data list of a labelled entity.
 * setItem parses the descriptor's JSON once and caches it on the descriptor. It then refreshes the
 * bottom area and header and fills the inherited currentData list, which the adapter, clicks and
 * resetChangeFlag all share. A click tags the chosen entry with a 1-based statistics event before
 * dispatching it.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.DataStaticItem120Entity;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.view.adp.LiveRecommendAdapter;
import com.zalvafen.view.MyGridView;

import java.util.List;

public class ItemView65 extends BaseItemView implements AdapterView.OnItemClickListener, ItemBindable {
	
	/**
	 * 日志
	 */
	private static final String TAG = "ItemView34";
	/**
	 * 展示控件
	 */
	private MyGridView gridView;
	/**
	 * 展示栏目适配器
	 */
	private LiveRecommendAdapter adapter;
	/**
	 * 构造函数
	 * @param context
	 */
	public ItemView65(Context context) {
		super(context);
	}
	/**
	 * 得到子视图
	 */
	@Override
	public void initLayout() {
		parentView = this.inflateView(StateViewManager.getInstance().getContext(),
				R.layout.view_my65view_layout, this);
		this.gridView = (MyGridView) this.parentView.findViewById(R.id.vm65l_gridview);
		setParentView(this);
		setSubContentView(this.gridView);
		bindBottomViews();
	}
	/**
	 * 点击 事件处理
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if(null != currentData && currentData.size() > 0){
			// position + 1 makes the event position 1-based, so the first cell reports 1; it is
			// set on the entry before dealWithClickType runs.
			String recEvent = buildEventParams(tabName, areaLabelName, String.valueOf(areaCode), position + 1);
			currentData.get(position).setRecEvent(recEvent);//在点击事件之前把统计信息赋给点击商品
			currentData.get(position).dealWithClickType(context,null);
		}	
	}

	@Override
	protected void resetChangeFlag() {
		super.resetChangeFlag();
		// After the base reset, the grid redraws from currentData.
		adapter.notifyDataSetChanged();
	}
	/**
	 * 设置数据和显示
	 */
	@Override
	public void setItem(ItemDescriptor item) {
		if (null != item) {

			try {
				// The parsed entity is cached as the descriptor's extra, so a later bind of the
				// same descriptor only casts it back.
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
					staticData = (LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>,
							List<RecommendData>, List<DataStaticItem120Entity<List<RecommendData>>>>) item.getExtra();
				}
				if (null != staticData) {
					refreshBottomState();//显示底部信息
					// 初始化视图
					onViewHide();
					onPause();

					bindArea(parentView, staticData);// 绑定栏目 标签数据 显示栏目标签数据
					// Unlike the goods views, top-level data rather than the children feeds the
					// grid.
					if (!ListUtils.isEmpty(staticData.getData())) {
						// release runs only when there is data; in the empty case currentData
						// is only cleared.
						release();
						showSubViews();
						this.currentData.clear();
						this.currentData.addAll(staticData.getData());//把直播信息读取出来
						prepareShowData();
						// 设置适配器数据  直播推荐的适配
						if (null == adapter) {
							adapter = new LiveRecommendAdapter(this.context,
									this.currentData,4);			
							this.gridView.setAdapter(adapter);
							this.gridView.setOnItemClickListener(this);

						} else {
							adapter.notifyDataSetChanged();
						}
					}  else {
						// The empty case still builds or notifies the adapter, so cells from an
						// earlier bind are dropped.
						this.currentData.clear();
						//设置适配器数据
						if (null == adapter) {
							adapter = new LiveRecommendAdapter(this.context,	
									this.currentData,4);
							this.gridView.setAdapter(adapter);
							this.gridView.setOnItemClickListener(this);
						} else {
							adapter.notifyDataSetChanged();
						}
					}

				} else {
					// A null parse result hides the section and shows the empty message with the
					// area code; the title is left as it was.
					onViewHide();
					hideSubViews();
					onPause();
					findViewByName(StringUtils.format(StateViewManager.getInstance().getContext()
							.getString(R.string.empty), ("areaCode=" + item.getAreaCode())));// 设置提示信息
				}
			} catch (Exception e) {
				// Any exception, including a ClassCastException from a cached extra of another
				// class, shows the error_no_refresh text.
				e.printStackTrace();
				LogUtil.error(TAG, e, e.getMessage());
				hideSubViews();
				release();
				ParseError volleyError = new ParseError(e);
				findViewByKey(StringUtils.format(StateViewManager.getInstance().getContext()
						.getString(R.string.error_no_refresh), volleyError.getMessage(),
						volleyError.getNetworkTimeMs()));
			}
		}

	
		
	}

}
