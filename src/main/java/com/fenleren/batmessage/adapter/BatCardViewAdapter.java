/*
 * Binds host cards: each row shows a rounded cover, name, price, country, gender and age badge and
 * an online status, with the layout varied by card type. While binding it also resolves a media
 * path for the card, a cached local file when one exists or otherwise a remote storage URL after
 * queueing a background download, and hands that path to the call button. Tapping the button
 * starts an outgoing video call through the RTC manager unless either call manager already reports
 * a call in progress. Both download helpers share the application's download map so the same file
 * is queued once.
 */
package com.fenleren.batmessage.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.S3CommonHelper;
import com.fenleren.batlibrary.utils.S3OSSHelper;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.LiveRtcEngineManager;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.bean.BatCardViewBean;
import com.fenleren.batmessage.service.RtcEngineManager;
import com.fenleren.batmessage.utils.CountryUtils;
import com.fenleren.batmessage.utils.GlideRoundTransform;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BatCardViewAdapter extends BaseQuickAdapter<BatCardViewBean, BaseViewHolder> {
    private Context context;
    private Activity activity;
    /**
     * Shared across all binds and reset before each media lookup; the click handler captures a
     * final copy so each row keeps its own path.
     */
    private String videoPath = "";

    public BatCardViewAdapter(int layoutResId, List<BatCardViewBean> data, Context context, Activity activity) {
        super(layoutResId, data);
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BatCardViewBean item) {
        LinearLayout llHostBottomRight = helper.getView(R.id.ll_host_bottom_right);
        LinearLayout llHostLayout = helper.getView(R.id.ll_host_layout);
        // Alpha 100 of 255 makes this background about 39% opaque.
        llHostLayout.getBackground().setAlpha(100);

        ImageView ivHostCallVideo = helper.getView(R.id.iv_host_call_video);//打视频
        ImageView ivHostPic = helper.getView(R.id.iv_card);
        RelativeLayout pay_back_rl = helper.getView(R.id.pay_back_rl);

        /**
         * 初始化动态卡片
         */
        TextView tvTitleName = helper.getView(R.id.tv_card);
        View vStatus = helper.getView(R.id.v_card);
        /**
         * 男生 女生 年龄布局
         */
        TextView tvStatus = helper.getView(R.id.tv_card_status);
        LinearLayout llAge = helper.getView(R.id.ll_age);
        ImageView ivAge = helper.getView(R.id.iv_age);
        TextView tvAge = helper.getView(R.id.tv_age);

        ImageView ivCountry = helper.getView(R.id.iv_host_country);
        TextView tvPrice = helper.getView(R.id.tv_host_price);
        TextView tvCount = helper.getView(R.id.tv_host_country_name);
        int cardType = item.getCardType();
        // Hides the call button on the signed-in user's own card, so a user cannot call
        // themselves.
        if (item.getUid() == SPUserUtils.getInstance().getUid()) {
            ivHostCallVideo.setVisibility(View.GONE);
        } else {
            ivHostCallVideo.setVisibility(View.VISIBLE);
        }
        //主播设置的费用 (a live card's price is its room's ticket, not per minute)
        tvPrice.setText(String.format(context.getResources().getString(cardType == BatCardViewBean.CARD ? R.string.host_price_coin : R.string.price_show), item.getPrice() + ""));
        //国家
        ivCountry.setImageResource(CountryUtils.Companion.getRegionFlag(context, item.getCountry()));
        tvCount.setText(CountryUtils.Companion.getCountryName(context, item.getCountry()));
        //性别
        int sex = item.getGender();
        // Gender 1 and 2 pick the icon and badge background; any other value hides only the icon,
        // leaving the background as previously set on this view.
        if (sex == 1) {
            ivAge.setImageResource(R.mipmap.hot_male);
            llAge.setBackgroundResource(R.drawable.male_shape);
            ivAge.setVisibility(View.VISIBLE);
        } else if (sex == 2) {
            ivAge.setImageResource(R.mipmap.hot_female);
            llAge.setBackgroundResource(R.drawable.female_shape);
            ivAge.setVisibility(View.VISIBLE);
        } else {
            ivAge.setVisibility(View.GONE);
        }

        //年龄
        long age = item.getBirthday();
        // Values above 100 are treated as a birth timestamp and converted by TimeUtils.getAge; 100
        // or less is shown as the age itself, e.g. 25 gives "25".
        if (age > 100) {
            tvAge.setText(TimeUtils.getAge(age));
        } else {
            tvAge.setText(String.valueOf(age));
        }
        tvTitleName.setText(item.getName());
        int status = item.getStatus();
        // Status 0, 1 and 2 set dot, text and colour for offline, online and calling; any other
        // status leaves those views as last bound, and card types 1 and 2 replace the text further
        // down.
        switch (status) {
            case 0:
                vStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.back_shape_host_offline));
                tvStatus.setText(context.getText(R.string.card_host_offline));
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_host_offline));
                break;
            case 1:
                vStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.back_shape_host_online));
                tvStatus.setText(context.getText(R.string.card_host_online));
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_host_online));
                break;
            case 2:
                vStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.back_shape_host_calling));
                tvStatus.setText(context.getText(R.string.card_host_calling));
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_host_calling));
                break;
            default:
                break;
        }
        //卡片加载
        String url = item.getCover();
        // Loads a half-size thumbnail first, caches both source and transformed images on disk,
        // then centre-crops before the rounding transform, which gets 10 as its argument.
        Glide.with(context).load(url)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop(), new GlideRoundTransform(context, 10))
                .into(ivHostPic);

        int cate = item.getCate();
        String coverUrl = item.getCoverUrl();
        // Reset so a card with no media, or a video without coverUrl, never inherits the previous
        // card's path.
        videoPath = "";
        // Images use the cover itself when coverUrl is empty, otherwise a local or remote path
        // built from coverUrl. Videos get a path only when coverUrl is set.
        if (cate == item.IMAGE) {
            if (TextUtils.isEmpty(coverUrl)) {
                videoPath = item.getCover();
            } else {
                videoPath = downloadPictureFile(coverUrl);
            }

        } else if (cate == item.VIDEO) {
            if (!TextUtils.isEmpty(coverUrl)) {
                videoPath = downloadVideoFile(coverUrl);
            }
        }
        // This final copy is what the listener captures; the field itself is overwritten by the
        // next bind.
        final String cardVideoPath = videoPath;
        helper.getView(R.id.iv_host_call_video).setOnClickListener(v -> {
            // The call starts only when neither the live engine manager nor the RTC manager
            // reports a video call, otherwise the tap does nothing; the RTC manager is given this
            // activity as its context before each call.
            if (!LiveRtcEngineManager.getInstance().isCallVideo()) {
                if (!RtcEngineManager.getRtcEngineManager().isCallVideo()) {
                    RtcEngineManager.getRtcEngineManager().setContext(activity);
                    RtcEngineManager.getRtcEngineManager().startCallVideo(item.getUid(), item.getName(),
                            item.getAvatar(), 3, 0,
                            item.getAvatar_frame(), true, item.getCate(),
                            cardVideoPath);

                }
            }
        });
        // Card type 0 shows the bottom-right info and hides pay_back_rl; types 1 and 2 switch the
        // status text to the live label and make the bottom-right info INVISIBLE so it still takes
        // its space, with type 2 also showing pay_back_rl; other types leave visibility as last
        // bound.
        switch (cardType) {
            case 0:
                pay_back_rl.setVisibility(View.GONE);
                llHostBottomRight.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvStatus.setText(context.getResources().getString(R.string.online_live_status));
                pay_back_rl.setVisibility(View.GONE);
                llHostBottomRight.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tvStatus.setText(context.getResources().getString(R.string.online_live_status));
                pay_back_rl.setVisibility(View.VISIBLE);
                llHostBottomRight.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 下载图片到本地
     */
    private String downloadPictureFile(String urlPath) {
        LogUtil.d(TAG, "downloadPictureFile is start urlPath:" + urlPath);
        String endString = "bat-cover";
        int is_picture = 0; //图片0 还是 视频1
        // getOssUrl signals failure with the string "default", which makes this method return an
        // empty path.
        String ossUrl = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getCoverOssClient(), urlPath, endString);

        if (!ossUrl.equals("default")) {
            // The ".png" suffix forms the key for both the local cache lookup and the shared
            // download map, while a file not yet stored locally is returned as ossUrl without the
            // suffix.
            String fileUrl = ossUrl + ".png";
            /**
             * 通过fileUrl获取本地是否有已经下载 如果已经下载 不再执行下面内容
             */
            File localMediaFile = S3CommonHelper.getInstance().findLocalMediaFileByUrl(fileUrl, is_picture, TAG);
            // Example: the first bind finds no file, queues the download and returns the remote
            // URL; a later bind, once findLocalMediaFileByUrl locates the saved file, returns its
            // local path.
            if (localMediaFile.exists()) {
                return (localMediaFile.getPath());
            } else {
                LogUtil.d(TAG, "downloadPictureFile::showView::to download");
                //首先获取去下载集合
                ConcurrentHashMap<String, Long> downLoadList = Iapplication.getInstance().getDownLoadList();
                // A download is queued only if this key is not already in the map, so repeated
                // binds of the same card do not start duplicate transfers.
                if (!downLoadList.containsKey(fileUrl)) {
                    S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getCoverOssClient(), fileUrl, downLoadList, is_picture, endString);
                } else {
                    LogUtil.d(TAG, "downloadPictureFile::showView::load image download cancel by task is exist");
                }

            }

            return ossUrl;
        } else {
            return "";
        }


    }

    /**
     * 下载视频到本地
     */
    private String downloadVideoFile(String urlPath) {
        LogUtil.d(TAG, "downloadFile is start urlPath:" + urlPath);
        String bat_cover = "bat-cover";
        String ossUrl = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getCoverOssClient(), urlPath, bat_cover);
        if (!ossUrl.equals("default")) {
            // Same flow as downloadPictureFile, with an ".mp4" key and media type 1 for both the
            // local lookup and the download.
            String fileUrl = ossUrl + ".mp4";
            /**
             * 通过fileUrl获取本地是否有已经下载 如果已经下载 不再执行下面内容
             */
            File localMediaFile = S3CommonHelper.getInstance().findLocalMediaFileByUrl(fileUrl, 1, TAG);
            if (localMediaFile.exists()) {
                return (localMediaFile.getPath());
            } else {
                //首先获取去下载集合
                ConcurrentHashMap<String, Long> downLoadList = Iapplication.getInstance().getDownLoadList();
                if (!downLoadList.containsKey(fileUrl)) {
                    S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getCoverOssClient(), fileUrl, downLoadList, 1, bat_cover);
                } else {
                    LogUtil.d(TAG, "downloadFile::showView::load video download cancel by task is exist");
                }

            }

            return ossUrl;
        } else {
            // Empty path when the storage URL could not be built; the call button then passes ""
            // as the media path.
            return "";
        }
    }
}
