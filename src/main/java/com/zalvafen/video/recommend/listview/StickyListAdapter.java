package com.zalvafen.video.recommend.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.view.MyImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The zone list: every area of the page's "data" array becomes a sticky header (its label name)
 * over the rows of its own items (cover, title and description). Tapping a row opens the item.
 */
public class StickyListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private Context context;
	private Gson gson = new Gson();
	private List<RecommendData> rows = new ArrayList<RecommendData>();
	/** For each row, the index of the area it belongs to. */
	private List<Integer> rowAreas = new ArrayList<Integer>();
	private List<String> areaNames = new ArrayList<String>();

	public StickyListAdapter(Context context, JSONArray areas) {
		this.context = context;
		for (int i = 0; i < areas.length(); i++) {
			JSONObject area = areas.optJSONObject(i);
			if (area == null) {
				continue;
			}
			JSONObject label = area.optJSONObject("label");
			areaNames.add(label != null ? label.optString("name") : area.optString("title"));
			JSONArray items = area.optJSONArray("data");
			for (int j = 0; items != null && j < items.length(); j++) {
				JSONObject item = items.optJSONObject(j);
				if (item != null) {
					rows.add(gson.fromJson(item.toString(), RecommendData.class));
					rowAreas.add(areaNames.size() - 1);
				}
			}
		}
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_focus_item, parent, false);
			convertView.findViewById(R.id.fragment_rd_item_number).setVisibility(View.GONE);
			convertView.findViewById(R.id.fragment_recommend_focus_item_tag_layout).setVisibility(View.GONE);
		}
		final RecommendData item = rows.get(position);
		((TextView) convertView.findViewById(R.id.fragment_recommend_focus_item_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.fragment_recommend_focus_item_desc)).setText(item.getDescription());
		((MyImageView) convertView.findViewById(R.id.fragment_recommend_focus_item_pic)).setImage(item.getCover());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.dealWithClickType(context, null);
			}
		});
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView header = (TextView) convertView;
		if (header == null) {
			header = new TextView(context);
			header.setPadding(24, 12, 24, 12);
			header.setBackgroundColor(Color.parseColor("#f0f0f0"));
		}
		header.setText(areaNames.get(rowAreas.get(position)));
		return header;
	}

	@Override
	public long getHeaderId(int position) {
		return rowAreas.get(position);
	}
}
