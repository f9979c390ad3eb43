/*
 * Plain holder for an ad's picture, title and target URL, set through the constructor or the
 * setters, with no checks on any value.
 */
package com.zalvafen.video.beans;

public class AdPicInfo {


	private String adPic;
	private String title;
	private String adUrl;
	
    public AdPicInfo(String adPic, String title, String adUrl) {
        this.adPic = adPic;
        this.title = title;
        this.adUrl = adUrl;
    }

	public String getAdPic() {
		return adPic;
	}
	
	public String getAdUrl() {
		return adUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAdPic(String adPic) {
		this.adPic = adPic;
	}
	
	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

}
