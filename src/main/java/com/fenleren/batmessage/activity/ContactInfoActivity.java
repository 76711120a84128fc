/*
 * Shows one user's profile and keeps it current while the screen is open. onCreate reads the
 * extras, fills the shared fields (nickname, remark, avatar, plusCircle, batId) from the friend
 * table or a passed bean, and works out isFriend. It then registers this screen under TAG and asks
 * the server for the profile and the friendship. ResWithData takes only answers tagged with TAG,
 * moves them to the UI thread, and routes them to showServerInfo, showButtons, onBlocked or
 * onDeleted. showNames draws the fields and showButtons draws the isSelf / isFriend state. Block
 * and delete requests start in showMenu, and their answers update the local friend table.
 */
package com.fenleren.batmessage.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.NetworkUtils;
import com.fenleren.batlibrary.FontView.TMRTextView;
import com.fenleren.batlibrary.bean.responsebean.SearchUserInfoBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.activity.setting.ModifyNickNameActivity;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.service.RtcEngineManager;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.BatAvatarView;
import com.fenleren.batmessage.view.pop.GeneralPop;
import com.fenleren.webrtc.manager.WebRtcManager;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlhelper.UserChatListHelper;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;

import butterknife.BindView;

/**
 * A user's profile (the "fid" extra): avatar, name (the remark when set), Bat ID, gender and age,
 * VIP mark. What is known locally (the friend row, or the "obj"/"UserInfoBean" bean the caller
 * passed) is shown at once; the server's answer to getContactByUid ("a7778c46") and isFriend
 * ("a7778b58") then update it.
 * <ul>
 * <li>A friend gets "message" (ChatActivity) and the remark row (ModifyNickNameActivity);
 * someone else gets "add friend" (RequestAddFriendActivity, with the caller's "isPay" and
 * "entry").</li>
 * <li>Tapping the avatar shows it large, the VIP mark opens the VIP page, the Bat ID is copied
 * by its copy icon, the call buttons dial a video call.</li>
 * <li>The report icon opens a menu: report (the report screen), block or unblock (the blacklist
 * request "a7778b31"; a blocked friend leaves the contact list), and for a friend delete (the
 * request "a7778b53"; the friend and its chat go). A change sets RESULT_OK for the blacklist
 * screen that opened the profile.</li>
 * <li>The own profile hides add / message / report / call.</li>
 * </ul>
 */
public class ContactInfoActivity extends MvpActivity implements MsgService.ResDataListener {
    private static final String TAG = "ContactInfoActivity";
    /** Friend row status: friend, blocked (UserFriendsHelper.updateFriendUserInfo), hidden from the list (getInvisibleList). */
    private static final int STATUS_FRIEND = 1;
    private static final int STATUS_BLOCKED = 2;
    private static final int STATUS_INVISIBLE = 4;

    @BindView(R.id.top_view)
    View topView;
    @BindView(R.id.modelAvatar)
    BatAvatarView modelAvatar;
    @BindView(R.id.nickname_tv)
    TextView nickname_tv;
    @BindView(R.id.plus_icon_iv)
    ImageView plusIconIv;
    @BindView(R.id.name_ll)
    LinearLayout nameLl;
    @BindView(R.id.gender_iv)
    ImageView genderIv;
    @BindView(R.id.age_tv)
    TextView ageTv;
    @BindView(R.id.gender_ll)
    LinearLayout genderLl;
    @BindView(R.id.regain_iv)
    ImageView regainIv;
    @BindView(R.id.age_ll)
    LinearLayout ageLl;
    @BindView(R.id.recycler_reply)
    RecyclerView recyclerReply;
    @BindView(R.id.tv_reply)
    TextView tvReply;
    @BindView(R.id.group_reply)
    LinearLayout groupReply;
    @BindView(R.id.story_list)
    RecyclerView story_list;
    @BindView(R.id.story_ll)
    LinearLayout storyLl;
    @BindView(R.id.time_list)
    RecyclerView timeList;
    @BindView(R.id.time_ll)
    LinearLayout timeLl;
    @BindView(R.id.tvNote)
    TMRTextView tvNote;
    @BindView(R.id.pony_arrow_2)
    ImageView ponyArrow2;
    @BindView(R.id.rlRemake)
    RelativeLayout rlRemake;
    @BindView(R.id.tvBatID)
    TextView tvBatID;
    @BindView(R.id.ivCopy)
    ImageView ivCopy;
    @BindView(R.id.tvCode)
    TMRTextView tvCode;
    @BindView(R.id.ivCode)
    ImageView ivCode;
    @BindView(R.id.pony_arrow_3)
    ImageView ponyArrow3;
    @BindView(R.id.rlCode)
    RelativeLayout rlCode;
    @BindView(R.id.tvAddFriend)
    TextView tvAddFriend;
    @BindView(R.id.rv_select)
    RecyclerView rvSelect;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.report_model_iv)
    ImageView reportModelIv;
    @BindView(R.id.call_model_iv)
    ImageView callModelIv;
    @BindView(R.id.call_video)
    LottieAnimationView callVideo;
    @BindView(R.id.MessageBtn)
    ImageView MessageBtn;
    @BindView(R.id.interactive_ll)
    LinearLayout interactiveLl;
    @BindView(R.id.info_main)
    NestedScrollView mainPage;
    @BindView(R.id.item_say_hi)
    TextView itemSayHi;
    @BindView(R.id.rlBatId)
    RelativeLayout rlBatId;
    @BindView(R.id.viewBottom)
    View viewBottom;
    @BindView(R.id.tvBasicInfo)
    TextView tvBasicInfo;

    /**
     * Defaults to -1 when the "fid" extra is missing; onCreate closes the screen for any value of
     * 0 or less.
     */
    private int fid;
    /**
     * Not used here; passed on unchanged to RequestAddFriendActivity, like entry below.
     */
    private boolean isPay;
    private int entry;
    /**
     * Seeded in onCreate, then overwritten by every isFriend answer and every server profile;
     * whichever of these comes last decides the buttons.
     */
    private boolean isFriend;
    /**
     * Fixed in onCreate by comparing fid with the logged-in uid; showButtons hides every action
     * for it.
     */
    private boolean isSelf;
    /**
     * These strings may stay null; showNames and the intents turn null into "" where they hand
     * them on.
     */
    private String nickname;
    private String remark;
    private String avatar;
    private String plusCircle;
    private String batId;
    /**
     * Set only by a server profile, so it is 0 if a call is dialled before that answer arrives.
     */
    private int userType;
    /** Friend row status 2: on the blacklist. */
    private boolean isBlocked;
    /** A block or unblock was asked for and its answer is still to come. */
    private boolean blockAsked;
    /**
     * Made on the first menu tap and reused; its texts, item visibility and listener are set again
     * on every show.
     */
    private GeneralPop menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);
        // The binding keeps the copy icon as a field only; its tap copies the Bat ID.
        ivCopy.setOnClickListener(this::onClick);
        Intent intent = getIntent();
        fid = intent.getIntExtra("fid", -1);
        isPay = intent.getBooleanExtra("isPay", false);
        entry = intent.getIntExtra("entry", -1);
        // Worked out before the fid check; a fid of -1 never matches a real uid.
        isSelf = fid == SPUserUtils.getInstance().getUid();
        LogUtil.d(TAG, "onCreate::fid is: " + fid + " and isPay is: " + isPay + " and entry is: " + entry);
        // Returning here skips the listener and the requests; nothing else of the screen is set
        // up.
        if (fid <= 0) {
            AppManager.getAppManager().simpleFinishActivity(this);
            return;
        }
        // The friend table wins over the caller's beans, and "obj" is tried before "UserInfoBean";
        // the first non-null one is shown.
        UserFriendsInfoBean local = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
        if (local == null) {
            local = passedBean(intent, "obj");
        }
        if (local == null) {
            local = passedBean(intent, "UserInfoBean");
        }
        // With no local data, the name and avatar views keep the layout's content until a server
        // profile arrives.
        if (local != null) {
            showFriend(local);
        }
        // An explicit "isfriend" extra wins: 1 means a friend even without a row. Without the
        // extra, a row with status 2 (blocked) still counts as a friend, but status 3 does not.
        isFriend = intent.hasExtra("isfriend") ? intent.getIntExtra("isfriend", 0) == 1 : isLocalFriend(local);
        // Runs even without local data, so the own profile and the stranger layout are right
        // before any answer arrives.
        showButtons();

        // Registered before the requests are sent so their answers reach ResWithData.
        MsgService.setDataListener(this, TAG);
        // Offline, the screen shows only local data; this class sends no request again later.
        if (NetworkUtils.isConnected()) {
            TcpRequestHelper.getInstance().getContactByUid(fid);
            // The own profile never asks about friendship; its buttons are hidden anyway.
            if (!isSelf) {
                TcpRequestHelper.getInstance().isFriend(fid);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The remark may have been changed on the remark screen.
        UserFriendsInfoBean local = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
        if (local != null && nickname_tv != null) {
            remark = local.getRemark();
            showNames();
        }
    }

    @Override
    protected void onDestroy() {
        // Must use the same key as setDataListener in onCreate.
        MsgService.closeListener(TAG);
        super.onDestroy();
    }

    /**
     * Returns null when the key is absent, holds another type (the instanceof test fails), or
     * cannot be read (the exception is caught and logged).
     */
    private static UserFriendsInfoBean passedBean(Intent intent, String key) {
        try {
            Parcelable parcelable = intent.getParcelableExtra(key);
            if (parcelable instanceof UserFriendsInfoBean) {
                return (UserFriendsInfoBean) parcelable;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "passedBean::no bean under " + key);
        }
        return null;
    }

    /** A friend row: a friend (1), blocked (2) or hidden from the list (4); not deleted (3) or any other. */
    private static boolean isLocalFriend(UserFriendsInfoBean bean) {
        if (bean == null) {
            return false;
        }
        // Example: status 3 gives false, status 4 gives true.
        int status = bean.getStatus();
        return status == STATUS_FRIEND || status == STATUS_BLOCKED || status == STATUS_INVISIBLE;
    }

    private void showFriend(UserFriendsInfoBean bean) {
        nickname = bean.getNickname();
        remark = bean.getRemark();
        avatar = bean.getAvatar();
        plusCircle = bean.getPlusCircle();
        batId = bean.getBat_id();
        // Only the local row sets this; a server profile leaves it alone. The menu's block/unblock
        // label reads it.
        isBlocked = bean.getStatus() == STATUS_BLOCKED;
        Integer plus = bean.getPlus();
        // A null plus value hides the VIP mark, the same as 0.
        plusIconIv.setVisibility(plus != null && plus > 0 ? View.VISIBLE : View.GONE);
        int gender = bean.getGender();
        // 1 shows the male icon and 2 the female icon; any other value, such as 0, hides the
        // gender row.
        if (gender == 1 || gender == 2) {
            genderLl.setVisibility(View.VISIBLE);
            genderIv.setImageResource(gender == 1 ? R.mipmap.ic_blue_male : R.mipmap.ic_pink_female);
        } else {
            genderLl.setVisibility(View.GONE);
        }
        String age = bean.getAge();
        // The age comes as a string; empty or "0" hides the age row.
        if (!TextUtils.isEmpty(age) && !"0".equals(age)) {
            ageLl.setVisibility(View.VISIBLE);
            ageTv.setText(age);
        } else {
            ageLl.setVisibility(View.GONE);
        }
        showNames();
    }

    private void showServerInfo(SearchUserInfoBean bean) {
        // Text fields are taken only when the server sends them non-empty, so an empty server
        // remark keeps the local one.
        if (!TextUtils.isEmpty(bean.getmNickname())) {
            nickname = bean.getmNickname();
        }
        if (!TextUtils.isEmpty(bean.getmAvatar())) {
            avatar = bean.getmAvatar();
        }
        if (!TextUtils.isEmpty(bean.getRemark())) {
            remark = bean.getRemark();
        }
        if (!TextUtils.isEmpty(bean.getmBatMsgNum())) {
            batId = bean.getmBatMsgNum();
        }
        if (!TextUtils.isEmpty(bean.getPlusCircle())) {
            plusCircle = bean.getPlusCircle();
        }
        // Unlike the text fields, these three are always overwritten, including isFriend.
        userType = bean.getUserType();
        // The server's VIP test uses getPlusStep, while the local row uses getPlus.
        plusIconIv.setVisibility(bean.getPlusStep() > 0 ? View.VISIBLE : View.GONE);
        isFriend = bean.isFriend();
        showNames();
        showButtons();
    }

    private void showNames() {
        // Example: remark "Mom", nickname "Anna" gives a header of "Mom" and a note row of "Mom";
        // with no remark the header shows "Anna" and the note row is empty.
        String shown = !TextUtils.isEmpty(remark) ? remark : nickname;
        nickname_tv.setText(shown == null ? "" : shown);
        tvNote.setText(remark == null ? "" : remark);
        tvBatID.setText(batId == null ? "" : batId);
        // The Bat ID row, which holds the copy icon, stays hidden while there is no Bat ID.
        rlBatId.setVisibility(TextUtils.isEmpty(batId) ? View.GONE : View.VISIBLE);
        modelAvatar.showAvatar(avatar == null ? "" : avatar, shown == null ? "" : shown, this,
                plusCircle == null ? "" : plusCircle);
    }

    private void showButtons() {
        // Self shows neither add nor message; a friend gets message and the remark row; anyone
        // else gets add friend.
        tvAddFriend.setVisibility(!isSelf && !isFriend ? View.VISIBLE : View.GONE);
        MessageBtn.setVisibility(!isSelf && isFriend ? View.VISIBLE : View.GONE);
        rlRemake.setVisibility(!isSelf && isFriend ? View.VISIBLE : View.GONE);
        reportModelIv.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        callModelIv.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        callVideo.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        // Say-hi, story, time and code rows are always hidden; the reply rows show only when the
        // screen was opened with a "greetingId".
        itemSayHi.setVisibility(View.GONE);
        groupReply.setVisibility(getIntent().hasExtra("greetingId") ? View.VISIBLE : View.GONE);
        tvReply.setVisibility(getIntent().hasExtra("greetingId") ? View.VISIBLE : View.GONE);
        storyLl.setVisibility(View.GONE);
        timeLl.setVisibility(View.GONE);
        rlCode.setVisibility(View.GONE);
    }

    /** Taps bound by ButterKnife on the profile's rows and buttons. */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.modelAvatar) {
            // With no avatar URL the tap does nothing.
            if (!TextUtils.isEmpty(avatar)) {
                Intent intent = new Intent(this, HeadPreviewActivity.class);
                intent.putExtra("avatar", avatar);
                AppManager.getAppManager().simpleStartActivity(this, intent);
            }
        } else if (id == R.id.plus_icon_iv) {
            AppManager.getAppManager().simpleStartActivity(this, new Intent(this, BatPlusActivity.class));
        } else if (id == R.id.rlRemake) {
            Intent intent = new Intent(this, ModifyNickNameActivity.class);
            // The remark screen gets the friend type, the id and the current remark; onResume
            // shows its result.
            intent.putExtra("type", Utils.UserType.FRIEND.toString());
            intent.putExtra("ID", fid);
            intent.putExtra("name", remark == null ? "" : remark);
            AppManager.getAppManager().simpleStartActivity(this, intent);
        } else if (id == R.id.tvAddFriend) {
            Intent intent = new Intent(this, RequestAddFriendActivity.class);
            intent.putExtra("fid", fid);
            intent.putExtra("isPay", isPay);
            intent.putExtra("entry", entry);
            AppManager.getAppManager().simpleStartActivity(this, intent);
        } else if (id == R.id.MessageBtn) {
            // Also bound to onViewClicked, which does nothing for it.
            Intent intent = new Intent(this, ChatActivity.class);
            // ChatActivity is keyed by "QueryId", not "fid".
            intent.putExtra("QueryId", fid);
            AppManager.getAppManager().simpleStartActivity(this, intent);
        } else if (id == R.id.ivCopy) {
            copyBatId();
        } else if (id == R.id.tv_reply) {
            // The reply to the user's greeting, opened from the greeting list.
            Intent intent = new Intent(this, ReplySayHiActivity.class);
            intent.putExtra("name", nickname);
            // The greeting id is forwarded from this screen's own intent.
            intent.putExtra("greetingId", getIntent().getStringExtra("greetingId"));
            intent.putExtra("fid", fid);
            AppManager.getAppManager().simpleStartActivity(this, intent);
        }
    }

    /** Taps bound by ButterKnife on the top bar and the call buttons. */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.back_iv) {
            AppManager.getAppManager().simpleFinishActivity(this);
        } else if (id == R.id.report_model_iv) {
            showMenu(view);
        } else if (id == R.id.call_model_iv || id == R.id.call_video) {
            // Offline, the call is not dialled at all.
            if (!NetworkUtils.isConnected()) {
                toastShow(getString(R.string.no_network));
                return;
            }
            // Uses the same name rule as the header, so the call screen shows the remark when one
            // is set.
            String shown = !TextUtils.isEmpty(remark) ? remark : nickname;
            RtcEngineManager.getRtcEngineManager().startCallVideo(fid, shown, avatar, userType, RtcEngineManager.MEDIA_VIDEO, plusCircle, 0, null);
        }
    }

    /** Report, block / unblock, and for a friend delete. */
    private void showMenu(View anchor) {
        if (menu == null) {
            menu = new GeneralPop(this);
        }
        menu.setItemOneText(getString(R.string.Report));
        // The label is chosen at show time from isBlocked, so it follows the last block answer.
        menu.setItemTwoText(getString(isBlocked ? R.string.contact_info_unblock : R.string.contact_info_block));
        menu.setItemThreeText(getString(R.string.Delete));
        menu.showItemOne(true);
        menu.showItemTwo(true);
        // Delete is offered only to friends.
        menu.showItemThree(isFriend);
        menu.showItemFour(false);
        menu.showItemFive(false);
        menu.setOnPopListener(mode -> {
            // Report works offline; the network test below gates only block and delete.
            if (mode == GeneralPop.PopMode.ITEM_ONE) {
                Intent intent = new Intent(this, ReportGroupActivity.class);
                intent.putExtra("guid", fid);
                intent.putExtra("fromType", "user");
                AppManager.getAppManager().simpleStartActivity(this, intent);
            } else if (!NetworkUtils.isConnected()) {
                toastShow(getString(R.string.no_network));
            } else if (mode == GeneralPop.PopMode.ITEM_TWO) {
                // Marks the request so that ResWithData handles only a blacklist answer that
                // follows it.
                blockAsked = true;
                // Asks for the opposite of the current state: a blocked user is unblocked,
                // otherwise blocked.
                TcpRequestHelper.getInstance().updateBlackList(fid, !isBlocked);
            } else if (mode == GeneralPop.PopMode.ITEM_THREE) {
                // The chat row and the peer's messages are removed at once, before the server
                // answers; the friend row goes only in onDeleted.
                UserChatListHelper.getSingleton().delete(1, fid);
                WebRtcManager.DeleteMsgPeer(String.valueOf(fid));
                TcpRequestHelper.getInstance().deleteFriend(fid);
            }
        });
        menu.show(anchor, 0, 0, Gravity.END);
    }

    /** The server blocked (true) or unblocked the user: the friend row follows, the contact list hides or shows it. */
    private void onBlocked(boolean blocked) {
        blockAsked = false;
        isBlocked = blocked;
        // Only an existing friend row is changed; for a stranger, only isBlocked and the result
        // are updated.
        if (UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid) != null) {
            UserFriendsHelper.getSingleton().updateFriendUserInfo(fid, blocked ? STATUS_BLOCKED : STATUS_FRIEND);
            // A block also hides the row from the contact list, and an unblock shows it again.
            if (blocked) {
                UserFriendsHelper.getSingleton().hideFriend(fid);
            } else {
                UserFriendsHelper.getSingleton().showFriend(fid);
            }
        }
        // Only a block gets a toast; an unblock is silent.
        if (blocked) {
            toastShow(getString(R.string.block_success));
        }
        // Set after either answer, so the opening blacklist screen knows to refresh.
        setResult(RESULT_OK);
    }

    /** The server ended the friendship: the friend row goes and the profile shows a stranger. */
    private void onDeleted() {
        // Name, avatar and Bat ID stay on screen; clearing the remark makes the header fall back
        // to the nickname, and showButtons brings back add friend.
        UserFriendsHelper.getSingleton().deleteFriend(fid);
        isFriend = false;
        isBlocked = false;
        remark = null;
        showNames();
        showButtons();
        setResult(RESULT_OK);
    }

    private void copyBatId() {
        // Nothing to copy when the ID is empty; its row is hidden then anyway.
        if (TextUtils.isEmpty(batId)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no toast shows.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("batId", batId));
            toastShow(getString(R.string.contact_info_copied));
        }
    }

    @Override
    public void ResWithData(String op, Object info, Object from) {
        // Drops every answer whose sender tag does not contain this screen's TAG string.
        if (from == null || !from.toString().contains(TAG)) {
            return;
        }
        // The handlers touch views, so they run on the UI thread.
        runOnUiThread(() -> {
            try {
                if ("a7778c46".equals(op) && info instanceof SearchUserInfoBean) {
                    SearchUserInfoBean bean = (SearchUserInfoBean) info;
                    // A profile with fid 0 is also taken, as well as one matching this user.
                    if (bean.getmFid() == fid || bean.getmFid() == 0) {
                        showServerInfo(bean);
                    }
                } else if ("a7778b58".equals(op) && info instanceof Boolean) {
                    isFriend = (Boolean) info;
                    showButtons();
                } else if ("a7778b31".equals(op) && blockAsked && info instanceof Boolean) {
                    onBlocked((Boolean) info);
                } else if ("a7778b53".equals(op) && info instanceof Integer && (Integer) info == fid) {
                    onDeleted();
                }
            } catch (Exception e) {
                // A failure while handling one answer is logged and the screen stays as it was.
                LogUtil.e(TAG, "ResWithData::" + e);
            }
        });
    }

    @Override
    public void Error(int type, String info, Object from) {
        if (from != null && from.toString().contains(TAG)) {
            // Errors are only logged; no view or flag changes.
            LogUtil.d(TAG, "Error::" + info);
        }
    }

    @Override
    public void ResNoData(String op, boolean info, Object from) {
    }
}
