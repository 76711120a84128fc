/*
 * Shows one feed post in full: its sender, text, media, counts, likers and a paged list of
 * replies, with controls to like, comment, share, report, edit, delete and play the post's voice
 * or video. onCreate wires the views in initListener, then initData reads the post id and other
 * extras, sends the like-list, post-detail and comment-list requests and attaches the reply
 * adapter over the shared list. Server replies fill the FriendCircleHead header and append replies
 * through doData, which moves the page and timestamp cursor used by later load-more calls. Liking
 * is toggled on screen first and rolled back if the request fails. Voice playback progress is
 * polled every 100 ms through CustomHandler until playback completes or the screen is destroyed.
 */
package com.fenleren.batmessage.activity.feeds

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import batprotobuf.Dynamic

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenleren.batlibrary.FontView.CustomEditText
import com.fenleren.batlibrary.FontView.TMRTextView
import com.fenleren.batlibrary.bean.responsebean.BannerBean
import com.fenleren.batlibrary.bean.responsebean.ReplyBean
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.CommonFragmentPagerAdapter
import com.fenleren.batmessage.adapter.FeedsDetailCommentAdapter
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.fragment.ChatEmotionFragment
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.batmessage.rv.OnItemLongClickListener
import com.fenleren.batmessage.utils.ClickUtils
import com.fenleren.batmessage.utils.DialogUtil
import com.fenleren.batmessage.utils.GlobalOnItemClickManagerUtils
import com.fenleren.batmessage.utils.LikeResponseUtils
import com.fenleren.batmessage.utils.MediaManager
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.view.FriendCircleHead
import com.fenleren.batmessage.view.pop.GeneralPop
import com.fenleren.batmessage.view.pop.GeneralPopItemListener
import com.fenleren.batmessage.widget.CustomProgressBarTwo
import com.fenleren.data.sql.sqlbean.PostMediaBean
import com.fenleren.data.utils.FeedUtils

import java.lang.ref.WeakReference

/**
 * Acts as its own long-press and tap listener for the reply list; the adapter reports a row
 * position, which both handlers use to index list.
 */
class FeedsDetailActivity : MvpActivity(), OnItemLongClickListener, OnItemClickListener {


    companion object {
        const val TAG = "FeedsDetailActivity"
    }

    /**
     * Pop-up for a long-pressed reply. It is created on first use and then reused; its labels,
     * visible items and listener are reset on every long press.
     */
    private var generalPopItem: GeneralPop? = null

    /**
     * Builds the reply menu: Delete only when the signed-in user sent the post, Reply only when
     * the reply is someone else's, and Copy always. Returns true so the long press is consumed.
     */
    override fun onItemLongClick(view: View, position: Int): Boolean {
        // position comes from the adapter over this same list, so it indexes list directly. A null
        // list gives no reply, which leaves Reply visible and makes Copy do nothing.
        val replyBean = if (null != list) list!![position] else null
        if (null == generalPopItem) {
            generalPopItem = GeneralPop(this@FeedsDetailActivity)
        }
        // uid is the post sender's id, first from the intent and later from the post detail, so
        // this compares the post owner, not the reply's author, with the current user.
        if (uid.toInt() != SPUserUtils.getInstance().uid) {
            generalPopItem?.showItemOne(false)
        } else {
            generalPopItem?.showItemOne(true)
        }
        val replyUid = replyBean?.uid
        if (replyUid == SPUserUtils.getInstance().uid) {
            generalPopItem?.showItemTwo(false)
        } else {
            generalPopItem?.showItemTwo(true)
        }
        generalPopItem?.showItemThree(true)
        generalPopItem?.setItemOneText(getString(R.string.Delete))
        generalPopItem?.setItemTwoText(getString(R.string.reply))
        generalPopItem?.setItemThreeText(getString(R.string.Copy))
        val size = list?.size
        if (null != size) {
            // The last row gets a large upward offset (-400) so the pop-up opens above it; other
            // rows open at -60 toward the start side. In both cases nothing is shown when the
            // title bar has no right image view.
            if (position == size - 1) {
                if (null != findViewById<CustomTitleBar>(R.id.title_bar).rightImg) {
                    generalPopItem?.show(view, 500, -400, Gravity.TOP)
                }
            } else {
                if (null != findViewById<CustomTitleBar>(R.id.title_bar).rightImg) {
                    generalPopItem?.show(
                        view,
                        500,
                        -60,
                        Gravity.START
                    )
                }
            }
        }
        // Replaced on each long press, so the callbacks below act on this press's replyBean.
        generalPopItem?.setOnPopListener(object : GeneralPopItemListener() {

            override fun itemOneOnClick() {
                LogUtil.d(
                    TAG,
                    "onItemLongClick::itemOneOnClick"
                )
                try {
                    // Deletion asks for confirmation first. Any exception while building the
                    // dialog is caught and printed, and the screen stays unchanged.
                    DialogUtil.getInstance().getChooseDialog(
                        this@FeedsDetailActivity, " ",
                        resources.getString(R.string.Confirm_Delete_Reply),
                        object : DialogUtil.OnDialogListener {
                            override fun Confirm() {
                                val replyId = replyBean?.replyId.toString()
                                LogUtil.d(
                                    TAG,
                                    "itemOneOnClick::replyId is: $replyId"
                                )
                                // Sends the reply id together with the post id; both go as text.
                                FeedUtils.getInstance().deleteComment(
                                    this@FeedsDetailActivity,
                                    replyId,
                                    postId,
                                    object : FeedUtils.FeedLisenter {
                                        override fun Success(value: Any?) {
                                            LogUtil.d(
                                                TAG,
                                                "itemOneOnClick::success obj is: $value"
                                            )
                                            Toast.makeText(
                                                this@FeedsDetailActivity,
                                                R.string.Deleted_successful,
                                                Toast.LENGTH_SHORT
                                            ).show()

                                            // A successful reply deletion closes this whole screen
                                            // rather than removing the row from list.
                                            AppManager.getAppManager()
                                                .simpleFinishActivity(this@FeedsDetailActivity);

                                        }

                                        // On failure the server's message is shown and the screen
                                        // stays open.
                                        override fun Error(code: Int, error: String) {
                                            LogUtil.d(
                                                TAG,
                                                "itemOneOnClick::fail obj is: $error"
                                            )
                                            Toast.makeText(
                                                this@FeedsDetailActivity,
                                                error,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    })
                            }

                        })

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun itemTwoOnClick() {
                LogUtil.d(
                    TAG,
                    "itemTwoOnClick::itemTwoOnClick"
                )
            }

            override fun itemThreeOnClick() {
                // Copies the reply text; a reply without content, or no reply at all, copies
                // nothing.
                replyBean?.content?.let { Utils.getInstance().copy(it) }
            }

            override fun onDismiss() {}
        })
        return true
    }

    /**
     * Replying to one's own reply is ignored. replyType 2 goes with commentId holding the target
     * replyId; COMMENT_MODE sets replyType 1 instead.
     */
    fun toComment(replyBean: ReplyBean) {
        if (replyBean.uid != SPUserUtils.getInstance().uid) {
            // Opens the input bar even if the user had closed it, and sets the input hint to the
            // reply label, a space, then the author's nickname.
            findViewById<View>(R.id.bottom_function).visibility = View.VISIBLE
            replyType = 2
            val nickname = replyBean.nickname
            commentId = replyBean.replyId.toString()
            val hint = resources.getString(R.string.reply) + " " + nickname
            findViewById<CustomEditText>(R.id.edit_text).hint = hint
        }
    }

    /**
     * A tap on a row hands that reply to toComment, so reply mode opens only for other people's
     * replies.
     */
    override fun onItemClick(view: View, position: Int) {
        val replyBean = if (null != list) list!![position] else null
        if (null != replyBean) {
            toComment(replyBean)
        }
    }


    /**
     * Handler that polls voice playback progress. playVoice sets it, completion detaches it and
     * onDestroy nulls it; the null is also the signal CustomHandler checks to stop rescheduling.
     */
    var customHandler: CustomHandler? = null

    private var generalPop: GeneralPop? = null
    /**
     * Menu handler for the post itself: item one deletes the post, item two opens
     * FeedsEditActivity to change its visibility, and item three reports it. Each item ignores
     * taps that ClickUtils.isFastClick flags as too quick.
     */
    private val onPopListener = object : GeneralPopItemListener() {

        override fun itemOneOnClick() {
            if (!ClickUtils.isFastClick()) {
                val activity = this@FeedsDetailActivity
                // The delete dialog opens only when generalPop already exists, which is the case
                // once the title bar's right image has been tapped.
                activity.generalPop?.let {
                    DialogUtil.getInstance().getDeleteDialog(
                        activity, activity.getString(R.string.delete_feed),
                        activity.getString(R.string.delete_message),
                        object : DialogUtil.OnDialogListener {
                            override fun Confirm() {
                                // postId holds the post's id as text; type is the post type this screen got.
                                val postId = activity.postId
                                FeedUtils.getInstance().deletePost(
                                    activity,
                                    postId, activity.type,
                                    object : FeedUtils.FeedLisenter {

                                        override fun Success(value: Any?) {
                                            // The reply is only logged. The removal below runs
                                            // whatever isSuccess says, as long as Success was
                                            // called.
                                            if (null != value) {
                                                val deletePostReply =
                                                    value as Dynamic.deletePostReply
                                                LogUtil.d(
                                                    TAG,
                                                    "deletePostReply status is: ${deletePostReply.isSuccess}"
                                                )
                                            }
                                            // Tells the feed list which post to drop, if a
                                            // listener is registered, and then closes this screen.
                                            val feedsListenerUtils =
                                                FeedsListenerUtils.getInstance()
                                            feedsListenerUtils.listener?.let {
                                                it.deleteListener(postId)
                                            }
                                            AppManager.getAppManager()
                                                .simpleFinishActivity(activity)
                                        }

                                        override fun Error(code: Int, error: String?) {
                                            activity.toastShow(error)
                                        }
                                    })

                            }
                        })
                }

            }
        }

        override fun itemTwoOnClick() {
            if (!ClickUtils.isFastClick()) {
                val activity = this@FeedsDetailActivity
                val intent = Intent(activity, FeedsEditActivity::class.java)
                // postId is held as text, so it is turned back into an Int here. Request code 2066
                // is the one onActivityResult matches.
                intent.putExtra("postId", activity.postId.toInt())
                activity.startActivityForResult(intent, 2066)
            }
        }

        override fun itemThreeOnClick() {
            if (!ClickUtils.isFastClick()) {
                val activity = this@FeedsDetailActivity
                DialogUtil.getInstance().getReportDialog(
                    activity, activity.getString(R.string.dialog_report),
                    object : DialogUtil.OnDialogListener {
                        override fun Confirm() {
                            val postId = activity.postId
                            // This reports the whole post; the report carries its id only.
                            FeedUtils.getInstance().reportFeed(
                                activity,
                                postId,
                                object : FeedUtils.FeedLisenter {
                                    override fun Success(value: Any?) {
                                        // Success shows a fixed confirmation text and leaves the
                                        // screen open.
                                        activity.ToastShow(activity.resources.getString(R.string.dialog_report_toast))
                                    }

                                    override fun Error(code: Int, error: String?) {
                                        activity.toastShow(error)
                                    }
                                })
                        }
                    })
            }
        }

        override fun onDismiss() {

        }

    }
    /**
     * Index of this post in the calling list, taken from the intent. It is passed back with like
     * changes so that list can update the right row.
     */
    private var position = 0;

    /**
     * Opens the image viewer from a banner tap. Every banner becomes a PostMediaBean with its URL
     * and bucket, and the tapped index (this callback's own position parameter, which shadows the
     * field) picks the starting image.
     */
    private val onBannerClickListener = object : FriendCircleHead.OnBannerClickListener {
        override fun onBannerClick(
            view: View,
            position: Int,
            urls: List<BannerBean>
        ) {
            val list = ArrayList<PostMediaBean>()
            // An empty banner list opens nothing.
            if (urls.size > 0) {
                for (bannerBean in urls) {
                    val postMediaBean = PostMediaBean()
                    postMediaBean.setUri(bannerBean.imgUrl)
                    postMediaBean.setBucket(bannerBean.bucket)
                    list.add(postMediaBean)
                    LogUtil.d(
                        TAG,
                        "onBannerClick position:$position imgUrl:${bannerBean.imgUrl} nad bucket is: ${bannerBean.bucket}"
                    )
                }
                val intent = Intent(this@FeedsDetailActivity, FeedsVideoActivity::class.java)
                // type 1 tells FeedsVideoActivity the data are images; the video branch below
                // sends 2 with a single item.
                intent.putExtra("type", 1)
                intent.putExtra("data", list)
                intent.putExtra("position", position)
                AppManager.getAppManager()
                    .simpleStartActivity(this@FeedsDetailActivity, intent)
            }
        }
    }

    /**
     * Source category and bucket of the post's video or voice media, stored while parsing the post
     * detail. Only mBucket is passed on, to the video viewer.
     */
    private var mSourceCate = 0
    private var mBucket = ""
    private val onOtherClickListener = object : FriendCircleHead.OnOtherClickListener {
        // Routes every header tap by mode. Any exception in a branch is caught and printed, so a
        // failure leaves the screen as it was.
        override fun onClick(mode: FriendCircleHead.ClickMode) {
            try {
                val friendCircleHead = findViewById<FriendCircleHead>(R.id.friend_head)
                when (mode) {
                    FriendCircleHead.ClickMode.HEAD_MODE -> {
                        LogUtil.d(TAG, "HEAD_MODE")
                    }
                    FriendCircleHead.ClickMode.VOICE_MODE -> {
                        LogUtil.d(TAG, "VOICE_MODE")
                        val voicePath = friendCircleHead.getMediaPath()
                        LogUtil.d(TAG, "onOtherClickListener::voicePath is: $voicePath")
                        // A missing media path makes the !! throw, which the catch below turns
                        // into a printed stack trace with no playback.
                        playVoice(voicePath!!)
                    }
                    FriendCircleHead.ClickMode.VIDEO_MODE -> {
                        LogUtil.d(TAG, "VIDEO_MODE")
                        val videoPath = friendCircleHead.getMediaPath()
                        // Path and thumbnail are read back from the header, where the post-detail
                        // reply stored them.
                        val videoThumb = friendCircleHead.getVideoThumb()
                        LogUtil.d(
                            TAG,
                            "onOtherClickListener::video:videoPath is: $videoPath and videoThumb is: $videoThumb and type is: $type and mSourceCate is: $mSourceCate and bucket is: $mBucket"
                        )

                        val list = ArrayList<PostMediaBean>()
                        val videoBean = PostMediaBean()
                        videoBean.setUri(videoPath)
                        videoBean.setImagePath(videoThumb)
                        videoBean.setBucket(mBucket)
                        list.add(videoBean)
                        val intent = Intent(this@FeedsDetailActivity, FeedsVideoActivity::class.java)
                        intent.putExtra("type", 2)
                        intent.putExtra("data", list)
                        AppManager.getAppManager().simpleStartActivity(this@FeedsDetailActivity, intent)
                    }
                    FriendCircleHead.ClickMode.BROWSE_MODE -> {
                        LogUtil.d(TAG, "BROWSE_MODE")
                    }
                    FriendCircleHead.ClickMode.LIKE_MODE -> {
                        // Toggles the like on screen and on the server; see initLikeView.
                        initLikeView();
                    }
                    FriendCircleHead.ClickMode.COMMENT_MODE -> {
                        // The comment icon toggles the input bar. Only opening it switches back to
                        // replyType 1; closing it leaves replyType and commentId as they were.
                        if (findViewById<View>(R.id.bottom_function).visibility == View.VISIBLE) {
                            findViewById<View>(R.id.bottom_function).visibility = View.GONE
                        } else {
                            findViewById<View>(R.id.bottom_function).visibility = View.VISIBLE
                            replyType = 1
                        }
                    }
                    FriendCircleHead.ClickMode.SHARE_MODE -> {
                        // Shares using the post id, the post type and the sender's nickname stored
                        // from the post detail.
                        FeedsShare.getInstance()
                            .shareFeed(this@FeedsDetailActivity, postId, type, name)
                    }
                    FriendCircleHead.ClickMode.LIKE_NAME_MODE -> {
                        val intent = Intent(this@FeedsDetailActivity, FeedsLikePeopleActivity::class.java)
                        // The like count is passed as the label's text without parsing, so a
                        // formatted label goes through as shown.
                        val likeNum = friendCircleHead.findViewById<TMRTextView>(R.id.tv_like).text.toString()
                        intent.putExtra("likeNum", likeNum)
                        intent.putExtra("postId", postId)
                        AppManager.getAppManager().simpleStartActivity(this@FeedsDetailActivity, intent)
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Whether the current user likes the post. It starts from the intent, is replaced by the
     * server value, and is then flipped by initLikeView.
     */
    private var isLike = false
    /**
     * Post type from the intent, -1 when absent, sent with delete, share and like requests. The
     * media layout follows the server's postType instead.
     */
    var type = -1
    /**
     * Sender nickname from the post detail, used only for sharing; it stays empty until that reply
     * arrives.
     */
    private var name = ""
    private var uid: Long = 0
    /**
     * Passed unchanged to FeedsDetailCommentAdapter.
     */
    private var uiMark = 0
    /**
     * Backing list of replies, shared by reference with the adapter. doData appends to it, so it
     * must exist before the first comment reply; initData creates it before sending any request.
     */
    var list: MutableList<ReplyBean>? = null
    lateinit var adapter: FeedsDetailCommentAdapter
    /**
     * true for pull-to-refresh, false for load-more. completeRefreshOrLoadMore reads it with !!,
     * so it has to be set before that call.
     */
    var mDownRefrsh: Boolean? = null
    private var banners: MutableList<BannerBean>? = null
    /**
     * initListener runs before initData so every view listener is in place before any request can
     * answer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_circle_detail)
        initListener()
        initData()
    }

    /**
     * Wires the title-bar buttons, header callbacks, emoji pager, input box, publish button and
     * refresh layout. It sends no requests itself, except load-more when the user pulls up.
     */
    private fun initListener() {
        findViewById<CustomTitleBar>(R.id.title_bar).setOnTitleBarListener(object :
            CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                when (titlePos) {
                    CustomTitleBar.TitleBar.LEFT_IMG -> {
                        AppManager.getAppManager().simpleFinishActivity(this@FeedsDetailActivity)
                    }
                    // The right image opens the post menu at a fixed offset beside it. The pop-up
                    // is built once, and its three items are always shown with these labels.
                    CustomTitleBar.TitleBar.RIGHT_IMG -> {
                        if (null == generalPop) {
                            generalPop = GeneralPop(this@FeedsDetailActivity)
                        }
                        generalPop?.showItemOne(true)
                        generalPop?.showItemTwo(true)
                        generalPop?.showItemThree(true)
                        generalPop?.setItemOneText(getString(R.string.up_post))
                        generalPop?.setItemTwoText(getString(R.string.check_private))
                        generalPop?.setItemThreeText(getString(R.string.delete_up))
                        findViewById<CustomTitleBar>(R.id.title_bar).rightImg?.let {
                            generalPop?.show(it, -320, -30, Gravity.START)
                        }
                        generalPop?.setOnPopListener(PopListener(this@FeedsDetailActivity))
                    }
                    else -> {
                    }
                }
            }
        })
        findViewById<FriendCircleHead>(R.id.friend_head).setOnOtherClickListener(onOtherClickListener)
        findViewById<FriendCircleHead>(R.id.friend_head).setOnBannerClickListener(onBannerClickListener)
        // The emoji pager holds a single ChatEmotionFragment and starts on it.
        val fragments = ArrayList<Fragment>()
        fragments.add(ChatEmotionFragment())

        // Routes emoji picks into the input box.
        GlobalOnItemClickManagerUtils.getInstance()
            .attachToEditText(findViewById(R.id.edit_text))
        val adapter = CommonFragmentPagerAdapter(supportFragmentManager, fragments)
        findViewById<ViewPager>(R.id.vp_emoji).adapter = adapter
        findViewById<ViewPager>(R.id.vp_emoji).currentItem = 0
        // Showing the emoji pager comes with a call to Utils closeJp; tapping the input box hides
        // the pager again.
        findViewById<ImageView>(R.id.iv_emoji).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<ViewPager>(R.id.vp_emoji).visibility = View.VISIBLE
                Utils.getInstance().closeJp(this@FeedsDetailActivity)
            }

        })
        findViewById<CustomEditText>(R.id.edit_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<ViewPager>(R.id.vp_emoji).visibility = View.GONE
            }

        })
        findViewById<CustomEditText>(R.id.edit_text).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val length = s!!.length
                LogUtil.d("FeedsEditActivity", "onTextChanged::len is: $length")
                // Warns only when the length is exactly 1500, so a paste that jumps from 1499 to
                // 1502 characters passes without a toast.
                if (length == 1500){
                    ToastShow(resources.getString(R.string.max_1500))
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        findViewById<TMRTextView>(R.id.tv_publish).setOnClickListener(ReplyClickListener(this))
        findViewById<SmartRefreshLayout>(R.id.smart_refresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // Pull-down fetches nothing: it only marks the gesture as a refresh and ends the
                // animation.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    mDownRefrsh = true
                    completeRefreshOrLoadMore()
                }

                // Load-more asks for the next page using the page and timeTamp cursor that doData
                // left. On success or failure alike, the animation is ended.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    mDownRefrsh = false
                    FeedUtils.getInstance()
                        .getCommentList(this@FeedsDetailActivity, postId, page, pageSize, timeTamp, object : FeedUtils.FeedLisenter {
                            override fun Success(value: Any?) {
                                doData(value as Dynamic.commentListReply)
                                completeRefreshOrLoadMore()
                            }

                            override fun Error(code: Int, error: String?) {
                                toastShow(error)
                                completeRefreshOrLoadMore()
                            }
                        })
                }
            })
        
    }


    /**
     * Maps each server reply into a ReplyBean, appends it to list and refreshes the adapter.
     * Example: with page 1 and timeTamp 0, a batch of 10 adds 10 rows, sets page to 2 and sets
     * timeTamp to the 10th reply's timestamp. Needs adapter, which setAdapter assigns at the end
     * of initData.
     */
    fun doData(commentListReply: Dynamic.commentListReply) {
        val replys = commentListReply.replysList
        // An empty batch changes nothing: page, timeTamp and the adapter stay as they were, so the
        // next load-more repeats the same request.
        if (0 == replys.size) {
            return
        }
        for (replyBean in replys) {
            val bean = ReplyBean()
            val userBean = replyBean.user
            val replyUserBean = replyBean.replyUser
            // replyFid and replyName come from the user being replied to, while uid, nickname and
            // avatar come from the reply's author.
            bean.replyFid = replyUserBean.uid.toInt()
            bean.nickname = userBean.nickname
            bean.avatar = userBean.avatar
            bean.content = replyBean.conten
            bean.uid = userBean.uid.toInt()
            bean.replyName = replyUserBean.nickname
            bean.replyId = replyBean.id
            bean.time = Utils.getPostTime(this@FeedsDetailActivity, replyBean.timestamp)
            // Only isBestNum 1 counts as true; any other value gives false.
            bean.setBestNum(if (userBean.isBestNum == 1) true else false)
            bean.plusStep = userBean.vipGrade
            bean.plusCircle = userBean.avatarFrame
            list?.add(bean)
            // Overwritten for each reply, so after the loop it holds the last reply's timestamp,
            // which is the cursor for the next page.
            timeTamp = replyBean.timestamp
        }
        page ++
        adapter.notifyDataSetChanged()
    }

    /**
     * Back (first event only, not key repeats) closes the input bar if it is showing and otherwise
     * finishes the screen. In both cases the key is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.repeatCount == 0) {
            if (findViewById<View>(R.id.bottom_function).isShown) {
                findViewById<View>(R.id.bottom_function).visibility = View.GONE
            } else {
                AppManager.getAppManager().simpleFinishActivity(this@FeedsDetailActivity)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Handles the return from FeedsEditActivity: request code 2066 with a data Intent sends the
     * chosen visibility to the server. resultCode is not consulted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2066 && data != null) {
            // A result without feed_status sends 1.
            val visibleStatus = data.getIntExtra("feed_status", 1)
            LogUtil.d(TAG, "visibleStatus:$visibleStatus")
            FeedUtils.getInstance()
                .editPost(this, postId, visibleStatus, object : FeedUtils.FeedLisenter {

                    // After a successful edit, the feed list's listener is told to refresh and
                    // this screen closes.
                    override fun Success(value: Any?) {
                        val feedsListenerUtils =
                            FeedsListenerUtils.getInstance()
                        feedsListenerUtils.listener?.let {
                            it.editListener()
                        }
                        AppManager.getAppManager().simpleFinishActivity(this@FeedsDetailActivity)
                    }

                    override fun Error(code: Int, error: String?) {
                        toastShow(error)
                    }
                })
        }
    }

    /**
     * Post id as text. initData sets it from the Long extra, so a missing extra gives "0"; callers
     * that need a number convert it back with toInt or toLong.
     */
    var postId = ""
    /**
     * Reads the intent extras and opens or hides the input bar. It then sends three requests in a
     * row (likers, post detail, first page of replies) before attaching the adapter. Each reply
     * updates only the header or the list, and each error only shows a toast.
     */
    private fun initData() {
        val idL = intent.getLongExtra("postId", 0)
        postId = idL.toString()
        isLike = intent.getBooleanExtra("isLike", false)
        type = intent.getIntExtra("type", -1)
        // Until the post detail arrives, this intent value decides which long-press items appear.
        uid = intent.getLongExtra("uid", 0)
        uiMark = intent.getIntExtra("uiMark", 0)
        position = intent.getIntExtra("position", 0)
        val isComment = intent.getBooleanExtra("isComment", false)
        if (isComment) {
            findViewById<View>(R.id.bottom_function).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.bottom_function).visibility = View.GONE
        }
        // The like icon first shows the caller's isLike; the post detail later overwrites it.
        findViewById<FriendCircleHead>(R.id.friend_head).findViewById<TMRTextView>(R.id.tv_like).isSelected = isLike
        //点赞列表
        list = mutableListOf()
        // First page of likers: page 1, size 20, time 0. Every liker's name is joined into one
        // string, and likers with isBestNum 1 are also collected in vipName for the header.
        FeedUtils.getInstance().getLikeList(
            this,
            postId,
            1,
            20,
            0,
            object : FeedUtils.FeedLisenter {
                override fun Success(value: Any?) {
                    val likeListReply = value as Dynamic.likeListReply
                    val likesList = likeListReply.likesList
                    var likeName = ""
                    var vipName: MutableList<String> = java.util.ArrayList()
                    for (likeBean in likesList) {
                        // appendStr always adds a leading comma, so for likers A and B this builds
                        // ",A" and then ",A,B". substring(1) below drops the first comma to give
                        // "A,B".
                        likeName = appendStr(likeName, likeBean.user.nickname)
                        if (likeBean.user.isBestNum == 1){
                            vipName.add(likeBean.user.nickname)
                        }
                    }
                    // With no likers, the name row is left as it is.
                    if (!TextUtils.isEmpty(likeName)) {
                        findViewById<FriendCircleHead>(R.id.friend_head).showLikeName(true)
                        findViewById<FriendCircleHead>(R.id.friend_head).setLikeName(
                            likeName.substring(
                                1
                            ), vipName
                        )
                    }
                }

                override fun Error(code: Int, error: String?) {
                    toastShow(error)
                }
            })

        //获取帖子详情
        FeedUtils.getInstance().getPostDetail(this, postId, object : FeedUtils.FeedLisenter {
            // Fills the header from the post detail: like state, sender, menu visibility, media by
            // postType, counts, text, date and avatar.
            override fun Success(value: Any?) {
                val postDetailReply = value as Dynamic.PostDetailReply
                postDetailReply.let {
                    val dataBean = it.post
                    // The isLike field that initLikeView toggles and the like icon's selected
                    // state both follow the server.
                    isLike = dataBean.isLike
                    findViewById<FriendCircleHead>(R.id.friend_head).findViewById<TMRTextView>(R.id.tv_like).isSelected = isLike
                    name = dataBean.sender.nickname
                    uid = dataBean.sender.uid
                    // When SPCommonUtils reports isKF, the menu image is always shown; otherwise
                    // only the post's sender sees it.
                    if (!SPCommonUtils.getInstance().isKF) {
                        if (uid.toInt() != SPUserUtils.getInstance().uid) {
                            findViewById<CustomTitleBar>(R.id.title_bar).showRightImg(false)
                        } else {
                            findViewById<CustomTitleBar>(R.id.title_bar).showRightImg(true)
                        }
                    } else {
                        findViewById<CustomTitleBar>(R.id.title_bar).showRightImg(true)
                    }
                    LogUtil.d(TAG, "initData::getPostDetail type:" + dataBean.postType)
                    // postType picks the media layout: 1 shows an image banner, 2 a video, 3 a
                    // voice clip, and any other value no media.
                    when (dataBean.postType) {
                        1 -> {
                            findViewById<FriendCircleHead>(R.id.friend_head).showBanner(true)
                            findViewById<FriendCircleHead>(R.id.friend_head).showVideo(false)
                            findViewById<FriendCircleHead>(R.id.friend_head).showVoice(false)
                            val urlList = dataBean.imagesList
                            banners = mutableListOf()
                            for (postMediaImgaeBean in urlList) {
                                // Media entries with no URI are skipped, since getUri(0) needs at
                                // least one.
                                if (postMediaImgaeBean.uriList.size > 0) {
                                    val bannerBean = BannerBean()
                                    val sourceCate = postMediaImgaeBean.sourceCate
                                    val bucket = postMediaImgaeBean.bucket
                                    // sourceCate 1 gets a URL built by S3OSSHelper from the key
                                    // and bucket. Every other category uses the key appended to a
                                    // fixed media host.
                                    val mediaPath =
                                        if (sourceCate == 1) {
                                            S3OSSHelper.getInstance().getOssUrl(
                                                Iapplication.getInstance().ossClient,
                                                postMediaImgaeBean.getUri(0),
                                                bucket
                                            )
                                        } else {
                                            "https://media.example/" + postMediaImgaeBean.getUri(0)
                                        }
                                    LogUtil.d(
                                        TAG,
                                        "initData::FEED_MEIDA_IMAGE:image uri is: $mediaPath and sourceCate is: $sourceCate and bucket is: $bucket"
                                    )
                                    bannerBean.imgUrl = mediaPath
                                    bannerBean.sourceCate = sourceCate
                                    bannerBean.bucket = bucket
                                    banners?.add(bannerBean)
                                }

                            }

                            // banners was created just above, so the !! holds. It may be empty if
                            // no entry had a URI.
                            findViewById<FriendCircleHead>(R.id.friend_head).setBanner(banners!!)
                            findViewById<FriendCircleHead>(R.id.friend_head).showTvNum(true)
                        }
                        2 -> {
                            findViewById<FriendCircleHead>(R.id.friend_head).showBanner(false)
                            findViewById<FriendCircleHead>(R.id.friend_head).showVideo(true)
                            findViewById<FriendCircleHead>(R.id.friend_head).showVoice(false)
                            val postMediaBeans = dataBean.imagesList
                            // Each entry with a URI overwrites the stored source, bucket, media
                            // path and thumbnail, so with several entries the last one wins.
                            for (postMediaImgaeBean in postMediaBeans) {
                                if (postMediaImgaeBean.uriList.size > 0) {
                                    val sourceCate = postMediaImgaeBean.sourceCate
                                    mSourceCate = sourceCate
                                    val bucket = postMediaImgaeBean.bucket
                                    mBucket = bucket
                                    LogUtil.d(
                                        TAG,
                                        "initData::FEED_MEIDA_VIDEO:sourceCate is: $sourceCate and bucket is: $bucket"
                                    )
                                    // Stays empty when the entry has no thumbnail.
                                    var imgthumb = ""
                                    if (postMediaImgaeBean.thumbCount > 0) {

                                        val mediaImagePath = postMediaImgaeBean.getThumb(0)
                                        LogUtil.d(
                                            TAG,
                                            "initData::FEED_MEIDA_VIDEO:thumb is: $mediaImagePath"
                                        )
                                        imgthumb = if (sourceCate == 1) S3OSSHelper.getInstance()
                                            .getOssUrl(
                                                Iapplication.getInstance().ossClient,
                                                mediaImagePath, bucket
                                            ) else "https://media.example/" + postMediaImgaeBean.getThumb(
                                            0
                                        )
                                    }
                                    val key_uri = postMediaImgaeBean.getUri(0)
                                    LogUtil.d("FeedsDetailActivity", "initData::FEED_MEIDA_VIDEO:key_uri is: $key_uri")
                                    val videoPath =
                                        if (sourceCate == 1) S3OSSHelper.getInstance().getOssUrl(
                                            Iapplication.getInstance().ossClient,
                                            key_uri, bucket
                                        ) else "https://media.example/" + postMediaImgaeBean.getUri(0)
                                    findViewById<FriendCircleHead>(R.id.friend_head).setMediaPath(
                                        videoPath
                                    )

                                    LogUtil.d(
                                        TAG,
                                        "initData::video uri is: $videoPath and imgthumb is: $imgthumb"
                                    )
                                    findViewById<FriendCircleHead>(R.id.friend_head).setVideoImage(
                                        imgthumb
                                    )
                                }
                            }
                        }
                        3 -> {
                            findViewById<FriendCircleHead>(R.id.friend_head).showBanner(false)
                            findViewById<FriendCircleHead>(R.id.friend_head).showVideo(false)
                            findViewById<FriendCircleHead>(R.id.friend_head).showVoice(true)
                            val postMediaBeans = dataBean.imagesList
                            // Same last-entry-wins loop as for video; the voice length goes to
                            // setVoiceTime as a Long.
                            for (postMediaImgaeBean in postMediaBeans) {
                                if (postMediaImgaeBean.uriList.size > 0) {
                                    val sourceCate = postMediaImgaeBean.sourceCate
                                    val bucket = postMediaImgaeBean.bucket
                                    mSourceCate = sourceCate
                                    mBucket = bucket
                                    val key_uri = postMediaImgaeBean.getUri(0)
                                    val voiceUri =
                                        if (sourceCate == 1) S3OSSHelper.getInstance().getOssUrl(
                                            Iapplication.getInstance().ossClient,
                                            key_uri, bucket
                                        ) else "https://media.example/" + postMediaImgaeBean.getUri(0)
                                    val len = postMediaImgaeBean.len
                                    findViewById<FriendCircleHead>(R.id.friend_head).setMediaPath(
                                        voiceUri
                                    )
                                    LogUtil.d(
                                        TAG,
                                        "initData::FEED_MEIDA_VIOCE:voice uri is: $voiceUri and len is: $len and sourceCate is: $sourceCate and bucket is: $bucket"
                                    )
                                    findViewById<FriendCircleHead>(R.id.friend_head).setVoiceTime(
                                        len.toLong()
                                    )
                                    findViewById<FriendCircleHead>(R.id.friend_head).setMediaPath(
                                        voiceUri
                                    )
                                }
                            }
                        }
                        else -> {
                            findViewById<FriendCircleHead>(R.id.friend_head).showBanner(false)
                            findViewById<FriendCircleHead>(R.id.friend_head).showVideo(false)
                            findViewById<FriendCircleHead>(R.id.friend_head).showVoice(false)
                        }
                    }
                    // Counts pass through Utils.showCountNum, whose text initLikeView later parses
                    // back.
                    findViewById<FriendCircleHead>(R.id.friend_head).setComment(
                        Utils.showCountNum(dataBean.replyCount)
                    )
                    findViewById<FriendCircleHead>(R.id.friend_head).setLike(
                        Utils.showCountNum(dataBean.likeCount)
                    )
                    findViewById<FriendCircleHead>(R.id.friend_head).setBrowse(
                        Utils.showCountNum(dataBean.viewCount)
                    )
                    findViewById<FriendCircleHead>(R.id.friend_head).showTitle(true)
                    // The VIP mark is only ever set here and is never cleared.
                    if (dataBean.sender.isBestNum == 1) findViewById<FriendCircleHead>(R.id.friend_head).setVip()
                    findViewById<FriendCircleHead>(R.id.friend_head).setTitle(dataBean.sender.nickname)
                    findViewById<FriendCircleHead>(R.id.friend_head).showContent(true)
                    findViewById<FriendCircleHead>(R.id.friend_head).setContent(dataBean.title)
                    findViewById<FriendCircleHead>(R.id.friend_head).showDate(true)
                    findViewById<FriendCircleHead>(R.id.friend_head).setDate(
                        Utils.getPostTime(
                            this@FeedsDetailActivity,
                            dataBean.timestamp
                        )
                    )
                    findViewById<FriendCircleHead>(R.id.friend_head).setAvatar(
                        dataBean.sender.nickname,
                        dataBean.sender.avatar,
                        this@FeedsDetailActivity,
                        dataBean.sender.avatarFrame
                    )
                    findViewById<FriendCircleHead>(R.id.friend_head).showPlus(dataBean.sender.vipGrade)
                }
            }

            override fun Error(code: Int, error: String?) {
                toastShow(error)
            }
        })

        //获取评论列表
        FeedUtils.getInstance()
            .getCommentList(this,postId,page,pageSize,timeTamp,object : FeedUtils.FeedLisenter{
                // First page of replies: page 1, size 10, time 0. Those field initializers run
                // when the activity is constructed, before onCreate.
                override fun Success(value: Any?) {
                    val dataReply = value as Dynamic.commentListReply
                    doData(dataReply)
                }

                override fun Error(code: Int, error: String?) {
                    toastShow(error)
                }

            })

        // Attaches the adapter to list; the request callbacks above rely on adapter being set by
        // the time doData runs.
        setAdapter()
    }
    

    /**
     * Joins with a comma even when oldStr is empty, so the result always starts with one.
     */
    fun appendStr(oldStr: String, str: String): String {
        return "$oldStr,$str"
    }

    /**
     * Target of a reply: when replyType is 2, commentId holds the replied-to replyId.
     */
    var commentId = ""
    var replyType = 1
    /**
     * Paging cursor for replies: only doData advances page and timeTamp, and pageSize stays 10.
     */
    var page = 1
    var timeTamp = 0L
    var pageSize = 10
    private fun setAdapter() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        // The adapter receives list itself, so rows appended in doData show after
        // notifyDataSetChanged.
        adapter = FeedsDetailCommentAdapter(this, list!!, uiMark)
        adapter.setOnItemLongClickListener(this@FeedsDetailActivity)
        adapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
    }

    /**
     * Ends whichever animation the last gesture started: refresh when mDownRefrsh is true,
     * load-more when it is false.
     */
    fun completeRefreshOrLoadMore(){
        LogUtil.d("FeedsFragment","completeRefreshOrLoadMore::mDownRefrsh is:$mDownRefrsh")
        if (findViewById<SmartRefreshLayout>(R.id.smart_refresh) != null){
            if (mDownRefrsh!!){
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
            }else{
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
            }
        }
    }

    /**
     * Starts playing the post's voice clip and a 100 ms progress poll. It does nothing while
     * MediaManager is already playing, so a second tap neither restarts nor stops playback.
     */
    private fun playVoice(voicePath: String) {
        if (MediaManager.getInstance().isPlaying) return
        findViewById<FriendCircleHead>(R.id.friend_head).setVoiceSelected(true)
        // On completion the bar is briefly filled, the polling handler is detached, the voice icon
        // is deselected and progress is reset to 0.
        MediaManager.getInstance().playSound(voicePath, object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                findViewById<FriendCircleHead>(R.id.friend_head).setProgress(
                    findViewById<FriendCircleHead>(
                        R.id.friend_head
                    ).getMaxProgress()
                )
                if (customHandler != null) {
                    customHandler!!.detachHandler()
                }
                findViewById<FriendCircleHead>(R.id.friend_head).setVoiceSelected(false)
                findViewById<FriendCircleHead>(R.id.friend_head).setProgress(0)
            }
        })
        // Progress is reset to 0 of 100 before polling starts.
        findViewById<FriendCircleHead>(R.id.friend_head).setProgress(0)
        findViewById<FriendCircleHead>(R.id.friend_head).setMaxProgress(100)
        // A new handler is made for each playback. Its first message is sent after 100 ms, and
        // each handled message schedules the next one.
        customHandler = CustomHandler(this@FeedsDetailActivity)
        customHandler!!.postDelayed(object : Runnable {
            override fun run() {
                customHandler!!.sendEmptyMessage(0)
            }
        }, 100)
    }


    /**
     * Flips the like on screen at once, changes the count by one, tells the feed list through
     * LikeResponseUtils, and then asks the server. Example: a liked post showing "12" becomes
     * unliked with 11; if the request fails, the label goes back to "12" and the list is told
     * liked with 12.
     */
    fun initLikeView() {
        // The state and label are captured before any change so a failed request can restore them
        // exactly.
        val wasLike = isLike
        val oldLikeText = findViewById<FriendCircleHead>(R.id.friend_head).findViewById<TMRTextView>(R.id.tv_like).text.toString()
        var oldLikeNum: Int? = null
        try {
            val friendCircleHead = findViewById<FriendCircleHead>(R.id.friend_head)
            val likeNum = friendCircleHead.findViewById<TMRTextView>(R.id.tv_like).text.toString()
            // The like count is read back from the label (showCountNum's text), and an empty
            // label counts as 0.
            val likeNumInt = Utils.parseCountNum(if (TextUtils.isEmpty(likeNum)) "0" else likeNum)
            // Stays null when parsing throws. In that case nothing is toggled, and the rollback
            // skips the list notice.
            oldLikeNum = likeNumInt
            if (isLike) {
                isLike = false
                //更新数据
                val tempLike = likeNumInt - 1
                findViewById<FriendCircleHead>(R.id.friend_head).findViewById<TMRTextView>(R.id.tv_like).isSelected = false
                findViewById<FriendCircleHead>(R.id.friend_head).setLike(
                    Utils.showCountNum(tempLike)
                )
                //通知列表
                LikeResponseUtils.notifySuccess(position, postId.toLong(), isLike, tempLike)

            } else {
                isLike = true
                //更新数据
                val tempLike = likeNumInt + 1
                findViewById<FriendCircleHead>(R.id.friend_head).findViewById<TMRTextView>(R.id.tv_like).isSelected = true
                findViewById<FriendCircleHead>(R.id.friend_head).setLike(
                    Utils.showCountNum(tempLike)
                )

                //通知列表
                LikeResponseUtils.notifySuccess(position, postId.toLong(), isLike, tempLike)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This is sent after the local toggle. On an error the previous like state and count
        // are put back on screen and in the list.
        FeedUtils.getInstance().getLikePost(this,postId,type,object : FeedUtils.FeedLisenter {
            // Nothing to do: the screen already shows the new state.
            override fun Success(value: Any?) {
            }

            override fun Error(code: Int, error: String?) {
                isLike = wasLike
                findViewById<FriendCircleHead>(R.id.friend_head).findViewById<TMRTextView>(R.id.tv_like).isSelected = wasLike
                findViewById<FriendCircleHead>(R.id.friend_head).setLike(oldLikeText)
                oldLikeNum?.let { LikeResponseUtils.notifySuccess(position, postId.toLong(), wasLike, it) }
                toastShow(error)
            }

        })

    }

    /**
     * Polls MediaManager and moves the header's progress bar. It holds the activity weakly so
     * queued messages don't keep a destroyed screen alive. Handler() binds to the Looper of the
     * thread that builds it, here the UI thread in playVoice.
     */
    class CustomHandler(activity: FeedsDetailActivity) : Handler() {
        private var weakReference: WeakReference<FeedsDetailActivity>? =
            WeakReference<FeedsDetailActivity>(activity)

        /**
         * After this, handleMessage does nothing and schedules nothing, which ends the 100 ms
         * loop. Calling it again does nothing.
         */
        internal fun detachHandler() {
            if (weakReference != null) {
                weakReference!!.clear()
                weakReference = null
            }
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (null != weakReference) {
                if (weakReference!!.get() != null) {
                    val activity = weakReference!!.get()
                    // Played fraction times the progress view's maximum. For example, current 3000
                    // of total 12000 with a maximum of 100 gives 25.
                    val proportion =
                        MediaManager.getInstance().currentTime.toFloat() / MediaManager.getInstance().totalTime
                    val viewProgress =
                        (proportion * activity!!.findViewById<CustomProgressBarTwo>(R.id.progress)!!.getMaxProgress()).toInt()
                    activity.findViewById<FriendCircleHead>(R.id.friend_head)
                        .setProgress(viewProgress)
                    // onDestroy nulls customHandler, which stops the loop here.
                    if (activity.customHandler == null) return
                    activity.customHandler!!.postDelayed(object : Runnable {
                        override fun run() {
                            activity.customHandler?.sendEmptyMessage(0)
                        }
                    }, 100)
                }
            }
        }
    }

    /**
     * Drops pending progress messages and detaches the handler. MediaManager is released only if a
     * handler exists, that is, once playback has been started on this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        customHandler?.let {
            it.removeCallbacksAndMessages(null)
            it.detachHandler()
            MediaManager.getInstance().release()
        }
        customHandler = null
    }

    /**
     * No injection is done for this screen.
     */
    override fun injectIn(appComponent: AppComponent?) {

    }

    /**
     * Empty: this screen takes no action for these callbacks.
     */
    override fun onImageVideoItemClick(itemType: Int, data: ArrayList<PostMediaBean>, position: Int) {

    }

    override fun onVoiceItemClick(
        view: View,
        path: String,
        bucket: String,
        voiceImage: ImageView?,
        openVoiceProgress: CustomProgressBarTwo?
    ) {

    }

}
