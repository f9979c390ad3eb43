package com.zalvafen.video.beans;

import java.io.Serializable;

public class Record implements Serializable {
    private static final long serialVersionUID = 1L;
    private String status;
    private String start;
    private String end;
    private String fee;
    private String code;
    private String scope;
    private String name;

    public String getStatus() {
        return status;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getFee() {
        return fee;
    }

    public String getCode() {
        return code;
    }

    public String getScope() {
        return scope;
    }

    public String getName() {
        return name;
    }
}

