/*
 * Robolectric tests that drive the app's launcher, WelcomeActivity, to the screen each kind of
 * user reaches: the guide, the main screen, the passcode screen, or the app's system settings.
 * setUp prepares what every test needs: a secure device ID, a paused choreographer, Firebase
 * started through its content provider, and an open database. Each test first grants permissions
 * and seeds the stored preferences, because the launcher reads them when it starts. It then calls
 * launch(), which starts the launcher, runs the looper and returns the intent it fired. Every
 * screen is built through start(), which records its controller so closeScreens can destroy it
 * after the test.
 */
package com.fenleren.batmessage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.fenleren.batlibrary.encryption.ShaEncryUtils;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.SrpUtils;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.GuideActivity;
import com.fenleren.batmessage.activity.WelcomeActivity;
import com.fenleren.batmessage.activity.setting.EnterPasscodeActivity;
import com.fenleren.batmessage.fragment.ChatFragment;
import com.fenleren.batmessage.fragment.ContactsFragment;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.data.sql.GreenDaoHelper;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.fenleren.batmessage.StandIn.longTap;
import static com.fenleren.batmessage.StandIn.tap;
import static com.fenleren.batmessage.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: from the launcher to the screen each kind of user reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * The order matters: index 2 is CAMERA, and the denied-permission test marks that index in its
     * results array.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE};

    private Application app;
    /**
     * Holds every controller start() built, in start order, so closeScreens can end the screens a
     * test left open.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e3a4b70"); // every phone has one
        // Frames come as the clock goes on, as on a phone: the main screen's endless animations never let an idle end.
        ShadowChoreographer.setPaused(true);
        // A phone creates the manifest's content providers as the process starts; Robolectric leaves them out.
        FirebaseApp.clearInstancesForTest();
        // Clearing first makes each test's provider start Firebase anew instead of meeting the
        // instance a previous test left in static state.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // The database opens asynchronously; launch() and the preference reads run only once it is
        // ready.
        waitForDatabase();
    }

    /** The app's static state outlives a test here (not a process): its screens go, as when the app ends. */
    @After
    public void closeScreens() {
        // Runs pending posted work before teardown so that no callback reaches an activity that is
        // already destroyed.
        idle();
        for (ActivityController<?> screen : screens) {
            // A screen that finished on its own is already destroyed, and pause, stop and destroy
            // are not valid steps from that state.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    @Test
    public void firstLaunchOpensTheGuideWhoseLastPageOpensTheLoginChoice() {
        // With every permission granted the launcher requests none and routes at once.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // With no stored flags set, the launcher treats this as a first launch.
        Intent next = launch();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = start(GuideActivity.class, next);
        idle();
        // The last fragment in the manager is taken as the guide's final page, the one holding
        // start_btn.
        Fragment last = guide.getSupportFragmentManager().getFragments().get(
                guide.getSupportFragmentManager().getFragments().size() - 1);
        ((androidx.viewpager.widget.ViewPager) guide.findViewById(R.id.welcome_viewpager)).setCurrentItem(2, false); // swiped to
        tap(last.getView().findViewById(R.id.start_btn));
        idle(); // the click's debouncer lets clicks through again once the looper runs
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(ChooseLoginActivity.class.getName(), login.getComponent().getClassName());
        // Pressing start must also store that the guide was seen, which registeredUser sets for
        // the other tests.
        assertTrue(SPUserKeyUtils.getInstance().getIsShowFrist());
    }

    @Test
    public void loggedInUserWithoutPasscodeReachesTheMainScreenWithItsTabs() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Must come before launch(), since the launcher reads these flags at start.
        registeredUser();
        Intent next = launch();
        assertEquals(ChatMainActivity.class.getName(), next.getComponent().getClassName());

        ChatMainActivity main = start(ChatMainActivity.class, next);
        idle();
        assertEquals(Lifecycle.State.RESUMED, main.getLifecycle().getCurrentState());
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        // All five tabs stay in the manager and are switched by hiding and showing, which shownTab
        // relies on.
        assertEquals(5, tabs.size());
        assertTrue(shownTab(main) instanceof ChatFragment);
        // Child 1 of the tab bar is the second tab button, which the assertion below expects to
        // show contacts.
        tap(((ViewGroup) main.findViewById(R.id.addTab)).getChildAt(1));
        idle();
        assertTrue(shownTab(main) instanceof ContactsFragment);
    }

    /** The one tab fragment not hidden. */
    private static Fragment shownTab(ChatMainActivity main) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (!tab.isHidden()) {
                shown.add(tab);
            }
        }
        // Asking for exactly one catches both cases: no tab shown and two tabs shown.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void passcodeGuardsTheMainScreen() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        registeredUser();
        // With a screen passcode stored, the launcher routes to the passcode screen instead of the
        // main screen.
        setScreenPasscode("123456");
        Intent next = launch();
        assertEquals(EnterPasscodeActivity.class.getName(), next.getComponent().getClassName());

        EnterPasscodeActivity wrong = start(EnterPasscodeActivity.class, next);
        // Six wrong digits must open nothing.
        type((EditText) wrong.findViewById(R.id.edtTxtVerify), "654321");
        idle();
        assertNull(shadowOf(wrong).getNextStartedActivity());

        // A fresh screen from the same intent, so nothing from the wrong attempt carries over.
        EnterPasscodeActivity right = start(EnterPasscodeActivity.class, next);
        type((EditText) right.findViewById(R.id.edtTxtVerify), "123456");
        idle();
        Intent unlocked = shadowOf(right).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), unlocked.getComponent().getClassName());
    }

    @Test
    public void deniedPermissionLeadsToTheAppSettingsAndExits() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Granting everything and then denying one leaves only CAMERA missing, so the launcher
        // asks for it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        // Robolectric records a permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(welcome).getNextStartedActivity().getAction());
        // The user refuses the camera.
        int[] results = new int[PERMISSIONS.length];
        results[2] = PackageManager.PERMISSION_DENIED;
        // The result is delivered by hand because Robolectric shows no system permission dialog.
        welcome.onRequestPermissionsResult(WelcomeActivity.MY_PERMISSION_REQUEST_CODE, PERMISSIONS, results);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        idle();
        Intent settings = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app's own package through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // ShadowProcess records a killProcess call on the app's own pid instead of ending the test
        // JVM.
        assertTrue("the app did not exit", ShadowProcess.wasKilled(Process.myPid()));
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // The controller is recorded before setup() runs, so closeScreens still sees it if setup
        // fails.
        screens.add(controller);
        // setup() moves the activity through create, start, resume and visible before returning
        // it.
        return controller.setup().get();
    }

    /** Starts the launcher activity and returns the screen it routes to. */
    private Intent launch() {
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        // The launcher may route after posted work, so the looper runs before the started intent
        // is read.
        idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull("the launcher started no screen", next);
        return next;
    }

    /** The state a registration leaves: registered, not logged out, guide seen. */
    private void registeredUser() {
        SPUserKeyUtils.getInstance().putIsShowFrist(true);
        SPCommonUtils.getInstance().putIsRegisted(true);
        SPCommonUtils.getInstance().putWhetherToGoOut(false);
        // Password login is the stored login type that a registered user ends up with.
        SPCommonUtils.getInstance().setLoginState(SPCommonUtils.PWD_LOGIN);
        SPUserUtils.getInstance().setServerUUID("4f1c2a7e-0000-4000-8000-00000000a11ce");
    }

    /**
     * What turning the screen passcode on stores (PassCodeActivity and SrpUtils): the SRP values of type
     * "screen password" and the M1 of the passcode. B, which the server answers, is any valid group element here.
     */
    private void setScreenPasscode(String passcode) {
        // The stored SRP values are kept per type, and this type marks the screen passcode.
        int type = TcpRequestHelper.getInstance().TAG_SCREEN_PWD;
        String code = ShaEncryUtils.shaEncry(passcode, "SHA-1");
        // Must run first: the next line reads the client A that this call stores for the type.
        SrpUtils.getInstance().getSrpClientInfo(code, type);
        // The client's own A stands in as the server's B, because any valid group element works
        // here.
        SPUserUtils.getInstance().setServerB(SPCommonUtils.getInstance().getClientA(type), type);
        // Builds the key and the stored M1 from the type's stored values and the hashed code.
        SrpUtils.getInstance().createScreenOrDestorySrpKey(type, code);
        // The flag the launcher checks before it routes to the passcode screen.
        SPUserUtils.getInstance().putSetting_WhetherPassword(true);
    }

    private static void waitForDatabase() {
        // A 20-second deadline, so a database that never opens fails the assertion below instead
        // of hanging.
        long end = System.currentTimeMillis() + 20_000;
        while (GreenDaoHelper.getSingleTon().getDb() == null && System.currentTimeMillis() < end) {
            // Main-looper work may be part of opening the database, so it runs on each pass; the
            // sleep gives background threads time.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop still runs until the database is open or
                // the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        assertNotNull("the database did not open", GreenDaoHelper.getSingleTon().getDb());
    }

    private static void idle() {
        // Advances the clock 2 seconds and runs everything due in that time, frames included.
        // Because the main screen's animations keep posting work, an idle that waits for an empty
        // queue would never end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
