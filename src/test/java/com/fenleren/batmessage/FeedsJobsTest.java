package com.fenleren.batmessage;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenleren.batlibrary.utils.S3CommonHelper;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.feeds.FeedsEditActivity;
import com.fenleren.batmessage.bean.PostBean;
import com.fenleren.batmessage.fragment.FeedsFragment;
import com.fenleren.batmessage.fragment.FeedsMainFragment;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.data.retrofit.RetrofitHelper;
import com.fenleren.data.sql.sqlbean.PostMediaBean;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import retrofit2.Retrofit;

import standin.http.HttpStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Feeds (shared/JOBS.md §2.9) from the main screen's feeds tab, with the stand-in server (TCP and HTTP). */
@RunWith(RobolectricTestRunner.class)
public class FeedsJobsTest {
    private static final int FEEDS_TAB = 3;

    @Rule
    public final StandIn standIn = new StandIn();
    private static HttpStandIn http;

    @BeforeClass
    public static void startServer() throws IOException {
        Random random = new Random();
        http = new HttpStandIn();
        http.start("127." + (1 + random.nextInt(254)) + "." + (1 + random.nextInt(254)) + "."
                + (1 + random.nextInt(254)), 8090);
        System.setProperty(HttpStandIn.APP_URL_SETTING, http.url());
    }

    @Before
    public void pointTheAppAtTheServer() throws ReflectiveOperationException {
        // RetrofitHelper reads the setting when it loads and keeps its Retrofit clients; Robolectric keeps one class
        // loader for the tests of a configuration, so it may have loaded for an earlier test: point it here.
        RetrofitHelper.baseUrl = http.url();
        RetrofitHelper.baseFileUrl = http.url();
        RetrofitHelper.baseFeedsUrl = http.url() + "app/v1/";
        RetrofitHelper.baseTranUrl = http.url() + "app/v1/";
        for (Field field : RetrofitHelper.class.getDeclaredFields()) {
            if (field.getType() == Retrofit.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        http.stop();
        System.clearProperty(HttpStandIn.APP_URL_SETTING);
    }

    @Test
    public void aPostWithTextAndAPhotoIsStoredAndListed() throws IOException {
        ChatMainActivity main = standIn.loggedIn("Ann", "pass1234");
        ((ViewGroup) main.findViewById(R.id.addTab)).getChildAt(FEEDS_TAB).performClick();
        standIn.runFor(500);
        FeedsMainFragment feeds = fragment(main, FeedsMainFragment.class);
        feeds.getView().findViewById(R.id.fab_camera).performClick();
        Intent editIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        FeedsEditActivity editor = standIn.launch(FeedsEditActivity.class, editIntent);
        standIn.runFor(500);

        // The camera is a device: here it hands back a photo file, as it does on a phone.
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        File photo = photo();
        LocalMedia media = new LocalMedia(photo.getPath(), 0, PictureMimeType.ofImage(), "image/png");
        media.setAndroidQToPath(photo.getPath());
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("albumFile", media));
        ((EditText) editor.findViewById(R.id.edit_text)).setText("First light");
        ((CustomTitleBar) editor.findViewById(R.id.custom_title)).getRightTextView().performClick();
        standIn.await("the post to be sent", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        // The lists as the server gives them (pull to refresh): the recommended posts and the friends' posts (mine).
        for (FeedsFragment list : feedLists(feeds)) {
            SmartRefreshLayout refresh = list.getView().findViewById(R.id.smart_refresh);
            standIn.await("the list to take a pull", refresh::autoRefresh);
            standIn.await("the list to reload", () -> list.getList().size() == 1
                    && !list.getList().get(0).getPostFeedBean().getImgs().isEmpty()
                    && list.getList().get(0).getPostFeedBean().getImgs().get(0).getBucket() != null);
            PostBean post = list.getList().get(0);
            assertEquals("First light", post.getPostFeedBean().getContent());
            assertEquals(SPUserUtils.getInstance().getUid(), post.getPostFeedBean().getUid());
            PostMediaBean image = post.getPostFeedBean().getImgs().get(0);
            assertArrayEquals(Files.readAllBytes(photo.toPath()),
                    get(S3CommonHelper.getInstance().objectUrl(image.getBucket(), image.getUri())));
        }
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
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
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.png");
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
}
