/*
 * Fills one user-search row. The shown name is the remark, or the nickname when the remark is
 * empty, and the ID line appears only when there is an ID. The avatar is loaded through Glide and
 * cropped to a circle when the value is a web address. Otherwise RingHeadNetWork supplies a bitmap
 * made from the name and the value. The view's tag ties each such request to the row's current
 * user, so a bitmap that arrives after the row was rebound is dropped.
 */
package com.fenleren.batmessage.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.fenleren.batlibrary.bean.responsebean.SearchUserInfoBean;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

/**
 * One user found by the user search: avatar, the remark (or the nickname when there is no remark)
 * and the Bat ID.
 */
public class UserInfoHolder extends BaseViewHolder<SearchUserInfoBean> {

    private final ImageView avatar;
    private final TextView name;
    private final TextView desc;

    public UserInfoHolder(ViewGroup parent) {
        super(parent, R.layout.view_item_user_info);
        avatar = $(R.id.view_user_avatar);
        name = $(R.id.view_user_name);
        desc = $(R.id.view_user_desc);
    }

    @Override
    public void setData(SearchUserInfoBean data) {
        super.setData(data);
        if (data == null) return;
        String shownName = !TextUtils.isEmpty(data.getRemark()) ? data.getRemark() : data.getmNickname();
        name.setText(shownName == null ? "" : shownName);
        String batId = data.getmBatMsgNum();
        // For example, an ID of 12345 shows as "ID: 12345". An empty ID hides the line entirely.
        desc.setText(TextUtils.isEmpty(batId) ? "" : "ID: " + batId);
        desc.setVisibility(TextUtils.isEmpty(batId) ? ViewGroup.GONE : ViewGroup.VISIBLE);

        // Double quotes are stripped from the avatar value. A null value becomes empty text, which
        // takes the RingHeadNetWork path below.
        String url = data.getmAvatar() == null ? "" : data.getmAvatar().replace("\"", "");
        if (!TextUtils.isEmpty(url) && (Patterns.WEB_URL.matcher(url).matches() || URLUtil.isValidUrl(url))) {
            // Clearing the tag makes any bitmap still pending for this row fail the tag check in
            // its callback.
            avatar.setTag(null);
            Glide.with(getContext()).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatar);
            return;
        }
        Glide.with(getContext()).clear(avatar);
        avatar.setImageDrawable(null);
        RingBean ringBean = new RingBean();
        ringBean.setName(shownName);
        ringBean.setAvater(url);
        ringBean.setType(1);
        // The tag is the avatar value followed by the shown name. The callback applies its bitmap
        // only when the tag it receives equals the view's tag at that moment.
        avatar.setTag(url + (shownName == null ? "" : shownName));
        RingHeadNetWork.getInstence().getBitmap(ringBean, avatar.getHeight(), new RingHeadNetWork.BitmapListener() {
            @Override
            public void onListenerOk(String tag, Bitmap bitmap) {
                if (tag.equals(String.valueOf(avatar.getTag()))) {
                    avatar.setImageBitmap(bitmap);
                }
            }
        });
    }
}
