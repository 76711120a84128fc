package com.fenleren.batlibrary.bean.chatbean;

/** A gift as sent in a chat; kept as JSON in the content of a gift message (ChatGiftBean). */
public class GiftBean {
    private int id;
    private String name;
    private String desc;
    private int price;
    private boolean diamond;  // price in diamonds rather than coins
    private String url;  // picture of the gift

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isDiamond() {
        return diamond;
    }

    public void setDiamond(boolean diamond) {
        this.diamond = diamond;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
