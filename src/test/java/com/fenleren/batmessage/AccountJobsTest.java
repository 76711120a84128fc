/*
 * Robolectric tests that walk the account screens of the app and check what each step leaves
 * behind in the stored user data (SPUserUtils, SPCommonUtils), in the toasts and dialogs, and on
 * the test server that standIn.server() exposes. The StandIn rule gives each test its app state
 * and its server, and starts the flow through firstStart, loggedIn or launch. Screens are chained
 * by clicking a view id and then taking the activity that opened from standIn.next. Anything
 * answered over the network is waited for with standIn.await, which runs the app's looper until
 * the condition holds. The private helpers emailCodeLogin, bindEmail and enterCode replay shared
 * flows, and each expects the screen it is handed to already be showing.
 */
package com.fenleren.batmessage;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.AllSettingActivity;
import com.fenleren.batmessage.activity.ChangeEmailActivity;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.ForgetPassActivity;
import com.fenleren.batmessage.activity.LoginActivity;
import com.fenleren.batmessage.activity.OtherLoginActivity;
import com.fenleren.batmessage.activity.PhoneAndEmailActivity;
import com.fenleren.batmessage.activity.RegisterActivity;
import com.fenleren.batmessage.activity.ResetPassActivity;
import com.fenleren.batmessage.activity.ShowBatIdActivity;
import com.fenleren.batmessage.activity.ValidateCodeActivity;
import com.fenleren.batmessage.activity.setting.BindEmailActivity;
import com.fenleren.batmessage.activity.setting.GetEmailAuthCodeActivity;
import com.fenleren.batmessage.activity.setting.SetLoginPwdActivity;
import com.fenleren.batmessage.activity.setting.VerCodePhoneAndEmailActivity;
import com.fenleren.batmessage.activity.VerifiedForgetPwdActivity;
import com.fenleren.batmessage.activity.VerifiedPhoneEmailActivity;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.view.PasswordView;

import standin.server.ServerDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.fenleren.batmessage.StandIn.longTap;
import static com.fenleren.batmessage.StandIn.tap;
import static com.fenleren.batmessage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: register, log in, log out, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The one password that every account made by these tests registers or logs in with, so a
     * later login can repeat it.
     */
    private static final String PASSWORD = "secret123";

    /**
     * A JUnit rule, so every test gets fresh harness state and its own server and nothing carries
     * over between tests.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void registerShowsTheNewBatIdThenTheNextLaunchLogsInByItself() {
        // Continuing before a nickname is typed must stop on a toast. The test then goes back to
        // the choice screen and registers from there.
        ChooseLoginActivity choose = standIn.firstStart();
        StandIn.click(choose, R.id.anonymous_regist_ll);
        RegisterActivity empty = standIn.next(RegisterActivity.class);
        StandIn.click(empty, R.id.continue_btn);
        assertEquals("Enter your nickname", ShadowToast.getTextOfLatestToast());
        StandIn.click(empty, R.id.back_btn);
        // registerFrom takes the choice screen opened again after the back press and ends on the
        // screen that shows the new Bat ID.
        ShowBatIdActivity shown = standIn.registerFrom(standIn.next(ChooseLoginActivity.class), "Ann", PASSWORD);
        String batId = SPUserUtils.getInstance().getBatMsgNub();
        // The Bat ID view is compared after its spaces are removed, so spacing added only for
        // display does not count against the stored number.
        assertEquals(batId, ((TextView) shown.findViewById(R.id.tv_bat_id)).getText().toString().replace(" ", ""));
        assertEquals("Ann", SPUserUtils.getInstance().getNickName());
        standIn.enterChat(shown);
        // The token from registration is kept so the relaunch can be told apart from it: the
        // auto-login has to replace it.
        String registerToken = SPUserUtils.getInstance().getToken();

        // relaunch starts the app straight on the main screen. No login screen is driven, so any
        // new token can only come from the login the app makes on its own.
        ChatMainActivity chat = standIn.relaunch(ChatMainActivity.class);
        standIn.await("the auto-login", () -> !registerToken.equals(SPUserUtils.getInstance().getToken()));
        standIn.await("the main screen to show the connection up", () -> StandIn.connected(chat));
        // Online on the server confirms a live connection, not only the main screen's indicator.
        assertTrue(standIn.server().isOnline(Integer.parseInt(batId)));
    }

    @Test
    public void loginOnAnotherDeviceSignsThisOneOut() {
        standIn.loggedIn("Bea", PASSWORD);

        // A second device logs in with this user's uid. The server's reaction has to reach this
        // device as the sign-out notice that signedOutNotice waits for.
        ServerDevice.logIn(standIn.server(), SPUserUtils.getInstance().getUid());
        standIn.signedOutNotice();
        assertTrue(SPCommonUtils.getInstance().getWhetherToGoOut());
        // After the sign-out the stored Bat ID is cleared to the empty string, and the go-out flag
        // is set.
        assertEquals("", SPUserUtils.getInstance().getBatMsgNub());
        assertFalse(MsgService.AccessforInspection("AccountJobsTest"));
    }

    @Test
    public void batIdAndPasswordLogInAfterAWrongPasswordIsRefused() {
        standIn.loggedIn("Cid", PASSWORD);
        String batId = SPUserUtils.getInstance().getBatMsgNub();
        // The account is signed out from the server side, so the test reaches the login choice
        // with an account that already exists.
        standIn.server().logInElsewhere(Integer.parseInt(batId));
        ChooseLoginActivity choose = standIn.signedOutNotice();

        // from "Log in with phone", the left link offers the Bat ID form
        StandIn.click(choose, R.id.login_phone_ll);
        LoginActivity login = standIn.next(LoginActivity.class);
        // The link's label is checked before it is clicked, because the same view switches the
        // form between the login modes.
        assertEquals(login.getString(R.string.bat_login_new), ((TextView) login.findViewById(R.id.tv_phone_login)).getText().toString());
        StandIn.click(login, R.id.tv_phone_login);
        type((PasswordView) login.findViewById(R.id.BatIdEt), batId);
        type((PasswordView) login.findViewById(R.id.PasswordEt), "wrong1234");
        StandIn.click(login, R.id.SubmitBt);
        // The refusal comes back from the server asynchronously, so the test waits for any toast
        // before checking its text.
        standIn.await("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Bat ID or password is wrong", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the screen open, and the same form is reused for the second try.
        assertFalse(login.isFinishing());

        // Only the password is typed again. The Bat ID is still in its field from the first try.
        type((PasswordView) login.findViewById(R.id.PasswordEt), PASSWORD);
        StandIn.click(login, R.id.SubmitBt);
        ChatMainActivity chat = standIn.next(ChatMainActivity.class);
        standIn.await("the main screen to show the connection up", () -> StandIn.connected(chat));
        assertEquals(batId, SPUserUtils.getInstance().getBatMsgNub());
        assertEquals("Cid", SPUserUtils.getInstance().getNickName());
        assertTrue(standIn.server().isOnline(Integer.parseInt(batId)));

        // Logged in by password, the user may log out: the settings' logout returns to the login choice.
        AllSettingActivity settings = standIn.launch(AllSettingActivity.class, new Intent(chat, AllSettingActivity.class));
        StandIn.click(settings, R.id.login_out_tv);
        // The logout asks for confirmation in a dialog, and only its ok button logs out. The
        // server then reports the user offline.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        standIn.next(ChooseLoginActivity.class);
        assertTrue(SPCommonUtils.getInstance().getWhetherToGoOut());
        assertFalse(standIn.server().isOnline(Integer.parseInt(batId)));
    }

    @Test
    public void theSettingsDeleteTheAccountOnTheServerAndReturnToTheLoginChoice() {
        ChatMainActivity chat = standIn.loggedIn("Ivy", PASSWORD);
        int batId = Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub());
        AllSettingActivity settings = standIn.launch(AllSettingActivity.class, new Intent(chat, AllSettingActivity.class));
        StandIn.click(settings, R.id.delete_account_tv);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        standIn.next(ChooseLoginActivity.class);
        // The server's publicKey throws IllegalArgumentException for an id it does not know, so
        // the throw proves the account is gone from the server.
        assertThrows(IllegalArgumentException.class, () -> standIn.server().publicKey(batId));
    }

    @Test
    public void emailCodeLogsIn() {
        emailCodeLogin(standIn.firstStart(), "dee@example.org");
        // A Bat ID made by an email-code login has eight characters.
        assertEquals(8, SPUserUtils.getInstance().getBatMsgNub().length());
        assertTrue(standIn.server().isOnline(Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub())));
    }

    @Test
    public void forgotPasswordByEmailSetsANewOneThatLogsIn() {
        emailCodeLogin(standIn.firstStart(), "eve@example.org");
        String batId = SPUserUtils.getInstance().getBatMsgNub();
        // Signing out from the server side puts the app on the login choice with this account's
        // email already known to the server.
        standIn.server().logInElsewhere(Integer.parseInt(batId));
        ChooseLoginActivity choose = standIn.signedOutNotice();
        // MsgService.startApiService drops a connection request made within 2 s (wall clock) of
        // the last one, and the code screen asks once. A person takes longer from the login to
        // that screen; the harness's pace moves only the app's looper clock.
        standIn.runFor(2_000);

        StandIn.click(choose, R.id.login_bat_ll);
        StandIn.click(standIn.next(LoginActivity.class), R.id.tv_forget_pass);
        ForgetPassActivity forget = standIn.next(ForgetPassActivity.class);
        StandIn.click(forget, R.id.iv_next);
        // Going on with an empty Bat ID must stop on this toast before the number is typed.
        assertEquals("Bat ID or password cannot be empty", ShadowToast.getTextOfLatestToast());
        type((PasswordView) forget.findViewById(R.id.pass_bat_id), batId);
        StandIn.click(forget, R.id.iv_next);
        VerifiedPhoneEmailActivity which = standIn.next(VerifiedPhoneEmailActivity.class);
        // tv_switch turns the phone field into the email field, so the address typed next is taken
        // as an email.
        StandIn.click(which, R.id.tv_switch);
        type((PasswordView) which.findViewById(R.id.pass_phone), "eve@example.org");
        StandIn.click(which, R.id.iv_next);
        VerifiedForgetPwdActivity verify = standIn.next(VerifiedForgetPwdActivity.class);
        // The recovery code is sent only after the server handles the request, so the test waits
        // for it. sentCode is queried with false for an email address.
        standIn.await("the recovery code", () -> standIn.server().sentCode(false, "eve@example.org") != null);
        type((PasswordView) verify.findViewById(R.id.pass_verified), standIn.server().sentCode(false, "eve@example.org"));
        // Typing the code is enough to move on: the code screen opens the reset screen with no
        // button press.
        ResetPassActivity reset = standIn.next(ResetPassActivity.class);
        type((PasswordView) reset.findViewById(R.id.pass_new), "newpass456");
        type((PasswordView) reset.findViewById(R.id.pass_confirm), "newpass456");
        StandIn.click(reset, R.id.tv_done);

        // After the reset the app returns to the login form, and the new password must be accepted
        // there.
        LoginActivity login = standIn.next(LoginActivity.class);
        type((PasswordView) login.findViewById(R.id.BatIdEt), batId);
        type((PasswordView) login.findViewById(R.id.PasswordEt), "newpass456");
        StandIn.click(login, R.id.SubmitBt);
        ChatMainActivity chat = standIn.next(ChatMainActivity.class);
        standIn.await("the main screen to show the connection up", () -> StandIn.connected(chat));
        assertEquals(batId, SPUserUtils.getInstance().getBatMsgNub());
    }

    /** Password recovery by phone: going on before a country is chosen sends the number under the default country code. */
    @Test
    public void forgotPasswordByPhoneGoesOnWithTheDefaultCountryCode() {
        // The screen is opened directly with a bat_id extra, so no account or server round trip is
        // needed.
        VerifiedPhoneEmailActivity which = standIn.launch(VerifiedPhoneEmailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerifiedPhoneEmailActivity.class).putExtra("bat_id", "12345678"));
        type((PasswordView) which.findViewById(R.id.pass_phone), "5550100");
        StandIn.click(which, R.id.iv_next);
        // No country is picked, so the value passed to the next screen is the default code 1, an
        // underscore, and the number: 1_5550100.
        assertEquals("1_5550100", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("value"));
    }

    @Test
    public void aBoundEmailLogsInToTheSameAccount() {
        ChatMainActivity chat = standIn.loggedIn("Fay", PASSWORD);
        String batId = SPUserUtils.getInstance().getBatMsgNub();
        bindEmail(chat, "fay@example.org");

        // Signing out from the server side makes the next login go by email code alone, and the
        // Bat ID it restores must be the one bound before.
        standIn.server().logInElsewhere(Integer.parseInt(batId));
        emailCodeLogin(standIn.signedOutNotice(), "fay@example.org");
        assertEquals(batId, SPUserUtils.getInstance().getBatMsgNub());
    }

    @Test
    public void aBoundEmailIsChangedWithTheCodesOfBothAddressesThenUnlinked() {
        ChatMainActivity chat = standIn.loggedIn("Jo", PASSWORD);
        bindEmail(chat, "jo@example.org");
        // State 1 is passed as an extra when the screen opens. The screen is then used for the
        // change and both unlink attempts.
        PhoneAndEmailActivity emails = standIn.launch(PhoneAndEmailActivity.class, new Intent(chat, PhoneAndEmailActivity.class).putExtra("state", 1));
        StandIn.click(emails, R.id.start_btn);
        // it asks for the bound address's code in onCreate and listens from onResume
        enterCode(standIn.nextListening(VerCodePhoneAndEmailActivity.class, VerCodePhoneAndEmailActivity.TAG), "jo@example.org");
        // The change screen opens only after the code for the bound address was accepted. The new
        // address then needs its own code.
        ChangeEmailActivity change = standIn.next(ChangeEmailActivity.class);
        type((PasswordView) change.findViewById(R.id.pass_verified), "jo2@example.org");
        StandIn.click(change, R.id.start_btn);
        enterCode(standIn.next(VerCodePhoneAndEmailActivity.class), "jo2@example.org");
        // The change is done when the stored email becomes the new address.
        standIn.await("the change", () -> "jo2@example.org".equals(SPUserUtils.getInstance().getEmail()));

        // the only login left, it is unlinked once a login password is set
        StandIn.click(emails, R.id.unbind_tv);
        // The first unlink attempt offers BindTv in its dialog, which leads to setting a login
        // password instead of unlinking.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.BindTv));
        SetLoginPwdActivity password = standIn.next(SetLoginPwdActivity.class);
        type((EditText) password.findViewById(R.id.NewPwdEt), "newpass456");
        type((EditText) password.findViewById(R.id.ConflrmPwdEt), "newpass456");
        StandIn.click(password, R.id.start_btn);
        // The password screen closes itself once the server accepts the password, which is the
        // sign to try the unlink again.
        standIn.await("the login password", password::isFinishing);
        StandIn.click(emails, R.id.unbind_tv);
        // With a login password set, the dialog's destroy button goes on to the unlink, which
        // again asks for the current address's code.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.destroy));
        enterCode(standIn.nextListening(VerCodePhoneAndEmailActivity.class, VerCodePhoneAndEmailActivity.TAG), "jo2@example.org");
        // The unlink is done when the stored email is empty.
        standIn.await("the unlink", () -> SPUserUtils.getInstance().getEmail().isEmpty());
    }

    /** Waits for the code the server sent to the email address and types it on the code screen. */
    private void enterCode(VerCodePhoneAndEmailActivity screen, String email) {
        // The code is sent asynchronously after the screen asks for it, so this waits for the
        // server to hold a code for the address before typing it.
        standIn.await("the code for " + email, () -> standIn.server().sentCode(false, email) != null);
        type((PasswordView) screen.findViewById(R.id.pass_verified), standIn.server().sentCode(false, email));
    }

    @Test
    public void thePhonesPushTokenReachesTheServer() {
        // The push token is stored before the login, so the login flow is what sends it to the
        // server.
        com.fenleren.batlibrary.utils.SPUserKeyUtils.getInstance().putPushToken("push-token-1");
        standIn.loggedIn("Hal", PASSWORD);
        int batId = Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub());
        // The server records the token under the account's Bat ID, and this waits until it arrives
        // there.
        standIn.await("the push token", () -> "push-token-1".equals(standIn.server().pushToken(batId)));
    }

    @Test
    public void anotherAppAskingForThisLoginGetsItOnAgreement() {
        ChatMainActivity chat = standIn.loggedIn("Gus", PASSWORD);
        // another app names the screen: the phone lets it in only if the screen is exported
        Intent outside = new Intent().setClassName(chat.getPackageName(), OtherLoginActivity.class.getName());
        // resolveActivity shows the manifest marks the screen exported, which is what lets an
        // outside app start it by class name.
        assertTrue(chat.getPackageManager().resolveActivity(outside, 0).activityInfo.exported);
        OtherLoginActivity other = standIn.launch(OtherLoginActivity.class, outside);
        assertEquals("Gus", ((TextView) other.findViewById(R.id.nicname_tv)).getText().toString());
        tap(other.findViewById(R.id.agree_login));
        // The result code is compared as the literal 2113, and the result intent carries the
        // stored auth key id and server UUID.
        assertEquals(2113, shadowOf(other).getResultCode());
        // getLongExtra falls back to 0, so a missing extra fails unless the stored id is also 0.
        assertEquals(SPUserUtils.getInstance().getAuthKeyId(), shadowOf(other).getResultIntent().getLongExtra("authKeyId", 0));
        assertEquals(SPUserUtils.getInstance().getServerUUID(), shadowOf(other).getResultIntent().getStringExtra("serverUUID"));
    }

    /**
     * Google sign-in runs Google's own screen, which a test cannot pass: the app starts it and, when
     * the user cancels, sends nothing and stays on the login choice.
     */
    @Test
    public void googleSignInOpensGooglesScreenAndACancelStaysOnTheChoice() {
        ChooseLoginActivity choose = standIn.firstStart();
        StandIn.click(choose, R.id.login_google_ll);
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the started intent's component is checked. Google's screen itself never runs under
        // Robolectric.
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signIn.getComponent().getClassName());
        // The third-party flag is set as soon as the Google sign-in starts, before any result
        // comes back.
        assertTrue(SPCommonUtils.getInstance().isThird());

        // The newest dialog before the result is kept. If the cancel sent a login, a new waiting
        // dialog would replace it.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // A cancel carries no data intent, which is why null is passed.
        shadowOf(choose).receiveResult(signIn, android.app.Activity.RESULT_CANCELED, null);
        // Half a second of looper time lets any reaction to the cancel run before the checks.
        standIn.runFor(500);
        assertSame("a waiting dialog: the login was sent", before, ShadowDialog.getLatestDialog());
        // No further activity is started after the cancel, and the choice screen is not finishing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(choose.isFinishing());
    }

    /** Binds the email address through the bind screen and the code sent to it. */
    private void bindEmail(ChatMainActivity chat, String email) {
        BindEmailActivity bind = standIn.launch(BindEmailActivity.class, new Intent(chat, BindEmailActivity.class));
        // The address is typed on the bind screen. Its code is read from the server once the code
        // screen is showing.
        type((PasswordView) bind.findViewById(R.id.create_et), email);
        StandIn.click(bind, R.id.start_btn);
        GetEmailAuthCodeActivity code = standIn.next(GetEmailAuthCodeActivity.class);
        type((PasswordView) code.findViewById(R.id.pass_verified), standIn.server().sentCode(false, email));
        // The bind is done when the stored email equals the bound address.
        standIn.await("the bind's answer", () -> email.equals(SPUserUtils.getInstance().getEmail()));
    }

    /** Logs in by an email code from the login choice, to the main screen with the connection up. */
    private ChatMainActivity emailCodeLogin(ChooseLoginActivity choose, String email) {
        StandIn.click(choose, R.id.login_phone_ll);
        LoginActivity login = standIn.next(LoginActivity.class);
        // tv_email_login switches the form to email, so the typed address is sent for an email
        // code.
        StandIn.click(login, R.id.tv_email_login);
        type((PasswordView) login.findViewById(R.id.phoneEt), email);
        StandIn.click(login, R.id.SubmitBt);
        ValidateCodeActivity validate = standIn.next(ValidateCodeActivity.class);
        // Typing the full code on the validate screen logs in with no button press, and the main
        // screen opens next.
        type((PasswordView) validate.findViewById(R.id.edt_password_input), standIn.server().sentCode(false, email));
        ChatMainActivity chat = standIn.next(ChatMainActivity.class);
        standIn.await("the main screen to show the connection up", () -> StandIn.connected(chat));
        return chat;
    }
}
