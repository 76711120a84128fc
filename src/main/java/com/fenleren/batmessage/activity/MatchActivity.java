/*
 * Runs the stranger-match screen: it shows the local camera preview, asks the server through
 * TcpRequestHelper to start a match, and reacts to the server replies that MsgService delivers to
 * ResWithData, ResNoData and Error. A matched peer is accepted only when its match id equals the
 * one stored in SPCommonUtils. Its uid, room id, token, room type and user type go into fields
 * that the click handlers, viewVisible and joinToRoom read later. A one-second Timer counts toward
 * a 60-second timeout; beginMatch restarts it and an accepted peer stops it. Once both the
 * self-joined and remote-joined replies have arrived, joinToRoom opens the video chat and finishes
 * this activity; releaseResources tears everything down once, guarded by isDestroyeds.
 */
package com.fenleren.batmessage.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import batprotobuf.Game;
import batprotobuf.StrangerFinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenleren.agora.util.LiveSimpleCircleLoading;
import com.fenleren.agora.util.UtilAnim;
import com.fenleren.agora.util.UtilBitmap;
import com.fenleren.agora.util.UtilScreenCapture;
import com.fenleren.agora.util.ViewCalculateUtil;
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.inter.CallSuccessListener;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.video.MatchVideoActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.billing.ui.GoogleBillingActivity;
import com.fenleren.batmessage.billing.ui.GoogleBillingDialogActivity;
import com.fenleren.batmessage.billing.ui.PlusOrRechargeActivity;
import com.fenleren.batmessage.billing.ui.ReviewAdsActivity;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.service.RtcEngineManager;
import com.fenleren.batmessage.utils.CountryUtils;
import com.fenleren.batmessage.utils.MatchUtils;
import com.fenleren.batmessage.utils.TaskUtils;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.utils.UiChangeControlUtils;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.utils.singlecall.SingleCallUtils;
import com.fenleren.batmessage.view.BatAvatarView;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.webrtc.manager.WebRtcManager;

import io.agora.rtc.RtcEngine;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself with MsgService for server replies, and with RtcEngineManager so a model call
 * can hand back a fresh token and room id through callSuccess.
 */
public class MatchActivity extends MvpActivity implements View.OnClickListener, MsgService.ResDataListener, RtcEngineManager.CallForModelListener {

    public static final String TAG = "MatchActivity";
    private ImageView mImageViewBack;
    private TextView mTextViewName;
    private LinearLayout mLinearLayoutTop;
    private BatAvatarView mImageViewAvatar;
    private TextView mTextViewAge;
    private TextView mTextViewAddress;
    private LinearLayout mLinearLayoutRight;
    private LiveSimpleCircleLoading liveSimpleCircleLoading;
    private TextView mTextViewMatchWait;
    private ImageView reginIv;
    private Animation animationOut;
    private Animation animationIn;
    private Button mButtonConfirm;
    private SurfaceView mLocalView;
    private LinearLayout mLocalContainer;

    private TextView priceModelTv;

    private UserFriendsInfoBean userFriendsInfoBean;

    private RelativeLayout rl_popup_window;
    private LinearLayout ll_match_connect;
    private ImageView iv_popup_window_back;
    private ImageView iv_popup_window_backs;
    private LinearLayout ll_popup_window;
    private TextView mTextViewDiamondNum;
    private LinearLayout mLinearChoseGenderAndCountry;
    private BatAvatarView mBatAvatarViewHost;
    private ImageView mImageViewHostCountryIcon, mImageViewHostGenderIcon, mImageViewCover, mImageViewCamera;
    private LinearLayout mLinearLayoutHostGenderBg, mLinearLayoutHostBg, linearLayoutAddress, linearLayoutGender, linearLayoutAction;
    private TextView mTextViewHostName, mTextViewHostAge;
    /**
     * The timer and its task are rebuilt by every startTimer, because a cancelled java.util.Timer
     * or TimerTask cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds counted since the last startTimer; destroyTimer resets it to 0 and the timer task
     * ends the screen when it reaches 60.
     */
    private int time;
    private LinearLayout mButtonModelConfirm;
    /**
     * Mirrors whether the connecting panel is shown; the back and exit paths use it to decide
     * whether to send SfRejectAgora for room type 5.
     */
    private boolean isCallConnect;

    /**
     * Binds the host card (avatar, name, gender, age, country, cover), which updateHostInfo fills
     * for peers of user type 3, and sizes the action row and the next-person button through
     * ViewCalculateUtil.
     */
    private void initViews() {
        linearLayoutAction = findViewById(R.id.ll_match_action);
        ViewCalculateUtil.setViewLinearLayoutParam(linearLayoutAction, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 80, 0, 0, 0, false);
        TextView nextPerson = findViewById(R.id.next_person);
        ViewCalculateUtil.setViewLinearLayoutParam(nextPerson, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 60, 0, 0, 0, false);

        mLinearLayoutHostBg = findViewById(R.id.ll_item_view);
        mBatAvatarViewHost = findViewById(R.id.iv_item_avatar);
        mTextViewHostName = findViewById(R.id.tv_item_name);
        mLinearLayoutHostGenderBg = findViewById(R.id.ll_item_gender_bg);
        mImageViewHostGenderIcon = findViewById(R.id.iv_item_gender);
        mTextViewHostAge = findViewById(R.id.tv_item_age);
        mImageViewHostCountryIcon = findViewById(R.id.iv_item_country);
        mImageViewCover = findViewById(R.id.iv_item_cover);
    }

    /**
     * Adds no message handling of its own; onClick uses it only to post a delayed Runnable on the
     * looper of the thread that creates it.
     */
    static class Handler extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * The order matters: views are bound before initData writes the coin text, and local_container
     * is looked up before setupLocalVideo adds the preview to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        initView();
        initViews();
        immersive();
        initListener();
        initData();
        mLocalContainer = findViewById(R.id.local_container);
        // The checks short-circuit, so the first missing permission triggers a request for all
        // three and mLocalView stays null for this launch.
        if (checkLocalPermission(REQUESTED_PERMISSIONS[0])
                && checkLocalPermission(REQUESTED_PERMISSIONS[1])
                && checkLocalPermission(REQUESTED_PERMISSIONS[2])) {
            initEngineAndJoinChannel();
        }
        Intent intent = getIntent();
        boolean isNeedMatch = intent.getBooleanExtra("isNeedMatch", false);
        boolean isNeedMatchDelay = intent.getBooleanExtra("isNeedMatchDelay", false);
        LogUtil.d(TAG, "onCreate isNeedMatch:" + isNeedMatch+" isNeedMatchDelay:"+isNeedMatchDelay);
        // When the caller asks for a match, the popup opens 50 ms later and matching starts either
        // at once or, with isNeedMatchDelay, 3000 ms after that; the isDestroyeds checks skip
        // beginMatch if the screen has been released meanwhile.
        if (isNeedMatch) {
            Iapplication.getInstance().getDelyHander().postDelayed(() -> {
                clickMatchWindow();
                if (isDestroyeds) {
                    return;
                }
                if (isNeedMatchDelay) {
                    Iapplication.getInstance().getDelyHander().postDelayed(() -> {
                        if (!isDestroyeds) {
                            beginMatch(false, "");
                        }
                    }, 3000);
                } else {
                    beginMatch(false, "");
                }
            }, 50);
        }
    }

    /**
     * SPCommonUtils stores the icon resource that onSwitchCameraClicked last showed. The clicked
     * icon means an odd number of switches, so one more switch returns to the other camera; -1
     * means nothing is stored. Example: one tap stores agora_camera_click and restoring switches
     * back, while two taps store agora_came and restoring does nothing.
     */
    private void restoreCamera() {
        int cameraState = SPCommonUtils.getInstance().getCameraState();
        if (cameraState != -1) {
            if (cameraState == R.mipmap.agora_camera_click) {
                Iapplication.getInstance().getRtcEngineManager().SwitchCamera();
            }
        }
    }

    /**
     * Switches the camera and flips mMutedCamer, which starts false, so the icon and the stored
     * state track the parity of the switches made.
     */
    public void onSwitchCameraClicked() {
        mMutedCamer = !mMutedCamer;
        Iapplication.getInstance().getRtcEngineManager().SwitchCamera();
        int res = mMutedCamer ? R.mipmap.agora_camera_click : R.mipmap.agora_came;
        mImageViewCamera.setImageResource(res);
        SPCommonUtils.getInstance().setCameraState(res);
    }

    private void animalOut() {
        // animalOut and animalIn each start the other when they end, fading 0.1 to 1.0 and back, 3
        // s per leg. releaseResources cancels both.
        animationOut = new AlphaAnimation(0.1f, 1.0f);
        animationOut.setDuration(3000);
        mTextViewMatchWait.setAnimation(animationOut);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animalIn();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void animalIn() {
        animationIn = new AlphaAnimation(1.0f, 0.1f);
        animationIn.setDuration(3000);
        mTextViewMatchWait.setAnimation(animationIn);
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animalOut();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Registers under TAG; releaseResources removes the listener with the same key, so the two
     * must keep using the same string.
     */
    private void initListener() {
        MsgService.setDataListener(this, TAG);
    }

    private void initData() {
        // Shows the cached coin value until the balance reply that onResume requests replaces it.
        mTextViewDiamondNum.setText(SPUserUtils.getInstance().getCoin());
    }

    private void initView() {
        mLinearChoseGenderAndCountry = findViewById(R.id.ll_chose_gender_and_country);
        mImageViewBack = findViewById(R.id.iv_gender_back);
        mImageViewAvatar = findViewById(R.id.match_iv_avatar);
        mTextViewAge = findViewById(R.id.tv_agora_age);
        mTextViewDiamondNum = findViewById(R.id.tv_diamond_num);
        liveSimpleCircleLoading = findViewById(R.id.match_loading);
        mButtonConfirm = findViewById(R.id.btn_confirm);
        priceModelTv = findViewById(R.id.price_model_tv);
        mButtonModelConfirm = findViewById(R.id.price_model_confirm);

        ImageView ivBack = findViewById(R.id.iv_match_back);
        ivBack.setOnClickListener(this);
        mTextViewName = findViewById(R.id.tv_match_user_name);
        reginIv = findViewById(R.id.regin_iv);
        mTextViewAddress = findViewById(R.id.tv_match_user_address);
        mLinearLayoutTop = findViewById(R.id.ll_top_layout);
        mLinearLayoutRight = findViewById(R.id.ll_right_layout);
        mTextViewMatchWait = findViewById(R.id.tv_match_wait);
        linearLayoutAddress = findViewById(R.id.ll_match_address);
        linearLayoutGender = findViewById(R.id.ll_match_gender);

        iv_popup_window_back = findViewById(R.id.iv_popup_window_back);
        iv_popup_window_backs = findViewById(R.id.iv_popup_window_backs);
        rl_popup_window = findViewById(R.id.rl_popup_window);
        ll_popup_window = findViewById(R.id.ll_popup_match);
        ll_match_connect = findViewById(R.id.ll_match_connect);

        // Drawable alpha runs from 0 to 255, so 30 leaves the top bar background about 12% opaque.
        mLinearLayoutTop.getBackground().setAlpha(30);
        mImageViewCamera = findViewById(R.id.iv_preview_camera);
        findViewById(R.id.iv_preview_camera).setOnClickListener(this);
        findViewById(R.id.local_container).setOnClickListener(this);
        findViewById(R.id.iv_chose_gender).setOnClickListener(this);
        findViewById(R.id.iv_exit_match).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.price_model_confirm).setOnClickListener(this);
        findViewById(R.id.iv_chose_country).setOnClickListener(this);
        findViewById(R.id.match_history_iv).setOnClickListener(this);
        findViewById(R.id.next_person).setOnClickListener(this);
        findViewById(R.id.agora_btn_go_it).setOnClickListener(this);
        findViewById(R.id.ll_top_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back button: for a room-type-5 call whose connecting panel is up, it tells the
            // server the call is rejected for the current roomId, then undoes any camera switch
            // and clears the stored camera state to -1 before finishing.
            case R.id.iv_match_back:
                if (roomType == 5 && isCallConnect) {
                    TcpRequestHelper.getInstance().SfRejectAgora(roomId);
                }
                restoreCamera();
                SPCommonUtils.getInstance().setCameraState(-1);
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.iv_preview_camera:
                onSwitchCameraClicked();
                break;
            // For room type 1, a WebRTC call with false is placed first when Utils.toMatch allows.
            // Then either the ads screen opens or a new match starts with isOr true, which sends
            // the current peer's uid and roomId along.
            case R.id.next_person:
                if (roomType == 1) {
                    if (Utils.getInstance().toMatch(this)) {
                        MatchUtils.Companion.getInstance().matchCallByWebRtc(this, uid, userFriendsInfoBean, false, isWebRtcModerator);
                    }
                }
                boolean toShowAds = TaskUtils.Companion.getInstance().toShowAds();
                if (toShowAds) {
                    AppManager.getAppManager().simpleStartActivity(this, new Intent(this, ReviewAdsActivity.class));
                } else {
                    beginMatch(true, "");
                }
                break;
            // Tapping the local preview opens the matching popup and starts a fresh match without
            // the current peer's ids.
            case R.id.local_container:
                clickMatchWindow();
                beginMatch(false, "");
                break;
            // Exit clears the stored match info and the WebRTC peers and cancels the match on the
            // server for the current roomId before finishing.
            case R.id.iv_exit_match:
                if (roomType == 5 && isCallConnect) {
                    TcpRequestHelper.getInstance().SfRejectAgora(roomId);
                }
                SPCommonUtils.getInstance().setMatchInfo("");
                WebRtcManager.ClearMediaPeer();
                TcpRequestHelper.getInstance().cancelMatch(roomId);

                AppManager.getAppManager().finishActivity(this);
                break;
            // Room type 1 confirms through the WebRTC path with true; any other type joins the
            // room on the server, hides the actions and shows the connecting panel.
            case R.id.btn_confirm:
                if (roomType == 1) {
                    MatchUtils.Companion.getInstance().matchCallByWebRtc(this, uid, userFriendsInfoBean, true, isWebRtcModerator);
                } else {
                    TcpRequestHelper.getInstance().joinRoom(roomId);
                    linearLayoutAction.setVisibility(View.INVISIBLE);
                    showConnectState(true);
                }
                break;
            // The price button, shown for user types 3 and 5, joins the room the same way the
            // non-WebRTC confirm does.
            case R.id.price_model_confirm:
                TcpRequestHelper.getInstance().joinRoom(roomId);
                linearLayoutAction.setVisibility(View.INVISIBLE);
                showConnectState(true);
                break;
            case R.id.match_history_iv:
                AppManager.getAppManager().simpleStartActivity(this, new Intent(this, ModelHistoryActivity.class));
                break;
            // Hides the pause popup, then reopens the matching popup and starts a new match 100 ms
            // later on the main thread.
            case R.id.agora_btn_go_it://轻触屏幕开始配对----开始配对
                clickClosePopupWindowPause();
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    clickMatchWindow();
                    beginMatch(false, "");
                }, 100);
                break;
            case R.id.ll_top_layout:
                startActivity(new Intent(this, GoogleBillingActivity.class));
                break;
        }
    }

    /**
     * Keeps isCallConnect equal to the panel's visibility, so later back or exit presses know
     * whether a call attempt is open.
     */
    private void showConnectState(boolean isShow) {
        LogUtil.d(TAG, "showConnectState start isShow:"+isShow);
        isCallConnect = isShow;
        ll_match_connect.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Called once a peer has been shown. User type 3 keeps address and gender hidden because the
     * host card shows them. The room type picks the call path: 1 places a WebRTC call, 5 and 6
     * start an RtcEngine video call with that type and register this activity for callSuccess, and
     * anything else joins the room on the server. Every path ends with the connecting panel shown.
     */
    private void viewVisible(int userType) {
        if (userType != 3) {
            linearLayoutAddress.setVisibility(View.VISIBLE);
            linearLayoutGender.setVisibility(View.VISIBLE);
        }
        if (roomType == 1) {
            MatchUtils.Companion.getInstance().matchCallByWebRtc(this, uid, userFriendsInfoBean, true, isWebRtcModerator);
        } else if (roomType == 5) {
            RtcEngineManager.getRtcEngineManager().setCallForModelListener(this);
            RtcEngineManager.getRtcEngineManager().setContext(this);
            RtcEngineManager.getRtcEngineManager().beginCallVideo(uid, 0, 5);
        } else if (roomType == 6) {
            RtcEngineManager.getRtcEngineManager().setCallForModelListener(this);
            RtcEngineManager.getRtcEngineManager().setContext(this);
            RtcEngineManager.getRtcEngineManager().beginCallVideo(uid, 0, 6);
        } else {
            TcpRequestHelper.getInstance().joinRoom(roomId);
        }
        showConnectState(true);
    }

    private void viewInvisible() {
        linearLayoutAddress.setVisibility(View.INVISIBLE);
        linearLayoutGender.setVisibility(View.INVISIBLE);
        linearLayoutAction.setVisibility(View.INVISIBLE);
    }

    /**
     * Set from the matched peer and passed to every matchCallByWebRtc call.
     */
    private boolean isWebRtcModerator = false;
    /**
     * Both join flags must be true before joinToRoom runs, whichever reply arrives second triggers
     * it, and beginMatch clears them so joins from an earlier round do not carry over.
     */
    private boolean remoteIsJoin = false;
    private boolean selfIsJoin = false;

    /**
     * Resets the join flags, restarts the 60-second timeout, hides all peer UI, shows the loader
     * and sends the begin-match request with the stored gender, country and other filters. With
     * isOr the current uid and roomId go along; otherwise -1 and an empty room id are sent.
     * matchType is forwarded as given, for example "timeOut" after a room start timeout or the
     * type carried by a skip message.
     */
    private void beginMatch(boolean isOr, String matchType) {
        LogUtil.d(TAG, "beginMatch isOr:" + isOr);
        remoteIsJoin = false;
        selfIsJoin = false;
        startTimer();

        viewInvisible();
        mImageViewCover.setVisibility(View.INVISIBLE);
        ll_match_connect.setVisibility(View.GONE);
        liveSimpleCircleLoading.setVisibility(View.VISIBLE);
        mImageViewAvatar.setVisibility(View.INVISIBLE);
        mLinearLayoutHostBg.setVisibility(View.INVISIBLE);
        linearLayoutAction.setVisibility(View.INVISIBLE);

        UserNameUtils.getInstance().setTextColorWithe(mTextViewName);
        mTextViewName.setText(getString(R.string.agora_match_person));

        if (isOr) {
            TcpRequestHelper.getInstance().beginMatch(ServerMessageUtils.getMatchGender(), ServerMessageUtils.getMatchCountryCode(), uid, roomId, matchType,ServerMessageUtils.getMatchOther());
        } else {
            TcpRequestHelper.getInstance().beginMatch(ServerMessageUtils.getMatchGender(), ServerMessageUtils.getMatchCountryCode(), -1, "", matchType,ServerMessageUtils.getMatchOther());
        }
    }

    /**
     * Hides the side controls, the top bar and the filters while the matching popup is up; the
     * wait text stays hidden in both this and doActionVisible.
     */
    public void doActionInvisible() {
        mLinearLayoutRight.setVisibility(View.INVISIBLE);
        mLinearLayoutTop.setVisibility(View.INVISIBLE);
        mTextViewMatchWait.setVisibility(View.INVISIBLE);
        mLinearChoseGenderAndCountry.setVisibility(View.INVISIBLE);
    }

    public void doActionVisible() {
        mLinearLayoutRight.setVisibility(View.VISIBLE);
        mLinearLayoutTop.setVisibility(View.VISIBLE);
        mTextViewMatchWait.setVisibility(View.INVISIBLE);
        mLinearChoseGenderAndCountry.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the matching popup over a blurred screenshot (radius 25 plus a translucent black
     * tint). When UtilScreenCapture returns null, it falls back to a plain translucent black
     * background.
     */
    private void clickMatchWindow() {
        doActionInvisible();
        liveSimpleCircleLoading.setVisibility(View.VISIBLE);
        mTextViewName.setText(getString(R.string.agora_match_person));
        iv_popup_window_back.getBackground().setAlpha(230);
        Bitmap drawing = UtilScreenCapture.getDrawing(this);
        if (drawing != null) {
            iv_popup_window_back.setImageBitmap(drawing);
            UtilBitmap.blurImageView(this, iv_popup_window_back, 25, 0x77000000);
        } else {
            iv_popup_window_back.setBackgroundColor(0x77000000);
        }
        UtilAnim.showToUp(rl_popup_window, iv_popup_window_back);
    }

    /**
     * Hides all peer UI and raises the separate pause popup over its own blurred screenshot; it
     * appears after a busy room timeout and is dismissed by agora_btn_go_it.
     */
    private void clickMatchWindowPause() {
        viewInvisible();
        mLinearLayoutHostBg.setVisibility(View.INVISIBLE);
        mImageViewCover.setVisibility(View.INVISIBLE);
        liveSimpleCircleLoading.setVisibility(View.INVISIBLE);
        mImageViewAvatar.setVisibility(View.INVISIBLE);
        iv_popup_window_backs.getBackground().setAlpha(230);
        Bitmap drawing = UtilScreenCapture.getDrawing(this);
        if (drawing != null) {
            iv_popup_window_backs.setImageBitmap(drawing);
            UtilBitmap.blurImageView(this, iv_popup_window_backs, 25, 0x77000000);
        } else {
            iv_popup_window_backs.setBackgroundColor(0x77000000);
        }
        UtilAnim.showToUp(ll_popup_window, iv_popup_window_backs);
    }

    private void clickClosePopupWindowPause() {
        UtilAnim.hideToDown(ll_popup_window, iv_popup_window_backs);
    }

    /**
     * Stops the timeout before hiding the matching popup, so a closed popup does not later finish
     * the screen, then brings the controls back.
     */
    private void clickClosePopupWindow() {
        LogUtil.d(TAG, "clickClosePopupWindow start");
        destroyTimer();
        UtilAnim.hideToDown(rl_popup_window, iv_popup_window_back);
        doActionVisible();
    }

    /**
     * Replies may arrive off the UI thread, hence runOnUiThread; both listed types hand over to
     * the WebRTC call and finish this screen, and other types are ignored.
     */
    @Override
    public void ResNoData(String type, boolean isResule, Object o) {
        runOnUiThread(() -> {
            switch (type) {
                case "a5678a09":
                case "acthead4":
                    SingleCallUtils.getInstance().gotoWebRtcCall();
                    AppManager.getAppManager().finishActivity(this);
                    break;

            }
        });

    }

    /**
     * Fills the host card for user type 3. It reads the avatar, name and plusCircle fields, which
     * ResWithData sets before calling it. Genders other than 1 and 2 keep the previous icon and
     * background, and the cover is loaded and shown only when its URL is non-empty, with Glide
     * loading a half-size thumbnail first.
     */
    private void updateHostInfo(StrangerFinder.matched_peer matchedPeer) {
        int countryflag = CountryUtils.Companion.getRegionFlag(this, matchedPeer.getCountry());
        mImageViewHostCountryIcon.setImageResource(countryflag);
        mTextViewHostName.setText(matchedPeer.getName());
        mTextViewHostAge.setText(TimeUtils.getAge(matchedPeer.getBirth()));
        switch (matchedPeer.getGender()) {
            case 1:
                mImageViewHostGenderIcon.setImageResource(R.mipmap.ic_male);
                mLinearLayoutHostGenderBg.setBackgroundResource(R.drawable.male_shape);
                break;
            case 2:
                mImageViewHostGenderIcon.setImageResource(R.mipmap.ic_female);
                mLinearLayoutHostGenderBg.setBackgroundResource(R.drawable.female_shape);
                break;
        }
        mBatAvatarViewHost.showAvatar(avatar, name, this, plusCircle);
        mLinearLayoutHostBg.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(matchedPeer.getCover())) {
            Glide.with(mImageViewCover.getContext()).load(matchedPeer.getCover()).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(mImageViewCover);
            mImageViewCover.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Peer state copied from the last accepted matched peer and read by the click handlers,
     * viewVisible, joinToRoom and the timeout checks; uid stays -1 until a peer arrives.
     */
    private int uid = -1;
    private String avatar = "";
    private String name = "";
    private String countryCode;
    private long birth;
    private int gender;
    private int roomType;

    /**
     * Also replaced by the dial reply and by callSuccess, and emptied by releaseResources and by
     * the timeout, so later server calls may send an empty room id.
     */
    private String roomId = "";
    private String token = "";
    private String plusCircle = "";
    private boolean goodId;
    private int userType = -1;

    /**
     * Dispatches server replies by type key on the UI thread; each case casts data to the message
     * type that key carries, and unknown keys are ignored.
     */
    @Override
    public void ResWithData(String type, Object data, Object o1) {
        runOnUiThread(() -> {
            switch (type) {
                case "a7778c86":
                    StrangerFinder.matched_peer matchedPeer = (StrangerFinder.matched_peer) data;
                    LogUtil.d(TAG, "----matched_peer----:" + matchedPeer);
                    LogUtil.d(TAG, matchedPeer.getName() + " " + matchedPeer.getAvatar() + " " + matchedPeer.getPrice() + " " + matchedPeer.getBirth() + " " + matchedPeer.getCover() + " " + matchedPeer.getDummyUrl());
                    String matchId = matchedPeer.getMatchId();
                    String oldMatchId = SPCommonUtils.getInstance().getMatchId();
                    LogUtil.d(TAG,"CRC_MATCHED_PEER matchId:"+matchId+" oldMatchId:"+oldMatchId+" isWebRtcModerator:"+matchedPeer.getWebrtcModerator());
                    // A matched peer is acted on only when its match id equals the one held by
                    // SPCommonUtils. Any other id is logged and dropped, and the round's timeout
                    // keeps running.
                    if (matchId.equals(oldMatchId)) {
                        // A peer for the current match arrived, so the round's timeout stops here.
                        destroyTimer();
                        // Room type 4 goes straight to MatchVideoActivity with the peer's fields
                        // and primes RtcEngineManager with age, country, gender and price; this
                        // screen is not finished, and videoUrl is added only when the dummy URL is
                        // non-null.
                        if (matchedPeer.getRoomType() == 4) {
                            Intent intent = new Intent(MatchActivity.this, MatchVideoActivity.class);
                            intent.putExtra("isJoin", true);
                            intent.putExtra("room_id", matchedPeer.getRoomId());
                            intent.putExtra("name", matchedPeer.getName());
                            intent.putExtra("avatar", matchedPeer.getAvatar());
                            intent.putExtra("userType", matchedPeer.getUserType());
                            intent.putExtra("uid", matchedPeer.getUid());
                            intent.putExtra("token", matchedPeer.getToken());
                            intent.putExtra("isGoodfriend", false);
                            intent.putExtra("isBestNum", matchedPeer.getGoodId());

                            intent.putExtra("modelPrice", Double.valueOf(matchedPeer.getPrice()));
                            intent.putExtra("countryCode", matchedPeer.getCountry());
                            intent.putExtra("age", matchedPeer.getBirth());
                            intent.putExtra("cover", matchedPeer.getCover());
                            intent.putExtra("isMatch", true);
                            if (matchedPeer.getDummyUrl() != null) {
                                intent.putExtra("videoUrl", matchedPeer.getDummyUrl());
                            }

                            LogUtil.d(TAG,"joinToRoomPrice:"+matchedPeer.getPrice());
                            RtcEngineManager.getRtcEngineManager().setAge(matchedPeer.getBirth());
                            RtcEngineManager.getRtcEngineManager().setCountry_code(matchedPeer.getCountry());
                            RtcEngineManager.getRtcEngineManager().setGender(matchedPeer.getGender());
                            RtcEngineManager.getRtcEngineManager().setModelPrice(matchedPeer.getPrice());
                            
                            startActivity(intent);
                        } else {

                            // Other room types store the peer in the fields so that a later
                            // confirm, callSuccess or joinToRoom uses this peer's ids.
                            int countryflag = CountryUtils.Companion.getRegionFlag(this, matchedPeer.getCountry());
                            String countryName = CountryUtils.Companion.getCountryName(this, matchedPeer.getCountry());
                            countryCode = matchedPeer.getCountry();
                            birth = matchedPeer.getBirth();
                            gender = matchedPeer.getGender();
                            reginIv.setImageResource(countryflag);

                            roomType = matchedPeer.getRoomType();

                            roomId = matchedPeer.getRoomId();

                            goodId = matchedPeer.getGoodId();
                            userType = matchedPeer.getUserType();
                            if (goodId) {
                                UserNameUtils.getInstance().setTextColor(mTextViewName);
                            } else {
                                UserNameUtils.getInstance().setTextColorBlacks(mTextViewName);
                            }

                            LogUtil.d(TAG, "CRC_MATCHED_PEER roomId:" + roomId);
                            uid = matchedPeer.getUid();
                            avatar = matchedPeer.getAvatar();
                            name = matchedPeer.getName();
                            token = matchedPeer.getToken();
                            plusCircle = matchedPeer.getAvatarFrame();

                            // The loader hides and the name clears first; user type 3 then leaves
                            // the main card blank and fills the host card instead.
                            liveSimpleCircleLoading.setVisibility(View.INVISIBLE);
                            mTextViewName.setText("");
                            LogUtil.d(TAG,"userType:"+userType);
                            if (userType != 3) {
                                showAvatar(avatar, name, plusCircle);
                                mTextViewName.setText(matchedPeer.getName());
                                mTextViewAge.setText(TimeUtils.getAge(matchedPeer.getBirth()));
                                mTextViewAddress.setText(countryName);
                                switch (matchedPeer.getGender()) {
                                    case 1:
                                        mImageViewBack.setImageResource(R.mipmap.ic_male);
                                        linearLayoutGender.setBackgroundResource(R.drawable.male_shape);
                                        break;
                                    case 2:
                                        mImageViewBack.setImageResource(R.mipmap.ic_female);
                                        linearLayoutGender.setBackgroundResource(R.drawable.female_shape);
                                        break;
                                }
                            } else {
                                updateHostInfo(matchedPeer);
                            }

                            // Builds the friend record that MatchUtils keeps and that the WebRTC
                            // calls receive as the peer.
                            userFriendsInfoBean = new UserFriendsInfoBean();
                            userFriendsInfoBean.setFid(matchedPeer.getUid());
                            userFriendsInfoBean.setBat_id(String.valueOf(matchedPeer.getBid()));
                            userFriendsInfoBean.setNickname(matchedPeer.getName());
                            userFriendsInfoBean.setAvatar(matchedPeer.getAvatar());
                            userFriendsInfoBean.setIsBestNum(matchedPeer.getGoodId());
                            userFriendsInfoBean.setPlus(matchedPeer.getVipGrade());
                            userFriendsInfoBean.setPlusCircle(plusCircle);
                            MatchUtils.Companion.getInstance().setMatchUserInfo(userFriendsInfoBean);
                            isWebRtcModerator = matchedPeer.getWebrtcModerator();
                            // User type 0 shows the plain OK button and types 3 and 5 show the
                            // price button with the peer's price also pushed to RtcEngineManager;
                            // any other type leaves both buttons as they were.
                            switch (userType) {
                                case 0:
                                    mButtonModelConfirm.setVisibility(View.GONE);
                                    mButtonConfirm.setVisibility(View.VISIBLE);
                                    mButtonConfirm.setText(getResources().getString(R.string.ok));
                                    break;
                                case 3:
                                case 5:
                                    mButtonModelConfirm.setVisibility(View.VISIBLE);
                                    mButtonConfirm.setVisibility(View.GONE);
                                    modelPrice = matchedPeer.getPrice();
                                    RtcEngineManager.getRtcEngineManager().setModelPrice(modelPrice);
                                    priceModelTv.setText(String.valueOf(modelPrice));
                                    break;
                            }
                            viewVisible(userType);
                        }
                    } else {
                        LogUtil.d(TAG, "match id is different");
                    }
                    break;
                // The dial reply replaces roomId and token; a busy peer restarts matching,
                // otherwise the room is joined and the connecting panel shown.
                case "a7778c93":
                    StrangerFinder.dial_agora_ack dialAgoraAck = (StrangerFinder.dial_agora_ack) data;
                    boolean peerBusy = dialAgoraAck.getPeerBusy();
                    roomId = dialAgoraAck.getRoomId();
                    token = dialAgoraAck.getToken();
                    if (peerBusy) {
                        beginMatch(false, "");
                    } else {
                        TcpRequestHelper.getInstance().joinRoom(roomId);
                        linearLayoutAction.setVisibility(View.INVISIBLE);
                        showConnectState(true);
                    }
                    break;
                // The diamond count is cast to int for display and cached through SPUserUtils, so
                // initData shows it on the next launch.
                case "a7778c6e":
                    Game.get_balance_ack getBalanceAck = (Game.get_balance_ack) data;
                    mTextViewDiamondNum.setText(String.valueOf((int) getBalanceAck.getDiamond()));
                    SPUserUtils.getInstance().setCoin(getBalanceAck.getDiamond());
                    break;
                // With insufficient balance the recharge screen slides in and this screen
                // finishes; a reply without that flag changes nothing.
                case "a7778c83":
                    StrangerFinder.begin_match_ack beginMatchAck = (StrangerFinder.begin_match_ack) data;
                    boolean insBalance = beginMatchAck.getInsBalance();
                    if (insBalance) {
                        AppManager.getAppManager().simpleStartActivity(MatchActivity.this, new Intent(MatchActivity.this, PlusOrRechargeActivity.class));
                        overridePendingTransition(R.anim.bottom_dialog_in, 0);
                        finish();
                    }
                    break;
                case "a5678a07":
                    ToastShow(getResources().getString(R.string.in_the_call));
                    break;
                // Room type 5 checks only the room id, while other types require both the stored
                // match id and the room id to match. A busy result clears the stored match id,
                // closes the matching popup (stopping the timer) and raises the pause popup;
                // otherwise matching restarts.
                case "a7778c90":
                    StrangerFinder.room_start_timedout roomTimedOut = (StrangerFinder.room_start_timedout) data;
                    String resRoomId = roomTimedOut.getRoomId();
                    boolean isBusy = roomTimedOut.getBusy();
                    String timeOutOldMatchId = SPCommonUtils.getInstance().getMatchId();
                    String timeOutMatchId = roomTimedOut.getMatchId();
                    LogUtil.d(TAG, "====CRC_SFROOM_TIMED_OUT======resRoomId:" + resRoomId+" roomId:"+roomId+" isBusy:"+isBusy+" timeOutOldMatchId:"+timeOutOldMatchId+" timeOutMatchId:"+timeOutMatchId);
                    if (roomType == 5) {
                        if (resRoomId.equals(roomId)) {
                            if (isBusy) {
                                SPCommonUtils.getInstance().setMatchId("");
                                clickClosePopupWindow();
                                clickMatchWindowPause();
                            } else {
                                RtcEngineManager.getRtcEngineManager().setCallVideoSelfIsJoin(false);
                                linearLayoutAction.setVisibility(View.INVISIBLE);
                                showConnectState(false);
                                beginMatch(false, "");
                            }
                        }
                    }else {
                        if (timeOutOldMatchId.equals(timeOutMatchId) && resRoomId.equals(roomId)) {
                            showConnectState(false);
                            if (isBusy) {
                                SPCommonUtils.getInstance().setMatchId("");
                                clickClosePopupWindow();
                                clickMatchWindowPause();
                            } else {
                                beginMatch(false, "timeOut");
                            }
                        }
                    }
                    break;
                // Acted on only when the skip's match id equals the stored one; the new round
                // keeps the skip's match type.
                case "a7778c95":
                    LogUtil.d(TAG, "====CRC_JUMP_MATCHED_PEER======");
                    StrangerFinder.match_skip jumpMatchedPeer = (StrangerFinder.match_skip) data;
                    String jumpOldMatchId = SPCommonUtils.getInstance().getMatchId();
                    String jumpMatchId = jumpMatchedPeer.getMatchId();
                    String jumpMatchType = jumpMatchedPeer.getMatchType();
                    LogUtil.d(TAG, "jumpOldMatchId:" + jumpOldMatchId + " jumpMatchId:" + jumpMatchId+" matchType:"+jumpMatchType);
                    if (jumpOldMatchId.equals(jumpMatchId)) {
                        beginMatch(false, jumpMatchType);
                        showConnectState(false);
                        linearLayoutAction.setVisibility(View.INVISIBLE);
                    }
                    break;
                // A rejection by the peer clears RtcEngineManager's self-join flag, hides the
                // connecting panel and starts a new round.
                case "a7778c99":
                    LogUtil.d(TAG, "====CRC_SFAGORA_REJECTED_BYPEER======");
                    RtcEngineManager.getRtcEngineManager().setCallVideoSelfIsJoin(false);
                    linearLayoutAction.setVisibility(View.INVISIBLE);
                    showConnectState(false);
                    beginMatch(false, "");
                    break;
                // Example: if the remote-joined reply came first, remoteIsJoin is already true and
                // this self-joined reply opens the call; otherwise the later remote reply does.
                case "a7778c89":
                    selfIsJoin = true;
                    if (remoteIsJoin) {
                        joinToRoom();
                    }
                    break;
                case "a7778c98":
                    LogUtil.d(TAG,"====CRC_SFJOINED_ROOM_INFO======");
                    remoteIsJoin = true;
                    if (selfIsJoin) {
                        joinToRoom();
                    }
                    break;
            }
        });
    }

    private void showAvatar(String url, String name, String plusCircle) {
        mImageViewAvatar.setVisibility(View.VISIBLE);
        mImageViewAvatar.showAvatar(url, name, this, plusCircle);
    }

    /**
     * Opens AgoraVideoChatActivity with the stored peer fields, after priming RtcEngineManager
     * with the peer's age, country and gender. It marks the call as a match, notifies the
     * registered call-success listener if there is one, and finishes this screen.
     */
    private void joinToRoom() {
        Intent intent = new Intent(MatchActivity.this, AgoraVideoChatActivity.class);
        intent.putExtra("isJoin", true);
        intent.putExtra("room_id", roomId);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("userType", userType);
        intent.putExtra("uid", uid);
        intent.putExtra("token", token);
        intent.putExtra("isGoodfriend", false);
        intent.putExtra("isBestNum", goodId);
        intent.putExtra("plusCircle", plusCircle);
        intent.putExtra("isMatch", true);
        RtcEngineManager.getRtcEngineManager().setAge(birth);
        RtcEngineManager.getRtcEngineManager().setCountry_code(countryCode);
        RtcEngineManager.getRtcEngineManager().setGender(gender);
        startActivity(intent);
        RtcEngineManager.getRtcEngineManager().setMatch(true);
        CallSuccessListener callSuccessListener = UiChangeControlUtils.Companion.getCallSuccessListener();
        if (callSuccessListener != null) {
            callSuccessListener.callSuccess();
        }
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Server errors arrive off the UI thread like the other replies. Code 224 opens the billing
     * dialog, 800 starts a new round with the current peer's ids (after a WebRTC call for room
     * type 1), and 807 restarts matching only for room type 5; other codes are ignored.
     */
    @Override
    public void Error(int code, String retMsg, Object o) {
        runOnUiThread(() -> {
            switch (code) {
                case 224:
                    AppManager.getAppManager().simpleStartActivity(this, new Intent(this, GoogleBillingDialogActivity.class));
                    overridePendingTransition(R.anim.bottom_dialog_in, 0);
                    break;
                case 800:
                    if (roomType == 1) {
                        if (Utils.getInstance().toMatch(this)) {
                            MatchUtils.Companion.getInstance().matchCallByWebRtc(this, uid, userFriendsInfoBean, false, isWebRtcModerator);
                        }
                    }
                    beginMatch(true,"");
                    break;
                case 807:
                    if (roomType == 5) {
                        RtcEngineManager.getRtcEngineManager().setCallVideoSelfIsJoin(false);
                        linearLayoutAction.setVisibility(View.INVISIBLE);
                        showConnectState(false);
                        beginMatch(false, "");
                    }
                    break;
            }
        });
    }

    /**
     * Called by RtcEngineManager for room types 5 and 6; the stored token and room id are what
     * joinToRoom and SfRejectAgora use afterwards.
     */
    @Override
    public void callSuccess(String token, String roomId) {
        this.token = token;
        this.roomId = roomId;
    }



    /**
     * Only creates the local preview view; onResume starts and onPause stops the preview on it.
     */
    private void initEngineAndJoinChannel() {
        setupLocalVideo();
    }

    private void setupLocalVideo() {
        // Create a SurfaceView object and add it as a child to the local container.
        mLocalView = RtcEngine.CreateRendererView(Iapplication.getInstance());
        // Puts this video surface above other surfaces in the window while staying behind the
        // window's own views.
        mLocalView.setZOrderMediaOverlay(true);
        mLocalContainer.addView(mLocalView);
    }

    /**
     * Requests the balance on every resume; the reply arrives as the balance case in ResWithData.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TcpRequestHelper.getInstance().getBalance();
        Iapplication.getInstance().getRtcEngineManager().preview(true, mLocalView, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // releaseResources runs here when finishing, so listeners and the timer stop before
        // onDestroy; its guard makes the second call from onDestroy return at once.
        if (isFinishing()) {
            releaseResources();
        }
        Iapplication.getInstance().getRtcEngineManager().preview(false, mLocalView, 0);

    }

    /**
     * Set once by releaseResources; the delayed posts in onCreate check it before starting a
     * match.
     */
    private boolean isDestroyeds = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Unregisters both listeners, removes the preview, stops the timer, empties roomId and cancels
     * the fade animations; the early return makes repeated calls do nothing.
     */
    private void releaseResources() {
        if (isDestroyeds) {
            return;
        }
        RtcEngineManager.getRtcEngineManager().closeCallForModelListener();
        MsgService.closeListener(TAG);
        if (mLocalView != null) {
            mLocalContainer.removeView(mLocalView);
        }
        destroyTimer();
        roomId = "";

        if (animationOut != null) {
            animationOut.cancel();
            animationOut = null;
        }
        if (animationIn != null) {
            animationIn.cancel();
            animationIn = null;
        }
        isDestroyeds = true;
    }

    /**
     * Flipped on each camera switch and decides which camera icon, and stored state,
     * onSwitchCameraClicked uses.
     */
    private boolean mMutedCamer = false;
    private int modelPrice;

    /**
     * Request code passed to requestPermissions together with the three permissions below.
     */
    private static final int PERMISSION_REQ_ID = 22;
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Returns true only when the given permission is held; otherwise it requests all three
     * permissions at once and returns false.
     */
    private boolean checkLocalPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, PERMISSION_REQ_ID);
            return false;
        } else {
            return true;
        }
    }

    /**
     * On Lollipop and later the status bar turns transparent and the layout extends under it;
     * older versions get the translucent status flag instead.
     */
    private void immersive() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int flags = window.getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(flags);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    
    /**
     * The task runs every second on the Timer thread and moves its work to the UI thread. Started
     * at time 0 with no delay, the tick at about 60 s sees time equal to 60, closes the popup,
     * shows the timeout toast and finishes the screen; earlier ticks just increment.
     */
    private void initTimer() {
        LogUtil.d(TAG, "initTimer");
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    LogUtil.d(TAG, "time out time:" + time);
                    if (time == 60) {
                        clickClosePopupWindow();
                        showConnectState(false);
                        ToastUtil.showShort(getResources().getString(R.string.match_timeout));
                        AppManager.getAppManager().finishActivity(MatchActivity.this);
                        roomId = "";
                    } else {
                        time++;
                    }
                });
            }
        };
        timer = new Timer();
    }

    /**
     * Resets the counter even when no timer exists, so the next round counts from 0.
     */
    public void destroyTimer() {
        LogUtil.d(TAG, "destroyTimer");
        time = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Cancels any running timer before scheduling, so at most one countdown is active; the first
     * tick fires immediately.
     */
    public void startTimer() {
        LogUtil.d(TAG, "startTimer");
        destroyTimer();
        initTimer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * The hardware back key does the back button's cleanup and also clears the stored match info
     * and WebRTC peers, then passes the event on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (roomType == 5 && isCallConnect) {
                TcpRequestHelper.getInstance().SfRejectAgora(roomId);
            }
            restoreCamera();
            SPCommonUtils.getInstance().setCameraState(-1);
            SPCommonUtils.getInstance().setMatchInfo("");
            WebRtcManager.ClearMediaPeer();
        }
        return super.onKeyDown(keyCode, event);
    }
}
