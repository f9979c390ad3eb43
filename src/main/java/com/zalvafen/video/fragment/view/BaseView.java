package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.beans.staticbean.LableStaticArea;
import com.zalvafen.video.fragment.RecommendHelper;
import com.zalvafen.video.utils.ListUtils;

import java.util.List;

/**
 * RelativeLayout base that can fill a title bar inflated from a ViewStub.
 */
public class BaseView extends RelativeLayout {

	private Context context;
	
	public BaseView(Context context) {
		super(context);
		this.context = context;
	}
	
	protected void showTitleArea(View convertView,LableStaticArea<RecommendData, RecommendData, RecommendData, List<RecommendData>> staticArea) { 
		if(staticArea != null) {
			int areaId = staticArea.getAreaCode();
			
			List<RecommendData> items = staticArea.getTags();
			RecommendData link = staticArea.getLink();
			RecommendData more = staticArea.getMore();
			RecommendData label = staticArea.getLabel();
			// The stub is inflated only if a label, link, more item or non-empty tag list exists.
			// Inflating removes the stub, so the inflated view is kept as a tag for later calls.
			View title = (View) convertView.getTag(R.id.viewsub_title);
			if(label != null || link != null || more != null || !ListUtils.isEmpty(items)) {
				ViewStub sub = (ViewStub)convertView.findViewById(R.id.viewsub_title);
				if(sub != null) {
					title = sub.inflate();
					convertView.setTag(R.id.viewsub_title, title);
				}
				if(title != null) {
					title.setVisibility(View.VISIBLE);
					RecommendHelper.setTitleWithItems(title, items, more, link, label, areaId);
				}
			} else if(title != null) {
				title.setVisibility(View.GONE);
			}
		}
	}

}
