/*
 * Builds a grid block from a labelled recommendation entity: the constructor inflates a layout,
 * adds it as the only child, optionally fills a title stub, then flattens the data lists of every
 * non-null child group into one list that backs the grid adapter. Item clicks rebuild the same
 * flattened list from the entity and hand the chosen item its own click handling.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.DivideEqualAdapter;
import com.zalvafen.video.beans.RecommendChildren;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.video.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class MySXKView extends RelativeLayout implements AdapterView.OnItemClickListener{
	private Context context;
	/**
	 * Null when the single-argument constructor is used; the click handler then does nothing.
	 */
	private LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> entity;
	
	/**
	 * Flattened data of all child groups, in group order; filled once by renderChildren and given
	 * to the adapter.
	 */
	private List<RecommendData> recommendList=new ArrayList<RecommendData>();

	private GridView gridView;
	
	private int clickType=0;
	
	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	/**
	 * Creates an empty view: nothing is inflated and no grid is set up.
	 */
	public MySXKView(Context context) {
		super(context);
		this.context = context;
	}

	public MySXKView(
			Context context,
			LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> entity) {
		super(context);
		this.context = context;
		this.entity = entity;
		// Inflated with a null parent, so the layout is attached only by the following addView.
		View v = LayoutInflater
				.from(context)
				.inflate(R.layout.freeview_model_viewstub, null);
		this.addView(v);
		renderChildren(v, entity);
	}


	/**
	 * 
	 * 描述：子类的新增
	 * 
	 */
	private void renderChildren(
			View v,
			LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> entity) {
		// With a null entity the inflated layout stays as it is, and no adapter or click listener
		// is set on the grid.
		if (entity != null) {
			List<RecommendChildren> children = entity.getChildren();
			// 显示标题
			if (entity.getLabel() != null) {
				renderTitle(v, (LableDataStaticEntity) entity);
			}
			// Groups are appended in order, so with two groups of 3 and 2 items the list holds 5
			// entries, the second group's items at indices 3 and 4.
			if (!ListUtils.isEmpty(children)) { // 子类全部显示
				for (int i = 0; i < children.size(); i++) {
					if (children.get(i)!= null){
						recommendList.addAll(children.get(i).getData());
					}
				}
				
			}
			gridView = (GridView) v.findViewById(R.id.freeview_grid);
			// The adapter gets the flattened child list, the entity's own data list and its area
			// code.
			DivideEqualAdapter adapter = new DivideEqualAdapter(
					context, recommendList,entity.getData(),entity.getAreaCode());
			gridView.setAdapter(adapter);
			gridView.setVisibility(View.VISIBLE);
			gridView.setOnItemClickListener(this);
		}
	}

	private void renderTitle(
			View rootView,
			LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> entity) {
		int areaCode = entity.getAreaCode();
		List<RecommendData> tags = entity.getTags();
		RecommendData link = entity.getLink();
		RecommendData more = entity.getMore();
		RecommendData label = entity.getLabel();
		// renderChildren calls this only when the label is present, so here a missing link,
		// missing more item or empty tag list decides whether the stub is inflated.
		if (label == null || link == null || more == null || ListUtils.isEmpty(tags)) {// 以上信息有一项为空时加载标题
			ViewStub vs = (ViewStub) rootView.findViewById(R.id.viewsub_title);
			// A ViewStub leaves the hierarchy once inflated, so a repeated lookup returns null and
			// the title is not inflated twice.
			if (vs != null) {
				RecommendHelper.setTitleWithItems(vs.inflate(), tags, more, link, label, areaCode);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The flattened list is rebuilt from the entity on each click rather than taken from
		// recommendList.
		List<RecommendData> recommendlist=new ArrayList<RecommendData>();
		// Position 0 is ignored; position n selects entry n-1 of the flattened list, so clicking
		// position 3 opens the third collected item.
		if(position>0 && entity!=null){
			List<RecommendChildren> children = entity.getChildren();
			if (!ListUtils.isEmpty(children)) { // 子类全部显示
				for (int i = 0; i < children.size(); i++) {
					if (children.get(i)!= null){
						recommendlist.addAll(children.get(i).getData());
					}
				}
				
			}
			recommendlist.get(position-1).dealWithClickType(context,null);
		}
	}

}
