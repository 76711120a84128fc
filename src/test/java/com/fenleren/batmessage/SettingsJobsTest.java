/*
 * Runs the app's settings, privacy, security, proxy, language, secret-word and auto-clear screens
 * under Robolectric against the server from standIn.server(), one user job per test. Each test
 * first logs in or registers through the StandIn rule, then drives screens by tapping and typing
 * and steps to the next started screen with next. Answers come back from the server on other
 * threads, so tests wait with await until preferences, the local database or the server's own
 * records change, and only then assert. Results passed between screens are handed back explicitly
 * with receiveResult. The helpers at the end find views by type or text, flip setting switches,
 * lay out lists and fill proxy forms.
 */
package com.fenleren.batmessage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenleren.batlibrary.bean.requestbean.ReportIamgeBean;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.ChatActivity;
import com.fenleren.batmessage.activity.ChangePhoneNumActivity;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChoosePhotoActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.DeviceMagDetailActivity;
import com.fenleren.batmessage.activity.DeviceManagementActivity;
import com.fenleren.batmessage.activity.MulitLanguageActivity;
import com.fenleren.batmessage.activity.PassProtectActivity;
import com.fenleren.batmessage.activity.PhoneAndEmailActivity;
import com.fenleren.batmessage.activity.ProxyActivity;
import com.fenleren.batmessage.activity.ProxyDetailsActivity;
import com.fenleren.batmessage.activity.ProxyEditActivity;
import com.fenleren.batmessage.activity.RefreshActivity;
import com.fenleren.batmessage.activity.AddInvisibleActivity;
import com.fenleren.batmessage.activity.AllSettingActivity;
import com.fenleren.batmessage.activity.GeneralSettingActivity;
import com.fenleren.batmessage.activity.setting.AboutActivty;
import com.fenleren.batmessage.activity.setting.BlacklistActivity;
import com.fenleren.batmessage.activity.setting.ClearHistoryActivity;
import com.fenleren.batmessage.activity.setting.CustomTimeActivity;
import com.fenleren.batmessage.activity.setting.NotificationsActivity;
import com.fenleren.batmessage.activity.setting.PresetMessageActivity;
import com.fenleren.batmessage.activity.setting.PresetMessageInfoActivity;
import com.fenleren.batmessage.activity.setting.PresetPromptActivity;
import com.fenleren.batmessage.activity.setting.PrivacyActivity;
import com.fenleren.batmessage.activity.setting.EnterPasscodeActivity;
import com.fenleren.batmessage.activity.setting.FeedBackActivity;
import com.fenleren.batmessage.activity.setting.InvisibleActivity;
import com.fenleren.batmessage.adapter.InvisibleViewAdapter;
import com.fenleren.batmessage.activity.setting.GetAuthenticaActivity;
import com.fenleren.batmessage.activity.setting.PassCodeActivity;
import com.fenleren.batmessage.activity.setting.PhoneNumActivity;
import com.fenleren.batmessage.activity.setting.VerCodePhoneAndEmailActivity;
import com.fenleren.batmessage.activity.setting.SecurityActivity;
import com.fenleren.batmessage.activity.setting.SetLoginPwdActivity;
import com.fenleren.batmessage.activity.setting.SetPresetMessageActivity;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.PasswordView;
import com.fenleren.batmessage.view.SettingItemOne;
import com.fenleren.batmessage.view.SettingItemTwo;
import com.fenleren.data.greendao.UserSingleChatMessageBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.ProxyBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserProxyBeanHelper;
import com.fenleren.data.sql.sqlhelper.UserUpdateAppVersionHelper;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Random;

import batprotobuf.User;
import standin.server.MatchRequests;
import standin.server.ServerDevice;
import standin.server.ServerFriends;
import standin.socks.Socks5StandIn;

import static com.fenleren.batmessage.StandIn.longTap;
import static com.fenleren.batmessage.StandIn.tap;
import static com.fenleren.batmessage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, privacy, security and proxy, from the screens to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Each test gets this rule's server, screen helpers and waits; every launch, next and await
     * below goes through it.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * The application is the context for every Intent the tests build to open a screen directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPrivacySwitchTheServerTakesComesBackAtTheNextLogin() {
        standIn.loggedIn("Ann", "secret123");
        String batId = SPUserUtils.getInstance().getBatMsgNub();
        PrivacyActivity privacy = standIn.launch(PrivacyActivity.class, new Intent(app, PrivacyActivity.class));
        // The three values are read before any flip, because the waits below compare against them
        // and the final checks expect the flipped ones inverted and the untouched one unchanged.
        boolean typing = SPCommonUtils.getInstance().getSetting_InputState();
        boolean receipts = SPCommonUtils.getInstance().getSetting_ReadingState();
        boolean contacts = SPUserUtils.getInstance().getSetting_PhoneState();
        // flip taps the row's switch; the preference changes only after the server accepts it,
        // which is what the await detects.
        flip(privacy.findViewById(R.id.InptuSwitch));
        standIn.await("the typing switch answer", () -> SPCommonUtils.getInstance().getSetting_InputState() != typing);
        flip(privacy.findViewById(R.id.phoneStateSwitch));
        standIn.await("the phone contacts switch answer", () -> SPUserUtils.getInstance().getSetting_PhoneState() != contacts);

        // Signed out by a login elsewhere, the phone forgets its settings; the next login fetches them.
        standIn.server().logInElsewhere(Integer.parseInt(batId));
        // After the forced sign-out the typing preference is back to its value from before the
        // flip, showing the phone dropped its local copy of the settings.
        ChooseLoginActivity choose = standIn.signedOutNotice();
        assertEquals(typing, SPCommonUtils.getInstance().getSetting_InputState());
        standIn.logIn(choose, batId, "secret123");
        standIn.next(ChatMainActivity.class);
        // isSettingInit turns true only once the settings fetched after this login are stored, so
        // the screen opened next reads the server's values.
        standIn.await("the settings from the server", () -> SPCommonUtils.getInstance().isSettingInit());

        PrivacyActivity again = standIn.launch(PrivacyActivity.class, new Intent(app, PrivacyActivity.class));
        assertEquals(!typing, ((SettingItemTwo) again.findViewById(R.id.InptuSwitch)).isChecked());
        // The read-receipts switch was never flipped, so it must come back as it was, while the
        // two flipped ones come back inverted.
        assertEquals(receipts, ((SettingItemTwo) again.findViewById(R.id.ReadingSwitch)).isChecked());
        assertEquals(!contacts, ((SettingItemTwo) again.findViewById(R.id.phoneStateSwitch)).isChecked());
    }

    @Test
    public void aNewLoginPasswordLogsIn() {
        standIn.loggedIn("Ann", "secret123");
        String batId = SPUserUtils.getInstance().getBatMsgNub();
        SetLoginPwdActivity screen = standIn.launch(SetLoginPwdActivity.class, new Intent(app, SetLoginPwdActivity.class));
        // On the first change only the new password and its confirmation are typed.
        type((EditText) screen.findViewById(R.id.NewPwdEt), "newpass456");
        type((EditText) screen.findViewById(R.id.ConflrmPwdEt), "newpass456");
        StandIn.click(screen, R.id.start_btn);
        // the screen closes after it stored the new password's proof (on the receive thread)
        standIn.await("the new password's answer", () -> SPCommonUtils.getInstance().isSetLoginPassword() && screen.isFinishing());

        // A phone that holds no proof of the password it replaces is refused by the server.
        SPCommonUtils.getInstance().setClientM1(new byte[]{1, 2, 3}, 1);
        // This time the correct old password is typed, yet the stored proof set just above no
        // longer matches it, so the server refuses and the toast names the old password as wrong.
        SetLoginPwdActivity again = standIn.launch(SetLoginPwdActivity.class, new Intent(app, SetLoginPwdActivity.class));
        type((EditText) again.findViewById(R.id.PasswordEt), "newpass456");
        type((EditText) again.findViewById(R.id.NewPwdEt), "other789");
        type((EditText) again.findViewById(R.id.ConflrmPwdEt), "other789");
        StandIn.click(again, R.id.start_btn);
        standIn.await("the refusal", () -> "the old password is wrong".equals(ShadowToast.getTextOfLatestToast()));

        // Logging in again from the signed-out notice with newpass456 proves the first change held
        // on the server despite the refused second one.
        standIn.server().logInElsewhere(Integer.parseInt(batId));
        standIn.logIn(standIn.signedOutNotice(), batId, "newpass456");
        ChatMainActivity chat = standIn.next(ChatMainActivity.class);
        standIn.await("the main screen to show the connection up", () -> StandIn.connected(chat));
        // The main screen's connection indicator and the server's online list must agree that this
        // account is connected.
        assertTrue(standIn.server().isOnline(Integer.parseInt(batId)));
    }

    @Test
    public void aChangedScreenPasscodeOpensTheAppAndTheDestroyPasscodeWipesTheAccount() {
        standIn.loggedIn("Ann", "secret123");
        int batId = Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub());
        // The passcodes are set only after the server value stored at index 2 is non-empty, since
        // the passcode screens read it.
        standIn.await("the passcodes' server values", () -> SPUserUtils.getInstance().getServerB(2).length > 0);
        PassCodeActivity passcode = setPasscode(R.id.passcode_Btn, "123456");
        standIn.await("the passcode switched on", () -> SPUserUtils.getInstance().getSetting_WhetherPassword());
        // changed on its switch screen: the old one, then the new one twice
        StandIn.click(passcode, R.id.addFriend_Btn);
        EnterPasscodeActivity change = standIn.next(EnterPasscodeActivity.class);
        for (String code : new String[]{"123456", "246810", "246810"}) {
            type((EditText) change.findViewById(R.id.edtTxtVerify), code);
        }
        // nextListening takes the switch screen that the change returns to, registered under its
        // TAG so it receives the server's answer.
        standIn.nextListening(PassCodeActivity.class, PassCodeActivity.TAG);
        // The destroy passcode is set only after the screen passcode, which the destroy switch
        // requires.
        setPasscode(R.id.destroycode_Btn, "999999");
        standIn.await("the destroy passcode switched on", () -> SPUserUtils.getInstance().getSetting_WhetherDestroyPassword());

        // relaunch brings the gate up as at a fresh start; the replaced code must be rejected with
        // the error toast and the gate must stay open.
        EnterPasscodeActivity gate = standIn.relaunch(EnterPasscodeActivity.class);
        type((EditText) gate.findViewById(R.id.edtTxtVerify), "123456");
        assertEquals(app.getString(R.string.Password_error), ShadowToast.getTextOfLatestToast());
        assertFalse(gate.isFinishing());
        type((EditText) gate.findViewById(R.id.edtTxtVerify), "246810");
        standIn.next(ChatMainActivity.class);

        EnterPasscodeActivity duress = standIn.relaunch(EnterPasscodeActivity.class);
        // as after a fresh start, the gate has no connection: the old run's service still holds
        // starts, each connecting as the last connection closes
        do {
            // Each round stops the service and runs the clock 2 s, and it repeats until
            // MsgService.AccessforInspection returns false, so the gate starts from no connection.
            MsgService.stopMsgService(false, false, "SettingsJobsTest");
            standIn.runFor(2_000);
        } while (MsgService.AccessforInspection("SettingsJobsTest"));
        // Typing the destroy passcode at the gate wipes the account: the login choice screen
        // opens, the server no longer knows the bat id's public key and the stored bat id is
        // empty.
        type((EditText) duress.findViewById(R.id.edtTxtVerify), "999999");
        standIn.next(ChooseLoginActivity.class);
        assertThrows(IllegalArgumentException.class, () -> standIn.server().publicKey(batId));
        assertEquals("", SPUserUtils.getInstance().getBatMsgNub());
    }

    /** The destroy passcode needs the screen passcode: without it, its switch turned on goes back off. */
    @Test
    public void theDestroyPasscodeSwitchGoesBackOffWithoutTheScreenPasscode() {
        standIn.loggedIn("Ann", "secret123");
        // With no screen passcode set, turning this switch on shows the
        // open_destroycode_need_passcode toast and the switch ends unchecked.
        PassCodeActivity destroy = standIn.launch(PassCodeActivity.class, new Intent(app, PassCodeActivity.class).putExtra("code_state", 200));
        SettingItemTwo on = destroy.findViewById(R.id.isOpenPasscodeSw);
        flip(on);
        assertEquals(app.getString(R.string.open_destroycode_need_passcode), ShadowToast.getTextOfLatestToast());
        assertFalse(on.isChecked());
    }

    /** Sets the passcode of the security screen's row, which then opens its switch screen turning it on. */
    private PassCodeActivity setPasscode(int row, String code) {
        SecurityActivity security = standIn.launch(SecurityActivity.class, new Intent(app, SecurityActivity.class));
        StandIn.click(security, row);
        EnterPasscodeActivity set = standIn.next(EnterPasscodeActivity.class);
        // The same code typed twice into the one field is the entry and its confirmation.
        type((EditText) set.findViewById(R.id.edtTxtVerify), code);
        type((EditText) set.findViewById(R.id.edtTxtVerify), code);
        // the switch screen turns the passcode on as it is created
        return standIn.nextListening(PassCodeActivity.class, PassCodeActivity.TAG);
    }

    /** The settings' help and about lists feedback beside help and about: its row opens the feedback screen, whose photo goes up on submit. */
    @Test
    public void helpAndAboutOpensTheFeedbackScreen() throws Exception {
        // The HTTP side is set up before the login, ahead of the feedback submit that uploads the
        // photo.
        standIn.http();
        ChatMainActivity chat = standIn.loggedIn("Ann", "secret123");
        AllSettingActivity settings = standIn.launch(AllSettingActivity.class, new Intent(chat, AllSettingActivity.class));
        StandIn.click(settings, R.id.upload_app);
        StandIn.click(standIn.next(GeneralSettingActivity.class), R.id.setting_feedback);
        FeedBackActivity feedback = standIn.next(FeedBackActivity.class);
        // The reason picker's finish button is looked up from the window's decor view, where it is
        // found rather than under the content view.
        StandIn.click(feedback, R.id.reasons_tv);
        tap(feedback.getWindow().getDecorView().findViewById(R.id.tv_finish));
        type((EditText) feedback.findViewById(R.id.describe_tv), "It stops");
        type((EditText) feedback.findViewById(R.id.email_tv), "ann@example.com");
        // The gallery is the device's: here it hands back a photo, as the picker's onResult does.
        java.io.File photo = new java.io.File(app.getCacheDir(), "shot.png");
        // A few bytes written to the cache directory are enough for the feedback screen to take
        // the file as the picked photo.
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 9});
        LocalMedia media = new LocalMedia(photo.getPath(), 0, PictureMimeType.ofImage(), "image/png");
        media.setAndroidQToPath(photo.getPath());
        ReportIamgeBean picked = new ReportIamgeBean();
        picked.setResult(java.util.Collections.singletonList(media));
        // getReportImage is called directly with the picker's result, as the gallery would deliver
        // it.
        feedback.getReportImage(picked);
        // The latest toast is remembered before submitting; if it is still the same after a second
        // of run time, the submit raised no error toast.
        String toast = ShadowToast.getTextOfLatestToast();
        StandIn.click(feedback, R.id.submit_btn);
        standIn.runFor(1000);
        assertEquals("no upload error is shown", toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewKeyPairGoesToTheServer() {
        standIn.loggedIn("Ann", "secret123");
        // Public keys are stored per server UUID, so the same UUID reads the key before and after
        // the refresh.
        String uuid = SPUserUtils.getInstance().getServerUUID();
        String old = SPUserKeyUtils.getInstance().getPubKey(uuid);
        RefreshActivity refresh = standIn.launch(RefreshActivity.class, new Intent(app, RefreshActivity.class));
        StandIn.click(refresh, R.id.refresh_bt);
        // The success view appears only after the server accepted the new key, so comparing
        // earlier would race the answer.
        standIn.await("the new key's answer", () -> refresh.findViewById(R.id.private_key_success).getVisibility() == View.VISIBLE);
        assertNotEquals(old, SPUserKeyUtils.getInstance().getPubKey(uuid));
        // The new local public key must equal the one the server now holds for this bat id.
        assertEquals(SPUserKeyUtils.getInstance().getPubKey(uuid),
                standIn.server().publicKey(Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub())));
    }

    @Test
    public void aPhoneIsBoundWithItsCodeChangedWithTheCodesOfBothNumbersThenUnlinked() throws ReflectiveOperationException {
        standIn.loggedIn("Ann", "secret123");
        // with a phone bound, Security's password protection is turned on and kept
        bindAPhoneAndTurnOnProtection();
        PassProtectActivity again = standIn.launch(PassProtectActivity.class, new Intent(app, PassProtectActivity.class));
        assertTrue(((SettingItemTwo) again.findViewById(R.id.setting_protect)).isChecked());

        // The state extra is 0 here; start_btn then leads to the code screen for the bound number.
        PhoneAndEmailActivity phones = standIn.launch(PhoneAndEmailActivity.class, new Intent(app, PhoneAndEmailActivity.class).putExtra("state", 0));
        StandIn.click(phones, R.id.start_btn);
        // it asks for the bound number's code in onCreate and listens from onResume
        enterPhoneCode(standIn.nextListening(VerCodePhoneAndEmailActivity.class, VerCodePhoneAndEmailActivity.TAG), "49_15550100");
        // The change screen takes the new number and the code the server sent to it, so both
        // numbers' codes are used.
        VerCodePhoneAndEmailActivity newCode = numberThenCode(standIn.next(ChangePhoneNumActivity.class), R.id.pass_verified,
                "15550101", VerCodePhoneAndEmailActivity.class);
        // Both waits are needed: the stored mobile changes on the server's answer and the code
        // screen closes after it.
        standIn.await("the change", () -> "15550101".equals(SPUserUtils.getInstance().getMobile()));
        standIn.await("the change screen to close", newCode::isDestroyed);

        // Opened directly with type phone and from Unlink, the code screen asks for a code to the
        // current number; launchListening registers it under TAG so it hears the answer.
        Intent unlinkIntent = new Intent(app, VerCodePhoneAndEmailActivity.class).putExtra("type", "phone").putExtra("from", "Unlink");
        enterPhoneCode(standIn.launchListening(VerCodePhoneAndEmailActivity.class, unlinkIntent, VerCodePhoneAndEmailActivity.TAG), "49_15550101");
        // An empty stored mobile shows the server accepted the unlink.
        standIn.await("the unlink", () -> SPUserUtils.getInstance().getMobile().isEmpty());
    }

    /** Binds 15550100 to the account, then turns Security's password protection on. */
    private void bindAPhoneAndTurnOnProtection() throws ReflectiveOperationException {
        PhoneNumActivity bind = standIn.launch(PhoneNumActivity.class, new Intent(app, PhoneNumActivity.class));
        // The bind screen's createEt field takes the number; the code screen it opens then gets
        // the code the server sent to 49_15550100.
        GetAuthenticaActivity code = numberThenCode(bind, R.id.createEt, "15550100", GetAuthenticaActivity.class);
        standIn.await("the bind", () -> "15550100".equals(SPUserUtils.getInstance().getMobile()));
        standIn.await("the bind screen to close", code::isDestroyed);
        // Security's protection row opens the protection screen, whose switch is flipped until the
        // preference is on.
        StandIn.click(standIn.launch(SecurityActivity.class, new Intent(app, SecurityActivity.class)), R.id.setting_protect);
        flip(standIn.next(PassProtectActivity.class).findViewById(R.id.setting_protect));
        standIn.await("password protection kept", () -> SPCommonUtils.getInstance().getSetting_SecretProtection());
    }

    /**
     * Password protection is on with only a phone bound: unlinking that phone from the protection
     * screen turns protection off.
     */
    @Test
    public void unlinkingTheOnlyBoundPhoneTurnsPasswordProtectionOff() throws ReflectiveOperationException {
        standIn.loggedIn("Ann", "secret123");
        bindAPhoneAndTurnOnProtection();

        PassProtectActivity protect = standIn.launch(PassProtectActivity.class, new Intent(app, PassProtectActivity.class));
        StandIn.click(protect, R.id.phone_number_id);
        PhoneAndEmailActivity phones = standIn.next(PhoneAndEmailActivity.class);
        // the only login left, it is unlinked once a login password is set
        StandIn.click(phones, R.id.unbind_tv);
        // The first dialog's BindTv choice leads to setting a login password, which must exist
        // before the only login can be unlinked.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.BindTv));
        SetLoginPwdActivity password = standIn.next(SetLoginPwdActivity.class);
        type((EditText) password.findViewById(R.id.NewPwdEt), "newpass456");
        type((EditText) password.findViewById(R.id.ConflrmPwdEt), "newpass456");
        StandIn.click(password, R.id.start_btn);
        // isFinishing turns true once the server accepted the password, so the second unbind tap
        // finds a password in place.
        standIn.await("the login password", password::isFinishing);
        StandIn.click(phones, R.id.unbind_tv);
        // With a password set, the dialog's destroy choice opens the code screen for the bound
        // number.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.destroy));
        VerCodePhoneAndEmailActivity unlink = standIn.nextListening(VerCodePhoneAndEmailActivity.class, VerCodePhoneAndEmailActivity.TAG);
        enterPhoneCode(unlink, "49_15550100");
        standIn.await("the unlink", unlink::isFinishing);
        // The results are handed back one step at a time: the code screen's to the phone screen,
        // then the phone screen's to the protection screen, which then turns protection off.
        shadowOf(phones).receiveResult(unlink.getIntent(), shadowOf(unlink).getResultCode(), shadowOf(unlink).getResultIntent());
        standIn.await("the phone screen to close", phones::isFinishing);
        shadowOf(protect).receiveResult(phones.getIntent(), shadowOf(phones).getResultCode(), shadowOf(phones).getResultIntent());
        standIn.await("password protection off", () -> !SPCommonUtils.getInstance().getSetting_SecretProtection());
    }

    /** Sends the German number (+49) from the screen's number field, then types the code sent to it on the code screen, which it returns. */
    private <T extends Activity> T numberThenCode(Activity screen, int field, String number, Class<T> codeScreen) {
        PasswordView view = screen.findViewById(field);
        // The +49 head plus the number is what the server keys the code under, for example
        // 15550100 becomes 49_15550100.
        view.setPhoneNumHead("+49");
        type(view, number);
        StandIn.click(screen, R.id.start_btn);
        T code = standIn.next(codeScreen);
        // sentCode reads the code the server sent to that key, typed into the code screen's
        // pass_verified field.
        type((PasswordView) code.findViewById(R.id.pass_verified), standIn.server().sentCode(true, "49_" + number));
        return code;
    }

    /**
     * Types the code the server sent to the phone ("country_number") once the screen that asked for
     * it has the sending's request id from the answer (its toast may be an earlier screen's).
     */
    private void enterPhoneCode(VerCodePhoneAndEmailActivity screen, String phone) throws ReflectiveOperationException {
        // reqId is private, so it is read by reflection; it becomes non-null once the server
        // answered this screen's own request for a code.
        java.lang.reflect.Field reqId = VerCodePhoneAndEmailActivity.class.getDeclaredField("reqId");
        reqId.setAccessible(true);
        standIn.await("the code for " + phone, () -> {
            try {
                return reqId.get(screen) != null;
            } catch (IllegalAccessException e) {
                // The lambda passed to await cannot throw a checked exception, so the access
                // failure is wrapped in an AssertionError.
                throw new AssertionError(e);
            }
        });
        type((PasswordView) screen.findViewById(R.id.pass_verified), standIn.server().sentCode(true, phone));
    }

    @Test
    public void aNewerVersionOnTheServerIsFlaggedOnTheAboutScreen() {
        // Version 2 is published before the login, so the version check that runs after the login
        // finds it newer.
        standIn.server().publishVersion(2, "2.0", "http://" + standIn.host() + "/bat-2.0.apk", false, "Fixes");
        standIn.loggedIn("Ann", "secret123");
        // getUpdateVersion stays null until the check has stored the server's answer.
        standIn.await("the version check", () -> UserUpdateAppVersionHelper.getInstence().getUpdateVersion() != null);
        AboutActivty about = standIn.launch(AboutActivty.class, new Intent(app, AboutActivty.class));
        // The badge is the first TextView showing 1 inside the upload row; it must exist and be
        // visible.
        TextView badge = find((ViewGroup) about.findViewById(R.id.upload_Btn), TextView.class, "1");
        assertNotNull("no update badge", badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void theServerTakesTheCountryAfterTheFirstLogin() {
        standIn.loggedIn("Ann", "secret123");
        // isSetCountry turns true only once the server answered the country that the first login
        // sends.
        standIn.await("the country's answer", () -> SPUserKeyUtils.getInstance().isSetCountry());
    }

    @Test
    public void theDeviceListShowsThisPhoneAndItsDetail() {
        standIn.loggedIn("Ann", "secret123");
        DeviceManagementActivity screen = standIn.launch(DeviceManagementActivity.class, new Intent(app, DeviceManagementActivity.class));
        RecyclerView rv = screen.findViewById(R.id.rv_list);
        // Only this phone is logged in, so the list must hold exactly one device.
        standIn.await("the device list", () -> rv.getAdapter().getItemCount() == 1);
        // A frame lays the list out so device_item exists to be tapped.
        StandIn.frame();
        tap(rv.findViewById(R.id.device_item));
        DeviceMagDetailActivity detail = standIn.next(DeviceMagDetailActivity.class);
        // The detail screen's name must be Build.MODEL, the model Robolectric reports for this
        // phone.
        assertEquals(android.os.Build.MODEL, ((SettingItemOne) detail.findViewById(R.id.device_name)).getContent());
    }

    @Test
    public void notificationAndSoundSwitchesTheServerTakesAreShownAgain() {
        // Registered rather than logged in; the switches are then read, flipped and reread as on
        // the privacy screen.
        standIn.register("Ann", "secret123");
        NotificationsActivity screen = standIn.launch(NotificationsActivity.class, new Intent(app, NotificationsActivity.class));
        boolean single = SPUserUtils.getInstance().getSetting_SingleMsgNotify();
        boolean sound = SPUserUtils.getInstance().getSetting_SoundNotify();
        flip(screen.findViewById(R.id.single_msg_notify));
        standIn.await("the notification switch answer", () -> SPUserUtils.getInstance().getSetting_SingleMsgNotify() != single);
        flip(screen.findViewById(R.id.switch_sound));
        standIn.await("the sound switch answer", () -> SPUserUtils.getInstance().getSetting_SoundNotify() != sound);

        // A fresh screen reads the switches from the stored answers, so both must show the
        // inverted values.
        NotificationsActivity again = standIn.launch(NotificationsActivity.class, new Intent(app, NotificationsActivity.class));
        assertEquals(!single, ((SettingItemTwo) again.findViewById(R.id.single_msg_notify)).isChecked());
        assertEquals(!sound, ((SettingItemTwo) again.findViewById(R.id.switch_sound)).isChecked());
    }

    @Test
    public void aBlockedContactTakenOffTheBlacklistIsAContactAgain() {
        standIn.register("Ann", "secret123");
        UserFriendsInfoBean blocked = new UserFriendsInfoBean();
        blocked.setFid(777);
        blocked.setBat_id("12345678");
        blocked.setNickname("Bob");
        // Status 2 is what the blacklist query picks, as the size check below shows; after the
        // unblock the same row must have status 1.
        blocked.setStatus(2);
        blocked.setIsInvisble(false);
        blocked.setIsBurn(false);
        blocked.setPubkeyChangeTime(0L);
        blocked.setTime(0L);
        blocked.setLogin_state(0);
        blocked.setSelected(false);
        blocked.setIsBestNum(false);
        blocked.setPlus(0);
        UserFriendsHelper.getSingleton().InsertData(blocked);
        assertEquals(1, UserFriendsHelper.getSingleton().getBlackList().size());

        BlacklistActivity screen = standIn.launch(BlacklistActivity.class, new Intent(app, BlacklistActivity.class));
        // The list inside contact_list is laid out so its rows and their delete buttons exist.
        RecyclerView rv = layOut(find((ViewGroup) screen.findViewById(R.id.contact_list), RecyclerView.class));
        View unblock = rv.findViewById(R.id.delete);
        assertNotNull("Bob is not on the blacklist screen", unblock);
        // The delete button sits behind the row, so the row is swiped left before the tap.
        StandIn.swipeLeft(unblock);
        tap(unblock);
        standIn.await("the blacklist answer", () -> UserFriendsHelper.getSingleton().getBlackList().isEmpty());
        assertEquals(1, UserFriendsHelper.getSingleton().getUserFriendsInfoBean(777).getStatus());
    }

    /** Ann puts her friend Bob on her invisible list: his phone no longer learns when she was online, until she takes him off. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the tile's name is measured in its font
    public void aFriendOnTheInvisibleListNoLongerSeesWhenIWasOnlineUntilTakenOff() throws Exception {
        standIn.register("Bob", "secret123");
        // The uid and bat id are kept before the second registration replaces the stored ones with
        // the new account's.
        int bob = SPUserUtils.getInstance().getUid();
        int bobBatId = Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub());
        standIn.runFor(5_000); // the app takes no new registration within 5 s of the last
        standIn.registerFrom(standIn.launch(ChooseLoginActivity.class, new Intent(app, ChooseLoginActivity.class)), "Ann", "secret123");
        int ann = SPUserUtils.getInstance().getUid();
        // The friendship is made on the server and written to the local contact list with friend
        // status 1, so the picker lists the friend.
        ServerFriends.befriend(standIn.server(), ann, bob);
        UserFriendsHelper.getSingleton().insertOrUpdateContactList(List.of(User.Im_user_summary_pubkey.newBuilder()
                .setUid(bob).setBatId(bobBatId).setNickName("Bob").setFriendStatus(1).build()));
        // A second device logged in as the friend reads the last-seen status the server shows it
        // for this account.
        ServerDevice bobPhone = ServerDevice.logIn(standIn.server(), bob);

        PrivacyActivity privacy = standIn.launch(PrivacyActivity.class, new Intent(app, PrivacyActivity.class));
        StandIn.click(privacy, R.id.invisibleRl);
        InvisibleActivity list = standIn.next(InvisibleActivity.class);
        toggleOnInvisibleList(list, "Bob");
        // The invisible list's first entry must be the friend's uid.
        assertEquals(bob, ((InvisibleViewAdapter) ((RecyclerView) list.findViewById(R.id.ListRecyclerView)).getAdapter()).getData().get(0).getFid());
        TextView name = layOut((RecyclerView) list.findViewById(R.id.ListRecyclerView)).getChildAt(0).findViewById(R.id.nameTv);
        // One line and no ellipsis means the name fits whole in its tile; native graphics makes
        // the text measure in its font.
        assertTrue("Bob's name whole on one line in his tile", name.getLineCount() == 1 && name.getLayout().getEllipsisCount(0) == 0);
        // While the friend is on the invisible list the server gives his device status -1 for this
        // account; after the removal below it must not.
        assertEquals(-1, bobPhone.lastSeen(ann).getStatus());

        toggleOnInvisibleList(list, "Bob");
        assertTrue(UserFriendsHelper.getSingleton().getInvisibleList().isEmpty());
        assertNotEquals(-1, bobPhone.lastSeen(ann).getStatus());
    }

    @Test
    public void aSocks5ProxyIsAddedEditedConnectedThroughAndDeleted() throws Exception {
        Socks5StandIn proxy = new Socks5StandIn("ann", "pw1234");
        String proxyHost = otherLoopback();
        // Port 0 lets the proxy pick a free port, which start returns.
        int port = proxy.start(proxyHost, 0);
        try {
            ProxyActivity screen = standIn.launch(ProxyActivity.class, new Intent(app, ProxyActivity.class));
            flip(screen.findViewById(R.id.setting_switch));
            assertTrue(SPCommonUtils.getInstance().getProxySwitch());

            // add, with a wrong port first
            addProxy(screen, proxyHost, port == 1 ? 2 : port - 1);
            List<ProxyBean> stored = UserProxyBeanHelper.Companion.getINSTANCE().query();
            assertEquals(1, stored.size());

            // edit: the port (the long press on the row picks no proxy)
            standIn.await("the proxy to be pinged", () -> screen.getList().get(0).isPinged());
            PopupWindow pop = openPop(screen, 0);
            assertFalse("the long press picked the proxy", screen.getList().get(0).isCheck());
            tap(pop.getContentView().findViewById(R.id.tv_see_proxy_details));
            ProxyDetailsActivity edit = standIn.next(ProxyDetailsActivity.class);
            fill(edit, R.id.ll_port, String.valueOf(port));
            finishWithResult(edit, screen);
            // The port is stored as text, so the real port is compared as its string.
            assertEquals(String.valueOf(port), UserProxyBeanHelper.Companion.getINSTANCE().query().get(0).getPort());

            // connect through it
            standIn.await("the proxy to be pinged", () -> screen.getList().get(0).isPinged());
            tap(rowView(screen, 0));
            // Tapping the row connects through the proxy; the wait ends on connect state 2, and
            // the proxy's first target must be the server's host on port 80.
            standIn.await("the connection through the proxy", () -> screen.getList().get(0).getConnectState() == 2);
            assertEquals(standIn.host() + ":80", proxy.targets().get(0));

            // delete: the app goes back to the server itself
            tap(openPop(screen, 0).getContentView().findViewById(R.id.tv_delete_proxy));
            assertTrue(UserProxyBeanHelper.Companion.getINSTANCE().query().isEmpty());
            assertNull(UserProxyBeanHelper.Companion.getINSTANCE().queryLastConnectProxyIP());
        } finally {
            // The proxy is stopped even when an assertion fails.
            proxy.stop();
        }
    }

    /** Two proxies, A picked, then B, then A again: deleting B, not in use, leaves the connection up. */
    @Test
    public void deletingAProxyNotInUseKeepsTheConnection() throws Exception {
        ChatMainActivity chat = standIn.loggedIn("Ann", "secret123");
        Socks5StandIn a = new Socks5StandIn("ann", "pw1234"), b = new Socks5StandIn("ann", "pw1234");
        String host = otherLoopback();
        // Both proxies listen on the same loopback host, each on its own free port.
        int portA = a.start(host, 0), portB = b.start(host, 0);
        try {
            ProxyActivity screen = standIn.launch(ProxyActivity.class, new Intent(app, ProxyActivity.class));
            flip(screen.findViewById(R.id.setting_switch));
            addProxy(screen, host, portA);
            addProxy(screen, host, portB);
            standIn.await("the proxies to be pinged", () -> screen.getList().get(0).isPinged() && screen.getList().get(1).isPinged());
            // Picking A, B, then A again leaves A in use; each pick waits for its row's connect
            // state 2 and the main screen's connection indicator.
            for (int row : new int[] {0, 1, 0}) {
                tap(rowView(screen, row));
                standIn.await("the connection through proxy " + row, () -> screen.getList().get(row).getConnectState() == 2 && StandIn.connected(chat));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // the screen takes no other pick for 7 s
            }
            // Row 1 is B, not in use after the last pick, so deleting it must leave one row and
            // keep the connection.
            tap(openPop(screen, 1).getContentView().findViewById(R.id.tv_delete_proxy));
            assertEquals(1, screen.getList().size());
            assertTrue("deleting the proxy not in use dropped the connection", StandIn.connected(chat));
        } finally {
            a.stop();
            b.stop();
        }
    }

    @Test
    public void aNewLanguageRestartsTheAppInIt() {
        ChatMainActivity before = standIn.loggedIn("Ann", "secret123");
        MulitLanguageActivity screen = standIn.launch(MulitLanguageActivity.class, new Intent(app, MulitLanguageActivity.class));
        // Choosing German, then the title bar's right text, restarts the main screen with
        // FLAG_ACTIVITY_CLEAR_TASK.
        StandIn.click(screen, R.id.multi_de);
        tap(rightText(screen));

        // the restarted main screen speaks German: its settings tab
        ChatMainActivity after = standIn.next(ChatMainActivity.class);
        assertTrue((after.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNotNull(find(after.findViewById(R.id.addTab), TextView.class, "Einstellungen"));
        // the cleared task's screens go after the new ones took their names; the new match tab still hears the server
        before.finish();
        screen.finish();
        // The old screens are finished only after the new ones exist, and the wait covers the old
        // main screen's destruction.
        standIn.await("the old main screen gone", before::isDestroyed);
        // With 50 diamonds set on the server, opening the match tab must bring the stored coin
        // balance to 50.
        MatchRequests.setDiamonds(standIn.server(), Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub()), 50);
        tap(after.findViewById(R.id.la_shake));
        standIn.await("the match tab's balance", () -> Double.parseDouble(SPUserUtils.getInstance().getCoin()) == 50);
    }

    @Test
    public void aSecretWordIsMadeListedAndDeletedAndOpensTheHiddenChat() {
        standIn.register("Ann", "secret123");
        PresetPromptActivity words = standIn.launchListening(PresetPromptActivity.class, new Intent(app, PresetPromptActivity.class),
                PresetPromptActivity.TAG);
        // the add row opens once the list has come
        standIn.await("the word list", () -> {
            // Each poll taps the add row again until an activity start is recorded;
            // peekNextStartedActivity leaves it in place for next to take.
            StandIn.click(words, R.id.add_new);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        SetPresetMessageActivity make = standIn.next(SetPresetMessageActivity.class);
        type((EditText) make.findViewById(R.id.messageTv), "open sesame");
        tap(rightText(make));
        PresetMessageInfoActivity made = standIn.next(PresetMessageInfoActivity.class);
        // An id above 0 shows the new word was stored.
        assertTrue(made.getIntent().getLongExtra("id", -1) > 0);

        // Back on the word list: it asks for the words again as it starts, and its listener, kept
        // until it is destroyed, takes them (a second list screen would register only after asking).
        android.app.Instrumentation steps = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        steps.callActivityOnPause(words);
        steps.callActivityOnStop(words);
        steps.callActivityOnRestart(words);
        steps.callActivityOnStart(words);
        steps.callActivityOnResume(words);
        // The list checked from here on is the same screen object that was paused, stopped and
        // resumed.
        PresetPromptActivity listed = words;
        RecyclerView rows = listed.findViewById(R.id.recyclerView);
        standIn.await("the new word in the list", () -> rows.getAdapter().getItemCount() == 1);

        // the gate: only the word opens the chat
        Intent gate = new Intent(app, PresetMessageActivity.class).putExtra("secret", "open sesame").putExtra("QueryId", 777);
        PresetMessageActivity wrong = standIn.launch(PresetMessageActivity.class, gate);
        type((EditText) wrong.findViewById(R.id.editEt), "open");
        StandIn.click(wrong, R.id.submitBt);
        // A partial word keeps the gate open.
        assertFalse(wrong.isFinishing());
        type((EditText) wrong.findViewById(R.id.editEt), "open sesame");
        StandIn.click(wrong, R.id.submitBt);
        // getNextStartedActivity takes the chat Intent the gate started, which must carry QueryId
        // 777.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(777, chat.getIntExtra("QueryId", -1));

        layOut(listed);
        // The word row's stick button deletes the word; the list's count drops to zero once the
        // server answered.
        tap(listed.findViewById(R.id.stick));
        standIn.await("the word to be deleted", () -> rows.getAdapter().getItemCount() == 0);
    }

    /**
     * Auto-clear: call and chat records on, no notice before, once a day. The app's background check runs
     * every 2 minutes; a day on (the app's clock is the server's time), it empties the chats.
     */
    @Test
    public void autoClearEmptiesTheChatsOnceItsIntervalHasPassed() {
        standIn.loggedIn("Ann", "secret123");
        ClearHistoryActivity screen = standIn.launch(ClearHistoryActivity.class, new Intent(app, ClearHistoryActivity.class));
        flip(screen.findViewById(R.id.ChatRecord));
        standIn.await("the chat records answer", () -> SPCommonUtils.getInstance().getSetting_ChatRecord());
        flip(screen.findViewById(R.id.CallRecord));
        standIn.await("the call records answer", () -> SPCommonUtils.getInstance().getSetting_CallRecord());
        flip(screen.findViewById(R.id.notifyMeBeforeClean));
        // The notice switch starts on, so the flip turns it off.
        standIn.await("the notice answer", () -> !SPCommonUtils.getInstance().getSetting_NotifyMeBeforeClean());
        StandIn.click(screen, R.id.addFriend_Btn);
        ChoosePhotoActivity interval = standIn.next(ChoosePhotoActivity.class);
        StandIn.click(interval, R.id.a_day);
        // The interval screen's result is handed back to the clear screen, which sends it;
        // 86_400_000 ms is 24 × 60 × 60 × 1000, one day.
        shadowOf(screen).receiveResult(interval.getIntent(), Activity.RESULT_OK, shadowOf(interval).getResultIntent());
        standIn.await("the interval answer", () -> SPCommonUtils.getInstance().getSetting_WhenCleaningTime() == 86_400_000L);

        UserSingleChatMessageBeanDao messages = GreenDaoHelper.getSingleTon().getmDaoSession().getUserSingleChatMessageBeanDao();
        UserSingleChatMessageBean old = new UserSingleChatMessageBean();
        old.setFp("old-message");
        old.setMUid(SPUserUtils.getInstance().getUid());
        old.setFid(777);
        old.setContent("old");
        messages.insert(old);
        // Moving the difference to server time a day ahead makes the app's clock read a day later
        // without waiting.
        SPUserKeyUtils.getInstance().setDiffTime(SPUserKeyUtils.getInstance().getDiffTime() + 86_400_000L);
        // Two minutes of main-looper time lets the app's background check run once and see the
        // interval has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        standIn.await("the auto-clear", () -> messages.count() == 0);

        // a custom interval: the screen, opened again, reads its count and unit
        StandIn.click(screen, R.id.addFriend_Btn);
        StandIn.click(standIn.next(ChoosePhotoActivity.class), R.id.customize_Bt);
        CustomTimeActivity custom = standIn.next(CustomTimeActivity.class);
        // An empty count and 0 are refused before any request, so the loading dialog must not be
        // showing after either.
        for (String refused : new String[] {"", "0"}) {
            type((TextView) custom.findViewById(R.id.numberTv), refused);
            StandIn.click(custom, R.id.Ok_Bt);
            assertFalse("the loading box stays over the refused count '" + refused + "'", ShadowDialog.getLatestDialog().isShowing());
        }
        type((TextView) custom.findViewById(R.id.numberTv), "1");
        StandIn.click(custom, R.id.Ok_Bt);
        standIn.await("the custom interval answer", custom::isFinishing);
        // Opened again, the clear screen rereads the custom count and unit, so the row reads 1
        // Hours and the call-records switch stays on.
        screen = standIn.launch(ClearHistoryActivity.class, new Intent(app, ClearHistoryActivity.class));
        assertNotNull("the row reads 1 Hours", find((ViewGroup) screen.findViewById(R.id.addFriend_Btn), TextView.class, "1 Hours"));
        assertTrue(((SettingItemTwo) screen.findViewById(R.id.CallRecord)).isChecked());
    }

    // ------------------------------------------------------------------ helpers

    /** Flips a settings row's switch as a tap does. */
    private static void flip(View item) {
        // The first Switch anywhere under the row is the one tapped; a row without one fails here.
        Switch s = find((ViewGroup) item, Switch.class);
        assertNotNull("no switch in the row", s);
        StandIn.tap(s);
    }

    /** Taps the invisible list's add entry, ticks or unticks the friend in the picker and takes it back as done. */
    private void toggleOnInvisibleList(InvisibleActivity list, String friend) {
        layOut(list);
        RecyclerView grid = list.findViewById(R.id.ListRecyclerView);
        // The grid's last child is the add entry, so it is found after layout.
        tap(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.bakRl));
        AddInvisibleActivity picker = standIn.next(AddInvisibleActivity.class);
        RecyclerView friends = layOut((RecyclerView) picker.findViewById(R.id.country_lvcountry));
        for (int i = 0; i < friends.getChildCount(); i++) {
            // Every picker row showing the friend's name is tapped, which ticks an unpicked friend
            // and unticks a picked one.
            if (find((ViewGroup) friends.getChildAt(i), TextView.class, friend) != null) {
                tap(friends.getChildAt(i));
            }
        }
        RecyclerView picked = picker.findViewById(R.id.add_user_rv);
        StandIn.frame();
        // Each picked friend's avatar must end within its item's height, so none is cut off in the
        // strip.
        for (int i = 0; i < picked.getChildCount(); i++) {
            View item = picked.getChildAt(i);
            assertTrue("a picked friend's avatar whole in its strip", item.findViewById(R.id.user_iv).getBottom() <= item.getHeight());
        }
        StandIn.click(picker, R.id.done_rl);
        standIn.await("the invisible list answer", picker::isFinishing);
        // The picker's result is handed to the list screen, which updates the invisible list.
        shadowOf(list).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Edits one field of a proxy on its edit screen and hands the value back to the details screen. */
    private void fill(ProxyDetailsActivity details, int row, String value) {
        StandIn.click(details, row);
        ProxyEditActivity edit = standIn.next(ProxyEditActivity.class);
        type((PasswordView) edit.findViewById(R.id.et), value);
        StandIn.click(edit, R.id.iv_confirm);
        // A refused value leaves a result other than RESULT_OK, which fails here with the value
        // named.
        assertEquals("the edit screen refused " + value, Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(details).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
    }

    private void finishWithResult(ProxyDetailsActivity details, ProxyActivity list) {
        tap(rightText(details));
        // The title bar's right text saves and sets RESULT_OK; the result is handed to the list,
        // then the list is laid out so its rows exist.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        shadowOf(list).receiveResult(details.getIntent(), Activity.RESULT_OK, shadowOf(details).getResultIntent());
        layOut(list);
    }

    /** Adds a proxy on the stand-ins' user and password. */
    private void addProxy(ProxyActivity screen, String host, int port) {
        StandIn.click(screen, R.id.rl_add_proxy);
        ProxyDetailsActivity add = standIn.next(ProxyDetailsActivity.class);
        // The four fields are filled in turn: server host, port, user name and password.
        fill(add, R.id.ll_server, host);
        fill(add, R.id.ll_port, String.valueOf(port));
        fill(add, R.id.ll_server_name, "ann");
        fill(add, R.id.ll_password, "pw1234");
        finishWithResult(add, screen);
    }

    /** Long-presses the proxy row at the position and returns its pop-up menu. */
    private PopupWindow openPop(ProxyActivity screen, int position) {
        layOut(screen);
        // The pop-up is read from the shadow application as its latest pop-up window; without one
        // the long press opened nothing.
        longTap(rowView(screen, position));
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertNotNull("no pop-up on the proxy row", pop);
        return pop;
    }

    private static View rowView(ProxyActivity screen, int position) {
        RecyclerView rv = screen.findViewById(R.id.rv_list);
        // findViewByPosition returns only laid-out rows, so a row not on screen fails the
        // assertion.
        View row = rv.getLayoutManager().findViewByPosition(position);
        assertNotNull("no proxy row shown", row);
        return row;
    }

    /** The title bar's right-hand text (save, done). */
    private static View rightText(Activity activity) {
        return ((CustomTitleBar) activity.findViewById(R.id.title_bar)).getRightTextView();
    }

    private static void layOut(Activity activity) {
        layOut(activity.getWindow().getDecorView());
    }

    /** The view laid out on a phone's screen, to show its rows. */
    private static <T extends View> T layOut(T view) {
        // A frame lays out the whole window, and the same view is returned so calls can chain.
        StandIn.frame();
        return view;
    }

    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        return find(group, type, null);
    }

    /** The first view of the type in the group (a TextView showing the text, when one is given). */
    private static <T extends View> T find(ViewGroup group, Class<T> type, String text) {
        // The search is depth-first: each child is checked before its own children, so the first
        // match in layout order is returned, or null if none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // When a text is given the match must also be a TextView showing exactly that text.
            if (type.isInstance(child) && (text == null || text.contentEquals(((TextView) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A loopback address other than the stand-in server's. */
    private String otherLoopback() {
        Random random = new Random();
        String host;
        do {
            host = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "." + (1 + random.nextInt(254));
        } while (host.equals(standIn.host()));
        return host;
    }
}
