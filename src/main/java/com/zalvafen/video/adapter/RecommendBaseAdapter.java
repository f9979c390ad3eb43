package com.zalvafen.video.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the recommendation adapters. A page that is not yet shown to the user asks its adapter
 * to load pictures lazily, and tells it the page's position for the click statistics.
 */
public abstract class RecommendBaseAdapter extends BaseAdapter {

	private boolean lazyLoadImage;
	private int index = -1;

	public void setLazyLoadImage(boolean lazyLoadImage) {
		this.lazyLoadImage = lazyLoadImage;
	}

	public boolean isLazyLoadImage() {
		return lazyLoadImage;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/** The page and module that show this list, for the click statistics (recEvent). */
	private String pageTag;
	private String pageName;
	private String pageParam;
	private String moduleName;
	private String moduleId;

	public void setPageTag(String pageTag) {
		this.pageTag = pageTag;
	}

	public String getPageTag() {
		return pageTag;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageParam(String pageParam) {
		this.pageParam = pageParam;
	}

	public String getPageParam() {
		return pageParam;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleId() {
		return moduleId;
	}
}
