package com.fenleren.batlibrary.bean.responsebean;

import com.fenleren.batlibrary.bean.chatbean.FileInfoBean;
import java.util.List;

/** The pictures and videos of one day, as grouped on the media picker. */
public class ChooseImgVideoBean {
    private String date;
    private List<FileInfoBean> imgVideoBeans;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<FileInfoBean> getImgVideoBeans() {
        return imgVideoBeans;
    }

    public void setImgVideoBeans(List<FileInfoBean> imgVideoBeans) {
        this.imgVideoBeans = imgVideoBeans;
    }

}
