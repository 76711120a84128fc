/*
 * greenDAO entity for one feed post. Plain fields map one to one onto columns. The media list goes
 * through the nested PostMediaListConverter, which writes it as Gson JSON text in a single column
 * and rebuilds the list when a row is read. New objects start with a null id that the insert fills
 * in. shareNum is kept off the table, so it lives only on objects in memory.
 */
package com.fenleren.data.sql.sqlbean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Transient;
import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * A post of the feeds, as shown in the lists and cached per list (postStatus) for the next start.
 */
@Entity
public class UserPostFeedBean {
    /**
     * Boxed so that null can mean the post is not yet stored; with autoincrement the database
     * assigns the key on insert, and postID is a separate ordinary column.
     */
    @Id(autoincrement = true)
    private Long id;
    private long postID;
    private long uid;  // author
    private String nickName;
    private String avatar;
    private boolean isBestNum;
    private int plusStep;  // VIP grade
    private String plusCircle;  // avatar frame
    private String content;
    private long time;
    private boolean isLike;  // whether the user likes it
    private String readNum;
    private String commentNum;
    private String likeNum;
    private int postType;  // what media the post holds
    private int postStatus;  // which list it is cached for
    private int status;  // 5 pinned
    private int type;
    private int visiable;  // 1 everybody, 2 friends, 3 nobody, 4 recommended
    private String advUrl;
    /**
     * PostMediaBean's fields decide the JSON written here; when an old row lacks a field, Gson
     * reads that field back at Java's default, 0 or null.
     */
    @Convert(converter = PostMediaListConverter.class, columnType = String.class)
    private List<PostMediaBean> imgs;
    /** Shown on the list only; the server's post carries no share count yet, so it is not stored. */
    @Transient
    private String shareNum;

    @Keep
    public UserPostFeedBean(Long id, long postID, long uid, String nickName, String avatar, boolean isBestNum, int plusStep, String plusCircle, String content, long time, boolean isLike, String readNum, String commentNum, String likeNum, int postType, int postStatus, int status, int type, int visiable, String advUrl, List<PostMediaBean> imgs) {
        this.id = id;
        this.postID = postID;
        this.uid = uid;
        this.nickName = nickName;
        this.avatar = avatar;
        this.isBestNum = isBestNum;
        this.plusStep = plusStep;
        this.plusCircle = plusCircle;
        this.content = content;
        this.time = time;
        this.isLike = isLike;
        this.readNum = readNum;
        this.commentNum = commentNum;
        this.likeNum = likeNum;
        this.postType = postType;
        this.postStatus = postStatus;
        this.status = status;
        this.type = type;
        this.visiable = visiable;
        this.advUrl = advUrl;
        this.imgs = imgs;
    }

    /**
     * For code that fills a post through setters; every field starts at null, 0 or false, and imgs
     * stays null until set.
     */
    @Keep
    public UserPostFeedBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPostID() {
        return this.postID;
    }

    public void setPostID(long postID) {
        this.postID = postID;
    }

    public long getUid() {
        return this.uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean getIsBestNum() {
        return this.isBestNum;
    }

    public void setIsBestNum(boolean isBestNum) {
        this.isBestNum = isBestNum;
    }

    public int getPlusStep() {
        return this.plusStep;
    }

    public void setPlusStep(int plusStep) {
        this.plusStep = plusStep;
    }

    public String getPlusCircle() {
        return this.plusCircle;
    }

    public void setPlusCircle(String plusCircle) {
        this.plusCircle = plusCircle;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getIsLike() {
        return this.isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public String getReadNum() {
        return this.readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getCommentNum() {
        return this.commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getLikeNum() {
        return this.likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public int getPostType() {
        return this.postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public int getPostStatus() {
        return this.postStatus;
    }

    public void setPostStatus(int postStatus) {
        this.postStatus = postStatus;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVisiable() {
        return this.visiable;
    }

    public void setVisiable(int visiable) {
        this.visiable = visiable;
    }

    public String getAdvUrl() {
        return this.advUrl;
    }

    public void setAdvUrl(String advUrl) {
        this.advUrl = advUrl;
    }

    /**
     * Returns the entity's own list, not a copy: edits through it change this object and reach the
     * table only when the entity is updated again.
     */
    public List<PostMediaBean> getImgs() {
        return this.imgs;
    }

    public void setImgs(List<PostMediaBean> imgs) {
        this.imgs = imgs;
    }

    public String getShareNum() {
        return this.shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    /** Stores the media list of a post as one JSON column. */
    public static class PostMediaListConverter implements PropertyConverter<List<PostMediaBean>, String> {
        /**
         * One Gson instance serves every conversion; Gson keeps no per-call state, so it can be
         * shared across threads.
         */
        private static final Gson GSON = new Gson();
        /**
         * Built from an anonymous TypeToken subclass so the element type survives erasure; with a
         * raw List, Gson would fill the list with maps instead of PostMediaBean objects.
         */
        private static final Type LIST_TYPE = new TypeToken<List<PostMediaBean>>() {
        }.getType();

        /**
         * Never returns null. A null column and JSON that Gson parses to null both become a new
         * empty list. So a post stored with imgs null loads with imgs.size() equal to 0.
         */
        @Override
        public List<PostMediaBean> convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return new ArrayList<>();
            }
            // Malformed text makes Gson throw JsonSyntaxException, which is not caught here and
            // goes up to the code reading the row.
            List<PostMediaBean> list = GSON.fromJson(databaseValue, LIST_TYPE);
            return list == null ? new ArrayList<PostMediaBean>() : list;
        }

        @Override
        public String convertToDatabaseValue(List<PostMediaBean> entityProperty) {
            // A null list is stored as a null column rather than as the text of an empty array; on
            // reading, convertToEntityProperty turns that null into an empty list.
            return entityProperty == null ? null : GSON.toJson(entityProperty);
        }
    }

}
