package com.fenleren.batmessage;

import android.app.Application;
import android.content.Intent;

import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.AgoraVideoChatActivity;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.MatchActivity;
import com.fenleren.batmessage.activity.MatchHistoryActivity;
import com.fenleren.batmessage.billing.ui.PlusOrRechargeActivity;
import com.fenleren.batmessage.fragment.MatchFragment;

import androidx.fragment.app.Fragment;


import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.MatchRequests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Random match (shared/JOBS.md §2.7) against the stand-in server. The other user has no device
 * in these tests: the server's match part acts for it (waits in the queue, joins its room).
 */
@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest {
    private static final String PASSWORD = "secret123";

    @Rule(order = 1)
    public final StandIn standIn = new StandIn();

    @Test
    public void matchingWithTooFewDiamondsOpensTheRecharge() {
        MatchFragment match = matchTab(standIn.loggedIn("Ann", PASSWORD));
        assertEquals(0, MatchRequests.diamonds(standIn.server(), batId()));

        match.getView().findViewById(R.id.lv_click).performClick();
        MatchActivity matching = standIn.next(MatchActivity.class);
        awaitStarted(PlusOrRechargeActivity.class);
        standIn.await("the matching screen to close", matching::isFinishing);
    }

    @Test
    public void twoWaitingUsersArePairedIntoTheVideoCallAndPayTheFirstMinuteThenAnnHangsUp() throws Exception {
        AgoraVideoChatActivity call = pairedWithBob();
        int ann = batId();
        // the hang-up button asks again for 5 s: a second tap within them leaves the room
        StandIn.click(call, R.id.agora_video_hang_up);
        standIn.runFor(1500);
        StandIn.click(call, R.id.agora_video_hang_up);
        standIn.await("the room to end", () -> !MatchRequests.inRoom(standIn.server(), ann));
    }

    @Test
    public void theMatchHistoryListsThePeer() throws Exception {
        pairedWithBob();
        // the match tab's history button opens it for an ordinary user
        matchTab(chat).getView().findViewById(R.id.match_history_iv).performClick();
        MatchHistoryActivity history = standIn.next(MatchHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.match_history_rv_list);
        standIn.await("Bob in the match history", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    private ChatMainActivity chat;

    /** Ann, with diamonds for a minute, matches from the match tab with Bob, who waits. */
    private AgoraVideoChatActivity pairedWithBob() throws Exception {
        chat = standIn.loggedIn("Ann", PASSWORD);
        int ann = batId();
        int price = MatchRequests.matchPrice(standIn.server());
        MatchRequests.setDiamonds(standIn.server(), ann, 3 * price);
        int bob = MatchRequests.newUser(standIn.server(), "Bob", 3 * price);
        MatchRequests.beginMatch(standIn.server(), bob);

        matchTab(chat).getView().findViewById(R.id.lv_click).performClick();
        standIn.next(MatchActivity.class);
        standIn.await("Ann and Bob in a room", () -> MatchRequests.inRoom(standIn.server(), ann));
        standIn.runFor(500); // Ann's app joins the room it was told
        assertTrue(MatchRequests.joinOwnRoom(standIn.server(), bob));
        AgoraVideoChatActivity call = standIn.next(AgoraVideoChatActivity.class);
        assertEquals(2 * price, MatchRequests.diamonds(standIn.server(), ann));
        assertEquals(2 * price, MatchRequests.diamonds(standIn.server(), bob));
        return call;
    }

    /** The main screen's match tab, shown, for a user whose age and gender are set. */
    private MatchFragment matchTab(ChatMainActivity chat) {
        // the profile the match tab asks for first (SetAgeActivity, SetGenderActivity)
        SPUserUtils.getInstance().setAge(946684800000L);
        SPUserUtils.getInstance().setGender(2);
        chat.switchContent(2);
        MatchFragment[] found = new MatchFragment[1];
        standIn.await("the match tab", () -> {
            for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
                if (f instanceof MatchFragment && f.getView() != null && f.isVisible()) {
                    found[0] = (MatchFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int batId() {
        return Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub());
    }

    /** Waits until the app starts a screen of the class (not starting it). */
    private void awaitStarted(Class<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        standIn.await(screen.getSimpleName() + " to be started", () -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
    }
}
