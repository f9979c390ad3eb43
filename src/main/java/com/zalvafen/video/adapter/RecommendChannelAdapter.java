/*
 * Binds recommendation items into channel cells showing a picture, a corner badge, a title and an
 * optional subscript label. With showSubtitle set, titles wrap to two lines and the titleInvisible
 * view in each cell is filled with the longest title of the list. findLongestTitle recomputes that
 * title whenever the list is set through the three-argument constructor or updateItems. Views are
 * recycled through a ChannelViewHolder on each cell's tag.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.fragment.view.ItemLayoutHelper;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendChannelAdapter extends RecommendBaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<RecommendData> items = new ArrayList<RecommendData>();
	private int spanCount = 2;
	private boolean showSubtitle = false;

    /**
     * Stays empty unless showSubtitle is set; each findLongestTitle call resets it first.
     */
    private String longestTitle ="";

	public RecommendChannelAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public RecommendChannelAdapter(Context context, List<RecommendData> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public RecommendChannelAdapter(Context context, List<RecommendData> items,
			boolean showSubtitle) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.showSubtitle = showSubtitle;
        findLongestTitle(items);
	}

    /**
     * Compares titles by byte length in the platform charset, so on Android "€" (3 bytes in UTF-8)
     * beats "ab" (2 bytes). The strict < keeps the first of several equally long titles. With
     * showSubtitle false the list is not read.
     */
    public void findLongestTitle(List<RecommendData> items){
        longestTitle = "";
        if(showSubtitle){
            for(RecommendData recommendData:items){
                if(longestTitle.getBytes().length < recommendData.getTitle().getBytes().length)
                    longestTitle = recommendData.getTitle();
            }
        }
    }

	/**
	 * longestTitle is recomputed before notifyDataSetChanged so that rebound cells see the new
	 * value.
	 */
	public void updateItems(List<RecommendData> items) {
		this.items = items;
        findLongestTitle(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which keeps getView from being asked for any position.
		if (items == null) {
			return 0;
		} else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (items == null) {
			return null;
		} else {
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret;
		ChannelViewHolder holder = null;
		RecommendData data = items.get(position);

		if (convertView == null) {
			holder = new ChannelViewHolder();
			ret = inflater.inflate(R.layout.fragment_recommend_channel2_item,
					null);
			holder.picture = (MyImageView) ret
					.findViewById(R.id.fragment_recommend_channel2_item_mPic);
			holder.topic = (ImageView) ret
					.findViewById(R.id.fragment_recommend_channel2_item_mTopic);
			holder.status = (TextView) ret
					.findViewById(R.id.fragment_recommend_channel2_item_mStatus);
			holder.title = (TextView) ret
					.findViewById(R.id.fragment_recommend_channel2_item_mTitle);
			holder.titleInvisible = (TextView) ret
					.findViewById(R.id.fragment_recommend_channel2_item_mTitle_invisible);
			holder.corner = (MyImageView) ret
					.findViewById(R.id.iv_corner);
			
			holder.title.setTextSize(13);
			holder.titleInvisible.setTextSize(13);
			// Wrapping is set only at inflation; showSubtitle is fixed after construction, so
			// recycled views already match.
			if (showSubtitle) {
				holder.title.setSingleLine(false);
				holder.title.setMaxLines(2);
			}
			holder.title.setTextColor(context.getResources().getColor(
					R.color.tabpager_index_text_color));
			ret.setTag(holder);
		} else {
			ret = convertView;
			holder = (ChannelViewHolder) ret.getTag();
		}

		if (data != null) {
			// The picture falls back from HimgM8 to HimgM7 to the cover, skipping null or empty
			// strings.
			if (!TextUtils.isEmpty(data.getHimgM8())) {
				holder.picture.setImage(data.getHimgM8());
			} else if (!TextUtils.isEmpty(data.getHimgM7())) {
				holder.picture.setImage(data.getHimgM7());
			} else {
				holder.picture.setImage(data.getCover());
			}
			
			CornerImageLoader.getInstance().showCorner(data.getCornerNum(), holder.corner);
			
			holder.title.setText(data.getTitle());
            if(showSubtitle){
                holder.titleInvisible.setText(longestTitle);
            }
			holder.topic.setVisibility(View.GONE);
			// Shown only for a non-null, non-empty subscript and hidden otherwise, so a recycled
			// cell drops an older label.
			if(data.getSubscript() != null && !"".equals(data.getSubscript())){
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setText(data.getSubscript());
			}else{
				holder.status.setVisibility(View.GONE);
			}
			
			// Sizes the picture for a span of 2 with 6 as the gap argument.
			ItemLayoutHelper.applySpanWithGap(context, holder.picture,
					2, 6);
		}

		return ret;
	}

	public void setSpanCount(int spanCount) {
		this.spanCount = spanCount;
	}

	class ChannelViewHolder {
		MyImageView picture;
		ImageView topic;
		TextView status;
		TextView title;
        TextView titleInvisible;
        MyImageView corner;
	}
}
