/*
 * Shows RecommendData items three to a list row; each slot has a cover and a title and opens its
 * item when tapped. buildRows groups the input into ThreeRecommendData rows once, in the
 * constructor. getView then fills the three slots of a row and hides slots that have no item. A
 * tap reports a statistic with the page type, the page name and the item title before calling
 * dealWithClickType.
 */
package com.zalvafen.video.view.adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.BaseListAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.ThreeRecommendData;
import com.zalvafen.video.callback.StateRestoreListener;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class ThreePicAdapter extends BaseListAdapter {

	private Context context;
	/**
	 * Built once from the constructor's list, so later changes to that list do not appear, and no
	 * setter rebuilds it.
	 */
	private List<ThreeRecommendData> rows = new ArrayList<ThreeRecommendData>();
	private int pageType;
	private String pageName;
	private StateRestoreListener clickListener;

	public ThreePicAdapter(Context context, List<RecommendData> rows, String pageName, int pagetype) {
		this.context = context;
		this.rows = buildRows(rows);
		this.pageName = pageName;
		this.pageType = pagetype;
	}
	
	public void setClickListener(StateRestoreListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Steps through the list in threes. It always fills data1 and fills data2 and data3 only when
	 * those indices exist. For example, seven items give three rows: items 0-2, items 3-5, and a
	 * last row that holds item 6 alone. An empty list gives no rows.
	 */
	private List<ThreeRecommendData> buildRows(List<RecommendData> data) {
		List<ThreeRecommendData> threeData = new ArrayList<ThreeRecommendData>();
		for (int i=0; i<data.size(); i+=3) {
			ThreeRecommendData threeRecommendData = new ThreeRecommendData();
			threeRecommendData.setData1(data.get(i));
			if (i + 1 < data.size()) {
				threeRecommendData.setData2(data.get(i + 1));
			}
			if (i + 2 < data.size()) {
				threeRecommendData.setData3(data.get(i + 2));
			}
			threeData.add(threeRecommendData);
		}
		return threeData;
	}
	
	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ThreePicHolder holder ;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pic_three_view_item, null);
			holder = new ThreePicHolder();
			holder.row1Layout = (RelativeLayout) convertView.findViewById(R.id.three_pic_view_item_rl1);
			holder.row2Layout = (RelativeLayout) convertView.findViewById(R.id.three_pic_view_item_rl2);
			holder.row3Layout = (RelativeLayout) convertView.findViewById(R.id.three_pic_view_item_rl3);
			holder.image1 = (MyImageView) convertView.findViewById(R.id.three_pic_view_item_img1);
			holder.image2 = (MyImageView) convertView.findViewById(R.id.three_pic_view_item_img2);
			holder.image3 = (MyImageView) convertView.findViewById(R.id.three_pic_view_item_img3);
			holder.name1Text = (TextView) convertView.findViewById(R.id.three_pic_view_item_name1);
			holder.name2Text = (TextView) convertView.findViewById(R.id.three_pic_view_item_name2);
			holder.name3Text = (TextView) convertView.findViewById(R.id.three_pic_view_item_name3);
			convertView.setTag(holder);
		} else {
			holder = (ThreePicHolder) convertView.getTag();
		}

		// Declared final so that the click listeners created below can capture this row.
		final ThreeRecommendData item = rows.get(position);

		// The first slot is filled unconditionally because buildRows always sets data1.
		holder.image1.setImage(item.getData1().getCover());
		holder.name1Text.setText(item.getData1().getTitle());
		// A new listener is attached on every bind, replacing the one that a recycled row held for
		// its previous position.
		holder.row1Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each slot logs the title of its own item before the item opens.
				if (item != null && item.getData1()!=null )
					CommonUtils.reportLiveStat(pageType, pageName, item.getData1().getTitle());
				item.getData1().dealWithClickType(context, null);
			}
		});

		if (item.getData2() != null) {
			holder.image2.setImage(item.getData2().getCover());
			holder.name2Text.setText(item.getData2().getTitle());
			holder.row2Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The report is wrapped, so an exception from it is printed and the item still
					// opens.
					try {
						CommonUtils.reportLiveStat(pageType, pageName,  item.getData2().getTitle());
					} catch (Exception e) {
						e.printStackTrace();
					}
					item.getData2().dealWithClickType(context, null);
				}
			});
			// INVISIBLE rather than GONE keeps an empty slot's space, so the filled slots of a
			// short last row stay in the same columns as those of full rows.
			holder.row2Layout.setVisibility(View.VISIBLE);
		} else {
			holder.row2Layout.setVisibility(View.INVISIBLE);
		}

		// Follows the same pattern as the second slot, except that the report is not wrapped, so
		// an exception from it stops the item from opening.
		if (item.getData3() != null) {
			holder.image3.setImage(item.getData3().getCover());
			holder.name3Text.setText(item.getData3().getTitle());
			holder.row3Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.reportLiveStat(pageType, pageName, item.getData3().getTitle());
					item.getData3().dealWithClickType(context, null);
				}
			});
			holder.row3Layout.setVisibility(View.VISIBLE);
		} else {
			holder.row3Layout.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds each slot's clickable layout, image and title so that recycled rows skip the lookups.
	 */
	class ThreePicHolder {
		public RelativeLayout row1Layout;
		public RelativeLayout row2Layout;
		public RelativeLayout row3Layout;
		public MyImageView image1;
		public MyImageView image2;
		public MyImageView image3;
		public TextView name1Text;
		public TextView name2Text;
		public TextView name3Text;
	}

}
