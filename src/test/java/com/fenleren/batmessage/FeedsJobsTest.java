package com.fenleren.batmessage;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenleren.batlibrary.utils.S3CommonHelper;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.feeds.FeedsEditActivity;
import com.fenleren.batmessage.bean.PostBean;
import com.fenleren.batmessage.fragment.FeedsFragment;
import com.fenleren.batmessage.fragment.FeedsMainFragment;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.PostMediaBean;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.http.HttpStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feeds (shared/JOBS.md §2.9) from the main screen's feeds tab, against the HTTP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedsJobsTest {
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE};

    private static HttpStandIn http;
    private Application app;

    @BeforeClass
    public static void startServer() throws IOException {
        Random random = new Random();
        http = new HttpStandIn();
        http.start("127." + (1 + random.nextInt(254)) + "." + (1 + random.nextInt(254)) + "."
                + (1 + random.nextInt(254)), 8090);
        System.setProperty(HttpStandIn.APP_URL_SETTING, http.url());
    }

    @AfterClass
    public static void stopServer() {
        http.stop();
        System.clearProperty(HttpStandIn.APP_URL_SETTING);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        waitFor("the database did not open", () -> GreenDaoHelper.getSingleTon().getDb() != null);
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    @Test
    public void aPostWithTextAndAPhotoIsStoredAndListed() throws IOException {
        registeredUser(4242, "Ann");
        FeedsMainFragment feeds = feedsTab();
        FragmentActivity main = feeds.requireActivity();
        feeds.getView().findViewById(R.id.fab_camera).performClick();
        Intent editIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        FeedsEditActivity editor = Robolectric.buildActivity(FeedsEditActivity.class, editIntent).setup().get();
        idle();

        // The camera is a device: here it hands back a photo file, as it does on a phone.
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        File photo = photo();
        LocalMedia media = new LocalMedia(photo.getPath(), 0, PictureMimeType.ofImage(), "image/png");
        media.setAndroidQToPath(photo.getPath());
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("albumFile", media));
        ((EditText) editor.findViewById(R.id.edit_text)).setText("First light");
        ((CustomTitleBar) editor.findViewById(R.id.custom_title)).getRightTextView().performClick();
        waitFor("the post was not sent", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        // The lists as the server gives them (pull to refresh): the recommended posts and the friends' posts (mine).
        for (FeedsFragment list : feedLists(feeds)) {
            ((SmartRefreshLayout) list.getView().findViewById(R.id.smart_refresh)).autoRefresh();
            waitFor("the list did not reload", () -> list.getList().size() == 1
                    && !list.getList().get(0).getPostFeedBean().getImgs().isEmpty()
                    && list.getList().get(0).getPostFeedBean().getImgs().get(0).getBucket() != null);
            PostBean post = list.getList().get(0);
            assertEquals("First light", post.getPostFeedBean().getContent());
            assertEquals(4242, post.getPostFeedBean().getUid());
            PostMediaBean image = post.getPostFeedBean().getImgs().get(0);
            assertArrayEquals(Files.readAllBytes(photo.toPath()),
                    get(S3CommonHelper.getInstance().objectUrl(image.getBucket(), image.getUri())));
        }
    }

    /** The state a registration and login leave: registered, logged in, guide seen, the user's id and name. */
    private static void registeredUser(int uid, String nickname) {
        SPUserKeyUtils.getInstance().putIsShowFrist(true);
        SPCommonUtils.getInstance().putIsRegisted(true);
        SPCommonUtils.getInstance().putWhetherToGoOut(false);
        SPCommonUtils.getInstance().setLoginState(SPCommonUtils.PWD_LOGIN);
        SPUserUtils.getInstance().setServerUUID("4f1c2a7e-0000-4000-8000-00000000a11ce");
        SPUserUtils.getInstance().putUid(String.valueOf(uid));
        SPUserUtils.getInstance().putNickName(nickname);
    }

    /**
     * The main screen's feeds tab (FeedsMainFragment). The main screen itself (ChatMainActivity) does not start
     * under this build yet (it needs firebase-iid and the crashlytics sessions API): the tab is shown alone.
     */
    private static FeedsMainFragment feedsTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedsMainFragment feeds = new FeedsMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feeds).commitNow();
        idle();
        return feeds;
    }

    private static List<FeedsFragment> feedLists(FeedsMainFragment feeds) {
        List<FeedsFragment> lists = new ArrayList<>();
        for (Fragment fragment : feeds.getChildFragmentManager().getFragments()) {
            if (fragment instanceof FeedsFragment && fragment.getView() != null) {
                lists.add((FeedsFragment) fragment);
            }
        }
        assertEquals("the recommended and friends' lists are shown", 2, lists.size());
        return lists;
    }

    /** A camera photo: a PNG of 200 x 150 noisy pixels (above the size the editor sends a thumbnail with). */
    private File photo() throws IOException {
        BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 150; y++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        File file = new File(app.getCacheDir(), "camera.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    private static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
