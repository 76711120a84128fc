/*
 * Binds one online-user record into a list row: the name, styled by whether the record is a best
 * number, a plus icon shown when the plus step is non-zero, a gender badge, the age, a region flag
 * and a round avatar. The avatar string, with double quotes removed, goes to Glide when it parses
 * as a web URL. Otherwise it goes to RingHeadNetWork with a view tag built from avatar plus name,
 * and the async callback applies its result only while the tag still matches, so a recycled row
 * does not show a previous user's picture. Tapping the row opens ContactInfoActivity for the
 * record's uid.
 */
package com.fenleren.batmessage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ContactInfoActivity;
import com.fenleren.batmessage.bean.OnlineUserBean;
import com.fenleren.batmessage.utils.CountryUtils;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

public class OnlineUserAdapter extends BaseViewHolder<OnlineUserBean> {

    /**
     * Activity used for Glide, the name colour, the region flag lookup and starting the contact
     * screen.
     */
    private Activity mContext;


    /**
     * Only this gender value gets the blue badge; every other value, including 0 or unknown ones,
     * gets the pink badge.
     */
    private static final int MALE = 1;

    private static final String TAG="OnlineUserAdapter";
    private LinearLayout main;
    private ImageView userView;
    private ImageView plus_icon_show;
    private TextView nameTextView;
    private LinearLayout gender_ll;
    private ImageView gender_iv;
    private TextView age_tv;
    private ImageView regin_iv;

    public OnlineUserAdapter(ViewGroup parent, Activity context) {
        super(parent, R.layout.item_online_user);
        mContext = context;
        main = $(R.id.main);
        userView = $(R.id.user_view);
        plus_icon_show=$(R.id.plus_icon_show);
        nameTextView = $(R.id.name_textView);
        gender_ll=$(R.id.gender_ll);
        gender_iv=$(R.id.gender_iv);
        age_tv=$(R.id.age_tv);
        regin_iv=$(R.id.regin_iv);
    }

    @Override
    public void setData(final OnlineUserBean data) {
        // On a null record the method returns before touching any view or setting a click
        // listener, so the row keeps whatever an earlier binding left there.
        super.setData(data);
        if (data == null) {
            return;
        }
        // Any exception thrown while binding, for example from a null avatar string, is caught and
        // printed here, so the click listener below is still attached.
        try {
            LogUtil.d(TAG,"into setData data:"+data.toString());
            String avatar=data.getAvatar();
            String  name=data.getName();
            nameTextView.setText(name);

            // Only exactly 0 hides the icon; any other value, negative ones too, shows it.
            if(data.getPlusStep()==0){
                plus_icon_show.setVisibility(View.GONE);
            }else{
                plus_icon_show.setVisibility(View.VISIBLE);
            }
            if(data.isBestNum()){
                UserNameUtils.getInstance().setTextColorStyles(nameTextView);
            }else{
                UserNameUtils.getInstance().setTextColorBlack(nameTextView,mContext);
            }

            if (data.getGender() == MALE) {
                gender_ll.setBackgroundResource(R.drawable.bg_full_corner_blue_25);
                gender_iv.setImageResource(R.mipmap.ic_male_litter);
            }else{
                gender_ll.setBackgroundResource(R.drawable.bg_full_corner_pink_25);
                gender_iv.setImageResource(R.mipmap.ic_women_litter);
            }
            age_tv.setText(TimeUtils.getAge(data.getAge()));
            String region=data.getRegin();

            // The helper maps the region string to a drawable resource id, which is applied
            // directly to the flag view.
            int flag=CountryUtils.Companion.getRegionFlag(mContext,region);
            regin_iv.setImageResource(flag);

            // Removing quotes first lets a value wrapped in double quotes still pass the URL check
            // below.
            avatar=avatar.replace("\"", "");
            LogUtil.d(TAG,"avatar is: "+avatar);

            // Passing either check is enough to treat the avatar as a loadable URL.
            if (Patterns.WEB_URL.matcher(avatar).matches() || URLUtil.isValidUrl(avatar)) {
                // Clearing the tag makes a pending RingHeadNetWork callback from an earlier
                // binding of this recycled view fail its tag comparison, so it cannot overwrite
                // the Glide image.
                userView.setTag(null);
                Glide.with(mContext).load(avatar)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(userView);
            }else {
                // Not a URL: the avatar is resolved through the ring head loader
                Glide.with(mContext).clear(userView);
                // The Glide request was cleared just above so a pending URL load cannot land on
                // top of the bitmap delivered by the ring head loader.
                RingBean ringBean=new RingBean();
                ringBean.setName(name);
                ringBean.setAvater(avatar);
                ringBean.setType(1);
                // The tag is avatar followed by name, e.g. avatar "abc" and name "Tom" give
                // "abcTom"; callbacks compare against it ignoring case.
                userView.setTag(avatar+ringBean.getName());
                // userView.getHeight() is 0 until the view has been laid out, and that value is
                // passed to the loader unchanged.
                RingHeadNetWork.getInstence().getBitmap(ringBean,userView.getHeight(), new RingHeadNetWork.BitmapListener() {
                    @Override
                    public void onListenerOk(final String tag, final Bitmap bitmap) {
                        if(userView!=null){
                            // Posting moves the update onto the view's thread, and the tag is
                            // checked when the post runs, so a rebinding that happened in between
                            // is respected.
                            userView.post(() -> {
                                if(tag.equalsIgnoreCase(String.valueOf(userView.getTag()))) {
                                    userView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                    @Override
                    public void onError(final String tag) {
                        if(userView!=null){
                            userView.post(() -> {
                                if(tag.equalsIgnoreCase(String.valueOf(userView.getTag()))) {
                                    // Failed loads show the app logo, but only while the tag still
                                    // belongs to this request.
                                    userView.setImageResource(R.mipmap.logo1);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set outside the try block so every non-null record gets a tap handler; a uid of 0 makes
        // the tap do nothing, and other uids are sent as "fid" with "isPay" set to true.
        main.setOnClickListener(view -> {
            int uid=data.getUid();
            if(uid!=0){
                Intent intent=new Intent(mContext, ContactInfoActivity.class);
                intent.putExtra("fid",uid);
                intent.putExtra("isPay",true);
                AppManager.getAppManager().simpleStartActivity(mContext,intent);
            }
        });

    }
}
