package com.fenleren.batmessage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatRevokeBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatImageBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatTextBean;
import com.fenleren.batlibrary.bean.requestbean.ReportIamgeBean;
import com.fenleren.batmessage.activity.AddBroadcastActivity;
import com.fenleren.batmessage.activity.AddParticipantsActivity;
import com.fenleren.batmessage.activity.BroadcastInfoActivity;
import com.fenleren.batmessage.activity.BroadcastListActivity;
import com.fenleren.batmessage.activity.ChatActivity;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChoosePhotoActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.ContactInfoActivity;
import com.fenleren.batmessage.activity.GameActivity;
import com.fenleren.batmessage.activity.GroupChatActivity;
import com.fenleren.batmessage.activity.GroupCodeActivity;
import com.fenleren.batmessage.activity.GroupInfoSettingActivity;
import com.fenleren.batmessage.activity.GroupListActivity;
import com.fenleren.batmessage.activity.GroupSubjectActivity;
import com.fenleren.batmessage.activity.JoinGroupActivity;
import com.fenleren.batmessage.activity.MediaViewerActivity;
import com.fenleren.batmessage.activity.NewGroupActivity;
import com.fenleren.batmessage.activity.ReceiveInvitationActivity;
import com.fenleren.batmessage.activity.ShowContactForFunctionAtivity;
import com.fenleren.batmessage.activity.ShowBatIdActivity;
import com.fenleren.batmessage.activity.ReportGroupActivity;
import com.fenleren.batmessage.activity.setting.ModifyNickNameActivity;
import com.fenleren.batmessage.billing.ui.ShareChooseGroupActivity;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.fenleren.batmessage.adapter.GroupChatAdapter;
import com.fenleren.batmessage.adapter.SingleChatAdapter;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserChatListHelper;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;

import com.google.zxing.BinaryBitmap;
import com.luck.picture.lib.GalleryActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import batprotobuf.User;
import standin.server.Report;

import static com.fenleren.batmessage.StandIn.longTap;
import static com.fenleren.batmessage.StandIn.overlap;
import static com.fenleren.batmessage.StandIn.tap;
import static com.fenleren.batmessage.StandIn.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group chat and broadcast, from the screens against the stand-in server. */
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
            standIn.registerFrom(choose, nickname, password);
        }
        return new Account(password);
    }

    /** Logs in by Bat ID on the user's device, from the login choice to the main screen (which fetches the dialogs). */
    private ChatMainActivity logIn(Account account) {
        return logIn(account, true);
    }

    /**
     * As {@link #logIn(Account)}; with ownDatabase false the users share the one database, as a
     * phone's users do (its tables are per user but for the messages', keyed by the message
     * alone, so that a test with messages gives each user his own).
     */
    private ChatMainActivity logIn(Account account, boolean ownDatabase) {
        // the last user's screens close as at a sign-out (a screen left open would take the next
        // user's answers into his database)
        AppManager.getAppManager().finishAllActivity();
        standIn.runFor(100);
        // the user's own device: its installation id
        SPUserUtils.getInstance().setServerUUID(account.device);
        if (ownDatabase) {
            for (AbstractDao<?, ?> dao : GreenDaoHelper.getSingleTon().getmDaoSession().getAllDaos()) {
                dao.deleteAll();
            }
        }
        ChooseLoginActivity choose = standIn.launch(ChooseLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseLoginActivity.class));
        standIn.logIn(choose, account.batId, account.password);
        ChatMainActivity main = standIn.next(ChatMainActivity.class);
        assertEquals(account.uid, SPUserUtils.getInstance().getUid());
        return main;
    }

    /** Lays the screen out and waits until it shows the text. */
    private void awaitShown(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        standIn.await(activity.getClass().getSimpleName() + " to show " + text, () -> {
            StandIn.frame();
            return shows(root, text);
        });
    }

    /** Waits until the chat screen's message list holds the text message (or notice). */
    private void awaitMessage(Activity chat, String text) {
        standIn.await(chat.getClass().getSimpleName() + " to list the message " + text, () -> lists(chat, text));
    }

    private static boolean lists(Activity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        for (Object item : ((GroupChatAdapter) list.getAdapter()).getData()) {
            if (item instanceof ChatTextBean && text.equals(((ChatTextBean) item).getContent())) {
                return true;
            }
        }
        return false;
    }

    /** The uids of the members a member list (the group subject's, the owner picker's) shows. */
    private static List<Integer> memberIds(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        for (Object member : ((RecyclerArrayAdapter<?>) list.getAdapter()).getAllData()) {
            ids.add(((UserGroupFriendMembersBean) member).getFid());
        }
        return ids;
    }

    /** The member list's row of the user, laid out. */
    private View memberRow(RecyclerView list, Account member) {
        standIn.await("the row of uid " + member.uid, () -> {
            StandIn.frame();
            return list.findViewWithTag(member.uid) != null;
        });
        View name = list.findViewWithTag(member.uid);
        return list.findContainingItemView(name);
    }

    /** The group's info screen, as the group chat's title opens it. */
    /** The group's settings screen, as its info screen's settings row opens it. */
    private GroupInfoSettingActivity openSettings(int gid) {
        return standIn.launch(GroupInfoSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GroupInfoSettingActivity.class).putExtra("mGroupId", gid).putExtra("mChatType", 2));
    }

    private GroupSubjectActivity openSubject(int gid) {
        GroupSubjectActivity subject = standIn.launchListening(GroupSubjectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupSubjectActivity.class)
                        .putExtra("groupid", gid).putExtra("chatType", 2), "GroupSubjectActivity");
        RecyclerView members = subject.findViewById(R.id.list);
        TextView name = subject.findViewById(R.id.tv_group_name);
        standIn.await("the group's info and members", () -> name.length() > 0 && !memberIds(members).isEmpty());
        return subject;
    }

    private static UserGroupInfoBean localGroup(int gid) {
        return UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(gid, 2, false);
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
        tap(rowShowing(list, text));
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
        return createGroup(name, member, memberName, null);
    }

    /** As above, with the photo the device's picker hands the new-group screen (null: none). */
    private GroupChatActivity createGroup(String name, Account member, String memberName, File photo) {
        befriend(member, memberName);
        AddParticipantsActivity add = standIn.launch(AddParticipantsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddParticipantsActivity.class).putExtra("addFromType", 2));
        clickRow(add, R.id.country_lvcountry, memberName);
        StandIn.click(add, R.id.fm_contacts_add_people);
        NewGroupActivity newGroup = standIn.next(NewGroupActivity.class);
        type((EditText) newGroup.findViewById(R.id.create_new_name), name);
        if (photo != null) { // the avatar opens the picker; the test plays the device's picker
            StandIn.click(newGroup, R.id.group_avatar);
            assertShowsPhotos(shadowOf(newGroup).getNextStartedActivityForResult().intent);
            shadowOf(newGroup).callOnActivityResult(104, 104, new Intent().putExtra("ImgPath", photo.getPath()));
        }
        StandIn.click(newGroup, R.id.fb_finish);
        return standIn.next(GroupChatActivity.class);
    }

    /** The group photo's chooser, opened as the screen asked: it shows the phone's photos (then the test plays the device's picker). */
    private void assertShowsPhotos(Intent chooser) {
        ChoosePhotoActivity screen = standIn.launch(ChoosePhotoActivity.class, chooser);
        assertNotNull("the photo chooser is blank", screen.findViewById(R.id.recycler_choose));
        screen.finish();
    }

    /** Ann makes a group with a name and a photo: both she and Bob have it, with its photo, in their lists. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the list's avatar is told from a letter by its pixels
    public void aNewGroupIsInTheListsOfTheCreatorAndOfTheMemberAtLogin() throws Exception {
        withHttp(() -> {
            Account bob = register("Bob", "secret123");
            register("Ann", "secret456");
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.png");
            Bitmap plain = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            plain.eraseColor(0xFF336699);
            try (java.io.OutputStream out = Files.newOutputStream(photo.toPath())) {
                plain.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            byte[] bytes = Files.readAllBytes(photo.toPath());
            int gid = gid(createGroup("Hikers", bob, "Bob", photo));
            awaitShown(openGroupList(), "Hikers");

            logIn(bob);
            standIn.await("the group event to reach Bob", () -> localGroup(gid) != null);
            GroupListActivity list = openGroupList();
            awaitShown(list, "Hikers");
            try (InputStream in = new URL(localGroup(gid).getAvatar()).openStream()) {
                assertArrayEquals(bytes, in.readAllBytes());
            }
            ImageView avatar = rowShowing(list.findViewById(R.id.recyclerview), "Hikers").findViewById(R.id.user_view);
            standIn.await("the group's photo in Bob's list", () -> {
                Bitmap shown = avatar.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) avatar.getDrawable()).getBitmap() : null;
                return shown != null && shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == 0xFF336699;
            });
        });
    }

    /**
     * Ann, her main screen's contacts tab open, makes a group with Bob: its chat opens once (not a
     * second time with a line that someone added her); she sends it a text, which Bob, who has not
     * Ann as a friend, reads under her name.
     */
    @Test
    public void aGroupMessageReachesTheOtherMember() {
        Account bob = register("Bob", "secret123");
        Account ann = register("Ann", "secret456");
        tap(((ViewGroup) logIn(ann).findViewById(R.id.addTab)).findViewWithTag(1));
        GroupChatActivity annChat = createGroup("Hikers", bob, "Bob");
        int gid = gid(annChat);
        standIn.runFor(500);
        assertNull("the group's chat opened twice", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the input the screen's binding takes (GroupChatActivity_ViewBinding)
        type((EditText) annChat.findViewById(R.id.editText), "Hello hikers");
        StandIn.click(annChat, R.id.emotion_send);
        awaitMessage(annChat, "Hello hikers");
        standIn.runFor(1000);

        logIn(bob);
        GroupChatActivity bobChat = standIn.launch(GroupChatActivity.class, groupChat(gid));
        awaitMessage(bobChat, "Hello hikers");
        // a plain text, as it came: no burn-after-reading bubble, no decryption notice
        View row = rowShowing(bobChat.findViewById(R.id.recyclerview), "Hello hikers");
        assertFalse(row.findViewById(R.id.rl_burn).isShown());
        assertFalse(row.findViewById(R.id.tv_notify).isShown());
        awaitShown(bobChat, "Ann");
    }

    /**
     * Ann shares a picture of a game's page (the game page's Share) with her group, picked in the
     * group list; Bob, at his login, has the picture in the group's chat.
     */
    @Test
    public void aGamesPictureSharedWithTheGroupReachesTheMember() {
        Account bob = register("Bob", "secret123");
        register("Ann", "secret456");
        int gid = gid(createGroup("Gamers", bob, "Bob"));
        GameActivity game = standIn.launch(GameActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("gameUrl", "http://" + standIn.host() + "/games/snake.html"));
        standIn.shareGamePicture(game, R.id.share_group_ll);
        RecyclerView groups = standIn.nextListening(ShareChooseGroupActivity.class, ShareChooseGroupActivity.TAG).findViewById(R.id.recycler_view);
        standIn.await("the group listed", () -> rowShowing(groups, "Gamers") != null);
        tap(rowShowing(groups, "Gamers").findViewById(R.id.main));
        awaitPicture(standIn.next(GroupChatActivity.class));
        standIn.runFor(1000);

        logIn(bob);
        awaitPicture(standIn.launch(GroupChatActivity.class, groupChat(gid)));
    }

    private void awaitPicture(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        standIn.await("a picture in the group's chat", () -> ((GroupChatAdapter) list.getAdapter()).getData().stream()
                .anyMatch(item -> item instanceof ChatImageBean));
    }

    /**
     * Ann sends 21 messages while Bob is away: his login's dialog brings the newest 20, and the app
     * asks for the older one; pulling his group chat down for older messages shows her first.
     */
    @Test
    public void aMemberAwayGetsTheGroupMessagesOlderThanHisDialogBrings() {
        Account bob = register("Bob", "secret123");
        register("Ann", "secret456");
        GroupChatActivity annChat = createGroup("Hikers", bob, "Bob");
        int gid = gid(annChat);
        for (int i = 1; i <= 21; i++) {
            type((EditText) annChat.findViewById(R.id.editText), "Message " + i);
            StandIn.click(annChat, R.id.emotion_send);
        }
        awaitMessage(annChat, "Message 21");
        standIn.runFor(1000);

        logIn(bob);
        GroupChatActivity bobChat = standIn.launch(GroupChatActivity.class, groupChat(gid));
        com.scwang.smartrefresh.layout.SmartRefreshLayout older = bobChat.findViewById(R.id.springView);
        standIn.await("Bob's chat to list Ann's first message", () -> {
            older.autoRefresh();
            return lists(bobChat, "Message 1");
        });
    }

    /**
     * Ann types "@" in the group chat, picks Bob in the member picker and sends: at his login Bob
     * has the message marked as one that mentions him.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the input shows the mention as a picture of the name, drawn to the text's size
    public void aMentionedMemberHasTheMessageMarkedForHim() {
        Account bob = register("Bob", "secret123");
        register("Ann", "secret456");
        GroupChatActivity annChat = createGroup("Hikers", bob, "Bob");
        int gid = gid(annChat);
        EditText input = annChat.findViewById(R.id.editText);
        type(input, "@");
        ShowContactForFunctionAtivity picker = standIn.next(ShowContactForFunctionAtivity.class);
        tap(memberRow(picker.findViewById(R.id.country_lvcountry), bob));
        standIn.await("the picker to close", picker::isFinishing);
        shadowOf(annChat).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        input.append("wait for me");
        StandIn.click(annChat, R.id.emotion_send);
        standIn.runFor(1000);

        logIn(bob);
        standIn.await("Bob's copy marked as mentioning him", () -> {
            UserGroupChatMessageBean last = UserGroupChatMessageHelper.getSingleton().getLastMessage(gid, 2, true);
            return last != null && Integer.valueOf(1).equals(last.getAt());
        });
    }

    /** A member gives herself a group nickname (the group's info screen): the other member's list of members shows it. */
    @Test
    public void aMembersGroupNicknameShowsInTheOtherMembersList() {
        Account bob = register("Bob", "secret123");
        register("Ann", "secret456");
        int gid = gid(createGroup("Hikers", bob, "Bob"));
        StandIn.click(openSubject(gid), R.id.group_nickname_background);
        ModifyNickNameActivity modify = standIn.next(ModifyNickNameActivity.class);
        type((EditText) modify.findViewById(R.id.modify_nick_name), "Trail Ann");
        StandIn.click(modify, R.id.finish_btn);
        standIn.await("the group nickname to be taken", modify::isFinishing);

        logIn(bob);
        RecyclerView members = openSubject(gid).findViewById(R.id.list);
        standIn.await("Bob's list to show Ann's group nickname", () -> rowShowing(members, "Trail Ann") != null);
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
        tap(row.findViewById(R.id.delete));
        standIn.runFor(100);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.exitTv));
        standIn.await("the group to leave Bob's list", () ->
                rowShowing(bobList.findViewById(R.id.recyclerview), "Hikers") == null);

        logIn(ann);
        awaitShown(openGroupList(), "Hikers");
        standIn.await("Ann's group to count one member", () ->
                UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(gid, 2, false).getNow_num() == 1);
    }

    /**
     * The owner invites a friend from the group's info screen (the participants picker) and kicks
     * a member by the member's row menu: his list follows the server; the new member finds the
     * group at login, the kicked one finds himself out of it.
     */
    @Test
    public void theOwnerInvitesAndKicksAndTheMembersSeeIt() {
        Account bob = register("Bob", "secret123");
        Account cat = register("Cat", "secret789");
        register("Ann", "secret456");
        int gid = gid(createGroup("Hikers", bob, "Bob"));
        befriend(cat, "Cat");
        GroupSubjectActivity subject = openSubject(gid);
        RecyclerView members = subject.findViewById(R.id.list);

        StandIn.click(subject, R.id.add_group_menber);
        AddParticipantsActivity add = standIn.next(AddParticipantsActivity.class);
        CustomTitleBar bar = add.findViewById(R.id.title_bar);
        assertFalse("Done lies under the search icon", overlap(bar.getRightTextView(), bar.getRightImg()));
        clickRow(add, R.id.country_lvcountry, "Cat");
        View picked = ((RecyclerView) add.findViewById(R.id.add_user_rv)).getChildAt(0).findViewById(R.id.user_iv);
        Rect whole = new Rect();
        assertTrue("the picked avatar is cut", picked.getGlobalVisibleRect(whole) && whole.height() == picked.getWidth());
        assertFalse("the letter bar lies over the row's tick", overlap(rowShowing(add.findViewById(R.id.country_lvcountry), "Cat")
                .findViewById(R.id.agree_provision_chk), add.findViewById(R.id.sidrbar)));
        StandIn.click(add, R.id.fm_contacts_add_people);
        shadowOf(subject).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add).getResultIntent());
        standIn.await("Cat in Ann's member list", () -> memberIds(members).contains(cat.uid));

        longTap(memberRow(members, bob));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_item_one));
        standIn.await("Bob out of Ann's member list", () -> !memberIds(members).contains(bob.uid));
        awaitShown(standIn.launch(GroupChatActivity.class, groupChat(gid)), "Cat" + subject.getString(R.string.join_text));

        logIn(cat);
        awaitShown(openGroupList(), "Hikers");
        logIn(bob);
        standIn.await("Bob to find himself kicked", () -> localGroup(gid) != null && localGroup(gid).getMIsSelfDiss());
    }

    /**
     * In a plain group the owner invites a friend, then turns the group anonymous: the member away
     * finds the join line at his login naming the friend as he joined, by his name.
     */
    @Test
    public void aJoinLineNamesTheInviteeAfterTheGroupTurnsAnonymous() {
        Account bob = register("Bob", "secret123");
        Account cat = register("Cat", "secret789");
        register("Ann", "secret456");
        int gid = gid(createGroup("Hikers", bob, "Bob"));
        befriend(cat, "Cat");
        GroupSubjectActivity subject = openSubject(gid);
        StandIn.click(subject, R.id.add_group_menber);
        AddParticipantsActivity add = standIn.next(AddParticipantsActivity.class);
        clickRow(add, R.id.country_lvcountry, "Cat");
        StandIn.click(add, R.id.fm_contacts_add_people);
        shadowOf(subject).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add).getResultIntent());
        standIn.await("Cat in Ann's member list", () -> memberIds(subject.findViewById(R.id.list)).contains(cat.uid));
        GroupInfoSettingActivity settings = openSettings(gid);
        tap(findSwitch(settings.findViewById(R.id.enable_anonymity)));
        standIn.runFor(100);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.BindTv));
        standIn.await("Ann's group to be anonymous", () -> localGroup(gid).getIs_anonymous() == 1);

        logIn(bob);
        standIn.await("Bob's group to be anonymous", () -> localGroup(gid) != null && localGroup(gid).getIs_anonymous() == 1);
        awaitShown(standIn.launch(GroupChatActivity.class, groupChat(gid)), "Cat" + subject.getString(R.string.join_text));
    }

    /**
     * The owner hands the group on from its settings (member picker, confirm dialog); the new
     * owner dismisses it from the group's info menu; the old owner's copy is dismissed at her login.
     */
    @Test
    public void theOwnerHandsTheGroupOnAndTheNewOwnerDismissesIt() {
        Account bob = register("Bob", "secret123");
        Account ann = register("Ann", "secret456");
        int gid = gid(createGroup("Hikers", bob, "Bob"));
        GroupInfoSettingActivity settings = openSettings(gid);
        StandIn.click(settings, R.id.transfer_master);
        ShowContactForFunctionAtivity picker = standIn.next(ShowContactForFunctionAtivity.class);
        tap(memberRow(picker.findViewById(R.id.country_lvcountry), bob));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        standIn.await("Ann's group to name Bob its owner", () -> localGroup(gid).getOwner_id() == bob.uid);

        logIn(bob, false);
        standIn.await("Bob's copy of the group", () -> localGroup(gid) != null);
        assertEquals(bob.uid, localGroup(gid).getOwner_id());
        GroupSubjectActivity subject = openSubject(gid);
        tap(((CustomTitleBar) subject.findViewById(R.id.title_bar)).getRightImg());
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_item_two));
        standIn.await("Bob's group to be gone", () -> localGroup(gid) == null);

        logIn(ann, false);
        standIn.await("Ann's group to be dismissed", () -> localGroup(gid).getMGroupDiss());
    }

    /** A member away while the group was made and dismissed finds it at his login, dismissed (its events replayed). */
    @Test
    public void aMemberAwayFindsTheDismissedGroupAtHisLogin() {
        Account bob = register("Bob", "secret123");
        register("Ann", "secret456");
        int gid = gid(createGroup("Hikers", bob, "Bob"));
        GroupSubjectActivity subject = openSubject(gid);
        tap(((CustomTitleBar) subject.findViewById(R.id.title_bar)).getRightImg());
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_item_two));
        standIn.await("Ann's group to be gone", () -> localGroup(gid) == null);

        logIn(bob);
        standIn.await("Bob's group to be dismissed", () -> localGroup(gid) != null && localGroup(gid).getMGroupDiss());
    }

    /**
     * With join review on (the owner's group settings), a user who scans the group's QR code asks
     * to join (JoinGroupActivity); the owner accepts in his request list, and the user has the
     * group at his next login. The code's screen saves the code to the phone (more, Save to phone).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved code is a picture of the screen's code
    public void aUserJoinsByTheGroupCodeOnceTheOwnerApproves() throws Exception {
        Account bob = register("Bob", "secret123");
        Account cat = register("Cat", "secret789");
        Account ann = register("Ann", "secret456");
        int gid = gid(createGroup("Hikers", bob, "Bob"));
        GroupInfoSettingActivity settings = openSettings(gid);
        // the row's switch (SettingItemTwo)
        tap(findSwitch(settings.findViewById(R.id.add_group_approval)));
        standIn.await("join review on", () -> localGroup(gid).getApproval_switch() == 1);
        StandIn.click(openSubject(gid), R.id.group_code);
        GroupCodeActivity code = standIn.next(GroupCodeActivity.class);
        String content = decodeQr(((BitmapDrawable) ((ImageView) code.findViewById(R.id.code_img)).getDrawable()).getBitmap());
        // Save to phone on a fresh install, where the app's folder is not there yet
        StandIn.click(code, R.id.more);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.id_1));
        File[] saved = new File(MyConfig.BAT_CACHE_DIR).listFiles();
        assertTrue("no saved code", saved != null && saved.length == 1);
        assertEquals(content, decodeQr(BitmapFactory.decodeFile(saved[0].getPath())));

        ChatMainActivity catMain = logIn(cat);
        standIn.await("Cat's connection", () -> StandIn.connected(catMain));
        tap(catMain.getTitleBar().findViewById(R.id.iv_img_4));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_scan));
        Intent scan = started(CaptureActivity.class);
        shadowOf(catMain).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", content));
        JoinGroupActivity join = standIn.next(JoinGroupActivity.class);
        assertEquals(View.VISIBLE, join.findViewById(R.id.join_group_tip).getVisibility());
        tap(join.findViewById(R.id.join_group_btn));
        standIn.await("the request to be sent", join::isFinishing);

        logIn(ann);
        ReceiveInvitationActivity requests = standIn.launchListening(ReceiveInvitationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReceiveInvitationActivity.class), "ReceiveInvitationActivity");
        awaitShown(requests, "Hikers");
        awaitShown(requests, "Cat" + requests.getString(R.string.some_one_invited_3));
        tap(requests.getWindow().getDecorView().findViewById(R.id.accept_bt));
        standIn.runFor(1000);

        logIn(cat);
        awaitShown(openGroupList(), "Hikers");
    }

    /**
     * Ann, in her group Ridge walkers' chat, sends a photo of her other group Kite club's QR code,
     * opens it and scans it (long press, Scan QR code): the open chat (single-task) comes back as
     * Kite club, with its title and messages and none of Ridge walkers', which keeps her draft.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the scan reads the code from the viewer's pixels
    public void aGroupsCodeScannedInAnotherGroupsChatOpensThatGroup() throws Exception {
        Account bob = register("Bob", "secret123");
        register("Ann", "secret456");
        GroupChatActivity kite = createGroup("Kite club", bob, "Bob");
        int kiteGid = gid(kite);
        type((EditText) kite.findViewById(R.id.editText), "Kites up");
        StandIn.click(kite, R.id.emotion_send);
        awaitMessage(kite, "Kites up");
        GroupSubjectActivity subject = openSubject(kiteGid);
        StandIn.click(subject, R.id.group_code);
        GroupCodeActivity codeScreen = standIn.next(GroupCodeActivity.class);
        Bitmap code = ((BitmapDrawable) ((ImageView) codeScreen.findViewById(R.id.code_img)).getDrawable()).getBitmap();
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_1.png");
        photo.getParentFile().mkdirs();
        try (java.io.OutputStream out = Files.newOutputStream(photo.toPath())) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // back from the code, the group's info and its chat
        StandIn.click(codeScreen, R.id.moblie_contact_back);
        tap(((ViewGroup) subject.findViewById(R.id.title_bar)).getChildAt(0));
        tap(((ViewGroup) kite.findViewById(R.id.custom_bar)).getChildAt(0));

        GroupChatActivity chat = createGroup("Ridge walkers", bob, "Bob");
        int ridgeGid = gid(chat);
        type((EditText) chat.findViewById(R.id.editText), "On the ridge");
        StandIn.click(chat, R.id.emotion_send);
        awaitMessage(chat, "On the ridge");
        StandIn.click(chat, R.id.emotion_add);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        StandIn.frame();
        tap(((RecyclerView) chat.findViewById(R.id.more_list)).findViewHolderForAdapterPosition(1).itemView); // Picture
        GalleryActivity gallery = standIn.next(GalleryActivity.class);
        StandIn.frame();
        tap(((RecyclerView) gallery.findViewById(android.R.id.list)).getChildAt(0));
        StandIn.click(gallery, android.R.id.button1);
        awaitPicture(chat);
        type((EditText) chat.findViewById(R.id.editText), "see you");
        RecyclerView rows = chat.findViewById(R.id.recyclerview);
        List<?> items = ((GroupChatAdapter) rows.getAdapter()).getData();
        ChatImageBean sent = (ChatImageBean) items.stream().filter(item -> item instanceof ChatImageBean).findFirst().get();
        standIn.await("the photo sent", () -> sent.getSendState() == 1);
        StandIn.frame();
        tap(rows.findViewHolderForAdapterPosition(items.indexOf(sent)).itemView.findViewById(R.id.uploadImage));
        MediaViewerActivity viewer = standIn.next(MediaViewerActivity.class);
        ImageView shown = viewer.findViewById(R.id.fragment_browse_photo_view);
        View window = viewer.getWindow().getDecorView();
        String content = decodeQr(code);
        // the phone draws the window frame by frame, the photo fading in, until the code shows
        standIn.await("the photo of the code shown", () -> {
            StandIn.frame();
            Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new android.graphics.Canvas(screen));
            try {
                return content.equals(decodeQr(screen));
            } catch (Exception notYet) {
                return false;
            }
        });
        longTap(shown);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.id_4)); // Scan QR code

        standIn.bringBack(chat);
        awaitMessage(chat, "Kites up");
        assertFalse("Ridge walkers' message still listed", lists(chat, "On the ridge"));
        assertEquals("Kite club", ((TextView) ((ViewGroup) ((CustomTitleBar) chat.findViewById(R.id.custom_bar)).getHeadView().getParent()).getChildAt(1)).getText().toString());
        assertEquals("Kite club's box holds none of the draft", "", ((EditText) chat.findViewById(R.id.editText)).getText().toString());
        assertEquals("Ridge walkers keeps its draft", "see you", UserChatListHelper.getSingleton().getUserChatListBean(2, ridgeGid).getDraftStr());
    }

    /**
     * A member selects her message (its menu's Select) and leaves multi-select by the title bar's
     * Cancel, then recalls it from its menu: her list shows the recall; a member who fetches the
     * group at login has the recall in the message's place.
     */
    @Test
    public void aRecalledGroupMessageIsRecalledForTheOtherMember() {
        Account bob = register("Bob", "secret123");
        register("Ann", "secret456");
        GroupChatActivity annChat = createGroup("Hikers", bob, "Bob");
        int gid = gid(annChat);
        type((EditText) annChat.findViewById(R.id.editText), "Hello hikers");
        StandIn.click(annChat, R.id.emotion_send);
        awaitMessage(annChat, "Hello hikers");
        standIn.runFor(1000);
        longTap(textView(annChat.findViewById(R.id.recyclerview), "Hello hikers"));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.multi_selection));
        TextView cancel = ((CustomTitleBar) annChat.findViewById(R.id.custom_bar)).getRightTextView();
        assertEquals(annChat.getString(R.string.Cancel), cancel.getText().toString());
        tap(cancel);
        assertFalse("multi-select left", annChat.findViewById(R.id.multi_selection).isShown() || cancel.isShown());
        longTap(textView(annChat.findViewById(R.id.recyclerview), "Hello hikers"));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.revoke));
        standIn.await("Ann's message to be recalled", () -> recalled(annChat) && !lists(annChat, "Hello hikers"));

        logIn(bob);
        GroupChatActivity bobChat = standIn.launch(GroupChatActivity.class, groupChat(gid));
        standIn.await("Bob's copy to be recalled", () -> recalled(bobChat));
        assertFalse(lists(bobChat, "Hello hikers"));
    }

    /**
     * The owner renames the group (its info screen's name editor) and turns it anonymous (its
     * settings' switch, cancelled once, then confirmed), then writes in it: the member has the new
     * name and the anonymous group at login, and her message under her anonymous name, unfaded in his chat.
     */
    @Test
    public void theOwnerRenamesTheGroupAndTurnsItAnonymousAndTheMemberSeesIt() {
        Account bob = register("Bob", "secret123");
        register("Ann", "secret456");
        GroupChatActivity annChat = createGroup("Hikers", bob, "Bob");
        int gid = gid(annChat);
        GroupSubjectActivity subject = openSubject(gid);
        StandIn.click(subject, R.id.editIv);
        ModifyNickNameActivity modify = standIn.next(ModifyNickNameActivity.class);
        type((EditText) modify.findViewById(R.id.modify_nick_name), "Trail Club");
        StandIn.click(modify, R.id.finish_btn);
        standIn.await("the new name to be taken", modify::isFinishing);
        shadowOf(subject).receiveResult(modify.getIntent(), Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        assertEquals("Trail Club", localGroup(gid).getGroup_name());
        GroupInfoSettingActivity settings = openSettings(gid);
        android.widget.Switch anonymous = findSwitch(settings.findViewById(R.id.enable_anonymity));
        tap(anonymous);
        standIn.runFor(100);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.GGGTv));
        assertFalse("the switch is on after Cancel", anonymous.isChecked());
        tap(anonymous);
        standIn.runFor(100);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.BindTv));
        standIn.await("Ann's group to be anonymous", () -> localGroup(gid).getIs_anonymous() == 1);
        type((EditText) annChat.findViewById(R.id.editText), "Guess who");
        StandIn.click(annChat, R.id.emotion_send);
        awaitMessage(annChat, "Guess who");
        standIn.runFor(1000);

        logIn(bob);
        awaitShown(openGroupList(), "Trail Club");
        standIn.await("Bob's group to be anonymous", () -> localGroup(gid).getIs_anonymous() == 1);
        standIn.await("Ann's message under an anonymous name", () -> {
            UserGroupChatMessageBean last = UserGroupChatMessageHelper.getSingleton().getLastMessage(gid, 2, true);
            return last != null && last.getIsAnonymous() && !TextUtils.isEmpty(last.getAnonymousName())
                    && !"Ann".equals(last.getAnonymousName());
        });
        GroupChatActivity bobChat = standIn.launch(GroupChatActivity.class, groupChat(gid));
        awaitMessage(bobChat, "Guess who");
        TextView name = rowShowing(bobChat.findViewById(R.id.recyclerview), "Guess who").findViewById(R.id.group_menber_name);
        assertEquals("the anonymous name is faded", 0xFF, android.graphics.Color.alpha(name.getCurrentTextColor()));
    }

    /**
     * A member turns on no-disturb (the group's info screen) and "not allowed to add me" (its
     * settings): the owner's member list shows him closed to adding, and he has both at his next
     * login.
     */
    @Test
    public void aMembersNoDisturbAndAddRestrictionHoldForTheGroup() {
        Account bob = register("Bob", "secret123");
        Account ann = register("Ann", "secret456");
        int gid = gid(createGroup("Hikers", bob, "Bob"));

        logIn(bob);
        GroupSubjectActivity subject = openSubject(gid);
        tap(findSwitch(subject.findViewById(R.id.mute_notify)));
        standIn.await("Bob's no-disturb on", () -> localGroup(gid).getMsg_switch() == 1);
        GroupInfoSettingActivity settings = openSettings(gid);
        tap(findSwitch(settings.findViewById(R.id.group_not_allow_add_me)));
        standIn.await("Bob's add restriction on", () -> localGroup(gid).getAdd_switch() == 1);

        logIn(ann);
        RecyclerView members = openSubject(gid).findViewById(R.id.list);
        standIn.await("Ann's list to show Bob closed to adding", () -> addSwitch(members, bob) == 1);
        logIn(bob);
        awaitShown(openGroupList(), "Hikers");
        assertEquals(1, localGroup(gid).getMsg_switch());
        assertEquals(1, localGroup(gid).getAdd_switch());
    }

    /** A member closes himself to adding, then turns on no-disturb: he keeps both. */
    @Test
    public void aMembersAddRestrictionHoldsWhenHeTurnsOnNoDisturb() {
        Account bob = register("Bob", "secret123");
        register("Ann", "secret456");
        int gid = gid(createGroup("Hikers", bob, "Bob"));

        logIn(bob);
        GroupInfoSettingActivity settings = openSettings(gid);
        tap(findSwitch(settings.findViewById(R.id.group_not_allow_add_me)));
        standIn.await("Bob's add restriction on", () -> localGroup(gid).getAdd_switch() == 1);
        GroupSubjectActivity subject = openSubject(gid);
        tap(findSwitch(subject.findViewById(R.id.mute_notify)));
        standIn.await("Bob's no-disturb on", () -> localGroup(gid).getMsg_switch() == 1);
        assertEquals(1, localGroup(gid).getAdd_switch());
    }

    /**
     * A member reports the group from its info screen's menu, then a user from his card's menu, each
     * with a reason and a photo: the photo goes up to the storage and the server keeps the report
     * with its url.
     */
    @Test
    public void aMemberReportsTheGroupAndAUserWithAPhoto() throws Exception {
        withHttp(() -> {
            Account bob = register("Bob", "secret123");
            Account ann = register("Ann", "secret456");
            int gid = gid(createGroup("Hikers", bob, "Bob"));
            GroupSubjectActivity subject = openSubject(gid);
            tap(((CustomTitleBar) subject.findViewById(R.id.title_bar)).getRightImg());
            tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.tv_item_one));
            byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
            Report kept = report(bytes, 0);
            assertEquals(ann.uid, kept.reporter);
            assertTrue(kept.group);
            assertEquals(gid, kept.reported);

            // Bob's card: its report icon's menu opens the same screen for the user
            ContactInfoActivity card = standIn.launch(ContactInfoActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class).putExtra("fid", bob.uid));
            StandIn.click(card, R.id.report_model_iv);
            tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.tv_item_one));
            Report user = report(new byte[]{(byte) 0x89, 'P', 'N', 'G', 4}, 1);
            assertEquals(ann.uid, user.reporter);
            assertFalse(user.group);
            assertEquals(bob.uid, user.reported);
        });
    }

    /**
     * Two photos are picked for a report on a user's card, and one is then deleted from the phone:
     * the report goes to the server with the photo left.
     */
    @Test
    public void aReportGoesWithThePhotoLeftWhenAPickedOneWasDeleted() throws Exception {
        withHttp(() -> {
            Account bob = register("Bob", "secret123");
            register("Ann", "secret456");
            ContactInfoActivity card = standIn.launch(ContactInfoActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class).putExtra("fid", bob.uid));
            StandIn.click(card, R.id.report_model_iv);
            tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.tv_item_one));
            ReportGroupActivity report = standIn.next(ReportGroupActivity.class);
            StandIn.click(report, R.id.reasons_tv);
            tap(report.getWindow().getDecorView().findViewById(R.id.tv_finish));
            ReportIamgeBean picked = new ReportIamgeBean();
            List<LocalMedia> photos = new ArrayList<>();
            for (String name : new String[] {"kept.png", "deleted.png"}) {
                File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
                Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 9});
                LocalMedia media = new LocalMedia(photo.getPath(), 0, PictureMimeType.ofImage(), "image/png");
                media.setAndroidQToPath(photo.getPath());
                photos.add(media);
            }
            picked.setResult(photos);
            report.getReportImage(picked);
            assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "deleted.png").delete());
            StandIn.click(report, R.id.submit_btn);
            standIn.await("the report to be taken", report::isFinishing);
            assertEquals(1, standIn.server().reports().get(0).images.size());
        });
    }

    /**
     * On the report screen just opened: the picker's first reason ("Spam", code 1), a photo of the
     * bytes from the gallery, submit; the server's report number {@code index} holds them.
     */
    private Report report(byte[] bytes, int index) throws Exception {
        ReportGroupActivity report = standIn.next(ReportGroupActivity.class);
        StandIn.click(report, R.id.reasons_tv);
        tap(report.getWindow().getDecorView().findViewById(R.id.tv_finish));
        // The gallery is the device's: here it hands back a photo, as the picker's onResult does.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof" + index + ".png");
        Files.write(photo.toPath(), bytes);
        LocalMedia media = new LocalMedia(photo.getPath(), 0, PictureMimeType.ofImage(), "image/png");
        media.setAndroidQToPath(photo.getPath());
        ReportIamgeBean picked = new ReportIamgeBean();
        picked.setResult(Collections.singletonList(media));
        report.getReportImage(picked);
        StandIn.click(report, R.id.submit_btn);
        standIn.await("the report to be taken", report::isFinishing);

        Report kept = standIn.server().reports().get(index);
        assertEquals(1, kept.reason);
        try (InputStream in = new URL(kept.images.get(0)).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        return kept;
    }

    /**
     * The owner gives the group a photo from its info screen's avatar (the picker's picture goes up
     * to the storage): the member has the group's new photo at his login.
     */
    @Test
    public void theOwnerGivesTheGroupAPhotoAndTheMemberHasIt() throws Exception {
        withHttp(() -> {
            Account bob = register("Bob", "secret123");
            register("Ann", "secret456");
            int gid = gid(createGroup("Hikers", bob, "Bob"));
            String before = localGroup(gid).getAvatar();
            GroupSubjectActivity subject = openSubject(gid);
            StandIn.click(subject, R.id.group_avatar);
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hikers.png");
            Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 4, 5, 6});
            Intent chooser = started(ChoosePhotoActivity.class);
            assertShowsPhotos(chooser);
            shadowOf(subject).receiveResult(chooser, 104, new Intent().putExtra("ImgPath", photo.getPath()));
            standIn.await("the group's new photo", () -> !java.util.Objects.equals(before, localGroup(gid).getAvatar()));
            String photoUrl = localGroup(gid).getAvatar();

            logIn(bob);
            standIn.await("Bob to have the group's photo", () -> localGroup(gid) != null && photoUrl.equals(localGroup(gid).getAvatar()));
        });
    }

    /**
     * Ann makes a broadcast list for her friend Bob (the list screen's new entry, the recipients
     * picker), adds her friend Cat to it and renames it on its info screen, then sends it a text:
     * her list shows the new name, and Bob and Cat each read it at login in their chat with her.
     */
    @Test
    public void aBroadcastListIsMadeGivenARecipientAndRenamedAndReachesEachRecipient() {
        Account bob = register("Bob", "secret123");
        Account cat = register("Cat", "secret789");
        Account ann = register("Ann", "secret456");
        befriend(bob, "Bob");
        befriend(cat, "Cat");
        StandIn.click(openBroadcastList(), R.id.create_new_broadcast);
        AddBroadcastActivity add = standIn.next(AddBroadcastActivity.class);
        clickRow(add, R.id.country_lvcountry, "Bob");
        StandIn.click(add, R.id.fb_finish);
        GroupChatActivity chat = standIn.next(GroupChatActivity.class);

        BroadcastInfoActivity info = standIn.launchListening(BroadcastInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BroadcastInfoActivity.class).putExtra("gid", gid(chat)),
                "BroadcastInfoActivity");
        StandIn.click(info, R.id.laytout_add);
        AddBroadcastActivity more = standIn.next(AddBroadcastActivity.class);
        clickRow(more, R.id.country_lvcountry, "Cat");
        StandIn.click(more, R.id.fb_finish);
        standIn.await("Cat to be added", more::isFinishing);
        type((TextView) info.findViewById(R.id.filter_edit_footer), "Trail news");
        tap(((CustomTitleBar) info.findViewById(R.id.title_bar)).getRightTextView());
        standIn.await("the new name to be taken", info::isFinishing);

        type((EditText) chat.findViewById(R.id.editText), "Hello all");
        StandIn.click(chat, R.id.emotion_send);
        awaitMessage(chat, "Hello all");
        awaitShown(openBroadcastList(), "Trail news");
        for (Account recipient : new Account[]{bob, cat}) {
            logIn(recipient);
            ChatActivity withAnn = standIn.launch(ChatActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("QueryId", ann.uid));
            standIn.await("uid " + recipient.uid + " to read Ann's broadcast", () -> reads(withAnn, "Hello all"));
        }
    }

    /**
     * Ann has two broadcast lists and opened the second's chat last. She opens the first's info from
     * the list's long press, leaves its name editor once by Back, then renames it: the first list
     * has the new name, and the second keeps its own.
     */
    @Test
    public void aBroadcastListRenamedFromTheListsLongPressIsThatList() {
        Account bob = register("Bob", "secret123");
        register("Ann", "secret456");
        befriend(bob, "Bob");
        int[] gids = new int[2];
        for (int i = 0; i < 2; i++) {
            StandIn.click(openBroadcastList(), R.id.create_new_broadcast);
            AddBroadcastActivity add = standIn.next(AddBroadcastActivity.class);
            clickRow(add, R.id.country_lvcountry, "Bob");
            StandIn.click(add, R.id.fb_finish);
            GroupChatActivity chat = standIn.next(GroupChatActivity.class);
            gids[i] = gid(chat);
            chat.finish();
        }
        String name = RuntimeEnvironment.getApplication().getString(R.string.default_broadcast);
        RecyclerView rows = openBroadcastList().findViewById(R.id.group_rv);
        standIn.await("both lists", () -> {
            StandIn.frame();
            return rows.getChildCount() == 2;
        });
        int first = UserGroupInfoBeanHelper.getInstence().getAllBroadCastList().stream()
                .map(UserGroupInfoBean::getGid).collect(java.util.stream.Collectors.toList()).indexOf(gids[0]);
        longTap(rows.findViewHolderForAdapterPosition(first).itemView.findViewById(R.id.item_ll));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_item_one));
        BroadcastInfoActivity info = standIn.next(BroadcastInfoActivity.class);
        TextView shown = info.findViewById(R.id.tv_broadcast_name);
        awaitShown(info, name);
        StandIn.click(info, R.id.iv_edit);
        ModifyNickNameActivity back = standIn.next(ModifyNickNameActivity.class);
        back.finish(); // Back: no new name
        shadowOf(info).receiveResult(back.getIntent(), shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        assertEquals(name, shown.getText().toString());
        StandIn.click(info, R.id.iv_edit);
        ModifyNickNameActivity modify = standIn.next(ModifyNickNameActivity.class);
        type((EditText) modify.findViewById(R.id.modify_nick_name), "Trail news");
        StandIn.click(modify, R.id.finish_btn);
        standIn.await("the new name to be taken", modify::isFinishing);
        shadowOf(info).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        awaitShown(openBroadcastList(), "Trail news");
        assertEquals("Trail news", localGroup(gids[0]).getGroup_name());
        assertEquals(name, localGroup(gids[1]).getGroup_name());
    }

    private BroadcastListActivity openBroadcastList() {
        return standIn.launchListening(BroadcastListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BroadcastListActivity.class), "BroadcastListActivity");
    }

    /** Whether the one-to-one chat lists the text message. */
    private static boolean reads(ChatActivity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.my_chat_list);
        return ((SingleChatAdapter) list.getAdapter()).getData().stream()
                .anyMatch(item -> item instanceof ChatTextBean && text.equals(((ChatTextBean) item).getContent()));
    }

    /** Runs the job with the HTTP stand-in (storage, uploads) on the test's address, the app's Retrofit pointed at it. */
    private void withHttp(Job job) throws Exception {
        standIn.http();
        job.run();
    }

    private interface Job {
        void run() throws Exception;
    }

    private static int addSwitch(RecyclerView list, Account member) {
        for (Object m : ((RecyclerArrayAdapter<?>) list.getAdapter()).getAllData()) {
            if (((UserGroupFriendMembersBean) m).getFid() == member.uid) {
                return ((UserGroupFriendMembersBean) m).getAdd_switch();
            }
        }
        return -1;
    }

    private static boolean recalled(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        for (Object item : ((GroupChatAdapter) list.getAdapter()).getData()) {
            if (item instanceof ChatRevokeBean) {
                return true;
            }
        }
        return false;
    }

    /** The text view of the list showing the text, laid out. */
    private TextView textView(RecyclerView list, String text) {
        View row = rowShowing(list, text);
        return findText(row, text);
    }

    private static android.widget.Switch findSwitch(View view) {
        if (view instanceof android.widget.Switch) {
            return (android.widget.Switch) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.Switch found = findSwitch(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the app asks for a screen of the class, without starting it; returns the intent. */
    private Intent started(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        standIn.await(screen.getSimpleName() + " to be asked for", () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The content of a QR code image, as a scanner reads it. */
    private static String decodeQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** The row of the list that shows the text, laid out; null when none does. */
    private static View rowShowing(RecyclerView list, String text) {
        StandIn.frame();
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
