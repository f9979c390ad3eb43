/*
 * Wraps one grid of recommendation items. The two-argument constructor inflates the grid layout,
 * binds the list to a RecommendGridAdapter and routes each tapped item to its own
 * dealWithClickType with a null bundle. The one-argument constructor builds no content.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.zalvafen.video.R;
import com.zalvafen.video.fragment.adapter.RecommendGridAdapter;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.view.MyGridView;

import java.util.List;

public class MyLVView extends RelativeLayout{

	private Context context;
    private List<RecommendData> items;

	public MyLVView(Context context) {
		super(context);
		this.context = context;

	}

    public MyLVView(Context context, List<RecommendData> data) {
        super(context);
        this.context = context;
        // The list is kept by reference and also given to the adapter, so click positions index
        // the same list the grid shows.
        items = data;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.fragment_gridview_main, null);
        addView(view);

        MyGridView recommendGirdView_new = (MyGridView) view
                .findViewById(R.id.recommend_grid_new);

        RecommendGridAdapter newmediaGridadapter = new RecommendGridAdapter(
                context, items);
        recommendGirdView_new.setAdapter(newmediaGridadapter);
        recommendGirdView_new
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Clicks are skipped when the list is null or empty; a non-empty list is
                        // indexed directly by the clicked position.
                        if (items != null && !ListUtils.isEmpty(items)) {
                            items.get(position).dealWithClickType(context,null);
                        }
                    }
                });
    }

}
