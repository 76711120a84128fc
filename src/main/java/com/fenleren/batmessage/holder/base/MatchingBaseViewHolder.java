package com.fenleren.batmessage.holder.base;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Row holder of the search and prompt lists (BaseQuickAdapter rows). The adapter creates it from
 * the row view; it adds nothing to the quick-adapter holder, whose getView/setText/click helpers
 * the rows use.
 */
public class MatchingBaseViewHolder extends BaseViewHolder {

    public MatchingBaseViewHolder(View view) {
        super(view);
    }
}
