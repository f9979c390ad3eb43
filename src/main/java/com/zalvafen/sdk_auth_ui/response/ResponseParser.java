/*
 * Turns API response strings into Bundles through a lazily created shared instance. Each parser
 * stores the numeric code; all but parseOrderResult store the whole response text under msg. They
 * differ in how strictly they treat a nonzero code and malformed JSON. Empty input raises
 * ApiException(5970) in the first three parsers, and JSON failures raise ApiException(5980) where
 * they are not swallowed.
 */
package com.zalvafen.sdk_auth_ui.response;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.sdk_auth_ui.utils.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

	public static final String TAG = "com.zalvafen.sdk_auth_ui.a.a";

	private static ResponseParser instance;


	public static ResponseParser getInstance() {
		if (instance == null) {
			instance = new ResponseParser();
		}
		return instance;
	}


	/**
	 * The strict parser: code 0, including an absent code that optInt reads as 0, returns a
	 * Bundle; any other code throws an ApiException carrying the response msg and that code.
	 */
	public Bundle parseResult(String json) throws ApiException {
		if (TextUtils.isEmpty(json)) {
			throw new ApiException(5970);
		}
		Bundle bundle = new Bundle();

		try {
			JSONObject jsonResp = new JSONObject(json);
			int code = jsonResp.optInt("code");
			String msg = jsonResp.optString("msg");
			if (code == 0) {
				bundle.putInt("code", code);
				bundle.putString("msg", json);
			} else {
				throw new ApiException(msg, code);
			}
		} catch (JSONException e) {
			throw new ApiException(5980);
		}
		return bundle;
	}


	/**
	 * Never throws on a nonzero code. Malformed JSON yields an empty Bundle, so callers reading
	 * code then get 0.
	 */
	public Bundle parseResultWithoutCheck(String json) throws ApiException {
		if (TextUtils.isEmpty(json)) {
			throw new ApiException(5970);
		}
		Bundle bundle = new Bundle();

		try {
			JSONObject jsonResp = new JSONObject(json);
			int code = jsonResp.optInt("code");
			jsonResp.optString("msg");
			bundle.putInt("code", code);
			bundle.putString("msg", json);
		} catch (JSONException e) {
		}
		return bundle;
	}


	/**
	 * Behaves like parseResultWithoutCheck and also copies replyContent, which optString supplies
	 * a default for when it is absent.
	 */
	public Bundle parseReplyResult(String json) throws ApiException {
		if (TextUtils.isEmpty(json)) {
			throw new ApiException(5970);
		}
		Bundle bundle = new Bundle();

		try {
			JSONObject jsonResp = new JSONObject(json);
			int code = jsonResp.optInt("code");
			jsonResp.optString("msg");
			bundle.putInt("code", code);
			bundle.putString("msg", json);
			bundle.putString("replyContent", jsonResp.optString("replyContent"));
		} catch (JSONException e) {
		}
		return bundle;
	}


	/**
	 * Uses getInt and getString, so any missing field, including the five order fields read after
	 * the code check, throws a JSONException that becomes ApiException(5980). Here msg is the msg
	 * field, not the whole response.
	 */
	public Bundle parseOrderResult(String json) throws ApiException {
		try {
			Bundle bundle = new Bundle();
			JSONObject jsonResp = new JSONObject(json);
			int code = jsonResp.getInt("code");
			String msg = jsonResp.getString("msg");
			if (code == 0) {
				bundle.putInt("code", code);
				bundle.putString("msg", msg);
			} else {
				throw new ApiException(msg, code);
			}
			bundle.putString("orderSeq", jsonResp.getString("orderSeq"));
			bundle.putString("orderReqTranSeq",
					jsonResp.getString("orderReqTranSeq"));
			bundle.putString("orderAmt", jsonResp.getString("orderAmt"));
			bundle.putString("orderTime", jsonResp.getString("orderTime"));
			bundle.putString("backMerchantUrl",
					jsonResp.getString("backMerchantUrl"));
			return bundle;
		} catch (JSONException e) {
			throw new ApiException(5980);
		}
	}
}
