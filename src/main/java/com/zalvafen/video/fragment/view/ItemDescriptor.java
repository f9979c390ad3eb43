/*
 * Describes one block of a multi-style list: its area code, raw JSON data, view-type index and
 * tab/package context, plus an optional extra object. createView turns the area code into a
 * concrete cell view and hands it the tab name, package name and area code. Those setters must
 * therefore run before createView for the view to receive their values, which MultiStyleAdapter
 * does in getView.
 */
package com.zalvafen.video.fragment.view;

import android.content.Context;
import android.view.ViewGroup;

import com.zalvafen.video.fragment.ItemView130;

public class ItemDescriptor {

    private String packageName;
    private String tabName;

    /**
     * Selects the view class in createView and is copied onto the created view.
     */
    private int areaCode;
    private String fragmentName;
    /**
     * Holds the block's JSON object as text, as set by MultiStyleAdapter from each entry's "data"
     * object.
     */
    private String data;
    private int index;  // 视图类型索引

    private Object extra;  // 为个别区块额外携带的对象

    public ItemDescriptor() {

    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * Picks the view class by areaCode. Some codes share a class: 1 and 61 give ItemKvView, and 76
     * to 79 give ItemSXK. Any unlisted code, e.g. 999, falls to ItemViewUnSupport, so the result
     * is never null.
     */
    public ItemBindable createView(Context context, ViewGroup container) {
        ItemBindable v = null;
        switch (areaCode) {
            case 34: v = new ItemView34(context); break;
            case 1:
            case 61: v = new ItemKvView(context); break;
            case 6: v = new SpecialTopicView(context); break;
            case 132: v = new SpecialTopicForTitleView(context); break;
            case 63: v = new Item63View(context); break;
            case 59: v = new ItemView59(context); break;
            case 65: v = new ItemView65(context); break;
            case 68: v = new ItemView68(context); break;
            case 92: v = new ItemView92(context); break;
            case 124: v = new ItemView124(context); break;
            case 73: v = new Item73View(context); break;

            case 77:
            case 78:
            case 79:
            case 76: v = new ItemSXK(context); break;

            case 72: v = new MyJCRecmendView(context); break;
            case 74: v = new MyASView(context); break;
            case 125: v = new ItemHotSpotView(context); break;
            case 130: v = new ItemView130(context); break;

            case 136: v = new Item136View(context); break;
            case 137: v = new ItemView137(context); break;
            case 138: v = new ItemView138(context); break;
            case 139: v = new ItemView139Game(context); break;
            case 148: v = new Item148View(context); break;
            case 149: v = new Item149View(context); break;
            case 142: v = new ItemView142(context); break;
            case 143: v = new ItemView143(context); break;
            case 144: v = new ItemView144(context); break;
            case 145: v = new ItemView145(context); break;
            case 146: v = new ItemView146(context); break;
            case 147: v = new ItemView147(context); break;
            case 120: v = new ItemView120(context); break;
            case 150: v = new ItemView150(context); break;

            case 102: v = new ItemView102(context); break;
            case 126: v = new ItemViewPlaintext(context); break;

            default: v = new ItemViewUnSupport(context); break;
        }

        // Every class chosen above must extend BaseItemView because the result is cast here; one
        // that did not would throw ClassCastException.
        BaseItemView bv = (BaseItemView)v;
        bv.setTabName(tabName);
        bv.setPakageName(packageName);
        bv.setAreaCode(areaCode);

        return v;
    }
}
