/*
 * Shows a preview of the avatar image named by the "avatar" intent extra, which the user can zoom
 * and rotate. init loads the image with Glide into the PhotoView while a progress bar is shown,
 * and a long press opens ChoosePhotoActivity with request code 102. When that returns result code
 * 500 and the avatar address starts with "http", GlideCacheUtils downloads the image and reports
 * the saved path back through downloadState. onDestroy restores the PhotoView and drops its
 * reference.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenleren.batlibrary.statusbar.StatusBarHelper;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.GlideCacheUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.picturevideoviewer.show.library.PhotoView;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

public class HeadPreviewActivity extends MvpActivity implements GlideCacheUtils.IDownloadState {

    private static final String TAG = "HeadPreviewActivity";
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.loading_pb)
    ProgressBar loading_pb;
    @BindView(R.id.photo_view)
    PhotoView photoView;
    private String avatar = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_preview);
        // Makes the status bar translucent over the given dark colour so it blends with the
        // preview background.
        StatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.color_1F1F1F));
        init();
        initListener();
    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null){
            avatar = intent.getStringExtra("avatar");
            LogUtil.d(TAG, "avatar:" + avatar);
            // Zoom and rotation are turned on whenever an intent is present, even if there is no
            // avatar to load.
            photoView.enable();
            photoView.enableRotate();
            // An empty or missing avatar skips the Glide load entirely, so the progress bar is
            // never made visible.
            if (!TextUtils.isEmpty(avatar)){
                loading_pb.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .asBitmap()
                        .load(avatar)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                loading_pb.setVisibility(View.GONE);
                                toastShow(getResources().getString(R.string.network_error_info));
                                LogUtil.d(TAG, "onException::error info is: " + e.getMessage() );
                                e.printStackTrace();
                                // Returning false lets Glide carry on with its normal failure
                                // handling for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                loading_pb.setVisibility(View.GONE);
                                // The size limit is checked only for the first resource delivered.
                                // The limit 20971520 equals 20 × 1024 × 1024. Returning true tells
                                // Glide the result is handled, so an image over the limit is not
                                // set on photoView and only the toast appears.
                                if (isFirstResource){
                                    int bitmapSize = RingHeadNetWork.getInstence().getBitmapSize(resource);
                                    LogUtil.d(TAG, "bitmapSize is: " + bitmapSize);
                                    // 20 MB
                                    if (bitmapSize > 20971520) {
                                        toastShow(getResources().getString(R.string.image_too_big));
                                        return true;
                                    }else{
                                        return false;
                                    }
                                }else {
                                    return false;
                                }
                            }
                        })
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(photoView);
            }
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(HeadPreviewActivity.this, ChoosePhotoActivity.class);
                intent.putExtra("name", "from_normal_choose");
                intent.putExtra("type", Utils.UserType.USER.toString());
                // onActivityResult looks only at the result code and ignores request code 102.
                AppManager.getAppManager().simpleStartActivityForResult(HeadPreviewActivity.this, intent, 102);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 500 starts a download, and only for avatars whose address starts with
        // "http", which covers https addresses too.
        if (resultCode == 500){
            if (avatar.startsWith("http")){
                new GlideCacheUtils(this).execute(avatar, this);
            }
        }
    }

    private void initListener(){
        // The title bar's action closes this screen through AppManager rather than by calling
        // finish directly.
        titleBar.setOnTitleBarListener(view -> AppManager.getAppManager().simpleFinishActivity(HeadPreviewActivity.this));
    }


    @Override
    protected void injectIn(AppComponent appComponent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps this from failing if the view was never bound. Setting the field to
        // null after RestoreArtwork drops the activity's reference to the view.
        if (photoView != null){
            photoView.RestoreArtwork();
            photoView = null;
        }
    }

    @Override
    public void downloadState(String filePath) {
        LogUtil.d(TAG, "downloadState::filePath is:" + filePath);
        // An empty or null path shows nothing. Otherwise the path is added to the end of the
        // localized download message.
        if (!TextUtils.isEmpty(filePath)){
            ToastUtil.showLong(getResources().getString(R.string.download_local_path) + filePath);
        }
    }
}
