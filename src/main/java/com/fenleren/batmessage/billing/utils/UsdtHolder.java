/*
 * Binds a UsdtBean into the same item_billing layout used by BillingHolder, with the same selected
 * and night-theme styling and the hot label always hidden. Unlike BillingHolder, the icon, amount
 * text and price text are not read from a product; they are fixed per goodId, in six cases from 0
 * to 5.
 */
package com.fenleren.batmessage.billing.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;

public class UsdtHolder extends BaseViewHolder<UsdtBean> {
    private Context mContext;
    private TextView goodsName;
    private TextView priceTv;
    private TextView hotTv;
    private LinearLayout checkLL;
    private ImageView goodIcon;

    private final static String TAG = "UsdtHolder";

    public UsdtHolder(ViewGroup parent, Context mContext) {
        super(parent, R.layout.item_billing);
        this.mContext = mContext;
        hotTv = $(R.id.hot_iv);
        checkLL = $(R.id.check_ll);
        goodIcon = $(R.id.good_icon);
        goodsName = $(R.id.goods_name);
        priceTv = $(R.id.tv_center_price);
    }

    @Override
    public void setData(UsdtBean data) {
        LogUtil.d(TAG, "UsdtBean:" + data);
        super.setData(data);
        boolean selected = data.isSelected();
        // Read from SPCommonUtils on each bind, so a theme change shows on rows bound afterwards.
        boolean themeNight = SPCommonUtils.getInstance().getThemeNight();
        // Each of the four selected-and-theme combinations sets the background and both text
        // colours, so a recycled row takes no styling from the item it showed before.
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

        // goodId 0 to 5 each pick an icon, a name text and a price text, all literals in this
        // switch; any other id leaves the three views with what the previous bind set. For
        // example, id 2 shows bean3 with "700" and "20u".
        int id = data.getGoodId();
        switch (id) {
            case 0:
                // The icons follow the same bean1 to bean6 order that BillingHolder uses for its
                // six coin amounts.
                goodIcon.setImageResource(R.mipmap.bean1);
                goodsName.setText("175");
                priceTv.setText("5u");
                break;
            case 1:
                goodIcon.setImageResource(R.mipmap.bean2);
                goodsName.setText("350");
                priceTv.setText("10u");
                break;
            case 2:
                goodIcon.setImageResource(R.mipmap.bean3);
                goodsName.setText("700");
                priceTv.setText("20u");
                break;
            case 3:
                goodIcon.setImageResource(R.mipmap.bean4);
                goodsName.setText("1750");
                priceTv.setText("50u");
                break;
            case 4:
                goodIcon.setImageResource(R.mipmap.bean5);
                goodsName.setText("3500");
                priceTv.setText("100u");
                break;
            case 5:
                goodIcon.setImageResource(R.mipmap.bean6);
                goodsName.setText("7000");
                priceTv.setText("200u");
                break;
        }
    }
}
