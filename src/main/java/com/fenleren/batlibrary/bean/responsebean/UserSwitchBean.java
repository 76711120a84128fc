/*
 * Holds ten account switches as primitive booleans, each with a get-prefixed getter and a setter
 * that store and return it unchanged, so a switch that was never set reads as false.
 */
package com.fenleren.batlibrary.bean.responsebean;

/** The privacy and notification switches of the account. */
public class UserSwitchBean {
    /**
     * The four add_by switches and only_me_can_add below are independent fields; this class does
     * not let any one of them override another.
     */
    private boolean add_by_phone;
    private boolean add_by_email;
    private boolean add_by_bat;
    private boolean add_by_pin;
    private boolean phone_status;
    /**
     * A boolean here, while SearchUserInfoBean keeps mOnlyMeCanAdd as an int, so copying between
     * the two needs an explicit conversion.
     */
    private boolean only_me_can_add;
    /**
     * The push switches come in two pairs whose names differ only by group (show_push_msg and
     * show_group_push_msg, show_exact_msg and show_exact_group_msg); each is stored on its own, so
     * changing one leaves its partner as it was.
     */
    private boolean show_push_msg;
    private boolean show_group_push_msg;
    private boolean show_exact_group_msg;
    private boolean show_exact_msg;

    public boolean getAdd_by_phone() {
        return add_by_phone;
    }

    public void setAdd_by_phone(boolean add_by_phone) {
        this.add_by_phone = add_by_phone;
    }

    public boolean getAdd_by_email() {
        return add_by_email;
    }

    public void setAdd_by_email(boolean add_by_email) {
        this.add_by_email = add_by_email;
    }

    public boolean getAdd_by_bat() {
        return add_by_bat;
    }

    public void setAdd_by_bat(boolean add_by_bat) {
        this.add_by_bat = add_by_bat;
    }

    public boolean getAdd_by_pin() {
        return add_by_pin;
    }

    public void setAdd_by_pin(boolean add_by_pin) {
        this.add_by_pin = add_by_pin;
    }

    public boolean getPhone_status() {
        return phone_status;
    }

    public void setPhone_status(boolean phone_status) {
        this.phone_status = phone_status;
    }

    public boolean getOnly_me_can_add() {
        return only_me_can_add;
    }

    public void setOnly_me_can_add(boolean only_me_can_add) {
        this.only_me_can_add = only_me_can_add;
    }

    public boolean getShow_push_msg() {
        return show_push_msg;
    }

    public void setShow_push_msg(boolean show_push_msg) {
        this.show_push_msg = show_push_msg;
    }

    public boolean getShow_group_push_msg() {
        return show_group_push_msg;
    }

    public void setShow_group_push_msg(boolean show_group_push_msg) {
        this.show_group_push_msg = show_group_push_msg;
    }

    public boolean getShow_exact_group_msg() {
        return show_exact_group_msg;
    }

    public void setShow_exact_group_msg(boolean show_exact_group_msg) {
        this.show_exact_group_msg = show_exact_group_msg;
    }

    public boolean getShow_exact_msg() {
        return show_exact_msg;
    }

    public void setShow_exact_msg(boolean show_exact_msg) {
        this.show_exact_msg = show_exact_msg;
    }

}
