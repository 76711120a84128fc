package com.fenleren.batmessage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.utils.S3CommonHelper;
import com.fenleren.batlibrary.utils.S3OSSHelper;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChooseCountryActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.FansListActivity;
import com.fenleren.batmessage.activity.FollowListActivity;
import com.fenleren.batmessage.activity.GameActivity;
import com.fenleren.batmessage.activity.GeneralSettingsActivity;
import com.fenleren.batmessage.activity.SetGenderActivity;
import com.fenleren.batmessage.activity.SetAgeActivity;
import com.fenleren.batmessage.activity.ChoosePhotoActivity;
import com.fenleren.batmessage.activity.UploadCoverSuccessActivity;
import com.fenleren.batmessage.activity.cameara.BeautyCameraActivity;
import com.fenleren.batmessage.activity.cameara.BeautyVideoShowActivity;
import com.fenleren.batmessage.activity.setting.CoverBrowserActivity;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.activity.SettingMainActivity;
import com.fenleren.batmessage.activity.BatPlusActivity;
import com.fenleren.batmessage.activity.PayActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.activity.setting.BatEditInfoActivity;
import com.fenleren.batmessage.activity.setting.ModifyNickNameActivity;
import com.fenleren.batmessage.activity.ShowBatIdActivity;
import com.fenleren.batmessage.activity.feeds.FeedsDetailActivity;
import com.fenleren.batmessage.activity.feeds.FeedsEditActivity;
import com.fenleren.batmessage.activity.feeds.FeedsLikePeopleActivity;
import com.fenleren.batmessage.activity.feeds.FeedsMyReleasePostActivity;
import com.fenleren.batmessage.activity.feeds.FeedsPrivateActivity;
import com.fenleren.batmessage.activity.feeds.FeedsMsgActivity;
import com.fenleren.batmessage.bean.PostBean;
import com.fenleren.batmessage.fragment.FeedsFragment;
import com.fenleren.batmessage.fragment.FeedsMainFragment;
import com.fenleren.batmessage.utils.ThemeManager;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.data.sql.sqlbean.PostMediaBean;
import com.luck.picture.lib.GalleryActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import batprotobuf.Dynamic;

import standin.http.HttpStandIn;
import standin.server.ServerFriends;
import standin.server.WalletRequests;

import static com.fenleren.batmessage.StandIn.longTap;
import static com.fenleren.batmessage.StandIn.tap;
import static com.fenleren.batmessage.StandIn.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feeds from the main screen's feeds tab, with the stand-in server (TCP and HTTP). */
@RunWith(RobolectricTestRunner.class)
public class FeedsJobsTest {
    private static final int FEEDS_TAB = 3;
    private static final String PASSWORD = "pass1234";

    @Rule
    public final StandIn standIn = new StandIn();
    private static HttpStandIn http;

    /** A new server for each test: the posts of one test are not in another's lists. */
    @Before
    public void pointTheAppAtTheServer() throws ReflectiveOperationException, IOException {
        http = standIn.http();
        http.setAccounts(uid -> standIn.server().nickName(uid));
    }

    @Test
    public void aPostWithTextAndAPhotoIsStoredAndListed() throws IOException {
        // The camera is a device: here it hands back a photo file, as it does on a phone.
        File photo = photo();
        LocalMedia media = new LocalMedia(photo.getPath(), 0, PictureMimeType.ofImage(), "image/png");
        media.setAndroidQToPath(photo.getPath());
        for (PostMediaBean image : postAndList(media, "First light")) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()),
                    get(S3CommonHelper.getInstance().objectUrl(image.getBucket(), image.getUri())));
        }
    }

    /** Ann shares a picture of a game's page (the game page's Share) to the feed: her post carries it whole. */
    @Test
    public void aGamesPictureSharedToTheFeedIsPostedWhole() throws IOException {
        standIn.loggedIn("Ann", PASSWORD);
        standIn.await("the credentials", () -> Iapplication.getInstance().awsTranslateMap.get("SessionToken") != null);
        GameActivity game = standIn.launch(GameActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("gameUrl", "http://" + standIn.host() + "/games/snake.html"));
        standIn.shareGamePicture(game, R.id.share_feed_ll);
        FeedsEditActivity editor = standIn.next(FeedsEditActivity.class);
        type((EditText) editor.findViewById(R.id.edit_text), "My best score");
        tap(((CustomTitleBar) editor.findViewById(R.id.custom_title)).getRightTextView());
        standIn.await("the post to be sent", editor::isFinishing);
        Dynamic.Post post = Dynamic.PostListReply.parseFrom(call(SPUserUtils.getInstance().getUid(), "recommendList",
                Dynamic.RecommendListRequest.getDefaultInstance())).getPost(0);
        assertEquals("My best score", post.getTitle());
        assertArrayEquals(Files.readAllBytes(new File(game.getExternalCacheDir(), "batShare.png").toPath()),
                get(S3CommonHelper.getInstance().objectUrl(post.getImages(0).getBucket(), post.getImages(0).getUri(0))));
    }

    /** The camera hands back a video (with its cover frame): the listed post carries the video and its cover. */
    @Test
    public void aPostWithAVideoIsStoredAndListed() throws IOException {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        byte[] bytes = new byte[50 * 1024];
        new Random(3).nextBytes(bytes);
        Files.write(clip.toPath(), bytes);
        File cover = photo();
        LocalMedia media = new LocalMedia(clip.getPath(), 4_000, PictureMimeType.ofVideo(), "video/mp4");
        media.setAndroidQToPath(clip.getPath());
        media.setCompressPath(cover.getPath());
        for (PostMediaBean video : postAndList(media, "Moving light")) {
            assertEquals(2, video.getMediaType());
            assertArrayEquals(bytes, get(S3CommonHelper.getInstance().objectUrl(video.getBucket(), video.getUri())));
            assertArrayEquals(Files.readAllBytes(cover.toPath()),
                    get(S3CommonHelper.getInstance().objectUrl(video.getBucket(), video.getImagePath())));
        }
    }

    /** A video in the phone's Movies folder, picked in the gallery the editor opens: the listed post carries it and its length. */
    @Test
    public void aVideoPickedInTheGalleryIsPostedAndListed() throws IOException {
        File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "trip.mp4");
        clip.getParentFile().mkdirs();
        byte[] bytes = new byte[50 * 1024];
        new Random(5).nextBytes(bytes);
        Files.write(clip.toPath(), bytes);
        // its length, as the phone's media reader finds it
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        for (PostMediaBean video : postAndList(R.id.fab_picture, editor -> {
            GalleryActivity gallery = standIn.next(GalleryActivity.class);
            tap(laidOut(gallery.findViewById(android.R.id.list)).getChildAt(0));
            StandIn.click(gallery, android.R.id.button1);
        }, "On the road")) {
            assertEquals(2, video.getMediaType());
            assertEquals(6000, video.getTime());
            assertArrayEquals(bytes, get(S3CommonHelper.getInstance().objectUrl(video.getBucket(), video.getUri())));
        }
    }

    /** Two photos of the phone's camera folder, one of 20 KB or less (it goes without a thumbnail), picked in the gallery: the post is stored and listed. */
    @Test
    public void photosPickedInTheGalleryArePostedAndListed() throws IOException {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        photo(new File(camera, "IMG_1.png"), 200, 150);
        photo(new File(camera, "IMG_2.png"), 20, 15);
        for (PostMediaBean image : postAndList(R.id.fab_picture, editor -> {
            GalleryActivity gallery = standIn.next(GalleryActivity.class);
            RecyclerView list = laidOut(gallery.findViewById(android.R.id.list));
            tap(list.getChildAt(0));
            tap(list.getChildAt(1));
            StandIn.click(gallery, android.R.id.button1);
        }, "Two lights")) {
            assertEquals(1, image.getMediaType());
        }
    }

    /** Ann removes the camera's photo from the editor again: its voice button opens the recording panel. */
    @Test
    public void theVoiceButtonRecordsOnceTheListedPhotoIsRemoved() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        File photo = photo();
        LocalMedia media = new LocalMedia(photo.getPath(), 0, PictureMimeType.ofImage(), "image/png");
        media.setAndroidQToPath(photo.getPath());
        tapFab(feedsTab(standIn.loggedIn("Ann", PASSWORD)), R.id.fab_camera);
        FeedsEditActivity editor = standIn.next(FeedsEditActivity.class);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("albumFile", media));
        tap(laidOut(editor.findViewById(R.id.default_list)).getChildAt(0).findViewById(R.id.remove_iv));
        StandIn.click(editor, R.id.feed_voice);
        standIn.runFor(500);
        assertTrue(editor.findViewById(R.id.voice_rl).isShown());
    }

    /** {@link #postAndList(int, Consumer, String)} with what the camera (a device) hands back. */
    private List<PostMediaBean> postAndList(LocalMedia media, String text) {
        return postAndList(R.id.fab_camera, editor -> {
            ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
            shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("albumFile", media));
        }, text);
    }

    /**
     * Ann opens the post editor from the feed tab's button (fab), attaches media there and posts the
     * text with it; the post's first media in each feed list (recommended and friends', pulled to
     * refresh) as the server gives it.
     */
    private List<PostMediaBean> postAndList(int fab, Consumer<FeedsEditActivity> attach, String text) {
        ChatMainActivity main = standIn.loggedIn("Ann", "pass1234");
        // at its start the main screen fetches the cloud credentials (its translation's) from the server
        standIn.await("the credentials", () -> Iapplication.getInstance().awsTranslateMap.get("SessionToken") != null);
        tap(((ViewGroup) main.findViewById(R.id.addTab)).getChildAt(FEEDS_TAB));
        standIn.runFor(500);
        FeedsMainFragment feeds = fragment(main, FeedsMainFragment.class);
        tapFab(feeds, fab);
        Intent editIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        FeedsEditActivity editor = standIn.launch(FeedsEditActivity.class, editIntent);
        standIn.runFor(500);
        attach.accept(editor);
        type((EditText) editor.findViewById(R.id.edit_text), text);
        tap(((CustomTitleBar) editor.findViewById(R.id.custom_title)).getRightTextView());
        standIn.await("the post to be sent", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        // The lists as the server gives them (pull to refresh): the recommended posts and the friends' posts (mine).
        List<PostMediaBean> listed = new ArrayList<>();
        for (FeedsFragment list : feedLists(feeds)) {
            SmartRefreshLayout refresh = list.getView().findViewById(R.id.smart_refresh);
            standIn.await("the list to take a pull", refresh::autoRefresh);
            standIn.await("the list to reload", () -> list.getList().size() == 1
                    && !list.getList().get(0).getPostFeedBean().getImgs().isEmpty()
                    && list.getList().get(0).getPostFeedBean().getImgs().get(0).getBucket() != null);
            PostBean post = list.getList().get(0);
            assertEquals(text, post.getPostFeedBean().getContent());
            assertEquals(SPUserUtils.getInstance().getUid(), post.getPostFeedBean().getUid());
            listed.add(post.getPostFeedBean().getImgs().get(0));
        }
        return listed;
    }

    /**
     * Bob likes and comments on Ann's post from his feed; Ann sees them as notices, opens her post
     * from the comment's notice, sees who liked it, answers Bob and deletes his comment.
     */
    @Test
    public void likesAndCommentsReachTheAuthorWhoAnswersAndDeletesAComment() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        standIn.register("Ann", PASSWORD);
        int annUid = SPUserUtils.getInstance().getUid();
        String annBatId = SPUserUtils.getInstance().getBatMsgNub();
        String annUuid = SPUserUtils.getInstance().getServerUUID();
        String postId = post(annUid, "Ann", "Sunrise");

        ChatMainActivity bobMain = registerAnother("Bob");
        RecyclerView feed = listShowing(feedsTab(bobMain), 1).getView().findViewById(R.id.rv_list);
        tap(laidOut(feed).getChildAt(0).findViewById(R.id.rl_content));
        FeedsDetailActivity detail = standIn.next(FeedsDetailActivity.class);
        View head = detail.findViewById(R.id.friend_head);
        standIn.await("the post's detail", () -> text(head, R.id.tv_tv_content).equals("Sunrise"));
        tap(head.findViewById(R.id.tv_like));
        // the like's request and the comment's go out on their own: the like first, as a user's pace has it
        standIn.await("Bob's like to be stored", () -> {
            try {
                return Dynamic.newNoticeReply.parseFrom(call("POST", annUid, "newNotice", (byte[]) null)).getHasNew();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        tap(head.findViewById(R.id.tv_comment));
        type((EditText) detail.findViewById(R.id.edit_text), "Nice one");
        tap(detail.findViewById(R.id.tv_publish));
        standIn.await("Bob's comment listed", () -> detail.getList().size() == 1);
        assertEquals("Nice one", detail.getList().get(0).getContent());

        SPUserUtils.getInstance().setServerUUID(annUuid);
        standIn.logIn(standIn.launch(ChooseLoginActivity.class, new Intent(app, ChooseLoginActivity.class)),
                annBatId, PASSWORD);
        ChatMainActivity annMain = standIn.next(ChatMainActivity.class);
        assertEquals(annUid, SPUserUtils.getInstance().getUid());
        feedsTab(annMain);
        ImageView notices = annMain.getTitleBar().getRightImg4();
        int newMark = ThemeManager.INSTANCE.getCurrentThemeRes(annMain, R.mipmap.message_1);
        standIn.await("the new-notice mark", () -> shadowOf(notices.getDrawable()).getCreatedFromResId() == newMark);
        tap(notices);
        FeedsMsgActivity noticeList = standIn.next(FeedsMsgActivity.class);
        RecyclerView noticeRows = noticeList.findViewById(R.id.rv_list);
        standIn.await("Bob's like and comment as notices", () -> noticeRows.getAdapter().getItemCount() == 2);
        View commentNotice = laidOut(noticeRows).getChildAt(0);
        assertEquals("Nice one", text(commentNotice, R.id.content_tv));
        tap(commentNotice.findViewById(R.id.ll));

        FeedsDetailActivity mine = standIn.next(FeedsDetailActivity.class);
        View myHead = mine.findViewById(R.id.friend_head);
        standIn.await("the comment", () -> mine.getList().size() == 1);
        standIn.await("who liked", () -> text(myHead, R.id.tv_name).equals(mine.getString(R.string.like_by, "Bob")));
        tap(myHead.findViewById(R.id.tv_name));
        FeedsLikePeopleActivity likers = standIn.next(FeedsLikePeopleActivity.class);
        RecyclerView likerRows = likers.findViewById(R.id.rv_list);
        standIn.await("the list of who liked", () -> likerRows.getAdapter().getItemCount() == 1);
        assertEquals("Bob", text(laidOut(likerRows).getChildAt(0), R.id.tv_name));
        likers.finish();
        RecyclerView comments = mine.findViewById(R.id.rv_list);
        tap(laidOut(comments).getChildAt(0).findViewById(R.id.tv_content));
        EditText input = mine.findViewById(R.id.edit_text);
        assertEquals(mine.getString(R.string.reply) + " Bob", input.getHint().toString());
        type(input, "Thank you");
        tap(mine.findViewById(R.id.tv_publish));
        standIn.await("the answer listed", () -> mine.getList().size() == 2);
        assertEquals("Bob", mine.getList().get(1).getReplyName());

        longTap(laidOut(comments).getChildAt(0).findViewById(R.id.tv_content));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_item_one));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        standIn.await("the comment to be deleted", mine::isFinishing);
        Dynamic.commentListReply left = Dynamic.commentListReply.parseFrom(call(annUid, "commentList",
                Dynamic.commentListRequest.newBuilder().setId(postId).build()));
        assertEquals(1, left.getReplysCount());
        assertEquals("Thank you", left.getReplys(0).getConten());
    }

    /** Ann deletes her post while Bob writes a comment on it: Bob is told it was not posted and keeps his text. */
    @Test
    public void aCommentOnAPostDeletedMeanwhileIsReportedNotPosted() throws IOException {
        standIn.register("Ann", PASSWORD);
        int annUid = SPUserUtils.getInstance().getUid();
        String postId = post(annUid, "Ann", "Sunrise");
        ChatMainActivity bobMain = registerAnother("Bob");
        RecyclerView feed = listShowing(feedsTab(bobMain), 1).getView().findViewById(R.id.rv_list);
        tap(laidOut(feed).getChildAt(0).findViewById(R.id.rl_content));
        FeedsDetailActivity detail = standIn.next(FeedsDetailActivity.class);
        View head = detail.findViewById(R.id.friend_head);
        standIn.await("the post's detail", () -> text(head, R.id.tv_tv_content).equals("Sunrise"));
        tap(head.findViewById(R.id.tv_comment));
        EditText input = detail.findViewById(R.id.edit_text);
        type(input, "Nice one");
        assertTrue(Dynamic.deletePostReply.parseFrom(call(annUid, "delPost",
                Dynamic.PostDelRequest.newBuilder().setId(postId).build())).getIsSuccess());
        ShadowToast.reset();
        tap(detail.findViewById(R.id.tv_publish));
        standIn.await("word that the comment was not posted", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Nice one", input.getText().toString());
    }

    /**
     * In his Friends list Bob likes his friend Ann's post (its count and mark change, the server keeps
     * the like), opens it by its text and shares it (the chooser's intent carries the post's link).
     */
    @Test
    public void aFriendsPostIsLikedOpenedAndSharedFromTheList() throws IOException {
        http.setFriendships(standIn.server()::areFriends);
        standIn.register("Ann", PASSWORD);
        int annUid = SPUserUtils.getInstance().getUid();
        String postId = post(annUid, "Ann", "Harbour lights");
        ChatMainActivity bobMain = registerAnother("Bob");
        ServerFriends.befriend(standIn.server(), annUid, SPUserUtils.getInstance().getUid());
        FeedsMainFragment feeds = feedsTab(bobMain);
        StandIn.click(bobMain, R.id.rb_friend);
        View pager = feeds.getView().findViewById(R.id.vp);
        for (int i = 0; i < 40; i++) {
            pager.computeScroll(); // a phone's frame draws the pager, which settles on its page as it is drawn
            StandIn.frame();
        }
        FeedsFragment friends = feedLists(feeds).stream()
                .filter(list -> list.requireArguments().getInt("uiMark") == FeedsFragment.FRIENDS).findFirst().get();
        SmartRefreshLayout refresh = friends.getView().findViewById(R.id.smart_refresh);
        standIn.await("the list to take a pull", refresh::autoRefresh);
        standIn.await("Ann's post listed", () -> !refresh.isRefreshing() && friends.getList().size() == 1);
        RecyclerView rows = friends.getView().findViewById(R.id.rv_list);

        tap(laidOut(rows).getChildAt(0).findViewById(R.id.tv_like));
        standIn.await("the like shown", () -> text(laidOut(rows).getChildAt(0), R.id.tv_like).equals("1")
                && rows.getChildAt(0).findViewById(R.id.tv_like).isSelected());
        standIn.await("the like kept", () -> {
            try {
                return Dynamic.likeListReply.parseFrom(call(annUid, "likeList",
                        Dynamic.likeListRequest.newBuilder().setId(postId).build())).getLikesCount() == 1;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });

        tap(rows.getChildAt(0).findViewById(R.id.tv_content));
        FeedsDetailActivity detail = standIn.next(FeedsDetailActivity.class);
        View head = detail.findViewById(R.id.friend_head);
        standIn.await("the post's detail", () -> text(head, R.id.tv_tv_content).equals("Harbour lights"));
        detail.finish();

        tap(laidOut(rows).getChildAt(0).findViewById(R.id.fl_share));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("share?postId=" + postId + "&type=2"));
    }

    /**
     * Ann's post is liked by a thousand users, so its like count shows abbreviated ("1k"): Bob likes
     * it in his feed (its mark changes, the server keeps his like), then takes the like back in the
     * post's detail.
     */
    @Test
    public void aPostWhoseLikeCountIsAbbreviatedIsLikedAndUnliked() throws IOException {
        standIn.register("Ann", PASSWORD);
        int annUid = SPUserUtils.getInstance().getUid();
        String postId = post(annUid, "Ann", "Sunrise");
        ChatMainActivity bobMain = registerAnother("Bob");
        int bobUid = SPUserUtils.getInstance().getUid();
        // other users like it from their apps
        for (int uid = bobUid + 1; uid <= bobUid + 1000; uid++) {
            call(uid, "likePost", Dynamic.LikeRequest.newBuilder().setId(postId).setType(1).build());
        }
        RecyclerView feed = listShowing(feedsTab(bobMain), 1).getView().findViewById(R.id.rv_list);
        assertEquals("1k", text(laidOut(feed).getChildAt(0), R.id.tv_like));

        tap(feed.getChildAt(0).findViewById(R.id.tv_like));
        standIn.await("the like shown", () -> laidOut(feed).getChildAt(0).findViewById(R.id.tv_like).isSelected()
                && text(feed.getChildAt(0), R.id.tv_like).equals("1k"));
        standIn.await("the like kept", () -> shown(bobUid).getIsLike());
        assertEquals(1001, shown(bobUid).getLikeCount());

        tap(feed.getChildAt(0).findViewById(R.id.rl_content));
        FeedsDetailActivity detail = standIn.next(FeedsDetailActivity.class);
        View head = detail.findViewById(R.id.friend_head);
        standIn.await("the post's detail", () -> text(head, R.id.tv_tv_content).equals("Sunrise")
                && head.findViewById(R.id.tv_like).isSelected());
        tap(head.findViewById(R.id.tv_like));
        standIn.await("the like taken back", () -> !head.findViewById(R.id.tv_like).isSelected()
                && text(head, R.id.tv_like).equals("1k"));
        standIn.await("the unlike kept", () -> !shown(bobUid).getIsLike());
        assertEquals(1000, shown(bobUid).getLikeCount());
    }

    /** The newest post of the user's list, as the server shows it to the user. */
    private static Dynamic.Post shown(int uid) {
        try {
            return Dynamic.PostListReply.parseFrom(call(uid, "postList",
                    Dynamic.PostListRequest.newBuilder().setUid(uid).build())).getPost(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Ann follows Bob (as the app's follow buttons of live rooms and rank lists send it); Bob sees
     * her among his fans, follows her back from there, finds her in his following list and
     * unfollows her there.
     */
    @Test
    public void aFanIsFollowedBackAndUnfollowedFromTheLists() throws IOException {
        standIn.register("Ann", PASSWORD);
        int annUid = SPUserUtils.getInstance().getUid();
        ChatMainActivity bobMain = registerAnother("Bob");
        int bobUid = SPUserUtils.getInstance().getUid();
        assertEquals("{\"code\":200,\"msg\":\"ok\"}", new String(call("PUT", annUid, "relationship/following",
                "{\"following\":" + bobUid + "}"), StandardCharsets.UTF_8));

        tap(bobMain.getTitleBar().findViewById(R.id.setting_ll));
        SettingMainActivity me = standIn.next(SettingMainActivity.class);
        standIn.await("the counts", () -> text(me.getWindow().getDecorView(), R.id.fan_tv).equals("1"));
        assertEquals("0", text(me.getWindow().getDecorView(), R.id.follow_tv));
        StandIn.click(me, R.id.fan_list_ll);
        FansListActivity fans = standIn.next(FansListActivity.class);
        standIn.await("Ann among the fans", () -> fans.getUserAdapter().getData().size() == 1);
        View ann = laidOut(fans.findViewById(R.id.fan_rv_list)).getChildAt(0);
        assertEquals("Ann", text(ann, R.id.userNikeName));
        tap(ann.findViewById(R.id.followImage));
        standIn.await("Ann followed back", () -> fans.getUserAdapter().getData().get(0).isFollow());

        StandIn.click(me, R.id.follow_list_ll);
        FollowListActivity following = standIn.next(FollowListActivity.class);
        standIn.await("Ann in the following list", () -> following.getUserAdapter().getData().size() == 1);
        View followed = laidOut(following.findViewById(R.id.follow_rv_list)).getChildAt(0);
        assertEquals("Ann", text(followed, R.id.userNikeName));
        tap(followed.findViewById(R.id.followImage));
        standIn.await("Ann unfollowed", () -> !following.getUserAdapter().getData().get(0).isFollow());
        assertEquals("[]", new com.google.gson.JsonParser().parse(new String(call("GET", bobUid,
                "relationship/following?limit=20&offset=0", (byte[]) null), StandardCharsets.UTF_8))
                .getAsJsonObject().get("data").toString());
    }

    /**
     * From his feed Bob reports Ann's post and chooses not to see her posts (from its menu), then
     * deletes his own post from its detail screen's menu.
     */
    @Test
    public void aPostIsReportedItsAuthorHiddenAndMyPostDeleted() throws IOException {
        standIn.register("Ann", PASSWORD);
        String annPost = post(SPUserUtils.getInstance().getUid(), "Ann", "Sunrise");
        ChatMainActivity bobMain = registerAnother("Bob");
        int bobUid = SPUserUtils.getInstance().getUid();
        post(bobUid, "Bob", "Noon");
        Application app = RuntimeEnvironment.getApplication();
        FeedsFragment list = listShowing(feedsTab(bobMain), 2);
        RecyclerView rows = list.getView().findViewById(R.id.rv_list);
        assertEquals("a post's row takes the list's width", rows.getWidth(), laidOut(rows).getChildAt(0).getWidth());
        assertFalse("a text post shows no video cover", rows.getChildAt(0).findViewById(R.id.thumb_iv).isShown());
        assertFalse("a text post shows no voice bar", rows.getChildAt(0).findViewById(R.id.progress).isShown());

        tap(laidOut(rows).getChildAt(1).findViewById(R.id.iv_more));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_item_four));
        standIn.await("the report", () -> http.reports().equals(List.of(annPost + ":" + bobUid)));
        tap(laidOut(rows).getChildAt(1).findViewById(R.id.iv_more));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_item_two));
        standIn.await("Ann's post gone", () -> list.getList().size() == 1);
        assertEquals(List.of("Noon"), titles(bobUid));

        tap(laidOut(rows).getChildAt(0).findViewById(R.id.rl_content));
        FeedsDetailActivity mine = standIn.next(FeedsDetailActivity.class);
        menu(mine, R.id.tv_item_three);
        standIn.await("my post deleted", mine::isFinishing);
        assertEquals(List.of(), titles(bobUid));
    }

    /** Ann pins her older post from its menu (it then heads her posts), then lets nobody else see it. */
    @Test
    public void myPostIsPinnedThenHiddenFromOthersFromItsMenu() throws IOException {
        ChatMainActivity main = standIn.loggedIn("Ann", PASSWORD);
        int annUid = SPUserUtils.getInstance().getUid();
        post(annUid, "Ann", "Old");
        post(annUid, "Ann", "New");
        tap(main.getTitleBar().findViewById(R.id.setting_ll));
        StandIn.click(standIn.next(SettingMainActivity.class), R.id.my_post);
        FeedsMyReleasePostActivity myPosts = standIn.next(FeedsMyReleasePostActivity.class);
        RecyclerView rows = myPosts.findViewById(R.id.rv_list);
        standIn.await("my posts", () -> rows.getAdapter().getItemCount() == 2);

        tap(laidOut(rows).getChildAt(1).findViewById(R.id.post_rl));
        FeedsDetailActivity old = standIn.next(FeedsDetailActivity.class);
        menu(old, R.id.tv_item_one);
        standIn.await("the post pinned", old::isFinishing);
        SmartRefreshLayout refresh = myPosts.findViewById(R.id.smart_refresh);
        standIn.await("the list to take a pull", refresh::autoRefresh);
        standIn.await("the pinned post first", () -> laidOut(rows).getChildAt(0)
                .findViewById(R.id.pin_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, laidOut(rows).getChildAt(1).findViewById(R.id.pin_tv).getVisibility());

        tap(laidOut(rows).getChildAt(0).findViewById(R.id.post_rl));
        FeedsDetailActivity pinned = standIn.next(FeedsDetailActivity.class);
        menu(pinned, R.id.tv_item_two);
        FeedsPrivateActivity privacy = standIn.next(FeedsPrivateActivity.class);
        tap(privacy.findViewById(R.id.noBody));
        done(privacy);
        shadowOf(pinned).receiveResult(privacy.getIntent(), shadowOf(privacy).getResultCode(),
                shadowOf(privacy).getResultIntent());
        standIn.await("the visibility kept", pinned::isFinishing);
        assertEquals(List.of("New"), titles(annUid + 1));
        assertEquals(List.of("New", "Old"), titles(annUid));
    }

    /**
     * Ann may pick a post for the recommended list only as a VIP member (bought on the pay page and
     * paid): then her editor's visibility screen offers the day's picks, and her picked post heads
     * the list.
     */
    @Test
    public void aVipPicksHerPostForTheRecommendedList() throws IOException {
        http.setVipMembers(standIn.server()::isVip);
        ChatMainActivity main = standIn.loggedIn("Ann", PASSWORD);
        int annUid = SPUserUtils.getInstance().getUid();
        assertEquals(0, picksLeft(annUid));
        tap(main.getTitleBar().findViewById(R.id.setting_ll));
        StandIn.click(standIn.next(SettingMainActivity.class), R.id.plus_ll);
        BatPlusActivity plus = standIn.next(BatPlusActivity.class);
        standIn.runFor(1000); // the VIP plan's id arrives
        StandIn.click(plus, R.id.buy_vip_ll);
        PayActivity page = standIn.next(PayActivity.class);
        assertTrue(WalletRequests.payOrder(standIn.server(), Integer.parseInt(SPUserUtils.getInstance().getBatMsgNub())));
        page.finish();
        shadowOf(plus).receiveResult(page.getIntent(), Activity.RESULT_CANCELED, null);
        standIn.await("the VIP status", () -> SPUserUtils.getInstance().getPlusStep() == 1);

        tapFab(feedsTab(main), R.id.fab_feed);
        FeedsEditActivity editor = standIn.next(FeedsEditActivity.class);
        StandIn.click(editor, R.id.feed_private);
        FeedsPrivateActivity privacy = standIn.next(FeedsPrivateActivity.class);
        String threeLeft = String.format(privacy.getString(R.string.prvate_see_permission_num), 3);
        standIn.await("the picks left", () -> text(privacy.getWindow().getDecorView(), R.id.tv_plus_num).equals(threeLeft));
        tap(privacy.findViewById(R.id.plus));
        done(privacy);
        shadowOf(editor).receiveResult(privacy.getIntent(), shadowOf(privacy).getResultCode(),
                shadowOf(privacy).getResultIntent());
        type((EditText) editor.findViewById(R.id.edit_text), "Picked");
        tap(((CustomTitleBar) editor.findViewById(R.id.custom_title)).getRightTextView());
        standIn.await("the post to be sent", editor::isFinishing);
        post(annUid, "Ann", "Later");
        assertEquals(List.of("Picked", "Later"), titles(annUid + 1));
        assertEquals(2, picksLeft(annUid));
    }

    /** Ann's post for her friends only is in her friend Bob's lists, and no one else sees it. */
    @Test
    public void aFriendsOnlyPostReachesFriendsOnly() throws IOException {
        http.setFriendships(standIn.server()::areFriends);
        standIn.register("Ann", PASSWORD);
        int annUid = SPUserUtils.getInstance().getUid();
        String postId = post(annUid, "Ann", "Just us");
        call(annUid, "postEdit", Dynamic.EditPostRequest.newBuilder()
                .setPost(Dynamic.Post.newBuilder().setId(postId).setVisiable(2)).build());
        ChatMainActivity bobMain = registerAnother("Bob");
        int bobUid = SPUserUtils.getInstance().getUid();
        ServerFriends.befriend(standIn.server(), annUid, bobUid);

        for (FeedsFragment list : feedLists(feedsTab(bobMain))) {
            SmartRefreshLayout refresh = list.getView().findViewById(R.id.smart_refresh);
            standIn.await("the list to take a pull", refresh::autoRefresh);
            standIn.await("Ann's post listed", () -> list.getList().size() == 1);
            assertEquals("Just us", list.getList().get(0).getPostFeedBean().getContent());
        }
        assertEquals(List.of(), titles(bobUid + 1));
    }

    /**
     * Ann posts from France and Bob from Germany; Bob chooses France on the feed's language screen
     * (its title bar's globe): his recommended list then holds Ann's post alone.
     */
    @Test
    public void theChosenLanguageFiltersTheRecommendedList() throws IOException {
        standIn.register("Ann", PASSWORD);
        post(SPUserUtils.getInstance().getUid(), "Ann", "Bonjour", "FR");
        ChatMainActivity bobMain = registerAnother("Bob");
        post(SPUserUtils.getInstance().getUid(), "Bob", "Hallo", "DE");
        FeedsMainFragment feeds = feedsTab(bobMain);
        tap(bobMain.getTitleBar().findViewById(R.id.iv_img_3));
        ChooseCountryActivity choose = standIn.next(ChooseCountryActivity.class);
        RecyclerView langs = choose.findViewById(R.id.country_list_rv);
        // Global, and the countries the posts came from
        standIn.await("the languages", () -> langs.getAdapter() != null && langs.getAdapter().getItemCount() == 3);
        for (int i = 0; i < laidOut(langs).getChildCount(); i++) {
            if (text(langs.getChildAt(i), R.id.lang_name).equals("France")) {
                tap(langs.getChildAt(i));
            }
        }
        StandIn.click(choose, R.id.choose_ok_tv);

        for (FeedsFragment list : feedLists(feeds)) {
            SmartRefreshLayout refresh = list.getView().findViewById(R.id.smart_refresh);
            standIn.await("the list to take a pull", refresh::autoRefresh);
        }
        standIn.await("Ann's post alone in a list", () -> feedLists(feeds).stream().anyMatch(list -> list.getList().size() == 1
                && "Bonjour".equals(list.getList().get(0).getPostFeedBean().getContent())));
    }

    /**
     * Bob turns on the "all" feed in his general settings: once the main screen starts again (his
     * next login), his feed tab shows its third list, of all the posts he may see, Ann's among them.
     */
    @Test
    public void theAllListIsShownOnceTurnedOnInTheGeneralSettings() throws IOException {
        standIn.register("Ann", PASSWORD);
        post(SPUserUtils.getInstance().getUid(), "Ann", "Sunrise");
        registerAnother("Bob");
        String bobBatId = SPUserUtils.getInstance().getBatMsgNub();
        GeneralSettingsActivity general = standIn.launch(GeneralSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeneralSettingsActivity.class).putExtra("obj", "general"));
        // the switch's row (a tap toggles it)
        tap(((ViewGroup) general.findViewById(R.id.feed_all_switch)).getChildAt(1));
        general.finish();
        standIn.runFor(2500);

        standIn.logIn(standIn.launch(ChooseLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseLoginActivity.class)), bobBatId, PASSWORD);
        ChatMainActivity bobMain = standIn.next(ChatMainActivity.class);
        FeedsMainFragment feeds = feedsTab(bobMain);
        StandIn.click(bobMain, R.id.rb_all);
        FeedsFragment[] all = new FeedsFragment[1];
        standIn.await("the all list shown", () -> {
            for (Fragment fragment : feeds.getChildFragmentManager().getFragments()) {
                if (fragment instanceof FeedsFragment && fragment.getView() != null
                        && fragment.requireArguments().getInt("uiMark") == FeedsFragment.ALL) {
                    all[0] = (FeedsFragment) fragment;
                }
            }
            return all[0] != null;
        });
        FeedsFragment shown = all[0];
        SmartRefreshLayout refresh = shown.getView().findViewById(R.id.smart_refresh);
        standIn.await("the list to take a pull", refresh::autoRefresh);
        standIn.await("Ann's post in the all list", () -> shown.getList().size() == 1
                && "Sunrise".equals(shown.getList().get(0).getPostFeedBean().getContent()));
    }

    /** Opens the menu of the post's detail (the author's: pin, visibility, delete) and takes the item. */
    private void menu(FeedsDetailActivity detail, int item) {
        CustomTitleBar bar = detail.findViewById(R.id.title_bar);
        standIn.await("my post's menu", () -> bar.getRightImg() != null);
        tap(bar.getRightImg());
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(item));
    }

    /** Takes the visibility screen's choice (its title bar's "Done"). */
    private static void done(FeedsPrivateActivity privacy) {
        ArrayList<View> done = new ArrayList<>();
        privacy.findViewById(R.id.title_bar).findViewsWithText(done, privacy.getString(R.string.Done),
                View.FIND_VIEWS_WITH_TEXT);
        tap(done.get(0));
    }

    private static int picksLeft(int uid) throws IOException {
        return Dynamic.VipDailyPickedPostTimesReplay.parseFrom(call("GET", uid, "pickedPostTimes", (byte[]) null))
                .getTimes();
    }

    /** The texts of the posts the server's recommended list gives the user. */
    private static List<String> titles(int uid) throws IOException {
        List<String> titles = new ArrayList<>();
        for (Dynamic.Post post : Dynamic.PostListReply.parseFrom(call(uid, "recommendList",
                Dynamic.RecommendListRequest.getDefaultInstance())).getPostList()) {
            titles.add(post.getTitle());
        }
        return titles;
    }

    /** Ann renames herself and sets her gender and birthday from her profile; the server keeps them. */
    @Test
    public void myNicknameGenderAndBirthdayAreSetFromMyProfile() {
        ChatMainActivity main = standIn.loggedIn("Ann", PASSWORD);
        int uid = SPUserUtils.getInstance().getUid();
        tap(main.getTitleBar().findViewById(R.id.setting_ll));
        StandIn.click(standIn.next(SettingMainActivity.class), R.id.avatar);
        BatEditInfoActivity profile = standIn.next(BatEditInfoActivity.class);

        StandIn.click(profile, R.id.modify_rl);
        ModifyNickNameActivity rename = standIn.next(ModifyNickNameActivity.class);
        type((EditText) rename.findViewById(R.id.modify_nick_name), "Annie");
        StandIn.click(rename, R.id.finish_btn);
        standIn.await("the new name kept", rename::isFinishing);
        assertEquals("Annie", standIn.server().nickName(uid));
        shadowOf(profile).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(), null);
        assertEquals("Annie", text(profile.getWindow().getDecorView(), R.id.nick_name_text));

        StandIn.click(profile, R.id.rlGender);
        SetGenderActivity gender = standIn.next(SetGenderActivity.class);
        tap(gender.findViewById(R.id.male_rl));
        tap(gender.findViewById(R.id.bt_next));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        standIn.await("the gender kept", gender::isFinishing);
        assertEquals(1, standIn.server().gender(uid));
        assertEquals(1, SPUserUtils.getInstance().getGender());

        StandIn.click(profile, R.id.rlAge);
        SetAgeActivity age = standIn.next(SetAgeActivity.class);
        type((EditText) age.findViewById(R.id.bd_et), "19900115");
        tap(age.findViewById(R.id.bt_next));
        standIn.await("the birthday kept", age::isFinishing);
        assertEquals(Utils.getInstance().getSourceMillis("1990-01-15"), SPUserUtils.getInstance().getAge());
    }

    /** Ann types a valid birthday, then an underage one over it at once: Next does not send it. */
    @Test
    public void anUnderageBirthdayTypedOverAValidOneIsNotSent() {
        ChatMainActivity main = standIn.loggedIn("Ann", PASSWORD);
        tap(main.getTitleBar().findViewById(R.id.setting_ll));
        StandIn.click(standIn.next(SettingMainActivity.class), R.id.avatar);
        StandIn.click(standIn.next(BatEditInfoActivity.class), R.id.rlAge);
        SetAgeActivity age = standIn.next(SetAgeActivity.class);
        type((EditText) age.findViewById(R.id.bd_et), "19900115");
        type((EditText) age.findViewById(R.id.bd_et), "20150115");
        tap(age.findViewById(R.id.bt_next));
        standIn.runFor(1000);
        assertFalse(age.isFinishing());
        assertEquals(0L, SPUserUtils.getInstance().getAge());
    }

    /**
     * Ann adds a photo cover on her profile, finds it on her page, and deletes it in the cover browser
     * (which, opened again by the system on its intent, shows no cover and goes back).
     */
    @Test
    public void aCoverIsAddedShownOnMyPageAndDeletedInTheBrowser() throws IOException {
        RecyclerView covers = profileWithACover(photo()).findViewById(R.id.picture_list);
        RecyclerView photos = myPage().findViewById(R.id.photo_list);
        standIn.await("the cover on my page", () -> photos.getAdapter().getItemCount() == 1);

        tap(laidOut(covers).getChildAt(1));
        CoverBrowserActivity browser = standIn.next(CoverBrowserActivity.class);
        coverMenu(browser, R.id.id_1);
        standIn.await("the browser closed", browser::isFinishing);
        CoverBrowserActivity none = standIn.launch(CoverBrowserActivity.class, browser.getIntent());
        StandIn.click(none, R.id.back_iv);
        assertTrue(none.isFinishing());
        View section = myPage().findViewById(R.id.photo_ll);
        standIn.await("no cover on my page", () -> section.getVisibility() == View.GONE);
    }

    /** Ann makes the cover she added (and the server approved) her avatar, in the cover browser. */
    @Test
    public void aCoverBecomesMyAvatar() throws IOException {
        File photo = photo();
        profileWithACover(photo);
        SettingMainActivity page = myPage();
        RecyclerView photos = page.findViewById(R.id.photo_list);
        standIn.await("the cover on my page", () -> photos.getAdapter().getItemCount() == 1);
        StandIn.click(page, R.id.avatar);
        BatEditInfoActivity profile = standIn.next(BatEditInfoActivity.class);
        tap(laidOut(profile.findViewById(R.id.picture_list)).getChildAt(1));
        coverMenu(standIn.next(CoverBrowserActivity.class), R.id.id_2);
        standIn.await("the avatar kept", () -> SPUserUtils.getInstance().getAvatar().contains("uploadUserAvatar"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), get(SPUserUtils.getInstance().getAvatar()));
    }

    /**
     * Ann records a story from her page (the camera is a device: its stand-in writes the recorded
     * file): a clip under 2 s is refused; one of 2.5 s is previewed, published (stored, listed on her
     * page) and deleted from its viewer.
     */
    @Test
    public void aStoryIsRecordedPublishedListedAndDeleted() throws IOException {
        ChatMainActivity main = standIn.loggedIn("Ann", PASSWORD);
        int uid = SPUserUtils.getInstance().getUid();
        tap(main.getTitleBar().findViewById(R.id.setting_ll));
        tap(laidOut(standIn.next(SettingMainActivity.class).findViewById(R.id.story_list)).getChildAt(0));
        BeautyCameraActivity camera = standIn.next(BeautyCameraActivity.class);
        File clip = record(camera, 1000);
        standIn.await("the short clip dropped", () -> !clip.exists());
        assertEquals(camera.getString(R.string.video_time_short), ShadowToast.getTextOfLatestToast());

        byte[] recorded = Files.readAllBytes(record(camera, 2500).toPath());
        BeautyVideoShowActivity preview = standIn.next(BeautyVideoShowActivity.class);
        StandIn.click(preview, R.id.publish_tv);
        UploadCoverSuccessActivity published = standIn.next(UploadCoverSuccessActivity.class);
        StandIn.click(published, R.id.ok);
        shadowOf(preview).receiveResult(published.getIntent(), shadowOf(published).getResultCode(), null);
        assertTrue(preview.isFinishing() && camera.isFinishing());
        List<String> stories = standIn.server().stories(uid);
        assertEquals(1, stories.size());
        assertArrayEquals(recorded, get(S3CommonHelper.getInstance().objectUrl(S3OSSHelper.COVER_BUCKET, stories.get(0))));

        RecyclerView list = myPage().findViewById(R.id.story_list);
        standIn.await("the story listed after the add entry", () -> list.getAdapter().getItemCount() == 2);
        tap(laidOut(list).getChildAt(1));
        BeautyVideoShowActivity viewer = standIn.next(BeautyVideoShowActivity.class);
        StandIn.click(viewer, R.id.delete_video);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
        standIn.await("the story deleted", viewer::isFinishing);
        assertTrue(standIn.server().stories(uid).isEmpty());
    }

    /**
     * Records a clip of the time (ms) after the camera's countdown; returns its file, whose duration
     * (its movie header's) is given to the media reader as a phone's reads it (Robolectric's reads no file).
     */
    private File record(BeautyCameraActivity camera, long millis) throws IOException {
        View stop = camera.findViewById(R.id.record_pb);
        StandIn.click(camera, R.id.start_record);
        standIn.await("the countdown", () -> stop.getVisibility() == View.VISIBLE);
        standIn.runFor(millis);
        // the tap alone: the app reads the clip's length on the next turn of the main loop, after its reader has it
        StandIn.reachable(stop).performClick();
        File clip = java.util.Arrays.stream(new File(MyConfig.BAT_CACHE_DIR).listFiles((dir, name) -> name.endsWith(".mp4")))
                .max(java.util.Comparator.comparingLong(File::lastModified)).get();
        byte[] bytes = Files.readAllBytes(clip.toPath());
        int header = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("mvhd") + 4; // version and flags, 2 times, time scale, duration
        java.nio.ByteBuffer fields = java.nio.ByteBuffer.wrap(bytes);
        long ms = fields.getInt(header + 16) * 1000L / fields.getInt(header + 12);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return clip;
    }

    /** Ann's profile once she added the photo as a cover there (the gallery is a device: its stand-in hands it back). */
    private BatEditInfoActivity profileWithACover(File photo) {
        ChatMainActivity main = standIn.loggedIn("Ann", PASSWORD);
        tap(main.getTitleBar().findViewById(R.id.setting_ll));
        StandIn.click(standIn.next(SettingMainActivity.class), R.id.avatar);
        BatEditInfoActivity profile = standIn.next(BatEditInfoActivity.class);
        tap(laidOut(profile.findViewById(R.id.picture_list)).getChildAt(0));
        shadowOf(profile).receiveResult(new Intent(profile, ChoosePhotoActivity.class), 117,
                new Intent().putExtra("ImgPath", photo.getPath()));
        standIn.next(UploadCoverSuccessActivity.class).finish();
        return profile;
    }

    /** Takes the cover browser's menu item (delete, make avatar) and confirms it. */
    private void coverMenu(CoverBrowserActivity browser, int item) {
        StandIn.click(browser, R.id.browser_more);
        tap(ShadowDialog.getLatestDialog().findViewById(item));
        standIn.runFor(100);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
    }

    private SettingMainActivity myPage() {
        return standIn.launch(SettingMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingMainActivity.class));
    }

    /** Another user registers on the app (from the login choice) and enters the main screen. */
    private ChatMainActivity registerAnother(String nickname) {
        ChooseLoginActivity choose = standIn.launch(ChooseLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseLoginActivity.class));
        return standIn.enterChat(standIn.registerFrom(choose, nickname, PASSWORD));
    }

    /** Opens the feed tab's "+" menu (the "+" is the menu's last child) and taps its button. */
    private static void tapFab(FeedsMainFragment feeds, int fab) {
        ViewGroup menu = feeds.getView().findViewById(R.id.fab_menu);
        tap(menu.getChildAt(menu.getChildCount() - 1));
        tap(feeds.getView().findViewById(fab));
    }

    private FeedsMainFragment feedsTab(ChatMainActivity main) {
        tap(((ViewGroup) main.findViewById(R.id.addTab)).getChildAt(FEEDS_TAB));
        standIn.runFor(500);
        return fragment(main, FeedsMainFragment.class);
    }

    /** The first of the feed's lists that shows the number of posts after a pull. */
    private FeedsFragment listShowing(FeedsMainFragment feeds, int posts) {
        for (FeedsFragment list : feedLists(feeds)) {
            SmartRefreshLayout refresh = list.getView().findViewById(R.id.smart_refresh);
            standIn.await("the list to take a pull", refresh::autoRefresh);
            standIn.runFor(1000);
            if (list.getList().size() == posts) {
                return list;
            }
        }
        throw new AssertionError("no list shows " + posts + " posts");
    }

    private static RecyclerView laidOut(RecyclerView list) {
        StandIn.frame();
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A post of the user's, sent to the server as the app's editor sends it; returns its id. */
    private static String post(int uid, String nickname, String text) throws IOException {
        return post(uid, nickname, text, "");
    }

    /** {@link #post(int, String, String)} from the country (the editor sends the phone's). */
    private static String post(int uid, String nickname, String text, String country) throws IOException {
        Dynamic.PostReuest request = Dynamic.PostReuest.newBuilder()
                .setPost(Dynamic.Post.newBuilder().setTitle(text).setVisiable(1).setPostType(0))
                .setUser(Dynamic.User.newBuilder().setUid(uid).setNickname(nickname)).setCountry(country).build();
        return Dynamic.PostReply.parseFrom(call(uid, "post", request)).getId();
    }

    /** The feed API's answer to the user's request. */
    private static byte[] call(int uid, String endpoint, com.google.protobuf.MessageLite request) throws IOException {
        return call("POST", uid, endpoint, request.toByteArray());
    }

    private static byte[] call(String method, int uid, String endpoint, String json) throws IOException {
        return call(method, uid, endpoint, json == null ? null : json.getBytes(StandardCharsets.UTF_8));
    }

    /** The HTTP API's answer to the user's request (body null: none). */
    private static byte[] call(String method, int uid, String endpoint, byte[] body) throws IOException {
        return StandIn.httpCall(http, method, uid, endpoint, body);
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
        return photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.png"), 200, 150);
    }

    /** Writes a PNG of noisy pixels to the file. */
    private static File photo(File file, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        file.getParentFile().mkdirs();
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
