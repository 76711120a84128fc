package com.fenleren.batmessage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleren.batlibrary.bean.chatbean.chat.ChatBaseBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatTextBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.encryption.Curve25519EnADeUtils;
import com.fenleren.batlibrary.utils.MediaMessageProtoBufBuilder;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.ChatActivity;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.MediaViewerActivity;
import com.fenleren.batmessage.activity.cameara.CamearaActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.RegisterActivity;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenleren.batmessage.adapter.SingleChatAdapter;
import com.fenleren.batmessage.tempchat.ui.activity.TempChatActivity;
import com.fenleren.batmessage.tempchat.ui.adapter.TempChatAdapter;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.activity.ShowBatIdActivity;
import com.fenleren.batmessage.view.PasswordView;
import com.fenleren.data.greendao.UserSingleChatMessageBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlhelper.TempChatListHelper;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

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

import batprotobuf.Message;
import batprotobuf.User;
import standin.server.ServerDevice;
import standin.server.ServerFriends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * One-to-one chat (shared/JOBS.md §2.4) between two users registered on the stand-in through the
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
    /** UserSingleChatMessageBean.status of a revoked message's notice. */
    private static final int REVOKED = 108;

    @Rule
    public final StandIn standIn = new StandIn();
    private int registered;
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

    @Test
    public void textToAnOfflineFriendReachesItsChatListAtItsNextLogin() {
        Phone[] users = annSendsToOfflineBob("hello Bob");
        Phone ann = users[0];
        ChatMainActivity main = login(users[1]);

        standIn.await("Ann's message at Bob's", () -> lastFrom(ann) != null);
        assertEquals("hello Bob", lastFrom(ann).getContent());
        standIn.await("Ann's row in Bob's chat list", () -> chatListRow(main, ann) != null);
        View row = chatListRow(main, ann);
        assertEquals("hello Bob", ((TextView) row.findViewById(R.id.chat_item_message)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.chat_item_unread)).getText().toString());
    }

    @Test
    public void openingTheChatTellsTheSenderItWasRead() {
        Phone[] users = annSendsToOfflineBob("read me");
        Phone ann = users[0];
        Phone bob = users[1];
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
        Phone ann = register("Ann");
        standIn.runFor(5_000);
        Phone bob = register("Bob");
        ServerFriends.befriend(standIn.server(), ann.uid, bob.uid);
        login(bob);
        befriend(ann);
        ChatActivity chat = openChat(ann);
        ServerDevice annPhone = ServerDevice.logIn(standIn.server(), ann.uid);

        annPhone.typing(bob.uid);
        TextView hint = ((CustomTitleBar) chat.findViewById(R.id.custom_bar)).getNumHingView();
        standIn.await("Ann's typing in Bob's chat", () -> chat.getString(R.string.inputing).contentEquals(hint.getText()));
        annPhone.send(text(ann, bob, "hi Bob"));
        standIn.await("Ann's message in Bob's chat", () -> shown(chat, 1, "hi Bob") != null);

        ((EditText) chat.findViewById(R.id.edittext)).setText("hi Ann");
        StandIn.click(chat, R.id.emotion_send);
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
    }

    /** Ann, on her other phone, revokes her message: it leaves Bob's open chat. */
    @Test
    public void aRevokedMessageLeavesTheFriendsChat() throws Exception {
        Phone ann = register("Ann");
        standIn.runFor(5_000);
        Phone bob = register("Bob");
        ServerFriends.befriend(standIn.server(), ann.uid, bob.uid);
        login(bob);
        befriend(ann);
        ChatActivity chat = openChat(ann);
        ServerDevice annPhone = ServerDevice.logIn(standIn.server(), ann.uid);
        Message.Msg_record oops = text(ann, bob, "oops");
        annPhone.send(oops);
        standIn.await("Ann's message in Bob's chat", () -> shown(chat, 1, "oops") != null);

        annPhone.revoke(bob.uid, oops.getMsgFp());
        standIn.await("Ann's message gone from Bob's chat", () -> shown(chat, 1, "oops") == null);
        // its row stays as the revoke notice
        assertEquals(REVOKED, UserSingleChatMessageHelper.getSingleton().getOneMessage(oops.getMsgFp()).getStatus());
    }

    /**
     * Ann, a stranger, greets Bob from her phone: the greeting opens a temporary chat in Bob's own
     * list of them; Bob answers in it and the answer reaches her at once.
     */
    @Test
    public void aStrangersGreetingOpensATemporaryChat() throws Exception {
        Phone ann = register("Ann");
        standIn.runFor(5_000);
        Phone bob = register("Bob");
        login(bob);
        ServerDevice annPhone = ServerDevice.logIn(standIn.server(), ann.uid);
        annPhone.sendTemp(Message.Msg_record.newBuilder()
                .setMsgFp(UUID.randomUUID().toString())
                .setFrom(ann.uid)
                .setTo(bob.uid)
                .setMsgType(1)
                .setSendTime(System.currentTimeMillis())
                .setMsg("hello, stranger")
                .build());
        standIn.await("Ann's temporary chat in Bob's list", () -> TempChatListHelper.getSingleton().getTempChatListBean(ann.uid) != null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TempChatActivity.class);
        intent.putExtra("QueryId", ann.uid);
        intent.putExtra("nickName", ann.nickname);
        TempChatActivity chat = standIn.launch(TempChatActivity.class, intent);
        RecyclerView list = chat.findViewById(R.id.my_chat_list);
        standIn.await("the greeting in the temporary chat", () -> {
            for (ChatBaseBean item : ((TempChatAdapter) list.getAdapter()).getData()) {
                if (item instanceof ChatTextBean && "hello, stranger".equals(((ChatTextBean) item).getContent())) {
                    return true;
                }
            }
            return false;
        });
        ((EditText) chat.findViewById(R.id.editText)).setText("hi Ann");
        StandIn.click(chat, R.id.emotion_send);
        standIn.await("Bob's answer on Ann's phone", () -> {
            try {
                return annPhone.tempMessages().stream().anyMatch(m -> "hi Ann".equals(m.getMsg()));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Ann takes a photo in her chat with Bob (offline); it goes up the file channel in sheets. Bob,
     * at his next login, opens it from the chat and its bytes come down whole. Ann's message from
     * her other phone then still reaches him at once (pushes stay on the message channel).
     */
    @Test
    public void aPhotoReachesTheFriendWholeOverTheFileChannel() throws Exception {
        Phone ann = register("Ann");
        standIn.runFor(5_000);
        Phone bob = register("Bob");
        ServerFriends.befriend(standIn.server(), ann.uid, bob.uid);
        befriend(ann);
        login(ann);
        befriend(bob);
        ChatActivity annChat = openChat(bob);
        byte[] photo = takePhoto(annChat);
        standIn.await("the server to take Ann's photo", () -> lastFrom(bob) != null && lastFrom(bob).getStatus() == 1
                && lastFrom(bob).getState() == STATE_DELIVERED);
        annChat.finish();

        login(bob);
        standIn.await("Ann's photo at Bob's", () -> lastFrom(ann) != null && lastFrom(ann).getStatus() == 1);
        ChatActivity chat = openChat(ann);
        SingleChatAdapter adapter = (SingleChatAdapter) ((RecyclerView) chat.findViewById(R.id.my_chat_list)).getAdapter();
        int position = 0;
        while (adapter.getItemViewType(position) != 2) {
            position++;
        }
        BaseViewHolder holder = adapter.createViewHolder(chat.findViewById(R.id.my_chat_list), 2);
        adapter.bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.ImgView).performClick();
        standIn.next(MediaViewerActivity.class);
        java.io.File downloads = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        standIn.await("the photo downloaded whole", () -> holds(downloads, photo));

        ServerDevice annPhone = ServerDevice.logIn(standIn.server(), ann.uid);
        annPhone.send(text(ann, bob, "did it arrive?"));
        standIn.await("Ann's message at Bob's at once", () -> "did it arrive?".equals(lastFrom(ann).getContent()));
    }

    /**
     * The user taps the camera in the chat's add panel; the phone's camera app takes a photo (a
     * JPEG over 2 sheets of the file channel) and the camera screen hands it to the chat.
     *
     * @return the photo's bytes
     */
    private byte[] takePhoto(ChatActivity chat) throws Exception {
        StandIn.click(chat, R.id.emotion_add);
        View root = chat.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView grid = chat.findViewById(R.id.id_gv_item);
        RecyclerView.ViewHolder camera = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(1));
        grid.getAdapter().bindViewHolder(camera, 1);
        camera.itemView.performClick();
        Intent toCamera = shadowOf(chat).getNextStartedActivityForResult().intent;
        CamearaActivity screen = standIn.launch(CamearaActivity.class, toCamera);
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.io.File file = new java.io.File(new java.io.File(screen.getCacheDir(), "camera"), output.getLastPathSegment());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] trailer = new byte[200 * 1024];
        new Random(7).nextBytes(trailer);
        jpeg.write(trailer);
        byte[] photo = jpeg.toByteArray();
        Files.write(file.toPath(), photo);
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
        shadowOf(chat).receiveResult(toCamera, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return photo;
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
        RecyclerView list = chat.findViewById(R.id.my_chat_list);
        for (ChatBaseBean item : ((SingleChatAdapter) list.getAdapter()).getData()) {
            if (item.getItemType() == itemType && item instanceof ChatTextBean && text.equals(((ChatTextBean) item).getContent())) {
                return (ChatTextBean) item;
            }
        }
        return null;
    }

    /**
     * Ann and Bob register and are friends (on the server and on their phones); Ann, logged in, sends the text in her chat with Bob
     * (offline: Ann's phone is the one in use) and the server takes it.
     *
     * @return Ann and Bob
     */
    private Phone[] annSendsToOfflineBob(String text) {
        Phone ann = register("Ann");
        // the app takes no new registration within 5 s of the last
        standIn.runFor(5_000);
        Phone bob = register("Bob");
        ServerFriends.befriend(standIn.server(), ann.uid, bob.uid);
        befriend(ann);
        login(ann);
        befriend(bob);
        ChatActivity chat = openChat(bob);
        ((EditText) chat.findViewById(R.id.edittext)).setText(text);
        StandIn.click(chat, R.id.emotion_send);
        standIn.await("the server to take Ann's message", () -> lastFrom(bob) != null && lastFrom(bob).getState() == STATE_DELIVERED);
        chat.finish();
        return new Phone[]{ann, bob};
    }

    /** A new user registered through the screens: the first from the app's first start, later ones from the login choice. */
    private Phone register(String nickname) {
        putAway(current);
        if (registered++ == 0) {
            standIn.register(nickname, PASSWORD);
        } else {
            ChooseLoginActivity choose = standIn.launch(ChooseLoginActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ChooseLoginActivity.class));
            StandIn.click(choose, R.id.anonymous_regist_ll);
            RegisterActivity register = standIn.next(RegisterActivity.class);
            ((PasswordView) register.findViewById(R.id.create_edt)).setText(nickname);
            StandIn.click(register, R.id.continue_btn);
            ((PasswordView) register.findViewById(R.id.create_passcode)).setText(PASSWORD);
            ((PasswordView) register.findViewById(R.id.confirm_passcode)).setText(PASSWORD);
            StandIn.click(register, R.id.continue_btn);
            standIn.next(ShowBatIdActivity.class);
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

    /** The row the chat list tab shows for the peer (as its adapter binds it), or null. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View chatListRow(ChatMainActivity main, Phone peer) {
        RecyclerView list = main.findViewById(R.id.chat_list);
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.chat_item_name);
            if (peer.nickname.contentEquals(name.getText())) {
                return holder.itemView;
            }
        }
        return null;
    }
}
