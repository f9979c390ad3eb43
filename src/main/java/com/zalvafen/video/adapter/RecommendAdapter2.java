/*
 * Binds RecommendData items to cells built from tv_189_item: cover image, title, aspect text, an
 * optional subscript label and a corner badge. setData replaces the list and clearData empties it
 * in place, and both redraw. Each cell's views are looked up once and kept in an ItemHolder stored
 * as the view's tag. Text size and color are applied only when a cell is first created, because
 * they are the same for every item.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.fragment.view.ItemLayoutHelper;
import com.zalvafen.video.utils.CornerImageLoader;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter2 extends RecommendBaseAdapter {
	private Context context;

	private LayoutInflater inflater;
	/**
	 * The constructor overwrites this empty list with whatever list the caller passes, so it can
	 * end up null.
	 */
	private List<RecommendData> data = new ArrayList<RecommendData>();
	

	public RecommendAdapter2(Context context,
			List<RecommendData> recommendData){
		this.context = context;

		this.inflater = LayoutInflater.from(context);
		this.data = recommendData;
	}
	
	public void setData(List<RecommendData> data){
		this.data = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the caller's own list object, because data is the same reference that was passed to
	 * the constructor or to setData.
	 */
	public void clearData() {
		data.clear();
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder=null;
		RecommendData recommendData = data.get(position);
		if(convertView==null){
			holder = new ItemHolder();
			convertView = inflater.inflate(
					R.layout.tv_189_item, null);
			holder.image = (MyImageView) convertView
					.findViewById(R.id.tv_189_item_pic);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_189_item_title);
			holder.status = (TextView) convertView
					.findViewById(R.id.tv_189_item_status);
			holder.describe = (TextView) convertView
					.findViewById(R.id.tv_189_item_describe);
			holder.cornerImage = (MyImageView) convertView
					.findViewById(R.id.tv_189_item_iv_corner);
			//设置TextView字体大小和颜色
			holder.title.setTextSize(13);
			holder.title.setTextColor(context.getResources().getColor(R.color.tabpager_index_text_color));
			holder.describe.setTextSize(11);
			holder.describe.setTextColor(context.getResources().getColor(R.color.text_gray));
			convertView.setTag(holder);
		}else{
			holder = (ItemHolder) convertView.getTag();
		}
		// A null element skips all binding, so a recycled cell keeps showing the previous item's
		// contents.
		if(recommendData!=null){
			holder.image.setImage(recommendData.getCover());
			holder.title.setText(recommendData.getTitle());
			holder.describe.setText(recommendData.getAspect());
			// The label is shown only for a non-null, non-empty subscript. Both branches set
			// visibility because a recycled cell keeps its previous visibility.
			if(recommendData.getSubscript()!=null&&!"".equals(recommendData.getSubscript())){
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setText(recommendData.getSubscript());
			}
			else{
				holder.status.setVisibility(View.GONE);
			}
			// Runs on every bind, not only when the cell is created, so every image passes through
			// ItemLayoutHelper before it is shown.
			ItemLayoutHelper.applySpanWithGap(context, holder.image, 3, 6);
			CornerImageLoader.getInstance().showCorner(recommendData.getCornerNum(), holder.cornerImage);
		}
		
		return convertView;
	}

	class ItemHolder {
		MyImageView image;
		TextView title;
		TextView status;
		TextView describe;
		MyImageView cornerImage;
	}

}
