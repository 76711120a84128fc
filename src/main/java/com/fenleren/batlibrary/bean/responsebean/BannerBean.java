package com.fenleren.batlibrary.bean.responsebean;

/** A picture of the banner of a post. */
public class BannerBean {
    private String imgUrl;
    private String bucket;  // storage bucket of the picture
    private int sourceCate;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public int getSourceCate() {
        return sourceCate;
    }

    public void setSourceCate(int sourceCate) {
        this.sourceCate = sourceCate;
    }

}
