/*
 * Builds a category block. Each category becomes a section with a clickable name and a row of
 * cover tiles. When children exist, a bottom row of up to four title buttons is built from the
 * first child. Each click reports a stat with code 10007 when a label exists, then calls
 * dealWithClickType on the category or item. Click data travels in Bundles stored as view tags and
 * read back by the listeners. The root must be a LinearLayout, and setStaticEntity must be called
 * before onCreateView.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.SizeBean;
import com.zalvafen.video.beans.staticbean.DataStaticCategorysEntity;
import com.zalvafen.video.beans.staticbean.DataStaticChildrenEntity;
import com.zalvafen.video.beans.staticbean.LableCategoryChildrenStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * 栏目Fragment
 */
public class Areacode7NewFragment extends BaseFragment {
	/** 日志输出所用 */
	protected static String TAG =Areacode7NewFragment.class.getSimpleName();

	/**
	 * Supplies the label, the categories for the sections and the children for the bottom row.
	 */
	private LableCategoryChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<DataStaticCategorysEntity>, List<DataStaticChildrenEntity>> staticEntity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recommend_channel4_viewstub, container, false);
		initView(rootView);
		bindLabel(rootView, staticEntity);
		return rootView;
	}

	@SuppressWarnings("unchecked")
	private void initView(View view) {
		// Any exception is logged and ends the build: sections added before it stay, while later
		// sections and the bottom row are left out. A null entity fails at once.
		try {

			List<DataStaticCategorysEntity> categorys = staticEntity.getCategorys();
			if (categorys != null && categorys.size() > 0) {
				for (int i = 0; i < categorys.size(); i++) {
					final DataStaticCategorysEntity category = categorys.get(i);
					View categoryItem = View.inflate(getActivity(), R.layout.fragment_recommend_channel4_category_item, null);
					TextView categoryName = (TextView) categoryItem.findViewById(R.id.tv_categoryname);
					LinearLayout marginLayout = (LinearLayout) categoryItem.findViewById(R.id.fragment_recommend_channel4_category_item_content);
					categoryName.setText(category.getCategoryname());

					// 添加点击事件和数据
					Bundle mBundle = new Bundle();
					mBundle.putInt("clickType", category.getClickType());
					mBundle.putString("clickParam", category.getClickParam());
					// cname is read back from the TextView just set, so it matches the displayed
					// category name.
					mBundle.putString("cname", categoryName.getText().toString());
					categoryName.setTag(mBundle);

					categoryName.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = (Bundle) v.getTag();
							if (staticEntity != null && staticEntity.getLabel() != null) {
								// 统计打点
								CommonUtils.reportLiveStat(10007, staticEntity.getLabel().getName(), bundle.getString("cname"));
							}
							if (category != null) {
								category.dealWithClickType(getActivity(), bundle);
							}
						}
					});

					// A raw list, so each element is cast to RecommendData where used; a null list
					// throws at size() and ends the whole build through the catch.
					final List data = category.getData();
					// 将每个区域ItemView加入到它内部的线性内部布局中
					for (int j = 0; j < data.size(); j++) {
						View childItem = View.inflate(getActivity(), R.layout.fragment_recommend_channel4_item, null);

						MyImageView ImagView = (MyImageView) childItem.findViewById(R.id.fragment_recommend_channel4_item_cover);
						TextView childTitle = (TextView) childItem.findViewById(R.id.fragment_recommend_channel4_item_title);

						// Cover size comes from RecommendHelper for 95 by 120; the image and its
						// RelativeLayout parent get the same size.
						SizeBean size = RecommendHelper.computeSize(getActivity(), 95, 120);
						ImagView.setLayoutParams(new RelativeLayout.LayoutParams(size.getWidth(), size.getHeight()));
						// 设置父布局参数
						RelativeLayout p1 = (RelativeLayout) ImagView.getParent();
						p1.setLayoutParams(new LinearLayout.LayoutParams(size.getWidth(), size.getHeight()));

						// The tag Bundle serves only the stat title; navigation uses the element
						// at the captured index and passes no Bundle, unlike the category and
						// bottom-button clicks.
						ImagView.setImage(((RecommendData) data.get(j)).getCover());
						childTitle.setText(((RecommendData) data.get(j)).getTitle());
						childItem.setTag(CommonUtils.recommendToBundle(((RecommendData) data.get(j))));
						// Copied to a final local so the listener keeps this tile's index after j
						// moves on.
						final int index = j;
						childItem.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = (Bundle) v.getTag();
								if (staticEntity != null && staticEntity.getLabel() != null) {
									// 统计打点
									CommonUtils.reportLiveStat(10007, staticEntity.getLabel().getName(), bundle.getString("title"));
								}

								if (!ListUtils.isEmpty(data) && data.get(index) != null) {
									((RecommendData) data.get(index)).dealWithClickType(getActivity());
								}
							}
						});

						marginLayout.addView(childItem);
					}

					// 添加分类view
					((LinearLayout) view).addView(categoryItem);

				}
			}

			// 得到底部视图并加入到总布局中
			List<DataStaticChildrenEntity> children = staticEntity.getChildren();
			if (children != null && children.size() > 0) {
				View ll_bottom = View.inflate(getActivity(), R.layout.fragment_recommend_channel4_bottom_layout, null);
				TableRow tablerow_bottom = (TableRow) ll_bottom.findViewById(R.id.tablerow_bottom);

				TextView tv_type = (TextView) ll_bottom.findViewById(R.id.tablerow_bottom_tag);
				// Only the first child entity is used: its indexname labels the row and its data
				// fills the buttons.
				tv_type.setText(children.get(0).getIndexname());
				final List data = (List) children.get(0).getData();
				// 给每一个视频底标赋值
				for (int k = 0; k < 4; k++) {
					if (k < data.size()) {
						// 取tablerow中的按钮
						Button btn = (Button) tablerow_bottom.getChildAt(k).findViewById(R.id.btn_title);
						// 按钮赋值
						btn.setText(((RecommendData) data.get(k)).getTitle());
						// 按奇偶交替设置按钮背景

						if (k % 2 == 0) {
							btn.setBackgroundResource(R.drawable.text_bg_red);
						} else {
							btn.setBackgroundResource(R.drawable.text_bg_gray);
						}
						btn.setTag(CommonUtils.recommendToBundle(((RecommendData) data.get(k))));
						final int index = k;
						btn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = (Bundle) v.getTag();
								if (staticEntity != null && staticEntity.getLabel() != null) {
									// 统计打点
									CommonUtils.reportLiveStat(10007, staticEntity.getLabel().getName(), bundle.getString("title"));
								}

								if (!ListUtils.isEmpty(data) && data.get(index) != null) {
									((RecommendData) data.get(index)).dealWithClickType(getActivity(), bundle);
								}
							}
						});
					} else {
						tablerow_bottom.getChildAt(k).setVisibility(View.INVISIBLE);
					}

				}
				((LinearLayout) view).addView(ll_bottom);
			}
		} catch (Exception e) {
			Logger.d(TAG, "initView exception: " + e.getMessage());
		}

	}
	public void setStaticEntity(LableCategoryChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<DataStaticCategorysEntity>, List<DataStaticChildrenEntity>> staticEntity) {
		this.staticEntity = staticEntity;
	}

}
