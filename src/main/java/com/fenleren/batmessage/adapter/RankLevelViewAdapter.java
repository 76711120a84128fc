/*
 * Fills each ranking row from a RankBean inside BaseQuickAdapter.convert: rank number, round
 * avatar, optional frame, name, a level medal from ThemeUtils, and an action icon whose image and
 * click target depend on the user type. Avatar keys that contain "bat-cover" are first turned into
 * a URL through S3OSSHelper and the application's OSS client. Taps on the action icon and the live
 * animation go to the OnUserClickListener given via setOnUserClickListener, and a tap on the row
 * opens ModelDetailActivity unless the row is the signed-in user or is deleted. The view fields
 * are reassigned on every convert call and read only inside it.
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
import com.fenleren.batmessage.utils.ThemeUtils;

import java.util.List;

public class RankLevelViewAdapter extends BaseQuickAdapter<RankBean, BaseViewHolder> {
    private TextView rank_number_tv;
    private ImageView avatar_uv;
    private ImageView frame_iv;
    private TextView name_tv;
    private ImageView medal_iv;
    private LottieAnimationView first_live_ing;
    private Context context;
    private ImageView action_iv;
    private TextView is_deleted;
    private LinearLayout main_item;
    /**
     * Null until setOnUserClickListener is called; every handler checks for null, so taps before
     * that do nothing.
     */
    private OnUserClickListener onUserClickListener;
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
     * layoutResId is the row layout passed to the base adapter; context serves Glide and activity
     * starts the detail screen.
     */
    public RankLevelViewAdapter(int layoutResId, List<RankBean> data, Context context, Activity activity) {
        super(layoutResId, data);
        this.context =context;
        this.activity =activity;
    }


    @Override
    protected void convert(BaseViewHolder helper,  RankBean data) {
        // Each call points the fields at this holder's views, so they only ever refer to the row
        // being bound right now.
        main_item = helper.getView(R.id.main_item);
        rank_number_tv= helper.getView(R.id.rank_number_tv);
        avatar_uv= helper.getView(R.id.avatar_uv);
        frame_iv= helper.getView(R.id.frame_iv);
        name_tv= helper.getView(R.id.name_tv);
        medal_iv= helper.getView(R.id.medal_iv);
        first_live_ing= helper.getView(R.id.first_live_ing);
        action_iv= helper.getView(R.id.action_iv);
        is_deleted= helper.getView(R.id.is_deleted);

        rank_number_tv.setText(String.valueOf(data.getRankNum()));

        String avatar= data.getAvatar();


        // Only keys containing the marker are resolved through OSS, with the marker also passed to
        // the helper; any other value is loaded as is, and a failed load shows the app logo.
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
        // A null or empty frame is hidden with INVISIBLE, so the frame keeps its space in the
        // layout.
        if (TextUtils.isEmpty(frame)) {
            frame_iv.setVisibility(View.INVISIBLE);
        } else {
            frame_iv.setVisibility(View.VISIBLE);
            Glide.with(context).load(frame).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(frame_iv);
        }
        name_tv.setText(data.getName());
        ThemeUtils.INSTANCE.setLevelList(medal_iv,data.getLevel());
        // User type 3 gets the video icon wired to userOnclick, and while live the animation
        // replaces that icon. Every other type gets the follow icon wired to addOnclick, hidden
        // once the user is already followed.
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

        if(data.isDelete()){
            is_deleted.setVisibility(View.VISIBLE);
        } else {
            is_deleted.setVisibility(View.GONE);
        }

        // The live animation always forwards to joinOnclick, even on rows where the tap on the row
        // itself does nothing.
        first_live_ing.setOnClickListener(view -> {
            if(onUserClickListener != null)
                onUserClickListener.joinOnclick(data);
        });

        // This check runs last, so it overrides the icon visibility set above: on the signed-in
        // user's own row or a deleted row the icon is hidden. The empty listener also replaces a
        // detail-screen listener left from a recycled row.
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

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }
    /**
     * Passes the stored key and the "bat-cover" marker to S3OSSHelper with the application's OSS
     * client and returns the URL the helper builds.
     */
    private String downLoadAvatar(String key) {
        return S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(), key, "bat-cover");
    }
}
