package com.zalvafen.video.fragment.view.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.RecommendData;
import com.zalvafen.view.MyDragImageView;

import java.util.List;

/**
 * The chosen channels of the channel editor, in the grid the user drags them around in. The cell
 * being dragged stays hidden until it is dropped, and a channel just added from below stays hidden
 * while its copy flies up, until the drop is committed. Pinned channels (isTop 1) carry the pin
 * mark and cannot be dragged.
 */
public class DragTabAdapter extends BaseAdapter {

	private Context context;
	private List<RecommendData> items;
	private boolean editMode;
	/** False while the drag grid is moving a cell; the cell at hidePosition is then hidden. */
	private boolean dropped = true;
	private int hidePosition = -1;
	/** False while an added channel is on its way; the cell at pendingPosition is then hidden. */
	private boolean dropEnabled = true;
	private int pendingPosition = -1;

	public DragTabAdapter(Context context, List<RecommendData> items) {
		this.context = context;
		this.items = items;
	}

	public List<RecommendData> getItems() {
		return items;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public void setDropEnabled(boolean dropEnabled) {
		this.dropEnabled = dropEnabled;
	}

	public void addItem(RecommendData item) {
		items.add(item);
		pendingPosition = items.size() - 1;
		notifyDataSetChanged();
	}

	public void insertAt(int position, RecommendData item) {
		items.add(position, item);
		pendingPosition = position;
		notifyDataSetChanged();
	}

	/** The added channel has landed: it shows, and drops are allowed again. */
	public void commitDrop() {
		pendingPosition = -1;
		dropEnabled = true;
		notifyDataSetChanged();
	}

	public void setDropped(boolean dropped) {
		this.dropped = dropped;
		if (dropped) {
			hidePosition = -1;
		}
	}

	/** Moves the dragged channel from one place to another; it stays hidden until dropped. */
	public void setDragPostion(int from, int to) {
		if (from < 0 || to < 0 || from >= items.size() || to >= items.size()) {
			return;
		}
		RecommendData moved = items.remove(from);
		items.add(to, moved);
		hidePosition = to;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.drag_grid_item, null);
		MyDragImageView image = (MyDragImageView) view.findViewById(R.id.live_recommend_item_img);
		TextView name = (TextView) view.findViewById(R.id.channel_right_item_tv);
		ImageView removeMark = (ImageView) view.findViewById(R.id.tv_edit);
		ImageView topMark = (ImageView) view.findViewById(R.id.img_ontop);
		RecommendData item = items.get(position);
		if (item.getCover() == null) {
			image.setImageResource(R.drawable.loading_pic);
		} else {
			image.setImage(item.getCover());
		}
		name.setText(item.getTitle());
		topMark.setImageResource(R.drawable.ontop);
		topMark.setVisibility(editMode && item.getIsTop() == 1 ? View.VISIBLE : View.GONE);
		removeMark.setVisibility(editMode && item.getIsTop() != 1 ? View.VISIBLE : View.GONE);
		boolean hidden = (!dropped && position == hidePosition) || (!dropEnabled && position == pendingPosition);
		view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		return view;
	}
}
