package com.fenleren.batmessage;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.AllSettingActivity;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.GameActivity;
import com.fenleren.batmessage.activity.GameCenterActivity;
import com.fenleren.batmessage.activity.SettingMainActivity;
import com.fenleren.batmessage.activity.TaskCenterActivity;
import com.fenleren.batmessage.activity.TronActivity;
import com.fenleren.batmessage.billing.ui.GoogleBillingActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MatchRequests;

import static com.fenleren.batmessage.StandIn.longTap;
import static com.fenleren.batmessage.StandIn.tap;
import static com.fenleren.batmessage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Task centre, game centre and USDT deposit against the stand-in server,
 * from the main screen's settings page. The stand-in's task: 5 rewarded ads a day, 10 diamonds each.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
    @Rule(order = 1)
    public final StandIn standIn = new StandIn();

    @Test
    public void theTaskCentreListsTheAdTaskAndItsToDoWithNoAdToWatchGrantsNothing() {
        StandIn.click(settings(), R.id.setting_iv);
        StandIn.click(standIn.next(AllSettingActivity.class), R.id.task_center);
        TaskCenterActivity tasks = standIn.next(TaskCenterActivity.class);
        View row = row(tasks, R.id.task_list, 0);
        assertEquals(tasks.getString(R.string.task_item_title), text(row, R.id.task_title));
        assertEquals(tasks.getString(R.string.register_add_diamond, "10"), text(row, R.id.add_diamond_tv));
        // "to do" tries the two ad networks in turn; neither has an ad here: each wait closes at
        // once, no reward screen opens, and the task and the diamonds stay as they were
        int ann = Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub());
        int diamonds = MatchRequests.diamonds(standIn.server(), ann);
        while (shadowOf(tasks.getApplication()).getNextStartedActivity() != null) {
            // screens the steps before asked for (a new account's main screen opens "find friends")
        }
        for (int tap = 0; tap < 2; tap++) {
            Dialog before = ShadowDialog.getLatestDialog();
            StandIn.click(tasks, R.id.to_do);
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        standIn.runFor(500);
        assertNull(shadowOf(tasks.getApplication()).getNextStartedActivity());
        assertEquals(tasks.getString(R.string.task_item_msg, "0", "5"), text(row(tasks, R.id.task_list, 0), R.id.task_msg));
        assertEquals(diamonds, MatchRequests.diamonds(standIn.server(), ann));
    }

    @Test
    public void aGameOfTheGameCentreOpensItsPage() {
        StandIn.click(settings(), R.id.my_game);
        GameCenterActivity games = standIn.next(GameCenterActivity.class);
        View row = row(games, R.id.game_list, 1);
        assertEquals("Snake", text(row, R.id.game_tv));
        tap(row);
        GameActivity game = standIn.next(GameActivity.class);
        String url = game.getIntent().getStringExtra("gameUrl");
        assertTrue(url, url.endsWith("/games/snake.html"));
        // the page opens with the player's game token, which the main screen keeps
        WebView page = game.findViewById(R.id.show_web_view);
        standIn.await("the game's page", () -> page.getUrl() != null);
        String token = SPCommonUtils.getInstance().getGameToken();
        assertFalse(token.isEmpty());
        assertEquals(url + "?token=" + token, page.getUrl());
    }

    @Test
    public void theUsdtDepositShowsTheAccountsOwnTronAddressAsText() {
        StandIn.click(settings(), R.id.my_billing);
        StandIn.click(standIn.next(GoogleBillingActivity.class), R.id.tron_to_buy);
        TronActivity deposit = standIn.next(TronActivity.class);
        TextView address = deposit.findViewById(R.id.address_tv);
        standIn.await("the address", () -> address.getText().toString().matches("T[1-9A-HJ-NP-Za-km-z]{33}"));
        assertNotNull(((ImageView) deposit.findViewById(R.id.code_img)).getDrawable());
    }

    /** Ann, logged in, on the settings page the main screen's title bar opens. */
    private SettingMainActivity settings() {
        ChatMainActivity chat = standIn.loggedIn("Ann", "secret123");
        tap(chat.getTitleBar().findViewById(R.id.setting_ll));
        return standIn.next(SettingMainActivity.class);
    }

    /** The row at the position of the screen's list, once filled and laid out. */
    private View row(android.app.Activity screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        standIn.await("the list", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        StandIn.frame();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
