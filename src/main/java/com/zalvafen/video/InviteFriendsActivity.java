/*
 * Lets the user pick phone contacts and sends each one an invitation text message. onCreate starts
 * an asynchronous contacts query and registers a broadcast receiver. ContactQueryHandler turns the
 * rows into ContentValues for the list adapter, and the send button hands the adapter's selected
 * numbers to SendInvitesTask. Every sent message carries a PendingIntent whose broadcast comes
 * back to SmsSentReceiver, which marks that number as sent in the adapter. The adapter field is
 * shared by all three paths and stays null until the query finishes.
 */
package com.zalvafen.video;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.video.adapter.InviteFriendsAdapter;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.view.MessageToast;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsActivity extends BaseActivity {

	/**
	 * Keys of each contact's ContentValues row built in onQueryComplete; the selected and sent
	 * flags start out false.
	 */
	public static final String SELECTED_KEY = "isSelected";
	public static final String SENDED_KEY = "isSended";
	public static final String SORT_KEY = "srot_key";
	public static final String NAME_KEY = "name";
	public static final String PHONE_KEY = "phone";
	/**
	 * Action of every sent-status intent and of the filter SmsSentReceiver is registered with, so
	 * the two must match.
	 */
	public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	private Context context;
	private ListView contactListView;
	private Button sendButton;
	private InviteFriendsAdapter adapter;
	private TextView noDataView;
	private TextView backView;
	/**
	 * Cursor columns are read by index in the projection order from onCreate: 1 is the name, 2 the
	 * number and 3 the sort key, while _ID at 0 is not copied.
	 */
	class ContactQueryHandler extends AsyncQueryHandler {

		public ContactQueryHandler(ContentResolver cr) {
			super(cr);
		}

		/**
		 * Runs on the main thread, so it may touch views directly. A null or empty cursor shows
		 * the no-data view and disables sending; until the query completes there is no adapter,
		 * and a send tap only says that nothing is selected.
		 */
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			if (cursor != null && cursor.getCount() > 0) {
				List<ContentValues> list = new ArrayList<ContentValues>();
				while (cursor.moveToNext()) {
					ContentValues values = new ContentValues();
					values.put(NAME_KEY, cursor.getString(1));
					String preNumber = cursor.getString(2);
					// A leading "+86" is cut, so "+86123" is stored as "123"; other numbers stay
					// as queried.
					if (preNumber.startsWith("+86")) {
						preNumber = preNumber.substring(3);
					}
					values.put(PHONE_KEY, preNumber);
					values.put(SORT_KEY, cursor.getString(3));
					values.put(SELECTED_KEY, false);
					values.put(SENDED_KEY, false);
					list.add(values);
				}

				showContacts(list);
			} else {
				noDataView.setVisibility(View.VISIBLE);
				sendButton.setEnabled(false);
			}
			// The cursor is closed on both branches once its rows have been copied.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private SmsSentReceiver smsSentReceiver = new SmsSentReceiver();
	private IntentFilter intentFilter = new IntentFilter();
	private String goldZone;

	/**
	 * Gets one broadcast each time a sent intent fires; the phone extra names the contact, and the
	 * result code set on the broadcast says whether sending worked.
	 */
	class SmsSentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String phone = intent.getStringExtra("phone");
			int code = getResultCode();
			if (code != Activity.RESULT_OK) {
				new MessageToast(InviteFriendsActivity.this.context).show("邀请短信发送失败，请稍候尝试!", 3 * 1000);
			} else {
				// markSent takes a list, so the single number is wrapped; a missing extra gives an
				// empty list.
				ArrayList<String> phones = new ArrayList<String>();
				if (phone != null) {
					phones.add(phone);
				}
				if (adapter != null) {
					adapter.markSent(phones);
					new MessageToast(InviteFriendsActivity.this.context).show("您已经成功邀请1位好友，继续加油!",
							3 * 1000);
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friends_layout);
		// Kept so the inner classes and listeners can reach the activity as a Context.
		context = this;
		contactListView = (ListView) findViewById(R.id.contact_list);
		sendButton = (Button) findViewById(R.id.invite_send);
		noDataView = (TextView) findViewById(R.id.contacts_nodata);
		backView=(TextView) findViewById(R.id.invite_back);
		// Optional custom invitation text; when it is empty, sendInvites uses the string resource
		// instead.
		goldZone = getIntent().getStringExtra("key_gold_zone");
		setListeners();
		Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		String[] projection = { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER,
				 Phone.SORT_KEY_PRIMARY};
		ContactQueryHandler queryHandler = new ContactQueryHandler(
				getContentResolver());
		// Token 0 and the null cookie are not read by onQueryComplete; rows come back ordered by
		// the primary sort key with localized collation.
		queryHandler.startQuery(0, null, uri, projection, null, null,
				Phone.SORT_KEY_PRIMARY+" COLLATE LOCALIZED asc");
		// The receiver stays registered for the screen's whole life, so status broadcasts for
		// sends still in flight are received; onDestroy unregisters it.
		intentFilter.addAction(SENT_SMS_ACTION);
		registerReceiver(smsSentReceiver, intentFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If unregistering throws, the exception only prints a stack trace and does not stop
		// teardown.
		try {
			unregisterReceiver(smsSentReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setListeners() {
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((InviteFriendsActivity) context).finish();
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("unchecked")
			public void onClick(View v) {

				// Checks run in order: no list yet or nothing selected, then an absent SIM, and
				// only then a send.
				if (adapter == null || adapter.getSelectedPhones().size() == 0) {
					new MessageToast(InviteFriendsActivity.this).show(
							getString(R.string.toast_no_selected),
							0);
				} else if (CommonUtils.getSimState(InviteFriendsActivity.this.context) == TelephonyManager.SIM_STATE_ABSENT) {
					new MessageToast(InviteFriendsActivity.this.context)
							.show(getString(R.string.toast_no_sim_or_mian_sim_null),
									0);
				} else {
					SendInvitesTask sendTask = new SendInvitesTask();
					// The selected numbers are the task's single argument and are sent off the
					// main thread on the shared pool.
					sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							adapter.getSelectedPhones());
				}
			}
		});
	}

	private void showContacts(List<ContentValues> list) {
		adapter = new InviteFriendsAdapter(context, list);
		contactListView.setAdapter(adapter);

	}

	/**
	 * Sends the same invitation to each number in the first argument list and returns that list
	 * unchanged.
	 */
	class SendInvitesTask extends AsyncTask<List<String>, Void, List<String>> {
		SmsManager smsManager;

		@Override
		protected List<String> doInBackground(List<String>... phoneLists) {
			return sendInvites(phoneLists);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The SmsManager is fetched on the main thread before doInBackground runs.
			smsManager = SmsManager.getDefault();
		}

		protected List<String> sendInvites(List<String>... phoneLists) {

			for (int i = 0; i < phoneLists[0].size(); i++) {
				Intent intent = new Intent(SENT_SMS_ACTION);
				intent.putExtra("phone", phoneLists[0].get(i));
				// Request code i keeps each number's PendingIntent distinct, because intents that
				// differ only in extras would otherwise resolve to one PendingIntent carrying a
				// single phone extra.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						getApplicationContext(), i, intent,
						PendingIntent.FLAG_ONE_SHOT);
				String gold;
				if (!TextUtils.isEmpty(goldZone)) {
					gold = goldZone;
				} else {
					gold = context.getString(R.string.invite_friends_content);
				}
				// Texts longer than 70 characters are split with divideMessage, and each part goes
				// to the same number with that number's sent intent; a 70-character text is sent
				// as one message.
				if (gold != null && gold.length() > 70) {
					ArrayList<String> msgs = smsManager.divideMessage(gold);
					for (String msge : msgs) {
						smsManager.sendTextMessage(phoneLists[0].get(i),
								null, msge, pendingIntent, null);
					}
				} else {
					smsManager.sendTextMessage(
							phoneLists[0].get(i), null,
							gold, pendingIntent, null);
				}
			}
			return phoneLists[0];
		}
	}
}
