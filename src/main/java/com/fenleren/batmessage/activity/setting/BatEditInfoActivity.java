/*
 * Shows and edits the stored user profile: nickname, birthday, gender, region and a code read from
 * SPUserUtils, plus a horizontal list of cover photos that can be added, deleted or made the
 * avatar. A new cover goes through the camera-permission check to ChoosePhotoActivity (request
 * 117), then to uploadCover. uploadCover inserts it at list index 1 and uploads it through
 * S3OSSHelper; oss_success sends addCover over TcpRequestHelper, and the reply in ResWithData
 * stores the server id on index 1. Setting an avatar runs dataChange, uploadAvatar, the injected
 * presenter, setUploadUserAvatarSuccess and updateUserInfo, and ends in success. The fields mType
 * and mCoverId carry the running flow and its target cover between these callbacks.
 */
package com.fenleren.batmessage.activity.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.UsersMid;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenleren.batlibrary.FontView.TMRTextView;
import com.fenleren.batlibrary.encryption.ShaEncryUtils;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.CoverChangeListener;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.S3CommonHelper;
import com.fenleren.batlibrary.utils.S3OSSHelper;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.inter.AvatarChangeListener;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChoosePhotoActivity;
import com.fenleren.batmessage.activity.MyCodeActivity;
import com.fenleren.batmessage.activity.SetAgeActivity;
import com.fenleren.batmessage.activity.SetGenderActivity;
import com.fenleren.batmessage.activity.UploadCoverSuccessActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.bean.CoverBean;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.dagger.component.DaggerModifyNickNameComponent;
import com.fenleren.batmessage.dagger.module.ModifyNickNameModule;
import com.fenleren.batmessage.holder.CoverChooseImgHolder;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.CountryUtils;
import com.fenleren.batmessage.utils.CoverUtils;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.UiChangeControlUtils;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.dialog.BatPhotoTipsDialog;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenleren.data.presenter.filepresenter.UploadUAvatarPresenter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

/*
 * User Profile
 * class
 */

public class BatEditInfoActivity extends MvpActivity implements MsgService.ResDataListener, UploadUAvatarPresenter.uploadUserAvatarView,DialogUtils.IDialogTimeOut, CoverChangeListener, S3OSSHelper.IOSSFileRquest {
    private boolean isOpen = false;
    /**
     * Only the camera permission is checked before the photo picker opens; the denial dialog
     * re-requests this same array.
     */
    private String[] permissionList = {Manifest.permission.CAMERA};//权限参数
    public static final int MY_PERMISSION_REQUEST_CODE = 10000;
    public static final String TAG = "BatEditInfoActivity";
    /**
     * Id of the cover picked in dataChange to become the avatar; it is sent with updateUserInfo
     * and matched in success to move the avatar flag. It stays 0 until a cover is chosen.
     */
    private int mCoverId = 0;
    /**
     * Which upload flow is running: uploadAvatar sets 0 and uploadCover sets 1 before starting
     * work. oss_success and oss_error read it to decide what an S3 callback means.
     */
    private int mType = 0;

    @BindView(R.id.picture_list)
    RecyclerView mRecyclerView;
    /**
     * Holds CoverBean entries: type 1 is the add placeholder and type 0 is a real cover, whose id
     * stays 0 until the add-cover reply sets it.
     */
    private RecyclerArrayAdapter<CoverBean> mRecyclerArrayAdapter;

    @BindView(R.id.nick_name_text)
    TextView nickNameText;

    @BindView(R.id.birthday_text)
    TextView birthdayText;

    @BindView(R.id.tvGender)
    TextView tvGender;


    @BindView(R.id.Region)
    TMRTextView Region;


    @BindView(R.id.pony_arrow_3)
    ImageView ponyArrow3;
    @BindView(R.id.pony_arrow_4)
    ImageView ponyArrow4;
    @BindView(R.id.pony_arrow_5)
    ImageView ponyArrow5;

    @BindView(R.id.rlBatId)
    RelativeLayout rlBatId;

    @BindView(R.id.ivCopy)
    ImageView ivCopy;
    @BindView(R.id.tvCode)
    TMRTextView tvCode;

    @BindView(R.id.rlCode)
    RelativeLayout rlCode;

    @BindView(R.id.tvBatID)
    TextView tvBatID;
    @BindView(R.id.ivCode)
    ImageView ivCode;
    @BindView(R.id.modify_rl)
    LinearLayout modifyRl;

    @Inject
    UploadUAvatarPresenter uploadUAvatarPresenter;
    /**
     * Gender and age rows open their editors only while their arrow is visible, and onResume shows
     * those arrows only for an unset value of 0. The add button and the tips dialog both refuse
     * when the adapter already holds more than six entries, placeholder included.
     */
    @OnClick({R.id.ivCopy,R.id.tvTips,R.id.rlCode,R.id.rlGender,R.id.tvAddMore,R.id.rlAge})
    public void onViewClicked(View view){
        switch (view.getId()){
            case R.id.ivCopy:
                String tvcode = tvCode.getText().toString().trim();
                // An empty code shows the failure toast and copies nothing.
                if(!TextUtils.isEmpty(tvcode)){
                    Utils.getInstance().copy(tvcode);
                    ToastShow(getResources().getString(R.string.Ok_copy_ti));
                }else {
                    ToastShow(getResources().getString(R.string.No_copy_ti));
                }
                break;
            case R.id.rlCode:
                //开始跳转：
                Intent intentinfo = new Intent(BatEditInfoActivity.this, MyCodeActivity.class);
                // The code screen gets its values from SPUserUtils, not from this screen's views.
                intentinfo.putExtra("myCode",SPUserUtils.getInstance().getBatMsgNub());
                intentinfo.putExtra("nickName",SPUserUtils.getInstance().getNickName());
                intentinfo.putExtra("chattype",0);//个人
                intentinfo.putExtra("headurl",SPUserUtils.getInstance().getAvatar());
                intentinfo.putExtra("isBestNum",SPUserUtils.getInstance().isBestNum());
                AppManager.getAppManager().simpleStartActivity(BatEditInfoActivity.this,intentinfo);
                break;
            case R.id.rlGender:
                if (ponyArrow4.getVisibility() == View.VISIBLE) {
                    Intent setGenderActivity = new Intent(BatEditInfoActivity.this,SetGenderActivity.class);
                    AppManager.getAppManager().simpleStartActivity(BatEditInfoActivity.this,setGenderActivity);
                }
                break;
            case R.id.tvAddMore:
                if(mRecyclerArrayAdapter.getAllData().size() > 6){
                ToastShow(getResources().getString(R.string.add_to_much));
                }else {
                    mediaSale();
                }
                break;
            case R.id.tvTips:
                BatPhotoTipsDialog batPhotoTipsDialog = new BatPhotoTipsDialog(BatEditInfoActivity.this);
                // The dialog's listener repeats the same more-than-six check before it opens the
                // picker.
                batPhotoTipsDialog.setListener(() -> {
                    if(mRecyclerArrayAdapter.getAllData().size() > 6){
                        ToastShow(getResources().getString(R.string.add_to_much));
                    }else {
                        mediaSale();
                    }
                });
                batPhotoTipsDialog.show();
                break;
            case R.id.rlAge:
                if (ponyArrow5.getVisibility() == View.VISIBLE) {
                    Intent setAgeActivity = new Intent(BatEditInfoActivity.this,SetAgeActivity.class);
                    AppManager.getAppManager().simpleStartActivity(BatEditInfoActivity.this,setAgeActivity);
                }
                break;

        }
    }

    /**
     * 判断是否有所需的权限
     */
    private boolean checkPermissionAllGranted(String[] permissions) {

        // An empty array never enters the loop, so it counts as granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the camera request made by mediaSale or by the denial dialog. An empty
        // grantResults array also counts as all granted.
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            boolean isAllGranted = true;
            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            // On grant the picker opens with request code 117 and COVER type. Its result is routed
            // to the 117 branch of onActivityResult.
            if (isAllGranted) {
                Intent intent = new Intent(this, ChoosePhotoActivity.class);
                intent.putExtra("name", "from_avatar");
                intent.putExtra("type", Utils.UserType.COVER.toString());
                intent.putExtra("isAvatar", true);
                AppManager.getAppManager().simpleStartActivityForResult(this, intent, 117);
            } else {
                // 弹出对话框告诉用户需要权限的原因
                AlertDialog.Builder builder = new AlertDialog.Builder(BatEditInfoActivity.this);
                builder.setMessage(getResources().getString(R.string.Permission_title_camera));
                // Re-requests the permission, and the answer comes back into this method, so each
                // new denial shows this dialog again.
                builder.setPositiveButton(getResources().getString(R.string.Set), (dialog, which) -> {
                    // 此方法是直接跳出框，向用户申请权限，而不是跳入App权限设置界面，让用户选择
                    ActivityCompat.requestPermissions(this, permissionList, MY_PERMISSION_REQUEST_CODE);

                });

                // Cancel only closes the dialog; no picker opens.
                builder.setNegativeButton(getResources().getString(R.string.Cancel), (dialog, which) -> {

                });
                builder.show();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bat_edit_info);
        // Views must be bound before any of the text setup below touches them.
        ButterKnife.bind(this);
        immersive();
        // Registers this screen for dialog timeouts and cover-list changes; onDestroy removes both
        // registrations.
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        UiChangeControlUtils.Companion.setCoverChangeListener(this);
        // Best-number accounts get styled nickname text and a gold gradient on the code below.
        boolean beatNums = SPUserUtils.getInstance().isBestNum();
        if (beatNums){
            UserNameUtils.getInstance().setTextColorStyles(nickNameText);
        }

        nickNameText.setText(SPUserUtils.getInstance().getNickName());

        LogUtil.d(TAG,"----getAge---"+SPUserUtils.getInstance().getAge());
        SPUserUtils.getInstance().getAvatar();

        // A stored contact country number wins; otherwise the region comes from getCountryCode,
        // which reads the SIM or the locale.
        if(SPUserUtils.getInstance().getContactCountryNum() != null && !SPUserUtils.getInstance().getContactCountryNum().isEmpty())
            Region.setText(CountryUtils.Companion.getCountryName(this,SPUserUtils.getInstance().getContactCountryNum()));
        else {
            Region.setText(CountryUtils.Companion.getCountryName(this,getCountryCode(this)));
        }
        String code = SPUserUtils.getInstance().getBatMsgNub();
        if(!TextUtils.isEmpty(code)){
            tvCode.setText(code);
        }
        if(beatNums){
            tvCode.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The gradient spans text size times character count as a rough text width: with 40 px
            // text and 8 characters it runs from x 0 to 320. CLAMP keeps the end color beyond that
            // point.
            LinearGradient linearGradient = new LinearGradient(
                    0,
                    0,
                    tvCode.getPaint().getTextSize()*tvCode.getText().length(),
                    0,
                    Color.parseColor("#B18D5A"),
                    Color.parseColor("#E3D2A4"),
                    Shader.TileMode.CLAMP
            );
            tvCode.getPaint().setShader(linearGradient);
        }

        //初始化封面列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setHorizontalScrollBarEnabled(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerArrayAdapter = new RecyclerArrayAdapter<CoverBean>(this) {
            @Override
            public BaseViewHolder<CoverBean> OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new CoverChooseImgHolder(parent);
            }
        };
        mRecyclerView.setAdapter(mRecyclerArrayAdapter);

        // Clicking the type 1 placeholder opens the picker while under the size limit. Any other
        // item publishes the current real covers to CoverUtils and opens the browser.
        // selectPosition is position minus one, which maps an adapter position to the filtered
        // list when the placeholder sits at index 0: tapping adapter position 2 selects browser
        // index 1.
        mRecyclerArrayAdapter.setOnItemClickListener(position->{
            if(1 == mRecyclerArrayAdapter.getItem(position).getType()){
                if(mRecyclerArrayAdapter.getAllData().size() > 6){
                    ToastShow(getResources().getString(R.string.add_to_much));
                }else {
                    mediaSale();
                }
            }else{

                List<CoverBean> list = mRecyclerArrayAdapter.getAllData();
                ArrayList<CoverBean> coverBeans = new ArrayList<>();
                for (CoverBean coverBean : list) {
                    if(coverBean.getType() == 0){
                        coverBeans.add(coverBean);
                    }
                }
                CoverUtils.setCoverList(coverBeans);
                Intent intent = new Intent(BatEditInfoActivity.this,CoverBrowserActivity.class);
                intent.putExtra("selectPosition",position-1);
                intent.putExtra("isOnlyShow",false);
                AppManager.getAppManager().simpleStartActivity(this,intent);
            }
        });
        // Cached covers go in first so that loadData can decide whether to prepend the placeholder
        // and then write the list back.
        ArrayList<CoverBean>  coverBeans = CoverUtils.getCoverList();
        mRecyclerArrayAdapter.addAll(coverBeans);
        loadData();
        // Callers can pass isOpen to go straight to the picker, under the same limit.
        if(getIntent().getBooleanExtra("isOpen",false)){
            if(mRecyclerArrayAdapter.getAllData().size() > 6){
                ToastShow(getResources().getString(R.string.add_to_much));
            }else {
                mediaSale();
            }

        }
    }

    /**
     * Inserts the new local cover at index 1, just after the placeholder, with id 0. Both the
     * add-cover reply and oss_error find it there by that index. loadData then refreshes the view
     * and republishes the list.
     */
    private void addData(String coverPath){
        CoverBean coverBean = new CoverBean();
        coverBean.setType(0);
        coverBean.setImagePath(coverPath);
        mRecyclerArrayAdapter.insert(coverBean,1);
        loadData();
    }

    /**
     * Keeps the placeholder and the CoverUtils cache in step with the adapter. With 1 to 6 entries
     * and a real cover at index 0, a placeholder is prepended, so 3 covers become 4 entries. An
     * empty list gets a lone placeholder, and with more than 6 entries none is added. Only type 0
     * items are then copied to CoverUtils, so the cache never holds the placeholder.
     */
    private void loadData(){
        if(mRecyclerArrayAdapter.getCount() > 0 && mRecyclerArrayAdapter.getCount() <= 6){
            CoverBean firstBean = mRecyclerArrayAdapter.getAllData().get(0);
            if(firstBean.getType() == 0){
                CoverBean coverBean = new CoverBean();
                coverBean.setType(1);
                coverBean.setImagePath("");
                mRecyclerArrayAdapter.insert(coverBean,0);
            }
        }else if(mRecyclerArrayAdapter.getCount() == 0){
            CoverBean coverBean = new CoverBean();
            coverBean.setType(1);
            coverBean.setImagePath("");
            mRecyclerArrayAdapter.add(coverBean);
        }
        mRecyclerArrayAdapter.notifyDataSetChanged();
        List<CoverBean> list = mRecyclerArrayAdapter.getAllData();
        ArrayList<CoverBean> coverBeans = new ArrayList<>();
        for (CoverBean coverBean : list) {
            if(coverBean.getType() == 0){
                coverBeans.add(coverBean);
            }
        }
        CoverUtils.setCoverList(coverBeans);
    }
    //打开相册
    private void mediaSale() {
        // Without the camera permission it requests it, and the picker opens later from
        // onRequestPermissionsResult; with it, the picker opens now. Both paths use request code
        // 117 and the COVER type, so the result reaches uploadCover.
        if (!checkPermissionAllGranted(permissionList)) {
            // 如果所需权限都没有被授予, 则申请权限
            ActivityCompat.requestPermissions(this, permissionList, MY_PERMISSION_REQUEST_CODE);
        } else {
            Intent intent = new Intent(this, ChoosePhotoActivity.class);
            intent.putExtra("name", "from_avatar");
            intent.putExtra("type", Utils.UserType.COVER.toString());
            intent.putExtra("isAvatar", true);
            AppManager.getAppManager().simpleStartActivityForResult(this, intent, 117);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers for MsgService replies under TAG each time the screen returns; ResWithData
        // ignores replies whose source does not contain TAG.
        MsgService.setDataListener(this, TAG);
        // Runs on each resume, so values saved by SetAgeActivity or SetGenderActivity show when
        // the user comes back. A stored 0 means unset: the arrow shows, and that also enables the
        // row's click.
        if(SPUserUtils.getInstance().getAge() == 0){
            ponyArrow5.setVisibility(View.VISIBLE);
            birthdayText.setHint(getResources().getString(R.string.please_set));
        }else {
            // The stored age is read as a timestamp by secondToDate and shown in English with the
            // pattern d MMM yyyy.
            birthdayText.setText(secondToDate(SPUserUtils.getInstance().getAge(), "d MMM yyyy"));
            ponyArrow5.setVisibility(View.GONE);
        }
        if(SPUserUtils.getInstance().getGender() == 0){
            ponyArrow4.setVisibility(View.VISIBLE);
            tvGender.setHint(getResources().getString(R.string.please_set));
        }else {
            // Gender 1 shows male; any other non-zero value shows female.
            tvGender.setText(SPUserUtils.getInstance().getGender() ==1?getResources().getString(R.string.male):getResources().getString(R.string.female));
            ponyArrow4.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.modify_rl,  R.id.back_iv})
    public void onClick( View view) {
        switch (view.getId()) {
            case R.id.modify_rl:
                // Request code 101 pairs with onActivityResult, which rereads the nickname from
                // SPUserUtils rather than from the result intent.
                Intent intent = new Intent(this, ModifyNickNameActivity.class);
                intent.putExtra("type", Utils.UserType.USER.toString());
                intent.putExtra("name", SPUserUtils.getInstance().getNickName());
                AppManager.getAppManager().simpleStartActivityForResult(this, intent, 101);
                break;

            case R.id.back_iv:
                AppManager.getAppManager().finishActivity(this);
                break;
        }
    }

    /**
     * 沉浸式状态栏
     */
    private void immersive() {
        // From API 21 the status bar is transparent and content is laid out behind it; older
        // versions fall back to a translucent status bar. The OR keeps any visibility flags that
        // are already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | uiOptions);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "the resultCode is: " + requestCode);

        // Request code and result code must both match; every other combination is ignored.
        if (requestCode == 101 && resultCode == 101) {

            nickNameText.setText(String.valueOf(SPUserUtils.getInstance().getNickName()));
        } else if(requestCode == 102 && resultCode == 102) {
            String imgUrl = data.getStringExtra("ImgPath");
            if (!TextUtils.isEmpty(imgUrl)) {
            }

        }else if(requestCode == 117 && resultCode == 117) {
            // An empty path adds nothing and uploads nothing. uploadCover puts a path that passes
            // its checks in the list and starts the upload.
            String imgUrl = data.getStringExtra("ImgPath");
            LogUtil.d(TAG,"onActivityResult COVER:"+imgUrl);
            if (!TextUtils.isEmpty(imgUrl)) {
                uploadCover(imgUrl);
            }
        }
    }

    @Override
    protected void injectIn(AppComponent appComponent) {
        // The module receives this activity as its view before the component injects
        // uploadUAvatarPresenter into the @Inject field.
        ModifyNickNameModule modifyNickNameModule = new ModifyNickNameModule();
        modifyNickNameModule.setmView5(this);
        DaggerModifyNickNameComponent.builder().appComponent(appComponent).modifyNickNameModule(modifyNickNameModule).build().inject(this);
    }

    /**
     * Called from ResWithData with a non-empty string reply. Quotes are stripped, so "abc" is
     * stored as abc, and an empty result is stored as the string 5. The avatar flag then moves to
     * the cover whose id equals mCoverId. Each step clears the flag before matching, so only that
     * cover ends up flagged. Exceptions are caught and printed after the dialog is already
     * dismissed.
     */
    public void success(String url) {
        DialogUtils.getInstence().dismiss();
        try {

            if (!TextUtils.isEmpty(url)) {
                url = url.replaceAll("\"", "");
            }
            if(TextUtils.isEmpty(url)){
                url = 5+"";
            }
            SPUserUtils.getInstance().putAvatar(url);
            List<CoverBean> coverBeans = mRecyclerArrayAdapter.getAllData();
            for (CoverBean coverBean : coverBeans) {
                if(coverBean.isAvatar()){
                    coverBean.setAvatar(false);
                }
                if(coverBean.getId() == mCoverId){
                    coverBean.setAvatar(true);
                }
            }
            mRecyclerArrayAdapter.notifyDataSetChanged();

            // The listener is optional; when one is set, it is told the avatar changed.
            AvatarChangeListener avatarChangeListener= UiChangeControlUtils.Companion.getAvatarChangeListener();
            LogUtil.d(TAG,"avatarChangeListener:"+avatarChangeListener);
            if(avatarChangeListener != null ){
                avatarChangeListener.avatarChange();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void error(String msg) {
        toastShow(msg);
        DialogUtils.getInstence().dismiss();
    }

    @Override
    public void ResNoData(String msgKey, boolean isSuccess, Object object) {

    }
    //上传头像
    private void uploadAvatar(String urlPath) {
        // Starts the avatar flow with mType 0. A web URL is treated as a remote cover: the cached
        // file under the URL plus .png is uploaded if present. Otherwise a download from bat-cover
        // starts unless the download map already has that key. A plain path is uploaded straight
        // from disk only if the file exists; a missing file does nothing.
        LogUtil.d(TAG, "upload filepath:" + urlPath);
        mType = 0;
        if (Patterns.WEB_URL.matcher(urlPath).matches()|| URLUtil.isValidUrl(urlPath) ) {
            String fileKey = urlPath + ".png";
            File  filePic = S3CommonHelper.getInstance().findLocalMediaFileByUrl(fileKey, 0, TAG);
            if (filePic.exists()) {
                String mCompressImagePath = filePic.getPath();
                File mCompressImageFile = new File(mCompressImagePath);
                if (mCompressImageFile.exists()){
                    uploadUAvatarPresenter.request(mCompressImageFile);
                }

            }else {

                LogUtil.d(TAG,"downloadPictureFile::showView::to download");
                ConcurrentHashMap<String, Long> downLoadFileMap = Iapplication.getInstance().getDownLoadList();

                // The map stops a second download of the same key from starting.
                if (!downLoadFileMap.containsKey(fileKey))
                    S3OSSHelper.getInstance()
                                    .downloadWithTransferUtility(
                                    Iapplication.getInstance().getCoverOssClient(),
                                    fileKey,
                                    downLoadFileMap,
                                            0,
                                            "bat-cover");

                else
                    LogUtil.d(TAG,"downloadPictureFile::showView::load image download cancel by task is exist");
            }
        }else {
            File file = new File(urlPath);
            if(file.exists()){
                uploadUAvatarPresenter.request(file);
            }
        }

    }
    /**
     * Returns the text after the last dot, or an empty string when there is no dot or the only dot
     * starts the name. For example, photo.jpg gives jpg, a.b.png gives png, and .nomedia and
     * README both give an empty string.
     */
    private static String getFileExtension(File file){
        String filename =  file.getName();
        if((filename.lastIndexOf(".") == -1) || (filename.lastIndexOf(".") ==0) ){
            return "";
        }
        else{
            return filename.substring(filename.lastIndexOf(".") + 1);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate, onResume and uploadCover, dismisses the
        // dialog and detaches the presenter.
        super.onDestroy();
        uploadUAvatarPresenter.detach();
        MsgService.closeListener(TAG);
        UiChangeControlUtils.Companion.closeCoverChangeListener();
        DialogUtils.getInstence().dismiss();
        DialogUtils.getInstence().removeDialogTimeOutListener();
        S3OSSHelper.getInstance().removeLisener();
    }

    @Override
    public void setUploadUserAvatarSuccess(String url) {
        try {
            LogUtil.d(TAG, "setUploadUserAvatarSuccess:" + url);
            // Sends the server the new avatar URL together with mCoverId, the cover picked in
            // dataChange.
            TcpRequestHelper.getInstance().updateUserInfo(TcpRequestHelper.getInstance().AVATAR, url, mCoverId);
        }  catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void setUploadUserAvatarError(String msg) {
        toastShow(msg);
        DialogUtils.getInstence().dismiss();
    }

    @Override
    public void ResWithData(String msgKey, Object data,Object from) {
        // The handlers touch views, so they run on the UI thread. The dialog is dismissed for
        // every reply, but only replies whose source contains TAG are acted on.
        runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
            if (from.toString().contains(TAG)) {
                switch (msgKey) {
                    // A non-empty string reply is passed to success as the avatar URL.
                    case "a7778b17":
                        String url = (String) data;
                        if (!TextUtils.isEmpty(url)) {
                            success(url);
                        }
                        break;
                    case "a8000025":
                        // The add-cover reply carries the server id, which is written to index 1,
                        // where addData put the newest cover. A non-zero id there also stops
                        // oss_error from removing that cover.
                        UsersMid.AddCoverRes addCoverRes =(UsersMid.AddCoverRes)data;
                        LogUtil.d(TAG,"CRC_ADD_COVER_ACK id:"+addCoverRes.getId());
                        List<CoverBean> coverBeans = mRecyclerArrayAdapter.getAllData();
                        if(coverBeans.size() > 1){
                            coverBeans.get(1).setId(addCoverRes.getId());
                        }
                        mRecyclerArrayAdapter.notifyDataSetChanged();
                        Intent addCoverActivity = new Intent(BatEditInfoActivity.this,UploadCoverSuccessActivity.class);
                        addCoverActivity.putExtra("type",1);
                        AppManager.getAppManager().simpleStartActivity(BatEditInfoActivity.this,addCoverActivity);
                        break;
                    case "a8000021":
                        break;
                }
            }
        });

    }

    @Override
    public void Error(int errorNum, String msg, Object retObj) {
        runOnUiThread(() -> {
            LogUtil.d(TAG, "request error: " + msg);
            ToastShow(msg);
        });
    }

    /**
     * Network timeout
     */
    @Override
    public void dialogTimeOut() {
        // Called through the listener registered in onCreate; uploadCover sets the delay before it
        // shows the dialog.
        DialogUtils.getInstence().dismiss();
        toastShow(getResources().getString(R.string.request_failed_by_network));
    }

    /**
     * Infers the unit from the digit count. Values with 9 or 10 digits (10 or 11 with a minus
     * sign) are seconds and are multiplied by 1000; any other length is taken as milliseconds. For
     * example, 946684800 has 10 digits and becomes 946684800000 ms, while a 13-digit value is used
     * as is. Formatting uses the English locale and the device time zone.
     */
    private String secondToDate(long second, String format){

        Calendar calendar = Calendar.getInstance();
        String secondStr = String.valueOf(second);
        if (secondStr.startsWith("-")){
            if(secondStr.length() == 10 || secondStr.length() == 11)
                calendar.setTimeInMillis(second * 1000);
            else
                calendar.setTimeInMillis(second);
        }else {
            if(secondStr.length() == 9||secondStr.length() == 10)
                calendar.setTimeInMillis(second * 1000);
            else
                calendar.setTimeInMillis(second);
        }
        Date date = calendar.getTime();

        LogUtil.d(TAG,"second " + second+ "date "+date.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        return sdf.format(date);
    }

    @Override
    public void dataChange(int type,int pos) {
        LogUtil.d(TAG,"dataChange type:"+ type+" position:"+pos);
        if(type == 0){//delete
            int coverId = 0;
            if(mRecyclerArrayAdapter.getAllData().size() == 6){
                if(mRecyclerArrayAdapter.getAllData().get(0).getType() == 1){
                    coverId = mRecyclerArrayAdapter.getAllData().get(pos + 1).getId();
                    mRecyclerArrayAdapter.remove(pos + 1);
                }else {
                    coverId = mRecyclerArrayAdapter.getAllData().get(pos).getId();
                    mRecyclerArrayAdapter.remove(pos);
                }

            }else {

                coverId = mRecyclerArrayAdapter.getAllData().get(pos + 1).getId();
                mRecyclerArrayAdapter.remove(pos + 1);
            }

            // The delete is sent with the removed cover's id, which is 0 if the server never
            // acknowledged it. loadData then restores the placeholder and republishes the cache.
            TcpRequestHelper.getInstance().deleteCover(coverId);
            loadData();
        }else {
            //Set as avatar
            String avatar = "";
            if(mRecyclerArrayAdapter.getAllData().size() == 6 ){
                if(mRecyclerArrayAdapter.getAllData().get(0).getType() == 1){
                    avatar = mRecyclerArrayAdapter.getAllData().get(pos + 1).getImagePath();
                    mCoverId = mRecyclerArrayAdapter.getAllData().get(pos + 1).getId();
                }else {
                    avatar = mRecyclerArrayAdapter.getAllData().get(pos).getImagePath();
                    mCoverId = mRecyclerArrayAdapter.getAllData().get(pos).getId();
                }
            }else {
                avatar = mRecyclerArrayAdapter.getAllData().get(pos + 1).getImagePath();
                mCoverId = mRecyclerArrayAdapter.getAllData().get(pos + 1).getId();
            }
            // mCoverId is set just above, before the upload starts, because
            // setUploadUserAvatarSuccess and success read it later.
            uploadAvatar(avatar);
        }
    }

    //封面上传
    private void uploadCover(String urlPath){

        // mType 1 and the S3 listener are set first, so oss_success treats its callback as a cover
        // upload.
        LogUtil.d(TAG, "uploadVideo is start urlPath:" + urlPath);
        mType = 1;
        S3OSSHelper.getInstance().setFileRquestLisener(this);
        File file = new File(urlPath);

        long fileSize = file.length();
        // The limit is 30 × 1,024,000 = 30,720,000 bytes. A missing file reports length 0, passes
        // this check and is caught by the exists check below.
        if (fileSize > 30*1024000) {//最大30M
            ToastShow(getResources().getString(R.string.file_tobig));
            return;
        }
        DialogUtils.getInstence().setmDelayTime(200000);
        DialogUtils.getInstence().showDialog(this, null);

        // The cover appears in the list before the upload finishes. Its key is picture/ plus the
        // SHA-1 of path, modified time and size with dots and underscores removed, then the
        // extension, so an unchanged file always gets the same key.
        if(file.exists()){
            addData(urlPath);
            String shaCrc =  ShaEncryUtils.shaEncry(urlPath + file.lastModified() + file.length(), "SHA-1");
            String name = shaCrc.replace(".","").replace("_","");
            S3OSSHelper.getInstance().uploadCoverWithTransferUtility(Iapplication.getInstance().getCoverOssClient(),urlPath,1,"picture/"+name+"."+getFileExtension(file),false);
        } else {
            DialogUtils.getInstence().dismiss();
            ToastShow("upload fail!try again");
        }
    }

    @Override
    public void oss_success(boolean isSuccess, String fileUrl, int type) {
        LogUtil.d(TAG, "oss_success key:" + fileUrl+ " type:"+type);
        // With mType 1, a type 1 callback registers fileUrl as a cover on the server. With mType
        // 0, it resolves fileUrl to a download URL, stops on the value default, and uploads the
        // cached file found under that URL plus .png, the same key uploadAvatar uses.
        if(mType == 1){

            if(type == 1){
                TcpRequestHelper.getInstance().addCover(1, fileUrl);
            }
        }else {
            if (type == 1) {
                String downUrl = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getCoverOssClient(), fileUrl, "bat-cover");
                if (downUrl.equals("default")){
                    return;
                }
                String fileKey = downUrl + ".png";
                File filePic = S3CommonHelper.getInstance().findLocalMediaFileByUrl(fileKey, 0, TAG);
                if (filePic.exists()) {
                    String mCompressImagePath = filePic.getPath();
                    File mCompressImageFile = new File(mCompressImagePath);
                    if (mCompressImageFile.exists()) {
                        uploadUAvatarPresenter.request(mCompressImageFile);
                    }
                }

            }
        }
    }

    @Override
    public void oss_error(boolean isSuccess, int errorCode, String msg) {
        LogUtil.d(TAG, "oss_error upload:" + isSuccess + " error_code:" + errorCode + " error_msg:" + msg);
        runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
            // Removes only a cover at index 1 that still has id 0, which is the one addData
            // inserted and the server has not acknowledged. loadData then restores the placeholder
            // and the cache.
            if (mType == 1 && mRecyclerArrayAdapter.getCount() > 1 && mRecyclerArrayAdapter.getItem(1).getId() == 0) {
                mRecyclerArrayAdapter.remove(1);
                loadData();
            }
        });
    }
    // 获取国家代码
    public String getCountryCode(Context context) {
        // Prefers the SIM's ISO country, upper-cased so us becomes US. Without a SIM value or a
        // TelephonyManager, it falls back to the country of the first configured locale, which can
        // be empty.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String simCountry = tm.getSimCountryIso();
            // 当sim存在时候，返回sim卡的值，当sim卡不存在时，获取手机的国家代码
            if (!TextUtils.isEmpty(simCountry)) {
                LogUtil.d(TAG,"simCountryIso:"+simCountry);
                return simCountry.toUpperCase();// 返回当前手机注册的国家代码
            } else {
                String country = "";
                // getLocales exists from API 24; older versions read the single locale field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
                } else {
                    country = context.getResources().getConfiguration().locale.getCountry();
                }
                LogUtil.d(TAG,"getCountryCode country:"+country);
                return country;
            }
        }else{
            String country = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                country = context.getResources().getConfiguration().locale.getCountry();
            }
            LogUtil.d(TAG,"getCountryCode country:"+country);
            return country;
        }


    }

}
