package com.fenleren.batlibrary.bean.requestbean;

/** One phone book entry sent to the server to find which contacts use the app. */
public class MatchContactRequestBean {
    private String bookName;  // name in the phone book
    private String phone;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
