/*
 * Binds one Charge.product, wrapped in a GoodsBean, into an item_center_billing row, showing its
 * coin count and its price text. The constructor looks up the two text views once, and setData
 * only rewrites their text on each bind.
 */
package com.fenleren.batmessage.billing.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import batprotobuf.Charge;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;

public class BillingCenterHolder extends BaseViewHolder<GoodsBean> {
    private Context mContext;
    private TextView price_tv;
    private TextView diamond_show;
    private final static String TAG = "BillingCenterHolder";

    public BillingCenterHolder(ViewGroup parent, Context mContext) {
        super(parent, R.layout.item_center_billing);
        this.mContext = mContext;
        price_tv = $(R.id.tv_center_price);
        diamond_show = $(R.id.diamond_show);
    }

    @Override
    public void setData(GoodsBean data) {
        LogUtil.d(TAG,"GoodsBean");
        super.setData(data);
        // coins is an int, so it is converted with String.valueOf; the price is already text and
        // is shown as given.
        Charge.product product = data.getData();
        int coins = product.getCoins();
        diamond_show.setText(String.valueOf(coins));
        price_tv.setText(product.getPrice());
    }
}
