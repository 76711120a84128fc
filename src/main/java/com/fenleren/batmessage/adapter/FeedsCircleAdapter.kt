/*
 * Binds each PostBean in the list into one shared row layout, filling the author row, the
 * counters, the folding text and one media area picked by the attachment count and the first
 * attachment's mediaType. A single video, voice clip or image is shown inline; two or four
 * attachments go to a 2-column grid and other counts to a 3-column grid, each run by a nested
 * FeedsLatticeAdapter whose taps come back through click. Media paths become full URLs through
 * S3OSSHelper when sourceCate is 1, or by adding a fixed storage prefix otherwise. All taps go to
 * the OnItemClickListener given to setOnItemClickListener; until one is set, taps do nothing.
 */
package com.fenleren.batmessage.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3AwsHelper
import com.fenleren.batlibrary.utils.S3CommonHelper
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.bean.PostBean
import com.fenleren.batmessage.glide.OssGlideUrl
import com.fenleren.batmessage.rv.BaseViewHolder
import com.fenleren.batmessage.rv.GridItemDecoration
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.batmessage.utils.SizeUtils
import com.fenleren.batmessage.utils.UserNameUtils
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.BatAvatarView
import com.fenleren.batmessage.widget.CustomProgressBarTwo
import com.fenleren.batmessage.widget.FoldTextView
import com.fenleren.batmessage.widget.RoundCornerImageView
import com.fenleren.data.sql.sqlbean.PostMediaBean
import java.util.ArrayList

/**
 * item2Size and item3Size are handed to the nested grid adapters as the cell size for 2- and
 * 3-column grids, and onImgSize is passed to SizeUtils.calculateImageView as a size bound for
 * single images and video thumbnails.
 */
class FeedsCircleAdapter(private var context: Activity, private var list: List<PostBean>, private var item2Size: Int, private var item3Size: Int, private var onImgSize: Int) : RecyclerView.Adapter<BaseViewHolder>(), FeedsLatticeAdapter.IClickListener {

    /**
     * Stays null until setOnItemClickListener is called; every click path checks it, so taps
     * before then are ignored.
     */
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Built once from the Activity and reused for every row inflation.
     */
    private var inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * One decoration object (5dp spacing, transparent colour) is shared by every nested grid,
     * which is why setAdapter removes it before adding it again.
     */
    private val decoration = GridItemDecoration(context, SizeUtils.getInstance().dip2px(context, 5f), ContextCompat.getColor(context, R.color.album_Transparent))


    /**
     * Every row uses the same layout; there are no view types, so the ad frame and media
     * containers are switched on or off during binding instead.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        //创建布局
        var view = inflater.inflate(R.layout.friend_circle_item_layout, parent, false)
        return BaseViewHolder(view)
    }

    /**
     * One row per post; the size is read from whatever list setList last stored.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Holders are recycled, so every branch below sets the visibility of all media containers, not
     * just the one it shows; leaving one out would let a previous post's media show through.
     */
    @SuppressLint("ClickableViewAccessibility", "IntentReset", "SetTextI18n")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        var rlContent: RelativeLayout = holder.getView(R.id.rl_content)  //容器
        var adFrame: FrameLayout = holder.getView(R.id.ad_frame)  //广告布局
        var ivHead: BatAvatarView = holder.getView(R.id.iv_head)  //头像
        var ivMore: ImageView = holder.getView(R.id.iv_more)  //更多右上角布局
        var tvTitle: TextView = holder.getView(R.id.tv_title)  //用户昵称
        var tvDate: TextView = holder.getView(R.id.tv_date) //发布时间
        var llImages: LinearLayout = holder.getView(R.id.ll_images)  //图像加视频容器
        var rvList: RecyclerView = holder.getView(R.id.rv_list)  //多张照片容器
        var ivImage: ImageView = holder.getView(R.id.iv_image)  //1张照片容器
        var llVoice: LinearLayout = holder.getView(R.id.ll_voice)      //语音播放容器

        var ivVoice: ImageView = holder.getView(R.id.iv_voice)
        var progressBar: CustomProgressBarTwo = holder.getView(R.id.progress)
        var tvVoiceTime: TextView = holder.getView(R.id.tv_voice_time) //语音时长

        var rlVideo: RelativeLayout = holder.getView(R.id.rl_video)     //视频播放容器
        var videoPlayer: VideoView = holder.getView(R.id.video_player)
        var tvContent: FoldTextView = holder.getView(R.id.tv_content)  //文章文字内容
        var tvBrowse: TextView = holder.getView(R.id.tv_browse)  //浏览量
        var tvLike: TextView = holder.getView(R.id.tv_like)    //点赞
        var tvComment: TextView = holder.getView(R.id.tv_comment)    //评论
        var tvShare: TextView = holder.getView(R.id.tv_share)   //分享
        var flShare: FrameLayout = holder.getView(R.id.fl_share)
        var normalVideo: RelativeLayout = holder.getView(R.id.normal_video)
        var normalVideoIvCover: RoundCornerImageView = holder.getView(R.id.iv_video)
        var advertisingVideo: RelativeLayout = holder.getView(R.id.advertising_video)
        var thumbRl: RelativeLayout = holder.getView(R.id.thumb_rl)
        var thumbIv: RoundCornerImageView = holder.getView(R.id.thumb_iv)
        var ivPlus: ImageView = holder.getView(R.id.iv_plus)
        //广告步骤
        val advType = list[position].advType
        // advType is only logged; it does not change what is shown.
        LogUtil.d(TAG, "adv:$advType position:$position")
        // The post content is always shown and the ad frame always hidden, so a recycled holder
        // never keeps an ad layout.
        rlContent.visibility = View.VISIBLE
        adFrame.visibility = View.GONE

        // These lambdas capture position directly; the tag is set as well so the view carries its
        // row index.
        flShare.setTag(position)
        flShare.setOnClickListener {
            if (onItemClickListener == null) {
                return@setOnClickListener
            }
            onItemClickListener?.onItemClick(it, position)
        }


        tvContent.setTag(position)
        tvContent.setOnClickListener {
            if (onItemClickListener == null) {
                return@setOnClickListener
            }
            onItemClickListener?.onItemClick(it, position)
        }

        tvComment.setTag(position)
        tvComment.setOnClickListener {
            if (onItemClickListener == null) {
                return@setOnClickListener
            }
            onItemClickListener?.onItemClick(it, position)
        }
        ivHead.setTag(position)
        ivHead.setOnClickListener {
            if (onItemClickListener == null) {
                return@setOnClickListener
            }
            onItemClickListener?.onItemClick(it, position)
        }
        // The shared onClickListener reads the row index from the view tag, so each setTag here
        // must run before its listener can fire.
        ivMore.setTag(position)
        ivMore.setOnClickListener(onClickListener)
        rlContent.setTag(position)
        rlContent.setOnClickListener(onClickListener)
        tvLike.setTag(position)
        tvLike.setOnClickListener(onClickListener)

        //显示内容
        val postFeedBean = list[position].postFeedBean
        // Selected state mirrors whether the current user liked the post, so the like view can
        // show its liked look.
        tvLike.isSelected = postFeedBean.isLike
        val type = postFeedBean.type
        LogUtil.d(TAG, "onBindViewHolder type:$type")
        //自己的动态不显示更多按钮
        val instance = SPUserUtils.getInstance()
        // The more button is compared against the stored user id after converting the post's uid
        // with toInt.
        if (instance.uid == postFeedBean.uid.toInt()) {
            ivMore.visibility = View.GONE
        } else {
            ivMore.visibility = View.VISIBLE
        }
        tvBrowse.setText(postFeedBean.readNum)
        tvLike.setText(postFeedBean.likeNum)
        tvComment.text = postFeedBean.commentNum
        tvShare.text = postFeedBean.shareNum
        val content = postFeedBean.content

        //文本内容
        if (!TextUtils.isEmpty(content)) {
            // The text is set through the application's delay handler; null or empty content hides
            // the view instead.
            tvContent.visibility = View.VISIBLE
            tvContent.setSpanText(Iapplication.getInstance().getDelyHander(), content, true)
        } else {
            tvContent.visibility = View.GONE
        }
        //头像名称
        var nickName = postFeedBean.nickName
        // Names over 35 characters are cut to their first 34 plus "...", so a 40-character name
        // shows as 37 characters, while a 35-character name is kept whole.
        if (nickName.length > 35) {
            nickName = nickName.substring(0, 34) + "..."
        }
        tvTitle.setText(nickName)
        // isBestNum picks the highlighted name style; otherwise the name is drawn in the plain
        // black style.
        if (postFeedBean.isBestNum) {
            UserNameUtils.getInstance().setTextColorStyles(tvTitle)
        } else {
            UserNameUtils.getInstance().setTextColorBlack(tvTitle, context)
        }



        //个人标识
        if (postFeedBean.plusStep == 0)
            // A plusStep of 0 hides the badge; any other value shows it.
            ivPlus.visibility = View.GONE
        else
            ivPlus.visibility = View.VISIBLE

        // The raw post time is turned into display text by Utils.getPostTime.
        tvDate.setText(Utils.getPostTime(context, postFeedBean.time))
        //头像彩边
        var params = (ivHead.layoutParams as RelativeLayout.LayoutParams)
        if (TextUtils.isEmpty(postFeedBean.plusCircle)) {
            params.marginStart = Utils.getInstance().dip2px(context, 0f)
            params.marginEnd = Utils.getInstance().dip2px(context, 0f)
        } else {
            params.marginStart = Utils.getInstance().dip2px(context, 0f)
            params.marginEnd = Utils.getInstance().dip2px(context, 0f)
        }

        //showAvatar
        ivHead.showAvatar(postFeedBean.avatar, postFeedBean.nickName, context, postFeedBean.plusCircle)


        // A null or empty attachment list falls to the final branch, which hides the whole media
        // area.
        if (postFeedBean.imgs != null && postFeedBean.imgs.size > 0) {
            // One 300 ms cross-fade is built per bound row and shared by every Glide load in it.
            val crossFade = DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
            llImages.visibility = View.VISIBLE
            // Exactly one attachment is shown inline according to its mediaType; counts of 2 or 4
            // use a 2-column grid, and every other count (3, 5, 6 and so on) uses a 3-column grid.
            if (postFeedBean.imgs.size == 1) {
                val mediaType = postFeedBean.imgs[0].mediaType//1图片 2视频 3语音
                LogUtil.d(TAG, "onBindViewHolder::mediaType is: $mediaType")
                when (mediaType) {
                    // Single video: only the video container stays visible, and the thumbnail and
                    // video paths are resolved the same way.
                    2 -> {
                        rlVideo.visibility = View.VISIBLE
                        ivImage.visibility = View.GONE
                        rvList.visibility = View.GONE
                        llVoice.visibility = View.GONE
                        var videoUrl = ""
                        var imageUrl = ""
                        var bucket = ""
                        var sourceCate = 0
                        if (postFeedBean.imgs.size > 0) {
                            imageUrl = postFeedBean.imgs[0].imagePath
                            videoUrl = postFeedBean.imgs[0].uri
                            sourceCate = postFeedBean.imgs[0].sourceCate
                            bucket = postFeedBean.imgs[0].bucket ?: ""
                        }

                        LogUtil.d(TAG, "FEED_MEIDA_VIDEO::media thumbpath:$imageUrl url:$videoUrl and souresCate is: $sourceCate")
                        // sourceCate 1 means the paths are resolved with the bucket through
                        // S3OSSHelper; any other value just puts the storage prefix in front of
                        // the stored path.
                        if (sourceCate == 1) {
                            imageUrl = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().ossClient, imageUrl, bucket)
                            videoUrl = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().ossClient, videoUrl, bucket)
                        } else {
                            imageUrl = "https://media.storage.example/" + imageUrl
                            videoUrl = "https://media.storage.example/" + videoUrl
                        }

                        LogUtil.d(TAG, "FEED_MEIDA_VIDEO::format media thumbpath:$imageUrl videoPath:$videoUrl and souresCate is: $sourceCate")

                        // Post type 2 plays a muted, looping video inline under its thumbnail;
                        // other types show only a fixed-size cover image, and a tap opens the
                        // video elsewhere.
                        if (type == 2) {
                            val toWidthFloat = postFeedBean.imgs[0].wight
                            val toHeightFloat = postFeedBean.imgs[0].height
                            LogUtil.d(TAG, "FEED_MEIDA_VIDEO-2::toWidthFloat:$toWidthFloat toHeightFloat:$toHeightFloat")
                            // Height is fixed at 150dp and width keeps the media aspect ratio: 150
                            // / (height / width). For a 1920x1080 video that is 150 / 0.5625,
                            // about 267dp; for 1080x1920 it is about 84dp.
                            val wight = SizeUtils.getInstance().dip2px(context, 150f / (toHeightFloat / toWidthFloat))
                            val height = SizeUtils.getInstance().dip2px(context, 150f)
                            LogUtil.d(TAG, "FEED_MEIDA_VIDEO-2::wight:$wight height:$height")
                            var params = videoPlayer.layoutParams as RelativeLayout.LayoutParams
                            params.height = height
                            params.width = wight
                            videoPlayer.layoutParams = params

                            advertisingVideo.visibility = View.VISIBLE
                            normalVideo.visibility = View.GONE
                            thumbRl.visibility = View.VISIBLE
                            // The thumbnail covers the player until playback starts; the target
                            // view is sized by calculateImageView from the player width plus 10px
                            // and the same height, bounded by onImgSize and 150dp.
                            Glide.with(context).load(OssGlideUrl(imageUrl)).
                                    diskCacheStrategy(DiskCacheStrategy.ALL).
                                    transition(DrawableTransitionOptions.with(crossFade)).
                                    error(R.drawable.loding_error).
                                    into(SizeUtils.getInstance().calculateImageView(wight + 10, height, this.onImgSize,
                                        SizeUtils.getInstance().dip2px(context, 150f), thumbIv))
                            // The local cache is looked up, and downloads are keyed, by the URL
                            // with ".mp4" appended, while streaming below uses videoUrl without
                            // that suffix.
                            val newVideoPath = "${videoUrl}.mp4"
                            LogUtil.d(TAG, "FEED_MEIDA_VIDEO-2::adv newVideoPath:${newVideoPath}")
                            val findLoaclFile = S3CommonHelper.getInstance().findLoaclMediaFileByUrl(newVideoPath, TAG)
                            LogUtil.d(TAG, "FEED_MEIDA_VIDEO-2::adv videoPath:${newVideoPath} findLoaclMediaFileByUrl:${findLoaclFile}")
                            // A cached file plays from disk; otherwise a background download
                            // starts unless the same key is already in the application's
                            // downLoadList, and the player streams from the network in the
                            // meantime.
                            if (findLoaclFile.exists()) {
                                val path = findLoaclFile.path
                                LogUtil.d(TAG, "FEED_MEIDA_VIDEO-2::showView::local file is exist path is: $path")
                                videoPlayer.setVideoPath(path)
                            } else {
                                LogUtil.d(TAG, "FEED_MEIDA_VIDEO-2::showView::to download")
                                val cancelList = Iapplication.getInstance().downLoadList
                                if (!cancelList.containsKey(newVideoPath)) {
                                    // URLs carrying the fixed storage prefix are downloaded
                                    // through S3AwsHelper; all others go through S3OSSHelper with
                                    // the bucket.
                                    if (newVideoPath.contains("https://media.storage.example/")) {
                                        S3AwsHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().transferUtility, newVideoPath, cancelList, true)
                                    } else {
                                        S3OSSHelper.getInstance().downloadWithTransferUtility(Iapplication.getInstance().ossClient, newVideoPath, cancelList, true, bucket)
                                    }
                                } else {
                                    LogUtil.d(TAG, "FEED_MEIDA_VIDEO-2::showView::load video download cancel by task is exist")
                                }
                                //设置播放视频地址
                                videoPlayer.setVideoURI(Uri.parse(videoUrl))
                            }
                            //视频准备
                            videoPlayer?.setOnPreparedListener { mp ->
                                if (mp != null) {
                                    // Both channels are set to zero volume and the player loops,
                                    // so the inline video plays silently and keeps repeating.
                                    mp.setVolume(0F, 0F)
                                }
                                mp.isLooping = true
                            }
                            //渲染状态
                            videoPlayer?.setOnInfoListener { mp, what, extra ->
                                if (mp.isPlaying)
                                    // Each info event is checked against the playing state: while
                                    // playing, the thumbnail is hidden; otherwise it is shown
                                    // again and reloaded with the same sizing as the first load.
                                    thumbRl.visibility = View.GONE
                                else {
                                    thumbRl.visibility = View.VISIBLE

                                    Glide.with(context).load(OssGlideUrl(imageUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).transition(DrawableTransitionOptions.with(crossFade)).
                                        error(R.drawable.loding_error).
                                        into(SizeUtils.getInstance().calculateImageView(wight + 10, height, this.onImgSize,
                                            SizeUtils.getInstance().dip2px(context, 150f), thumbIv))
                                }
                                // Returning false marks the info event as not handled by this
                                // listener.
                                false
                            }
                            //失败错误
                            videoPlayer?.setOnErrorListener { mp, what, extra ->
                                LogUtil.d(TAG, "showView::videoPlayer is error")
                                // If a cached file exists when playback fails, it is deleted and
                                // the player switches to streaming from the remote URL, so a
                                // broken download is not played again.
                                if (findLoaclFile.exists()) {
                                    findLoaclFile.delete()
                                    //设置播放视频地址
                                    videoPlayer.setVideoURI(Uri.parse(videoUrl))
                                }
                                // Returning true tells VideoView the error is handled, so it shows
                                // no error dialog of its own and does not call its completion
                                // listener.
                                true //默认自己处理掉错误
                            }
                        } else {
                            // The non-inline cover is loaded into a 200x150dp target with a 139dp
                            // bound, and the player is not prepared at all.
                            advertisingVideo.visibility = View.GONE
                            normalVideo.visibility = View.VISIBLE
                            val toWidthFloat = SizeUtils.getInstance().dip2px(context, 200f)
                            val toHeightFloat = SizeUtils.getInstance().dip2px(context, 150f)
                            Glide.with(context).load(OssGlideUrl(imageUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).transition(DrawableTransitionOptions.with(crossFade)).
                                error(R.drawable.loding_error).
                                into(SizeUtils.getInstance().calculateImageView(toWidthFloat, toHeightFloat, this.onImgSize,
                                    SizeUtils.getInstance().dip2px(context, 139f), normalVideoIvCover))
                        }
                        // For type 2, code 4 is sent with an empty list and the row position; for
                        // other types, code 2 is sent with one PostMediaBean holding the resolved
                        // video URL, thumbnail URL and bucket, at index 0.
                        rlVideo.setOnClickListener {
                            if (onItemClickListener != null) {
                                //视频点击事件
                                if (type == 2) {
                                    onItemClickListener?.onImageVideoItemClick(4, ArrayList<PostMediaBean>(), position)
                                } else {
                                    val list = ArrayList<PostMediaBean>()
                                    val bean = PostMediaBean()
                                    bean.uri = videoUrl
                                    bean.imagePath = imageUrl
                                    bean.bucket = bucket
                                    list.add(bean)
                                    onItemClickListener?.onImageVideoItemClick(2, list, 0)
                                }
                            }
                        }
                    }
                    // Single voice clip: only the voice container stays visible; here bucket is
                    // used as read, without the empty-string default used by the other branches.
                    3 -> {
                        llVoice.visibility = View.VISIBLE
                        rlVideo.visibility = View.GONE
                        ivImage.visibility = View.GONE
                        rvList.visibility = View.GONE
                        val time = postFeedBean.imgs[0].time
                        var voiceUrl = postFeedBean.imgs[0].uri
                        val sourceCate = postFeedBean.imgs[0].sourceCate
                        val bucket = postFeedBean.imgs[0].bucket

                        LogUtil.d(TAG, "FEED_MEIDA_VIOCE::uri is: $voiceUrl and sourceCate is: $sourceCate and bucket is: $bucket")
                        if (sourceCate == 1) {
                            voiceUrl = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().ossClient, voiceUrl, bucket)
                        } else {
                            voiceUrl = "https://media.storage.example/" + voiceUrl
                        }
                        // The duration is shown followed by "〞", so a time of 12 displays as
                        // "12〞".
                        tvVoiceTime.setText(time.toString() + "〞")
                        // The icon and progress bar are passed along so the listener can drive the
                        // playback display inside this row.
                        llVoice.setOnClickListener {
                            if (onItemClickListener != null) {
                                //语音点击事件
                                onItemClickListener?.onVoiceItemClick(it, voiceUrl, bucket, ivVoice, progressBar)
                            }
                        }
                    }
                    else -> {
                        // Single image, which is also the fallback for any mediaType other than 2
                        // or 3.
                        ivImage.visibility = View.VISIBLE
                        rlVideo.visibility = View.GONE
                        rvList.visibility = View.GONE
                        llVoice.visibility = View.GONE
                        var bucket = ""
                        var sourceCate = 0
                        var picPath = ""
                        if (postFeedBean.imgs.size > 0) {
                            picPath = postFeedBean.imgs[0].uri
                            val thumbPath = postFeedBean.imgs[0].imagePath
                            sourceCate = postFeedBean.imgs[0].sourceCate
                            bucket = postFeedBean.imgs[0].bucket ?: ""
                            LogUtil.d(TAG, "onBindViewHolder::uri is: $picPath and image path is: $thumbPath and sourceCate is: $sourceCate and bucket is: $bucket")
                            if (!TextUtils.isEmpty(thumbPath)) {
                                // A thumbnail path starting with "public/" replaces uri as the
                                // path that gets resolved and loaded.
                                if (thumbPath.startsWith("public/")) {
                                    picPath = thumbPath
                                }
                            }
                        }
                        if (sourceCate == 1) {
                            picPath = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().ossClient, picPath, bucket)
                        } else {
                            picPath = "https://media.storage.example/" + picPath
                        }
                        LogUtil.d(TAG, "user image is: $picPath")
                        var toWidthFloat = postFeedBean.imgs[0].wight
                        var toHeightFloat = postFeedBean.imgs[0].height
                        LogUtil.d(TAG, "start image toWidthFloat:$toWidthFloat image toHeightFloat:$toHeightFloat")
                        // If either stored dimension is 0, the fallback size is 150x200dp, so the
                        // target view never gets a zero size.
                        if (toWidthFloat == 0f || toHeightFloat == 0f) {
                            toWidthFloat = 150f
                            toHeightFloat = 200f
                        }
                        LogUtil.d(TAG, "end image toWidthFloat:$toWidthFloat image toHeightFloat:$toHeightFloat")
                        val wight = SizeUtils.getInstance().dip2px(context, toWidthFloat)
                        val height = SizeUtils.getInstance().dip2px(context, toHeightFloat)
                        // The image shows a light placeholder colour while loading, and its target
                        // is sized by calculateImageView with a 300dp bound.
                        Glide.with(context).load(OssGlideUrl(picPath)).placeholder(R.color.color_f5f6fa).
                            diskCacheStrategy(DiskCacheStrategy.ALL).transition(DrawableTransitionOptions.with(crossFade)).
                            error(R.drawable.loding_error).
                            into(SizeUtils.getInstance().calculateImageView(wight, height, this.onImgSize, SizeUtils.getInstance().dip2px(context, 300F),
                                ivImage))
                        // The resolved URL and bucket are copied into locals that the click lambda
                        // captures.
                        var userImage = picPath
                        var userImageBucket = bucket
                        ivImage.setOnClickListener {
                            if (onItemClickListener != null) {
                                // For post types 2 and 4, code 4 is sent with an empty list and
                                // the row position; otherwise code 1 is sent with just this image,
                                // at index 0.
                                if (type == 2 || type == 4) {
                                    onItemClickListener?.onImageVideoItemClick(4, ArrayList<PostMediaBean>(), position)
                                } else {
                                    val selectList = ArrayList<PostMediaBean>()
                                    val bean = PostMediaBean()
                                    bean.uri = userImage
                                    bean.bucket = userImageBucket
                                    selectList.add(bean)
                                    onItemClickListener?.onImageVideoItemClick(1, selectList, 0)
                                }
                            }
                        }

                    }
                }
            } else if (postFeedBean.imgs.size == 2 || postFeedBean.imgs.size == 4) {
                // Two or four attachments: the other containers are hidden, and the grid shows
                // them in two columns at item2Size.
                llVoice.visibility = View.GONE
                ivImage.visibility = View.GONE
                rlVideo.visibility = View.GONE
                rvList.visibility = View.VISIBLE
                val imgs = postFeedBean.imgs
                setAdapter(rvList, imgs, item2Size, 2)
            } else {
                // Any other multi-attachment count: a 3-column grid at item3Size.
                llVoice.visibility = View.GONE
                ivImage.visibility = View.GONE
                rlVideo.visibility = View.GONE
                rvList.visibility = View.VISIBLE
                val imgs = postFeedBean.imgs
                setAdapter(rvList, imgs, item3Size, 3)
            }

        } else {
            // No attachments: the outer media container and each inner one are hidden, so recycled
            // rows drop old media.
            llImages.visibility = View.GONE
            llVoice.visibility = View.GONE
            ivImage.visibility = View.GONE
            rlVideo.visibility = View.GONE
            rvList.visibility = View.GONE
        }
    }

    /**
     * Grid taps arrive here from FeedsLatticeAdapter. Each media uri is resolved with the same
     * sourceCate rule into a new PostMediaBean, and the list is sent with code 1 and the tapped
     * index inside the grid, not the row position; imagePath and the "public/" swap are not
     * applied here.
     */
    override fun click(list: List<PostMediaBean>, position: Int) {
        val selectList = ArrayList<PostMediaBean>()
        list
                .forEach { postFeedBean ->
                    val sourceCate = postFeedBean.sourceCate
                    var userImage = postFeedBean.uri
                    val userImageBucket = postFeedBean.bucket
                    val bean = PostMediaBean()
                    LogUtil.d(TAG, "click::sourceCate is: $sourceCate and uri is: $userImage")
                    if (sourceCate == 1) {
                        userImage = S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().ossClient, userImage, userImageBucket)
                    } else {
                        userImage = "https://media.storage.example/" + userImage
                    }
                    bean.uri = userImage
                    bean.bucket = userImageBucket
                    selectList.add(bean)
                }
        onItemClickListener?.onImageVideoItemClick(1, selectList, position)
    }

    /**
     * Each bind installs a new GridLayoutManager and a new FeedsLatticeAdapter. Removing the
     * shared decoration before adding it keeps a recycled RecyclerView from stacking spacing each
     * time it is rebound.
     */
    private fun setAdapter(rvList: RecyclerView, imgs: List<PostMediaBean>, itemSize: Int, spanCount: Int) {
        rvList.layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
        rvList.removeItemDecoration(decoration)
        rvList.addItemDecoration(decoration)
        LogUtil.d(TAG, "setAdapter::itemSize is: $itemSize")
        val adapter = FeedsLatticeAdapter(context, imgs, itemSize, this)
        rvList.adapter = adapter
    }

    /**
     * One listener is shared by several views and picks its branch by view id; each branch
     * forwards the view and the row index read from its tag, so the tag must hold an Int or the
     * cast fails.
     */
    private val onClickListener: View.OnClickListener = View.OnClickListener {
        when (it.id) {
            R.id.iv_more -> {
                if (onItemClickListener == null) {
                    return@OnClickListener
                }
                onItemClickListener?.onItemClick(it, it.tag as Int)
            }
            R.id.rl_content, R.id.tv_title, R.id.tv_content -> {
                if (onItemClickListener == null) {
                    return@OnClickListener
                }
                onItemClickListener?.onItemClick(it, it.tag as Int)
            }
            R.id.tv_like -> {
                if (onItemClickListener == null) {
                    return@OnClickListener
                }
                onItemClickListener?.onItemClick(it, it.tag as Int)
            }
        }
    }


    /**
     * 点击事件监听接口
     */
    /** Shows the given posts from now on (call notifyDataSetChanged after). */
    fun setList(list: List<PostBean>) {
        this.list = list
    }

    /**
     * The click lambdas read this field at tap time, so replacing it also affects rows that were
     * already bound.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }


    companion object {
        /**
         * Log tag for every LogUtil call in this adapter.
         */
        const val TAG = "FeedsCircleAdapter"
    }
}
