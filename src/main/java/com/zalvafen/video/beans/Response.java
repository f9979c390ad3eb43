package com.zalvafen.video.beans;

import java.io.Serializable;

/**
 * The common head of every server reply: a result code (0 for success) and a message. The
 * request layer also fills it in for failed requests, with the cause of the failure in
 * errorCause.
 */
public class Response implements Serializable {
    private static final long serialVersionUID = 1L;
    private int code;
    private String msg;
    private transient String errorCause;

    public Response() {
    }

    public Response(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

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

    public String getErrorCause() {
        return errorCause;
    }

    public void setErrorCause(String errorCause) {
        this.errorCause = errorCause;
    }
}
