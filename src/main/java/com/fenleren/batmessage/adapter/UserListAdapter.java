/*
 * Binds one row per OtherUserBean with a circular avatar, a level badge and frame, the name and a
 * follow button, and forwards taps to an OnUserClickListener. convert first resolves avatar values
 * containing "bat-cover" into a URL through S3OSSHelper and the application's OSS client, then
 * Glide loads them. The follow button's icon and visibility depend on follow status, user type,
 * plus step, and whether the row belongs to the signed-in user.
 */
package com.fenleren.batmessage.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.S3OSSHelper;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.bean.OtherUserBean;
import com.fenleren.batmessage.utils.ThemeUtils;

public class UserListAdapter extends BaseQuickAdapter<OtherUserBean, BaseViewHolder> {
    private static final String TAG = "UserListAdapter";
    /**
     * userOnclick fires on a row tap, and addOnclick fires on a follow button tap.
     */
    public interface OnUserClickListener {
        void userOnclick(OtherUserBean item);

        void addOnclick(OtherUserBean item);
    }

    private final Activity context;

    private OnUserClickListener onUserClickListener;


    public UserListAdapter(Activity context) {
        super(R.layout.item_user_list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, OtherUserBean item) {
        LogUtil.d(TAG, "item:" + item);
        LinearLayout itemLayout = holder.getView(R.id.itemLayout);
        ImageView followImage = holder.getView(R.id.followImage);
        ImageView signetIv = holder.getView(R.id.signet_iv);
        TextView userNikeName = holder.getView(R.id.userNikeName);
        ImageView iv_level_frame= holder.getView(R.id.iv_level_frame);
        ImageView headImage = holder.getView(R.id.headImage);
        ImageView vipHeadImage = holder.getView(R.id.plus_iv);
        // This uses the same id as followImage, so it is the same ImageView. The type 1 and
        // own-uid checks below override the icon and visibility set earlier.
        ImageView followImage1 = holder.getView(R.id.followImage);
        String avatar = item.getAvatar();
        // The avatar must be non-null because contains is called on it. Values containing
        // "bat-cover" are turned into a URL by downLoadAvatar, and others load as given. A failed
        // load shows logo1.
        if (avatar.contains("bat-cover")){
            avatar=downLoadAvatar(avatar);
        }
        Glide.with(context)
                .load(avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .thumbnail(0.5f)
                .error(R.mipmap.logo1)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(headImage);
        int level = item.getLevel();
        String frame = item.getFrame();
        ThemeUtils.INSTANCE.setLevelNumber(signetIv,level);
        // Level 0 hides the frame with INVISIBLE, so it keeps its space. Any other level loads the
        // frame image.
        if (level==0){
            iv_level_frame.setVisibility(View.INVISIBLE);
        }else {
            iv_level_frame.setVisibility(View.VISIBLE);
            Glide.with(context).load(frame).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_level_frame);

        }
        userNikeName.setText(item.getName());
        boolean  isFollow=item.isFollow();
        int type=item.getType();
        followImage.setVisibility(View.VISIBLE);

        // Followed and type 2 hides the button. Followed with another type shows the cancel icon.
        // Not followed shows the add icon.
        if (isFollow){
            if (type==2){
                followImage.setVisibility(View.GONE);
            }else {
                followImage.setVisibility(View.VISIBLE);
                followImage.setImageResource(R.mipmap.me_follow_cancel);
            }
        }else {
            followImage.setVisibility(View.VISIBLE);
            followImage.setImageResource(R.mipmap.audience_top_add);
        }
        // The listener is called without a null check, so setOnUserClickListener must run before
        // any row is tapped.
        itemLayout.setOnClickListener(v -> onUserClickListener.userOnclick(item));
        followImage.setOnClickListener(v -> onUserClickListener.addOnclick(item));
        vipHeadImage.setVisibility(View.GONE);
        // For type 1, a user who is not followed and has a plus step above 0 (for example 2) gets
        // the VIP badge and the VIP add icon. A plus step of 0 gets the plain add icon. A followed
        // type 1 user has the button hidden.
        if (type==1){
            if (!isFollow){
                followImage1.setVisibility(View.VISIBLE);
                if (item.getPlusStep() > 0) {
                    vipHeadImage.setVisibility(View.VISIBLE);
                    followImage1.setImageResource(R.mipmap.audience_top_add_vip);
                } else {
                    vipHeadImage.setVisibility(View.GONE);
                    followImage1.setImageResource(R.mipmap.audience_top_add);
                }
            }else {
                followImage1.setVisibility(View.GONE);
            }
        }
        // The signed-in user's own row never shows a follow button, whatever the checks above set.
        if (item.getUid()== SPUserUtils.getInstance().getUid()){
            followImage1.setVisibility(View.GONE);
        }
        followImage1.setOnClickListener(v -> onUserClickListener.addOnclick(item));
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    /**
     * Asks S3OSSHelper for a URL for key, using the application's OSS client and passing
     * "bat-cover" as the third argument.
     */
    private String downLoadAvatar(String key) {
        S3OSSHelper s3Helper=S3OSSHelper.getInstance();
        return s3Helper.getOssUrl(Iapplication.getInstance().getOssClient(),key,"bat-cover");
    }
}
