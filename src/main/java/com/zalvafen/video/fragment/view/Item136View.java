/*
 * Shows a grid of recommendation items. setItem parses the descriptor's JSON with Gson once and
 * caches the result as the descriptor's extra. setData then filters that same list in place,
 * dropping items whose channels string contains this device's channel id, keeps at most eight,
 * sets the column count and binds a GridRecommendAdapter. A tap attaches a 1-based position event
 * string to the tapped item and runs its click handling.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.zalvafen.video.view.adp.GridRecommendAdapter;

import java.util.List;

public class Item136View extends BaseItemView implements AdapterView.OnItemClickListener,ItemBindable {

    private TextView titleView;
    private GridView gridView;
    private LayoutInflater inflater;
    private LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelData;
    private static final String TAG = "Item136View";
    /**
     * Starts at 4, and no shown path sets it to anything else.
     */
    private int columnCount = 4;

	public Item136View(Context context) {
		super(context);
	}
	
	public void setData(LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> data) {
		titleView.setVisibility(View.GONE);
        labelData = data;
        if(data != null && !ListUtils.isEmpty(data.getData()) ){
            // Walking backwards means a removal never shifts the entries still to be visited.
            for (int i = data.getData().size()-1; i >=0;i--) {
                RecommendData parsedData = data.getData().get(i);
                String channels = parsedData.getChannels();
                if(!TextUtils.isEmpty(channels)){
                    String phoneChannel = CommonUtils.getChannelId(StateViewManager.getInstance().getContext());
                    if(!TextUtils.isEmpty(phoneChannel)){
                        // This is a substring match, so any channels string that contains the
                        // device id excludes the item.
                        if(channels.contains(phoneChannel)){
                            data.getData().remove(parsedData);
                        }
                    }
                }
            }
            if (data.getData().size() > 8) {
                columnCount = 4;
                gridView.setNumColumns(columnCount);
                // Entries from index 8 onward are removed, so 11 items shrink to the first 8.
                for(int i=data.getData().size()-1;i>=8;i--){
                    data.getData().remove(i);
                }
            }
            GridRecommendAdapter recommendAdapter = new GridRecommendAdapter(StateViewManager.getInstance().getContext(),data.getData(),true,4);
            recommendAdapter.setEventParams(buildEventParamsBasic(tabName, areaLabelName, String.valueOf(areaCode)));

            // Three items give three columns and four or more give four. One or two items keep the
            // count already set, which is 4 from initLayout.
            if (data.getData().size() > 2 && data.getData().size() < columnCount) {
                gridView.setNumColumns(data.getData().size());
            } else if (data.getData().size() >= columnCount) {
                gridView.setNumColumns(columnCount);
            }

            gridView.setAdapter(recommendAdapter);
            onViewHide();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(labelData != null&&!ListUtils.isEmpty(labelData.getData())){
            // The position is sent 1-based, so the first tile reports 1. It indexes the same
            // filtered list the adapter shows.
            String recEvent = buildEventParams(tabName,areaLabelName,String.valueOf(areaCode),position+1);
            labelData.getData().get(position).setRecEvent(recEvent);
            labelData.getData().get(position).dealWithClickType(context,null,null);
        }
	}

	@Override
	public void initLayout() {
		parentView = inflateView(StateViewManager.getInstance().getContext(),R.layout.freeview_model_viewstub_for_headview, this);
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setTextSize(17);
		gridView =  (GridView) parentView.findViewById(R.id.fragment_freeview_mygridview);
		gridView.setVisibility(View.VISIBLE);
		gridView.setHorizontalSpacing(0);
		gridView.setNumColumns(columnCount);
		gridView.setOnItemClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// The grid gets 3 dp side margins and 2 dp top and bottom margins.
		params.setMargins(DensityUtils.dip2px(StateViewManager.getInstance().getContext(), 3), DensityUtils.dip2px(StateViewManager.getInstance().getContext(), 2), DensityUtils.dip2px(StateViewManager.getInstance().getContext(), 3), DensityUtils.dip2px(StateViewManager.getInstance().getContext(), 2));
		params.gravity = Gravity.CENTER;
		gridView.setLayoutParams(params);
	}

    @Override
    public void setItem(ItemDescriptor descriptor) {
        if (descriptor != null) {
            try {
                // Parsing happens only on the first bind. Later binds reuse the cached object,
                // which already holds the filtered list.
                if (descriptor.getExtra() == null) {
                    labelData= new Gson().fromJson(
                            descriptor.getData(),
                            new TypeToken<LableDataStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,List<RecommendData>>>() {}.getType());
                    descriptor.setExtra(labelData);
                } else {
                    labelData= (LableDataStaticEntity<RecommendData,RecommendData,RecommendData,List<RecommendData>,List<RecommendData>>) descriptor.getExtra();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                LogUtil.error(TAG, e, e.getMessage());
            }
            // Malformed JSON is only logged; labelData then keeps its earlier value, and setData
            // runs only when a non-empty list exists.
            if (labelData != null && !ListUtils.isEmpty(labelData.getData())) {
                setData(labelData);
            }
        }
    }
}
