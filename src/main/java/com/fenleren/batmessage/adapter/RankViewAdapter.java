/*
 * Fills each ranking row from a RankBean in BaseQuickAdapter.convert: rank number, round avatar,
 * optional frame, name, a coin value, and an action icon whose image and click target depend on
 * the user type. Avatar keys containing "bat-cover" are converted into a URL through S3OSSHelper
 * with the application's OSS client before Glide loads them. The action icon and the live
 * animation report taps to the OnUserClickListener registered via setOnUserClickListener, and
 * tapping the row opens ModelDetailActivity with the row's uid unless the row is the signed-in
 * user or is deleted. View fields are reassigned on every convert call and only read there.
 */
package com.fenleren.batmessage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.S3OSSHelper;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ModelDetailActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.bean.RankBean;

import java.util.List;

public class RankViewAdapter extends BaseQuickAdapter<RankBean, BaseViewHolder> {
    private TextView rank_number_tv;
    private ImageView avatar_uv;
    private ImageView frame_iv;
    private TextView name_tv;
    private TextView coin_tv;
    private LottieAnimationView first_live_ing;
    private Context context;
    private ImageView action_iv;
    private TextView is_deleted;
    private LinearLayout main_item;
    /**
     * Stays null until setOnUserClickListener is called; every click handler checks for null, so
     * taps before then are ignored.
     */
    private RankViewAdapter.OnUserClickListener onUserClickListener;
    private Activity activity;


    public interface OnUserClickListener{
        //视频动作
        void userOnclick(RankBean bean);

        //加关注
        void addOnclick(RankBean bean);

        //直播间跳转
        void joinOnclick(RankBean bean);
    }

    /**
     * layoutResId is the row layout handed to the base adapter; context is used by Glide and
     * activity to start the detail screen.
     */
    public RankViewAdapter(int layoutResId, List<RankBean> data, Context context, Activity activity) {
        super(layoutResId, data);
        this.context =context;
        this.activity =activity;
    }


    @Override
    protected void convert(BaseViewHolder helper,  RankBean data) {
        // Fields are reassigned for each bound row, so they describe only the holder currently
        // passed in.
        main_item = helper.getView(R.id.main_item);
        rank_number_tv= helper.getView(R.id.rank_number_tv);
        avatar_uv= helper.getView(R.id.avatar_uv);
        frame_iv= helper.getView(R.id.frame_iv);
        name_tv= helper.getView(R.id.name_tv);
        coin_tv= helper.getView(R.id.coin_tv);
        first_live_ing= helper.getView(R.id.first_live_ing);
        action_iv= helper.getView(R.id.action_iv);
        is_deleted= helper.getView(R.id.is_deleted);

        rank_number_tv.setText(String.valueOf(data.getRankNum()));

        String avatar= data.getAvatar();


        // Keys containing the marker are resolved to an OSS URL; other avatar values are loaded
        // directly, and Glide shows the app logo when a load fails.
        if(avatar.contains("bat-cover")){
            avatar=downLoadAvatar(avatar);
        }

        Glide.with(context).load(avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .thumbnail(0.5f)
                .error(R.mipmap.logo1)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatar_uv);


        String frame = data.getFrame();
        // A null or empty frame hides the frame with INVISIBLE, keeping its layout space so the
        // row does not shift.
        if (TextUtils.isEmpty(frame)) {
            frame_iv.setVisibility(View.INVISIBLE);
        } else {
            frame_iv.setVisibility(View.VISIBLE);
            Glide.with(context).load(frame).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(frame_iv);
        }
        name_tv.setText(data.getName());
        coin_tv.setText(data.getCoin());
        // For user type 3 the icon is the video image calling userOnclick, and when the user is
        // live the animation shows instead of the icon. Every other type shows the follow image
        // calling addOnclick, hidden once already followed.
        if(data.getUserType()==3){
            action_iv.setVisibility(View.VISIBLE);
            action_iv.setImageResource(R.mipmap.ranking_1_video);
            action_iv.setOnClickListener(view -> {
                if(onUserClickListener != null)
                    onUserClickListener.userOnclick(data);
            });
            if(data.isLive()){
                first_live_ing.setVisibility(View.VISIBLE);
                action_iv.setVisibility(View.INVISIBLE);
            }else {
                first_live_ing.setVisibility(View.GONE);
                action_iv.setVisibility(View.VISIBLE);
            }
        }else {
            first_live_ing.setVisibility(View.GONE);
            if(data.isFollow()){
                action_iv.setVisibility(View.INVISIBLE);
            }else {
                action_iv.setVisibility(View.VISIBLE);
                action_iv.setImageResource(R.mipmap.ranking_2_follow);
            }

            action_iv.setOnClickListener(view -> {
                if(onUserClickListener != null)
                    onUserClickListener.addOnclick(data);
            });
        }
        // The live animation forwards to joinOnclick whether or not the row itself can be tapped.
        first_live_ing.setOnClickListener(view -> {
            if(onUserClickListener != null)
                onUserClickListener.joinOnclick(data);
        });

        if(data.isDelete()){
            is_deleted.setVisibility(View.VISIBLE);
        } else {
            is_deleted.setVisibility(View.GONE);
        }

        // Evaluated after the branches above, so on the signed-in user's own row or a deleted row
        // the action icon ends up hidden whatever was set before. The empty listener replaces any
        // detail-screen listener a recycled row still holds.
        if(SPUserUtils.getInstance().getUid() == data.getUid() || data.isDelete()){
            action_iv.setVisibility(View.INVISIBLE);
            main_item.setOnClickListener(view -> {

            });
        } else {
            main_item.setOnClickListener(view -> {
                Intent intent = new Intent(activity, ModelDetailActivity.class);
                intent.putExtra("modelUid",data.getUid());
                AppManager.getAppManager().simpleStartActivity(activity,intent);
            });
        }
    }

    public void setOnUserClickListener(RankViewAdapter.OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }
    /**
     * Hands the stored key and the "bat-cover" marker to S3OSSHelper with the application's OSS
     * client and returns the URL it builds.
     */
    private String downLoadAvatar(String key) {
        return S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), key, "bat-cover");
    }
}
