/*
 * End-to-end Robolectric tests of live rooms, the hot list, host profiles, the online grid and the
 * ranks. The app is driven by taps while the server held by the StandIn rule acts for the other
 * users through LiveRequests, MatchRequests, WalletRequests and ServerDevice. A test seeds users
 * and balances on that server, logs Ann in, reaches the live tab through liveTab, and follows the
 * screens with standIn.next. standIn.await polls for results that arrive asynchronously.
 * Robolectric starts no service on bind, so roomServiceForBinding has to run before any step that
 * opens a live room, and stopRoomService tears that service down after each test.
 */
package com.fenleren.batmessage;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.BatCardViewActivity;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.CoinRankActivity;
import com.fenleren.batmessage.activity.ChooseRoomTypeActivity;
import com.fenleren.batmessage.activity.GoLiveSetActivity;
import com.fenleren.batmessage.activity.LevelRankActivity;
import com.fenleren.batmessage.activity.LiveFinishActivity;
import com.fenleren.batmessage.activity.LiveRoomChatActivity;
import com.fenleren.batmessage.activity.AgoraCallActivity;
import com.fenleren.batmessage.activity.AgoraVideoChatActivity;
import com.fenleren.batmessage.activity.ModelDetailActivity;
import com.fenleren.batmessage.adapter.BatCardViewAdapter;
import com.fenleren.batmessage.bean.BatCardViewBean;
import com.fenleren.batmessage.bean.VideoChatBean;
import com.fenleren.batmessage.billing.ui.GoogleBillingDialogActivity;
import com.fenleren.batmessage.fragment.CardHostFragment;
import com.fenleren.batmessage.fragment.GetRankFragment;
import com.fenleren.batmessage.fragment.LiveMainFragment;
import com.fenleren.batmessage.fragment.SpentRankFragment;
import com.fenleren.batmessage.service.AgoraLocalService;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import batprotobuf.Dynamic;
import standin.server.LiveRequests;
import standin.server.MatchRequests;
import standin.server.ServerDevice;
import standin.server.WalletRequests;

import static com.fenleren.batmessage.StandIn.longTap;
import static com.fenleren.batmessage.StandIn.tap;
import static com.fenleren.batmessage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live rooms against the stand-in server. The viewer has no device in the
 * test: the server's live part acts for it (joins the room, says something).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    /**
     * Every login in this class, whether for a host or a viewer, uses this password.
     */
    private static final String PASSWORD = "secret123";

    /**
     * The rule holds the server, the HTTP side and the app launching used by each test, reached
     * through server(), http() and its helper methods.
     */
    @Rule(order = 1)
    public final StandIn standIn = new StandIn();

    @Test
    public void aHostGoesLiveAViewerJoinsTheyChatAndTheHostEndsWithTheSummary() throws Exception {
        ChatMainActivity chat = hostLoggedIn();
        // Ann's server id is read from the user prefs after login; a non-numeric value there would
        // throw NumberFormatException.
        int ann = Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub());
        tap(liveTab(chat).getView().findViewById(R.id.start_live));
        GoLiveSetActivity set = standIn.next(GoLiveSetActivity.class);
        // This has to come before go_live, because that tap opens the room, which binds the
        // service.
        roomServiceForBinding();
        StandIn.click(set, R.id.go_live);
        LiveRoomChatActivity room = standIn.next(LiveRoomChatActivity.class);
        assertTrue(LiveRequests.isLive(standIn.server(), ann));

        int bob = MatchRequests.newUser(standIn.server(), "Bob", 0);
        // 200 is the status the server gives for an admitted join.
        assertEquals(200, LiveRequests.join(standIn.server(), bob, ann));
        // Bob's join reaches the room's chat asynchronously, so the test polls for it. The line is
        // matched on type 48 and name "Bob".
        standIn.await("Bob's entry in the room chat", () -> said(room, 48, "Bob"));
        assertTrue(LiveRequests.say(standIn.server(), bob, ann, "hello"));
        standIn.await("Bob's line in the room chat", () -> said(room, 23, "hello"));

        type((EditText) room.findViewById(R.id.live_input), "welcome");
        StandIn.click(room, R.id.live_send);
        // This check reads the server's record of the room chat, in the form "name: text", rather
        // than the screen.
        standIn.await("Ann's line in the room", () -> LiveRequests.chat(standIn.server(), ann).contains("Ann: welcome"));

        StandIn.click(room, R.id.live_close);
        LiveFinishActivity summary = standIn.next(LiveFinishActivity.class);
        // Bob is the only viewer who joined, so the audience count is 1.
        assertEquals("1", ((TextView) summary.findViewById(R.id.audience_num)).getText().toString());
        assertFalse(LiveRequests.isLive(standIn.server(), ann));
    }

    @Test
    public void aHostOpensAPrivateRoomAtATicketOfThirtyFromTheChooserAndAViewerPaysIt() throws Exception {
        ChatMainActivity chat = hostLoggedIn();
        int ann = Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub());
        tap(liveTab(chat).getView().findViewById(R.id.start_live));
        GoLiveSetActivity set = standIn.next(GoLiveSetActivity.class);
        roomServiceForBinding();
        // Half a second lets the server's reply allowing private rooms arrive before the chooser
        // is opened.
        standIn.runFor(500); // the server says private rooms may be opened
        StandIn.click(set, R.id.set_ll);
        ChooseRoomTypeActivity chooser = standIn.next(ChooseRoomTypeActivity.class);
        StandIn.click(chooser, R.id.private_ll);
        RecyclerView prices = chooser.findViewById(R.id.ry_view);
        // A frame binds the list's holders; without it findViewHolderForAdapterPosition can return
        // null.
        StandIn.frame();
        tap(prices.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main)); // 30
        StandIn.click(chooser, R.id.two_save);
        StandIn.click(chooser, R.id.go_live);
        standIn.next(LiveRoomChatActivity.class);

        // Bob gets exactly the ticket of 30, so paying it leaves 30 − 30 = 0 at the check below.
        int bob = MatchRequests.newUser(standIn.server(), "Bob", 30);
        assertEquals(200, LiveRequests.join(standIn.server(), bob, ann));
        assertEquals(0, MatchRequests.diamonds(standIn.server(), bob));
    }

    @Test
    public void aViewerJoinsALiveHostFromTheHotListAndSeesTheSummaryWhenTheHostEnds() throws Exception {
        ChatMainActivity chat = standIn.loggedIn("Ann", PASSWORD);
        int bob = MatchRequests.newUser(standIn.server(), "Bob", 0);
        // The last argument is the room's ticket; 0 gives a room with no ticket, unlike the 20
        // used in other tests.
        LiveRequests.goLive(standIn.server(), bob, 0);
        View hot = page(liveTab(chat).getChildFragmentManager(), CardHostFragment.class);
        RecyclerView cards = hot.findViewById(R.id.recyclerview);
        // The hot list shows two cards for one live host: the host's card and then the live card.
        standIn.await("Bob's two cards", () -> cards.getAdapter().getItemCount() == 2);
        // The count staying at 2 after the pull shows that the empty reply appends no cards or
        // duplicates.
        dragUp(hot.findViewById(R.id.store_refresh)); // more asked for: there is none
        standIn.runFor(500);
        assertEquals(2, cards.getAdapter().getItemCount());

        roomServiceForBinding();
        tapLiveCard(liveTab(chat));
        LiveRoomChatActivity room = standIn.next(LiveRoomChatActivity.class);
        // A host's room is keyed by the host's id, so Bob speaks into room bob.
        assertTrue(LiveRequests.say(standIn.server(), bob, bob, "hi"));
        standIn.await("Bob's line in the room chat", () -> said(room, 23, "hi"));

        LiveRequests.end(standIn.server(), bob);
        LiveFinishActivity summary = standIn.next(LiveFinishActivity.class);
        assertEquals(View.VISIBLE, summary.findViewById(R.id.follow_iv).getVisibility());
        // The summary opens first; the room finishes after it, so the test polls for finishing.
        standIn.await("the room to close", room::isFinishing);
    }

    @Test
    public void aViewerPaysAPrivateRoomsTicketInThePayDialogAndJoins() throws Exception {
        ChatMainActivity chat = standIn.loggedIn("Ann", PASSWORD);
        int bob = MatchRequests.newUser(standIn.server(), "Bob", 0);
        // Bob's per-minute call price of 5 is what his host card shows, unlike the ticket on the
        // live card.
        MatchRequests.setHost(standIn.server(), bob, 5);
        LiveRequests.goLive(standIn.server(), bob, 20);
        // Ann is given 100 diamonds, so paying the ticket of 20 leaves 100 − 20 = 80.
        Dialog pay = payDialog(chat, 100);
        assertEquals("20", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        RecyclerView cards = page(liveTab(chat).getChildFragmentManager(), CardHostFragment.class).findViewById(R.id.recyclerview);
        assertEquals("5 coins/min", text(cards.findViewHolderForAdapterPosition(0).itemView, R.id.tv_host_price)); // the host's call price
        assertEquals("20 coins", text(cards.findViewHolderForAdapterPosition(1).itemView, R.id.tv_host_price)); // a ticket, not per minute
        roomServiceForBinding();
        tap(pay.findViewById(R.id.tv_ok));
        standIn.next(LiveRoomChatActivity.class);
        assertEquals(80, MatchRequests.diamonds(standIn.server(), batId()));
        assertTrue(LiveRequests.members(standIn.server(), bob).contains(batId()));
    }

    @Test
    public void aViewerShortOfTheTicketIsSentToRechargeAndNotCharged() throws Exception {
        ChatMainActivity chat = standIn.loggedIn("Ann", PASSWORD);
        int bob = MatchRequests.newUser(standIn.server(), "Bob", 0);
        LiveRequests.goLive(standIn.server(), bob, 20);
        // A balance of 19 is one short of the ticket of 20, so OK leads to billing, the balance
        // stays 19 and Bob's room has no members.
        tap(payDialog(chat, 19).findViewById(R.id.tv_ok));
        standIn.next(GoogleBillingDialogActivity.class);
        assertEquals(19, MatchRequests.diamonds(standIn.server(), batId()));
        assertTrue(LiveRequests.members(standIn.server(), bob).isEmpty());
    }

    @Test
    public void aViewerSendsTheHostAGiftPaidFromItsDiamondsAndTheRoomShowsIt() throws Exception {
        ChatMainActivity chat = standIn.loggedIn("Ann", PASSWORD);
        // With 100 diamonds and a rose costing 10, the gift leaves 90 for Ann and earns Bob 10.
        MatchRequests.setDiamonds(standIn.server(), batId(), 100);
        int bob = MatchRequests.newUser(standIn.server(), "Bob", 0);
        LiveRequests.goLive(standIn.server(), bob, 0);
        roomServiceForBinding();
        tapLiveCard(liveTab(chat));
        LiveRoomChatActivity room = standIn.next(LiveRoomChatActivity.class);

        StandIn.click(room, R.id.live_gift);
        AlertDialog gifts = (AlertDialog) ShadowDialog.getLatestDialog();
        StandIn.frame();
        ListView names = gifts.getListView(); // a finger's tap on its row is the list's item click
        names.performItemClick(StandIn.reachable(names.getChildAt(0)), 0, names.getItemIdAtPosition(0)); // the stand-in's first gift: a rose, 10 diamonds
        // Type 41 is the line type whose gift must be named Rose; the line arrives asynchronously.
        standIn.await("the rose in the room chat", () -> room.getVideoChatAdapter().getData().stream()
                .anyMatch(line -> line.getType() == 41 && line.getSendGiftBean() != null
                        && "Rose".equals(line.getSendGiftBean().getGiftName())));
        assertEquals(90, MatchRequests.diamonds(standIn.server(), batId()));
        // earned returns a floating-point value, so the check uses a delta of 0.
        assertEquals(10, WalletRequests.earned(standIn.server(), bob), 0);
    }

    /**
     * Ann has the diamonds; her app learns them as the match page, shown then left for the live
     * tab, asks the balance; she taps the private room on the hot list: its pay dialog.
     */
    private Dialog payDialog(ChatMainActivity chat, int diamonds) {
        // The balance is set on the server before the app asks for it, so the app's next fetch
        // reads this value.
        MatchRequests.setDiamonds(standIn.server(), batId(), diamonds);
        chat.switchContent(2);
        LiveMainFragment live = liveTab(chat);
        // The prefs keep the coin balance as a string, so it is parsed as a double; this lets "20"
        // and "20.0" both equal 20.
        standIn.await("the app to know the balance",
                () -> Double.parseDouble(SPUserUtils.getInstance().getCoin()) == diamonds);
        tapLiveCard(live);
        // The dialog must also be showing, because a dialog from an earlier step could be the
        // latest while already dismissed.
        standIn.await("the pay dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Ann taps the card of the host Hana (live) on the hot list: Hana has no story video, so her
     * profile opens with her name, price, cover picture and the timeline of her photo posts; Ann
     * calls her from it at her price; the call over, Hana's live card takes her into the room.
     */
    @Test
    public void aHostsProfileFromTheHotListShowsHerPriceAndCoverAndCallsHer() throws Exception {
        ChatMainActivity chat = standIn.loggedIn("Ann", PASSWORD);
        MatchRequests.setDiamonds(standIn.server(), batId(), 50);
        int hana = MatchRequests.newUser(standIn.server(), "Hana", 0);
        MatchRequests.setHost(standIn.server(), hana, 20);
        int hanaUid = MatchRequests.uidOf(standIn.server(), hana);
        // Logging Hana in on her own device makes her online and gives her one cover picture,
        // which her profile's cover pager then shows.
        ServerDevice.logIn(standIn.server(), hanaUid).addCoverPicture("cover/hana-1");
        LiveRequests.goLive(standIn.server(), hana, 0);
        // The server's timelines are routed to the HTTP side, so a post sent over HTTP appears on
        // Hana's timeline.
        standIn.server().setTimeLines(standIn.http()::timeLine);
        // Posts one visible photo as Hana through the HTTP API, with the request serialized as
        // protobuf bytes.
        StandIn.httpCall(standIn.http(), "POST", hanaUid, "post", Dynamic.PostReuest.newBuilder().setPost(Dynamic.Post.newBuilder()
                .setVisiable(1).addImages(Dynamic.File.newBuilder().addUri("feeds/hana-1.jpg").setType(1).setSourceCate(1).setBucket("batfeeds")))
                .build().toByteArray());

        // Position 0 is Hana's host card, which opens her profile; position 1 is her live card.
        tapCard(liveTab(chat), 0);
        ModelDetailActivity profile = standIn.next(ModelDetailActivity.class);
        standIn.await("Hana's record", () -> "Hana".equals(text(profile.findViewById(android.R.id.content), R.id.model_name)));
        assertEquals(profile.getString(R.string.price_coin_min, 20), text(profile.findViewById(android.R.id.content), R.id.price_tv));
        ViewPager covers = profile.findViewById(R.id.cover_browser_vp);
        standIn.await("her cover", () -> covers.getAdapter() != null && covers.getAdapter().getCount() == 1);
        RecyclerView timeline = profile.findViewById(R.id.time_list);
        standIn.await("her photo post on the timeline", () -> timeline.getAdapter().getItemCount() == 1);

        standIn.serviceForBinding(AgoraLocalService.class); // the call's (beat, clock)
        StandIn.click(profile, R.id.call_video);
        standIn.next(AgoraCallActivity.class);
        // The call screen waits for Hana to join her own room; joinOwnRoom returns false when she
        // was not rung.
        assertTrue("Hana is not rung", MatchRequests.joinOwnRoom(standIn.server(), hana));
        AgoraVideoChatActivity call = standIn.next(AgoraVideoChatActivity.class);
        // Hana's price is 20 and Ann had 50, so the connected call has charged 50 − 20 = 30.
        assertEquals(30, MatchRequests.diamonds(standIn.server(), batId()));

        // the call over, Hana's live card takes Ann into her room, and again after she has left it
        StandIn.click(call, R.id.agora_video_hang_up);
        standIn.runFor(1500);
        StandIn.click(call, R.id.agora_video_hang_up);
        standIn.await("the call to end", call::isFinishing);
        // Finishing the profile lets the next live-card taps start from the main screen.
        profile.finish();
        roomServiceForBinding();
        // The room is joined twice so that re-entering after having left it is checked as well.
        for (int join = 0; join < 2; join++) {
            tapLiveCard(liveTab(chat));
            LiveRoomChatActivity room = standIn.next(LiveRoomChatActivity.class);
            StandIn.click(room, R.id.live_close);
            standIn.await("Ann out of the room", room::isFinishing);
        }
    }

    /**
     * The live tab's Online opens the grid of the hosts online: Hana (online) is on it, Bob and 23
     * more (offline) not yet; her card opens her profile. Asked for more, it shows all 25 hosts once, Hana first.
     */
    @Test
    public void theOnlineHostsFromTheLiveTabShowAHostOnlineWhoseCardOpensHerProfile() throws Exception {
        ChatMainActivity chat = standIn.loggedIn("Ann", PASSWORD);
        int hana = MatchRequests.newUser(standIn.server(), "Hana", 0);
        MatchRequests.setHost(standIn.server(), hana, 20);
        MatchRequests.setHost(standIn.server(), MatchRequests.newUser(standIn.server(), "Bob", 0), 10);
        // Together with Hana and Bob, these make 25 hosts, which is the total the grid must reach.
        for (int i = 0; i < 23; i++) {
            MatchRequests.setHost(standIn.server(), MatchRequests.newUser(standIn.server(), "Host " + i, 0), 10);
        }
        // Only Hana has a logged-in device, so she alone is online.
        ServerDevice.logIn(standIn.server(), MatchRequests.uidOf(standIn.server(), hana));

        tap(liveTab(chat).getView().findViewById(R.id.online_ll));
        BatCardViewActivity grid = standIn.next(BatCardViewActivity.class);
        ArrayList<View> title = new ArrayList<>();
        // The title bar must contain a view whose text matches the "online" string.
        grid.findViewById(R.id.title_bar).findViewsWithText(title, grid.getString(R.string.online), View.FIND_VIEWS_WITH_TEXT);
        assertFalse("the grid has no title", title.isEmpty());
        RecyclerView cards = grid.findViewById(R.id.rv_view);
        standIn.await("Hana's card alone", () -> cards.getAdapter().getItemCount() == 1);
        StandIn.frame();
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Hana", text(card, R.id.tv_card));
        tap(card);
        ModelDetailActivity profile = standIn.next(ModelDetailActivity.class);
        standIn.await("Hana's record", () -> "Hana".equals(text(profile.findViewById(android.R.id.content), R.id.model_name)));

        profile.finish();
        // Drags up to 10 times, each followed by 500 ms for the server's reply, and stops as soon
        // as 25 cards are shown.
        for (int drag = 0; drag < 10 && cards.getAdapter().getItemCount() < 25; drag++) {
            dragUp(grid.findViewById(R.id.smartrefresh));
            standIn.runFor(500);
        }
        List<BatCardViewBean> shown = ((BatCardViewAdapter) cards.getAdapter()).getData();
        // 25 distinct uids together with a size of 25 proves that every host appears exactly once.
        assertEquals(25, shown.stream().mapToInt(BatCardViewBean::getUid).distinct().count());
        assertEquals(25, shown.size());
        assertEquals("Hana", shown.get(0).getName());
    }

    /** A finger's drag up the view: at a list's end, a pull for more. */
    private static void dragUp(View on) {
        StandIn.reachable(on);
        // Down at t, then ten moves 10 ms apart, each 50 px higher, and up at t + 110, 500 px
        // above the start. For a view 1000 px high, y goes from 800 to 300.
        long t = SystemClock.uptimeMillis();
        float x = on.getWidth() / 2f;
        float y = on.getHeight() * 0.8f;
        on.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            on.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 50, 0));
        }
        on.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 500, 0));
    }

    /** Taps the live card (after the host's card) of the one live host on the hot list. */
    private void tapLiveCard(LiveMainFragment live) {
        tapCard(live, 1);
    }

    /** Taps the card at the position of the hot list (the one live host's card, then its live card). */
    private void tapCard(LiveMainFragment live, int position) {
        RecyclerView cards = page(live.getChildFragmentManager(), CardHostFragment.class).findViewById(R.id.recyclerview);
        // Waits for exactly two cards, so the hot list must hold one live host; more hosts would
        // keep this poll from ending.
        standIn.await("the host and live cards", () -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
        StandIn.frame();
        tap(cards.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Ann, a host on the server, logs in: her live tab offers to go live (to hosts alone). */
    private ChatMainActivity hostLoggedIn() {
        standIn.loggedIn("Ann", PASSWORD);
        // Ann is made a host after her first login, then logs in again so that the app reads her
        // host status and the live tab offers going live.
        MatchRequests.setHost(standIn.server(), batId(), 0);
        standIn.logIn(standIn.launch(ChooseLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseLoginActivity.class)), String.valueOf(batId()), PASSWORD);
        ChatMainActivity chat = standIn.next(ChatMainActivity.class);
        // The test waits for the connection before returning, so later steps can expect it to be
        // up.
        standIn.await("the connection up", () -> StandIn.connected(chat));
        return chat;
    }

    private static int batId() {
        return Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub());
    }

    @Test
    public void theRanksShowWhoSpentOnATicketTheHostWhoEarnedItAndTheLevelItReached() throws Exception {
        ChatMainActivity chat = standIn.loggedIn("Ann", PASSWORD);
        int bob = MatchRequests.newUser(standIn.server(), "Bob", 0);
        // Carl starts with 100 diamonds; the ticket of 20 leaves him 80, and that 20 is what both
        // ranks show.
        int carl = MatchRequests.newUser(standIn.server(), "Carl", 100);
        LiveRequests.goLive(standIn.server(), bob, 20);
        assertEquals(200, LiveRequests.join(standIn.server(), carl, bob));
        assertEquals(80, MatchRequests.diamonds(standIn.server(), carl));

        tap(liveTab(chat).getView().findViewById(R.id.rank_iv));
        CoinRankActivity ranks = standIn.next(CoinRankActivity.class);
        View spent = page(ranks.getSupportFragmentManager(), SpentRankFragment.class);
        standIn.await("Carl first in the spent rank", () -> "Carl".equals(text(spent, R.id.first_name)));
        assertEquals("20", text(spent, R.id.first_coin));
        StandIn.click(ranks, R.id.get_coin_ll);
        View earned = page(ranks.getSupportFragmentManager(), GetRankFragment.class);
        standIn.await("Bob first in the earned rank", () -> "Bob".equals(text(earned, R.id.first_name)));
        assertEquals("20", text(earned, R.id.first_coin));

        // the 20 diamonds Carl spent reached level 1; who spent nothing has no level
        StandIn.click(ranks, R.id.more_tv);
        LevelRankActivity levels = standIn.next(LevelRankActivity.class);
        View screen = levels.findViewById(android.R.id.content);
        standIn.await("Carl alone in the level rank", () -> "Carl".equals(text(screen, R.id.first_name)));
        // Carl alone has spent, so the second place of the level rank stays invisible.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.second_ll).getVisibility());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The view of the page fragment of the class, once it has one. */
    private View page(FragmentManager pages, Class<? extends Fragment> type) {
        // The one-element array lets the lambda hand back the view. If several fragments of the
        // class have views, the last one wins.
        View[] found = new View[1];
        standIn.await(type.getSimpleName(), () -> {
            for (Fragment f : pages.getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private ServiceController<AgoraLocalService> roomService;

    /**
     * Robolectric creates no service on bindService: the room's service (its beat, its clock),
     * made as Android makes it when the live room binds it.
     */
    private void roomServiceForBinding() {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs the service's onCreate, and its onBind binder is registered so that the
        // app's bindService receives it.
        roomService = Robolectric.buildService(AgoraLocalService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AgoraLocalService.class),
                roomService.get().onBind(new Intent(app, AgoraLocalService.class)));
    }

    @After
    public void stopRoomService() {
        // The field is null when a test opened no room, and then there is nothing to tear down.
        if (roomService != null) {
            roomService.destroy();
            // EventBus.getDefault() is one bus for the whole process, so the service is removed
            // from it here; otherwise it could receive events in later tests of the same JVM.
            org.greenrobot.eventbus.EventBus.getDefault().unregister(roomService.get());
        }
    }

    /** Whether the room chat has a line of the type whose name (a join) or content (a message) is the text. */
    private static boolean said(LiveRoomChatActivity room, int type, String text) {
        for (VideoChatBean line : room.getVideoChatAdapter().getData()) {
            // A line matches when its type is equal and either its name or its content equals the
            // text, so one helper covers both joins and messages.
            if (line.getType() == type && (text.equals(line.getName()) || text.equals(line.getContent()))) {
                return true;
            }
        }
        return false;
    }

    /** The main screen's live tab, shown. */
    private LiveMainFragment liveTab(ChatMainActivity chat) {
        // After switching to page 4, the test polls until a LiveMainFragment has a view and is
        // visible; a hidden one does not count.
        chat.switchContent(4);
        LiveMainFragment[] found = new LiveMainFragment[1];
        standIn.await("the live tab", () -> {
            for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
                if (f instanceof LiveMainFragment && f.getView() != null && f.isVisible()) {
                    found[0] = (LiveMainFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
