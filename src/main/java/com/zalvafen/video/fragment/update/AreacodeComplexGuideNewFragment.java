/*
 * Shows a horizontally scrolling row of navigation titles built from the list given through
 * setRecommends, which must be set before the view is created. onCreateView first turns each
 * non-null RecommendData into a TitleItemBean, copying its title, click type, click parameter and
 * image type. It then binds an adapter over those titles and a listener that passes the tapped
 * item to its dealWithClickType, using the context saved in onAttach.
 */
package com.zalvafen.video.fragment.update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zalvafen.video.R;
import com.zalvafen.video.adapter.TitleItemAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.TitleItemBean;
import com.zalvafen.video.fragment.BaseFragment;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description 个性化综合导航模块
 * 
 */
public class AreacodeComplexGuideNewFragment extends BaseFragment {
	private View 									rootView;
	private HorizontalListView 						horizontalList;
	private LinearLayout 							guideLayout;
	private TitleItemAdapter 						guideAdapter;
	private ArrayList<TitleItemBean> 				titleItems;
	private Context 								context;

	private List<RecommendData> recommends;

	public void setRecommends(List<RecommendData> recommends) {
		this.recommends = recommends;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.complexguide_fragment, null,
				false);
		// Titles are built before bindViews because the adapter is created over titleItems.
		buildTitleItems();
		bindViews(rootView);

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the item click listener, which passes this context instead of calling
		// getActivity at click time.
		this.context = activity;
	}

	private void bindViews(View rootView) {
		horizontalList = (HorizontalListView) rootView
				.findViewById(R.id.HorizontalListView);
		guideLayout = (LinearLayout) rootView
				.findViewById(R.id.complex_guide_linearLayout);
		guideAdapter = new TitleItemAdapter(getActivity(), titleItems);
		horizontalList.setAdapter(guideAdapter);
		horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes titleItems directly, the same list the adapter was built
				// over.
				TitleItemBean item = titleItems.get(position);
				item.dealWithClickType(context, null);
			}
		});

	}

	private void buildTitleItems() {
		// Null or empty input returns early and leaves titleItems unset.
		if (ListUtils.isEmpty(recommends)) {
			return;
		}

		titleItems = new ArrayList<TitleItemBean>();
		List<TitleItemBean> items = new ArrayList<TitleItemBean>();
		for (int i = 0; i < recommends.size(); i++) {
			RecommendData recommendData = recommends.get(i);
			// Null entries are skipped, so an item's position in titleItems can be lower than its
			// index in recommends.
			if (recommendData == null) {
				continue;
			}

			TitleItemBean tempItem = new TitleItemBean();
			tempItem.setTitle(recommendData.getTitle());
			tempItem.setClickType(recommendData.getClickType());
			tempItem.setClickParam(recommendData.getClickParam());
			tempItem.setImgtype(recommendData.getImgtype());
			items.add(tempItem);
		}

		titleItems.clear();
		titleItems.addAll(items);
	}

}
