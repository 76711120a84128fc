package com.fenleren.batlibrary.bean.chatbean.search;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** One row of the search result list. */
public class SearchBean implements MultiItemEntity {
    private int type;  // row kind of the search list (title, contact, chat, history, ending)
    private Object data;  // the bean the row shows

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** The search list picks the row layout by the type. */
    @Override
    public int getItemType() {
        return type;
    }

}
