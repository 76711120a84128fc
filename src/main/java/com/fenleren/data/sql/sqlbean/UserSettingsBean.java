/*
 * Holds one user's privacy and notification permissions as a flat record of boolean switches,
 * keyed by the user id. It has an empty constructor, an all-field constructor that takes values in
 * field declaration order, and a get and set pair for each field, with no logic beyond storing
 * values.
 */
package com.fenleren.data.sql.sqlbean;

public class UserSettingsBean {

    //用户设置/隐私设置-表结构,各种权限
    private Integer Uid; //用户ID
    /**
     * Every switch is a primitive boolean, so an unset switch reads as false rather than null,
     * unlike Uid.
     */
    private boolean add_by_bat; //是否允许通过Bat加好友
    private boolean add_by_phone; //是否允许通过手机号加好友
    private boolean add_by_pin; //是否允许通过PIN加好友
    private boolean only_me_can_add; //是否需要验证才能加好友
    private boolean phone_status; //是否显示手机号
    private boolean private_show_edit_statue; //隐私-编辑状态
    private boolean private_show_read_statue; //隐私-已读状态
    private boolean show_exact_group_msg; //是否显示群推送消息详情
    private boolean show_exact_msg; //是否显示推送消息详情
    private boolean show_group_push_msg; // 是否显示群推送
    private boolean show_push_msg; //是否显示推送消息


    /**
     * Parameters follow field declaration order exactly. Since eleven of them are booleans,
     * swapping two still compiles and silently stores the wrong permission, so keep the order when
     * adding or moving one.
     */
    public UserSettingsBean(Integer Uid, boolean add_by_bat, boolean add_by_phone,
            boolean add_by_pin, boolean only_me_can_add, boolean phone_status,
            boolean private_show_edit_statue, boolean private_show_read_statue,
            boolean show_exact_group_msg, boolean show_exact_msg,
            boolean show_group_push_msg, boolean show_push_msg) {
        this.Uid = Uid;
        this.add_by_bat = add_by_bat;
        this.add_by_phone = add_by_phone;
        this.add_by_pin = add_by_pin;
        this.only_me_can_add = only_me_can_add;
        this.phone_status = phone_status;
        this.private_show_edit_statue = private_show_edit_statue;
        this.private_show_read_statue = private_show_read_statue;
        this.show_exact_group_msg = show_exact_group_msg;
        this.show_exact_msg = show_exact_msg;
        this.show_group_push_msg = show_group_push_msg;
        this.show_push_msg = show_push_msg;
    }

    /**
     * Leaves Uid null and every switch false until the setters or the full constructor fill them.
     */
    public UserSettingsBean() {
    }

    /**
     * Returns null when no user id has been set; no default is applied, unlike the defaulting
     * getters in the other beans.
     */
    public Integer getUid() {
        return this.Uid;
    }

    public void setUid(Integer Uid) {
        this.Uid = Uid;
    }

    /**
     * Each boolean getter uses the get prefix plus the field name as written, underscores and
     * spelling included, rather than an is prefix.
     */
    public boolean getAdd_by_bat() {
        return this.add_by_bat;
    }

    public void setAdd_by_bat(boolean add_by_bat) {
        this.add_by_bat = add_by_bat;
    }

    public boolean getAdd_by_phone() {
        return this.add_by_phone;
    }

    public void setAdd_by_phone(boolean add_by_phone) {
        this.add_by_phone = add_by_phone;
    }

    public boolean getAdd_by_pin() {
        return this.add_by_pin;
    }

    public void setAdd_by_pin(boolean add_by_pin) {
        this.add_by_pin = add_by_pin;
    }

    public boolean getOnly_me_can_add() {
        return this.only_me_can_add;
    }

    public void setOnly_me_can_add(boolean only_me_can_add) {
        this.only_me_can_add = only_me_can_add;
    }

    public boolean getPhone_status() {
        return this.phone_status;
    }

    public void setPhone_status(boolean phone_status) {
        this.phone_status = phone_status;
    }

    public boolean getPrivate_show_edit_statue() {
        return this.private_show_edit_statue;
    }

    public void setPrivate_show_edit_statue(boolean private_show_edit_statue) {
        this.private_show_edit_statue = private_show_edit_statue;
    }

    public boolean getPrivate_show_read_statue() {
        return this.private_show_read_statue;
    }

    public void setPrivate_show_read_statue(boolean private_show_read_statue) {
        this.private_show_read_statue = private_show_read_statue;
    }

    public boolean getShow_exact_group_msg() {
        return this.show_exact_group_msg;
    }

    public void setShow_exact_group_msg(boolean show_exact_group_msg) {
        this.show_exact_group_msg = show_exact_group_msg;
    }

    public boolean getShow_exact_msg() {
        return this.show_exact_msg;
    }

    public void setShow_exact_msg(boolean show_exact_msg) {
        this.show_exact_msg = show_exact_msg;
    }

    public boolean getShow_group_push_msg() {
        return this.show_group_push_msg;
    }

    public void setShow_group_push_msg(boolean show_group_push_msg) {
        this.show_group_push_msg = show_group_push_msg;
    }

    public boolean getShow_push_msg() {
        return this.show_push_msg;
    }

    public void setShow_push_msg(boolean show_push_msg) {
        this.show_push_msg = show_push_msg;
    }

}
