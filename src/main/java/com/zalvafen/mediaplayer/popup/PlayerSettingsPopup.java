/*
 * Presents a right-anchored settings popup for the video player, covering scale mode, playback
 * speed, skip-credits, push and a danmaku list whose selected entries can be reported. Choices are
 * not applied here; each is forwarded as a numeric event to the shared PlayerController singleton.
 * Highlight colors are recomputed from PlayData, the AppState playback rate and the player's scale
 * mode each time show runs. The danmaku panel is inflated lazily from a ViewStub, swaps visibility
 * with the main settings layout, and is filled by setDanmakuList. Callers construct the popup,
 * then call show or showAtDefaultPosition; opening and dismissing each send their own event.
 */
package com.zalvafen.mediaplayer.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.DanmakuBean;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.DensityUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.ToastUtils;
import com.zalvafen.mediaplayer.MediaPlayer2;
import com.zalvafen.mediaplayer.PlayerFactory;
import com.zalvafen.mediaplayer.state.PlayData;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.request2.ApiServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class PlayerSettingsPopup extends PopupWindow implements OnClickListener,OnCheckedChangeListener{

	public static final String TAG="com.zalvafen.mediaplayer.e.i";

	private Context context;
	/**
	 * Both are process-wide singletons fetched once at construction, so state read here is shared
	 * with the rest of the player.
	 */
	private PlayData config = PlayData.getInstance();
	private PlayerController playerController = PlayerController.getInstance();

	private LayoutInflater inflater;
	/**
	 * Inflated only in showDanmakuPanel; after that danmakuPanel is non-null and the stub is not
	 * used again.
	 */
	private ViewStub danmakuViewStub; //弹幕列表stub
	private LinearLayout danmakuToggleLayout,pushLayout,settingLayout;
	private TextView fillSizeText,normalSizeText; //选择视频尺寸
	private Switch skipCreditsSwitch;
	private ImageView pushButton,danmakuButton;
	/**
	 * Overwritten from preferences by loadSkipCreditsState on every show, so a value passed to
	 * setSkipCredits lasts only until the next show.
	 */
	private boolean skipCredits;

	//视频倍速UI
	private RelativeLayout playSpeedLayout;
	private TextView normalSpeedText,quick1SpeedText,quick2SpeedText; //播放速度

	//弹幕列表
	private LinearLayout danmakuPanel; //弹幕列表面板
	private ImageView exitButton;
	private ListView danmakuListView;
	private TextView danmakuTitle;
	private LinearLayout danmakuEmptyLayout;//弹幕为空UI
	private TextView danmakuInformText; //弹幕举报
	private DanmakuAdapter adapter;
	/**
	 * Backing list for DanmakuAdapter; positions match the list passed to setDanmakuList, and each
	 * entry carries its own checked flag.
	 */
	private List<DanmakuItem> danmakuItems = new ArrayList<DanmakuItem>();
	/**
	 * Number of checked rows, reset to 0 each time the panel opens; it decides whether the report
	 * text is visible.
	 */
	private int selectedCount;
	/**
	 * Computed once in initListeners; setDanmakuVisible later changes the toggle's visibility
	 * without updating this flag.
	 */
	private boolean danmakuEnabled;

	private ApiServiceImpl danmakuReporter;

	public void setSkipCredits(boolean skipCredits) {
		this.skipCredits = skipCredits;
	}

	public PlayerSettingsPopup(Context context){
		super(context);
		// initViews must run before initListeners, because initListeners dereferences the
		// looked-up views.
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popupwin_setting, null);
		initViews(view);
		initListeners();
		setContentView(view);
	}

	private void initViews(View dropDownView){
		danmakuViewStub = (ViewStub) dropDownView.findViewById(R.id.viewsub);
		danmakuToggleLayout = (LinearLayout) dropDownView.findViewById(R.id.danmaku_layout);
		pushLayout = (LinearLayout) dropDownView.findViewById(R.id.push_layout);
		settingLayout = (LinearLayout) dropDownView.findViewById(R.id.layout_setting);
		fillSizeText = (TextView) dropDownView.findViewById(R.id.tv_change_size_fill);
		normalSizeText = (TextView) dropDownView.findViewById(R.id.tv_change_size_normal);
		skipCreditsSwitch = (Switch) dropDownView.findViewById(R.id.switch_skip_credits);
		pushButton = (ImageView) dropDownView.findViewById(R.id.push);
		danmakuButton = (ImageView) dropDownView.findViewById(R.id.danmaku);
		playSpeedLayout = (RelativeLayout) dropDownView.findViewById(R.id.rl_setting_play_speed);
		normalSpeedText = (TextView) dropDownView.findViewById(R.id.tv_play_speed_normal);
		quick1SpeedText = (TextView) dropDownView.findViewById(R.id.tv_play_speed_quick1);
		quick2SpeedText = (TextView) dropDownView.findViewById(R.id.tv_play_speed_quick2);
	}

	private void initListeners(){
		setTouchable(true);
		// Dismissal sends event 36, the counterpart of event 35 sent at the end of show.
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				playerController.notifyEvent(36,null);
			}
		});
		//弹幕显示即隐藏
		danmakuEnabled = AppState.getInstance().isTrial() && PlayData.getInstance().isSubtitleOn();
		if(danmakuEnabled){
			danmakuToggleLayout.setVisibility(View.VISIBLE);
		}else{
			danmakuToggleLayout.setVisibility(View.GONE);
		}
		// The negated OR is equivalent to requiring all four conditions: the layout exists, config
		// is non-null, isModeOne is true and the player type is 1. Speed listeners are attached
		// only in this branch, so the hidden speed texts never receive clicks.
		if(!((playSpeedLayout == null) || (config == null) || !config.isModeOne() || (PlayerFactory.getPlayerType() != 1))){
			playSpeedLayout.setVisibility(View.VISIBLE);
			updateSpeedColors();
            normalSpeedText.setOnClickListener(this);
            quick1SpeedText.setOnClickListener(this);
            quick2SpeedText.setOnClickListener(this);


        }else
        {
            playSpeedLayout.setVisibility(View.GONE);
        }


		fillSizeText.setOnClickListener(this);
		normalSizeText.setOnClickListener(this);
		pushButton.setOnClickListener(this);
		danmakuButton.setOnClickListener(this);

		skipCreditsSwitch.setOnCheckedChangeListener(this);

	}

	/**
	 * Highlights the current scale mode. Modes other than FULL and ORIGINAL leave both texts
	 * unchanged.
	 */
	public void updateStateColors(){
		//全屏按钮颜色
		if(context != null){
			MediaPlayer2 mediaPlayer2 = PlayerFactory.getPlayer(context);
			if(mediaPlayer2!=null&&normalSizeText!=null&&fillSizeText!=null){
				switch (mediaPlayer2.getScaleMode()) {
					case FULL:
						fillSizeText.setTextColor(context.getResources().getColor(R.color.lightblue_xtysx));
						normalSizeText.setTextColor(context.getResources().getColor(R.color.white));
						break;
					case ORIGINAL:
						normalSizeText.setTextColor(context.getResources().getColor(R.color.lightblue_xtysx));
						fillSizeText.setTextColor(context.getResources().getColor(R.color.white));

						break;

					default:
						break;
				}
			}
		}
		//倍速颜色
		if("p1080Definition".equals(config.getCurrentDefinition())){
			quick2SpeedText.setVisibility(View.GONE);
		}else{
			quick2SpeedText.setVisibility(View.VISIBLE);
		}

		float video = AppState.getInstance().getPlaybackRate();

		// Only the 1.0 rate is recolored here; at 1.5 or 2.0 the speed texts keep whatever colors
		// earlier clicks or updateSpeedColors gave them.
		if(video== 1.0f)
		{
			normalSpeedText.setTextColor(Color.parseColor("#2f9dee"));
			quick1SpeedText.setTextColor(context.getResources().getColor(R.color.white));
			quick2SpeedText.setTextColor(context.getResources().getColor(R.color.white));
			return;
		}
	}

	/**
	 * Uses exact float equality. 1.0, 1.5 and 2.0 are exactly representable, so rates set from
	 * those literals match, and any other rate leaves all three colors unchanged.
	 */
	public void updateSpeedColors(){
		if(context!=null)
		{
			float video = AppState.getInstance().getPlaybackRate();
			if(normalSpeedText==null||quick1SpeedText==null||quick2SpeedText==null)
				return;
			if(video== 1.0f)
			{
				normalSpeedText.setTextColor(Color.parseColor("#2f9dee"));
				quick1SpeedText.setTextColor(context.getResources().getColor(R.color.white));
				quick2SpeedText.setTextColor(context.getResources().getColor(R.color.white));
				return;
			}
			if(video == 1.5f)
			{
				quick1SpeedText.setTextColor(Color.parseColor("#2f9dee"));
				normalSpeedText.setTextColor(context.getResources().getColor(R.color.white));
				quick2SpeedText.setTextColor(context.getResources().getColor(R.color.white));
				return;
			}
			if(video== 2.0f)
			{
				quick2SpeedText.setTextColor(Color.parseColor("#2f9dee"));
				quick1SpeedText.setTextColor(context.getResources().getColor(R.color.white));
				normalSpeedText.setTextColor(context.getResources().getColor(R.color.white));
				return;
			}
		}
	}

	private void loadSkipCreditsState(){
		skipCredits = PreferencesUtils.getSkipCredits(context);
		// setChecked fires onCheckedChanged only when the checked state actually changes, so a
		// stored preference that differs from the switch sends event 40 during show.
		skipCreditsSwitch.setChecked(skipCredits);
	}

	//显示弹幕列表
	private void showDanmakuPanel() {
		// The views and listeners are wired only on the first open; later opens reuse them.
		if(danmakuPanel == null){
			danmakuPanel = (LinearLayout)danmakuViewStub.inflate();

			exitButton = (ImageView) danmakuPanel.findViewById(R.id.exit);
			danmakuListView = (ListView) danmakuPanel.findViewById(R.id.list_view);
			danmakuTitle = (TextView) danmakuPanel.findViewById(R.id.danmaku_title);
			danmakuEmptyLayout = (LinearLayout) danmakuPanel.findViewById(R.id.danmaku_show_empty);
			danmakuInformText = (TextView) danmakuPanel.findViewById(R.id.danmaku_inform);

			exitButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					settingLayout.setVisibility(View.VISIBLE);
					danmakuPanel.setVisibility(View.GONE);
				}
			});

			danmakuListView.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View convertView,
										int position, long id) {
					// The tag is the ViewHolder that DanmakuAdapter.getView stores on every row.
					DanmakuAdapter.ViewHolder holder = (DanmakuAdapter.ViewHolder) convertView.getTag();
					boolean isChecked = holder.getCheckBox().isChecked();

					DanmakuItem entity = danmakuItems.get(position);
					// The model flag must flip together with the checkbox, because getView rebinds
					// the checkbox from item.isChecked whenever a row is recycled.
					entity.setChecked(isChecked? false:true);
					holder.getCheckBox().setChecked(isChecked? false:true);
					if(!isChecked)
					{
						holder.getTimeText().setTextColor(0xFF2F9DEE);
						selectedCount++;
					}else{
						holder.getTimeText().setTextColor(0xFFFFFFFF);
						selectedCount--;
					}

					// For example, checking two rows gives 2; unchecking one gives 1 and the
					// report text stays visible; unchecking the last gives 0 and hides it.
					// INVISIBLE keeps the text's space in the layout.
					if(selectedCount > 0){
						danmakuInformText.setVisibility(View.VISIBLE);
					}else{
						danmakuInformText.setVisibility(View.INVISIBLE);
					}
				}
			});

			// Report clicks are handled by the danmaku_inform case of onClick.
			danmakuInformText.setOnClickListener(this);

			adapter = new DanmakuAdapter();
			danmakuListView.setAdapter(adapter);
		}
		// Every open clears the items and the count, so the list stays empty until setDanmakuList
		// is called again. The empty-state views are changed only by setDanmakuList.
		selectedCount = 0;
		danmakuInformText.setVisibility(View.INVISIBLE);

		if(danmakuItems != null)
		{
			danmakuItems.clear();
			adapter.notifyDataSetChanged();
		}

		settingLayout.setVisibility(View.GONE);
		danmakuPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * A null list keeps the current items but still refreshes the adapter and the visibility.
	 * Before the panel is inflated, the items are only stored and the view updates are skipped by
	 * the early return.
	 */
	public void setDanmakuList(List<DanmakuBean> danmakuList){
		if(danmakuList != null){
			if(danmakuItems == null){
				danmakuItems = new ArrayList<DanmakuItem>();
			}else{
				danmakuItems.clear();
			}
			for(int i=0;i<danmakuList.size();i++){
				DanmakuItem danmakuItem = new DanmakuItem(danmakuList.get(i));
				danmakuItems.add(danmakuItem);
			}
		}

		if(adapter != null)
			adapter.notifyDataSetChanged();
		if((danmakuEmptyLayout == null) || (danmakuListView == null) || (danmakuTitle == null))
			return;
		// An empty result shows the empty-state layout in place of the title and the list.
		if(danmakuItems.size() == 0){
			danmakuEmptyLayout.setVisibility(View.VISIBLE);
			danmakuTitle.setVisibility(View.GONE);
			danmakuListView.setVisibility(View.GONE);
		}else{
			danmakuEmptyLayout.setVisibility(View.GONE);
			danmakuTitle.setVisibility(View.VISIBLE);
			danmakuListView.setVisibility(View.VISIBLE);
		}

	}

	public void setDanmakuVisible(boolean visible){
		if(visible){
			danmakuToggleLayout.setVisibility(View.VISIBLE);
		}else{
			danmakuToggleLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * An offset of 0,0 places the popup flush against the right edge, centered vertically.
	 */
	public void showAtDefaultPosition() {
		show(0, 0);
	}

	/**
	 * x and y are in dp. The context must be an Activity, because it is cast to one throughout.
	 */
	public void show(int x, int y) {

		// Colors and the switch are refreshed before display, and an open danmaku panel is reset
		// back to the settings layout.
		updateStateColors();
		loadSkipCreditsState();
		if(danmakuPanel != null){
			settingLayout.setVisibility(View.VISIBLE);
			danmakuPanel.setVisibility(View.GONE);
		}
		// only show while the hosting activity is on top and alive
		ActivityManager am = (ActivityManager) ((Activity) context).getSystemService(Context.ACTIVITY_SERVICE);
		// If the top task's top activity is not this Activity, the popup is not shown. A null or
		// empty task list skips that check.
		List<RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			if (!list.get(0).topActivity.equals(((Activity) context).getComponentName()))
				return;
		}
		if(((Activity) context).isFinishing())
			return;
		int px = DensityUtils.dip2px(x);
		int py = DensityUtils.dip2px(y);
		// The popup is 300dp wide and full height. With Gravity.RIGHT, the x offset is measured
		// from the right edge.
		setWidth(DensityUtils.dip2px(context,300.0F));
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.seven_transparent_background));
		setOutsideTouchable(true);
		showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.RIGHT, px, py);

		// Sent only when the popup is actually shown, because the early returns above skip it.
		playerController.notifyEvent(35,null);

	}

	private void dismissPopup(){
		dismiss();
	}

	@Override
	public void onClick(View view) {
		// All clicks land here, including the report text from the inflated panel. Scale clicks
		// recolor immediately and send 57 for fill or 56 for original size.
		switch(view.getId()){
			case R.id.danmaku:
				showDanmakuPanel();
				playerController.notifyEvent(67,null);
				break;
			case R.id.danmaku_inform:
				if(danmakuReporter == null){
					danmakuReporter = new ApiServiceImpl();
				}
				// Checked ids are joined with a trailing comma; for example, ids 12 and 40 give
				// "12,40,".
				StringBuffer sb = new StringBuffer();
				for(DanmakuItem item : danmakuItems){
					if(item.isChecked()){
						sb.append(item.getDanmaku().getId());
						sb.append(",");
					}
				}
				String reportList = sb.toString();
				danmakuReporter.reportDanmaku(reportList, new RequestCallback() {
					@Override
					public void onRequestSuccess(int requestId, Object result) {
						handleReport(requestId,(Response)result);
					}

					public void handleReport(int requestId, Response response){
						if(response != null){
							int resultCode = response.getCode();
							// Only result code 0 shows the success toast; any other code returned
							// on success shows nothing.
							if(resultCode == 0){
								ToastUtils.showTextWithDuration(context,"举报成功！",1000);
							}
						}
					}

					@Override
					public void onRequestFail(int requestId,Response result) {
						// 10003 shows the server's own message, 998 asks the user to log in, and
						// any other code shows a generic failure.
						if(result.getCode() == 10003){
							ToastUtils.showTextWithDuration(context,result.getMsg(),1000);
						}else if(result.getCode() == 998){
							ToastUtils.showTextWithDuration(context,"请登录后重试！",1000);
						}else{
							ToastUtils.showTextWithDuration(context,"举报失败，请稍后重试！",1000);
						}
					}
				});
				break;
			case R.id.push:
				// Dismissing the popup here also fires the dismiss listener, so event 18 is
				// followed by event 36.
				playerController.notifyEvent(18,null);
				dismissPopup();
				break;
			case R.id.tv_change_size_fill:
				fillSizeText.setTextColor(Color.parseColor("#2f9dee"));
				normalSizeText.setTextColor(context.getResources().getColor(R.color.white));
				playerController.notifyEvent(57,null);
			    break;
			case R.id.tv_change_size_normal:
			    normalSizeText.setTextColor(Color.parseColor("#2f9dee"));
				fillSizeText.setTextColor(context.getResources().getColor(R.color.white));
				playerController.notifyEvent(56,null);
				break;
			case R.id.tv_play_speed_normal:

				// If the rate is already selected, the case returns before sending event 68 or
				// recoloring. Event 68 carries the new rate as a Float.
				if((double) AppState.getInstance().getPlaybackRate() == 1.0)return;
				if(playerController != null){
					playerController.notifyEvent(68,Float.parseFloat("1.0"));
				}
                normalSpeedText.setTextColor(Color.parseColor("#2f9dee"));
                quick1SpeedText.setTextColor(context.getResources().getColor(R.color.white));
                quick2SpeedText.setTextColor(context.getResources().getColor(R.color.white));
				break;
			case R.id.tv_play_speed_quick1:

				if(AppState.getInstance().getPlaybackRate() == (float) 1.5)return;
				if(playerController != null){
					playerController.notifyEvent(68,Float.parseFloat("1.5"));
				}
                quick1SpeedText.setTextColor(Color.parseColor("#2f9dee"));
                normalSpeedText.setTextColor(context.getResources().getColor(R.color.white));
                quick2SpeedText.setTextColor(context.getResources().getColor(R.color.white));
				break;
			case R.id.tv_play_speed_quick2:

				if(AppState.getInstance().getPlaybackRate() == 2.0f)return;
				if(playerController != null){
					playerController.notifyEvent(68,Float.parseFloat("2.0"));
				}
                quick2SpeedText.setTextColor(Color.parseColor("#2f9dee"));
                quick1SpeedText.setTextColor(context.getResources().getColor(R.color.white));
                normalSpeedText.setTextColor(context.getResources().getColor(R.color.white));
				break;
			default:

			    break;
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Forwards the new switch state as a Boolean with event 40; nothing is written to
		// preferences here.
		playerController.notifyEvent(40,isChecked);
	}

	/**
	 * Reads the outer danmakuItems directly. getItem and getItemId return placeholders, so only
	 * getCount and getView carry data.
	 */
	public class DanmakuAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			if(danmakuItems == null)
				return 0;
			else
				return danmakuItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and then recycled; the cached holder in the tag is also what
			// the item click listener reads.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.danmaku_list_item, null);
				holder = new ViewHolder();
				CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
				TextView timeText = (TextView) convertView.findViewById(R.id.time);
				TextView contentText = (TextView) convertView.findViewById(R.id.text);
				TextView informText = (TextView) convertView.findViewById(R.id.inform);
				holder.setCheckBox(checkBox);
				holder.setTimeText(timeText);
				holder.setContentText(contentText);
				holder.setInformText(informText);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}

			DanmakuItem item = danmakuItems.get(position);

			// Every field is rebound on each call, because a recycled row still shows the previous
			// position's state.
			holder.getCheckBox().setTag(position);
			holder.getInformText().setTag(position);
			holder.getCheckBox().setChecked(item.isChecked());
			holder.getTimeText().setText(formatTime(item.getDanmaku().getTime()));
			holder.getContentText().setText(item.getDanmaku().getText());
			if(item.isChecked())
				holder.getTimeText().setTextColor(0xFF2F9DEE);
			else
				holder.getTimeText().setTextColor(0xFFFFFFFF);

			return convertView;
		}

		public class ViewHolder{
			private CheckBox checkBox;
			private TextView timeText;
			private TextView contentText;
			private TextView informText;

			public CheckBox getCheckBox() {
				return checkBox;
			}

			public void setCheckBox(CheckBox checkBox) {
				this.checkBox = checkBox;
			}

			public TextView getTimeText() {
				return timeText;
			}

			public void setTimeText(TextView timeText) {
				this.timeText = timeText;
			}

			public TextView getContentText() {
				return contentText;
			}

			public void setContentText(TextView contentText) {
				this.contentText = contentText;
			}

			public TextView getInformText() {
				return informText;
			}

			public void setInformText(TextView informText) {
				this.informText = informText;
			}

		}
	}

	/**
	 * Pairs a DanmakuBean with a UI-only checked flag that starts false, so a freshly set list has
	 * nothing selected.
	 */
	public class DanmakuItem{
		private boolean checked = false;
		private DanmakuBean danmaku;

		public DanmakuItem(){

		}

		public DanmakuItem(DanmakuBean danmaku){
			this.danmaku = danmaku;
		}

		public DanmakuBean getDanmaku() {
			return danmaku;
		}

		public void setDanmaku(DanmakuBean danmaku) {
			this.danmaku = danmaku;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

	}

	// formats seconds as [hh:]mm:ss
	private String formatTime(int second) {

		// Example: 3725 gives sec 5, minUnit 62, min 2 and hour 1, so the result is "01:02:05";
		// 125 gives "02:05". The hour is shown only when it is above zero and is zero-padded only
		// below 10. A negative input such as -5 gives sec -5 under Java's remainder rule, and the
		// code returns "00:00".
		int sec = second % 60;
		int minUnit = second / 60;
		int min = minUnit % 60;
		int hour = minUnit / 60;

		StringBuffer sb = new StringBuffer();
		if (hour > 0) {
			if (hour >= 10) {
				sb.append(hour);
				sb.append(":");
			} else {
				sb.append("0");
				sb.append(hour);
				sb.append(":");
			}
		}
		if (min >= 10) {
			sb.append(min);
			sb.append(":");
		} else if(min >= 0){
			sb.append("0");
			sb.append(min);
			sb.append(":");
		}else{
			sb.append("00");
		}
		if (sec >= 10) {
			sb.append(sec);
		} else if(sec >= 0){
			sb.append("0");
			sb.append(sec);
		}else{
			sb.append("00");
		}

		return sb.toString();
    }

}
