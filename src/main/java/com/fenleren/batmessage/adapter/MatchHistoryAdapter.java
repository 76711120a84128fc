/*
 * Binds one match history row: age, name, region flag, plus icon, name colour, gender badge and
 * avatar, followed by a click handler that opens ContactInfoActivity for the matched uid.
 * Everything except the click handler runs inside one try block. If any step throws, the stack
 * trace is printed, the remaining views keep their previous values, and the click handler is still
 * attached. Double quotes are stripped from the avatar; URL-like values load through Glide and
 * others are requested from RingHeadNetWork. Ring results are posted to the view and applied only
 * while its tag still matches.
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
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ContactInfoActivity;
import com.fenleren.batmessage.utils.CountryUtils;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.data.sql.sqlbean.MatchHistoryBean;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

public class MatchHistoryAdapter extends BaseViewHolder<MatchHistoryBean> {

    private static final String TAG="MatchHistoryAdapter";
    private LinearLayout main;
    private ImageView userView,plus_icon_show;
    private TextView nameTextView;
    /**
     * The Activity is used for Glide, for resources and flags, and to start the contact screen.
     */
    private Activity mContext;
    private static final int MALE = 1;
    private static final int FEMALE = 2;
    private LinearLayout genderLl;
    private ImageView genderIv;
    private TextView ageTv;
    private ImageView reginIv;

    public MatchHistoryAdapter(ViewGroup parent, Activity context) {
        super(parent, R.layout.item_match_history);
       mContext = context;
       main=$(R.id.main);
       userView=$(R.id.user_view);
       plus_icon_show=$(R.id.plus_icon_show);
       nameTextView=$(R.id.name_textView);
       genderLl = $(R.id.genderLl);
       genderIv = $(R.id.genderIv);
       ageTv = $(R.id.ageTv);
       reginIv = $(R.id.regin_iv);
    }

    @Override
    public void setData(final MatchHistoryBean data) {
        super.setData(data);


        // super.setData has already stored the data when this check runs. A null bean returns
        // here, leaving the row's views as they were and attaching no click handler.
        if (data==null) return;
        String avatar ;
        String name ;
        int age;
        try {
            LogUtil.d(TAG,  "into setData data:" + data.toString());
            avatar = data.getAvatar();
            name = data.getName();
            age=data.getAge();
            ageTv.setText(String.valueOf(age));
            nameTextView.setText(name);

            String regin = data.getRegin();
            // The flag drawable is resolved from the bean's region string.
            reginIv.setImageResource(CountryUtils.Companion.getRegionFlag(mContext, regin));

            // A plus step of 0 hides the icon; any other value shows it.
            if (data.getPlusStep()==0){
                plus_icon_show.setVisibility(View.GONE);
            }else{
                plus_icon_show.setVisibility(View.VISIBLE);
            }


            if (data.isBestNum()){
                UserNameUtils.getInstance().setTextColorStyles(nameTextView);
            }else{
                UserNameUtils.getInstance().setTextColorBlack(nameTextView,mContext);
            }



            // Only gender 1 gets the blue male badge. Every other value, 0 included, gets the pink
            // badge.
            if (data.getGender()==MALE) {
                genderLl.setBackgroundResource(R.drawable.bg_full_corner_blue_25);
                genderIv.setImageResource(R.mipmap.ic_male_litter);
            } else {
                genderLl.setBackgroundResource(R.drawable.bg_full_corner_pink_25);
                genderIv.setImageResource(R.mipmap.ic_women_litter);
            }



            // Every double-quote character is removed, so a value stored as "\"abc\"" becomes abc.
            // A null avatar throws here and ends up in the catch below.
            String filepath = avatar.replace("\"", "");
            LogUtil.d(TAG,  "avatar is: " + filepath);
            if (Patterns.WEB_URL.matcher(filepath).matches() || URLUtil.isValidUrl(filepath)) {
                Glide.with(mContext).load(filepath).apply(RequestOptions.bitmapTransform(new CircleCrop())).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(userView);
            } else {
                RingBean mainActivityRingBean=new RingBean();
                mainActivityRingBean.setName(name);
                mainActivityRingBean.setAvater(filepath);
                mainActivityRingBean.setType(1);
                // The key is the cleaned avatar value followed by the name. The callbacks compare
                // pathTag to it, ignoring case.
                userView.setTag(filepath+mainActivityRingBean.getName());
                RingHeadNetWork.getInstence().getBitmap(mainActivityRingBean, userView.getHeight(), new RingHeadNetWork.BitmapListener() {
                    @Override
                    public void onListenerOk(String pathTag,Bitmap bitmap) {
                        if (userView !=null){
                            // View.post runs the update on the UI thread.
                            userView.post(()->{
                                if(pathTag.equalsIgnoreCase(String.valueOf( userView.getTag()))){
                                    userView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String pathTag) {
                        if (userView !=null) {
                            userView.post(()->{
                                if(pathTag.equalsIgnoreCase(String.valueOf( userView.getTag()))){
                                    userView.setImageResource(R.mipmap.logo1);
                                }
                            });
                        }
                    }
                });

            }

        }catch (Exception e){
            // The exception is only printed, so a bad bean shows a partly bound row instead of
            // crashing the list.
            e.printStackTrace();
        }


        // Attached outside the try block so a row whose binding failed can still be tapped.
        main.setOnClickListener(v -> {
            int uid = data.getUid();

            // A uid of 0 is treated as no user, and the tap does nothing.
            if (uid != 0) {
                Intent intent = new Intent(mContext, ContactInfoActivity.class);
                intent.putExtra("fid", uid);
                // From this screen isPay is always true, while isMain comes from the bean.
                intent.putExtra("isPay", true);
                intent.putExtra("isMain", data.getMainApp());
                AppManager.getAppManager().simpleStartActivity(mContext, intent);
            }
        });

    }
}
