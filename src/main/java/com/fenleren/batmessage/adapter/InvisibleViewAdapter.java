/*
 * Adapter for a list of friend entries in which an item with fid -1 works as an add tile. That
 * tile shows the addition icon, hides its name, and on tap reports its adapter position to the
 * InvisibleListener given to the constructor. Every other item shows its remark or nickname, a
 * styled or black name and an avatar, and a tap opens ContactInfoActivity with that fid. URL
 * avatars load through Glide; other values go to RingHeadNetWork, and the view tag decides whether
 * an asynchronous result is still wanted.
 */
package com.fenleren.batmessage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ContactInfoActivity;
import com.fenleren.batmessage.holder.base.MatchingBaseViewHolder;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

public class InvisibleViewAdapter extends BaseQuickAdapter<UserFriendsInfoBean,MatchingBaseViewHolder> {

    /**
     * May be null, in which case taps on the add tile do nothing.
     */
    private InvisibleListener invisibleListener;

    /**
     * Receives the adapter position of the tapped add tile.
     */
    public interface InvisibleListener{
        void changeData(int position );
    }

    public InvisibleViewAdapter(InvisibleListener invisibleListener) {
        super(R.layout.item_invisible_view);
        this.invisibleListener = invisibleListener;
    }

    @Override
    protected void convert(MatchingBaseViewHolder helper, UserFriendsInfoBean item) {
        final int fid = item.getFid();


        TextView nameTv= helper.getView(R.id.nameTv);
        RelativeLayout bakRl= helper.getView(R.id.bakRl);
        ImageView avatarImg= helper.getView(R.id.avatarImg);

        // The name colour is set before the fid check, so the add tile's hidden name is styled
        // too.
        if (item.getIsBestNum()) {
            UserNameUtils.getInstance().setTextColorStyles(nameTv);
        }else{
            UserNameUtils.getInstance().setTextColorBlack(nameTv,mContext);
        }

        // The listener is set again on every bind and captures this bind's fid, so a recycled view
        // never opens the previous item.
        bakRl.setOnClickListener(v -> {
            if (fid==-1){
                if (null == invisibleListener) return;
                // The position is read when the tap happens, not at bind time. It can be
                // RecyclerView.NO_POSITION if the item has already been removed.
                invisibleListener.changeData(helper.getAdapterPosition());
            }else{
                Intent contsetCardIntent = new Intent(bakRl.getContext(), ContactInfoActivity.class);
                contsetCardIntent.putExtra("fid", fid);
                AppManager.getAppManager().simpleStartActivity(bakRl.getContext(), contsetCardIntent);

            }
        });

        if (fid==-1){
            // A null tag means a late ring-avatar callback for the view's previous item no longer
            // matches, and clear cancels any pending Glide load.
            avatarImg.setTag(null);
            Glide.with(mContext).clear(avatarImg);
            avatarImg.setImageResource(R.mipmap.addition_10);
            nameTv.setVisibility(View.GONE);
        }else{
            nameTv.setVisibility(View.VISIBLE);
            String name = item.getNickname();
            String remark = item.getRemark();
            // A non-empty remark replaces the nickname.
            if (!TextUtils.isEmpty(remark))
                name = remark;

            String avater = item.getAvatar();


            nameTv.setText(name);
            String finalName = name;
            if (Patterns.WEB_URL.matcher(avater).matches() || URLUtil.isValidUrl(avater)) {
                // The tag is cleared on the URL path as well, so ring callbacks from earlier binds
                // are ignored.
                avatarImg.setTag(null);
                Glide.with(mContext).load(avater).apply(RequestOptions.bitmapTransform(new CircleCrop())).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarImg);

            } else {
                    RingBean bean=new RingBean();
                    bean.setName(finalName);
                    bean.setAvater(avater);
                    bean.setType(1);
                    // The matching key for the callbacks below is the avatar value followed by the
                    // name.
                    avatarImg.setTag(avater+finalName);
                    // No placeholder is set here, so the view keeps its last image until a
                    // callback arrives.
                    Glide.with(mContext).clear(avatarImg);
                    RingHeadNetWork.getInstence().getBitmap(bean, avatarImg.getHeight(), new RingHeadNetWork.BitmapListener() {
                        @Override
                        public void onListenerOk(String pathTag, Bitmap bitmap) {
                            Activity activity= (Activity) mContext;
                            if (activity!=null){
                                activity.runOnUiThread(()->{
                                    // A null bitmap is skipped, which leaves the current image.
                                    if(pathTag.equalsIgnoreCase(String.valueOf(avatarImg.getTag()))&&bitmap!=null){
                                        avatarImg.setImageBitmap(bitmap);
                                    }
                                });


                            }
                        }

                        @Override
                        public void onError(String pathTag) {
                            Activity activity= (Activity) mContext;
                            if (activity!=null){
                                activity.runOnUiThread(()->{
                                    if(pathTag.equalsIgnoreCase(String.valueOf(avatarImg.getTag()))){
                                        // An error restores the logo only while the tag still
                                        // matches this request.
                                        avatarImg.setImageResource(R.mipmap.logo1);
                                    }
                                });

                            }

                        }
                    });

            }
        }


    }

}
