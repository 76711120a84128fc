/*
 * Runs the screen for one temporary chat, picked by the QueryId intent extra. Stored messages are
 * paged from TempChatMessageHelper into TempChatAdapter, and the helper's GreenDaoDataListener
 * callbacks append live messages and update send, call and upload state. Typing, emoji, voice and
 * attachments go through TempEmotionInputDetector and TempChatSenderManagement. Server replies
 * arrive through MsgService.ResDataListener and EventBus, and voice downloads report back through
 * MainFileTask.FileListener. mediaLists mirrors the images and videos in the adapter, in adapter
 * order, for the full-screen viewer. Listeners registered in init and initData are released in
 * onDestroy, and the draft and unread count are written back when the user leaves.
 */
package com.fenleren.batmessage.tempchat.ui.activity;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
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
import com.google.android.gms.location.places.ui.PlacePicker;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBaseBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatImageBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVideoBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVoiceBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.bean.requestbean.RequestFileBean;
import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.FileUtil;
import com.fenleren.batlibrary.utils.ImgUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.S3CommonHelper;
import com.fenleren.batlibrary.utils.S3OSSHelper;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.HelpActivity;
import com.fenleren.batmessage.adapter.CommonFragmentPagerAdapter;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.fragment.ChatEmotionFragment;
import com.fenleren.batmessage.netty.MainFileTask;
import com.fenleren.batmessage.netty.TempMessageLoopThread;
import com.fenleren.batmessage.receiver.HeadsetReceiver;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.service.RtcEngineManager;
import com.fenleren.batmessage.tempchat.ui.adapter.TempChatAdapter;
import com.fenleren.batmessage.tempchat.utils.TempChatSenderManagement;
import com.fenleren.batmessage.utils.BatFileUtils;
import com.fenleren.batmessage.utils.GlobalOnItemClickManagerUtils;
import com.fenleren.batmessage.utils.MediaManager;
import com.fenleren.batmessage.utils.MediaViewerUtil;
import com.fenleren.batmessage.utils.NettyFileUtils;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ThemeManager;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.utils.msgutils.TempChatDataToInterfaceData;
import com.fenleren.batmessage.utils.notifyutils.NotifyUtils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.dialog.GeneralDialog;
import com.fenleren.batmessage.view.pop.ChatFailPop;
import com.fenleren.batmessage.view.pop.TempChatMessageClick;
import com.fenleren.batmessage.view.uploadImageChatLodingView;
import com.fenleren.batmessage.widget.CustomProgressBarTwo;
import com.fenleren.batmessage.widget.GifTextView;
import com.fenleren.batmessage.widget.NoScrollViewPager;
import com.fenleren.batmessage.widget.StateButton;
import com.fenleren.batmessage.widget.TempEmotionInputDetector;
import com.fenleren.data.sql.sqlbean.LastChatTime;
import com.fenleren.data.sql.sqlbean.TempChatListBean;
import com.fenleren.data.sql.sqlbean.TempChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserSplitFileBean;
import com.fenleren.data.sql.sqlhelper.TempChatListHelper;
import com.fenleren.data.sql.sqlhelper.TempChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserSplitFileHelper;
import com.fenleren.data.utils.ShowTimeUtils;
import com.fenleren.picturevideoviewer.show.bean.ZlFullMeidoInfo;
import com.fenleren.picturevideoviewer.show.ui.Transmission;
import com.fenleren.picturevideoviewer.show.view.RingBean;
import com.fenleren.picturevideoviewer.show.view.RingHeadNetWork;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 临时聊天窗口
 */
public class TempChatActivity extends MvpActivity implements
        TempChatMessageHelper.GreenDaoDataListener,
        DialogUtils.IDialogTimeOut,
        MsgService.ResDataListener,
        BatFileUtils.SendErrorLinstener,
        MainFileTask.FileListener {

    /**
     * TAG is also the key MsgService uses to register and close this listener, and it equals the
     * text ResWithData looks for in a reply's source.
     */
    public static final String TAG = "TempChatActivity";
    @BindView(R.id.custom_bar)
    CustomTitleBar customTitleBar;
    @BindView(R.id.my_chat_list)
    RecyclerView mychatList;
    @BindView(R.id.emotion_button)
    ImageView emotionButton;
    @BindView(R.id.emotion_send)
    StateButton emotionSend;
    @BindView(R.id.more_ll)
    LinearLayout moreLl;
    @BindView(R.id.more_list)
    RecyclerView moreList;
    @BindView(R.id.RefreshView)
    SmartRefreshLayout RefreshView;
    @BindView(R.id.viewpager)
    NoScrollViewPager viewpager;
    @BindView(R.id.emotion_layout)
    RelativeLayout emotionLayout;
    @BindView(R.id.bottom_function)
    LinearLayout mBottomFunction;
    @BindView(R.id.ll_point)
    LinearLayout llPoint;
    @BindView(R.id.show_more_bg)
    LinearLayout mShowMoreBg;
    @BindView(R.id.show_done_tv)
    TextView mShowDoneTv;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.vp_item)
    ViewPager vpItem;
    @BindView(R.id.emotion_add)
    ImageView emotionAdd;
    @BindView(R.id.voice_text)
    TextView voiceText;

    /**
     * Static counter shared by every instance. DataChange raises it for each received message that
     * arrives while the application reports running in the background, and initWidget sets it back
     * to 0.
     */
    public static int mRecevierMsgNum;

    private TempChatListBean tempChatListBean;

    /**
     * QueryId is the peer id that every query, listener and request here is keyed by. -1 means the
     * intent carried no id, and ids 0 and 1 get a read-only screen. mSelfId is the signed-in uid,
     * compared with the sender of read-burn images.
     */
    private int QueryId, mSelfId;
    private String title = null;
    /**
     * historyTime stays -1 unless the chat opens at a point in history. mFirstMsgTime is the time
     * of the oldest loaded row and serves as the paging cursor. mLastMsgTime is the newest row's
     * time, saved through saveCurrentTime.
     */
    private long historyTime, mFirstMsgTime, mLastMsgTime;
    /**
     * PageNumber is only ever set here, so older pages are reached by moving mFirstMsgTime.
     * IndexNumber is passed along with it on every paged getData call.
     */
    private int PageNumber = 0;
    private int IndexNumber = 20;
    private TempChatAdapter tempChatAdapter;
    /**
     * isShowMore holds the argument of the last showMore call; the scroll listener sets it true
     * whenever the last row is off screen. moreCount counts peer messages received since then. It
     * is shown on the unread banner and written back as the unread count on leaving.
     */
    private boolean isShowMore;
    private int moreCount;

    /**
     * Viewer entries for images and videos, kept in the same order as their rows in the adapter.
     * loadData moves each older page's entries to the front, and toDeletePosition drops the entry
     * whose fp matches a deleted row.
     */
    private List<ZlFullMeidoInfo> mediaLists = new ArrayList<>();
    /**
     * Read from the friendtype extra. The value 7 turns the debug preference on in initData.
     */
    private int userType = -1;
    private boolean isRunning = false;
    /**
     * Permission sets that the denial dialogs in onRequestPermissionsResult request again:
     * location under MY_PERMISSION_REQUEST_CODE_1 and audio recording under
     * MY_PERMISSION_REQUEST_CODE_2.
     */
    private String[] permissionList1 = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private String[] permissionList2 = {Manifest.permission.RECORD_AUDIO};
    private final static int MY_PERMISSION_REQUEST_CODE_1 = 10000;
    private final static int MY_PERMISSION_REQUEST_CODE_2 = 10001;
    private TempEmotionInputDetector mDetector;
    /**
     * These defaults are overwritten in init by the nickName and avatar extras, which are null
     * when the intent lacks them.
     */
    private String nickName = "Unknown";
    private String avatar = "1";

    /**
     * Proximity sensor used to switch voice playback between speaker and earpiece. Both fields are
     * set in registerSensorListener and nulled in onDestroy after the listener is removed.
     */
    private SensorManager sensorManager;
    private Sensor sensor;
    private GeneralDialog generalDialog;
    /**
     * voiceImage and openVoiceProgress belong to the voice row tapped most recently. customHandler
     * copies the playback position into that progress bar while the voice plays.
     */
    private ImageView voiceImage;
    private CustomProgressBarTwo openVoiceProgress;
    private HeadsetReceiver headsetReceiver;
    private CustomHandler customHandler;
    private TempChatMessageClick tempChatMessageClick;
    /**
     * The decoded chat background is kept so onDestroy can recycle it.
     */
    private Bitmap bgBitmap;


    private int cCover_type = 0;//0:unknown 1:pictures 2:videos
    private String cCover_url = "";//封面url地址


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Turns on hardware acceleration for this window before the layout is inflated.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_temp_chat);
        // init must run before setBg, because ButterKnife binds llContent inside init.
        init();
        setBg();
        // The cover reply is handled in ResWithData, which picks a video or picture and passes it
        // to mDetector.
        TcpRequestHelper.getInstance().getCover(QueryId);//拉取封面
        // The request for the peer's last-online time is delayed 2 seconds through the shared
        // application handler; the reply updates the title hint in ResWithData.
        Iapplication.getInstance().getDelyHander().postDelayed(runnable, 2 * 1000);
    }
    @Override
    protected void initTheme() {
        super.initTheme();
    }

    private void init() {
        // Registers for MsgService replies under TAG. ResWithData filters them by source, and
        // onDestroy closes the registration.
        MsgService.setDataListener(this, TAG);

        // With the window background removed, the llContent background set in setBg is what shows
        // behind the message list.
        getWindow().setBackgroundDrawable(null);
        BatFileUtils.getInstance().setSendErrorLinstener(this);
        Intent intent = getIntent();
        QueryId = intent.getIntExtra("QueryId", -1);
        historyTime = intent.getLongExtra("HistoryTime", -1);
        userType = intent.getIntExtra("friendtype", 0);
        nickName = intent.getStringExtra("nickName");
        avatar = intent.getStringExtra("avatar");
        LogUtil.d(TAG, "QueryId is: " + QueryId);
        // With no peer id the screen cannot load anything, so it shows a toast and finishes.
        if (QueryId == -1) {
            LogUtil.e(TAG, "============QueryId is null============");
            ToastShow(getResources().getString(R.string.exit_failure));
            // Views are bound on this path too, because the visibility calls after the if/else run
            // in both branches and need bound views.
            ButterKnife.bind(this);
            //上一个界面获取不到参数直接返回上一个界面
            AppManager.getAppManager().simpleFinishActivity(TempChatActivity.this);
        } else {
            // A stored user type of -1 is taken as own profile not yet loaded, so it is requested.
            if (SPUserUtils.getInstance().getUserType() == -1) {
                RtcEngineManager.getRtcEngineManager().requestSelfInfo();
            }
            RtcEngineManager.getRtcEngineManager().setContext(this);
            // Order matters here. initData binds the views and registers EventBus before
            // initWidget uses those views and loads the first page.
            initData();
            initWidget();
            registerSensorListener();
            registerHeadset();
            // Puts the saved draft back into the input box. A chat with no list entry has no draft
            // to restore.
            tempChatListBean = TempChatListHelper.getSingleton().getTempChatListBean(QueryId);
            if (tempChatListBean != null) {
                String draftStr = tempChatListBean.getDraftStr();
                editText.setText(draftStr);
            }
        }
        moreList.setVisibility(View.GONE);
        vpItem.setVisibility(View.VISIBLE);
        llPoint.setVisibility(View.VISIBLE);

        // The back arrow does the same bookkeeping as the hardware back key in onKeyDown: it saves
        // the draft, stores moreCount as the unread count, then finishes.
        customTitleBar.setOnTitleBarListener((id) -> {
            if (id == CustomTitleBar.TitleBar.LEFT_IMG) {
                TempChatListHelper.getSingleton().updateDraft(QueryId);
                TempChatListHelper.getSingleton().SetUnreadToCount(QueryId, moreCount);
                AppManager.getAppManager().simpleFinishActivity(TempChatActivity.this);
            }
        });

    }
    /**
     * Chooses the chat background. Night mode uses a solid colour. Otherwise it uses the user's
     * image file if the path is set and the file exists, then a saved resource id, then the
     * default bitmap.
     */
    private void setBg() {
        ThemeManager.ThemeMode themeMode = ThemeManager.INSTANCE.getThemeMode();
        if (themeMode == ThemeManager.ThemeMode.NIGHT) {
            llContent.setBackgroundResource(R.color.color_202123);
        } else {
            try {
                String selectChatBgPath = SPCommonUtils.getInstance().getSelectChatBgPath();
                if (!TextUtils.isEmpty(selectChatBgPath) && new File(selectChatBgPath).exists()) {
                    bgBitmap = BitmapFactory.decodeFile(selectChatBgPath);
                } else {
                    int chatBgResId = SPCommonUtils.getInstance().getChatBgResId();
                    if (chatBgResId != 0) {
                        if (bgBitmap == null) {
                            bgBitmap = BitmapFactory.decodeResource(getResources(),
                                    chatBgResId);
                        }
                    } else {
                        if (bgBitmap == null) {
                            bgBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.mipmap.chat_bg_2);
                        }
                    }
                }
                llContent.setBackground(new BitmapDrawable(getResources(), bgBitmap));
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }

        }
    }

    /**
     * 清除通知栏消息
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            isRunning = true;
            // Removing before adding keeps exactly one copy of MyScrollListener attached;
            // initWidget adds it on first start and onPause removes it.
            mychatList.removeOnScrollListener(MyScrollListener);
            mychatList.addOnScrollListener(MyScrollListener);
            // Clears this peer's system notifications each time the chat becomes visible.
            NotifyUtils.getInstance().clearNotification(QueryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // leftId keeps the chat being left, so its draft can still be saved after QueryId switches
        // to the new peer.
        int leftId = QueryId;
        QueryId = getIntent().getIntExtra("QueryId", -1);
        nickName = getIntent().getStringExtra("nickName");
        avatar = getIntent().getStringExtra("avatar");
        // Resets the paging cursor to the not-yet-known marker, so the new chat's first page
        // starts from its newest messages.
        mFirstMsgTime = TimeUtils.getCurrentTime() * 2;
        if (QueryId != -1) {
            if (mediaLists != null) {
                mediaLists.clear();
            }
            // As when the chat is opened from the list, its unread count is cleared and its draft
            // put in the box; the previous chat's draft is saved, as back does.
            TempChatListHelper.getSingleton().SetUnreadToCount(QueryId, 0);
            TempChatListHelper.getSingleton().updateDraft(leftId);
            // initWidget builds a new adapter and input detector for the new QueryId and loads its
            // first page.
            initWidget();
            tempChatListBean = TempChatListHelper.getSingleton().getTempChatListBean(QueryId);
            editText.setText(tempChatListBean == null ? "" : tempChatListBean.getDraftStr());
        }

    }

    private void initData() {
        mSelfId = SPUserUtils.getInstance().getUid();
        // Twice the current time is later than any real message time. The first paged query
        // therefore starts from the newest message, and DataChange can tell from mFirstMsgTime >=
        // now that nothing is loaded yet. With a current time of 1,000 the marker is 2,000.
        mFirstMsgTime = TimeUtils.getCurrentTime() * 2;
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        // The debug preference is turned on for the kf flag or for userType 7, and off for every
        // other case.
        boolean kf = SPCommonUtils.getInstance().isKF();
        LogUtil.d(TAG, "kf:" + kf);
        if (kf) {
            SPCommonUtils.getInstance().putIsDebug(true);
        } else {
            LogUtil.d(TAG, "userType:" + userType);
            if (userType != 7) {
                SPCommonUtils.getInstance().putIsDebug(false);
            } else {
                SPCommonUtils.getInstance().putIsDebug(true);
            }
        }
        //未读数清零
        TempChatListHelper.getSingleton().SetUnreadToCount(QueryId, 0);
    }

    private void initWidget() {
        customTitleBar.setTitle(nickName);
        ImageView headView = customTitleBar.getHeadView();

        // An avatar that parses as a web URL is loaded by Glide with a circle crop and full disk
        // caching. Anything else goes to RingHeadNetWork together with the nickname.
        if (!TextUtils.isEmpty(avatar) && (URLUtil.isValidUrl(avatar) || Patterns.WEB_URL.matcher(avatar).matches())) {
            //url头像处理
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
            Glide.with(TempChatActivity.this).load(avatar).apply(requestOptions).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(headView);
        } else {
            RingBean ringBean = new RingBean();
            ringBean.setName(nickName);
            ringBean.setAvater(avatar);
            ringBean.setType(1);
            // The tag marks the current request. Both callbacks compare it, so a late reply for an
            // earlier avatar, such as after onNewIntent switches chats, does not overwrite the
            // current one.
            headView.setTag(avatar + nickName);
            RingHeadNetWork.getInstence().getBitmap(ringBean, headView.getHeight(), new RingHeadNetWork.BitmapListener() {
                @Override
                public void onListenerOk(String tag, Bitmap bm) {
                    runOnUiThread(() -> {
                        if (tag.equalsIgnoreCase(String.valueOf(headView.getTag())) && bm != null) {
                            headView.setImageBitmap(bm);
                        }
                    });

                }

                @Override
                public void onError(String tag) {
                    runOnUiThread(() -> {
                        if (tag.equalsIgnoreCase(String.valueOf(headView.getTag()))) {
                            headView.setImageResource(R.mipmap.logo1);
                        }
                    });

                }
            });
        }

        LogUtil.d(TAG, "initWidget::uid is: " + QueryId);
        //表情Fragment
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new ChatEmotionFragment());
        //添加显示第一个表情页
        CommonFragmentPagerAdapter fragmentPagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(fragmentPagerAdapter);
        viewpager.setCurrentItem(0);
        // The shared counter of background arrivals is reset each time a chat is set up.
        mRecevierMsgNum = 0;
        //初始化表情面板内容
        mDetector = TempEmotionInputDetector.with(this)
                .setEmotionView(emotionLayout)
                .setViewPager(viewpager)
                .setUid(QueryId)
                .setUserType(userType)
                .setAorgaUserType(-1)
                .setAvatar(avatar)
                .setUserName(nickName)
                .setFid(QueryId)
                .setVoicePager(vpItem, llPoint, moreLl, emotionButton)
                .bindToEditText(editText)
                .bindToEmotionButton(emotionButton)
                .bindToAddButton(emotionAdd)
                .bindToSendButton(emotionSend)
                .build();
        GlobalOnItemClickManagerUtils onItemClickManagerUtils = GlobalOnItemClickManagerUtils.getInstance();
        onItemClickManagerUtils.attachToEditText(editText);
        // Registers this activity for the helper's message callbacks for QueryId; onDestroy
        // removes the registration.
        TempChatMessageHelper.getSingleton().setGreenDaoDataListener(QueryId, this);
        // Pull-to-refresh queries with the current mFirstMsgTime cursor. loadData prepends the
        // result and moves the cursor to the first row it built, so the next pull goes further
        // back.
        RefreshView.setOnRefreshListener(refreshLayout -> loadData(TempChatMessageHelper.getSingleton().getData(QueryId, mFirstMsgTime, PageNumber, IndexNumber)));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setStackFromEnd(true); //列表从底部开始展示
        mychatList.setLayoutManager(layoutManager);
        tempChatAdapter = new TempChatAdapter(this, QueryId);
        mychatList.setAdapter(tempChatAdapter);
        // When the bottom edge moves up, as when the soft keyboard opens, the list scrolls to the
        // last message after 100 ms so the newest row stays visible.
        mychatList.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (bottom < oldBottom) {
                mychatList.postDelayed(() -> {
                    //滚动到最后一条
                    if (tempChatAdapter.getItemCount() > 0) {
                        if (mychatList != null) {
                            try {
                                mychatList.smoothScrollToPosition(tempChatAdapter.getItemCount()-1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 100);
            }
        });
        // A history time from the intent loads with getData(QueryId, historyTime) instead of the
        // paged query. loadData then replaces the list and resets historyTime to -1, so later
        // pages are prepended.
        if (historyTime != -1) {
            loadData(TempChatMessageHelper.getSingleton().getData(QueryId, historyTime));
        } else {
            loadData(TempChatMessageHelper.getSingleton().getData(QueryId, mFirstMsgTime, PageNumber, IndexNumber));
        }
        //设置长按监听器,查看大图监听器
        if (QueryId != 0&&QueryId!=1){
            tempChatAdapter.addItemClickListener(itemClickListener);
        }
        mychatList.addOnScrollListener(MyScrollListener);
        if (QueryId == 0||QueryId==1) {
            if (customTitleBar != null && mBottomFunction != null) {
                customTitleBar.showRightImg(false);
                customTitleBar.showNumHint(false);
                customTitleBar.setTitleEnable(false);
                mBottomFunction.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TempChatListHelper.getSingleton().updateDraft(QueryId);
            TempChatListHelper.getSingleton().SetUnreadToCount(QueryId, moreCount);
            // Resets the emoji button icon. Returning super afterwards still lets onBackPressed
            // run, where the detector may keep the activity open.
            emotionButton.setImageResource(R.mipmap.expression_1);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * adapter图片点击回调事件
     */
    private TempChatAdapter.OnItemClickListener itemClickListener = new TempChatAdapter.OnItemClickListener() {
        @Override
        public void onImageClick(ImageView view, String fp, boolean isReadBurn, int fromWho) {
            // Read-burn media sent by the peer is not opened here. Any other image opens the
            // viewer, which gets mediaLists so it can page through every image and video in the
            // chat.
            if (isReadBurn && fromWho != mSelfId) {
                LogUtil.d(TAG, "click read burn image or video");
            } else {
                LogUtil.d(TAG, "onImageClick::click fp is: " + fp);
                MediaViewerUtil.startShow(view, fp, TempChatActivity.this, 21, mediaLists);
            }
        }

        @Override
        public void onNotifyClick() {
            Intent intent = new Intent(mActivity, HelpActivity.class);
            intent.putExtra("isHelp", false);
            AppManager.getAppManager().simpleStartActivity(mActivity, intent);
        }

        @Override
        public void onTextClick(String text, boolean isReadBurn, boolean isDecryError) {
            if (isReadBurn) {
                LogUtil.d(TAG, "click read text");
            }
            // Only a decryption failure opens a dialog; it has a cancel button and the OK button
            // is hidden.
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
        public void onVoiceClick(ChatBaseBean chatBaseBean, ImageView imageView, CustomProgressBarTwo openProgress, CustomProgressBarTwo loadProgress) {
            // Assumes the row is a voice row; any other bean type throws at this cast.
            ChatVoiceBean voiceBean = (ChatVoiceBean) chatBaseBean;
            voiceImage = imageView;
            openVoiceProgress = openProgress;
            String voiceUrl = voiceBean.getVoiceUrlHash();
            String localFile = voiceBean.getLocalPath();
            int sendState = voiceBean.getSendingMode();
            String fp = voiceBean.getFp();
            LogUtil.d(TAG, "onVoiceClick::voiceUrl:" + voiceUrl + " localPath:" + localFile + " and sendState is: " + sendState + " and fp is: " + fp);
            // An empty local path is replaced with a new path under the app's documents directory.
            // Unless a file with that name exists, the tap takes the download branch below.
            if (TextUtils.isEmpty(localFile)) {
                localFile = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath() + "/"
                        + TimeUtils.getCurrentTime() + "nullerror.c";
            }
            boolean sendBurnState = voiceBean.isReadBurn();
            LogUtil.d(TAG, "onVoiceClick::read burn state is:" + sendBurnState);
            // Read-burn voice is not played from here; the tap is only logged.
            if (sendBurnState) {
                LogUtil.d(TAG, "onVoiceClick::click read burn voice and send read");
            } else {
                File file = new File(localFile);
                // A local copy plays at once. Otherwise the audio is fetched by fp, and
                // voiceDownLoadSuccessChange later stores the path so the next tap finds the file.
                if (file.exists()) {
                    playVoice(localFile, voiceImage, openVoiceProgress);
                    if (sendState == 2) {
                        LogUtil.d(TAG, "onVoiceClick::send read hz");
                    }
                } else {//下载语音文件
                    LogUtil.d(TAG, "onVoiceClick::fp is: " + fp);
                    downLoadVoice(voiceUrl, fp, voiceBean.isEncry());
                }
            }
        }

        @Override
        public void onFailClick(int position, ChatBaseBean itemData) {
            // The soft keyboard is closed before the failure options are set up.
            Utils.getInstance().closeJp(TempChatActivity.this);//关闭软件盘
            ChatFailPop failPop = new ChatFailPop(TempChatActivity.this);
            failPop.setChatFailPopListener(new ChatFailPop.ChatFailPopListener() {
                @Override
                public void retransmission() {
                    try {
                        // Retry removes the failed row first. ResendMessage works from the fp of
                        // the captured itemData, not from the adapter position.
                        tempChatAdapter.remove(position);
                        TempChatSenderManagement.getInstance().ResendMessage(itemData.getFp());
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
        public void onLongPressMessageClick(View view, int position, ChatBaseBean itemData, View textView) {
            LogUtil.d(TAG, "onLongPressMessageClick::isMultiSelection");
            int type = itemData.getType();
            int call_state = itemData.getCall_state();
            LogUtil.d(TAG, "onLongPressMessageClick::type is: " + type + " and call_state is: " + call_state + " and chat type is: " + itemData.getChat_type());
            tempChatMessageClick = new TempChatMessageClick(TempChatActivity.this);
            boolean isCopy = false;
            // Copy is offered only for types 1, 8 and 33 to 36, and never for a row whose call
            // state is non-zero.
            if (type == 1 || type == 8 || type == 33 || type == 34 || type == 35 || type == 36) {
                isCopy = true;
            }
            if (call_state != 0) {
                isCopy = false;
            }
            tempChatMessageClick.setChatMessagePopListener(view, isCopy, false, new TempChatMessageClick.ChatMessagePopListener() {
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
                    if (textView != null) {
                        // Assumes the text view passed in is a GifTextView. Empty text copies
                        // nothing and shows no toast.
                        String textContent = ((GifTextView) textView).getText().toString();
                        if (!TextUtils.isEmpty(textContent)) {
                            Utils.getInstance().copy(textContent);
                            ToastShow(TempChatActivity.this.getResources().getString(R.string.Ok_copy_ti));
                        }
                    }

                }


            });

        }

    };

    /**
     * 超时关闭
     */
    private Runnable mInputTimeout = new Runnable() {
        @Override
        public void run() {
            // Runs 2 seconds after the last typing notice and puts the title hint back to online;
            // chats 0 and 1 keep no hint. runOnUiThread keeps the title-bar update on the UI
            // thread whichever thread the shared handler uses.
            runOnUiThread(() -> {
                if (customTitleBar != null) {
                    if (QueryId != 0&&QueryId!=1) {
                        customTitleBar.setNumHint(getString(R.string.online));
                    }
                }
            });

        }

    };

    //屏幕亮暗切换：判断物体距离屏幕近时息屏，否则亮屏
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // With a headset plugged in, audio routing is left alone.
            if (MediaManager.getInstance().isHeadsetOpen()) return;
            if (MediaManager.getInstance().isPlaying()) {
                float distance = event.values[0];
                // A reading at the sensor's maximum range means nothing is near the screen, so
                // audio goes to the speaker with the screen on. Any closer reading restarts
                // playback through the earpiece and turns the screen off.
                if (distance >= sensor.getMaximumRange()) {//手机远离耳朵
                    MediaManager.getInstance().changeToSpeaker();
                    MediaManager.getInstance().setScreenOn();
                } else {
                    MediaManager.getInstance().reStart();
                    MediaManager.getInstance().changeToEarpiece();
                    MediaManager.getInstance().setScreenOff();
                }
            } else {
                // When nothing is playing, the speaker and screen are always restored.
                MediaManager.getInstance().changeToSpeaker();
                MediaManager.getInstance().setScreenOn();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private void showMore(boolean isView) {
        // isShowMore always takes the argument, but the banner only shows when asked to and
        // moreCount is above 0. Every other case hides it and clears moreCount, so showMore(true)
        // with a count of 0 hides the banner yet leaves isShowMore true.
        isShowMore = isView;
        if (isShowMore && moreCount > 0) {
            if (mShowMoreBg != null) {
                mShowMoreBg.setVisibility(View.VISIBLE);
                // For example, a moreCount of 3 shows 3 followed by the unread-message text.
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
     * 删除某条数据
     *
     * @param position 条目位置
     */
    private void toDeletePosition(int position) {
        if (tempChatAdapter == null) {
            return;
        }
        List<ChatBaseBean> viewData = tempChatAdapter.getData();
        //=========查看大图时删除图片================
        ChatBaseBean itemData = viewData.get(position);
        int mediaCount = mediaLists.size();
        // Removes only the first viewer entry whose fp matches the deleted row, compared ignoring
        // case.
        for (int m = 0; m < mediaCount; m++) {
            String fp = mediaLists.get(m).getFp();
            if (fp.equalsIgnoreCase(itemData.getFp())) {
                mediaLists.remove(m);
                break;
            }
        }
        // The message is deleted from storage and from the adapter before the timestamp hand-off
        // below.
        TempChatMessageHelper.getSingleton().deletOneMessage(itemData.getFp());
        tempChatAdapter.remove(position);
        // If a row now sits at the deleted position, it is treated as the message that followed.
        // When the deleted row showed the timestamp and this one did not, the flag moves to it in
        // both the adapter and storage. Deleting row 4 of 10 checks the new row 4; deleting the
        // last row skips this step.
        if (position <= viewData.size() - 1) {
            boolean isShowTime;
            //被删除的消息显示时间时，由下一条补充显示
            ChatBaseBean oldchatMessageText = viewData.get(position);
            isShowTime = oldchatMessageText.isShowTime();
            if (!isShowTime && itemData.isShowTime()) {
                oldchatMessageText.setShowTime(true);
                int curPosition = position > tempChatAdapter.getData().size() ? tempChatAdapter.getData().size() : position;

                tempChatAdapter.setData(curPosition, oldchatMessageText);
                TempChatMessageBean messageBean = TempChatMessageHelper.getSingleton().getOneMessage(oldchatMessageText.getFp());
                messageBean.setIsShowTime(true);
                TempChatMessageHelper.getSingleton().upData(messageBean);
            }
        }
    }

    private void playVoice(String voicePath, ImageView voiceImage, CustomProgressBarTwo openVoiceProgress) {
        // A tap is ignored while anything is playing or when the row's views are missing.
        if (MediaManager.getInstance().isPlaying()) {
            return;
        }
        if (voiceImage == null || openVoiceProgress == null) {
            return;
        }
        voiceImage.setSelected(true);
        // On completion the bar is filled, the polling handler detached, and then the icon and bar
        // are reset to idle.
        MediaManager.getInstance().playSound(voicePath, mp -> {
            openVoiceProgress.setProgress(openVoiceProgress.getMaxProgress());
            if (customHandler != null) {
                customHandler.detachHandler();
            }
            voiceImage.setSelected(false);
            openVoiceProgress.setProgress(0);
        });
        // The bar runs from 0 to 100. The handler, started 100 ms later, scales the playback
        // position into that range every 100 ms.
        openVoiceProgress.setMaxProgress(100);
        openVoiceProgress.setProgress(0);
        customHandler = new CustomHandler(this, openVoiceProgress);
        customHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                customHandler.sendEmptyMessage(0);
            }
        }, 100);

    }


    private void loadData(List<TempChatMessageBean> res) {
        // The refresh spinner is stopped first, so it also stops for a null or empty page.
        if (RefreshView != null) {
            RefreshView.finishRefresh();
        }
        if (res == null) {
            LogUtil.d(TAG, "loadData::get list is null");
            return;
        }
        int listSize = res.size();
        if (listSize == 0) {
            LogUtil.d(TAG, "loadData::get list is 0");
            return;
        }
        LogUtil.d(TAG, "loadData::get list size is: " + listSize);
        List<ChatBaseBean> list = new ArrayList<>();
        int mediaStart = mediaLists.size();
        // Walks res from its last index down to 0, so list holds res in reverse. A page A, B, C
        // becomes C, B, A, and C's time becomes mFirstMsgTime below.
        for (int j = listSize - 1; j >= 0; j--) {
            TempChatMessageBean messageBean = res.get(j);
            String content = messageBean.getContent();
            String text = SqlEncryAndDecryUtils.getInstence().decry(content);
            int call_state = messageBean.getCall_state();
            String call_time = messageBean.getCall_time();
            LogUtil.d(TAG, "loadData::call_state is: " + call_state + " and call_time is: " + call_time);
            // Calls with state 4 and a recorded time of "0s" are dropped from the list.
            if (call_state == 4 && call_time.equalsIgnoreCase("0s")) {
                LogUtil.d(TAG, "loadData::invalid call state");
                continue;
            }
            int voice_download_status = messageBean.getVoice_download_status();
            // Decrypted text replaces the stored content only when it is non-empty, so content
            // that does not decrypt is kept as stored.
            if (!TextUtils.isEmpty(text)) {
                messageBean.setContent(text);
            }
            TempChatDataToInterfaceData singleDataToInterfaceData = new TempChatDataToInterfaceData(messageBean);
            ChatBaseBean chatBaseBean = singleDataToInterfaceData.bulid();
            if (chatBaseBean != null) {
                int timeMsg_download_status = chatBaseBean.getMediamsg_download_status();
                String fp = chatBaseBean.getFp();
                LogUtil.d(TAG, "msg time is: " + chatBaseBean.getTime() + " and fp is: " + fp +
                        " and timeMsg_download_status is: " + timeMsg_download_status);

                if (j == 0 && QueryId != 1) {//最后一条数据
                    LogUtil.d(TAG, "====loadData::add unread fp==== and fp is: " + fp);
                }
                // Reattaches to a voice download still running, or clears a stale downloading
                // mark, before the row is shown.
                initDownloadingVoiceMsg(voice_download_status, fp, messageBean);
                list.add(chatBaseBean);
                //插入到图片或视频列表
                insertImageAndVideoToViewList(chatBaseBean);
            } else {
                LogUtil.d(TAG, "loadData::build chatbean null");
            }
        }
        // The first row of every page shows its timestamp and becomes the paging cursor.
        if (list.size() > 0) {
            list.get(0).setShowTime(true);
            mFirstMsgTime = list.get(0).getTime();
        }
        // There are three cases. A history load replaces everything. The first page into an empty
        // adapter replaces, hides the banner and scrolls to the end. Any later page is prepended
        // above the rows already shown.
        if (historyTime != -1) {
            historyTime = -1;
            tempChatAdapter.replaceData(list);
        } else {
            if (tempChatAdapter.getItemCount() == 0) {
                tempChatAdapter.replaceData(list);
                if (mychatList != null) {
                    showMore(false);
                    try {
                        mychatList.smoothScrollToPosition(tempChatAdapter.getItemCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                tempChatAdapter.addData(0, list);
                // The loop added this page's viewer entries at the end of mediaLists, and they are
                // moved to the front so the viewer order matches the adapter. With 3 entries
                // present and 2 new ones, indices 3 and 4 move to 0 and 1.
                List<ZlFullMeidoInfo> pageMedia = new ArrayList<>(mediaLists.subList(mediaStart, mediaLists.size()));
                mediaLists.subList(mediaStart, mediaLists.size()).clear();
                mediaLists.addAll(0, pageMedia);
            }
        }
        // The newest row's time is saved after every load, whichever branch ran.
        if (!tempChatAdapter.getData().isEmpty()) {
            mLastMsgTime = tempChatAdapter.getData().get(tempChatAdapter.getData().size() - 1).getTime();
            saveCurrentTime(mLastMsgTime);//保存当前时间点
        }
    }

    /**
     * 初始化正在下载的语音消息
     *
     * @param voice_download_status 语音下载状态
     */
    private void initDownloadingVoiceMsg(int voice_download_status, String fp, TempChatMessageBean itemData) {
        LogUtil.d(TAG, "initDownloadingVoiceMsg::add downloading time msg and voice_download_status is: " + voice_download_status);
        // Status 1 marks a voice download as in progress. If its fp is still in the shared queue,
        // this activity listens for its progress. Otherwise the mark is stale, so it is reset to 0
        // and saved. A null queue leaves the status unchanged.
        if (voice_download_status == 1) {
            LogUtil.d(TAG, "initDownloadingVoiceMsg::add downloading time msg and fp is: " + fp);
            ConcurrentLinkedQueue<String> mSingleVoiceMsgTaskList = Iapplication.getInstance().getmSingleVoiceMsgTaskList();
            if (mSingleVoiceMsgTaskList != null) {
                if (mSingleVoiceMsgTaskList.contains(fp)) {
                    MainFileTask.setFileListener(this, fp);//监听文件的下载
                    LogUtil.d(TAG, "initDownloadingVoiceMsg::exist downloading voice msg fp");
                } else {
                    itemData.setVoice_download_status(0);

                    //更新状态到数据库
                    TempChatMessageHelper.getSingleton().upData(itemData);
                    LogUtil.d(TAG, "initDownloadingVoiceMsg::downloading voice msg no in task");
                }
            }
        }
    }

    private void downLoadVoice(String voiceUrl, String fp, boolean encry) {
        // Without a connection, or without a URL hash, the user gets a toast and nothing is
        // queued.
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
        ConcurrentLinkedQueue<String> mSingleVoiceMsgTaskList = Iapplication.getInstance().getmSingleVoiceMsgTaskList();
        // The shared queue keyed by fp blocks a second request for a voice already downloading.
        // initDownloadingVoiceMsg and onDestroy read the same queue.
        if (!mSingleVoiceMsgTaskList.contains(fp)) {
            LogUtil.d(TAG, "downLoadVoice::begin download voice");
            mSingleVoiceMsgTaskList.add(fp);//添加到下载队列
            TempChatMessageBean tempChatMessageBean = TempChatMessageHelper.getSingleton().getOneMessage(fp);
            if (tempChatMessageBean != null) {
                // Saving status 1 lets a later reload reattach to this download through
                // initDownloadingVoiceMsg.
                tempChatMessageBean.setVoice_download_status(1);
                tempChatMessageBean.setDownload_status(1);
                //更新状态到数据库
                TempChatMessageHelper.getSingleton().upData(tempChatMessageBean);
            }
            MainFileTask.setFileListener(this, fp);//更改UI监听
            // Progress and completion come back through Success, and failure through FileError.
            TcpRequestHelper.getInstance().findFile(voiceUrl, 0, "aac", fp, encry, 1);

        } else {
            LogUtil.d(TAG, "downLoadVoice::download fail by task is exist");
        }
    }

    @Override
    public void onBackPressed() {
        // When the detector consumes the back press, the activity stays open.
        if (!mDetector.interceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Setting isRunning to false stops DataChange from giving incoming rows send state 5. The
        // long-press popup is dismissed and the scroll listener removed until onResume.
        isRunning = false;
        if (tempChatMessageClick != null) {
            tempChatMessageClick.dismiss();
            tempChatMessageClick = null;
        }
        mychatList.removeOnScrollListener(MyScrollListener);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //删除垃圾文件,阅后即焚的文件夹
        FileUtil.getInstance().deleteFile(new File(Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)).getPath() + "//burn" + "/"));
        // Stops listening to every time-message and voice download in the shared queues. The
        // queues themselves are not changed here, only the listeners are closed.
        ConcurrentLinkedQueue<String> timeList = Iapplication.getInstance().getmTimeMsgTaskList();
        if (timeList != null) {
            if (!timeList.isEmpty()) {
                for (String fp : timeList) {
                    MainFileTask.closeFileListener(fp);
                }
            }
        }
        ConcurrentLinkedQueue<String> voiceList = Iapplication.getInstance().getmSingleVoiceMsgTaskList();
        if (voiceList != null) {
            if (!voiceList.isEmpty()) {
                for (String fp : voiceList) {
                    MainFileTask.closeFileListener(fp);
                }
            }
        }
        // Unregisters only when registered, so an early finish from init with no id does not fail
        // here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().removeStickyEvent(this);
            EventBus.getDefault().unregister(this);
        }
        BatFileUtils.getInstance().closeSendErrorLinstener();
        DialogUtils.getInstence().removeDialogTimeOutListener();
        Transmission.getInstance().removeTransmissionListener();
        GlobalOnItemClickManagerUtils.getInstance().ClearData();
        TempChatMessageHelper.getSingleton().removeGreenDaoDataListener();
        //关闭距离感应器和耳机广播监听
        unRegisterSensorListener();
        unRegisterHeadset();
        MediaManager.getInstance().release();
        MsgService.closeListener(TAG);
        if (mDetector != null) {
            mDetector.cancel();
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
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        // Detaching first means any message still queued ignores the progress bar; then all
        // pending posts are dropped.
        if (customHandler != null) {
            customHandler.detachHandler();
            customHandler.removeCallbacksAndMessages(null);
            customHandler = null;
        }
    }

    @OnClick({R.id.show_more_bg, R.id.cancel_more})
    public void OnClick(View view) {
        // Tapping the banner clears the count and scrolls to the newest row. The close button only
        // hides the banner and leaves moreCount unchanged.
        int id = view.getId();
        if (id == R.id.show_more_bg && mychatList != null) {
            showMore(false);
            if (mychatList != null) {
                try {
                    mychatList.smoothScrollToPosition(tempChatAdapter.getItemCount() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (id == R.id.cancel_more) {
            mShowMoreBg.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendError(String error) {
        ToastShow(error);
    }

    private void saveCurrentTime(long ChatLastTime) {
        // Records the newest message time for this peer and the signed-in uid through
        // ShowTimeUtils.
        LastChatTime lastChatTime = new LastChatTime();
        lastChatTime.setMGid(QueryId);
        lastChatTime.setMLastTime(ChatLastTime);
        lastChatTime.setMChatType(1);//临时聊天
        lastChatTime.setMUid(mSelfId);
        ShowTimeUtils.putLastTime(lastChatTime);
    }

    //开启google 地图
    private void startPlacePicker(Activity activity) {
        // Starts the place picker with request code 205. If Play services are missing or need
        // repair, the exception is only logged.
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            AppManager.getAppManager().simpleStartActivityForResult(activity,builder.build(activity), 205);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array leaves hasAllGranted true, because the loops only clear it
        // on a denied entry.
        boolean hasAllGranted = true;
        if (requestCode == MY_PERMISSION_REQUEST_CODE_1) {
            // 判断是否所有的权限都已经授予了
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasAllGranted = false;
                    break;
                }
            }
            if (hasAllGranted) {
                //定位
                int available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
                try {
                    if (available == ConnectionResult.SUCCESS) {
                        startPlacePicker(mActivity);
                    } else {
                        //提示框
                        ToastShowLongTime(getResources().getString(R.string.google_map_error));
                    }
                } catch (Exception e) {
                    ToastShowLongTime(getResources().getString(R.string.google_map_error));
                }
            } else {
                // On denial, the dialog's Set button requests the same permissions under the same
                // code, so the answer returns here again.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(getResources().getString(R.string.Permission_title_map));
                dialog.setPositiveButton(getResources().getString(R.string.Set), (dialogInterface, i) ->
                        ActivityCompat.requestPermissions(TempChatActivity.this, permissionList1, MY_PERMISSION_REQUEST_CODE_1));
                dialog.setNegativeButton(getResources().getString(R.string.Cancel), (dialog1, which) -> {
                });
                dialog.show();
            }
        } else if (requestCode == MY_PERMISSION_REQUEST_CODE_2) {
            // 判断是否所有的权限都已经授予了
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasAllGranted = false;
                    break;
                }
            }
            // A granted recording permission needs no action here; only a denial is handled.
            if (!hasAllGranted) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(getResources().getString(R.string.Permission_title_record));
                dialog.setPositiveButton(getResources().getString(R.string.Set), (dialogInterface, i) ->
                        ActivityCompat.requestPermissions(TempChatActivity.this, permissionList2, MY_PERMISSION_REQUEST_CODE_2));
                dialog.setNegativeButton(getResources().getString(R.string.Cancel), (dialog12, which) -> {
                });
                dialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 208 carries a picked media item in the albumFile extra. Images and videos are
        // prepared and queued; any other mime type is ignored.
        if (requestCode == 208 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                LocalMedia localMedia = data.getParcelableExtra("albumFile");
                String fileName = localMedia.getFileName();
                String onlyfileName = Utils.getInstance().getFormatName(true, fileName);
                String fileext = Utils.getInstance().getFormatName(false, fileName);
                String filePath;
                // From Android Q the path comes from getAndroidQToPath instead of getPath.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    filePath = localMedia.getAndroidQToPath();
                } else {
                    filePath = localMedia.getPath();
                }
                if (PictureMimeType.eqImage(localMedia.getMimeType())) {
                    LogUtil.d(TAG, "sendImage::file Path is: " + filePath);
                    // Width and height are taken from the "w" and "h" entries of this map.
                    HashMap<String, Integer> imgInfo = ImgUtils.getImgInfo(filePath);
                    LogUtil.d(TAG, "sendImage::file name is: " + fileName + " and onlyfileName is: " +
                            onlyfileName + " and fileext is: " + fileext);
                    // A name missing its base or extension falls back to image.png here, and
                    // videos below fall back to video.mp4.
                    if (TextUtils.isEmpty(onlyfileName) || TextUtils.isEmpty(fileext)) {
                        onlyfileName = "image";
                        fileext = "png";
                    }
                    String thumb_path = NettyFileUtils.getInstance().getImageThumbnailPath(Iapplication.getInstance(), filePath, onlyfileName);

                    // Step one builds the outgoing message from the file and its thumbnail, and
                    // addRquestTask queues it for sending.
                    ChatMessageBean imageMessage = TempChatSenderManagement.getInstance().sendImageStepOne(QueryId, imgInfo.get("w"), imgInfo.get("h"), filePath,
                            thumb_path, onlyfileName, fileext, 0, false, 0);
                    TempChatSenderManagement.getInstance().addRquestTask(imageMessage);
                } else if (PictureMimeType.eqVideo(localMedia.getMimeType())) {
                    LogUtil.d(TAG, "send video: " + localMedia.toString());
                    if (TextUtils.isEmpty(onlyfileName) || TextUtils.isEmpty(fileext)) {
                        onlyfileName = "video";
                        fileext = "mp4";
                    }
                    File localMediaCacheFile = mActivity.getExternalCacheDir();
                    if (!localMediaCacheFile.exists()) localMediaCacheFile.mkdirs();

                    // Size is passed divided by 1024 and duration divided by 1000, both truncated.
                    // For example, 2,097,152 becomes 2048 and 15,500 becomes 15.
                    ChatMessageBean videoMessage = TempChatSenderManagement.getInstance().sendVideoStepOne(QueryId, localMedia.getWidth(), localMedia.getHeight(),
                            localMedia.getCompressPath(), filePath, onlyfileName, fileext, localMedia.getSize() / 1024, (int) localMedia.getDuration() / 1000, false);
                    TempChatSenderManagement.getInstance().addRquestTask(videoMessage);
                }
            }
            return;
        } else if (requestCode == 211 && data != null) {
            String giftInfo = data.getStringExtra("giftInfo");
            TempChatSenderManagement.getInstance().sendGift(QueryId, giftInfo);
        }
    }


    @Override
    public void DataChange(TempChatMessageBean messageBean) {
        // The message helper calls this for each new stored message of this chat. The work moves
        // to the UI thread, where the row is appended to the adapter.
        runOnUiThread(() -> {
            LogUtil.d(TAG, "DataChange::content is: " + messageBean.getContent());
            int status = messageBean.getStatus();
            //1：自己，2：他人
            int source_type = messageBean.getSourceType();
            TempChatDataToInterfaceData tempChatDataToInterfaceData = new TempChatDataToInterfaceData(messageBean);
            ChatBaseBean chatMessageText = tempChatDataToInterfaceData.bulid();
            if (chatMessageText != null) {
                tempChatAdapter.addData(chatMessageText);
                // Sending mode 2 is counted toward the static badge only while the application
                // reports running in the background.
                if (chatMessageText.getSendingMode() == 2) {
                    if (Iapplication.getInstance().isRunInBackground) mRecevierMsgNum++;

                    LogUtil.d(TAG, "DataChange::recevier msg num is: " + mRecevierMsgNum);
                }
                //插入到图片或视频列表
                insertImageAndVideoToViewList(chatMessageText);
                // For statuses 0, 1, 3, 4, 5 and 6, a peer message (source type 2) that arrives
                // while the screen is in the foreground gets send state 5 on its row.
                if (status == 0 || status == 1 || status == 3 || status == 4 || status == 6 || status == 5) {
                    if (isRunning && source_type == 2) {//对方发出消息,并且界面在前台
                        chatMessageText.setSendState(5);
                        LogUtil.d(TAG, "DataChange::send read fp is: " + chatMessageText.getFp());
                    }
                }
                // The cursor still holds the marker from initData. With no history loaded, the
                // first live message becomes the paging cursor.
                if (mFirstMsgTime >= TimeUtils.getCurrentTime()) {
                    //第一条消息的时间还未确定时，取这条消息的时间
                    mFirstMsgTime = chatMessageText.getTime();
                }
                //保存最后发送时间
                mLastMsgTime = tempChatAdapter.getData().get(tempChatAdapter.getData().size() - 1).getTime();
                saveCurrentTime(mLastMsgTime);
                // A new row shifts positions, so any open long-press popup is closed.
                if (tempChatMessageClick != null) {
                    tempChatMessageClick.dismiss();
                    tempChatMessageClick = null;
                }
                // While the user is scrolled up, peer messages only raise the banner count. Own
                // messages, and any message while at the bottom, hide the banner and scroll to the
                // end.
                if (isShowMore && source_type == 2) {
                    moreCount = moreCount + 1;
                    showMore(true);
                } else {
                    if (mychatList != null) {
                        showMore(false);
                        //滚动到最后一条
                        try {
                            mychatList.smoothScrollToPosition(tempChatAdapter.getItemCount() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 插入图片列表
     */
    private void insertImageAndVideoToViewList(ChatBaseBean chatBaseBean) {
        // Images with a non-zero delete time are left out of the viewer; videos are always added.
        // Types 9 and 19 are recorded as self-sent, the same types DataProgress treats as uploads.
        int type = chatBaseBean.getType();
        LogUtil.d(TAG, "insertImageAndVideoToViewList::type is: " + type);
        if (chatBaseBean instanceof ChatImageBean) {
            ChatImageBean imageBean = (ChatImageBean) chatBaseBean;
            if (imageBean.getDeleteTime() == 0) {
                ZlFullMeidoInfo item = new ZlFullMeidoInfo();
                item.setType(1);
                item.setFp(imageBean.getFp());
                item.setEncry(imageBean.isEncry());
                item.setIs_burn(imageBean.isReadBurn());
                item.setSelfSend(type == 9);
                LogUtil.d(TAG, "insertImageAndVideoToViewList::image fp is: " + item.getFp() +
                        " and local path is: " + imageBean.getLocalPath());
                mediaLists.add(item);
            }
        } else if (chatBaseBean instanceof ChatVideoBean) {
            ChatVideoBean videoBean = (ChatVideoBean) chatBaseBean;
            ZlFullMeidoInfo item = new ZlFullMeidoInfo();
            item.setType(2);
            item.setFp(videoBean.getFp());
            item.setEncry(videoBean.isEncry());
            item.setIs_burn(videoBean.isReadBurn());
            item.setSelfSend(type == 19);
            LogUtil.d(TAG, "insertImageAndVideoToViewList::video local path is: " + videoBean.getVideoLocalpath());
            mediaLists.add(item);
        }
    }

    @Override
    public void StateChange(TempChatMessageBean messageBean) {
        try {
            // Searches from the newest row back, only among rows with sending mode 1, and updates
            // the send state of the first with the same fp. Updates for another peer are ignored.
            runOnUiThread(() -> {
                if (tempChatAdapter == null) {
                    return;
                }
                int toId = messageBean.getFid();
                String fp = messageBean.getFp();
                int state = messageBean.getState();
                List<ChatBaseBean> viewData = tempChatAdapter.getData();
                if (QueryId == toId) {
                    LogUtil.d(TAG, "StateChange::all list size is \uff1a" + viewData.size());
                    int start = viewData.size() - 1;//已经发送的往上递减
                    for (int i = start; i >= 0; i--) {
                        ChatBaseBean itemModel = viewData.get(i);
                        if (itemModel.getSendingMode() == 1) {
                            String item_fp = itemModel.getFp();
                            if (item_fp.equals(fp)) {
                                itemModel.setSendState(state);
                                if (i > tempChatAdapter.getData().size()) i = tempChatAdapter.getData().size();
                                tempChatAdapter.setData(i, itemModel);
                                LogUtil.d(TAG, "StateChange::modify index is : " + i + " and state " + state);
                                break;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 监听通话状态改变
     *
     * @param messageBean 消息
     */
    @Override
    public void CallSateChange(TempChatMessageBean messageBean) {
        try {
            // Uses the same newest-first search, but over any row that has an fp, matched ignoring
            // case. It copies the call state, status and call time.
            runOnUiThread(() -> {
                if (tempChatAdapter == null) {
                    return;
                }
                int fid = messageBean.getFid();
                String fp = messageBean.getFp();
                int call_state = messageBean.getCall_state();
                int status = messageBean.getStatus();
                List<ChatBaseBean> viewData = tempChatAdapter.getData();
                if (QueryId == fid) {
                    LogUtil.d(TAG, "CallSateChange::all list size is \uff1a" + viewData.size());
                    int start = viewData.size() - 1;//已经发送的往上递减
                    for (int i = start; i >= 0; i--) {
                        ChatBaseBean itemModel = viewData.get(i);
                        String callfp = itemModel.getFp();
                        if (!TextUtils.isEmpty(callfp)) {
                            if (callfp.equalsIgnoreCase(fp)) {
                                itemModel.setCall_state(call_state);
                                itemModel.setStatus(status);
                                itemModel.setCall_time(messageBean.getCall_time());
                                if (i > tempChatAdapter.getData().size()) i = tempChatAdapter.getData().size();
                                tempChatAdapter.setData(i, itemModel);
                                LogUtil.d(TAG, "CallSateChange::modify index is : " + i + " and state " + call_state);
                                break;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 监听视频上传进度
     *
     * @param messageBean 消息
     */
    @Override
    public void DataProgress(TempChatMessageBean messageBean) {
        // Runs on the caller's thread; only the view update in RefreshUploadLoading is posted to
        // the UI thread. Progress is a fraction, so 0.456 becomes 45. If the new value equals the
        // stored one, the search stops without a redraw.
        double progress = messageBean.getProgress();
        Log.d(TAG, messageBean.getFp() + " and progress is\uff1a " + progress);
        String fp = messageBean.getFp();
        List<ChatBaseBean> viewData = tempChatAdapter.getData();
        int count = 0;
        for (int i = 0; i < viewData.size(); i++) {
            ChatBaseBean chatBaseBean = viewData.get(i);
            String other_fp = chatBaseBean.getFp();
            Log.d(TAG, "DataProgress \uff1a" + other_fp);
            if (other_fp != null) {
                if (other_fp.equals(fp)) {
                    // Type 19 is handled as a video and 9 as an image. A matching row of any other
                    // type is left as is, and the search still ends.
                    if (chatBaseBean.getType() == 19) {
                        ChatVideoBean videoBean = (ChatVideoBean) chatBaseBean;
                        int currentProgress = videoBean.getCurrentProgress();
                        int newProgress = (int) (progress * 100);
                        if (currentProgress == newProgress) {
                            break;//同样的不给值
                        }
                        videoBean.setCurrentProgress(newProgress);
                        count = i;
                        RefreshUploadLoading(count, newProgress);
                    } else if (chatBaseBean.getType() == 9) {
                        ChatImageBean imageMessageText = (ChatImageBean) chatBaseBean;
                        int currentProgress = imageMessageText.getCurrentProgress();
                        int newProgress = (int) (progress * 100);
                        if (currentProgress == newProgress) {
                            break;//同样的不给值
                        }
                        imageMessageText.setCurrentProgress(newProgress);
                        count = i;
                        RefreshUploadLoading(count, newProgress);
                    }
                    Log.d(TAG, "DataProgress \uff1a" + i);
                    break;
                }
            }
        }
    }

    /**
     * 刷新语音消息下载
     */
    private void refreshVoiceMsgItem(String fp, int perLength, int totalLength) {
        // Every row with this fp is updated, not just the first, and each is assumed to be a voice
        // row.
        runOnUiThread(() -> {
            List<ChatBaseBean> viewData = tempChatAdapter.getData();
            LogUtil.d(TAG, "refreshTimeMsgItem::all count is\uff1a " + viewData.size());
            int start = viewData.size() - 1;//已经发送的往上递减
            for (int i = start; i >= 0; i--) {
                ChatBaseBean itemModel = viewData.get(i);
                if (!TextUtils.isEmpty(fp)) {
                    if (fp.equalsIgnoreCase(itemModel.getFp())) {
                        ChatVoiceBean voiceBean = (ChatVoiceBean) itemModel;
                        voiceBean.setTotol(totalLength);
                        voiceBean.setProgress(perLength);
                        tempChatAdapter.notifyItemChanged(i);
                        LogUtil.d(TAG, "refreshTimeMsgItem::notify success");
                    }
                }
            }
        });
    }


    /**
     * 更新进度
     *
     * @param position 条目位置
     * @param progress 进度
     */
    private void RefreshUploadLoading(int position, int progress) {
        if (mychatList != null) {
            // Updates the upload view in place instead of rebinding the row. A row that is off
            // screen has no view holder, so it is skipped.
            BaseViewHolder viewHolder = (BaseViewHolder) mychatList.findViewHolderForAdapterPosition(position);
            if (viewHolder != null) {
                uploadImageChatLodingView upLoadProgress = viewHolder.getView(R.id.uploadImage);
                if (upLoadProgress != null) {
                    runOnUiThread(() -> upLoadProgress.setCurrentProgress(progress));
                }
            }
        }

    }


    /**
     * 重置消息
     */
    public void resetMessage() {
        // Clearing the adapter data before loading makes loadData take the replace-and-scroll
        // branch. notifyDataSetChanged also covers an empty page, where loadData returns early.
        LogUtil.d(TAG, "resetMessage::reset msg and refresh");
        mediaLists.clear();
        if (tempChatAdapter != null) {
            tempChatAdapter.getData().clear();
        }
        mFirstMsgTime = TimeUtils.getCurrentTime() * 2;
        loadData(TempChatMessageHelper.getSingleton().getData(QueryId, mFirstMsgTime, PageNumber, IndexNumber));
        tempChatAdapter.notifyDataSetChanged();
        showMore(false);//关闭消息

    }

    //Tcp数据监听

    /**
     * 除去验证以外的不同类别的数据处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SetUpBeanEvent(BaseBean msg) {
        LogUtil.d(TAG, "SetUpBeanEvent stauts:" + msg.getCode());
        // Code -2 is a typing notice whose msg is the sender id. For this peer the title shows the
        // typing hint and mInputTimeout is posted again, so each new notice pushes the reset back
        // 2 seconds.
        if (msg.getCode() == -2) {//监听正在输入
            LogUtil.d(TAG, "Friends are typing");
            if (Integer.parseInt(msg.getMsg()) == QueryId) {
                if (customTitleBar != null) {
                    customTitleBar.setNumHint(getResources().getString(R.string.inputing));
                }
                //2秒内没有下次输入，就关闭正在输入倒计时
                Iapplication.getInstance().getDelyHander().removeCallbacks(mInputTimeout);
                Iapplication.getInstance().getDelyHander().postDelayed(mInputTimeout, 2 * 1000);
            }
        }
    }

    //请求数据
    @Override
    public void ResWithData(String calltype, Object res, Object scoure) {
        runOnUiThread(() -> {
            // Replies are shared across screens, so only those whose source mentions
            // TempChatActivity are handled. A wrong cast in any case is caught and logged.
            if (scoure.toString().contains("TempChatActivity")) {
                //scoure === activity name , res == data
                try {
                    switch (calltype) {
                        case "a5678a07"://通话回调
                            // An int reply of 0 shows the in-call toast.
                            int bundleCall = (int) res;
                            if (bundleCall == 0) {
                                ToastShow(getResources().getString(R.string.in_the_call));
                            }
                            break;
                        case "a5678a03"://拉取聊天记录
                            // A reply naming this peer reloads the whole list through
                            // resetMessage.
                            int offline_fid = (int) res;
                            LogUtil.d(TAG, "CRC_GET_DIALOG_TEMP_ACK::offline_fid is: " + offline_fid);
                            if (offline_fid == QueryId) {
                                resetMessage();
                            }
                            break;
                        case "a7778b7c":
                            //status == 0代表系统离线 == 1 代表系统在线
                            User.res_user_last_time res_user_last_time = (User.res_user_last_time) res;
                            long LastLoginTime = res_user_last_time.getLastTime();  //用户最后一次的登录时间
                            int onlineStatus = res_user_last_time.getStatus();      //1:在线 0：离线
                            LogUtil.d(TAG, "CRC_RES_USER_LAST_TIME::lastTime is: " + LastLoginTime + " and onlineStatus is: " + onlineStatus);
                            runOnUiThread(() -> {
                                if (customTitleBar != null && customTitleBar.getNumHingView() != null) {
                                    setLastLoginTime(LastLoginTime, onlineStatus, customTitleBar.getNumHingView());
                                }
                            });
                            break;
                        case "a7778c80":
                            // The returned fp is removed from TempMessageLoopThread with kind 1,
                            // and the balance is requested again.
                            String hz_fp = (String) res;
                            LogUtil.d(TAG, "CRC_NEW_SEND_GIFT_ACK success fp:" + hz_fp);
                            TempMessageLoopThread.getInstance().removeReceivedHz(hz_fp, 1);
                            TcpRequestHelper.getInstance().getBalance();//更新财富
                            break;
                        case "a8000023":
                            UsersMid.GetCoverRes getCoverRes = (UsersMid.GetCoverRes) res;
                            LogUtil.d(TAG, "---UsersMid.GetCoverRes---:" + getCoverRes);
                            List<UsersMid.UserCover> picCover = getCoverRes.getPicturesList();
                            List<UsersMid.UserCover> videoCover = getCoverRes.getStoresList();
                            // A video cover wins over a picture, and only the first entry of each
                            // list is used. With neither present, the previous cover values are
                            // passed to the detector again.
                            if (videoCover != null && videoCover.size() != 0) {
                                cCover_type = 2;
                                UsersMid.UserCover userVideo = videoCover.get(0);
                                cCover_url = downloadVideoFile(userVideo.getUrl());
                            } else if (picCover != null && picCover.size() != 0) {
                                cCover_type = 1;
                                UsersMid.UserCover userCover = picCover.get(0);
                                cCover_url = downloadPictureFile(userCover.getUrl());
                            }
                            mDetector.setcCover_type(cCover_type);
                            mDetector.setcCover_url(cCover_url);
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setLastLoginTime(long lastLoginTime, int onlineStatus, TextView tvLastLoginTime) {
        // Status 0 shows the formatted last time, or the recently-online text when the time is 0.
        // Status 1 shows online and -1 hides the view. Any other status only makes the view
        // visible and leaves its text as it was.
        tvLastLoginTime.setVisibility(View.VISIBLE);
        if (onlineStatus == 0) {
            if (lastLoginTime != 0) {
                tvLastLoginTime.setText(Utils.getInstance().formatTime(mActivity, lastLoginTime));
            } else {
                tvLastLoginTime.setText(getString(R.string.recently_online));
            }

        } else if (onlineStatus == 1) {
            tvLastLoginTime.setText(getString(R.string.online));
        } else if (onlineStatus == -1) {
            tvLastLoginTime.setVisibility(View.GONE);
        }
    }

    @Override
    public void Error(int error, String msg, Object scoure) {
        runOnUiThread(() -> {
            LogUtil.d(TAG, "tcp request error: " + msg);
            // Every request error closes the shared progress dialog. Code 431 shows no toast and
            // instead calls removeReceivedHz with "temp" and 17.
            DialogUtils.getInstence().dismiss();
            if (error != 431) {
                ToastShow(msg);
            } else {
                TempMessageLoopThread.getInstance().removeReceivedHz("temp", 17);
            }
        });
    }

    @Override
    public void ResNoData(String type, boolean IsOK, Object model) {

    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public void dialogTimeOut() {
        // DialogUtils calls this when its dialog times out; the user is told there is no network.
        ToastShow(getResources().getString(R.string.no_network));
    }

    //====================================================================================

    /**
     * 注册距离感应器
     */
    private void registerSensorListener() {
        // Registers the proximity listener at normal rate. If the sensor service is unavailable,
        // it returns early and nothing is registered.
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) return;
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);//距离感应器
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void unRegisterSensorListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * 注册耳机广播
     */
    private void registerHeadset() {
        // One receiver instance is reused. It must be unregistered again, which unRegisterHeadset
        // does from onDestroy.
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, intentFilter);
    }

    private void unRegisterHeadset() {
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }
    }


    public void voiceDownLoadSuccessChange(String fp, String localPath) {
        // Stores the downloaded path on the newest row with that fp and redraws it, so the next
        // tap on that row finds the file and plays it.
        try {
            if (tempChatAdapter == null) {
                return;
            }
            List<ChatBaseBean> all = tempChatAdapter.getData();
            LogUtil.d(TAG, "voiceDownLoadSuccessChange::all list size is \uff1a" + all.size());
            int start = all.size() - 1;//已经发送的往上递减
            for (int i = start; i >= 0; i--) {
                ChatBaseBean itemModel = all.get(i);
                String item_fp = itemModel.getFp();
                if (!TextUtils.isEmpty(item_fp)) {
                    if (item_fp.equalsIgnoreCase(fp)) {
                        ChatVoiceBean itemVoiceBean = (ChatVoiceBean) itemModel;
                        itemVoiceBean.setLocalPath(localPath);
                        if (i > tempChatAdapter.getData().size()) i = tempChatAdapter.getData().size();
                        tempChatAdapter.notifyItemChanged(i);
                        LogUtil.d(TAG, "voiceDownLoadSuccessChange::modify index is : " + i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求失败的状态
     *
     * @param fp 消息标识
     */
    private void mediaDownloadFailChange(String fp, Object res) {
        // Marks the newest row with that fp as failed, with download status 3, and keeps the error
        // object on the row.
        try {
            if (tempChatAdapter == null) {
                return;
            }
            List<ChatBaseBean> all = tempChatAdapter.getData();
            LogUtil.d(TAG, "mediaDownloadFailChange::all list size is \uff1a" + all.size());
            int start = all.size() - 1;//已经发送的往上递减
            for (int i = start; i >= 0; i--) {
                ChatBaseBean itemModel = all.get(i);
                String item_fp = itemModel.getFp();
                if (!TextUtils.isEmpty(item_fp)) {
                    if (item_fp.equalsIgnoreCase(fp)) {
                        itemModel.setmErrorInfo(res);
                        itemModel.setMediamsg_download_status(3);
                        if (i > tempChatAdapter.getData().size()) i = tempChatAdapter.getData().size();
                        tempChatAdapter.notifyItemChanged(i);
                        LogUtil.d(TAG, "mediaDownloadFailChange::modify index is : " + i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void Success(String tag, Object res) {
        // Only voice-file results are handled. A finished download stores the path and stops
        // listening for that fp. A partial one adds up the byte lengths of completed chunks for
        // the load hash and passes the total with getFileTotal to refreshVoiceMsgItem; chunks of
        // 4096, 4096 and 1200 give 9392.
        runOnUiThread(() -> {
            LogUtil.d(TAG, "Success::tag is: " + tag);
            if (res instanceof RequestFileBean) {
                //res是RequestFileBean===文件
                RequestFileBean requestFileBean = (RequestFileBean) res;
                boolean voiceFile = requestFileBean.isVoiceFile();
                boolean downLoadComplete = requestFileBean.isDownLoadComplete();
                String localFilePath = requestFileBean.getFilepath();
                LogUtil.d(TAG, "Success::voiceFile is: " + voiceFile + " and downLoadComplete is: " + downLoadComplete + " and file path is: " + localFilePath);
                if (voiceFile) {
                    if (downLoadComplete) {
                        //语音文件下载成功
                        voiceDownLoadSuccessChange(tag, localFilePath);
                        //关闭监听
                        MainFileTask.closeFileListener(tag);
                    } else {
                        //获取文件ftpLoadHash值
                        UserSplitFileHelper instence = UserSplitFileHelper.getInstence();
                        String loadHash = requestFileBean.getLoadHash();
                        //统计已下载的分片长度
                        int perLength = 0;
                        List<UserSplitFileBean> userSplitFileBeans = instence.qureyAllCompletePerFile(loadHash, 0);
                        if (userSplitFileBeans != null) {
                            int size = userSplitFileBeans.size();
                            for (int i = 0; i < size; i++) {
                                UserSplitFileBean userSplitFileBean = userSplitFileBeans.get(i);
                                if (userSplitFileBean != null) {
                                    byte[] data = userSplitFileBean.getData();
                                    if (data != null && data.length > 0) {
                                        perLength += data.length;
                                    }
                                }
                            }
                        }
                        int fileTotal = requestFileBean.getFileTotal();
                        LogUtil.d(TAG, "voiceSuccess::fileTotal is: " + fileTotal + " and perLength is: " + perLength);
                        refreshVoiceMsgItem(tag, perLength, fileTotal);
                    }
                }
            }
        });
    }

    @Override
    public void FileError(String fp, Object res) {
        // A failed download marks the matching row through mediaDownloadFailChange.
        LogUtil.d(TAG, "FileError::error is: " + res + " and fp is: " + fp);
        mediaDownloadFailChange(fp, res);
    }

    /**
     * Polls voice playback in a 100 ms loop. Each message sets the bar to current time over total
     * time, times the bar's maximum, then posts itself again; 3000 of 12000 with a maximum of 100
     * gives 25. Weak references keep the activity from being held, and detachHandler clears them,
     * after which messages do nothing and the loop ends.
     */
    private static class CustomHandler extends Handler {
        private WeakReference<TempChatActivity> weakReference;
        private WeakReference<CustomProgressBarTwo> progressReference;

        private CustomHandler(TempChatActivity activity, CustomProgressBarTwo voiceProgress) {
            weakReference = new WeakReference<>(activity);
            progressReference = new WeakReference<>(voiceProgress);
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
            if (weakReference != null && weakReference.get() != null) {
                if (progressReference != null && progressReference.get() != null) {
                    TempChatActivity activity = weakReference.get();
                    CustomProgressBarTwo voiceProgress = progressReference.get();
                    if (voiceProgress != null) {
                        voiceProgress.setProgress((int) ((float) MediaManager.getInstance().getCurrentTime() / MediaManager.getInstance().getTotalTime() * activity.openVoiceProgress.getMaxProgress()));
                    }
                    if (activity != null) {
                        if (activity.customHandler != null) {
                            activity.customHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.customHandler.sendEmptyMessage(0);
                                }
                            }, 100);
                        }
                    }

                }
            }
        }
    }
    /*=====================获取封面========================*/

    private String downloadPictureFile(String originKey) {
        LogUtil.d(TAG, "downloadPictureFile is start urlPath:" + originKey);
        // Returns "" when the storage helper answers "default", and the local path when the .png
        // copy is already cached. Otherwise it returns the remote URL and starts a download,
        // unless the shared download list already has one for the same key.
        String url = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getCoverOssClient(), originKey, "bat-cover");
        if (url.equals("default")) {
            return "";
        }
        String s3Key = url + ".png";
        File localFile = S3CommonHelper.getInstance().findLocalMediaFileByUrl(s3Key, 0, "TempChatActivity");
        if (localFile.exists()) {
            return localFile.getPath();
        } else {
            //本地没有  执行下载
            LogUtil.d(TAG, "downloadPictureFile::showView::to download");
            ConcurrentHashMap<String, Long> downloadList = Iapplication.getInstance().getDownLoadList();
            if (!downloadList.containsKey(s3Key)) {//没有下载任务
                S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getCoverOssClient(), s3Key, downloadList, 0, "bat-cover");
            } else {
                LogUtil.d(TAG, "downloadPictureFile::showView::load image download cancel by task is exist");
            }
        }
        return url;
    }

    private String downloadVideoFile(String originKey) {
        LogUtil.d(TAG, "downloadFile is start urlPath:" + originKey);
        // Follows the same rules as downloadPictureFile, but for the .mp4 copy and media kind 1.
        String url = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().getCoverOssClient(), originKey, "bat-cover");
        if (url.equals("default")) {
            return "";
        }
        String s3Key = url + "." + "mp4";
        File localFile = S3CommonHelper.getInstance().findLocalMediaFileByUrl(s3Key, 1, "TempChatActivity");
        if (localFile.exists()) {
            return localFile.getPath();
        } else {
            //本地没有  执行下载
            ConcurrentHashMap<String, Long> downloadList = Iapplication.getInstance().getDownLoadList();
            if (!downloadList.containsKey(s3Key)) {//没有下载任务
                S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().getCoverOssClient(), s3Key, downloadList, 1, "bat-cover");
            } else {
                LogUtil.d(TAG, "downloadFile::showView::load video download cancel by task is exist");
            }
        }
        return url;
    }

    /*============================================*/
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Requests the peer's last-online time; removeCallbacks drops any other posted copy of
            // this runnable.
            try {
                //拉取对方最后在线时间
                TcpRequestHelper.getInstance().getUserLastTime(QueryId);
                Iapplication.getInstance().getDelyHander().removeCallbacks(runnable);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };
    // 自由定义recyclerview的监听事件
    private RecyclerView.OnScrollListener MyScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                if (isShowMore) {
                    // currentCount is the number of rows below the last visible one. With 50 rows
                    // and row 45 last visible it is 4, and a larger moreCount is lowered to 4
                    // because those messages are now on screen.
                    int currentCount = (totalItemCount - lastVisibleItemPosition) - 1;//最后一条
                    if (currentCount < moreCount) {//移动的最少条数
                        moreCount = currentCount;
                        showMore(true);
                    }
                }
                //已滚动到最后一条时关闭未读提示
                if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1) {
                    showMore(false);
                } else {
                    showMore(true);
                }
            }
            // Glide requests pause while the list moves and resume when it stops.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {//停止
                Glide.with(mActivity).resumeRequests();
                if (isFinishing()) {
                    return;
                }
            } else {
                Glide.with(mActivity).pauseRequests();
            }
            //拖动时隐藏表情面板和软键盘
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                mDetector.hideEmotionLayout(false);
                mDetector.hideSoftInput();
                emotionButton.setImageResource(R.mipmap.expression_1);
            }
        }
    };
}
