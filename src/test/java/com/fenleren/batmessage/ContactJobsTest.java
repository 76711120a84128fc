package com.fenleren.batmessage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.AddContactActivity;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.ContactInfoActivity;
import com.fenleren.batmessage.activity.DialogAcountActivity;
import com.fenleren.batmessage.activity.MyCodeActivity;
import com.fenleren.batmessage.activity.RegisterActivity;
import com.fenleren.batmessage.activity.ShowBatIdActivity;
import com.fenleren.batmessage.fragment.ContactsFragment;
import com.fenleren.batmessage.view.PasswordView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Contacts (shared/JOBS.md §2.6): finding users and adding them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    private static final String PASSWORD = "secret123";

    @Rule
    public final StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Ann's QR card (add contact → my ID) holds what another user's scan (the main screen's scan,
     * whose camera result is the card's content) turns into Ann's profile, with "add friend".
     */
    @Test
    public void scanningMyCardOpensMyProfileForTheScanner() throws Exception {
        ChatMainActivity annMain = standIn.loggedIn("Ann", PASSWORD);
        int annUid = SPUserUtils.getInstance().getUid();
        StandIn.click(contactsTab(annMain).getActivity(), R.id.fm_contacts_add_people);
        AddContactActivity add = standIn.next(AddContactActivity.class);
        StandIn.click(add, R.id.my_id_ll);
        MyCodeActivity card = standIn.next(MyCodeActivity.class);
        String content = decodeQr(((BitmapDrawable) ((ImageView) card.findViewById(R.id.code_img)).getDrawable()).getBitmap());

        ChatMainActivity bobMain = standIn.enterChat(registerFrom(signOut(), "Bob"));
        bobMain.getTitleBar().findViewById(R.id.iv_img_4).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_scan).performClick();
        Intent scan = started(CaptureActivity.class);
        shadowOf(bobMain).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", content));
        ContactInfoActivity ann = standIn.next(ContactInfoActivity.class);
        assertEquals(annUid, ann.getIntent().getIntExtra("fid", 0));
        standIn.await("Ann's card", () -> ((TextView) ann.findViewById(R.id.nickname_tv)).getText().toString().equals("Ann"));
        assertEquals(View.VISIBLE, ann.findViewById(R.id.tvAddFriend).getVisibility());
    }

    /**
     * The user's account logs in on another phone (the server signs this one out); returns the
     * login choice the notice's OK opens. A user who registered may log out only after binding a
     * phone: this is how another user's turn comes on the one app of a test.
     */
    private ChooseLoginActivity signOut() {
        standIn.server().logInElsewhere(Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub()));
        standIn.next(DialogAcountActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return standIn.next(ChooseLoginActivity.class);
    }

    /** Registers a new user from the login choice; returns the screen showing its Bat ID. */
    private ShowBatIdActivity registerFrom(ChooseLoginActivity choose, String nickname) {
        standIn.runFor(5000); // the app takes one registration per 5 s
        StandIn.click(choose, R.id.anonymous_regist_ll);
        RegisterActivity register = standIn.next(RegisterActivity.class);
        ((PasswordView) register.findViewById(R.id.create_edt)).setText(nickname);
        StandIn.click(register, R.id.continue_btn);
        ((PasswordView) register.findViewById(R.id.create_passcode)).setText(PASSWORD);
        ((PasswordView) register.findViewById(R.id.confirm_passcode)).setText(PASSWORD);
        StandIn.click(register, R.id.continue_btn);
        return standIn.next(ShowBatIdActivity.class);
    }

    /** The main screen's contacts tab, shown as its tab button shows it. */
    private ContactsFragment contactsTab(ChatMainActivity main) {
        ((ViewGroup) main.findViewById(R.id.addTab)).findViewWithTag(1).performClick();
        standIn.await("the contacts tab", () -> contactsFragment(main).isVisible());
        return contactsFragment(main);
    }

    private static ContactsFragment contactsFragment(ChatMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactsFragment) {
                return (ContactsFragment) f;
            }
        }
        throw new AssertionError("no contacts tab");
    }

    /** Waits until the app asks for a screen of the class, without starting it; returns the intent. */
    private Intent started(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        standIn.await(screen.getSimpleName() + " to be asked for", () -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The content of a QR code image, as a scanner reads it. */
    private static String decodeQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
