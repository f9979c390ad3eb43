/*
 * Finds dongle Wi-Fi networks, joins one from the phone, logs in over HTTP and tells the dongle
 * which access point to join. startScanDongle starts a scan thread plus a 200 ms timer that
 * filters the shared WifiDevices list by SSID prefix and passes each changed list to the
 * ScanCallback. connectToDongle and setPhoneApConnection join a network and report through
 * PhoneConnectCallback, with ConnectWaitThread polling the connection state. Once connectToDongle
 * has set dongleName, login stores a token that getWifiLists and the setDongleApConnection
 * overloads send to DONGLE_URL endpoints from worker threads. The stopped flag, raised briefly by
 * stopCurrentExecute, lets every polling loop exit early.
 */
package com.ralritix.dongleinterface;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ralritix.dongleWifi.DongleHttpClient;
import com.ralritix.dongleWifi.ImageLoader;
import com.ralritix.dongleWifi.LoginResult;
import com.ralritix.dongleWifi.MrvlWifi;
import com.ralritix.dongleWifi.PhoneConnectCallback;
import com.ralritix.dongleWifi.Result;
import com.ralritix.dongleWifi.ScanCallback;
import com.ralritix.dongleWifi.WifiDevices;
import com.ralritix.dongleWifi.WifiListCallback;

import com.zalvafen.video.config.ServerConfig;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*

 You need to connect dongle then management the dongle 

 Scan Dongle -> set callback -> connect Dongle -> login Dongle -> mange Dongle

 */

public class DongleHelper {

	private String TAG = "DongleHelper";

	/**
	 * Values for setBeginScanFlag; any value other than BEGIN_WIFI makes the scan timer destroy
	 * this helper and switch the phone's Wi-Fi off as soon as it reports.
	 */
	public static int BEGIN_WIFI = 0;

	public static int BEGIN_4G = 1;

	public static int BEGIN_SOFTAP = 2;

	// SSID prefixes that identify a dongle
	private static final String[] SSID_PREFIXES = { "tv189", "MRVL" };

	/**
	 * Read once when the class loads, from the "dongle" entry of ServerConfig; every HTTP endpoint
	 * path below is appended to it.
	 */
	private static final String DONGLE_URL = ServerConfig.getInstance().get("dongle");

	private Context mContext;

	private MrvlWifi mrvlWifi;

	/**
	 * Defaults to 0, which equals BEGIN_WIFI, so Wi-Fi stays on after a scan unless
	 * setBeginScanFlag was called with another value.
	 */
	private int beginScanFlag;

	private ScanThread scanThread;

	private Timer scanTimer;

	/**
	 * Number of empty 200 ms ticks left before the scan gives up; it only falls on ticks whose
	 * filtered list is null or empty.
	 */
	private int scanCountdown;

	private int spareInt;

	/**
	 * Last list handed to scanCallback; each tick compares against it so the callback fires only
	 * when the dongle list changes. resetScan clears it.
	 */
	private List<Result> lastResults;

	private List<Result> cachedResults;

	/**
	 * Last non-null device list seen by buildResultList; fetchDongleWifiLists falls back to it
	 * when the shared list has been reset to null.
	 */
	private List<WifiDevices> cachedDevices = new ArrayList<WifiDevices>();

	private WifiListCallback wifiListCallback;

	private PhoneConnectCallback phoneConnectCallback;

	private ScanCallback scanCallback;

	private String password;

	private String apName;

	/**
	 * SSID given to connectToDongle; while null, getWifiLists reports an empty list and
	 * setDongleApConnection only logs. Matching against the current SSID is by substring.
	 */
	private String dongleName;

	/**
	 * Set by login when the reply code is "0" and sent with every later request; connectToDongle
	 * clears it to "" when a different dongle is chosen, so the next login asks again.
	 */
	private String dongleToken;

	/**
	 * Written by the login worker thread and read by login only after join returns.
	 */
	private JSONObject loginResult;

	private String loginPassword;

	private DongleHttpClient dongleHttp;

	private JSONObject keyResult;

	private int keyCode;

	private JSONObject factoryResult;

	private String factoryInfo;

	/**
	 * Shared helper slot; it stays null until setInstance is called.
	 */
	private static DongleHelper instance;

	// Tells running loops to exit
	private boolean stopped = false;

	/**
	 * @param cContext
	 *            Context is important to work.
	 */
	public DongleHelper(Context cContext, ScanCallback scanCallback,
			WifiListCallback wifiListCallback,
			PhoneConnectCallback phoneConnectCallback) {
		// The Wi-Fi wrapper and HTTP client made here are reused by every later call; destroy only
		// cleans the wrapper up, so a later startScanDongle can still use it.
		mContext = cContext;
		mrvlWifi = new MrvlWifi(mContext);
		dongleHttp = new DongleHttpClient();
		lastResults = new ArrayList<Result>();
		cachedResults = new ArrayList<Result>();
		this.scanCallback = scanCallback;
		this.wifiListCallback = wifiListCallback;
		this.phoneConnectCallback = phoneConnectCallback;
	}

	public void callbackListener(ScanCallback cScanCallback,
			WifiListCallback cWifiListCallback,
			PhoneConnectCallback cPhoneConnectCallback) {
		// All three listeners are replaced together; worker threads read these fields at the
		// moment they call back, so running threads report to the new listeners.
		scanCallback = cScanCallback;
		wifiListCallback = cWifiListCallback;
		phoneConnectCallback = cPhoneConnectCallback;
	}

	public void startScanDongle() {
		// Reset scan info.
		resetScan();

		/*
		 * Start scan devices.
		 * The timer calls back with the dongle results whenever they change,
		 * and gives up after the scan time is over.
		 */
		scanThread = new ScanThread();
		// The scan thread runs first so the shared device list can fill while the timer polls it;
		// the timer's first tick runs with no delay.
		scanThread.start();
		// Cancelling any earlier timer keeps two timers from polling and calling back at the same
		// time.
		if (scanTimer != null) {
			scanTimer.cancel();
			scanTimer = null;
		}
		scanTimer = new Timer();
		// 200 ms per tick gives 5 ticks per second, so the countdown is 15 × 5 = 75; it gives up
		// on the 76th empty tick (75 down to −1), about 15 seconds of ticks with nothing found.
		final long period = 200;
		final long periodsPerSecond = 1000 / period;
		final long scanDuration = 15 * periodsPerSecond;
		scanCountdown = (int) scanDuration;
		scanTimer.schedule(new TimerTask() {
			@Override
			public void run() {

				// callback dongle result
				List<Result> resultList = buildResultList();

				// Null means the shared list has not been filled yet and empty means no SSID
				// matched a prefix; both count toward the timeout.
				if (resultList != null && !resultList.isEmpty()) {
					// Comparing with lastResults stops the UI from being sent the same list every
					// 200 ms.
					if (hasResultsChanged(resultList, lastResults)) {

						lastResults = resultList;
						// Call to update UI.
						if (lastResults != null) {
							Log.d(TAG, "execute scanCallback,resultList is "
									+ resultList.toString());
							// The callback runs on the Timer's own thread, not the thread that
							// started the scan.
							scanCallback.scanCallback(resultList);
							// When the scan did not begin from Wi-Fi, the first non-empty result
							// ends it: destroy cancels this timer and the phone's Wi-Fi is then
							// switched off.
							if (beginScanFlag != BEGIN_WIFI) {
								// Disable wifi when the scan did not begin from wifi.
								WifiManager wifiManager = (WifiManager) mContext
										.getSystemService(Context.WIFI_SERVICE);
								DongleHelper.this.destroy();
								wifiManager.setWifiEnabled(false);
							}
						}

					}
				} else {
					// A non-empty tick does not reset the countdown, so empty ticks add up across
					// the whole scan.
					scanCountdown--;
					// No scan result and the scan time is over.
					if (scanCountdown < 0) {
						Log.e(TAG, "30s search end!");
						// The final callback, carrying the null or empty list, is only made when
						// MrvlWifi reports its scan finished; otherwise the timer stops without
						// calling back.
						if (mrvlWifi.isScanFinished()) {
							scanCallback.scanCallback(resultList);
						}
						if (beginScanFlag != BEGIN_WIFI) {
							WifiManager wifiManager = (WifiManager) mContext
									.getSystemService(Context.WIFI_SERVICE);
							DongleHelper.this.destroy();
							wifiManager.setWifiEnabled(false);
						}
						// Cancelling from inside run stops any further ticks of this task.
						if (scanTimer != null)
							scanTimer.cancel();
					}
				}
			}
		}, 0, period);
	}

	/**
	 * Any int is accepted; the timer only checks whether it equals BEGIN_WIFI.
	 */
	public void setBeginScanFlag(int flag) { // disable wifi or not
		Log.d(TAG, "setBeginScanFlag is " + flag);
		beginScanFlag = flag;
	}

	/**
	 * resetScan() description: reset scanThread && initData
	 */
	private void resetScan() {
		// Set wifi to stop.
		if (mrvlWifi != null) {
			// Cleaning up the wrapper before a new scan stops whatever the previous scan left
			// running.
			mrvlWifi.cleanup();
		}
		// Set wifi thread to null
		if (scanThread != null) {
			// Only done when an earlier scan ran: clearing the shared device list and lastResults
			// makes the first result of the new scan count as a change.
			scanThread = null;
			WifiDevices.getInstance().setDevicesList(null);
			lastResults.clear();
		}
	}

	/**
	 * Copies newResults and removes each entry that compare matches with any cached entry;
	 * different sizes or any unmatched entry mean a change. Example: new [A,B] against cached
	 * [B,A] removes both and returns false; new [A,C] against [A,B] leaves C and returns true.
	 */
	private boolean hasResultsChanged(List<Result> newResults,
			List<Result> cacheResults) {

		// Working on a copy keeps the removals below from touching the list that becomes
		// lastResults.
		List<Result> resultList = new ArrayList<Result>(newResults);
		if ((resultList == null && cacheResults != null)
				|| (resultList != null && cacheResults == null)) {
			return true;
		}

		if (resultList.size() != cacheResults.size()) {
			return true;
		}

		// After a removal, i-- keeps the index on the element that shifted into position i.
		for (int i = 0; i < resultList.size(); i++) {
			for (int j = 0; j < cacheResults.size(); j++) {
				if (resultList.get(i).compare(cacheResults.get(j))) {
					resultList.remove(i);
					i--;
					break;
				}
			}
		}

		return (resultList.size() == 0) ? false : true;
	}

	/*
	 * SSID filter
	 */
	private List<Result> buildResultList() {
		// Builds one Result, type 0, with name and signal level, for each device whose SSID starts
		// with a dongle prefix; returns null while the shared list is still unset.
		List<Result> locResultList = new ArrayList<Result>();
		// Get scan result
		WifiDevices devices = WifiDevices.getInstance();
	
		if (devices.getDevicesList() == null) {
			Log.e(TAG, "wifiList is " + devices.getDevicesList());
			return null;
		}
		// Keeps the live list so fetchDongleWifiLists has a fallback once the shared list is
		// reset.
		cachedDevices = devices.getDevicesList();
		// Copied because non-matching entries are removed from it during the filter loop.
		List<WifiDevices> wifiList = new ArrayList<WifiDevices>(devices.getDevicesList());
		// SSID filter
		for (int i = 0; i < wifiList.size(); i++) {
			if (!isDongleSsid(wifiList.get(i).getSsid())) {
				// remove(i--) plus continue lets the loop's i++ land on the element that shifted
				// into the removed slot.
				wifiList.remove(i--);
				continue;
			}
			Result result = new Result();
			result.setName(wifiList.get(i).getSsid());
			result.setSingalLevel(wifiList.get(i).getSignalLevel());
			result.setType(0);
			locResultList.add(result);
		}

		return locResultList;
	}

	/**
	 * Prefix match via String.startsWith, so it is case-sensitive; a null SSID never counts as a
	 * dongle.
	 */
	private boolean isDongleSsid(String wifiName) {
		if (wifiName == null)
			return false;
		for (String prefix : SSID_PREFIXES) {
			if (wifiName.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	public boolean getConnectionIsWifi() {
		return mrvlWifi.isWifiConnected();
	}

	/**
	 * When the SSID starts with a quote and is longer than two characters, the first and last
	 * characters are dropped: "home" in quotes (6 characters) becomes home. Two bare quote
	 * characters come back unchanged.
	 */
	public String getCurrentWifiSSID() {
		String ssid = mrvlWifi.getSSID();

		// strip the surrounding quotes
		if (ssid != null && ssid.startsWith("\"") && ssid.length() > 2) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		Log.d(TAG, "current wifi ssid is " + ssid);
		return ssid;
	}

	/**
	 * get dongle's AP list
	 */
	public void getWifiLists() {
		// Reports an empty list when no dongle has been chosen; otherwise it may block while
		// rejoining the dongle, then fetches the list on a worker thread.
		Log.d(TAG, "execute getWifiLists()");
		if (dongleName == null) {
			List<Result> resultList = new ArrayList<Result>();
			wifiListCallback.wifiListCallback(resultList);
			return;
		}
		if (!isConnectedToDongle()) {
			// connectToDongleAndWait joins its thread, so this caller blocks for up to about 60
			// seconds.
			connectToDongleAndWait();
		}
		fetchDongleWifiLists();

	}

	private void fetchDongleWifiLists() {
		Log.d(TAG, "execute getDongleWifiLists");
		Thread thread = new Thread(new Runnable() {
			public void run() {
				List<Result> resultList = new ArrayList<Result>();

				// for scan event not once;
				JSONArray dongleWifiList = null;
				// Asks the dongle up to 10 times, repeating only while the reply is null or empty,
				// with no pause between requests; stopped ends the loop early.
				int times = 10;
				do {
					// check stopped value
					if(stopped == true){
						break;
					}
					dongleWifiList = dongleHttp
							.startDongleApScan(DONGLE_URL + "/cmd/wifi/getApList",
									dongleToken);
					Log.d(TAG, "dongleWifiList is " + dongleWifiList);
					times--;
				} while ((dongleWifiList == null
						|| dongleWifiList.length() == 0) && times > 0);

				try {
					// A missing SSID, Signal or Security key throws JSONException, which ends the
					// loop but keeps the entries already added.
					for (int i = 0; dongleWifiList != null && i < dongleWifiList.length(); i++) {
						// check stopped value
						if(stopped == true){
							break;
						}
						Result result = new Result();
						JSONObject wifiInfo = dongleWifiList.getJSONObject(i);
						result.setName(wifiInfo.getString("SSID"));
						result.setSingalLevel(wifiInfo.getString("Signal"));
						// for dongle open or hidden
						result.setSecurity(wifiInfo.getString("Security"));
						resultList.add(result);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// keep only the APs that the phone sees too
				List<WifiDevices> devicesList = getDevicesList();
				if (devicesList == null) {
					devicesList = cachedDevices;
				}
				// The index only advances when an entry is kept, because remove shifts the next
				// entry into slot i.
				for (int i = 0; i < resultList.size();) {
					boolean haveSameSsid = false;
					for (int j = 0; j < devicesList.size(); j++) {
						if (resultList.get(i).getName()
								.equals(devicesList.get(j).getSsid())) {
							Log.d(TAG,
									"have same ssid is "
											+ resultList.get(i).getName());
							haveSameSsid = true;
							break;
						}
					}
					// have no same ssid
					if (!haveSameSsid) {
						resultList.remove(i);
					} else {
						i++;
					}
				}

				Log.d(TAG, "execute wifilistcallback");
				// check stopped value 
				if (stopped == true) {
					return;
				}
				wifiListCallback.wifiListCallback(resultList);
			}
		});
		thread.start();
	}

	private List<WifiDevices> getDevicesList() {
		return WifiDevices.getInstance().getDevicesList();

	}

	/**
	 * Every setDongleApConnection overload stores the access point name and password, needs
	 * dongleName set, rejoins the dongle if needed (blocking), then sends connectAP from a new
	 * thread; the outcome is never reported back to the caller.
	 */
	public void setDongleApConnection(String wifi, String password) {
		this.apName = wifi;
		this.password = password;

		if (dongleName != null) {
			if (!isConnectedToDongle()) {
				connectToDongleAndWait();
			}
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// apName and password are read from the fields when the thread runs, so a
					// second call made before then changes what is sent.
					dongleHttp.connectAp(DONGLE_URL + "/cmd/wifi/connectAP",
							dongleToken, apName, DongleHelper.this.password);
				}
			});
			thread.start();

		} else {
			Log.e(TAG,
					"mDongleName is null,please make sure have call the connectToDongle function to connect the dongle");
		}
	}

	/**
	 * Same flow as the two-argument overload; paramArr is passed to connectApWithParams as given.
	 */
	public void setDongleApConnection(String wifi, String password,
			String[] paramArr) {
		this.apName = wifi;
		this.password = password;

		Log.d(TAG, "setDongleApConnection " + wifi);
		if (dongleName != null) {
			if (!isConnectedToDongle()) {
				connectToDongleAndWait();
			}
			Thread thread = new Thread(
					new Runnable() {
						@Override
						public void run() {
							dongleHttp
									.connectApWithParams(DONGLE_URL
											+ "/cmd/wifi/connectAP",
											dongleToken, apName, DongleHelper.this.password,
											paramArr);
						}
					});
			thread.start();

		} else {
			Log.e(TAG,
					"mDongleName is null,please make sure have call the connectToDongle function to connect the dongle");
		}
	}

	/**
	 * Same flow, with url and delay passed on to connectApWithUrlDelay.
	 */
	public void setDongleApConnection(String wifi, String password,
			final String url, final int delay) {
		this.apName = wifi;
		this.password = password;

		Log.d(TAG, "setDongleApConnection " + wifi);
		if (dongleName != null) {
			if (!isConnectedToDongle()) {
				connectToDongleAndWait();
			}
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					dongleHttp.connectApWithUrlDelay(DONGLE_URL
							+ "/cmd/wifi/connectAP", dongleToken, apName,
							DongleHelper.this.password, url, delay);
				}
			});
			thread.start();

		} else {
			Log.e(TAG,
					"mDongleName is null,please make sure have call the connectToDongle function to connect the dongle");
		}
	}

	/**
	 * Same flow, adding sharedkey, sent through connectApWithUrlDelayMode.
	 */
	public void setDongleApConnection(String wifi, String password,
			final String url, final int delay, final int sharedkey) {
		this.apName = wifi;
		this.password = password;

		Log.d(TAG, "setDongleApConnection " + wifi);
		if (dongleName != null) {
			if (!isConnectedToDongle()) {
				connectToDongleAndWait();
			}
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					dongleHttp.connectApWithUrlDelayMode(DONGLE_URL
							+ "/cmd/wifi/connectAP", dongleToken, apName,
							DongleHelper.this.password, url, delay, sharedkey);
				}
			});
			thread.start();

		} else {
			Log.e(TAG,
					"mDongleName is null,please make sure have call the connectToDongle function to connect the dongle");
		}
	}

	/**
	 * Same flow, adding support3g, sent through connectApWithUrlDelayModeAnd3g.
	 */
	public void setDongleApConnection(String wifi, String password,
			final String url, final int delay, final int sharedkey,
			final int support3g) {
		this.apName = wifi;
		this.password = password;

		Log.d(TAG, "setDongleApConnection " + wifi);
		if (dongleName != null) {
			if (!isConnectedToDongle()) {
				connectToDongleAndWait();
			}
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					dongleHttp.connectApWithUrlDelayModeAnd3g(DONGLE_URL
							+ "/cmd/wifi/connectAP", dongleToken, apName,
							DongleHelper.this.password, url, delay, sharedkey,support3g);
				}
			});
			thread.start();

		} else {
			Log.e(TAG,
					"mDongleName is null,please make sure have call the connectToDongle function to connect the dongle");
		}
	}

	/**
	 * Same flow without a url, sending only delay through connectApWithDelay.
	 */
	public void setDongleApConnection(String wifi, String password,
			final int delay) {
		this.apName = wifi;
		this.password = password;

		Log.d(TAG, "setDongleApConnection " + wifi);
		if (dongleName != null) {
			if (!isConnectedToDongle()) {
				connectToDongleAndWait();
			}
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					dongleHttp.connectApWithDelay(DONGLE_URL
							+ "/cmd/wifi/connectAP", dongleToken, apName,
							DongleHelper.this.password, delay);

				}
			});
			thread.start();

		} else {
			Log.e(TAG,
					"mDongleName is null,please make sure have call the connectToDongle function to connect the dongle");
		}
	}

	/**
	 * Same flow, delay plus sharedkey through connectApWithDelayMode.
	 */
	public void setDongleApConnection(String wifi, String password,
			final int delay, final int sharedkey) {
		this.apName = wifi;
		this.password = password;

		Log.d(TAG, "setDongleApConnection " + wifi);
		if (dongleName != null) {
			if (!isConnectedToDongle()) {
				connectToDongleAndWait();
			}
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					dongleHttp.connectApWithDelayMode(DONGLE_URL
							+ "/cmd/wifi/connectAP", dongleToken, apName,
							DongleHelper.this.password, delay, sharedkey);

				}
			});
			thread.start();

		} else {
			Log.e(TAG,
					"mDongleName is null,please make sure have call the connectToDongle function to connect the dongle");
		}
	}

	/**
	 * Same flow, delay, sharedkey and support3g through connectApWithDelayModeAnd3g.
	 */
	public void setDongleApConnection(String wifi, String password,
			final int delay, final int sharedkey,
			final int support3g) {
		this.apName = wifi;
		this.password = password;

		Log.d(TAG, "setDongleApConnection " + wifi);
		if (dongleName != null) {
			if (!isConnectedToDongle()) {
				connectToDongleAndWait();
			}
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					dongleHttp.connectApWithDelayModeAnd3g(DONGLE_URL
							+ "/cmd/wifi/connectAP", dongleToken, apName,
							DongleHelper.this.password, delay, sharedkey,support3g);

				}
			});
			thread.start();

		} else {
			Log.e(TAG,
					"mDongleName is null,please make sure have call the connectToDongle function to connect the dongle");
		}
	}
	
	/**
	 * @return boolean
	 * @Description: To check dongle is connected.
	 */
	private boolean isConnectedToDongle() {
		// Substring match, so the quoted SSID the wrapper may return still matches, and a
		// dongleName of AB also matches a network named AB1.
		if (mrvlWifi.isWifiConnected() && mrvlWifi.getSSID().contains(dongleName)) {
			Log.d(TAG, "isConnectDongle true");
			return true;
		}
		Log.d(TAG, "isConnectDongle false");
		return false;
	}

	/**
	 * Already on a network whose SSID contains ssid reports success at once; otherwise the current
	 * network is disabled, connectWifi is tried, and ConnectWaitThread reports the outcome.
	 */
	public void setPhoneApConnection(final String ssid, final String password) {
		Log.d(TAG, "excute to setPhoneApConnection function wifi is " + ssid);

		Thread thread = new Thread(new Runnable() {
			public void run() {
				if (mrvlWifi.isWifiConnected()) {
					Log.d(TAG,
							"connect wifi ssid is " + mrvlWifi.getSSID());
					if (mrvlWifi.getSSID().contains(ssid)) {
						phoneConnectCallback.phoneConnectCallback(true);
						return;
					}
					int networkId = mrvlWifi.getNetworkId();
					// disconnect ssid is not ssid need
					mrvlWifi.disableNetwork(networkId);
				}
				// Connect to ssid and wait to end.
				if (!mrvlWifi.connectWifi(ssid, password)) {
					phoneConnectCallback.phoneConnectCallback(false);
				} else {
					// start other thread for callback check
					ConnectWaitThread mConnectWaitThread = new ConnectWaitThread(
							ssid);
					mConnectWaitThread.start();
				}

			}
		});
		thread.start();
	}

	public void connectToDongle(final String dongleName) {
		Log.d(TAG, "connect to " + dongleName);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Runs on the worker thread; switching to a different dongle clears the token so
				// login sends a fresh request.
				if (!dongleName.equals(DongleHelper.this.dongleName)) {
					DongleHelper.this.dongleName = dongleName;
					// if switch dongle delete dongle Token
					dongleToken = "";
				}
				if (mrvlWifi.isWifiConnected()) {
					Log.d(TAG,
							"current connect wifi ssid is "
									+ mrvlWifi.getSSID());
					if (mrvlWifi.getSSID().contains(dongleName)) {
						// callback connect success
						phoneConnectCallback.phoneConnectCallback(true);
						return;
					}

					// disconnect ssid is not ssid need
					mrvlWifi.disableNetwork(mrvlWifi.getNetworkId());
				}
				// Connect to ssid and wait to end.
				if (!mrvlWifi.connectWifi(dongleName, "")) {
					// Reports failure straight away when the connect request itself is refused;
					// otherwise ConnectWaitThread polls for the result.
					phoneConnectCallback.phoneConnectCallback(false);
				} else {
					// start other thread for callback check
					ConnectWaitThread mConnectWaitThread = new ConnectWaitThread(
							dongleName);
					mConnectWaitThread.start();
				}

			}
		});
		thread.start();
	}

	/**
	 * Drops the current network, asks to join dongleName and waits through waitForDongleReconnect;
	 * the join makes the caller block, and the wait's result is discarded.
	 */
	private void connectToDongleAndWait() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				if (mrvlWifi.isWifiConnected()) {
					int netId = mrvlWifi.getNetworkId();
					// disconnect ssid is not ssid need
					mrvlWifi.disableNetwork(netId);
				}
				// reconnect
				mrvlWifi.connectWifi(dongleName, "");

				waitForDongleReconnect(dongleName);
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the current network and asks again to join dongleName, blocking until connectWifi
	 * returns; whether it joined is left to ConnectWaitThread's next poll.
	 */
	private void reconnectWifi(final int count) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				if (mrvlWifi.isWifiConnected()) {
					int netId = mrvlWifi.getNetworkId();
					// disconnect ssid is not ssid need
					mrvlWifi.disableNetwork(netId);
				}
				mrvlWifi.connectWifi(dongleName, "");
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// Waits up to about 60 seconds for the phone to rejoin the dongle.
	private boolean waitForDongleReconnect(String dongleName) {
		// 60 rounds of 10 × 100 ms sleeps gives about 60 seconds; the first time Wi-Fi is
		// connected it returns, true only when the SSID contains dongleName, so joining another
		// network ends the wait with false.
		int cnt = 60;
		while (cnt > 0) {
			// check stopped value
			if(stopped == true){
				break;
			}
			if (mrvlWifi.isWifiConnected()) {
				Log.d(TAG, "current connect wifi ssid is "
						+ mrvlWifi.getSSID() + "reconnect dongleName is "
						+ dongleName);
				if (mrvlWifi.getSSID().contains(dongleName)) {
					Log.d(TAG, "current connect dongle  is "
							+ mrvlWifi.getSSID()
							+ ",dongle reconnect is true");
					return true;
				} else {
					Log.d(TAG, "current connect wifi ssid is "
							+ mrvlWifi.getSSID()
							+ ",dongle reconnect is false");
					return false;
				}
			}

			try {
				Log.d(TAG, "connect to  " + dongleName + "...");
				// Sleeping in 100 ms steps lets a stop request end the wait within about a tenth
				// of a second; the outer check then exits.
				for (int i = 1; i <= 10; i++) { // 10 = 1000/100
					// check stopped value
					if(stopped == true){
						break;
					}
					Thread.sleep(100);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			cnt--;
		}
		Log.e(TAG, "wait time over , reconnect dongle fail.");
		return false;
	}

	/**
	 * Delegates to MrvlWifi.startSoftAp and returns its result unchanged.
	 */
	public boolean setupPhonesoftAP(String ssid, String password) {
		return mrvlWifi.startSoftAp(ssid, password);
	}

	/*
	 *  stop dongle process, when reconnect dongle 
	 */
	
	public void stopCurrentExecute() {
		// Polling loops sleep in 100 ms steps, so holding the flag for 300 ms gives them time to
		// see it before it is cleared for the next run.
		stopped = true;
		Log.d(TAG, "to stop dongle wifi connect ");
		// Destroy this class and release resource.
		this.destroy();
		// give running loops time to see the stop flag
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		stopped = false;
	}
	
	/**
	 * Stops the scan timer and cleans up the wifi helper.
	 */
	public void destroy() {
		// Wifi list monitor thread stop.
		if (scanTimer != null) {
			// Cancels the scan timer and cleans up the wrapper; connection threads and the stopped
			// flag are left alone, and the timer task itself calls this.
			scanTimer.cancel();
			scanTimer = null;
		}
		if (mrvlWifi != null) {
			mrvlWifi.cleanup();
		}
		
	}

	/**
	 * ConnectWaitThread treats 0 as connected and 2 as a wrong password.
	 */
	public int getConnectState() {

		return mrvlWifi.getConnectState();

	}

	/**
	 * Returns true without a request while a token is stored; otherwise posts the password on a
	 * worker thread, blocks until it finishes, and succeeds only when "code" equals "0", taking
	 * the token from "ret".
	 */
	public boolean login(String password) {
		if (dongleToken != null && !dongleToken.equals("")) {
			return true;
		}

		loginPassword = password;
		loginResult = null;
		Thread loginThread = new Thread(new Runnable() {
			@Override
			public void run() {
				loginResult = dongleHttp.login(DONGLE_URL + "/cmd/login/",
						loginPassword);
			}
		});
		loginThread.start();
		try {
			loginThread.join();
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		if (loginResult != null) {

			try {
				LoginResult result = new LoginResult();
				// set values
				result.setToken(loginResult.getString("ret"));
				result.setCode(loginResult.getString("code"));
				result.setStatus(loginResult.getString("status"));
				Log.d(TAG, "return token received");
				if ((loginResult.getString("code") != null)
						&& (loginResult.getString("code").equals("0"))) {
					dongleToken = loginResult.getString("ret");
					return true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return false;

	}

	/**
	 * Same blocking pattern as login: the key is posted with the token and success means the
	 * reply's code equals "0"; an interrupt or JSON error gives false.
	 */
	private boolean sendKeyCode(int code) {
		keyCode = code;
		keyResult = null;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				keyResult = dongleHttp.submitKey(DONGLE_URL + "/cmd/ctrl/key/",
						dongleToken, keyCode);
			}
		});
		thread.start();
		try {
			thread.join();
			if (keyResult != null) {

				if ((keyResult.getString("code") != null)
						&& (keyResult.getString("code").equals("0"))) {
					return true;
				}

			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Blocks until the factory request returns; the "ret" field holds JSON text that is parsed a
	 * second time, and any parse error leaves the result null.
	 */
	private ImageLoader getFactoryInfo() {
		factoryInfo = "";
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				factoryResult = dongleHttp.getFactoryInfo(DONGLE_URL
						+ "/cmd/factory/get/", dongleToken);
			}
		});
		thread.start();
		ImageLoader info = null;
		try {
			thread.join();
			if (factoryResult != null) {
				try {
					factoryInfo = factoryResult.getString("ret");
					JSONObject loadJson = new JSONObject(factoryInfo);
					info = new ImageLoader();
					info.setInfo(loadJson.getString(""));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Runs the blocking startScan off the caller's thread; the timer reads results from the shared
	 * WifiDevices list instead of from this thread.
	 */
	class ScanThread extends Thread {
		@Override
		public void run() {
			mrvlWifi.startScan();
		}
	}

	/**
	 * Polls once a second, up to 30 rounds, and reports a single outcome through
	 * phoneConnectCallback unless a stop request ends it silently.
	 */
	class ConnectWaitThread extends Thread {

		private String ssid = null;

		public ConnectWaitThread(String wifiName) {
			ssid = wifiName;
		}

		@Override
		public void run() {
			int stateMonitorCount = 30;
			while (stateMonitorCount > 0) {
				// check stopped value
				if(stopped == true){
					break;
				}
				// 31 − stateMonitorCount numbers the rounds 1 to 30.
				Log.i(TAG, "stopThtrad status is :" + stopped);
				Log.i(TAG, "get count for  waitting to  connect ap  status : "
						+ (31 - stateMonitorCount));
				// 0: connected
				if (mrvlWifi.getConnectState() == 0) {
					Log.d(TAG,
							"WifiConnectStateListenerThread:current connect wifi ssid is "
									+ mrvlWifi.getSSID() + "wifiName is "
									+ ssid);
					if (mrvlWifi.getSSID().contains(ssid)) {
						phoneConnectCallback.phoneConnectCallback(true);
						return;
					} else {
						Log.d(TAG,
								"current connect wifi ssid is "
										+ mrvlWifi.getSSID()
										+ "phoneConnectCallback is false");
						// Connected to the wrong network: a dongle target with more than one round
						// left is retried through reconnectWifi, so the last round reports failure
						// instead of retrying with no time left.
						if (stateMonitorCount > 1 && isDongleSsid(ssid)) {
							// reconnect only when the target is a dongle
							reconnectWifi(stateMonitorCount);
						} else {
							phoneConnectCallback.phoneConnectCallback(false);
							return;
						}
					}
				// 2: wrong password
				} else if (mrvlWifi.getConnectState() == 2) {
					Log.e(TAG, "current connect wifi ssid is "
							+ mrvlWifi.getSSID()
							+ "phoneConnectCallback is false,password error");
					phoneConnectCallback.phoneConnectCallback(false);
					return;
				}
				
				try {
					for (int i = 1; i <= 10; i++) { // 10 = 1000/100
						// check stopped value
						if(stopped == true){
							break;
						}
						Thread.sleep(100);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				stateMonitorCount--;
			}
			// A stop request ends the thread with no callback; otherwise running out of rounds
			// reports failure.
			if (stopped) { //check stopped value
				return;
			}
			phoneConnectCallback.phoneConnectCallback(false);
		}
	}

	/*
	 * 
	 * how to use it
	 * 
	 * there are 2 ways to use it
	 * 1、get a new object instance
	 * 2、get the instance , call the function setInstance and getInstance
	 * 
	 */
	public static DongleHelper getInstance() {
		// Returns null until some caller has stored a helper with setInstance.
		return instance;
	}

	/**
	 * An instance method that writes the static slot, so any helper can replace the shared one.
	 */
	public void setInstance(DongleHelper helper) {
		DongleHelper.instance = helper;
	}
	
}
