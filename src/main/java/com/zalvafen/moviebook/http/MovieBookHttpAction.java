/*
 * Builds GET requests for a template-video service and returns each raw response body as a string.
 * Every public method picks an endpoint path, appends it to the base from apiUrlBase(), and fills
 * a fresh pair list with any fixed pairs and the caller's pairs. That list passes through
 * addCommonParams and then goes to HttpRequester.get, using the context held by StateViewManager.
 * No method parses the response or keeps state between calls, and request failures reach the
 * caller as ApiException.
 */
package com.zalvafen.moviebook.http;

import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.d.HttpRequester;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.AppState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MovieBookHttpAction {
	public static final String API_URL_BASE = "http://api.videotemplates.example/telecom/";
	public static final String RES_URL_BASE = "http://api.videotemplates.example:8080/ws";
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String UA = "android";
	/**
	 * Sent as "mem_type", and only by login.
	 */
	public static final String MEM_TYPE = "10";

	/** API_URL_BASE as ServerConfig's "moviebook" setting gives it, so a test server can take its place. */
	private static String apiUrlBase() {
		return ServerConfig.getInstance().get("moviebook");
	}

	/**
	 * Appends app_id and ua to the end of the given list, changing and returning that same list. A
	 * null argument gets a new list, so the result is just the two common pairs. The pairs are
	 * added rather than set, so a caller pair with the same name stays in the list and comes
	 * earlier.
	 */
	private static List<NameValuePair> addCommonParams(List<NameValuePair> args) {
		List<NameValuePair> nvArgs = args;
		if (nvArgs == null) {
			nvArgs = new ArrayList<NameValuePair>();
		}
		nvArgs.add(new BasicNameValuePair("app_id", APP_ID));
		nvArgs.add(new BasicNameValuePair("ua", UA));

		return nvArgs;

	}

	public static String login() throws ApiException {
		List<NameValuePair> nvArgs;
		String result = null;
		// Sends the device tuid from CommonUtils for the current context, then mem_type, then the
		// common pairs.
		String url = apiUrlBase() + "telecom-start?";
		nvArgs = new ArrayList<NameValuePair>();
		nvArgs.add(new BasicNameValuePair("tuid", CommonUtils.getTuid(StateViewManager
				.getInstance().getContext())));
		nvArgs.add(new BasicNameValuePair("mem_type", MEM_TYPE));

		result = HttpRequester.getInstance(
				StateViewManager.getInstance().getContext()).get(url,
				addCommonParams(nvArgs));
		return result;

	}

	/**
	 * Builds an empty list, so the request carries only app_id and ua.
	 */
	public static String getTypeList() throws ApiException {
		List<NameValuePair> nvArgs;
		String result = null;
		String url = apiUrlBase() + "type-list?";
		nvArgs = new ArrayList<NameValuePair>();
		result = HttpRequester.getInstance(
				StateViewManager.getInstance().getContext()).get(url,
				addCommonParams(nvArgs));
		return result;

	}

	public static String getTempListByType(NameValuePair... args)
			throws ApiException {

		List<NameValuePair> nvArgs;
		String result = null;
		String url = apiUrlBase() + "type-temp-list?";
		nvArgs = new ArrayList<NameValuePair>();
		// Caller pairs are copied in their given order. The check skips an explicit null array,
		// which Arrays.asList would otherwise reject; a call with no arguments passes an empty
		// array, not null.
		if (args != null) {
			nvArgs.addAll(Arrays.asList(args));
		}
		result = HttpRequester.getInstance(
				StateViewManager.getInstance().getContext()).get(url,
				addCommonParams(nvArgs));
		return result;

	}

	public static String getHotTempList(NameValuePair... args)
			throws ApiException {
		List<NameValuePair> nvArgs;
		String result = null;
		String url = apiUrlBase() + "pop-temp-list?";
		nvArgs = new ArrayList<NameValuePair>();
		if (args != null) {
			nvArgs.addAll(Arrays.asList(args));
		}
		result = HttpRequester.getInstance(
				StateViewManager.getInstance().getContext()).get(url,
				addCommonParams(nvArgs));
		return result;

	}

	public static String getTempDetail(NameValuePair... args)
			throws ApiException {
		List<NameValuePair> nvArgs;
		String result = null;
		String url = apiUrlBase() + "temp-info?";
		nvArgs = new ArrayList<NameValuePair>();
		// temp-info and workorder-info both put the device tuid ahead of the caller pairs.
		nvArgs.add(new BasicNameValuePair("tuid", CommonUtils.getTuid(StateViewManager
				.getInstance().getContext())));
		if (args != null) {
			nvArgs.addAll(Arrays.asList(args));
		}
		result = HttpRequester.getInstance(
				StateViewManager.getInstance().getContext()).get(url,
				addCommonParams(nvArgs));
		return result;
	}

	public static String getWorkTempDetail(NameValuePair... args)
			throws ApiException {
		List<NameValuePair> nvArgs;
		String result = null;
		String url = apiUrlBase() + "workorder-info?";
		nvArgs = new ArrayList<NameValuePair>();
		nvArgs.add(new BasicNameValuePair("tuid", CommonUtils.getTuid(StateViewManager
				.getInstance().getContext())));
		if (args != null) {
			nvArgs.addAll(Arrays.asList(args));
		}
		result = HttpRequester.getInstance(
				StateViewManager.getInstance().getContext()).get(url,
				addCommonParams(nvArgs));
		return result;
	}

	/**
	 * The uid from AppState comes first, then the caller pairs, then the common pairs.
	 */
	public static String getUserWorks(NameValuePair... args)
			throws ApiException {
		List<NameValuePair> nvArgs;
		String result = null;
		String url = apiUrlBase() + "my-workorder-list?";
		nvArgs = new ArrayList<NameValuePair>();
		nvArgs.add(new BasicNameValuePair("uid", AppState.getInstance()
				.getUid()));
		if (args != null) {
			nvArgs.addAll(Arrays.asList(args));
		}
		result = HttpRequester.getInstance(
				StateViewManager.getInstance().getContext()).get(url,
				addCommonParams(nvArgs));
		return result;
	}

	public static String getTempRelateList(NameValuePair... args)
			throws ApiException {
		List<NameValuePair> nvArgs;
		String result = null;
		String url = apiUrlBase() + "relate-temp-list?";
		nvArgs = new ArrayList<NameValuePair>();
		// Uses the same order as getUserWorks: the AppState uid first, then caller pairs, then
		// common pairs.
		nvArgs.add(new BasicNameValuePair("uid", AppState.getInstance()
				.getUid()));
		if (args != null) {
			nvArgs.addAll(Arrays.asList(args));
		}
		result = HttpRequester.getInstance(
				StateViewManager.getInstance().getContext()).get(url,
				addCommonParams(nvArgs));
		return result;
	}

	public static String getSearchTempList(NameValuePair... args)
			throws ApiException {
		List<NameValuePair> nvArgs;
		String result = null;
		String url = apiUrlBase() + "search-temp-list?";
		nvArgs = new ArrayList<NameValuePair>();
		nvArgs.add(new BasicNameValuePair("uid", AppState.getInstance()
				.getUid()));
		if (args != null) {
			nvArgs.addAll(Arrays.asList(args));
		}
		result = HttpRequester.getInstance(
				StateViewManager.getInstance().getContext()).get(url,
				addCommonParams(nvArgs));
		return result;
	}

	/**
	 * Unlike the uid-based list calls, this one sends no user identifier, only caller pairs and
	 * common pairs.
	 */
	public static String getSquareWorks(NameValuePair... args)
			throws ApiException {
		List<NameValuePair> nvArgs;
		String result = null;
		String url = apiUrlBase() + "square-workorder-list?";
		nvArgs = new ArrayList<NameValuePair>();
		if (args != null) {
			nvArgs.addAll(Arrays.asList(args));
		}
		result = HttpRequester.getInstance(
				StateViewManager.getInstance().getContext()).get(url,
				addCommonParams(nvArgs));
		return result;
	}
}
