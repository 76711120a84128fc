/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method returns an RxJava
 * Observable, and Retrofit sends the request only when something subscribes. The methods use four
 * calling styles. Most send token, uid and X-Devices headers with a Dynamic message body or no
 * body. The relationship calls send an Authorization header with JSON beans or query paging. The
 * multipart uploads put token and uid, as a String, into the query. The payment calls post a form
 * built from a map and carry no auth headers. The Retrofit instance must have converters for both
 * the Dynamic types and the bean types.
 */
package com.fenleren.data.api;

import batprotobuf.Dynamic;

import com.fenleren.batlibrary.bean.requestbean.AwsBean;
import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.bean.requestbean.FansListBaseBean;
import com.fenleren.batlibrary.bean.requestbean.FollowingBean;
import com.fenleren.batlibrary.bean.responsebean.PayPalRep;
import com.fenleren.batlibrary.bean.responsebean.PayRep;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation at runtime from these annotations, so the parameter names do
 * nothing. Only each annotation and its type shape the request, and a header or query value is
 * sent as its toString form.
 */
public interface HttpApiService {
    /**
     * Constants in an interface are implicitly public static final. Retrofit rejects a base URL
     * that does not end in "/", and each of the three here does.
     */
    String BASE_URL = "http://203.0.113.10:80/";
    /**
     * The endpoint paths below have no leading slash, so they resolve relative to the base path.
     * With this base, "post" becomes .../app/v1/post. A path written as "/post" would drop
     * "app/v1/" and resolve against the host root.
     */
    String TRAN_BASE_URL = "https://translate.example:444/app/v1/";
    /**
     * Which of the three base URLs a call goes to depends on the Retrofit instance it is created
     * from. The paths themselves do not pick a host.
     */
    String FEEDS_BASE_URL = "https://feeds-api.example/app/v1/";

    /**
     * One path serves three verbs. getFollowList reads it with GET, toFollow adds with PUT and a
     * FollowingBean body, and deleteFollow removes with DELETE. Only the HTTP method tells them
     * apart.
     */
    String FOLLOW = "relationship/following";
    /**
     * getFansList pages this list with the same limit and offset query pair as the following list,
     * and both decode into FansListBaseBean.
     */
    String FANS = "relationship/fans";
    /**
     * getSummary decodes into a plain Object, so the caller must inspect the converted structure
     * itself.
     */
    String SUMMARY = "relationship/summary";

    /**
     * requestLangList fetches this with GET, so it sends only the three headers and no body.
     */
    String GET_LANG = "lang";

    //    获取广告
    String GET_ADV = "advList";

    /**
     * Used by sendFeeds, which posts a PostReuest message and expects a PostReply.
     */
    String SEND_FEEDS = "post";
    /**
     * This path and GET_TUIJIAN take the same PostHideRequest body and return the same
     * PostHideReply. Which setting changes depends only on the path.
     */
    String HIDE_POST = "hidePost";
    //    推荐类别
    String GET_TUIJIAN = "recommendPost";
    /**
     * The recommend list takes its own RecommendListRequest body but decodes into the same
     * PostListReply as the feed lists below.
     */
    String GET_RECOMMEND = "recommendList";
    /**
     * GET_TIMELINE, GET_FRIEND_POSTLIST, GET_POSTLIST and GET_USER_POST all send a PostListRequest
     * and return a PostListReply. Swapping these constants changes which list comes back with no
     * compile error.
     */
    String GET_TIMELINE = "userTimeLine";
    /**
     * Friend posts go through getFriendPostList with the same request and reply types as the
     * general post list.
     */
    String GET_FRIEND_POSTLIST = "friendPost";
    /**
     * getPostList sends this path with the same body type as the timeline call.
     */
    String GET_POSTLIST = "postList";
    /**
     * requestUserPostList uses this path to fetch another user's posts.
     */
    String GET_USER_POST = "userPost";
    /**
     * getPostDetail posts a PostDetailRequest and gets a PostDetailReply.
     */
    String GET_POST_DETAIL = "postDetail";
    //    举报
    String REPORT_FEED = "report";
    //    获取AWS sts的密钥id和secret
    String GET_TRANSLATE = "aws_sts";
    //订单  服务器对接
    //支付宝创建订单
    String ORDER_ALIPAY = "pay/order/pay";
    //    获取通知列表
    String GET_NOTIFYLIST = "notifyList";
    //    智能推荐 获取剩下的推荐次数
    String GET_RECOMMEND_FREQUENCY = "pickedPostTimes";

    /**
     * requestDeletePost posts a PostDelRequest here and decodes a deletePostReply.
     */
    String GET_DELETE_POST = "delPost";
    /**
     * likeRequest posts here. Its body type is LikeRequest, whatever its parameter name says.
     */
    String GET_LIKE_POST = "likePost";
    /**
     * requestEditPost sends an EditPostRequest to this path.
     */
    String GET_EDIT_POST = "postEdit";
    //    动态上传文件获取地址
    String UPLOAD_GROUP_AVATAR = "fileUpload/uploadGroupAvatar";
    /**
     * Each upload path pairs with one multipart method taking a single MultipartBody.Part. The
     * caller must build that part with its form name and media type, since the interface adds
     * neither.
     */
    String UPLOAD_USER_AVATAR = "fileUpload/uploadUserAvatar";
    /**
     * User image uploads follow the same part, token and uid pattern as the avatar upload, with
     * uid passed as a String.
     */
    String UPLOAD_USER_IMAGE = "fileUpload/uploadUserImage";
    /**
     * Video uploads return BaseBean<String>, the same reply shape as the image and avatar uploads.
     */
    String UPLOAD_USER_VIDEO = "fileUpload/uploadUserVideo";
    /**
     * Voice uploads for a user use this path through requestuploadUserVoice.
     */
    String UPLOAD_USER_VOICE = "fileUpload/uploadUserVoice";
    /**
     * Group images go to their own path but use the same method shape as the user uploads.
     */
    String UPLOAD_GROUP_IMAGE = "fileUpload/uploadGroupImage";
    /**
     * requestuploadGroupVideo posts group videos to this path.
     */
    String UPLOAD_GROUP_VIDEO = "fileUpload/uploadGroupVideo";
    /**
     * requestuploadGroupVoice posts group voice files to this path.
     */
    String UPLOAD_GROUP_VOICE = "fileUpload/uploadGroupVoice";
    /**
     * requestUpPost posts an upPostRequest here.
     */
    String GET_UP_POST = "upPost";
    /**
     * requestNewNotice posts a newNoticeRequest to this path.
     */
    String GET_NEW_NOTICE = "newNotice";
    /**
     * requestLikeList sends a likeListRequest here.
     */
    String GET_LIKE_LIST = "likeList";
    /**
     * requestCommentList sends a commentListRequest here.
     */
    String GET_COMMENT_LIST = "commentList";
    /**
     * replyRequest posts a ReplyRequest to this path.
     */
    String GET_REPLY_POST = "replyPost";
    /**
     * This is "ad", fetched by GET in requestAllAdvPost. GET_ADV is "advList", posted with a body
     * in requestAdv. The two constant names are close, but the endpoints and reply types differ.
     */
    String GET_ADV_LIST = "ad";
    /**
     * requestDeleteComment posts a DelComment here and decodes a MsgReply.
     */
    String GET_DELETE_COMMENT = "commentDel";
    /**
     * orderPayPal posts a form-encoded order to this path.
     */
    String ORDER_PAYPAL = "pay/paypal/pay";
    /**
     * notifyPayPal posts form fields to this path.
     */
    String NOTIFY_PAYPAL = "pay/paypal/payReturn";

    //    创建动态
    @POST(SEND_FEEDS)
    Observable<Dynamic.PostReply> sendFeeds(@Header("token") String token, @Header("uid") int uid,
                                            @Header("X-Devices") int XDevices, @Body Dynamic.PostReuest postReuestBody);

    //    获取智能推荐列表
    @POST(GET_RECOMMEND)
    Observable<Dynamic.PostListReply> requestRecommendList(@Header("token") String token, @Header("uid") int uid,
                                                           @Header("X-Devices") int XDevices, @Body Dynamic.RecommendListRequest recommendListRequest);

    /**
     * Both the request and reply types for comments start with a lower-case letter, so they must
     * be written exactly as they appear here.
     */
    @POST(GET_COMMENT_LIST)
    Observable<Dynamic.commentListReply> requestCommentList(@Header("token") String token, @Header("uid") int uid,
                                                            @Header("X-Devices") int XDevices, @Body Dynamic.commentListRequest commentListRequest);

    //    获取剩下的智能推荐次数
    @GET(GET_RECOMMEND_FREQUENCY)
    Observable<Dynamic.VipDailyPickedPostTimesReplay> requestRecommendFrequency(@Header("token") String token, @Header("uid") int uid,
                                                                                @Header("X-Devices") int XDevices);

    //   获取语言列表
    @GET(GET_LANG)
    Observable<Dynamic.LangListReply> requestLangList(@Header("token") String token, @Header("uid") int uid,
                                                      @Header("X-Devices") int XDevices);

    //   广告是否允许展示
    @GET(GET_ADV_LIST)
    Observable<Dynamic.AdListReply> requestAllAdvPost(@Header("token") String token, @Header("uid") int uid,
                                                      @Header("X-Devices") int XDevices);
    //  获取动态列表
    @POST(GET_POSTLIST)
    Observable<Dynamic.PostListReply> getPostList(@Header("token") String token, @Header("uid") int uid,
                                                  @Header("X-Devices") int XDevices, @Body Dynamic.PostListRequest postListRequest);

    //    获取用户时间线
    @POST(GET_TIMELINE)
    Observable<Dynamic.PostListReply> requestTimeLine(@Header("token") String token, @Header("uid") int uid,
                                                      @Header("X-Devices") int XDevices, @Body Dynamic.PostListRequest postListRequest);

    //    获取朋友动态列表
    @POST(GET_FRIEND_POSTLIST)
    Observable<Dynamic.PostListReply> getFriendPostList(@Header("token") String token, @Header("uid") int uid,
                                                        @Header("X-Devices") int XDevices, @Body Dynamic.PostListRequest postListRequest);

    //   推荐设置
    @POST(GET_TUIJIAN)
    Observable<Dynamic.PostHideReply> requestTuijianPost(@Header("token") String token, @Header("uid") int uid,
                                                         @Header("X-Devices") int XDevices, @Body Dynamic.PostHideRequest postHideRequest);

    //   动态隐藏设置
    @POST(HIDE_POST)
    Observable<Dynamic.PostHideReply> requestHidePost(@Header("token") String token, @Header("uid") int uid,
                                                      @Header("X-Devices") int XDevices, @Body Dynamic.PostHideRequest postHideRequest);

    //   其他人的动态列表
    @POST(GET_USER_POST)
    Observable<Dynamic.PostListReply> requestUserPostList(@Header("token") String token, @Header("uid") int uid,
                                                          @Header("X-Devices") int XDevices, @Body Dynamic.PostListRequest postListRequest);

    //    获取动态详情
    @POST(GET_POST_DETAIL)
    Observable<Dynamic.PostDetailReply> getPostDetail(@Header("token") String token, @Header("uid") int uid,
                                                      @Header("X-Devices") int XDevices, @Body Dynamic.PostDetailRequest postDetailRequest);

    //    翻译
    @GET(GET_TRANSLATE)
    Observable<BaseBean<AwsBean>> getTranslate(@Header("token") String token, @Header("uid") int uid);

    //    上传群组头像
    @Multipart
    @POST(UPLOAD_GROUP_AVATAR)
    Observable<BaseBean<String>> requestuploadGroupAvatar(@Part MultipartBody.Part part, @Query("token") String token, @Query("uid") String uid);

    //    上传用户头像
    @Multipart
    @POST(UPLOAD_USER_AVATAR)
    Observable<BaseBean<String>> requestuploadUserAvatar(@Part MultipartBody.Part part, @Query("token") String token, @Query("uid") String uid);

    //    上传用户图片
    @Multipart
    @POST(UPLOAD_USER_IMAGE)
    Observable<BaseBean<String>> requestuploadUserImage(@Part MultipartBody.Part part, @Query("token") String token, @Query("uid") String uid);

    //   上传用户视频
    @Multipart
    @POST(UPLOAD_USER_VIDEO)
    Observable<BaseBean<String>> requestuploadUserVideo(@Part MultipartBody.Part part, @Query("token") String token, @Query("uid") String uid);

    //   上传用户语音
    @Multipart
    @POST(UPLOAD_USER_VOICE)
    Observable<BaseBean<String>> requestuploadUserVoice(@Part MultipartBody.Part part, @Query("token") String token, @Query("uid") String uid);

    //   上传语音
    @Multipart
    @POST(UPLOAD_GROUP_VOICE)
    Observable<BaseBean<String>> requestuploadGroupVoice(@Part MultipartBody.Part part, @Query("token") String token, @Query("uid") String uid);

    //   上传视频
    @Multipart
    @POST(UPLOAD_GROUP_VIDEO)
    Observable<BaseBean<String>> requestuploadGroupVideo(@Part MultipartBody.Part part, @Query("token") String token, @Query("uid") String uid);

    //   上传图片
    @Multipart
    @POST(UPLOAD_GROUP_IMAGE)
    Observable<BaseBean<String>> requestuploadGroupImage(@Part MultipartBody.Part part, @Query("token") String token, @Query("uid") String uid);

    //   获取点赞个数列表
    @POST(GET_LIKE_LIST)
    Observable<Dynamic.likeListReply> requestLikeList(@Header("token") String token, @Header("uid") int uid,
                                                      @Header("X-Devices") int XDevices, @Body Dynamic.likeListRequest likeListRequest);

    //   删除评论
    @POST(GET_DELETE_COMMENT)
    Observable<Dynamic.MsgReply> requestDeleteComment(@Header("token") String token, @Header("uid") int uid,
                                                      @Header("X-Devices") int XDevices, @Body Dynamic.DelComment delComment);

    //    获取关注用户列表
    @GET(FOLLOW)
    Observable<FansListBaseBean> getFollowList(@Header("Authorization") String Authorization, @Header("uid") int uid, @Query("limit") int limit, @Query("offset") int offset);

    //    获取粉丝列表
    @GET(FANS)
    Observable<FansListBaseBean> getFansList(@Header("Authorization") String Authorization, @Header("uid") int uid, @Query("limit") int limit, @Query("offset") int offset);

    //   获取总数
    @GET(SUMMARY)
    Observable<Object> getSummary(@Header("Authorization") String Authorization, @Header("uid") int uid);

    //    添加关注
    @PUT(FOLLOW)
    Observable<Object> toFollow(@Header("Authorization") String Authorization, @Header("uid") int uid, @Body FollowingBean bean);

    //    删除关注
    @DELETE(FOLLOW)
    Observable<Object> deleteFollow(@Header("Authorization") String Authorization, @Header("uid") int uid, @Query("uid") int followedUid);

    //    获取所有广告
    @POST(GET_ADV)
    Observable<Dynamic.AdvListReply> requestAdv(@Header("token") String token, @Header("uid") int uid, @Header("X-Devices") int XDevices, @Body Dynamic.AdvListRequest advListRequest);

    //    举报
    @POST(REPORT_FEED)
    Observable<Dynamic.ReportReply> reportFeed(@Header("token") String token, @Header("uid") int uid,
                                               @Header("X-Devices") int XDevices, @Body Dynamic.ReportRequest reportRequest);

    //    回调接口是没有uid的
    @FormUrlEncoded
    @POST(ORDER_ALIPAY)
    Observable<BaseBean<PayRep>> orderAlipay(@FieldMap Map<String, Object> params);

    /**
     * The map is sent as form fields, with each value converted by toString. Retrofit throws
     * IllegalArgumentException if the map has a null key or value, so callers must leave out
     * absent entries instead of mapping them to null.
     */
    @FormUrlEncoded
    @POST(ORDER_PAYPAL)
    Observable<BaseBean<PayRep>> orderPayPal(@FieldMap Map<String, Object> params);

    /**
     * The reply decodes as BaseBean<PayPalRep>, unlike the two order calls, which decode PayRep.
     */
    @FormUrlEncoded
    @POST(NOTIFY_PAYPAL)
    Observable<BaseBean<PayPalRep>> notifyPayPal(@FieldMap Map<String, Object> params);

    /**
     * notifyRequest posts a NotifyRequest with the usual three headers and returns a NotifyReply.
     */
    @POST(GET_NOTIFYLIST)
    Observable<Dynamic.NotifyReply> notifyRequest(@Header("token") String token, @Header("uid") int uid,
                                                  @Header("X-Devices") int XDevices, @Body Dynamic.NotifyRequest notifyRequest);

    //删除帖子
    @POST(GET_DELETE_POST)
    Observable<Dynamic.deletePostReply> requestDeletePost(@Header("token") String token, @Header("uid") int uid,
                                                       @Header("X-Devices") int XDevices, @Body Dynamic.PostDelRequest postDelRequest);

    //    喜欢
    @POST(GET_LIKE_POST)
    Observable<Dynamic.LikeReply> likeRequest(@Header("token") String token, @Header("uid") int uid,
                                              @Header("X-Devices") int XDevices, @Body Dynamic.LikeRequest postDelRequest);

    //    编辑帖子
    @POST(GET_EDIT_POST)
    Observable<Dynamic.EditPostReply> requestEditPost(@Header("token") String token, @Header("uid") int uid,
                                                      @Header("X-Devices") int XDevices, @Body Dynamic.EditPostRequest editPostRequest);

    //    回复帖子
    @POST(GET_REPLY_POST)
    Observable<Dynamic.ReplyReply> replyRequest(@Header("token") String token, @Header("uid") int uid,
                                                @Header("X-Devices") int XDevices, @Body Dynamic.ReplyRequest replyRequest);

    //   查看评论新通知
    @POST(GET_NEW_NOTICE)
    Observable<Dynamic.newNoticeReply> requestNewNotice(@Header("token") String token, @Header("uid") int uid,
                                                        @Header("X-Devices") int XDevices, @Body Dynamic.newNoticeRequest editPostRequest);

    //    更新评论上传状态
    @POST(GET_UP_POST)
    Observable<Dynamic.upPostReply> requestUpPost(@Header("token") String token, @Header("uid") int uid,
                                                  @Header("X-Devices") int XDevices, @Body Dynamic.upPostRequest upPostRequest);
}
