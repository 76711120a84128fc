/*
 * Exposes static calls for two kinds of remote work: text translation through the AWS Translate
 * async client, and follow, unfollow, follow-list, fan-list and summary requests through the
 * Retrofit HttpApiService. Each Retrofit call reads the file token and user id from SPUserUtils,
 * builds the API on the AWS_API base, applies the shared scheduler transformer and hands a
 * non-null payload from FeedSuccess to the caller's RequestResultListener. Translation reports to
 * a TranslateResultListener instead. The companion keeps one cached credentials object for all
 * translations and the listener from the most recent request call.
 */
package com.fenleren.batmessage.utils.msgutils

import android.content.Context
import com.amazonaws.auth.AWSSessionCredentials
import com.amazonaws.handlers.AsyncHandler
import com.amazonaws.services.translate.AmazonTranslateAsyncClient
import com.amazonaws.services.translate.model.TranslateTextRequest
import com.amazonaws.services.translate.model.TranslateTextResult
import com.fenleren.batlibrary.bean.requestbean.FansListBaseBean
import com.fenleren.batlibrary.bean.requestbean.FollowingBean
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.TranslateResultListener
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.data.api.HttpApiService
import com.fenleren.data.retrofit.RetrofitHelper
import com.fenleren.data.retrofit.RxObserver

class TranslateUtils {
    companion object{
        const val TAG="TranslateUtils"

        /**
         * Built on the first translate call and reused by every later one; its getters read from
         * the map instance captured at that first call, not from whatever map the application
         * holds later.
         */
        private var awsCredentials: AWSSessionCredentials? = null

        /**
         * Overwritten by each request method with its listener argument, while the callbacks below
         * call that argument directly.
         */
        private var requestResultListener:RequestResultListener? =null

        /**
         * Only text and tlc go into the request; fp is not sent but is handed back with the
         * translated text.
         */
        fun translate(text:String,slc:String,fp:String,tlc:String,translateResultListener: TranslateResultListener) {

            val awsTranslateMap = Iapplication.getInstance().awsTranslateMap

            LogUtil.d(TAG, "translate is start text:"+ text+" slc:"+ slc+" tlc:"+ tlc )
            if (awsCredentials == null) {
                // Credentials are read lazily from the application's AWS translate map
                awsCredentials = object : AWSSessionCredentials {
                    override fun getAWSAccessKeyId(): String {
                        // The !! makes a missing key throw a NullPointerException when the client
                        // asks for credentials, not when this object is created.
                        return awsTranslateMap["AccessKeyId"]!!
                    }

                    override fun getAWSSecretKey(): String {
                        return awsTranslateMap["SecretAccessKey"]!!
                    }

                    override fun getSessionToken(): String {
                        return awsTranslateMap["SessionToken"]!!
                    }

                }
            }
            // A new client is made per call, and both callbacks shut it down once the request
            // finishes.
            val client = AmazonTranslateAsyncClient(awsCredentials)
            // The translation service is the app's server's, beside aws_sts (setting fenleren.storage.url).
            client.setEndpoint(RetrofitHelper.baseTranUrl + "translate")
            // The source language is sent as "auto" so the service detects it, whatever the caller
            // passed.
            val request = TranslateTextRequest()
                .withText(text)
                .withSourceLanguageCode("auto")
                .withTargetLanguageCode(tlc)
            // Neither callback switches threads, so listener code runs on whatever thread the SDK
            // uses to invoke this handler.
            client.translateTextAsync(request, object : AsyncHandler<TranslateTextRequest, TranslateTextResult> {
                override fun onSuccess(request: TranslateTextRequest?, result: TranslateTextResult?) {
                    LogUtil.d(TAG, "Original Text: ${request!!.text}")
                    LogUtil.d(TAG, "Translated Text: ${result!!.translatedText}")
                    val translatedText = result.translatedText
                    // fp travels back unchanged, letting the caller pair the result with its own
                    // value.
                    translateResultListener.translateSuccess(translatedText,fp)
                    client.shutdown()
                }

                // A failure is only logged; the TranslateResultListener receives no call, and a
                // null exception would throw at the !! below.
                override fun onError(e: Exception?) {
                    client.shutdown()
                    LogUtil.e(TAG, "Error occurred in translating the text: " + e!!.localizedMessage)
                }
            })
        }

        //关注用户
        fun toFollow(context: Context?, uid:String,  requestResultListener:RequestResultListener){
            this.requestResultListener = requestResultListener
            // The file token is looked up under the stored server UUID, so both must be saved
            // before this call.
            val fileToken = SPUserUtils.getInstance().getFileToken(SPUserUtils.getInstance().serverUUID)
            var followingBean = FollowingBean()
            // The id string must parse as an Int: "1024" becomes 1024, while "" or "abc" throws
            // NumberFormatException before any request is made.
            followingBean.following = uid.toInt()
            var fromUid = SPUserUtils.getInstance().uid
            // A fresh RetrofitHelper builds the service against the AWS_API base for every call.
            RetrofitHelper().createApi(HttpApiService::class.java,context, RetrofitHelper.AWS_API)
                .toFollow(fileToken,fromUid,followingBean)
                .compose(RetrofitHelper.schedulersTransformer())
                .subscribe(object : RxObserver<Any>() {
                    override fun Success(t: Any?, msg: String?) {

                    }

                    override fun FeedSuccess(t: Any?) {
                        // Only FeedSuccess reaches the listener, and a null payload throws at the
                        // !!.
                        requestResultListener.onResult(t!!)
                    }

                    // Server or network errors are logged and not passed to the listener.
                    override fun error(code: Int, error: String?) {
                        LogUtil.d(TAG, "error code:" + code + " error:" + error)
                    }
                })
        }
        //删除关注用户
        fun deleteFollow(context: Context?, uid:String,  requestResultListener:RequestResultListener){
            this.requestResultListener = requestResultListener
            val fileToken = SPUserUtils.getInstance().getFileToken(SPUserUtils.getInstance().serverUUID)
            var fromUid = SPUserUtils.getInstance().uid
            // Same flow as toFollow, but the target id goes to the API as a plain Int rather than
            // inside a FollowingBean.
            RetrofitHelper().createApi(HttpApiService::class.java,context, RetrofitHelper.AWS_API)
                .deleteFollow(fileToken,fromUid,uid.toInt())
                .compose(RetrofitHelper.schedulersTransformer())
                .subscribe(object : RxObserver<Any>() {
                    override fun Success(t: Any?, msg: String?) {

                    }

                    override fun FeedSuccess(t: Any?) {
                        requestResultListener.onResult(t!!)
                    }

                    override fun error(code: Int, error: String?) {
                        LogUtil.d(TAG, "error code:" + code + " error:" + error)
                    }
                })
        }

        //获取关注列表
        fun getFollowList(context: Context?,limit:Int,offset:Int, requestResultListener:RequestResultListener){
            this.requestResultListener = requestResultListener
            val fileToken = SPUserUtils.getInstance().getFileToken(SPUserUtils.getInstance().serverUUID)
            var fromUid = SPUserUtils.getInstance().uid

            // limit and offset are passed to the API as given, with no checks for zero or negative
            // values.
            RetrofitHelper().createApi(HttpApiService::class.java,context, RetrofitHelper.AWS_API)
                .getFollowList(fileToken,fromUid,limit,offset)
                .compose(RetrofitHelper.schedulersTransformer())
                .subscribe(object : RxObserver<FansListBaseBean>() {
                    // The observer is typed for FansListBaseBean, yet FeedSuccess forwards Any, so
                    // the listener has to cast the result.
                    override fun Success(t: FansListBaseBean?, msg: String?) {

                    }

                    override fun FeedSuccess(t: Any?) {
                        requestResultListener.onResult(t!!)
                    }

                    override fun error(code: Int, error: String?) {
                        LogUtil.d(TAG, "error code:" + code + " error:" + error)
                    }
                })
        }

        //获取粉丝列表
        fun getFansList(context: Context?,limit:Int,offset:Int, requestResultListener:RequestResultListener){
            this.requestResultListener = requestResultListener
            val fileToken = SPUserUtils.getInstance().getFileToken(SPUserUtils.getInstance().serverUUID)
            var fromUid = SPUserUtils.getInstance().uid

            RetrofitHelper().createApi(HttpApiService::class.java,context, RetrofitHelper.AWS_API)
                .getFansList(fileToken,fromUid,limit,offset)
                .compose(RetrofitHelper.schedulersTransformer())
                .subscribe(object : RxObserver<FansListBaseBean>() {
                    // Unlike getFollowList, this Success takes a non-null FansListBaseBean;
                    // FeedSuccess still passes Any on to the listener.
                    override fun Success(t: FansListBaseBean, msg: String?) {

                    }

                    override fun FeedSuccess(t: Any?) {
                        requestResultListener.onResult(t!!)
                    }

                    override fun error(code: Int, error: String?) {
                        LogUtil.d(TAG, "error code:" + code + " error:" + error)
                    }
                })
        }

        //获取总结
        fun getSummary(context: Context?, requestResultListener:RequestResultListener){
            LogUtil.d(TAG, "getSummary is start")
            this.requestResultListener = requestResultListener
            val fileToken = SPUserUtils.getInstance().getFileToken(SPUserUtils.getInstance().serverUUID)
            var fromUid = SPUserUtils.getInstance().uid
            // The summary request needs only the token and the current user id.
            RetrofitHelper().createApi(HttpApiService::class.java,context, RetrofitHelper.AWS_API)
                .getSummary(fileToken,fromUid)
                .compose(RetrofitHelper.schedulersTransformer())
                .subscribe(object : RxObserver<Any>() {
                    override fun Success(t: Any?, msg: String?) {

                    }

                    override fun FeedSuccess(t: Any?) {
                        requestResultListener.onResult(t!!)
                    }

                    override fun error(code: Int, error: String?) {
                        LogUtil.d(TAG, "error code:" + code + " error:" + error)
                    }
                })
        }
    }

    /**
     * Results arrive as Any, so each caller casts to the type its request returns.
     */
    interface RequestResultListener{
        fun onResult(result: Any)
    }


}
