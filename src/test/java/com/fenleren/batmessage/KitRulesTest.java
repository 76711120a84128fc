/*
 * Robolectric tests that drive two screens by taps and check what their shared pickers produce. On
 * the phone-number screen, the country list sets the calling-code head. On the report screen, the
 * reason wheel draws the reason names and writes the chosen one back. Each tap is followed by
 * idling the main looper, so that posted work and dialogs exist before they are looked up. The
 * helpers lay views out at fixed sizes so that lists and wheels have children and can draw. A
 * recording Canvas collects every drawn string.
 */
package com.fenleren.batmessage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.lib.WheelView;
import com.fenleren.batmessage.activity.ReportGroupActivity;
import com.fenleren.batmessage.activity.setting.PhoneNumActivity;
import com.fenleren.batmessage.view.PasswordView;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.fenleren.batmessage.StandIn.longTap;
import static com.fenleren.batmessage.StandIn.tap;
import static com.fenleren.batmessage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared lists and pickers the screens read: the country list and the report reasons. */
@RunWith(RobolectricTestRunner.class)
public class KitRulesTest {

    /**
     * ButterKnife's click debouncer is a static flag set back by a post to the main looper; a test that ends
     * right after a click leaves the post unrun, and every later ButterKnife click in this JVM would be ignored.
     */
    @Before
    public void enableButterKnifeClicks() throws Exception {
        // The field is private and static, so reflection opens it, and setBoolean takes null as
        // its target.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Linking a phone number: the country chosen in the country list puts its calling code before the number. */
    @Test
    public void choosingACountryPutsItsCallingCodeInThePhoneHead() {
        // setup() runs create, start and resume, so the layout and its views exist before
        // findViewById.
        PhoneNumActivity screen = Robolectric.buildActivity(PhoneNumActivity.class).setup().get();
        PasswordView phone = screen.findViewById(R.id.createEt);
        tap(phone.findViewById(R.id.ll_num));
        // The country list opens from a posted step, so it only exists as the latest dialog after
        // the looper runs.
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no country list opened", dialog);
        RecyclerView list = dialog.findViewById(R.id.rv_list);
        // Measuring and laying out the list binds its rows as children; otherwise getChildCount
        // could be 0 and china would stay null.
        layOut(list);
        View china = null;
        // Only rows laid out inside the 1280 px height are children, so a country further down the
        // list would not be found. If several rows contain the text, the last one wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tv_country);
            if (row.getText().toString().contains("China")) {
                china = list.getChildAt(i);
            }
        }
        assertNotNull("China is not in the country list", china);
        tap(china);
        idle();

        // China's calling code is +86, so the head shows the code of the tapped row.
        assertEquals("+86", phone.getPhoneNumHead());
    }

    /** Reporting: the reason wheel shows the reasons by name, and the chosen one is shown on the screen. */
    @Test
    public void reportReasonWheelShowsTheReasonsAndTheChosenOneIsShown() {
        // The report screen reads these extras; guid is put as an int, so getIntExtra sees 7.
        Intent intent = new Intent().putExtra("fromType", "user").putExtra("guid", 7);
        ReportGroupActivity report = Robolectric.buildActivity(ReportGroupActivity.class, intent).setup().get();
        TextView reason = report.findViewById(R.id.reasons_tv);
        tap(reason);
        idle();

        // The picker is searched for in the window's decor view tree, depth first, rather than in
        // a Dialog.
        WheelView wheel = find(report.getWindow().getDecorView(), WheelView.class);
        assertNotNull("no reason wheel shown", wheel);
        // The wheel paints its items itself instead of holding TextViews, so the only way to read
        // them is to capture its drawText calls.
        List<String> drawn = drawnTexts(wheel);
        assertTrue("the wheel shows " + drawn, drawn.contains("Spam") && drawn.contains("Fraud"));

        // Index 1 must hold "Fraud" for the last assertion, which ties the test to the order of
        // the reasons.
        wheel.setCurrentItem(1);
        tap(report.getWindow().getDecorView().findViewById(R.id.tv_finish));
        idle();
        assertEquals("Fraud", reason.getText().toString());
    }

    /**
     * Measures the view exactly at 720 by 600, lays it out and draws it onto a Canvas that records
     * each string instead of painting it. Only the drawText(String, float, float, Paint) overload
     * is recorded; text drawn through other overloads is missed.
     */
    private static List<String> drawnTexts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 600);
        List<String> texts = new ArrayList<>();
        // The bitmap gives the Canvas a size of 720 by 600, matching the layout, so drawing is not
        // clipped to nothing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        view.draw(canvas);
        return texts;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /**
     * Searches depth first in pre-order and returns the first view of the class, starting with
     * root itself, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // idleFor moves the main looper's clock on by one second and runs every task that falls
        // due, so posts delayed up to 1 s also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
