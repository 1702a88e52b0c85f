package com.elridex.bean.broadcast.tool;

/**
 * Result of a request the gateway ran for the app (adding a camera): code 200 is success, any
 * other code an error, msg its text if given.
 */
public class RequestInfo {
    private int code;
    private String msg;

    public RequestInfo() {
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
}
