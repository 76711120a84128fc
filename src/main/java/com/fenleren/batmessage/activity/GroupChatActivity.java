/*
 * Runs one chat screen for a group, a broadcast or a temporary chat: it loads the conversation
 * from the local database, shows it in a list, sends what the user types or picks and applies
 * incoming changes as they arrive. Group info is read from the database, or requested from the
 * server when it has no seed; initWidget then builds the views and pages messages in through the
 * injected presenter, whose results reach loadData. New messages, send states, revokes and upload
 * progress come in through the message-helper callbacks. Sends come in through EventBus posts and
 * activity results, and server replies come in through MsgService callbacks. The shared fields
 * mFirstMsgTime, mLastMsgTime, mediaLists, mATList and moreCount tie these paths together, and
 * init must run before any of them.
 */
package com.fenleren.batmessage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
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

import batprotobuf.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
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
import com.luck.picture.lib.tools.BitmapUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenleren.batlibrary.FontView.TMLTextView;
import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.bean.chatbean.FileInfoBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBaseBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBcardBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatFileBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatGiftBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatImageBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatRevokeBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatTextBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVideoBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVoiceBean;
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.bean.requestbean.RequestFileBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.setting.BatEditInfoActivity;
import com.fenleren.batmessage.adapter.CommonFragmentPagerAdapter;
import com.fenleren.batmessage.adapter.GroupChatAdapter;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.dagger.component.DaggerGetGreenDaoMsgComponent;
import com.fenleren.batmessage.dagger.module.GetGreenDaoMsgModule;
import com.fenleren.batmessage.fragment.ChatEmotionFragment;
import com.fenleren.batmessage.fragment.ChatFunctionFragment;
import com.fenleren.batmessage.map.googlemap.MapsActivity;
import com.fenleren.batmessage.netty.GroupChatSenderManagement;
import com.fenleren.batmessage.netty.GroupMessageLoopThread;
import com.fenleren.batmessage.netty.MainFileTask;
import com.fenleren.batmessage.receiver.HeadsetReceiver;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.ATGroupMenberUtil;
import com.fenleren.batmessage.utils.BatFileUtils;
import com.fenleren.batmessage.utils.CreateQRcodeUtils;
import com.fenleren.batmessage.utils.GlobalOnItemClickManagerUtils;
import com.fenleren.batmessage.utils.MediaManager;
import com.fenleren.batmessage.utils.MediaViewerUtil;
import com.fenleren.batmessage.utils.NettyFileUtils;
import com.fenleren.batmessage.utils.OpenFileUtils;
import com.fenleren.batmessage.utils.SimpleAlertDialogUtil;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ThemeManager;
import com.fenleren.batmessage.utils.ThemeUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.utils.msgutils.GroupDataEncapsulationUtil;
import com.fenleren.batmessage.utils.notifyutils.GroupNotifyUtils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.GroupSubjectView;
import com.fenleren.batmessage.view.GuideView;
import com.fenleren.batmessage.view.MyNewMenuView;
import com.fenleren.batmessage.view.VoiceRectView;
import com.fenleren.batmessage.view.pop.ChatFailPop;
import com.fenleren.batmessage.view.pop.ChatMessageClick;
import com.fenleren.batmessage.view.pop.GeneralPop;
import com.fenleren.batmessage.view.uploadImageChatLodingView;
import com.fenleren.batmessage.widget.CustomProgressBarTwo;
import com.fenleren.batmessage.widget.EmotionInputDetectorForGroupChat;
import com.fenleren.batmessage.widget.GifTextView;
import com.fenleren.batmessage.widget.NoScrollViewPager;
import com.fenleren.batmessage.widget.StateButton;
import com.fenleren.data.presenter.ChatMsgPresenter;
import com.fenleren.data.sql.sqlbean.LastChatTime;
import com.fenleren.data.sql.sqlbean.UserChatListBean;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlbean.UserSplitFileBean;
import com.fenleren.data.sql.sqlhelper.UserAnonymousStatusHelper;
import com.fenleren.data.sql.sqlhelper.UserChatListHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupFriendMembersHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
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
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The screen registers itself as the listener for group info, group messages, service replies,
 * dialog time-outs, send errors and file transfers. Most of those callbacks hop onto the UI thread
 * before touching views or the adapter. The static fields are written by every instance, so a
 * newer instance overwrites what an older one set.
 */
public class GroupChatActivity extends MvpActivity implements ChatMsgPresenter.View, GoogleApiClient.OnConnectionFailedListener,
                                                              UserGroupInfoBeanHelper.GouprInfoHelperListener, UserGroupChatMessageHelper.GreendaoDataListener,
                                                              MsgService.ResDataListener, DialogUtils.IDialogTimeOut, BatFileUtils.SendErrorLinstener, MainFileTask.FileListener {
    /**
     * Also serves as the key this screen registers under with MsgService, and ResWithData ignores
     * every reply whose source type text does not contain it.
     */
    public static final String TAG = "GroupChatActivity";
    private GroupChatAdapter chatAdapter;
    /**
     * Chat kind read from the "ChatType" extra (0 when absent). The code gives distinct behaviour
     * to 2, 4 (marked broadcast) and 7 (marked temporary chat); any other value gets the plain
     * fallbacks.
     */
    public static int mChatTpye;
    /**
     * Parsed from the "QueryId" string extra, -1 when that extra is empty. A non-numeric id makes
     * Integer.valueOf throw during init. Every incoming message, member event and server reply is
     * compared against it.
     */
    public static int mGroupID;
    /**
     * Reset to 0 for each opened chat and raised by DataChange for each message with sending mode
     * 2 that arrives while the application reports it runs in the background.
     */
    public static int mRecevierMsgNum;
    @Inject
    ChatMsgPresenter chatMsgPresenter;
    /**
     * Time of the oldest message in the list, used as the paging cursor for older history. It
     * starts at twice the current time so the first query lies above every real timestamp; for
     * example a current time T gives a cursor of 2T.
     */
    private long mFirstMsgTime;
    /**
     * Built in initWidget; until then it is null, which is why onResume, onPause, onBackPressed
     * and onNewIntent check it.
     */
    private EmotionInputDetectorForGroupChat mDetector;
    /**
     * Mentions in the current input, keyed by uid with the inserted "＠name " text as value.
     * handleAt uses it to avoid mentioning the same person twice, and a text send clears it.
     */
    public HashMap<Integer, String> mATList;
    @BindView(R.id.emotion_button)
    ImageView emotionButton;
    @BindView(R.id.emotion_layout)
    RelativeLayout emotionLayout;
    @BindView(R.id.multi_selection)
    RelativeLayout multi_selection;
    @BindView(R.id.emotion_voice)
    ImageView emotionVoice;
    @BindView(R.id.emotion_add)
    ImageView emotionAdd;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.custom_bar)
    CustomTitleBar customBar;
    @BindView(R.id.viewpager)
    NoScrollViewPager viewpager;
    @BindView(R.id.springView)
    SmartRefreshLayout springView;

    @BindView(R.id.ll_point)
    LinearLayout llPoint;
    @BindView(R.id.vp_item)
    ViewPager vpItem;

    @BindView(R.id.more_ll)
    LinearLayout moreLl;
    @BindView(R.id.more_list)
    RecyclerView moreList;

    @BindView(R.id.del1)
    ImageView del1;
    private Gson gson;
    /**
     * Time of the newest message in the list. It is passed to every encapsulation call that builds
     * an outgoing message and is stored through saveCurrentTime whenever it changes.
     */
    private long mLastMsgTime;
    @BindView(R.id.edit)
    EditText editText;
    @BindView(R.id.voice_text)
    TextView voiceText;
    @BindView(R.id.emotion_send)
    StateButton emotionSend;
    @BindView(R.id.del)
    ImageView del;
    @BindView(R.id.voice_iv)
    ImageView voiceIv;
    @BindView(R.id.time_tv)
    TextView timeTv;

    @BindView(R.id.leftslideIv)
    ImageView leftSlideIv;
    @BindView(R.id.left_voiceIv)
    VoiceRectView volaLeftIv;
    @BindView(R.id.right_voiceIv)
    VoiceRectView volaRightIv;

    @BindView(R.id.voice_rl)
    RelativeLayout voiceRl;

    @BindView(R.id.mBottomFunction)
    LinearLayout mBottomFunction;

    /**
     * Progress bars of the voice item clicked last; CustomHandler scales its progress by the
     * maximum of openVoiceProgress.
     */
    private CustomProgressBarTwo openVoiceProgress;
    private CustomProgressBarTwo downVoiceProgress;
    /**
     * Whether the unread banner is in use; showMore sets it and DataChange reads it to decide
     * between counting a new message and scrolling to it.
     */
    private boolean isShowMore;
    @BindView(R.id.show_more_bg)
    LinearLayout mShowMoreBg;
    @BindView(R.id.show_done_tv)
    TextView mShowDoneTv;
    @BindView(R.id.cancel_more)
    ImageButton mCancelMore;
    /**
     * Unread messages below the visible area. The banner shows it, scrolling lowers it, Back saves
     * it as the chat's unread count, and showMore(false) resets it to 0.
     */
    private int moreCount;
    /**
     * Copied from group info; 1 picks anonymous names when a mention is chosen from the member
     * list in onActivityResult.
     */
    private int mIsAnonymous;

    private boolean mIsDissGroup;//是否解散群
    /**
     * Set when the group info says so or when menberOut reports this user's own uid;
     * showGroupDissOrSelfOutNotify then blocks every send.
     */
    private boolean mIsSelfDiss;
    private boolean is_Revoke_allmsg;
    private UserGroupInfoBean mUserGroupInfoBean;
    private GeneralPop generalPop;
    private GroupSubjectView groupSubjectView;
    /**
     * An empty seed makes switchChatTpye fetch group info from the server instead of building the
     * screen from the database copy. For chat type 7, initWidget overwrites it with a fixed value.
     */
    private String mSeed;
    /**
     * Filled by the long-press reply action and attached to the next text message only;
     * closeReplyView clears haveReply but leaves this bean in place.
     */
    private ChatReplyBean replyBean;
    private boolean haveReply;
    @BindView(R.id.reply_content)
    TextView mReplyContent;
    @BindView(R.id.reply_time)
    TextView mReplyTime;
    @BindView(R.id.reply_name)
    TextView mReplyName;
    @BindView(R.id.reply_index)
    View mReplyIndex;
    @BindView(R.id.view_reply)
    RelativeLayout mReplyView;
    @BindView(R.id.zhongTiTv)
    TMLTextView zhongTiTv;
    @BindView(R.id.cancel_reply)
    ImageView mCancelReply;
    /**
     * Extra "HistoryTime" (-1 when absent); a positive value makes the first load centre on that
     * moment instead of the newest page.
     */
    private long history_time;
    private boolean need_position_msg;
    private GuideView guideView;
    private CustomHandler customHandler;
    private MyNewMenuView myNewMenuView;
    @BindView(R.id.ll_bg)
    LinearLayout llBg;
    private Bitmap bgBitmap;
    /**
     * Uid of the member mentioned last, taken from a header long press or from the mention picker
     * result. Saving a draft that contains "＠" appends "_" and this uid so init can rebuild the
     * mention later.
     */
    private int fid;

    //展示群成员人数
    Runnable runnable = new Runnable() {
        // Shows "now/max" members in the title bar. It first removes itself from the shared
        // delayed handler so only one copy stays queued. While group info is still missing it
        // re-posts itself every 2 seconds, which covers the wait for the server reply.
        @Override
        public void run() {
            try {
                Iapplication.getInstance().getDelyHander().removeCallbacks(runnable);
                if (mUserGroupInfoBean != null) {
                    int now_num = mUserGroupInfoBean.getNow_num();
                    int group_max_user = mUserGroupInfoBean.getGroup_max_user();
                    if (customBar != null) {
                        customBar.showNumHint(true);
                        customBar.setNumHint(now_num + "/" + group_max_user);
                    }
                } else {
                    Iapplication.getInstance().getDelyHander().postDelayed(runnable, 2 * 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };

    /**
     * Keeps the unread banner in step with the scroll position, pauses Glide image loading while
     * the list moves, and closes the input panels as soon as the user drags the list.
     */
    private RecyclerView.OnScrollListener MyScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                int lastItemPosition = linearManager.findLastVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Items below the last visible one count as unread. For example with 50 items and
                // the last visible at index 44, 50 - 44 - 1 = 5; if moreCount was 8 it drops to 5.
                // The count never rises here.
                if (isShowMore) {
                    //未读消息数随滚动减少
                    int unreadCount = totalItemCount - lastItemPosition - 1;
                    if (unreadCount < moreCount) {
                        moreCount = unreadCount;
                        showMore(true);
                    }
                }
                // Reaching the last item hides the banner and clears the count. Any other position
                // calls showMore(true), which only shows something while moreCount is above 0.
                if (visibleItemCount > 0 && lastItemPosition == totalItemCount - 1) {
                    showMore(false);
                } else {
                    showMore(true);
                }
            }
            // Images resume loading only once scrolling stops, so a fast fling does not start a
            // request for every row it passes.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Glide.with(mActivity).resumeRequests();
            } else {
                Glide.with(mActivity).pauseRequests();
            }
            // Dragging closes the emoji and function panel and the keyboard, and puts the voice
            // and emoji buttons back to their idle icons.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                mDetector.hideEmotionLayout(false);
                mDetector.hideSoftInput();
                emotionVoice.setImageResource(R.mipmap.voice);
                emotionButton.setImageResource(R.mipmap.expression_1);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * The order matters: init binds the views and loads the chat before setBg uses llBg, and
     * initGuideView needs mSelfID, which init has already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_group_chat);
        // Registers under the screen name so service replies reach ResWithData; onResume registers
        // again after another screen may have taken the slot.
        MsgService.setDataListener(this, "GroupChatActivity");
        init();
        setBg();
        //注册传感器
        registerSensorListener();
        //注册耳机插拔
        registerHeadset();
        initGuideView();
        // For type 4 only the owner sees the member count and the right-hand icon stays hidden.
        // For type 2 the count is always scheduled and the menu icon shown. Every other type hides
        // the count.
        if (4 == mChatTpye) {
            UserGroupInfoBean broadcastInfo = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, 4, false);
            if (broadcastInfo != null) {
                boolean self = broadcastInfo.getOwner_id() == SPUserUtils.getInstance().getUid();
                if (self) {
                    Iapplication.getInstance().getDelyHander().postDelayed(runnable, 2 * 1000);
                }
            }
            customBar.showRightImg(false);
        } else if (2 == mChatTpye) {
            Iapplication.getInstance().getDelyHander().postDelayed(runnable, 2 * 1000);
            customBar.showRightImg(true);
        } else {
            customBar.showNumHint(false);
        }
        // The function panel starts in list form; the paged grid and its dots stay hidden.
        moreList.setVisibility(View.VISIBLE);
        vpItem.setVisibility(View.GONE);
        llPoint.setVisibility(View.GONE);
    }

    /**
     * Runs on creation and again from onNewIntent, which is why EventBus registration is guarded.
     * ButterKnife must bind before switchChatTpye, because switchChatTpye may call initWidget at
     * once, which uses the bound views.
     */
    private void init() {
        getWindow().setBackgroundDrawable(null);
        BatFileUtils.getInstance().setSendErrorLinstener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ButterKnife.bind(this);
        Intent intent = getIntent();
        initIntentData(intent);
        switchChatTpye();

        //加载草稿
        UserChatListBean userChatListBean = UserChatListHelper.getSingleton().getUserChatListBean(mChatTpye, mGroupID);
        // The draft is the text saved for this chat when it was last left; it is put back into the
        // editor before the user sees it.
        if (userChatListBean != null) {
            try {
                String draftStr = userChatListBean.getDraftStr();
                if (!TextUtils.isEmpty(draftStr)) {
                    //判断草稿有没有@
                    if (draftStr.contains("＠") && draftStr.contains(" ") && draftStr.contains("_")) {
                        //有@把草稿内容拆分出来
                        int fids, am, ge;

                        // A saved draft has the form " ＠name rest_fid". handleAt puts a space in
                        // front of a mention typed at the very start, and the back handler appends
                        // "_" plus fid. That leading space is dropped when present. The full-width ＠
                        // (not the ASCII @) opens the name, the first space after it ends it, and the first
                        // "_" starts the uid. Example: " ＠Tom hi_42" gives draft "＠Tom hi_42" with
                        // fids 0, ge 4 and am 7.
                        String draft = draftStr.startsWith(" ") ? draftStr.substring(1) : draftStr;

                        fids = draft.indexOf("＠");
                        ge = draft.indexOf(" ", fids);
                        am = draft.indexOf("_");
                        if (fids != -1 && ge != -1 && am != -1) {

                            // In that example fid is "42", atName is "＠Tom" and rest is " hi". Only
                            // the first mention is rebuilt, after any text before it. Any "_"
                            // before the uid moves am, so parseInt throws before handleAt runs and
                            // the catch leaves only that text in the editor.
                            String fid = draft.substring(am + 1);
                            String atName = draft.substring(fids, ge);
                            String rest = draft.substring(ge, am);

                            // The text before the mention goes in first and the cursor sits at its
                            // end. handleAt then inserts the name at the cursor, and with bu false
                            // it does not overwrite the character before it. Finally the remainder
                            // is appended after one more space.
                            editText.setText(draft.substring(0, fids));
                            editText.setSelection(fids);
                            handleAt(Integer.parseInt(fid), atName, false);
                            Editable edit = editText.getText();
                            String s = edit.toString();
                            editText.getText().insert(s.length(), " " + rest);
                        }
                    } else {
                        editText.setText(draftStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A share coming from a game passes its media as the "albumFile" extra, which is sent
        // straight away through the normal media path.
        boolean isFromGame = intent.getBooleanExtra("isFromGame", false);
        if (isFromGame) {
            sendShareImage(intent);
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();

    }

    /**
     * Night mode uses a flat colour. Otherwise the background comes from a picked image file if it
     * exists, then from a stored resource id, then from a default image. Running out of memory
     * while decoding leaves the window background unset rather than crashing. The bitmap is kept
     * in bgBitmap so onDestroy can recycle it.
     */
    private void setBg(){
        boolean isChatNightMode = ThemeManager.INSTANCE.getThemeMode() == ThemeManager.ThemeMode.NIGHT;
        if (isChatNightMode) {
            llBg.setBackgroundResource(R.color.color_202123);
        } else {
            try {
                String path = SPCommonUtils.getInstance().getSelectChatBgPath();
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    bgBitmap = BitmapFactory.decodeFile(path);
                } else {
                    int chatBgResId = SPCommonUtils.getInstance().getChatBgResId();
                    if (chatBgResId != 0) {
                        if (bgBitmap == null) {
                            bgBitmap = BitmapFactory.decodeResource(getResources(), chatBgResId);
                        }
                    } else {
                        if (bgBitmap == null) {
                            bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.chat_bg_2);
                        }
                    }
                }
                llBg.setBackground(new BitmapDrawable(getResources(), bgBitmap));
            }catch (OutOfMemoryError error){
                error.printStackTrace();
            }
        }
    }

    private GuideView newMenuGuideView;

    /**
     * Shows the guide for the add button once, and only to members who do not own the group. The
     * lookup always uses chat type 2, so a broadcast or temporary chat shows it only if a type 2
     * record exists under the same id.
     */
    private void initGuideView() {
        /*第一次显示*/
        UserGroupInfoBean groupOrBoradCastInfo = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, 2, false);
        if (groupOrBoradCastInfo != null) {
            boolean notOwner = groupOrBoradCastInfo.getOwner_id() != mSelfID;
            if (notOwner) {
                showNewMenu();
            }
        }
    }

    /**
     * Back saves the draft and the unread count before the default handling closes the screen.
     * onNewIntent calls this with a synthetic event to save the chat it is leaving.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDetector != null) {
                mDetector.closeShowView();
            }
            //记录草稿信息
            String draftStr = ServerMessageUtils.getDraftStr();
            // Appending "_" and the uid gives the form that init takes apart; without it a
            // restored draft would keep only the plain text.
            if (draftStr.contains("＠")) {
                ServerMessageUtils.setDraftStr(draftStr + "_" + fid);
            }
            //保存草稿
            UserChatListHelper.getSingleton().updateDraft(mChatTpye, mGroupID);
            //记录未读消息
            UserChatListHelper.getSingleton().SetUnreadtoCount(mChatTpye, mGroupID, moreCount);
            emotionVoice.setImageResource(R.mipmap.voice);
            emotionButton.setImageResource(R.mipmap.expression_1);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets the per-chat state before anything loads: the paging cursor, the mention map and the
     * background counter. It then reads the chat type, id and own uid and registers the helper
     * listeners under the group id.
     */
    private void initIntentData(Intent intent) {
        // Twice the current time stays above every stored message time, so the first page starts
        // at the newest message.
        mFirstMsgTime = TimeUtils.getCurrentTime() * 2;
        if (intent != null) {
            history_time = intent.getLongExtra("HistoryTime", -1);
            if (history_time > 0) {
                need_position_msg = true;
            }
            LogUtil.d(TAG, "history_time is: " + history_time);
        }
        mATList = new HashMap<>();
        mRecevierMsgNum = 0;
        gson = Iapplication.getInstance().getmGson();
        mChatTpye = getIntent().getIntExtra("ChatType", 0);
        String queryId = getIntent().getStringExtra("QueryId");
        // An empty "QueryId" becomes "-1"; a non-numeric one throws here, before any listener is
        // registered.
        mGroupID = Integer.valueOf(TextUtils.isEmpty(queryId) ? "-1" : queryId);
        mSelfID = SPUserUtils.getInstance().getUid();

        LogUtil.d(TAG, "group id is: " + mGroupID + " and mChatTpye is: " + mChatTpye);

        UserGroupInfoBeanHelper.getInstence().setGouprInfoHelperListener(mGroupID, this);
        UserGroupChatMessageHelper.getSingleton().setGreendaoDataListener(mGroupID, this);
        DialogUtils.getInstence().setDialogTimeOutListener(this);
    }

    /**
     * First page and page size for history queries; the same 20 appears in loadData, where a
     * shorter page means the start of the history has been reached.
     */
    private int PageNumber = 0;
    private int IndexNumber = 20;

    /**
     * Picks the group record for the chat type and decides whether the screen can be built now or
     * must wait for the server. The wait ends in ResWithData, status 0, which calls buildData and
     * then initWidget.
     */
    private void switchChatTpye() {
        LogUtil.d(TAG, "switchChatTpye::chat type is: " + mChatTpye);
        if (mChatTpye == 2) {
            mUserGroupInfoBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, 2, false);
        } else if (mChatTpye == 4) {
            mUserGroupInfoBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, 4, false);
        } else if (mChatTpye == 7) {
            //临时聊天
            mUserGroupInfoBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, 7, false);
        }
        if (mUserGroupInfoBean != null) {
            mIsAnonymous = mUserGroupInfoBean.getIs_anonymous();
            mSeed = mUserGroupInfoBean.getSeed();
            LogUtil.d(TAG, "seed is : " + mSeed + " and anonymous is: " + mIsAnonymous);
            mIsDissGroup = mUserGroupInfoBean.getMGroupDiss();
            mIsSelfDiss = mUserGroupInfoBean.getMIsSelfDiss();
            // A seed already present, or a group that is dissolved or has been left, lets the
            // local copy be used as it is; a dissolved group is never asked for again.
            if (!(TextUtils.isEmpty(mSeed)) || mIsDissGroup || mIsSelfDiss) {
                LogUtil.d(TAG, "no need update groupinfo from server");
                initWidget();
            } else {
                LogUtil.d(TAG, "groupinfo need update from server");
                // Clearing isFromQr makes the coming group-info reply rebuild this chat instead of
                // being treated as a scanned QR code.
                isFromQr = false;
                TcpRequestHelper.getInstance().getGroupInfo(mGroupID, mChatTpye);
            }
        } else {
            // With no local record, the dissolved or left flags hold whatever was set earlier on
            // this instance (false on first creation). Only when one is set is the lookup tried
            // once more without asking the server.
            if (mIsDissGroup || mIsSelfDiss) {
                mUserGroupInfoBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, mChatTpye, false);
            } else {
                LogUtil.d(TAG, "get group info is null from database");
                isFromQr = false;
                TcpRequestHelper.getInstance().getGroupInfo(mGroupID, mChatTpye);
            }
        }
    }

    /**
     * Builds everything that depends on group info: title, avatar, input panels, adapter, list
     * listeners and title bar actions. It ends by loading the first page. It can run more than
     * once on the same instance, from switchChatTpye, buildData or a new intent.
     */
    private void initWidget() {
        FontUtils.getInstance().setFont(this, editText, "fonts/TypoPRO-Muli-Light.TTF");
        // A dissolved or left group without any record shows a notice and closes the screen on
        // confirm; a missing record for any type other than 7 shows only a toast. In both cases
        // the rest of the screen is not built.
        if (mIsDissGroup || mIsSelfDiss) {
            if (mUserGroupInfoBean == null) {
                LogUtil.d(TAG, "group info is null!!");
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupChatActivity.this);
                builder.setTitle(getString(R.string.notify));
                builder.setMessage(getString(R.string.group_diss));
                builder.setPositiveButton(getResources().getString(R.string.DO), (dialogInterface, i) -> {
                    try {
                        AppManager.getAppManager().simpleFinishActivity(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                builder.show();
                return;
            }
        } else if (mUserGroupInfoBean == null && mChatTpye != 7) {
            ToastShow("get group info error...");
            return;
        }

        mGroupDataEncapsulationUtil = GroupDataEncapsulationUtil.getInstance();
        // The temporary chat has a fixed title and a QR icon on the right, and its title cannot be
        // tapped.
        if (mChatTpye == 7) {
            customBar.showTitleRightImg(0);
            mSeed = "12345678";
            customBar.setTitle(getResources().getString(R.string.Temporary_chat_title));
            customBar.setRightImg(ThemeUtils.INSTANCE.getTypedValue(getTheme(), R.attr.QrCodeDrawable).resourceId);
            customBar.setTitleEnable(false);

        } else {
            // Only type 2 shows the anonymous marker beside the title and the "more" icon; the
            // marker follows the stored is_anonymous value.
            if (mChatTpye == 2) {
                UserGroupInfoBean groupOrBoradCastInfo = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, 2, false);
                if (groupOrBoradCastInfo != null) {
                    if (groupOrBoradCastInfo.getIs_anonymous() == 1)
                        customBar.showTitleRightImg(R.mipmap.anonymous);
                    else
                        customBar.showTitleRightImg(0);
                    //这里是更多的图标
                    customBar.setRightImg(R.mipmap.more);
                }
            } else if (mChatTpye == 4) {
                customBar.showTitleRightImg(0);
            } else {
                customBar.showTitleRightImg(0);
            }
            customBar.setTitleEnable(true);
            LogUtil.d(TAG, "group owner id is: " + mUserGroupInfoBean.getOwner_id());
            String groupName = mUserGroupInfoBean.getGroup_name();
            if (!TextUtils.isEmpty(groupName)) {
                // Names longer than 10 characters are cut to 10 and followed by "..."; for example
                // "ABCDEFGHIJKL" becomes "ABCDEFGHIJ...".
                if (groupName.length() > 10) {
                    groupName = groupName.substring(0, 10) + "...";
                    customBar.setTitle(groupName);
                } else {
                    customBar.setTitle(groupName);
                }
            }
        }
        ImageView mUserIcon = customBar.getHeadView();
        String avatarUrl = mUserGroupInfoBean.getAvatar();
        //设置头像
        RingBean ringBean = new RingBean();
        ringBean.setAvater(avatarUrl);
        ringBean.setName(mUserGroupInfoBean.getGroup_name());
        ringBean.setType(mChatTpye);
        // The tag is avatar plus name. The asynchronous callbacks compare their key with it, so a
        // result that arrives after the view was set up for another chat is dropped.
        mUserIcon.setTag(avatarUrl + ringBean.getName());
        mUserIcon.setImageResource(R.mipmap.logo1);
        RingHeadNetWork.getInstence().getBitmap(ringBean, mUserIcon.getHeight(), new RingHeadNetWork.BitmapListener() {
            @Override
            public void onListenerOk(String keys, Bitmap bitmap) {
                runOnUiThread(() -> {
                    // A failed download for types 7 and 4 gets their own default picture; other
                    // types keep the logo set before the request.
                    if (keys.equalsIgnoreCase(String.valueOf(mUserIcon.getTag()))) {
                        if (bitmap != null) {
                            mUserIcon.setImageBitmap(bitmap);
                        } else {
                            //网络下载头像失败根据聊天环境设置默认头像
                            if (mChatTpye == 7)
                                mUserIcon.setImageResource(R.mipmap.temporary_chat_avatars);//临时
                            else if (mChatTpye == 4) {
                                mUserIcon.setImageResource(R.mipmap.broadcast_head);//广播
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(String keys) {
                runOnUiThread(() -> {
                    if (keys.equalsIgnoreCase((String) mUserIcon.getTag())) {
                        mUserIcon.setImageResource(R.mipmap.logo1);
                    }
                });
            }
        });

        // The emoji page comes first and the function page second; the detector shows one of them
        // in the panel under the input.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new ChatEmotionFragment());     //表情
        fragmentList.add(new ChatFunctionFragment());    //功能
        viewpager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        viewpager.setCurrentItem(0);
        // The detector owns the whole input area: the text field, emoji, add, voice and send
        // buttons, the voice recording views and the function list. It is created with the group
        // id and chat type.
        mDetector = EmotionInputDetectorForGroupChat.with(this, mGroupID, mChatTpye).setEmotionView(emotionLayout)
                .setViewPager(viewpager).setVoicePager(voiceRl, voiceIv, timeTv, leftSlideIv, del, del1, volaLeftIv, volaRightIv, emotionVoice, emotionButton, emotionAdd, moreList, moreLl)
                .bindToEditText(editText).bindToEmotionButton(emotionButton).bindToAddButton(emotionAdd).bindToSendButton(emotionSend).
                        bindToVoiceButton(emotionVoice).build();
        GlobalOnItemClickManagerUtils.getInstance().attachToEditText(editText);

        chatAdapter = new GroupChatAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps a short conversation at the bottom of the screen, next to
        // the input.
        manager.setStackFromEnd(true);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(chatAdapter);
        recyclerview.addOnScrollListener(MyScrollListener);

        // Pulling down loads the page older than mFirstMsgTime. The refresh indicator stops in
        // loadData or dataErorr.
        springView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                LogUtil.d(TAG, "refresh load more data");
                if (chatAdapter == null) {
                    return;
                }
                initData();
            }
        });
        recyclerview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A smaller bottom edge means the list shrank, for example when the keyboard
                // opens; after 100 ms the list scrolls to its last item so the newest message
                // stays in view.
                if (bottom < oldBottom) {
                    recyclerview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (chatAdapter.getItemCount() > 0 && recyclerview != null) {
                                try {
                                    recyclerview.smoothScrollToPosition(
                                            chatAdapter.getItemCount() - 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, 100);
                }
            }
        });
        chatAdapter.addItemClickListener(itemClickListener);
        Transmission.getInstance().setTransmissionListener(listener);
        customBar.setOnTitleBarListener(new CustomTitleBar.onTitleBarListener() {
            @Override
            public void onTitleBarClick(CustomTitleBar.ClickLocation location) {
                // The left icon closes the chat and the right text leaves multi-select; the right
                // icon and the title depend on the chat type.
                switch (location) {
                    case LEFT_IMG:
                        AppManager.getAppManager().simpleFinishActivity(GroupChatActivity.this);
                        break;
                    case RIGHT_TEXT:
                        setMultiSelection(false);
                        break;
                    case RIGHT_IMG:
                        // In a group the right icon opens a menu whose only item revokes all
                        // messages. is_Revoke_allmsg is set and a dialog shown; RevokeAllChange
                        // dismisses it and reloads the list. Without a network only a toast
                        // appears.
                        if (mChatTpye == 2) {
                            if (generalPop == null) {
                                generalPop = new GeneralPop(GroupChatActivity.this);
                            }
                            generalPop.setItemOneText(getString(R.string.Retract_all));
                            generalPop.show(customBar.getRightImg(), -320, -30, Gravity.START);
                            generalPop.setOnPopListener(mode -> {
                                if (mode == GeneralPop.PopMode.ITEM_ONE) {
                                    boolean isDiss = showGroupDissOrSelfOutNotify();
                                    if (!isDiss) {
                                        return;
                                    }
                                    if (NetworkUtils.isConnected()) {
                                        is_Revoke_allmsg = true;
                                        DialogUtils.getInstence().showDialog(GroupChatActivity.this, getString(R.string.msg_revoking));
                                        GroupChatSenderManagement.getInstance().sendRevoke(null, true, mGroupID);
                                    } else {
                                        toastShow(getResources().getString(R.string.no_network));
                                    }
                                }
                            });
                        } else if (mChatTpye == 7) {
                            //进入二维码界面
                            Intent intent = new Intent(GroupChatActivity.this, MyCodeActivity.class);
                            intent.putExtra("myCode", String.valueOf(mGroupID));
                            intent.putExtra("chattype", mChatTpye);
                            intent.putExtra("nickName", getResources().getString(R.string.Temporary_chat_title));
                            AppManager.getAppManager().simpleStartActivity(GroupChatActivity.this, intent);
                        }
                        break;
                    case TITLE:
                        // A group title opens the group page with request 105, whose results
                        // onActivityResult handles. A broadcast title opens its info page only for
                        // the owner; a missing record compares 0 with the own uid.
                        if (mChatTpye == 2) {
                            Intent intent = new Intent(GroupChatActivity.this, GroupSubjectActivity.class);
                            intent.putExtra("groupid", mGroupID);
                            intent.putExtra("chatType", mChatTpye);
                            intent.putExtra("mIsDissGroup", mIsDissGroup);
                            intent.putExtra("mIsSelfDiss", mIsSelfDiss);
                            intent.putExtra("mIsAnonymous", mIsAnonymous);
                            AppManager.getAppManager().simpleStartActivityForResult(GroupChatActivity.this, intent, 105);
                        }else if (mChatTpye == 4){
                            UserGroupInfoBean broadcastInfo = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, mChatTpye, false);
                            boolean self = (broadcastInfo != null ? broadcastInfo.getOwner_id() : 0) == SPUserUtils.getInstance().getUid();
                            if (self) {
                                //处理群号等身份信息展示
                                Intent intent = new Intent(GroupChatActivity.this, BroadcastInfoActivity.class);
                                intent.putExtra("gid", mGroupID);
                                AppManager.getAppManager().simpleStartActivityForResult(GroupChatActivity.this, intent, 105);
                            }
                        }

                        break;
                }
            }
        });
        initData();
    }

    /**
     * Either loads the messages around history_time, when a history position was asked for, or the
     * page older than mFirstMsgTime. Both answers arrive in dataSuccess.
     */
    private void initData() {
        LogUtil.d(TAG, "initContactData::get native data and msg time is: " + mFirstMsgTime + " and need position is: " + need_position_msg);
        if (need_position_msg) {
            //读取定位消息
            chatMsgPresenter.getGroupData(mGroupID, history_time, mChatTpye);
        } else {
            //无需定位消息
            chatMsgPresenter.getGroupData(mGroupID, PageNumber, IndexNumber, mFirstMsgTime, mChatTpye);
        }
    }

    /**
     * Clears this chat's unread count, mention flag, reply flag and notifications each time the
     * screen comes to the front. The scroll listener is removed and added again, so it is attached
     * only once after onPause removed it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MsgService.setDataListener(this, TAG);
        if (mDetector != null) {
            recyclerview.removeOnScrollListener(MyScrollListener);
            recyclerview.addOnScrollListener(MyScrollListener);
        }
        UserChatListHelper.getSingleton().SetUnreadtoCount(mChatTpye, mGroupID, 0);
        UserChatListHelper.getSingleton().setAtStatus(mChatTpye, mGroupID, 0, false);
        UserChatListHelper.getSingleton().setReplyStatus(mChatTpye, mGroupID, false, false);
        GroupNotifyUtils.getInstance().clearNotification(mGroupID);
    }

    private GroupDataEncapsulationUtil mGroupDataEncapsulationUtil;

    /**
     * Receives every ChatBaseBean posted to EventBus on the main thread, including the gift bean
     * posted by onActivityResult. Nothing is sent once the group is dissolved or left.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendTextAndVoice(ChatBaseBean sendBean) {
        boolean isDiss = showGroupDissOrSelfOutNotify();
        if (!isDiss) {
            return;
        }
        if (sendBean instanceof ChatGiftBean) {
            LogUtil.d(TAG, "sendTextAndVoice ChatGiftBean");
            mGroupDataEncapsulationUtil.encapsulationSendGift(sendBean, mLastMsgTime, mUserGroupInfoBean);
        } else {
            LogUtil.d(TAG, "sendTextAndVoice not ChatGiftBean");
            //文字语音送出
            if (haveReply) {
                //关闭回复视图
                closeReplyView();
                //判断是否文字消息
                if (sendBean instanceof ChatTextBean) {
                    LogUtil.d(TAG, "replymsg is: " + replyBean.toString());
                    //构建回复消息对象
                    ((ChatTextBean) sendBean).setReplyBean(replyBean);
                }
            }
            // The pending reply is attached only to a text message; for a voice message the reply
            // view still closes but nothing is attached. The mention map is cleared afterwards so
            // the next message starts without mentions.
            mGroupDataEncapsulationUtil.encapsulationSendTextAndVoice(sendBean, mLastMsgTime, mUserGroupInfoBean);
            if (mATList != null && !mATList.isEmpty()) {
                mATList.clear();
            }
        }
    }

    /**
     * Sends picked images and videos as group messages. Every item is encapsulated first and the
     * whole queue is handed to the sender after that; an exception on any item is caught outside
     * the loop, so none of them is queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendImageAndVideoNew(List<LocalMedia> list) {
        try {
            LogUtil.d(TAG, "=======sendImageAndVideoNew=======");
            if (list == null || list.size() <= 0) {
                return;
            }
            Object object = list.get(0);
            // The element check guards the list's contents, since EventBus delivers any List
            // posted to it here.
            if (object == null || !(object instanceof LocalMedia)) {
                LogUtil.d(TAG, "=======sendImageAndVideoNew=======error_1");
                return;
            }
            boolean isDiss = showGroupDissOrSelfOutNotify();
            if (!isDiss) {
                return;
            }
            ConcurrentLinkedQueue<GroupChatMessageBean> queuelist = new ConcurrentLinkedQueue<>();
            for (int i = 0; i < list.size(); i++) {
                LocalMedia localMedia = list.get(i);
                if (localMedia != null) {
                    LogUtil.d(TAG, "sendImageAndVideoNew::localMedia is: " + localMedia.toString());
                    String path;
                    String fileName;
                    String onlyfileName;
                    String fileExt;
                    // From Android Q on, the picker's path copied for Q is used instead of the raw
                    // path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//AndroidQ 版本处理
                        path = localMedia.getAndroidQToPath();
                    } else {
                        path = localMedia.getPath();
                    }
                    fileName = localMedia.getFileName();
                    onlyfileName = Utils.getInstance().getFormatName(true, fileName);
                    fileExt = Utils.getInstance().getFormatName(false, fileName);
                    LogUtil.d(TAG, "sendImageAndVideoNew::file path is: " + path + " and file name is: " + fileName + " and onlyfileName is: " + onlyfileName + " and fileext is: " + fileExt);

                    if (PictureMimeType.eqImage(localMedia.getMimeType())) {
                        // A name that cannot be split into base and extension falls back to "img"
                        // and "png"; videos fall back to "video" and "mp4".
                        if (onlyfileName == null || fileExt == null) {
                            onlyfileName = "img";
                            fileExt = "png";
                        }
                        String thumbnailPath = NettyFileUtils.getInstance().getImageThumbnailPath(Iapplication.getInstance(), path, onlyfileName);
                        queuelist.add(mGroupDataEncapsulationUtil.encapsulationSendImageData(path, onlyfileName, fileExt, thumbnailPath, mLastMsgTime, mUserGroupInfoBean));
                    } else if (PictureMimeType.eqVideo(localMedia.getMimeType())) {
                        if (onlyfileName == null || fileExt == null) {
                            onlyfileName = "video";
                            fileExt = "mp4";
                        }
                        // The picker's compressed path serves as the video thumbnail. Without one,
                        // a frame is taken from the video and saved as a PNG in the external cache
                        // directory.
                        String thumbnailPath = localMedia.getCompressPath();
                        if (TextUtils.isEmpty(thumbnailPath)) {
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                            //保存图片
                            File file = mActivity.getExternalCacheDir();
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // The thumbnail is named after the file name up to its first dot (all
                            // of a name without one).
                            File f = new File(file, (localMedia.getFileName().indexOf(".") >= 0 ? localMedia.getFileName().substring(0, localMedia.getFileName().indexOf(".")) : localMedia.getFileName()) + ".png");
                            BitmapUtils.saveBitmapFile(bitmap, f);
                            thumbnailPath = f.getPath();
                        }
                        queuelist.add(mGroupDataEncapsulationUtil.encapsulationSendVideoData(localMedia.getHeight(), localMedia.getWidth(), localMedia.getDuration(), thumbnailPath, localMedia.getSize(), path, onlyfileName, fileExt, mLastMsgTime, mUserGroupInfoBean));
                    }
                } else {
                    LogUtil.d(TAG, "sendImageAndVideoNew::send file");
                }
            }
            for (GroupChatMessageBean message : queuelist) {
                GroupChatSenderManagement.getInstance().addRquestTask(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the unread banner only when asked to and when moreCount is above 0. Every other call
     * hides it and resets moreCount to 0, so a hidden banner never keeps a stale count.
     */
    private void showMore(boolean needshow) {
        isShowMore = needshow;
        if (isShowMore && moreCount > 0) {
            if (mShowMoreBg != null && mShowDoneTv != null) {
                mShowMoreBg.setVisibility(View.VISIBLE);
                mShowDoneTv.setText(moreCount + getResources().getString(R.string.unread_msg_count));
            }
        } else {
            if (mShowMoreBg != null && mShowDoneTv != null) {
                mShowMoreBg.setVisibility(View.GONE);
            }
            moreCount = 0;
        }
    }

    /**
     * Removes a failed message from the list and the database, then passes its time header on to
     * its neighbour through checkNeedShowTime. An index that no longer exists is caught and
     * ignored.
     */
    private void deldtePosition(int position) {
        try {
            if (chatAdapter == null) {
                return;
            }
            ChatBaseBean chatBaseBean = (ChatBaseBean) chatAdapter.getData().get(position);
            chatAdapter.remove(position);
            UserGroupChatMessageBean message = UserGroupChatMessageHelper.getSingleton().getOneMessage(chatBaseBean.getFp());
            UserGroupChatMessageHelper.getSingleton().deletOneMessage(chatBaseBean.getFp());
            checkNeedShowTime(position, chatBaseBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a voice file only while nothing else is playing. The icon is selected during playback,
     * and the completion callback stops the progress polling and resets icon and bar.
     */
    private void playVoice(String filePath, final ImageView voiceImage, final CustomProgressBarTwo openVoiceProgress) {
        if (MediaManager.getInstance().isPlaying()) {
            return;
        }
        if (voiceImage == null || openVoiceProgress == null) {
            return;
        }
        voiceImage.setSelected(true);
        MediaManager.getInstance().playSound(filePath, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                openVoiceProgress.setProgress(openVoiceProgress.getMaxProgress());
                if (customHandler != null) {
                    customHandler.detachHandler();
                }
                voiceImage.setSelected(false);
                openVoiceProgress.setProgress(0);
            }
        });
        openVoiceProgress.setMaxProgress(100);
        openVoiceProgress.setProgress(0);
        // A new handler for each playback replaces the old one; the old one stops polling only
        // after detachHandler.
        customHandler = new CustomHandler(this, openVoiceProgress);
        customHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                customHandler.sendEmptyMessage(0);
            }
        }, 100);
    }

    /**
     * Turns database rows into list items. The first load fills the list and scrolls; each older
     * page is put in front of the items already shown. Synchronized, so two answers from the
     * presenter are applied one after the other.
     */
    private synchronized void loadData(List<UserGroupChatMessageBean> data) {
        int size = data.size();
        LogUtil.d(TAG, "loadData::loadData in and size is: " + size);
        if (chatAdapter == null) {
            LogUtil.d(TAG, "loadData::chatAdapter is null!!!");
            DialogUtils.getInstence().dismiss();
            return;
        }
        // An empty answer ends the refresh, and a welcome item is added at the top unless one is
        // already there.
        if (size == 0) {
            LogUtil.d(TAG, "loadData::no need to load more data because of this is first in");
            if (springView != null) {
                springView.finishRefresh();
            }
            DialogUtils.getInstence().dismiss();
            List<ChatBaseBean> chatList = chatAdapter.getData();
            boolean msgIsNull = chatList.size() == 0 || !chatList.get(0).isWelcomeMsg();
            if (msgIsNull) {
                insertWelcomeMsg();
            }
            return;
        }
        List<ChatBaseBean> loadList = new ArrayList<>();
        // Rows are walked from last to first, so loadList holds them in the reverse of the
        // presenter's order. Each unread row is marked read and saved on the way.
        for (int i = size - 1; i >= 0; i--) {
            UserGroupChatMessageBean userGroupChatMessageBean = data.get(i);
            if (!userGroupChatMessageBean.isRead()) {
                userGroupChatMessageBean.setRead(true);
                UserGroupChatMessageHelper.getSingleton().update(userGroupChatMessageBean);
            }
            int voice_download_status = userGroupChatMessageBean.getVoice_download_status();
            String fp = userGroupChatMessageBean.getFp();
            ChatBaseBean chatBaseBean = null;
            try {
                // A row that cannot be turned into an item is skipped; the others still load.
                chatBaseBean = mGroupDataEncapsulationUtil.encapsulationReciveMessage(userGroupChatMessageBean, mUserGroupInfoBean.getSelf_remark());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (chatBaseBean != null) {
                initDownloadingVoiceMsg(voice_download_status, fp, userGroupChatMessageBean);
                loadList.add(chatBaseBean);
                LogUtil.d(TAG, "loadData::load data sucess and data type is: " + chatBaseBean.getType() + " is show time flag is: " + chatBaseBean.isShowTime());
                insertImageAndVideoToViewList(chatBaseBean);
            }
        }
        if (loadList.size() > 0) {
            //添加时间框
            loadList.get(0).setShowTimeByRefresh(true);
            if (chatAdapter.getItemCount() == 0) {
                chatAdapter.addData(loadList);
                if (recyclerview != null) {
                    // A history position scrolls to the top, where the page around history_time
                    // starts, and then turns itself off so later pages load normally. Otherwise
                    // the banner is cleared and the list scrolls to its end.
                    if (need_position_msg) {
                        need_position_msg = false;
                        try {
                            recyclerview.smoothScrollToPosition(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showMore(false);
                        try {
                            recyclerview.smoothScrollToPosition(chatAdapter.getItemCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                chatAdapter.addData(0, loadList);
            }

            // Both times come from the whole list after the page is added: mLastMsgTime from the
            // last item and the paging cursor from the first item.
            mLastMsgTime = chatAdapter.getData().get(chatAdapter.getData().size() - 1).getTime();
            mFirstMsgTime = chatAdapter.getData().get(0).getTime();
            //保存时间
            saveCurrentTime(mLastMsgTime);
            LogUtil.d(TAG, "loadData::save last time is: " + mLastMsgTime + " and first time is: " + mFirstMsgTime);
        }
        if (springView != null) {
            LogUtil.d(TAG, "loadData::cancel spring refresh view");
            springView.finishRefresh();
        }
        DialogUtils.getInstence().dismiss();
        // A page shorter than 20 rows means no older history is left, so the welcome item goes to
        // the top; for example a page of 12 rows gets one, a page of 20 does not.
        if (size < 20) {
            List<ChatBaseBean> chatList = chatAdapter.getData();
            boolean msgIsNull = chatList.size() == 0 || !chatList.get(0).isWelcomeMsg();
            if (msgIsNull) {
                insertWelcomeMsg();
            }
        }
    }


    /**
     * A voice row with download status 1 counts as still downloading. If its fp is still in the
     * application's download queue, this screen attaches as its file listener again. Otherwise the
     * stored row goes back to status 0 so a tap can start the download again.
     */
    private void initDownloadingVoiceMsg(int voice_download_status, String fp, UserGroupChatMessageBean userGroupChatMessageBean) {
        LogUtil.d(TAG, "initDownloadingVoiceMsg::add downloading time msg and voice_download_status is: " + voice_download_status);
        if (voice_download_status == 1) {
            LogUtil.d(TAG, "initDownloadingVoiceMsg::add downloading time msg and fp is: " + fp);
            //说明时正在下载的音频文件
            ConcurrentLinkedQueue<String> mGroupVoiceMsgTaskList = Iapplication.getInstance().getmGroupVoiceMsgTaskList();
            if (mGroupVoiceMsgTaskList != null) {
                if (mGroupVoiceMsgTaskList.contains(fp)) {
                    //当前下载队列里存在
                    MainFileTask.setFileListener(GroupChatActivity.this, fp);
                    LogUtil.d(TAG, "initDownloadingVoiceMsg::exist downloading voice msg fp");
                } else {
                    //当前下载队列不存在
                    userGroupChatMessageBean.setVoice_download_status(0);
                    UserGroupChatMessageHelper.getSingleton().update(userGroupChatMessageBean);
                    LogUtil.d(TAG, "initDownloadingVoiceMsg::downloading voice msg no in task");
                }
            }
        }
    }

    /**
     * The welcome item is a local text item of type 25 without a time header; it is never stored
     * and is only ever put at index 0.
     */
    private void insertWelcomeMsg() {
        LogUtil.d(TAG, "=====insertWelcomeMsg=====");
        ChatTextBean chatTextBean = new ChatTextBean();
        chatTextBean.setContent(getResources().getString(R.string.top_info_chat));
        chatTextBean.setWelcomeMsg(true);
        chatTextBean.setShowTime(false);
        chatTextBean.setType(25);
        chatAdapter.addData(0, chatTextBean);
    }

    /**
     * Replaces the first list item with the same fp with a revoke notice of type 24 and status
     * 108, keeping its time header. Nothing happens when no item matches.
     */
    private void revokeMessage(ChatBaseBean chatBaseBean, String msg) {
        List<ChatBaseBean> tmplist;
        if (chatAdapter == null) {
            return;
        }
        tmplist = chatAdapter.getData();
        int counttmpListSize = tmplist.size();
        String removeFp = chatBaseBean.getFp();
        for (int i = 0; i < counttmpListSize; i++) {

            ChatBaseBean removeChatBaseBean = tmplist.get(i);
            String fp = removeChatBaseBean.getFp();
            if (fp != null && fp.equalsIgnoreCase(removeFp)) {
                ChatRevokeBean chatRevokeBean = new ChatRevokeBean();
                chatRevokeBean.setMsg(msg);
                chatRevokeBean.setFp(chatBaseBean.getFp());
                chatRevokeBean.setShowTime(chatBaseBean.isShowTime());
                chatRevokeBean.setType(24);
                chatRevokeBean.setStatus(108);
                chatAdapter.remove(i);
                chatAdapter.addData(i, chatRevokeBean);
                LogUtil.d(TAG, "revoke:: remove img or video from list show");
                return;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes any open input panel. While mDetector is null, the back press is
        // passed on directly.
        if (mDetector == null || !mDetector.interceptBackPress()) {
            super.onBackPressed();
        }
    }

    /**
     * Injects chatMsgPresenter through Dagger, with this screen as the view that receives
     * dataSuccess and dataErorr.
     */
    @Override
    protected void injectIn(AppComponent appComponent) {
        GetGreenDaoMsgModule getGreenDaoMsgModule = new GetGreenDaoMsgModule();
        getGreenDaoMsgModule.setView(this);
        DaggerGetGreenDaoMsgComponent.builder().appComponent(appComponent).getGreenDaoMsgModule(getGreenDaoMsgModule).build().inject(this);
    }

    /**
     * The keyboard closes and the scroll listener is removed while the screen is hidden; onResume
     * adds it back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG, "on onPause");
        if (mDetector != null) {
            mDetector.hideSoftInput();
        }
        recyclerview.removeOnScrollListener(MyScrollListener);
    }

    /**
     * Lets go of everything the screen registered with. File listeners are closed for each fp in
     * the application's voice queue, but the queue itself stays as it is. The mention and reply
     * states are set once more with the final flag true, then EventBus, sensor and headset
     * receiver are released. The background bitmap is recycled and voice polling stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConcurrentLinkedQueue<String> mGroupVoiceMsgTaskList = Iapplication.getInstance().getmGroupVoiceMsgTaskList();
        if(mGroupVoiceMsgTaskList != null && !mGroupVoiceMsgTaskList.isEmpty()){
            for (String fp : mGroupVoiceMsgTaskList) {
                MainFileTask.closeFileListener(fp);
            }
        }
        SimpleAlertDialogUtil.getDialogInstance(this).destroyInstance();
        GroupNotifyUtils.getInstance().destroyNotify();
        GlobalOnItemClickManagerUtils.getInstance().ClearData();
        UserGroupInfoBeanHelper.getInstence().removeGouprInfoHelperListener();
        UserGroupChatMessageHelper.getSingleton().removeGreendaoDataListener();
        DialogUtils.getInstence().removeDialogTimeOutListener();
        Transmission.getInstance().removeTransmissionListener();
        MsgService.closeListener(TAG);
        if (mGroupDataEncapsulationUtil != null) {
            mGroupDataEncapsulationUtil.resetAndCleanCache();
        }
        UserChatListHelper.getSingleton().setAtStatus(mChatTpye, mGroupID, 0, true);
        UserChatListHelper.getSingleton().setReplyStatus(mChatTpye, mGroupID, false, true);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().removeStickyEvent(this);
            EventBus.getDefault().unregister(this);
        }
        unRegisterSensorListener();
        unRegisterHeadset();
        if (sensorManager != null) {
            sensorManager = null;
        }
        if(sensor != null){
            sensor = null;
        }
        BatFileUtils.getInstance().closeSendErrorLinstener();
        MediaManager.getInstance().release();
        if(bgBitmap != null && !bgBitmap.isRecycled()){
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if(customHandler != null){
            customHandler.detachHandler();
            customHandler.removeCallbacksAndMessages(null);
            customHandler = null;
        }
    }

    /**
     * Handles the unread banner, cancelling a reply, and the delete and forward buttons shown
     * during multi-select.
     */
    @OnClick({R.id.show_done_tv, R.id.cancel_more, R.id.deletTv, R.id.forwardTv, R.id.cancel_reply})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_more:
                mShowMoreBg.setVisibility(View.GONE);
                break;
            case R.id.cancel_reply:
                LogUtil.d(TAG, "on click cancel reply");
                // Cancelling also drops the reply bean, unlike a send, which only closes the view.
                closeReplyView();
                replyBean = null;
                break;
            case R.id.show_done_tv:
                if (recyclerview != null && chatAdapter.getItemCount() > 0) {
                    showMore(false);
                    try {
                        recyclerview.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.moblie_contact_back:
                String draftStr = ServerMessageUtils.getDraftStr();
                if (draftStr.contains("＠")) {
                    ServerMessageUtils.setDraftStr(draftStr + "_" + fid);
                }
                //数据库保存草稿
                UserChatListHelper.getSingleton().updateDraft(mChatTpye, mGroupID);
                UserChatListHelper.getSingleton().SetUnreadtoCount(mChatTpye, mGroupID, moreCount);
                AppManager.getAppManager().simpleFinishActivity(this);
                break;
            // Deletes every checked item from the database and from the list, then leaves
            // multi-select. Any exception is caught, and multi-select is left either way.
            case R.id.deletTv:
                try {
                    List<ChatBaseBean> tmplist = chatAdapter.getCheckFp();
                    List<ChatBaseBean> data = chatAdapter.getData();
                    for (ChatBaseBean tmpbean : tmplist) {
                        UserGroupChatMessageHelper.getSingleton().deletOneMessage(tmpbean.getFp());
                    }
                    data.removeAll(tmplist);
                    chatAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //退出多选
                setMultiSelection(false);
                break;
            // Forwards the checked items by their fp; request 207 only shows a toast when it comes
            // back with RESULT_OK.
            case R.id.forwardTv:
                List<ChatBaseBean> tmpforwardlist = chatAdapter.getCheckFp();
                Intent intent = new Intent(GroupChatActivity.this, ForwardActivity.class);
                intent.putExtra("chatType", mChatTpye);
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < tmpforwardlist.size(); i++) {
                    list.add(tmpforwardlist.get(i).getFp());
                }
                intent.putStringArrayListExtra("data", list);
                AppManager.getAppManager().simpleStartActivityForResult(this, intent, 207);
                setMultiSelection(false);
                break;
        }
    }

    private boolean isMultiSelection = false;

    /**
     * On entering multi-select the bottom input is swapped for the action bar and the right icon
     * for a Cancel text. Leaving puts back the icon that fits the chat type. The adapter is told
     * the mode in both cases.
     */
    private void setMultiSelection(boolean flag) {
        if (flag) {
            customBar.showRightImg(false);
            customBar.setRightText(getString(R.string.Cancel));
            mBottomFunction.setVisibility(View.GONE);
            multi_selection.setVisibility(View.VISIBLE);
            String selt = getResources().getString(R.string.selected_count, 0);
            zhongTiTv.setText(selt == null ? "" : selt);
        } else {
            customBar.showRightTxt(false);
            if (mChatTpye == 2) {
                customBar.showRightImg(true);
                customBar.setRightImg(R.mipmap.more);
            } else if (mChatTpye == 7) {
                customBar.showRightImg(true);
                customBar.setRightImg(R.mipmap.qr_code);
            }
            mBottomFunction.setVisibility(View.VISIBLE);
            multi_selection.setVisibility(View.GONE);
        }
        isMultiSelection = flag;
        chatAdapter.setMultiSelection(flag);
    }

    /**
     * Opens the Play services place picker with request 205; the chosen place is sent as an
     * address message in onActivityResult.
     */
    private void startPlacePicker(Activity activity) {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            AppManager.getAppManager().simpleStartActivityForResult(activity, builder.build(activity), 205);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    //兼容6.0动态授权
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 10000;
    /**
     * Request codes for the runtime permission prompts; onRequestPermissionsResult tells the two
     * answers apart by them.
     */
    private static final int AUDIO_PERMISSION_REQUEST_CODE = 10001;

    private String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private String[] audioPermissions = {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Hides the reply preview and clears its texts; the reply bean itself is left for the caller
     * to drop.
     */
    private void closeReplyView() {
        haveReply = false;
        mReplyView.setVisibility(View.GONE);
        mReplyIndex.setVisibility(View.VISIBLE);
        mReplyName.setText("");
        mReplyContent.setText("");
        mReplyTime.setText("");
    }

    /**
     * Stores the newest message time for this chat and user through ShowTimeUtils.
     */
    private void saveCurrentTime(long time) {
        LastChatTime lastChatTime = new LastChatTime();
        lastChatTime.setMGid(mGroupID);
        lastChatTime.setMLastTime(time);
        lastChatTime.setMChatType(mChatTpye);
        lastChatTime.setMUid(mSelfID);
        ShowTimeUtils.putLastTime(lastChatTime);
    }

    /**
     * Adds each image or video item to mediaLists, the list the full-screen viewer pages through.
     * Type 1 is image and 2 is video, and items of type 9 or 19 count as sent by this user.
     * Entries are appended in the order items are processed, and deleting an item removes its
     * entry by fp.
     */
    private void insertImageAndVideoToViewList(ChatBaseBean chatBaseBean) {
        int type = chatBaseBean.getType();
        LogUtil.d(TAG, "insertImageAndVideoToViewList::type is: " + type);
        if (chatBaseBean instanceof ChatImageBean) {
            ChatImageBean chatImageBean = (ChatImageBean) chatBaseBean;
            ZlFullMeidoInfo mediInfo = new ZlFullMeidoInfo();
            mediInfo.setType(1);
            mediInfo.setFp(chatImageBean.getFp());
            mediInfo.setEncry(chatImageBean.isEncry());
            mediInfo.setSelfSend(type == 9);
            LogUtil.d(TAG, "insertImageAndVideoToViewList::image local path is: " + chatImageBean.getLocalPath() + " and file ext is: "
                + chatImageBean.getExtension() + " and load urlhash is: " + chatImageBean.getImageUrlHash());
            mediaLists.add(mediInfo);
        } else if (chatBaseBean instanceof ChatVideoBean) {
            ChatVideoBean chatVideoBean = (ChatVideoBean) chatBaseBean;
            ZlFullMeidoInfo mediInfo = new ZlFullMeidoInfo();
            mediInfo.setType(2);
            mediInfo.setFp(chatVideoBean.getFp());
            mediInfo.setEncry(chatVideoBean.isEncry());
            mediInfo.setSelfSend(type == 19);
            LogUtil.d(TAG, "insertImageAndVideoToViewList::video local path is: " + chatVideoBean.getVideoLocalpath()
                + " and file ext is: " + chatVideoBean.getExtension() + " and load urlhash is: " + chatVideoBean.getVideoUrlHash());
            mediaLists.add(mediInfo);
        }
    }

    /**
     * 图片和视频浏览的资源集合
     */
    private List<ZlFullMeidoInfo> mediaLists = new ArrayList<>();

    /**
     * Callbacks from the chat list items: names, avatars, media, voice, failed sends, long
     * presses, cards, locations, files and the multi-select count.
     */
    private GroupChatAdapter.OnItemClickListener itemClickListener = new GroupChatAdapter.OnItemClickListener() {

        @Override
        public void onNotifyClick() {
            Intent intent = new Intent(mActivity, HelpActivity.class);
            intent.putExtra("isHelp", false);
            AppManager.getAppManager().simpleStartActivity(mActivity, intent);
        }

        // Tapping one's own name opens profile editing. For others, an anonymous message opens the
        // sender's profile only for the group owner, and a normal one opens it for everyone.
        // Temporary chats ignore the tap.
        @Override
        public void onNameClick(ChatBaseBean chatBaseBean) {
            int current_fid = chatBaseBean.getUid();
            LogUtil.d(TAG, "onNameClick::uid is: " + current_fid + " and mChatTpye is: " + mChatTpye);
            if (mChatTpye == 7) {
                return;
            }
            if (current_fid == mSelfID) {
                Intent intent = new Intent(GroupChatActivity.this, BatEditInfoActivity.class);
                AppManager.getAppManager().simpleStartActivity(GroupChatActivity.this, intent);
            } else {
                UserGroupInfoBean groupBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, 2, false);
                if (groupBean != null) {
                    int isAnonymous = chatBaseBean.getIs_anonymous();
                    int owner_id = groupBean.getOwner_id();
                    if (isAnonymous == 1) {
                        if (mSelfID == owner_id) {
                            Intent intent = new Intent(GroupChatActivity.this, ContactInfoActivity.class);
                            intent.putExtra("fid", current_fid);
                            AppManager.getAppManager().simpleStartActivity(GroupChatActivity.this, intent);
                        }
                    } else if (isAnonymous == 0) {
                        Intent intent = new Intent(GroupChatActivity.this, ContactInfoActivity.class);
                        intent.putExtra("fid", current_fid);
                        AppManager.getAppManager().simpleStartActivity(GroupChatActivity.this, intent);
                    }
                }
            }
        }

        // A long press on another member's avatar in a group inserts a mention. An anonymous
        // sender is mentioned by the remark on the message, others by their member-list remark,
        // falling back to the message's nickname.
        @Override
        public void onHeaderLongClick(ChatBaseBean chatBaseBean) {
            fid = chatBaseBean.getUid();
            LogUtil.d(TAG, "on header long click and uid is: " + fid + " and self id is: " + mSelfID + " and anonymous status is: " + chatBaseBean.getIs_anonymous());
            if (mChatTpye == 2 && fid != mSelfID) {
                String name;
                //判断当前聊天用户是不是匿名群成员
                if (chatBaseBean.getIs_anonymous() == 1) {
                    name = "＠" + chatBaseBean.getRemark() + " ";
                } else {
                    UserGroupFriendMembersBean userGroupFriendMembersBean = UserGroupFriendMembersHelper.getInstence().queryBean(mGroupID, fid, mChatTpye);
                    if (userGroupFriendMembersBean != null) {
                        String remark = userGroupFriendMembersBean.getRemark();
                        LogUtil.d(TAG, "query bean remark is: " + remark);
                        name = "＠" + remark + " ";
                    } else {
                        name = "＠" + chatBaseBean.getNickName() + " ";
                    }
                }
                LogUtil.d(TAG, "on header long click and name is: " + name);
                handleAt(fid, name, false);
            }
        }

        @Override
        public void onImageClick(ImageView mImageView, String fp) {
            LogUtil.d(TAG, "onImageClick::fp is: " + fp);
            MediaViewerUtil.startShow(mImageView, fp, GroupChatActivity.this, mChatTpye, mediaLists);
        }

        // Remembers the item's bars for progress drawing, then plays the local file or starts
        // downloading it.
        @Override
        public void onVoiceClick(ChatBaseBean chatBaseBean, ImageView voiceImage, CustomProgressBarTwo openVoiceProgress, CustomProgressBarTwo downVoiceProgress) {
            GroupChatActivity.this.openVoiceProgress = openVoiceProgress;
            GroupChatActivity.this.downVoiceProgress = downVoiceProgress;
            ChatVoiceBean chatVoiceBean = (ChatVoiceBean) chatBaseBean;
            String voiceUrl = chatVoiceBean.getVoiceUrlHash();
            String localPath = chatVoiceBean.getLocalPath();
            LogUtil.d(TAG, "onVoiceClick::voiceUrl is: " + voiceUrl + " and localPath is: " + localPath);
            if (TextUtils.isEmpty(localPath)) {
                // An empty local path is replaced by a name built from the current time under the
                // documents directory; when no such file exists, the voice is downloaded instead.
                localPath = MyConfig.BAT_DOCUMENTS_DIR + TimeUtils.getCurrentTime() + "nullerror.c";
            }
            File file = new File(localPath);
            if (file.exists()) {
                //播放本地
                playVoice(localPath, voiceImage, openVoiceProgress);
            } else {
                downLoadVoice(voiceUrl, chatVoiceBean.getFp(), chatVoiceBean.isEncry());
            }
        }

        // Resending deletes the old stored row and the list item, then builds a new request under
        // the same fp, or a new UUID when the fp is empty. Only statuses 1, 2, 3 and 6 are queued
        // again for sending.
        @Override
        public void onFailClick(final int position, final ChatBaseBean chatBaseBean) {
            //重发
            ChatFailPop chatFailPop = new ChatFailPop(GroupChatActivity.this);
            chatFailPop.setChatFailPopListener(new ChatFailPop.ChatFailPopListener() {
                @Override
                public void retransmission() {
                    try {
                        if (NetworkUtils.isConnected()) {
                            if (chatAdapter == null) {
                                return;
                            }
                            ChatBaseBean clickBaseBean = (ChatBaseBean) chatAdapter.getData().get(position);
                            //清除以前消息
                            String oldFp = clickBaseBean.getFp();
                            if (oldFp != null && UserGroupChatMessageHelper.getSingleton().getOneMessage(oldFp) != null) {
                                UserGroupChatMessageHelper.getSingleton().deletOneMessage(oldFp);
                            }
                            String fp = clickBaseBean.getFp();
                            if (TextUtils.isEmpty(fp)) {
                                fp = UUIDGenerator.getUUID();
                            }
                            if (chatAdapter != null && chatAdapter.getData().size() > position) {
                                chatAdapter.remove(position);
                            }
                            GroupChatMessageBean request = GroupChatSenderManagement.getInstance().sendGroupMessage(clickBaseBean, mUserGroupInfoBean, fp);
                            int status = clickBaseBean.getStatus();
                            LogUtil.d(TAG, "onFailClick::status is: " + status);
                            if (status == 1 || status == 3 || status == 2 || status == 6) {
                                GroupChatSenderManagement.getInstance().addRquestTask(request);
                            }
                        } else {
                            ToastShow(getString(R.string.no_network));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void deletePosition() {
                    deldtePosition(position);
                }
            });
        }

        // Decides which actions the pop-up offers for the pressed message and carries them out.
        // Nothing is offered while multi-select is on.
        @Override
        public void onLongPressMessageClick(View view, final int position, final ChatBaseBean chatBaseBean, View textView) {
            LogUtil.d(TAG, "long  press position is: " + position + " and isMultiSelection is: " + isMultiSelection);

            if (chatAdapter == null || isMultiSelection) {
                return;
            }
            final ChatBaseBean removeBean = (ChatBaseBean) chatAdapter.getData().get(position);
            int type = removeBean.getType();
            long current_time = TimeUtils.getCurrentTime();
            long chat_itme_time = removeBean.getTime();
            final int status = removeBean.getSendingMode();
            String name = TextUtils.isEmpty(removeBean.getRemark()) ? removeBean.getNickName() : removeBean.getRemark();
            ChatMessageClick chatMessageClick = new ChatMessageClick(GroupChatActivity.this);
            LogUtil.d(TAG, "revoke msg::the current time is: " + current_time + " and chat item time is: " + chat_itme_time + " and send mode is: " + status);
            // Items with sending mode 2, the mode DataChange counts toward unread, can be replied
            // to but not revoked; every other item the reverse.
            boolean isReply = status == 2;
            boolean isRevoke = status != 2;

            UserGroupInfoBean groupOrBoradCastInfo = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, 2, false);
            if (groupOrBoradCastInfo != null) {
                int groupAnonymous = groupOrBoradCastInfo.getIs_anonymous();
                // In an anonymous group only anonymous messages sent after anonymous mode was
                // turned on can be revoked. For example with the mode opened at 1000, a message at
                // 900 cannot be revoked.
                if (groupAnonymous == 1) { //匿名群
                    long mLastTime = UserAnonymousStatusHelper.getInstence().getOpenOrCloseAnonymousTime(mGroupID, mChatTpye, true);//获取群开启匿名的时间
                    int anonymous = removeBean.getIs_anonymous(); //消息含有匿名标识
                    LogUtil.d(TAG, "revoke msg::the open_time is: " + mLastTime + " and is_anonymous : " + anonymous);
                    if (anonymous != 1 || mLastTime > chat_itme_time) {
                        isRevoke = false;
                    }
                } else if (groupAnonymous == 0) { //非匿名群
                    int anonymous = removeBean.getIs_anonymous(); //消息含有匿名标识
                    if (anonymous != 0) {
                        isRevoke = false;
                    }
                }
            }
            // Copying is offered only for these message types; copy() then reads the text from the
            // item's text view.
            boolean isCopy = type == 1 || type == 8 || type == 33
                || type == 34 || type == 35 || type == 36;

            // Broadcasts offer neither revoke nor reply, whatever was decided above.
            if(mChatTpye == 4){//广播
                isRevoke = false;
                isReply = false;
            }
            String finalName = name;
            chatMessageClick.setChatMessagePopListener(view, isRevoke, isCopy, false, true, isReply, new ChatMessageClick.ChatMessagePopListener() {
                @Override
                public void reply() {
                    // Shows the quoted message above the input and keeps its sender, fp, uid,
                    // time, text and status in replyBean for the next text send.
                    haveReply = true;
                    String oldMessage = Utils.getInstance().getShowOldMessage(GroupChatActivity.this, removeBean);
                    LogUtil.d(TAG, "status is: " + removeBean.getStatus());
                    mReplyView.setVisibility(View.VISIBLE);
                    mReplyIndex.setVisibility(View.GONE);
                    mReplyName.setText(finalName);
                    mReplyTime.setText(TimeUtils.getHHmm(chat_itme_time, GroupChatActivity.this));
                    mReplyContent.setText(oldMessage);
                    replyBean = new ChatReplyBean();
                    replyBean.setName(finalName);
                    replyBean.setFp(removeBean.getFp());
                    replyBean.setUid(removeBean.getUid());
                    replyBean.setTime(chat_itme_time);
                    replyBean.setContent(oldMessage);
                    LogUtil.d(TAG, "reply content is: " + oldMessage);
                    replyBean.setStatus(removeBean.getStatus());
                }

                // Deletion removes the item, moves its time header on, drops its viewer entry and
                // deletes the stored row.
                @Override
                public void delete() {
                    try {
                        chatAdapter.remove(position);
                        checkNeedShowTime(position, removeBean);
                        if(removeBean instanceof ChatImageBean || removeBean instanceof ChatVideoBean){
                            LogUtil.d(TAG, "remove img or video from list show");
                            String removeFp = removeBean.getFp();
                            // The loop runs backwards so removing an entry does not skip the one
                            // after it.
                            for (int k = mediaLists.size() - 1; k >= 0; k--) {
                                if (removeFp != null && removeFp.equals(mediaLists.get(k).getFp())) {
                                    mediaLists.remove(k);
                                }
                            }
                        }
                        UserGroupChatMessageHelper.getSingleton().deletOneMessage(removeBean.getFp());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void copy() {
                    if (textView != null) {
                        String remark = ((GifTextView) textView).getText().toString();
                        if (!TextUtils.isEmpty(remark)) {
                            Utils.getInstance().copy(remark);
                        } else {
                            return;
                        }
                        GroupChatActivity.this.ToastShow(GroupChatActivity.this.getResources().getString(R.string.Ok_copy_ti));
                    }
                }

                @Override
                public void Download() {

                }

                // Sends the revoke request and shows a waiting dialog. A failure arrives in
                // StateChange, a success as a revoked message in RevokeChange.
                @Override
                public void Revoke() {
                    if (NetworkUtils.isConnected()) {
                        String fp = removeBean.getFp();
                        if (TextUtils.isEmpty(fp)) {
                            LogUtil.e(TAG, "revoke error of fp is null");
                            return;
                        }
                        DialogUtils.getInstence().showDialog(GroupChatActivity.this, getString(R.string.msg_revoking));
                        boolean needRevoke = removeBean instanceof ChatVideoBean || removeBean instanceof ChatImageBean || removeBean instanceof ChatVoiceBean || removeBean instanceof ChatFileBean;
                        GroupChatSenderManagement.getInstance().sendRevoke(fp, false, mGroupID);
                    } else {
                        toastShow(getResources().getString(R.string.no_network));
                        LogUtil.e(TAG, "revoke error of network is error");
                    }
                }

                @Override
                public void Forward() {
                    if (NetworkUtils.isConnected()) {
                        Intent intent = new Intent(GroupChatActivity.this, ForwardActivity.class);
                        intent.putExtra("chatType", mChatTpye);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(removeBean.getFp());
                        intent.putStringArrayListExtra("data", list);
                        AppManager.getAppManager().simpleStartActivityForResult(GroupChatActivity.this, intent, 207);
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

        // A card of one's own account opens profile editing; any other card opens that contact's
        // profile.
        @Override
        public void BcardClick(ChatBcardBean chatBcardBean) {
            int bcarduid = chatBcardBean.getBcarduid();
            if (SPUserUtils.getInstance().getUid() == bcarduid) {
                Intent intent = new Intent(GroupChatActivity.this, BatEditInfoActivity.class);
                AppManager.getAppManager().simpleStartActivity(GroupChatActivity.this, intent);
            } else {
                Intent intent = new Intent(GroupChatActivity.this, ContactInfoActivity.class);
                intent.putExtra("fid", bcarduid);
                AppManager.getAppManager().simpleStartActivity(GroupChatActivity.this, intent);
            }
        }

        // Opens the map screen only when Play services are available. The title field is the
        // activity's field set when a place was last picked in onActivityResult, and null before
        // that.
        @Override
        public void addressClick(String longitude, String latitude) {
            //检查是否安装google
            int state = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(GroupChatActivity.this);
            try {
                if (state == ConnectionResult.SUCCESS) {
                    Intent intent = new Intent(GroupChatActivity.this, MapsActivity.class);
                    intent.putExtra("latitude", longitude);
                    intent.putExtra("longitude", latitude);
                    intent.putExtra("title", title);
                    AppManager.getAppManager().simpleStartActivity(GroupChatActivity.this, intent);
                } else {
                    ToastShowLongTime(getResources().getString(R.string.google_map_error));
                }
            } catch (Exception e) {
                ToastShowLongTime(getResources().getString(R.string.google_map_error));
            }
        }

        @Override
        public void multiselectionCount(int count) {
            String selt = getResources().getString(R.string.selected_count, count);
            zhongTiTv.setText(selt == null ? "" : selt);
        }

        // A file tap opens the download page for the item, or opens the file itself once it has a
        // local path.
        @Override
        public void onFileClick(ChatFileBean chatFileBean, boolean isDownLoadPage) {
            if (isDownLoadPage) {
                //下载Page 已完成和未完成页面
                Intent intent = new Intent(mActivity, FileDownloadActivity.class);
                intent.putExtra("obj", (Serializable) chatFileBean);
                intent.putExtra("chatType", mChatTpye);
                AppManager.getAppManager().simpleStartActivity(mActivity, intent);
            } else {
                String filePath = chatFileBean.getFilePath();
                //文件已下载
                if (!TextUtils.isEmpty(filePath)) {
                    OpenFileUtils.getInstance().init(mActivity).openFile(filePath);
                }
            }
        }
    };

    private String title = null;
    Transmission.TransmissionListener listener = new Transmission.TransmissionListener() {
        @Override
        public void Transmission(String Data) {
            Intent intent = new Intent(GroupChatActivity.this, ForwardActivity.class);
            intent.putExtra("chatType", mChatTpye);
            ArrayList<String> list = new ArrayList<>();
            list.add(Data);
            intent.putStringArrayListExtra("data", list);
            AppManager.getAppManager().simpleStartActivityForResult(GroupChatActivity.this, intent, 207);
        }

        @Override
        public void IdentificationQRcode(String url) {
            // The code is split at the last "=", or at the last "/" when there is none, and the
            // separator stays in head. Example: "…group=123" gives head "…group=" and code "123".
            // With neither character present, head is empty and no branch matches.
            int loc = url.lastIndexOf("=");
            if (loc < 0) {
                loc = url.lastIndexOf("/");
            }
            String head = url.substring(0, loc + 1);
            String code = url.substring(loc + 1);
            if (head.contains("add_friend")) {
                //加好友界面
                TcpRequestHelper.getInstance().searchContact(code, true);
            } else if (head.contains("temporary")) {
                //临时聊天：不处理
            } else if (head.contains("group")) {
                //群聊界面
                try {
                    int qrGroupId = Integer.valueOf(code);
                    isFromQr = true;
                    // isFromQr sends the group-info reply to the QR result instead of rebuilding this
                    // chat. A non-numeric code is ignored.
                    TcpRequestHelper.getInstance().getGroupInfo(qrGroupId, 2);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (head.contains("web_login")) {
                //扫码登录
                try {
                    TcpRequestHelper.getInstance().webLogin(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Returns false, after a toast, when the group is dissolved or this user has left it, and true
     * when sending may go on. Every send path checks it first.
     */
    private boolean showGroupDissOrSelfOutNotify() {
        if (mIsDissGroup) {
            ToastShow(getResources().getString(R.string.group_diss));
            return false;
        }
        if (mIsSelfDiss) {
            ToastShow(getResources().getString(R.string.you) + getResources().getString(R.string.delete_text));
            return false;
        }
        return true;
    }

    /**
     * A granted location request opens the place picker if Play services are there. Any refusal
     * offers a dialog that asks again. A granted audio request needs no further step; a refused
     * one offers the same kind of dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                int state = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
                try {
                    if (state == ConnectionResult.SUCCESS) {
                        startPlacePicker(mActivity);
                        return;
                    }
                    ToastShowLongTime(getResources().getString(R.string.google_map_error));
                } catch (Exception e) {
                    ToastShowLongTime(getResources().getString(R.string.google_map_error));
                }
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.Permission_title_map));
            builder.setPositiveButton(getResources().getString(R.string.Set), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(GroupChatActivity.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } else if (requestCode == AUDIO_PERMISSION_REQUEST_CODE) {
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.Permission_title_record));
            builder.setPositiveButton(getResources().getString(R.string.Set), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(GroupChatActivity.this, audioPermissions, AUDIO_PERMISSION_REQUEST_CODE);
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }

    /**
     * Wraps the shared media in a one-item list and sends it down the same path as picked media.
     */
    private void sendShareImage(Intent intent) {
        LocalMedia media = intent.getParcelableExtra("albumFile");
        if (media != null) {
            ArrayList<LocalMedia> shareList = new ArrayList<>();
            shareList.add(media);
            sendImageAndVideoNew(shareList);
        }
    }

    /**
     * Handles the results of the screens this chat started, told apart by request code: 208
     * camera, 204 business card, 105 group page, 205 place, 207 forward, 113 mention picker, 209
     * file picker and 211 gift.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "the requestCode is: " + requestCode);
        int CodeFid = 0;
        // A camera capture arrives as one "albumFile" item and goes through the same send path as
        // picked media.
        if (requestCode == 208 && resultCode == RESULT_OK) {
            LocalMedia media = data.getParcelableExtra("albumFile");
            if(media != null){
                ArrayList<LocalMedia> cameraList = new ArrayList<>();
                cameraList.add(media);
                sendImageAndVideoNew(cameraList);
            }
        }else if (requestCode == 204 && resultCode == Activity.RESULT_OK) {
            UserFriendsInfoBean userInfoBean = data.getParcelableExtra("UserInfoBean");
            boolean isDiss = showGroupDissOrSelfOutNotify();
            if (!isDiss) {
                return;
            }
            if (userInfoBean != null) {
                mGroupDataEncapsulationUtil.encapsulationSendBcard(userInfoBean, mLastMsgTime, mUserGroupInfoBean);
            }
        } else if (requestCode == 105) {
            // Result 301 renames the title. Names longer than 8 characters are cut to 7 plus
            // "..."; for example "ABCDEFGHI" becomes "ABCDEFG...".
            if (resultCode == 301) {
                if (data == null) {
                    return;
                }
                String groupName = data.getStringExtra("groupname");
                if (!TextUtils.isEmpty(groupName)) {
                    if (groupName.length() > 8) {
                        groupName = groupName.substring(0, 7) + "...";
                        customBar.setTitle(groupName);
                    } else {
                        customBar.setTitle(groupName);
                    }
                }
            } else if (resultCode == 302) {
                // Result 302 closes this chat and passes its id back with the same code.
                Intent intent = new Intent();
                intent.putExtra("gid", mGroupID);
                setResult(302, intent);
                AppManager.getAppManager().simpleFinishActivity(GroupChatActivity.this);
            } else if (mChatTpye == 2 && !mIsDissGroup && !mIsSelfDiss) {
                UserGroupInfoBean groupBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, 2, false);

                mIsAnonymous = groupBean == null ? 0 : groupBean.getIs_anonymous();
                if (mIsAnonymous == 1) {
                    customBar.showTitleRightImg(R.mipmap.anonymous);
                } else {
                    customBar.showTitleRightImg(0);
                }
                LogUtil.d(TAG, "onactivity in default_ring action");
                mUserGroupInfoBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, mChatTpye, false);
                if (mUserGroupInfoBean != null) {
                    String groupName = mUserGroupInfoBean.getGroup_name();
                    LogUtil.d(TAG, "onactivity in default_ring action groupName is: " + groupName);
                    if (!TextUtils.isEmpty(groupName)) {
                        if (groupName.length() > 10) {
                            groupName = groupName.substring(0, 10) + "...";
                            customBar.setTitle(groupName);
                        } else {
                            customBar.setTitle(groupName);
                        }
                    }
                    customBar.showNumHint(true);
                    customBar.setNumHint(mUserGroupInfoBean.getNow_num() + "/" + mUserGroupInfoBean.getGroup_max_user());
                }
                UserChatListHelper.getSingleton().RefreshJM(mGroupID, mChatTpye, false);
            }
        } else if (requestCode == 205 && resultCode == RESULT_OK) {
            // The place comes from Play services when they are available and from the result
            // extras otherwise; both feed the same address message.
            boolean isDiss = showGroupDissOrSelfOutNotify();
            if (!isDiss) {
                return;
            }
            String longitude = null, latitude = null, address = null;
            int state = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            if (state == ConnectionResult.SUCCESS) {
                Place place = PlacePicker.getPlace(data, this);
                address = String.valueOf(place.getAddress());
                title = String.valueOf(place.getName());
                longitude = String.valueOf(place.getLatLng().longitude);
                latitude = String.valueOf(place.getLatLng().latitude);
            } else {
                longitude = data.getStringExtra("longitude");
                latitude = data.getStringExtra("latitude");
                title = data.getStringExtra("address");
                address = data.getStringExtra("poiName");
            }
            mGroupDataEncapsulationUtil.encapsulationSendAddress(longitude, latitude, address, title, mLastMsgTime, mUserGroupInfoBean);
        } else if (requestCode == 207 && resultCode == RESULT_OK) {
            toastShow(getResources().getString(R.string.forwarding_success));
        } else if (requestCode == 113 && resultCode == RESULT_OK) {
            // A member picked from the mention list is inserted with their anonymous name in an
            // anonymous group and with their in-group name otherwise. bu is true, so the character
            // before the cursor is replaced.
            CodeFid = data.getIntExtra("at_result", 0);
            fid = CodeFid;
            LogUtil.d(TAG, "onActivityResult::at user fid is: " + fid);
            UserGroupFriendMembersBean userGroupFriendMembers = UserGroupFriendMembersHelper.getInstence().queryBean(mGroupID, fid, mChatTpye);
            if (userGroupFriendMembers != null) {
                String name;
                if (mIsAnonymous == 1) {
                    String anonymousName = userGroupFriendMembers.getAnonymousName();
                    name = "＠" + anonymousName + " ";
                    LogUtil.d(TAG, "onActivityResult::get at result anony name is: " + anonymousName);
                } else {
                    String atNameInGroup = userGroupFriendMembers.getAt_name_in_group();
                    name = "＠" + atNameInGroup + " ";
                    LogUtil.d(TAG, "onActivityResult::get at result nickname is: " + atNameInGroup);
                }
                handleAt(fid, name, true);

            } else {
                LogUtil.d(TAG, "onActivityResult::can not find the group user info");
            }

        } else if (requestCode == 209 && resultCode == RESULT_OK) {
            if (data != null) {
                // from_type 1 is a file picked from device storage; from_type 2 is a list of
                // stored chat media sent again.
                int from_type = data.getIntExtra("from_type", -1);
                LogUtil.d(TAG, "REQUESTCOE_PICK_FILE::from_type is: " + from_type);
                if (from_type == 1) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = Utils.getInstance().transferFileUriToRealPath(this, uri);
                        LogUtil.d(TAG, "REQUESTCOE_PICK_FILE::path is: " + path);
                        if (path != null) {
                            File file = new File(path);
                            if (file.exists()) {
                                if (mDetector == null) {
                                    ToastShow(getResources().getString(R.string.message_send_fail));
                                    return;
                                }
                                long size = file.length();
                                LogUtil.d(TAG, "REQUESTCOE_PICK_FILE::file size is: " + size);
                                // Files above 30,720,000 bytes (30,000 × 1024) are refused before
                                // anything is built.
                                if (size > 30720000L) {
                                    ToastShow(getResources().getString(R.string.file_tobig));
                                    return;
                                }

                                String upLoadFilePath = file.toString();
                                String upLoadFileName = file.getName().toLowerCase().trim();
                                String file_type = upLoadFileName;
                                LogUtil.d(TAG, "REQUESTCOE_PICK_FILE::upLoadFileName is: " + upLoadFileName + " and upLoadFilePath is: " + upLoadFilePath + " and file_type is: " + file_type);
                                boolean isSendSuccess = GroupDataEncapsulationUtil.getInstance().encapsulationSendFile(upLoadFileName, upLoadFilePath, size,mLastMsgTime, mUserGroupInfoBean);
                                if (!isSendSuccess) {
                                    LogUtil.d(TAG, "REQUESTCOE_PICK_FILE::send file error");
                                    ToastShow(getResources().getString(R.string.message_send_fail));
                                }
                            } else {
                                LogUtil.d(TAG, "REQUESTCOE_PICK_FILE::file not exist");
                                ToastShow(getResources().getString(R.string.file_not_exit));
                            }
                        } else {
                            LogUtil.d(TAG, "REQUESTCOE_PICK_FILE::file is null");
                            ToastShow(getResources().getString(R.string.can_not_get_file));
                        }
                    }
                } else if (from_type == 2) {
                    // Entries with status 1, 3 and 6 are decoded from their JSON as image, video
                    // and file messages; others are skipped. All of them go out together through
                    // requestTwo.
                    List<FileInfoBean> datalist = data.getParcelableArrayListExtra("datalist");
                    List<GroupChatMessageBean> packMessage = new ArrayList<>();
                    for (FileInfoBean fileInfoBean : datalist) {
                        boolean encry = fileInfoBean.isEncry();
                        int status = fileInfoBean.getStatus();
                        LogUtil.d(TAG, "REQUESTCOE_PICK_FILE::FROM_BAT->encry is: " + encry + " and status is: " + status);
                        if (status == 1) {
                            String content = fileInfoBean.getContent();
                            ChatImageBean chatImageBean = gson.fromJson(content, ChatImageBean.class);
                            chatImageBean.setEncry(encry);
                            chatImageBean.setStatus(fileInfoBean.getStatus());
                            GroupChatMessageBean packData = mGroupDataEncapsulationUtil.imageInfo(chatImageBean, mUserGroupInfoBean);
                            packMessage.add(packData);
                        } else if (status == 3) {
                            String content = fileInfoBean.getContent();
                            ChatVideoBean chatVideoBean = gson.fromJson(content, ChatVideoBean.class);
                            chatVideoBean.setEncry(encry);
                            chatVideoBean.setStatus(fileInfoBean.getStatus());
                            GroupChatMessageBean packData = mGroupDataEncapsulationUtil.videoInfo(chatVideoBean, mUserGroupInfoBean);
                            packMessage.add(packData);
                        } else if (status == 6) {
                            String content = fileInfoBean.getContent();
                            ChatFileBean chatFileBean = gson.fromJson(content, ChatFileBean.class);
                            chatFileBean.setEncry(encry);
                            chatFileBean.setStatus(fileInfoBean.getStatus());
                            GroupChatMessageBean packData = GroupDataEncapsulationUtil.getInstance().encapsulationFile(chatFileBean, mUserGroupInfoBean);
                            packMessage.add(packData);
                        } else {
                            LogUtil.d(TAG, "REQUESTCOE_PICK_FILE::FROM_BAT->no choose");
                        }
                    }
                    GroupChatSenderManagement.getInstance().requestTwo(packMessage);
                }

            }
        } else if (requestCode == 211 && data != null) {
            // The gift is posted to EventBus and arrives in sendTextAndVoice, which sends it
            // through the gift branch.
            String giftInfo = data.getStringExtra("giftInfo");
            ChatGiftBean sendBean = new ChatGiftBean();
            sendBean.setContent(giftInfo);
            EventBus.getDefault().post(sendBean);
        }
    }

    /**
     * Inserts a mention of the given uid at the cursor. A uid already mentioned only deletes the
     * one character before the cursor. Otherwise the uid and name join mATList and the name is
     * inserted, and the whole map is handed to ATGroupMenberUtil to draw the mentions as image
     * spans.
     */
    private void handleAt(int CodeFid, String name, boolean bu) {
        if (mATList.containsKey(CodeFid)) {
            int cuIndex = editText.getSelectionStart();
            int start = cuIndex - 1;
            if (start >= 0) {
                editText.getText().replace(start, cuIndex, "");
            }
        } else {
            mATList.put(CodeFid, name);
            LogUtil.d(TAG, "mtlist size is: " + mATList.size());
            String tmpAllName = "";
            for (Map.Entry<Integer, String> entry : mATList.entrySet()) {
                // Every entry becomes "uid_name" followed by the separator "b<a<t", and
                // ATGroupMenberUtil receives all entries in one string.
                tmpAllName += (entry.getKey() + "_" + entry.getValue()) + "b<a<t";
                LogUtil.d(TAG, "key= " + entry.getKey() + " and value= " + entry.getValue());
            }
            LogUtil.d(TAG, "all name list is: " + tmpAllName);
            int cuIndex = editText.getSelectionStart();
            LogUtil.d(TAG, "cuIndex is: " + cuIndex + " and first str is: " + editText.getText().toString());
            editText.getText().insert(cuIndex, name);
            // At the start of the text a space goes in front of the name. Further in, with bu
            // true, the character just before the name is replaced by a space; for example "hi @"
            // with the cursor at 4 gets the name at 4 and a space where "@" was.
            if (cuIndex == 0) {
                editText.getText().insert(0, " ");
            } else if (cuIndex >= 1 && bu) {
                editText.getText().replace(cuIndex - 1, cuIndex, " ");
            }
            ATGroupMenberUtil.getInstance().setAtImageSpan(tmpAllName, editText);
        }
    }

    /**
     * Updates the upload bar of an item only when its row is currently on screen; an off-screen
     * row picks up the stored progress when it is bound again.
     */
    private void RefreshUploadLoading(final int pos, final int progress) {
        try {
            if (recyclerview != null) {
                BaseViewHolder baseViewHolder = (BaseViewHolder) recyclerview.findViewHolderForAdapterPosition(pos);
                if (baseViewHolder != null) {
                    final uploadImageChatLodingView uploadImage = baseViewHolder.getView(R.id.uploadImage);
                    if (uploadImage != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadImage.setCurrentProgress(progress);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the downloaded size and total on every voice item with this fp and redraws each of
     * them.
     */
    private void refreshVoiceMsgItem(String fp, int progress, int total) {
        runOnUiThread(() -> {
            List<ChatBaseBean> chatlist = chatAdapter.getData();
            int size = chatlist.size();
            LogUtil.d(TAG, "refreshTimeMsgItem::all count is： " + size);
            for (int i = size - 1; i >= 0; i--) {
                ChatBaseBean chatBaseBean = chatlist.get(i);
                String item_fp = chatBaseBean.getFp();
                if (TextUtils.isEmpty(fp) || !fp.equalsIgnoreCase(item_fp)) {
                    continue;
                }
                ChatVoiceBean chatVoiceBean = (ChatVoiceBean) chatBaseBean;
                chatVoiceBean.setTotol(total);
                chatVoiceBean.setProgress(progress);
                chatAdapter.notifyItemChanged(i);
                LogUtil.d(TAG, "refreshTimeMsgItem::notify success");
            }
        });
    }

    /**
     * After an item is removed, the item that took its place inherits its time header. When the
     * last item was removed, the new last item inherits it instead. The stored row is updated only
     * when the removed item showed its time.
     */
    private void checkNeedShowTime(int position, ChatBaseBean removeBean) {
        ChatBaseBean newBean = null;
        // For example, removing index 4 of 5 leaves 4 items, so position equals the count and item
        // 3 inherits; removing index 2 gives the header to the item now at index 2.
        int currentCount = chatAdapter.getData().size();
        //判断有没有删除最后一个item 如果是最后一个判断前一个是否为必须时间，也就是尾巴的前一个
        if (position == currentCount && position > 0) {
            newBean = (ChatBaseBean) chatAdapter.getData().get(position - 1);
        } else if (position < chatAdapter.getData().size()) {
            newBean = (ChatBaseBean) chatAdapter.getData().get(position);
        }
        if (newBean != null) {
            boolean needShowTime = removeBean.isShowTime() || removeBean.isShowTimeByRefresh();
            LogUtil.d(TAG, "new bean is: " + newBean.toString());
            newBean.setShowTime(needShowTime);
            if (removeBean.isShowTime()) {
                UserGroupChatMessageBean message = UserGroupChatMessageHelper.getSingleton().getOneMessage(newBean.getFp());
                if (message != null) {
                    message.setShowTime(removeBean.isShowTime());
                    UserGroupChatMessageHelper.getSingleton().update(message);
                }
            }
        } else {
            LogUtil.d(TAG, "deldtePosition::get new bean is null");
        }
    }

    /**
     * Presenter answer for either kind of query; every answer goes through loadData.
     */
    @Override
    public void dataSuccess(List data, boolean isundel) {
        LogUtil.d(TAG, "load database loadData!!! and list size is: " + data.size());
        loadData(data);
    }

    /**
     * A failed query only stops the refresh indicator and the waiting dialog; the list stays as it
     * was.
     */
    @Override
    public void dataErorr(Exception e) {
        LogUtil.d(TAG, "load database error!!! and error is: " + e.getMessage());
        if (springView != null) {
            springView.finishRefresh();
        }
        DialogUtils.getInstence().dismiss();
        e.printStackTrace();
    }

    /**
     * True while a group-info request was started by a scanned QR code, so ResWithData passes its
     * reply to the QR result instead of rebuilding the chat.
     */
    private boolean isFromQr = false;

    /**
     * Stores group info fetched from the server and builds the screen from it. The paging cursor
     * is reset first so the first page starts at the newest message.
     */
    private void buildData(int CodeType, Object groupInfo) {
        if (groupInfo instanceof UserGroupInfoBean) {
            LogUtil.d(TAG, "get groupinfo loadData");
            mFirstMsgTime = TimeUtils.getCurrentTime() * 2;
            UserGroupInfoBean data = (UserGroupInfoBean) groupInfo;
            mUserGroupInfoBean = UserGroupInfoBeanHelper.getInstence().insertGroupOrBoradCastInfo(data);
            initWidget();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The screen is single-task, so a chat opened while it is open (a scanned group code, a
        // join, a game share) comes here. The left chat keeps its draft and unread count as Back
        // keeps them (onKeyDown), its panel is closed and its detector let go, and init sets the
        // screen up again for the new chat; onResume then clears its unread count.
        setIntent(intent);
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        if (mDetector != null) {
            mDetector.hideEmotionLayout(false);
            mDetector.cancel();
        }
        mediaLists.clear();
        editText.setText("");
        init();
        // The member count is scheduled again for a group; onCreate does not run for a new intent.
        if (2 == mChatTpye) {
            Iapplication.getInstance().getDelyHander().postDelayed(runnable, 2 * 1000);
        }
    }

    /**
     * 有人进群
     */
    @Override
    public void newMenberIn(final BaseBean baseBean) {
        // Runs on the main looper. Only code 110 for this group's id refreshes the member count
        // from the database; temporary chats are skipped. A missing data field clears mIsSelfDiss
        // before the id is compared.
        new Handler(getMainLooper()).post(() -> {
            if (baseBean.getCode() != 110) {
                return;
            }
            LogUtil.d(TAG, "new group menber in and current chat type is: " + mChatTpye);
            if (mChatTpye == 7) {
                return;
            }
            int gid = Integer.valueOf(baseBean.getMsg());
            Object adminObj = baseBean.getData();
            if (adminObj == null) {
                mIsSelfDiss = false;
            }
            LogUtil.d(TAG, "gid is: " + gid);
            if (gid != mGroupID) {
                return;
            }
            mUserGroupInfoBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, mChatTpye, false);
            int now_num = mUserGroupInfoBean.getNow_num();
            int group_max_user = mUserGroupInfoBean.getGroup_max_user();
            //刷新群聊页面人数
            customBar.showNumHint(true);
            customBar.setNumHint(now_num + "/" + group_max_user);
            LogUtil.d(TAG, "group main page refresh menber in and num is: " + now_num);
        });
    }

    /**
     * 有人退群
     */
    @Override
    public void menberOut(final BaseBean baseBean) {
        // Runs on the main looper. Only code 111 for this group's id counts; the data field holds
        // the uid that left, and when it is this user, sending is blocked from then on. The member
        // count is then refreshed.
        new Handler(getMainLooper()).post(() -> {
            if (baseBean.getCode() != 111) {
                return;
            }
            LogUtil.d(TAG, "group menber out and current chat type is: " + mChatTpye);
            if (mChatTpye == 7) {
                return;
            }
            int gid = Integer.valueOf(baseBean.getMsg());
            if (gid != mGroupID) {
                return;
            }
            int leftUid = (Integer) baseBean.getData();
            if (leftUid == mSelfID) {
                mIsSelfDiss = true;
            }
            //刷新群聊页面人数
            mUserGroupInfoBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(mGroupID, mChatTpye, false);
            int now_num = mUserGroupInfoBean.getNow_num();
            int group_max_user = mUserGroupInfoBean.getGroup_max_user();
            customBar.showNumHint(true);
            customBar.setNumHint(now_num + "/" + group_max_user);
            LogUtil.d(TAG, "group main page refresh menber out and num is: " + now_num);
        });
    }

    /**
     * 解散群
     */
    @Override
    public void dissGroup(BaseBean baseBean) {
        // Code 112 for this group's id blocks all further sends by setting mIsDissGroup.
        if (baseBean.getCode() != 112) {
            return;
        }
        LogUtil.d(TAG, "diss group and current chat type is: " + mChatTpye);
        int gid = Integer.valueOf(baseBean.getMsg());
        if (gid != mGroupID) {
            return;
        }
        mIsDissGroup = true;
    }

    /**
     * 更新群头像
     */
    @Override
    public void updateAvatar(BaseBean baseBean) {
        // Code 104 stores the new avatar address in the in-memory group info; the title bar
        // picture is not reloaded here.
        if (baseBean != null && baseBean.getCode() == 104) {
            String src = String.valueOf(baseBean.getData());
            LogUtil.d(TAG, "update avatar and avatar is: " + src);
            //更新群头像
            mUserGroupInfoBean.setAvatar(src);
        }
    }

    /**
     * 更新群名
     */
    @Override
    public void updateGroupName(BaseBean baseBean) {

    }

    /**
     * 更新匿名
     */
    @Override
    public void updateAnonymous(BaseBean baseBean) {
        // The data field holds a boolean; true shows the anonymous marker and sets is_anonymous to
        // 1, false hides it and sets 0.
        runOnUiThread(() -> {
            boolean open = (boolean) baseBean.getData();
            int anonymous = 0;
            if (open) {
                anonymous = 1;
                customBar.showTitleRightImg(R.mipmap.anonymous);
            } else {
                customBar.showTitleRightImg(0);
            }
            mUserGroupInfoBean.setIs_anonymous(anonymous);
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Adds a newly stored message of this group to the list. The row is marked read and saved
     * first, even when the message belongs to another group.
     */
    @Override
    public synchronized void DataChange(UserGroupChatMessageBean userGroupChatMessageBean) {
        runOnUiThread(() -> {
            LogUtil.d(TAG, "DataChange in");
            userGroupChatMessageBean.setIsRead(true);
            UserGroupChatMessageHelper.getSingleton().update(userGroupChatMessageBean);

            if (chatAdapter == null) {
                return;
            }
            int tmptype = userGroupChatMessageBean.getStatus();
            int gid = userGroupChatMessageBean.getGid();
            LogUtil.d(TAG, "DataChange::end remove repeate msg and gid is： " + gid + " and native group id is: " + mGroupID);
            if (gid == mGroupID) {
                // Welcome rows with status 101, 102 or 103 are shown only while the list is still
                // empty.
                boolean top_welcome = tmptype == 101 || tmptype == 102 || tmptype == 103;
                if (top_welcome) {
                    LogUtil.d(TAG, "DataChange::msg is top welcome");
                    if (chatAdapter.getItemCount() > 0) {//如果有消息，就不添加欢迎语
                        return;
                    }
                }
                // Status 57 marks the group as dissolved, so later sends are refused.
                if (tmptype == 57) {
                    //群主解散群
                    LogUtil.d(TAG, "DataChange::receive group dissolved by group owner!!!");
                    mIsDissGroup = true;
                }
            } else {
                LogUtil.e(TAG, "receive chatbasebean is null!!!");
                return;
            }
            ChatBaseBean tmpBaseBean = null;
            try {
                tmpBaseBean = mGroupDataEncapsulationUtil.encapsulationReciveMessage(userGroupChatMessageBean, mUserGroupInfoBean.getSelf_remark());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tmpBaseBean != null) {
                // Messages with sending mode 2 count toward the background counter only while the
                // application is in the background.
                if (tmpBaseBean.getSendingMode() == 2) {
                    if (Iapplication.getInstance().isRunInBackground)
                        mRecevierMsgNum++;
                }
                 chatAdapter.addData(tmpBaseBean);
                LogUtil.d(TAG, "DataChange::isShowMore is: " + isShowMore + " and send mode is: " + tmpBaseBean.getSendingMode());
                // While the banner is in use, a message with sending mode 2 raises the unread
                // count instead of scrolling. Any other case clears the banner and scrolls to the
                // newest item.
                if (isShowMore && tmpBaseBean.getSendingMode() == 2) {
                    moreCount++;
                    showMore(isShowMore);
                } else {
                    if (recyclerview != null) {
                        showMore(false);
                        try {
                            recyclerview.smoothScrollToPosition(
                                    chatAdapter.getItemCount() - 1
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                insertImageAndVideoToViewList(tmpBaseBean);
                mLastMsgTime = tmpBaseBean.getTime();
                saveCurrentTime(mLastMsgTime);
                // A cursor still at or above the current time is the starting value of twice the
                // time, so the first real message becomes the oldest one in the list.
                if (mFirstMsgTime >= TimeUtils.getCurrentTime()) {
                    //由于topmsg时间也很大，所以要重新获取
                    mFirstMsgTime = tmpBaseBean.getTime();
                }
                LogUtil.d(TAG, "save reveiver last time is: " + mLastMsgTime + " and receiver msg num is:  " + mRecevierMsgNum + " and at value is: " + userGroupChatMessageBean.getAt());
            }
        });
    }

    /**
     * Finds the newest item with the same fp that does not have sending mode 2. A failed revoke
     * shows an alert; otherwise the item takes the new send state. Only that one item is changed.
     */
    @Override
    public void StateChange(final UserGroupChatMessageBean userGroupChatMessageBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ChatBaseBean> tmplist;
                if (chatAdapter == null) {
                    return;
                }
                tmplist = chatAdapter.getData();
                if (mGroupID == userGroupChatMessageBean.getGid()) {
                    try {
                        int count = tmplist.size();
                        //从后往前
                        LogUtil.d(TAG, "result msg size is: " + count);
                        for (int i = count - 1; i >= 0; i--) {
                            ChatBaseBean tmpChatbase = tmplist.get(i);
                            String tmpfp = tmpChatbase.getFp();
                            int send_status_async = tmpChatbase.getSendingMode();
                            LogUtil.d(TAG, "check item fp is : " + tmpfp + " and sending mode is: " + send_status_async);
                            if (tmpfp != null && tmpfp.equalsIgnoreCase(userGroupChatMessageBean.getFp()) && send_status_async != 2) {
                                if (userGroupChatMessageBean.getNeed_revoke()) {
                                    //撤回消息失败
                                    LogUtil.d(TAG, "revoke single msg fail");
                                    DialogUtils.getInstence().dismiss();
                                    SimpleAlertDialogUtil.getDialogInstance(GroupChatActivity.this).showDialog();
                                } else {
                                    int state = userGroupChatMessageBean.getState();
                                    LogUtil.d(TAG, "change msg state and state is: " + state);
                                    tmpChatbase.setSendState(state);
                                    int pos = i > chatAdapter.getData().size() ? chatAdapter.getData().size() : i;
                                    chatAdapter.setData(pos, tmpChatbase);
                                }
                                LogUtil.d(TAG, "refresh item status to loadData");
                                return;
                            } else {
                                continue;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void ReadChange(UserGroupChatMessageBean userGroupChatMessageBean) {

    }

    /**
     * Turns a revoked row into a notice in place of the original item; a failed revoke only closes
     * the waiting dialog here.
     */
    @Override
    public void RevokeChange(final UserGroupChatMessageBean userGroupChatMessageBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "revoke a messenger");

                if (userGroupChatMessageBean.getNeed_revoke()) {
                    //撤回消息失败
                    DialogUtils.getInstence().dismiss();
                }
                ChatBaseBean tmpBaseBean = null;
                try {
                    tmpBaseBean = mGroupDataEncapsulationUtil.encapsulationReciveMessage(userGroupChatMessageBean, mUserGroupInfoBean.getSelf_remark());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tmpBaseBean != null)
                    revokeMessage(tmpBaseBean, ((ChatRevokeBean) tmpBaseBean).getMsg());
            }
        });
    }

    /**
     * Any answer to a revoke-all closes the dialog and reloads the whole list from the database.
     */
    @Override
    public void RevokeAllChange(boolean revoke, boolean success, UserGroupChatMessageBean userGroupChatMessageBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstence().dismiss();
                resetGroupMessage();
            }
        });
    }

    /**
     * Turns upload progress from a fraction into a percentage and redraws only when the value
     * changed; for example 0.456 gives 45. Only items of type 19 and 9 are updated, and only the
     * first item with the fp.
     */
    @Override
    public void DataProgress(final UserGroupChatMessageBean userGroupChatMessageBean) {
        //加载进度
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                double progress = userGroupChatMessageBean.getProgress();
                LogUtil.d(TAG, userGroupChatMessageBean.getFp() + " Progress:" + progress);
                String fp = userGroupChatMessageBean.getFp();
                if (chatAdapter == null) {
                    return;
                }
                List<ChatBaseBean> tmpList = chatAdapter.getData();
                int countNum = tmpList.size();
                for (int i = 0; i < countNum; i++) {
                    ChatBaseBean base = tmpList.get(i);
                    String baseFp = base.getFp();
                    LogUtil.d(TAG, "refresh fp:" + baseFp);
                    if (baseFp != null && baseFp.equals(fp)) {
                        if (base.getType() == 19) {
                            ChatVideoBean chatVideoBean = (ChatVideoBean) base;
                            int currentProgress = chatVideoBean.getCurrentProgress();
                            LogUtil.d(TAG, "currentProgress is:" + currentProgress);
                            int percent = (int) (progress * 100);
                            if (currentProgress == percent) {
                                return;
                            } else {
                                chatVideoBean.setCurrentProgress(percent);
                            }
                            RefreshUploadLoading(i, percent);
                        } else if (base.getType() == 9) {
                            ChatImageBean chatImageBean = (ChatImageBean) base;
                            int currentProgress = chatImageBean.getCurrentProgress();
                            LogUtil.d(TAG, "currentProgress is:" + currentProgress);
                            int percent = (int) (progress * 100);
                            if (currentProgress == percent) {
                                return;
                            } else {
                                chatImageBean.setCurrentProgress(percent);
                            }
                            RefreshUploadLoading(i, percent);
                        }
                        LogUtil.d(TAG, "refresh postion:" + i);
                        break;
                    } else {
                        continue;
                    }
                }
            }
        });
    }

    /**
     * Shows the guide for the add button only while the stored key for that view says it has not
     * been shown yet; showOnce records it. Tapping the guide hides it and clears its custom view.
     */
    private void showNewMenu() {
        if (emotionAdd != null) {
            if (!SPUserKeyUtils.getInstance().isShow(emotionAdd)) {
                myNewMenuView = new MyNewMenuView(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                myNewMenuView.setLayoutParams(params);
                myNewMenuView.setListener(view -> {
                    LogUtil.d(TAG, "flag==>" + String.valueOf(view));
                    newMenuGuideView.hide();
                    if (myNewMenuView != null) {
                        myNewMenuView.removeAllViews();
                    }
                });
                newMenuGuideView = new GuideView.Builder(this).setTargetView(emotionAdd).setCustomGuideView(myNewMenuView)
                    .setDirction(GuideView.Direction.RIGHT).setShape(GuideView.MyShape.CIRCULAR).setBgColor(getResources().getColor(R.color.shadow)).setOnclickExit(true).showOnce().build();
                newMenuGuideView.show();
            }
        }
    }

    /**
     * Own uid, read in initIntentData; every own-or-other test on this screen compares against it.
     */
    private int mSelfID;

    @Override
    public void ResNoData(String tag, boolean ok, Object sourceType) {
        runOnUiThread(() -> {
        });
    }

    /**
     * Handles server replies meant for this screen. Each tag is mapped to a local status first and
     * the status is handled in the second switch; unknown tags do nothing.
     */
    @Override
    public void ResWithData(String tag, Object data, Object sourceType) {
        runOnUiThread(() -> {
            if (!sourceType.toString().contains(TAG)) {
                return;
            }
            //请求回复的数据
            try {
                int status = -1;
                int gid;
                switch (tag) {
                    case "a56780a0":
                        status = 2;
                        break;
                    case "a5678a03":
                        status = 3;
                        break;
                    case "acthead20":
                        status = 1;
                        break;
                    case "a7678b06":
                        status = 0;
                        break;
                    case "a7778c73":
                        status = 4;
                        break;
                    default:
                        break;
                }
                switch (status) {
                    // Group info either answers a scanned QR code or is stored and used to build
                    // this chat; a reply that is already a UserGroupInfoBean is used as it is.
                    case 0:
                        //获取群信息
                        DialogUtils.getInstence().dismiss();
                        if (data instanceof Group.Res_group_info) {
                            Group.Res_group_info group_info = (Group.Res_group_info) data;
                            Group.Im_group im_group = group_info.getGroup();
                            if(isFromQr){
                                CreateQRcodeUtils.getInstance().resultQrCode(this, im_group);
                            } else {
                                UserGroupInfoBean groupInfoBean = UserGroupInfoBeanHelper.getInstence().buildGroupInfoFromServer(im_group, group_info.getSettings());
                                buildData(0, groupInfoBean);
                            }
                        } else if (data instanceof UserGroupInfoBean) {
                            buildData(0, data);
                        }
                        break;
                    case 1:
                        gid = (Integer) data;
                        LogUtil.d(TAG, "revoke msg gid is: " + gid);
                        if (gid == mGroupID) {
                            DialogUtils.getInstence().dismiss();
                        }
                        break;
                    case 2:
                        //二维码
                        CreateQRcodeUtils.getInstance().resultQrCode(this, data);
                        break;
                    case 3:
                        // A reply for this group's id reloads all its messages; other ids are
                        // ignored.
                        gid = (int) data;
                        LogUtil.d(TAG, "CRC_RES_DIALOGS::offline_gid is: " + gid);
                        if (gid == mGroupID) {
                            resetGroupMessage();
                        } else {
                            return;
                        }
                        break;
                    case 4:
                        // The acknowledged gift command is handed to the message loop thread and
                        // the balance is requested again.
                        LogUtil.d(TAG, "CRC_SEND_GIFT_ACK success");
                        String cmd = (String) data;
                        GroupMessageLoopThread.getInstance().sendMessage(2, cmd);
                        TcpRequestHelper.getInstance().getBalance();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Any request error closes the waiting dialog and shows the server's message as a toast.
     */
    @Override
    public void Error(int status, String msg, Object sourceType) {
        //错误数据
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "request error: " + msg);
                DialogUtils.getInstence().dismiss();
                ToastShow(msg);
            }
        });
    }

    @Override
    public void dialogTimeOut() {
        ToastShow(getResources().getString(R.string.no_network));
    }

    public int getmIsAnonymous() {
        return mIsAnonymous;
    }

    public int getNowGroupMenberNum() {
        int num = 0;
        if (mUserGroupInfoBean != null) {
            num = mUserGroupInfoBean.getNow_num();
        } else {
            LogUtil.d(TAG, "getNowGroupMenberNum::get now num is null");
        }
        return num;
    }

    /**
     * Empties the list and the viewer entries and loads the newest page again, with the paging
     * cursor back at twice the current time.
     */
    public void resetGroupMessage() {
        LogUtil.d(TAG, "resetGroupMessage::reset group msg and refresh");
        mediaLists.clear();
        if (chatAdapter != null) {
            chatAdapter.getData().clear();
            chatAdapter.notifyDataSetChanged();
        }
        mFirstMsgTime = TimeUtils.getCurrentTime() * 2;
        mLastMsgTime = TimeUtils.getCurrentTime();
        chatMsgPresenter.getGroupData(mGroupID, PageNumber, IndexNumber, mFirstMsgTime, mChatTpye);
    }

    /**
     * Starts a voice download unless one for the same fp is already in the application's queue.
     * The stored row gets status 1 so a reopened chat can attach to the running download. Progress
     * and completion reach this screen through MainFileTask and Success.
     */
    private void downLoadVoice(String voice, String fp, boolean encry) {
        boolean network = NetworkUtils.isConnected();
        if (!network) {
            LogUtil.d(TAG, "downLoadVoice::on network");
            ToastShow(getResources().getString(R.string.no_network));
            return;
        }
        LogUtil.d(TAG, "downLoadVoice voice:" + voice);
        if (TextUtils.isEmpty(voice)) {
            ToastShow(getResources().getString(R.string.file_not_exit));
            return;
        }
        ConcurrentLinkedQueue<String> mGroupVoiceMsgTaskList = Iapplication.getInstance().getmGroupVoiceMsgTaskList();
        if (!mGroupVoiceMsgTaskList.contains(fp)) {
            LogUtil.d(TAG, "downLoadVoice::begin download voice");
            mGroupVoiceMsgTaskList.add(fp);
            //更新本地消息状态
            UserGroupChatMessageBean oneMessage = UserGroupChatMessageHelper.getSingleton().getOneMessage(fp);
            if (oneMessage != null) {
                oneMessage.setVoice_download_status(1);
                UserGroupChatMessageHelper.getSingleton().update(oneMessage);
            }
            MainFileTask.setFileListener(this, fp);
            TcpRequestHelper.getInstance().findFile(voice, 0, "aac", fp, encry, mChatTpye);
        } else {
            LogUtil.d(TAG, "downLoadVoice::download fail by task is exist");
        }
    }

    private SensorManager sensorManager;
    private Sensor sensor;
    private HeadsetReceiver headsetReceiver;

    /**
     * Picks the audio output from the proximity sensor. With a headset plugged in nothing changes.
     * During playback a reading at the sensor's maximum range plays through the speaker with the
     * screen on; anything nearer restarts on the earpiece with the screen off. Without playback
     * the speaker is restored.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 有耳机插入的时候，不再调整音频的播放形式
            if (MediaManager.getInstance().isHeadsetOpen()) {
                return;
            }

            if (MediaManager.getInstance().isPlaying()) {
                if (event.values[0] >= sensor.getMaximumRange()) {
                    MediaManager.getInstance().changeToSpeaker();
                    MediaManager.getInstance().setScreenOn();
                } else {
                    MediaManager.getInstance().reStart();
                    MediaManager.getInstance().changeToEarpiece();
                    MediaManager.getInstance().setScreenOff();
                }
            } else {
                MediaManager.getInstance().changeToSpeaker();
                MediaManager.getInstance().setScreenOn();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1) {
            // 暂时不用
        }
    };

    /**
     * Sets the downloaded file path on the newest voice item with this fp so a later tap plays it
     * locally.
     */
    private void voiceDownLoadSuccessChange(String fp, String local) {
        try {
            //获取语音包的长度并刷新
            runOnUiThread(() -> {
                if (chatAdapter == null) {
                    return;
                }
                List<ChatBaseBean> chatlist = chatAdapter.getData();
                //倒序
                int size = chatlist.size();
                LogUtil.d(TAG, "voiceDownLoadSuccessChange::all list size is ：" + size);
                for (int i = size - 1; i >= 0; i--) {
                    ChatBaseBean chatBaseBean = chatlist.get(i);
                    String item_fp = chatBaseBean.getFp();
                    if (TextUtils.isEmpty(item_fp) || !item_fp.equalsIgnoreCase(fp)) {
                        continue;
                    }
                    ChatVoiceBean tmpChat = (ChatVoiceBean) chatBaseBean;
                    tmpChat.setLocalPath(local);
                    int pos = i > chatAdapter.getData().size() ? chatAdapter.getData().size() : i;
                    chatAdapter.setData(pos, tmpChat);
                    LogUtil.d(TAG, "voiceDownLoadSuccessChange::modify index is : " + pos);
                    break;
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the newest item with this fp as failed, with download status 3 and the error object,
     * and redraws it. It does not switch threads, so it runs on whichever thread calls FileError.
     */
    private void mediaDownloadFailChange(String fp, Object msg) {
        try {
            //刷新media
            if (chatAdapter == null) {
                return;
            }
            List<ChatBaseBean> chatlist = chatAdapter.getData();
            //倒序
            int size = chatlist.size();
            LogUtil.d(TAG, "mediaDownloadFailChange::all list size is ：" + size);
            for (int i = size - 1; i >= 0; i--) {
                ChatBaseBean chatBaseBean = chatlist.get(i);
                String item_fp = chatBaseBean.getFp();
                if (TextUtils.isEmpty(item_fp) || !item_fp.equalsIgnoreCase(fp)) {
                    continue;
                }
                chatBaseBean.setmErrorInfo(msg);
                chatBaseBean.setMediamsg_download_status(3);
                int pos = i > chatAdapter.getData().size() ? chatAdapter.getData().size() : i;
                chatAdapter.notifyItemChanged(pos);
                LogUtil.d(TAG, "mediaDownloadFailChange::modify index is : " + pos);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //注册传感器
    private void registerSensorListener() {
        // Without a sensor service nothing is registered; unRegisterSensorListener checks for the
        // same case.
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    //解注册传感器
    private void unRegisterSensorListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    //注册耳机
    private void registerHeadset() {
        // Listens for headset plug events while the screen exists; onDestroy unregisters the
        // receiver.
        headsetReceiver = new HeadsetReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filter);
    }

    //解注册耳机
    private void unRegisterHeadset() {
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }
    }

    /**
     * Completes a voice download by setting its path and closing its listener. For a partial
     * download it adds up the sizes of the stored chunks completed for the load hash and shows
     * that against the file total; for example chunks of 4096 and 2048 bytes give 6144.
     */
    @Override
    public void Success(String tag, Object object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "Success::tag is: " + tag);
                if (object != null && object instanceof RequestFileBean) {
                    RequestFileBean mRequestFileBean = (RequestFileBean) object;
                    boolean voiceFile = mRequestFileBean.isVoiceFile();
                    boolean downLoadComplete = mRequestFileBean.isDownLoadComplete();
                    String path = mRequestFileBean.getFilepath();
                    LogUtil.d(TAG, "Success::voiceFile is: " + voiceFile + " and downLoadComplete is: " + downLoadComplete + " and file path is: " + path);
                    if (voiceFile) {
                        //语音文件
                        if (downLoadComplete) {
                            //语音下载完成，更新该条语音消息的本地路径
                            voiceDownLoadSuccessChange(tag, path);
                            MainFileTask.closeFileListener(tag);
                        } else {
                            //统计已下载的分片长度
                            UserSplitFileHelper userSplitFileHelper = UserSplitFileHelper.getInstence();
                            List<UserSplitFileBean> userSplitFileBeans = userSplitFileHelper.qureyAllCompletePerFile(mRequestFileBean.getLoadHash(), 0);
                            int perLength = 0;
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
                            int fileTotal = mRequestFileBean.getFileTotal();
                            LogUtil.d(TAG, "voiceSuccess::fileTotal is: " + fileTotal + " and perLength is: " + perLength);
                            refreshVoiceMsgItem(tag, perLength, fileTotal);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void FileError(String fp, Object msg) {
        LogUtil.d(TAG, "FileError::error is: " + msg + " and fp is: " + fp);
        mediaDownloadFailChange(fp, msg);
    }

    @Override
    public void sendError(String error) {
        toastShow(error);
    }

    /**
     * Draws voice playback progress every 100 ms while the activity and the bar are both still
     * reachable. detachHandler clears both references, which ends the loop at the next message.
     */
    private static class CustomHandler extends Handler {
        private WeakReference<GroupChatActivity> weakReference;
        private WeakReference<CustomProgressBarTwo> barReference;

        private CustomHandler(GroupChatActivity activity, CustomProgressBarTwo customProgressBar) {
            weakReference = new WeakReference<>(activity);
            barReference = new WeakReference<>(customProgressBar);
        }

        public void detachHandler() {
            if (weakReference != null) {
                weakReference.clear();
                weakReference = null;
            }
            if (barReference != null) {
                barReference.clear();
                barReference = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference != null && weakReference.get() != null && barReference != null && barReference.get() != null) {
                final GroupChatActivity activity = weakReference.get();
                CustomProgressBarTwo progressBar = barReference.get();
                if (progressBar != null) {
                    // The share of played time is scaled by the bar maximum of the last clicked
                    // voice item; for example 1500 of 3000 ms with a maximum of 100 gives 50.
                    int percent = (int) (((float) MediaManager.getInstance().getCurrentTime() / (float) MediaManager.getInstance().getTotalTime()) * activity.openVoiceProgress.getMaxProgress());
                    progressBar.setProgress(percent);
                }
                if (activity != null && activity.customHandler != null) {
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
