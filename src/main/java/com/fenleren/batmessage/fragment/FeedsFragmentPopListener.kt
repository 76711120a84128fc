/*
 * Handles the choice made in a GeneralPop menu for the post at the fragment's countPosition,
 * reading and changing FeedsFragment's list, adapter, paging fields and uiMark directly. Each mode
 * takes the PostBean at that index and calls a FeedUtils method. The results come back through
 * FeedLisenter callbacks, which either edit the fragment's list or show a toast. The fragment must
 * set list and countPosition before onPop runs. After a user is blocked, paging is reset and the
 * list for the current uiMark is fetched again from its first page.
 */
package com.fenleren.batmessage.fragment

import android.content.Intent
import batprotobuf.Dynamic
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.ContactInfoActivity
import com.fenleren.batmessage.bean.PostBean
import com.fenleren.batmessage.view.pop.GeneralPop
import com.fenleren.data.utils.FeedUtils

class FeedsFragmentPopListener(private val fragment: FeedsFragment) : GeneralPop.OnPopListener {
    override fun onPop(mode: GeneralPop.PopMode) {
        // list!! throws if the fragment has no list yet; the size check catches a countPosition
        // left over from a list that has since shrunk, e.g. size 3 with countPosition 3 only logs
        // and returns.
        val size = fragment.list!!.size
        if (size <= fragment.countPosition) {
            LogUtil.d(
                "FeedsEditActivity",
                "onPopListener IndexOutOfBoundsException size:$size countPosition:"+fragment.countPosition
            )
            return
        }
        val postBean: PostBean
        when (mode) {
            GeneralPop.PopMode.ITEM_ONE ->                 //查看资料
            {
                postBean = fragment.list!![fragment.countPosition]
                val postFeedBean = postBean.postFeedBean!!
                val uid = postFeedBean.uid
                val intent = Intent(fragment.context, ContactInfoActivity::class.java)
                // uid is converted to Int because ContactInfoActivity receives it as the "fid"
                // extra.
                intent.putExtra("fid", uid.toInt())
                // isPay is put as true for every uiMark except 2; with uiMark 2 the extra is
                // simply absent.
                if (fragment.uiMark != 2) {
                    intent.putExtra("isPay", true)
                }
                AppManager.getAppManager().simpleStartActivity(fragment.context, intent)
            }
            GeneralPop.PopMode.ITEM_TWO ->                 //不看他的
            {
                // The PostBean is captured here so the callback removes this same object even if
                // the list has changed by the time the request returns.
                val post = fragment.list!![fragment.countPosition]
                val bean = post.postFeedBean
                val postID = bean.postID
                // This overload takes the post ID as a string; ITEM_FIVE calls it with the flag
                // set to true instead of false.
                FeedUtils.getInstance().hidePost(
                    fragment.context, postID.toString(), false,
                    object : FeedUtils.FeedLisenter {
                        override fun Success(`object`: Any?) {
                            //从允许查看的list中删除该用户
                            fragment.list!!.remove(post)
                            // The adapter is given the edited list and redrawn in full, so the
                            // removed post disappears from the screen.
                            fragment.mAdapter!!.setList(fragment.list!!)
                            fragment.mAdapter!!.notifyDataSetChanged()
                            fragment.toastShow("设置成功！")
                        }

                        // Failures are ignored; the list stays unchanged and the user sees no
                        // message.
                        override fun Error(code: Int, error: String?) {}
                    })
            }
            GeneralPop.PopMode.ITEM_THREE ->                 //不让他看
            {
                postBean = fragment.list!![fragment.countPosition]
                val postFeedBean = postBean.postFeedBean
                val uid = postFeedBean!!.uid
                // This overload takes the author's uid rather than a post ID.
                FeedUtils.getInstance().hidePost(
                    fragment.context, uid,
                    object : FeedUtils.FeedLisenter {
                        override fun Success(`object`: Any?) {
                            // Paging is reset to page 1, timeTap 0 and isMore 1 so the reload
                            // starts from the top instead of continuing from the current scroll
                            // page.
                            fragment.page = 1
                            fragment.timeTap = 0
                            fragment.isMore = 1

                            LogUtil.d("FeedsFragment", "uiMark:" + fragment.uiMark)

                           // uiMark picks the endpoint: 0 calls getPostList, 1 calls
                           // getFriendPostList and 2 calls getRecommendList. Only 0 and 2 pass
                           // feedLang. Any other value sends no reload.
                           when (fragment.uiMark) {
                                0 -> FeedUtils.getInstance().getPostList(
                                    fragment.context, fragment.page, fragment.pageSize,
                                    fragment.timeTap,
                                    SPCommonUtils.getInstance().feedLang,
                                    object : FeedUtils.FeedLisenter {
                                        override fun Success(`object`: Any?) {
                                            LogUtil.d("FeedsFragment", "getListFromServer Success")
                                            // The reply is cast to PostListReply, and any other
                                            // object type would throw ClassCastException.
                                            val reply = `object` as Dynamic.PostListReply
                                            // The list is cleared before processData so the fresh
                                            // first page replaces the old entries instead of being
                                            // appended; processData receives the same uiMark.
                                            fragment.list!!.clear()
                                            fragment.processData(reply, 0)
                                            LogUtil.d("FeedsFragment", "list size:" + fragment.list!!.size)
                                        }

                                        override fun Error(code: Int, error: String?) {
                                            // On failure the old list is kept; the fragment only
                                            // finishes its refresh or load-more state and shows
                                            // the error text.
                                            fragment.completeRefreshOrLoadMore()
                                            fragment.toastShow(error)
                                        }
                                    })
                                1 -> FeedUtils.getInstance().getFriendPostList(
                                    fragment.context, fragment.page, fragment.pageSize,
                                    fragment.timeTap,
                                    object : FeedUtils.FeedLisenter {
                                        override fun Success(`object`: Any?) {
                                            LogUtil.d("FeedsFragment", "getListFromServer Success")
                                            val reply = `object` as Dynamic.PostListReply
                                            fragment.list!!.clear()
                                            fragment.processData(reply, 1)
                                            LogUtil.d("FeedsFragment", "list size:" + fragment.list!!.size)
                                        }

                                        override fun Error(code: Int, error: String?) {
                                            fragment.completeRefreshOrLoadMore()
                                            fragment.toastShow(error)
                                        }
                                    })
                                2 -> FeedUtils.getInstance().getRecommendList(
                                    fragment.context, fragment.page, fragment.pageSize,
                                    fragment.timeTap,
                                    SPCommonUtils.getInstance().feedLang,
                                    object : FeedUtils.FeedLisenter {
                                        override fun Success(`object`: Any?) {
                                            LogUtil.d("FeedsFragment", "getListFromServer Success")
                                            val reply = `object` as Dynamic.PostListReply
                                            fragment.list!!.clear()
                                            fragment.processData(reply, 2)
                                            LogUtil.d("FeedsFragment", "list size:" + fragment.list!!.size)
                                        }

                                        override fun Error(code: Int, error: String?) {
                                            fragment.completeRefreshOrLoadMore()
                                            fragment.toastShow(error)
                                        }
                                    })
                            }
                        }

                        // If the block request fails, nothing happens: no reload and no message.
                        override fun Error(code: Int, error: String?) {}
                    })
            }
            GeneralPop.PopMode.ITEM_FOUR ->                 //举报
            {
                val bean = fragment.list!![fragment.countPosition]
                val postFeedBean = bean.postFeedBean
                FeedUtils.getInstance()
                    .reportFeed(fragment.context, postFeedBean!!.postID.toString(),
                        object : FeedUtils.FeedLisenter {
                            override fun Success(`object`: Any?) {
                            // If the fragment has lost its context, the safe-call chain passes
                            // null as the toast text.
                            fragment.toastShow(
                                fragment.context?.resources?.getString(R.string.Report_success))
                        }

                            override fun Error(code: Int, error: String?) {
                                fragment.toastShow(error)
                            }
                        })
            }
            GeneralPop.PopMode.ITEM_FIVE ->
                run {
                val bean = fragment.list!![fragment.countPosition]
                val postFeedBean = bean.postFeedBean
                val postID = postFeedBean!!.postID
                // The same hidePost call as ITEM_TWO, but with the flag true; on success it only
                // toasts and leaves the list as it is.
                FeedUtils.getInstance().hidePost(fragment.context, postID.toString(), true,
                    object : FeedUtils.FeedLisenter {
                        override fun Success(`object`: Any?) {
                            fragment.toastShow("推荐成功")
                        }

                        // Failures are silently ignored here as well.
                        override fun Error(code: Int, error: String?) {}
                    })
            }
        }
    }
}
