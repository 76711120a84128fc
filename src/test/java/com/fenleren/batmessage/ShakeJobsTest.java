/*
 * Drives two shake-and-greet flows through the app's screens under Robolectric, with the StandIn
 * rule supplying a registered, connected user, the server and the helpers that wait for screens.
 * The second user exists only on the server: MatchRequests creates it, and ShakeRequests makes it
 * shake or greet and reads back the greetings and friendships the app produced. Each step waits
 * with standIn.await or standIn.next, so it runs only once the app has reached the screen or
 * server state the step before caused.
 */
package com.fenleren.batmessage;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ContactInfoActivity;
import com.fenleren.batmessage.activity.GenderSelectActivity;
import com.fenleren.batmessage.activity.ReplySayHiActivity;
import com.fenleren.batmessage.activity.RequestAddFriendActivity;
import com.fenleren.batmessage.activity.SayHiPeopleActivity;
import com.fenleren.batmessage.activity.ShakeActivity;
import com.fenleren.batmessage.bean.SayHiPeople;
import com.fenleren.batmessage.fragment.MatchFragment;
import com.fenleren.batmessage.view.CustomTitleBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import standin.server.MatchRequests;
import standin.server.ShakeRequests;

import static com.fenleren.batmessage.StandIn.longTap;
import static com.fenleren.batmessage.StandIn.tap;
import static com.fenleren.batmessage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shake to meet and greetings against the stand-in server. The other user
 * has no device here: the server's shake part acts for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeJobsTest {
    private static final String PASSWORD = "secret123";

    /**
     * The rule gives each test its own server, database and MsgService and tears them down after,
     * so the two tests share no server state.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Robolectric's application, used here to reach the SensorManager and to build intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Ann opens the shake from the match tab, giving her gender first; she and Bob, who looks for
     * women only, shake at once: each is shown the other; Ann greets Bob from his card.
     */
    @Test
    public void twoUsersWhoShakeMeetAndAnnGreetsBob() throws Exception {
        ChatMainActivity chat = standIn.loggedIn("Ann", PASSWORD);
        int bob = MatchRequests.newUser(standIn.server(), "Bob", 10);
        // Robolectric's SensorManager holds no sensors until one is added; registering this
        // accelerometer lets the test push readings to any listener the shake screen registers on
        // it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
        chat.switchContent(2);
        // The match fragment attaches after switchContent returns, so the lookup is retried inside
        // await until a visible MatchFragment has a view; it then taps the shake button once and
        // returns true, which ends the wait.
        standIn.await("the match tab", () -> {
            for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
                if (f instanceof MatchFragment && f.getView() != null && f.isVisible()) {
                    tap(f.getView().findViewById(R.id.ib_shake));
                    return true;
                }
            }
            return false;
        });
        // Ann has not given her gender yet, so the gender screen comes before the shake screen.
        GenderSelectActivity gender = standIn.next(GenderSelectActivity.class);
        StandIn.click(gender, R.id.iv_female);
        StandIn.click(gender, R.id.btn_ok);
        ShakeActivity shake = standIn.next(ShakeActivity.class);

        // Bob's shake is put on the server before Ann's phone shakes, so it is already there when
        // the app asks.
        ShakeRequests.shake(standIn.server(), bob, 1, 2);
        // the phone at rest, a jolt, at rest again (the app asks once the shaking stops)
        for (float v : new float[]{0f, 40f, 40f}) {
            // Each reading sets all three axes to the same value, and the real 80 ms sleep spaces
            // the readings out in time.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{v, v, v}).build());
            Thread.sleep(80);
        }
        TextView name = shake.findViewById(R.id.tv_name);
        // contentEquals compares the view's CharSequence, which need not be a String, with the
        // expected name.
        standIn.await("Bob on the shake screen", () -> "Bob".contentEquals(name.getText())
                && shake.findViewById(R.id.ll_person).getVisibility() == View.VISIBLE);

        StandIn.click(shake, R.id.ll_person);
        ContactInfoActivity card = standIn.next(ContactInfoActivity.class);
        StandIn.click(card, R.id.tvAddFriend);
        RequestAddFriendActivity greet = standIn.next(RequestAddFriendActivity.class);
        type((EditText) greet.findViewById(R.id.send_msg), "Hi Bob");
        tap(((CustomTitleBar) greet.findViewById(R.id.title_bar)).getRightTextView());
        // The greeting is sent asynchronously, so the test waits until the server holds exactly
        // one greeting for Bob before reading it.
        standIn.await("Ann's greeting at Bob", () -> ShakeRequests.greetings(standIn.server(), bob).size() == 1);
        // Server entries read "<greeting id>: <text>", as the second test's last assertion shows,
        // so only the end is checked here.
        assertTrue(ShakeRequests.greetings(standIn.server(), bob).get(0).endsWith(": Hi Bob"));
    }

    /** Ann greets Bob: his shake screen shows it, he opens the greetings, accepts, and replies. */
    @Test
    public void aGreetingIsSeenAcceptedAndAnswered() throws Exception {
        standIn.loggedIn("Bob", PASSWORD);
        // Bob's Bat ID from the app's preferences is also his user id on the server.
        int bob = Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub());
        int ann = MatchRequests.newUser(standIn.server(), "Ann", 0);
        // Launching ShakeActivity directly skips the match tab and the gender screen.
        ShakeActivity shake = standIn.launch(ShakeActivity.class, new Intent(app, ShakeActivity.class));

        ShakeRequests.greet(standIn.server(), ann, bob, "Hi Bob", "");
        View banner = shake.findViewById(R.id.ll_new_msg);
        standIn.await("the new greeting on the shake screen", () -> banner.getVisibility() == View.VISIBLE);
        tap(banner);
        SayHiPeopleActivity greetings = standIn.next(SayHiPeopleActivity.class);
        RecyclerView list = greetings.findViewById(R.id.recycler);
        standIn.await("Ann's greeting in the list", () -> list.getAdapter().getItemCount() == 1);
        // An adapter count of one does not mean the row is laid out yet; a frame creates its views
        // so that findViewById finds tv_msg.
        StandIn.frame();
        assertEquals("Hi Bob", ((TextView) list.findViewById(R.id.tv_msg)).getText().toString());
        tap(list.findViewById(R.id.tv_accept));
        standIn.await("Ann and Bob friends", () -> ShakeRequests.friends(standIn.server(), ann, bob));

        // the greeting's row opens Ann's card, whose reply opens the reply screen
        SayHiPeople row = greetings.getMlist().get(0);
        // The row is read from the list before this tap so that its greeting ID is still at hand
        // for the final assertion.
        tap(list.getChildAt(0));
        ContactInfoActivity card = standIn.next(ContactInfoActivity.class);
        standIn.await("Ann's name on her card", () -> "Ann".contentEquals(((TextView) card.findViewById(R.id.nickname_tv)).getText()));
        StandIn.click(card, R.id.tv_reply);
        ReplySayHiActivity reply = standIn.next(ReplySayHiActivity.class);
        assertEquals("Ann", ((TextView) reply.findViewById(R.id.tv_name)).getText().toString());
        type((EditText) reply.findViewById(R.id.et_reply), "Hello Ann");
        tap(reply.findViewById(R.id.iv_confirm));
        standIn.await("Bob's reply at Ann", () -> !ShakeRequests.greetings(standIn.server(), ann).isEmpty());
        // With greeting ID 7, for example, the expected entry is "7: Hello Ann": the reply is
        // filed under Ann's greeting.
        assertEquals(row.getGreetingID() + ": Hello Ann", ShakeRequests.greetings(standIn.server(), ann).get(0));
    }
}
