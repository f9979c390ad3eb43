/*
 * Shows the details of one live notification. onCreate reads an InfoTitle from the launch extras,
 * adds its click parameter to the same bundle as "path", and runs GetLiveNotificationDesTask with
 * it. showNotification fills the time, title and description views from the first bean of a list.
 * The back button closes the screen, and the search button is set up but hidden.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalvafen.video.asynctasks.GetLiveNotificationDesTask;
import com.zalvafen.video.beans.InfoTitle;
import com.zalvafen.video.beans.NotificationBean;

import java.util.List;

public class LiveNotificationsActivity extends BaseActivity implements OnClickListener {
	
	private ImageButton searchButton;//搜索按钮
	private Button backButton;//返回按钮
	private TextView notifyTimeView,notifyDesView,notifyTitleView;
	private List<NotificationBean> notifications;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_activity);
		initViews();
		setListeners();
		// Without extras no task starts and the views keep their layout text; with extras, the
		// same bundle, now holding path, is the task's only argument.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			InfoTitle infoTitle = bundle.getParcelable("ACTION_NOTIFICATION");
			bundle.putString("path", infoTitle.getClickParam());
			GetLiveNotificationDesTask getLiveNotificationDesTask = new GetLiveNotificationDesTask(LiveNotificationsActivity.this);
			getLiveNotificationDesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bundle);
		}
	}
	
		private void setListeners() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LiveNotificationsActivity.this.finish();
			}
		});
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.feedback_back);
		notifyTimeView = (TextView) findViewById(R.id.notify_time);
		notifyDesView = (TextView) findViewById(R.id.notify_des);
		notifyTitleView = (TextView) findViewById(R.id.notify_title);
		//搜索按钮的初始化
		searchButton = (ImageButton)findViewById(R.id.ibtn_title_search);
		searchButton.setOnClickListener(this);
		// The search button gets its listener but starts out hidden.
		searchButton.setVisibility(View.GONE);
	}
	
	/**
	 * Only the first bean is shown, with the description indented by three spaces; a null or empty
	 * list leaves the views unchanged, though the field still takes the list.
	 */
	public void showNotification(List<NotificationBean> notifications){
		this.notifications = notifications;
		if(notifications!=null&&notifications.size()>=1){
			NotificationBean notify = notifications.get(0);
			notifyTimeView.setText(notify.getCreateTime());
			notifyTitleView.setText(notify.getTitle());
			notifyDesView.setText("   "+notify.getDescription());
		}
	}
	
	/**
	 * 搜索触发事件函数;
	 * */
	@Override
	public void onClick(View v) {
		//搜索触发跳转
		switch (v.getId()) {
			// The search button is hidden in initViews, so this branch only runs if
			// something makes it visible again.
			case R.id.ibtn_title_search:
				Intent searchIntent = new Intent(this, SearchActivity.class);
				Bundle searchBundle = new Bundle();
				// A true ACTION_NOTIFICATION flag tells the search screen it was opened from here.
				searchBundle.putBoolean("ACTION_NOTIFICATION", true);
				searchIntent.putExtras(searchBundle);
				startActivity(searchIntent);
				break;
		}
}
}
