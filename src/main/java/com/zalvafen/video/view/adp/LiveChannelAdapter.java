/*
 * Turns a list of LiveChannel items into two-per-row channel name cells and switches channel when
 * a cell is tapped. The selected channel is a live id that resolveSelectedLiveId reads from an
 * arguments Bundle, and getView gives any cell with that id a selected background. A tap builds a
 * new Bundle for the tapped channel and runs a login check before passing the Bundle on. It then
 * closes any open ShareHelper popup and reports the live id to the FavoriteCallback. The Context
 * must be an Activity, because the tap handler casts it to one.
 */
package com.zalvafen.video.view.adp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.favorite.FavoriteCallback;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.beans.FreeUtil;
import com.zalvafen.video.beans.staticbean.FreeLiveChannel;
import com.zalvafen.video.beans.staticbean.LiveChannel;
import com.zalvafen.video.callback.SaveStateListener;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.ShareHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class LiveChannelAdapter extends BaseAdapter {
	private static final String POSITION_TAG_KEY = "positionTag";
	private Context context;
	private List<LiveChannel> channels = new ArrayList<LiveChannel>();
	private int selectedPosition = 0;
	/**
	 * Holds the live id of the channel drawn as selected. It is null until resolveSelectedLiveId
	 * finds one, and while it is null or empty no cell is highlighted.
	 */
	private String selectedLiveId = null;
	private Bundle arguments;
	private SaveStateListener playerListener;
	private FavoriteCallback selectionListener;
	
	/**
	 * Leaves arguments and both listeners null, so no cell is highlighted until setArguments
	 * supplies a Bundle, and taps never reach a listener.
	 */
	public LiveChannelAdapter(Context context, List<LiveChannel> channels){
		this.context = context;
		this.channels = channels;
	}
	public LiveChannelAdapter(Context context, List<LiveChannel> channels, Bundle arguments, SaveStateListener listener, FavoriteCallback l){
		this.context = context;
		this.channels = channels;
		this.arguments = arguments;
		this.playerListener = listener;
		this.selectionListener = l;
		resolveSelectedLiveId();
	}
	
	/**
	 * Replaces the source of the selection and redraws the cells. The Bundle must not be null,
	 * because resolveSelectedLiveId reads from it directly.
	 */
	public void setArguments(Bundle arguments) {
		this.arguments = arguments;
		resolveSelectedLiveId();
		notifyDataSetChanged();
	}

	/**
	 * Checks the keys liveid, liveId and contentId in that order and takes the first one present.
	 * If none is present, selectedLiveId keeps its previous value.
	 */
	private void resolveSelectedLiveId() {
		selectedPosition=0;
		if (arguments.containsKey("liveid")) {
			selectedLiveId = arguments.getString("liveid");
		} else if (arguments.containsKey("liveId")) {
			selectedLiveId = arguments.getString("liveId");
		} else if (arguments.containsKey("contentId")) {
			selectedLiveId = arguments.getString("contentId");
		}
	}
	
	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChannelHolder holder;
		if (convertView == null){
			convertView = LayoutInflater.from(
					context).inflate(R.layout.live_switch_channel_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(44)));
			
			holder = new ChannelHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.live_channels_item);
		}else{
			holder = (ChannelHolder) convertView.getTag();
		}

		holder.nameText.setText(channels.get(position).getTitle());
		// Even positions use left drawables and odd positions use right ones. Positions 0 and 1 of
		// each group of four get the bg_one pair and positions 2 and 3 get the bg_two pair, so
		// successive rows of two alternate shades. For example, position 6 gives 6 % 4 = 2, a left
		// cell with switch_channel_bg_two_left unless it is the selected channel.
		switch (position % 4) {
		case 0://左
			if (!TextUtils.isEmpty(selectedLiveId) && selectedLiveId.equals(channels.get(position).getLiveId())) {
				holder.nameText.setBackgroundResource(R.drawable.switch_channel_selected_left);
			} else {
				holder.nameText.setBackgroundResource(R.drawable.switch_channel_bg_one_left);
			}
			break;
		case 1://右
			if (!TextUtils.isEmpty(selectedLiveId) && selectedLiveId.equals(channels.get(position).getLiveId())) {
				holder.nameText.setBackgroundResource(R.drawable.switch_channel_selected_right);
			} else {
				holder.nameText.setBackgroundResource(R.drawable.switch_channel_bg_one_right);
			}
			break;
		case 2://左
			if (!TextUtils.isEmpty(selectedLiveId) && selectedLiveId.equals(channels.get(position).getLiveId())) {
				holder.nameText.setBackgroundResource(R.drawable.switch_channel_selected_left);
			} else {
				holder.nameText.setBackgroundResource(R.drawable.switch_channel_bg_two_left);
			}
			break;
		case 3://右
			if (!TextUtils.isEmpty(selectedLiveId) && selectedLiveId.equals(channels.get(position).getLiveId())) {
				holder.nameText.setBackgroundResource(R.drawable.switch_channel_selected_right);
			} else {
				holder.nameText.setBackgroundResource(R.drawable.switch_channel_bg_two_right);
			}
			break;
		default:
			break;
		}
		
		// The tag is set on every bind, so a recycled view always carries the holder that the else
		// branch reads back.
		convertView.setTag(holder);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The live id goes under liveid, contentId and liveId, the same three keys that
				// resolveSelectedLiveId accepts.
				Bundle arguments = new Bundle();
				arguments.putString("auth_action", "comment_play_video");
				arguments.putString("liveid", channels.get(position).getLiveId());
				arguments.putString("productId", channels.get(position).getProductId());
				arguments.putString("contentId", channels.get(position).getLiveId());
				arguments.putString("liveId", channels.get(position).getLiveId());
				arguments.putString("title", channels.get(position).getTitle());
				arguments.putString("cover", channels.get(position).getCover());
				arguments.putString("ptype", "3");
				arguments.putBoolean("refreshSchedule", true);
				arguments.putBoolean("refreshInteract", true);

				// 免费直播频道配置
               if(!ListUtils.isEmpty(channels) && channels.get(position) != null && AppState.getInstance().getFreeLiveMap().containsKey(channels.get(position).getLiveId())){
				// Reached only when the free live map holds this live id. A null entry still puts
				// freeliveId as null, as the other branch does, so the key is always present.
				FreeLiveChannel freeLiveChannel = AppState.getInstance().getFreeLiveMap().get(channels.get(position).getLiveId());
				if(freeLiveChannel!=null){
					arguments.putString("freeliveId", freeLiveChannel.getFreeLiveId());
				}else{
					arguments.putString("freeliveId", null);
				} 
               }else{
            	   arguments.putString("freeliveId", null);
               }

				// The login screen opens only when the user is not remembered, neither the channel
				// nor the product is free, and the retry count is not 1. Otherwise the state goes
				// to playerListener, if the five-argument constructor set one.
				if (!AppState.getInstance().isRemembered() && !FreeUtil.isFreeLive(channels.get(position).getLiveId()) && !FreeUtil.isFreeProduct(channels.get(position).getProductId()) && AppState.getInstance().getRetryCount() != 1) {
					context.startActivity(new Intent(context, LoginAndRegisterActivity.class));
				} else if (playerListener != null) {
					playerListener.onSaveState(arguments);
				}
				
				// Runs after the login or save step, so any share popup is closed whichever branch
				// was taken.
				ShareHelper helper = ShareHelper.getInstance((Activity) context);
				if(helper.isPopupShowing()){
					helper.dismissPopup();
				}
				
				// The FavoriteCallback is notified through onError with the tapped live id, after
				// the Bundle has been handed on.
				if (selectionListener != null) {
					selectionListener.onError(channels.get(position).getLiveId());
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches the name TextView so that recycled cells skip findViewById.
	 */
	class ChannelHolder{
		public TextView nameText;
	}
}
