package com.fenleren.batmessage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.DialogAcountActivity;
import com.fenleren.batmessage.activity.GuideActivity;
import com.fenleren.batmessage.activity.LoginActivity;
import com.fenleren.batmessage.activity.RegisterActivity;
import com.fenleren.batmessage.activity.ShowBatIdActivity;
import com.fenleren.batmessage.activity.WelcomeActivity;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.data.retrofit.RetrofitHelper;
import com.fenleren.data.sql.GreenDaoHelper;

import androidx.fragment.app.Fragment;

import butterknife.internal.DebouncingOnClickListener;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.http.HttpStandIn;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test harness: the stand-in server on a random loopback address, and the app's message service
 * run as Android would run it. Use it as a rule: {@code @Rule public final StandIn standIn = new StandIn();}
 * <ul>
 * <li>before each test: starts a {@link StandInServer} on 127.x.y.z port 80 (the port the app
 * dials), points the app's settings {@code fenleren.msg.hosts} and {@code fenleren.rsa.pubkey} at
 * it, and gives the app's bindService of MsgService a real MsgService; after: runs the app's
 * pending timers, closes its connection and screens, destroys the service and stops the server;</li>
 * <li>{@link #await}: runs the main looper in step with real time (the Netty threads answer in
 * real time), starts MsgService for each start intent the app sent and destroys the screens that
 * finished, until a condition holds;</li>
 * <li>{@link #launch} / {@link #next}: start a screen, or wait for the screen the app starts;</li>
 * <li>{@link #firstStart}, {@link #register}, {@link #enterChat}, {@link #loggedIn}, {@link #logIn},
 * {@link #relaunch}: the account steps through the app's own screens.</li>
 * </ul>
 * Robolectric keeps one class loader, so the app's static state, for the tests of a run.
 */
public final class StandIn extends ExternalResource {
    private static final long TIMEOUT_MS = 20_000;
    private static final Duration USER_PAUSE = Duration.ofSeconds(6);
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE};

    private StandInServer server;
    private String host;
    private HttpStandIn http;
    private String[] retrofitUrls;
    private Application app;
    private ServiceController<MsgService> msgService;
    private ServiceController<com.fenleren.batmessage.service.DownLoadService> downloads;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** The running server. */
    public StandInServer server() {
        return server;
    }

    /** The loopback address the server listens on (port 80). */
    public String host() {
        return host;
    }

    /**
     * The HTTP stand-in (storage, uploads, feed API, aws_sts, translation) on this test's address,
     * started at the first call: the app's setting fenleren.storage.url and RetrofitHelper (which
     * reads it as it loads, maybe for an earlier test, and keeps its clients) point at it until the
     * test ends.
     */
    public HttpStandIn http() throws java.io.IOException, ReflectiveOperationException {
        if (http == null) {
            http = new HttpStandIn();
            http.start(host, 0);
            System.setProperty(HttpStandIn.APP_URL_SETTING, http.url());
            retrofitUrls = new String[]{RetrofitHelper.baseUrl, RetrofitHelper.baseFileUrl,
                    RetrofitHelper.baseFeedsUrl, RetrofitHelper.baseTranUrl};
            pointRetrofitAt(http.url(), http.url(), http.url() + "app/v1/", http.url() + "app/v1/");
        }
        return http;
    }

    /** The HTTP stand-in's answer to the user's request to its API, app/v1/endpoint (body null: none); it must be 200. */
    public static byte[] httpCall(HttpStandIn http, String method, int uid, String endpoint, byte[] body) throws java.io.IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(http.url() + "app/v1/" + endpoint).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("uid", String.valueOf(uid));
        if (body != null) {
            connection.setDoOutput(true);
            try (java.io.OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        assertEquals(endpoint, 200, connection.getResponseCode());
        try (java.io.InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** RetrofitHelper's base, file, feeds and translation urls; its clients are made anew. */
    private static void pointRetrofitAt(String... urls) throws ReflectiveOperationException {
        RetrofitHelper.baseUrl = urls[0];
        RetrofitHelper.baseFileUrl = urls[1];
        RetrofitHelper.baseFeedsUrl = urls[2];
        RetrofitHelper.baseTranUrl = urls[3];
        for (java.lang.reflect.Field field : RetrofitHelper.class.getDeclaredFields()) {
            if (field.getType() == retrofit2.Retrofit.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    @Override
    protected void before() throws Throwable {
        if (Boolean.getBoolean("standin.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("standin.log")) {
            // the app's debug log (LogUtil writes it for a debuggable app)
            app.getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
            java.lang.reflect.Field level = com.fenleren.batlibrary.utils.LogUtil.class.getDeclaredField("sLevel");
            level.setAccessible(true);
            level.setInt(null, -1);
        }
        shadowOf(app).grantPermissions(PERMISSIONS);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e3a4b71"); // every phone has one
        // ButterKnife takes a click only after the main looper ran what its last click posted;
        // Robolectric drops that if an earlier test ended right after a click.
        java.lang.reflect.Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // Frames only as the clock moves: the main screen's endless loading animation would keep an
        // idle main looper drawing forever.
        ShadowChoreographer.setPaused(true);
        // A phone creates the manifest's content providers as the process starts; Robolectric
        // leaves them out.
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        server = new StandInServer();
        Random random = new Random();
        for (int i = 0; ; i++) {
            host = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "." + (1 + random.nextInt(254));
            try {
                server.start(host, StandInServer.DEFAULT_PORT);
                break;
            } catch (RuntimeException e) {
                if (i == 9) {
                    throw e;
                }
            }
        }
        System.setProperty(MyConfig.KEY_MSG_HOSTS, host);
        System.setProperty(MyConfig.KEY_RSA_PUBLIC_KEY, server.rsaPublicKeyBase64());
        // MyConfig reads the server list when it loads. Robolectric keeps one class loader for the
        // tests of a configuration, so MyConfig may have loaded for an earlier test: point it here.
        for (int i = 0; i < MyConfig.msgIpList.length; i++) {
            MyConfig.msgIpList[i] = host;
        }
        // the database helpers first: MsgService.onCreate hands them its listeners
        waitForDatabase();
        freshSingletons();
        // Robolectric creates no service on bindService: hand the app's binding a real MsgService.
        msgService = Robolectric.buildService(MsgService.class).create();
        IBinder binder = msgService.get().onBind(new Intent(app, MsgService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MsgService.class), binder);
        // and DownLoadService, which the main screen binds when the server offers a new version
        downloads = Robolectric.buildService(com.fenleren.batmessage.service.DownLoadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, com.fenleren.batmessage.service.DownLoadService.class),
                downloads.get().onBind(new Intent(app, com.fenleren.batmessage.service.DownLoadService.class)));
    }

    /**
     * The app's singletons that keep the database: made again on this test's database, as a
     * phone's new process would (Robolectric keeps the static state of the test before).
     */
    private static final String[] DATABASE_SINGLETONS = {
            "com.fenleren.data.sql.sqlhelper.TempChatListHelper",
            "com.fenleren.data.sql.sqlhelper.TempChatMessageHelper",
            "com.fenleren.data.sql.sqlhelper.TempRemainChatHelper",
            "com.fenleren.data.sql.sqlhelper.UserAnonymousStatusHelper",
            "com.fenleren.data.sql.sqlhelper.UserChatListHelper",
            "com.fenleren.data.sql.sqlhelper.UserFeedsHelper",
            "com.fenleren.data.sql.sqlhelper.UserFriendsHelper",
            "com.fenleren.data.sql.sqlhelper.UserGroupChatMessageHelper",
            "com.fenleren.data.sql.sqlhelper.UserGroupFriendMembersHelper",
            "com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper",
            "com.fenleren.data.sql.sqlhelper.UserGroupSubjectHelper",
            "com.fenleren.data.sql.sqlhelper.UserRequestAddHelper",
            "com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper",
            "com.fenleren.data.sql.sqlhelper.UserSplitFileHelper",
            "com.fenleren.data.sql.sqlhelper.UserUpdateAppVersionHelper",
            "com.fenleren.data.sql.sqlhelper.UserProxyBeanHelper",
            "com.fenleren.batmessage.netty.GroupReceiverManagement",
            "com.fenleren.batmessage.netty.GroupChatSenderManagement",
            "com.fenleren.batmessage.netty.SingleChatSenderManagement",
            "com.fenleren.batmessage.utils.msgutils.GroupNotifyMsgHandlerUtil"};

    /**
     * Drops each singleton kept in a static field of its own class, so that it is made again; one
     * kept in a final field keeps its object, whose DAOs are pointed at this test's session.
     */
    private static void freshSingletons() throws ReflectiveOperationException {
        org.greenrobot.greendao.AbstractDaoSession session = GreenDaoHelper.getSingleTon().getmDaoSession();
        for (String name : DATABASE_SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                boolean lazy = field.getType() == kotlin.Lazy.class; // Kotlin's "by lazy" keeps it behind a Lazy
                if (field.getType() != type && !lazy || !java.lang.reflect.Modifier.isStatic(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                if (!java.lang.reflect.Modifier.isFinal(modifiers)) {
                    field.set(null, null);
                    continue;
                }
                Object single = lazy ? ((kotlin.Lazy<?>) field.get(null)).getValue() : field.get(null);
                for (java.lang.reflect.Field dao : type.getDeclaredFields()) {
                    if (!java.lang.reflect.Modifier.isStatic(dao.getModifiers())
                            && org.greenrobot.greendao.AbstractDao.class.isAssignableFrom(dao.getType())) {
                        for (org.greenrobot.greendao.AbstractDao<?, ?> current : session.getAllDaos()) {
                            if (current.getClass() == dao.getType()) {
                                dao.setAccessible(true);
                                dao.set(single, current);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void after() {
        // Robolectric keeps the app's static state for the next test but drops what is queued on
        // the main looper: run the app's pending timers (e.g. the handshake's 5 s guard) first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        MsgService.stopMsgService(true, false, "StandIn_after");
        closeScreens();
        // a call left running ends with the phone's process, which Robolectric keeps
        com.fenleren.batmessage.service.RtcEngineManager.getRtcEngineManager().closeVideoChat();
        for (ServiceController<?> service : bound) {
            service.destroy();
            if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(service.get())) {
                org.greenrobot.eventbus.EventBus.getDefault().unregister(service.get()); // as its unbinding would
            }
        }
        try {
            msgService.destroy();
            downloads.destroy();
        } catch (RuntimeException ignored) {
            // the service may have stopped itself
        }
        server.stop();
        if (http != null) {
            http.stop();
            http = null;
            System.clearProperty(HttpStandIn.APP_URL_SETTING);
            try {
                pointRetrofitAt(retrofitUrls);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        System.clearProperty(MyConfig.KEY_MSG_HOSTS);
        System.clearProperty(MyConfig.KEY_RSA_PUBLIC_KEY);
    }

    private final List<ServiceController<?>> bound = new ArrayList<>();

    /** Robolectric creates no service on bindService: the app's binding of the service gets a real one. */
    public <T extends android.app.Service> void serviceForBinding(Class<T> type) {
        ServiceController<T> service = Robolectric.buildService(type).create();
        bound.add(service);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.get().onBind(new Intent(app, type)));
    }

    /**
     * Runs the app until the condition holds: the main looper in step with real time, and
     * MsgService started for each start intent. Fails after 20 s.
     */
    public void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        long last = System.currentTimeMillis();
        while (true) {
            deliverServiceStarts();
            destroyFinishedScreens();
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - last)));
            last = now;
            if (condition.getAsBoolean()) {
                return;
            }
            if (now > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted waiting for " + what);
            }
        }
    }

    /**
     * Runs the app for the given time (for things that must not happen, or a press held): the
     * app's clock, which await moves on by the real time gone, passes at least that much.
     */
    public void runFor(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        await("nothing", () -> SystemClock.uptimeMillis() >= end);
    }

    /** Android destroys a screen that finished; Robolectric leaves that to the test. */
    private void destroyFinishedScreens() {
        for (java.util.Iterator<ActivityController<?>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<?> controller = it.next();
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
            if (activity.isDestroyed()) {
                // let it go, as Android does
                it.remove();
            }
        }
    }

    private void deliverServiceStarts() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && MsgService.class.getName().equals(started.getComponent().getClassName())) {
                msgService.withIntent(started).startCommand(0, (int) SystemClock.uptimeMillis());
            }
        }
    }

    /** Starts the screen (created, started, resumed, visible). */
    public <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        screens.add(controller);
        return controller.setup().get();
    }

    /**
     * Starts the screen as {@link #launch} does, with its MsgService listener (by that name) set
     * before it is created: a screen that asks the server in onCreate and listens from onResume
     * gets its answers after onResume on a phone's network, while the stand-in answers at once.
     */
    public <T extends Activity> T launchListening(Class<T> screen, Intent intent, String listener) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        screens.add(controller);
        MsgService.setDataListener((MsgService.ResDataListener) controller.get(), listener);
        return controller.setup().get();
    }

    /** Destroys every screen the harness started. */
    private void closeScreens() {
        for (ActivityController<?> controller : screens) {
            try {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // a screen that finished itself half-way
            }
        }
        screens.clear();
    }

    /**
     * The app's first start from the launcher: WelcomeActivity → the guide → its last page's start
     * button → the login choice.
     */
    public ChooseLoginActivity firstStart() {
        launch(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        GuideActivity guide = next(GuideActivity.class);
        await("the guide's pages", () -> !guide.getSupportFragmentManager().getFragments().isEmpty());
        List<Fragment> pages = guide.getSupportFragmentManager().getFragments();
        // the user swipes to the last page
        ((androidx.viewpager.widget.ViewPager) guide.findViewById(R.id.welcome_viewpager)).setCurrentItem(pages.size() - 1, false);
        tap(pages.get(pages.size() - 1).getView().findViewById(R.id.start_btn));
        return next(ChooseLoginActivity.class);
    }

    /**
     * The app ends (its connection closes, its screens go) and is started again from the launcher;
     * returns the screen the launcher opens.
     */
    public <T extends Activity> T relaunch(Class<T> expected) {
        MsgService.stopMsgService(false, false, "StandIn_relaunch");
        closeScreens();
        runFor(100);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the old run asked for
        }
        launch(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        return next(expected);
    }

    /**
     * From the screen that shows the new Bat ID to the main screen, waiting until it shows the
     * connection up.
     */
    public ChatMainActivity enterChat(ShowBatIdActivity shown) {
        click(shown, R.id.copy_number_btn);
        ChatMainActivity chat = next(ChatMainActivity.class);
        await("the main screen to show the connection up", () -> connected(chat));
        return chat;
    }

    /**
     * A new user, registered through the screens (see {@link #register}), on the main screen with
     * the connection up; its Bat ID is {@code SPUserUtils.getInstance().getBatMsgNub()}.
     */
    public ChatMainActivity loggedIn(String nickname, String password) {
        return enterChat(register(nickname, password));
    }

    /**
     * Logs in by Bat ID and password on the app's login screen, reached from the login choice.
     *
     * @return the login screen after the submit (the app answers in real time: await what follows)
     */
    public LoginActivity logIn(ChooseLoginActivity choose, String batId, String password) {
        click(choose, R.id.login_bat_ll);
        LoginActivity login = next(LoginActivity.class);
        type(passwordView(login, R.id.BatIdEt), batId);
        type(passwordView(login, R.id.PasswordEt), password);
        click(login, R.id.SubmitBt);
        return login;
    }

    /** The notice the app shows when the server signed it out; its OK opens the login choice. */
    public ChooseLoginActivity signedOutNotice() {
        next(DialogAcountActivity.class);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        tap(dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE));
        return next(ChooseLoginActivity.class);
    }

    /** Whether the main screen shows the connection up (its title bar's loading mark is gone). */
    public static boolean connected(ChatMainActivity chat) {
        View loading = chat.getTitleBar().findViewById(R.id.iv_load);
        return loading != null && loading.getVisibility() != View.VISIBLE && MsgService.AccessforInspection("StandIn");
    }

    /**
     * Waits until the app starts a screen of the given class, starts it, and lets the app's clock
     * run 6 s (the user's pace).
     */
    public <T extends Activity> T next(Class<T> screen) {
        return nextListening(screen, null);
    }

    /** On the game page, taps its title bar's Share, then the choice (its view's id) of the chooser that opens. */
    public void shareGamePicture(com.fenleren.batmessage.activity.GameActivity game, int choice) {
        tap(((com.fenleren.batmessage.view.CustomTitleBar) game.findViewById(R.id.show_web_title)).getRightTextView());
        click(next(com.fenleren.batmessage.billing.ui.ShareGameActivity.class), choice);
    }

    /**
     * {@link #next}, with the screen's MsgService listener (by that name) set before it is created,
     * as {@link #launchListening} does; null: none.
     */
    public <T extends Activity> T nextListening(Class<T> screen, String listener) {
        Intent found = started(screen);
        T activity = listener == null ? launch(screen, found) : launchListening(screen, found, listener);
        // The user reads and types for a while, and the app's timers run as on a phone (e.g. it
        // allows one handshake per 5 s).
        shadowOf(Looper.getMainLooper()).idleFor(USER_PAUSE);
        return activity;
    }

    /**
     * Waits until the app starts the open single-task screen's class again and brings that screen
     * back with the new intent (onNewIntent), as a phone does; then the user's pace, as {@link #next}.
     */
    public <T extends Activity> T bringBack(T open) {
        Intent found = started(open.getClass());
        for (ActivityController<?> controller : screens) {
            if (controller.get() == open) {
                controller.newIntent(found);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(USER_PAUSE);
        return open;
    }

    /** The user presses Home: the screens not yet gone stop, as on a phone, and the app is in the background. */
    public void home() {
        for (ActivityController<?> controller : screens) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop();
            }
        }
    }

    /** Waits until the app starts a screen of the class; returns its intent. */
    private Intent started(Class<?> screen) {
        final Intent[] found = new Intent[1];
        await(screen.getSimpleName() + " to be started", () -> {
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

    /**
     * Clicks the view of the activity with the id, then runs a frame and what the click posted
     * (ButterKnife takes the next click only after that).
     */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        tap(view);
    }

    /** Whether the two views, laid out, overlap on the screen. */
    public static boolean overlap(View one, View other) {
        StandIn.frame();
        android.graphics.Rect at = new android.graphics.Rect(), otherAt = new android.graphics.Rect();
        return one.getGlobalVisibleRect(at) && other.getGlobalVisibleRect(otherAt) && android.graphics.Rect.intersects(at, otherAt);
    }

    /** Runs a frame: the screens lay their views out as a phone does. */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    /** Taps the view as a user's finger would (see {@link #reachable}), then runs a frame and what the tap posted. */
    public static void tap(View view) {
        reachable(view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Swipes the list's row that holds the view to the left with a finger, as a user opens a row's menu. */
    public static void swipeLeft(View inRow) {
        View row = inRow;
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        swipeLeft((View) reachable(row).getParent(), row.getX() + row.getWidth() * 0.8f, row.getY() + row.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger's swipe 400 px to the left on the view, from (x, y) in the view. */
    public static void swipeLeft(View on, float x, float y) {
        long t = SystemClock.uptimeMillis();
        on.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            on.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        on.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x - 400, y, 0));
    }

    /**
     * Holds a finger on the view and lifts it (see {@link #reachable}): as on a phone, the release of a long press
     * that no listener took is a click.
     */
    public static void longTap(View view) {
        if (!reachable(view).performLongClick()) {
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Types the text into the field (see {@link #reachable}). */
    public static void type(android.widget.TextView field, CharSequence text) {
        reachable(field).setText(text);
    }

    /** Types the text into the password field's input (see {@link #reachable}). */
    public static void type(com.fenleren.batmessage.view.PasswordView field, String text) {
        reachable(field.findViewById(R.id.et_pass));
        field.setText(text);
    }

    /**
     * The view, if a phone user can reach it: shown, of some width and height, inside the window of 720×1280 (a view
     * in a scrolling parent is scrolled to first, as a user would), and not under the screen's title bar. Fails
     * naming the view's id otherwise.
     */
    public static <T extends View> T reachable(T view) {
        assertNotNull("no view to tap", view);
        frame(); // a view just shown is laid out
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " has no width or height", view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        frame();
        android.graphics.Rect at = onScreen(view);
        assertTrue(name + " lies outside the window: " + at, new android.graphics.Rect(0, 0, 720, 1280).contains(at));
        View bar = titleBar(view.getRootView());
        if (bar != null && bar.isShown()) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v == bar) {
                    return view;
                }
            }
            assertFalse(name + " is under the title bar", android.graphics.Rect.intersects(at, onScreen(bar)));
        }
        return view;
    }

    private static android.graphics.Rect onScreen(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        android.graphics.Rect at = new android.graphics.Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
        // A phone's window manager moves a window (a pop-up) that would overhang the display inside it, unless the
        // window asks for no limits; Robolectric leaves it where the app asked.
        View root = view.getRootView();
        if (root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                && (((android.view.WindowManager.LayoutParams) root.getLayoutParams()).flags
                & android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) {
            root.getLocationOnScreen(xy);
            at.offset(xy[0] < 0 ? -xy[0] : Math.min(0, 720 - xy[0] - root.getWidth()),
                    xy[1] < 0 ? -xy[1] : Math.min(0, 1280 - xy[1] - root.getHeight()));
        }
        return at;
    }

    /** The screen's title bar: the first view whose class is named *TitleBar, if any. */
    private static View titleBar(View view) {
        if (view.getClass().getSimpleName().endsWith("TitleBar")) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View bar = titleBar(group.getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    /**
     * Registers a new user through the app's screens, from the first start (see {@link #firstStart})
     * to the screen that shows the new Bat ID.
     *
     * @return ShowBatIdActivity, showing the Bat ID the stand-in gave
     */
    public ShowBatIdActivity register(String nickname, String password) {
        ShowBatIdActivity shown = registerFrom(firstStart(), nickname, password);
        assertEquals(8, SPUserUtils.getInstance().getBatMsgNub().length());
        return shown;
    }

    /** Registers a new user from the login choice; returns the screen showing its Bat ID. */
    public ShowBatIdActivity registerFrom(ChooseLoginActivity choose, String nickname, String password) {
        click(choose, R.id.anonymous_regist_ll);
        RegisterActivity register = next(RegisterActivity.class);
        type(passwordView(register, R.id.create_edt), nickname);
        click(register, R.id.continue_btn);

        type(passwordView(register, R.id.create_passcode), password);
        type(passwordView(register, R.id.confirm_passcode), password);
        click(register, R.id.continue_btn);
        return next(ShowBatIdActivity.class);
    }

    private static com.fenleren.batmessage.view.PasswordView passwordView(Activity activity, int id) {
        return (com.fenleren.batmessage.view.PasswordView) activity.findViewById(id);
    }

    private void waitForDatabase() {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // the app opens its database on a pool thread as it starts: this run's, not the last test's
        while ((GreenDaoHelper.getSingleTon().getDb() == null || GreenDaoHelper.getSingleTon().getDb() == lastDatabase)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertNotNull("the database did not open", GreenDaoHelper.getSingleTon().getDb());
        assertNotSame("the database did not open", lastDatabase, GreenDaoHelper.getSingleTon().getDb());
        lastDatabase = GreenDaoHelper.getSingleTon().getDb();
    }

    /** The database of the test before (the app opens a new one as each test's application starts). */
    private static Object lastDatabase;
}
