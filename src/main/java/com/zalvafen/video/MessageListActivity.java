/*
 * Shows the stored messages of one type, taken from the launching Intent's "message" extra, marks
 * unread ones as read when they load, and lets the user open or delete them. onCreate builds the
 * views, reads the type to pick the title and empty text, loads rows from MessageDao into
 * MessageAdapter, then switches between the list and the empty view. The messages field is read by
 * the item click handler and by every delete action. editMode is true while the delete bar is
 * shown and blocks item clicks. Deletes go to the DAO by a comma-joined id list or by type, and
 * updateEmptyState then refreshes what is visible.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.adapter.MessageAdapter;
import com.zalvafen.video.beans.ActionReport;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.MessageDao;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MessageToast;

import java.util.Collections;
import java.util.List;

public class MessageListActivity extends BaseActivity implements View.OnClickListener{

	public static final String TAG = MessageListActivity.class.getSimpleName();

	private MessageDao messageDao;
	/**
	 * Passed to the adapter's setMode when edit mode starts; every exit path passes 0 instead.
	 */
	private static final int DEFAULT_MODE = 1 ;
	
	private TextView titleView;
	private TextView backView;
	private TextView noDataView;
	private String pageTitle;
	/**
	 * Stays at its initial value for type "4" and for any type readMessageType does not list,
	 * because those branches set no empty text.
	 */
	private String emptyText = "";
	private String messageType;
	private Button clearButton,delSelectedButton, delAllButton, delCancelButton;
	private LinearLayout deleteBar;
	private ListView messageListView;
	private MessageAdapter messageAdapter;
	private List<MessageBean> messages;// 消息列表
	private Context context=this;
	private FrameLayout contentView;// 内容视图
	
	/**
	 * True between pressing the clear button and leaving the delete bar. The item click handler
	 * returns early while it is set.
	 */
	private boolean editMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list_layout);
		// The DAO wraps the ORMLite helper that OpenHelperManager hands out for this activity.
		messageDao = new MessageDao(OpenHelperManager.getHelper(this, DatabaseHelper.class));
		// Views must be looked up before readMessageType runs, because it writes to titleView and
		// delSelectedButton.
		initViews();
		readMessageType();
		// Must run after readMessageType, which sets messageType, the key used to query the
		// database.
		loadMessages();
		updateEmptyState();
	}
	
	private void initViews() {
		
		titleView = (TextView) findViewById(R.id.ty_title_tv);
		backView = (TextView) findViewById(R.id.title_back_btn);
		clearButton = (Button) findViewById(R.id.message_edit_clear);
		messageListView = (ListView) findViewById(R.id.message_list);
		deleteBar = (LinearLayout) findViewById(R.id.ll_del_favorite);
		delSelectedButton = (Button) findViewById(R.id.btn_del_seleted_favorite);
		delAllButton = (Button) findViewById(R.id.btn_del_all_favorite);
		noDataView = (TextView) findViewById(R.id.message_nodata);
		delCancelButton = (Button) findViewById(R.id.btn_del_cancel_favorite);
		contentView = (FrameLayout) findViewById(R.id.message_content);
		deleteBar.setVisibility(View.GONE);

		backView.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		delSelectedButton.setOnClickListener(this);
		delAllButton.setOnClickListener(this);
		delCancelButton.setOnClickListener(this);

		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap in edit mode opens nothing and sends no push report.
				if (editMode){
					return;
				}
				// The position indexes messages directly, so the adapter must list items in the
				// same order as this list, including the reversal applied for type "0".
				final MessageBean msg = messages.get(position);
				
				LogUtil.error(TAG,"msg.getPushID()="+ msg.getPushId());
				// 上报推送点击
				if(msg != null && msg.getPushId() != null){
					// The push-click report is a network call, so it runs on its own thread and
					// the UI carries on without waiting. An ApiException is only logged.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								LogUtil.info(TAG,"msg.getPushID()="+ msg.getPushId());
								HttpActions2 actions = new HttpActions2(MessageListActivity.this);
								String json = actions.pushLogCallback(MessageListActivity.this, msg.getPushId());
								LogUtil.info(TAG, "pushReport--json=" + json);
							} catch (ApiException e) {
								LogUtil.error(TAG, "pushReport erroe=" + e.getMessage());
							}
						}
					}).start();

				}
				// The type goes through String.valueOf before the compare. Types "0" and "2" both
				// hand the click to dealWithClickType, and "0" also queues an ActionReport with
				// code 78. Type "1" opens MessageDetailActivity with the whole message. Type "3"
				// acts only when clickType is 2. Any other type does nothing.
				if ("0".equals(String.valueOf(msg.getType()))) {
					msg.dealWithClickType(StateViewManager.getInstance().getContext(), null);
					ActionReport report = new ActionReport( 78,null, msg.getPushId());
					ActionReportManager.getInstance().getActionReports().add(report);
				} else if("2".equals(String.valueOf(msg.getType()))) {
					msg.dealWithClickType(StateViewManager.getInstance().getContext(), null);
				} else if("1".equals(String.valueOf(msg.getType()))) {
					// 消息-系统公告-消息内容页
					Intent intent = new Intent(MessageListActivity.this, MessageDetailActivity.class);
					intent.putExtra("message", msg);
					MessageListActivity.this.startActivity(intent);
				}else if("3".equals(String.valueOf(msg.getType()))){
					if (2 == msg.getClickType()) {
						// 点击消息启动的Activity为ClickType=2，即直接跳转交互项页面
						LogUtil.debug(TAG, "Skip to InteractiveDetailActivity");
						Intent intent = new Intent(MessageListActivity.this, InteractiveDetailActivity.class);
							intent.putExtra("url", msg.getClickParam());
							// The click type is sent as a String: 2 + "" gives "2".
							intent.putExtra("clickType", msg.getClickType() + "");
						MessageListActivity.this.startActivity(intent);
					
					}
				}

			}

		});

	}

	private void readMessageType() {
		// With no "message" extra this is null, so no branch below matches and pageTitle keeps its
		// previous value.
		messageType = getIntent().getStringExtra("message");
		if ("3".equals(messageType)) {
			pageTitle = "活动消息";
			emptyText = getString(R.string.interactive_noda_system);
		} else if ("2".equals(messageType)) {
			pageTitle = "直播提醒";
			// Only live reminders relabel the delete-selected button.
			delSelectedButton.setText(R.string.message_notification_clear_selected);
			emptyText = getString(R.string.interactive_noda_live);
		} else if ("4".equals(messageType)) {
			pageTitle = "积分消息";
		} else if ("0".equals(messageType)) {
			pageTitle = "订阅消息";
			emptyText = getString(R.string.interactive_noda_dingyue);
		} else if ("1".equals(messageType)) {
			pageTitle = "系统公告";
			emptyText = getString(R.string.interactive_noda_sys_gonggao);
		}
		titleView.setText(pageTitle);
	}

	private void loadMessages() {
		// The DAO may return null. The block below is skipped in that case, and updateEmptyState
		// treats null like an empty list.
		messages = messageDao.getMessages(messageType);
		
		if (messages != null) {
			// 处理已读(第一次加载全部未读)
			for (int i = 0; i < messages.size(); i++) {
				if (!messages.get(i).isRead()) {
					messages.get(i).setStatu(1);// 标记为已读
					messageDao.update(messages.get(i));
				}
			}
			
			if ("0".equals(messageType)) {
				// Only subscription messages are reversed, and only in memory. The stored order is
				// unchanged.
				Collections.reverse(messages);
			}
			
			LogUtil.debug(TAG, messages.toString());
		}


		// The adapter is created and attached once. Later loads only hand it a new list.
		if (messageAdapter == null) {
			messageAdapter = new MessageAdapter(this);
			// 与listView进行绑定
			messageListView.setAdapter(messageAdapter);
		}
		messageAdapter.setMessages(messages);
		messageListView.invalidate();
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.debug(TAG, "--> onResume()");
		// Runs after onCreate has created the adapter, and redraws rows that may have changed
		// while another screen was on top.
		messageAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_edit_clear:// 清空按钮,点了就是编辑模式
			// Edit mode starts only when there is something to delete and the delete bar is not
			// already showing.
			if (messages.size() == 0){
				return;
			}
			if (deleteBar.getVisibility() == View.VISIBLE){
				// 如果点击了编辑按钮,再点了后退,再点编辑就无效
				return;
			}
			editMode = true;
			clearButton.setVisibility(View.GONE);
			deleteBar.setVisibility(View.VISIBLE);
			messageAdapter.setMode(DEFAULT_MODE);
			break;
		case R.id.btn_del_seleted_favorite:
			String delIds = "";// 选中要删除的消息id
			// The loop walks backwards so that remove(i) does not shift the items still to be
			// visited. With items 1 and 3 of four selected, index 3 goes first and index 1 still
			// points at the right item. Ids come out in reverse list order, for example "9,4".
			for (int i = messages.size() - 1; i >= 0; i--) {
				if (messages.get(i).isSelected) {
					if (TextUtils.isEmpty(delIds)) {
						delIds += messages.get(i).getId();
					} else {
						delIds += "," + messages.get(i).getId();
					}
					// 统计代码
					ActionReport report = new ActionReport( 15,
							messages.get(i).getContentId());
					// One report with code 15 and the message's content id is queued for each
					// deleted message.
					ActionReportManager.getInstance().getActionReports().add(report);
					messages.remove(i);// 从列表中移除当前位置数据
				}
			}

			// If nothing was selected, a toast is shown and the screen stays in edit mode with the
			// list untouched.
			if (TextUtils.isEmpty(delIds)) {// 没有选中的消息
				MessageToast toast = new MessageToast(MessageListActivity.this);
				toast.show(getString(R.string.toast_no_selected), 0);
				return;
			}
			// The selected items have already left the in-memory list, so only the database rows
			// remain to be deleted here.
			messageDao.deleteByIds(delIds);
			messageAdapter.setMode(0);
			deleteBar.setVisibility(View.GONE);
			clearButton.setVisibility(View.VISIBLE);
			MessageToast toast = new MessageToast(MessageListActivity.this);
			toast.show(getString(R.string.toast_delete_message), 2000);
			updateEmptyState();
			editMode = false;
			break;
		case R.id.btn_del_all_favorite:
			MessageToast mMessageToast = new MessageToast(MessageListActivity.this);
			
			// Only the left button acts. The other three callbacks do nothing, which leaves the
			// list as it was.
			MessageToast.DialogButtonListener mDialogButtonListener = new MessageToast.DialogButtonListener() {

				@Override
				public void btnRightClickListener(View v) {
				}

				@Override
				public void btnNeutralClickListener(View v) {
				}

				@Override
				public void btnLeftClickListener(View v) {
					// Confirming empties the in-memory list and deletes every stored row of
					// messageType. updateEmptyState then shows the empty text and disables the
					// clear button.
					messages.clear();//直接清空
					deleteBar.setVisibility(View.GONE);
					clearButton.setBackgroundResource(R.drawable.icon_dl_delete_selected);
					updateEmptyState();
					messageDao.deleteByType(messageType);
					editMode = false;
					messageAdapter.notifyDataSetChanged();
				}

				@Override
				public void btnCloseClickListener(View v) {
				}
			};
			
			mMessageToast.showDialog("信息提示", "确认清空" + pageTitle + "的所有信息吗？", "确认",
					mDialogButtonListener, true);
			
			break;

		case R.id.btn_del_cancel_favorite:
			editMode = false;
			deleteBar.setVisibility(View.GONE);
			clearButton.setVisibility(View.VISIBLE);
			messageAdapter.setMode(0);

			break;
		case R.id.title_back_btn:
			finish();
			break;

		}
	}

	/**
	 * A null or empty list shows noDataView with emptyText, hides the content frame and disables
	 * the clear button. Otherwise it does the reverse.
	 */
	private void updateEmptyState() {
		if (messages == null || messages.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
			noDataView.setText(emptyText);
			contentView.setVisibility(View.GONE);
			clearButton.setEnabled(false);
		} else {
			noDataView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			clearButton.setEnabled(true);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the clear button's text matches title_cancel, the first branch closes the delete
		// bar and resets the adapter mode but does not change editMode. The second branch does the
		// same while in edit mode and also clears editMode. Any other key, or back outside both
		// cases, goes to the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && clearButton.getText().toString().equals(getResources().getString(R.string.title_cancel))) {
			clearButton.setVisibility(View.VISIBLE);
			deleteBar.setVisibility(View.GONE);
			messageAdapter.setMode(0);
			return true;

		}else if(KeyEvent.KEYCODE_BACK == keyCode && editMode){
			deleteBar.setVisibility(View.GONE);
			clearButton.setVisibility(View.VISIBLE);
			messageAdapter.setMode(0);
			editMode = false;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
