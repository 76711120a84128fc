package com.fenleren.batmessage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatTextBean;
import com.fenleren.batmessage.activity.AddParticipantsActivity;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.GroupChatActivity;
import com.fenleren.batmessage.activity.GroupListActivity;
import com.fenleren.batmessage.activity.NewGroupActivity;
import com.fenleren.batmessage.activity.ShowBatIdActivity;
import com.fenleren.batmessage.activity.RegisterActivity;
import com.fenleren.batmessage.view.PasswordView;
import com.fenleren.batmessage.adapter.GroupChatAdapter;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import batprotobuf.User;

import static org.junit.Assert.assertEquals;

/** Group chat and broadcast (shared/JOBS.md §2.5), from the screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private int registered;

    /**
     * A registered user: uid, Bat ID, and the installation id it registered from (its device: the
     * login proof and the user's keys go with it).
     */
    private static final class Account {
        final int uid;
        final String batId;
        final String password;
        final String device;

        Account(String password) {
            this.uid = SPUserUtils.getInstance().getUid();
            this.batId = SPUserUtils.getInstance().getBatMsgNub();
            this.password = password;
            this.device = SPUserUtils.getInstance().getServerUUID();
        }
    }

    /** A new user registered through the screens: the first from the app's first start, later ones from the login choice. */
    private Account register(String nickname, String password) {
        if (registered++ == 0) {
            standIn.register(nickname, password);
        } else {
            // the app takes no new registration within 5 s of the last
            standIn.runFor(5_000);
            ChooseLoginActivity choose = standIn.launch(ChooseLoginActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ChooseLoginActivity.class));
            StandIn.click(choose, R.id.anonymous_regist_ll);
            RegisterActivity register = standIn.next(RegisterActivity.class);
            ((PasswordView) register.findViewById(R.id.create_edt)).setText(nickname);
            StandIn.click(register, R.id.continue_btn);
            ((PasswordView) register.findViewById(R.id.create_passcode)).setText(password);
            ((PasswordView) register.findViewById(R.id.confirm_passcode)).setText(password);
            StandIn.click(register, R.id.continue_btn);
            standIn.next(ShowBatIdActivity.class);
        }
        return new Account(password);
    }

    /** Logs in by Bat ID on the user's device, from the login choice to the main screen (which fetches the dialogs). */
    private void logIn(Account account) {
        // the user's own device: its installation id, and its own database (the message tables
        // are keyed by the message alone, so the sender's copy would stand for the receiver's)
        SPUserUtils.getInstance().setServerUUID(account.device);
        for (AbstractDao<?, ?> dao : GreenDaoHelper.getSingleTon().getmDaoSession().getAllDaos()) {
            dao.deleteAll();
        }
        ChooseLoginActivity choose = standIn.launch(ChooseLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseLoginActivity.class));
        standIn.logIn(choose, account.batId, account.password);
        standIn.next(ChatMainActivity.class);
        assertEquals(account.uid, SPUserUtils.getInstance().getUid());
    }

    /** Lays the screen out and waits until it shows the text. */
    private void awaitShown(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        standIn.await(activity.getClass().getSimpleName() + " to show " + text, () -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return shows(root, text);
        });
    }

    /** Waits until the chat screen's message list holds the text message. */
    private void awaitMessage(Activity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        standIn.await(chat.getClass().getSimpleName() + " to list the message " + text, () -> {
            for (Object item : ((GroupChatAdapter) list.getAdapter()).getData()) {
                if (item instanceof ChatTextBean && text.equals(((ChatTextBean) item).getContent())) {
                    return true;
                }
            }
            return false;
        });
    }

    private GroupListActivity openGroupList() {
        return standIn.launch(GroupListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupListActivity.class));
    }

    /** The friend in the logged-in user's contact list, as the contact list answer stores it. */
    private static void befriend(Account friend, String nickname) {
        UserFriendsHelper.getSingleton().insertOrUpdateContactList(Collections.singletonList(
                User.Im_user_summary_pubkey.newBuilder()
                        .setUid(friend.uid)
                        .setBatId(Integer.parseInt(friend.batId))
                        .setNickName(nickname)
                        .setFriendStatus(1)
                        .build()));
    }

    /** Clicks the row of the list that shows the text. */
    private void clickRow(Activity activity, int listId, String text) {
        RecyclerView list = activity.findViewById(listId);
        standIn.await("a row showing " + text, () -> rowShowing(list, text) != null);
        rowShowing(list, text).performClick();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Makes a group with a friend, from the participants picker to the group's chat screen. */
    private GroupChatActivity createGroup(String name, Account member, String memberName) {
        befriend(member, memberName);
        AddParticipantsActivity add = standIn.launch(AddParticipantsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddParticipantsActivity.class).putExtra("addFromType", 2));
        clickRow(add, R.id.country_lvcountry, memberName);
        StandIn.click(add, R.id.fm_contacts_add_people);
        NewGroupActivity newGroup = standIn.next(NewGroupActivity.class);
        ((EditText) newGroup.findViewById(R.id.create_new_name)).setText(name);
        StandIn.click(newGroup, R.id.fb_finish);
        return standIn.next(GroupChatActivity.class);
    }

    @Test
    public void aNewGroupIsInTheListsOfTheCreatorAndOfTheMemberAtLogin() {
        Account bob = register("Bob", "secret123");
        register("Ann", "secret456");
        int gid = gid(createGroup("Hikers", bob, "Bob"));
        awaitShown(openGroupList(), "Hikers");

        logIn(bob);
        standIn.await("the group event to reach Bob", () ->
                UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(gid, 2, false) != null);
        awaitShown(openGroupList(), "Hikers");
    }

    @Test
    public void aGroupMessageReachesTheOtherMember() {
        Account bob = register("Bob", "secret123");
        register("Ann", "secret456");
        GroupChatActivity annChat = createGroup("Hikers", bob, "Bob");
        int gid = gid(annChat);
        // the input the screen's binding takes (GroupChatActivity_ViewBinding)
        ((EditText) annChat.findViewById(R.id.editText)).setText("Hello hikers");
        StandIn.click(annChat, R.id.emotion_send);
        awaitMessage(annChat, "Hello hikers");
        standIn.runFor(1000);

        logIn(bob);
        awaitMessage(standIn.launch(GroupChatActivity.class, groupChat(gid)), "Hello hikers");
    }

    @Test
    public void aMemberQuitsFromTheGroupListAndTheOwnerSeesOneMemberLess() {
        Account bob = register("Bob", "secret123");
        Account ann = register("Ann", "secret456");
        int gid = gid(createGroup("Hikers", bob, "Bob"));

        logIn(bob);
        GroupListActivity bobList = openGroupList();
        awaitShown(bobList, "Hikers");
        View row = rowShowing(bobList.findViewById(R.id.recyclerview), "Hikers");
        row.findViewById(R.id.delete).performClick();
        standIn.runFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.exitTv).performClick();
        standIn.await("the group to leave Bob's list", () ->
                rowShowing(bobList.findViewById(R.id.recyclerview), "Hikers") == null);

        logIn(ann);
        awaitShown(openGroupList(), "Hikers");
        standIn.await("Ann's group to count one member", () ->
                UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(gid, 2, false).getNow_num() == 1);
    }

    /** The row of the list that shows the text, laid out; null when none does. */
    private static View rowShowing(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static int gid(GroupChatActivity chat) {
        return Integer.parseInt(chat.getIntent().getStringExtra("QueryId"));
    }

    private static Intent groupChat(int gid) {
        return new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)
                .putExtra("QueryId", String.valueOf(gid))
                .putExtra("ChatType", 2);
    }
}
