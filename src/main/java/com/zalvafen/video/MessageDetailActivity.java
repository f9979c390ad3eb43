/*
 * Shows one message's title, date and description and, for some message types, an action link. The
 * message is read from the launching intent in readMessage, which runs after initViews so that the
 * text views already exist. Tapping the action reports the push id on a background thread, then
 * opens the target that the message type calls for. Exceptions thrown while reading the message or
 * handling a click are logged rather than passed on.
 */
package com.zalvafen.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MessageToast;

/**
 * 消息详情页面
 */
public class MessageDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "MessageDetailActivity";
	private MessageBean message;
	private TextView titleText;
	private TextView dateText;
	private TextView detailText;
	private TextView actionText;
	private Button backButton;
	private Button clearButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail_layout);
		initViews();
		readMessage();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.message_detail_back);
		clearButton = (Button) findViewById(R.id.message_detail_clear);
		titleText = (TextView) findViewById(R.id.message_detail_title);
		dateText = (TextView) findViewById(R.id.message_detail_date);
		actionText = (TextView) findViewById(R.id.message_detail_action);
		detailText = (TextView)findViewById(R.id.message_detail_detail);
		
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		actionText.setOnClickListener(this);
	}

	private void readMessage() {
		try {
			Intent intent = getIntent();
			// A parcelled message under MESSAGE_TAG takes precedence; otherwise the whole extras
			// bundle is converted by CommonUtils.bundleToMessage.
			if (intent.getParcelableExtra(MessageActivity.MESSAGE_TAG) != null) {
				message = intent.getParcelableExtra(MessageActivity.MESSAGE_TAG);
			} else{
				message = CommonUtils.bundleToMessage(intent.getExtras());
			}

			if (message == null) {
				MessageToast toast = new MessageToast(getApplicationContext());
				toast.show("数据错误！", Toast.LENGTH_SHORT);
				finish();
			}

			LogUtil.verbose(TAG, "MessageBean :" + message.toString());
			titleText.setText(message.getTitle());
			dateText.setText(message.getTime());
			detailText.setText(message.getDescription());
			// The type is compared as a string via String.valueOf: "2" gets the play label, "3" or
			// "0" the look label, and any other type leaves the action view as the layout defines
			// it.
			if ("2".equals(String.valueOf(message.getType()))) {
				actionText.setVisibility(View.VISIBLE);
				actionText.setText(getString(R.string.Immediately_play));
			} else if ("3"
					.equals(String.valueOf(message.getType()))
					|| "0".equals(String.valueOf(message.getType()))) {
				actionText.setVisibility(View.VISIBLE);
				actionText.setText(getString(R.string.Immediately_look));
			}
		} catch (Exception e) {
			LogUtil.error(TAG, "initData exception " + e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.message_detail_action:
					LogUtil.error(TAG, "msg.getPushID()="+message.getPushId());
					if (null!=message&&null!=message.getPushId()) {
						// The report call runs on its own thread; its result is only logged, and
						// an ApiException is logged and dropped.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									LogUtil.info(TAG, "msg.getPushID()="+message.getPushId());
									LogUtil.info(TAG,
											"pushReport--json="+new HttpActions2(MessageDetailActivity.this).pushLogCallback(MessageDetailActivity.this, message.getPushId()));
								} catch (ApiException e) {
									LogUtil.error(TAG, "pushReport erroe="
											+ e.getMessage());
								}
							}
						}).start();
					}
					// Types 0 and 2 hand the click to the message itself, using the context held
					// by StateViewManager.
					if ("0".equals(String.valueOf(message.getType()))) {
						message.dealWithClickType(StateViewManager.getInstance().getContext(), null);
					}else if ("2".equals(String.valueOf(message.getType()))) {
						message.dealWithClickType(StateViewManager.getInstance().getContext(), null);
					} else if ("3"
							.equals(String.valueOf(message.getType()))) {
						// Type 3 opens InteractiveDetailActivity only for click type 2, passing
						// the click parameter as "url" and the click type as a string.
						if (2 == message.getClickType()) {
							LogUtil.debug(TAG, "Skip to InteractiveDetailActivity");
							Intent intent = new Intent(MessageDetailActivity.this,
									InteractiveDetailActivity.class);
							intent.putExtra("url", message.getClickParam());
							intent.putExtra("clickType", "" + message.getClickType());
							startActivity(intent);
						}
					}
					break;
				case R.id.message_detail_back:
					finish();
					break;
				case R.id.message_detail_clear:
					// The clear button only shows a short toast.
					new MessageToast(this).show("clear", Toast.LENGTH_SHORT);
					break;
			}
		} catch (Exception e) {
			LogUtil.error(TAG, "onClick exception " + e.getMessage());
		}
	}
}
