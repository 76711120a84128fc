/*
 * Shows one avatar per friend in a single layout. The avatar is requested asynchronously from
 * RingHeadNetWork under a key built from the avatar and the display name. The result is drawn on
 * the UI thread only if the view's tag still equals that key, so a late result for a friend the
 * view no longer shows is dropped.
 */
package com.fenleren.batmessage.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenleren.batmessage.R;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

public class NewGroupCallListAdapter extends BaseQuickAdapter<UserFriendsInfoBean, BaseViewHolder> {

    private Activity mActivity;

    public NewGroupCallListAdapter(Activity activity) {
        super(R.layout.item_new_group_call_1);
        this.mActivity=activity;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserFriendsInfoBean item) {
        ImageView iconView = holder.getView(R.id.user_iv);
        String remark = item.getRemark();
        String nickname = item.getNickname();
        // The display name is the remark, or the nickname when the remark is null or empty, and it
        // feeds both the generated image and the tag.
        String tag = remark;
        if(TextUtils.isEmpty(remark)){
            tag=nickname;
        }

        final String avatar = item.getAvatar();
        final int chat_type = item.getChatType();

        RingBean ringBean=new RingBean();
        ringBean.setAvater(avatar);
        ringBean.setName(tag);
        ringBean.setType(chat_type);
        // An avatar "a.png" and the name "Ann" give the tag "a.pngAnn", which is matched against
        // callback keys ignoring case.
        iconView.setTag(avatar+tag);
        RingHeadNetWork.getInstence().getBitmap(ringBean, iconView.getHeight(), new RingHeadNetWork.BitmapListener() {
            @Override
            public void onListenerOk(String key, Bitmap bitmap) {
                if(mActivity!=null){
                    mActivity.runOnUiThread(()->{
                        if (key.equalsIgnoreCase(String.valueOf(iconView.getTag()))) {
                            // A null bitmap shows bundled images only for chat_type 7 and 4, and
                            // other types keep the current image; onError shows logo1 instead.
                            if (bitmap == null) {
                                if (chat_type == 7) {
                                    iconView.setImageResource(R.mipmap.temporary_chat_avatars);
                                } else if (chat_type == 4) {
                                    iconView.setImageResource(R.mipmap.broadcast_head);
                                }
                            } else {
                                iconView.setImageBitmap(bitmap);
                            }
                        }

                    });
                }
            }

            @Override
            public void onError(String key) {
                if(mActivity!=null){
                    mActivity.runOnUiThread(()->{
                        if (key.equalsIgnoreCase(String.valueOf(iconView.getTag()))) {
                            iconView.setImageResource(R.mipmap.logo1);
                        }

                    });
                }
            }
        });
    }

}
