/*
 * Builds a stock recommendation block from one RecommendArea. The block has a title, a top entry,
 * a four-field entry, three table rows of titles and a list of bottom image items that grows with
 * the data. initView reads the area's own data list, then the children's data lists by position:
 * child 0 fills the four-field entry, child 1 the table rows and child 2 the bottom items. Every
 * click reports a stat with the label name and passes a Bundle built from the clicked item to the
 * ChildrenCallback. setData must run before onCreateView, because initView reads both fields at
 * once. Any exception stops the filling where it happened and is only logged.
 */
package com.zalvafen.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.callback.ChildrenCallback;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
@SuppressWarnings("unchecked")
public class Areacode10Fragment extends BaseFragment {
	/**
	 * Source of all content; initView reads its label, its data and its children, so a null here
	 * makes initView throw, log and leave the inflated layout unfilled.
	 */
	private RecommendArea recommendArea;
	/**
	 * Receives the Bundle for every click in this block, and RecommendHelper.setTitle also gets it
	 * for the title.
	 */
	private ChildrenCallback clickListener;
	protected static String TAG = Areacode10Fragment.class.getSimpleName();
	/**
	 * Set in initView from the area's label and read later by every click listener when it reports
	 * a stat.
	 */
	private String labelName = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recommend_stock,
				container, false);
		initView(rootView);
		return rootView;
	}

	/**
	 * 初始化并填充布局
	 * 
	 * @param rootView
	 */
	@SuppressWarnings("deprecation")
	private void initView(final View rootView) {
		try {
			RecommendHelper.setTitle(rootView, recommendArea, clickListener);
			// A null label throws here, so the title is the only part filled before the catch.
			labelName = recommendArea.getLabel().getName();
			View Top = rootView.findViewById(R.id.fragment_recommend_stock_top);
			MyImageView Top_iV = (MyImageView) rootView
					.findViewById(R.id.iv_left);
			TextView Top_TVtitle = (TextView) rootView
					.findViewById(R.id.tv_title_laozuo);
			TextView Top_TVdescription = (TextView) rootView
					.findViewById(R.id.tv_desc);
			View Top_TVask = rootView.findViewById(R.id.tv_ask);
			// 进入课堂
			final List<RecommendData> data = recommendArea.getData();
			Top.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The null and empty checks on data run only at click time, since this listener
					// is attached before data.get(0) is first read.
					if (data != null && !data.isEmpty() && data.get(0) != null) {
						CommonUtils.reportLiveStat(10041, labelName, data.get(0).getTitle());
						clickListener.onClickType(CommonUtils.recommendToBundle(data.get(0)));
					}
				}
			});
			// The cover is loaded only when it is non-null and non-empty; otherwise the image
			// keeps whatever the layout gives it.
			if (data.get(0).getCover() != null
					&& data.get(0).getCover().length() != 0)
				Top_iV.setImage(data.get(0).getCover());
			Top_TVtitle.setText(data.get(0).getTitle());
			// A null description is shown as empty text, not the string "null".
			Top_TVdescription.setText(data.get(0).getDescription() != null ? data
					.get(0).getDescription() : "");
			// 提问
			Top_TVask.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The ask button leads to the same item and callback as the top area; only the
					// tapped view differs.
					if (data != null && data.get(0) != null) {
						CommonUtils.reportLiveStat(10041, labelName, data.get(0).getTitle());
						clickListener.onClickType(CommonUtils.recommendToBundle(data.get(0)));
					}
				}
			});
			// 个股决策
			List<RecommendChildren> floor1Child = recommendArea.getChildren();
			List<List<RecommendData>> dataList = new ArrayList<List<RecommendData>>();
			// Children keep their order, so dataList.get(0), get(1) and get(2) below mean the
			// first three children. With fewer than three, the matching get throws, and every
			// section after it stays unfilled.
			for (int i = 0; i < floor1Child.size(); i++) {
				dataList.add(floor1Child.get(i).getData());
			}
			View gegu = rootView
					.findViewById(R.id.fragment_recommend_stock_gegu);
			final List<RecommendData> guguData = dataList.get(0);
			TextView gegu_tv1 = (TextView) rootView
					.findViewById(R.id.tv_title_gegu);
			TextView gegu_tv2 = (TextView) rootView.findViewById(R.id.tv_see_vip);
			TextView gegu_tv3 = (TextView) rootView.findViewById(R.id.tv_time);
			TextView gegu_tv4 = (TextView) rootView
					.findViewById(R.id.tv_yesterday_guanzhu);
			gegu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The four-field entry always uses the first item of the first child's data.
					clickListener.onClickType(CommonUtils.recommendToBundle(guguData.get(0)));
					if (guguData != null && guguData.get(0) != null)
						CommonUtils.reportLiveStat(10041, labelName, guguData.get(0).getTitle());
				}
			});
			gegu_tv1.setText(guguData.get(0).getTag());
			gegu_tv2.setText(guguData.get(0).getTitle());
			gegu_tv3.setText(guguData.get(0).getTime());
			gegu_tv4.setText(guguData.get(0).getDescription());
			TableRow tablrow1 = (TableRow) rootView
					.findViewById(R.id.fragment_recommend_stock_tablrow1);
			TableRow tablrow2 = (TableRow) rootView
					.findViewById(R.id.fragment_recommend_stock_tablrow2);
			TableRow tablrow3 = (TableRow) rootView
					.findViewById(R.id.fragment_recommend_stock_tablrow3);
			// The second child's items are spread over three rows with offsets 0, 2 and 4. With
			// five items, row 3 shows only item 4 in cell 0. Its cell 1 would need item 5, so that
			// cell keeps no text and no listener.
			final List<RecommendData> data1 = dataList.get(1);
			for (int i = 0; i < tablrow1.getChildCount(); i++) {
				if (i < data1.size()) {
					TextView detail = (TextView) tablrow1.getChildAt(i)
							.findViewById(R.id.tv_title2);
					detail.setText(data1.get(i).getTitle());
					// The Bundle is stored as the cell's tag, so the listener reads the data from
					// the clicked view and not from the loop index. The listener takes the stat
					// title from the Bundle's "title" entry.
					Bundle tag=CommonUtils.recommendToBundle(data1.get(i));
					tablrow1.getChildAt(i).setTag(tag);
					tablrow1.getChildAt(i).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle b=(Bundle)v.getTag();
							CommonUtils.reportLiveStat(10041, labelName, b.getString("title"));
							clickListener.onClickType(b);
						}
					});
				}
			}
			for (int i = 0; i < tablrow2.getChildCount(); i++) {
				if (i + 2 < data1.size()) {
					TextView detail = (TextView) tablrow2.getChildAt(i)
							.findViewById(R.id.tv_title2);
					detail.setText(data1.get(i + 2).getTitle());
					Bundle tag=CommonUtils.recommendToBundle(data1.get(i + 2));
					tablrow2.getChildAt(i).setTag(tag);
					tablrow2.getChildAt(i)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Bundle b=(Bundle)v.getTag();
									CommonUtils.reportLiveStat(10041, labelName, b.getString("title"));									
									clickListener.onClickType(b);
								}
							});
				}
			}
			for (int i = 0; i < tablrow3.getChildCount(); i++) {
				if (i + 4 < data1.size()) {
					TextView detail = (TextView) tablrow3.getChildAt(i)
							.findViewById(R.id.tv_title2);
					detail.setText(data1.get(i + 4).getTitle());
					Bundle tag=CommonUtils.recommendToBundle(data1.get(i + 4));
					tablrow3.getChildAt(i).setTag(tag);
					tablrow3.getChildAt(i)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Bundle b=(Bundle)v.getTag();
									CommonUtils.reportLiveStat(10041, labelName, b.getString("title"));
									
									clickListener.onClickType(b);
								}
							});
				}
			}
			LinearLayout LLbottom = (LinearLayout) rootView
					.findViewById(R.id.ll_bottom);
			final List<RecommendData> data2 = dataList.get(2);
			// One bottom item is inflated and appended for each entry of the third child's data,
			// in list order.
			for (int i = 0; i < data2.size(); i++) {
				View c2 = View.inflate(getActivity(),
						R.layout.fragment_recommend_stock_bottom_item, null);
				MyImageView c2iv = (MyImageView) c2
						.findViewById(R.id.fragment_recommend_channel2_item_pic);
				TextView c2tv = (TextView) c2
						.findViewById(R.id.fragment_recommend_channel2_item_text);
				c2iv.setImage(data2.get(i).getCover());
				c2tv.setText(data2.get(i).getTitle());
				Bundle tag=CommonUtils.recommendToBundle(data2.get(i));
				c2.setTag(tag);
				c2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle b=(Bundle)v.getTag();
						CommonUtils.reportLiveStat(10041, labelName, b.getString("title"));
						clickListener.onClickType(b);
					}
				});
				LLbottom.addView(c2);
			}
		} catch (Exception e) {
			// Views filled before the exception keep their content; later ones stay as inflated.
			Logger.d(TAG, "initView exception: " + e.getMessage());
		}
	}

	/**
	 * Must be called before the view is created, since initView reads both fields directly and
	 * copies nothing.
	 */
	public void setData(RecommendArea recommendArea, ChildrenCallback callback) {
		this.recommendArea = recommendArea;
		this.clickListener = callback;
	}
}
