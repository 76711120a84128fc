/*
 * Runs a full-width chooser that works in one of three modes, picked by the "name" extra: a time
 * range picker, an avatar picker, or a save/cancel prompt. Each mode loads its own layout and
 * sends its clicks to the shared onClick, which answers the caller through setResult and then
 * finishes the activity through AppManager. In avatar mode, a three-column grid shows a live
 * camera header followed by up to five gallery images. A picked, captured or browsed image may
 * first be cropped with UCrop, is then compressed into a timestamped JPEG under
 * InitAvatarUtil.mPotohsPath, and that path is returned. The file field carries the camera target
 * from the capture launch to onActivityResult.
 */
package com.fenleren.batmessage.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.fenleren.batlibrary.bean.chatbean.ImageInfoBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.ImgUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.setting.CustomTimeActivity;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.camera.CameraUtils;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.holder.ChooseAvatarHolder;
import com.fenleren.batmessage.utils.InitAvatarUtil;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.VideoTextureView;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import utils.UcropUtils;

/**
 * Works as the click listener for every mode's buttons and as the callback that CameraUtils calls
 * once the header preview has stopped.
 */
public class ChoosePhotoActivity extends MvpActivity implements View.OnClickListener, CameraUtils.StopCameraCallBack {
    private static final String TAG = "ChoosePhotoActivity";
    /**
     * Value of the "name" extra that selects the day/week/month picker, which returns an "Index"
     * extra.
     */
    public static final String FROM_TIME = "from_time";
    /**
     * Value of the "name" extra that selects the avatar grid, which returns an image path with a
     * result code chosen from the "type" extra.
     */
    public static final String FROM_AVATAR = "from_avatar";
    /**
     * Value of the "name" extra that selects the save/cancel prompt, which returns result code 500
     * on save.
     */
    public static final String FROM_NORMAL_CHOOSE = "from_normal_choose";
    /**
     * Request code for the system gallery picker started from openAlbum.
     */
    private static final int REQUEST_BROWSER = 200;
    /**
     * Request code for the camera capture started in stopCallBack, handled in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 202;
    private Button aDay, aMonth, aWeek ,aCustomize_Bt;
    private Button mChoose, mDefault;
    private Button mChooseCancel;
    private Button cancelBtn,saveBtn;
    private LinearLayout mChooseMain, ll;
    private RecyclerView recyclerView;
    private RecyclerArrayAdapter adapter;
    /**
     * Holds the output JPEG target. It is set before the camera launches so the result handler can
     * read the captured photo from it, and it is replaced by a fresh timestamped file before each
     * compression.
     */
    private File file;
    /**
     * Filled only in avatar mode by initData; item clicks index into it, so it must line up with
     * the adapter's items.
     */
    private ArrayList<File> datalist;
    private boolean isAvatar;
    /**
     * Becomes true once the camera view has reported non-zero visible bounds, so the outline stops
     * measuring.
     */
    private boolean isCaulate;
    /**
     * Mode string from the "name" extra; onClick compares against it on every tap, so it must stay
     * equal to the value used in onCreate.
     */
    private String type;
    /**
     * Caller's target kind from the "type" extra, read only in initData (avatar mode), and mapped
     * to a result code in gotoActivity.
     */
    private String mType;
    private VideoTextureView mSurfaceView;
    public static final int MY_PERMISSION_REQUEST_CODE = 10000;
    private String[] permissionList = new String[]{Manifest.permission.CAMERA};
    /**
     * Cached global visible bounds of the camera view, in screen pixels, used to size its clip
     * outline.
     */
    private int right = 0;
    private int left = 0;
    private int bottom = 0;
    private int top = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is turned on before any content is set, which the texture-based
        // camera preview in the avatar header relies on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Must run before setContentView; requesting a window feature after content is added is
        // rejected by the framework.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Process-wide flag, raised while this chooser exists and lowered again in onDestroy.
        AppManager.isShowChoosePhoto = true;
        Intent intent = getIntent();
        type = intent.getStringExtra("name");
        isAvatar = intent.getBooleanExtra("isAvatar", false);
        // If "name" matches none of the three modes, no layout is set and onClick ignores every
        // tap.
        if (FROM_TIME.equals(type)) {
            setContentView(R.layout.activity_choose_time);
            initTimeView();
            initView();
        } else if (FROM_AVATAR.equals(type)) {
            setContentView(R.layout.activity_choose_avatar);
            initAvatarView();
            initView();
            // The adapter must exist before initData calls adapter.addAll, so initPhotoList has to
            // run first.
            initPhotoList();
            initData();
        } else if (FROM_NORMAL_CHOOSE.equals(type)) {
            setContentView(R.layout.activity_normal_choose);
            initNormalChooseView();
            initView();
        }
        // Fully transparent, used only in the KitKat-only branch below to clear the root child's
        // background under the translucent status bar.
        int color = Color.parseColor("#00000000");
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = window.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            mChildView.setBackgroundColor(color);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reads the "type" extra before loading images, so gotoActivity has a type to map even if
        // the gallery query fails.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mType = intent.getStringExtra("type");
        LogUtil.d(TAG, "use type is: " + mType);
        try {
            // Failures while querying or reading MediaStore are caught below, which leaves the
            // grid showing only the camera header.
            ArrayList<ImageInfoBean> imageInfo = getImageInfo(this);
            datalist = new ArrayList<>();
            if (imageInfo.size() != 0) {
                for (ImageInfoBean imageInfoBean : imageInfo) {
                    // Each entry's stored path becomes a File. The grid shows these in query
                    // order, and item clicks look them up by position.
                    datalist.add(new File(imageInfoBean.getFile()));
                }
            }
            if (datalist != null) {
                adapter.addAll(datalist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Stretches the window to the full display width; height is left as the layout params set
        // it.
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

        Point point = new Point();
        d.getSize(point);
        p.width = point.x; //宽度设置为全屏
        getWindow().setAttributes(p);
    }

    /**
     * 初始化头像视图
     */
    private void initAvatarView() {
        // Match-parent sizing lets the transparent outer container fill the screen, so a tap
        // outside the panel reaches the ll click handler and dismisses.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mChooseMain = findViewById(R.id.choose_main);
        mChooseMain.setOnClickListener(this);
        mChooseCancel = findViewById(R.id.choose_cancel);
        mChooseCancel.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_choose);
        recyclerView.setOnClickListener(this);
        mDefault = findViewById(R.id.default_button);
        mDefault.setOnClickListener(this);
        mChoose = findViewById(R.id.choose_photo);
        mChoose.setOnClickListener(this);
        ll = findViewById(R.id.ll);
        ll.setOnClickListener(this);
        // ButterKnife binding runs after the manual findViewById calls, and the fields above do
        // not depend on it.
        ButterKnife.bind(this);
    }

    /**
     * 初始化时间视图
     */
    private void initTimeView() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        aDay = findViewById(R.id.a_day);
        aDay.setOnClickListener(this);
        aMonth = findViewById(R.id.a_month);
        aMonth.setOnClickListener(this);
        aWeek = findViewById(R.id.a_week);
        aWeek.setOnClickListener(this);
        mChooseCancel = findViewById(R.id.choose_cancel);
        mChooseCancel.setOnClickListener(this);
        aCustomize_Bt = findViewById(R.id.customize_Bt);
        aCustomize_Bt.setOnClickListener(this);
        ll = findViewById(R.id.ll);
        ll.setOnClickListener(this);
        ButterKnife.bind(this);
    }

    /**
     * 初始化普通选择视图
     */
    private void initNormalChooseView() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
        cancelBtn = findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
        ll = findViewById(R.id.ll);
        ll.setOnClickListener(this);
        ButterKnife.bind(this);
    }

    /**
     * 初始化图片列表
     */
    private void initPhotoList() {
        // Three columns. Each cell gets 10px of spacing on the left and right and 20px below from
        // the decoration that follows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = 10;
                outRect.right = 10;
                outRect.bottom = 20;
            }
        });
        // Every cell, header aside, is built by ChooseAvatarHolder with this activity passed in.
        adapter = new RecyclerArrayAdapter<UserFriendsInfoBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new ChooseAvatarHolder(parent, ChoosePhotoActivity.this);
            }
        };
        recyclerView.setAdapter(adapter);

        // The header holds the live camera preview. Tapping its image view stops the camera with
        // code 100, which later reaches stopCallBack and starts a capture.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            ImageView mIv;

            @Override
            public View onCreateView(ViewGroup parent) {
                ConstraintLayout view = (ConstraintLayout) getLayoutInflater().inflate(R.layout.use_camera, null);
                mSurfaceView = view.findViewById(R.id.surfaceView);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    // Outlines exist only from Lollipop onward, hence the version check. The
                    // outline clips the preview to its own visible size with corner radius 0.
                    mSurfaceView.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            // measure the visible bounds once, then reuse them
                            if (!isCaulate) {
                                Rect rect = new Rect();
                                view.getGlobalVisibleRect(rect);
                                right = rect.right;
                                left = rect.left;
                                bottom = rect.bottom;
                                top = rect.top;
                                if (right != 0 && bottom != 0) {
                                    isCaulate = true;
                                }
                            }
                            // Rebases the screen rect to the view's own origin. For example, a
                            // global rect of left 0, top 300, right 360, bottom 660 gives an
                            // outline of 0,0 to 360,360.
                            outline.setRoundRect(new Rect(0, 0, right - left - 0,
                                    bottom - top - 0), 0);
                        }
                    });
                    mSurfaceView.setClipToOutline(true);
                }
                mIv = view.findViewById(R.id.imageView3);
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
                mIv.setOnClickListener(v -> mSurfaceView.stopCamera(100));
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });

        adapter.setOnItemClickListener(position -> {
            // The camera permission is required before any grid item can be used, not only for the
            // camera header. Without it, the click just starts the permission request.
            if (!checkPermissionAllGranted(permissionList)) {
                ActivityCompat.requestPermissions(this, permissionList, MY_PERMISSION_REQUEST_CODE);
                return;
            }
            // Guards against a click whose position is past the loaded image list, for example
            // when initData found no images.
            if (datalist == null || datalist.size() <= position) {
                return;
            }
            try {
                File file = datalist.get(position);
                if (isAvatar) {
                    // In avatar mode the image is cropped first, and the crop result comes back
                    // through UCrop.REQUEST_CROP in onActivityResult.
                    UcropUtils.startCropBgActivity(ChoosePhotoActivity.this, file.getAbsolutePath());
                } else {
                    LogUtil.i("ChoosePhotoActivity", "---file length---" + file.length());
                    if (!new File(InitAvatarUtil.mPotohsPath).exists()) {
                        InitAvatarUtil.getInstance().initNativeResourceFolder();
                    }
                    // The timestamp in milliseconds gives each compressed output its own name, for
                    // example 1700000000000.jpg under the photos folder.
                    this.file = new File(InitAvatarUtil.mPotohsPath + File.separator + System.currentTimeMillis() + ".jpg");
                    String targetPath = ImgUtils.compressionPicture(this, file.getAbsolutePath(), this.file);
                    File f = new File(targetPath);
                    // The result is returned only if compression actually produced a file;
                    // otherwise the chooser stays open with no result set.
                    if (f.exists()) {
                        gotoActivity(mType, f.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns true only if every listed permission is granted. An empty array returns true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ChoosePhotoActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the camera request code, nothing further happens whether or not the permission was
        // granted; the user has to tap again.
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            boolean isAllGranted = true;
            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                return;
            }
        } else {
            // For any other request code, a dialog offers to ask for the camera permission again.
            // Its cancel button does nothing beyond closing the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BDAlertDialog);
            builder.setMessage(getResources().getString(R.string.Permission_title_camera));
            builder.setPositiveButton((getResources().getString(R.string.Set)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityCompat.requestPermissions(ChoosePhotoActivity.this, permissionList, MY_PERMISSION_REQUEST_CODE);
                }

            });
            builder.setNegativeButton((getResources().getString(R.string.Cancel)), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }

            });
            builder.show();
            return;
        }
    }

    /**
     * Maps mType to the caller's result code: USER gives 102, GROUP gives 104, COVER gives 117,
     * and anything else gives 100. Matching ignores case. The path goes back in the "ImgPath"
     * extra.
     */
    private void gotoActivity(String type, String resultPath) {
        Intent intent = new Intent();
        intent.putExtra("ImgPath", resultPath);
        int resultType = 100;
        if (type.equalsIgnoreCase(Utils.UserType.USER.toString())) {
            resultType = 102;
        } else if (type.equalsIgnoreCase(Utils.UserType.GROUP.toString())) {
            resultType = 104;
        } else if (type.equalsIgnoreCase(Utils.UserType.COVER.toString())) {
            resultType = 117;
        } else {
            LogUtil.d(TAG, "goto activity null type");
        }
        setResult(resultType, intent);
        AppManager.getAppManager().simpleFinishActivity(ChoosePhotoActivity.this);

    }

    private void openAlbum() {
        try {
            // ACTION_PICK on external images opens a gallery picker, whose chosen URI returns
            // under REQUEST_BROWSER.
            Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            AppManager.getAppManager().simpleStartActivityForResult(ChoosePhotoActivity.this,
                    albumIntent, REQUEST_BROWSER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode);
        // result is -1 success
        if (resultCode != -1) {
            if (requestCode == REQUEST_CAMERA) {
                if (mSurfaceView != null) {
                    mSurfaceView.startCamera();
                }
            }
            return;
        }
        switch (requestCode) {
            case UCrop.REQUEST_CROP:
                LogUtil.d(TAG, "REQUEST_CROP::IN");
                /**
                 * 如果data不为null，则进行裁剪后获得Uri
                 */
                if (data == null) break;
                // UCrop puts the cropped image's URI in the result intent; it is turned into a
                // file path before compression.
                final Uri resultUri = UCrop.getOutput(data);
                String path = UcropUtils.getRealFilePath(this, resultUri);
                LogUtil.i(TAG, "---file length---" + new File(path).length());
                if (!new File(InitAvatarUtil.mPotohsPath).exists()) {
                    InitAvatarUtil.getInstance().initNativeResourceFolder();
                }
                this.file = new File(InitAvatarUtil.mPotohsPath + File.separator + System.currentTimeMillis() + ".jpg");
                String targetPath = ImgUtils.compressionPicture(this, path, this.file);
                File f = new File(targetPath);
                if (f.exists()) {
                    gotoActivity(mType, f.getAbsolutePath());
                }
                break;
            case REQUEST_BROWSER:
                if (data == null) break;
                // In avatar mode, gallery picks go through cropping first. Otherwise they are
                // compressed and returned straight away.
                if (isAvatar) {
                    UcropUtils.startCropBgActivity(ChoosePhotoActivity.this, data.getData());
                } else {
                    String realPath = UcropUtils.getRealFilePath(this, data.getData());
                    if (!new File(InitAvatarUtil.mPotohsPath).exists()) {
                        InitAvatarUtil.getInstance().initNativeResourceFolder();
                    }
                    this.file = new File(InitAvatarUtil.mPotohsPath + File.separator + System.currentTimeMillis() + ".jpg");
                    String targetPath1 = ImgUtils.compressionPicture(this, realPath, this.file);
                    File d = new File(targetPath1);
                    if (d.exists()) {
                        gotoActivity(mType, d.getAbsolutePath());
                    }
                }
                break;
            case REQUEST_CAMERA:
                // file still points at the capture target set in stopCallBack, unless it was
                // cleared or never set.
                if (file != null) {
                    if (isAvatar) {
                        UcropUtils.startCropBgActivity(ChoosePhotoActivity.this, file.getAbsolutePath());
                    } else {
                        if (!new File(InitAvatarUtil.mPotohsPath).exists()) {
                            InitAvatarUtil.getInstance().initNativeResourceFolder();
                        }
                        // keep the captured photo as the source before picking a new target file
                        File photo = file;
                        this.file = new File(InitAvatarUtil.mPotohsPath + File.separator + System.currentTimeMillis() + ".jpg");
                        // The captured photo is the source and the newly made file is the target,
                        // so the camera output is not overwritten by its own compressed copy.
                        String targetPath2 = ImgUtils.compressionPicture(this, photo.getAbsolutePath(), file);
                        File f1 = new File(targetPath2);
                        if (f1.exists()) {
                            gotoActivity(mType, f1.getAbsolutePath());
                        }
                    }
                }

                break;

        }
    }

    /**
     * 获取图片信息
     */
    private ArrayList<ImageInfoBean> getImageInfo(Context context) {
        // Reads image rows from external MediaStore in the provider's default order, and stops
        // after five entries.
        byte[] bt = null;
        ArrayList<ImageInfoBean> ary = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        try {
        while (cursor.moveToNext()) {
            ImageInfoBean bean = new ImageInfoBean();
            ImageInfoBean imageInfo = new WeakReference<>(bean).get();
            // The DATA column is read as raw bytes. The final byte is dropped before decoding with
            // the platform charset.
            bt = cursor.getBlob(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
            int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
            imageInfo.setFile(new String(bt, 0, bt.length - 1));
            imageInfo.setHeight(height);
            imageInfo.setWidth(width);
            ary.add(imageInfo);
            // The check runs after adding, so the list stops at five images: the fifth add makes
            // the size 5 and triggers the break.
            if (ary.size() > 4) {
                break;
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ary;
    }


    @Override
    public void onClick(View v) {
        // Clicks are routed by mode first, because view ids such as ll and choose_cancel appear in
        // more than one layout.
        if (FROM_TIME.equals(type)) {
            switch (v.getId()) {
                case R.id.a_day:
                    Intent day = new Intent();
                    // Day, week and month return "Index" 1, 2 and 3 respectively, each with
                    // RESULT_OK.
                    day.putExtra("Index", 1);
                    setResult(RESULT_OK, day);
                    AppManager.getAppManager().simpleFinishActivity(ChoosePhotoActivity.this);
                    break;
                case R.id.a_week:
                    Intent week = new Intent();
                    week.putExtra("Index", 2);
                    setResult(RESULT_OK, week);
                    AppManager.getAppManager().simpleFinishActivity(ChoosePhotoActivity.this);
                    break;
                case R.id.a_month:
                    Intent month = new Intent();
                    month.putExtra("Index", 3);
                    setResult(RESULT_OK, month);
                    AppManager.getAppManager().simpleFinishActivity(ChoosePhotoActivity.this);
                    break;

                case R.id.customize_Bt:
                    // The custom range opens CustomTimeActivity and closes this chooser without
                    // setting a result.
                    Intent mIntent = new Intent(ChoosePhotoActivity.this, CustomTimeActivity.class);
                    AppManager.getAppManager().simpleStartActivity(ChoosePhotoActivity.this, mIntent);
                    AppManager.getAppManager().simpleFinishActivity(ChoosePhotoActivity.this);
                    break;
                case R.id.ll:
                case R.id.choose_cancel:
                    AppManager.getAppManager().simpleFinishActivity(ChoosePhotoActivity.this);
                    break;
            }
        } else if (FROM_AVATAR.equals(type)) {
            switch (v.getId()) {
                case R.id.default_button:
                    Random ra = new Random();
                    // nextInt(5) yields 0 to 4, and p + 1 is added before the string join. For
                    // example, p = 2 returns the path "3", meaning one of five numbered default
                    // avatars.
                    int p = ra.nextInt(5);
                    String defAvatarPath = p + 1 + "";
                    LogUtil.d(TAG, "random index is: " + p);
                    gotoActivity(mType, defAvatarPath);
                    break;
                case R.id.choose_photo:
                    openAlbum();
                    break;
                case R.id.ll:
                case R.id.choose_cancel:
                    AppManager.getAppManager().simpleFinishActivity(ChoosePhotoActivity.this);
                    break;
            }
        } else if (FROM_NORMAL_CHOOSE.equals(type)) {
            switch (v.getId()) {
                case R.id.ll:
                case R.id.cancel_btn:
                    AppManager.getAppManager().simpleFinishActivity(ChoosePhotoActivity.this);
                    break;
                case R.id.save_btn:
                    LogUtil.d(TAG, "FROM_NORMAL_CHOOSE::click save btn");
                    // Save returns code 500 with no intent data; cancel or an outside tap finishes
                    // without setting a result.
                    setResult(500);
                    AppManager.getAppManager().simpleFinishActivity(ChoosePhotoActivity.this);
                    break;
            }
        }
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public void stopCallBack(int result) {
        LogUtil.d(TAG, "stop camera result is: " + result);
        // Code 100 is the one sent from the header image's click. Only then is a new capture
        // target made and the camera launched.
        if (100 == result) {
            file = new File(InitAvatarUtil.mPotohsPath + File.separator + System.currentTimeMillis() + ".jpg");
            ImgUtils.useCamera(ChoosePhotoActivity.this, file, REQUEST_CAMERA);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the process-wide flag raised in onCreate.
        AppManager.isShowChoosePhoto = false;
    }


}
