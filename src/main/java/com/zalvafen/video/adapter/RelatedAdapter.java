package com.zalvafen.video.adapter;

/**
 * The related-video list of the detail page keeps its selected row here, across adapter
 * instances; the page resets it to the first row when it closes.
 */
public class RelatedAdapter {

	public static int selectedPosition = 0;
}
