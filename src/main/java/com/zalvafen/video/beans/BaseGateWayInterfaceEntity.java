package com.zalvafen.video.beans;

public class BaseGateWayInterfaceEntity<T> {
    private int code;
    private String msg;
    private T info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }

    /** Marks the entity as a successful answer: code 0, message "成功". */
    public void setSucess() {
        this.code = 0;
        this.msg = "成功";
    }
}
