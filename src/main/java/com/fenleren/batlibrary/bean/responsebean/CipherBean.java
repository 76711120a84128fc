package com.fenleren.batlibrary.bean.responsebean;

/** A preset secret (cipher) of the user. */
public class CipherBean {
    private long id;
    private String content;  // the secret
    private int num;  // how many friends it is set for

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

}
