package com.zalvafen.video.beans.staticbean;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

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

    /** The opened page reads the item's id, title and the rest from the bundle; the caller's own keys win. */
    @Override
    public void dealWithClickType(Context context, Bundle bundle, FragmentManager fragmentManager) {
        Bundle clickBundle = new Bundle();
        clickBundle.putString("contentId", contentId);
        clickBundle.putString("title", title);
        clickBundle.putString("description", description);
        clickBundle.putString("cover", cover);
        clickBundle.putString("productId", productId);
        clickBundle.putString("parentContentid", parentId);
        clickBundle.putString("siteFolderId", sitefolderid);
        if (bundle != null) {
            clickBundle.putAll(bundle);
        }
        super.dealWithClickType(context, clickBundle, fragmentManager);
    }
}
