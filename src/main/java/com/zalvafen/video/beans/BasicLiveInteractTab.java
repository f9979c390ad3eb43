package com.zalvafen.video.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A tab of a channel page, as the tab list of the page gives it and as the user's own order of
 * the tabs is stored (by showIndex).
 */
@DatabaseTable(tableName = "Tab")
public class BasicLiveInteractTab {
    @DatabaseField(columnName = "areaType")
    private int areaType;
    @DatabaseField(columnName = "clickParams")
    private String clickParams;
    @DatabaseField(columnName = "path", id = true)
    private String path;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "classID")
    private int classID;
    @DatabaseField(columnName = "isTop")
    private int isTop;
    @DatabaseField(columnName = "productId")
    private String productId;
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "category_id")
    private int category_id;
    @DatabaseField(columnName = "showIndex")
    private int showIndex;

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public String getClickParams() {
        return clickParams;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getClassID() {
        return classID;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }
}
