/*
 * Holds one version-update record: a user id string, an upload URL string, the mIsAndroid int, a
 * version name and code, a size, update info, a web link and an extra string. It is a plain holder
 * with no checks, and each getter returns its field unchanged.
 */
package com.fenleren.data.sql.sqlbean;

/**
 * 版本检测升级
 */

public class UpdateVersion {

    private Long id;
    private String mUID;
    private String mUploadUrl;
    /**
     * mIsAndroid and mVersionCode are the only ints. Every other value, mSize included, is a
     * String, so any numeric use of the size needs parsing first.
     */
    private int mIsAndroid;
    private String mVersionName;
    private int mVersionCode;
    private String mSize;
    private String mUpdateInfo;
    private String mWebLink;
    private String mExtra;

    /**
     * Parameters follow field declaration order, with mUID second, right after id.
     */
    public UpdateVersion(Long id, String mUID, String mUploadUrl, int mIsAndroid, String mVersionName, int mVersionCode, String mSize, String mUpdateInfo, String mWebLink, String mExtra) {
        this.id = id;
        this.mUID = mUID;
        this.mUploadUrl = mUploadUrl;
        this.mIsAndroid = mIsAndroid;
        this.mVersionName = mVersionName;
        this.mVersionCode = mVersionCode;
        this.mSize = mSize;
        this.mUpdateInfo = mUpdateInfo;
        this.mWebLink = mWebLink;
        this.mExtra = mExtra;
    }

    /**
     * Leaves id and every String null and both ints 0.
     */
    public UpdateVersion() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMUploadUrl() {
        return this.mUploadUrl;
    }

    public void setMUploadUrl(String mUploadUrl) {
        this.mUploadUrl = mUploadUrl;
    }

    public int getMIsAndroid() {
        return this.mIsAndroid;
    }

    public void setMIsAndroid(int mIsAndroid) {
        this.mIsAndroid = mIsAndroid;
    }

    public String getMVersionName() {
        return this.mVersionName;
    }

    public void setMVersionName(String mVersionName) {
        this.mVersionName = mVersionName;
    }

    public int getMVersionCode() {
        return this.mVersionCode;
    }

    public void setMVersionCode(int mVersionCode) {
        this.mVersionCode = mVersionCode;
    }

    public String getMUID() {
        return this.mUID;
    }

    public void setMUID(String mUID) {
        this.mUID = mUID;
    }

    public String getMSize() {
        return this.mSize;
    }

    public void setMSize(String mSize) {
        this.mSize = mSize;
    }

    public String getMUpdateInfo() {
        return this.mUpdateInfo;
    }

    public void setMUpdateInfo(String mUpdateInfo) {
        this.mUpdateInfo = mUpdateInfo;
    }

    public String getMWebLink() {
        return this.mWebLink;
    }

    public void setMWebLink(String mWebLink) {
        this.mWebLink = mWebLink;
    }

    public String getMExtra() {
        return this.mExtra;
    }

    public void setMExtra(String mExtra) {
        this.mExtra = mExtra;
    }
}
