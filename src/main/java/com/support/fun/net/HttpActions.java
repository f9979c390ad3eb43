/*
 * Builds signed parameter lists and sends them as GET requests through the shared Http instance.
 * getInfo calls addSignature, which changes the caller's list in place, then requests url plus
 * "/Internet", passing 2000 and 5000 to Http.get.
 */
package com.support.fun.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.support.fun.Tools.HashUtils;
import com.support.fun.Tools.RequestException;
import com.support.fun.Tools.TyTools;

import java.util.Collections;
import java.util.List;

/**
 * Signs request parameters and performs API get requests.
 * 
 */
public class HttpActions {

	private Http http;

	public static final String TAG = HttpActions.class.getName();

	/**
	 * Creates a new instance of HttpActions, initializing members.
	 */
	public HttpActions() {
		http = Http.getInstance();
	}

	private List<Pair<String, String>> addSignature(Context context, String token,
			List<Pair<String, String>> list) {

		// One timestamp feeds initKey, the signature and the time parameter, so all three match.
		String time = HashUtils.currentTime();
		list.add(new Pair<String, String>("initKey", TyTools.getIk(context, time)));
		// drop parameters whose value is empty or blank
		for (int x = list.size() - 1; x > -1; --x) {
			// Walking from the end keeps removals from shifting entries not yet visited.
			Pair<String, String> p = list.get(x);
			if (TextUtils.isEmpty(p.second))
				list.remove(p);
			else if (!TextUtils.isEmpty(p.second) && TextUtils.isEmpty(p.second.trim()))
				list.remove(p);
		}
		// Signing runs over the key-sorted list; time and sign are appended afterwards, so they
		// are not in getSn's input.
		Collections.sort(list, new PairKeyComparator());
		String signKey = TyTools.getSn(list, time);

		list.add(new Pair<String, String>("time", time));
		list.add(new Pair<String, String>("sign", signKey));

		return list;
	}

	public String getInfo(Context context, String url, String token, List<Pair<String, String>> list)
			throws RequestException {
		addSignature(context, token, list);
		return http.get(url + "/Internet", list, 2000, 5000);

	}
}
