package com.fenleren.batmessage.bean;

/** A card of the host list: a host, or a live room a host has open. */
public class BatCardViewBean {
    /** A host's card: a tap asks for the host's cover. */
    public static final int CARD = 0;
    /** A public live room: a tap joins it. */
    public static final int FREE_LIVE = 1;
    /** A private (paid) live room: a tap asks to pay first. */
    public static final int PAYMENT_LIVE = 2;

    /** Kinds of cover (cate). */
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;

    private int uid;
    private String name;
    private String avatar;
    private String avatar_frame;
    private int level;
    private int gender;
    private String country;  // region code
    private long birthday;
    private int status;
    private int price;  // coins
    private String cover;
    private int cate;  // kind of the cover: IMAGE or VIDEO
    private String coverUrl;
    private int type;
    private int cardType;  // CARD, FREE_LIVE or PAYMENT_LIVE
    private String roomId;
    private String secret;  // code of a private room
    private long createTime;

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

    public String getAvatar_frame() {
        return avatar_frame;
    }

    public void setAvatar_frame(String avatar_frame) {
        this.avatar_frame = avatar_frame;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
