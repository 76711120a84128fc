package com.fenleren.batmessage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.AddContactActivity;
import com.fenleren.batmessage.activity.OnlineActivity;
import com.fenleren.batmessage.activity.setting.AddFriendsModeActivity;
import com.fenleren.batmessage.activity.AddParticipantsActivity;
import com.fenleren.batmessage.activity.GroupChatActivity;
import com.fenleren.batmessage.activity.NewGroupActivity;
import com.fenleren.batmessage.activity.SearchActivity;
import com.fenleren.batmessage.activity.SearchTwoActivity;
import com.fenleren.batmessage.adapter.SearchAdapter;
import com.fenleren.batmessage.activity.ChatActivity;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.ContactInfoActivity;
import com.fenleren.batmessage.activity.DialogAcountActivity;
import com.fenleren.batmessage.activity.MyCodeActivity;
import com.fenleren.batmessage.activity.ReceiveInvitationActivity;
import com.fenleren.batmessage.activity.RequestAddFriendActivity;
import com.fenleren.batmessage.activity.SearchUserActivity;
import com.fenleren.batmessage.activity.phonebook.PhonebookActivity;
import com.fenleren.batmessage.activity.ShowBatIdActivity;
import com.fenleren.batmessage.activity.setting.ModifyNickNameActivity;
import com.fenleren.batmessage.fragment.ContactsFragment;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.greenrobot.greendao.AbstractDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import standin.server.MatchRequests;
import standin.server.ServerDevice;
import standin.server.ServerFriends;

import java.util.Collections;

import static com.fenleren.batmessage.StandIn.longTap;
import static com.fenleren.batmessage.StandIn.tap;
import static com.fenleren.batmessage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Contacts: finding users and adding them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    private static final String PASSWORD = "secret123";

    @Rule
    public final StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    private int registered;

    /**
     * Bob, then Cat, find Ann by her Bat ID and ask her to be friends; Ann accepts both on the same
     * screen (the other request keeps its Accept); each contact list shows the other.
     */
    @Test
    public void aFriendRequestFoundByBatIdIsAcceptedAndBothListsShowTheFriend() {
        Account ann = register("Ann");
        Account bob = register("Bob");
        Account cat = register("Cat");
        for (Account from : new Account[] {bob, cat}) {
            RequestAddFriendActivity request = requestFoundByBatId(logIn(from), ann, "Ann");
            type((TextView) request.findViewById(R.id.send_msg), "Hi Ann, " + (from == bob ? "Bob" : "Cat") + " here");
            tap(((CustomTitleBar) request.findViewById(R.id.title_bar)).getRightTextView());
            standIn.await("the request to be sent", request::isFinishing);
        }

        ContactsFragment annContacts = contactsTab(logIn(ann));
        tap(laidOut(annContacts.getActivity()).findViewById(R.id.notification_Rl));
        ReceiveInvitationActivity invitations = standIn.next(ReceiveInvitationActivity.class);
        tap(awaitRow(invitations, "Hi Ann, Bob here").findViewById(R.id.accept_bt));
        awaitRow(annContacts.getActivity(), "Bob");
        assertEquals(app.getString(R.string.Added), accept(awaitRow(invitations, "Hi Ann, Bob here")));
        View catRow = awaitRow(invitations, "Hi Ann, Cat here");
        assertEquals(app.getString(R.string.Accept), accept(catRow));
        tap(catRow.findViewById(R.id.accept_bt));
        awaitRow(annContacts.getActivity(), "Cat");
        assertEquals(app.getString(R.string.Added), accept(awaitRow(invitations, "Hi Ann, Cat here")));

        awaitRow(contactsTab(logIn(bob)).getActivity(), "Ann");
    }

    /** The text of a request row's accept button: Accept, or Added once accepted. */
    private static String accept(View row) {
        return ((TextView) row.findViewById(R.id.accept_bt)).getText().toString();
    }

    /**
     * From the contacts tab (add → search), a Bat ID nobody has (nothing found, nothing said), then
     * the user found by Bat ID, his profile once tapped (the screens below open none), and the
     * request screen to him.
     */
    private RequestAddFriendActivity requestFoundByBatId(ChatMainActivity main, Account user, String nickname) {
        StandIn.click(contactsTab(main).getActivity(), R.id.fm_contacts_add_people);
        AddContactActivity add = standIn.next(AddContactActivity.class);
        StandIn.click(add, R.id.fix_filter_edit);
        SearchUserActivity search = standIn.next(SearchUserActivity.class);
        TextView query = search.findViewById(R.id.filter_edit);
        // the user taps the field to type (Robolectric's activity keeps its own current focus)
        query.requestFocus();
        shadowOf(search).setCurrentFocus(query);
        type(query, "1");
        StandIn.click(search, R.id.big_search_head);
        standIn.await("the empty search answer", () -> search.findViewById(R.id.big_search_head).getVisibility() != View.VISIBLE);
        type(query, user.batId);
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        View found = awaitRow(search, nickname);
        assertNotEquals(app.getString(R.string.qr_error), ShadowToast.getTextOfLatestToast());
        assertNull("a screen opened on its own", shadowOf(app).getNextStartedActivity());
        tap(found);
        ContactInfoActivity profile = standIn.next(ContactInfoActivity.class);
        assertEquals(user.uid, profile.getIntent().getIntExtra("fid", 0));
        StandIn.click(profile, R.id.tvAddFriend);
        return standIn.next(RequestAddFriendActivity.class);
    }

    /**
     * Ann lets no one add her by Bat ID (privacy → ways to add me): Bob, who found her by it, is
     * told his request was refused, and she gets none.
     */
    @Test
    public void aFriendRequestByAWayTheUserClosedIsRefused() {
        Account ann = register("Ann");
        Account bob = register("Bob");
        logIn(ann);
        AddFriendsModeActivity ways = standIn.launch(AddFriendsModeActivity.class, new Intent(app, AddFriendsModeActivity.class));
        for (View v : ways.findViewById(R.id.batIdSw).getTouchables()) {
            if (v instanceof Switch) {
                tap(v);
            }
        }
        standIn.await("the switch to be taken", () -> !SPUserUtils.getInstance().getSetting_BatIdNumberSearch());

        RequestAddFriendActivity request = requestFoundByBatId(logIn(bob), ann, "Ann");
        tap(((CustomTitleBar) request.findViewById(R.id.title_bar)).getRightTextView());
        standIn.await("the refusal", () -> "This user cannot be added this way".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ServerFriends.hasRequest(standIn.server(), ann.uid, bob.uid));
    }

    /**
     * While Bob writes to Ann, her own friend request reaches him (every open screen is told of
     * it): his request screen is not thrown by it and sends his request.
     */
    @Test
    public void aRequestArrivingWhileWritingOneLeavesTheRequestScreenSending() throws Exception {
        Account ann = register("Ann");
        Account bob = register("Bob");
        logIn(bob);
        RequestAddFriendActivity request = standIn.launch(RequestAddFriendActivity.class,
                new Intent(app, RequestAddFriendActivity.class).putExtra("fid", ann.uid));
        ServerDevice.logIn(standIn.server(), ann.uid).addFriend(bob.uid, "Hi Bob");
        standIn.runFor(1000);
        tap(((CustomTitleBar) request.findViewById(R.id.title_bar)).getRightTextView());
        standIn.await("Ann to get Bob's request", () -> ServerFriends.hasRequest(standIn.server(), ann.uid, bob.uid));
    }

    /** Ann is online on her phone: Bob's contacts → online users (a row that hosts alone have) lists her. */
    @Test
    public void theOnlineListShowsWhoIsOnline() {
        Account ann = register("Ann");
        Account bob = register("Bob");
        MatchRequests.setHost(standIn.server(), Integer.parseInt(bob.batId), 20);
        ServerDevice.logIn(standIn.server(), ann.uid);
        ContactsFragment contacts = contactsTab(logIn(bob));
        tap(laidOut(contacts.getActivity()).findViewById(R.id.online_ll));
        awaitRow(standIn.next(OnlineActivity.class), "Ann");
    }

    /**
     * A paid friend request (Ann's requests cost 30 diamonds, as a host's do), from her profile
     * opened to pay: with 10 diamonds Bob is offered a recharge and Ann gets nothing; with 50 he is
     * charged 30 and then his request reaches her.
     */
    @Test
    public void aPaidFriendRequestGoesOutOnlyOnceThePriceIsPaid() {
        Account ann = register("Ann");
        Account bob = register("Bob");
        ServerFriends.priceFriendRequests(standIn.server(), ann.uid, 30);
        ServerFriends.setDiamonds(standIn.server(), bob.uid, 10);
        logIn(bob);
        ContactInfoActivity profile = standIn.launch(ContactInfoActivity.class,
                new Intent(app, ContactInfoActivity.class).putExtra("fid", ann.uid).putExtra("isPay", true));
        StandIn.click(profile, R.id.tvAddFriend);
        RequestAddFriendActivity poor = standIn.next(RequestAddFriendActivity.class);
        standIn.await("the recharge offer", () -> dialogSays(app.getString(R.string.add_friend_need_recharge, "30")));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        standIn.await("the request screen to close", poor::isFinishing);
        assertFalse(ServerFriends.hasRequest(standIn.server(), ann.uid, bob.uid));

        ServerFriends.setDiamonds(standIn.server(), bob.uid, 50);
        StandIn.click(profile, R.id.tvAddFriend);
        RequestAddFriendActivity request = standIn.next(RequestAddFriendActivity.class);
        standIn.await("the payment", () -> dialogSays(app.getString(R.string.add_friend_pay_success, "30")));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        type((TextView) request.findViewById(R.id.send_msg), "Hi Ann");
        tap(((CustomTitleBar) request.findViewById(R.id.title_bar)).getRightTextView());
        standIn.await("Ann to get the request", () -> ServerFriends.hasRequest(standIn.server(), ann.uid, bob.uid));
        assertEquals(20, ServerFriends.diamonds(standIn.server(), bob.uid));
    }

    /** Whether the dialog shown last is showing and says the text. */
    private static boolean dialogSays(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Bob's friend Ann, from his contact list: he copies her Bat ID, gives her a remark, opens their
     * chat, blocks her (she leaves his contact list for the blacklist, and stays there through the
     * next contact sync), then deletes her (she is a stranger again).
     */
    @Test
    public void aFriendsProfileRemarksOpensTheChatBlocksAndDeletes() {
        Account ann = register("Ann");
        Account bob = register("Bob");
        ServerFriends.befriend(standIn.server(), ann.uid, bob.uid);
        ChatMainActivity main = logIn(bob);
        contactsTab(main);
        tap(awaitRow(main, "Ann").findViewById(R.id.contact_main));
        ContactInfoActivity profile = standIn.next(ContactInfoActivity.class);
        standIn.await("the profile to show a friend", () -> profile.findViewById(R.id.MessageBtn).getVisibility() == View.VISIBLE);

        StandIn.click(profile, R.id.ivCopy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ann.batId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        StandIn.click(profile, R.id.rlRemake);
        ModifyNickNameActivity remark = standIn.next(ModifyNickNameActivity.class);
        type((TextView) remark.findViewById(R.id.modify_nick_name), "Annie");
        StandIn.click(remark, R.id.finish_btn);
        awaitRow(main, "Annie");

        StandIn.click(profile, R.id.MessageBtn);
        assertEquals(ann.uid, standIn.next(ChatActivity.class).getIntent().getIntExtra("QueryId", 0));

        menuItem(profile, R.id.tv_item_two);
        standIn.await("Ann to be on the blacklist", () -> UserFriendsHelper.getSingleton().getBlackList().size() == 1);
        assertNull("Ann is still in the contact list", rowShowing(main, "Annie"));
        SmartRefreshLayout sync = contactsTab(main).getView().findViewById(R.id.RefreshView);
        sync.autoRefresh();
        standIn.await("the contact sync", () -> !sync.isRefreshing());
        assertEquals("Ann is off the blacklist after the contact sync", 1, UserFriendsHelper.getSingleton().getBlackList().size());

        menuItem(profile, R.id.tv_item_three);
        standIn.await("Ann to be no friend", () -> profile.findViewById(R.id.tvAddFriend).getVisibility() == View.VISIBLE);
        assertEquals("Ann's row is not marked deleted", 3, UserFriendsHelper.getSingleton().getUserFriendsInfoBean(ann.uid).getStatus());
    }

    /**
     * Bob searches his phone for "Ann" from the main screen: her contact, the group named after her
     * and his chat with her (two messages) are found; the chat's row opens the messages found.
     */
    @Test
    public void theLocalSearchFindsContactsGroupsAndChatHistory() {
        Account ann = register("Ann");
        Account bob = register("Bob");
        ServerFriends.befriend(standIn.server(), ann.uid, bob.uid);
        ChatMainActivity main = logIn(bob);
        standIn.await("Bob's contacts", () -> UserFriendsHelper.getSingleton().isFriend(ann.uid));
        AddParticipantsActivity add = standIn.launch(AddParticipantsActivity.class,
                new Intent(app, AddParticipantsActivity.class).putExtra("addFromType", 2));
        // the picker's list, laid out on its own as GroupJobsTest does (its screen's layout gives it no height)
        RecyclerView friends = add.findViewById(R.id.country_lvcountry);
        View[] annRow = new View[1];
        standIn.await("the picker to list Ann", () -> {
            StandIn.frame();
            return (annRow[0] = rowIn(friends, "Ann")) != null;
        });
        tap(annRow[0]);
        StandIn.click(add, R.id.fm_contacts_add_people);
        NewGroupActivity newGroup = standIn.next(NewGroupActivity.class);
        type((EditText) newGroup.findViewById(R.id.create_new_name), "Ann's hikers");
        StandIn.click(newGroup, R.id.fb_finish);
        standIn.next(GroupChatActivity.class).finish();
        ChatActivity chat = standIn.launch(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("QueryId", ann.uid));
        standIn.runFor(500);
        for (String text : new String[]{"Lunch at noon, Ann?", "Or dinner, Ann?"}) {
            type((EditText) chat.findViewById(R.id.edittext), text);
            StandIn.click(chat, R.id.emotion_send);
            standIn.runFor(500);
        }
        chat.finish();

        tap(main.getTitleBar().findViewById(R.id.iv_img_3));
        SearchActivity search = standIn.next(SearchActivity.class);
        type((EditText) search.findViewById(R.id.ClearEditText), "Ann");
        RecyclerView results = search.findViewById(R.id.ChatRecyclerView);
        standIn.await("a contact, a group and a chat found", () -> found(results, SearchAdapter.CONTACTS) != null
                && found(results, SearchAdapter.CHAT) != null && found(results, SearchAdapter.CHATHISTORY) != null);
        tap(found(results, SearchAdapter.CHATHISTORY));
        SearchTwoActivity detail = standIn.next(SearchTwoActivity.class);
        // the search shows the messages it found upper-cased
        awaitRow(detail, "LUNCH AT NOON, ANN?");
        awaitRow(detail, "OR DINNER, ANN?");
    }

    /**
     * Bob's phone book holds Ann's number (bound to her account) and Carl's (no account): from
     * add contact → phone contacts (country China), Ann's entry offers a friend request to her,
     * Carl's an invitation.
     */
    @Test
    public void thePhoneBookShowsWhichNumbersHaveAnAccount() {
        Account ann = register("Ann");
        Account bob = register("Bob");
        ServerFriends.bindPhone(standIn.server(), ann.uid, "86_13800138000");
        PhoneContacts.clear();
        PhoneContacts.add("Ann Lee", "138 0013 8000");
        PhoneContacts.add("Carl", "139-0000-0001");
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ChatMainActivity main = logIn(bob);
        StandIn.click(contactsTab(main).getActivity(), R.id.fm_contacts_add_people);
        AddContactActivity add = standIn.next(AddContactActivity.class);
        StandIn.click(add, R.id.contact_btn);
        RecyclerView countries = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        StandIn.frame();
        View china = null;
        for (int i = 0; i < countries.getChildCount(); i++) {
            TextView name = countries.getChildAt(i).findViewById(R.id.tv_country);
            if (name != null && name.getText().toString().contains("China")) {
                china = countries.getChildAt(i);
            }
        }
        tap(china);
        PhonebookActivity book = standIn.next(PhonebookActivity.class);
        View annRow = awaitRow(book, "Ann Lee");
        assertEquals(app.getString(R.string.invite),
                ((TextView) awaitRow(book, "Carl").findViewById(R.id.tv_state)).getText().toString());
        TextView annState = annRow.findViewById(R.id.tv_state);
        assertEquals(app.getString(R.string.add_friends), annState.getText().toString());
        tap(annState);
        assertEquals(ann.uid, standIn.next(RequestAddFriendActivity.class).getIntent().getIntExtra("fid", 0));
    }

    /** The laid-out row of the search results of the kind; null when none. */
    private static View found(RecyclerView results, int kind) {
        laidOut((Activity) results.getContext());
        for (int i = 0; i < results.getChildCount(); i++) {
            View row = results.getChildAt(i);
            if (results.getChildViewHolder(row).getItemViewType() == kind) {
                return row;
            }
        }
        return null;
    }

    /** Taps the item of the menu the profile's report icon opens. */
    private void menuItem(ContactInfoActivity profile, int item) {
        StandIn.click(profile, R.id.report_model_iv);
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item));
    }

    /** A registered user: uid, Bat ID, and the installation id it registered from (its device). */
    private static final class Account {
        final int uid;
        final String batId;
        final String device;

        Account() {
            this.uid = SPUserUtils.getInstance().getUid();
            this.batId = SPUserUtils.getInstance().getBatMsgNub();
            this.device = SPUserUtils.getInstance().getServerUUID();
        }
    }

    /** A new user registered through the screens: the first from the app's first start, later ones from the login choice. */
    private Account register(String nickname) {
        if (registered++ == 0) {
            standIn.register(nickname, PASSWORD);
        } else {
            registerFrom(standIn.launch(ChooseLoginActivity.class, new Intent(app, ChooseLoginActivity.class)), nickname);
        }
        return new Account();
    }

    /** Logs in by Bat ID on the user's own device (its own, empty database), to the main screen with the connection up. */
    private ChatMainActivity logIn(Account account) {
        SPUserUtils.getInstance().setServerUUID(account.device);
        for (AbstractDao<?, ?> dao : GreenDaoHelper.getSingleTon().getmDaoSession().getAllDaos()) {
            dao.deleteAll();
        }
        ChooseLoginActivity choose = standIn.launch(ChooseLoginActivity.class, new Intent(app, ChooseLoginActivity.class));
        standIn.logIn(choose, account.batId, PASSWORD);
        ChatMainActivity main = standIn.next(ChatMainActivity.class);
        assertEquals(account.uid, SPUserUtils.getInstance().getUid());
        standIn.await("the main screen to show the connection up", () -> StandIn.connected(main));
        return main;
    }

    /**
     * Ann's QR card (add contact → my ID) holds what another user's scan (the main screen's scan,
     * whose camera result is the card's content) turns into Ann's profile, with "add friend".
     */
    @Test
    public void scanningMyCardOpensMyProfileForTheScanner() throws Exception {
        ChatMainActivity annMain = standIn.loggedIn("Ann", PASSWORD);
        int annUid = SPUserUtils.getInstance().getUid();
        StandIn.click(contactsTab(annMain).getActivity(), R.id.fm_contacts_add_people);
        AddContactActivity add = standIn.next(AddContactActivity.class);
        StandIn.click(add, R.id.my_id_ll);
        MyCodeActivity card = standIn.next(MyCodeActivity.class);
        String content = decodeQr(((BitmapDrawable) ((ImageView) card.findViewById(R.id.code_img)).getDrawable()).getBitmap());

        ChatMainActivity bobMain = standIn.enterChat(registerFrom(signOut(), "Bob"));
        tap(bobMain.getTitleBar().findViewById(R.id.iv_img_4));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_scan));
        Intent scan = started(CaptureActivity.class);
        shadowOf(bobMain).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", content));
        ContactInfoActivity ann = standIn.next(ContactInfoActivity.class);
        assertEquals(annUid, ann.getIntent().getIntExtra("fid", 0));
        standIn.await("Ann's card", () -> ((TextView) ann.findViewById(R.id.nickname_tv)).getText().toString().equals("Ann"));
        assertEquals(View.VISIBLE, ann.findViewById(R.id.tvAddFriend).getVisibility());
    }

    /**
     * The user's account logs in on another phone (the server signs this one out); returns the
     * login choice the notice's OK opens. A user who registered may log out only after binding a
     * phone: this is how another user's turn comes on the one app of a test.
     */
    private ChooseLoginActivity signOut() {
        standIn.server().logInElsewhere(Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub()));
        standIn.next(DialogAcountActivity.class);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        return standIn.next(ChooseLoginActivity.class);
    }

    /** Registers a new user from the login choice; returns the screen showing its Bat ID. */
    private ShowBatIdActivity registerFrom(ChooseLoginActivity choose, String nickname) {
        standIn.runFor(5000); // the app takes one registration per 5 s
        return standIn.registerFrom(choose, nickname, PASSWORD);
    }

    /** Clicks the view, then runs what the click posted. */
    private void tap(View view) {
        StandIn.tap(view);
        standIn.runFor(50);
    }

    /** The screen once a frame has laid it out, as a phone shows it; returns its root. */
    private static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        StandIn.frame();
        return root;
    }

    /** Waits until a list of the screen shows a row with the text; returns the row. */
    private View awaitRow(Activity activity, String text) {
        View[] row = new View[1];
        try {
            standIn.await(activity.getClass().getSimpleName() + " to list " + text, () -> (row[0] = rowShowing(activity, text)) != null);
        } catch (AssertionError e) {
            StringBuilder shown = new StringBuilder();
            texts(activity.getWindow().getDecorView(), shown);
            throw new AssertionError(e.getMessage() + "; it shows:" + shown, e);
        }
        return row[0];
    }

    /** The row of a list of the laid-out screen that shows the text; null when none does. */
    private static View rowShowing(Activity activity, String text) {
        return rowIn(laidOut(activity), text);
    }

    private static View rowIn(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = rowIn(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The main screen's contacts tab, shown as its tab button shows it. */
    private ContactsFragment contactsTab(ChatMainActivity main) {
        tap(((ViewGroup) main.findViewById(R.id.addTab)).findViewWithTag(1));
        standIn.await("the contacts tab", () -> contactsFragment(main).isVisible());
        return contactsFragment(main);
    }

    private static ContactsFragment contactsFragment(ChatMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactsFragment) {
                return (ContactsFragment) f;
            }
        }
        throw new AssertionError("no contacts tab");
    }

    /** Waits until the app asks for a screen of the class, without starting it; returns the intent. */
    private Intent started(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        standIn.await(screen.getSimpleName() + " to be asked for", () -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The content of a QR code image, as a scanner reads it. The image is the code as drawn, not a
     * photo of it: read as a pure barcode, since the finder-pattern search misses a few codes.
     */
    private static String decodeQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
