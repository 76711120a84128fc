/*
 * Drives the user's own profile page: nickname, id, avatar, plus-membership status, fan and
 * following counts, an update badge, and horizontal lists of cover photos and stories. Each
 * onResume rereads these values from SPUserUtils, registers with MsgService under TAG and asks
 * TcpRequestHelper for the covers. The reply arrives in ResWithData and is moved to the UI thread,
 * where it refills the photo and story adapters. onPause drops the MsgService listener. An
 * EventBus subscription, held from onCreate until onDestroy, delivers UpdateVersion events that
 * refresh the update badge. Clicks open other screens through AppManager, and initViewWithTheme
 * colours the views from theme attributes.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import batprotobuf.UsersMid;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.fenleren.batlibrary.bean.requestbean.FollowingBaseBean;
import com.fenleren.batlibrary.bean.requestbean.SummaryBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.inter.UpdateRedListener;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.cameara.BeautyCameraActivity;
import com.fenleren.batmessage.activity.cameara.BeautyVideoShowActivity;
import com.fenleren.batmessage.activity.feeds.FeedsMyReleasePostActivity;
import com.fenleren.batmessage.activity.setting.BatEditInfoActivity;
import com.fenleren.batmessage.activity.setting.CoverBrowserActivity;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.bean.CoverBean;
import com.fenleren.batmessage.bean.StoryBean;
import com.fenleren.batmessage.billing.ui.GoogleBillingActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.holder.CoverChooseImgHolder;
import com.fenleren.batmessage.holder.StoryHolder;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.APKVersionCodeUtils;
import com.fenleren.batmessage.utils.CoverUtils;
import com.fenleren.batmessage.utils.DateTime;
import com.fenleren.batmessage.utils.S3Utils;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.UiChangeControlUtils;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.batmessage.utils.msgutils.TranslateUtils;
import com.fenleren.batmessage.view.BatAvatarView;
import com.fenleren.batmessage.view.NewSettingItem;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenleren.data.sql.sqlbean.UpdateVersion;
import com.fenleren.data.sql.sqlhelper.UserRequestAddHelper;
import com.fenleren.data.sql.sqlhelper.UserUpdateAppVersionHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingMainActivity extends MvpActivity implements MsgService.ResDataListener {
    public static final String TAG = "SettingMainActivity";

    @BindView(R.id.user_btn)
    RelativeLayout llUserBtn;
    @BindView(R.id.fan_tv)
    TextView fan_tv;
    @BindView(R.id.follow_tv)
    TextView follow_tv;
    @BindView(R.id.base_nick_name)
    TextView mNickName;
    @BindView(R.id.base_bat_id)
    TextView mBatID;
    @BindView(R.id.user_avatar_iv)
    BatAvatarView mAvatar;
    @BindView(R.id.my_billing)
    NewSettingItem wallet_ll;
    @BindView(R.id.my_game)
    NewSettingItem game_ll;
    @BindView(R.id.my_post)
    NewSettingItem post_ll;
    @BindView(R.id.store_ll)
    NewSettingItem store_ll;
    @BindView(R.id.plus_ll)
    LinearLayout plusLL;

    @BindView(R.id.main_ll)
    LinearLayout main_ll;
    @BindView(R.id.main_four_ll)
    LinearLayout main_four_ll;
    @BindView(R.id.story_tv)
    TextView story_tv;
    @BindView(R.id.photo_tv)
    TextView photo_tv;
    @BindView(R.id.story_ll)
    LinearLayout story_ll;
    @BindView(R.id.photo_ll)
    LinearLayout photo_ll;
    @BindView(R.id.photo_list)
    RecyclerView photo_list;
    @BindView(R.id.story_list)
    RecyclerView story_list;
    @BindView(R.id.plus_msg)
    TextView plus_msg;
    @BindView(R.id.plus_title)
    TextView plus_title;
    @BindView(R.id.plus_next)
    ImageView plus_next;
    @BindView(R.id.plus_bottom_rl)
    ImageView plus_bottom_rl;
    @BindView(R.id.bottom_view)
    View bottom_view;
    @BindView(R.id.nsv_root)
    NestedScrollView nsvRoot;

    /**
     * Installed version code, set in resumeItem and compared with UpdateVersion codes; it is 0
     * until the first resume.
     */
    private int mOldVersionCode;

    private RecyclerArrayAdapter<StoryBean> storyAdapter;
    /**
     * Each OnCreateViewHolder call overwrites this field, so it holds only the most recently
     * created holder.
     */
    private StoryHolder storyHolder;

    private RecyclerArrayAdapter<CoverBean> photoAdapter;
    private CoverChooseImgHolder photoHolder;

    /**
     * Backing lists that the S3Utils download calls fill and that loadStory and loadPhoto copy
     * into the adapters.
     */
    ArrayList<StoryBean> storyList = new ArrayList<>();
    ArrayList<CoverBean> photoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_me);
        immersive();
        // Must follow setContentView so the bound views exist; every field and click binding below
        // depends on it.
        ButterKnife.bind(this);
        // the pretty-number hub, beside the store and the wallet
        findViewById(R.id.good_id_ll).setOnClickListener(v -> AppManager.getAppManager().simpleStartActivity(this, new Intent(this, GoodIdActivity.class)));
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The adapters must exist before loadStory runs. At this point storyList is still empty,
        // so only the add placeholder is shown.
        setPhotoShowView();
        setStoryShowView();

        loadStory();
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    /**
     * On Lollipop and later it makes the status bar transparent and lays the content out beneath
     * it. Older versions only get the translucent status flag.
     */
    private void immersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //去掉透明状态栏,使其具有绘制系统栏背景的功能  
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS标志到你的窗口来告诉系统,应用程序每个系统栏的背景负责。
            // 这个标志的透明度值也被清晰,这样一个相应colors API的颜色值将直接应用到系统条。  
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置为透明  
            window.setStatusBarColor(Color.TRANSPARENT);
            //在视图布局中添加 SYSTEM_UI_FLAG_LAYOUT_STABLE 标志来告诉应用程序的视图层次结构，期望应用程序自己处理系统窗口插值。
            // 这告诉系统，它不需要自动适应此属性的应用程序  
            int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
        } else {
            Window window = getWindow();
            //添加状态栏半透明的FLAG
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void initViewWithTheme() {
        // Each attribute is resolved with resolveRefs true, so resourceId names the resource the
        // current theme picks, and one attribute gives a different colour or drawable per theme.
        TypedValue background = new TypedValue();
        TypedValue settingMainBackground = new TypedValue();
        TypedValue textColorPrimary = new TypedValue();
        TypedValue subTitleColor = new TypedValue();
        TypedValue chatItemBg = new TypedValue();
        TypedValue settingMainBg = new TypedValue();
        TypedValue setMainItemBg = new TypedValue();
        TypedValue plus_top_bg = new TypedValue();
        TypedValue plus_bottom_bg = new TypedValue();


        Resources.Theme theme = getTheme();

        theme.resolveAttribute(R.attr.background_F5F5F5_252628, background, true);
        theme.resolveAttribute(R.attr.setting_main_background, settingMainBackground, true);
        theme.resolveAttribute(R.attr.textColor000000_A6A6A6, textColorPrimary, true);
        theme.resolveAttribute(R.attr.subTitleTextColor_808080_7a868c, subTitleColor, true);
        theme.resolveAttribute(R.attr.ChatItemBg, chatItemBg, true);
        theme.resolveAttribute(R.attr.settingMainBg, settingMainBg, true);
        theme.resolveAttribute(R.attr.set_main_item_bg, setMainItemBg, true);
        theme.resolveAttribute(R.attr.plus_top_bg, plus_top_bg, true);
        theme.resolveAttribute(R.attr.plus_bottom_bg, plus_bottom_bg, true);

        plus_bottom_rl.setImageResource(plus_bottom_bg.resourceId);
        plusLL.setBackgroundResource(plus_top_bg.resourceId);

        nsvRoot.setBackgroundResource(background.resourceId);
        llUserBtn.setBackgroundResource(settingMainBg.resourceId);

        // getColor needs the attribute to resolve to a colour resource; a drawable id here makes
        // getColor throw Resources.NotFoundException.
        mNickName.setTextColor(getResources().getColor(textColorPrimary.resourceId));
        mBatID.setTextColor(getResources().getColor(subTitleColor.resourceId));

        store_ll.setBg(settingMainBackground.resourceId);
        store_ll.setTitleColor(getResources().getColor(textColorPrimary.resourceId));

        wallet_ll.setBg(settingMainBackground.resourceId);
        wallet_ll.setTitleColor(getResources().getColor(textColorPrimary.resourceId));

        game_ll.setBg(settingMainBackground.resourceId);
        game_ll.setTitleColor(getResources().getColor(textColorPrimary.resourceId));

        post_ll.setBg(settingMainBackground.resourceId);
        post_ll.setTitleColor(getResources().getColor(textColorPrimary.resourceId));
        story_tv.setTextColor(getResources().getColor(textColorPrimary.resourceId));
        photo_tv.setTextColor(getResources().getColor(textColorPrimary.resourceId));
        photo_ll.setBackgroundResource(setMainItemBg.resourceId);
        story_ll.setBackgroundResource(setMainItemBg.resourceId);
        main_four_ll.setBackgroundResource(setMainItemBg.resourceId);


        bottom_view.setBackgroundResource(settingMainBackground.resourceId);
        main_ll.setBackgroundResource(settingMainBackground.resourceId);
        // The plus title takes the page background attribute as its text colour.
        plus_title.setTextColor(getResources().getColor(background.resourceId));
        plus_msg.setTextColor(getResources().getColor(textColorPrimary.resourceId));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the profile reflects the current stored values rather than
        // those read at creation.
        resumeItem();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the listener that resumeItem registered under the same TAG, so cover replies are
        // handled only while the screen is in the foreground.
        MsgService.closeListener(TAG);
    }

    private void resumeItem() {
        MsgService.setDataListener(this, TAG);
        String nickName = String.valueOf(SPUserUtils.getInstance().getNickName());
        String batMsgNub = String.valueOf(SPUserUtils.getInstance().getBatMsgNub());

        // Resets the four item backgrounds to a transparent colour on each resume, on top of what
        // initViewWithTheme applied.
        store_ll.setBg(ContextCompat.getColor(this, R.color.transparent100));
        wallet_ll.setBg(ContextCompat.getColor(this, R.color.transparent100));
        game_ll.setBg(ContextCompat.getColor(this, R.color.transparent100));
        post_ll.setBg(ContextCompat.getColor(this, R.color.transparent100));

        boolean bestNum = SPUserUtils.getInstance().isBestNum();
        mNickName.setText(nickName);
        mBatID.setText(batMsgNub);
        // For best-number accounts both the name and the id get the special text style.
        if (bestNum) {
            UserNameUtils.getInstance().setTextColorStyles(mNickName);
            UserNameUtils.getInstance().setTextColorStyles(mBatID);
        }

        if (SPUserUtils.getInstance().getPlusStep() == 0) {//非plus
            plus_title.setText(getResources().getString(R.string.become_vip));
            plus_msg.setText(getResources().getString(R.string.to_bug_plus_msg));
            plus_next.setVisibility(View.VISIBLE);

            UserNameUtils.getInstance().setTextColorWithe(plus_title);
            UserNameUtils.getInstance().setTextColorGray(plus_msg);
        } else {
            plus_next.setVisibility(View.GONE);

            plus_title.setText(getResources().getString(R.string.is_plus_title));
            long plusTime = SPUserUtils.getInstance().getPlusTime();
            String date = DateTime.getInstens().formaTimeYMD(plusTime);
            plus_msg.setText(String.format(getResources().getString(R.string.vip_time_show), date));

            UserNameUtils.getInstance().setTextColorGold(plus_title);
            UserNameUtils.getInstance().setTextColorGold(plus_msg);
        }

        // An empty stored avatar falls back to the string "5". Quote characters are then removed,
        // so "\"abc\"" becomes abc before showAvatar gets it.
        String avatarHead = SPUserUtils.getInstance().getAvatar();
        if (TextUtils.isEmpty(avatarHead)) {
            avatarHead = String.valueOf(5);
        }
        if (!TextUtils.isEmpty(avatarHead)) {
            avatarHead = avatarHead.replaceAll("\"", "");
            LogUtil.d(TAG, "the head is: " + avatarHead);
        }
        mAvatar.showAvatar(avatarHead, nickName, this, SPUserUtils.getInstance().getPlusCircle());


        // Example: a stored update with code 12 and an installed code of 11 sets the new-version
        // status to true and the badge count to 1. An equal or lower code, or no stored record,
        // gives false and 0.
        mOldVersionCode = APKVersionCodeUtils.getInstance().getVersionCode(this);
        UpdateVersion updateVersion = UserUpdateAppVersionHelper.getInstence().getUpdateVersion();
        if (updateVersion == null) {
            LogUtil.e(TAG, "get update is null");
            UserRequestAddHelper.getInstence().updateNewVersionStatus(false);
            RefreshSuperscript(0);
        } else {
            if (updateVersion.getMVersionCode() > mOldVersionCode) {
                UserRequestAddHelper.getInstence().updateNewVersionStatus(true);
                RefreshSuperscript(1);
            } else {
                UserRequestAddHelper.getInstence().updateNewVersionStatus(false);
                RefreshSuperscript(0);
            }
        }

        // The reply is asynchronous and comes back through ResWithData.
        TcpRequestHelper.getInstance().getCover(SPUserUtils.getInstance().getUid());

        // An empty result skips parsing. Otherwise the JSON is read into FollowingBaseBean, and
        // the counts are written only when both views are non-null.
        TranslateUtils.Companion.getSummary(this, (result) -> {

            LogUtil.d(TAG, "getSummary result:" + result);

            Gson gson = new Gson();
            if (!TextUtils.isEmpty(result.toString())) {
                FollowingBaseBean bean = gson.fromJson(result.toString(), FollowingBaseBean.class);
                SummaryBean followData = bean.getData();
                if (fan_tv != null && follow_tv != null) {
                    fan_tv.setText(String.valueOf(followData.getFansNum()));
                    follow_tv.setText(String.valueOf(followData.getFollowingNum()));
                }
            }

        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkVersionUpdate(UpdateVersion updateVersion) {
        // Uses the same comparison as resumeItem, but only updates the badge, not the stored
        // new-version status.
        if (updateVersion.getMVersionCode() > mOldVersionCode) {
            RefreshSuperscript(1);
        } else {
            RefreshSuperscript(0);
        }
    }

    /**
     * One handler serves all the listed ids; any other id falls through to default and does
     * nothing.
     */
    @OnClick({R.id.avatar, R.id.store_ll, R.id.my_billing, R.id.my_post, R.id.follow_list_ll, R.id.fan_list_ll, R.id.plus_ll, R.id.back, R.id.my_game, R.id.setting_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_game:
                AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, GameCenterActivity.class));
                break;
            case R.id.avatar:
                AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, BatEditInfoActivity.class));
                break;
            case R.id.store_ll:
                AppManager.getAppManager().simpleStartActivity(this, new Intent(this, BatStoreActivity.class));
                break;
            case R.id.setting_iv:
                AppManager.getAppManager().simpleStartActivity(this, new Intent(this, AllSettingActivity.class));
                break;
            case R.id.back:
                // Closes through finishActivity, not simpleFinishActivity as the other screens do.
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.fan_list_ll:
                AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, FansListActivity.class));
                break;
            case R.id.follow_list_ll:
                AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, FollowListActivity.class));
                break;
            case R.id.my_post:
                Intent feeds = new Intent(mActivity, FeedsMyReleasePostActivity.class);
                // The uid is cast to long so the extra is stored as a long, and the receiving
                // screen must read it with getLongExtra.
                feeds.putExtra("user_uid", (long) SPUserUtils.getInstance().getUid());
                feeds.putExtra("isFriend", false);
                AppManager.getAppManager().simpleStartActivity(mActivity, feeds);
                break;
            case R.id.my_billing:
                Intent intent = new Intent(mActivity, GoogleBillingActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity, intent);
                break;
            case R.id.plus_ll:
                AppManager.getAppManager().simpleStartActivity(this, new Intent(this, BatPlusActivity.class));
                break;
            default:
                break;
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Forwards count to the global red-dot listener when one is set and otherwise does nothing;
     * the first argument is passed as given.
     */
    public void RefreshSuperscript(int count) {
        UpdateRedListener listene = UiChangeControlUtils.Companion.getUpdateRedListener();
        if (listene != null) {
            listene.updateRed(3, count);
        }
    }

    private void showGameItem() {
        // Shows the game item only when the common preference switch is on, and hides it
        // otherwise.
        boolean game_switch = SPCommonUtils.getInstance().isGameItemShow();
        LogUtil.d(TAG, "showGameItem gameSwitch:" + game_switch);
        if (game_switch) {
            game_ll.setVisibility(View.VISIBLE);
        } else {
            game_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void ResNoData(String key, boolean IsNeedUpdate, Object extra) {

    }

    @Override
    public void ResWithData(String key, Object data, Object extra) {
        // Views, adapters and the dialog are touched only on the UI thread. The dialog is
        // dismissed for every key, including ones the switch ignores.
        runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
            switch (key) {
                case "a8000023":
                    // This key carries a GetCoverRes: its pictures feed the photo row and its
                    // stores feed the story row.
                    UsersMid.GetCoverRes res = (UsersMid.GetCoverRes) data;
                    setPhotoData(res.getPicturesList());
                    setStoryData(res.getStoresList());
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void Error(int code, String msg, Object extra) {

    }

    private void setStoryShowView() {

        // Anonymous adapter subclass whose only job is to create a StoryHolder for each row.
        storyAdapter = new RecyclerArrayAdapter<StoryBean>(this) {
            @Override
            public BaseViewHolder<StoryBean> OnCreateViewHolder(ViewGroup parent, int viewType) {
                storyHolder = new StoryHolder(parent);
                return storyHolder;
            }
        };


        storyAdapter.setOnItemClickListener(position -> {

            StoryBean bean = storyAdapter.getAllData().get(position);

            // A type 1 entry opens the camera to record a new story; any other entry plays its
            // stored video in show-only mode.
            if (bean.getType() == 1) {
                // The count includes the add placeholder. Six stories plus the placeholder make 7
                // entries, so the toast appears; five stories make 6, so the camera opens.
                if (storyAdapter.getAllData().size() > 6) {//早最多六条
                    ToastShow(getResources().getString(R.string.add_to_much_story));
                } else {
                    AppManager.getAppManager().simpleStartActivity(this, new Intent(this, BeautyCameraActivity.class));
                }
            } else {

                Intent intent = new Intent(this, BeautyVideoShowActivity.class);
                intent.putExtra("urlPath", bean.getPath());
                intent.putExtra("only_show", true);
                intent.putExtra("id", bean.getId());
                AppManager.getAppManager().simpleStartActivity(this, intent);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        story_list.setLayoutManager(linearLayoutManager);
        story_list.setAdapter(storyAdapter);
    }

    private void setPhotoShowView() {
        photoAdapter = new RecyclerArrayAdapter<CoverBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                photoHolder = new CoverChooseImgHolder(parent);
                return photoHolder;
            }
        };

        photoAdapter.setOnItemClickListener((position) -> {
            // Publishes the whole photo list through CoverUtils before opening the browser, which
            // gets only the tapped position and show-only mode.
            CoverUtils.setCoverList((ArrayList<CoverBean>) photoAdapter.getAllData());
            Intent intent = new Intent(this, CoverBrowserActivity.class);
            intent.putExtra("selectPosition", position);
            intent.putExtra("isOnlyShow", true);
            AppManager.getAppManager().simpleStartActivity(this, intent);
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photo_list.setLayoutManager(linearLayoutManager);
        photo_list.setAdapter(photoAdapter);
    }

    private void setStoryData(List<UsersMid.UserCover> list) {
        // Both the adapter and storyList are emptied before the downloads add entries to
        // storyList. loadStory then shows whatever storyList holds at that point.
        storyAdapter.clear();
        storyList.clear();
        // Logs the incoming list itself, not its size.
        LogUtil.d(TAG, "storyAdapter storyList size:" + list);
        for (UsersMid.UserCover bean :
                list) {
            S3Utils.Companion.getInstance().downloadVideoFile(bean, storyList);
        }
        loadStory();
    }

    private void loadStory() {
        // Clearing first keeps repeated calls from duplicating rows. Example: with three stories
        // the adapter ends with four entries, the placeholder at index 0.
        storyAdapter.clear();
        storyAdapter.addAll(storyList);
        LogUtil.d(TAG, "loadStory storyList size:" + storyList.size());
        StoryBean mTem = new StoryBean();
        mTem.setType(StoryBean.ADD);
        // Placeholder of type ADD at index 0, so the add entry always comes first.
        storyAdapter.insert(mTem, 0);
        storyAdapter.notifyDataSetChanged();
    }

    private void setPhotoData(List<UsersMid.UserCover> list) {
        photoAdapter.clear();
        photoList.clear();
        LogUtil.d(TAG, "setPhotoData storyList size:" + list);
        // Hides the photo section entirely when the reply has no pictures.
        if (list.size() > 0) {
            photo_ll.setVisibility(View.VISIBLE);
        } else {
            photo_ll.setVisibility(View.GONE);
        }
        for (UsersMid.UserCover bean :
                list) {
            S3Utils.Companion.getInstance().downloadPictureFile(bean, photoList);
        }

        loadPhoto();
    }

    private void loadPhoto() {
        // Does not clear the adapter itself; it relies on setPhotoData clearing it before each
        // refill.
        photoAdapter.addAll(photoList);
        LogUtil.d(TAG, "loadPhoto photoList size:" + photoList.size());
        photoAdapter.notifyDataSetChanged();
        // Keeps CoverUtils in step with the adapter. The cast assumes getAllData returns an
        // ArrayList.
        CoverUtils.setCoverList((ArrayList<CoverBean>) photoAdapter.getAllData());
    }

}
