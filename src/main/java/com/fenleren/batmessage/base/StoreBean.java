/*
 * Plain data holder: each field has a getter and a setter that store values unchecked, so the bean
 * holds whatever its filler puts in. Unset ints and longs read as 0, and unset strings read as
 * null.
 */
package com.fenleren.batmessage.base;

/**
 * One product of the store's list (from Shop.shop_product): an avatar frame with its picture,
 * price and duration. {@code set} 1 means the product comes with the Plus membership (no buy
 * button), 0 that it can be bought; the list leaves out products with set 2.
 */
public class StoreBean {
    private int id;
    private String name;
    private String url;
    private int price;
    private int duration;
    private long create_time;
    private long deleteTime;
    private int sub_type;
    private int weight;
    private String description;
    /**
     * The default of 0 means a bean whose set was never filled in counts as a product that can be
     * bought.
     */
    private int set;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public int getSub_type() {
        return sub_type;
    }

    public void setSub_type(int sub_type) {
        this.sub_type = sub_type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSet() {
        return set;
    }

    public void setSet(int set) {
        this.set = set;
    }

    @Override
    public String toString() {
        // Only some fields are printed: create_time, deleteTime, weight and description never
        // appear in this text.
        return "StoreBean{id=" + id + ", name='" + name + "', url='" + url + "', price=" + price
                + ", duration=" + duration + ", set=" + set + ", sub_type=" + sub_type + "}";
    }
}
