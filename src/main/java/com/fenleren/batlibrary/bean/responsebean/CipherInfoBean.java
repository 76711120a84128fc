package com.fenleren.batlibrary.bean.responsebean;

import java.io.Serializable;

/** A friend for whom a secret (cipher) is set. */
public class CipherInfoBean implements Serializable {
    private int cipherUid;  // the friend
    private String cipherContent;  // the secret set for the friend

    public int getCipherUid() {
        return cipherUid;
    }

    public void setCipherUid(int cipherUid) {
        this.cipherUid = cipherUid;
    }

    public String getCipherContent() {
        return cipherContent;
    }

    public void setCipherContent(String cipherContent) {
        this.cipherContent = cipherContent;
    }

}
