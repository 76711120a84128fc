package com.fenleren.data.sql.sqlbean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/** A phone book contact, with whether it belongs to a user of the app. */
@Entity
public class Phonebook {
    @Id(autoincrement = true)
    private Long id;
    private String phoneBookName;  // name in the phone book
    private String phone;
    private int fid;  // uid of the user with this number, if any
    private int state;  // 0 not using the app, 1 friend, 2 using the app
    private String avatar;

    @Keep
    public Phonebook(Long id, String phoneBookName, String phone, int fid, int state, String avatar) {
        this.id = id;
        this.phoneBookName = phoneBookName;
        this.phone = phone;
        this.fid = fid;
        this.state = state;
        this.avatar = avatar;
    }

    @Keep
    public Phonebook() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhoneBookName() {
        return this.phoneBookName;
    }

    public void setPhoneBookName(String phoneBookName) {
        this.phoneBookName = phoneBookName;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getFid() {
        return this.fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
