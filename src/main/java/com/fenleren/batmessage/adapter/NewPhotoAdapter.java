/*
 * Binds a friend into a row with a name and a round avatar. The name is the remark when set, else
 * the nickname, shown with a plus badge and best-number styling. Avatars that pass a web URL check
 * are loaded through Glide. Any other value goes to RingHeadNetWork, whose result is applied only
 * while the view's tag still matches the request.
 */
package com.fenleren.batmessage.adapter;

import android.app.Activity;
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
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

public class NewPhotoAdapter extends BaseViewHolder<UserFriendsInfoBean> {
    private static final String TAG = "NewPhotoAdapter";
    private ImageView newPhotoIv;
    private TextView mAddName;
    private ImageView plus_icon_show;

    public NewPhotoAdapter(ViewGroup parent) {
        super(parent, R.layout.item_new_photo);
        newPhotoIv = $(R.id.new_photoIv);
        mAddName = $(R.id.add_name);
        plus_icon_show = $(R.id.plus_icon_show);
    }


    @Override
    public void setData(UserFriendsInfoBean data) {

        super.setData(data);

        // The font is applied on every bind. data must be non-null, since its fields are read with
        // no check.
        FontUtils.getInstance().setFont(getContext(), mAddName, "fonts/TypoPRO-Muli-Light.TTF");
        String nickname = data.getNickname();
        String remark = data.getRemark();
        if(!TextUtils.isEmpty(remark)){
            nickname=remark;
        }

        if (data.getPlus() == 0) {
            plus_icon_show.setVisibility(View.GONE);
        } else {
            plus_icon_show.setVisibility(View.VISIBLE);
        }

        if (data.getIsBestNum()) {
            UserNameUtils.getInstance().setTextColorStyles(mAddName);
        } else {
            UserNameUtils.getInstance().setTextColorBlack(mAddName,getContext());
        }

        mAddName.setText(nickname);
        String avatar = data.getAvatar();
        // A null or empty avatar is replaced by the string "5" before the checks below.
        if(TextUtils.isEmpty(avatar)){
            avatar=String.valueOf(5);
        }
        avatar = avatar.replaceAll("\"", "");
        // Clearing the tag first means that, when the URL branch is taken, a ring-head callback
        // from this holder's earlier binding normally finds a different tag and is dropped.
        newPhotoIv.setTag(null);
        if (Patterns.WEB_URL.matcher(avatar).matches() || URLUtil.isValidUrl(avatar)) {
            RequestOptions options = RequestOptions
                    .bitmapTransform(new CircleCrop());

            Glide.with(getContext())
                    .load(avatar)
                    .apply(options)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(newPhotoIv);

        } else if (Patterns.WEB_URL.matcher(avatar).matches() || URLUtil.isValidUrl(avatar)) {
            RequestOptions options = RequestOptions
                    .bitmapTransform(new CircleCrop());

            Glide.with(getContext())
                    .load(avatar)
                    .apply(options)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(newPhotoIv);
        } else {

            RingBean ringBean=new RingBean();
            ringBean.setName(nickname);
            ringBean.setAvater(avatar);
            ringBean.setType(1);
            // The tag is the avatar plus the shown name, which callbacks match ignoring case.
            // Clearing Glide cancels any load started by an earlier URL binding, so it cannot
            // overwrite the generated image.
            newPhotoIv.setTag(avatar+nickname);
            Glide.with(getContext()).clear(newPhotoIv);
            RingHeadNetWork.getInstence().getBitmap(ringBean, newPhotoIv.getHeight(), new RingHeadNetWork.BitmapListener() {
                @Override
                public void onListenerOk(String key, Bitmap bitmap) {
                    // The holder's context must be an Activity for this cast, and the view is then
                    // changed on that activity's UI thread.
                    Activity mainActivity = (Activity) getContext();
                    if(mainActivity!=null){
                        mainActivity.runOnUiThread(()->{
                            if (key.equalsIgnoreCase(String.valueOf(newPhotoIv.getTag()))) {
                                // A null bitmap leaves the view as the Glide clear left it.
                                if(bitmap!=null){
                                    newPhotoIv.setImageBitmap(bitmap);
                                }

                            }

                        });
                    }
                }

                @Override
                public void onError(String key) {
                    Activity mainActivity = (Activity) getContext();
                    if(mainActivity!=null){
                        mainActivity.runOnUiThread(()->{
                            if (key.equalsIgnoreCase(String.valueOf(newPhotoIv.getTag()))) {
                                // Failures show logo1, but only while the tag still names this
                                // request.
                                newPhotoIv.setImageResource(R.mipmap.logo1);
                            }

                        });
                    }
                }
            });
        }

    }


}
