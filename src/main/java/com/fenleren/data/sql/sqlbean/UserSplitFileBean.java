/*
 * Describes one chunk of a file transfer: its bytes, its index among total chunks, the file's fp,
 * extension, encryption flag, chat type, request type and two hash strings. Most numeric and flag
 * fields are boxed and read through getters that turn null into a default: 0, false, or 1 for
 * chatType. A bean that is only partly filled therefore still returns non-null values from those
 * getters.
 */
package com.fenleren.data.sql.sqlbean;

public class UserSplitFileBean {
    private String mPerHash;
    //登陆用户uid
    private Integer uid;
    private String mLoadHash;
    private Integer index;
    private byte[] data;
    //文件MD5
    private String fp;
    //文件扩展名
    private String fileextension;
    //文件分片总数
    private Integer total;
    //是否加密
    private Boolean encry;

    // 1单聊文件，2群聊文件
    private Integer chatType;


    // 0非请求文件，1，请求文件。为了区分是正常传输文件，还是请求数据库文件
    private Integer requestType;

    /**
     * Argument order differs from field order: requestType comes right after data and chatType
     * right after fp, so positional calls must follow this signature.
     */
    public UserSplitFileBean(String mPerHash, Integer uid, String mLoadHash, Integer index, byte[] data, Integer requestType, String fp, Integer chatType, String fileextension, Integer total, Boolean encry) {
        this.mPerHash = mPerHash;
        this.uid = uid;
        this.mLoadHash = mLoadHash;
        this.index = index;
        this.data = data;
        this.requestType = requestType;
        this.fp = fp;
        this.chatType = chatType;
        this.fileextension = fileextension;
        this.total = total;
        this.encry = encry;
    }

    public UserSplitFileBean() {
    }

    public String getMPerHash() {
        return this.mPerHash;
    }

    public void setMPerHash(String mPerHash) {
        this.mPerHash = mPerHash;
    }

    /**
     * Null reads as 0.
     */
    public int getUid() {
        return this.uid == null ? 0 : this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getMLoadHash() {
        return this.mLoadHash;
    }

    public void setMLoadHash(String mLoadHash) {
        this.mLoadHash = mLoadHash;
    }

    /**
     * Null reads as 0, so through this getter an unset index looks the same as index 0.
     */
    public int getIndex() {
        return this.index == null ? 0 : this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes its contents changes
     * this bean's data.
     */
    public byte[] getData() {
        return this.data == null ? null : this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getFp() {
        return this.fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public String getFileextension() {
        return this.fileextension;
    }

    public void setFileextension(String fileextension) {
        this.fileextension = fileextension;
    }

    /**
     * Null reads as a total of 0 chunks.
     */
    public int getTotal() {
        return this.total == null ? 0 : this.total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Null reads as false, so a chunk with no stored flag is treated as not encrypted.
     */
    public boolean getEncry() {
        return this.encry == null ? false : this.encry;
    }

    public void setEncry(boolean encry) {
        this.encry = encry;
    }

    /**
     * Null reads as 1 rather than 0. chatType has only the boxed setter further down.
     */
    public int getChatType() {
        return this.chatType == null ? 1 : this.chatType;
    }

    /**
     * The setters for uid, index, total and encry come in primitive and boxed forms; only the
     * boxed ones can store null.
     */
    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setChatType(Integer chatType) {
        this.chatType = chatType;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setEncry(Boolean encry) {
        this.encry = encry;
    }

    /**
     * Null reads as 0.
     */
    public Integer getRequestType() {
        return requestType == null ? 0 : requestType;
    }

    public void setRequestType(Integer requestType) {
        this.requestType = requestType;
    }

    /**
     * Leaves out data, chatType and requestType, so logging a chunk never prints its bytes.
     */
    @Override
    public String toString() {
        return "UserSplitFileBean{" +
                "mPerHash='" + mPerHash + '\'' +
                ", uid=" + uid +
                ", mLoadHash='" + mLoadHash + '\'' +
                ", index=" + index +
                ", fp='" + fp + '\'' +
                ", fileextension='" + fileextension + '\'' +
                ", total=" + total +
                ", encry=" + encry +
                '}';
    }
}
