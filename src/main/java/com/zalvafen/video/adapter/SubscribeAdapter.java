/*
 * Lists subscriptions from the shared video list in AppState, so every count, lookup and removal
 * goes through that singleton instead of a copy held by the adapter. With update mode on, rows
 * show the last update date and a coloured count of new videos. Otherwise they show the fan count
 * and a cancel button that unfollows on the server and, on success, removes the entry and reports
 * the new size. In selection mode row taps toggle content ids in selectedIds and report the count.
 * Outside it a tap opens the item with click type 30.
 */
package com.zalvafen.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.request.RequestCallback;
import com.zalvafen.e.funs.FunsApiImpl;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.beans.VideoBeans;
import com.zalvafen.video.fragment.MySubscribeFragment;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Content ids of checked rows; getSelectedIds hands out this same list, so edits by the caller
	 * change the adapter's state.
	 */
	private List<String> selectedIds = new ArrayList<String>();
	private boolean selectionMode = false;
	private OnCountChangedListener countListener = null;

	/**
	 * Told the remaining list size after a successful cancel.
	 */
	private MySubscribeFragment.OnCountChangeListener subscribeFragListener;
	
	private boolean updateMode = false;
	/**
	 * One request object and one cancel listener serve every row; the listener finds its row from
	 * the button's position tag.
	 */
	private FunsApiImpl cancelRequest = new FunsApiImpl();
	private CancelSubscribeListener cancelListener = new CancelSubscribeListener();
	/**
	 * Shared by all rows; it reads the row's ViewHolder from the clicked view's tag.
	 */
	ItemClickListener itemClickListener = new ItemClickListener();

	public SubscribeAdapter(Context context,
			MySubscribeFragment.OnCountChangeListener onCountChangeListener,
			OnCountChangedListener countListener) {
		this.subscribeFragListener = onCountChangeListener;
		this.countListener = countListener;
		this.context = context;
	}
	
	public void setUpdateMode(boolean updateMode) {
		this.updateMode = updateMode;
	}

	public void setSelectionMode(boolean mode) {
		selectionMode = mode;
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

	public List<String> getSelectedIds() {
		return selectedIds;
	}

	public void setSelectedIds(List<String> selectedIds) {
		// Replaces the list object; resetSelection later clears whichever list is held.
		this.selectedIds = selectedIds;
	}

	/**
	 * Sets the mode, empties the selection in place, reports a count of 0 and redraws.
	 */
	public void resetSelection(boolean flag) {
		selectionMode = flag;
		selectedIds.clear();
		if (countListener != null) {
			countListener.onCountChanged(0);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return AppState.getInstance().getVideoList() == null ? 0 : AppState.getInstance().getVideoList().size();
	}

	@Override
	public Object getItem(int position) {
		return AppState.getInstance().getVideoList() == null ? null
				: AppState.getInstance().getVideoList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		ViewHolder vHolder;
		// Read before the view is built; the position must be below getCount.
		VideoBeans item = AppState.getInstance().getVideoList().get(position);
		if (convertView == null) {
			vHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.subscribe_item, null);
			vHolder.funsView = (TextView) view.findViewById(R.id.tv_funs);
			vHolder.cancelButton = (ImageView) view.findViewById(R.id.img_subscribe);
			vHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
			vHolder.updateNumView = (TextView) view.findViewById(R.id.tv_update_num);
			vHolder.headView = (MyImageView) view.findViewById(R.id.img_head);
			vHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_message);
			// The checkbox ignores taps so the row's ItemClickListener receives them and sets the
			// check state itself.
			vHolder.checkBox.setClickable(false);
			view.findViewById(R.id.fragment_freeview_mygridview).setVisibility(
					View.GONE);
			
			vHolder.cancelButton.setImageResource(R.drawable.icon_subscribe_cancel);
			vHolder.cancelButton.setOnClickListener(cancelListener);
			view.setOnClickListener(itemClickListener);
			view.setTag(vHolder);
			// Left margin is half of 15dp, top and bottom the full amount: if dip2px(15) returns
			// 45, margins are 22, 45, 0, 45.
			int margin = DensityUtils.dip2px(15);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vHolder.headView.getLayoutParams();
			lp.setMargins(margin/2, margin, 0, margin);
			vHolder.headView.setLayoutParams(lp);
			
			// Button and update-count visibility are set only at inflation, so changing updateMode
			// later affects new rows only.
			if (updateMode) {
				vHolder.cancelButton.setVisibility(View.GONE);
				vHolder.updateNumView.setVisibility(View.VISIBLE);
			} else {
				vHolder.cancelButton.setVisibility(View.VISIBLE);
				vHolder.updateNumView.setVisibility(View.GONE);
			}
			
		} else {
			view = convertView;
			vHolder = (ViewHolder) view.getTag();
		}
		// Kept in the holder for ItemClickListener, which resolves the item at click time.
		vHolder.position = position;
		// A null image falls back to the default head photo.
		if (item.getImgM6() != null) {
			vHolder.headView.setImage(item.getImgM6());
		} else {
			vHolder.headView.setImageResource(R.drawable.headphoto_new);
		}
		vHolder.titleView.setText(item.getTitle());
		
		if (updateMode) {
			// Only the first ten characters are shown, and only when the string is longer than
			// ten; otherwise the text is cleared.
			if (item.getUpdatetime() != null && item.getUpdatetime().length() > 10) {
				String date = item.getUpdatetime().substring(0, 10);
				vHolder.funsView.setText("最近更新：" + date);
			}
			else {
				vHolder.funsView.setText("");
			}
			
			if (item.getUpDateSerialsNumber() > 0) {
				vHolder.updateNumView.setVisibility(View.VISIBLE);
				String updateStr = "更新" + item.getUpDateSerialsNumber() + "条视频";
				
				// 只给数字部分着色
				SpannableString richText = new SpannableString(updateStr);
				// The span skips the two-character prefix and the three-character suffix: for 12
				// the text has 7 characters and indexes 2 to 4 cover "12".
				richText.setSpan(new ForegroundColorSpan(Color.parseColor("#F97000")), 2, richText.length() - 3 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				vHolder.updateNumView.setText(richText);
				
			} else {
				vHolder.updateNumView.setVisibility(View.GONE);
			}
			
		} 
		else {
			// CancelSubscribeListener reads this position back from the button.
			vHolder.cancelButton.setTag(position);
			// The fan count is shown only for content ids longer than three characters; otherwise
			// funsView is left as it was.
			if (item.getContentId() != null && item.getContentId().length() > 3) {
				// A non-numeric suffix in the content id is skipped here, and the result is
				// never read.
				long diff = 0;
				try {
					diff = System.currentTimeMillis()/1000 - Integer.parseInt(item.getContentId().substring(item.getContentId().length() - 3, item.getContentId().length())) * 24*3600;	// 过去的秒数
				} catch (NumberFormatException e) {
					diff = 0;
				}
				vHolder.funsView.setText("粉丝：" + item.getFunscount());
			}
			
		}

		// Check state is rebuilt from selectedIds on every bind, since recycled rows may carry
		// another item's state.
		if (selectionMode) {
			vHolder.checkBox.setVisibility(View.VISIBLE);
			if (selectedIds.contains(item.getContentId())) {
				vHolder.checkBox.setChecked(true);
			} else {
				vHolder.checkBox.setChecked(false);
			}
		} else {
			vHolder.checkBox.setChecked(false);
			vHolder.checkBox.setVisibility(View.GONE);
			
		}

		return view;
	}

	class ViewHolder {
		MyImageView headView;
		TextView titleView;
		TextView funsView;
		ImageView cancelButton;
		TextView updateNumView;
		CheckBox checkBox;
		int position = 0;
	}

	/**
	 * Receives the number of selected rows after each toggle or reset.
	 */
	public interface OnCountChangedListener {
		public void onCountChanged(int count);
	}
	
	private class CancelSubscribeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Cancelling needs a remembered login; without one a toast is shown and nothing is
			// sent.
			if (!AppState.getInstance().isRemembered()) {
				new MessageToast(context).show("未登录", Toast.LENGTH_SHORT);
				return;
			}
			int position = (Integer) v.getTag();
			// The position tag may be stale after removals, so an index past the end is ignored.
			if (AppState.getInstance().getVideoList().size() <= position) {
				return;
			}
			
			// The id is captured now because the list can shift before the response arrives;
			// removal is then matched by id, not position.
			final String contentId = AppState.getInstance().getVideoList().get(position).getContentId();
			cancelRequest.unfollowUser(contentId, new RequestCallback() {
				
				@Override
				public void onRequestSuccess(int requestCode, Object _response) {
					Response response = (Response) _response;
					handleCancelResponse(requestCode, response);
				}
				
				public void handleCancelResponse(int requestCode, Response response) {
					// A null response leaves the list unchanged and shows nothing.
					if (response == null) {
						return;
					}
					
					new MessageToast(context).show("取消订阅", Toast.LENGTH_SHORT);
					// Removes only the first entry with this id; if none matches, the list is
					// still redrawn and its size reported.
					for (int i = 0; i < AppState.getInstance().getVideoList().size(); i++) {
						if (contentId != null && contentId.equals(AppState.getInstance().getVideoList().get(i).getContentId())) {
							AppState.getInstance().getVideoList().remove(i);
							break;
						}
					}
					
					SubscribeAdapter.this.notifyDataSetChanged();
					subscribeFragListener.onCountChanged(AppState.getInstance().getVideoList().size());
					
				}
				
				@Override
				public void onRequestFail(int requestCode, Response response) {
					// Shows the server's message from the failed response.
					new MessageToast(context).show(response.getMsg(), Toast.LENGTH_SHORT);
					
				}
			});
			
		}
		
	}

	class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			if (selectionMode) {
				// Toggles by content id: a present id is removed and unchecked, an absent one
				// added and checked, then the new count is reported.
				if (selectedIds.contains((AppState.getInstance().getVideoList().get(holder.position))
						.getContentId())) {
					holder.checkBox.setChecked(false);
					selectedIds.remove((AppState.getInstance().getVideoList()
							.get(holder.position)).getContentId());
				} else {
					holder.checkBox.setChecked(true);
					selectedIds.add((AppState.getInstance().getVideoList().get(holder.position))
							.getContentId());
				}
				if (countListener != null) {
					countListener.onCountChanged(selectedIds.size());
				}
			} else {
				// Ignores a tap whose stored position is past the end of the list.
				if (AppState.getInstance().getVideoList().size() <= holder.position)
					return;
				VideoBeans subSocial = AppState.getInstance().getVideoList().get(holder.position);
				// The shared bean itself is changed: its content id becomes the click parameter,
				// its image the cover and click type 30 is set before opening.
				subSocial.setClickParam(subSocial.getContentId());
				subSocial.setCover(subSocial.getImgM6());
				subSocial.setClickType(30);
				subSocial.dealWithClickType(context);
			}
		}

	}

}
