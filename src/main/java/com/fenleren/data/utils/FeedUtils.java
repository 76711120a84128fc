/*
 * Builds feed requests (posts, likes, replies, reports, hiding, lists, notices, a translation
 * call) as protobuf messages, sends each through a Retrofit API created by RetrofitHelper, and
 * reports the outcome to a caller-supplied FeedLisenter. Every request carries a file token, the
 * uid and the constant 1, all read from SPUserUtils at call time, so that store must be filled
 * before any call is made. Most methods return at once when NetworkUtils reports no connection,
 * and then the listener is never called. Two showPostMediaBean overloads turn server media records
 * into PostMediaBean objects. getCountryCode supplies the region that sendPost, getPostList and
 * getRecommendList use when the caller gives no country or language.
 */
package com.fenleren.data.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import batprotobuf.Dynamic;

import com.blankj.utilcode.util.NetworkUtils;
import com.fenleren.batlibrary.bean.requestbean.AwsBean;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.data.api.HttpApiService;
import com.fenleren.data.retrofit.RetrofitHelper;
import com.fenleren.data.retrofit.RxObserver;
import com.fenleren.data.sql.sqlbean.PostMediaBean;

/**
 * Shared through getInstance. No method writes to any field, so concurrent requests share no state
 * here beyond the SPUserUtils singleton they all read.
 */
public class FeedUtils {
    private final String TAG = "FeedUtils";
    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed instance once
     * another thread has published it.
     */
    private static volatile FeedUtils feedUtils;
    public int FEED_PICTURE = 0x01;
    public int FEED_CAMERA = 0x02;
    public int FEED_NULL = 0x03;
    public int SCREEN_SHOT = 0x04;

    /**
     * Double-checked locking. The outer check skips the lock after the first creation. The inner
     * check, made under the class lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static FeedUtils getInstance(){
        if (feedUtils==null)
            synchronized (FeedUtils.class){
                if (feedUtils==null)
                    feedUtils=new FeedUtils();
            }
        return feedUtils;
    }

    public void sendPost(Context context,Dynamic.Post post,String country,FeedLisenter feedLisenter,boolean isSelection){
        // When offline this returns without calling feedLisenter, so a caller waiting for Success
        // or Error gets neither and must handle the no-connection case itself.
        if(!NetworkUtils.isConnected()){
            return;
        }
        LogUtil.d(TAG, "sendPost start country:" + country);
        // Only an empty or null country is replaced by the device region from getCountryCode, for
        // example a SIM value "de" becomes "DE". Any non-empty value is sent exactly as given.
        if (TextUtils.isEmpty(country)) {
            country = getCountryCode(context);
        }
        LogUtil.d(TAG, "sendPost country:" + country);
        // The author block (avatar, nickname, uid) is a snapshot taken from SPUserUtils when the
        // request is built, not from the post passed in, so a profile change after this point does
        // not reach this request.
        Dynamic.User user=Dynamic.User.newBuilder().setAvatar(SPUserUtils.getInstance().getAvatar()).
                setNickname(SPUserUtils.getInstance().getNickName()).setUid(SPUserUtils.getInstance().getUid()).build();
        Dynamic.PostReuest.Builder builderRe=Dynamic.PostReuest.newBuilder();
        builderRe.setPost(post);
        builderRe.setUser(user);
        builderRe.setCountry(country);
        // picked is set only when isSelection is true. Otherwise it is left unset in the request.
        if (isSelection)
            builderRe.setPicked(true);
        // A new RetrofitHelper and API proxy are made per call. The first argument is the file
        // token for the stored server UUID, followed by the uid, the fixed 1 and the request body.
        // compose applies RetrofitHelper's shared schedulers transformer before subscribing.
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).sendFeeds(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,builderRe.build()).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            // Left empty: this call's reply is handled only in FeedSuccess.
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                // This is the only call that inspects the reply. It casts to PostReply and checks
                // code. 200 sends the whole reply to Success, and any other value, for example
                // 500, calls Error(500, msg) with the server's message instead.
                Dynamic.PostReply postReply = (Dynamic.PostReply) feedSuccess;
                int code = postReply.getCode();
                if (code != 200) {
                    String msg = postReply.getMsg();
                    feedLisenter.Error(code, msg);
                } else {
                    feedLisenter.Success(feedSuccess);
                }
            }

            @Override
            public void error(int errorCode, String errorData) {
                // Transport failures reach the caller as Error with RxObserver's code and text,
                // separate from the server-code path above.
                feedLisenter.Error(errorCode, errorData);
            }
        });
    }

    /**
     * Same connectivity, token and callback pattern as sendPost, but the reply is passed on
     * without checking any code.
     */
    public void getPostList(Context context,int page,int pageSize,long timstamp,String lang,FeedLisenter feedLisenter){
        if(!NetworkUtils.isConnected()){
            return;
        }
        LogUtil.d(TAG, "getPostList start lang:" + lang);
        // Three cases. An empty lang sends lang "" with the device country. lang "global" sends
        // lang "" and country "". Any other lang, for example "en", is sent unchanged with country
        // "". So a country is only filled in when no language was chosen.
        String country = "";
        if (TextUtils.isEmpty(lang)) {
            country = getCountryCode(context);
        } else if ("global".equals(lang)) {
            lang = "";
        }
        LogUtil.d(TAG, "getPostList lang:" + lang + " country:" + country);
        Dynamic.PostListRequest postListRequest=Dynamic.PostListRequest.newBuilder().setUid(SPUserUtils.getInstance().getUid()).setPage(page).
                setPageSize(pageSize).setTimestamp(timstamp).setLang(lang).setCountry(country).build();
        // Posted to FEEDS_API with the same token, uid and 1 header arguments as every other feed
        // call.
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).getPostList(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,postListRequest).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                // The reply object is forwarded uncast, so the caller must cast it to the list
                // reply type it expects.
                feedLisenter.Success(feedSuccess);
            }

            // Transport errors are forwarded to Error, as in the other post lists, sendPost,
            // getTranslate, replyPost and requestAllAdvList.
            @Override
            public void error(int errorCode, String errorData) {
                feedLisenter.Error(errorCode, errorData);
            }
        });
    }

    /**
     * Unlike the feed calls, this has no connectivity check and targets TRAN_API rather than
     * FEEDS_API. Only the token and uid are sent, with no request body.
     */
    public void getTranslate(Context context,FeedLisenter feedLisenter){
        LogUtil.d(TAG, "getTranslate is start");
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.TRAN_API).getTranslate(SPUserUtils.getInstance()
        .getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid()).compose(RetrofitHelper.schedulersTransformer()).
                subscribe(new RxObserver<AwsBean>() {
            @Override
            public void Success(AwsBean t,String response) {
                feedLisenter.Success(t);
            }

            @Override
            public void FeedSuccess(Object feedSuccess) {

            }

            @Override
            public void error(int errorCode, String errorData) {
                feedLisenter.Error(errorCode, errorData);
            }
        });
    }

    /**
     * Takes the same paging fields as getPostList, but lang and country are left unset rather than
     * derived.
     */
    public void getFriendPostList(Context context,int page,int pageSize,long timstamp,FeedLisenter feedLisenter){
        if(!NetworkUtils.isConnected()){
            return;
        }
        Dynamic.PostListRequest postListRequest=Dynamic.PostListRequest.newBuilder().setUid(SPUserUtils.getInstance().getUid()).setPage(page).
                setPageSize(pageSize).setTimestamp(timstamp).build();
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).getFriendPostList(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,postListRequest).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {
                feedLisenter.Error(errorCode, errorData);
            }
        });
    }

    public void getAdvList(Context context,int page,int pageSize,long timstamp,FeedLisenter feedLisenter){
        if(!NetworkUtils.isConnected()){
            return;
        }
        // The signed-in uid plus page, pageSize and timestamp form the request. The reply goes to
        // requestAdv on FEEDS_API.
        Dynamic.AdvListRequest advListRequest=Dynamic.AdvListRequest.newBuilder().setUid(SPUserUtils.getInstance().getUid()).setPage(page).setPageSize(pageSize).setTimestamp(timstamp).build();
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).requestAdv(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,advListRequest).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            // Empty: a transport failure here leaves the listener with no callback at all. Callers
            // should not depend on Error for this request.
            @Override
            public void error(int errorCode, String errorData) {

            }
        });
    }

    /**
     * Reports the post with the given id and attaches the current user's profile snapshot. Success
     * receives the raw reply, and transport errors are not forwarded.
     */
    public void reportFeed(Context context,String id,FeedLisenter feedLisenter){
        if(!NetworkUtils.isConnected()){
            return;
        }
        Dynamic.User user=Dynamic.User.newBuilder().setAvatar(SPUserUtils.getInstance().getAvatar()).setNickname(SPUserUtils.getInstance().
                getNickName()).setUid(SPUserUtils.getInstance().getUid()).build();
        Dynamic.ReportRequest reportRequest=Dynamic.ReportRequest.newBuilder().setId(id).setUser(user).build();
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).reportFeed(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,reportRequest).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {

            }
        });
    }

    /**
     * The request holds only the post id. The user is identified solely through the header uid and
     * token.
     */
    public void getPostDetail(Context context,String id,FeedLisenter feedLisenter){
        if(!NetworkUtils.isConnected()){
            return;
        }
        Dynamic.PostDetailRequest postDetail=Dynamic.PostDetailRequest.newBuilder().setId(id).build();
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).getPostDetail(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,postDetail).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {

            }
        });
    }

    /**
     * likeStatus is passed through unchanged as the request type. The user snapshot is attached,
     * and both success and transport errors reach the listener.
     */
    public void getLikePost(Context context,String id,int likeStatus,FeedLisenter feedLisenter){
        if(!NetworkUtils.isConnected()){
            return;
        }
        Dynamic.User user=Dynamic.User.newBuilder().setAvatar(SPUserUtils.getInstance().getAvatar()).setNickname(SPUserUtils.getInstance().
                getNickName()).setUid(SPUserUtils.getInstance().getUid()).build();
        Dynamic.LikeRequest likeRequest=Dynamic.LikeRequest.newBuilder().setId(id).setUser(user).setType(likeStatus).build();
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).likeRequest(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,likeRequest).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {
                feedLisenter.Error(errorCode, errorData);
            }
        });
    }

    /**
     * The log line runs before the connectivity check and includes the full reply text, so it is
     * written even when offline.
     */
    public void replyPost(Context context,String id,String uid,String contnet,int type,FeedLisenter feedLisenter){
        LogUtil.d(TAG, "replyPost feedId:" + id + " replyId:" + uid + " content:" + contnet + " type:" + type);
        if(!NetworkUtils.isConnected()){
            return;
        }
        Dynamic.User user=Dynamic.User.newBuilder().setAvatar(SPUserUtils.getInstance().getAvatar()).setNickname(SPUserUtils.getInstance().
                getNickName()).setUid(SPUserUtils.getInstance().getUid()).build();
        Dynamic.Reply reply=Dynamic.Reply.newBuilder().setUser(user).setConten(contnet).build();
        // The uid parameter is sent as the request's comment id, not as a user. The author comes
        // from the SPUserUtils snapshot in reply, and type is passed through unchanged.
        Dynamic.ReplyRequest replyRequest=Dynamic.ReplyRequest.newBuilder().setId(id).setReply(reply).setType(type).setCommentId(uid).build();
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).replyRequest(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,replyRequest).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {
                feedLisenter.Error(errorCode, errorData);
            }
        });
    }

    /**
     * pageSize is a long here, unlike the int taken by the other list calls. The current uid goes
     * in both the body and the header.
     */
    public void getNotifyList(Context context,int page,long pageSize,long timstamp,FeedLisenter feedLisenter){
        if(!NetworkUtils.isConnected()){
            return;
        }
        Dynamic.NotifyRequest notifyRequest=Dynamic.NotifyRequest.newBuilder().setPage(page).setPageSize(pageSize).setUid(SPUserUtils.
                getInstance().getUid()).setTimestamp(timstamp).build();
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).notifyRequest(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,notifyRequest).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {

            }
        });
    }

    /**
     * This overload targets a user: the long goes to toUid and no post id is set. The String
     * overload below sets id instead, and both use requestHidePost when not recommending.
     */
    public void hidePost(Context context,long uid,FeedLisenter feedLisenter){
        if(!NetworkUtils.isConnected()){
            return;
        }
        Dynamic.User user=Dynamic.User.newBuilder().setAvatar(SPUserUtils.getInstance().getAvatar()).setNickname(SPUserUtils.getInstance().
                getNickName()).setUid(SPUserUtils.getInstance().getUid()).build();
        Dynamic.PostHideRequest postHideRequest=Dynamic.PostHideRequest.newBuilder().setUser(user).setToUid(uid).build();
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).requestHidePost(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,postHideRequest).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {

            }
        });
    }

    public void hidePost(Context context,String id,boolean isRecommend,FeedLisenter feedLisenter){
        if(!NetworkUtils.isConnected()){
            return;
        }
        Dynamic.User user=Dynamic.User.newBuilder().setAvatar(SPUserUtils.getInstance().getAvatar()).setNickname(SPUserUtils.getInstance().
                getNickName()).setUid(SPUserUtils.getInstance().getUid()).build();
        // Both branches send this same request built from id. isRecommend only chooses the
        // endpoint: requestTuijianPost when true, requestHidePost otherwise. Neither branch
        // forwards transport errors.
        Dynamic.PostHideRequest postHideRequest=Dynamic.PostHideRequest.newBuilder().setUser(user).setId(id).build();
        if (isRecommend){
            new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).requestTuijianPost(SPUserUtils.getInstance().
                    getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,postHideRequest).
                    compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
                @Override
                public void Success(Object t,String response) {

                }

                @Override
                public void FeedSuccess(Object feedSuccess) {
                    feedLisenter.Success(feedSuccess);
                }

                @Override
                public void error(int errorCode, String errorData) {

                }
            });
        }else {
            new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).requestHidePost(SPUserUtils.getInstance().
                    getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,postHideRequest).
                    compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
                @Override
                public void Success(Object t,String response) {

                }

                @Override
                public void FeedSuccess(Object feedSuccess) {
                    feedLisenter.Success(feedSuccess);
                }

                @Override
                public void error(int errorCode, String errorData) {

                }
            });
        }
    }

    /**
     * feedId is the request id. Paging uses page, pageSize and timestamp, with the current uid in
     * the body.
     */
    public void getLikeList(Context context,String feedId,int page,int pageSize,long timestamp,FeedLisenter feedLisenter){
        if(!NetworkUtils.isConnected()){
            return;
        }
        Dynamic.likeListRequest likeListRequest=Dynamic.likeListRequest.newBuilder().setId(feedId).setPage(page).setPageSize(pageSize).setUid(SPUserUtils.getInstance().
                getUid()).setTimestamp(timestamp).build();
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).requestLikeList(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,likeListRequest).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {

            }
        });
    }

    /**
     * postId is the request id, with the same paging fields as getLikeList. The listener only
     * hears about success.
     */
    public void getCommentList(Context context,String postId,int page,int pageSize,long timestamp,FeedLisenter feedLisenter){
        if(!NetworkUtils.isConnected()){
            return;
        }
        Dynamic.commentListRequest commentListRequest=Dynamic.commentListRequest.newBuilder().setId(postId).setPage(page).setPageSize(pageSize).
                setUid(SPUserUtils.getInstance().getUid()).setTimestamp(timestamp).build();
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).requestCommentList(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,commentListRequest).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {

            }
        });
    }

    public void getUserPostList(Context context,long uid,int page,int pageSize,long timestamp,boolean isTimeLine,FeedLisenter feedLisenter){
        if(!NetworkUtils.isConnected()){
            return;
        }
        // The body uid is the uid passed in, which may be another user, while the header still
        // carries the signed-in uid. isTimeLine chooses requestTimeLine or requestUserPostList for
        // the same body.
        Dynamic.PostListRequest postListRequest=Dynamic.PostListRequest.newBuilder().setUid(uid).setPage(page).setPageSize(pageSize).
                setTimestamp(timestamp).build();
        if (isTimeLine){
            new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).requestTimeLine(SPUserUtils.getInstance().
                    getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,postListRequest).
                    compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
                @Override
                public void Success(Object t,String response) {

                }

                @Override
                public void FeedSuccess(Object feedSuccess) {
                    feedLisenter.Success(feedSuccess);
                }

                @Override
                public void error(int errorCode, String errorData) {

                }
            });
        }else {
            new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).requestUserPostList(SPUserUtils.getInstance().
                    getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,postListRequest).
                    compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
                @Override
                public void Success(Object t,String response) {

                }

                @Override
                public void FeedSuccess(Object feedSuccess) {
                    feedLisenter.Success(feedSuccess);
                }

                @Override
                public void error(int errorCode, String errorData) {

                }
            });
        }
    }

    /**
     * No connectivity check and no request body. Only the token, uid and 1 are sent, and the raw
     * reply goes to Success.
     */
    public void getLangList(Context context,FeedLisenter feedLisenter){
        LogUtil.d(TAG, "getLangList start");
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).requestLangList(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {

            }
        });
    }

    /**
     * Same shape as getLangList: no connectivity check, no body, and errors are not forwarded.
     */
    public void getRecommendFrequency(Context context,FeedLisenter feedLisenter){
        LogUtil.d(TAG, "getRecommendFrequency start");
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).requestRecommendFrequency(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {

            }
        });
    }

    /**
     * Runs without a connectivity check. replyId becomes the request id and postId identifies the
     * parent post.
     */
    public void deleteComment(Context context,String replyId,String postId,FeedLisenter feedLisenter){
        LogUtil.d(TAG, "deleteComment replyId:" + replyId + " postId:" + postId);
        Dynamic.DelComment delComment = Dynamic.DelComment.newBuilder().setId(replyId).setPostId(postId).build();
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).requestDeleteComment(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,delComment).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {

            }
        });
    }

    public void upPost(Context context,String feedId,FeedLisenter feedLisenter){
        if(!NetworkUtils.isConnected()){
            return;
        }
        // The request holds only feedId. There is no user snapshot, unlike the like, report, hide
        // and delete calls.
        Dynamic.upPostRequest  upPostRequest = Dynamic.upPostRequest.newBuilder().setId(feedId).build();
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).requestUpPost(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,upPostRequest).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {

            }
        });
    }

    public void deletePost(Context context,String id,int type,FeedLisenter feedLisenter){
        if(!NetworkUtils.isConnected()){
            return;
        }
        Dynamic.User user=Dynamic.User.newBuilder().setAvatar(SPUserUtils.getInstance().getAvatar()).setNickname(SPUserUtils.getInstance().
                getNickName()).setUid(SPUserUtils.getInstance().getUid()).build();
        // type is passed through unchanged, and the current user's snapshot is attached as the
        // request user.
        Dynamic.PostDelRequest postDelRequest=Dynamic.PostDelRequest.newBuilder().setId(id).setUser(user).setType(type).build();
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).requestDeletePost(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,postDelRequest).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {

            }
        });
    }

    public void editPost(Context context,String id,int visiable,FeedLisenter feedLisenter){
        if(!NetworkUtils.isConnected()){
            return;
        }
        // The Post carries only id and visiable, so every other Post field stays unset in the edit
        // request.
        Dynamic.Post post=Dynamic.Post.newBuilder().setId(id).setVisiable(visiable).build();
        Dynamic.EditPostRequest editPostRequest=Dynamic.EditPostRequest.newBuilder().setPost(post).build();
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).requestEditPost(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,editPostRequest).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {

            }
        });
    }

    /**
     * The log line is written before the connectivity check, so offline attempts still show up.
     * This is one of the calls whose transport errors reach Error.
     */
    public void requestAllAdvList(Context context,FeedLisenter feedLisenter){
        LogUtil.d(TAG, "requestAllAdvList start");
        if(!NetworkUtils.isConnected()){
            return;
        }
        // The request has no body, only the header arguments. Success and Error are both
        // forwarded.
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).requestAllAdvPost(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {
                feedLisenter.Error(errorCode,errorData);
            }
        });
    }

    public void requestNewNotice(Context context,FeedLisenter feedLisenter){
        if(!NetworkUtils.isConnected()){
            return;
        }
        // The body holds only the current uid, duplicating the header uid.
        Dynamic.newNoticeRequest newNoticeRequest=Dynamic.newNoticeRequest.newBuilder().setUid(SPUserUtils.getInstance().getUid()).build();
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).requestNewNotice(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,newNoticeRequest).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {

            }
        });
    }

    /**
     * Applies the same lang and country rules as getPostList, for example "global" sends lang ""
     * and country "". There is no connectivity check, and transport errors do reach Error.
     */
    public void getRecommendList(Context context,int page,int pageSize,long timstamp,String lang,FeedLisenter feedLisenter){
        LogUtil.d(TAG, "getRecommendList start lang:" + lang);
        String country = "";
        if (TextUtils.isEmpty(lang)) {
            country = getCountryCode(context);
        } else if ("global".equals(lang)) {
            lang = "";
        }
        LogUtil.d(TAG, "getRecommendList lang:" + lang + " country:" + country);
        Dynamic.RecommendListRequest recommendListRequest=Dynamic.RecommendListRequest.newBuilder().setUid(SPUserUtils.getInstance().getUid()).
                setPage(page).setPageSize(pageSize).setTimestamp(timstamp).setLang(lang).setCountry(country).build();
        new RetrofitHelper().createApi(HttpApiService.class,context,RetrofitHelper.FEEDS_API).requestRecommendList(SPUserUtils.getInstance().
                getFileToken(SPUserUtils.getInstance().getServerUUID()),SPUserUtils.getInstance().getUid(),1,recommendListRequest).
                compose(RetrofitHelper.schedulersTransformer()).subscribe(new RxObserver() {
            @Override
            public void Success(Object t,String response) {

            }

            @Override
            public void FeedSuccess(Object feedSuccess) {
                feedLisenter.Success(feedSuccess);
            }

            @Override
            public void error(int errorCode, String errorData) {
                feedLisenter.Error(errorCode, errorData);
            }
        });
    }

    /**
     * Callback pair used by every request above. Success gets the reply object as RxObserver
     * delivered it (an AwsBean for getTranslate), and the caller casts it. Error gets RxObserver's
     * error code, or in sendPost only, the server's non-200 code and msg. Offline calls invoke
     * neither.
     */
    public interface FeedLisenter{
        void Success(Object object);
        void Error(int code,String msg);
    }

    /**
     * Maps a time_line entry to a PostMediaBean for display.
     */
    public PostMediaBean showPostMediaBean(Dynamic.time_line timeLine) {
        PostMediaBean postMediaBean=new PostMediaBean();
        // With no URI there is nothing to show, so null is returned and callers must check for it.
        // The bean allocated just above is discarded in that case.
        if (timeLine.getUriCount() <= 0) {
            return null;
        }
        // Only the first URI is used, and below only the first thumbnail. Additional entries are
        // ignored.
        String filePath = timeLine.getUri(0);
        int type = timeLine.getType();
        int cate = timeLine.getSourceCate();
        String bucket = timeLine.getBucket();
        LogUtil.d(TAG,"showPostMediaBean::filePath is: "+filePath+" and type is: "+type+" and width is: "+timeLine.getWidth()
                +" and height is: "+timeLine.getHeight()+" and source cate is: "+cate+" and bucket is: "+bucket);
        // Type 1 copies thumbnail, uri, height, width, source cate and bucket. Type 2 copies the
        // same plus len as time. Type 3 copies uri, time, cate and bucket but no thumbnail or
        // size. Any other type returns the new bean with none of these set, not null.
        switch (type){
            case 1:
                if (timeLine.getThumbCount()>0) {
                    postMediaBean.setImagePath(timeLine.getThumb(0));
                }
                postMediaBean.setMediaType(1);
                postMediaBean.setUri(filePath);

                postMediaBean.setHeight(timeLine.getHeight());
                postMediaBean.setWight(timeLine.getWidth());
                postMediaBean.setSourceCate(cate);
                postMediaBean.setBucket(bucket);
                break;
            case 2:
                if (timeLine.getThumbCount()>0) {
                    postMediaBean.setImagePath(timeLine.getThumb(0));
                }
                postMediaBean.setMediaType(2);
                postMediaBean.setUri(filePath);

                postMediaBean.setHeight(timeLine.getHeight());
                postMediaBean.setWight(timeLine.getWidth());
                postMediaBean.setTime(timeLine.getLen());
                postMediaBean.setSourceCate(cate);
                postMediaBean.setBucket(bucket);
                break;
            case 3:
                // For example, uris [a, b] with len 12 give mediaType 3, uri a and time 12, with
                // width, height and imagePath left at the bean's defaults.
                postMediaBean.setMediaType(3);
                postMediaBean.setUri(filePath);

                postMediaBean.setTime(timeLine.getLen());
                postMediaBean.setSourceCate(cate);
                postMediaBean.setBucket(bucket);
                break;
        }
        return postMediaBean;
    }

    /**
     * Applies the same type 1, 2 and 3 mapping and the same null-on-no-URI rule as the time_line
     * overload, reading the fields from a Dynamic.File.
     */
    public PostMediaBean showPostMediaBean(Dynamic.File file) {
        PostMediaBean postMediaBean=new PostMediaBean();
        if (file.getUriCount() <= 0) {
            return null;
        }
        String filePath = file.getUri(0);
        int type = file.getType();
        int cate = file.getSourceCate();
        String bucket = file.getBucket();
        LogUtil.d(TAG,"showPostMediaBean::filePath is: "+filePath+" and type is: "+type+" and width is: "+file.getWidth()
                +" and height is: "+file.getHeight()+" and source cate is: "+cate+" and bucket is: "+bucket);
        switch (type){
            case 1:
                if (file.getThumbCount()>0) {
                    postMediaBean.setImagePath(file.getThumb(0));
                }
                postMediaBean.setMediaType(1);
                postMediaBean.setUri(filePath);

                postMediaBean.setHeight(file.getHeight());
                postMediaBean.setWight(file.getWidth());
                postMediaBean.setSourceCate(cate);
                postMediaBean.setBucket(bucket);
                break;
            case 2:
                if (file.getThumbCount()>0) {
                    postMediaBean.setImagePath(file.getThumb(0));
                }
                postMediaBean.setMediaType(2);
                postMediaBean.setUri(filePath);

                postMediaBean.setHeight(file.getHeight());
                postMediaBean.setWight(file.getWidth());
                postMediaBean.setTime(file.getLen());
                postMediaBean.setSourceCate(cate);
                postMediaBean.setBucket(bucket);
                break;
            case 3:
                postMediaBean.setMediaType(3);
                postMediaBean.setUri(filePath);

                postMediaBean.setTime(file.getLen());
                postMediaBean.setSourceCate(cate);
                postMediaBean.setBucket(bucket);
                break;
        }
        return postMediaBean;
    }

    /**
     * Returns the SIM country when there is one, otherwise the device locale's country.
     */
    public String getCountryCode(Context context) {
        // context must be non-null. A null TelephonyManager skips straight to the locale branch.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            String simCountryIso = manager.getSimCountryIso();
            if (!TextUtils.isEmpty(simCountryIso)) {
                LogUtil.d(TAG, "simCountryIso:" + simCountryIso);
                // Upper-cased so that a SIM value such as "fr" becomes "FR", the same case
                // Locale.getCountry uses.
                return simCountryIso.toUpperCase();
            }
        }
        // No SIM country available: fall back to the device locale
        String country = null;
        // From API 24 (N) the first entry of the locale list is read. Earlier versions use the
        // single locale field. Either path can give an empty string when the locale has no region,
        // and that value is returned as is, so sendPost then sends an empty country.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        }else {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        LogUtil.d(TAG,"getCountryCode country:" + country);
        return country;
    }
}
