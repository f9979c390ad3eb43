/*
 * Shows video search results in two columns: even positions form the left cell of a row and odd
 * positions form the right cell. For each pair, an invisible title view receives whichever of the
 * two titles is longer in bytes, so both cells carry the same placeholder text. A click parameter,
 * read from the item or derived through RecommendHelper, decides whether the subtitle shows an
 * episode count, is hidden, or shows a formatted duration. The parameter is resolved again on
 * click to build the Bundle passed to dealWithClickType. setVideos swaps the list without
 * redrawing, so callers have to call notifyDataSetChanged afterwards.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.TimeUtils;
import com.zalvafen.video.utils.ViewUtil;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * 视频搜索（两行一个）
 */
public class SearchResultAdapter5 extends RecommendBaseAdapter {
	private Context context;
	List<VideoBeans> videos;
	/**
	 * Returned when parsing the click parameter fails. Until setDefaultClickParam is called it is
	 * -1, which lands in the duration branch of getView.
	 */
	private int defaultClickParam = -1;
	
	public SearchResultAdapter5(Context context,List<VideoBeans> videos){
		this.context = context;
		this.videos = videos;
	}
	
	public void setVideos(List<VideoBeans> videos){
		this.videos = videos;
	}

	/**
	 * 设置默认情况下的点播参数
	 * 
	 * @param paramDefault
	 */
	public void setDefaultClickParam(int paramDefault) {
		this.defaultClickParam = paramDefault;
	}
	
	/**
	 * Uses the item's own clickParam string when it is present; otherwise derives a value from the
	 * category id and content type through RecommendHelper.resolveIconType. On any exception, such
	 * as a non-numeric string, it returns defaultClickParam and writes that value back into the
	 * item, so later calls parse the stored value. Example: clickParam "abc" throws, -1 is
	 * returned, and "-1" is stored.
	 */
	private int resolveClickParam(VideoBeans beans){ 
		int clickParam = 0;
		try {
			if (null != beans.getClickParam()) {
				clickParam = Integer.parseInt(beans.getClickParam());
			} else {
				if(beans != null){
					clickParam = RecommendHelper.resolveIconType(Integer.parseInt(beans.getCategoryId()), Integer.parseInt(beans.getContentType()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			clickParam = defaultClickParam;
			beans.setClickParam(String.valueOf(defaultClickParam));
		}
		return clickParam;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
		

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the VideoBeans element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public class ResultHolder {
		public TextView title;//标题，显示空间Id
		public TextView titleInvisible;//标题，占位
		public MyImageView image;
		public TextView subtitle;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final VideoBeans beans = videos.get(position);
		ResultHolder resultHolder = null;
		if (convertView == null) {
			resultHolder = new ResultHolder();
			convertView = View.inflate(context,
					R.layout.filter_result_item, null);

			resultHolder.title = (TextView) convertView
					.findViewById(R.id.tv_search_result_item_title);
			resultHolder.titleInvisible = (TextView) convertView
					.findViewById(R.id.tv_search_result_item_title_invisible);
			resultHolder.subtitle = (TextView) convertView
					.findViewById(R.id.subtitle_item_text);
			resultHolder.image = (MyImageView) convertView
					.findViewById(R.id.iv_search_result_item_img);
			resultHolder.title.setMaxLines(2);
			convertView.setTag(resultHolder);
		} else {
			resultHolder = (ResultHolder) convertView.getTag();
		}

		String title = beans.getTitle();
		String title2 = "";
		resultHolder.title.setText(title+" ");
		
		// Position 0 never enters this branch. An odd position compares itself with its left
		// neighbour; for example, position 3 compares the titles at 3 and 2.
		if(position > 0 && position%2 == 1){//right
			title = beans.getTitle();
			title2 = videos.get(position-1).getTitle();
			if(title != null && title2 != null){
				// getBytes uses the platform default charset, so a multi-byte character adds more
				// than one to the length.
				if(title.getBytes().length < title2.getBytes().length){
					resultHolder.titleInvisible.setText(title2);
				}else{
					resultHolder.titleInvisible.setText(title);
				}
			}
		}else if(position%2 == 0){//left
			title = beans.getTitle();
			if(position+1 < getCount()){
				title2 = videos.get(position+1).getTitle();
			}
			if(title != null && title2 != null){
				if(title.getBytes().length < title2.getBytes().length){
					resultHolder.titleInvisible.setText(title2);
				}else{
					resultHolder.titleInvisible.setText(title);
				}
			}
		}else{
			resultHolder.titleInvisible.setText("");
		}
		
		int seriescount = beans.getSeriescount(); //连续剧集数信息，0，或小于0则不是连续剧
		int nowseriescount = beans.getNowseriescount();
		int length = beans.getLength();
		
		// 3 is a series and 4 hides the subtitle; anything else shows the duration.
		int clickParam = resolveClickParam(beans);
		
		if(clickParam == 3){//连续剧
			//连续剧第几集
			String str = context.getResources().getString(R.string.details_update);
			String series = context.getResources().getString(R.string.series_name);
			// Drops the last character of details_update, then appends the current episode number
			// and series_name. For example, with nowseriescount 12 the text is that string minus
			// its last character, followed by 12 and then series_name.
			String showStr = str.substring(0,str.length()-1)+nowseriescount+series;
			
			// Applies only when the total is known (above zero) and the current count has reached
			// it. For example, seriescount 40 with nowseriescount 40 shows 40 followed by
			// full_series.
			if(seriescount > 0 && nowseriescount >= seriescount){
				//满集显示全*集							
				str = context.getResources().getString(R.string.full_series);
				showStr = seriescount + str;
			}
			resultHolder.subtitle.setText(showStr);
			resultHolder.subtitle.setVisibility(View.VISIBLE);
		}else if(clickParam == 4){
			// Every branch sets the visibility, because a recycled cell may have hidden the
			// subtitle for an earlier item.
			resultHolder.subtitle.setVisibility(View.GONE);
		}else{//普通单剧集
			resultHolder.subtitle.setText(TimeUtils.formatDuration(length));
			resultHolder.subtitle.setVisibility(View.VISIBLE);
		}
			

		int screenWidth = StateViewManager.getInstance().getScreenWidth();
		// Half of getScreenWidth is passed as the margin, with a 73:42 image ratio.
		int leftMargin = screenWidth / 2;
		ViewUtil.setViewSizeByWidth(resultHolder.image, 73, 42, leftMargin);
		// Uses the HimgM8 image when it is non-empty and falls back to the cover; the click
		// handler applies the same rule.
		resultHolder.image.setImage(TextUtils.isEmpty(beans.getHimgM8())?beans.getCover():beans.getHimgM8());
		
		// The listener is rebuilt on every bind so that it captures the item currently shown in
		// this recycled cell.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putString("productId", beans.getProductId());
				data.putString("contentId", beans.getContentId());
				data.putString("title", beans.getTitle());
				// The click parameter is resolved again at click time.
				data.putString("clickParam", String.valueOf(resolveClickParam(beans)));
				data.putString("auth_action", "play_video");
				data.putString("cover", TextUtils.isEmpty(beans.getHimgM8())?beans.getCover():beans.getHimgM8());
				// The item's ids, title, click parameter, the play_video action and the cover are
				// all handed to the item's dealWithClickType together with the context.
				beans.dealWithClickType(context, data);
			}
		});

		return convertView;
	}
	
}
