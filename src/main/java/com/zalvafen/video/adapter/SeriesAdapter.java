package com.zalvafen.video.adapter;

/**
 * The series list of the movie-book detail page keeps the chosen series here, across adapter
 * instances; the page resets it to the first series when it closes.
 */
public class SeriesAdapter {

	public static int seriesIndex = 0;
}
