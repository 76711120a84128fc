/*
 * Binds one group member row. Each setData call reloads the group or broadcast info for the stored
 * group ID and chat type to find the owner, then shows the owner badge, a display name, an online
 * status line and an avatar. The display name is the anonymous name, or the remark when that is
 * empty. Avatars that look like URLs load through Glide as circles; other avatar values go to
 * RingHeadNetWork. Its callback applies a result only while the view tag still matches the
 * request, so a recycled row keeps its current member's picture. The constructor stores the
 * context, group ID and chat type that setData reads.
 */
package com.fenleren.batmessage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.widget.AutoMarqueeTextView;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

/**
 * 群成员列表的适配器
 */
public class GroupMemberHolder extends BaseViewHolder<UserGroupFriendMembersBean> {

    private ImageView menberAvatar;
    private AutoMarqueeTextView menberName;
    private TextView lastTime, isOwner;
    private Context context;
    /**
     * Owner user id from the latest successful lookup. It is 0 until one succeeds, and a lookup
     * that returns null leaves the previous value in place.
     */
    private int ownerId;
    private UserGroupInfoBean groupOrBoradCastInfo;
    private int mGroupID;//群ID
    private ImageView plus_icon_show;
    private static final String TAG="GroupMemberHolder";

    /**
     * 群或广播类型，用于获取拥有者的id
     */
    private int chatType;

    public GroupMemberHolder(ViewGroup parent, int groupID, Context mContext, int type) {
        super(parent, R.layout.item_group_menber);
        menberAvatar = $(R.id.group_menber_avatar);
        menberName = $(R.id.add_name);
        lastTime = $(R.id.last_time);
        isOwner = $(R.id.group_owner);
        plus_icon_show =$(R.id.plus_icon_show);
        context = mContext;
        mGroupID = groupID;
        chatType = type;
    }

    @Override
    public void setData(UserGroupFriendMembersBean data) {
        // Looked up again on every bind instead of once in the constructor. The third argument is
        // passed as false.
        groupOrBoradCastInfo = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, chatType,false);

        if (groupOrBoradCastInfo != null) {

            ownerId = groupOrBoradCastInfo.getOwner_id();

        }
        super.setData(data);
        //fid就是user的id
        int fid = data.getFid();

        // Only the member whose fid equals ownerId gets the badge. GONE collapses the badge's
        // space for everyone else.
        if (fid == ownerId) {
            isOwner.setVisibility(View.VISIBLE);
        } else {
            isOwner.setVisibility(View.GONE);
        }
        String userName = data.getAnonymousName();//群匿名用户名
        String AvatarName = data.getAnonymousAvatar();//群匿名头像

        // An anonymous name takes precedence: it shows with no plus icon in black. The plus icon,
        // the name colour and the remark fallback apply when the member has no anonymous name.
        if (TextUtils.isEmpty(userName)) {
            boolean isbestNum = data.getIsBestNum();
            // Any non-zero plus step, negative included, shows the plus icon.
            if (data.getPlusStep() == 0) {
                plus_icon_show.setVisibility(View.GONE);
            } else {
                plus_icon_show.setVisibility(View.VISIBLE);
            }

            if (isbestNum) {
                UserNameUtils.getInstance().setTextColorStyles( menberName);
            } else {
                UserNameUtils.getInstance().setTextColorBlack(menberName, context);
            }
            // The remark becomes the shown name. It also becomes the ring avatar name further
            // down.
            userName = data.getRemark();
        } else {
            plus_icon_show.setVisibility(View.GONE);
            UserNameUtils.getInstance().setTextColorBlack(menberName, context);
        }
        // The anonymous avatar falls back to the member's regular avatar when it is empty.
        if (TextUtils.isEmpty(AvatarName)) {
            AvatarName = data.getAvatar();
        }
        LogUtil.d(TAG,"add user uid is : "+fid+" and name is: "+userName+" and avatar is: "+AvatarName);
        FontUtils.getInstance().setFont(getContext(), menberName, "fonts/TypoPRO-Muli-Light.TTF");
        menberName.setText(userName);
        menberName.setTag(fid);
        long lastOnlineTime = data.getLastTime();
        int login_state = data.getLogin_state();
        LogUtil.d(TAG,"convert::lastOnlineTime is: "+lastOnlineTime+" and login_state is: "+login_state);
        setLastLoginTime(lastOnlineTime, login_state, lastTime);
        if (Patterns.WEB_URL.matcher(AvatarName).matches() || URLUtil.isValidUrl(AvatarName)) {
            menberAvatar.setTag(AvatarName);
            Glide.with(context).load(AvatarName).apply(RequestOptions.bitmapTransform(new CircleCrop())).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(menberAvatar);
        } else {
            RingBean bean = new RingBean();
            bean.setName(userName);
            bean.setAvater(AvatarName);
            bean.setType(1);
            // The tag is the avatar value followed by the name; for example "a1" and "Tom" give
            // "a1Tom". The callbacks compare their pathTag to this tag, ignoring case, and drop
            // results that no longer match because the row was rebound meanwhile.
            menberAvatar.setTag(AvatarName+userName);
            // Cancels any earlier Glide load on this view so it cannot overwrite the placeholder
            // or the ring avatar.
            Glide.with(context).clear(menberAvatar);
            menberAvatar.setImageResource(R.mipmap.logo1);
            // getHeight may still be 0 if the row has not been laid out yet.
            RingHeadNetWork.getInstence().getBitmap(bean, menberAvatar.getHeight(), new RingHeadNetWork.BitmapListener() {
                @Override
                public void onListenerOk(String pathTag,Bitmap bitmap) {
                    // The view is only changed inside runOnUiThread on the Activity that holds
                    // this row.
                    Activity activity= (Activity) getContext();
                    if (activity!=null){
                        activity.runOnUiThread(()->{
                            // A null bitmap leaves the logo placeholder in place.
                            if(pathTag.equalsIgnoreCase(String.valueOf(menberAvatar.getTag()))&&bitmap!=null){
                                menberAvatar.setImageBitmap(bitmap);
                            }
                        });


                    }
                }

                @Override
                public void onError(String pathTag) {
                    Activity activity= (Activity) getContext();
                    if (activity!=null){
                        activity.runOnUiThread(()->{
                            // On failure the logo is restored, but only if the row still shows the
                            // same member.
                            if(pathTag.equalsIgnoreCase(String.valueOf(menberAvatar.getTag()))){
                                menberAvatar.setImageResource(R.mipmap.logo1);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 设置最后的登录时间
     */
    private void setLastLoginTime(long lastLoginTime, int loginState, TextView view) {
        // The view is made visible first because a bind with state -1 may have hidden it on this
        // recycled row.
        view.setVisibility(View.VISIBLE);
        // State 0 shows the formatted last time, or the "recently online" text when the time is 0.
        // State 1 shows "online" and -1 hides the line. Any other state keeps whatever text the
        // view already had.
        if (loginState == 0) {
            if (lastLoginTime != 0l) {
                view.setText(Utils.getInstance().formatTime(context, lastLoginTime));
            } else {
                //显示最近在线.
                view.setText(context.getString(R.string.recently_online));
            }
        } else if (loginState == 1) {
            view.setText(context.getString(R.string.online));
        } else if (loginState == -1) {
            view.setVisibility(View.GONE);
        }
    }

}
