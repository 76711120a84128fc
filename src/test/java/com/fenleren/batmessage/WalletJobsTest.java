package com.fenleren.batmessage;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.BackpackActivity;
import com.fenleren.batmessage.activity.BatPlusActivity;
import com.fenleren.batmessage.activity.BatStoreActivity;
import com.fenleren.batmessage.activity.BindInInviteesActivity;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.GoodIdActivity;
import com.fenleren.batmessage.activity.PayActivity;
import com.fenleren.batmessage.activity.SettingMainActivity;
import com.fenleren.batmessage.activity.setting.PayPasswordActivity;
import com.fenleren.batmessage.billing.ui.AddPayAccountActivity;
import com.fenleren.batmessage.billing.ui.ChooseAccountActivity;
import com.fenleren.batmessage.billing.ui.ExchangeBeanActivity;
import com.fenleren.batmessage.billing.ui.GoogleBillingActivity;
import com.fenleren.batmessage.billing.ui.ReceiptsPaymentsDetailsActivity;
import com.fenleren.batmessage.billing.ui.WithdrawActivity;
import com.fenleren.batmessage.fragment.BackpackFragment;
import com.fenleren.batmessage.fragment.StoreFragment;
import com.fenleren.batmessage.view.CustomNewTitleBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.InviteRequests;
import standin.server.LiveRequests;
import standin.server.MatchRequests;
import standin.server.WalletRequests;

import static com.fenleren.batmessage.StandIn.longTap;
import static com.fenleren.batmessage.StandIn.tap;
import static com.fenleren.batmessage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wallet, store and VIP against the stand-in server, from the main
 * screen's settings page. The stand-in's store sells the "Gold frame" first: 30 diamonds, 30 days.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * Ann's login password, used on every settings(...) call, so each test logs in as the same
     * account.
     */
    private static final String PASSWORD = "secret123";
    /**
     * The first frame's price in diamonds: 100 - 30 gives the 70 the first test expects, and 30 -
     * 1 leaves the refusal test one diamond short.
     */
    private static final int GOLD_FRAME_PRICE = 30;

    /**
     * Every helper reaches the server, the logged-in app and the waiting loop through this one
     * rule.
     */
    @Rule(order = 1)
    public final StandIn standIn = new StandIn();

    @Test
    public void theWalletShowsTheBalanceAndAFrameBoughtWithDiamondsIsInTheBackpackFor30DaysAndWornFromThere() {
        SettingMainActivity settings = settings(100);
        GoogleBillingActivity wallet = wallet(settings, 0);
        TextView balance = wallet.findViewById(R.id.money_tv);
        // Awaited rather than asserted, since the wallet fills its balance from a server answer
        // that comes after the screen opens.
        standIn.await("the wallet to show 100 diamonds", () -> "100".equals(balance.getText().toString()));

        BatStoreActivity store = buyGoldFrame(settings);
        TextView left = store.findViewById(R.id.tv_goods_price);
        standIn.await("the store to show the balance left", () -> "70".equals(left.getText().toString()));
        // Checks the server too, so the 70 shown can't come from the screen alone: 100 - 30
        // diamonds are left there.
        assertEquals(100 - GOLD_FRAME_PRICE, MatchRequests.diamonds(standIn.server(), batId()));

        tap(backpackLink(store));
        BackpackActivity backpack = standIn.next(BackpackActivity.class);
        // list waits until the backpack fragment's list has rows and lays it out; before that,
        // findViewHolderForAdapterPosition(0) would find no row.
        RecyclerView items = list(backpack, BackpackFragment.class, R.id.recycler_view);
        // The row's days text must equal vip_days formatted with 30, the frame's 30 days from the
        // store.
        TextView days = (TextView) items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_store_day);
        assertEquals(backpack.getString(R.string.vip_days, 30), days.getText().toString());
        tap(items.findViewHolderForAdapterPosition(0).itemView);
        // Wearing is seen in the stored plus-circle address, which must end with the frame's image
        // path once the server has acknowledged it.
        standIn.await("the frame worn", () -> SPUserUtils.getInstance().getPlusCircle().endsWith("shop/frame_1.png"));

        // The wallet opened at the start is still under the store and backpack, so its diamond
        // history entry can be clicked directly.
        StandIn.click(wallet, R.id.diamond_history);
        View spent = newestHistoryLine();
        // The spending shows as a signed amount, "-30", titled with buy_plus_circle.
        assertEquals("-" + GOLD_FRAME_PRICE, ((TextView) spent.findViewById(R.id.tv_number)).getText().toString());
        assertEquals(wallet.getString(R.string.buy_plus_circle), ((TextView) spent.findViewById(R.id.tv_title)).getText().toString());
    }

    /** The newest line of the wallet's history screen just opened, once its page came. */
    private View newestHistoryLine() {
        // Picks up the history screen the caller's click just opened; the await below holds until
        // its first page of lines has arrived.
        RecyclerView lines = standIn.next(ReceiptsPaymentsDetailsActivity.class).findViewById(R.id.recycler);
        standIn.await("the history", () -> lines.getAdapter().getItemCount() > 0);
        return layOut(lines).findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void aFrameTheBalanceDoesNotPayIsRefusedAndNothingIsCharged() {
        // 30 - 1 = 29 diamonds, one short of the frame's price.
        buyGoldFrame(settings(GOLD_FRAME_PRICE - 1));
        standIn.await("the refusal", () -> "insufficient balance".equals(ShadowToast.getTextOfLatestToast()));
        // The server still holds all 29 diamonds: the refused purchase charged nothing.
        assertEquals(GOLD_FRAME_PRICE - 1, MatchRequests.diamonds(standIn.server(), batId()));
        standIn.runFor(500); // no purchase ack follows
        // After the 500 ms the refusal is still the latest toast, so no success message replaced
        // it.
        assertEquals("insufficient balance", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipBoughtOnThePayPageCountsOnlyOncePaidAndShowsItsExpiry() {
        // No diamonds are needed: the VIP is paid on the pay page, not from the balance.
        SettingMainActivity settings = settings(0);
        StandIn.click(settings, R.id.plus_ll);
        BatPlusActivity plus = standIn.next(BatPlusActivity.class);
        View buy = plus.findViewById(R.id.buy_vip_ll);
        TextView expiry = plus.findViewById(R.id.vip_time);

        // the pay page closed without paying: still no VIP
        payPage(plus, false);
        // After the first pay page closes unpaid, the VIP screen asks for its status again; the
        // buy row still visible means no VIP was granted.
        standIn.await("the status asked again", () -> buy.getVisibility() == View.VISIBLE);
        assertEquals(0, SPUserUtils.getInstance().getPlusStep());
        // An expiry of 0 on the server means no VIP is recorded for the account.
        assertEquals(0, WalletRequests.vipExpiry(standIn.server(), batId()));

        // The second round pays the order on the server before the pay page closes.
        payPage(plus, true);
        standIn.await("the VIP status", () -> expiry.getVisibility() == View.VISIBLE);
        // A plus step of 1 stored on the phone and the buy row gone both show the paid VIP
        // counting.
        assertEquals(1, SPUserUtils.getInstance().getPlusStep());
        assertEquals(View.GONE, buy.getVisibility());
        long expiredAt = WalletRequests.vipExpiry(standIn.server(), batId());
        assertTrue(expiredAt > System.currentTimeMillis());
        // The date is formatted with the app's own DateTime helper, so it matches the text the VIP
        // screen shows.
        String date = com.fenleren.batmessage.utils.DateTime.getInstens().formaTimeYMD(expiredAt);
        assertTrue(expiry.getText().toString().contains(date));
        // Opens settings again from the chat screen kept by settings(0), so a fresh settings page
        // loads the new VIP status.
        tap(chat.getTitleBar().findViewById(R.id.setting_ll)); // the profile hub, opened again
        // The new settings page shows vip_time_show filled with the same expiry date.
        assertEquals(plus.getString(R.string.vip_time_show, date), text(standIn.next(SettingMainActivity.class), R.id.plus_msg));
    }

    @Test
    public void theWalletsPreselectedDiamondPackOpensThePayPageAndIsAddedOnlyOncePaid() {
        GoogleBillingActivity wallet = wallet(settings(0), 0);
        RecyclerView packs = wallet.findViewById(R.id.recycler_view);
        // Waits for the wallet's list to hold exactly one pack before buying the preselected one.
        standIn.await("the packs from $50", () -> packs.getAdapter().getItemCount() == 1);
        StandIn.click(wallet, R.id.to_buy);
        PayActivity page = standIn.next(PayActivity.class);
        // Opening the pay page adds nothing: the server still holds 0 diamonds.
        assertEquals(0, MatchRequests.diamonds(standIn.server(), batId()));
        // payOrder must find and pay the account's pending order, which the wallet's buy click
        // created.
        assertTrue(WalletRequests.payOrder(standIn.server(), batId()));
        page.finish();
        // The page's result is RESULT_CANCELED even though it was paid, so the 10000 diamonds the
        // wallet then shows come from the server's paid order, not from the result code.
        shadowOf(wallet).receiveResult(page.getIntent(), Activity.RESULT_CANCELED, null);
        standIn.await("the pack's 10000 diamonds", () -> "10000".equals(text(wallet, R.id.money_tv)));
    }

    @Test
    public void aWithdrawAsksThePayPasswordRefusingAWrongOneAndSendsTheBeansToANewAccount() {
        GoogleBillingActivity wallet = wallet(settings(0), 2000);

        // The account has no pay password yet, so the withdraw line leads to the create-password
        // screen.
        PayPasswordActivity create = payPassword(wallet);
        assertEquals(create.getString(R.string.create_pay_password), title(create));
        type(create, "123456");
        type(create, "123456"); // confirmed
        // After creating the password the app goes straight to the withdraw screen; finishing it
        // returns to the wallet so the asking path can be tried next.
        standIn.next(WithdrawActivity.class).finish();

        // With a password stored, the same path now asks for it instead.
        PayPasswordActivity ask = payPassword(wallet);
        assertEquals(ask.getString(R.string.input_pay_password), title(ask));
        type(ask, "654321");
        // A wrong password gives only a toast; the screen stays and takes the right one next.
        standIn.await("the refusal", () -> "wrong pay password".equals(ShadowToast.getTextOfLatestToast()));
        type(ask, "123456");
        WithdrawActivity withdraw = standIn.next(WithdrawActivity.class);
        // The withdraw screen loads the 2000 beans earned in wallet(...) from the server.
        standIn.await("the beans to withdraw", () -> "2000".equals(text(withdraw, R.id.bean_balance_tv)));

        StandIn.click(withdraw, R.id.choose_account_ll);
        // The withdraw screen's account line leads to the account list, and its add line to the
        // add-account screen.
        StandIn.click(standIn.next(ChooseAccountActivity.class), R.id.add_address_ll);
        AddPayAccountActivity add = standIn.next(AddPayAccountActivity.class);
        StandIn.click(add, R.id.create_now);
        StandIn.type((android.widget.EditText) add.findViewById(R.id.input_address_et), "ann@example.com");
        StandIn.click(add, R.id.address_confirm_btn);
        // The account added on the nested screens comes back to the withdraw screen that started
        // the chain.
        standIn.await("the new account", () -> "ann@example.com".equals(text(withdraw, R.id.address_tv)));

        StandIn.type((android.widget.EditText) withdraw.findViewById(R.id.input_et), "10"); // 10 units at 100 beans each
        // With an amount and an account set, the submit button must be enabled.
        assertTrue(withdraw.findViewById(R.id.submit_btn).isEnabled());
        StandIn.click(withdraw, R.id.submit_btn);
        // The same add-account screen class opens again, this time showing the success view.
        AddPayAccountActivity review = standIn.next(AddPayAccountActivity.class);
        assertEquals(View.VISIBLE, review.findViewById(R.id.success_ll).getVisibility());
        // 2000 - 10 × 100 = 1000 beans left on the server; the 0 delta is there because beans come
        // back as a double.
        assertEquals(1000, WalletRequests.beans(standIn.server(), batId()), 0);
    }

    @Test
    public void aWithdrawAmountTypedFromItsPointStaysAsTyped() {
        // Creating a fresh password leads straight to the withdraw screen, whose amount field is
        // tested.
        PayPasswordActivity create = payPassword(wallet(settings(0), 2000));
        type(create, "123456");
        type(create, "123456"); // confirmed
        android.widget.EditText amount = standIn.next(WithdrawActivity.class).findViewById(R.id.input_et);
        StandIn.type(amount, ".");
        StandIn.type(amount, "0.");
        StandIn.type(amount, "0.5");
        // The field ends exactly as last typed, with the leading "0." and the point kept.
        assertEquals("0.5", amount.getText().toString());
    }

    @Test
    public void aTicketEarnedTodayIsInTheBeanHistoryButNotInYesterdaysIncome() throws Exception {
        SettingMainActivity settings = settings(0);
        int bob = MatchRequests.newUser(standIn.server(), "Bob", 20);
        LiveRequests.goLive(standIn.server(), batId(), 20);
        // Bob joins Ann's room, which costs him the room's price of 20; the join must answer 200.
        assertEquals(200, LiveRequests.join(standIn.server(), bob, batId()));
        GoogleBillingActivity wallet = wallet(settings, 0);
        // Yesterday's income reads "-0" once the wallet has loaded its figures.
        standIn.await("yesterday's income", () -> "-0".equals(text(wallet, R.id.withdraw_pun_tv)));
        assertEquals("0", text(wallet, R.id.yesterday_bean_tv)); // the server's yesterday

        StandIn.click(wallet, R.id.bean_history_tv);
        View line = newestHistoryLine();
        assertEquals(wallet.getString(R.string.go_to_live_room), ((TextView) line.findViewById(R.id.tv_title)).getText().toString());
        // Today's ticket shows in the bean history as "+20", titled go_to_live_room, though it is
        // not in yesterday's 0.
        assertEquals("+20", ((TextView) line.findViewById(R.id.tv_number)).getText().toString());
    }

    @Test
    public void beansAreExchangedForDiamondsWithThePayPasswordButNeverBeyondTheBeansHeld() {
        GoogleBillingActivity wallet = wallet(settings(0), 300);
        // The 300 beans credited in wallet(...) are on the wallet before the exchange starts.
        standIn.await("the beans held", () -> "300".equals(text(wallet, R.id.bean_balance_tv)));
        StandIn.click(wallet, R.id.bean_ll); // the beans tab holds the withdraw button
        StandIn.click(wallet, R.id.withdraw_tv);
        // The sheet's id_1 line leads to the exchange; payPassword uses its id_2 line for
        // withdrawing.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.id_1));
        ExchangeBeanActivity exchange = standIn.next(ExchangeBeanActivity.class);
        assertEquals("300", text(exchange, R.id.bean_totle));
        RecyclerView steps = exchange.findViewById(R.id.date_list);
        // The exchange screen offers three steps, of which the first two are tried below.
        standIn.await("the exchange steps", () -> steps.getAdapter().getItemCount() == 3);
        // Laid out so the step rows exist for exchangeStep to tap.
        layOut(steps);

        // 100 beans for 10 diamonds; the pay password is made on the way
        PayPasswordActivity create = exchangeStep(exchange, steps, 0);
        type(create, "123456");
        type(create, "123456");
        // The exchange goes ahead only once the password screen's result reaches the exchange
        // screen.
        passwordBack(exchange, create);
        standIn.await("the exchange", () -> exchange.getString(R.string.exchange_success).equals(ShadowToast.getTextOfLatestToast()));
        // 300 - 100 = 200 beans and 10 diamonds, on the server and on the screen.
        assertEquals(10, MatchRequests.diamonds(standIn.server(), batId()));
        assertEquals(200, WalletRequests.beans(standIn.server(), batId()), 0);
        assertEquals("200", text(exchange, R.id.bean_totle));

        // 500 beans: more than the 200 left
        PayPasswordActivity ask = exchangeStep(exchange, steps, 1);
        type(ask, "123456");
        passwordBack(exchange, ask);
        // The second step asks 500 beans against the 200 held; after 500 ms both balances are
        // still unchanged.
        standIn.runFor(500);
        assertEquals(10, MatchRequests.diamonds(standIn.server(), batId()));
        assertEquals(200, WalletRequests.beans(standIn.server(), batId()), 0);
    }

    @Test
    public void aUserBindsTheInviterItFoundByBatIdAndIsAmongItsInvitees() {
        SettingMainActivity settings = settings(0);
        int bob = MatchRequests.newUser(standIn.server(), "Bob", 0);
        StandIn.click(settings, R.id.good_id_ll); // the pretty-number hub
        GoodIdActivity hub = standIn.next(GoodIdActivity.class);
        StandIn.click(hub, R.id.tv_done);
        BindInInviteesActivity bind = standIn.next(BindInInviteesActivity.class);
        // Bob's bat id, the number MatchRequests.newUser returned, is typed into the search field.
        StandIn.type((com.fenleren.batmessage.view.PasswordView) bind.findViewById(R.id.create_et), String.valueOf(bob));
        TextView next = bind.findViewById(R.id.next_btn);
        StandIn.click(bind, R.id.next_btn);
        // The button's text turning to bind_invitee_now shows the search found Bob; the same
        // button then binds him.
        standIn.await("Bob found", () -> bind.getString(R.string.bind_invitee_now).equals(next.getText().toString()));
        StandIn.click(bind, R.id.next_btn);
        standIn.await("Bob bound", () -> bind.getString(R.string.Add_as_a_friend).equals(next.getText().toString()));
        // Bob's invitees are exactly Ann and no one else.
        assertEquals(java.util.Collections.singletonList(batId()), InviteRequests.invitees(standIn.server(), bob));
    }

    /** Taps the exchange step's button: the pay password screen. */
    private PayPasswordActivity exchangeStep(ExchangeBeanActivity exchange, RecyclerView steps, int position) {
        // The step's button is its change_ll view, not the whole row.
        tap(steps.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.change_ll));
        return standIn.next(PayPasswordActivity.class);
    }

    /** Android hands the pay password screen's result, once it closed, to the screen that opened it for one. */
    private void passwordBack(Activity opener, PayPasswordActivity screen) {
        // Waits for the screen to finish itself; its result code and intent are then handed to the
        // opener, which waits for them.
        standIn.await("the pay password screen to close", screen::isFinishing);
        shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Throws ClassCastException if the view with the id is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The wallet's beans tab, its withdraw sheet, its withdraw line: the pay password screen. */
    private PayPasswordActivity payPassword(GoogleBillingActivity wallet) {
        // The beans tab comes first, since it holds the withdraw button that opens the sheet.
        StandIn.click(wallet, R.id.bean_ll);
        StandIn.click(wallet, R.id.withdraw_tv);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.id_2));
        return standIn.next(PayPasswordActivity.class);
    }

    private static String title(PayPasswordActivity screen) {
        return text(screen, R.id.pay_password_title);
    }

    /** Types the six digits into the pay password screen. */
    private void type(PayPasswordActivity screen, String digits) {
        // The 300 ms run lets the screen act on the six digits, such as moving to the confirm step
        // or sending them to the server.
        StandIn.type((android.widget.EditText) screen.findViewById(R.id.edtTxtVerify), digits);
        standIn.runFor(300);
    }

    /** Buy on the VIP screen: the app's order opens the pay page, the user pays there (or not) and closes it. */
    private void payPage(BatPlusActivity plus, boolean pays) {
        standIn.runFor(1000); // the VIP plan's id arrives
        StandIn.click(plus, R.id.buy_vip_ll);
        PayActivity page = standIn.next(PayActivity.class);
        if (pays) {
            // The order the buy click created is paid on the server while the pay page is open.
            assertTrue(WalletRequests.payOrder(standIn.server(), batId()));
        }
        page.finish();
        // Lets the closing page's finish run before its result is handed back.
        standIn.runFor(200);
        // Android hands the closed page's result to the screen that opened it for one
        shadowOf(plus).receiveResult(page.getIntent(), Activity.RESULT_CANCELED, null);
    }

    /**
     * The main chat screen from the latest settings(...) call; the VIP test opens settings again
     * from its title bar.
     */
    private ChatMainActivity chat;

    /** Ann, logged in with the diamonds, on the settings page the main screen's title bar opens. */
    private SettingMainActivity settings(int diamonds) {
        chat = standIn.loggedIn("Ann", PASSWORD);
        // Set on the server after login, so the screens read the balance from it.
        MatchRequests.setDiamonds(standIn.server(), batId(), diamonds);
        tap(chat.getTitleBar().findViewById(R.id.setting_ll));
        return standIn.next(SettingMainActivity.class);
    }

    /** The wallet from the settings page, the account having earned the beans. */
    private GoogleBillingActivity wallet(SettingMainActivity settings, double beans) {
        // Credited before the wallet opens, so its first load already shows the beans.
        WalletRequests.earn(standIn.server(), batId(), beans);
        StandIn.click(settings, R.id.my_billing);
        return standIn.next(GoogleBillingActivity.class);
    }

    /** The store from the settings page; the first frame picked and bought. */
    private BatStoreActivity buyGoldFrame(SettingMainActivity settings) {
        StandIn.click(settings, R.id.store_ll);
        BatStoreActivity store = standIn.next(BatStoreActivity.class);
        RecyclerView frames = list(store, StoreFragment.class, R.id.rl_recycler);
        // The store lists the gold frame first, so row 0 is the one bought.
        tap(frames.findViewHolderForAdapterPosition(0).itemView);
        standIn.runFor(100);
        // Before buying, the price line must read store_buy_price with 30 diamonds and 30 days.
        assertEquals(store.getString(R.string.store_buy_price, GOLD_FRAME_PRICE, 30),
                ((TextView) store.findViewById(R.id.bat_tv_buy_price)).getText().toString());
        StandIn.click(store, R.id.tv_go_buy);
        return store;
    }

    /** The list of the screen's page fragment, once filled, laid out to show its rows. */
    private RecyclerView list(FragmentActivity screen, Class<? extends Fragment> page, int id) {
        // A one-element array, because the lambda cannot assign a local variable.
        RecyclerView[] found = new RecyclerView[1];
        standIn.await(page.getSimpleName() + "'s list", () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // A fragment's view is null until it is created, so such fragments are skipped
                // until a later check.
                if (page.isInstance(f) && f.getView() != null) {
                    RecyclerView rv = f.getView().findViewById(id);
                    // Only a list with an adapter and at least one row counts as found.
                    if (rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0) {
                        found[0] = rv;
                    }
                }
            }
            return found[0] != null;
        });
        return layOut(found[0]);
    }

    /** The list laid out on a phone's screen, to show its rows. */
    private static RecyclerView layOut(RecyclerView rv) {
        // Runs a frame so the list lays out and its rows get view holders.
        StandIn.frame();
        return rv;
    }

    /** The store title bar's right text, which opens the backpack. */
    private static View backpackLink(BatStoreActivity store) {
        CustomNewTitleBar bar = store.findViewById(R.id.title_bar);
        // The title bar has no id for its right text, so the backpack link is found by its
        // store_backpack text.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof TextView && store.getString(R.string.store_backpack).equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        // Fails the test when the title bar holds no such text.
        throw new AssertionError("no backpack link in the store's title bar");
    }

    private static int batId() {
        // The stored user number is parsed on each call; a value that is not a number throws
        // NumberFormatException.
        return Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub());
    }
}
