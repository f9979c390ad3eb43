/*
 * Binds RecommendData items to full-width topic banner cells that show a cover and a topic title,
 * and opens the item when a cell is tapped. Before opening, the tap sets a click label built from
 * the page, module, block and channel names plus the 1-based position, so those setters should be
 * called before any taps. resizeItemView is a separate helper that sizes any view as one of two
 * columns with the same 450:152 aspect.
 */
package com.zalvafen.video.view.adp;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页面 专题单条GridView Adapter
 * 做切图进行处理
 */
public class TwoColumnGridAdapter extends BaseListAdapter {
	private static final String TAG = "TwoColumnGridViewAdapter";
	private static final int COLUMNS = 3;
	private static final int GAP_DP = 6;
	private static final int MARGIN_DP = 6;
	private static final int ASPECT_HEIGHT = 152;
	private static final int ASPECT_WIDTH = 450;
	private static final int DEFAULT_SPACING_DP = 6;
	private static final int DEFAULT_SPAN = 2;

	private Context context;
	private LayoutInflater inflater;
	private List<RecommendData> data = new ArrayList<RecommendData>();

	private String channelName;
	private String blockName;
	private String pageName;
	private String moduleName;
	/**
	 * Passed to dealWithClickType on each tap; it stays null unless setFragmentManager is called.
	 */
	private FragmentManager fragmentManager;

	public void setFragmentManager(FragmentManager fm) {
		this.fragmentManager = fm;
	}
	
	public TwoColumnGridAdapter(Context context, List<RecommendData> data) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RecommendChannelHolder holder;
		View item;
		// This local variable shadows the data field, so below and inside the click listener, data
		// means this position's item.
		final RecommendData data = this.data.get(position);

		if (convertView == null) {
			holder = new RecommendChannelHolder();
			item = inflater.from(context).inflate(R.layout.fragment_recommend_channel2_item, null);
			holder.image = (MyImageView) item.findViewById(R.id.fragment_recommend_channel2_item_mPic);
			holder.topicIcon = (ImageView) item.findViewById(R.id.fragment_recommend_channel2_item_mTopic);
			// The plain title is hidden and the special topic title is shown instead. This happens
			// only at inflation, because recycled cells keep these visibilities.
			item.findViewById(R.id.fragment_recommend_channel2_item_mTitle).setVisibility(View.GONE);
			holder.specialTopicText = (TextView) item.findViewById(R.id.fragment_recommend_channel2_item_mTitle_specialTopic);
			holder.specialTopicText.setVisibility(View.VISIBLE);
			item.setTag(holder);
		} else {
			holder = (RecommendChannelHolder) convertView.getTag();
			item = convertView;
		}

		// When the item is null, the cell keeps whatever a recycled view last showed.
		if (data != null) {
			holder.image.setImage(data.getCover());
			holder.specialTopicText.setText(data.getTitle());

			holder.topicIcon.setVisibility(View.GONE);
		}

		/**
		 * 处理专题图片 切图
		 */
		int pageCount = DensityUtils.dip2px(context, 12);
		// The banner takes the screen width less 12dp. For example, 1080 pixels, where 12dp is 36
		// pixels, gives 1044, and setViewSizeByWidth derives the height from the 450:152 pair.
		int itemWidth = StateViewManager.getInstance().getScreenWidth() - pageCount;
		ViewUtil.setViewSizeByWidth(holder.image, ASPECT_WIDTH, ASPECT_HEIGHT, itemWidth);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position + 1 makes the label 1-based, so the first cell reports 1.
				data.setRecEvent(CommonUtils.buildClickLabel(pageName, moduleName, blockName, channelName, position + 1));
				data.dealWithClickType(context, null, fragmentManager);
			}
		});

		return item;
	}

	/**
	 * Takes the screen width, less a 6dp margin on each side and one 6dp gap between the two
	 * columns, and splits the rest in two. It then sets the height to 152/450 of that width using
	 * integer division. For example, 720 pixels, where 12dp is 24 and 6dp is 12, gives (720 - 12 -
	 * 24) / 2 = 342 wide and 152 * 342 / 450 = 115 high.
	 */
	public void resizeItemView(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		int pageCount = DensityUtils.dip2px(context, MARGIN_DP * 2);
		int columnCount = DEFAULT_SPAN;
		int spacing = DensityUtils.dip2px(context, DEFAULT_SPACING_DP);
		int gap = (columnCount - 1) * spacing;
		int itemWidth = (StateViewManager.getInstance().getScreenWidth() - gap - pageCount) / columnCount;
		int itemHeight =  ASPECT_HEIGHT * itemWidth / ASPECT_WIDTH;
		layoutParams.width = itemWidth;
		layoutParams.height = itemHeight;
		view.setLayoutParams(layoutParams);
	}

	class RecommendChannelHolder {
		MyImageView image;
		ImageView topicIcon;
		TextView specialTopicText;
	}
}
