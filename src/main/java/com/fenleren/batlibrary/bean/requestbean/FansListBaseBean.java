package com.fenleren.batlibrary.bean.requestbean;

import java.util.List;

/** The server's answer with one page of the follow or fans list. */
public class FansListBaseBean {
    private int code;
    private String msg;
    private List<FansBean> data;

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

    public List<FansBean> getData() {
        return data;
    }

    public void setData(List<FansBean> data) {
        this.data = data;
    }

    /** One user of the list. */
    public static class FansBean {
        private int id;  // position in the list; the next page starts after it
        private int uid;
        private String name;
        private String avatar;
        private String avatarFrame;
        private int rating;
        private long createTime;
        private boolean isFollowed;
        // The follow list reads its user id and position from the keys "UID" and "ID" (fields, as
        // getters for them would share the names of getUid and getId); null when an answer
        // carries only the lower-case ones.
        public Integer UID;
        public Integer ID;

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatarFrame() {
            return avatarFrame;
        }

        public void setAvatarFrame(String avatarFrame) {
            this.avatarFrame = avatarFrame;
        }

        public int getRating() {
            return rating;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public boolean isFollowed() {
            return isFollowed;
        }

        public void setFollowed(boolean followed) {
            isFollowed = followed;
        }

        @Override
        public String toString() {
            return "FansBean{id=" + id + ", uid=" + uid + ", name=" + name + ", isFollowed=" + isFollowed + "}";
        }
    }

    @Override
    public String toString() {
        return "FansListBaseBean{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }

}
