/*
 * Builds a Response whose code and message come from the constructor and whose info is a new
 * ProBridegActivityInfoEntity made from the product id, name, activity id and two image paths.
 */
package com.zalvafen.video.beans;

public class JsObject extends Response {
    private ProBridegActivityInfoEntity info;

    public JsObject(int code, String msg, String productid, String name, String activityId, String imgLitPath, String imgMidPath) {
        super();
        setCode(code);
        setMsg(msg);
        setInfo(new ProBridegActivityInfoEntity(productid, name, activityId, imgLitPath, imgMidPath));
    }

    public ProBridegActivityInfoEntity getInfo() {
        return info;
    }

    public void setInfo(ProBridegActivityInfoEntity info) {
        this.info = info;
    }

}
