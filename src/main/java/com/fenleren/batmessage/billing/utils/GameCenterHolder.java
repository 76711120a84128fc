/*
 * Shows one GameCenterBean as an item_game_center tile: the game name as text and the picture URL
 * loaded by Glide into the image view.
 */
package com.fenleren.batmessage.billing.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;

public class GameCenterHolder extends BaseViewHolder<GameCenterBean> {
    private Context mContext;
    private ImageView gameIv;
    private TextView gameName;
    private final static String TAG = "ChooseAccountHolder";

    public GameCenterHolder(ViewGroup parent, Context mContext) {
        super(parent, R.layout.item_game_center);
        this.mContext = mContext;
        gameIv = $(R.id.game_iv);
        gameName = $(R.id.game_tv);
    }

    @Override
    public void setData(GameCenterBean data) {
        String picUrl = data.getPicUrl();
        String game = data.getGameName();
        LogUtil.d(TAG, "GameCenterBean picUrl:" + picUrl + " gameName:" + game);
        gameName.setText(game);
        // Glide.with(mContext) ties the request to that context's lifecycle, RoundedCorners(20)
        // clips the bitmap with a 20 pixel corner radius, and into(gameIv) replaces any earlier
        // request on the same view, so a recycled tile does not show the previous game's image.
        Glide.with(mContext).load(picUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(gameIv);
    }
}
