/*
 * Runs a one-to-one chat screen for the partner uid given in the launch intent. It loads stored
 * messages page by page through the injected presenter and shows them with SingleChatAdapter. It
 * keeps that list in step with database callbacks (new, changed, revoked, read, progress), server
 * responses from MsgService, EventBus events and MainFileTask download callbacks, and callbacks
 * that may come from other threads post their list work to the UI thread. Outgoing messages,
 * revokes and read receipts go through SingleChatSenderManagement, while voice and timed-image
 * downloads are tracked in application-wide fp queues. Fields such as mFirstMsgTime, moreCount,
 * mRevokeMsgFp and mReadBurnMsgFP carry state from a request to its later response, and views
 * exist only after initData binds them, so setup must run initData before initWidget.
 */
package com.fenleren.batmessage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import batprotobuf.User;
import batprotobuf.UsersMid;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.lib.WheelView;
import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.gson.Gson;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenleren.batlibrary.FontView.TMLTextView;
import com.fenleren.batlibrary.bean.chatbean.FileInfoBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBaseBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBcardBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatFileBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatImageBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatRevokeBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatTextBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVideoBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVoiceBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.bean.requestbean.RequestFileBean;
import com.fenleren.batlibrary.bean.responsebean.SearchUserInfoBean;
import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.FileUtil;
import com.fenleren.batlibrary.utils.ImgUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.S3CommonHelper;
import com.fenleren.batlibrary.utils.S3OSSHelper;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.ScreenShotManager;
import com.fenleren.batlibrary.utils.TextVUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.setting.BatEditInfoActivity;
import com.fenleren.batmessage.adapter.CommonFragmentPagerAdapter;
import com.fenleren.batmessage.adapter.SingleChatAdapter;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.dagger.component.DaggerChatComponent;
import com.fenleren.batmessage.dagger.module.ChatModule;
import com.fenleren.batmessage.fragment.ChatEmotionFragment;
import com.fenleren.batmessage.fragment.ChatFunctionFragment;
import com.fenleren.batmessage.map.googlemap.MapsActivity;
import com.fenleren.batmessage.netty.MainFileTask;
import com.fenleren.batmessage.netty.SingleChatSenderManagement;
import com.fenleren.batmessage.netty.SingleMessageLoopThread;
import com.fenleren.batmessage.receiver.HeadsetReceiver;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.service.RtcEngineManager;
import com.fenleren.batmessage.utils.BatFileUtils;
import com.fenleren.batmessage.utils.CreateQRcodeUtils;
import com.fenleren.batmessage.utils.GlobalOnItemClickManagerUtils;
import com.fenleren.batmessage.utils.MediaManager;
import com.fenleren.batmessage.utils.MediaViewerUtil;
import com.fenleren.batmessage.utils.NettyFileUtils;
import com.fenleren.batmessage.utils.OpenFileUtils;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ThemeManager;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.utils.msgutils.SingleChatDataToInterfaceData;
import com.fenleren.batmessage.utils.notifyutils.NotifyUtils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.GuideView;
import com.fenleren.batmessage.view.MyNewMenuView;
import com.fenleren.batmessage.view.MyPictureView;
import com.fenleren.batmessage.view.VoiceRectView;
import com.fenleren.batmessage.view.dialog.GeneralDialog;
import com.fenleren.batmessage.view.pop.ChatFailPop;
import com.fenleren.batmessage.view.pop.ChatMessageClick;
import com.fenleren.batmessage.view.pop.GeneralPop;
import com.fenleren.batmessage.view.pop.VerificationPop;
import com.fenleren.batmessage.view.uploadImageChatLodingView;
import com.fenleren.batmessage.widget.CustomProgressBarTwo;
import com.fenleren.batmessage.widget.EmotionInputDetector;
import com.fenleren.batmessage.widget.GifTextView;
import com.fenleren.batmessage.widget.NoScrollViewPager;
import com.fenleren.batmessage.widget.StateButton;
import com.fenleren.data.presenter.ChatMsgPresenter;
import com.fenleren.data.sql.sqlbean.LastChatTime;
import com.fenleren.data.sql.sqlbean.UserChatListBean;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserSplitFileBean;
import com.fenleren.data.sql.sqlhelper.UserChatListHelper;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserSplitFileHelper;
import com.fenleren.data.utils.ShowTimeUtils;
import com.fenleren.picturevideoviewer.show.bean.ZlFullMeidoInfo;
import com.fenleren.picturevideoviewer.show.ui.Transmission;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单聊聊天
 */

public class ChatActivity extends MvpActivity implements ChatMsgPresenter.View, GoogleApiClient.OnConnectionFailedListener, UserSingleChatMessageHelper.GreendaoDataListener, DialogUtils.IDialogTimeOut, MsgService.ResDataListener, BatFileUtils.SendErrorLinstener, MainFileTask.FileListener {

    /**
     * Request code for the two location permissions in permissionList1; onRequestPermissionsResult
     * matches it and opens the place picker once every requested permission is granted.
     */
    private static final int MY_PERMISSION_REQUEST_CODE_1 = 10000;
    /**
     * Request code for the audio recording permission in permissionList2; when it is denied, the
     * result handler offers a dialog that asks again under the same code.
     */
    private static final int MY_PERMISSION_REQUEST_CODE_2 = 10001;
    @BindView(R.id.RefreshView)
    SmartRefreshLayout RefreshView;
    @BindView(R.id.my_chat_list)
    RecyclerView mychatList;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.words_num)
    StateButton emotionSend;
    @BindView(R.id.emotion_voice)
    ImageView emotionVoice;

    @BindView(R.id.emotion_add)
    ImageView emotionAdd;
    @BindView(R.id.emotion_button)
    ImageView emotionButton;
    @BindView(R.id.emotion_layout)
    RelativeLayout emotionLayout;
    @BindView(R.id.viewPager)
    NoScrollViewPager viewpager;

    /**
     * Uid of the chat partner, read from the "QueryId" extra; -1 means the extra was missing and
     * the screen closes at once. The values 0 and 1 get a reduced screen in initWidget, with no
     * item listener, no right-hand menu and no input bar.
     */
    private int QueryId;
    private String title = null;
    public static final String TAG = "ChatActivity";
    @BindView(R.id.custom_bar)
    CustomTitleBar customTitleBar;
    @Inject
    ChatMsgPresenter chatMsgPresenter;
    /**
     * Page index and page size passed to each four-argument presenter request; neither changes in
     * this class, so what moves between pages is the mFirstMsgTime bound.
     */
    private int PageNumber = 0;
    private int IndexNumber = 20;
    private SearchUserInfoBean searchUserInfoBean;
    private SingleChatAdapter myChatAdapter;
    private Gson gson;
    /**
     * Passed on unchanged to ContactInfoActivity when the title or a header is tapped.
     */
    private boolean isLogout;
    /**
     * Image and video entries for the full-screen viewer, kept in step with the adapter when pages
     * load, messages arrive, a single message is deleted or the list is reset.
     */
    private List<ZlFullMeidoInfo> mediaLists = new ArrayList<>();
    private UserFriendsInfoBean userFriendsInfoBean;
    /**
     * Friend type from the "friendtype" extra, 0 when absent; initData uses it for the debug flag
     * and initWidget hands it to the input detector.
     */
    private int userType = -1;
    /**
     * True between onResume and onPause; DataChange sends an automatic read receipt for an
     * arriving message only while this is set.
     */
    private boolean isRunning = false;
    /**
     * mFirstMsgTime is the time bound for the next page request and starts at twice the current
     * time; mLastMsgTime follows the time of the newest item in the adapter.
     */
    private long mFirstMsgTime, mLastMsgTime;
    /**
     * Public static count of messages received while the application runs in the background;
     * initWidget sets it back to 0 each time it runs.
     */
    public static int mRecevierMsgNum;
    private EmotionInputDetector mDetector;
    @BindView(R.id.zhongTiTv)
    TMLTextView zhongTiTv;
    @BindView(R.id.multi_selection)
    RelativeLayout multi_selection;

    /**
     * While true, long presses on messages are ignored; the value is also handed to the adapter
     * through setMultiSelection.
     */
    private boolean isMultiSelection = false;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    @BindView(R.id.show_more_bg)
    LinearLayout mShowMoreBg;
    @BindView(R.id.show_done_tv)
    TextView mShowDoneTv;
    /**
     * moreCount is the number of unread messages below the visible area shown on the banner;
     * isShowMore records the last request made to showMore, whether or not the banner ended up
     * visible.
     */
    private int moreCount;
    private boolean isShowMore;
    private int mSelfId;
    /**
     * Time from the "HistoryTime" extra, -1 when absent; when set, the first load fetches around
     * that time, and loadData sets it back to -1 after using it once.
     */
    private long historyTime;
    /**
     * Fp of the last message a burn read receipt was sent for; the receipt acknowledgement in
     * ResNoData deletes that record and refreshes its item.
     */
    private String mReadBurnMsgFP;
    /**
     * isCancelAll marks a pending revoke-all and mRevokeMsgFp a pending single revoke; the revoke
     * acknowledgement passes both to changeRevokeState, and both that branch and Error clear them.
     */
    private boolean isCancelAll;
    private String mRevokeMsgFp;
    /**
     * Views of the voice message tapped last; CustomHandler reads the maximum of openVoiceProgress
     * when it computes the playback position.
     */
    private CustomProgressBarTwo openVoiceProgress, downVoiceProgress;
    private ImageView voiceImage;
    private ChatMessageClick chatMessageClick;
    private GeneralDialog generalDialog;
    private GeneralPop generalPop;
    private String[] permissionList1 = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private String[] permissionList2 = {Manifest.permission.RECORD_AUDIO};

    private ScreenShotManager.OnScreenShotListener onScreenShotListener;
    private SensorManager sensorManager;
    private Sensor sensor;
    private HeadsetReceiver headsetReceiver;
    /**
     * Message being replied to, built by the reply menu action and cleared by the cancel button;
     * other classes read it through getReplyBean.
     */
    private ChatReplyBean replyBean;

    @BindView(R.id.vp_item)
    ViewPager vpItem;
    @BindView(R.id.ll_point)
    LinearLayout llPoint;
    @BindView(R.id.more_ll)
    LinearLayout moreLl;
    @BindView(R.id.more_list)
    RecyclerView moreList;
    @BindView(R.id.voice_rl)
    RelativeLayout voiceRl;
    @BindView(R.id.del)
    ImageView del;
    @BindView(R.id.del1)
    ImageView del1;
    @BindView(R.id.voice)
    ImageView voiceIv;
    @BindView(R.id.time)
    TextView timeTv;
    @BindView(R.id.slide_cancle_iv)
    ImageView leftSlideIv;
    @BindView(R.id.bottom_func)
    LinearLayout mBottomFunction;
    @BindView(R.id.view_reply)
    RelativeLayout mReplyView;
    @BindView(R.id.reply_name)
    TextView mReplyName;
    @BindView(R.id.reply_time)
    TextView mReplyTime;
    @BindView(R.id.reply_index)
    View mReplyIndex;
    @BindView(R.id.cancel_reply)
    ImageView mCancelReply;
    @BindView(R.id.reply_content)
    TextView mReplyContent;
    @BindView(R.id.voice_text)
    TextView voiceText;
    @BindView(R.id.slide_to_cancel_tv)
    VoiceRectView volaLeftIv;
    @BindView(R.id.voice_animation_tv)
    VoiceRectView volaRightIv;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.wheel)
    WheelView wheel;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.test_bt)
    Button mButton;
    @BindView(R.id.iv_time)
    ImageView ivTime;

    /**
     * Handler that advances the playback bar every 100 ms; a new one is made for each played voice
     * and it is detached when playback completes and in onDestroy.
     */
    private CustomHandler customHandler;
    /**
     * Background bitmap decoded in setBg; onDestroy recycles it.
     */
    private Bitmap bgBitmap;
    /**
     * Cover kind and path from the partner's cover response: 2 when a store entry exists, 1 when
     * only a picture does, 0 until a response arrives; both go to the input detector.
     */
    private int cCover_type =0;
    private String cCover_url = "";

    /**
     * Returns the partner uid this screen currently shows, which onNewIntent can change.
     */
    public int getUid() {
        return QueryId;
    }

    /**
     * A null userFriendsInfoBean after init means init already closed the screen, so the
     * background, the cover request and the delayed last-login query are skipped; runnable fires
     * once after 2000 ms on the shared delay handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.activity_chat);
        init();
        if (userFriendsInfoBean == null) {
            return;
        }
        setBg();

        TcpRequestHelper.getInstance().getCover(QueryId);

        Iapplication.getInstance().getDelyHander().postDelayed(runnable, 2000);
    }


    @Override
    protected void initTheme() {
        super.initTheme();
    }

    /**
     * Reads the launch extras, checks that the partner is known, then builds the screen in a fixed
     * order: initData binds the views and registers listeners, initWidget builds the list and
     * input, and only then are the draft, title bar actions and shared image handled. Each failed
     * check shows a toast and finishes the screen before any bound view is touched.
     */
    private void init() {
        // Registers for server responses under TAG; ResNoData and ResWithData act only on
        // responses whose from value contains TAG.
        MsgService.setDataListener(this, TAG);
        // Removes the window's own background so that llContent's background, set in setBg, is
        // what shows behind the list.
        this.getWindow().setBackgroundDrawable(null);
        BatFileUtils.getInstance().setSendErrorLinstener(this);

        Intent intent = getIntent();
        QueryId = intent.getIntExtra("QueryId", -1);
        isLogout = intent.getBooleanExtra("isLogout", false);
        historyTime = intent.getLongExtra("HistoryTime", -1);
        userType = intent.getIntExtra("friendtype", 0);
        // True when the screen was opened to send an image shared from elsewhere; sendShareImage
        // runs at the end of init.
        boolean isFromGame = intent.getBooleanExtra("isFromGame", false);
        LogUtil.d(TAG, "QueryId is: " + QueryId);

        if (QueryId == -1) {
            LogUtil.e(TAG, "============QueryId is null============");
            ToastShow(getResources().getString(R.string.exit_failure));
            AppManager.getAppManager().simpleFinishActivity(this);
            return;
        } else {
            // Asks the server for the partner's contact data by uid.
            TcpRequestHelper.getInstance().getContactByUid(QueryId);
            //获取自己的类型
            int userType = SPUserUtils.getInstance().getUserType();
            if (userType == -1) {
                RtcEngineManager.getRtcEngineManager().requestSelfInfo();
            }
            RtcEngineManager.getRtcEngineManager().setContext(this);

            // Locally stored contact record for the partner; null when the uid is not among stored
            // contacts, which ends the screen.
            userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(QueryId);
            if (userFriendsInfoBean == null) {
                LogUtil.e(TAG, "onCreate::user info is null");
                ToastShow(getResources().getString(R.string.exit_failure));
                AppManager.getAppManager().simpleFinishActivity(this);
                return;
            } else {
                initData();
                initWidget();
                setNewShow();
                registerScreenShot();
                //距离传感器
                registerSensorListener();
                //耳机监听
                registerHeadset();

                // Restores the saved draft of this conversation into the input box, using the same
                // type value 1 this class passes to each chat-list helper call.
                UserChatListBean beans = UserChatListHelper.getSingleton().getUserChatListBean(1, QueryId);
                if (beans != null) {
                    String draftStr = beans.getDraftStr();
                    editText.setText(draftStr);
                }
            }
        }

        // Reached only when initData ran, since both failure branches return first; the bound
        // views would still be null otherwise.
        moreList.setVisibility(View.GONE);
        vpItem.setVisibility(View.VISIBLE);
        llPoint.setVisibility(View.VISIBLE);

        // The back image saves the draft and stores moreCount as the conversation's unread count
        // before finishing, so messages not scrolled to stay counted in the chat list; the title
        // opens the partner's contact page.
        customTitleBar.setOnTitleBarListener(title -> {
            switch (title) {
                case LEFT_IMG:
                    UserChatListHelper.getSingleton().updateDraft(1, QueryId);
                    UserChatListHelper.getSingleton().SetUnreadtoCount(1, QueryId, moreCount);
                    AppManager.getAppManager().simpleFinishActivity(ChatActivity.this);
                    break;
                case TITLE:
                    Intent intent1 = new Intent(ChatActivity.this, ContactInfoActivity.class);
                    intent1.putExtra("fid", QueryId);
                    intent1.putExtra("isLogout", isLogout);
                    AppManager.getAppManager().simpleStartActivity(ChatActivity.this, intent1);
                    break;
                case RIGHT_IMG:
                    // Read on each tap so the menu label matches the current burn setting of the
                    // contact record.
                    boolean isBurn = userFriendsInfoBean.getIsBurn();
                    LogUtil.d(TAG, "init burn state is: " + isBurn);

                    if (generalPop == null) {
                        generalPop = new GeneralPop(ChatActivity.this);
                    }
                    generalPop.setItemOneText(getString(R.string.Retract_all));
                    if (isBurn) {
                        generalPop.setItemTwoText(getString(R.string.read_delete_off));
                    } else {
                        generalPop.setItemTwoText(getString(R.string.read_delete_on));
                    }
                    generalPop.showItemOne(true);
                    generalPop.showItemTwo(true);
                    generalPop.show(customTitleBar.getRightImg(), -320, -30
                            , Gravity.START);
                    generalPop.setOnPopListener(new GeneralPop.OnPopListener() {
                        @Override
                        public void onPop(GeneralPop.PopMode mMode) {
                            if (mMode == GeneralPop.PopMode.ITEM_ONE) {
                                // isCancelAll is set before the request so the acknowledgement in
                                // ResNoData passes true to changeRevokeState; sendRevoke gets a
                                // null fp and true here, against a single fp and false from the
                                // message menu.
                                if (NetworkUtils.isConnected()) {
                                    DialogUtils.getInstence().showDialog(ChatActivity.this, null);
                                    isCancelAll = true;
                                    SingleChatSenderManagement.getInstance().sendRevoke(QueryId, null, true);
                                } else {
                                    ToastShow(getResources().getString(R.string.no_network));
                                }
                            } else if (mMode == GeneralPop.PopMode.ITEM_TWO) {
                                // Flips the stored burn flag and writes the whole contact record
                                // back; the next opening of this menu reads the new value.
                                boolean isBurn = userFriendsInfoBean.getIsBurn();
                                LogUtil.d(TAG, "click burn state is: " + isBurn);
                                if (isBurn) {
                                    userFriendsInfoBean.setIsBurn(false);
                                } else {
                                    userFriendsInfoBean.setIsBurn(true);
                                }
                                UserFriendsHelper.getSingleton().insertOrUpdateContactList(userFriendsInfoBean);
                            }
                        }
                    });

                    break;
                case RIGHT_TEXT:
                    //取消多选
                    setMultiSelection(false);
                    break;
            }
        });

        // The shared image in the same launch intent is sent as soon as the screen is built.
        if (isFromGame) {
            //发送分享过来的图片
            sendShareImage(intent);
        }

    }

    /**
     * Chooses the chat background: a fixed colour in night mode; otherwise a user-chosen file if
     * it still exists, else a stored resource id, else the default image. An OutOfMemoryError
     * while decoding is caught before setBackground runs, so the background stays as it was.
     */
    private void setBg() {
        ThemeManager.ThemeMode themeMode = ThemeManager.INSTANCE.getThemeMode();
        if (themeMode == ThemeManager.ThemeMode.NIGHT) {
            llContent.setBackgroundResource(R.color.color_202123);
        } else {
            try {
                String chatBgPath = SPCommonUtils.getInstance().getSelectChatBgPath();
                // A stored path whose file no longer exists falls through to the resource choice.
                if (!TextUtils.isEmpty(chatBgPath) && new File(chatBgPath).exists()) {
                    bgBitmap = BitmapFactory.decodeFile(chatBgPath);
                } else {
                    int chatBgResId = SPCommonUtils.getInstance().getChatBgResId();
                    // A stored id of 0 falls through to the default image.
                    if (chatBgResId != 0) {
                        if (bgBitmap == null) {
                            bgBitmap = BitmapFactory.decodeResource(getResources(), chatBgResId);
                        }
                    } else {
                        if (bgBitmap == null) {
                            //加载默认背景图
                            bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.chat_bg_2);
                        }
                    }
                }
                llContent.setBackground(new BitmapDrawable(getResources(), bgBitmap));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the screen as running, removes and re-adds the scroll listener so only one copy is
     * attached (initWidget adds it too), and clears this chat's notifications.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            isRunning = true;
            mychatList.removeOnScrollListener(MyScrollListener);
            mychatList.addOnScrollListener(MyScrollListener);
            //清空通知栏
            NotifyUtils.getInstance().clearNotification(QueryId);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls see the new chat. initWidget then
        // rebuilds the adapter and requests the first page again, from the start value of
        // mFirstMsgTime.
        setIntent(intent);
        // Kept before QueryId is overwritten, so the draft saved below goes to the chat being
        // left.
        int leftId = QueryId;
        QueryId = getIntent().getIntExtra("QueryId", -1);
        isLogout = getIntent().getBooleanExtra("isLogout", false);
        mFirstMsgTime = TimeUtils.getCurrentTime() * 2;
        if (QueryId != -1) {
            userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(QueryId);
            if (userFriendsInfoBean == null) {
                LogUtil.d(TAG, "onNewIntent::user info is null");
                ToastShow(getResources().getString(R.string.exit_failure));
                AppManager.getAppManager().simpleFinishActivity(this);
                return;
            }
            // Entries of the previous chat must not reach the viewer for the new one; initWidget's
            // page load refills the list.
            if (mediaLists != null) {
                mediaLists.clear();
            }
            // As when the chat is opened from the list: its unread count is cleared, and its
            // draft is put in the box. The previous chat's open panel is closed, its draft saved
            // (as back does), and its detector let go, so the box's typing goes to this chat.
            UserChatListHelper.getSingleton().SetUnreadtoCount(1, QueryId, 0);
            UserChatListHelper.getSingleton().updateDraft(1, leftId);
            mDetector.hideEmotionLayout(false);
            mDetector.cancel();
            initWidget();
            UserChatListBean beans = UserChatListHelper.getSingleton().getUserChatListBean(1, QueryId);
            editText.setText(beans == null ? "" : beans.getDraftStr());
        }
    }

    /**
     * Loads own uid and the start bound, registers with EventBus, binds the views and sets the
     * debug flag: true when the stored KF flag is set, otherwise true only for userType 7.
     * ButterKnife.bind must run here, before initWidget and the view calls in init that use the
     * bound fields.
     */
    private void initData() {
        mSelfId = SPUserUtils.getInstance().getUid();
        // Twice the current time lies above the time of any message stored so far, so the first
        // page request is not cut off by the bound.
        mFirstMsgTime = TimeUtils.getCurrentTime() * 2;

        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        DialogUtils.getInstence().setDialogTimeOutListener(this);

        boolean isKF = SPCommonUtils.getInstance().isKF();
        LogUtil.d(TAG, "kf:" + isKF);
        if (isKF) {
            SPCommonUtils.getInstance().putIsDebug(true);
        } else {
            LogUtil.d(TAG, "userType:" + userType);
            if (userType != 7) {
                SPCommonUtils.getInstance().putIsDebug(false);
            } else {
                SPCommonUtils.getInstance().putIsDebug(true);
            }
        }

        // Opening the chat clears its unread count in the conversation list.
        UserChatListHelper.getSingleton().SetUnreadtoCount(1, QueryId, 0);
    }

    /**
     * Builds title, avatar, input panels, message list and listeners for the current QueryId and
     * requests the first page. It also runs from onNewIntent; the pager adapter, input detector
     * and message adapter are created anew on each call.
     */
    private void initWidget() {
        gson = Iapplication.getInstance().getmGson();
        // The viewer's forward action opens ForwardActivity for one fp under request code 207,
        // whose success toast comes from onActivityResult; QR recognition wraps the code in a
        // "result" bundle for dealScanResult.
        Transmission.getInstance().setTransmissionListener(new Transmission.TransmissionListener() {
            @Override
            public void Transmission(String fp) {
                Intent intent = new Intent(ChatActivity.this, ForwardActivity.class);
                intent.putExtra("chatType", 1);
                ArrayList<String> objects = new ArrayList<>();
                objects.add(fp);
                intent.putStringArrayListExtra("data", objects);
                AppManager.getAppManager().simpleStartActivityForResult(ChatActivity.this, intent, 207);
            }

            @Override
            public void IdentificationQRcode(String code) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", code);
                intent.putExtras(bundle);
                CreateQRcodeUtils.getInstance().dealScanResult(ChatActivity.this, intent, "ChatActivity");
            }
        });

        if (userFriendsInfoBean != null) {
            // A non-empty remark is shown as the title; otherwise the nickname is formatted with
            // the contact's status.
            String remark = userFriendsInfoBean.getRemark();

            boolean isBestNum = userFriendsInfoBean.getIsBestNum();
            if (isBestNum) {
                customTitleBar.setVip();
            }

            String nickName = "";
            if (TextUtils.isEmpty(remark)) {
                int status = userFriendsInfoBean.getStatus();
                nickName = TextVUtils.showNickName(this, userFriendsInfoBean.getNickname(), status);
                if (customTitleBar != null) {
                    customTitleBar.setTitle(nickName);
                }
            } else {
                if (customTitleBar != null) {
                    customTitleBar.setTitle(remark);
                }
            }

            String avatar = userFriendsInfoBean.getAvatar();
            ImageView headView = customTitleBar.getHeadView();
            String name = !TextUtils.isEmpty(remark) ? remark : nickName;
            // 判断 imageURL 是否是合法的 URL 地址
            if (Patterns.WEB_URL.matcher(avatar).matches() || URLUtil.isValidUrl(avatar)) {
                Glide.with(ChatActivity.this)
                        .load(avatar).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(headView);
            } else {
                RingBean ringBean = new RingBean();
                ringBean.setName(name);
                ringBean.setAvater(avatar);
                ringBean.setType(1);
                // The tag records which avatar the view expects; both callbacks compare it, so a
                // late result for an earlier avatar does not replace the current one.
                headView.setTag(avatar + name);
                RingHeadNetWork.getInstence().getBitmap(ringBean, headView.getHeight(), new RingHeadNetWork.BitmapListener() {
                    @Override
                    public void onListenerOk(String tag, Bitmap bitmap) {
                        if (ChatActivity.this != null) {
                            runOnUiThread(() -> {
                                if (tag.equalsIgnoreCase(String.valueOf(headView.getTag()))) {
                                    if (bitmap != null) {
                                        headView.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String tag) {
                        if (ChatActivity.this != null) {
                            runOnUiThread(() -> {
                                if (tag.equalsIgnoreCase(String.valueOf(headView.getTag()))) {
                                    headView.setImageResource(R.mipmap.logo1);
                                }
                            });
                        }
                    }
                });
            }
        } else {
            LogUtil.d(TAG, "initWidget::==========================error to find user info");
        }

        LogUtil.d(TAG, "initWidget::uid is: " + QueryId);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new ChatEmotionFragment());
        fragments.add(new ChatFunctionFragment());
        CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        // The background receive count starts again for each chat built here.
        mRecevierMsgNum = 0;

        // Stays -1 until a search result is stored; ResWithData later hands a fresh user type to
        // the detector when one arrives.
        int aorgaUserType = -1;
        if (searchUserInfoBean != null) {
            aorgaUserType = searchUserInfoBean.getUserType();
        }
        mDetector = EmotionInputDetector.with(ChatActivity.this)
                .setEmotionView(emotionLayout)
                .setViewPager(viewpager)
                .setUid(QueryId)
                .setUserType(userType)
                .setAorgaUserType(aorgaUserType)
                .setAvatar(userFriendsInfoBean.getAvatar())
                .setUserName(userFriendsInfoBean.getNickname())
                .setFid(userFriendsInfoBean.getFid())
                .setVoicePager(vpItem, llPoint, moreLl, voiceRl, voiceIv, timeTv, leftSlideIv, del, del1, volaLeftIv, volaRightIv, emotionVoice, emotionButton)
                .setTimer(rlTime, wheel, tvCancel, tvConfirm, ivTime)
                .setPlusCircle(userFriendsInfoBean.getPlusCircle())
                .bindToEditText(editText)
                .bindToEmotionButton(emotionButton)
                .bindToAddButton(emotionAdd)
                .bindToSendButton(emotionSend)
                .bindToVoiceButton(emotionVoice)
                .build();

        //设置将表情代码转换成表情的管理器
        GlobalOnItemClickManagerUtils globalOnItemClickListener = GlobalOnItemClickManagerUtils.getInstance();
        globalOnItemClickListener.attachToEditText(editText);
        //设置greendao的消息监听
        UserSingleChatMessageHelper.getSingleton().setGreendaoDataListener(QueryId, this);
        //刷新
        RefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull to refresh asks for the next page with the current mFirstMsgTime bound,
                // which loadData moves to the first item's time after each page.
                chatMsgPresenter.getData(QueryId, mFirstMsgTime, PageNumber, IndexNumber);
            }
        });
        //recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Items are stacked from the bottom, so a short conversation sits just above the input
        // bar.
        layoutManager.setStackFromEnd(true);
        mychatList.setLayoutManager(layoutManager);
        //消息
        myChatAdapter = new SingleChatAdapter(this, QueryId);
        mychatList.setAdapter(myChatAdapter);
        // Runs on each layout of the list; a bottom smaller than before means the list got
        // shorter, as when the keyboard or a panel opens, and after 100 ms the list scrolls to its
        // last item.
        mychatList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom < oldBottom) {
                    mychatList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (myChatAdapter.getItemCount() > 0) {
                                if (mychatList != null) {
                                    try {
                                        mychatList.smoothScrollToPosition(myChatAdapter.getItemCount() - 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }, 100);
                }
            }
        });

        // A history time loads around that time through the two-argument request; otherwise the
        // normal first page is requested.
        if (historyTime != -1) {
            chatMsgPresenter.getData(QueryId, historyTime);
        } else {
            chatMsgPresenter.getData(QueryId, mFirstMsgTime, PageNumber, IndexNumber);
        }
        if (QueryId != 0 && QueryId != 1) {
            myChatAdapter.addItemClickListener(itemClickListener);
        }
        mychatList.addOnScrollListener(MyScrollListener);

        // Partners 0 and 1 get a read-only screen: no right-hand menu, no typing hint, no tappable
        // title and no input bar.
        if (QueryId == 0 || QueryId == 1) {
            if (customTitleBar != null && mBottomFunction != null) {
                customTitleBar.showRightImg(false); //如果是bat助手的话 将右上角的图标隐藏掉
                customTitleBar.showNumHint(false);  //bat助手的话将正在输入中。。 隐藏掉
                customTitleBar.setTitleEnable(false);
                mBottomFunction.setVisibility(View.GONE);
            }
        }
    }


    //修改相关信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpData(BaseBean baseBean) {
        // Both this method and SetUpBeanEvent subscribe to BaseBean, so EventBus calls both for
        // each post; this one acts only on code 2222, whose data is cast to UserFriendsInfoBean.
        // For the open partner it renames the title and puts the new avatar on items with sending
        // mode 2, the received ones, then redraws the list.
        if (baseBean.getCode() == 2222) {
            UserFriendsInfoBean bean = (UserFriendsInfoBean) baseBean.getData();
            if (bean.getFid() == QueryId) {
                if (TextUtils.isEmpty(bean.getRemark())) {
                    String name = TextVUtils.showNickName(ChatActivity.this, bean.getNickname(), bean.getStatus());
                    if (customTitleBar != null) {
                        customTitleBar.setTitle(name);
                    }
                } else {
                    if (customTitleBar != null) {
                        customTitleBar.setTitle(bean.getRemark());
                    }
                }
                List<ChatBaseBean> chatList = myChatAdapter.getData();
                for (ChatBaseBean chatBean : chatList) {
                    if (chatBean.getSendingMode() == 2) {
                        chatBean.setHeader(bean.getAvatar());
                    }
                }
                myChatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 面板处于显示状态下关闭面板
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes any open panel and saves the draft and unread count as the title bar's back
        // image does, resets both input icons, and then passes the key on to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mDetector.closeShowView();
                UserChatListHelper.getSingleton().updateDraft(1, QueryId);
                UserChatListHelper.getSingleton().SetUnreadtoCount(1, QueryId, moreCount);
                emotionVoice.setImageResource(R.mipmap.voice);
                emotionButton.setImageResource(R.mipmap.expression_1);
                return (super.onKeyDown(keyCode, event));
        }
        return (super.onKeyDown(keyCode, event));
    }

    /**
     * 查看更多未读消息
     *
     * @param isShowMore true：显示，false：不显示
     */
    private void showMore(boolean isShowMore) {
        // The banner shows with its count only when asked and moreCount is above 0; any other call
        // hides it and sets moreCount to 0. isShowMore keeps the request even when nothing shows,
        // so DataChange keeps counting arrivals: showMore(true) with moreCount 0 hides the banner
        // yet leaves isShowMore true.
        this.isShowMore = isShowMore;
        if (isShowMore && moreCount > 0) {
            if (mShowMoreBg != null) {
                mShowMoreBg.setVisibility(View.VISIBLE);
                mShowDoneTv.setText(moreCount + getResources().getString(R.string.unread_msg_count));
            }
        } else {
            if (mShowMoreBg != null) {
                mShowMoreBg.setVisibility(View.GONE);
            }
            moreCount = 0;
        }
    }

    /**
     * 滑动监听：滑到底部清空未读数量
     */
    private RecyclerView.OnScrollListener MyScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // On each scroll state change the items below the last visible one are counted, and
            // moreCount is lowered to that number, so the banner never claims more unread than
            // remain below. Example: 50 items with the last visible at index 45 leave 4 below; a
            // moreCount of 6 drops to 4.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                int lastVisibleItem = linearManager.findLastVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();           //加载到屏幕上的view数目
                int totalItemCount = layoutManager.getItemCount();
                if (isShowMore) {
                    int unreadCount = totalItemCount - lastVisibleItem - 1;
                    if (unreadCount < moreCount) {
                        moreCount = unreadCount;
                        showMore(true);
                    }
                }
                // At the last item the banner hides and moreCount resets to 0; anywhere else it
                // shows again if moreCount is still above 0.
                if (visibleItemCount > 0 && lastVisibleItem == totalItemCount - 1) {
                    showMore(false);
                } else {
                    showMore(true);
                }
            }
            // Image loading pauses while the list moves and resumes when it settles; a drag also
            // closes the emotion panel and keyboard and resets both input icons.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Glide.with(mActivity).resumeRequests();
            } else {
                Glide.with(mActivity).pauseRequests();
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mDetector.hideEmotionLayout(false);
                    mDetector.hideSoftInput();
                    emotionVoice.setImageResource(R.mipmap.voice);
                    emotionButton.setImageResource(R.mipmap.expression_1);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };
    /**
     * Handles taps and long presses coming from the adapter; initWidget attaches it only when
     * QueryId is neither 0 nor 1.
     */
    private SingleChatAdapter.OnItemClickListener itemClickListener = new SingleChatAdapter.OnItemClickListener() {
        @Override
        public void onHeaderClick(ChatBaseBean bean) {
            // Own header opens the profile editor; another header opens that contact's page,
            // except for uid 0, which does nothing.
            if (bean.getUid() == mSelfId) {
                //自己
                Intent intent = new Intent(ChatActivity.this, BatEditInfoActivity.class);
                AppManager.getAppManager().simpleStartActivity(ChatActivity.this, intent);
            } else {
                //对方
                int fid = bean.getUid();
                LogUtil.d(TAG, "click item fid is: " + fid);

                if (fid != 0) {
                    Intent intent = new Intent(ChatActivity.this, ContactInfoActivity.class);
                    intent.putExtra("fid", bean.getUid());
                    intent.putExtra("isLogout", isLogout);
                    AppManager.getAppManager().simpleStartActivity(ChatActivity.this, intent);
                }

            }
        }

        @Override
        public void onTimeMsgRead(String fp) {
            LogUtil.d("onTimeMsgRead", "fp:" + fp);
            // Sends a read receipt for a timed message with the true flag, only when a network is
            // connected.
            if (NetworkUtils.isConnected()) {
                SingleChatSenderManagement.getInstance().sendRead(QueryId, fp, true);
            } else {
                ToastShow(getResources().getString(R.string.no_network));
            }
        }

        /**
         * 点击图片或者视频放大
         */
        @Override
        public void onImageClick(ImageView imageView, String fp, boolean isReadBurn, int uid) {
            // Plain media, or media the user sent, opens the full-screen viewer over mediaLists; a
            // received burn item sends its burn read receipt instead of opening.
            if (!isReadBurn || uid == mSelfId) {
                LogUtil.d(TAG, "onImageClick::click fp is: " + fp);
                MediaViewerUtil.startShow(imageView, fp, ChatActivity.this, 1, mediaLists);
            } else {
                LogUtil.d(TAG, "click read burn image or video");
                sendReadedBurnMsg(fp);
            }
        }

        @Override
        public void onTimedMsgClick(ChatBaseBean bean) {
            // Only status 1 with a positive delete time starts a download, and only when no local
            // copy is recorded; the bean is cast to ChatImageBean, so this path expects image
            // messages.
            int deleteTime = bean.getDeleteTime();
            int status = bean.getStatus();
            LogUtil.d(TAG, "onTimedMsgClick::deleteTime is: " + deleteTime + " and status is: " + status);
            if (status == 1 && deleteTime > 0) {
                ChatImageBean imageBean = (ChatImageBean) bean;
                String localPath = imageBean.getLocalPath();

                LogUtil.d(TAG, "onTimedMsgClick::localpath is: " + localPath);
                if (TextUtils.isEmpty(localPath)) {
                    //下载图片
                    String fp = imageBean.getFp();
                    String picture = imageBean.getImageUrlHash();
                    LogUtil.d(TAG, "onTimedMsgClick picture:" + picture + " fp:" + fp);
                    String imageExt = imageBean.getExtension();
                    downLoadTimedPicture(picture, fp, imageExt);
                } else {
                    LogUtil.d(TAG, "onTimedMsgClick::download fail by file is exist");
                }
            }
        }

        @Override
        public void onFileClick(ChatFileBean bean, boolean isEncry, String fp, boolean isReadBurn, int uid) {
            // Encrypted files open the download screen with the bean and chat type 1, unless it is
            // a received burn file, which sends its receipt; plain files open directly once a
            // local path exists.
            if (isEncry) {
                //加密文件
                if (!isReadBurn || uid == mSelfId) {
                    Intent intent = new Intent(mActivity, FileDownloadActivity.class);
                    intent.putExtra("obj", (Serializable) bean);        //file bean
                    intent.putExtra("chatType", 1);             //文件来源，1：聊天
                    AppManager.getAppManager().simpleStartActivity(mActivity, intent);
                } else {
                    LogUtil.d(TAG, "click read burn file");
                    sendReadedBurnMsg(fp);
                }
            } else {
                //可直接打开文件(未接收完成时，文件地址为null)
                String filePath = bean.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    OpenFileUtils.getInstance().init(mActivity).openFile(filePath);
                }
            }
        }

        @Override
        public void onNotifyClick() {
            //打开通知界面
            Intent intent = new Intent(mActivity, HelpActivity.class);
            intent.putExtra("isHelp", false);              //是否是由客服界面跳转过去
            AppManager.getAppManager().simpleStartActivity(mActivity, intent);
        }

        @Override
        public void onTextClick(String fp, boolean isReadBurn, boolean isDecryError) {
            // A burn text sends its read receipt and a decryption failure opens a dialog with only
            // a cancel button; both can happen on one tap.
            if (isReadBurn) {
                LogUtil.d(TAG, "click read text");
                sendReadedBurnMsg(fp);
            }
            if (isDecryError) {
                generalDialog = new GeneralDialog(mActivity, false);
                generalDialog.setTitle(getString(R.string.msg_decry_error_title));
                generalDialog.setContent(getString(R.string.msg_decry_error_content));
                generalDialog.setCancelTxt(getString(R.string.msg_decry_error_cancel));
                generalDialog.hideOk(true);
                generalDialog.show();
            }

        }

        @Override
        public void onVoiceClick(ChatBaseBean bean, ImageView img, CustomProgressBarTwo cpb, CustomProgressBarTwo cpb2) {
            ChatVoiceBean chatVoiceBean = (ChatVoiceBean) bean;
            //停留在语音图标
            voiceImage = img;
            openVoiceProgress = cpb;
            downVoiceProgress = cpb2;

            //url
            String voiceUrl = chatVoiceBean.getVoiceUrlHash();
            //本地连接
            String localPath = chatVoiceBean.getLocalPath();
            //语音发送状态
            int sendState = chatVoiceBean.getSendingMode();
            //fp
            String fp = chatVoiceBean.getFp();
            LogUtil.d(TAG, "onVoiceClick::voiceUrl:" + voiceUrl + " localPath:" + localPath + " and sendState is: " + sendState + " and fp is: " + fp);
            // With no recorded local path, a fresh timestamped name in the app's documents
            // directory is used, so the exists check below falls to the download branch.
            if (TextUtils.isEmpty(localPath)) {
                localPath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath() + "/" + TimeUtils.getCurrentTime() + "nullerror.c";
            }

            boolean isReadBurn = chatVoiceBean.isReadBurn();
            LogUtil.d(TAG, "onVoiceClick::read burn state is:" + isReadBurn);
            // A burn voice is not played here; it only sends the burn read receipt, and the
            // acknowledgement then deletes and refreshes the item.
            if (isReadBurn) {
                LogUtil.d(TAG, "onVoiceClick::click read burn voice and send read");
                sendReadedBurnMsg(chatVoiceBean.getFp());
            } else {

                File file = new File(localPath);
                if (file.exists()) {
                    //存在播放语音
                    playVoice(localPath, voiceImage, openVoiceProgress);
                    // Only received voices, sending mode 2, send a read receipt when played, with
                    // the false flag.
                    if (sendState == 2) {
                        //发送回执
                        LogUtil.d(TAG, "onVoiceClick::send read hz");
                        SingleChatSenderManagement.getInstance().sendRead(QueryId, fp, false);
                    }
                } else {
                    //不存在，去下载
                    LogUtil.d(TAG, "onVoiceClick::fp is: " + fp);
                    // Starts a download when none is queued for this fp; Success later records the
                    // file's path and the next tap plays it.
                    downLoadVoice(voiceUrl, fp, chatVoiceBean.isEncry());
                }
            }
        }


        @Override
        public void onFailClick(int position, ChatBaseBean chatBaseBean) {
            Utils.getInstance().closeJp(ChatActivity.this);
            ChatFailPop pop = new ChatFailPop(ChatActivity.this);
            pop.setChatFailPopListener(new ChatFailPop.ChatFailPopListener() {
                @Override
                public void retransmission() {
                    try {
                        // Resend removes the failed row first and then hands its fp to the sender;
                        // any failure is only logged.
                        myChatAdapter.remove(position);
                        SingleChatSenderManagement.getInstance().ResendMessage(chatBaseBean.getFp());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void deletePosition() {
                    try {
                        toDeletePosition(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onLongPressMessageClick(View view, int position, ChatBaseBean chatBaseBean, View textView) {
            LogUtil.d(TAG, "onLongPressMessageClick::isMultiSelection is: " + isMultiSelection);
            // Long presses do nothing while multi-select is on.
            if (isMultiSelection) {
                return;
            }
            int type = chatBaseBean.getType();
            int call_state = chatBaseBean.getCall_state();
            int chat_type = chatBaseBean.getChat_type();

            LogUtil.d(TAG, "onLongPressMessageClick::type is: " + type + " and call_state is: " + call_state + " and chat type is: " + chat_type);
            chatMessageClick = new ChatMessageClick(ChatActivity.this);
            // The reply preview names the sender by remark when one is set, else by nickname.
            String username = TextUtils.isEmpty(chatBaseBean.getRemark()) ? chatBaseBean.getNickName() : chatBaseBean.getRemark();

            // Delete flag handed to the menu; it stays false in this method.
            boolean isCanDeLete = false;

            boolean isShowReply = false;
            // Reply is offered only for received messages (sending mode 2) with call state 0, and
            // only when QueryId is above 0.
            if (chatBaseBean.getSendingMode() == 2
                    && QueryId > 0
                    && call_state == 0) {
                isShowReply = true;
            }

            boolean isCanRevoke = false;
            // Revoke is offered only for messages not in sending mode 2, with call state 0 and a
            // chat type other than 4.
            if ((chatBaseBean.getSendingMode() == 2) || (call_state != 0) || chat_type == 4) {
                //false
            } else {
                isCanRevoke = true;
            }

            boolean isCanCopy = false;
            // Copy is offered only for types 1, 8 and 33 to 36, and only with call state 0.
            if (type == 1 ||
                    type == 8 ||
                    type == 33 ||
                    type == 34 ||
                    type == 35 ||
                    type == 36) {
                if (call_state == 0) {
                    isCanCopy = true;
                }
            } else {
                isCanCopy = false;
            }

            boolean isCanForward = true;
            // Forward needs call state 0 and no burn or clicked-burn flag; encrypted images, files
            // and videos are then excluded as well.
            if ((call_state == 0) && !(chatBaseBean.isReadBurn()) && !(chatBaseBean.isClickReadBurn())) {
                if (chatBaseBean instanceof ChatImageBean) {
                    ChatImageBean tempImgBean = (ChatImageBean) chatBaseBean;
                    if (tempImgBean.isEncry()) {
                        isCanForward = false;
                    }
                } else if (chatBaseBean instanceof ChatFileBean) {
                    ChatFileBean tempFileBean = (ChatFileBean) chatBaseBean;
                    if (tempFileBean.isEncry()) {
                        isCanForward = false;
                    }
                } else if (chatBaseBean instanceof ChatVideoBean) {
                    ChatVideoBean tempVideoBean = (ChatVideoBean) chatBaseBean;
                    if (tempVideoBean.isEncry()) {
                        isCanForward = false;
                    }
                }
            } else {
                isCanForward = false;
            }

            chatMessageClick.setChatMessagePopListener(view, isCanRevoke, isCanCopy, isCanDeLete/*删除*/, isCanForward, isShowReply, new ChatMessageClick.ChatMessagePopListener() {
                @Override
                public void Download() {

                }

                @Override
                public void reply() {
                    // The preview shows name, content and hh:mm time; replyBean carries the same
                    // fields plus status, fp, uid and time, and setReplyBean stores it where
                    // getReplyBean returns it.
                    String showOldMessage = Utils.getInstance().getShowOldMessage(ChatActivity.this, chatBaseBean);
                    int sendState = chatBaseBean.getStatus();
                    LogUtil.d(TAG, "reply status is: " + sendState);
                    long time = chatBaseBean.getTime();
                    mReplyView.setVisibility(View.VISIBLE);
                    mReplyIndex.setVisibility(View.GONE);
                    mReplyName.setText(username);
                    mReplyContent.setText(showOldMessage);
                    mReplyTime.setText(TimeUtils.getHHmm(chatBaseBean.getTime(), ChatActivity.this));
                    replyBean = new ChatReplyBean();
                    replyBean.setName(username);
                    replyBean.setContent(showOldMessage);
                    replyBean.setStatus(sendState);
                    replyBean.setFp(chatBaseBean.getFp());
                    replyBean.setUid(chatBaseBean.getUid());
                    replyBean.setTime(time);
                    setReplyBean(replyBean);
                }

                @Override
                public void delete() {
                    try {
                        toDeletePosition(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void copy() {
                    // The view handed in is cast to GifTextView; empty text copies nothing and
                    // shows no toast.
                    if (textView != null) {
                        String text = ((GifTextView) textView).getText().toString();
                        if (!TextUtils.isEmpty(text)) {
                            Utils.getInstance().copy(text);
                            ToastShow(getResources().getString(R.string.Ok_copy_ti));
                        }
                    }
                }

                @Override
                public void Revoke() {
                    // mRevokeMsgFp is stored before sending so the acknowledgement branch in
                    // ResNoData can update that message; Error clears it if the request fails; a
                    // message without fp shows the revoke failure toast.
                    if (NetworkUtils.isConnected()) {

                        String fp = chatBaseBean.getFp();
                        if (TextUtils.isEmpty(fp)) {
                            ToastShow(getString(R.string.msg_revoke_fail));
                            return;
                        }
                        String useFp;
                        if (chatBaseBean instanceof ChatVideoBean
                                || chatBaseBean instanceof ChatImageBean
                                || chatBaseBean instanceof ChatVoiceBean
                                || chatBaseBean instanceof ChatFileBean) {
                            useFp = chatBaseBean.getFp();
                        } else {
                            useFp = chatBaseBean.getFp();
                        }
                        mRevokeMsgFp = fp;
                        DialogUtils.getInstence().showDialog(ChatActivity.this, getString(R.string.msg_revoking));
                        SingleChatSenderManagement.getInstance().sendRevoke(QueryId, useFp, false);
                    } else {
                        toastShow(getResources().getString(R.string.no_network));
                        LogUtil.e(TAG, "revoke error of network is error");
                    }
                }

                @Override
                public void Forward() {
                    // Forwards one message by fp under request code 207 when a network is
                    // connected.
                    if (NetworkUtils.isConnected()) {
                        Intent intent = new Intent(ChatActivity.this, ForwardActivity.class);
                        intent.putExtra("chatType", 1);
                        ArrayList<String> objects = new ArrayList<>();
                        objects.add(chatBaseBean.getFp());
                        intent.putStringArrayListExtra("data", objects);
                        AppManager.getAppManager().simpleStartActivityForResult(ChatActivity.this, intent, 207);
                    } else {
                        toastShow(getResources().getString(R.string.no_network));
                    }
                }

                @Override
                public void MultiSelection() {
                    setMultiSelection(true);
                }
            });

        }

        @Override
        public void BcardClick(ChatBcardBean chatBcardBean) {
            // Only a received burn card sends the burn read receipt; either way the card's uid
            // opens the profile editor when it is own uid, or that user's contact page.
            if (chatBcardBean.isReadBurn()) {
                if (chatBcardBean.getSendingMode() == 2) {
                    LogUtil.d(TAG, "click read burn bcard");
                    //阅读回执
                    sendReadedBurnMsg(chatBcardBean.getFp());
                }
            }

            int cardId = chatBcardBean.getBcarduid();

            if (mSelfId == cardId) {
                //自己
                Intent intent = new Intent(ChatActivity.this, BatEditInfoActivity.class);
                AppManager.getAppManager().simpleStartActivity(ChatActivity.this, intent);
            } else {
                //其他用户
                Intent intent = new Intent(ChatActivity.this, ContactInfoActivity.class);
                intent.putExtra("fid", cardId);
                AppManager.getAppManager().simpleStartActivity(ChatActivity.this, intent);
            }
        }

        @Override
        public void addressClick(String latitude, String longitude, String address, String fp, boolean isReadBurn, int sendingMode) {
            // A received burn location sends its receipt first; the map opens only when Google
            // Play services report success, and any failure shows the map error toast.
            if (isReadBurn && sendingMode == 2) {
                LogUtil.d(TAG, "click read burn address");
                sendReadedBurnMsg(fp);
            }

            int isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ChatActivity.this);
            try {
                if (isAvailable == ConnectionResult.SUCCESS) {
                    Intent intent = new Intent(ChatActivity.this, MapsActivity.class);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("title", address);
                    AppManager.getAppManager().simpleStartActivity(ChatActivity.this, intent);
                } else {
                    ToastShowLongTime(getResources().getString(R.string.google_map_error));
                    //服务不可用
                }
            } catch (Exception e) {
                ToastShowLongTime(getResources().getString(R.string.google_map_error));
                //服务不可用
            }
        }

        @Override
        public void revalidationClick() {
            //是否是好友
            TcpRequestHelper.getInstance().isFriend(QueryId);
        }

        @Override
        public void multiselectionCount(int count) {
            zhongTiTv.setText(getResources().getString(R.string.selected_count, count));
        }
    };

    /**
     * Posted 2000 ms after each typing event by SetUpBeanEvent; when it runs, it moves to the UI
     * thread and sets the title hint back to the online text, except for partners 0 and 1.
     */
    private Runnable mInputTimeout = new Runnable() {
        @Override
        public void run() {
            ChatActivity.this.runOnUiThread(() -> {
                if (customTitleBar != null) {
                    //将状态栏的输入提示恢复为“在线状态”
                    if (QueryId != 0 && QueryId != 1) {
                        customTitleBar.setNumHint(getString(R.string.online));
                    }
                }
            });
        }
    };

    /**
     * 删除单条消息
     */
    private void toDeletePosition(int position) {
        // Deletes one message from the viewer list, the database and the adapter, then keeps the
        // time header in place: if the removed message showed a time and the one moving into its
        // index did not, that one takes the header and the change is saved. Example: removing
        // index 5 with a header moves it to the former index 6, now at 5.
        if (myChatAdapter == null) {
            return;
        }
        List<ChatBaseBean> chatlist = myChatAdapter.getData();
        ChatBaseBean chatBaseBean = chatlist.get(position);

        // Only the first media entry with the same fp, compared without regard to case, is
        // removed.
        int size = mediaLists.size();
        for (int i = 0; i < size; i++) {
            ZlFullMeidoInfo zlFullMeidoInfo = mediaLists.get(i);
            String tempFp = zlFullMeidoInfo.getFp();
            if (tempFp.equalsIgnoreCase(chatBaseBean.getFp())) {
                mediaLists.remove(i);
                break;
            }
        }

        UserSingleChatMessageHelper.getSingleton().deletOneMessage(chatBaseBean.getFp());
        myChatAdapter.remove(position);
        // toAdd is the last valid index after removal; a position past it means the last message
        // was removed and no header moves.
        int toAdd = chatlist.size() - 1;
        if (position <= toAdd) {
            ChatBaseBean showTimeBean = chatlist.get(position);

            boolean newShowTime = showTimeBean.isShowTime();
            boolean oldShowTime = chatBaseBean.isShowTime();
            if (!newShowTime && oldShowTime) {
                showTimeBean.setShowTime(true);
                if (position > myChatAdapter.getData().size()) {
                    position = myChatAdapter.getData().size();
                }
                myChatAdapter.setData(position, showTimeBean);
                // The stored record is read again by fp and updated, so the moved header survives
                // a reload.
                UserSingleChatMessageBean upData = UserSingleChatMessageHelper.getSingleton().getOneMessage(showTimeBean.getFp());
                upData.setIsShowTime(true);
                UserSingleChatMessageHelper.getSingleton().upData(upData);
            }
        }
    }

    /**
     * 播放语音
     */
    private void playVoice(String localPath, ImageView voiceImage, CustomProgressBarTwo cpb) {
        // Does nothing while another sound is playing or when the icon or bar is missing. The
        // completion callback fills the bar, detaches the handler to stop its updates, clears the
        // icon's selected state and sets the bar back to 0.
        boolean playing = MediaManager.getInstance().isPlaying();
        if (playing) {
            return;
        }
        if (voiceImage == null || cpb == null) {
            return;
        }
        // 播放语音
        voiceImage.setSelected(true);
        MediaManager.getInstance().playSound(localPath, mediaPlayer -> {
            cpb.setProgress(cpb.getMaxProgress());
            if (customHandler != null) {
                customHandler.detachHandler();
            }
            voiceImage.setSelected(false);
            //播放完成后重置
            cpb.setProgress(0);
        });
        cpb.setMaxProgress(100);
        cpb.setProgress(0);

        // A new CustomHandler is bound to this bar and its first update is sent after 100 ms; each
        // handled message schedules the next one.
        customHandler = new CustomHandler(this, cpb);
        customHandler.postDelayed(new Runnable() {
            public void run() {
                customHandler.sendEmptyMessage(0);
            }
        }, 100L);
    }

    /**
     * 获取数据
     */
    private void loadData(List<UserSingleChatMessageBean> beanList) {
        // Turns a page of stored records into chat beans and adds them to the list; an empty page
        // only makes sure the welcome item sits at the top.
        int size = beanList.size();
        LogUtil.d(TAG, "loadData::get list size is: " + size);
        if (size == 0) {
            //插入首条消息
            List<ChatBaseBean> data = myChatAdapter.getData();
            // The welcome item is added only when the list is empty or does not start with it, so
            // repeated empty pages add it once.
            if (data.size() == 0 || !data.get(0).isWelcomeMsg()) {
                insertWelcomeMsg();
            }
            return;
        }

        List<ChatBaseBean> msgList = new ArrayList<>();
        String unreadFp = null;
        // beanList is walked from its last index down to 0, so msgList holds it reversed; the
        // record at index 0 comes last in msgList and supplies the fp for the read receipt.
        for (int i = size - 1; i >= 0; i--) {
            UserSingleChatMessageBean messageBean = beanList.get(i);

            String decryContent = messageBean.getContent();

            // An empty decryption result keeps the stored content unchanged.
            String desc = SqlEncryAndDecryUtils.getInstence().decry(decryContent);
            int call_state = messageBean.getCall_state();
            String call_time = messageBean.getCall_time();

            LogUtil.d(TAG, "loadData::call_state is: " + call_state + " and call_time is: " + call_time);

            // Call records with call state 4 and a call time of "0s" are left out of the list.
            if (call_state == 4 && call_time.equalsIgnoreCase("0s")) {
                LogUtil.d(TAG, "loadData::invalid call state");
                continue;
            }

            int voice_download_status = messageBean.getVoice_download_status();
            if (!TextUtils.isEmpty(desc)) {
                messageBean.setContent(desc);
            }

            String replyMsg = messageBean.getReply();
            // The stored reply is JSON; its content is decrypted and the JSON rebuilt, and a parse
            // failure leaves the reply as stored.
            if (!TextUtils.isEmpty(replyMsg)) {
                //有回复消息
                try {
                    LogUtil.d(TAG, "loadData::have reply msg is: " + replyMsg);
                    ChatReplyBean chatReplyBean = gson.fromJson(replyMsg, ChatReplyBean.class);
                    String content = chatReplyBean.getContent();
                    String decryContent1 = SqlEncryAndDecryUtils.getInstence().decry(content);
                    if (!TextUtils.isEmpty(decryContent1)) {
                        chatReplyBean.setContent(decryContent1);
                        String replyJson = gson.toJson(chatReplyBean);
                        messageBean.setReply(replyJson);
                        LogUtil.d(TAG, "loadData::decry reply is:" + replyJson);
                    } else {
                        LogUtil.d(TAG, "decry reply msg error");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            SingleChatDataToInterfaceData data = new SingleChatDataToInterfaceData(messageBean);
            ChatBaseBean chatBaseBean = data.bulid();
            if (chatBaseBean != null) {

                int timeMsg_download_status = chatBaseBean.getMediamsg_download_status();
                String fp = chatBaseBean.getFp();
                LogUtil.d(TAG, "msg time is: " + chatBaseBean.getTime() + " and fp is: " + fp + " and timeMsg_download_status is: " + timeMsg_download_status);

                // Partner 1 never gets this receipt.
                if (i == 0 && QueryId != 1) {
                    LogUtil.d(TAG, "====loadData::add unread fp==== and fp is: " + fp);
                    unreadFp = fp;
                }

                //添加正在下载的文件在文件队列中
                initDownloadingTimeMsg(timeMsg_download_status, fp, chatBaseBean, messageBean);
                // Both checks either re-attach this screen to a download still queued for the fp
                // or reset a downloading mark whose task is no longer queued.
                initDownloadingVoiceMsg(voice_download_status, fp, messageBean);

                msgList.add(chatBaseBean);
                insertImageAndVideoToViewList(chatBaseBean);
            } else {
                LogUtil.d(TAG, "loadData::build chatbean null");
            }
        }

        // One receipt covers the whole page, sent for the record at index 0 of beanList.
        if (!TextUtils.isEmpty(unreadFp)) {
            SingleChatSenderManagement.getInstance().sendRead(QueryId, unreadFp, false);
        }
        // The first item of the page gets the time header, and its time becomes the bound for the
        // next page request.
        if (msgList.size() > 0) {
            msgList.get(0).setShowTime(true);
            mFirstMsgTime = msgList.get(0).getTime();
        }

        // A history load replaces the list once and clears historyTime, so later pages take the
        // normal path below.
        if (historyTime != -1) {
            historyTime = -1;
            myChatAdapter.replaceData(msgList);
        } else {
            // An empty adapter means a first page, which replaces the list and scrolls to the end;
            // otherwise the page goes in at index 0, above the items already shown.
            if (myChatAdapter.getItemCount() == 0) {
                myChatAdapter.replaceData(msgList);
                if (mychatList != null) {
                    showMore(false);
                    try {
                        mychatList.smoothScrollToPosition(myChatAdapter.getItemCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                myChatAdapter.addData(0, msgList);
            }
        }

        // The newest item's time is kept in mLastMsgTime and saved as this chat's last time.
        if (myChatAdapter.getData().size() > 0) {
            long time = myChatAdapter.getData().get(myChatAdapter.getData().size() - 1).getTime();
            mLastMsgTime = time;
            saveCurrentTime(time);
        }
        // A page shorter than 20, the IndexNumber page size, gets the welcome item on top unless
        // it is already there.
        if (size < 20) {
            List<ChatBaseBean> data = myChatAdapter.getData();
            if (data.size() == 0 || !data.get(0).isWelcomeMsg()) {
                insertWelcomeMsg();
            }
        }
    }

    /**
     * 添加正在下载的文件中到文件队列中
     */
    private void initDownloadingTimeMsg(int timeMsg_download_status, String fp, ChatBaseBean chatBaseBean, UserSingleChatMessageBean messageBean) {
        LogUtil.d(TAG, "initDownloadingTimeMsg::add downloading time msg timeMsg_download_status is: " + timeMsg_download_status);
        // Status 1 marks the stored record as downloading. If the fp is still in the application's
        // timed-message queue, this screen becomes its file listener again; if not, the mark is
        // reset to 0 in the database and on the bean.
        if (timeMsg_download_status == 1) {
            //下载中
            LogUtil.d(TAG, "initDownloadingTimeMsg::add downloading time msg and fp is: " + fp);
            ConcurrentLinkedQueue<String> timeMsg_list = Iapplication.getInstance().getmTimeMsgTaskList();
            if (timeMsg_list != null) {
                boolean contains = timeMsg_list.contains(fp);
                if (contains) {
                    //正在下载
                    MainFileTask.setFileListener(this, fp);
                    LogUtil.d(TAG, "initDownloadingTimeMsg::exist downloading time msg fp");
                } else {
                    //下载失败,下信息状态
                    messageBean.setTimeMsg_download_status(0);
                    UserSingleChatMessageHelper.getSingleton().upData(messageBean);
                    chatBaseBean.setMediamsg_download_status(0);
                    LogUtil.d(TAG, "initDownloadingTimeMsg::downloading time msg no in task");
                }
            }
        }
    }

    /**
     * 添加正在下载的文件中到文件队列中
     */
    private void initDownloadingVoiceMsg(int voice_download_status, String fp, UserSingleChatMessageBean messageBean) {
        LogUtil.d(TAG, "initDownloadingVoiceMsg::add downloading time msg and voice_download_status is: " + voice_download_status);
        // Same check against the voice queue; a mark whose fp is no longer queued is reset only in
        // the database, since no voice status is set on the bean here.
        if (voice_download_status == 1) {
            //下载中
            LogUtil.d(TAG, "initDownloadingVoiceMsg::add downloading time msg and fp is: " + fp);
            ConcurrentLinkedQueue<String> voiceMsgTaskList = Iapplication.getInstance().getmSingleVoiceMsgTaskList();
            if (voiceMsgTaskList != null) {
                boolean contains = voiceMsgTaskList.contains(fp);
                if (contains) {
                    //正在下载
                    MainFileTask.setFileListener(this, fp);
                    LogUtil.d(TAG, "initDownloadingVoiceMsg::exist downloading voice msg fp");
                } else {
                    //下载失败
                    messageBean.setVoice_download_status(0);
                    UserSingleChatMessageHelper.getSingleton().upData(messageBean);
                    LogUtil.d(TAG, "initDownloadingVoiceMsg::downloading voice msg no in task");
                }
            }
        }
    }

    /**
     * 点击查看定时图片消息
     */
    private void downLoadTimedPicture(String picture, String fp, String extension) {
        // Needs a network and a non-empty hash. The fp enters the shared queue before the request,
        // so a second tap while it is queued only logs; the record is marked downloading, this
        // screen becomes the file listener, and findFile starts with the image's extension.
        if (!NetworkUtils.isConnected()) {
            LogUtil.d(TAG, "onTimedMsgClick::on network");
            ToastShow(getResources().getString(R.string.no_network));
            return;
        }
        if (TextUtils.isEmpty(picture)) {
            LogUtil.d(TAG, "onTimedMsgClick loadHash is null");
            ToastShow(getResources().getString(R.string.file_not_exit));
        } else {
            ConcurrentLinkedQueue<String> timeMsgTaskList = Iapplication.getInstance().getmTimeMsgTaskList();
            boolean contains = timeMsgTaskList.contains(fp);
            if (!contains) {
                LogUtil.d(TAG, "downLoadTimedPicture::begin download file");
                //下载
                timeMsgTaskList.add(fp);
                UserSingleChatMessageBean messageBean = UserSingleChatMessageHelper.getSingleton().getOneMessage(fp);
                if (messageBean != null) {
                    //正在下载
                    messageBean.setTimeMsg_download_status(1);
                    messageBean.setDownload_status(1);
                    UserSingleChatMessageHelper.getSingleton().upData(messageBean);
                }

                MainFileTask.setFileListener(this, fp);
                TcpRequestHelper.getInstance().findFile(picture, 0, extension, fp, false, 1);
            } else {
                LogUtil.d(TAG, "downLoadTimedPicture::download fail by task is exist");
            }
        }
    }

    /**
     * 语音消息 去下载
     */
    private void downLoadVoice(String voiceUrl, String fp, boolean isEncry) {
        // Same flow as the timed image download, against the voice queue, with the "aac" extension
        // and the message's encryption flag passed to findFile.
        if (!NetworkUtils.isConnected()) {
            LogUtil.d(TAG, "downLoadVoice::on network");
            ToastShow(getResources().getString(R.string.no_network));
            return;
        }

        LogUtil.d(TAG, "downLoadVoice voice:" + voiceUrl);
        if (TextUtils.isEmpty(voiceUrl)) {
            ToastShow(getResources().getString(R.string.file_not_exit));
            return;
        }

        ConcurrentLinkedQueue<String> timeMsgTaskList = Iapplication.getInstance().getmSingleVoiceMsgTaskList();
        boolean contains = timeMsgTaskList.contains(fp);
        if (!contains) {
            LogUtil.d(TAG, "downLoadVoice::begin download voice");
            //下载
            timeMsgTaskList.add(fp);
            UserSingleChatMessageBean messageBean = UserSingleChatMessageHelper.getSingleton().getOneMessage(fp);
            if (messageBean != null) {
                //正在下载
                messageBean.setVoice_download_status(1);
                messageBean.setDownload_status(1);
                UserSingleChatMessageHelper.getSingleton().upData(messageBean);
            }
            //设置监听
            MainFileTask.setFileListener(this, fp);
            TcpRequestHelper.getInstance().findFile(voiceUrl, 0, "aac", fp, isEncry, 1);
        } else {
            LogUtil.d(TAG, "downLoadVoice::download fail by task is exist");
        }
    }

    /**
     * 插入首条消息
     */
    private void insertWelcomeMsg() {
        // Builds a local text item of type 25 with the welcome text and no time header, and puts
        // it at index 0 above all messages.
        LogUtil.d(TAG, "=====insertWelcomeMsg=====");
        ChatTextBean bean = new ChatTextBean();
        bean.setContent(getResources().getString(R.string.top_info_chat));
        bean.setWelcomeMsg(true);
        bean.setShowTime(false);
        bean.setType(25);
        myChatAdapter.addData(0, bean);
    }

    @Override
    public void onBackPressed() {
        // 拦截返回
        if (mDetector.interceptBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void injectIn(AppComponent appComponent) {
        // Builds the Dagger chat component with this screen set as the module's view and fills the
        // injected chatMsgPresenter field.
        ChatModule chatModule = new ChatModule();
        chatModule.setView(this);
        DaggerChatComponent.builder()
                .chatModule(chatModule)
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    protected void onPause() {
        // Stops automatic read receipts, closes any open long-press menu and detaches the scroll
        // listener; onResume attaches it again.
        isRunning = false;
        if (chatMessageClick != null) {
            chatMessageClick.dismiss();
            chatMessageClick = null;
        }

        mychatList.removeOnScrollListener(MyScrollListener);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Deletes the burn folder under the app's documents directory, then closes the file
        // listener for every fp in both application-wide download queues, whichever chat it
        // belongs to, and releases the registrations made during setup.
        super.onDestroy();
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath() + "//burn/");
        FileUtil.getInstance().deleteFile(file);

        //清空定时消息任务
        ConcurrentLinkedQueue<String> timeMsg_list = Iapplication.getInstance().getmTimeMsgTaskList();
        if (timeMsg_list != null && !timeMsg_list.isEmpty()) {
            //遍历取消下载监听
            for (String fp : timeMsg_list) {
                MainFileTask.closeFileListener(fp);
            }
        }

        //清空单聊语音任务
        ConcurrentLinkedQueue<String> voiceMsg_list = Iapplication.getInstance().getmSingleVoiceMsgTaskList();
        if (voiceMsg_list != null && !voiceMsg_list.isEmpty()) {
            //遍历取消下载监听
            for (String fp : voiceMsg_list) {
                MainFileTask.closeFileListener(fp);
            }
        }

        //关闭eventbus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().removeStickyEvent(this);
            EventBus.getDefault().unregister(this);
        }
        BatFileUtils.getInstance().closeSendErrorLinstener();
        DialogUtils.getInstence().removeDialogTimeOutListener();
        Transmission.getInstance().removeTransmissionListener();
        GlobalOnItemClickManagerUtils.getInstance().ClearData();
        //释放回调函数
        UserSingleChatMessageHelper.getSingleton().removeGreendaoDataListener();
        unRegisterScreenShot();
        unRegisterSensorListener();
        unRegisterHeadset();
        MediaManager.getInstance().release();
        MsgService.closeListener(TAG);

        if (mDetector != null) {
            mDetector.cancel();
        }

        if (guideView != null) {
            guideView.release();
            this.guideView = null;
        }
        if (onScreenShotListener != null) {
            onScreenShotListener = null;
        }
        if (sensorManager != null) {
            sensorManager = null;
        }
        if (sensor != null) {
            sensor = null;
        }
        if (generalDialog != null) {
            generalDialog.dismiss();
            generalDialog = null;
        }

        // Recycled only when still live, and the field is cleared so no later code draws it.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }

        // Detaching first makes any update already queued return early; removing callbacks drops
        // the pending ones.
        if (customHandler != null) {
            customHandler.detachHandler();
            customHandler.removeCallbacksAndMessages(null);
            customHandler = null;
        }

    }


    @Override
    public void dataSuccess(List list, boolean pull) {
        // Presenter callback with a page of UserSingleChatMessageBean records; it fills the list
        // and ends the pull-to-refresh animation.
        loadData(list);
        if (RefreshView != null) {
            RefreshView.finishRefresh();
        }
    }

    @Override
    public void dataErorr(Exception s) {
        // A failed load only ends the refresh animation; the list stays as it was.
        if (RefreshView != null) {
            RefreshView.finishRefresh();
        }
    }

    @OnClick({R.id.show_more_bg, R.id.deletTv, R.id.forwardTv, R.id.cancel_reply, R.id.test_bt, R.id.cancel_more})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_more:
                // Only hides the banner; moreCount and isShowMore stay, so the next scroll state
                // change away from the bottom can show it again.
                mShowMoreBg.setVisibility(View.GONE);
                break;
            case R.id.cancel_reply://关闭回复
                LogUtil.d(TAG, "on click cancel reply");
                // The reply views are cleared and replyBean dropped, so the next message goes out
                // without a reply.
                closeReplyView();
                replyBean = null;
                break;
            case R.id.show_more_bg://查看相看更多未读消息
                if (mychatList != null) {
                    showMore(false);
                    if (mychatList != null) {
                        try {
                            mychatList.smoothScrollToPosition(myChatAdapter.getItemCount() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.deletTv://删除
            {
                try {
                    // Deletes every checked message from the database, then removes them from the
                    // adapter's list in one pass and redraws; any failure is logged and
                    // multi-select still ends.
                    List<ChatBaseBean> datas = myChatAdapter.getCheckFp();
                    List<ChatBaseBean> chatlist = myChatAdapter.getData();
                    for (ChatBaseBean chatBaseBean : datas) {
                        UserSingleChatMessageHelper.getSingleton().deletOneMessage(chatBaseBean.getFp());
                    }
                    chatlist.removeAll(datas);
                    myChatAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setMultiSelection(false);
            }
            break;
            case R.id.forwardTv://转发

                // The loop stops at the first timed, call or burn message; encrypted media only
                // flag isNotEncry and the loop goes on. The checks below then run in order and
                // nothing is forwarded if one fails. Example: an encrypted image followed by a
                // call record fails the call check and shows forward_msg_error.
                boolean isVideoOrAudio = true;          //视频 或者 语音
                boolean isNotEncry = true;              //是否是加密文件
                boolean isNotTimeMsg = true;
                ArrayList<String> checkedList = new ArrayList<>();
                // The cast requires getCheckFp to hand back an ArrayList.
                ArrayList<ChatBaseBean> checkedBeans = (ArrayList<ChatBaseBean>) myChatAdapter.getCheckFp();
                note_out:
                for (ChatBaseBean bean : checkedBeans) {
                    int call_state = bean.getCall_state();
                    boolean readBurn = bean.isReadBurn();
                    boolean clickReadBurn = bean.isClickReadBurn();
                    int deleteTime = bean.getDeleteTime();
                    if (deleteTime > 0) {
                        isNotTimeMsg = false;
                        break note_out;
                    }

                    if ((call_state != 0) || readBurn || clickReadBurn) {
                        isVideoOrAudio = false;
                        break note_out;
                    } else {
                        if (bean instanceof ChatImageBean) {
                            ChatImageBean tempImgBean = (ChatImageBean) bean;
                            if (tempImgBean.isEncry()) {
                                isNotEncry = false;
                            }
                        } else if (bean instanceof ChatFileBean) {
                            ChatFileBean tempFileBean = (ChatFileBean) bean;
                            if (tempFileBean.isEncry()) {
                                isNotEncry = false;
                            }
                        } else if (bean instanceof ChatVideoBean) {
                            ChatVideoBean tempVideoBean = (ChatVideoBean) bean;
                            if (tempVideoBean.isEncry()) {
                                isNotEncry = false;
                            }
                        }
                        checkedList.add(bean.getFp());
                    }
                }

                if (!isVideoOrAudio) {
                    LogUtil.d(TAG, "forward fail by choose audio or video msg");
                    ToastShow(getResources().getString(R.string.forward_msg_error));
                    return;
                }
                if (!isNotEncry) {
                    LogUtil.d(TAG, "encry fail by choose audio or video msg");
                    ToastShow(getResources().getString(R.string.send_efile_fail));
                    return;
                }
                if (!isNotTimeMsg) {
                    LogUtil.d(TAG, "time msg fail by choose audio or video msg");
                    ToastShow(getResources().getString(R.string.forward_msg_error));
                    return;
                }

                // Forwards the checked fps under request code 207 and leaves multi-select.
                Intent intent = new Intent(ChatActivity.this, ForwardActivity.class);
                intent.putExtra("chatType", 1);
                intent.putStringArrayListExtra("data", checkedList);
                AppManager.getAppManager().simpleStartActivityForResult(ChatActivity.this, intent, 207);
                setMultiSelection(false);
                break;
        }
    }

    @Override
    public void sendError(String err) {
        ToastShow(err);
    }

    /**
     * 删除，转发布局
     */
    private void setMultiSelection(boolean multiSelection) {
        // Entering swaps the title bar's right image for a Cancel text, hides the input bar and
        // shows the selection bar with a count of 0; leaving restores them. The adapter is told
        // last in both cases.
        if (multiSelection) {
            customTitleBar.showRightImg(false);
            customTitleBar.setRightText(getString(R.string.Cancel));
            mBottomFunction.setVisibility(View.GONE);

            multi_selection.setVisibility(View.VISIBLE);
            String countText = getResources().getString(R.string.selected_count, 0);
            if (countText == null) {
                countText = "";
            }
            zhongTiTv.setText(countText);
        } else {
            customTitleBar.showRightImg(true);
            customTitleBar.showRightTxt(false);
            mBottomFunction.setVisibility(View.VISIBLE);

            multi_selection.setVisibility(View.GONE);
        }

        isMultiSelection = multiSelection;
        myChatAdapter.setMultiSelection(multiSelection);
    }

    /**
     * 关闭回复
     */
    public void closeReplyView() {
        // Resets only the views; callers that drop the reply also clear replyBean, as the cancel
        // button does.
        mReplyView.setVisibility(View.GONE);
        mReplyIndex.setVisibility(View.VISIBLE);
        mReplyName.setText("");
        mReplyContent.setText("");
        mReplyTime.setText("");
    }

    /**
     * 保存最后的时间
     */
    private void saveCurrentTime(long time) {
        // Records the time with the partner uid, chat type 1 and own uid through ShowTimeUtils.
        LastChatTime lastChatTime = new LastChatTime();
        lastChatTime.setMGid(QueryId);
        lastChatTime.setMLastTime(time);
        lastChatTime.setMChatType(1);
        lastChatTime.setMUid(mSelfId);
        ShowTimeUtils.putLastTime(lastChatTime);
    }


    /**
     * 打开地点选择
     */
    private void startPlacePicker(Activity mActivity) {
        // Opens the place picker under request code 205; if Play services cannot build it, the
        // exception is only logged.
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            AppManager.getAppManager().simpleStartActivityForResult(mActivity, builder.build(mActivity), 205);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //如果是定位
        if (requestCode == MY_PERMISSION_REQUEST_CODE_1) {
            // An empty grantResults array counts as all granted, since the loop finds nothing to
            // reject.
            boolean isAllGranted = true;
            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            // With every location permission granted, the picker opens only when Play services
            // report success; otherwise a long toast shows.
            if (isAllGranted) {
                // 所有正在请求的权限都被授予
                int isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
                try {
                    if (isAvailable == ConnectionResult.SUCCESS) {
                        startPlacePicker(mActivity);
                    } else {
                        ToastShowLongTime(getResources().getString(R.string.google_map_error));
                        //服务不可用
                    }
                } catch (Exception e) {
                    ToastShowLongTime(getResources().getString(R.string.google_map_error));
                    //服务不可用
                }
            } else {
                // The Set button asks again under the same request code, so the new answer comes
                // back to this method.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.Permission_title_map));
                builder.setPositiveButton(getResources().getString(R.string.Set), (dialog, which) -> {
                    ActivityCompat.requestPermissions(ChatActivity.this, permissionList1, MY_PERMISSION_REQUEST_CODE_1);
                });
                builder.setNegativeButton(getResources().getString(R.string.Cancel), (dialog, which) -> {
                });
                builder.show();
            }
        } else if (requestCode == MY_PERMISSION_REQUEST_CODE_2) {
            boolean isAllGranted = true;
            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            // Only a denial is handled here; a grant needs no further step in this method.
            if (!isAllGranted) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.Permission_title_record));
                builder.setPositiveButton(getResources().getString(R.string.Set), (dialog, which) -> {
                    ActivityCompat.requestPermissions(ChatActivity.this, permissionList2, MY_PERMISSION_REQUEST_CODE_2);
                });
                builder.setNegativeButton(getResources().getString(R.string.Cancel), (dialog, which) -> {
                });
                builder.show();
            }
        }

    }

    /**
     * 发送分享过来的图片消息
     */
    private void sendShareImage(Intent data) {
        // Sends the image shared into this chat: reads the "albumFile" media, picks the path
        // suited to the Android version, falls back to the name "image" and extension "png" when
        // either part is missing, builds a thumbnail and queues the send.
        LocalMedia albumFile = data.getParcelableExtra("albumFile");
        String fileName = albumFile.getFileName();
        final String onlyfileName = Utils.getInstance().getFormatName(true, fileName);
        final String fileext = Utils.getInstance().getFormatName(false, fileName);

        String filepath;

        // From Android Q on, the copied path the media object provides is used instead of the
        // original path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            filepath = albumFile.getAndroidQToPath();
        } else {
            filepath = albumFile.getPath();
        }
        LogUtil.d(TAG, "sendImage::file Path is: " + filepath);

        // Width and height are read from the map under "w" and "h".
        HashMap<String, Integer> imgInfo = ImgUtils.getImgInfo(filepath);

        LogUtil.d(TAG, "sendImage::file name is: " + fileName + " and onlyfileName is: " + onlyfileName + " and fileext is: " + fileext);

        String tempOnlyfileName;
        String tempFileext;
        if (TextUtils.isEmpty(onlyfileName) || TextUtils.isEmpty(fileext)) {
            tempFileext = "png";
            tempOnlyfileName = "image";
        } else {
            tempFileext = fileext;
            tempOnlyfileName = onlyfileName;
        }

        String thumbNailPath = NettyFileUtils.getInstance().getImageThumbnailPath(Iapplication.getInstance(), filepath, tempOnlyfileName);
        // Step one builds the outgoing message, and addRquestTask queues it for sending.
        ChatMessageBean chatMessageBean = SingleChatSenderManagement.getInstance().sendImageStepOne(QueryId, imgInfo.get("w"),
                imgInfo.get("h"), filepath, thumbNailPath, tempOnlyfileName, tempFileext, 0, false, 0);

        SingleChatSenderManagement.getInstance().addRquestTask(chatMessageBean);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is handled on its own; 204 returns a contact as "UserInfoBean" and
        // sends it as a card.
        if (requestCode == 204) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    UserFriendsInfoBean fidUserInfoBean = data.getParcelableExtra("UserInfoBean");
                    SingleChatSenderManagement.getInstance().sendBcard(QueryId, fidUserInfoBean.getNickname(), fidUserInfoBean.getBat_id()
                            , fidUserInfoBean.getFid(), fidUserInfoBean.getAvatar());
                }
            }
            //查看地图
        } else if (requestCode == 205) {
            // With Play services the result holds a picked Place; otherwise the longitude,
            // latitude, "address" and "poiName" extras are read from the returned intent. title
            // keeps the place name or the address extra.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String longitude;
                    String latitude;
                    String address1;
                    int isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
                    if (isAvailable == ConnectionResult.SUCCESS) {
                        Place place = PlacePicker.getPlace(this, data);

                        String address = String.valueOf(place.getAddress());

                        String name = String.valueOf(place.getName());               //地址的名称
                        title = name;

                        longitude = String.valueOf(place.getLatLng().longitude);
                        latitude = String.valueOf(place.getLatLng().latitude);

                        address1 = address;
                    } else {
                        longitude = data.getStringExtra("longitude");
                        latitude = data.getStringExtra("latitude");

                        title = data.getStringExtra("address");
                        address1 = data.getStringExtra("poiName");
                    }

                    SingleChatSenderManagement.getInstance().sendAddrss(QueryId, longitude, latitude, title, address1);
                    //推送地址到聊天界面
                }
            }
            //转发聊天成功之后返回
        } else if (requestCode == 207) {
            // Forward results only toast on success.
            if (resultCode == RESULT_OK) {
                toastShow(getResources().getString(R.string.forwarding_success));
            }
            //拍照和相冊返回的数据
        } else if (requestCode == 208) {
            // The mime type of the picked media decides between the image and video send; any
            // other type sends nothing.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    LocalMedia albumFile = data.getParcelableExtra("albumFile");

                    String fileName = albumFile.getFileName();
                    String onlyfileName = Utils.getInstance().getFormatName(true, fileName);
                    String fileext = Utils.getInstance().getFormatName(false, fileName);

                    String filepath;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        filepath = albumFile.getAndroidQToPath();
                    } else {
                        filepath = albumFile.getPath();
                    }

                    String mimeType = albumFile.getMimeType();
                    if (PictureMimeType.eqImage(mimeType)) {
                        //图片
                        LogUtil.d(TAG, "sendImage::file Path is: " + filepath);
                        HashMap<String, Integer> imgInfo = ImgUtils.getImgInfo(filepath);
                        LogUtil.d(TAG, "sendImage::file name is: " + fileName + " and onlyfileName is: " + onlyfileName + " and fileext is: " + fileext);

                        String tempOnlyfileName;
                        String tempFileext;
                        if (TextUtils.isEmpty(onlyfileName) || TextUtils.isEmpty(fileext)) {
                            tempFileext = "png";
                            tempOnlyfileName = "image";
                        } else {
                            tempFileext = fileext;
                            tempOnlyfileName = onlyfileName;
                        }
                        String thumbNailPath = NettyFileUtils.getInstance().getImageThumbnailPath(Iapplication.getInstance(), filepath, tempOnlyfileName);
                        ChatMessageBean chatMessageBean = SingleChatSenderManagement.getInstance().sendImageStepOne(QueryId, imgInfo.get("w"),
                                imgInfo.get("h"), filepath, thumbNailPath, tempOnlyfileName, tempFileext, 0, false, 0);

                        SingleChatSenderManagement.getInstance().addRquestTask(chatMessageBean);
                    } else if (PictureMimeType.eqVideo(mimeType)) {
                        //视频
                        LogUtil.d(TAG, "send video: " + albumFile.toString());
                        // A name or extension missing from the video's file name falls back to
                        // "video" and "mp4".
                        if (TextUtils.isEmpty(onlyfileName) || TextUtils.isEmpty(fileext)) {
                            onlyfileName = "video";
                            fileext = "mp4";
                        }

                        // The cache directory is created when missing before the video send.
                        File externalCacheDir = mActivity.getExternalCacheDir();
                        if (!externalCacheDir.exists()) {
                            externalCacheDir.mkdirs();
                        }

                        // Size is divided by 1024 and duration by 1000, with the int cast applied
                        // to the duration before the division. Example: a duration of 65400 gives
                        // 65 and a size of 2048000 gives 2000.
                        ChatMessageBean chatMessageBean = SingleChatSenderManagement.getInstance().sendVideoStepOne(QueryId, albumFile.getWidth(), albumFile.getHeight(),
                                albumFile.getCompressPath(), filepath, onlyfileName, fileext, albumFile.getSize() / 1024,
                                (int) albumFile.getDuration() / 1000, false);

                        SingleChatSenderManagement.getInstance().addRquestTask(chatMessageBean);
                    }
                }
            }
            //选择文件返回
        } else if (requestCode == 209) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    int from_type = data.getIntExtra("from_type", -1);          //来源类型
                    // from_type 1 is a content uri that must resolve to an existing local file.
                    if (from_type == 1) {

                        Uri uri = data.getData();
                        if (uri != null) {
                            String realPath = Utils.getInstance().transferFileUriToRealPath(this, uri);
                            LogUtil.d(TAG, "REQUESTCOE_PICK_FILE::path is: " + realPath);

                            if (realPath == null) {
                                LogUtil.d(TAG, "REQUESTCOE_PICK_FILE::file is null");
                                ToastShow(getResources().getString(R.string.can_not_get_file));
                                return;
                            }
                            File file = new File(realPath);
                            boolean exists = file.exists();
                            if (!exists) {
                                LogUtil.d(TAG, "REQUESTCOE_PICK_FILE::file not exist");
                                ToastShow(getResources().getString(R.string.file_not_exit));
                                return;
                            }

                            if (mDetector == null) {
                                ToastShow(getResources().getString(R.string.message_send_fail));
                                return;
                            }

                            long length = file.length();
                            boolean isEncryFileMsg = mDetector.isEncryFileMsg();
                            LogUtil.d(TAG, "REQUESTCOE_PICK_FILE::encryFileMsg is:" + isEncryFileMsg + " and file size is: " + length);

                            // Files over 30720000 bytes are refused before anything is sent.
                            if (length > 30720000L) {
                                ToastShow(getResources().getString(R.string.file_tobig));
                                return;
                            }

                            // The detector's encryption flag is read for this file and then
                            // cleared, so it applies to one send only.
                            if (isEncryFileMsg) {
                                mDetector.setEncryFileMsg(false);
                            }
                            String upLoadFilePath = file.getPath();
                            // The sent name is the file name lowercased and trimmed.
                            String upLoadFileName = file.getName().toLowerCase().trim();

                            LogUtil.d(TAG, "REQUESTCOE_PICK_FILE::upLoadFileName is: " + upLoadFileName + " and upLoadFilePath is: " + upLoadFilePath + " and file_type is: " + upLoadFileName);

                            boolean sendFileStepOne = SingleChatSenderManagement.getInstance().sendFileStepOne(QueryId, upLoadFileName, upLoadFilePath, length, isEncryFileMsg);
                            if (!sendFileStepOne) {
                                LogUtil.d(TAG, "REQUESTCOE_PICK_FILE::send file error");
                                ToastShow(getResources().getString(R.string.message_send_fail));
                            }
                        }

                    } else if (from_type == 2) {
                        //从自己写的文件管理器获取的地址
                        ArrayList<FileInfoBean> parcelableArrayListExtra = data.getParcelableArrayListExtra("datalist");
                        // Entries from the in-app file manager: plain ones carry serialized beans
                        // and go to sOneList, encrypted ones are built from their files and go to
                        // eOneList. Status 1, 3 and 6 choose image, video and file handling; other
                        // statuses are skipped.
                        List<ChatMessageBean> sOneList = new ArrayList<>();
                        List<ChatMessageBean> eOneList = new ArrayList<>();
                        boolean isEncry = false;
                        for (FileInfoBean fileInfoBean : parcelableArrayListExtra) {
                            isEncry = fileInfoBean.isEncry();
                            if (!isEncry) {
                                if (fileInfoBean.getStatus() == 1) {
                                    String content = fileInfoBean.getContent();
                                    // Plain entries reuse the bean stored as JSON in the content
                                    // field, with the encryption flag forced off.
                                    ChatImageBean bean = gson.fromJson(content, ChatImageBean.class);
                                    bean.setEncry(false);
                                    ChatMessageBean imageStepOne = SingleChatSenderManagement.getInstance().imageInfo(QueryId, bean);
                                    sOneList.add(imageStepOne);
                                } else if (fileInfoBean.getStatus() == 3) {
                                    String content = fileInfoBean.getContent();
                                    LogUtil.d(TAG, "FROM_BAT::VIDEO->content is: " + content);
                                    ChatVideoBean bean = gson.fromJson(content, ChatVideoBean.class);
                                    bean.setEncry(false);
                                    ChatMessageBean videoStepOne = SingleChatSenderManagement.getInstance().videoInfo(QueryId, bean);
                                    sOneList.add(videoStepOne);
                                } else if (fileInfoBean.getStatus() == 6) {
                                    String content = fileInfoBean.getContent();
                                    LogUtil.d(TAG, "FROM_BAT::content is: " + content);
                                    ChatFileBean bean = gson.fromJson(content, ChatFileBean.class);
                                    bean.setEncry(false);
                                    ChatMessageBean fileStepOne = SingleChatSenderManagement.getInstance().fileStepOne(QueryId, bean);
                                    sOneList.add(fileStepOne);
                                }
                            } else {
                                // Encrypted entries split the file name into base name and
                                // extension for the image and video paths.
                                String fileName = fileInfoBean.getFileName();
                                String onlyfileName = Utils.getInstance().getFormatName(true, fileName);
                                String fileext = Utils.getInstance().getFormatName(false, fileName);
                                LogUtil.d(TAG, "sendImage::file name is: " + fileName + " and onlyfileName is: " + onlyfileName + " and fileext is: " + fileext);

                                if (fileInfoBean.getStatus() == 1) {
                                    //图片
                                    HashMap<String, Integer> imgInfo = ImgUtils.getImgInfo(fileInfoBean.getFilePath());

                                    String tempOnlyfileName;
                                    String tempFileext;
                                    if (TextUtils.isEmpty(onlyfileName) || TextUtils.isEmpty(fileext)) {
                                        tempFileext = "png";
                                        tempOnlyfileName = "image";
                                    } else {
                                        tempFileext = fileext;
                                        tempOnlyfileName = onlyfileName;
                                    }
                                    String filepath = fileInfoBean.getFilePath();
                                    String thumbNailPath = NettyFileUtils.getInstance().getImageThumbnailPath(this, filepath, tempOnlyfileName);
                                    ChatMessageBean chatMessageBean = SingleChatSenderManagement.getInstance().sendImageStepOne(QueryId, imgInfo.get("w"),
                                            imgInfo.get("h"), filepath, thumbNailPath, tempOnlyfileName, tempFileext, 0, true, 0);

                                    eOneList.add(chatMessageBean);

                                } else if (fileInfoBean.getStatus() == 3) {
                                    if (TextUtils.isEmpty(onlyfileName) || TextUtils.isEmpty(fileext)) {
                                        //视频
                                        onlyfileName = "video";
                                        fileext = "mp4";
                                    }

                                    String content = fileInfoBean.getContent();
                                    ChatVideoBean bean = gson.fromJson(content, ChatVideoBean.class);

                                    // Size is divided by 1024 and video time by 1000 before the
                                    // send, as in the picker's video path.
                                    ChatMessageBean chatMessageBean = SingleChatSenderManagement.getInstance().sendVideoStepOne(QueryId, bean.getWidth(), bean.getHeight(),
                                            bean.getVideoThumbnail(), fileInfoBean.getFilePath(), onlyfileName, fileext, bean.getSize() / 1024,
                                            bean.getVideotime() / 1000, true);

                                    eOneList.add(chatMessageBean);
                                } else if (fileInfoBean.getStatus() == 6) {
                                    // The file name is rebuilt from the entry's name and suffix
                                    // through the file_stitch format.
                                    onlyfileName = String.format(getString(R.string.file_stitch), fileInfoBean.getFileName(), fileInfoBean.getFileSuffix());

                                    ChatMessageBean chatMessageBean = SingleChatSenderManagement.getInstance().fileInfo(QueryId, onlyfileName, fileInfoBean.getFilePath(), fileInfoBean.getFileSize(), true);
                                    eOneList.add(chatMessageBean);
                                }
                            }
                        }

                        // Encrypted entries are queued one by one, and plain entries are sent
                        // together through requestTwo.
                        for (ChatMessageBean bean : eOneList) {
                            bean.setCache_file_send(true);
                            SingleChatSenderManagement.getInstance().addRquestTask(bean);
                        }
                        // requestTwo runs unless every entry went to eOneList: with 2 plain and 1
                        // encrypted entry it gets the 2 plain ones, and an empty selection calls
                        // it with an empty list.
                        if (eOneList.isEmpty() || !sOneList.isEmpty()) {
                            SingleChatSenderManagement.getInstance().requestTwo(sOneList);
                        }
                    }
                } else {
                    LogUtil.d(TAG, "REQUESTCOE_PICK_FILE::data is null");
                }
            }
        } else if (requestCode == 210) {
            // A timed image result sets its local path with read operation 1, which also marks it
            // read; a missing intent ends in the catch and is only logged.
            try {
                String fp = data.getStringExtra("fp");
                String localPath = data.getStringExtra("localPath");
                refreshTimeMsgItem(fp, localPath, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //礼物
        } else if (requestCode == 211) {
            // The gift string from the result is sent as is.
            if (data != null) {
                String giftInfo = data.getStringExtra("giftInfo");
                SingleChatSenderManagement.getInstance().sendGift(QueryId, giftInfo);
            }
        }

    }

    /**
     * 添加数据改变监听
     */
    @Override
    public void DataChange(UserSingleChatMessageBean bean) {
        // Called when a new record for this chat is stored; on the UI thread its content and reply
        // are decrypted as in loadData, built into a chat bean and appended to the list.
        runOnUiThread(() -> {
            boolean isBurn = bean.getIs_burn();
            String content = bean.getContent();
            String desc = SqlEncryAndDecryUtils.getInstence().decry(content);
            if (!TextUtils.isEmpty(desc)) {
                bean.setContent(desc);
            }

            String replyMsg = bean.getReply();

            LogUtil.d(TAG, "DataChange::reply_msg is: " + replyMsg + " and burn state is: " + isBurn);
            if (!TextUtils.isEmpty(replyMsg)) {
                ChatReplyBean chatReplyBean = gson.fromJson(replyMsg, ChatReplyBean.class);
                String content1 = chatReplyBean.getContent();
                String decryContent1 = SqlEncryAndDecryUtils.getInstence().decry(content1);
                if (!TextUtils.isEmpty(decryContent1)) {
                    LogUtil.d(TAG, "DataChange::decry reply content is: " + decryContent1);
                    chatReplyBean.setContent(decryContent1);
                    String replyJson = gson.toJson(chatReplyBean);
                    bean.setReply(replyJson);
                }
            }

            int status = bean.getStatus();
            int sourceType = bean.getSourceType();
            SingleChatDataToInterfaceData data = new SingleChatDataToInterfaceData(bean);
            ChatBaseBean chatBaseBean = data.bulid();
            if (chatBaseBean != null) {
                myChatAdapter.addData(chatBaseBean);

                // Received messages that arrive while the application runs in the background are
                // counted in the static counter.
                if (chatBaseBean.getSendingMode() == 2) {
                    //如果是接收的数据
                    boolean running = Iapplication.getInstance().isRunInBackground;
                    if (running) {
                        mRecevierMsgNum++;
                    }
                    LogUtil.d(TAG, "DataChange::recevier msg num is: " + mRecevierMsgNum);
                }

                //插入媒体数据到快速查看界面
                insertImageAndVideoToViewList(chatBaseBean);

                //如果是接收的数据 发送回执
                if (
                        (status == 0 || status == 1 ||
                                status == 3 || status == 4 ||
                                status == 6 || status == 5)
                                && isRunning
                                && sourceType == 2
                                && !isBurn) {
                    // The automatic receipt goes out only for status 0, 1, 3, 4, 5 or 6, while the
                    // screen is running, for sourceType 2 and non-burn records; the item shows
                    // send state 5 right away.
                    chatBaseBean.setSendState(5);
                    LogUtil.d(TAG, "DataChange::send read fp is: " + chatBaseBean.getFp());
                    SingleChatSenderManagement.getInstance().sendRead(QueryId, chatBaseBean.getFp(), false);
                }
                // While mFirstMsgTime still holds its start value above the current time, no page
                // has set it, so the first arriving message becomes the bound for the next page
                // request.
                if (mFirstMsgTime >= TimeUtils.getCurrentTime()) {
                    mFirstMsgTime = chatBaseBean.getTime();
                }
                // The appended item is last, so its time becomes the chat's saved last time.
                long currentTime = myChatAdapter.getData().get(myChatAdapter.getData().size() - 1).getTime();
                mLastMsgTime = currentTime;
                saveCurrentTime(currentTime);
                // Any open long-press menu is closed because the list under it has changed.
                if (chatMessageClick != null) {
                    chatMessageClick.dismiss();
                    chatMessageClick = null;
                }
                // While the banner is wanted, each received message adds to moreCount instead of
                // scrolling; otherwise the banner hides and the list scrolls to the new last item.
                if (isShowMore && sourceType == 2) {
                    moreCount++;
                    showMore(isShowMore);
                } else {
                    if (mychatList != null) {
                        showMore(false);
                        try {
                            mychatList.smoothScrollToPosition(myChatAdapter.getItemCount() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * 添加图片和视频信息到快速查看
     */
    private void insertImageAndVideoToViewList(ChatBaseBean chatBaseBean) {
        // Adds a viewer entry for images only when their delete time is 0, so timed images stay
        // out, and for every video; selfSend is true for type 9 images and type 19 videos.
        int type = chatBaseBean.getType();
        LogUtil.d(TAG, "insertImageAndVideoToViewList::type is: " + type);

        if (chatBaseBean instanceof ChatImageBean) {
            ChatImageBean tempImgBean = (ChatImageBean) chatBaseBean;
            if (tempImgBean.getDeleteTime() == 0) {
                ZlFullMeidoInfo infoBean = new ZlFullMeidoInfo();
                infoBean.setType(1);
                infoBean.setFp(tempImgBean.getFp());
                infoBean.setEncry(tempImgBean.isEncry());
                infoBean.setIs_burn(tempImgBean.isReadBurn());
                infoBean.setSelfSend(type == 9);

                LogUtil.d(TAG, "insertImageAndVideoToViewList::image fp is: " + infoBean.getFp() + " and local path is: " + tempImgBean.getLocalPath());
                mediaLists.add(infoBean);
            }
        } else if (chatBaseBean instanceof ChatVideoBean) {
            ChatVideoBean videoBean = (ChatVideoBean) chatBaseBean;
            ZlFullMeidoInfo infoBean = new ZlFullMeidoInfo();
            infoBean.setType(2);
            infoBean.setFp(videoBean.getFp());
            infoBean.setEncry(videoBean.isEncry());
            infoBean.setIs_burn(videoBean.isReadBurn());
            infoBean.setSelfSend(type == 19);

            LogUtil.d(TAG, "insertImageAndVideoToViewList::video local path is: " + videoBean.getVideoLocalpath());
            mediaLists.add(infoBean);
        }
    }

    /**
     * 添加状态改变监听
     * 修改成功，失败状态
     */
    @Override
    public void StateChange(UserSingleChatMessageBean bean) {
        // On the UI thread, updates the send state of one outgoing item (sending mode 1) with the
        // record's fp, searching from the newest; records for another uid are ignored.
        try {
            this.runOnUiThread(() -> {

                if (myChatAdapter == null) {
                    return;
                }
                int fid = bean.getFid();
                String fp = bean.getFp();
                int state = bean.getState();
                List<ChatBaseBean> allList = myChatAdapter.getData();
                if (QueryId == fid) {
                    LogUtil.d(TAG, "StateChange::all list size is ：" + allList.size());
                    for (int i = allList.size() - 1; i >= 0; i--) {
                        ChatBaseBean chatBaseBean = allList.get(i);
                        int type = chatBaseBean.getSendingMode();
                        if (type == 1 && chatBaseBean.getFp().equals(fp)) {
                            chatBaseBean.setSendState(state);
                            if (i > myChatAdapter.getData().size()) {
                                i = myChatAdapter.getData().size();
                            }

                            myChatAdapter.setData(i, chatBaseBean);
                            LogUtil.d(TAG, "StateChange::modify index is : " + i + " and state " + state);

                            break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 页面中修改回调
     */
    @Override
    public void CallSateChange(UserSingleChatMessageBean bean) {
        // Copies call state, status and call time onto the first item, from the newest, whose fp
        // matches regardless of case; records for another uid are ignored.
        try {
            this.runOnUiThread(() -> {
                if (myChatAdapter == null) {
                    return;
                }
                int fid = bean.getFid();
                String fp = bean.getFp();
                int state = bean.getCall_state();
                int status = bean.getStatus();
                List<ChatBaseBean> allList = myChatAdapter.getData();
                if (QueryId == fid) {
                    LogUtil.d(TAG, "CallSateChange::all list size is ：" + allList.size());
                    for (int i = allList.size() - 1; i >= 0; i--) {
                        ChatBaseBean chatBaseBean = allList.get(i);
                        String fp1 = chatBaseBean.getFp();
                        if (!TextUtils.isEmpty(fp1) && fp1.equalsIgnoreCase(fp)) {
                            //设置当前状态
                            chatBaseBean.setCall_state(state);
                            chatBaseBean.setStatus(status);
                            chatBaseBean.setCall_time(bean.getCall_time());

                            if (i > myChatAdapter.getData().size()) {
                                i = myChatAdapter.getData().size();
                            }
                            myChatAdapter.setData(i, chatBaseBean);
                            LogUtil.d(TAG, "CallSateChange::modify index is : " + i + " and state " + state);
                            break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 已读状态改变回调
     *
     * @param need_update_burnstate true:更新阅后即焚状态，false:其它
     * @param fp                    消息fp
     */
    @Override
    public void ReadChange(boolean need_update_burnstate, String fp) {
        // Walks every item. One with send state 1, no burn flag and no positive delete time
        // becomes read (5). When need_update_burnstate is true, the others become read if their
        // delete time is positive, or if their fp matches, in which case they also go into the
        // application's burn list. Example: with the flag false only the first group changes.
        runOnUiThread(() -> {
            List<ChatBaseBean> allList = myChatAdapter.getData();
            LogUtil.d(TAG, "ReadChange::all count is： " + allList.size() + " and need_update_burnstate is: " + need_update_burnstate);

            for (int i = allList.size() - 1; i >= 0; i--) {
                ChatBaseBean chatBaseBean = allList.get(i);
                int deleteTime = chatBaseBean.getDeleteTime();
                if (chatBaseBean.getSendState() == 1
                        && !chatBaseBean.isReadBurn()
                        && deleteTime <= 0) {
                    chatBaseBean.setSendState(5);
                } else if (need_update_burnstate) {
                    //更新阅后即焚阅读状态
                    if (deleteTime > 0) {
                        chatBaseBean.setSendState(5);
                    } else {
                        String fp1 = chatBaseBean.getFp();
                        if (!TextUtils.isEmpty(fp1) && fp1.equalsIgnoreCase(fp)) {
                            chatBaseBean.setSendState(5);
                            Iapplication.getInstance().getBurnMsgList().put(fp, chatBaseBean);
                        }
                    }
                }
            }
            myChatAdapter.notifyDataSetChanged();
        });
    }

    /**
     * 添加撤回消息通知
     */
    @Override
    public void RevokeChange(UserSingleChatMessageBean bean, String msg) {
        // Replaces the first item with the record's fp by a revoke notice of type 24 and status
        // 108 that carries msg, the record's time-header flag and its actual time, then closes any
        // open menu.
        try {
            runOnUiThread(() -> {
                if (myChatAdapter == null) {
                    return;
                }
                String fp = bean.getFp();
                List<ChatBaseBean> allList = myChatAdapter.getData();
                for (int i = 0; i < allList.size(); i++) {
                    if (allList.get(i).getFp() != null && allList.get(i).getFp().equals(fp)) {
                        ChatRevokeBean revokeBean = new ChatRevokeBean();
                        revokeBean.setMsg(msg);
                        revokeBean.setFp(fp);
                        revokeBean.setShowTime(bean.getIsShowTime());
                        revokeBean.setTime(bean.getActualTime());
                        revokeBean.setType(24);
                        revokeBean.setStatus(108);

                        if (i > myChatAdapter.getData().size()) {
                            i = myChatAdapter.getData().size();
                        }
                        myChatAdapter.setData(i, revokeBean);
                        if (chatMessageClick != null) {
                            chatMessageClick.dismiss();
                            chatMessageClick = null;
                        }
                        break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全部撤回后重新加载
     */
    @Override
    public void RevokeAllChange() {
        // After a revoke-all the open menu is closed and the whole list reloads from the database.
        runOnUiThread(() -> {
            if (chatMessageClick != null) {
                chatMessageClick.dismiss();
                chatMessageClick = null;
            }
            resetMessage();
        });
    }

    /**
     * 图片，视频进度
     */
    @Override
    public void DataProgress(UserSingleChatMessageBean bean) {
        // The list work and the view update are posted to the UI thread.
        runOnUiThread(() -> {
        // progress is a fraction, and times 100 gives the percent, 0.456 becoming 45. An unchanged
        // percent returns at once, so a row is redrawn only when the whole-number value moves;
        // only type 19 and type 9 items take progress, and the loop stops at the first fp match.
        double progress = bean.getProgress();
        Log.d(TAG, bean.getFp() + " and progress is： " + progress);
        String fp = bean.getFp();
        List<ChatBaseBean> allList = myChatAdapter.getData();
        for (int i = 0; i < allList.size(); i++) {
            ChatBaseBean chatBaseBean = allList.get(i);
            String fp1 = chatBaseBean.getFp();
            Log.d(TAG, "DataProgress ：" + fp1);
            if (fp1 != null && fp1.equals(fp)) {
                if (chatBaseBean.getType() == 19) {
                    ChatVideoBean videoBean = (ChatVideoBean) chatBaseBean;
                    int tempOldProgress = videoBean.getCurrentProgress();
                    int tempNewProgress = (int) (progress * 100);
                    if (tempOldProgress == tempNewProgress) {
                        return;
                    }
                    videoBean.setCurrentProgress(tempNewProgress);
                    RefreshUploadLoading(i, tempNewProgress);
                } else if (chatBaseBean.getType() == 9) {
                    ChatImageBean imageBean = (ChatImageBean) chatBaseBean;
                    int tempOldProgress = imageBean.getCurrentProgress();
                    int tempNewProgress = (int) (progress * 100);
                    if (tempOldProgress == tempNewProgress) {
                        return;
                    }
                    imageBean.setCurrentProgress(tempNewProgress);
                    RefreshUploadLoading(i, tempNewProgress);
                }
                Log.d(TAG, "DataProgress ：" + i);
                break;
            }
        }
        });
    }

    /**
     * 添加数据改变
     */
    @Override
    public void UpdateData(UserSingleChatMessageBean bean) {
        // Rebuilds every item whose fp matches from the changed record, decrypting its content
        // first, and swaps it in at the same index; a null build leaves the old item in place.
        runOnUiThread(() -> {
            List<ChatBaseBean> allList = myChatAdapter.getData();
            for (int i = 0; i < allList.size(); i++) {
                ChatBaseBean chatBaseBean = allList.get(i);
                String fp = chatBaseBean.getFp();
                if (!TextUtils.isEmpty(fp) && fp.equals(bean.getFp())) {
                    String decryContent = bean.getContent();

                    String desc = SqlEncryAndDecryUtils.getInstence().decry(decryContent);
                    if (!TextUtils.isEmpty(desc)) {
                        bean.setContent(desc);
                    }

                    SingleChatDataToInterfaceData data = new SingleChatDataToInterfaceData(bean);
                    ChatBaseBean chatBaseBean1 = data.bulid();

                    if (chatBaseBean1 != null) {
                        myChatAdapter.remove(i);
                        myChatAdapter.addData(i, chatBaseBean1);
                    }
                }
            }
        });
    }

    /**
     * 阅后即焚刷新
     */
    private void refreshBurnItem(String fp) {
        // After a burn read is acknowledged, each matching item loses its burn flag, is marked as
        // clicked, is kept in the application's burn list and is redrawn, and the conversation
        // list entry is refreshed.
        runOnUiThread(() -> {
            List<ChatBaseBean> allList = myChatAdapter.getData();
            LogUtil.d(TAG, "refreshBurnItem::all count is： " + allList.size());
            for (int i = allList.size() - 1; i >= 0; i--) {
                ChatBaseBean chatBaseBean = allList.get(i);
                if (!TextUtils.isEmpty(fp) && fp.equalsIgnoreCase(chatBaseBean.getFp())) {
                    chatBaseBean.setReadBurn(false);
                    chatBaseBean.setClickReadBurn(true);
                    Iapplication.getInstance().getBurnMsgList().put(chatBaseBean.getFp(), chatBaseBean);
                    myChatAdapter.notifyItemChanged(i);
                    //更新会话列表
                    UserChatListHelper.getSingleton().RefreshJM(QueryId, 1, false);
                }
            }
        });
    }

    /**
     * 定时消息刷新
     */
    private void refreshTimeMsgItem(String fp, String path, int readBurnOperate) {
        // Sets the local path on each matching item, which must be a ChatImageBean;
        // readBurnOperate 1 also marks it read, while the download callback passes 0.
        runOnUiThread(() -> {
            List<ChatBaseBean> allList = myChatAdapter.getData();
            LogUtil.d(TAG, "refreshTimeMsgItem::all count is： " + allList.size());
            for (int i = allList.size() - 1; i >= 0; i--) {
                ChatBaseBean chatBaseBean = allList.get(i);
                if (!TextUtils.isEmpty(fp) && fp.equalsIgnoreCase(chatBaseBean.getFp())) {
                    ((ChatImageBean) chatBaseBean).setLocalPath(path);
                    if (readBurnOperate == 1) {
                        //是阅后即焚
                        chatBaseBean.setTimeMsgRead(true);
                    }
                    myChatAdapter.notifyItemChanged(i);
                    LogUtil.d(TAG, "refreshTimeMsgItem::notify success");
                }
            }
        });
    }

    /**
     * 语音消息刷新
     */
    private void refreshVoiceMsgItem(String fp, int currentProgress, int fileTotal) {
        // Stores the downloaded byte count and the file total on each matching voice item and
        // redraws it.
        runOnUiThread(() -> {
            List<ChatBaseBean> allList = myChatAdapter.getData();
            LogUtil.d(TAG, "refreshTimeMsgItem::all count is： " + allList.size());
            for (int i = allList.size() - 1; i >= 0; i--) {
                ChatBaseBean chatBaseBean = allList.get(i);
                if (!TextUtils.isEmpty(fp) && fp.equalsIgnoreCase(chatBaseBean.getFp())) {
                    ((ChatVoiceBean) chatBaseBean).setTotol(fileTotal);
                    ((ChatVoiceBean) chatBaseBean).setProgress(currentProgress);
                    myChatAdapter.notifyItemChanged(i);
                    LogUtil.d(TAG, "refreshTimeMsgItem::notify success");
                }
            }
        });
    }

    /**
     * 上传图片进度
     */
    private void RefreshUploadLoading(int index, int progress) {
        // Updates only a row whose view holder is currently attached; rows without a holder are
        // skipped.
        if (mychatList != null) {
            BaseViewHolder baseViewHolder = (BaseViewHolder) mychatList.findViewHolderForAdapterPosition(index);
            if (baseViewHolder != null) {
                uploadImageChatLodingView uploadImage = baseViewHolder.getView(R.id.uploadImage);
                if (uploadImage != null) {
                    runOnUiThread(() -> {
                        uploadImage.setCurrentProgress(progress);
                    });
                }
            }
        }
    }

    /**
     * 发送阅读回执
     */
    private void sendReadedBurnMsg(String fp) {
        // The fp is recorded before sending so the acknowledgement branch in ResNoData knows which
        // record to delete.
        if (NetworkUtils.isConnected()) {
            mReadBurnMsgFP = fp;
            SingleChatSenderManagement.getInstance().sendRead(QueryId, fp, true);
        } else {
            ToastShow(getResources().getString(R.string.no_network));
        }
    }


    /**
     * 清除数据，再进行获取加载
     */
    public void resetMessage() {
        // Empties the viewer list and the adapter list, resets mFirstMsgTime to its start value
        // and requests the first page again; the empty adapter makes loadData treat that page as a
        // first page.
        LogUtil.d(TAG, "resetMessage::reset msg and refresh");
        mediaLists.clear();
        if (myChatAdapter != null) {
            myChatAdapter.getData().clear();
        }
        mFirstMsgTime = TimeUtils.getCurrentTime() * 2;
        chatMsgPresenter.getData(QueryId, mFirstMsgTime, PageNumber, IndexNumber);
        myChatAdapter.notifyDataSetChanged();
        showMore(false);
    }


    /**
     * 设置title的数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SetUpBeanEvent(BaseBean event) {
        LogUtil.d(TAG, "SetUpBeanEvent stauts:" + event.getCode());

        // Only code -2 is handled, with msg holding the typing user's uid as text. For this chat
        // the typing hint shows and mInputTimeout is removed and posted again, so the hint stays
        // while events keep coming and returns to online 2000 ms after the last one.
        int code = event.getCode();
        if (code == -2) {
            LogUtil.d(TAG, "Friends are typing");
            String jsonStr = event.getMsg();
            int fid = Integer.valueOf(jsonStr);
            if (fid == QueryId) {
                if (customTitleBar != null) {
                    customTitleBar.setNumHint(getResources().getString(R.string.inputing));
                }
                Iapplication.getInstance().getDelyHander().removeCallbacks(mInputTimeout);
                Iapplication.getInstance().getDelyHander().postDelayed(mInputTimeout, 2000);
            }
        }
    }

    @Override
    public void ResNoData(String type, boolean turnKey, Object from) {
        // Handles acknowledgements without data for requests tagged with TAG. The first case
        // closes the dialog, applies the pending revoke with mRevokeMsgFp and isCancelAll and
        // clears both; the second closes the dialog and, when a burn fp is recorded and its record
        // is deleted, refreshes that item.
        runOnUiThread(() -> {
            if (from.toString().contains(TAG)) {
                switch (type) {
                    case "a7778b02":
                        LogUtil.d(TAG, "CRC_RES_CANCEL_MSG::revoke msg handleCreateSuccess and change ui");
                        DialogUtils.getInstence().dismiss();
                        SingleChatSenderManagement.getInstance().changeRevokeState(ChatActivity.this, mRevokeMsgFp, isCancelAll, QueryId);
                        mRevokeMsgFp = null;
                        isCancelAll = false;
                        break;
                    case "a6678b08":
                        //阅读回执
                        LogUtil.d(TAG, "CRC_READ_MSG_ACK::send readed success");
                        DialogUtils.getInstence().dismiss();
                        if (!TextUtils.isEmpty(mReadBurnMsgFP)) {
                            //删除本地数据库数据
                            boolean deleted = UserSingleChatMessageHelper.getSingleton().deletOneMessage(mReadBurnMsgFP);
                            if (deleted) {
                                //更新界面
                                refreshBurnItem(mReadBurnMsgFP);
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void ResWithData(String type, Object data, Object from) {
        // Dispatches responses with data for requests tagged with TAG; each case casts data to the
        // type it expects, and a wrong type ends in the catch below.
        runOnUiThread(() -> {
            if (from.toString().contains(TAG)) {
                try {
                    switch (type) {
                        case "a7778b58"://是否已是好友
                            runOnUiThread(() -> {
                                // A friend gets a toast; otherwise the verification pop sends a
                                // friend request with the entered text.
                                if ((boolean) data) {
                                    ToastShow(getResources().getString(R.string.Has_added_friend));
                                } else {
                                    VerificationPop pop = new VerificationPop(this);
                                    pop.showPop(msg -> {
                                        TcpRequestHelper.getInstance().requestAddFriend(QueryId, msg);
                                    });
                                }
                            });
                            break;
                        case "a56780a0":
                        case "a7678b06":
                            runOnUiThread(() -> {
                                CreateQRcodeUtils.getInstance().resultQrCode(this, data);
                            });
                            break;
                        case "a5678a07":
                            // A value of 0 shows the in-call toast.
                            if ((int) data == 0) {
                                ToastShow(getResources().getString(R.string.in_the_call));
                            }
                            break;
                        case "a7778c46":        //获取到了最新的数据
                            try {
                                // The stored search result's user type is handed to the detector
                                // at once.
                                searchUserInfoBean = (SearchUserInfoBean) data;
                                mDetector.setAorgaUserType(searchUserInfoBean.getUserType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case "a5678a03":
                            int offline_fid = (int) data;
                            LogUtil.d(TAG, "CRC_RES_DIALOGS::offline_fid is: " + offline_fid);
                            // When the uid in the response is this chat's, the whole list reloads.
                            if (offline_fid == QueryId) {
                                //重新加载
                                resetMessage();
                            }
                            break;
                        case "a7778b7c":            //用户的最后登陆时间
                            // The last login time and status fill the title bar's hint view
                            // through setLastLoginTime.
                            User.res_user_last_time res_user_last_time = (User.res_user_last_time) data;

                            long lastTime = res_user_last_time.getLastTime();
                            int status = res_user_last_time.getStatus();
                            LogUtil.d(TAG, "CRC_RES_USER_LAST_TIME::lastTime is: " + lastTime + " and onlineStatus is: " + status);

                            runOnUiThread(() -> {
                                if (customTitleBar != null && customTitleBar.getNumHingView() != null) {
                                    setLastLoginTime(lastTime, status, customTitleBar.getNumHingView());
                                }
                            });
                            break;
                        case "a7778c73":
                            String giftFp = (String) data;
                            LogUtil.d(TAG, "CRC_SEND_GIFT_ACK success fp:" + giftFp);
                            // The gift acknowledgement removes the pending entry for its fp and
                            // then requests the balance again.
                            SingleMessageLoopThread.getInstance().removeReceivedHz(giftFp, 1);
                            TcpRequestHelper.getInstance().getBalance();
                            break;
                        case "a8000023":
                            UsersMid.GetCoverRes res = (UsersMid.GetCoverRes) data;
                            LogUtil.d(TAG, "---UsersMid.GetCoverRes---:" +res);
                            List<UsersMid.UserCover> picturesList = res.getPicturesList();
                            List<UsersMid.UserCover> storesList = res.getStoresList();
                            // The first store entry wins over the first picture; with neither, the
                            // earlier cover values stay and are passed to the detector again.
                            if (storesList != null && storesList.size() != 0) {
                                this.cCover_type = 2;
                                this.cCover_url = downloadVideoFile(storesList.get(0).getUrl());
                            } else if (picturesList != null && picturesList.size() != 0) {
                                this.cCover_type = 1;
                                this.cCover_url = downloadPictureFile(picturesList.get(0).getUrl());
                            }
                            mDetector.setcCover_type(cCover_type);
                            mDetector.setcCover_url(cCover_url);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private void setLastLoginTime(long lastTime, int status, TextView tv) {
        // Status 0 shows the formatted last time, or the recently-online text when the time is 0;
        // status 1 shows online; status -1 hides the view; any other status leaves the text as it
        // was.
        tv.setVisibility(View.VISIBLE);
        if (status == 0) {
            if (lastTime != 0) {
                tv.setText(Utils.getInstance().formatTime(mActivity, lastTime));
            } else {
                tv.setText(getString(R.string.recently_online));
            }
        } else if (status == 1) {
            tv.setText(getString(R.string.online));
        } else if (status == -1) {
            tv.setVisibility(View.GONE);
        }
    }


    @Override
    public void Error(int type, String error, Object from) {
        // Any request error closes the dialog and clears the pending revoke state.
        runOnUiThread(() -> {
            LogUtil.d(TAG, "tcp request error: " + error);
            DialogUtils.getInstence().dismiss();
            isCancelAll = false;
            mRevokeMsgFp = null;

            // Every type except 431 shows the error as a toast; type 431 reaches the second
            // branch, which removes the temporary pending entry.
            if (type != 431) {
                ToastShow(error);
            } else if (type != 224) {
                SingleMessageLoopThread.getInstance().removeReceivedHz("temp", 17);
            } else if (type == 430) {
                ToastShow(error);
            }

        });
    }

    @Override
    public void dialogTimeOut() {
        // A dialog that times out is reported as a missing network.
        ToastShow(getResources().getString(R.string.no_network));
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    public ChatReplyBean getReplyBean() {
        return replyBean;
    }

    public void setReplyBean(ChatReplyBean replyBean) {
        this.replyBean = replyBean;
    }

    private void registerScreenShot() {
        // Screenshots taken while the application is in the foreground are reported to the server
        // for this partner.
        LogUtil.d(TAG, "register screen shot");
        ScreenShotManager.getInstance(this).openListener();
        onScreenShotListener = path -> {
            LogUtil.d(TAG, "screen shot path is: " + path);
            boolean runInBackground = Iapplication.getInstance().isRunInBackground;
            if (!runInBackground) {
                TcpRequestHelper.getInstance().sendScreenCaptured(QueryId);
            }
        };
        ScreenShotManager.getInstance(this).setOnScreenShotListener(onScreenShotListener);
    }

    private void unRegisterScreenShot() {
        ScreenShotManager.getInstance(this).closeListener();
    }

    private GuideView guideView;

    private void setNewShow() {
        // For partners other than 0 and 1, shows a one-time guide on the title bar's right image;
        // tapping its picture view with flag 1 hides it and starts the guide for the add button.
        if (QueryId != 1 && QueryId != 0 && customTitleBar.getRightImg() != null) {
            if (!SPUserKeyUtils.getInstance().isShow(customTitleBar.getRightImg())) {
                // 如果未显示过
                myPictureView = new MyPictureView(this);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                myPictureView.setLayoutParams(layoutParams);
                myPictureView.setListener(flag -> {
                    LogUtil.d(TAG, "flag==>" + flag);
                    if (flag == 1) {
                        guideView.hide();

                        if (myPictureView != null) {
                            myPictureView.removeAllViews();
                        }

                        showNewMenu();
                    }
                });

                guideView = new GuideView
                        .Builder(this)
                        .setTargetView(customTitleBar.getRightImg())
                        .setCustomGuideView(myPictureView)
                        //控制偏移
                        .setDirction(GuideView.Direction.RIGHT_BOTTOM)
                        .setShape(GuideView.MyShape.RECTANGULAR)
                        .setBgColor(getResources().getColor(R.color.shadow))
                        .setType(1)
                        .showOnce()
                        .build();
                guideView.show();
            }
        }
    }

    private MyPictureView myPictureView;
    private GuideView newMenuGuideView;
    private MyNewMenuView myNewMenuView;

    private void showNewMenu() {
        // One-time guide on the add button; any flag from its view hides the guide and clears the
        // view.
        if (emotionAdd != null) {
            if (!SPUserKeyUtils.getInstance().isShow(emotionAdd)) {
                // 如果未显示过
                myNewMenuView = new MyNewMenuView(this);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                myNewMenuView.setLayoutParams(layoutParams);
                myNewMenuView.setListener(flag -> {
                    LogUtil.d(TAG, "flag==>" + flag);
                    newMenuGuideView.hide();

                    if (myNewMenuView != null) {
                        myNewMenuView.removeAllViews();
                    }
                });

                newMenuGuideView = new GuideView
                        .Builder(this)
                        .setTargetView(emotionAdd)
                        .setCustomGuideView(myNewMenuView)
                        //控制偏移
                        .setDirction(GuideView.Direction.RIGHT)
                        .setShape(GuideView.MyShape.CIRCULAR)
                        .setBgColor(getResources().getColor(R.color.shadow))
                        .setOnclickExit(true)
                        .showOnce()
                        .build();
                newMenuGuideView.show();
            }
        }
    }


    private void registerSensorListener() {
        // Listens to the proximity sensor at the normal rate; without a sensor manager nothing is
        // registered.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        // 设置默认的感应器为距离感应器
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // 设置感应的延迟为正常延迟
        sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void unRegisterSensorListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Ignored while a headset is plugged in. During playback a reading at the sensor's
            // maximum range switches to the speaker with the screen on, and any lower reading
            // restarts playback on the earpiece with the screen off; without playback the speaker
            // and screen are switched on.
            boolean headsetOpen = MediaManager.getInstance().isHeadsetOpen();
            if (headsetOpen) {
                return;
            }
            boolean playing = MediaManager.getInstance().isPlaying();
            if (playing) {
                float[] values = event.values;
                if (values[0] >= sensor.getMaximumRange()) {
                    MediaManager.getInstance().changeToSpeaker();
                    MediaManager.getInstance().setScreenOn();                 // 离开时，屏幕亮
                } else {
                    MediaManager.getInstance().reStart();
                    MediaManager.getInstance().changeToEarpiece();
                    MediaManager.getInstance().setScreenOff();              // 接近时，屏幕熄灭

                }

            } else {
                MediaManager.getInstance().changeToSpeaker();
                MediaManager.getInstance().setScreenOn();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private void registerHeadset() {
        // The receiver is created once and registered for headset plug events; onDestroy
        // unregisters it.
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
        }
        //动态注册
        IntentFilter intentFilter = new IntentFilter();
        //监听headset state(插拔)
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, intentFilter);
    }

    private void unRegisterHeadset() {
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }
    }

    /**
     * 音频下载成功
     */
    public void voiceDownLoadSuccessChange(String fp, String localPath) {
        // Sets the local path on the newest voice item with this fp and redraws it, so the next
        // tap finds the file and plays it.
        try {
            if (myChatAdapter == null) {
                return;
            }
            List<ChatBaseBean> allList = myChatAdapter.getData();
            LogUtil.d(TAG, "voiceDownLoadSuccessChange::all list size is ：" + allList.size());
            for (int i = allList.size() - 1; i >= 0; i--) {
                ChatBaseBean chatBaseBean = allList.get(i);
                String fp1 = chatBaseBean.getFp();
                if (!TextUtils.isEmpty(fp1) && fp1.equalsIgnoreCase(fp)) {
                    ((ChatVoiceBean) chatBaseBean).setLocalPath(localPath);
                    if (i > myChatAdapter.getData().size()) {
                        i = myChatAdapter.getData().size();
                    }
                    myChatAdapter.notifyItemChanged(i);
                    LogUtil.d(TAG, "voiceDownLoadSuccessChange::modify index is : " + i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mediaDownloadFailChange(String fp, Object error) {
        // Stores the error and download status 3 on the newest matching item and redraws it.
        try {
            if (myChatAdapter == null) {
                return;
            }
            List<ChatBaseBean> allList = myChatAdapter.getData();
            LogUtil.d(TAG, "mediaDownloadFailChange::all list size is ：" + allList.size());
            for (int i = allList.size() - 1; i >= 0; i--) {
                ChatBaseBean chatBaseBean = allList.get(i);
                String fp1 = chatBaseBean.getFp();
                if (!TextUtils.isEmpty(fp1) && fp1.equalsIgnoreCase(fp)) {
                    chatBaseBean.setmErrorInfo(error);
                    chatBaseBean.setMediamsg_download_status(3);

                    if (i > myChatAdapter.getData().size()) {
                        i = myChatAdapter.getData().size();
                    }
                    myChatAdapter.notifyItemChanged(i);
                    LogUtil.d(TAG, "mediaDownloadFailChange::modify index is : " + i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void Success(String query, Object o) {
        // Download callback from MainFileTask for an fp. A complete voice records its path and
        // stops listening; a partial one sums the byte lengths of the chunks stored so far for the
        // file's hash and shows that against the total, three chunks of 4096 bytes giving 12288. A
        // complete timed image sets its path without marking it read.
        runOnUiThread(() -> {
            LogUtil.d(TAG, "Success::tag is: " + query);
            if (null == o) {
                return;
            }

            if (o instanceof RequestFileBean) {
                RequestFileBean requestFileBean = (RequestFileBean) o;

                boolean isVoiceType = requestFileBean.isVoiceFile();
                boolean downLoadComplete = requestFileBean.isDownLoadComplete();
                String filepath = requestFileBean.getFilepath();

                LogUtil.d(TAG, "Success::voiceFile is: " + isVoiceType + " and downLoadComplete is: " + downLoadComplete + " and file path is: " + filepath);

                if (isVoiceType) {
                    //语音
                    if (downLoadComplete) {
                        //加载完毕
                        //刷新消息
                        voiceDownLoadSuccessChange(query, filepath);
                        MainFileTask.closeFileListener(query);
                    } else {
                        List<UserSplitFileBean> beans = UserSplitFileHelper.getInstence().qureyAllCompletePerFile(requestFileBean.getLoadHash(), 0);
                        int currentLoadLength = 0;
                        if (beans != null) {
                            for (UserSplitFileBean bean : beans) {
                                if (bean != null) {
                                    byte[] data = bean.getData();

                                    if (data != null && data.length > 0) {
                                        currentLoadLength += data.length;
                                    }
                                }
                            }
                        }

                        int fileTotal = requestFileBean.getFileTotal();
                        LogUtil.d(TAG, "voiceSuccess::fileTotal is: " + fileTotal + " and perLength is: " + currentLoadLength);

                        refreshVoiceMsgItem(query, currentLoadLength, fileTotal);
                    }
                } else {
                    //定时图片
                    if (downLoadComplete) {
                        refreshTimeMsgItem(query, filepath, 0);
                        MainFileTask.closeFileListener(query);
                    }
                }
            }
        });
    }

    @Override
    public void FileError(String hash, Object error) {
        // A failed download marks the matching item with the error.
        LogUtil.d(TAG, "FileError::error is: " + error + " and fp is: " + hash);
        mediaDownloadFailChange(hash, error);
    }


    /**
     * Drives the playback bar: each message sets the bar to current time over total time times the
     * maximum of openVoiceProgress, then schedules the next message in 100 ms, so 3000 of 6000
     * with a maximum of 100 sets 50. Weak references let the activity and bar be collected, and
     * once detachHandler clears them the next message returns early and the loop ends.
     */
    private static class CustomHandler extends Handler {
        private WeakReference<ChatActivity> weakReference;
        private WeakReference<CustomProgressBarTwo> progressReference;

        private CustomHandler(ChatActivity activity, CustomProgressBarTwo bar) {
            this.weakReference = new WeakReference<>(activity);
            this.progressReference = new WeakReference<>(bar);
        }

        void detachHandler() {
            if (weakReference != null) {
                weakReference.clear();
                weakReference = null;
            }

            if (progressReference != null) {
                progressReference.clear();
                progressReference = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            if (progressReference == null || progressReference.get() == null) {
                return;
            }
            ChatActivity activity = weakReference.get();
            CustomProgressBarTwo mProgressBarTwo = progressReference.get();
            if (mProgressBarTwo != null) {
                mProgressBarTwo.setProgress((int) ((float) MediaManager.getInstance().getCurrentTime() / MediaManager.getInstance().getTotalTime() * activity.openVoiceProgress.getMaxProgress()));
            }
            if (activity != null && activity.customHandler != null) {
                activity.customHandler.postDelayed(new Runnable() {
                    public void run() {
                        activity.customHandler.sendEmptyMessage(0);
                    }
                }, 100L);
            }
        }
    }

    /**
     * Posted 2000 ms after onCreate on the shared delay handler; asks for the partner's last login
     * time, answered in ResWithData, and removes any further copy of itself from that handler.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            try {
                TcpRequestHelper.getInstance().getUserLastTime(QueryId);

                Iapplication.getInstance().getDelyHander().removeCallbacks(runnable);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };

    /**
     * 存图片
     *
     * @param picurl
     */
    private String downloadPictureFile(String picurl) {

        // Resolves the cover address through S3OSSHelper and returns an empty string for
        // "default". With ".png" added, an existing local copy returns its path; otherwise a
        // download starts unless one for that address is already listed, and the resolved address
        // without the suffix is returned.
        LogUtil.d(TAG, "downloadPictureFile is start urlPath:" + picurl);

        String showPath = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getCoverOssClient(), picurl, "bat-cover");
        String path = "";
        if (showPath.equals("default")) {
            return path;
        }

        String showView = showPath + ".png";

        File temp = S3CommonHelper.getInstance().findLocalMediaFileByUrl(showView, 0, TAG);
        boolean exists = temp.exists();
        if (exists) {
            //文件存在
            return temp.getPath();
        } else {
            LogUtil.d(TAG,"downloadPictureFile::showView::to download");
            ConcurrentHashMap<String, Long> downLoadList = Iapplication.getInstance().getDownLoadList();
            if (!downLoadList.containsKey(showView)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getCoverOssClient(), showView, downLoadList, 0, "bat-cover");
            } else {
                LogUtil.d(TAG, "downloadPictureFile::showView::load image download cancel by task is exist");
            }
        }
        return showPath;
    }

    /**
     * 存视频
     * @param videoUrl
     */
    private String downloadVideoFile(String videoUrl) {

        // Same flow as the picture cover, with the ".mp4" suffix and media kind 1 for the local
        // lookup and the download.
        LogUtil.d(TAG, "downloadFile is start urlPath:" + videoUrl);

        String showPath = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getCoverOssClient(), videoUrl, "bat-cover");
        String path = "";
        if (showPath.equals("default")) {
            return path;
        }
        String showView = showPath + ".mp4";

        File temp = S3CommonHelper.getInstance().findLocalMediaFileByUrl(showView, 1, TAG);
        boolean exists = temp.exists();
        if(exists){
            return temp.getPath();
        }else{
            ConcurrentHashMap<String, Long> downLoadList = Iapplication.getInstance().getDownLoadList();
            if (!downLoadList.containsKey(showView)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getCoverOssClient(), showView, downLoadList, 1, "bat-cover");
            } else {
                LogUtil.d(TAG, "downloadFile::showView::load video download cancel by task is exist");
            }
        }
        return showPath;
    }
}
