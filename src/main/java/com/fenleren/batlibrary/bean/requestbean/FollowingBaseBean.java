/*
 * The same envelope shape as BaseBean, but with data typed as SummaryBean, so the fans and
 * following counts are read directly.
 */
package com.fenleren.batlibrary.bean.requestbean;

/** The server's answer with the follow summary. */
public class FollowingBaseBean {
    private int code;
    private String msg;
    /**
     * Null until set, so reading counts from it needs a null check first.
     */
    private SummaryBean data;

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

    public SummaryBean getData() {
        return data;
    }

    public void setData(SummaryBean data) {
        this.data = data;
    }

}
