package com.fenleren.batmessage;

import android.content.Intent;

import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.LoginActivity;
import com.fenleren.batmessage.view.PasswordView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Screens whose views ButterKnife binds from the hand-written *_ViewBinding classes. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void batIdLoginFromTheLoginChoiceOpensTheMainScreen() {
        standIn.register("Ann", "secret123");
        String batId = SPUserUtils.getInstance().getBatMsgNub();

        ChooseLoginActivity choose = standIn.launch(ChooseLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseLoginActivity.class));
        StandIn.click(choose, R.id.login_bat_ll);
        LoginActivity login = standIn.next(LoginActivity.class);
        ((PasswordView) login.findViewById(R.id.BatIdEt)).setText(batId);
        ((PasswordView) login.findViewById(R.id.PasswordEt)).setText("secret123");
        StandIn.click(login, R.id.SubmitBt);

        standIn.await("the main screen to be started", () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (ChatMainActivity.class.getName().equals(i.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
    }
}
