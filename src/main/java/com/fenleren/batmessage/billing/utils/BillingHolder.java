/*
 * Binds a GoodsBean holding a Charge.product into an item_billing row. The card background and
 * text colours come from the bean's selected flag combined with the night-theme setting, and the
 * coin count, price and icon come from the product. Each of the four selected-and-theme
 * combinations sets the background and both text colours on every bind, so a recycled row keeps no
 * styling from the item it showed before. The hot label is always hidden.
 */
package com.fenleren.batmessage.billing.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import batprotobuf.Charge;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;

public class BillingHolder extends BaseViewHolder<GoodsBean> {
    private Context mContext;
    private TextView goodsName;
    private TextView priceTv;
    private TextView hotTv;
    private LinearLayout checkLL;
    private ImageView goodIcon;

    private final static String TAG = "BillingHolder";

    public BillingHolder(ViewGroup parent, Context mContext) {
        super(parent, R.layout.item_billing);
        this.mContext = mContext;
        hotTv = $(R.id.hot_iv);
        checkLL = $(R.id.check_ll);
        goodIcon = $(R.id.good_icon);
        goodsName = $(R.id.goods_name);
        priceTv = $(R.id.tv_center_price);
    }

    @Override
    public void setData(GoodsBean data) {
        LogUtil.d(TAG, "GoodsBean");
        super.setData(data);
        boolean selected = data.isSelected();
        // Read from SPCommonUtils on every bind rather than cached, so rows bound after a theme
        // switch pick up the new value.
        boolean themeNight = SPCommonUtils.getInstance().getThemeNight();
        // Selected rows use the same text colours in both themes; only the background image
        // differs.
        if (selected) {
            if (themeNight) {
                checkLL.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ic_rectangle_night));
            } else {
                checkLL.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ic_rectangle));

            }
            goodsName.setTextColor(getContext().getResources().getColor(R.color.color_0B0C10));
            priceTv.setTextColor(getContext().getResources().getColor(R.color.color_874F02));
        } else {
            if (themeNight) {
                checkLL.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ic_rectangle_de_black));
                priceTv.setTextColor(getContext().getResources().getColor(R.color.color_BFBEBE));
                goodsName.setTextColor(getContext().getResources().getColor(R.color.color_7B7B7B));
            } else {
                checkLL.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.ic_rectangle_de));
                priceTv.setTextColor(getContext().getResources().getColor(R.color.color_7a868c));
                goodsName.setTextColor(getContext().getResources().getColor(R.color.color_0B0C10));
            }
        }
        hotTv.setVisibility(View.GONE);


//获取 thirdId、coins
        Charge.product product = data.getData();
        product.getThirdId();
        int coins = product.getCoins();
        // goodsName shows the coin count, not a product name.
        goodsName.setText(String.valueOf(coins));
        priceTv.setText(product.getPrice());
        // Only the six listed coin amounts choose an icon; any other amount leaves goodIcon with
        // the image it already had, for example the one from the row this holder showed before. A
        // product with 250 coins gets bean2.
        switch (coins) {
            case 100://1
                goodIcon.setImageResource(R.mipmap.bean1);
                break;
            case 250://2
                goodIcon.setImageResource(R.mipmap.bean2);
                break;
            case 1000://3
                goodIcon.setImageResource(R.mipmap.bean3);
                break;
            case 2500://4
                goodIcon.setImageResource(R.mipmap.bean4);
                break;
            case 5000://5
                goodIcon.setImageResource(R.mipmap.bean5);
                break;
            case 10000://6
                goodIcon.setImageResource(R.mipmap.bean6);
                break;
        }
    }
}
