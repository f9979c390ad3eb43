/*
 * Builds and immediately shows a drop-down list of channels below a given view. The constructor
 * stores the list and the current channel name. buildContentView fills a scrolling vertical list
 * with one text row per channel and measures the first row. showPopup then sizes the window from
 * that measured height, so the build has to run first. Tapping a row dismisses the popup, hands
 * the channel its own click handling and then finishes the hosting activity, so the context must
 * be an Activity.
 */
package com.zalvafen.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvafen.video.R;
import com.zalvafen.video.beans.staticbean.ChannelPullDownList;
import com.zalvafen.video.utils.StringUtils;

import java.util.List;

@SuppressWarnings("deprecation")
public class ChannelPopupMenu {
	/**
	 * Cap on rows shown at once; longer lists get a window exactly this many rows tall and scroll
	 * the rest.
	 */
	private static final int MAX_VISIBLE_ITEMS = 9;
	private Context context;
	private List<ChannelPullDownList.ChannelPullDown> channelList;
	private PopupWindow popupWindow;
	private String currentChannelName;
	/**
	 * Height in pixels of the first row, measured during buildContentView; it stays 0 for an empty
	 * list, which makes the window 0 pixels tall.
	 */
	private int itemHeight;
	private int yOffset = 0;
	
	public ChannelPopupMenu(Context context,View parentView,int yOffSet,List<ChannelPullDownList.ChannelPullDown> channelList,String currentChannelName) {
		this.context = context;
		this.channelList = channelList;
		this.currentChannelName = currentChannelName;
		this.yOffset = yOffSet;
		// showPopup reads itemHeight, which only buildContentView sets, so the argument order here
		// is what makes the height right.
		showPopup(buildContentView(),parentView);
	}

	private View buildContentView() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_channel_lv, null);
		ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.myScrollView);
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		boolean isFirst = true;
		for (int i = 0; i < channelList.size(); i++) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.pop_textview, null);
			itemView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.TYPE_BASE_APPLICATION));
			TextView text = (TextView) itemView.findViewById(R.id.tv_item);
			
			final ChannelPullDownList.ChannelPullDown channel = channelList.get(i);
			if(!StringUtils.isEmpty(channel.getTitle()))
			    text.setText(channel.getTitle());
			
			// Only a row with a non-empty title equal to the current channel name gets the
			// highlight color; rows with empty titles keep the layout's default text.
			if(!StringUtils.isEmpty(channel.getTitle()) && !StringUtils.isEmpty(currentChannelName) && text.getText().toString().equals(currentChannelName))  {
				ColorStateList textColor = context.getResources().getColorStateList(R.color.schedule_live);
	            if(textColor != null)
	                text.setTextColor(textColor);
			}

			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The window is dismissed first, then the channel runs its click handling,
					// then the activity is finished; the cast requires the context to be an
					// Activity.
					dismissPopup();
					channel.dealWithClickType(context, null);
					((Activity)context).finish();
				}
			});
			
			// Only the first row is measured, and every row is taken to share its height when the
			// window is sized.
			if(isFirst) {
				measureView(itemView);
				isFirst = false;
			}
			linearLayout.addView(itemView);
		}
		scrollView.addView(linearLayout);
		return contentView;
	}
	
	/**
     * 通知布局非拉伸，获取itemView的高度
     */
    public int measureView(View child) {
        //非拉伸测量模式
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Both specs are UNSPECIFIED, so the row reports its natural height with no parent limit.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(widthMeasureSpec, heightMeasureSpec);

        itemHeight = child.getMeasuredHeight();
        return itemHeight;
    }
	
	private void dismissPopup() {
		if(popupWindow != null)
			popupWindow.dismiss();
	}

	private PopupWindow showPopup(View contentView,View parentView) {

		// Example: 12 channels with 40-pixel rows give 9 × 40 = 360 pixels and the rest scroll; 4
		// channels give 4 × 40 = 160.
		int height = channelList.size() >= MAX_VISIBLE_ITEMS ? itemHeight * MAX_VISIBLE_ITEMS : itemHeight * channelList.size();
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, height, false);
		// The non-null background together with outside-touchable lets a touch outside the window
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(parentView, 0, yOffset);
		return popupWindow;
	}
}
