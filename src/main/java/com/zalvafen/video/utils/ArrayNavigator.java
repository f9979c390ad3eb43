/*
 * Finds the neighbour of a value in an array, one step back or forward, with optional wrap-around
 * at the ends. The generic findPrevious and findNext do the search. The null-default variants and
 * the long and int variants all delegate to them; the primitive variants first box the array
 * through ObjectUtil.
 */
package com.zalvafen.video.utils;

public class ArrayNavigator {

	public static <V> boolean isEmpty(V[] source) {
		return source == null || source.length == 0;
	}

	/**
	 * Takes the first slot equal to currentValue by ObjectUtil.equalsNullSafe, so with duplicates
	 * the earliest match decides. A null or empty array, or a value not found, yields
	 * defaultValue. Example: for {a, b, c}, current b gives a, and current a gives c with wrap and
	 * defaultValue without.
	 */
	public static <V> V findPrevious(V[] source, V currentValue,
			V defaultValue, boolean wrap) {

		if (isEmpty(source)) {
			return defaultValue;
		}

		int index = -1;
		for (int i = 0; i < source.length; i++) {
			if (ObjectUtil.equalsNullSafe(currentValue, source[i])) {
				index = i;
				break;
			}
		}

		if (index == -1) {
			return defaultValue;
		}

		if (index == 0) {
			return wrap ? source[source.length - 1] : defaultValue;
		} else {
			return source[index - 1];
		}

	}

	/**
	 * Mirror of findPrevious. For {a, b, c}, current b gives c, and current c gives a with wrap
	 * and defaultValue without.
	 */
	public static <V> V findNext(V[] source, V currentValue,
			V defaultValue, boolean wrap) {
		if (isEmpty(source)) {
			return defaultValue;
		}

		int index = -1;
		for (int i = 0; i < source.length; i++) {
			if (ObjectUtil.equalsNullSafe(currentValue, source[i])) {
				index = i;
				break;
			}
		}

		if (index == -1) {
			return defaultValue;
		}

		if (index == source.length - 1) {
			return wrap ? source[0] : defaultValue;
		} else {
			return source[index + 1];
		}
	}

	public static <V> V findPreviousOrLast(V[] source, V currentValue,
			boolean wrap) {
		// A typed null local is passed as the default, so a missing value, or an end reached
		// without wrap, returns null.
		V v = null;
		return findPrevious(source, currentValue, v, wrap);
	}

	public static <V> V findNextOrFirst(V[] source, V currentValue,
			boolean wrap) {
		V v = null;
		return findNext(source, currentValue, v, wrap);
	}

	public static long findPreviousLong(long[] source, long currentValue,
			long defaultValue, boolean wrap) {
		// Unlike the generic methods, an empty array throws here, and a null array fails on
		// .length with a NullPointerException. The boxed default and the boxed elements are
		// non-null, so unboxing the result cannot meet null.
		if (source.length == 0) {
			throw new IllegalArgumentException(
					"The length of source array must be greater than 0.");
		}
		Long[] arr = ObjectUtil.boxLongs(source);
		Long dv = Long.valueOf(defaultValue);
		return findPrevious(arr, Long.valueOf(currentValue), dv, wrap)
				.longValue();
	}

	public static long findNextLong(long[] source, long currentValue,
			long defaultValue, boolean wrap) {
		if (source.length == 0) {
			throw new IllegalArgumentException(
					"The length of source array must be greater than 0.");
		}
		Long[] arr = ObjectUtil.boxLongs(source);
		Long dv = Long.valueOf(defaultValue);
		return findNext(arr, Long.valueOf(currentValue), dv, wrap).longValue();
	}

	public static int findPreviousInt(int[] source, int currentValue,
			int defaultValue, boolean wrap) {
		if (source.length == 0) {
			throw new IllegalArgumentException(
					"The length of source array must be greater than 0.");
		}
		Integer[] arr = ObjectUtil.boxIntegers(source);
		Integer dv = Integer.valueOf(defaultValue);
		return findPrevious(arr, Integer.valueOf(currentValue), dv, wrap)
				.intValue();
	}

	public static int findNextInt(int[] source, int currentValue,
			int defaultValue, boolean wrap) {
		// Example: source {1, 2, 3} with current 3 returns defaultValue when wrap is false and 1
		// when it is true; a current of 9 returns defaultValue.
		if (source.length == 0) {
			throw new IllegalArgumentException(
					"The length of source array must be greater than 0.");
		}
		Integer[] arr = ObjectUtil.boxIntegers(source);
		Integer dv = Integer.valueOf(defaultValue);
		return findNext(arr, Integer.valueOf(currentValue), dv, wrap).intValue();
	}
}
