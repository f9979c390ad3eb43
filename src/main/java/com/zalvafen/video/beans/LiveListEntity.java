/*
 * Pairs an area code with a list of program videos, with plain accessors and a two-line text dump.
 */
package com.zalvafen.video.beans;

import java.util.List;

public class LiveListEntity {
    private String areaCode;
    /** 返回的直播列表 */
    private List<ProgramEntity.ProgramVideoBean.ProgramVideo> data;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public List<ProgramEntity.ProgramVideoBean.ProgramVideo> getData() {
        return data;
    }

    public void setData(List<ProgramEntity.ProgramVideoBean.ProgramVideo> data) {
        this.data = data;
    }

    /**
     * Calls data.toString(), so data must hold a non-null list before this is used.
     */
    public String toString() {
        return "areaCode = " + areaCode + "\n" +
                "data = " + data.toString() + "\n";
    }
}
