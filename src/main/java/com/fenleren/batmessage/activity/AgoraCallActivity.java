/*
 * Shows the call screen for an incoming or outgoing call. The peer's name, avatar, age, country,
 * gender and a cover image or looping cover video all come from Intent extras, and a blurred
 * pop-up slides up shortly after creation. Once the audio, camera and storage permissions are
 * held, a renderer view for the local camera preview is added to the container, and onResume and
 * onPause start and stop that preview. Button clicks send join or reject requests through
 * TcpRequestHelper. MsgService events registered under the screen's tag either close the screen
 * or, once both sides have joined, hand the call data to the video or audio chat screen.
 * releaseResources runs once to stop the ring sound, unregister the listener and reset the shared
 * join flags.
 */
package com.fenleren.batmessage.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import batprotobuf.StrangerFinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenleren.agora.util.UtilAnim;
import com.fenleren.agora.util.UtilBitmap;
import com.fenleren.agora.util.UtilScreenCapture;
import com.fenleren.agora.util.ViewCalculateUtil;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.S3OSSHelper;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.service.RtcEngineManager;
import com.fenleren.batmessage.utils.CountryUtils;
import com.fenleren.batmessage.utils.SoundUtils;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.view.BatAvatarView;
import com.fenleren.batmessage.view.CustomVideoView;
import com.fenleren.batmessage.view.dialog.ErrorTipsDialog;

import io.agora.rtc.RtcEngine;

/**
 * Acts as the click listener for the call buttons and as the MsgService listener. Service events
 * reach it through ResWithData and Error, each of which does its work inside runOnUiThread.
 */
public class AgoraCallActivity extends MvpActivity implements View.OnClickListener, MsgService.ResDataListener {
    public static final String TAG="AgoraCallActivity";
    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult, which ignores
     * results carrying any other code.
     */
    private static final int PERMISSION_REQ_ID = 22;
    /**
     * Checked in this order in onCreate. A missing entry triggers one request for all three
     * together.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private BatAvatarView batAvatarView;
    private TextView textViewAge;
    private ImageView imageViewCountry;
    private TextView textViewAddress;
    private ImageView imageViewGender;
    private LinearLayout linearLayoutGenderBack;
    /**
     * 窗口背景
     */
    private ImageView iv_popup_window_back;
    /**
     * Chooses the button layout in initData. True shows only the centre hang-up button and the
     * waiting text; false shows the answer and right hang-up buttons.
     */
    private boolean isOr = false;
    /**
     * -1 marks an absent extra. uid and userType are only forwarded to the chat screen in
     * jumpActivity.
     */
    private int uid = -1;
    /**
     * Sent with the join and reject requests and forwarded as room_id. Null if the extra is
     * missing.
     */
    private String roomId = "";
    /**
     * Not used on this screen except to forward it to the chat screen.
     */
    private String token = "";
    private boolean isLive = false;
    private String peerName = "";
    private String plusCircle = "";
    private String avatar = "";
    private int userType=-1;
    /**
     * Compared with RtcEngineManager.MEDIA_VIDEO and MEDIA_VOICE to pick the answer icon, the
     * state text and the chat activity. Any other value leaves the layout defaults and makes
     * jumpActivity do nothing.
     */
    private int mediaType=-1;
    /**
     * Read as a long with -1 as default, shown through TimeUtils.getAge and copied to
     * RtcEngineManager.
     */
    private long age;
    /**
     * 国家code
     */
    private String country_code;
    /**
     * 性别
     */
    private int gender;
    /**
     * 是否是最好朋友
     */
    private boolean isBestNum;
    /**
     * Bound to the same agora_iv id as batAvatarView, so both fields hold one view. This one draws
     * the avatar.
     */
    private BatAvatarView imageView;
    private TextView textViewName;
    private TextView textViewCallState;
    private ImageView mImageViewAnswer;
    private ImageView mImageViewHungUpCenter;
    private ImageView mImageViewHungUpRight;

    /**
     * Renderer for the local camera. It stays null until setupLocalVideo runs, and
     * onRequestPermissionsResult checks it so that a second renderer is never added.
     */
    private SurfaceView mLocalView;

    private LinearLayout mLocalContainer;
    private RelativeLayout rl_popup_window;
    private CustomVideoView jzVideo;
    private RelativeLayout rlCoverVideo;
    private RelativeLayout rlNoCoverVideo;
    private ImageView ivCover;
    /**
     * 用户封面url
     */
    private String cCover_url;

    /**
     * 封面类型 1图片、2视频
     */
    private int cCover_type;
    /**
     * Either the local path itself or the address returned by S3OSSHelper. The text default
     * selects the image fallback.
     */
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agora_call);
        immersive();
        // Views must be found before initData runs, because initData writes straight into them.
        initView();
        initData();
        initListener();
        // 第一步：检查相关权限
        if (checkSelfPermission(REQUESTED_PERMISSIONS[0], PERMISSION_REQ_ID) &&
            checkSelfPermission(REQUESTED_PERMISSIONS[1], PERMISSION_REQ_ID) &&
            checkSelfPermission(REQUESTED_PERMISSIONS[2], PERMISSION_REQ_ID)) {
            // Reached only when all three checks pass. Because && stops at the first missing
            // permission, whose check has already requested the whole list, setup then finishes in
            // onRequestPermissionsResult.
            initEngineAndJoinChannel();
        }
        // An open MatchActivity is closed, so this call screen takes its place in the AppManager
        // stack.
        if (AppManager.getAppManager().getActivity(MatchActivity.class)!=null){
            AppManager.getAppManager().finishActivity(MatchActivity.class);
        }
        // Posted 50 ms later so that clickMatchWindow captures and blurs the window after onCreate
        // has returned and the content view is in place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickMatchWindow();
            }
        }, 50);
    }

    /**
     * Copies the call extras into fields and mirrors age, country and gender into
     * RtcEngineManager. It then fills the profile views, picks how the cover is shown and which
     * buttons appear, and starts the ring sound. With no Intent, none of this happens and no sound
     * plays.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            isOr = intent.getBooleanExtra("isOr", false);
            uid = intent.getIntExtra("uid", -1);
            roomId = intent.getStringExtra("roomId");
            token = intent.getStringExtra("token");
            isLive = intent.getBooleanExtra("isLive", false);
            peerName = intent.getStringExtra("peerName");
            plusCircle = intent.getStringExtra("plusCircle");
            avatar = intent.getStringExtra("avatar");
            userType= intent.getIntExtra("userType",-1);
            age = intent.getLongExtra("age", -1);
            mediaType=intent.getIntExtra("mediaType",-1);
            gender = intent.getIntExtra("gender", -1);
            country_code = intent.getStringExtra("country_code");

            // Stored on the shared RtcEngineManager so later screens can read the peer's profile
            // without these extras.
            RtcEngineManager.getRtcEngineManager().setAge(age);
            RtcEngineManager.getRtcEngineManager().setCountry_code(country_code);
            RtcEngineManager.getRtcEngineManager().setGender(gender);

            // Uses the field's own value, false, as the default when the extra is missing.
            isBestNum = intent.getBooleanExtra("isBestNum", isBestNum);

            // The flag resource and the country name both derive from country_code and feed the
            // three views just below.
            int regionFlag = CountryUtils.Companion.getRegionFlag(AgoraCallActivity.this, country_code);
            String countryName = CountryUtils.Companion.getCountryName(AgoraCallActivity.this, country_code);

            textViewAge.setText(TimeUtils.getAge(age));
            imageViewCountry.setImageResource(regionFlag);
            textViewAddress.setText(countryName);
            //用户封面url
            cCover_url = intent.getStringExtra("cCover_url");
            //封面类型
            cCover_type = intent.getIntExtra("cCover_type", 0);
            LogUtil.d(TAG, "---cCover_url---" + cCover_url + "---cCover_type---" + cCover_type);
            // Type 2 with a non-empty URL plays a video, and type 1 with a non-empty URL loads an
            // image. Anything else, including a null URL or the default type 0, shows the no-cover
            // layout.
            if (cCover_type == 2 && cCover_url != null && !cCover_url.isEmpty()) {
                rlCoverVideo.setVisibility(View.VISIBLE);
                rlNoCoverVideo.setVisibility(View.GONE);
                ivCover.setVisibility(View.GONE);
                jzVideo.setVisibility(View.VISIBLE);
                // A value starting with /storage is played as a local file. Any other value goes
                // to S3OSSHelper with the cover OSS client and bat-cover to get a playable
                // address.
                if (cCover_url.startsWith("/storage"))
                    videoPath = cCover_url;
                else
                    videoPath = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getCoverOssClient(),
                                    cCover_url, "bat-cover");
                LogUtil.d(TAG, "---start_url---" + videoPath);
                // If the helper returns the text default, the video is skipped and the original
                // cCover_url is loaded as an image instead.
                if ("default".equals(videoPath)) {
                    rlCoverVideo.setVisibility(View.VISIBLE);
                    rlNoCoverVideo.setVisibility(View.GONE);
                    jzVideo.setVisibility(View.GONE);
                    ivCover.setVisibility(View.VISIBLE);
                    jzVideo.setVisibility(View.GONE);
                    // Loads a half-size thumbnail first and caches all variants on disk. The
                    // launcher icon is shown if the load fails.
                    Glide.with(AgoraCallActivity.this)
                            .asBitmap()
                            .load(cCover_url)
                            .centerCrop()
                            .thumbnail(0.5f)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(new RequestOptions().error(R.mipmap.ic_launcher))
                            .into(ivCover);
                } else {
                    // A playback failure switches to the same image fallback. Returning true
                    // reports the error to the player as handled.
                    jzVideo.setOnErrorListener((mp, what, extra) -> {
                        rlCoverVideo.setVisibility(View.VISIBLE);
                        rlNoCoverVideo.setVisibility(View.GONE);
                        jzVideo.setVisibility(View.GONE);
                        ivCover.setVisibility(View.VISIBLE);
                        jzVideo.setVisibility(View.GONE);
                        Glide.with(AgoraCallActivity.this)
                                .asBitmap()
                                .load(cCover_url)
                                .centerCrop()
                                .thumbnail(0.5f)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .apply(new RequestOptions().error(R.mipmap.ic_launcher))
                                .into(ivCover);
                        return true;
                    });
                    jzVideo.setVideoPath(videoPath);
                    jzVideo.start();
                    // Restarts on every completion, so the cover video loops while the screen is
                    // open.
                    jzVideo.setOnCompletionListener(mp -> jzVideo.start());
                }
            } else if (cCover_type == 1 && cCover_url != null && !cCover_url.isEmpty()) {
                rlCoverVideo.setVisibility(View.VISIBLE);
                rlNoCoverVideo.setVisibility(View.GONE);
                jzVideo.setVisibility(View.GONE);
                ivCover.setVisibility(View.VISIBLE);
                jzVideo.setVisibility(View.GONE);
                Glide.with(AgoraCallActivity.this)
                        .asBitmap()
                        .load(cCover_url)
                        .centerCrop()
                        .thumbnail(0.5f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(new RequestOptions().error(R.mipmap.ic_launcher))
                        .into(ivCover);
            } else {
                rlCoverVideo.setVisibility(View.GONE);
                rlNoCoverVideo.setVisibility(View.VISIBLE);
            }
            // 性别 1男 2女
            if (gender == 1) {
                // Any gender other than 1 or 2 keeps the layout's default icon and background.
                imageViewGender.setImageResource(R.mipmap.ic_male);
                linearLayoutGenderBack.setBackgroundResource(R.drawable.male_shape);
            } else if (gender == 2) {
                imageViewGender.setImageResource(R.mipmap.ic_female);
                linearLayoutGenderBack.setBackgroundResource(R.drawable.female_shape);
            }

            if (isOr) {
                mImageViewHungUpCenter.setVisibility(View.VISIBLE);
                mImageViewAnswer.setVisibility(View.INVISIBLE);
                mImageViewHungUpRight.setVisibility(View.INVISIBLE);
                textViewCallState.setText(R.string.agora_call_wait);
            } else {
                mImageViewHungUpCenter.setVisibility(View.INVISIBLE);
                mImageViewAnswer.setVisibility(View.VISIBLE);
                mImageViewHungUpRight.setVisibility(View.VISIBLE);
                // With a mediaType matching neither constant, the state text and answer icon stay
                // as the layout sets them.
                if(mediaType==RtcEngineManager.MEDIA_VIDEO) {
                    textViewCallState.setText(R.string.agora_call);
                    mImageViewAnswer.setImageResource(R.mipmap.agora_answer_video);
                }else if (mediaType==RtcEngineManager.MEDIA_VOICE){
                    textViewCallState.setText(R.string.voice_cal_invite);
                    mImageViewAnswer.setImageResource(R.mipmap.agora_answer);
                }
            }

            textViewName.setText(peerName);
            imageView.showAvatar(avatar, peerName, this, plusCircle);

            //播放语音
            SoundUtils.getInstance().startSound();
        }
    }

    /**
     * Finds every view and makes this activity the click listener for the answer button, both
     * hang-up buttons and the local container.
     */
    private void initView() {
        batAvatarView= findViewById(R.id.agora_iv);
        ViewCalculateUtil.setViewRelativeLayoutParam(batAvatarView,-2,-2,340,0,0,0,false);
        textViewAge = findViewById(R.id.tv_agora_age);
        imageViewCountry = findViewById(R.id.iv_country);
        textViewAddress = findViewById(R.id.tv_match_user_address);
        imageViewGender = findViewById(R.id.iv_gender_state);
        linearLayoutGenderBack = findViewById(R.id.ll_gender_back);

        // Same id as batAvatarView above, so this lookup returns that same view.
        imageView=findViewById(R.id.agora_iv);
        textViewName=findViewById(R.id.agora_tv_name);
        textViewCallState=findViewById(R.id.agora_tv_call_state);
        mImageViewAnswer=findViewById(R.id.agora_answer);
        mImageViewHungUpCenter=findViewById(R.id.agora_hung_up_center);
        mImageViewHungUpRight=findViewById(R.id.agora_hung_up_right);
        mImageViewAnswer.setOnClickListener(this);
        mImageViewHungUpCenter.setOnClickListener(this);
        mImageViewHungUpRight.setOnClickListener(this);

        mLocalContainer= findViewById(R.id.local_container);
        rl_popup_window=findViewById(R.id.rl_popup_window);
        iv_popup_window_back=findViewById(R.id.iv_popup_window_back);
        findViewById(R.id.local_container).setOnClickListener(this);
        jzVideo=findViewById(R.id.jzVideo);
        rlCoverVideo=findViewById(R.id.rlCoverVideo);
        rlNoCoverVideo=findViewById(R.id.rlNoCoverVideo);
        ivCover=findViewById(R.id.ivCover);
    }

    private void initListener() {
        // Registered under "AgoraCallActivity". releaseResources and onKeyDown close it with the same
        // string, so all three must match.
        MsgService.setDataListener(this,"AgoraCallActivity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agora_answer:
                // Answering only asks the server to join. The screen stays open until the join
                // events in ResWithData move on, or until a close event arrives.
                TcpRequestHelper.getInstance().joinRoom(roomId);
                break;
            case R.id.agora_hung_up_center:
            case R.id.agora_hung_up_right:
                // Rejecting sends the request and closes the screen at once, without waiting for
                // the acknowledgement case in ResWithData.
                TcpRequestHelper.getInstance().SfRejectAgora(roomId);
                AppManager.getAppManager().finishActivity(AgoraCallActivity.this);
                break;
        }
    }

    @Override
    public void ResNoData(String action, boolean flag, Object obj) {

    }

    @Override
    public void ResWithData(String op, Object info, Object from) {
        runOnUiThread(()->{
            switch (op) {
                //拒绝通话回执
                case "a7778c97":
                    StrangerFinder.reject_agora_ack reject_agora_ack = (StrangerFinder.reject_agora_ack) info;
                    // Only a successful acknowledgement closes the screen; a failed one leaves it
                    // open.
                    if (reject_agora_ack.getSuc()) {
                        AppManager.getAppManager().finishActivity(AgoraCallActivity.this);
                    }
                    break;
                case "a7778c98":
                    //远端视频
                    if (RtcEngineManager.getRtcEngineManager().isCallVideoSelfIsJoin()){
                        jumpActivity();
                    }
                    break;
                case "a7778c99":
                    //远端视频挂断回调
                    AppManager.getAppManager().finishActivity(AgoraCallActivity.this);
                    // Clears the self-join flag along with closing, so the flag is not left set
                    // for the next call screen.
                    RtcEngineManager.getRtcEngineManager().setCallVideoSelfIsJoin(false);
                    break;
                case "a7778c89":
                    //自身视频
                    if(RtcEngineManager.getRtcEngineManager().isCallVideoRemoteIsJoin()) {
                        jumpActivity();
                    }
                    break;
                case "a7778c90":
                    //视频通话超时
                    StrangerFinder.room_start_timedout roomStartTimedout = (StrangerFinder.room_start_timedout) info;
                    AppManager.getAppManager().finishActivity(AgoraCallActivity.this);
                    break;
            }
        });
    }

    /**
     * Clears the match flag, opens the video or audio chat screen with the call data and closes
     * this screen. If mediaType matches neither constant, it returns before finishing, so this
     * screen stays open.
     */
    private void jumpActivity(){
        RtcEngineManager.getRtcEngineManager().setMatch(false);
        Intent intent = null;
        if(mediaType==RtcEngineManager.MEDIA_VIDEO)
            intent=new Intent(this, AgoraVideoChatActivity.class);
        else if(mediaType==RtcEngineManager.MEDIA_VOICE)
            intent=new Intent(this, AgoraAudioChatActivity.class);
        if (intent == null) return;
        // Some keys differ from the incoming ones: roomId goes out as room_id and peerName as
        // name. isJoin and isGoodfriend are always true.
        intent.putExtra("isJoin", true);
        intent.putExtra("room_id", roomId);
        intent.putExtra("name", peerName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("token", token);
        intent.putExtra("userType",userType);
        intent.putExtra("uid", uid);
        intent.putExtra("isGoodfriend", true);
        intent.putExtra("isBestNum", isBestNum);
        intent.putExtra("country_code", country_code);
        intent.putExtra("gender", gender);
        intent.putExtra("plusCircle", plusCircle);
        intent.putExtra("age", age);
        intent.putExtra("isLive", isLive);
        startActivity(intent);
        // Finished after startActivity, so the chat screen replaces this one.
        AppManager.getAppManager().finishActivity(AgoraCallActivity.this);
    }

    @Override
    public void Error(int ErrorTAG, String ErrorInfo, Object bean) {
        runOnUiThread(()->{
            // Only error codes 800 and 802 show the dialog; other errors are ignored on this
            // screen.
            if (ErrorTAG == 800 || ErrorTAG == 802) {
                showTipsDialog(getResources().getString(R.string.refused_by_the_receipt));
            }
        });
    }

    /**
     * Confirming the dialog closes the call screen, while cancelling leaves it open.
     */
    private void showTipsDialog(String msg){
        ErrorTipsDialog errorTipsDialog = new ErrorTipsDialog(this, msg);
        errorTipsDialog.showDialog();
        errorTipsDialog.setOnDialogListener(new ErrorTipsDialog.OnDialogListener() {
            @Override
            public void onEnsure() {
                AppManager.getAppManager().finishActivity(AgoraCallActivity.this);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 点击匹配成功弹出窗口
     */
    private void clickMatchWindow(){
        // Alpha 230 out of 255, about 90%, keeps the pop-up backdrop mostly opaque.
        iv_popup_window_back.getBackground().setAlpha(230);
        // Captures the current window. A null capture falls back to a flat tinted colour instead
        // of a blurred image.
        Bitmap srcBitmap = UtilScreenCapture.getDrawing(this);
        if (srcBitmap != null) {
            iv_popup_window_back.setImageBitmap(srcBitmap);
            // Blurs with radius 25 and 0x77000000 as the tint, which is partly transparent black
            // in ARGB.
            UtilBitmap.blurImageView(this, iv_popup_window_back, 25f, 0x77000000);
        } else {
            iv_popup_window_back.setBackgroundColor(0x77000000);
        }
        // Slides rl_popup_window up together with its backdrop image.
        UtilAnim.showToUp(rl_popup_window, iv_popup_window_back);
    }

    /**
     * 点击关闭窗口
     */
    private void clickClosePopupWindow() {
        // Runs the reverse of the showToUp animation used in clickMatchWindow.
        UtilAnim.hideToDown(rl_popup_window, iv_popup_window_back);
    }

    /**
     * Called from onCreate when the permissions are already held, or from
     * onRequestPermissionsResult once they are granted.
     */
    private void initEngineAndJoinChannel() {
        setupLocalVideo();
    }

    // 第二步：允许相关权限
    private boolean checkSelfPermission(String permission, int requestCode) {
        // Returns true when the permission is held. Otherwise it requests every entry of
        // REQUESTED_PERMISSIONS, not only the one checked, and returns false.
        if (ContextCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Returns early for another request code, for empty results (an interrupted request) and
        // when the renderer already exists, which prevents a second one being added.
        if (requestCode != PERMISSION_REQ_ID || grantResults.length == 0 || mLocalView != null) {
            return;
        }
        // A single denial stops setup. Nothing here asks again.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        initEngineAndJoinChannel();
    }

    // 第三步：设置本地视频
    private void setupLocalVideo(){
        // Created only once the permissions are granted; otherwise mLocalView stays null.
        mLocalView=RtcEngine.CreateRendererView(Iapplication.getInstance());
        // Places this surface above other SurfaceViews in the same window.
        mLocalView.setZOrderMediaOverlay(true);
        mLocalContainer.addView(mLocalView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the preview into mLocalView on every resume; onPause turns it off again.
        Iapplication.getInstance().getRtcEngineManager().preview(true,mLocalView,0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When finishing, resources are released here before the preview stops, and onDestroy then
        // finds the guard already set.
        if(isFinishing())
        releaseResources();
        Iapplication.getInstance().getRtcEngineManager().preview(false,mLocalView,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Guard that makes releaseResources run once, although both onPause while finishing and
     * onDestroy call it.
     */
    private boolean isDestroyeds =false;
    private void releaseResources(){
        if (isDestroyeds){
            return;
        }
        //停止语音
        SoundUtils.getInstance().stopSound();
        // Same tag that initListener registered and onKeyDown may already have closed.
        MsgService.closeListener("AgoraCallActivity");
        // Detaches the renderer from its container.
        mLocalContainer.removeView(mLocalView);
        // Resets both join flags on the shared manager, so the next call screen starts with
        // neither side marked as joined.
        RtcEngineManager.getRtcEngineManager().setCallVideoRemoteIsJoin(false);
        RtcEngineManager.getRtcEngineManager().setCallVideoSelfIsJoin(false);
        isDestroyeds=true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unregistering on back stops service events from reaching this screen while it finishes.
        // releaseResources later closes the same tag again.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                MsgService.closeListener("AgoraCallActivity");
                break;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * 设置沉浸式
     */
    private void immersive(){
        // Below API 19 the window is left unchanged.
        if (Build.VERSION.SDK_INT > 18) {
            // 透明状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0 以后才支持透明状态栏
                Window window = getWindow();
                // Translucent status bar
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // On API 21 and up, the status bar is drawn transparent by the app itself instead
                // of using the translucent flag.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                // OR-ing keeps the existing flags. LAYOUT_FULLSCREEN lets content extend under the
                // status bar, and LAYOUT_STABLE keeps insets fixed when the bars change.
                int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                window.getDecorView().setSystemUiVisibility(option);
            } else {//4.4--5.0
                // On API 19 and 20, only the translucent status bar flag is available.
                Window window = getWindow();
                // Translucent status bar
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            return;
        }
    }
}
