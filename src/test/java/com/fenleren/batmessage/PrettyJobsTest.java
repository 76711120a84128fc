/*
 * Walks one logged-in user through the pretty-number screens against the server from
 * standIn.server(): the hub, the square of graded numbers, the followed-numbers page, the details
 * screens, and finally taking a number as the account's bat id. The user is first bound as inviter
 * of a newly created user, so the hub and the preferences count one invitee before any number is
 * judged. Each search types digits into the square's footer, and the server's grading decides what
 * opens. A number that is no pretty one offers a follow dialog; a rare or lucky one opens its
 * details. Taking the lucky number ends in a fresh login under it, which the settings screen
 * confirms.
 */
package com.fenleren.batmessage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.GoodIdActivity;
import com.fenleren.batmessage.activity.GoodIdDetailsActivity;
import com.fenleren.batmessage.activity.PageOfNumActivity;
import com.fenleren.batmessage.activity.SettingMainActivity;
import com.fenleren.batmessage.activity.SquareOfNumActivity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.server.InviteRequests;
import standin.server.MatchRequests;
import standin.server.PrettyRequests;

import static com.fenleren.batmessage.StandIn.longTap;
import static com.fenleren.batmessage.StandIn.tap;
import static com.fenleren.batmessage.StandIn.type;
import static org.junit.Assert.assertEquals;

/**
 * Pretty numbers against the stand-in server, which grades numbers by
 * their digits (PrettyRequests): 111111 is the first supreme one, 121212 a rare one (3 invitees),
 * 123888 a lucky one (1 invitee), 135790 no pretty number.
 */
@RunWith(RobolectricTestRunner.class)
public class PrettyJobsTest {
    /**
     * The same password registers the account and later logs it in under the newly taken number,
     * so the account keeps its password when its bat id changes.
     */
    private static final String PASSWORD = "secret123";

    /**
     * Every helper here goes through this rule: loggedIn, launch, next, await, click and the
     * server handle.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void aUserWithOneInviteeFollowsANumberAndTakesALuckyOneAsItsBatId() {
        ChatMainActivity chat = standIn.loggedIn("Ann", PASSWORD);
        // The bat id the login stored is the number the server uses to bind the inviter and to
        // record what this user follows.
        int ann = Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub());
        // Binding happens before the hub opens, so the hub's first answer from the server already
        // counts one invitee.
        InviteRequests.bindInviter(standIn.server(), MatchRequests.newUser(standIn.server(), "Bob", 0), ann);
        // the pretty-number hub: no screen of the first commit opens it
        GoodIdActivity hub = standIn.launch(GoodIdActivity.class, new Intent(chat, GoodIdActivity.class));
        TextView invited = hub.findViewById(R.id.have_invitor);
        // The hub's label and the stored share number both come from the server's answer on
        // another thread, so asserting straight away would race it; await polls until both show 1.
        standIn.await("the hub to count Bob", () -> hub.getString(R.string.have_invitor, 1).equals(invited.getText().toString())
                && SPCommonUtils.getInstance().getShareNumber() == 1);
        // A frame lays out the invitee list, so its first child exists and has its measured size.
        StandIn.frame();
        View avatar = ((RecyclerView) hub.findViewById(R.id.rc_view)).getChildAt(0).findViewById(R.id.iv);
        Rect seen = new Rect();
        // getGlobalVisibleRect clips the avatar to the part actually on screen, so a width equal
        // to the view's own means no part of it is cut off.
        avatar.getGlobalVisibleRect(seen);
        assertEquals("Bob's avatar whole in its cell", avatar.getWidth(), seen.width());

        StandIn.click(hub, R.id.goto_square_num);
        SquareOfNumActivity square = standIn.next(SquareOfNumActivity.class);
        RecyclerView rows = square.findViewById(R.id.mRecyclerView);
        // The square shows five rows, and the row at position 4 is the followed-numbers row used
        // further down.
        standIn.await("the square's rows", () -> rows.getAdapter().getItemCount() == 5);
        // The adapter can already count its rows before a view holder is bound, so position 0 gets
        // its own wait.
        standIn.await("the supreme row first", () -> rows.findViewHolderForAdapterPosition(0) != null);
        TextView first = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.top_text_1);
        assertEquals("111111", first.getText().toString());

        // Per the grading described for this class, 135790 is no pretty number, so the search
        // offers to follow it instead of opening a details screen.
        search(square, "135790");
        // The latest dialog is accepted only once it is showing and holds tv_ok, so an unrelated
        // dialog shown earlier does not pass the wait.
        standIn.await("the offer to follow it", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        tap(offer.findViewById(R.id.tv_ok));
        standIn.await("followed", () -> square.getString(R.string.Done).equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps followed numbers per user id; exactly one entry proves the confirmation
        // sent a single follow.
        assertEquals(Collections.singletonList(135790), PrettyRequests.followed(standIn.server(), ann));

        // the square's last row (grade 0) and the page it opens are the followed numbers
        rows.scrollToPosition(4);
        // scrollToPosition only asks for the scroll; the holder for position 4 exists after the
        // next layout, hence the wait.
        standIn.await("the followed row", () -> rows.findViewHolderForAdapterPosition(4) != null);
        View followedRow = rows.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("Followed IDs", ((TextView) followedRow.findViewById(R.id.title_id_detail)).getText().toString());
        // The row's more button opens the page of that grade, which must list just the one
        // followed number.
        tap(followedRow.findViewById(R.id.more));
        PageOfNumActivity followedPage = standIn.next(PageOfNumActivity.class);
        RecyclerView followedIds = followedPage.findViewById(R.id.more_list);
        standIn.await("the followed number on its page", () -> followedIds.getAdapter().getItemCount() == 1);
        assertEquals("Followed IDs", ((TextView) followedPage.findViewById(R.id.grade_tv)).getText().toString());
        // Finishing the page returns to the square, so the next search types into the same footer.
        followedPage.finish();

        // a rare number asks 3 invitees: its screen offers no taking
        search(square, "121212");
        // A rare number needs three invitees and this user has one, so its details screen hides
        // the take button entirely.
        GoodIdDetailsActivity rare = standIn.next(GoodIdDetailsActivity.class);
        assertEquals(View.GONE, rare.findViewById(R.id.tv_expand).getVisibility());
        rare.finish();

        search(square, "123888");
        GoodIdDetailsActivity lucky = standIn.next(GoodIdDetailsActivity.class);
        TextView take = lucky.findViewById(R.id.tv_expand);
        // The first tap takes the lucky number; once the server answers, the same button's label
        // turns to the confirm_restart text.
        StandIn.click(lucky, R.id.tv_expand);
        standIn.await("the number taken", () -> lucky.getString(R.string.confirm_restart).equals(take.getText().toString()));
        // The second tap on the relabelled button leads to the login choice screen, where the
        // account logs in under its new number.
        StandIn.click(lucky, R.id.tv_expand);
        standIn.logIn(standIn.next(ChooseLoginActivity.class), "123888", PASSWORD);
        ChatMainActivity main = standIn.next(ChatMainActivity.class);
        tap(main.getTitleBar().findViewById(R.id.setting_ll));
        SettingMainActivity settings = standIn.next(SettingMainActivity.class);
        // The settings screen reading 123888 as the base bat id shows the server moved the account
        // to the taken number.
        assertEquals("123888", ((TextView) settings.findViewById(R.id.base_bat_id)).getText().toString());
    }

    /**
     * Which screen a search opens depends on the server's grading, so callers wait for the outcome
     * themselves.
     */
    private static void search(SquareOfNumActivity square, String digits) {
        type((TextView) square.findViewById(R.id.filter_edit_footer), digits);
        StandIn.click(square, R.id.seacher_iv);
    }
}
