package com.zalvafen.video.beans;

/**
 * The activity a web page asks the app about through the JS bridge: its product, name, id and
 * images, and the date the app adds to the answer.
 */
public class ProBridegActivityInfoEntity {
    private String productid;
    private String name;
    private String activityId;
    private String imgLitPath;
    private String imgMidPath;
    private String date;

    public ProBridegActivityInfoEntity(String productid, String name, String activityId, String imgLitPath,
            String imgMidPath) {
        this.productid = productid;
        this.name = name;
        this.activityId = activityId;
        this.imgLitPath = imgLitPath;
        this.imgMidPath = imgMidPath;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
