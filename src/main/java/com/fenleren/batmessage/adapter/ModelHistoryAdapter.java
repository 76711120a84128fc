/*
 * Binds one call or match history entry into a list row. It fills name and age, builds a status
 * line from the entry's history_type, call_status, out and duration, colours the texts to match,
 * and loads a round avatar through Glide. setData does all the drawing and then attaches two click
 * handlers tied to that entry. Tapping the row opens the contact page when the uid is non-zero,
 * and tapping the call icon hands the entry to the OnCallItemClick listener. That listener is read
 * at tap time, so setOnCallItemClick may be called before or after binding.
 */
package com.fenleren.batmessage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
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
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.data.sql.sqlbean.ModelHistoryBean;

public class ModelHistoryAdapter extends BaseViewHolder<ModelHistoryBean> {
    public final static String TAG = "ModelHistoryAdapter";
    private int cCover_type = 0;
    private String cCover_url = "";
    private ModelHistoryBean modelHistoryBean;
    private Activity mContext;
    private OnCallItemClick onCallItemClick;
    private ImageView tvCallVideo;
    private LinearLayout main;
    private ImageView userView;
    private TextView nameTextView;
    private TextView ageTv;
    private TextView tvLocation;
    private int plusStep;
    private static final int MALE = 1;
    private static final int FEMALE = 2;

    /**
     * The row's views are looked up once from item_model_history and reused by every later setData
     * on this holder.
     */
    public ModelHistoryAdapter(ViewGroup parent, Activity activity) {
        super(parent, R.layout.item_model_history);
        mContext = activity;
        main = $(R.id.main);
        userView = $(R.id.user_view);
        nameTextView = $(R.id.name_textView);
        ageTv = $(R.id.age_tv);
        tvLocation = $(R.id.tvLocation);
        tvCallVideo = $(R.id.tvCallVideo);
    }

    @Override
    public void setData(ModelHistoryBean data) {

        // The base class gets the entry before the null check, and modelHistoryBean takes it even
        // when it is null. A null entry returns here and leaves the texts, colours, image and
        // click handlers from the row's previous binding.
        super.setData(data);
        modelHistoryBean = data;
        if (data == null) {
            return;
        }
        // Any exception while filling texts or loading the avatar is printed and swallowed, and
        // the click handlers below are still attached.
        try {
            LogUtil.d(TAG, "into setData data:" + data.toString());
            String avatar = data.getAvatar();
            String name = data.getName();
            int age = data.getAge();
            ageTv.setText(String.valueOf(age));
            nameTextView.setText(name);
            // A full-width comma is appended, so the name view always ends with it, even for an
            // empty name.
            nameTextView.append("，");
            LogUtil.d(TAG, "---data.getHistory_type()---" + data.getDuration());
            if (data.getHistory_type() == 0) {
                nameTextView.setTextColor(mContext.getResources().getColor(R.color.color_0B0C10));
                ageTv.setTextColor(mContext.getResources().getColor(R.color.color_0B0C10));
                // With a duration, the %1$d slot of Random_match is filled and "s" is appended; a
                // duration of 12 gives the string's text with 12 followed by "s". With 0 the
                // placeholder is cut out and the result trimmed, so no number shows.
                if (data.getDuration() != 0) {
                    tvLocation.setText(String.format(mContext.getResources().getString(R.string.Random_match), data.getDuration()));
                    tvLocation.append("s");
                } else {
                    tvLocation.setText(mContext.getResources().getString(R.string.Random_match).replace("%1$d", "").trim());
                }
            } else {
                if (data.getHistory_type() == 1) {
                    // Text colours are set on these branches and for history_type 0. Entries of
                    // any other history_type keep the colours the recycled view already had.
                    if (data.getCall_status() == 1) {
                        nameTextView.setTextColor(mContext.getResources().getColor(R.color.color_0B0C10));
                        ageTv.setTextColor(mContext.getResources().getColor(R.color.color_0B0C10));
                        tvLocation.setTextColor(mContext.getResources().getColor(R.color.color_A3A3A3));
                        if (data.getOut() == 1) {
                            //自己主动拨打
                            if (data.getDuration() != 0) {
                                // Outgoing_call follows the same duration rule as Random_match:
                                // the number plus "s", or the bare trimmed text when the duration
                                // is 0.
                                tvLocation.setText(String.format(mContext.getResources().getString(R.string.Outgoing_call), data.getDuration()));
                                tvLocation.append("s");
                            } else {
                                tvLocation.setText(mContext.getResources().getString(R.string.Outgoing_call).replace("%1$d", "").trim());
                            }
                        } else {
                            //通话时长
                            if (data.getDuration() == 0) {
                                // For an incoming entry with call_status 1, a zero duration reads
                                // as Missed; otherwise Incoming_call is formatted with the
                                // duration and no suffix.
                                tvLocation.setText(mContext.getResources().getString(R.string.Missed));
                            } else {
                                tvLocation.setText(String.format(mContext.getResources().getString(R.string.Incoming_call), data.getDuration()));
                            }
                        }
                    } else {
                        tvLocation.setText(mContext.getResources().getString(R.string.Missed));
                        if (data.getOut() == 1) {
                            //自己主动拨打
                            nameTextView.setTextColor(mContext.getResources().getColor(R.color.color_0B0C10));
                            ageTv.setTextColor(mContext.getResources().getColor(R.color.color_0B0C10));
                            if (data.getDuration() != 0) {
                                tvLocation.setText(String.format(mContext.getResources().getString(R.string.Outgoing_call), data.getDuration()));
                                tvLocation.append("s");
                            } else {
                                tvLocation.setText(mContext.getResources().getString(R.string.Outgoing_call).replace("%1$d", "").trim());
                            }
                        } else {
                            // Incoming entries whose call_status is not 1 draw name and age in
                            // color_FA3D2E; tvLocation's colour is not set on this path.
                            nameTextView.setTextColor(mContext.getResources().getColor(R.color.color_FA3D2E));
                            ageTv.setTextColor(mContext.getResources().getColor(R.color.color_FA3D2E));
                            //通话时长
                            if (data.getDuration() == 0) {

                                tvLocation.setText(mContext.getResources().getString(R.string.Missed));
                            } else {
                                tvLocation.setText(String.format(mContext.getResources().getString(R.string.Incoming_call), data.getDuration()));
                            }
                        }
                    }
                }
            }


            plusStep = data.getPlusStep();

            // Double quotes are stripped from the avatar string. A null avatar reaches Glide
            // unchanged, and with no fallback image set, Glide shows the error image logo1 for it.
            if (avatar != null) {
                avatar = avatar.replace("\"", "");
            }
            LogUtil.d(TAG, "avatar is: " + avatar);

            RequestOptions options = RequestOptions
                    .bitmapTransform(new CircleCrop());

            // Glide shows a half-size thumbnail first, caches both the source and the
            // circle-cropped result on disk, and shows logo1 if the load fails.
            Glide.with(mContext)
                    .load(avatar)
                    .error(R.mipmap.logo1)
                    .apply(options)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userView);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler captures this binding's entry, and a uid of 0 opens nothing. The contact
        // page gets the uid as "fid", true as "isPay", and the entry's isMainApp flag as "isMain".
        main.setOnClickListener(v -> {
            int uid = data.getUid();
            if (uid != 0) {
                Intent intent = new Intent(mContext, ContactInfoActivity.class);
                intent.putExtra("fid", uid);
                intent.putExtra("isPay", true);
                intent.putExtra("isMain", data.isMainApp());
                AppManager.getAppManager().simpleStartActivity(mContext, intent);
            }
        });

        // The listener is looked up at tap time, so a tap before setOnCallItemClick has been
        // called does nothing.
        tvCallVideo.setOnClickListener(v -> {
            if (onCallItemClick != null) {
                onCallItemClick.onCall(data);
            }
        });

    }


    public void setOnCallItemClick(OnCallItemClick onCallItemClick) {
        this.onCallItemClick = onCallItemClick;
    }

    /**
     * Called when the call icon is tapped, with the entry that was bound to the row at that
     * moment.
     */
    public interface OnCallItemClick {
        void onCall(ModelHistoryBean modelHistoryBean);
    }


}
