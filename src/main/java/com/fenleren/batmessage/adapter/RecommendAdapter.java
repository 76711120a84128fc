/*
 * Lists recommended users as rounded image cards and passes taps on a card to a listener. convert
 * resolves each avatar key through downloadPictureFile: this returns a local file path when the
 * image is already on disk, and otherwise starts a background download and returns the remote URL,
 * so Glide shows the remote image until the file exists. The download map held by the application
 * keeps the same key from being queued twice, across rows and rebinds.
 */
package com.fenleren.batmessage.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.S3CommonHelper;
import com.fenleren.batlibrary.utils.S3OSSHelper;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.bean.OtherUserBean;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class RecommendAdapter extends BaseQuickAdapter<OtherUserBean, BaseViewHolder> {
    private static final String TAG="RecommendAdapter";
    private final Activity context;
    private OnRecommendItemClickListener onItemClickListener;
    public RecommendAdapter(Activity context) {
        super(R.layout.item_recommend_model);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OtherUserBean bean) {
        ImageView cardImg=helper.getView(R.id.iv_card);
        RelativeLayout itemLayout=helper.getView(R.id.itemLayout);
        // Resolved on every bind, so once the download has finished, later binds load the local
        // file.
        String localPicturePath=downloadPictureFile(bean.getAvatar());
        // Center crop runs before the 40 px rounded corners, so the corners are cut from the
        // cropped image.
        Glide.with(context).load(localPicturePath).thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(
                        new CenterCrop(),
                        new RoundedCorners(40))
                .into(cardImg);
        // Set on every bind, so the lambda captures this row's bean; with no listener set, taps do
        // nothing.
        itemLayout.setOnClickListener(v ->{
            if (onItemClickListener!=null){
                onItemClickListener.onClick(bean);
            }
        });

    }
    public  interface OnRecommendItemClickListener{
        public void onClick(OtherUserBean bean);
    }
    public void setOnRecommendItemClickListener(OnRecommendItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }
    private String downloadPictureFile(String urlLocal){
        // File type 0 is passed to both the local lookup and the download, so both use the same
        // kind of file.
        int fileType=0;
        LogUtil.d(TAG,"downloadPictureFile is start urlPath:" + urlLocal);
        String urlDownload= S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getOssClient(),urlLocal,"bat-cover");
        // A "default" result means there is no URL for this key, and an empty path is returned to
        // Glide.
        if(urlDownload.equals("default")){
            return "";
        }
        // The local and download key is the URL with ".png" appended; for example, "u" becomes
        // "u.png".
        String bucketKey=urlDownload+".png";

        File mFile = S3CommonHelper.getInstance().findLocalMediaFileByUrl(bucketKey,fileType,TAG);
        if(mFile.exists() ){
            return mFile.getPath();

        }else {
            LogUtil.d(TAG,"downloadPictureFile::showView::to download");
            ConcurrentHashMap<String, Long> downLoadList= Iapplication.getInstance().getDownLoadList();
            // A download starts only when the shared map does not already hold this key; the map
            // is passed along to the download call.
            if(!downLoadList.containsKey(bucketKey)){
                S3OSSHelper.getInstance().downloadWithTransferUtility(
                        Iapplication.getInstance().getOssClient()
                        ,bucketKey
                        ,downLoadList
                        ,fileType
                        ,"bat-cover");
            }else {
                LogUtil.d(TAG,"downloadPictureFile::showView::load image download cancel by task is exist");
            }

        }
        // Returns the remote URL without the ".png" suffix while the download runs, so the card
        // still shows an image.
        return urlDownload;

    }

}
