package com.fenleren.batmessage;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.AgoraCallActivity;
import com.fenleren.batmessage.activity.AgoraVideoChatActivity;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.CutDownVideoActivity;
import com.fenleren.batmessage.activity.MatchActivity;
import com.fenleren.batmessage.activity.MatchHistoryActivity;
import com.fenleren.batmessage.activity.ModelHistoryActivity;
import com.fenleren.batmessage.activity.SettingMainActivity;
import com.fenleren.batmessage.fragment.history.HistoryAllFragment;
import com.fenleren.batmessage.fragment.history.HistoryMissFragment;
import com.fenleren.batmessage.service.AgoraLocalService;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.billing.ui.GoogleBillingActivity;
import com.fenleren.batmessage.billing.ui.GoogleBillingCenterActivity;
import com.fenleren.batmessage.billing.ui.PlusOrRechargeActivity;
import com.fenleren.batmessage.billing.ui.ReceiptsPaymentsDetailsActivity;
import com.fenleren.batmessage.fragment.MatchFragment;

import androidx.fragment.app.Fragment;


import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MatchRequests;
import standin.server.ServerDevice;
import standin.server.WalletRequests;

import static com.fenleren.batmessage.StandIn.longTap;
import static com.fenleren.batmessage.StandIn.tap;
import static com.fenleren.batmessage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Random match against the stand-in server. The other user has no device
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

        tap(match.getView().findViewById(R.id.lv_click));
        MatchActivity matching = standIn.next(MatchActivity.class);
        awaitStarted(standIn, PlusOrRechargeActivity.class);
        standIn.await("the matching screen to close", matching::isFinishing);
    }

    /** Ann, holding 3 diamonds, taps the paid filter "Male": it is not taken, and the recharge sheet lists the packs. */
    @Test
    public void aPaidFilterTheBalanceDoesNotPayOpensTheRechargeSheetWithItsPacks() {
        chat = standIn.loggedIn("Ann", PASSWORD);
        MatchRequests.setDiamonds(standIn.server(), batId(), 3);
        MatchFragment match = matchTab(chat);
        TextView gender = match.getView().findViewById(R.id.tv_gender_content);
        String before = gender.getText().toString();
        tap(match.getView().findViewById(R.id.iv_chose_gender));
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        StandIn.frame();
        View male = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("5", ((TextView) male.findViewById(R.id.diamond_tv)).getText().toString());
        // the chosen row ("All") is marked apart from the others; a name stands above its price
        assertNotEquals(mark(rows.findViewHolderForAdapterPosition(0).itemView), mark(male));
        assertTrue(male.findViewById(R.id.tv_gender).getTop() < male.findViewById(R.id.diamond_tv).getTop());
        tap(male);
        GoogleBillingCenterActivity sheet = standIn.next(GoogleBillingCenterActivity.class);
        assertEquals(before, gender.getText().toString()); // not taken
        RecyclerView packs = sheet.findViewById(R.id.recycler_view);
        standIn.await("the packs listed", () -> packs.getAdapter().getItemCount() == 4);
    }

    /** Ann, holding ten million diamonds, taps the paid filter "Male": it is taken. */
    @Test
    public void aBalanceOfTenMillionDiamondsPaysThePaidFilter() {
        chat = standIn.loggedIn("Ann", PASSWORD);
        MatchRequests.setDiamonds(standIn.server(), batId(), 10_000_000);
        MatchFragment match = matchTab(chat);
        tap(match.getView().findViewById(R.id.iv_chose_gender));
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        StandIn.frame();
        tap(rows.findViewHolderForAdapterPosition(1).itemView); // Male
        assertEquals(chat.getString(R.string.male), ((TextView) match.getView().findViewById(R.id.tv_gender_content)).getText().toString());
    }

    /** Ann, holding 45 diamonds, opens the Country filter: it lists the server's countries, and the one she taps is taken. */
    @Test
    public void theCountryFilterListsTheCountriesAndTakesTheOneTapped() {
        chat = standIn.loggedIn("Ann", PASSWORD);
        MatchRequests.setDiamonds(standIn.server(), batId(), 45);
        MatchFragment match = matchTab(chat);
        tap(match.getView().findViewById(R.id.iv_chose_country));
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        StandIn.frame();
        View country = rows.findViewHolderForAdapterPosition(1).itemView;
        // its price below its name, where "Free" is in the first row's
        assertEquals(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_free).getTop(),
                country.findViewById(R.id.diamond_tv).getTop());
        // the chosen row (the first) is marked apart from the others
        assertNotEquals(mark(rows.findViewHolderForAdapterPosition(0).itemView), mark(country));
        String name = ((TextView) country.findViewById(R.id.tv_country)).getText().toString();
        tap(country);
        assertEquals(name, ((TextView) match.getView().findViewById(R.id.tv_country_content)).getText().toString());
    }

    /** The colour of a chooser row's mark as it is drawn now. */
    private static int mark(View row) {
        ImageView mark = row.findViewById(R.id.iv_selected_state);
        return ((GradientDrawable) mark.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    /**
     * Ann takes "Male" (45 diamonds) and matches while Fay (female) and Olek (male) wait: she is
     * paired with Olek, and pays the first minute and the filter. After the call the tab shows no
     * filter, and her next match pairs her with Fay and costs the minute alone.
     */
    @Test
    public void aMatchWithTheMaleFilterPairsOnlyAManAndChargesTheFilter() throws Exception {
        chat = standIn.loggedIn("Ann", PASSWORD);
        int ann = batId();
        MatchRequests.setDiamonds(standIn.server(), ann, 45);
        MatchRequests.setGender(standIn.server(), ann, 2);
        int fay = MatchRequests.newUser(standIn.server(), "Fay", 30);
        MatchRequests.setGender(standIn.server(), fay, 2);
        MatchRequests.beginMatch(standIn.server(), fay, 2); // Fay waits for a woman: not Olek
        int olek = MatchRequests.newUser(standIn.server(), "Olek", 30);
        MatchRequests.setGender(standIn.server(), olek, 1);
        MatchRequests.beginMatch(standIn.server(), olek);
        standIn.serviceForBinding(AgoraLocalService.class); // the call's (beat, clock)

        MatchFragment match = matchTab(chat);
        tap(match.getView().findViewById(R.id.iv_chose_gender));
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        StandIn.frame();
        tap(rows.findViewHolderForAdapterPosition(1).itemView); // Male
        tap(match.getView().findViewById(R.id.lv_click));
        standIn.next(MatchActivity.class);
        standIn.await("Ann and Olek in a room", () -> MatchRequests.inRoom(standIn.server(), olek));
        assertFalse(MatchRequests.inRoom(standIn.server(), fay));
        standIn.runFor(500); // Ann's app joins the room it was told
        assertTrue(MatchRequests.joinOwnRoom(standIn.server(), olek));
        int left = 45 - MatchRequests.matchPrice(standIn.server()) - 5;
        StandIn.click(hangUp(standIn.next(AgoraVideoChatActivity.class), ann), R.id.close_model_iv);
        tap(match.getView().findViewById(R.id.lv_click));
        standIn.next(MatchActivity.class);
        standIn.await("Ann and Fay in a room", () -> MatchRequests.inRoom(standIn.server(), fay));
        standIn.runFor(500);
        assertTrue(MatchRequests.joinOwnRoom(standIn.server(), fay));
        standIn.next(AgoraVideoChatActivity.class);
        assertEquals(left - MatchRequests.matchPrice(standIn.server()), MatchRequests.diamonds(standIn.server(), ann));
    }

    @Test
    public void twoWaitingUsersArePairedIntoTheVideoCallAndPayTheFirstMinuteThenAnnHangsUpAndMatchesAgainFromTheSummary() throws Exception {
        AgoraVideoChatActivity call = pairedWithBob();
        CutDownVideoActivity summary = hangUp(call, batId());
        assertEquals("Bob", ((TextView) summary.findViewById(R.id.name_tv)).getText().toString());
        StandIn.click(summary, R.id.bt_match);
        standIn.next(MatchActivity.class);
    }

    /** Bob can't pay the next minute: the server ends the match, and Ann, who could, is not sent to recharge. */
    @Test
    public void whenThePeerCannotPayTheNextMinuteTheMatchEndsWithoutSendingTheOtherSideToRecharge() throws Exception {
        MatchRequests.setMinuteMillis(standIn.server(), 3000); // a short minute
        AgoraVideoChatActivity call = pairedWithBob();
        MatchRequests.setDiamonds(standIn.server(), bob, 0);
        standIn.await("the server to end the call", call::isFinishing);
        Intent opened;
        while ((opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(GoogleBillingActivity.class.getName().equals(opened.getComponent().getClassName()));
        }
    }

    /** Ann hangs up the call; the match's summary opens. */
    private CutDownVideoActivity hangUp(AgoraVideoChatActivity call, int ann) {
        // the hang-up button asks again for 5 s: a second tap within them leaves the room
        StandIn.click(call, R.id.agora_video_hang_up);
        standIn.runFor(1500);
        StandIn.click(call, R.id.agora_video_hang_up);
        standIn.await("the room to end", () -> !MatchRequests.inRoom(standIn.server(), ann));
        return standIn.next(CutDownVideoActivity.class);
    }

    /** The match's minute in Ann's Diamonds records names Bob, the one the call was with. */
    @Test
    public void theMatchMinuteInTheDiamondRecordsNamesThePeer() throws Exception {
        pairedWithBob();
        tap(chat.getTitleBar().findViewById(R.id.setting_ll));
        StandIn.click(standIn.next(SettingMainActivity.class), R.id.my_billing);
        StandIn.click(standIn.next(GoogleBillingActivity.class), R.id.diamond_history);
        RecyclerView lines = standIn.next(ReceiptsPaymentsDetailsActivity.class).findViewById(R.id.recycler);
        standIn.await("the records", () -> lines.getAdapter().getItemCount() > 0);
        StandIn.frame();
        TextView title = lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        assertEquals(chat.getString(R.string.call_with_someone, "Bob"), title.getText().toString());
    }

    @Test
    public void theMatchHistoryListsThePeerAndIsCleared() throws Exception {
        pairedWithBob();
        // the match tab's history button opens it for an ordinary user
        tap(matchTab(chat).getView().findViewById(R.id.match_history_iv));
        MatchHistoryActivity history = standIn.next(MatchHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.match_history_rv_list);
        standIn.await("Bob in the match history", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        tap(((CustomTitleBar) history.findViewById(R.id.title_bar)).getRightTextView());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        standIn.await("the history cleared", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, MatchRequests.historySize(standIn.server(), batId()));
    }

    /**
     * Ann asks for hosts only; the hosts Hana and Yara switched online on their phones: Ann's app
     * dials one, Ann taps Next person and her app dials the other, who answers; the call costs Ann
     * that host's price a minute, which the host earns, and the filter's price once.
     */
    @Test
    public void aHostsOnlyMatchDialsAHostWhoSwitchedOnline() throws Exception {
        chat = standIn.loggedIn("Ann", PASSWORD);
        int ann = batId();
        MatchRequests.setDiamonds(standIn.server(), ann, 50);
        int hana = MatchRequests.newUser(standIn.server(), "Hana", 0);
        int yara = MatchRequests.newUser(standIn.server(), "Yara", 0);
        for (int host : new int[] {hana, yara}) {
            MatchRequests.setHost(standIn.server(), host, 20);
            ServerDevice.logIn(standIn.server(), MatchRequests.uidOf(standIn.server(), host)).startWork(true);
        }
        standIn.serviceForBinding(AgoraLocalService.class); // the call's (beat, clock)

        MatchFragment match = matchTab(chat);
        tap(match.getView().findViewById(R.id.iv_chose_mode));
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recycler);
        StandIn.frame(); // the dialog's rows are laid out
        tap(rows.findViewHolderForAdapterPosition(1).itemView);
        tap(match.getView().findViewById(R.id.lv_click));
        MatchActivity matching = standIn.next(MatchActivity.class);
        standIn.await("a host rung", () -> MatchRequests.inRoom(standIn.server(), hana) || MatchRequests.inRoom(standIn.server(), yara));
        int skipped = MatchRequests.inRoom(standIn.server(), hana) ? hana : yara;
        int other = skipped == hana ? yara : hana;
        // Ann taps once her screen rings, the match panel slid up
        standIn.await("Next person shown", () -> matching.findViewById(R.id.next_person).isShown()
                && matching.findViewById(R.id.rl_popup_window).getTranslationY() == 0);
        StandIn.click(matching, R.id.next_person);
        standIn.await("the other host rung", () -> MatchRequests.inRoom(standIn.server(), other));
        assertFalse(MatchRequests.inRoom(standIn.server(), skipped));
        assertTrue(MatchRequests.joinOwnRoom(standIn.server(), other));
        standIn.next(AgoraVideoChatActivity.class);
        assertEquals(50 - 20 - 10, MatchRequests.diamonds(standIn.server(), ann));
        assertEquals(20, WalletRequests.earned(standIn.server(), other), 0);
    }

    /** A host who logs in finds her online switch on the match tab, whose history is the host's. */
    @Test
    public void aHostWhoLogsInHasHerOnlineSwitchAndTheHostsHistoryOnTheMatchTab() throws Exception {
        standIn.loggedIn("Hana", PASSWORD);
        String hana = SPUserUtils.getInstance().getBatMsgNub();
        MatchRequests.setHost(standIn.server(), Integer.parseInt(hana), 20);
        standIn.logIn(standIn.launch(ChooseLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseLoginActivity.class)), hana, PASSWORD);
        View tab = matchTab(standIn.next(ChatMainActivity.class)).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.match_switch_ll).getVisibility());
        tap(tab.findViewById(R.id.match_history_iv));
        standIn.next(ModelHistoryActivity.class);
    }

    /**
     * Bob calls the host Hana while her app is closed and gives up: her call history keeps the
     * call, shown as missed; she calls him back from its row (he is rung); the Missed tab then
     * lists his call alone, not her call back (only the shown tab asks, and hears the answer).
     */
    @Test
    public void aCallMissedWhileOfflineIsKeptInTheHostsCallHistoryAndCalledBack() throws Exception {
        standIn.loggedIn("Hana", PASSWORD);
        int hana = batId();
        MatchRequests.setHost(standIn.server(), hana, 20);
        int bob = MatchRequests.newUser(standIn.server(), "Bob", 100);
        ServerDevice bobPhone = ServerDevice.logIn(standIn.server(), MatchRequests.uidOf(standIn.server(), bob));
        MsgService.stopMsgService(false, false, "MatchJobsTest");
        standIn.await("Hana's app offline", () -> !standIn.server().isOnline(hana));
        bobPhone.cancelDial(bobPhone.dial(MatchRequests.uidOf(standIn.server(), hana)));

        ChatMainActivity chat = standIn.relaunch(ChatMainActivity.class);
        standIn.await("the connection up", () -> StandIn.connected(chat));
        // her app learns at start (the auto-login) that she is a host
        standIn.await("Hana's app to know she is a host", () -> SPUserUtils.getInstance().getUserType() == 3);
        tap(matchTab(chat).getView().findViewById(R.id.match_history_iv));
        ModelHistoryActivity history = standIn.next(ModelHistoryActivity.class);
        View row = onlyRow(history, HistoryAllFragment.class);
        assertEquals(history.getString(R.string.Missed), ((TextView) row.findViewById(R.id.tvLocation)).getText().toString());

        tap(row.findViewById(R.id.tvCallVideo));
        standIn.next(AgoraCallActivity.class);
        assertTrue("Bob is not rung", MatchRequests.inRoom(standIn.server(), bob));

        StandIn.click(history, R.id.llMissed);
        onlyRow(history, HistoryMissFragment.class);
        standIn.runFor(1000); // the answers of other tabs would come now
        row = onlyRow(history, HistoryMissFragment.class);
        assertEquals(history.getString(R.string.Missed), ((TextView) row.findViewById(R.id.tvLocation)).getText().toString());
    }

    /** The history tab's one row (bound), once its list shows one. */
    private View onlyRow(ModelHistoryActivity history, Class<? extends Fragment> tab) {
        RecyclerView[] list = new RecyclerView[1];
        standIn.await("one row in " + tab.getSimpleName(), () -> {
            for (Fragment f : history.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.match_history_rv_list);
                }
            }
            return list[0] != null && list[0].getAdapter().getItemCount() == 1
                    && list[0].findViewHolderForAdapterPosition(0) != null;
        });
        return list[0].findViewHolderForAdapterPosition(0).itemView;
    }

    private ChatMainActivity chat;
    private int bob;

    /**
     * Ann waits for Bob's answer and taps Next person: Bob is out of the room; matching again, he
     * is not paired with her, and Ugo is.
     */
    @Test
    public void nextPersonEndsTheSkippedPeersRoomAndIsNotPairedWithHimAgain() throws Exception {
        StandIn.click(matchedWithBob(), R.id.next_person);
        standIn.await("Bob out of the room", () -> !MatchRequests.inRoom(standIn.server(), bob));
        standIn.runFor(500); // Ann waits in the queue again
        MatchRequests.beginMatch(standIn.server(), bob);
        assertFalse("Bob paired with Ann again", MatchRequests.inRoom(standIn.server(), bob));
        int ugo = MatchRequests.newUser(standIn.server(), "Ugo", 30);
        MatchRequests.beginMatch(standIn.server(), ugo);
        assertTrue(MatchRequests.inRoom(standIn.server(), batId()));
    }

    /** Ann, matched with Bob, is in the call when he joins: each has paid the first minute. */
    private AgoraVideoChatActivity pairedWithBob() throws Exception {
        matchedWithBob();
        int ann = batId();
        int price = MatchRequests.matchPrice(standIn.server());
        assertTrue(MatchRequests.joinOwnRoom(standIn.server(), bob));
        AgoraVideoChatActivity call = standIn.next(AgoraVideoChatActivity.class);
        assertEquals(2 * price, MatchRequests.diamonds(standIn.server(), ann));
        assertEquals(2 * price, MatchRequests.diamonds(standIn.server(), bob));
        return call;
    }

    /** Ann, with diamonds for a minute, matches from the match tab with Bob, who waits; her app joins their room. */
    private MatchActivity matchedWithBob() throws Exception {
        chat = standIn.loggedIn("Ann", PASSWORD);
        int ann = batId();
        int price = MatchRequests.matchPrice(standIn.server());
        MatchRequests.setDiamonds(standIn.server(), ann, 3 * price);
        bob = MatchRequests.newUser(standIn.server(), "Bob", 3 * price);
        MatchRequests.beginMatch(standIn.server(), bob);
        standIn.serviceForBinding(AgoraLocalService.class); // the call's (beat, clock)

        tap(matchTab(chat).getView().findViewById(R.id.lv_click));
        MatchActivity matching = standIn.next(MatchActivity.class);
        standIn.await("Ann and Bob in a room", () -> MatchRequests.inRoom(standIn.server(), ann));
        standIn.runFor(500); // Ann's app joins the room it was told
        return matching;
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
    static void awaitStarted(StandIn standIn, Class<?> screen) {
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

    /**
     * In the match call Ann gives Bob the first gift of her gift panel and Bob gives her one back
     * from his phone: each sees the other's gift, each pays its price and the other earns it.
     */
    @Test
    public void giftsInTheMatchCallAreChargedEarnedAndShownToThePeer() throws Exception {
        AgoraVideoChatActivity call = pairedWithBob();
        int price = MatchRequests.matchPrice(standIn.server());
        ServerDevice bobPhone = ServerDevice.logIn(standIn.server(), MatchRequests.uidOf(standIn.server(), bob));
        StandIn.click(call, R.id.open_gift_iv);
        standIn.await("the gift list", () -> call.findViewById(R.id.send_gift_loading).getVisibility() == View.GONE);
        StandIn.click(call, R.id.send_gift_btn);
        RecyclerView shown = call.findViewById(R.id.chat_list);
        standIn.await("Ann's gift shown to her", () -> shown.getAdapter().getItemCount() == 1);
        standIn.await("Ann's gift shown to Bob", () -> bobPhone.gifts().size() == 1);
        int gift = bobPhone.gifts().get(0).getPrice();
        assertEquals(2 * price - gift, MatchRequests.diamonds(standIn.server(), batId()));
        assertEquals(gift, WalletRequests.earned(standIn.server(), bob), 0);

        bobPhone.callGift(MatchRequests.uidOf(standIn.server(), batId()), bobPhone.gifts().get(0).getId());
        standIn.await("Bob's gift shown to Ann", () -> shown.getAdapter().getItemCount() == 2);
        assertEquals(2 * price - gift, MatchRequests.diamonds(standIn.server(), bob));
        assertEquals(gift, WalletRequests.earned(standIn.server(), batId()), 0);
    }
}
