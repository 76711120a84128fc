/*
 * Runs the home screen shown after login. It hosts five tab fragments (chat, contacts, match,
 * feeds, live) in one container, swaps them by hide/show and restyles the title bar for each tab
 * and for the chat list's multi-select mode. onCreate registers the activity with several static
 * listener holders and starts the connection sequence in checkInitIntent. Server results then
 * arrive through ResNoData, ResWithData and Error, each acting only when the tag contains TAG:
 * connect success leads to a time sync, the sync ack leads to auto-login, and login success leads
 * to the data requests. The retry counter connect_timeout_time and the delayed ConnectRunnable are
 * shared between ConnectRunnable and Error. A version reply can bind DownLoadService and show an
 * update dialog whose download and install steps continue in onActivityResult and
 * onRequestPermissionsResult.
 */
package com.fenleren.batmessage.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import batprotobuf.Charge;
import batprotobuf.Dynamic;
import batprotobuf.Setting;
import batprotobuf.User;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.NetworkUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenleren.agora.AgoraBean;
import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.bean.requestbean.AwsBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TextVUtils;
import com.fenleren.batlibrary.utils.inter.AvatarChangeListener;
import com.fenleren.batlibrary.utils.inter.CallPageListener;
import com.fenleren.batlibrary.utils.inter.FeedChangeListener;
import com.fenleren.batlibrary.utils.inter.UpdateRedListener;
import com.fenleren.batmessage.CallToLiveListener;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.feeds.FeedsMsgActivity;
import com.fenleren.batmessage.activity.setting.EnterPasscodeActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.fragment.ChatFragment;
import com.fenleren.batmessage.fragment.ContactsFragment;
import com.fenleren.batmessage.fragment.FeedsMainFragment;
import com.fenleren.batmessage.fragment.LiveMainFragment;
import com.fenleren.batmessage.fragment.MatchFragment;
import com.fenleren.batmessage.netty.AutoClearDataLoopThread;
import com.fenleren.batmessage.netty.CheckServerConnectState;
import com.fenleren.batmessage.netty.ServiceHandler;
import com.fenleren.batmessage.receiver.NetworkChangeReceiver;
import com.fenleren.batmessage.service.DownLoadService;
import com.fenleren.batmessage.service.GoogleMessageService;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.service.RtcEngineManager;
import com.fenleren.batmessage.utils.AppUpdateUtils;
import com.fenleren.batmessage.utils.CreateQRcodeUtils;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.UiChangeControlUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.utils.notifyutils.GroupNotifyUtils;
import com.fenleren.batmessage.utils.notifyutils.NotifyUtils;
import com.fenleren.batmessage.view.HomeTitleBar;
import com.fenleren.batmessage.view.TabItem;
import com.fenleren.batmessage.view.dialog.DownLoadDialog;
import com.fenleren.batmessage.view.dialog.ForceUpdateDialog;
import com.fenleren.batmessage.view.dialog.GeneralDialog;
import com.fenleren.batmessage.view.pop.HomePop;
import com.fenleren.data.sql.sqlhelper.UserChatListHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserRequestAddHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserSplitFileHelper;
import com.fenleren.data.sql.sqlhelper.UserUpdateAppVersionHelper;
import com.fenleren.data.utils.FeedUtils;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements these listener interfaces so the static registries set up in onCreate can call back
 * into this activity. Callbacks may arrive off the main thread, which is why most handlers below
 * wrap their work in runOnUiThread.
 */
public class ChatMainActivity extends MvpActivity  implements View.OnClickListener, MsgService.ResDataListener,
        AvatarChangeListener,UpdateRedListener,
        NetworkChangeReceiver.INetworkChange, UserChatListHelper.ProxyStateChangeListener,
        GoogleMessageService.IGtokenComplete, FeedChangeListener, CallPageListener, CallToLiveListener {
    public static final String TAG = "ChatMainActivity";
    /**
     * Time of the previous back press, compared in onKeyDown against a 2000 ms window; 0 means no
     * earlier press, so the first press always shows the hint.
     */
    private long                       mLastBackTime      = 0;
    /**
     * Tab items in display order: 0 chat, 1 contacts, 2 match, 3 feeds, 4 live. A position here is
     * also the tag on each tab view and the index used by switchContent, updateMsgCount and
     * showRedPoint. onDestroy sets it to null, which is why the posted UI updates check it first.
     */
    private List<TabItem> mFragmentList;
    /**
     * Tab currently shown, or -1 before the first switchContent; switchContent uses -1 to know
     * there is no previous fragment to hide.
     */
    private int                        oldIndex           = -1;
    /**
     * Download address for the update; ResWithData overwrites it with the URL from the version
     * reply before update() passes it to DownLoadService.
     */
    private String url = "http://apk.download.example/app.apk";
    private ForceUpdateDialog          updateDialog;
    /**
     * Argument handed to ChatFragment.topping by the RIGHT_IMG1 button; onCheckNumListener sets it
     * to false only when every checked item is already pinned, and to true otherwise.
     */
    private boolean                    mUpItem;
    /**
     * Full path of the update APK, built by createDownFile and later handed to
     * AppUpdateUtils.installApk.
     */
    private String                     localPath;
    /**
     * Folder holding the downloaded APK; onActivityResult deletes its contents when the install
     * permission is refused.
     */
    private File                       appDir;
    /**
     * Count of reconnect attempts, shared by ConnectRunnable and the CONNECT_SERVER_ERROR branch
     * of Error and incremented after every attempt. Values 0 to 4 start another connection (the
     * counter is also passed to startNewApiService); from 5 on, the retries stop rescheduling.
     */
    private int                        connect_timeout_time;
    /**
     * When true, the sync-time ack skips auto-login. It is cleared by proxyChange and after an
     * auto-login success reply.
     */
    private boolean                    mIsProxy;
    /**
     * Set when checkInitIntent already sent a syncTime request, so the following "success"
     * callback does not send a second one; that callback resets it to false.
     */
    private boolean                    mSyncTimeResult;
    /**
     * Filled in by DownLoadServiceConnection once binding completes; null until then, which
     * update() checks before starting a download.
     */
    private DownLoadService            mDownLoadService;
    private DownLoadDialog             loadDialog;
    private GeneralDialog              mGeneralDialog;
    /**
     * Non-null once bindService has been called; it keeps bindDownLoadService from binding twice
     * and tells onDestroy that there is a binding to undo.
     */
    private DownLoadServiceConnection  mDownLoadServiceConnection;
    private HomePop                    homePop;
    @BindView(R.id.la_shake)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.title_bar)
    HomeTitleBar        titleBar;

    @BindView(R.id.ll_tab)
    LinearLayout llTab;
    @BindView(R.id.addTab)
    LinearLayout addTab;

    @BindView(R.id.main_page)
    RelativeLayout mMainPage;
    @BindView(R.id.rl_top_chat)
    RelativeLayout rlTopChat;
    
    private ChatFragment    mChatFragment;
    private ContactsFragment     mContactsFragment;
    private LiveMainFragment    liveMainFragment;
    private MatchFragment       matchFragment;
    private FeedsMainFragment    feedsMainFragment;

    /**
     * Holds the reconnect runnable posted on the application's delay handler. onDestroy clears it,
     * and ConnectRunnable checks for null so a run already in flight stops rescheduling itself.
     */
    private SoftReference<ConnectRunnable> softConnectRunnable;
    private final int REQUEST_TIME_OUT = 9000;
    /**
     * Select-all state of the chat multi-select mode, toggled by RIGHT_IMG6 and reset to false by
     * dissTitle.
     */
    private boolean isSelectAll = false;
    /**
     * isChatLoad and isContactLoad decide whether switchTitle shows the loading spinner for those
     * tabs. isChatLoad drops to false once login data is being requested; isContactLoad is set by
     * ContactsFragment. isChatLongClick records whether the chat list is in multi-select mode.
     */
    private boolean isContactLoad = true,isChatLoad = true,isChatLongClick = false;

    /**
     * Reconnect step run 6000 ms after a connection attempt. The "success" case of ResNoData
     * removes it, so it runs only when no success arrived in time.
     */
    class ConnectRunnable implements Runnable{

        @Override
        public void run() {
             // A null reference means onDestroy has run, so no further attempts are made.
             if(softConnectRunnable!=null){
                 // Attempts run while the counter is 0..4. For example, the fifth run (counter 4)
                 // still reconnects and reschedules, while the sixth (counter 5) takes the else
                 // branch.
                 if (connect_timeout_time <= 4) {
                     LogUtil.d(TAG,"ConnectRunnable::connect time out");
                     ServiceHandler.getInstance().startNewApiService("ChatMainActivity_reconnect",connect_timeout_time);
                     // Removing before posting keeps at most one pending copy of the runnable on
                     // the handler, even when Error has already scheduled one.
                     Iapplication.getInstance().getDelyHander().removeCallbacks(softConnectRunnable.get());
                     Iapplication.getInstance().getDelyHander().postDelayed(softConnectRunnable.get(), 6000);
                 } else {
                     // Once retries are exhausted, the saved server index is reset to 0, so the
                     // next startNewApiService in checkInitIntent begins with the first address.
                     LogUtil.d(TAG,"ConnectRunnable::show proxy notify");
                     //set current index 0
                     SPCommonUtils.getInstance().putCurrentConnectIPIndex(0);
                 }
                 // Incremented on both branches, so once past 4 the counter keeps growing; the
                 // Error handler reads it again for its limit of 10.
                 connect_timeout_time++;
             }else{
                 LogUtil.d(TAG,"ConnectRunnable::no net work");
             }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "ChatMainActivty::onCreate");
        // Forces hardware acceleration for this window, for the Lottie animation and the fragment
        // views.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_chatmain);
        SPCommonUtils.getInstance().setPingState(0);
        // Views must be bound before initTabItemData and initListener run, since both use titleBar
        // and addTab right away.
        ButterKnife.bind(this);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(null);
        }
        // Registered under TAG; the ResNoData, ResWithData and Error callbacks below still filter
        // by checking that the result's tag contains TAG.
        MsgService.setDataListener(this, TAG);
        // These UI hooks lead to the overriding methods near the end of the class (change, jump,
        // avatarChange, updateRed, changeRed, toCallLive).
        UiChangeControlUtils.Companion.setFeedListener(this);
        UiChangeControlUtils.Companion.setCallPageListener(this);
        UiChangeControlUtils.Companion.setAvatarChangeListener(this);
        UiChangeControlUtils.Companion.setUpdateRedListener(this);
        UiChangeControlUtils.Companion.setCallToLiveListener(this);

        GoogleMessageService.setGtokenLisenter(this);

        NetworkChangeReceiver.setmINetworkChange(this);
        //set proxy listener
        UserChatListHelper.setProxyStateChangeListener(this);

        SPUserUtils.getInstance().setAgoraTime(0);

        // Must exist before checkInitIntent, which may post softConnectRunnable.get() straight
        // away.
        softConnectRunnable = new SoftReference<>(new ConnectRunnable());
        // Builds the tab list and shows tab 0, which also sets oldIndex, so later callbacks that
        // index mFragmentList with oldIndex have a valid position.
        initTabItemData();

        SPCommonUtils.getInstance().putWhetherToGoOut(false);
        SPCommonUtils.getInstance().putIsRegisted(true);

        // Starts the periodic cleanup loop; onDestroy stops it with stopHandler.
        AutoClearDataLoopThread.getInstance().startCheck(0);

        Intent intent = getIntent();
        //finish other activity
        AppManager.getAppManager().finishActivity(ChooseLoginActivity.class);
        AppManager.getAppManager().finishActivity(RegisterActivity.class);
        AppManager.getAppManager().finishActivity(LoginActivity.class);

        initListener();
        // Listeners are attached first so title bar clicks work during loading, then the
        // connection sequence starts.
        checkInitIntent(intent);
        checkProxyState();
        // Clears every file the split-file table tracks each time the home screen is created.
        UserSplitFileHelper.getInstence().deleteAllFile();

        Intent intent1 = getIntent();
        if(intent1!=null){
            // The "from" extra defaults to 1; only 0 opens FindFriendsActivity on top of this
            // screen.
            int type = intent1.getIntExtra("from", 1);
            if(type == 0){
                startActivity(new Intent(this, FindFriendsActivity.class));
            }
        }
        // Starts the repeating Lottie playback on the shortcut to the match tab.
        animationVideo();
        // Fetches temporary translation credentials and stores them in the application-wide
        // awsTranslateMap under the keys AccessKeyId, SecretAccessKey and SessionToken. On error
        // nothing is written, so the map keeps whatever it held before.
        FeedUtils.getInstance().getTranslate(this, new FeedUtils.FeedLisenter() {
            @Override
            public void Success(Object o) {
                AwsBean bean = (AwsBean) o;
                String access_key_id = bean.getAccess_key_id();
                String access_key_secret = bean.getAccess_key_secret();
                String security_token = bean.getSecurity_token();
                LogUtil.d(TAG,"getTranslate FeedSuccess");
                HashMap<String, String> map = Iapplication.getInstance().awsTranslateMap;
                map.put("AccessKeyId",access_key_id);
                map.put("SecretAccessKey",access_key_secret);
                map.put("SessionToken",security_token);
            }

            @Override
            public void Error(int code, String msg) {

            }
        });
    }


    /**
     * Maps each title bar button mode to its action. Which buttons are visible depends on
     * switchTitle and on the multi-select mode.
     */
    private void initListener() {
        titleBar.setOnHomeBarListener(mode -> {
            switch (mode){
                // Cancel in multi-select mode: restores the normal title bar and clears the
                // selection without changing any conversation.
                case LEFT_IMG:
                    dissTitle();
                    if (mChatFragment != null){
                        mChatFragment.clearCheckedList();
                        mChatFragment.resetList();
                        mChatFragment.setLongClick(false);
                    }
                    break;
                // Pin or unpin the checked conversations according to mUpItem, then leave
                // multi-select mode.
                case RIGHT_IMG1:
                    dissTitle();
                    if (mChatFragment != null){
                        mChatFragment.topping(mUpItem);
                        mChatFragment.clearCheckedList();
                        mChatFragment.resetList();
                        mChatFragment.setLongClick(false);
                    }
                    break;
                // Deletes the checked conversations and leaves multi-select mode.
                case RIGHT_IMG2:
                    dissTitle();
                    if (mChatFragment != null){
                        mChatFragment.deleteMulti();
                        mChatFragment.clearCheckedList();
                        mChatFragment.setLongClick(false);
                    }
                    break;
                // The same button is a language/country filter on the feeds tab (switchTitle gives
                // it the lang_filter icon) and a search button on the other tabs; fragmentIndex is
                // kept current by switchTitle.
                case RIGHT_IMG3:
                    Intent intent;
                    if (mFragmentList.get(fragmentIndex).getFragment() instanceof FeedsMainFragment){
                        intent = new Intent(mActivity, ChooseCountryActivity.class);
                    }else {
                        intent = new Intent(mActivity, SearchActivity.class);
                    }
                    AppManager.getAppManager().simpleStartActivity(mActivity, intent);
                    break;
                case RIGHT_IMG4:
                    // On the feeds tab this opens the notices screen and resets the icon to the
                    // plain message image, replacing the new-notice marker that switchTitle may
                    // have set.
                    if (mFragmentList.get(fragmentIndex).getFragment() instanceof FeedsMainFragment){
                        Intent intent1 = new Intent(mActivity, FeedsMsgActivity.class);
                        AppManager.getAppManager().simpleStartActivity(mActivity, intent1);
                        titleBar.setRightImg4(R.mipmap.message);
                    }else {
                        // The popup is created once and reused; initViewWithTheme and onDestroy
                        // dismiss it and set it back to null so it is rebuilt.
                        if (null == homePop) {
                            homePop = new HomePop(ChatMainActivity.this);
                        }
                        homePop.show(titleBar, -10, -50, Gravity.END);
                        homePop.setOnPopListener(onPopListener);
                    }
                    break;
                case RIGHT_IMG5:
                    AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, ProxyActivity.class));
                    break;
                case RIGHT_IMG6:
                    // Each press flips select-all; turning it off also empties the fragment's
                    // checked list.
                    isSelectAll = !isSelectAll;
                    titleBar.setSelected6(isSelectAll);
                    if (mChatFragment != null){
                        mChatFragment.setSelectAll(isSelectAll);
                        if (!isSelectAll){
                            mChatFragment.clearCheckedList();
                        }
                    }
                    break;
                case GO_SETTING:
                    AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, SettingMainActivity.class));
                    break;
                default:
                    break;
            }
        });
    }


    /**
     * Handles the choices in the plus popup opened from RIGHT_IMG4.
     */
    private HomePop.OnPopListener onPopListener = mode -> {
        switch (mode){
            case GROUP_MODE:
                Intent intent = new Intent(mActivity, AddParticipantsActivity.class);
                // addFromType 2 is read by AddParticipantsActivity; its meaning lives there.
                intent.putExtra("addFromType", 2);
                AppManager.getAppManager().simpleStartActivity(mActivity, intent);
                break;
            case BROADCAST_MODE:
                Intent intent1 = new Intent(mActivity, BroadcastListActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, intent1);
                break;
            case TEMP_MODE:
                // Temporary chat: asks the server to create a group whose only member is the
                // current user, with chat_type 7 and is_anonymous 0. Without a network a toast is
                // shown and nothing is sent.
                if (NetworkUtils.isConnected()){
                    ArrayList<Integer> fids = new ArrayList<>();
                    fids.add(Integer.valueOf(SPUserUtils.getInstance().getUid()));
                    GroupChatMessageBean groupChatMessageBean = new GroupChatMessageBean();
                    groupChatMessageBean.setGroup_name(getResources().getString(R.string.Temporary_chat_title));
                    groupChatMessageBean.setGroup_avatar("1");
                    groupChatMessageBean.setIs_anonymous(0);
                    groupChatMessageBean.setChat_type(7);
                    SrpBean srpBean = new SrpBean();
                    srpBean.setFids(fids);
                    srpBean.setGroupBean(groupChatMessageBean);
                    TcpRequestHelper.getInstance().createGroup(srpBean);
                }else {
                    toastShow(getResources().getString(R.string.no_network));
                }
                break;
            case CONTACT_MODE:
                Intent intent2 = new Intent(mActivity, AddContactActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, intent2);
                break;
            case SCAN_MODE:
                Scan();
                break;
            default:
                break;
        }
    };
    /**
     * Opens the QR scanner with request code 2111, whose result onActivityResult hands to
     * CreateQRcodeUtils.
     */
    public void Scan(){
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        AppManager.getAppManager().simpleStartActivityForResult(this, intent, 2111);
    }
    /**
     * Called by ChatFragment when the list enters or leaves multi-select mode. Entering swaps the
     * normal buttons for pin, delete and select-all; leaving restores them through dissTitle.
     * Errors are only printed.
     */
    private ChatFragment.OnChatLongClickListener onChatLongClickListener = mIsChatLongClick -> {
        try {
            isChatLongClick = mIsChatLongClick;
            if (mIsChatLongClick){
                titleBar.showSettingAvatar(false);
                titleBar.showRightImg3(false);
                titleBar.showRightImg4(false);
                titleBar.showLeftImg(true);
                titleBar.showSubTitle(true);
                titleBar.showRightImg1(true);
                titleBar.showRightImg2(true);
                titleBar.showRightImg6(true);
            }else {
                dissTitle();
                if (mChatFragment != null) mChatFragment.setLongClick(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    };

    /**
     * Called whenever the checked set changes. mPosition is shown as the selected count. For
     * example, 2 pinned and 0 normal items give mUpItem false with the pin icon selected, so
     * RIGHT_IMG1 unpins; 1 pinned and 1 normal give mUpItem true, so it pins.
     */
    private ChatFragment.OnCheckNumListener onCheckNumListener = (mPosition, upItemList, normalItemList) -> {
        try {
            if (titleBar.isShowSubTitle()){
                titleBar.setSubTitle(mPosition + "");
            }
            int uplen     = upItemList.size();
            int normallen = normalItemList.size();
            LogUtil.d(TAG, "onCheckNumListener::uplen is: " + uplen + " and normallen is: " + normallen);
            if (uplen > 0 && normallen == 0){
                mUpItem = false;
                titleBar.setRightImg1Select(true);
            }else {
                mUpItem = true;
                titleBar.setRightImg1Select(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    };
    /**
     * Remembers the contacts loading state for switchTitle and hides the spinner as soon as
     * loading ends.
     */
    private ContactsFragment.OnContactLoadListener onContactLoadListener = mIsContactLoad -> {
        isContactLoad = mIsContactLoad;
        if (!mIsContactLoad) titleBar.showLoadImg(false);
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent");
        boolean show_unread_msg_num = intent.getBooleanExtra("reshow_unread_num", false);
        int     chat_type           = intent.getIntExtra("chat_type", 0);
        int     offline_msg_num     = intent.getIntExtra("unread_offline_msg_num", 0);
        int     mId                 = intent.getIntExtra("fid", -1);
        LogUtil.d(TAG, "onCreate::reshow_unread_num is: " + show_unread_msg_num + " and offline num is: " + offline_msg_num + " and chat_type is: " + chat_type + " and queryid is : " + mId);
        if (show_unread_msg_num) {
            if (chat_type == 2) {
                int show_num = GroupChatActivity.mRecevierMsgNum;
                LogUtil.d(TAG, "show unread num is: " + show_num);
                int total_unread = show_num + offline_msg_num;
                if (total_unread > 0) {
                    UserChatListHelper.getSingleton().SetUnreadtoCount(chat_type, mId, total_unread);
                    GroupChatActivity.mRecevierMsgNum = 0;
                }
                GroupNotifyUtils.getInstance().clearNotification(mId);
            } else if (chat_type == 1) {
                int show_num = ChatActivity.mRecevierMsgNum;
                LogUtil.d(TAG, "show unread num is: " + show_num);
                int total_unread = show_num + offline_msg_num;
                if (total_unread > 0) {
                    UserChatListHelper.getSingleton().SetUnreadtoCount(chat_type, mId, total_unread);
                    ChatActivity.mRecevierMsgNum = 0;
                }
                NotifyUtils.getInstance().clearNotification(mId);
            }

        }
    }


    /**
     * Creates the five fragments, builds the tab bar through toggleTabItemIcon (which also shows
     * tab 0), then wires the fragment listeners.
     */
    private void initTabItemData() {
        mFragmentList = new ArrayList<>();
        mChatFragment = new ChatFragment();
        mContactsFragment = new ContactsFragment();
        feedsMainFragment = new FeedsMainFragment();

        liveMainFragment = new LiveMainFragment();
        matchFragment = new MatchFragment();
        feedsMainFragment.setOnWebVisibleListener(webVisibleListener);

        toggleTabItemIcon(getTheme(),0);
        mChatFragment.setOnChatLongClickListener(onChatLongClickListener);
        mChatFragment.setOnCheckNumListener(onCheckNumListener);
        mContactsFragment.setOnContactLoadListener(onContactLoadListener);

        titleBar.showAvatar(this);
    }

    /**
     * Returns the title bar to its normal state (search, more and avatar visible; multi-select
     * buttons hidden) and clears select-all both in the field and on the button.
     */
    private void dissTitle() {
        titleBar.showRightImg3(true);
        titleBar.showRightImg4(true);
        titleBar.showLeftImg(false);
        titleBar.showSubTitle(false);
        titleBar.showRightImg1(false);
        titleBar.showRightImg2(false);
        titleBar.showRightImg6(false);
        titleBar.showSettingAvatar(true);
        isSelectAll = false;
        titleBar.setSelected6(false);
    }

    /**
     * Shows the fragment at index and hides the previous one. Index 2 (match) slides the bottom
     * bar out; any other index brings it back. The isShown checks keep the animation from
     * replaying when the bar is already in the wanted state.
     */
    public void switchContent(int index) {
        try{
            if(index==2){
                if(llTab.isShown()){
                    llTab.setVisibility(View.GONE);
                    llTab.startAnimation(AnimationUtils.loadAnimation(this,R.anim.show_animation_top_down));
                }
            }else{
                if(!llTab.isShown()){
                    llTab.setVisibility(View.VISIBLE);
                    llTab.startAnimation(AnimationUtils.loadAnimation(this,R.anim.show_animation_down_top));
                }
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Three cases: a different tab hides the old fragment and shows the new one (for
            // example, 0 to 3 hides chat and shows feeds); the first call (oldIndex -1) only
            // shows; the same index again skips the hide/show and just refreshes the checked state
            // and title.
            if (index != oldIndex && oldIndex != -1) {
                transaction.hide(mFragmentList.get(oldIndex).getFragment());
                transaction.show(mFragmentList.get(index).getFragment());
                mFragmentList.get(oldIndex).setChecked(false);
            } else if (oldIndex == -1) {
                transaction.show(mFragmentList.get(index).getFragment());
            }
            mFragmentList.get(index).setChecked(true);
            // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once
            // state is saved, since switches can come from callbacks such as jump.
            transaction.commitAllowingStateLoss();
            oldIndex = index;
            LogUtil.d(TAG, "switchContent::index is:" + index);
            switchTitle(index);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records the tab for the title bar handler and restyles the title bar for the fragment type.
     * Leaving the chat tab while in multi-select mode first exits that mode and resets the chat
     * list.
     */
    private void switchTitle(int index) {
        fragmentIndex = index;
        if (!(mFragmentList.get(index).getFragment() instanceof ChatFragment)&&isChatLongClick){
            dissTitle();
            if (mChatFragment != null) {
                mChatFragment.clearCheckedList();
                mChatFragment.resetList();
                mChatFragment.setLongClick(false);
            }
        }
        if (mFragmentList.get(index).getFragment() instanceof ChatFragment){
            titleBar.showRightImg3(true);
            titleBar.showSettingAvatar(true);
            titleBar.setRightImg3(R.mipmap.search_1);
            titleBar.setRightImg4(R.mipmap.title_more);
            titleBar.showRightImg4(true);
            // "Connecting" and the spinner appear only while online and isChatLoad is still true;
            // offline the plain title is shown, since no load is in progress.
            if (NetworkUtils.isConnected()) {
                titleBar.showLoadImg(isChatLoad);
                if (isChatLoad){
                    titleBar.setTitle(getString(R.string.notification_connceting));
                    titleBar.loadImgStartAnim();
                } else {
                    titleBar.setTitle(getString(R.string.Chat));
                }
            } else {
                titleBar.setTitle(getString(R.string.Chat));
            }
        }else if (mFragmentList.get(index).getFragment() instanceof ContactsFragment){
            titleBar.showRightImg3(true);
            titleBar.showSettingAvatar(true);
            titleBar.setRightImg3(R.mipmap.search_1);
            titleBar.setRightImg4(R.mipmap.title_more);
            titleBar.showRightImg4(true);
            // The contacts spinner follows isContactLoad only when online; the title is always
            // "Contact".
            if (NetworkUtils.isConnected()){
                titleBar.showLoadImg(isContactLoad);
                if (isContactLoad){
                    titleBar.loadImgStartAnim();
                }
            }
            titleBar.setTitle(getString(R.string.Contact));
        }else if (mFragmentList.get(index).getFragment() instanceof FeedsMainFragment){
            titleBar.showSettingAvatar(true);
            titleBar.showRightImg3(true);
            titleBar.setRightImg3(R.mipmap.lang_filter);
            titleBar.setRightImg4(R.mipmap.message);
            titleBar.showRightImg4(true);
            titleBar.setTitle(getString(R.string.explore));
            // Asks the server whether new notices exist. The reply arrives later, so the icon
            // changes only if the user is still on this tab (oldIndex == index).
            FeedUtils.getInstance().requestNewNotice(this, new FeedUtils.FeedLisenter() {
                @Override
                public void Success(Object o) {
                    Dynamic.newNoticeReply  reply = (Dynamic.newNoticeReply) o;
                    boolean hasNew = reply.getHasNew();
                    LogUtil.d(TAG,"requestNewNotice hasNew:"+hasNew);
                    if (titleBar!=null) {
                        if (oldIndex == index) {
                            if (hasNew) {
                                titleBar.setRightImg4(R.mipmap.message_1);
                            } else {
                                titleBar.setRightImg4(R.mipmap.message);
                            }
                        }
                    }
                }

                @Override
                public void Error(int code, String msg) {
                    LogUtil.d(TAG,msg);
                }
            });
        } else if (mFragmentList.get(index).getFragment() instanceof LiveMainFragment) {
            // The live tab shows neither search nor the more button.
            titleBar.showSettingAvatar(true);
            titleBar.showRightImg3(false);
            titleBar.showRightImg4(false);
            titleBar.setTitle(getString(R.string.hot_model));
        }
    }

    /**
     * Sets the badge number on a tab. The list update is posted to the UI thread, so callers may
     * use any thread; after onDestroy the null check skips it.
     */
    public void updateMsgCount(int index, int newMsgCount) {
        LogUtil.d(TAG, "updateMsgCount tabIndex:" + index + " msgCount:" + newMsgCount);
        this.runOnUiThread(() -> {
            if (mFragmentList != null && mFragmentList.get(index) != null) {
                mFragmentList.get(index).setNewMsgCount(newMsgCount);
            }
        });
        if (Iapplication.getInstance().isRunInBackground) {
            Utils.getInstance().setBadgeCount(0, false);
        }
    }

    /**
     * Shows or hides a tab's red dot on the UI thread; skipped when the list is null or empty.
     */
    public void showRedPoint(int index, boolean b) {
        this.runOnUiThread(() -> {
            if (mFragmentList != null && !mFragmentList.isEmpty() && mFragmentList.get(index) != null) {
                mFragmentList.get(index).showRedPoint(b);
            }
        });
    }

    /**
     * Opens the passcode entry screen in landing mode from the home screen, with auto-login off,
     * under request code 600.
     */
    private void startEnterPasscodeActivity() {
        Intent intent = new Intent(this, EnterPasscodeActivity.class);
        intent.putExtra("code_state", EnterPasscodeActivity.PASS_CODE);
        intent.putExtra("state", EnterPasscodeActivity.LANDING);
        intent.putExtra("from_type", EnterPasscodeActivity.FROM_CHATMAIN);
        intent.putExtra("need_autologin", false);
        AppManager.getAppManager().simpleStartActivityForResult(this, intent, 600);
    }

    /**
     * Makes sure the notification prompt appears at most once per activity instance.
     */
    private boolean checkNotifyShow;
    /**
     * Prompts the user to enable notifications when the system reports them off. It is skipped
     * when the user chose Cancel before (persisted flag) or when it already ran here. "Open" goes
     * to the system settings without saving anything, so the prompt can return on a later launch;
     * the importance value is only logged. Any failure, such as a missing map key, is caught and
     * printed.
     */
    private void checkNotificationState() {
        try {
            boolean show_notify = SPCommonUtils.getInstance().isShowOpenNotify();
            LogUtil.d(TAG, "checkNotificationState::showOpenNotify is: " + show_notify);
            if (show_notify) {
                return;
            }
            if(checkNotifyShow){
                return;
            }
            checkNotifyShow = true;
            HashMap<String, Object> map = NotifyUtils.getInstance().getNotifyStatus();
            boolean is_enable = (boolean) map.get("is_enable");
            int importance = (int) map.get("import_value");
            LogUtil.d(TAG, "Build.VERSION.SDK_INT is: " + Build.VERSION.SDK_INT + " and enable is: " + is_enable + " and importance is: " + importance);
            if (!is_enable) {
                AlertDialog.Builder builder    = new AlertDialog.Builder(this);
                View                contentView= LayoutInflater.from(this).inflate(R.layout.open_notify_view, null);
                TextView            open_text = contentView.findViewById(R.id.open);
                TextView            text_cancel = contentView.findViewById(R.id.cancel);
                builder.setView(contentView);
                // Not cancelable, so the dialog closes only through one of its two buttons.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                if (open_text != null) {
                    open_text.setOnClickListener(v -> {
                        try {
                            NotifyUtils.getInstance().goToSetNotifyToShow(ChatMainActivity.this);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
                if (text_cancel != null) {
                    text_cancel.setOnClickListener(v -> {
                        SPCommonUtils.getInstance().putIsShowOpenNotify(true);
                        dialog.dismiss();
                    });
                }
                // A transparent window background leaves only the inflated layout visible.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides the start-up path. Online, with auto-login requested and no passcode check, it
     * either restarts the TCP service with the saved server index and arms the 6000 ms retry, or,
     * if TCP already works, syncs time and arms CheckServerConnectState. Online in all other
     * cases, it treats the session as ready and requests the initial data. Offline, it behaves as
     * if the network dropped. In every case it may then open the passcode screen and resets stale
     * sending states.
     */
    private void checkInitIntent(Intent intent) {
        if (intent == null) {
            LogUtil.d(TAG, "checkInitIntent::intent is null");
            return;
        }
        boolean show_pass_code = SPUserUtils.getInstance().getSetting_WhetherPassword();
        boolean check_passcode = intent.getBooleanExtra("check_pass_code", false);
        boolean need_autologin = intent.getBooleanExtra("need_auto_login", false);
        LogUtil.d(TAG, "checkInitIntent::check passcode is: " + check_passcode + " and open_password is: "+show_pass_code+" and need_auto_login is: " + need_autologin);
        if (NetworkUtils.isConnected()) {
            // Shows the spinner while the connection state is settled; the branches below turn it
            // off where data is considered ready.
            refreshConnectState(1, TAG + "_checkInitIntent_1");
            if (!check_passcode && need_autologin) {
                if (!ServiceHandler.getInstance().tcpServerIsOk(TAG + "_checkInitIntent")) {
                    LogUtil.d(TAG, "need reconnect tcp server");
                    int index = SPCommonUtils.getInstance().getCurrentConnectIPIndex();
                    ServiceHandler.getInstance().startNewApiService(TAG+"_begin login",index);
                    LogUtil.d(TAG, "startApp::network ok and wait connect and currentConnectIPIndex is: " + index);
                    // Runs ConnectRunnable in 6000 ms unless the "success" callback removes it
                    // first.
                    Iapplication.getInstance().getDelyHander().postDelayed(softConnectRunnable.get(), 6000);
                } else {
                    //check tcp is ok
                    LogUtil.d(TAG, "checkInitIntent::begin request init time");
                    LogUtil.d(TAG,"double check connect state in p three");
                    // Records that syncTime was already sent, so the coming "success" callback
                    // does not resend it.
                    mSyncTimeResult = TcpRequestHelper.getInstance().syncTime();
                    // Remove-then-post keeps one pending connection check, fired 9000 ms later
                    // unless the sync ack cancels it.
                    Iapplication.getInstance().getDelyHander().removeCallbacks(CheckServerConnectState.getInstance());
                    Iapplication.getInstance().getDelyHander().postDelayed(CheckServerConnectState.getInstance(), 9000);
                }
            } else {
                SPCommonUtils.getInstance().putWelcomeInit(false);
                refreshConnectState(2, TAG + "_checkInitIntent_1");
                // No auto-login is coming on this path, so the chat tab leaves its loading state
                // here.
                isChatLoad = false;
                if (oldIndex == 0) titleBar.setTitle(getString(R.string.Chat));
                checkNotificationState();
                // Initial data is requested only while the stored auto-login flag is false.
                boolean need_login = SPCommonUtils.getInstance().getNeedAutoLogin(false);
                LogUtil.d(TAG, "checkInitIntent::needAutoLogin:"+need_login);
                if(!need_login) {
                    LogUtil.d(TAG, "checkInitIntent::request contact list");
                    TcpRequestHelper.getInstance().getDialogInfo();
                    TcpRequestHelper.getInstance().getAllContactInfoList(false, TAG + "_checkInitIntent");
                    TcpRequestHelper.getInstance().getCountryList();
                    TcpRequestHelper.getInstance().getChoosePrice();
                    TcpRequestHelper.getInstance().getPlusInfo();

                    TcpRequestHelper.getInstance().setCountry();
                }else{
                    LogUtil.d(TAG, "checkInitIntent::no need request contact list");
                }
            }
        } else {
            LogUtil.d(TAG, "checkInitIntent::no network");
            //like disconnect network state
            networkChange(false);
            refreshConnectState(2, TAG + "_checkInitIntent_2");
        }
        // The passcode screen opens only when both the intent asks for a check and the user has
        // enabled a passcode.
        if (check_passcode && show_pass_code) {
            startEnterPasscodeActivity();
        }
        handleSendFailMsg();
        //add user id
        FirebaseCrashlytics.getInstance().setCustomKey("userid",SPUserUtils.getInstance().getUid());
    }

    /**
     * Used when Error reports code 205: returns to the login chooser with code 3, finishes this
     * activity and stops receiving MsgService results under TAG.
     */
    private void startRegisterActivity() {
        Intent intent = new Intent(this, ChooseLoginActivity.class);
        intent.putExtra("code", 3);
        AppManager.getAppManager().simpleStartActivity(this, intent);
        AppManager.getAppManager().simpleFinishActivity(this);
        LogUtil.d(TAG, "startRegisterActivity is end!");
        MsgService.closeListener(TAG);
    }

    /**
     * Runs the three helpers' checks for messages stuck in a sending or downloading state; an
     * exception in one skips the checks after it.
     */
    private void handleSendFailMsg() {
        try {
            LogUtil.d(TAG, "======handleSendFailMsg======");
            UserGroupChatMessageHelper.getSingleton().checkSendFailMsgState();
            UserSingleChatMessageHelper.getSingleton().checkSendFailMsgState();
            UserSingleChatMessageHelper.getSingleton().checkDonwloadTimeMsgFailState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkProxyState() {
        LogUtil.d(TAG, "checkProxyState::activeProxyIP is: " + "" + " and proxySwitch is: " + SPCommonUtils.getInstance().getProxySwitch());
        if (!TextUtils.isEmpty("") && "".split("_")[1].equalsIgnoreCase("1")) {
            //need change state
            LogUtil.d(TAG, "checkProxyState::do change state");
            mIsProxy = true;
            Iapplication.getInstance().getDelyHander().postDelayed(() -> {
                if (titleBar != null) titleBar.setSelected5(true);
            }, 1000);
        }
    }

    /**
     * Called by NetworkChangeReceiver and by checkInitIntent with false when offline. Every
     * change, in either direction, ends any match in progress.
     */
    @Override
    public void networkChange(boolean isConneted) {
        //chat
        if(mChatFragment!=null){
            mChatFragment.refreshNetworkState(isConneted);
        }
        //match
        if (matchFragment!=null){
            matchFragment.closeMatchState();
        }
    }

    @Override
    public void proxyChange() {
        // Posted to the UI thread because it changes the proxy button on the title bar.
        runOnUiThread(() -> {
            mIsProxy = false;
            if(titleBar!=null) titleBar.setSelected5(false);
        });
    }

    /**
     * Back never finishes this screen. The first press stores the time and shows a hint; a second
     * press within 2000 ms sends the user to the launcher, leaving the activity and its connection
     * alive. Example: presses at 10000 and 11500 ms differ by 1500, so the second goes home.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - mLastBackTime) < 2000) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                AppManager.getAppManager().simpleStartActivityNotSetFlag(this, intent);
                AppManager.isStartActivity = false;
                return true;
            } else {
                mLastBackTime = currentTime;
                toastShow(getResources().getString(R.string.two_exit));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotifyUtils.getInstance().destroyNotify();
        GroupNotifyUtils.getInstance().destroyNotify();
        MsgService.closeListener(TAG, this);
        NetworkChangeReceiver.removeListener();
        UserChatListHelper.removeProxyStateChangeListener();
        GoogleMessageService.removeGtokenLisenter();
        if(feedsMainFragment!=null) {
            feedsMainFragment.removeListener();
        }
        if (updateDialog != null) {
            updateDialog.dismissDialog();
            updateDialog = null;
        }
        if (loadDialog != null) {
            loadDialog.dismissDialog();
            loadDialog = null;
        }
        if(mDownLoadService!=null) mDownLoadService.removeLinstener();
        if (mDownLoadServiceConnection != null) {
            // unbindService throws IllegalArgumentException when the connection is not registered,
            // so the call is wrapped.
            try {
                unbindService(mDownLoadServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AutoClearDataLoopThread.getInstance().stopHandler();
        // Callbacks are removed before the reference is cleared, so no pending ConnectRunnable
        // fires afterwards; clearing it also stops a run in progress from rescheduling.
        if(softConnectRunnable!=null){
            if(softConnectRunnable.get()!=null){
                Iapplication.getInstance().getDelyHander().removeCallbacks(softConnectRunnable.get());
                softConnectRunnable = null;
            }
        }
        if(mGeneralDialog!=null){
            mGeneralDialog.dismiss();
            mGeneralDialog = null;
        }

        // With the list gone, updateMsgCount and showRedPoint tasks that are still queued skip
        // their work.
        if(mFragmentList!=null){
            mFragmentList.clear();
        }
        mFragmentList = null;
        mChatFragment = null;
        mContactsFragment = null;
        feedsMainFragment = null;
        liveMainFragment = null;
        matchFragment = null;
        if (homePop!=null){
            homePop.dismissPop();
            homePop = null;
        }
        timerTask.cancel();
        timer.cancel();
        timer = null;
        timerTask = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 399:
                if (resultCode == RESULT_OK) {
                    AppUpdateUtils.installApk(this, localPath);
                } else {
                    LogUtil.d(TAG, "cancel install");
                    ToastShowLongTime(getResources().getString(R.string.install_cancel));
                    Handler handler = new Handler(getMainLooper());
                    handler.postDelayed(() -> {
                        AppUpdateUtils.deleteAllFile(appDir);
                        AppManager.getAppManager().finishAllActivity();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }, 1000);
                }
                break;
            case 2111:
                CreateQRcodeUtils.getInstance().dealScanResult(mActivity, data, TAG);
                break;
            default:
                break;
        }
    }

    @Override
    public void ResNoData(String key, boolean isBigPkg, Object tag) {
        this.runOnUiThread(() -> {
            if (tag.toString().contains(TAG)) {
                switch (key) {
                    // Reconnecting: updates the title only while the chat tab is visible and shows
                    // the spinner; ignored if the activity is finishing.
                    case "reconnect_server":
                        if(isFinishing()){
                            return;
                        }
                        if (titleBar != null && mFragmentList!=null && mFragmentList.get(oldIndex).getFragment() instanceof ChatFragment) {
                            titleBar.setTitle(getString(R.string.connecting));
                        }
                        refreshConnectState(1, TAG + "_ResNoData_1");
                        break;
                    // TCP connected: cancels the pending reconnect. It then sends syncTime and
                    // arms the 9000 ms check unless checkInitIntent already did, in which case it
                    // only consumes that flag.
                    case "success":
                        Iapplication.getInstance().getDelyHander().removeCallbacks(softConnectRunnable.get());
                        try {
                            LogUtil.d(TAG, "CONNECT_TCP_SUCCESS");
                            if (titleBar != null && mFragmentList!=null && mFragmentList.get(oldIndex).getFragment() instanceof ChatFragment) {
                                titleBar.setTitle(getString(R.string.load_data));
                            }
                            LogUtil.d(TAG,"double check connect state in p four mSyncTimeResult:"+mSyncTimeResult);
                            if(!mSyncTimeResult) {
                                //request sync time
                                TcpRequestHelper.getInstance().syncTime();
                                Iapplication.getInstance().getDelyHander().removeCallbacks(CheckServerConnectState.getInstance());
                                Iapplication.getInstance().getDelyHander().postDelayed(CheckServerConnectState.getInstance(), 9000);
                            }else{
                                mSyncTimeResult = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // A friend request was handled: the stored unread request count drops by one
                    // and the contacts tab badge and ContactsFragment show the new value. Example:
                    // 3 becomes 2.
                    case "a5678a01":
                    case "a7678b0c":
                        LogUtil.d(TAG, "fresh bottom unread msg by agree request");
                        int old_unread_count = UserRequestAddHelper.getInstence().getUnreadRequestCount() - 1;
                        UserRequestAddHelper.getInstence().updateUnreadRequestCount(old_unread_count);
                        updateMsgCount(1, old_unread_count);
                        if (mContactsFragment != null) mContactsFragment.setMsgCount(old_unread_count);
                        break;
                    // Logs in again with the same tag used for the session-info case.
                    case "56789012":
                        boolean result = TcpRequestHelper.getInstance().autoLogin(TAG + "_CRC_SET_SESSION_INFO");
                        LogUtil.d(TAG, "do request auto login by reset DC and result is: " + result);
                        break;
                    // Auto-login succeeded: the proxy button reflects mIsProxy before it is
                    // cleared, the chat tab leaves loading state, and the spinner stops.
                    case "a0000002":
                    case "90000004":
                        LogUtil.d(TAG, "auto login success and mIsProxy is: " + mIsProxy);
                        if (titleBar != null) {
                            titleBar.setSelected5(mIsProxy);
                            if (oldIndex == 0) titleBar.setTitle(getString(R.string.Chat));
                        }
                        refreshConnectState(2, TAG + "_ResNoData_2");
                        isChatLoad = false;
                        mIsProxy = false;
                        boolean check_reg = SPCommonUtils.getInstance().getNeedAutoLogin(false);
                        // When the stored auto-login flag is false, it requests dialogs,
                        // countries, prices, membership, country code, contacts, recommendations
                        // and the ad list.
                        if(!check_reg) {
                            //request dialog
                            TcpRequestHelper.getInstance().getDialogInfo();
                            //request country
                            TcpRequestHelper.getInstance().getCountryList();
                            TcpRequestHelper.getInstance().getChoosePrice();
                            TcpRequestHelper.getInstance().getPlusInfo();
                            //request country code
                            TcpRequestHelper.getInstance().setCountry();
                            TcpRequestHelper.getInstance().getAllContactInfoList(false, TAG + "_auto_login");
                            TcpRequestHelper.getInstance().getRecommendation();
                            FeedUtils.getInstance().requestAllAdvList(this, new FeedUtils.FeedLisenter() {
                                @Override
                                public void Success(Object o) {
                                    Dynamic.AdListReply reply = (Dynamic.AdListReply) o;
                                    int code = reply.getCode();
                                    String msg = reply.getMsg();
                                    // Only code 200 stores the ad skip, position and list in
                                    // ServerMessageUtils; any other code is just logged.
                                    if (code == 200){
                                        int skip = reply.getSkip();
                                        int position = reply.getPosition();
                                        List listList = reply.getListList();
                                        ServerMessageUtils.setSkip(skip);
                                        ServerMessageUtils.setPosition(position);
                                        ServerMessageUtils.setAdvPostList(listList);
                                        LogUtil.d(TAG,"code:"+code+" msg:"+msg+" skip:"+skip+" position:"+position+" listList size:"+listList.size()+" listList:"+listList.toString());
                                    }else {
                                        LogUtil.d(TAG,msg);
                                    }
                                }

                                @Override
                                public void Error(int code, String msg) {
                                    LogUtil.d(TAG,msg);
                                }
                            });

                        }
                        //update welcome init state
                        SPCommonUtils.getInstance().putWelcomeInit(false);
                        break;
                    // Time sync acknowledged: cancels the connection check, then, unless a proxy
                    // is active, starts auto-login; if that request cannot be sent, it asks for
                    // the next data center instead.
                    case "66678a0f":
                        LogUtil.d(TAG, "===CRC_SYNC_TIME_ACK===");
                        CheckServerConnectState.cancelRunable();
                        if (!mIsProxy) {
                            LogUtil.d(TAG, "CRC_SYNC_TIME_ACK::sync time success");
                            TcpRequestHelper.getInstance().setAutoLogin(false);
                            //request auto login for get user info and chat token
                            boolean request_alogin = TcpRequestHelper.getInstance().autoLogin(TAG + "_CRC_SYNC_TIME_ACK");
                            if (!request_alogin) {
                                LogUtil.d(TAG, "CRC_SYNC_TIME_ACK::do request auto login error after request sync time");
                                //next dc
                                TcpRequestHelper.getInstance().requestDC(TAG + "_CRC_SYNC_TIME_ACK");
                            }
                        } else {
                            LogUtil.d(TAG, "sync time success and proxy no need request auto login");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void ResWithData(String key, Object o, Object tag) {
        this.runOnUiThread(() -> {
            if (tag.toString().contains(TAG)) {
                int switchType = -1;
                switch (key) {
                    case "a5678a03":
                        switchType = 0;
                        break;
                    case "97778c19":
                        switchType = 1;
                        break;
                    case "98888c2b":
                        switchType = 4;
                        break;
                    case "a7778c3e":
                        switchType = 3;
                        break;
                    case "a7778c66":
                        switchType = 2;
                        break;
                    case "a7778d05":
                        switchType = 5;
                        break;
                    default:
                        break;
                }
                switch (switchType) {
                    case 0:
                        // The unread message count is read before anything changes, while the
                        // server's notify_unread overwrites the stored request count. Badges and
                        // the contacts count are applied 1000 ms later, together with a push token
                        // upload when a token is stored. The current versionCode is then reported
                        // and the greeting count requested.
                        LogUtil.d(TAG, "CRC_RES_DIALOGS:dialog is obtained");
                        //show msg red and req red
                        int old_unreadmsg_count = Utils.getInstance().getAllUnReadMsgCount();
                        int old_unreadrequest_count = UserRequestAddHelper.getInstence().getUnreadRequestCount();
                        HashMap<String, Integer> map = (HashMap<String, Integer>) o;
                        int notify_unread = map.get("notify_unread");
                        int msg_unread = map.get("msg_unread");
                        LogUtil.d(TAG, "init bottom unread msg count msg unread is " + msg_unread + " notify unread is: " + notify_unread);
                        LogUtil.d(TAG, "old_unreadmsg_count: " + old_unreadmsg_count + "-->old_unreadrequest_count: " + old_unreadrequest_count);
                        UserRequestAddHelper.getInstence().updateUnreadRequestCount(notify_unread);
                        Iapplication.getInstance().getDelyHander().postDelayed(() -> {
                            updateMsgCount(0, old_unreadmsg_count);
                            updateMsgCount(1, notify_unread);
                            if (mContactsFragment != null) mContactsFragment.setMsgCount(notify_unread);
                            String token = SPUserKeyUtils.getInstance().getPushToken();
                            LogUtil.d(TAG, "CRC_RES_DIALOGS::double check push token: " + token);
                            if (!TextUtils.isEmpty(token)) {
                                TcpRequestHelper.getInstance().pushToken();
                            }
                        }, 1000);
                        HashMap map_version = NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson()).getVersionCode(this);
                        // versionCode comes back from getVersionCode as a String and is parsed to
                        // int; requireNonNull fails fast if it is absent.
                        TcpRequestHelper.getInstance().updateVersion(Integer.parseInt((String) Objects.requireNonNull(map_version.get("versionCode"))));
                        //get unread greeting count
                        TcpRequestHelper.getInstance().getGreetingCount();
                        break;
                    case 1:
                        // Version reply: stores the download URL and picks the Chinese or English
                        // notes by the zh-CN check. Only a versionCode above 0 saves the version,
                        // binds the download service, prepares localPath and shows the update
                        // dialog, with IsMandatoryUpdate passed as its type.
                        Setting.Res_version reply = (Setting.Res_version) o;
                        int update = reply.getIsMandatoryUpdate();
                        url = reply.getUrl();
                        String versionInfo = TextVUtils.isLanguage(this, "zh-CN") ? reply.getVersionInfo() : reply.getVersionInfoEnglish();
                        LogUtil.d(TAG, "CRC_RES_VERSION::update:" + update + "==>versionCode:" + reply.getVersionCode());
                        if (reply.getVersionCode() > 0) {
                            UserUpdateAppVersionHelper.getInstence().updateVersionCode(reply);
                            //start download service
                            bindDownLoadService();
                            //start create download file
                            createDownFile();
                            runOnUiThread(() -> {
                                updateDialog = new ForceUpdateDialog(this, versionInfo, update);
                                updateDialog.showDialog();
                                updateDialog.setOnForceUpdateListener(updateListener);
                            });
                        }
                        break;
                    case 4:
                        // The login reply's missed-call count goes to the match tab.
                        int missedAgora = ((User.Res_auto_login_ok_v2)o).getMissedAgora();
                        LogUtil.d(TAG, "CRC_RES_AUTO_LOGIN_V2 missedAgora:" + missedAgora);
                        if(matchFragment!=null){
                            matchFragment.updateMissCallNum(missedAgora);
                        }
                        break;
                    case 2:
                        //get user game token
                        String token = (String) o;
                        SPCommonUtils.getInstance().setGameToken(token);
                        break;
                    case 3:
                        LogUtil.d(TAG,"checkChargeOrder success start");
                        // Charge confirmed: adds the credited coins to the stored balance, parsed
                        // as a double. For example, "12.5" plus 10 stores 22.5. A pending SKU, if
                        // any, is written as order info and then cleared.
                        Charge.check_charge_order_ack result = (Charge.check_charge_order_ack) o;
                        String coin = SPUserUtils.getInstance().getCoin();
                        int cion_add = result.getCoins();
                        double total_coin = Double.parseDouble(coin)+cion_add;
                        SPUserUtils.getInstance().setCoin(total_coin);
                        String purchaseToken = SPCommonUtils.getInstance().getTempleGoodSku();
                        if (!TextUtils.isEmpty(purchaseToken)) {
                            SPCommonUtils.getInstance().setOrderInfo("", purchaseToken);
                            SPCommonUtils.getInstance().setTempleGoodSku("");
                        }
                        LogUtil.d(TAG,"checkChargeOrder success end");
                        break;
                    case 5:
                        // the membership asked at login (getPlusInfo): the profile hub shows its grade and expiry
                        User.Get_vip_res vip = (User.Get_vip_res) o;
                        SPUserUtils.getInstance().setPlusStep(vip.getGrade());
                        SPUserUtils.getInstance().setPlusTime(vip.getExpiredAt());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void Error(int code, String msg, Object tag) {
        if (code == 503 || code == 504 || code == 505) return;
        this.runOnUiThread(() -> {
            try {
                LogUtil.d(TAG, "request error: " + msg);
                if (code == 201) {
                    LogUtil.d(TAG, "user no found!");
                    //update contact request
                    if(mContactsFragment!=null) {
                        int count = mContactsFragment.getRedNum();
                        if(count>0) {
                            count--;
                        }
                        mContactsFragment.setMsgCount(count);
                        updateMsgCount(1, count);
                    }
                }else if(code == 500 && LogUtil.getLogLevel() == LogUtil.Level.Level_HIGH.ordinal()){
                    //show dialog
                    updateDialog = new ForceUpdateDialog(this, msg, code);
                    updateDialog.showDialog();
                    updateDialog.setOnForceUpdateListener(updateListener);
                }else if (code == 205) {
                    startRegisterActivity();
                }else if(code == NettyMsgUtils.CONNECT_SERVER_ERROR){
                    //connect server error
                    LogUtil.d(TAG, "CONNECT_SERVER_ERROR::" + msg);
                    // Same retry rule as ConnectRunnable: counters 0..4 restart the service and
                    // re-arm the 6000 ms runnable.
                    if (connect_timeout_time <= 4) {
                        ServiceHandler.getInstance().startNewApiService("ChatMainActivity_reconnect",connect_timeout_time);
                        Iapplication.getInstance().getDelyHander().removeCallbacks(softConnectRunnable.get());
                        Iapplication.getInstance().getDelyHander().postDelayed(softConnectRunnable.get(), 6000);
                    } else {
                        // After retries are exhausted, a time sync is still tried while the
                        // counter is at most 10 and the stored flags say the user is registered
                        // and has not chosen to leave; for example 7 syncs and 11 does nothing.
                        LogUtil.d(TAG, "CONNECT_SERVER_ERROR show proxy notify");
                        //set current index 0
                        SPCommonUtils.getInstance().putCurrentConnectIPIndex(0);
                        boolean whetherToGoOut = SPCommonUtils.getInstance().getWhetherToGoOut();
                        boolean isRegisted = SPCommonUtils.getInstance().getIsRegisted();
                        if(!whetherToGoOut && isRegisted && connect_timeout_time <=10) {
                            TcpRequestHelper.getInstance().syncTime();
                        }
                    }
                    connect_timeout_time++;
                }else{
                    ToastShow(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Binds at most once; the connection is stored before binding so repeated version replies do
     * not bind again.
     */
    private void bindDownLoadService() {
        if (mDownLoadServiceConnection != null) return;
        bindService(new Intent(this, DownLoadService.class), mDownLoadServiceConnection = new DownLoadServiceConnection(), BIND_AUTO_CREATE);
    }

    /**
     * Prepares the install folder and sets localPath to a file named after the current version
     * code (version 42 gives batmessenger42.apk), then empties the folder so no old APK is left.
     */
    private void createDownFile() {
        File parentFolder = new File(MyConfig.BAT_DOCUMENTS_DIR);
        if (!parentFolder.exists()) {
            LogUtil.d(TAG, "createDownFile parentFolder isMkdir:" + parentFolder.mkdir());
        }
        appDir = new File(Environment.getExternalStorageDirectory(), "bat_message" + File.separator + "installation");
        if (!appDir.exists()) {
            boolean isMkdir = appDir.mkdir();
            LogUtil.d(TAG, "createDownFile appDir isMkdir:" + isMkdir);
        }
        String fileName = "batmessenger" + AppUpdateUtils.getVersionCode(this) + ".apk";
        localPath = appDir.getPath() + File.separator + fileName;
        AppUpdateUtils.deleteAllFile(appDir);
    }

    private ForceUpdateDialog.OnForceUpdateListener updateListener = new ForceUpdateDialog.OnForceUpdateListener() {
        // quit type 1 closes every activity and kills the process; any other type only dismisses
        // the dialog.
        @Override
        public void quit(int type) {
            //1 ==> exit app
            if (type == 1) {
                AppManager.getAppManager().finishAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                if (updateDialog != null) updateDialog.dismissDialog();
            }
        }

        @Override
        public void update() {
            // The in-app download starts only when launchAppDetail returns 1, and it needs the
            // service binding made in bindDownLoadService to be connected by then; otherwise only
            // an error is logged.
            if (AppUpdateUtils.launchAppDetail(ChatMainActivity.this, true) == 1) {
                loadDialog = new DownLoadDialog(ChatMainActivity.this);
                loadDialog.showDialog();
                if (mDownLoadService != null) {
                    LogUtil.d(TAG, "start service and url is: " + url + " and localPath is: " + localPath);
                    mDownLoadService.startDownload(url, localPath);
                } else {
                    LogUtil.e(TAG, "start download error by download services bind is null");
                }
            }
        }
    };

    /**
     * Passes the feeds web view visibility on to the chat fragment.
     */
    private FeedsMainFragment.OnWebVisibleListener webVisibleListener = new FeedsMainFragment.OnWebVisibleListener() {
        @Override
        public void onWebVisible(boolean isVisible) {
            if (mChatFragment != null) {
                mChatFragment.needToChangeKey(isVisible);
            }
        }
    };

    @Override
    public void change(boolean isVisible) {
        // Shows or hides the search/filter button in the title bar.
        titleBar.showRightImg3(isVisible);
    }

    @Override
    public void jump(boolean isNeedMatch) {
        // isNeedMatch is only logged; every call opens the match tab.
        LogUtil.d(TAG, "jump is start isNeedMatch:" + isNeedMatch);
        switchContent(2);
    }

    private class DownLoadServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is expected to be DownLoadService's GetDownLoadService; getInstence gives
            // the service used by update().
            mDownLoadService = ((DownLoadService.GetDownLoadService) service).getInstence();
            if (mDownLoadService == null) {
                LogUtil.e(TAG, "get download service error");
            } else {
                mDownLoadService.setmIDownLoadListener(downLoadListener);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    private DownLoadService.IDownLoadListener downLoadListener = new DownLoadService.IDownLoadListener() {
    };

    @Override
    public void avatarChange() {
        LogUtil.d(TAG, "change is start");
        // Reloads the avatar in the title bar and in the match tab on the UI thread.
        runOnUiThread(() -> {
            if(titleBar!=null)
            titleBar.showAvatar(this);
            if (matchFragment!=null) matchFragment.updateAvatar();
        });
    }

    @Override
    public void updateRed(int index, int count) {
        // Index -1 means the count is missed calls for the match tab; any other index is a tab
        // badge.
        if (index != -1){
            updateMsgCount(index,count);
        }else {
            if (matchFragment!=null) matchFragment.updateMissCallNum(count);
        }
    }

    @Override
    public void changeRed(int index, boolean b) {
        // The flag is inverted: false shows the red dot and true hides it.
        if (!b){
            showRedPoint(index, true);
        }else {
            showRedPoint(index, false);
        }
    }

    @Override
    public void toCallLive(AgoraBean agoraBean) {
        LogUtil.d(TAG,"toCallLive agoraBean:"+agoraBean);
        // The RTC manager gets this activity as context before the video call starts with the
        // bean's remote user, name, avatar and type.
        RtcEngineManager.getRtcEngineManager().setContext(this);
        RtcEngineManager.getRtcEngineManager().startCallVideo(agoraBean.getRemote_uid(),
                agoraBean.getName(),
                agoraBean.getAvatar(),
                agoraBean.getUserType(),
                0,
                agoraBean.getPlusCircleAvatar(),
                true,
                1,
                agoraBean.getAvatar()
                );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 10001 is the install permission request. If granted, the APK installs at once; otherwise
        // the unknown-sources settings page for this package opens, and its result returns as 399
        // in onActivityResult.
        if (requestCode == 10001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //granted permission
                AppUpdateUtils.installApk(this, localPath);
            } else {
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                AppManager.getAppManager().simpleStartActivityForResult(this, intent, 399);
            }
        }
    }

    /**
     * State 2 means connected: the spinner stops and, if the device is offline, the title falls
     * back to "Chat". Any other state shows and animates the spinner. The tag is only logged.
     */
    public void refreshConnectState(int final_state, String tag) {
        LogUtil.d(TAG, "refreshConnectState::state is: " + final_state + " and tag is: " + tag);
        if (titleBar != null) {
            if (final_state == 2) {
                //connect succ
                titleBar.showLoadImg(false);
                titleBar.showSettingAvatar(true);
                if (!NetworkUtils.isConnected()) {
                    titleBar.setTitle(getString(R.string.Chat));
                }
            } else {
                titleBar.showLoadImg(true);
                titleBar.loadImgStartAnim();
                titleBar.showSettingAvatar(true);
            }
        }
    }

    public HomeTitleBar getTitleBar() {
        return titleBar != null ? titleBar : null;
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Tab last passed to switchTitle; the title bar handler uses it to choose RIGHT_IMG3 and
     * RIGHT_IMG4 behaviour.
     */
    private int fragmentIndex = 0;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onAttachFragment(Fragment fragment) {
        // Fills a fragment field from an attached fragment only while that field is still null, so
        // a field already set is never replaced.
        if (mChatFragment == null && fragment instanceof ChatFragment){
            mChatFragment = (ChatFragment) fragment;
        }else if (mContactsFragment == null && fragment instanceof ContactsFragment){
            mContactsFragment = (ContactsFragment) fragment;
        }else if (liveMainFragment == null && fragment instanceof LiveMainFragment){
            liveMainFragment = (LiveMainFragment) fragment;
        }else if (feedsMainFragment == null && fragment instanceof FeedsMainFragment){
            feedsMainFragment = (FeedsMainFragment) fragment;
        }else if (matchFragment == null && fragment instanceof MatchFragment){
            matchFragment = (MatchFragment) fragment;
        }
    }
    @Override
    protected void initViewWithTheme() {
        try {
            TypedValue bottomNavigationWhiteColor = new TypedValue();
            TypedValue headSettingTitleWhiteBg = new TypedValue();
            TypedValue rightTextBlackColor = new TypedValue();
            TypedValue bottomTopChat = new TypedValue();
            Resources.Theme theme = getTheme();
            theme.resolveAttribute(R.attr.background_F8F8F8, bottomNavigationWhiteColor, true);
            theme.resolveAttribute(R.attr.backgroundWhite_202123, headSettingTitleWhiteBg, true);
            theme.resolveAttribute(R.attr.textColor000000_A6A6A6, rightTextBlackColor, true);
            theme.resolveAttribute(R.attr.bottomTopChat, bottomTopChat, true);
            if (llTab != null && addTab != null
                    && titleBar != null
                    && rlTopChat != null
                    && mMainPage != null ) {
                llTab.setBackgroundResource(bottomNavigationWhiteColor.resourceId);
                addTab.setBackgroundResource(bottomNavigationWhiteColor.resourceId);
                titleBar.setBackgroundResource(bottomNavigationWhiteColor.resourceId);
                mMainPage.setBackgroundResource(bottomNavigationWhiteColor.resourceId);
                titleBar.setTitleColor(getResources().getColor(rightTextBlackColor.resourceId));
                rlTopChat.setBackgroundResource(bottomTopChat.resourceId);

            }
           if (homePop != null){
               homePop.dismissPop();
               homePop = null;
           }
           // After onDestroy the list is null, so fresh fragments are created before the tab bar
           // is rebuilt.
           if (mFragmentList == null) {
               mFragmentList = new ArrayList<>();
               mChatFragment = new ChatFragment();
               mContactsFragment = new ContactsFragment();
               feedsMainFragment = new FeedsMainFragment();

               liveMainFragment = new LiveMainFragment();
               matchFragment = new MatchFragment();
           }
           // The list and tab views are emptied before toggleTabItemIcon adds them again, so tabs
           // are not duplicated.
           mFragmentList.clear();
           addTab.removeAllViews();
            toggleTabItemIcon(theme,oldIndex==-1?0:oldIndex);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Switch bottom icon
     */
    private void toggleTabItemIcon(Resources.Theme theme,int index) {
        // Builds the five tabs using the theme's off icons. Each fragment not yet added is added
        // hidden, one transaction per tab, so a rebuild never adds a fragment twice. The view tag
        // stores the position that the click listener passes to switchContent. Tab 2 has no icon,
        // text or click listener and is reached only through the Lottie view or jump.
        // switchContent(index) then shows the chosen tab.
        TypedValue bottomNavigationChatOff = new TypedValue();//聊天
        TypedValue bottomNavigationContactsOff = new TypedValue();//联系人
        TypedValue bottomNavigationWebOff = new TypedValue();//首页 网页
        TypedValue bottomNavigationSettingOff = new TypedValue();//设置

        theme.resolveAttribute(R.attr.ChatOffIcon, bottomNavigationChatOff, true);
        theme.resolveAttribute(R.attr.ContactOffIcon, bottomNavigationContactsOff, true);
        theme.resolveAttribute(R.attr.WebOffIcon, bottomNavigationWebOff, true);
        theme.resolveAttribute(R.attr.SettingOffIcon, bottomNavigationSettingOff, true);

        mFragmentList.add(new TabItem(bottomNavigationChatOff.resourceId, R.mipmap.chat_on, getResources().getString(R.string.Chat), mChatFragment));
        mFragmentList.add(new TabItem(bottomNavigationContactsOff.resourceId, R.mipmap.contacts_on, getResources().getString(R.string.Contact), mContactsFragment));
        mFragmentList.add(new TabItem(-1, -1, "", matchFragment));
        mFragmentList.add(new TabItem(bottomNavigationWebOff.resourceId, R.mipmap.web_on, getResources().getString(R.string.Web), feedsMainFragment));
        mFragmentList.add(new TabItem(bottomNavigationSettingOff.resourceId, R.mipmap.settings_on, getResources().getString(R.string.Setting), liveMainFragment));
        for (int i = 0; i < mFragmentList.size(); i++) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!mFragmentList.get(i).getFragment().isAdded()) {
                transaction.add(R.id.tabcontent, mFragmentList.get(i).getFragment());
                transaction.hide(mFragmentList.get(i).getFragment());
            }
            transaction.commitAllowingStateLoss();
            TabItem tab = mFragmentList.get(i);
            View    tabView = tab.getTabView(this);
            tabView.setTag(i);
            addTab.addView(tabView);
            if (i != 2) {
                tabView.setOnClickListener(v -> switchContent((int) v.getTag()));
            }
            tab.setChecked(false);
        }
        switchContent(index);
    }

    @Override
    public void tokenComplete() {
        LogUtil.d(TAG, "tokenComplete::google token is ok");
        TcpRequestHelper.getInstance().pushToken();
    }

    /**
     * Tapping the animation opens the match tab. The timer replays the "video.zip" Lottie
     * animation every 3000 ms, starting at once, with playback moved onto the UI thread.
     */
    private void animationVideo(){
        lottieAnimationView.setOnClickListener(v -> {
            switchContent(2);
        });
        lottieAnimationView.setAnimation("video.zip");

        if (timer == null){
            timer = new Timer();
        }
        timer.schedule(timerTask, 0, 3000);


    }
    /**
     * Created with the activity; the null check in animationVideo only matters after onDestroy
     * sets it to null.
     */
    private Timer timer = new Timer();
    /**
     * A TimerTask can be scheduled only once, so this instance serves a single schedule call;
     * onDestroy cancels both the task and the timer.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(() -> {
                if (lottieAnimationView != null){
                    lottieAnimationView.playAnimation();
                }
            });
        }
    };

}
