package com.fenleren.webrtc.bean;

/** An event of a call (WebRTC) passed between the call service and the call screen. */
public class WebRtcCodeBean {
    private int code;  // what happened
    private String msg;
    private Object data;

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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
