/*
 * Binds one price option row: it shows the bean's coin value, paints the row purple with white
 * text when the bean reports itself selected and gray with black text otherwise, and passes taps
 * to the listener given to setOnCallItemClick. The row only reads the selection flag from the
 * bean, so the caller must update the beans and rebind rows to move the highlight.
 */
package com.fenleren.batmessage.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.bean.RoomPriceBean;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;

public class RoomPriceAdapter extends BaseViewHolder<RoomPriceBean> {
    private OnSelectItemClick onSelectItemClick;
    public static final String TAG="RoomPriceAdapter";
    private Context mContext;
    private TextView coin_tv;
    private LinearLayout main;

    public RoomPriceAdapter(ViewGroup root, Activity activity){
        super(root, R.layout.item_room_price);
        mContext=activity;
        main = $(R.id.main);
        coin_tv = $(R.id.coin_tv);
    }
    @Override
    public void setData(RoomPriceBean data){
        super.setData(data);
        coin_tv.setText(data.getCoin());
        // The listener captures the bean of this bind and is replaced on every bind, so a recycled
        // row reports the bean it now shows. With no listener set, the tap is ignored.
        main.setOnClickListener(v -> {
            if (onSelectItemClick!=null) onSelectItemClick.onSelect(data);
        });
        // Both branches set the background and the text color, so a recycled row never keeps the
        // previous bean's look.
        if(data.getSelect()){
            main.setBackgroundResource(R.drawable.bg_room_price_purple);
            coin_tv.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        }else {
            main.setBackgroundResource(R.drawable.bg_room_price_gray);
            coin_tv.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        }
    }
    public void setOnCallItemClick(RoomPriceAdapter.OnSelectItemClick onSelectItemClick) {
        this.onSelectItemClick = onSelectItemClick;
    }
    public interface OnSelectItemClick{
        void onSelect(RoomPriceBean roomPriceBean);
    }

}
