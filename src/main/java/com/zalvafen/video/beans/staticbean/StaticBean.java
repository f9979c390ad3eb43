package com.zalvafen.video.beans.staticbean;

/**
 * An item of the static (CMS) data that leads somewhere when clicked: besides the click target
 * of StaticClick it carries the content id, title, description, cover, product and VIP mark.
 */
public class StaticBean extends StaticClick {
    protected String contentId;
    protected String title;
    protected String description;
    protected String cover;
    protected String productId;
    protected String productID;
    protected int vipSignal;
    protected String parentId;
    protected String sitefolderid;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /** Some replies carry the product under the key "productID" besides "productId". */
    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public int getVipSignal() {
        return vipSignal;
    }

    public void setVipSignal(int vipSignal) {
        this.vipSignal = vipSignal;
    }

    /** The content this item belongs to (the series of an episode), if any. */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /** The site folder (column) the content is published in. */
    public String getSitefolderid() {
        return sitefolderid;
    }
}
