/*
 * Null-tolerant comparison and equality, plus element-by-element conversion between primitive and
 * boxed long and int arrays.
 */
package com.zalvafen.video.utils;

/**
 * 对Java默认的一些对象处理改造，
 */
public class ObjectUtil {
	/**
	 * Orders null before any non-null value and treats two nulls as equal; otherwise first is cast
	 * to Comparable, so a non-comparable type throws ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public static <V> int compareNullSafe(V first, V second) {
		return first == null ? (second == null ? 0 : -1) : (second == null ? 1
				: ((Comparable<V>) first).compareTo(second));
	}

	public static boolean equalsNullSafe(Object first, Object second) {
		return first == second ? true : (first == null ? second == null : first
				.equals(second));
	}

	public static Long[] boxLongs(long[] v) {
		Long[] b = new Long[v.length];
		for (int ii = 0; ii < v.length; ++ii) {
			b[ii] = v[ii];
		}
		return b;
	}

	public static long[] unboxLongs(Long[] v) {
		// Unboxing throws NullPointerException if any element is null.
		long[] b = new long[v.length];
		for (int ii = 0; ii < v.length; ++ii) {
			b[ii] = v[ii];
		}
		return b;
	}

	public static Integer[] boxIntegers(int[] v) {
		Integer[] b = new Integer[v.length];

		for (int ii = 0; ii < v.length; ++ii) {
			b[ii] = v[ii];
		}
		return b;
	}

	public static int[] unboxIntegers(Integer[] v) {
		int[] b = new int[v.length];
		for (int ii = 0; ii < v.length; ++ii) {
			b[ii] = v[ii];
		}
		return b;
	}
}
