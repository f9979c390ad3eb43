/*
 * Shows a labelled channel section as a grid. setItem parses the descriptor's JSON once, caches
 * the entity on the descriptor, binds the area header, and copies the entity's data into items.
 * The single adapter reads items, while a click looks up the same position in the entity's own
 * data list and dispatches it. An empty list still goes through the adapter so old cells
 * disappear, and a parse failure hides the section behind an error message.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.adapter.RecommendChannelAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目模版 一区显示
 */
public class ItemView6 extends BaseViewWithSingleBigImage implements AdapterView.OnItemClickListener, ItemBindable {
	/**
	 * 添加日志标识
	 */
	private static final String TAG = ItemView6.class.getCanonicalName();

	/**
	 * 静态数据解析对象
	 */
	private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelEntity;
	/**
	 * 频道列表展示
	 */
	private List<RecommendData> items = new ArrayList<RecommendData>();
	/**
	 * 展示控件
	 */
	private MyGridView gridView;
	/**
	 * 展示栏目适配器
	 */
	private RecommendChannelAdapter adapter;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public ItemView6(Context context) {
		super(context);
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initLayout() {
		parentView = this.inflateView(StateViewManager.getInstance().getContext(),
				R.layout.view_my6view_layout, this);
		this.gridView = (MyGridView) this.parentView.findViewById(R.id.vm6l_gridview);
		setParentView(this);
		setSubContentView(this.gridView);
	}

	/**
	 * 事件点击处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click indexes labelEntity's data instead of items; both have the same order because
		// items is copied from that list on every bind.
		labelEntity.getData().get(position).dealWithClickType(context, null);

	}

	/**
	 * 绑定数据和事件并显示
	 * 
	 * @param item
	 */
	@Override
	public void setItem(ItemDescriptor item) {
		if (null != item) {

			try {
				// The parsed entity becomes the descriptor's extra, so binding the same descriptor
				// again reuses it without parsing.
				if (item.getExtra() == null) {
					labelEntity = new Gson()
							.fromJson(
									item.getData(),
									new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>>() {

									}.getType());
					item.setExtra(labelEntity);
				} else {
					labelEntity = (LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>) item
							.getExtra();
				}
				if (null != labelEntity) {
					// 初始化视图
					release();
					onPause();
					bindArea(parentView, labelEntity);
					if(!ListUtils.isEmpty(labelEntity.getData())){
						showSubViews();
						// Clearing and refilling keeps the list object the adapter was built with,
						// so notifyDataSetChanged picks up the new contents.
						this.items.clear();
						this.items.addAll(labelEntity.getData());
						// 设置适配器数据
						if (null == adapter) {
							adapter = new RecommendChannelAdapter(this.context,
									this.items);
							this.gridView.setAdapter(adapter);
							this.gridView.setOnItemClickListener(this);
						} else {
							adapter.notifyDataSetChanged();
						}
					}else{
						// With no data, the list is emptied but the adapter is still created or
						// notified, so earlier cells disappear.
						this.items.clear();
						// 设置适配器数据
						if (null == adapter) {
							adapter = new RecommendChannelAdapter(this.context,
									this.items);
							this.gridView.setAdapter(adapter);
							this.gridView.setOnItemClickListener(this);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
					
				} else {
					// A null parse result hides the grid and title and shows the empty message
					// with the area code.
					hideSubViews();
					onPause();
					hideTitle();
					findViewByName(StringUtils.format(StateViewManager.getInstance().getContext()
							.getString(R.string.empty), ("areaCode=" + item.getAreaCode())));
				}
			} catch (Exception e) {
				// Any exception, including a failed cast of a cached extra, shows the
				// error_no_refresh text built from the wrapped exception's message.
				e.printStackTrace();
				// 添加错误日志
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

}
