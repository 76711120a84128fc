/*
 * Shows one ChooseAccountBean as an item_choose_account row: its address text, a check mark when
 * it is selected, a default label when it is the default, and three click targets that report the
 * bean back through a RightItemOnClick. The owner registers the callback with setRightItemOnClick;
 * setData only wires the clicks, and each click reads the callback field at the moment it happens.
 */
package com.fenleren.batmessage.billing.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleren.batlibrary.FontView.CustomButton;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;

public class ChooseAccountHolder extends BaseViewHolder<ChooseAccountBean> {
    private Context mContext;
    private TextView addressTv;
    private ImageView chooseIv;
    private CustomButton defaultBtn;
    private CustomButton deleteBtn;
    private TextView defaultTv;
    private RelativeLayout main;

    private final static String TAG = "ChooseAccountHolder";

    public ChooseAccountHolder(ViewGroup parent, Context mContext) {
        super(parent, R.layout.item_choose_account);
        this.mContext = mContext;
        addressTv = $(R.id.tv_account);
        chooseIv = $(R.id.choose_iv);
        defaultBtn = $(R.id.default_btn);
        deleteBtn = $(R.id.delete_btn);
        defaultTv = $(R.id.default_tv);
        main = $(R.id.account_main_ll);
    }

    @Override
    public void setData(ChooseAccountBean data) {
        LogUtil.d(TAG, "ChooseAccountHolder data:" + data);
        super.setData(data);
        String address = data.getAddress();
        addressTv.setText(address);
        if (data.isSelect()) {
            chooseIv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the check mark's space so the address does not shift between
            // selected and unselected rows, while the default label below uses GONE and gives up
            // its space.
            chooseIv.setVisibility(View.INVISIBLE);
        }

        if (data.isDefault()) {
            defaultTv.setVisibility(View.VISIBLE);
        } else {
            defaultTv.setVisibility(View.GONE);
        }
        // The lambdas capture this bind's bean, so rebinding replaces them and a click reports the
        // row currently shown.
        defaultBtn.setOnClickListener(view -> {
            rightItemOnClick.setDefault(data);
        });
        deleteBtn.setOnClickListener(view -> {
            rightItemOnClick.delete(data);
        });
        main.setOnClickListener(view -> {
            rightItemOnClick.choose(data);
        });
    }

    private RightItemOnClick rightItemOnClick;

    public void setRightItemOnClick(RightItemOnClick rightItemOnClick) {
        this.rightItemOnClick = rightItemOnClick;
    }

    /**
     * Drops the reference so the holder no longer holds the callback's owner.
     */
    public void closeRightItemOnClick() {
        if (rightItemOnClick != null) {
            rightItemOnClick = null;
        }
    }

    /**
     * The row body selects the account, and the two buttons ask to make it the default or to
     * delete it.
     */
    public interface RightItemOnClick {
        void choose(ChooseAccountBean bean);

        void delete(ChooseAccountBean bean);

        void setDefault(ChooseAccountBean bean);
    }
}
