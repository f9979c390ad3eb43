/*
 * Orders pairs by first element in natural String order; a null key throws NullPointerException.
 */
package com.support.fun.net;

import android.util.Pair;

import java.util.Comparator;

class PairKeyComparator implements Comparator<Pair<String, String>> {
	public int compare(Pair<String, String> o1, Pair<String, String> o2) {
		return compareKeys(o1, o2);
	}

	public int compareKeys(Pair<String, String> o1, Pair<String, String> o2) {
		return o1.first.compareTo(o2.first);
	}

}
