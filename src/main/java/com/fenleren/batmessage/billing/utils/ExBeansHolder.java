/*
 * Shows one ExChangeBean offer in an item_ex_change row, with its diamond and bean amounts
 * formatted by Utils, and forwards a tap on the row to an optional ExchangeListener. The listener
 * is set and cleared separately from binding, and the click handler checks it at tap time.
 */
package com.fenleren.batmessage.billing.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;

public class ExBeansHolder extends BaseViewHolder<ExChangeBean> {
    private Context mContext;
    private TextView diamondTv;
    private TextView beanTv;
    private LinearLayout changeLL;
    private ExchangeListener listener;
    private final static String TAG = "ExBeansHolder";

    public ExBeansHolder(ViewGroup parent, Context mContext) {
        super(parent, R.layout.item_ex_change);
        this.mContext = mContext;
        diamondTv = $(R.id.tv_diamond);
        beanTv = $(R.id.tv_bean);
        changeLL = $(R.id.change_ll);
    }

    @Override
    public void setData(ExChangeBean data) {
        LogUtil.d(TAG, "ChooseAccountHolder data:" + data);
        super.setData(data);
        diamondTv.setText(Utils.getInstance().doubleToString(data.getDiamond(), 2));
        // Diamonds pass 2 as the second argument and beans pass 1, the same argument
        // ReceiptsAndPaymentsHolder uses for bean amounts.
        beanTv.setText(Utils.getInstance().doubleToString(data.getBeans(), 1));
        changeLL.setOnClickListener(view -> {
            LogUtil.d(TAG, "changeLL onclick");
            // Taps before setListener or after closeListener are ignored.
            if (listener != null) {
                listener.exchangeOnclick(data);
            }
        });
    }

    public void setListener(ExchangeListener listener) {
        this.listener = listener;
    }

    public void closeListener() {
        if (listener != null) {
            listener = null;
        }
    }
    public interface ExchangeListener {
        void exchangeOnclick(ExChangeBean data);
    }
}
