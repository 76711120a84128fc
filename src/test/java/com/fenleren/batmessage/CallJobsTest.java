package com.fenleren.batmessage;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.AgoraCallActivity;
import com.fenleren.batmessage.activity.AgoraVideoChatActivity;
import com.fenleren.batmessage.activity.ContactInfoActivity;
import com.fenleren.batmessage.billing.ui.GoogleBillingActivity;
import com.fenleren.batmessage.service.RtcEngineManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.MatchRequests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paid calls (shared/JOBS.md §2.7) against the stand-in server. The host has no device here: the
 * server's match part acts for it (answers by joining the room).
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
        ringHana();
        MatchRequests.setMinuteMillis(standIn.server(), 5000); // a short minute
        assertTrue("Hana is not rung", MatchRequests.joinOwnRoom(standIn.server(), hana));
        assertEquals(PRICE + 5, MatchRequests.diamonds(standIn.server(), ann));
        AgoraVideoChatActivity call = standIn.next(AgoraVideoChatActivity.class);

        View recharge = call.findViewById(R.id.agroa_re_recharge);
        standIn.await("the low-balance warning", () -> recharge.getVisibility() == View.VISIBLE
                && RtcEngineManager.getRtcEngineManager().getLackBalance());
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

    /** Hana refuses Ann's call: Ann's ringing screen closes and nothing is charged. */
    @Test
    public void aRefusedCallClosesTheCallersRingingScreen() throws Exception {
        AgoraCallActivity ringing = ringHana();
        assertTrue("Hana is not rung", MatchRequests.rejectCall(standIn.server(), hana));
        standIn.await("the ringing screen to close", ringing::isFinishing);
        assertEquals(2 * PRICE + 5, MatchRequests.diamonds(standIn.server(), ann));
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
}
