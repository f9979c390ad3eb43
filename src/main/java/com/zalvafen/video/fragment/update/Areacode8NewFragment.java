/*
 * Builds one recommendation block with up to three column tiles, one category name and a row of
 * cover items, all from the entity given through setStaticEntity, which must be set before the
 * view is created. onCreateView inflates the layout, fills it in bindHomemade, then passes the
 * same entity to the base class's bindLabel. Every click calls the bound bean's dealWithClickType
 * and, when the entity has a label, reports event 10009 with the label name and the clicked text.
 * Any exception while binding is caught and logged, and views filled before it stay as they are.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.SizeBean;
import com.zalvafen.video.beans.staticbean.DataStaticCategorysEntity;
import com.zalvafen.video.beans.staticbean.DataStaticColumnsEntity;
import com.zalvafen.video.beans.staticbean.LableCategoryColumnStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * 
 * @Description 个性化分类强调模块
 * 
 */
public class Areacode8NewFragment extends BaseFragment {
	protected static String logTag = Areacode8NewFragment.class
			.getSimpleName();

	/**
	 * Read both while binding and inside the click listeners at click time, so a later
	 * setStaticEntity changes the label that later clicks report.
	 */
	private LableCategoryColumnStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<DataStaticCategorysEntity>, List<DataStaticColumnsEntity>> staticEntity;

	public Areacode8NewFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(
				R.layout.fragment_recommend_homemade_viewstub, container,
				false);
		// bindHomemade runs first, and bindLabel then gets the same entity, which is still null if
		// setStaticEntity was never called.
		bindHomemade(root); 
		bindLabel(root, staticEntity);
		return root;
	}

	/**
	 * 绑定个性化分类强调模块
	 */
	private void bindHomemade(View root) {
		try {
			LinearLayout homemade = (LinearLayout) root
					.findViewById(R.id.ll_homemade);
			final List<DataStaticColumnsEntity> columns = staticEntity.getColumns();
			// Exactly three slots are visited whatever the column count, so columns past the third
			// are never shown.
			for (int i = 0; i < 3; i++) {
				 // Tiles sit at the even child indices 0, 2 and 4 (i+i), so the layout's odd
				 // children lie between them.
				 View item = homemade.getChildAt(i+i);
				// A filled tile needs its column to hold at least two data entries, because the
				// second and third titles read get(0) and get(1); fewer throws, and the catch
				// below ends the binding.
				if (i < columns.size()) {
					MyImageView ivContent = (MyImageView) item.findViewById(R.id.fragment_recommend_focus_item_pic);
					TextView tvTitle = (TextView) item.findViewById(R.id.fragment_recommend_focus_item_title);
					TextView tvTitle2 = (TextView) item.findViewById(R.id.tv_title2);
					TextView tvTitle3 = (TextView) item.findViewById(R.id.tv_title3);

					ivContent.setImage(columns.get(i).getIcon());
					tvTitle.setText(columns.get(i).getColumnname());
					// The slot index is stored as the tag so each listener can find its column
					// again on click.
					ivContent.setTag(Integer.valueOf(i));
					tvTitle.setTag(Integer.valueOf(i));
					ivContent.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (columns != null
									&& columns.get((Integer) v.getTag()) != null) {
								columns.get((Integer) v.getTag()).dealWithClickType(
										getActivity(), null);
								if (staticEntity != null && staticEntity.getLabel() != null){
									CommonUtils.reportLiveStat(
											10009,
											staticEntity.getLabel().getName(),
											columns.get(
													(Integer) v.getTag()).getColumnname());
								}
							}
						}
					});
					tvTitle.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (columns != null
									&& columns.get((Integer) v.getTag()) != null) {
								columns.get((Integer) v.getTag()).dealWithClickType(
										getActivity(), null);
								if (staticEntity != null && staticEntity.getLabel() != null){
									CommonUtils.reportLiveStat(
											10009,
											staticEntity.getLabel().getName(),
											columns.get(
													(Integer) v.getTag()).getColumnname());
								}
							}
						}
					});

					// The second and third titles open the column's first and second data entries
					// rather than the column itself.
					tvTitle2.setText(columns.get(i).getData().get(0).getTitle());
					tvTitle2.setTag(Integer.valueOf(i));
					tvTitle2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (columns != null
									&& columns.get((Integer) v.getTag())
											.getData().get(0) != null) {
								columns.get((Integer) v.getTag()).getData()
										.get(0)
										.dealWithClickType(getActivity());
								if (staticEntity != null && staticEntity.getLabel() != null){
									CommonUtils.reportLiveStat(
											10009,
											staticEntity.getLabel().getName(),
											columns.get((Integer) v.getTag()).getData().get(0).getTitle());
								}
							}
						}
					});

					tvTitle3.setText(columns.get(i).getData().get(1).getTitle());
					tvTitle3.setTag(Integer.valueOf(i));
					tvTitle3.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (columns != null
									&& columns.get((Integer) v.getTag())
											.getData().get(1) != null) {
								columns.get((Integer) v.getTag()).getData()
										.get(1)
										.dealWithClickType(getActivity());
								if (staticEntity != null && staticEntity.getLabel() != null){
									CommonUtils.reportLiveStat(
											10009,
											staticEntity.getLabel().getName(),
											columns.get((Integer) v.getTag()).getData().get(1).getTitle());
								}
							}
						}
					});
				} else {
					// An empty slot hides its tile and the child just before it; with two columns,
					// i=2 hides children 4 and 3, while the >= 0 check covers i=0, which has no
					// child before it.
					item.setVisibility(View.GONE);
					if (i + i - 1 >= 0) {
						homemade.getChildAt(i + i - 1)
								.setVisibility(View.GONE);
					}
				}
			}

			/**
			 * 左边分类标签和右边的内容
			 */
			final List<DataStaticCategorysEntity> categorys = staticEntity.getCategorys();
			// Only the first category is shown, and the name view must exist in the layout.
			TextView tvCategoryName = (TextView) root
					.findViewById(R.id.tv_categoryname_2);
			tvCategoryName.setText(categorys.get(0)
					.getCategoryname());
			// Click type, click parameter and displayed name travel in a Bundle tag so the
			// listener can hand them to dealWithClickType.
			Bundle bundle=new Bundle();
			bundle.putInt("clickType", categorys.get(0).getClickType());
			bundle.putString("clickParam", categorys.get(0).getClickParam());
			bundle.putString("cname", tvCategoryName.getText().toString());
			tvCategoryName.setTag(bundle);
			tvCategoryName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b=(Bundle) v.getTag();
					// Here the report is sent before the click is handled, while the tiles above
					// handle the click first.
					if (staticEntity != null && staticEntity.getLabel() != null){
						CommonUtils.reportLiveStat(
								10009,
								staticEntity.getLabel().getName(),
								b.getString("cname"));
					}
					if (categorys != null
							&& categorys.get(0) != null) {
						categorys.get(0).dealWithClickType(
								getActivity(), b);
					}
				}
			});

			// The bottom row comes from the first category's data, with one inflated item per
			// entry added in list order.
			final List<RecommendData> data = categorys.get(0).getData();

			LinearLayout bottom = (LinearLayout) root
					.findViewById(R.id.fragment_recommend_homemade_bottom);
			int size = data.size();
			for (int i = 0; i < size; i++) {
				View child = View.inflate(getActivity(),
						R.layout.fragment_recommend_homemade_bottom_item, null);
				MyImageView mivCover = (MyImageView) child.findViewById(
						R.id.fragment_recommend_homemade_bottom_item_cover);

				TextView tvTitle = (TextView) child.findViewById(
						R.id.fragment_recommend_homemade_bottom_item_title);
				

				TextView tvAspect = (TextView) child.findViewById(
						R.id.fragment_recommend_homemade_bottom_item_aspect );

				// Every cover gets the same size, computed by RecommendHelper from 95 and 120.
				SizeBean sb = RecommendHelper.computeSize(getActivity(), 95,
						120);

				// The image view and its RelativeLayout parent both take that size, so the parent
				// wraps the cover exactly.
				mivCover.setLayoutParams(new RelativeLayout.LayoutParams(sb.getWidth(), sb
						.getHeight()));

				((RelativeLayout) mivCover.getParent())
						.setLayoutParams(new LinearLayout.LayoutParams(sb
								.getWidth(), sb.getHeight()));

				mivCover.setImage(data.get(i).getCover());
				tvTitle.setText(data.get(i).getTitle());
				tvAspect.setText(data.get(i).getAspect());
				// The tag holds the entry index so the listener can find the entry in data on
				// click.
				child.setTag(Integer.valueOf(i));
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (data != null
								&& data.get((Integer) v.getTag()) != null) {
							if (staticEntity != null && staticEntity.getLabel() != null){
								CommonUtils.reportLiveStat(
										10009,
										staticEntity.getLabel().getName(),
										data.get((Integer) v.getTag())
												.getTitle());
							}
							data.get((Integer) v.getTag())
									.dealWithClickType(getActivity());
						}
					}
				});
				bottom.addView(child);
			}

		} catch (Exception e) {
			Logger.d(logTag, "initView exception: " + e.getMessage());
		}
	}

	/**
	 * Must be called before onCreateView, which reads this entity directly.
	 */
	public void setStaticEntity(LableCategoryColumnStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<DataStaticCategorysEntity>, List<DataStaticColumnsEntity>> staticEntity) {
		this.staticEntity = staticEntity;
	}

	
}
