/*
 * Shows a titled grid of recommendation entries. setItem parses the item's JSON into a label
 * entity, caching it in the item's extra. It then hands the entity's list to a new
 * RecommendGridAdapter and shows or hides the title row from the entity's label. Grid clicks are
 * resolved against the same list, so grid positions follow its order, and the grid and title found
 * in initLayout must exist before setItem runs.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;
import com.zalvafen.video.adapter.RecommendGridAdapter;
import com.zalvafen.view.MyGridView;

import java.util.List;

public class MyJCRecmendView extends BaseItemView implements AdapterView.OnItemClickListener,ItemBindable {

	private MyGridView myGridview;

	private static final String TAG = "AreaCodeNewRecommend";
	private TextView label;
	private com.zalvafen.video.beans.staticbean.LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelEntity;

	public MyJCRecmendView(Context context) {
		super(context);
		// Kept for the click path, which opens entries with this context rather than the shared
		// one used for inflation.
		this.context5=context;
	}

	private void updateLabel(
			LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelEntity) {
		// A null entity changes nothing; a present label sets the title text at 13 sp and shows
		// its row, and an absent label hides the row.
		if (labelEntity != null) {
			RecommendData data = labelEntity.getLabel();
			if (data != null) {
				label.setText(data.getName());
				label.setTextSize(13);
				LinearLayout rec = (LinearLayout) findViewById(R.id.competitive_recommend_ll);
				rec.setVisibility(View.VISIBLE);
			} else {
				LinearLayout rec = (LinearLayout) findViewById(R.id.competitive_recommend_ll);
				rec.setVisibility(View.GONE);
			}
		}
	}

	public void setData(List<RecommendData> mJCRecmendward) {
		// A new adapter is built on each call and replaces any earlier one.
		RecommendGridAdapter adapter = new RecommendGridAdapter(
				StateViewManager.getInstance().getContext(),mJCRecmendward);
		myGridview.setAdapter(adapter);

	
	}

	private Context context5;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes labelEntity's list directly; the recorded event uses the 1-based
		// position.
		if (labelEntity != null&&!ListUtils.isEmpty(labelEntity.getData())) {
			String recEvent = buildEventParams(tabName, areaLabelName, String.valueOf(areaCode), position+1);
			labelEntity.getData().get(position).setRecEvent(recEvent);
			labelEntity.getData().get(position).dealWithClickType(context5,null,null);
		}

	}



	@Override
	public void initLayout() {

		parentView = inflateView(StateViewManager.getInstance().getContext(), R.layout.fragment_jc_recommend_layout, this);

		myGridview = (MyGridView) parentView.findViewById(R.id.telecomgridview);
		myGridview.setOnItemClickListener(this);
		label = (TextView) parentView.findViewById(R.id.competitive_recommend_tv);

	}


	@Override
	public void setItem(ItemDescriptor item) {
		if(item!=null ){
			try {
				if (item.getExtra() == null) {
					Gson gson = new Gson();
					TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData,List<RecommendData>,List<RecommendData>>> token
							= new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData,List<RecommendData>,List<RecommendData>>>(){};
					labelEntity = gson.fromJson(item.getData(), token.getType());
					item.setExtra(labelEntity);
				}else{
					labelEntity= (LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>) item.getExtra();
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				LogUtil.error(TAG, e, e.getMessage());
				hideSubViews();
				release();
				ParseError error = new ParseError(e);
				findViewByKey(StringUtils.format(
						StateViewManager.getInstance().getContext().getString(R.string.error_no_refresh), error.getMessage(), error.getNetworkTimeMs()));
			}
			// Only a null list counts as empty here; an empty list still reaches setData and gives
			// an empty grid.
			if(labelEntity==null||labelEntity.getData()==null){
				hideSubViews();
				onPause();
				findViewByName(StringUtils.format(
						StateViewManager.getInstance().getContext().getString(R.string.empty), "areaCode="+item.getAreaCode()));
				return;
			}

			
			setData(labelEntity.getData());
			updateLabel(labelEntity);

		}
	}
}
