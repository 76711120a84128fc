/*
 * Plain data holder for one backpack row: each of its seven fields has a getter and a setter with
 * no checks, so whatever a caller sets, including zero or a time already past, is returned
 * unchanged and any meaning is left to the code that reads it.
 */
package com.fenleren.batmessage.bean;

/** An item of the user's backpack (an avatar frame or the like bought in the store). */
public class BackpackBean {
    private int id;
    private int uid;
    private int product_id;
    private int productType;
    private String url;
    private long createTime;
    private long expireTime;  // milliseconds

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Nothing compares the value with createTime or the current time; a value set here comes back
     * unchanged from getExpireTime.
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

}
