/*
 * Plain holder that bundles an integer type flag, a user post feed record and a unified native ad,
 * each read and written through its own getter and setter with no checks or coupling between them.
 */
package com.fenleren.batmessage.bean;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.fenleren.data.sql.sqlbean.UserPostFeedBean;

public class PostBean {
    /**
     * Starts at 0 until setAdvType is called; no value of it is interpreted inside this class.
     */
    private int advType = 0;
    private UserPostFeedBean postFeedBean;
    private UnifiedNativeAd advBean;

    public int getAdvType() {
        return advType;
    }

    public void setAdvType(int advType) {
        this.advType = advType;
    }

    public UserPostFeedBean getPostFeedBean() {
        return postFeedBean;
    }

    public void setPostFeedBean(UserPostFeedBean postFeedBean) {
        this.postFeedBean = postFeedBean;
    }

    public UnifiedNativeAd getAdvBean() {
        return advBean;
    }

    public void setAdvBean(UnifiedNativeAd advBean) {
        this.advBean = advBean;
    }
}
