package com.fenleren.data.sql.sqlbean;

import java.io.Serializable;

/**
 * A picture, video or voice of a post. Kept with the post it belongs to (UserPostFeedBean.imgs, stored
 * as JSON) and handed to the media screens as a Serializable extra.
 */
public class PostMediaBean implements Serializable {
    private int mediaType;  // 1 picture, 2 video, 3 voice
    private String uri;  // the file (path on the server or local path)
    private String imagePath;  // thumbnail / cover
    private int sourceCate;  // where the file is stored
    private String bucket;
    private float wight;  // width
    private float height;
    private long time;  // length of a video or voice

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getSourceCate() {
        return sourceCate;
    }

    public void setSourceCate(int sourceCate) {
        this.sourceCate = sourceCate;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public float getWight() {
        return wight;
    }

    public void setWight(float wight) {
        this.wight = wight;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "PostMediaBean{mediaType=" + mediaType + ", uri=" + uri + ", imagePath=" + imagePath + ", sourceCate=" + sourceCate
                + ", bucket=" + bucket + ", wight=" + wight + ", height=" + height + ", time=" + time + "}";
    }

}
