package com.fenleren.batmessage;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBaseBean;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.AgoraAudioChatActivity;
import com.fenleren.batmessage.activity.AgoraCallActivity;
import com.fenleren.batmessage.activity.AgoraVideoChatActivity;
import com.fenleren.batmessage.activity.ChatActivity;
import com.fenleren.batmessage.activity.ContactInfoActivity;
import com.fenleren.batmessage.activity.call.SingleCallActivity;
import com.fenleren.batmessage.adapter.SingleChatAdapter;
import com.fenleren.batmessage.adapter.VideoChatAdapter;
import com.fenleren.batmessage.billing.ui.GoogleBillingActivity;
import com.fenleren.batmessage.billing.ui.GoogleBillingDialogActivity;
import com.fenleren.batmessage.service.AgoraLocalService;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.service.RtcEngineManager;
import com.fenleren.batmessage.service.SingleCallService;
import com.fenleren.batmessage.view.BatAvatarView;
import com.fenleren.batmessage.view.permission.permission.FloatWindowManager;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;
import com.google.protobuf.ByteString;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import batprotobuf.MessageAgora;
import batprotobuf.MsgP2P;
import batprotobuf.User;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import standin.server.MatchRequests;
import standin.server.ServerDevice;
import standin.server.ServerFriends;

import static com.fenleren.batmessage.StandIn.longTap;
import static com.fenleren.batmessage.StandIn.tap;
import static com.fenleren.batmessage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paid calls and friend calls against the stand-in server. The host has no
 * device here: the server's match part acts for it (answers by joining the room); the friend's
 * other phone (ServerDevice) rings, answers and hangs up as its app would.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    private static final String PASSWORD = "secret123";
    private static final int PRICE = 20;

    @Rule
    public final StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Ann calls the host Hana from Hana's card with diamonds for two minutes: each started minute
     * costs her Hana's price, the call screen warns her when the balance runs low, and the server
     * ends the call when the next minute is unpaid (the recharge opens).
     */
    @Test
    public void aCallToAHostIsChargedPerMinuteWarnsAndEndsWhenTheBalanceRunsOut() throws Exception {
        MatchRequests.setMinuteMillis(standIn.server(), 5000); // a short minute
        AgoraVideoChatActivity call = inCallWithHana();
        assertEquals(PRICE + 5, MatchRequests.diamonds(standIn.server(), ann));

        View recharge = call.findViewById(R.id.agroa_re_recharge);
        standIn.await("the low-balance warning", () -> recharge.getVisibility() == View.VISIBLE
                && RtcEngineManager.getRtcEngineManager().getLackBalance());
        // the one paid minute left (5 s here), counted down in seconds
        TextView left = call.findViewById(R.id.agroa_tv_peer_min);
        standIn.await("the last minute's seconds", () -> left.getText().toString().matches("Time left: [1-5] s"));
        assertEquals(5, MatchRequests.diamonds(standIn.server(), ann));
        standIn.await("the server to end the call", () -> call.isFinishing()
                && !MatchRequests.inRoom(standIn.server(), hana));
        Intent opened;
        boolean recharging = false;
        while ((opened = shadowOf(app).getNextStartedActivity()) != null) {
            recharging |= opened.getComponent() != null
                    && GoogleBillingActivity.class.getName().equals(opened.getComponent().getClassName());
        }
        assertTrue("the recharge did not open", recharging);
        assertFalse(MatchRequests.inRoom(standIn.server(), ann));
    }

    /**
     * In the call Ann asks Hana, whose friend requests cost diamonds, to be friends: short of them,
     * the recharge opens and nothing is charged; once she has them, they are, and Hana gets the request.
     */
    @Test
    public void aFriendRequestFromTheCallIsPaidFromTheBalance() throws Exception {
        AgoraVideoChatActivity call = inCallWithHana();
        int hanaUid = MatchRequests.uidOf(standIn.server(), hana);
        int annUid = SPUserUtils.getInstance().getUid();
        ServerFriends.priceFriendRequests(standIn.server(), hanaUid, PRICE + 10);
        StandIn.click(call, R.id.agroa_iv_add_friends);
        MatchJobsTest.awaitStarted(standIn, GoogleBillingDialogActivity.class);
        assertEquals(PRICE + 5, MatchRequests.diamonds(standIn.server(), ann));

        MatchRequests.setDiamonds(standIn.server(), ann, PRICE + 15); // she recharged
        StandIn.click(call, R.id.agroa_iv_add_friends);
        standIn.await("Hana to get Ann's request", () -> ServerFriends.hasRequest(standIn.server(), hanaUid, annUid));
        assertEquals(5, MatchRequests.diamonds(standIn.server(), ann));
    }

    /**
     * In the call Ann's text reaches Hana's phone, and Hana's reaches Ann's call screen translated
     * into Ann's language (the HTTP stand-in's translation marks it with the language).
     */
    @Test
    public void textsInTheCallReachTheOtherSide() throws Exception {
        standIn.http(); // the main screen fetches the translation's credentials there
        AgoraVideoChatActivity call = inCallWithHana();
        ServerDevice hanaPhone = ServerDevice.logIn(standIn.server(), MatchRequests.uidOf(standIn.server(), hana));
        type((EditText) call.findViewById(R.id.edit_text), "Hello Hana");
        StandIn.click(call, R.id.emotion_send);
        standIn.await("Ann's text at Hana's phone", () -> !callTexts(hanaPhone).isEmpty());
        assertEquals("Hello Hana", callTexts(hanaPhone).get(0).getMsg());
        assertEquals(SPUserUtils.getInstance().getUid(), callTexts(hanaPhone).get(0).getFrom());

        hanaPhone.callText(RtcEngineManager.getRtcEngineManager().getRoomId(), SPUserUtils.getInstance().getUid(), "Hi Ann");
        RecyclerView list = call.findViewById(R.id.chat_list);
        VideoChatAdapter texts = (VideoChatAdapter) list.getAdapter();
        standIn.await("Hana's text on Ann's call screen, translated", () -> texts.getData().size() == 2
                && "Hi Ann".equals(texts.getData().get(1).getContent()) && texts.getData().get(1).getTranslate() != null);
        BaseViewHolder row = texts.createViewHolder(list, texts.getItemViewType(1));
        texts.bindViewHolder(row, 1);
        TextView translated = row.getView(R.id.chat_item_translate_text);
        assertEquals(View.VISIBLE, translated.getVisibility());
        assertEquals("[en] Hi Ann", translated.getText().toString());
    }

    /**
     * Hana's camera joins the call; Ann minimizes it: without the overlay permission the app asks
     * for it (the system page) and the call screen stays; allowed, the floating window shows Hana's
     * picture; a drag moves the window and does not bring the call back, a tap does.
     */
    @Test
    public void aMinimizedVideoCallShowsThePeerInAWindowThatDrags() throws Exception {
        AgoraVideoChatActivity call = inCallWithHana();
        int hanaUid = MatchRequests.uidOf(standIn.server(), hana);
        RtcEngine hanaCamera = RtcEngine.create(app, "hana", null);
        hanaCamera.enableVideo();
        hanaCamera.joinChannel(null, RtcEngineManager.getRtcEngineManager().getRoomId(), null, hanaUid);
        try {
            standIn.await("Hana's picture on the call screen", () -> picture(hanaUid) != null);
            ShadowSettings.setCanDrawOverlays(false);
            while (shadowOf(app).getNextStartedActivity() != null) ; // what the call opened before
            StandIn.click(call, R.id.agora_change_small);
            answer(DialogInterface.BUTTON_POSITIVE); // "open settings"
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
            assertFalse(call.isFinishing());

            ShadowSettings.setCanDrawOverlays(true);
            StandIn.click(call, R.id.agora_change_small);
            View window = picture(hanaUid).getRootView();
            assertTrue("Hana's picture is not in a floating window", call.isFinishing() && windows().contains(window)
                    && window != call.getWindow().getDecorView() && picture(hanaUid).isShown());
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) window.getLayoutParams();
            int x = at.x;
            int y = at.y;
            touch(window, MotionEvent.ACTION_DOWN, 200, 200);
            touch(window, MotionEvent.ACTION_MOVE, 150, 260);
            touch(window, MotionEvent.ACTION_UP, 150, 260);
            standIn.runFor(500);
            assertEquals(x - 50, at.x);
            assertEquals(y + 60, at.y);
            assertNull("a drag brought the call back", shadowOf(app).getNextStartedActivity());
            touch(window, MotionEvent.ACTION_DOWN, 150, 260);
            touch(window, MotionEvent.ACTION_UP, 150, 260);
            MatchJobsTest.awaitStarted(standIn, AgoraVideoChatActivity.class);
        } finally {
            hanaCamera.leaveChannel();
        }
    }

    /**
     * Ann calls the host Hana from Hana's card while her connection is down, so the dial gets no
     * answer; back online, after the 30 s a dial waits for its answer, Bob calls her: her phone rings.
     */
    @Test
    public void aCallRingsAfterAnEarlierDialGotNoAnswer() throws Exception {
        standIn.loggedIn("Ann", PASSWORD);
        ann = Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub());
        hana = MatchRequests.newUser(standIn.server(), "Hana", 0);
        MatchRequests.setHost(standIn.server(), hana, PRICE);
        ServerDevice bobPhone = ServerDevice.logIn(standIn.server(),
                MatchRequests.uidOf(standIn.server(), MatchRequests.newUser(standIn.server(), "Bob", 0)));
        MsgService.stopMsgService(false, false, "CallJobsTest");
        standIn.await("Ann's app offline", () -> !standIn.server().isOnline(ann));
        ContactInfoActivity card = standIn.launch(ContactInfoActivity.class, new Intent(app, ContactInfoActivity.class)
                .putExtra("fid", MatchRequests.uidOf(standIn.server(), hana)));
        StandIn.click(card, R.id.call_video);
        standIn.await("Ann's app online again", () -> standIn.server().isOnline(ann));
        standIn.runFor(16_000);
        standIn.runFor(16_000);
        bobPhone.dial(MatchRequests.uidOf(standIn.server(), ann));
        standIn.next(AgoraCallActivity.class);
    }

    /** Hana refuses Ann's call: Ann's ringing screen closes and nothing is charged. */
    @Test
    public void aRefusedCallClosesTheCallersRingingScreen() throws Exception {
        AgoraCallActivity ringing = ringHana();
        StandIn.frame();
        BatAvatarView face = ringing.findViewById(R.id.agora_iv);
        assertEquals("the avatar fills its circle", face.getHeight(), face.getAvatarView().getHeight());
        assertTrue("Hana is not rung", MatchRequests.rejectCall(standIn.server(), hana));
        standIn.await("the ringing screen to close", ringing::isFinishing);
        assertEquals(2 * PRICE + 5, MatchRequests.diamonds(standIn.server(), ann));
    }

    /**
     * Ann calls her friend Bob from their chat: his phone rings; he answers, and Ann's call screen
     * turns to the running call while her offer goes to him; his answer connects the call; she
     * minimizes it to the floating window and taps that back to the call screen; she hangs up: his
     * phone is told and her call screen closes.
     */
    @Test
    public void aFriendsCallRingsOnTheOtherPhoneIsAnsweredAndHungUp() throws Exception {
        ServerDevice bobPhone = friendBob();
        voiceCallFromTheChat(bob);
        SingleCallActivity call = standIn.next(SingleCallActivity.class);
        standIn.await("Bob's phone to ring", () -> !signals(bobPhone, 3).isEmpty());
        assertEquals(ann, MsgP2P.Req_room_est.parseFrom(signals(bobPhone, 3).get(0)).getFromUid());

        bobPhone.answerCall(ann, true, 2);
        View mute = call.findViewById(R.id.mute_LL);
        standIn.await("the running call on Ann's screen, her offer at Bob's phone",
                () -> mute.getVisibility() == View.VISIBLE && !signals(bobPhone, 6).isEmpty());
        bobPhone.sdp(ann, "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\n", false);
        View minimize = call.findViewById(R.id.iv_sf);
        standIn.await("the call connected on Ann's screen (it may be minimized)", () -> minimize.getVisibility() == View.VISIBLE);
        // minimized without the overlay permission, she is asked; she declines and the call screen stays
        ShadowSettings.setCanDrawOverlays(false);
        StandIn.click(call, R.id.iv_sf);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(call.isFinishing());
        // allowed in the settings, the call goes on in the floating window; a tap on it brings the call screen back
        ShadowSettings.setCanDrawOverlays(true);
        StandIn.click(call, R.id.iv_sf);
        View floating = FloatWindowManager.getInstance().getAVCallFloatView();
        assertTrue("no floating window", call.isFinishing() && windows().contains(floating) && floating.isAttachedToWindow());
        assertTrue("the voice call's window shows no time but a picture", floating.findViewById(R.id.timeTv).isShown()
                && !floating.findViewById(R.id.pip_video_view).isShown());
        touch(floating, MotionEvent.ACTION_DOWN, 5, 5);
        touch(floating, MotionEvent.ACTION_UP, 5, 5);
        SingleCallActivity back = standIn.next(SingleCallActivity.class);
        assertFalse("the floating window stays over the call screen", FloatWindowManager.getInstance().isShow() || floating.isAttachedToWindow());
        // the hang-up asks again: a second tap within the countdown ends the call
        StandIn.click(back, R.id.voice_hang_up);
        standIn.runFor(1500);
        StandIn.click(back, R.id.voice_hang_up);
        standIn.await("Bob's phone told, Ann's call screen closed", () -> !signals(bobPhone, 5).isEmpty() && back.isFinishing());
        // the chat keeps the call: a voice call that connected
        UserSingleChatMessageBean record = UserSingleChatMessageHelper.getSingleton().getLastMessage(bob);
        assertEquals(92, record.getStatus());
        assertEquals(4, record.getCall_state());
    }

    /** Bob calls Ann: her phone rings (the call screen), she answers, he hangs up, her screen closes. */
    @Test
    public void aFriendsCallRingsInTheAppWhichAnswersAndIsHungUpOn() throws Exception {
        ServerDevice bobPhone = friendBob();
        bobPhone.call(ann, 2);
        SingleCallActivity call = standIn.next(SingleCallActivity.class);
        StandIn.click(call, R.id.video_connect);
        standIn.await("Ann's answer at Bob's phone", () -> !signals(bobPhone, 4).isEmpty());
        assertTrue(MsgP2P.Accept_room_est.parseFrom(signals(bobPhone, 4).get(0)).getAgreed());

        bobPhone.hangUpCall(ann, 2);
        standIn.await("Ann's call screen to close", call::isFinishing);
    }

    /** Bob video-calls Ann, whose phone has a front camera: she answers, and her answer to his offer sends her video. */
    @Test
    public void aFriendsVideoCallIsAnsweredWithTheCamera() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ServerDevice bobPhone = friendBob();
        bobPhone.call(ann, 3);
        SingleCallActivity call = standIn.next(SingleCallActivity.class);
        standIn.runFor(500);
        assertFalse("the video call ended as it rang", call.isFinishing());
        StandIn.click(call, R.id.video_connect);
        standIn.await("Ann's answer at Bob's phone", () -> !signals(bobPhone, 4).isEmpty());

        bobPhone.sdp(ann, "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\n", true);
        standIn.await("Ann's description at Bob's phone", () -> !signals(bobPhone, 6).isEmpty());
        assertTrue("Ann sends no video", MsgP2P.Change_sdp_to.parseFrom(signals(bobPhone, 6).get(0)).getSdp().toStringUtf8().contains("m=video"));
        assertFalse(call.isFinishing());
    }

    /** Bob calls Ann and hangs up; in their chat a tap on his call's record offers Ann a call back. */
    @Test
    public void aTapOnAFriendsCallInTheChatOffersACallBack() throws Exception {
        ServerDevice bobPhone = friendBob();
        bobPhone.call(ann, 2);
        SingleCallActivity call = standIn.next(SingleCallActivity.class);
        bobPhone.hangUpCall(ann, 2);
        standIn.await("Ann's call screen to close", call::isFinishing);
        ChatActivity chat = standIn.launch(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("QueryId", bob));
        standIn.runFor(1000); // the chat asks for the friend's record
        RecyclerView list = chat.findViewById(R.id.my_chat_list);
        List<ChatBaseBean> rows = ((SingleChatAdapter) list.getAdapter()).getData();
        int record = rows.size() - 1;
        while (record >= 0 && rows.get(record).getStatus() != 91 && rows.get(record).getStatus() != 92) record--;
        StandIn.frame();
        tap(list.findViewHolderForAdapterPosition(record).itemView.findViewById(R.id.chat_item_content_text));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue("no call offered", offer != null && offer.isShowing() && offer.findViewById(R.id.tv_call) != null);
    }

    /**
     * Ann's voice call to her friend Hana, a host, from their chat is a paid call (the chat learns
     * from Hana's record that she is a host): Hana is rung, answers, Ann's voice call screen
     * opens with the first minute charged, and Ann hangs up.
     */
    @Test
    public void aVoiceCallToAHostFriendFromTheChatIsPaid() throws Exception {
        standIn.loggedIn("Ann", PASSWORD);
        ann = Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub());
        hana = MatchRequests.newUser(standIn.server(), "Hana", 0);
        MatchRequests.setHost(standIn.server(), hana, PRICE);
        MatchRequests.setDiamonds(standIn.server(), ann, 2 * PRICE);
        befriend(SPUserUtils.getInstance().getUid(), MatchRequests.uidOf(standIn.server(), hana), "Hana");
        standIn.serviceForBinding(AgoraLocalService.class); // the voice call's clock
        voiceCallFromTheChat(MatchRequests.uidOf(standIn.server(), hana));
        standIn.next(AgoraCallActivity.class);
        assertTrue("Hana is not rung", MatchRequests.joinOwnRoom(standIn.server(), hana));
        AgoraAudioChatActivity call = standIn.next(AgoraAudioChatActivity.class);
        assertEquals(PRICE, MatchRequests.diamonds(standIn.server(), ann));
        StandIn.click(call, R.id.agora_audio_hung_up);
        standIn.await("the call to end", () -> call.isFinishing() && !MatchRequests.inRoom(standIn.server(), hana));
    }

    /** Ann opens her chat with the friend and taps its voice call. */
    private void voiceCallFromTheChat(int friend) {
        ChatActivity chat = standIn.launch(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("QueryId", friend));
        standIn.runFor(1000); // the chat asks for the friend's record
        StandIn.click(chat, R.id.emotion_add);
        standIn.runFor(200); // the panel opens 200 ms after the tap
        ViewPager more = chat.findViewById(R.id.vp_item);
        RecyclerView page = (RecyclerView) more.getChildAt(0); // the first page, shown
        tap(page.findViewHolderForAdapterPosition(6).itemView);
    }

    /** Makes the two friends on the server, and the friend a contact on Ann's phone as the server's list gives him. */
    private void befriend(int me, int friend, String name) {
        ServerFriends.befriend(standIn.server(), me, friend);
        UserFriendsHelper.getSingleton().insertOrUpdateContactList(Collections.singletonList(
                User.Im_user_summary_pubkey.newBuilder().setUid(friend).setNickName(name).setFriendStatus(1).build()));
    }

    private int bob;

    /** Ann in the app and her friend Bob, online on his phone. */
    private ServerDevice friendBob() {
        standIn.loggedIn("Ann", PASSWORD);
        ann = SPUserUtils.getInstance().getUid();
        bob = MatchRequests.uidOf(standIn.server(), MatchRequests.newUser(standIn.server(), "Bob", 0));
        befriend(ann, bob, "Bob");
        standIn.serviceForBinding(SingleCallService.class);
        return ServerDevice.logIn(standIn.server(), bob);
    }

    /** The texts of call rooms pushed to the phone so far. */
    private static List<MessageAgora.MsgRecordAgora> callTexts(ServerDevice phone) {
        try {
            return phone.callTexts();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The call signals of the action (NettyMsgUtils.ACT_P2P_*) pushed to the phone so far. */
    private static List<ByteString> signals(ServerDevice phone, int action) {
        try {
            return phone.actions(action);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private int ann;
    private int hana;

    /** Ann, with diamonds for two minutes, calls the host Hana from Hana's card; Hana is rung. */
    private AgoraCallActivity ringHana() {
        standIn.loggedIn("Ann", PASSWORD);
        ann = Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub());
        hana = MatchRequests.newUser(standIn.server(), "Hana", 0);
        MatchRequests.setHost(standIn.server(), hana, PRICE);
        MatchRequests.setDiamonds(standIn.server(), ann, 2 * PRICE + 5);
        // Hana's card, as the host list opens it
        ContactInfoActivity card = standIn.launch(ContactInfoActivity.class, new Intent(app, ContactInfoActivity.class)
                .putExtra("fid", MatchRequests.uidOf(standIn.server(), hana)));
        StandIn.click(card, R.id.call_video);
        return standIn.next(AgoraCallActivity.class);
    }

    /** Ann in the call with Hana, who answered. */
    private AgoraVideoChatActivity inCallWithHana() throws Exception {
        ringHana();
        standIn.serviceForBinding(AgoraLocalService.class); // the call's (beat, clock, floating window)
        assertTrue("Hana is not rung", MatchRequests.joinOwnRoom(standIn.server(), hana));
        return standIn.next(AgoraVideoChatActivity.class);
    }

    /** The view the app's engine draws the user's video into (null: none). */
    private static View picture(int uid) {
        Map<Integer, VideoCanvas> canvases = ReflectionHelpers.getField(RtcEngineManager.getRtcEngineManager().getRtcEngine(), "remoteCanvases");
        VideoCanvas canvas = canvases.get(uid);
        return canvas == null ? null : canvas.view;
    }

    /** The windows the app has put on the screen. */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** Taps the button of the dialog on the screen (its frame comes as the clock moves). */
    private void answer(int button) {
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
        standIn.runFor(100);
    }

    private static void touch(View window, int action, float x, float y) {
        StandIn.reachable(window).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
