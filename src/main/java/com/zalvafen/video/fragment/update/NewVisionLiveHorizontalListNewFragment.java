/*
 * Adds one inflated tile to a horizontal LinearLayout for each entry of the entity given through
 * setStaticEntity; each tile shows the entry's cover and opens the entry when tapped. Null or
 * empty data adds nothing, and any exception while binding is logged, keeping the tiles already
 * added.
 */
package com.zalvafen.video.fragment.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.DataStaticEntity;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.Logger;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class NewVisionLiveHorizontalListNewFragment extends BaseFragment {
	private static final String logTag = NewVisionLiveHorizontalListNewFragment.class
			.getSimpleName();

	/**
	 * Must be set before onCreateView, because bindList reads it once while the view is built.
	 */
	private DataStaticEntity<List<RecommendData>> staticEntity;

	public NewVisionLiveHorizontalListNewFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View root = inflater.inflate(
				R.layout.fragment_new_vision_live_horizontal_layout, container,
				false);
		bindList(inflater, root);
		return root;
	}

	public void setStaticEntity(DataStaticEntity<List<RecommendData>> staticEntity) {
		this.staticEntity = staticEntity;
	}

	private void bindList(LayoutInflater inflater, View root) {
		try {
			List<RecommendData> list = null;
			if (staticEntity != null) {
				list = staticEntity.getData();
			}
			// Returns when the entity is null or has no data, leaving the content layout empty.
			if (ListUtils.isEmpty(list) || list.size() <= 0) {
				return;
			}

			LinearLayout contentLayout = (LinearLayout) root.findViewById(R.id.fragment_new_vision_live_horizontal_list_content);
			for (int i = 0; i < list.size(); i++) {
				final RecommendData item = list.get(i);

				// Null entries are skipped, so they get no tile.
				if (item == null) {
					continue;
				}

				// 没有名称时用标题代替
				if ((item.getName() == null || item.getName().length() <= 0)
						&& item.getTitle() != null
						&& item.getTitle().length() > 0) {
					// The entry is changed in place, so any other code holding the same object
					// also sees the title as its name; an empty title leaves the name as it is.
					item.setName(item.getTitle());
				}

				// Inflated with no parent, so the item layout's own layout parameters are dropped
				// and addView gives the tile LinearLayout defaults.
				LinearLayout lyRoot = (LinearLayout) inflater.inflate(R.layout.fragment_new_vision_horizontal_item, null);
				// The listener holds this loop's entry, so each tile opens its own item.
				lyRoot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						item.dealWithClickType(getActivity(),null);
					}
				});

				// Without a cover, the image view keeps whatever the item layout shows.
				if (item.getCover() != null && item.getCover().length() > 0) {
					MyImageView ivMain = (MyImageView) lyRoot.findViewById(R.id.fragment_new_vision_horizontal_item_iv);
					ivMain.setImage(item.getCover());
				}
				contentLayout.addView(lyRoot);
			}
		} catch (Exception e) {
			Logger.d(logTag, "initView exception: " + e.getMessage());
		}
	}
}
