package com.fenleren.batmessage;

import cn.jzvd.Jzvd;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleren.batlibrary.bean.chatbean.chat.ChatBaseBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatRevokeBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatTextBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVoiceBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.encryption.Curve25519EnADeUtils;
import com.fenleren.batlibrary.utils.MediaMessageProtoBufBuilder;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.ChatActivity;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChoosePhotoActivity;
import com.fenleren.batmessage.activity.ChoseChatFileActivity;
import com.fenleren.batmessage.activity.FileDownloadActivity;
import com.fenleren.batmessage.activity.ForwardActivity;
import com.fenleren.batmessage.activity.GameActivity;
import com.fenleren.batmessage.activity.GameCenterActivity;
import com.fenleren.batmessage.activity.GroupChatActivity;
import com.fenleren.batmessage.activity.SettingMainActivity;
import com.fenleren.batmessage.activity.UpdateSoundActivity;
import com.fenleren.batmessage.activity.setting.NotificationsActivity;
import com.fenleren.batmessage.billing.ui.ShareChooseContactAtivity;
import com.fenleren.batmessage.activity.MediaViewerActivity;
import com.fenleren.batmessage.activity.cameara.CamearaActivity;
import com.fenleren.batmessage.activity.ChooseGiftActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.LoginActivity;
import com.fenleren.batmessage.activity.ValidateCodeActivity;
import com.fenleren.batmessage.activity.ContactInfoActivity;
import com.fenleren.batmessage.activity.ShareContactAtivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenleren.batmessage.adapter.SingleChatAdapter;
import com.fenleren.batmessage.tempchat.ui.activity.TempChatActivity;
import com.fenleren.batmessage.utils.MediaManager;
import com.fenleren.batmessage.tempchat.ui.adapter.TempChatAdapter;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.PasswordView;
import com.fenleren.picturevideoviewer.show.ui.MyJZVideoPlayerStandard;
import com.fenleren.batmessage.activity.ShowBatIdActivity;
import com.fenleren.data.greendao.UserSingleChatMessageBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlhelper.TempChatListHelper;
import com.fenleren.data.sql.sqlhelper.UserChatListHelper;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.luck.picture.lib.GalleryActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import batprotobuf.Media;
import batprotobuf.Message;
import batprotobuf.User;
import standin.server.MatchRequests;
import standin.server.ServerDevice;
import standin.server.ServerFriends;

import static com.fenleren.batmessage.StandIn.longTap;
import static com.fenleren.batmessage.StandIn.overlap;
import static com.fenleren.batmessage.StandIn.tap;
import static com.fenleren.batmessage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One-to-one chat between two users registered on the stand-in through the
 * app's screens. One app plays both phones: a phone is its installation UUID (the key of its E2E
 * key pair) and its messages (a phone's own database: put away while the other phone is in use);
 * switching phones logs the other user in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private static final String PASSWORD = "secret123";
    /** UserSingleChatMessageBean.state of a sent message: 1 the server has it, 5 the peer read it. */
    private static final int STATE_DELIVERED = 1;
    private static final int STATE_READ = 5;
    /** UserSingleChatMessageBean.status: the kind of a message (108 a revoked message's notice). */
    private static final int TEXT = 0;
    private static final int PHOTO = 1;
    private static final int VOICE = 2;
    private static final int VIDEO = 3;
    private static final int FILE = 6;
    private static final int GIFT = 8;
    private static final int REVOKED = 108;
    /** A screenshot notice (status 10), from the service action 26 the server tells. */
    private static final int SCREENSHOT = 10;
    private static final int SCREENSHOT_ACTION = 26;

    @Rule
    public final StandIn standIn = new StandIn();
    private int registered;
    /** The two users of a test (see {@link #friends}). */
    private Phone ann;
    private Phone bob;
    /** The phone in use, and the message tables of the phones put away (a message's fp is its key). */
    private Phone current;
    private final Map<Integer, List<UserSingleChatMessageBean>> pocket = new HashMap<>();

    /** A registered user and its phone. */
    private static final class Phone {
        final String nickname;
        int uid;
        String batId;
        String uuid;
        String pubKey;

        Phone(String nickname) {
            this.nickname = nickname;
        }
    }

    /** Bob logs in on a new phone, which knows no friend yet: the offline dialog brings Ann's key with her message. */
    @Test
    public void textToAnOfflineFriendReachesItsChatListAtItsNextLogin() {
        annSendsToOfflineBob("hello Bob");
        GreenDaoHelper.getSingleTon().getmDaoSession().getUserFriendsInfoBeanDao().deleteAll();
        ChatMainActivity main = login(bob);

        standIn.await("Ann's message at Bob's", () -> lastFrom(ann) != null);
        assertEquals("hello Bob", lastFrom(ann).getContent());
        standIn.await("Ann's row in Bob's chat list", () -> chatListRow(main, ann) != null);
        View row = chatListRow(main, ann);
        assertEquals("hello Bob", ((TextView) row.findViewById(R.id.chat_item_message)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.chat_item_unread)).getText().toString());
    }

    /**
     * Bob reads Ann's chat, long-presses her row in his chat list and pins it: its preview stays, the star at its end; then
     * selects all and deletes: the row goes, her message stays.
     */
    @Test
    public void aChatIsPinnedThenDeletedFromTheListsMultiSelect() {
        annSendsToOfflineBob("pin me");
        ChatMainActivity main = login(bob);
        standIn.await("Ann's row in Bob's chat list", () -> chatListRow(main, ann) != null);
        tap(chatListRow(main, ann));
        standIn.next(ChatActivity.class).finish();
        standIn.await("Ann's row read", () -> !chatListRow(main, ann).findViewById(R.id.chat_item_unread).isShown());

        longTap(chatListRow(main, ann));
        StandIn.click(main, R.id.iv_img_1);
        standIn.await("Ann's row pinned", () -> chatListRow(main, ann).findViewById(R.id.chat_item_pin).getVisibility() == View.VISIBLE);
        View preview = chatListRow(main, ann).findViewById(R.id.chat_item_message);
        assertTrue("the preview shown", preview.isShown() && preview.getWidth() > 0);
        assertTrue("the star after the preview", onScreen(chatListRow(main, ann).findViewById(R.id.chat_item_pin)).left >= onScreen(preview).right);

        longTap(chatListRow(main, ann));
        StandIn.click(main, R.id.iv_img_6);
        StandIn.click(main, R.id.iv_img_2);
        standIn.await("Ann's row deleted", () -> chatListRow(main, ann) == null);
        assertEquals("pin me", lastFrom(ann).getContent());
    }

    @Test
    public void openingTheChatTellsTheSenderItWasRead() {
        annSendsToOfflineBob("read me");
        login(bob);
        standIn.await("Ann's message at Bob's", () -> lastFrom(ann) != null);
        openChat(ann);

        login(ann);
        standIn.await("Bob's read receipt at Ann's", () -> lastFrom(bob).getState() == STATE_READ);
    }

    /**
     * Ann, on her other phone, and Bob, in the app, are online at once: her typing and her message
     * show in Bob's open chat at once, his answer reaches her phone at once, and her reading it
     * marks it read in his chat.
     */
    @Test
    public void onlineFriendsSeeEachOthersMessagesTypingAndReading() throws Exception {
        friends();
        ChatActivity chat = chatOf(bob, ann);
        ServerDevice annPhone = ServerDevice.logIn(standIn.server(), ann.uid);

        annPhone.typing(bob.uid);
        TextView hint = ((CustomTitleBar) chat.findViewById(R.id.custom_bar)).getNumHingView();
        standIn.await("Ann's typing in Bob's chat", () -> chat.getString(R.string.inputing).contentEquals(hint.getText()));
        annPhone.send(text(ann, bob, "hi Bob"));
        standIn.await("Ann's message in Bob's chat", () -> shown(chat, 1, "hi Bob") != null);
        assertFalse("a plain text quotes nothing", row(chat, 1).findViewById(R.id.left_reply_name).isShown());

        send(chat, "hi Ann");
        List<Message.Msg_record> atAnn = new ArrayList<>();
        standIn.await("Bob's message on Ann's phone", () -> {
            atAnn.clear();
            atAnn.addAll(pushedTo(annPhone));
            return !atAnn.isEmpty();
        });
        annPhone.read(bob.uid, atAnn.get(0).getMsgFp());
        standIn.await("Bob's message marked read in his chat", () -> {
            ChatTextBean mine = shown(chat, 8, "hi Ann");
            return mine != null && mine.getSendState() == STATE_READ;
        });
        Rect mark = onScreen(row(chat, 8).findViewById(R.id.readImg));
        Rect bubble = onScreen(row(chat, 8).findViewById(R.id.textLL));
        assertTrue("the read mark beside the bubble", mark.right <= bubble.left && bubble.left - mark.right < mark.width());
    }

    /**
     * Bob turns message notifications on and picks "chime" as his message sound (the main screen
     * made the message channel with the default ring), then presses Home: Ann's message posts a
     * tray notification whose channel rings chime.
     */
    @Test
    public void aMessageInTheBackgroundRingsTheChosenSound() throws Exception {
        friends();
        ChatMainActivity main = login(bob);
        NotificationsActivity settings = standIn.launch(NotificationsActivity.class, new Intent(main, NotificationsActivity.class));
        tap(((ViewGroup) settings.findViewById(R.id.single_msg_notify)).getChildAt(1)); // message notifications on
        standIn.await("the notification switch answer", () -> SPUserUtils.getInstance().getSetting_SingleMsgNotify());
        StandIn.click(settings, R.id.setting_sound);
        UpdateSoundActivity sounds = standIn.next(UpdateSoundActivity.class);
        StandIn.frame();
        tap(((RecyclerView) sounds.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(1).itemView);
        tap(((CustomTitleBar) sounds.findViewById(R.id.title_bar)).getRightTextView());
        standIn.home();
        ServerDevice.logIn(standIn.server(), ann.uid).send(text(ann, bob, "ring"));
        NotificationManager tray = (NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        standIn.await("Ann's message in the tray", () -> shadowOf(tray).size() == 1);
        assertEquals(Uri.parse("android.resource://" + main.getPackageName() + "/" + R.raw.chime),
                tray.getNotificationChannel(shadowOf(tray).getAllNotifications().get(0).getChannelId()).getSound());
    }

    /**
     * Bob, signed out (the phone forgets its device id), logs in again with the code sent to his
     * bound phone: the login gives the new device id a key pair and the server its public key, so
     * Ann's text from her other phone reads in his chat with her.
     */
    @Test
    public void afterAPhoneCodeLoginAFriendsTextReads() throws Exception {
        friends();
        int batId = Integer.parseInt(bob.batId);
        ServerFriends.bindPhone(standIn.server(), bob.uid, "1_5550123");
        standIn.server().logInElsewhere(batId);
        ChooseLoginActivity choose = standIn.signedOutNotice();
        standIn.runFor(2_000);
        StandIn.click(choose, R.id.login_phone_ll);
        LoginActivity login = standIn.next(LoginActivity.class);
        type((PasswordView) login.findViewById(R.id.phoneEt), "5550123");
        StandIn.click(login, R.id.SubmitBt);
        ValidateCodeActivity code = standIn.next(ValidateCodeActivity.class);
        type((PasswordView) code.findViewById(R.id.edt_password_input), standIn.server().sentCode(true, "1_5550123"));
        standIn.next(ChatMainActivity.class);
        standIn.await("Bob's new key on the server", () -> !bob.pubKey.equals(standIn.server().publicKey(batId)));
        bob.pubKey = standIn.server().publicKey(batId);
        befriend(ann);
        sendFromOtherPhone(openChat(ann), ann, text(ann, bob, "hi Bob"), "hi Bob");
    }

    /**
     * Bob reads Ann's "Ferry at 7:40" and answers "See you on deck"; signed out by a login
     * elsewhere, he logs in again on this phone: his chat list's preview and his chat with Ann
     * read the kept texts as sent.
     */
    @Test
    public void afterALoginElsewhereTheKeptTextsReadAgain() throws Exception {
        annSendsToOfflineBob("Ferry at 7:40");
        login(bob);
        standIn.await("Ann's message at Bob's", () -> lastFrom(ann) != null);
        ChatActivity chat = openChat(ann);
        send(chat, "See you on deck");
        awaitTaken("Bob's answer", ann, TEXT);
        chat.finish();
        standIn.server().logInElsewhere(Integer.parseInt(bob.batId));
        ChooseLoginActivity choose = standIn.signedOutNotice();
        standIn.runFor(2_000);
        standIn.logIn(choose, bob.batId, PASSWORD);
        ChatMainActivity main = standIn.next(ChatMainActivity.class);
        standIn.await("Ann's row in Bob's chat list", () -> chatListRow(main, ann) != null);
        assertEquals("See you on deck", ((TextView) chatListRow(main, ann).findViewById(R.id.chat_item_message)).getText().toString());
        tap(chatListRow(main, ann));
        ChatActivity again = standIn.next(ChatActivity.class);
        assertTrue("Ann's text", shown(again, 1, "Ferry at 7:40") != null);
        assertTrue("Bob's answer", shown(again, 8, "See you on deck") != null);
    }

    /** Ann, on her other phone, revokes her message: it leaves Bob's open chat. */
    @Test
    public void aRevokedMessageLeavesTheFriendsChat() throws Exception {
        friends();
        ChatActivity chat = chatOf(bob, ann);
        Message.Msg_record oops = text(ann, bob, "oops");
        ServerDevice annPhone = sendFromOtherPhone(chat, ann, oops, "oops");

        annPhone.revoke(bob.uid, oops.getMsgFp());
        standIn.await("Ann's message gone from Bob's chat", () -> shown(chat, 1, "oops") == null);
        // its row stays as the revoke notice
        assertEquals(REVOKED, UserSingleChatMessageHelper.getSingleton().getOneMessage(oops.getMsgFp()).getStatus());
    }

    /**
     * Ann long-presses her own message in her open chat with Bob and revokes it from its menu: her
     * row becomes the revoke notice and Bob's phone, online, is told which message went.
     */
    @Test
    public void revokingOwnMessageFromItsMenuTellsTheFriend() throws Exception {
        friends();
        ChatActivity chat = chatOf(ann, bob);
        ServerDevice bobPhone = ServerDevice.logIn(standIn.server(), bob.uid);
        send(chat, "oops");
        standIn.await("Ann's message on Bob's phone", () -> !pushedTo(bobPhone).isEmpty());
        String fp = pushedTo(bobPhone).get(0).getMsgFp();

        int row = indexOf(chat, fp);
        tap(menuOf(chat, fp).getContentView().findViewById(R.id.revoke));
        standIn.await("Ann's row turned into the revoke notice", () -> adapter(chat).getData().get(row) instanceof ChatRevokeBean);
        assertEquals(REVOKED, UserSingleChatMessageHelper.getSingleton().getOneMessage(fp).getStatus());
        assertEquals(Collections.singletonList(fp), bobPhone.revoked());
    }

    /**
     * Ann, in her chat with Bob, replies to his message from its menu, then takes a screenshot (the
     * phone's media store gets it and tells its observers: {@link Screenshots}). Bob, at his next
     * login, sees in his chat her reply quoting his message, and the screenshot notice.
     */
    @Test
    public void aReplyQuotesTheMessageAndTheFriendIsToldOfAScreenshot() throws Exception {
        friends();
        ChatActivity chat = chatOf(ann, bob);
        Message.Msg_record his = text(bob, ann, "lunch?");
        ServerDevice bobPhone = sendFromOtherPhone(chat, bob, his, "lunch?");
        tap(menuOf(chat, his.getMsgFp()).getContentView().findViewById(R.id.reply));
        send(chat, "yes");
        awaitTaken("Ann's reply", bob, TEXT);
        View mine = row(chat, 34); // a sent reply's row
        assertTrue("the quote over its bubble", onScreen(mine.findViewById(R.id.right_reply_content)).right > onScreen(mine.findViewById(R.id.textLL)).left);
        Robolectric.setupContentProvider(Screenshots.class, MediaStore.AUTHORITY);
        chat.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        standIn.await("the screenshot notice on Bob's phone", () -> {
            try {
                return !bobPhone.actions(SCREENSHOT_ACTION).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        chat.finish();
        login(bob);
        standIn.await("the notice at Bob's", () -> lastFrom(ann) != null && lastFrom(ann).getStatus() == SCREENSHOT);
        String notice = lastFrom(ann).getFp();
        ChatActivity bobChat = openChat(ann);
        View reply = row(bobChat, 33); // a received reply's row
        assertEquals("yes", ((TextView) reply.findViewById(R.id.chat_item_content_text)).getText().toString());
        assertEquals("lunch?", ((TextView) reply.findViewById(R.id.left_reply_content)).getText().toString());
        assertEquals(bobChat.getString(R.string.srceen_shot_notify),
                ((TextView) rowAt(bobChat, indexOf(bobChat, notice)).findViewById(R.id.notify)).getText().toString());
    }

    /**
     * Bob forwards Ann's message from its menu to Cat, picked on the forward screen: it reaches
     * Cat's phone as a forward from Bob.
     */
    @Test
    public void aMessageForwardedToAnotherFriendReachesIt() throws Exception {
        friends();
        standIn.runFor(5_000);
        Phone cat = register("Cat");
        ServerFriends.befriend(standIn.server(), bob.uid, cat.uid);
        ChatActivity chat = chatOf(bob, ann);
        befriend(cat);
        ServerDevice catPhone = ServerDevice.logIn(standIn.server(), cat.uid);
        Message.Msg_record hers = text(ann, bob, "pass it on");
        sendFromOtherPhone(chat, ann, hers, "pass it on");

        tap(menuOf(chat, hers.getMsgFp()).getContentView().findViewById(R.id.forward));
        ForwardActivity forward = standIn.next(ForwardActivity.class);
        tap(friendRow(forward, cat));
        StandIn.click(forward, R.id.fb_next);
        standIn.await("the forward on Cat's phone", () -> !pushedTo(catPhone).isEmpty());
        assertEquals(bob.uid, pushedTo(catPhone).get(0).getFrom());
        assertEquals(1, pushedTo(catPhone).get(0).getFwdFrom().getFwdType());
    }

    /**
     * Ann sends Bob, online, the contact card of her friend Cat, picked from the chat's add panel:
     * Bob's phone gets a card naming Cat.
     */
    @Test
    public void aContactCardReachesTheFriend() throws Exception {
        friends();
        standIn.runFor(5_000);
        Phone cat = register("Cat");
        ChatActivity chat = chatOf(ann, bob);
        befriend(cat);
        ServerDevice bobPhone = ServerDevice.logIn(standIn.server(), bob.uid);
        Intent toContacts = addPanelEntry(chat, 9);
        ShareContactAtivity contacts = standIn.launch(ShareContactAtivity.class, toContacts);
        View row = friendRow(contacts, cat);
        assertFalse("the letter bar lies over the row's name", overlap(row.findViewById(R.id.title), contacts.findViewById(R.id.sidrbar)));
        assertFalse("a Plus badge on a friend without Plus", row.findViewById(R.id.plus_icon_show).isShown());
        tap(row.findViewById(R.id.title));
        shadowOf(chat).receiveResult(toContacts, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());

        standIn.await("the card on Bob's phone", () -> !pushedTo(bobPhone).isEmpty());
        Media.Media_record card = pushedTo(bobPhone).get(0).getMedia();
        assertEquals(5, card.getMediaType());
        assertEquals(cat.batId, Media.Media_name_card.parseFrom(card.getMediaContent()).getBatId());
    }

    /**
     * On a phone set to Chinese, the chat with a staff friend (status 7) whose name holds both
     * languages ("English,Chinese") is titled with the Chinese part.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void aStaffNameInBothLanguagesIsTitledInChineseOnAChinesePhone() {
        friends();
        login(ann);
        UserFriendsHelper.getSingleton().insertOrUpdateContactList(Collections.singletonList(
                User.Im_user_summary_pubkey.newBuilder().setUid(bob.uid).setBatId(Integer.parseInt(bob.batId))
                        .setNickName("Help,\u5e2e\u52a9").setPubkey(bob.pubKey).setFriendStatus(7).build()));
        ArrayList<View> titled = new ArrayList<>();
        openChat(bob).findViewById(R.id.custom_bar).findViewsWithText(titled, "\u5e2e\u52a9", View.FIND_VIEWS_WITH_TEXT);
        assertFalse("the chat titled in Chinese", titled.isEmpty());
    }

    /**
     * Bob, in his chat with Ann, taps her name, then her profile's Message: the open chat comes back
     * (single-task) with her message still shown.
     */
    @Test
    public void theProfilesMessageBringsBackTheChatWithItsMessages() throws Exception {
        friends();
        ChatActivity chat = chatOf(bob, ann);
        sendFromOtherPhone(chat, ann, text(ann, bob, "hi Bob"), "hi Bob");

        tap((View) ((CustomTitleBar) chat.findViewById(R.id.custom_bar)).getNumHingView().getParent());
        ContactInfoActivity profile = standIn.next(ContactInfoActivity.class);
        standIn.await("the profile to show a friend", () -> profile.findViewById(R.id.MessageBtn).getVisibility() == View.VISIBLE);
        StandIn.click(profile, R.id.MessageBtn);
        standIn.bringBack(chat);
        assertTrue("Ann's message in the chat brought back", shown(chat, 1, "hi Bob") != null);
    }

    /**
     * Bob, in Ann's chat with 2 unread from Cat, sends Ann Cat's card from the add panel, taps it,
     * then Cat's profile's Message: Cat's chat comes back read, as when opened from the chat list
     * (no count on the Chat tab), with the add panel closed and without the draft Bob typed for
     * Ann, which Ann's chat keeps.
     */
    @Test
    public void aChatBroughtBackByTheProfilesMessageIsRead() throws Exception {
        friends();
        standIn.runFor(5_000);
        Phone cat = register("Cat");
        ServerFriends.befriend(standIn.server(), bob.uid, cat.uid);
        ChatMainActivity main = login(bob);
        befriend(cat);
        ChatActivity chat = openChat(ann);
        ServerDevice catPhone = ServerDevice.logIn(standIn.server(), cat.uid);
        catPhone.send(text(cat, bob, "are you there?"));
        catPhone.send(text(cat, bob, "Bob?"));
        standIn.await("2 on the Chat tab", () -> "2".equals(chatTabBadge(main)));

        Intent toContacts = addPanelEntry(chat, 9);
        ShareContactAtivity contacts = standIn.launch(ShareContactAtivity.class, toContacts);
        tap(friendRow(contacts, cat).findViewById(R.id.title));
        shadowOf(chat).receiveResult(toContacts, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        standIn.await("Cat's card in the chat", () -> item(chat, 17) != null);
        type((EditText) chat.findViewById(R.id.edittext), "see you");
        tap(row(chat, 17).findViewById(R.id.bcardLL));
        ContactInfoActivity profile = standIn.next(ContactInfoActivity.class);
        standIn.await("the profile to show a friend", () -> profile.findViewById(R.id.MessageBtn).getVisibility() == View.VISIBLE);
        StandIn.click(profile, R.id.MessageBtn);
        standIn.bringBack(chat);
        standIn.await("Cat's messages in the chat brought back", () -> shown(chat, 1, "Bob?") != null);
        standIn.await("no count on the Chat tab", () -> chatTabBadge(main).isEmpty());
        assertFalse("the add panel closed", chat.findViewById(R.id.emotion_layout).isShown());
        assertEquals("Cat's box holds none of Ann's draft", "", ((EditText) chat.findViewById(R.id.edittext)).getText().toString());
        assertEquals("Ann's chat keeps its draft", "see you", UserChatListHelper.getSingleton().getUserChatListBean(1, ann.uid).getDraftStr());
    }

    /**
     * Ann, whose app knows her diamonds (the match page asked), sends Bob, online, the gift list's
     * first gift from the chat's add panel: its price is charged and Bob's phone gets the gift.
     */
    @Test
    public void aGiftPaidFromTheDiamondsReachesTheFriend() throws Exception {
        friends();
        MatchRequests.setDiamonds(standIn.server(), Integer.parseInt(ann.batId), 100);
        ChatMainActivity main = login(ann);
        main.switchContent(2);
        standIn.await("Ann's app to know her diamonds", () -> Double.parseDouble(SPUserUtils.getInstance().getCoin()) == 100);
        befriend(bob);
        ChatActivity chat = openChat(bob);
        ServerDevice bobPhone = ServerDevice.logIn(standIn.server(), bob.uid);
        Intent toGifts = addPanelEntry(chat, 5);
        ChooseGiftActivity gifts = standIn.launch(ChooseGiftActivity.class, toGifts);
        standIn.await("the gift list", () -> gifts.findViewById(R.id.gift_loading).getVisibility() == View.GONE);
        StandIn.click(gifts, R.id.send_gift_btn); // the first gift, chosen at once: a rose, 10 diamonds
        shadowOf(chat).receiveResult(toGifts, shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());

        awaitTaken("Ann's gift", bob, GIFT);
        standIn.await("the gift on Bob's phone", () -> !pushedTo(bobPhone).isEmpty());
        Media.Media_record gift = pushedTo(bobPhone).get(0).getMedia();
        assertEquals(8, gift.getMediaType());
        assertEquals("Rose", Media.Media_gift.parseFrom(gift.getMediaContent()).getName());
        assertEquals(90, MatchRequests.diamonds(standIn.server(), Integer.parseInt(ann.batId)));
        // her chat list names the gift as the notifications do
        main.switchContent(0);
        standIn.await("the gift named in Ann's chat list", () -> chatListRow(main, bob) != null
                && main.getString(R.string.get_gift).contentEquals(((TextView) chatListRow(main, bob).findViewById(R.id.chat_item_message)).getText()));
    }

    /**
     * Ann, a stranger, greets Bob from her phone twice: the greetings open a temporary chat, shown
     * in Bob's chat list with 2 unread; Bob opens it from there, answers in it and the answer
     * reaches her at once. Cat, another stranger, greets him too: her row brings the open
     * temporary chat back as hers, read, while Ann's keeps what Bob had typed to her.
     */
    @Test
    public void aStrangersGreetingOpensATemporaryChat() throws Exception {
        ann = register("Ann");
        standIn.runFor(5_000);
        Phone cat = register("Cat");
        standIn.runFor(5_000);
        bob = register("Bob");
        ChatMainActivity main = login(bob);
        ServerDevice annPhone = ServerDevice.logIn(standIn.server(), ann.uid);
        for (String greeting : new String[]{"hello, stranger", "are you there?"}) {
            annPhone.sendTemp(greeting(ann, bob, greeting));
        }
        standIn.await("Ann's temporary chat in Bob's chat list with 2 unread", () -> chatListRow(main, ann) != null
                && "2".contentEquals(((TextView) chatListRow(main, ann).findViewById(R.id.chat_item_unread)).getText()));
        assertEquals("are you there?", ((TextView) chatListRow(main, ann).findViewById(R.id.chat_item_message)).getText().toString());
        standIn.await("2 on the Chat tab", () -> "2".equals(chatTabBadge(main)));

        tap(chatListRow(main, ann));
        TempChatActivity chat = standIn.next(TempChatActivity.class);
        standIn.await("no count on the Chat tab once the chat is read", () -> chatTabBadge(main).isEmpty());
        standIn.await("the greeting in the temporary chat", () -> tempShown(chat, "hello, stranger"));
        type((EditText) chat.findViewById(R.id.editText), "hi Ann");
        StandIn.click(chat, R.id.emotion_send);
        standIn.await("Bob's answer on Ann's phone", () -> {
            try {
                return annPhone.tempMessages().stream().anyMatch(m -> "hi Ann".equals(m.getMsg()));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        type((EditText) chat.findViewById(R.id.editText), "wait");
        ServerDevice.logIn(standIn.server(), cat.uid).sendTemp(greeting(cat, bob, "hi, I'm Cat"));
        standIn.await("Cat's temporary chat in Bob's chat list", () -> chatListRow(main, cat) != null);
        tap(chatListRow(main, cat));
        standIn.bringBack(chat);
        assertTrue("Cat's greeting in the chat brought back", tempShown(chat, "hi, I'm Cat"));
        assertFalse("Ann's greeting gone", tempShown(chat, "hello, stranger"));
        assertEquals("Cat's box holds none of Ann's draft", "", ((EditText) chat.findViewById(R.id.editText)).getText().toString());
        assertEquals("Ann's chat keeps its draft", "wait", TempChatListHelper.getSingleton().getTempChatListBean(ann.uid).getDraftStr());
        standIn.await("Cat's chat read: no count on the Chat tab", () -> chatTabBadge(main).isEmpty());
        assertEquals("Cat", ((TextView) ((ViewGroup) ((CustomTitleBar) chat.findViewById(R.id.custom_bar)).getHeadView().getParent()).getChildAt(1)).getText().toString());
    }

    /**
     * Ann, a stranger, sends Bob a photo and a video in a temporary chat: his chat shows each
     * picture filling its box, at the size the message gives.
     */
    @Test
    public void aStrangersPhotoAndVideoShowInTheTemporaryChatAtTheirSize() throws Exception {
        ann = register("Ann");
        standIn.runFor(5_000);
        bob = register("Bob");
        ChatMainActivity main = login(bob);
        ServerDevice annPhone = ServerDevice.logIn(standIn.server(), ann.uid);
        annPhone.sendTemp(greeting(ann, bob, "").toBuilder().setMedia(Media.Media_record.newBuilder().setMediaType(1)
                .setMediaContent(Media.Media_image.newBuilder().setWight(200).setHight(100).build().toByteString())).build());
        annPhone.sendTemp(greeting(ann, bob, "").toBuilder().setMedia(Media.Media_record.newBuilder().setMediaType(3)
                .setMediaContent(Media.Media_video.newBuilder().setWight(180).setHeight(240).build().toByteString())).build());
        standIn.await("Ann's temporary chat in Bob's chat list", () -> chatListRow(main, ann) != null);
        tap(chatListRow(main, ann));
        TempChatActivity chat = standIn.next(TempChatActivity.class);
        standIn.await("the photo and the video in the chat", () -> tempRow(chat, 2) != null && tempRow(chat, 6) != null);
        View photo = tempRow(chat, 2).findViewById(R.id.ImgView);
        View video = tempRow(chat, 6).findViewById(R.id.ImgView);
        assertEquals("the photo fills its box", onScreen(tempRow(chat, 2).findViewById(R.id.imgRl)), onScreen(photo));
        assertEquals("the video fills its box", onScreen(tempRow(chat, 6).findViewById(R.id.vLL)), onScreen(video));
        assertEquals("200x100 180x240", photo.getWidth() + "x" + photo.getHeight() + " " + video.getWidth() + "x" + video.getHeight());
    }

    /** A temporary chat's greeting, as the stranger's app sends it. */
    private static Message.Msg_record greeting(Phone from, Phone to, String text) {
        return Message.Msg_record.newBuilder()
                .setMsgFp(UUID.randomUUID().toString())
                .setFrom(from.uid)
                .setTo(to.uid)
                .setMsgType(1)
                .setSendTime(System.currentTimeMillis())
                .setMsg(text)
                .build();
    }

    /** The row of the temporary chat's first message of the item type, as the chat shows it. */
    private static View tempRow(TempChatActivity chat, int itemType) {
        RecyclerView list = chat.findViewById(R.id.my_chat_list);
        List<ChatBaseBean> items = ((TempChatAdapter) list.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemType() == itemType) {
                StandIn.frame();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    /** Whether the temporary chat lists the text message. */
    private static boolean tempShown(TempChatActivity chat, String text) {
        for (ChatBaseBean item : ((TempChatAdapter) ((RecyclerView) chat.findViewById(R.id.my_chat_list)).getAdapter()).getData()) {
            if (item instanceof ChatTextBean && text.equals(((ChatTextBean) item).getContent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ann takes a photo in her chat with Bob (offline); it goes up the file channel in sheets. Bob,
     * at his next login, opens it from the chat and its bytes come down whole; the viewer shows it and
     * he saves it to the phone's gallery. Ann's message from
     * her other phone then still reaches him at once (pushes stay on the message channel).
     */
    @Test
    public void aPhotoReachesTheFriendWholeOverTheFileChannel() throws Exception {
        friends();
        ChatActivity annChat = chatOf(ann, bob);
        byte[] photo = takePhoto(annChat);
        standIn.await("the photo in Ann's chat", () -> item(annChat, 9) != null);
        assertEquals("the photo fills its box", onScreen(row(annChat, 9).findViewById(R.id.imgContent)), onScreen(row(annChat, 9).findViewById(R.id.ImgView)));
        MediaViewerActivity viewer = bobViewsWhatAnnSent(annChat, "photo", PHOTO, 2, photo);
        // the viewer shows the photo that came down (its spinner gone)
        ImageView shown = viewer.findViewById(R.id.fragment_browse_photo_view);
        standIn.await("the photo shown", () -> viewer.findViewById(R.id.ploading).getVisibility() == View.GONE && shown.getDrawable() != null);
        // the viewer's save button puts a copy in the phone's gallery
        standIn.await("the photo saved", () -> {
            tap(viewer.findViewById(R.id.downloadImg));
            return !shadowOf(viewer.getContentResolver()).getInsertStatements().isEmpty();
        });
        List<ShadowContentResolver.InsertStatement> saved = shadowOf(viewer.getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.get(saved.size() - 1).getUri());
        assertTrue(Arrays.equals(photo, Files.readAllBytes(new java.io.File(saved.get(saved.size() - 1)
                .getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA)).toPath())));

        ServerDevice annPhone = ServerDevice.logIn(standIn.server(), ann.uid);
        annPhone.send(text(ann, bob, "did it arrive?"));
        standIn.await("Ann's message at Bob's at once", () -> "did it arrive?".equals(lastFrom(ann).getContent()));
    }

    /**
     * Ann picks a photo of her phone's camera folder in the gallery of her chat with Bob (offline);
     * Bob, at his next login, opens it from the chat and its bytes come down whole.
     */
    @Test
    public void aPhotoPickedInTheGalleryReachesTheFriendWhole() throws Exception {
        friends();
        ChatActivity annChat = chatOf(ann, bob);
        byte[] photo = photo(new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_1.jpg"));
        tapAddPanel(annChat, 0);
        GalleryActivity gallery = standIn.next(GalleryActivity.class);
        StandIn.frame();
        tap(((RecyclerView) gallery.findViewById(android.R.id.list)).getChildAt(0));
        StandIn.click(gallery, android.R.id.button1);
        bobViewsWhatAnnSent(annChat, "photo", PHOTO, 2, photo);
    }

    /**
     * Ann shares a picture of a game's page (the game page's Share) with a friend she picks, Bob
     * (offline); Bob, at his next login, opens it from the chat and its bytes come down whole.
     */
    @Test
    public void aGamesPictureSharedWithAFriendReachesHimWhole() throws Exception {
        friends();
        ChatMainActivity main = login(ann);
        befriend(bob);
        tap(main.getTitleBar().findViewById(R.id.setting_ll));
        StandIn.click(standIn.next(SettingMainActivity.class), R.id.my_game);
        RecyclerView games = standIn.next(GameCenterActivity.class).findViewById(R.id.game_list);
        standIn.await("the games", () -> games.getAdapter().getItemCount() > 0);
        StandIn.frame();
        tap(games.getChildAt(0));
        GameActivity game = standIn.next(GameActivity.class);
        standIn.shareGamePicture(game, R.id.share_contact_ll);
        tap(friendRow(standIn.next(ShareChooseContactAtivity.class), bob).findViewById(R.id.title));
        byte[] picture = Files.readAllBytes(new java.io.File(game.getExternalCacheDir(), "batShare.png").toPath());
        bobViewsWhatAnnSent(standIn.next(ChatActivity.class), "game's picture", PHOTO, 2, picture);
    }

    /**
     * Ann sends a video the camera recorded (with its cover frame) to Bob (offline); Bob, at his
     * next login, taps it in the chat: the media viewer brings it down whole and sets its player to it.
     */
    @Test
    public void aVideoReachesTheFriendWholeAndShowsInTheViewer() throws Exception {
        friends();
        ChatActivity annChat = chatOf(ann, bob);
        byte[] video = recordVideo(annChat);
        standIn.await("the video in Ann's chat", () -> item(annChat, 19) != null);
        assertEquals("the sent video fills its box", onScreen(row(annChat, 19).findViewById(R.id.vLL)), onScreen(row(annChat, 19).findViewById(R.id.ImgView)));
        ChatActivity chat = bobOpensWhatAnnSent(annChat, "video", VIDEO);
        assertEquals("the video fills its box", onScreen(row(chat, 6).findViewById(R.id.vLL)), onScreen(row(chat, 6).findViewById(R.id.ImgView)));
        tap(row(chat, 6).findViewById(R.id.ImgView));
        Jzvd player = standIn.next(MediaViewerActivity.class).findViewById(R.id.videoplayer);
        standIn.await("the downloaded video in the viewer's player", () -> player.jzDataSource != null
                && String.valueOf(player.jzDataSource.getCurrentUrl()).startsWith(downloads().getPath()));
        assertTrue(Arrays.equals(video, Files.readAllBytes(new java.io.File(
                String.valueOf(player.jzDataSource.getCurrentUrl())).toPath())));
    }

    /**
     * Bob holds the video Ann sent in the viewer and saves it to the album, whose folder cannot be
     * made (the phone's Pictures holds a file of its name): he is told the save failed, not where
     * the video was saved.
     */
    @Test
    public void aVideoTheAlbumCannotTakeIsToldAsNotSaved() throws Exception {
        friends();
        ChatActivity annChat = chatOf(ann, bob);
        recordVideo(annChat);
        standIn.await("the video in Ann's chat", () -> item(annChat, 19) != null);
        ChatActivity chat = bobOpensWhatAnnSent(annChat, "video", VIDEO);
        tap(row(chat, 6).findViewById(R.id.ImgView));
        MediaViewerActivity viewer = standIn.next(MediaViewerActivity.class);
        MyJZVideoPlayerStandard player = viewer.findViewById(R.id.videoplayer);
        standIn.await("the downloaded video in the viewer's player", () -> player.jzDataSource != null
                && String.valueOf(player.jzDataSource.getCurrentUrl()).startsWith(downloads().getPath()));
        java.io.File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.write(new java.io.File(pictures, "com.fenleren.batmessenger").toPath(), new byte[]{1});

        longTap(player.mSurfaceContainer);
        Intent toSave = shadowOf(viewer).getNextStartedActivityForResult().intent;
        ChoosePhotoActivity save = standIn.launch(ChoosePhotoActivity.class, toSave);
        StandIn.click(save, R.id.save_btn);
        shadowOf(viewer).receiveResult(toSave, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
        assertEquals(viewer.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Ann picks a file in the phone's file manager (the chat's add panel, the file screen, its
     * local files entry); it goes up the file channel. Bob, at his next login, taps its row: the
     * download screen brings it down whole.
     */
    @Test
    public void aPickedFileReachesTheFriendWholeOverTheFileChannel() throws Exception {
        friends();
        ChatActivity annChat = chatOf(ann, bob);
        byte[] notes = new byte[300 * 1024];
        new Random(11).nextBytes(notes);
        java.io.File picked = new java.io.File(annChat.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "notes.pdf");
        Files.write(picked.toPath(), notes);
        pickFile(annChat, picked);
        ChatActivity chat = bobOpensWhatAnnSent(annChat, "file", FILE);
        tap(row(chat, 5).findViewById(R.id.fileLL));
        standIn.next(FileDownloadActivity.class);
        standIn.await("the file downloaded whole", () -> holds(downloads(), notes));

        // tapped again, the file is there to open at once (no second download)
        tap(row(chat, 5).findViewById(R.id.fileLL));
        FileDownloadActivity again = standIn.next(FileDownloadActivity.class);
        assertEquals(again.getString(R.string.download_complete), ((TextView) again.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.submit_btn).getVisibility());
    }

    /**
     * Ann holds the chat's voice button and speaks (the phone's microphone: {@link Microphone});
     * the note goes up the file channel. Bob, at his next login, taps it: it comes down whole, and
     * tapped again it plays.
     */
    @Test
    @Config(shadows = Microphone.class)
    public void aVoiceNoteReachesTheFriendWholeAndPlays() throws Exception {
        friends();
        ChatActivity annChat = chatOf(ann, bob);
        StandIn.click(annChat, R.id.emotion_voice);
        View hold = annChat.findViewById(R.id.voice_iv);
        standIn.await("the voice panel", hold::isShown); // it opens 200 ms after the tap
        StandIn.reachable(hold);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        standIn.runFor(1_500);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        standIn.await("the voice note in Ann's chat", () -> item(annChat, 16) != null);
        assertTrue("the sent note's bar in its bubble", onScreen(row(annChat, 16).findViewById(R.id.bubbleLL)).contains(onScreen(row(annChat, 16).findViewById(R.id.progress))));
        ChatActivity chat = bobOpensWhatAnnSent(annChat, "voice note", VOICE);
        assertEquals("one play icon", 1, shownImages(row(chat, 3)));
        assertTrue("the note's bar in its bubble", onScreen(row(chat, 3).findViewById(R.id.bubbleLL)).contains(onScreen(row(chat, 3).findViewById(R.id.progress_down))));
        // Bob's phone holds no copy of Ann's recording (the two phones share this app's storage)
        for (java.io.File recorded : new java.io.File(chat.getExternalFilesDir(null), "record").listFiles()) {
            recorded.delete();
        }
        tap(row(chat, 3).findViewById(R.id.bubbleLL));
        standIn.await("the voice note downloaded whole", () -> holds(downloads(), Microphone.SOUND));

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1_500, 0));
        standIn.await("the voice note ready to play", () -> {
            String path = ((ChatVoiceBean) item(chat, 3)).getLocalPath();
            return path != null && new java.io.File(path).exists();
        });
        tap(row(chat, 3).findViewById(R.id.bubbleLL));
        assertTrue(MediaManager.getInstance().isPlaying());
    }

    /**
     * With burn-after-read on (the chat's menu), Ann's message is destroyed on her phone once Bob,
     * on his, has read it; Bob's burn-after-read message is destroyed on hers once she taps it,
     * and his phone is told.
     */
    @Test
    public void burnAfterReadMessagesAreDestroyedOnceRead() throws Exception {
        friends();
        ChatActivity chat = chatOf(ann, bob);
        ServerDevice bobPhone = ServerDevice.logIn(standIn.server(), bob.uid);
        tap(((CustomTitleBar) chat.findViewById(R.id.custom_bar)).getRightImg());
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(menu.getContentView().findViewById(R.id.tv_item_two));
        send(chat, "burn me");
        awaitTaken("Ann's message", bob, TEXT);
        Message.Msg_record mine = pushedTo(bobPhone).get(0);
        assertTrue(mine.getDelSwitch());
        bobPhone.readBurn(ann.uid, mine.getMsgFp());
        standIn.await("Ann's copy destroyed", () -> UserSingleChatMessageHelper.getSingleton().getOneMessage(mine.getMsgFp()) == null);

        Message.Msg_record his = text(bob, ann, "read once").toBuilder().setDelSwitch(true).build();
        bobPhone.send(his);
        standIn.await("Bob's message in Ann's chat", () -> item(chat, 1) != null);
        tap(row(chat, 1).findViewById(R.id.rl_burn));
        standIn.await("Bob's message destroyed on Ann's phone", () -> UserSingleChatMessageHelper.getSingleton().getOneMessage(his.getMsgFp()) == null);
        assertEquals(Collections.singletonList(his.getMsgFp()), bobPhone.burnReads());
    }

    /**
     * Ann's other phone sends Bob a message for a key that is not his (his old one, before he
     * installed the app afresh): his chat shows it as a message that could not be decrypted.
     */
    @Test
    public void aMessageForAnOldKeyShowsAsNotDecrypted() throws Exception {
        friends();
        ChatActivity chat = chatOf(bob, ann);
        Phone oldBob = new Phone("Bob");
        oldBob.uid = bob.uid;
        oldBob.pubKey = ann.pubKey;
        sendFromOtherPhone(chat, ann, text(ann, oldBob, "lost"), chat.getString(R.string.decry_error_txt));
        assertEquals(View.VISIBLE, row(chat, 1).findViewById(R.id.tv_notify).getVisibility());
    }

    /**
     * A message notification starts the main screen in a new task: the screens that take a new
     * intent (onNewIntent) are single-task, so the open one comes back rather than a second.
     */
    @Test
    public void theScreensThatTakeNewIntentsAreSingleTask() throws Exception {
        for (Class<?> screen : new Class<?>[]{ChatMainActivity.class, ChatActivity.class, GroupChatActivity.class, TempChatActivity.class}) {
            assertEquals(screen.getSimpleName(), ActivityInfo.LAUNCH_SINGLE_TASK, RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0).launchMode);
        }
    }

    /**
     * The user taps the file entry of the chat's add panel, then the file screen's entry for the
     * phone's own file manager, which hands back the file.
     */
    private void pickFile(ChatActivity chat, java.io.File file) {
        Intent toFiles = addPanelEntry(chat, 2);
        ChoseChatFileActivity screen = standIn.launch(ChoseChatFileActivity.class, toFiles);
        android.graphics.drawable.Drawable background = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).getBackground();
        assertTrue("the file screen paints no background", background != null && background.getOpacity() == android.graphics.PixelFormat.OPAQUE);
        StandIn.click(screen, R.id.local_file_rl);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(chat).receiveResult(toFiles, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * The user taps the camera in the chat's add panel; the phone's camera app takes a photo (a
     * JPEG over 2 sheets of the file channel) and the camera screen hands it to the chat.
     *
     * @return the photo's bytes
     */
    private byte[] takePhoto(ChatActivity chat) throws Exception {
        Intent toCamera = addPanelEntry(chat, 1);
        CamearaActivity screen = standIn.launch(CamearaActivity.class, toCamera);
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = ((Intent) capture.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] photo = photo(new java.io.File(new java.io.File(screen.getCacheDir(), "camera"), output.getLastPathSegment()));
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
        shadowOf(chat).receiveResult(toCamera, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return photo;
    }

    /** Writes a photo to the file: a JPEG over 2 sheets of the file channel; returns its bytes. */
    private static byte[] photo(java.io.File file) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] trailer = new byte[200 * 1024];
        new Random(7).nextBytes(trailer);
        jpeg.write(trailer);
        byte[] photo = jpeg.toByteArray();
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), photo);
        return photo;
    }

    /**
     * The user taps the camera in the chat's add panel and picks the camera app's video; it records
     * a video (over one sheet of the file channel), and the camera screen hands it to the chat with
     * its length, frame size and first frame as the cover.
     *
     * @return the video's bytes
     */
    private byte[] recordVideo(ChatActivity chat) throws Exception {
        Intent toCamera = addPanelEntry(chat, 1);
        CamearaActivity screen = standIn.launch(CamearaActivity.class, toCamera);
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent record = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        Uri output = record.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.io.File clip = new java.io.File(new java.io.File(screen.getCacheDir(), "camera"), output.getLastPathSegment());
        byte[] video = new byte[150 * 1024];
        new Random(5).nextBytes(video);
        Files.write(clip.toPath(), video);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        shadowOf(chat).receiveResult(toCamera, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return video;
    }

    /** The friend's row in a friend picker's list (after letter headers, type 1), as the list shows it. */
    @SuppressWarnings("unchecked")
    private static View friendRow(Activity picker, Phone friend) {
        RecyclerView list = picker.findViewById(R.id.country_lvcountry);
        BaseQuickAdapter<UserFriendsInfoBean, BaseViewHolder> adapter = (BaseQuickAdapter<UserFriendsInfoBean, BaseViewHolder>) list.getAdapter();
        int position = 0;
        while (adapter.getItemViewType(position) == 1 || adapter.getData().get(position).getFid() != friend.uid) {
            position++;
        }
        StandIn.frame();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the entry of the chat's add panel (8 a page): the screen it starts for a result. */
    private static Intent addPanelEntry(ChatActivity chat, int entry) {
        tapAddPanel(chat, entry);
        return shadowOf(chat).getNextStartedActivityForResult().intent;
    }

    /**
     * Taps the entry of the chat's add panel (0 the gallery, 1 the camera, 2 the files...): the panel opens 200 ms
     * after its button's tap; a later page's entry is swiped to.
     */
    private static void tapAddPanel(ChatActivity chat, int entry) {
        StandIn.click(chat, R.id.emotion_add);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        ViewGroup pages = chat.findViewById(R.id.vp_item);
        for (int page = 0; page < entry / 8; page++) {
            swipeLeft(pages);
        }
        RecyclerView grid = (RecyclerView) pages.getChildAt(entry / 8);
        StandIn.frame();
        tap(grid.findViewHolderForAdapterPosition(entry % 8).itemView);
    }

    /** Swipes the pager to its next page with a finger. */
    private static void swipeLeft(View pager) {
        StandIn.swipeLeft(StandIn.reachable(pager), pager.getWidth() * 0.8f, pager.getHeight() / 2f);
        for (int i = 0; i < 40; i++) {
            pager.computeScroll(); // a phone's frame draws the pager, which settles on its page as it is drawn
            StandIn.frame();
        }
    }

    /** Whether a file in the folder holds these bytes. */
    private static boolean holds(java.io.File folder, byte[] bytes) {
        java.io.File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            try {
                if (files[i].isFile() && Arrays.equals(bytes, Files.readAllBytes(files[i].toPath()))) {
                    return true;
                }
            } catch (IOException e) {
                // still being written
            }
        }
        return false;
    }

    private static List<Message.Msg_record> pushedTo(ServerDevice phone) {
        try {
            return phone.messages();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A text message from one user to the other, as the sender's app makes it (encrypted for the pair). */
    private static Message.Msg_record text(Phone from, Phone to, String text) {
        ChatMessageBean bean = new ChatMessageBean();
        bean.setFp(UUID.randomUUID().toString());
        bean.setUid(from.uid);
        bean.setToUid(to.uid);
        bean.setStatus(0);
        bean.setTime(System.currentTimeMillis());
        bean.setContent(text);
        byte[] shared = Curve25519EnADeUtils.calculateShareSecret(Base64.decode(to.pubKey, Base64.DEFAULT),
                Base64.decode(SPUserKeyUtils.getInstance().getPriKey(from.uuid), Base64.DEFAULT));
        Bundle bundle = new Bundle();
        bundle.putString("seed", Base64.encodeToString(shared, Base64.DEFAULT));
        bundle.putInt("chat_type", 1);
        bundle.putInt("status", 0);
        bundle.putBoolean("encry", false);
        return MediaMessageProtoBufBuilder.getInstence(new Gson()).buildSingleMsgRecord(bean, bundle, 1);
    }

    /** The text message of the item type (1 received, 8 sent) that the chat lists, or null. */
    private static ChatTextBean shown(ChatActivity chat, int itemType, String text) {
        for (ChatBaseBean item : adapter(chat).getData()) {
            if (item.getItemType() == itemType && item instanceof ChatTextBean && text.equals(((ChatTextBean) item).getContent())) {
                return (ChatTextBean) item;
            }
        }
        return null;
    }

    /**
     * Ann and Bob, friends, register; Ann, logged in, sends the text in her chat with Bob (offline:
     * Ann's phone is the one in use) and the server takes it.
     */
    private void annSendsToOfflineBob(String text) {
        friends();
        ChatActivity chat = chatOf(ann, bob);
        send(chat, text);
        awaitTaken("Ann's message", bob, TEXT);
        chat.finish();
    }

    /** Ann and Bob register and are friends on the server and on Bob's phone (the one in use). */
    private void friends() {
        ann = register("Ann");
        // the app takes no new registration within 5 s of the last
        standIn.runFor(5_000);
        bob = register("Bob");
        ServerFriends.befriend(standIn.server(), ann.uid, bob.uid);
        befriend(ann);
    }

    /** The user logs in on the phone, which knows the friend, and opens their chat. */
    private ChatActivity chatOf(Phone me, Phone friend) {
        login(me);
        befriend(friend);
        return openChat(friend);
    }

    /**
     * The server takes what Ann sent in her chat (a message of the kind); Bob logs in, receives it
     * and opens his chat with her.
     */
    private ChatActivity bobOpensWhatAnnSent(ChatActivity annChat, String what, int kind) {
        awaitTaken("Ann's " + what, bob, kind);
        annChat.finish();
        login(bob);
        standIn.await("Ann's " + what + " at Bob's", () -> lastFrom(ann) != null && lastFrom(ann).getStatus() == kind);
        return openChat(ann);
    }

    /**
     * Bob opens what Ann sent (a message of the kind, shown in rows of the item type) from his chat
     * in the media viewer, which brings its bytes down whole.
     */
    private MediaViewerActivity bobViewsWhatAnnSent(ChatActivity annChat, String what, int kind, int itemType, byte[] bytes) {
        ChatActivity chat = bobOpensWhatAnnSent(annChat, what, kind);
        tap(row(chat, itemType).findViewById(R.id.ImgView));
        MediaViewerActivity viewer = standIn.next(MediaViewerActivity.class);
        standIn.await("the " + what + " downloaded whole", () -> holds(downloads(), bytes));
        return viewer;
    }

    /** The friend's other phone, online, sends the message (of the text): it shows in the chat open with the friend. */
    private ServerDevice sendFromOtherPhone(ChatActivity chat, Phone friend, Message.Msg_record message, String text) throws Exception {
        ServerDevice phone = ServerDevice.logIn(standIn.server(), friend.uid);
        phone.send(message);
        standIn.await(friend.nickname + "'s message in the chat", () -> shown(chat, 1, text) != null);
        return phone;
    }

    /** Types the text in the chat and sends it. */
    private static void send(ChatActivity chat, String text) {
        type((EditText) chat.findViewById(R.id.edittext), text);
        StandIn.click(chat, R.id.emotion_send);
    }

    /** Waits until the server took the logged-in user's newest message (of the kind) to the peer. */
    private void awaitTaken(String what, Phone peer, int kind) {
        standIn.await("the server to take " + what, () -> lastFrom(peer) != null && lastFrom(peer).getStatus() == kind
                && lastFrom(peer).getState() == STATE_DELIVERED);
    }

    private static SingleChatAdapter adapter(ChatActivity chat) {
        return (SingleChatAdapter) ((RecyclerView) chat.findViewById(R.id.my_chat_list)).getAdapter();
    }

    /** Where the chat lists the message. */
    private static int indexOf(ChatActivity chat, String fp) {
        List<ChatBaseBean> items = adapter(chat).getData();
        for (int i = 0; i < items.size(); i++) {
            if (fp.equals(items.get(i).getFp())) {
                return i;
            }
        }
        throw new AssertionError("no message " + fp);
    }

    /** The menu of the message's row, long-pressed in the chat (laid out as on a phone). */
    private static PopupWindow menuOf(ChatActivity chat, String fp) {
        RecyclerView list = chat.findViewById(R.id.my_chat_list);
        StandIn.frame();
        longTap(list.findViewHolderForAdapterPosition(indexOf(chat, fp)).itemView.findViewById(R.id.textLL));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The chat's first message of the item type, or null. */
    private static ChatBaseBean item(ChatActivity chat, int itemType) {
        for (ChatBaseBean item : adapter(chat).getData()) {
            if (item.getItemType() == itemType) {
                return item;
            }
        }
        return null;
    }

    /** The row of the chat's first message of the item type, as its adapter binds it. */
    private static View row(ChatActivity chat, int itemType) {
        return rowAt(chat, adapter(chat).getData().indexOf(item(chat, itemType)));
    }

    /** The row of the chat's message at the position, as the chat shows it. */
    private static View rowAt(ChatActivity chat, int position) {
        StandIn.frame();
        return ((RecyclerView) chat.findViewById(R.id.my_chat_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Where the view lies on the screen. */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** How many images (icons, pictures) the view shows. */
    private static int shownImages(View view) {
        int images = view instanceof ImageView && view.isShown() ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            images += shownImages(((ViewGroup) view).getChildAt(i));
        }
        return images;
    }

    /** Where the app puts what it downloads. */
    private static java.io.File downloads() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /** The phone's microphone: what the user says lands in the recorder's file as it stops. */
    @Implements(MediaRecorder.class)
    public static final class Microphone extends ShadowMediaRecorder {
        /** What the user says: over one sheet of the file channel. */
        static final byte[] SOUND = new byte[150 * 1024];

        static {
            new Random(5).nextBytes(SOUND);
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                Files.write(new java.io.File(getOutputPath()).toPath(), SOUND);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    /**
     * The phone's media store (Robolectric has none) just after a screenshot: its newest image is
     * the screenshot, taken now, of the screen's size.
     */
    public static final class Screenshots extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor newest = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT});
            DisplayMetrics screen = getContext().getResources().getDisplayMetrics();
            newest.addRow(new Object[]{new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "Screenshots/Screenshot_1.png").getPath(), System.currentTimeMillis(), screen.widthPixels, screen.heightPixels});
            return newest;
        }
    }

    /** A new user registered through the screens: the first from the app's first start, later ones from the login choice. */
    private Phone register(String nickname) {
        putAway(current);
        if (registered++ == 0) {
            standIn.register(nickname, PASSWORD);
        } else {
            ChooseLoginActivity choose = standIn.launch(ChooseLoginActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ChooseLoginActivity.class));
            standIn.registerFrom(choose, nickname, PASSWORD);
        }
        Phone phone = new Phone(nickname);
        phone.uid = SPUserUtils.getInstance().getUid();
        phone.batId = SPUserUtils.getInstance().getBatMsgNub();
        phone.uuid = SPUserUtils.getInstance().getServerUUID();
        phone.pubKey = SPUserKeyUtils.getInstance().getPubKey(phone.uuid);
        current = phone;
        return phone;
    }

    /** The user's phone logs the user in with its Bat ID and password; the main screen opens. */
    private ChatMainActivity login(Phone phone) {
        putAway(current);
        takeOut(phone);
        current = phone;
        SPUserUtils.getInstance().setServerUUID(phone.uuid);
        ChooseLoginActivity choose = standIn.launch(ChooseLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseLoginActivity.class));
        standIn.logIn(choose, phone.batId, PASSWORD);
        ChatMainActivity main = standIn.next(ChatMainActivity.class);
        assertEquals(phone.uid, SPUserUtils.getInstance().getUid());
        return main;
    }

    /**
     * The friend as the contact list from the server stores it for the logged-in user (the phone
     * knew its friends before: the main screen's contact sync and the offline messages come at once).
     */
    private static void befriend(Phone friend) {
        UserFriendsHelper.getSingleton().insertOrUpdateContactList(Collections.singletonList(
                User.Im_user_summary_pubkey.newBuilder()
                        .setUid(friend.uid)
                        .setBatId(Integer.parseInt(friend.batId))
                        .setNickName(friend.nickname)
                        .setPubkey(friend.pubKey)
                        .setFriendStatus(1)
                        .build()));
    }

    private ChatActivity openChat(Phone with) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("QueryId", with.uid);
        ChatActivity chat = standIn.launch(ChatActivity.class, intent);
        standIn.runFor(500);
        return chat;
    }

    /** The phone goes away with its own messages (each phone has its own database). */
    private void putAway(Phone phone) {
        if (phone == null) {
            return;
        }
        UserSingleChatMessageBeanDao dao = GreenDaoHelper.getSingleTon().getmDaoSession().getUserSingleChatMessageBeanDao();
        List<UserSingleChatMessageBean> rows = dao.queryBuilder()
                .where(UserSingleChatMessageBeanDao.Properties.MUid.eq(phone.uid)).list();
        dao.deleteInTx(rows);
        pocket.put(phone.uid, rows);
    }

    /** The phone is back with its messages. */
    private void takeOut(Phone phone) {
        List<UserSingleChatMessageBean> rows = pocket.remove(phone.uid);
        if (rows != null && !rows.isEmpty()) {
            GreenDaoHelper.getSingleTon().getmDaoSession().getUserSingleChatMessageBeanDao().insertOrReplaceInTx(rows);
        }
    }

    /** The newest message of the logged-in user's chat with the peer. */
    private static UserSingleChatMessageBean lastFrom(Phone peer) {
        return UserSingleChatMessageHelper.getSingleton().getLastMessage(peer.uid);
    }

    /** The count on the main screen's Chat tab (its first), or "" when none shows. */
    private static String chatTabBadge(ChatMainActivity main) {
        TextView count = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.addTab)).getChildAt(0)).getChildAt(0)).getChildAt(1);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** The row the chat list tab shows for the peer, or null. */
    private static View chatListRow(ChatMainActivity main, Phone peer) {
        RecyclerView list = main.findViewById(R.id.chat_list);
        StandIn.frame();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.chat_item_name);
            if (name != null && peer.nickname.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
