/*
 * Builds chat display beans for a group conversation, in both directions. On the send side, each
 * builder fills a ChatBaseBean subclass with the logged-in user's uid, avatar, nickname and
 * best-number flag from SPUserUtils. It also sets a status code, a type code, send state 3,
 * sending mode 1, the send time and a show-time flag, then passes the bean, the group and a fresh
 * UUID sequence to GroupChatSenderManagement.sendGroupMessage. Voice, and every file sent through
 * encapsulationSendFile, are also queued with addRquestTask. On the receive side,
 * encapsulationReciveMessage decrypts a stored UserGroupChatMessageBean through
 * addMessageInfoData, picks the bean class from its status code, and then fills in sender
 * identity, time and status. A lazily created singleton holds the application context and the
 * shared Gson.
 */
package com.fenleren.batmessage.utils.msgutils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import batprotobuf.User;

import com.google.gson.Gson;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatAddrssBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBaseBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBcardBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatFileBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatGiftBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatImageBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatRevokeBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatTextBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVideoBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVoiceBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;
import com.fenleren.batlibrary.utils.ImgUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.netty.GroupChatSenderManagement;
import com.fenleren.batmessage.utils.NettyFileUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.picturevideoviewer.show.album.task.ThumbnailBuilder;

import java.util.HashMap;

/**
 * Description: 群消息数据封装
 */
public class GroupDataEncapsulationUtil {

    private static final String TAG = "GroupDataEncapsulationUtil";
    /**
     * Single shared instance, created by getInstance and cleared by resetAndCleanCache; both read
     * and write it only while holding the class lock.
     */
    private static GroupDataEncapsulationUtil mGroupDataEncapsulationUtil = null;
    /**
     * Application context from Iapplication, used only to show the voice-too-short toast and to
     * read that toast's string resource.
     */
    private Context mContext;
    /**
     * Shared Gson taken from the application; addMessageInfoData uses it to parse reply JSON and
     * the JSON content of image, voice, video, address, card and file messages.
     */
    private Gson mGson;

    /**
     * Private, so instances come only through getInstance; both fields are read from Iapplication
     * once, when the instance is created.
     */
    private GroupDataEncapsulationUtil() {
        mContext = Iapplication.getInstance();
        mGson = Iapplication.getInstance().getmGson();
    }

    /**
     * The whole check-and-create runs inside the class lock, so concurrent first calls build one
     * instance. Every caller gets the current instance, including a freshly built one after
     * resetAndCleanCache.
     */
    public static GroupDataEncapsulationUtil getInstance() {
        synchronized (GroupDataEncapsulationUtil.class) {
            if (mGroupDataEncapsulationUtil == null) {
                mGroupDataEncapsulationUtil = new GroupDataEncapsulationUtil();
            }
            return mGroupDataEncapsulationUtil;
        }
    }

    /**
     * Drops the singleton so the next getInstance builds a new one with a freshly read context and
     * Gson. The dropped instance has its fields nulled, so code still holding it must call
     * getInstance again before sending voice or parsing received content.
     */
    public synchronized void resetAndCleanCache() {
        synchronized (GroupDataEncapsulationUtil.class) {
            // Does nothing when no instance exists.
            if (!(mGroupDataEncapsulationUtil == null)) {
                mContext = null;
                mGson = null;
                mGroupDataEncapsulationUtil = null;
            }
        }
    }

    /**
     * 封装发送礼物数据
     */
    public synchronized void encapsulationSendGift(ChatBaseBean bean, long lastTime, UserGroupInfoBean userGroupInfoBean) {
        // The caller prepares the gift bean, which must really be a ChatGiftBean because it is
        // cast below. lastTime is compared with the new send time to decide the show-time flag.
        LogUtil.d(TAG, "encapsulationSendGift start");
        String seq = UUIDGenerator.getUUID();
        // Sender identity always comes from the logged-in user stored in SPUserUtils, replacing
        // whatever the caller put on the bean.
        bean.setHeader(SPUserUtils.getInstance().getAvatar());
        bean.setNickName(SPUserUtils.getInstance().getNickName());
        bean.setBestNum(SPUserUtils.getInstance().isBestNum());
        // Every send method here stamps send state 3 and sending mode 1 on outgoing beans;
        // encapsulationReciveMessage also uses sending mode 1 for the user's own stored messages.
        bean.setSendState(3);
        bean.setSendingMode(1);
        bean.setUid(SPUserUtils.getInstance().getUid());
        long curTime = TimeUtils.getCurrentTime();
        LogUtil.d(TAG, "encapsulationSendGift::send msg time is: " + curTime);
        bean.setTime(curTime);
        ChatGiftBean giftBean = (ChatGiftBean) bean;
        // Status 8 is the code addMessageInfoData turns back into a ChatGiftBean, and 38 is the
        // type it gives the user's own gifts. The sent bean therefore matches what reloading the
        // same message builds.
        giftBean.setStatus(8);
        giftBean.setType(38);
        LogUtil.d(TAG, "encapsulationSendGift:: current time is: " + curTime + " and last time is: " + lastTime);
        // The threshold is 1000*60*60*24 = 86,400,000, which fits in int. Example: curTime
        // 100,000,000 and lastTime 10,000,000 differ by 90,000,000, so the time is shown. A
        // lastTime of 0 shows it whenever curTime exceeds 86,400,000.
        if ((curTime - lastTime) > (1000 * 60 * 60 * 24)) {
            //process 显示时间
            giftBean.setShowTime(true);
        } else {
            giftBean.setShowTime(false);
        }
        // The returned GroupChatMessageBean is not kept; gifts are not queued with addRquestTask,
        // unlike voice and files.
        GroupChatSenderManagement.getInstance().sendGroupMessage(giftBean, userGroupInfoBean, seq);
    }

    /**
     * 封装发送文本消息和语音数据
     */
    public synchronized void encapsulationSendTextAndVoice(ChatBaseBean bean, long lastTime, UserGroupInfoBean userGroupInfoBean) {
        // Text and voice share one entry point and are told apart by runtime class. A bean of any
        // other class gets the sender fields stamped but is not sent.
        String seq = UUIDGenerator.getUUID();
        bean.setHeader(SPUserUtils.getInstance().getAvatar());
        bean.setNickName(SPUserUtils.getInstance().getNickName());
        bean.setBestNum(SPUserUtils.getInstance().isBestNum());
        bean.setSendState(3);
        bean.setSendingMode(1);
        bean.setUid(SPUserUtils.getInstance().getUid());
        long curTime = TimeUtils.getCurrentTime();
        LogUtil.d(TAG, "encapsulationSendTextAndVoice::send msg time is: " + curTime);
        bean.setTime(curTime);
        if (bean instanceof ChatTextBean) {
            ChatTextBean textBean = (ChatTextBean) bean;
            // Text uses status 0 and own-message type 8, the same values addMessageInfoData gives
            // a plain, non-reply, non-forwarded own text.
            textBean.setStatus(0);
            textBean.setType(8);
            LogUtil.d(TAG, "encapsulationSendTextAndVoice:: current time is: " + curTime + " and last time is: " + lastTime);
            if ((curTime - lastTime) > (1000 * 60 * 60 * 24)) {
                //process 显示时间
                textBean.setShowTime(true);
            } else {
                textBean.setShowTime(false);
            }
            // Text is sent directly, with no request task queued.
            GroupChatSenderManagement.getInstance().sendGroupMessage(textBean, userGroupInfoBean, seq);
        } else if (bean instanceof ChatVoiceBean) {
            LogUtil.d(TAG, "");
            ChatVoiceBean voiceBean = (ChatVoiceBean) bean;
            // Status 2 is the code addMessageInfoData parses as ChatVoiceBean JSON.
            voiceBean.setStatus(2);
            // A voicetime below 1, for example 0, is rejected with a short toast on the
            // application context, and nothing is sent. The sender fields and status were already
            // stamped on the caller's bean before this check.
            if (voiceBean.getVoicetime() < 1) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.record_voice_time_invaild), Toast.LENGTH_SHORT).show();
                return;
            } else {
                voiceBean.setType(16);
                LogUtil.d(TAG, "encapsulationSendTextAndVoice:: current time is: " + curTime + " and last time is: " + lastTime);
                if ((curTime - lastTime) > (1000 * 60 * 60 * 24)) {
                    //process 显示时间
                    voiceBean.setShowTime(true);
                } else {
                    voiceBean.setShowTime(false);
                }
                // sendGroupMessage returns the group message, which is then handed to
                // addRquestTask. Voice and every file sent through encapsulationSendFile follow
                // this send-then-queue order.
                GroupChatMessageBean groupChatMessageBean = GroupChatSenderManagement.getInstance().sendGroupMessage(voiceBean, userGroupInfoBean, seq);
                GroupChatSenderManagement.getInstance().addRquestTask(groupChatMessageBean);
            }
        }
    }


    /**
     * 封装需要发送的图片数据2
     *
     * @param bean
     * @param userGroupInfoBean
     * @return
     */
    public GroupChatMessageBean imageInfo(ChatImageBean bean, UserGroupInfoBean userGroupInfoBean) {
        // Passes an already filled image bean to the sender with a fresh UUID sequence. No sender
        // fields, status, type or time are set here, and unlike the builders this method is not
        // synchronized.
        String seq = UUIDGenerator.getUUID();
        return GroupChatSenderManagement.getInstance().sendGroupMessage(bean, userGroupInfoBean, seq);
    }


    /**
     * 封装需要发送的图片数据2
     *
     * @param imgPath
     * @param fileName
     * @param fileExt
     */
    public synchronized GroupChatMessageBean encapsulationSendImageData(String imgPath, String fileName, String fileExt, String thumbnailpath, long lastTime, UserGroupInfoBean userGroupInfoBean) {
        // Stays null, and null is returned, when imgPath is null; otherwise it holds what
        // sendGroupMessage returns.
        GroupChatMessageBean groupChatMessageBean = null;
        if (null != imgPath) {
            LogUtil.d(TAG, "encapsulationSendImageData::thumbnailpath is: " + thumbnailpath);
            // ImgUtils.getImgInfo supplies the image size under the keys h and w, which are read
            // just below as height and width.
            HashMap<String, Integer> hashMap = ImgUtils.getImgInfo(imgPath);
            ChatImageBean imageBean = new ChatImageBean();
            imageBean.setUid(SPUserUtils.getInstance().getUid());
            imageBean.setHeight(hashMap.get("h"));
            imageBean.setWidth(hashMap.get("w"));
            imageBean.setLocalPath(imgPath);
            imageBean.setLocalThumbnail(thumbnailpath);
            imageBean.setFileName(fileName);
            imageBean.setExtension(fileExt);
            imageBean.setNickName(SPUserUtils.getInstance().getNickName());
            imageBean.setBestNum(SPUserUtils.getInstance().isBestNum());
            // Type 9 and status 1 match the own-image case of addMessageInfoData, which parses
            // status 1 content as ChatImageBean JSON.
            imageBean.setType(9);
            imageBean.setSendState(3);
            imageBean.setHeader(SPUserUtils.getInstance().getAvatar());
            imageBean.setSendingMode(1);
            imageBean.setStatus(1);
            String seq = UUIDGenerator.getUUID();
            long curTime = TimeUtils.getCurrentTime();
            imageBean.setTime(curTime);
            // Same one-day rule as the other builders: a gap above 86,400,000 sets the show-time
            // flag.
            if ((curTime - lastTime) > (1000 * 60 * 60 * 24)) {
                imageBean.setShowTime(true);
            } else {
                imageBean.setShowTime(false);
            }
            imageBean.setUid(SPUserUtils.getInstance().getUid());
            imageBean.setSendState(3);
            groupChatMessageBean = GroupChatSenderManagement.getInstance().sendGroupMessage(imageBean, userGroupInfoBean, seq);
        }
        return groupChatMessageBean;
    }

    /**
     * 封装需要发送的视频数据2
     */
    public GroupChatMessageBean videoInfo(ChatVideoBean bean, UserGroupInfoBean userGroupInfoBean) {
        // Same pass-through as imageInfo, for a video bean the caller has filled in: only a fresh
        // sequence is made, and nothing is stamped.
        String seq = UUIDGenerator.getUUID();
        return GroupChatSenderManagement.getInstance().sendGroupMessage(bean, userGroupInfoBean, seq);
    }


    /**
     * 封装需要发送的视频数据
     *
     * @param height
     * @param width
     * @param duration
     * @param thumbpath
     * @param fileSize
     * @param filePath
     * @param fileName
     * @param fileExt
     */
    public synchronized GroupChatMessageBean encapsulationSendVideoData(int height, int width, long duration, final String thumbpath, long fileSize, String filePath, String fileName, String fileExt, long lastTime, UserGroupInfoBean userGroupInfoBean) {
        // Builds a video bean from media facts the caller has already measured;
        // encapsulationSendFile supplies them from ThumbnailBuilder.createVideoInfo.
        LogUtil.d(TAG, "encapsulationSendVideoData::height is: " + height + " and width is: " + width + " and duration is: " + duration + " and thumbpath is: " + thumbpath + " and filesize is: " + fileSize + " and filepath is: "
                + filePath + " and file name is: " + fileName + " and file ext is: " + fileExt);
        ChatVideoBean videoBean = new ChatVideoBean();
        videoBean.setUid(SPUserUtils.getInstance().getUid());
        videoBean.setHeight(height);
        videoBean.setWidth(width);
        videoBean.setNickName(SPUserUtils.getInstance().getNickName());
        videoBean.setBestNum(SPUserUtils.getInstance().isBestNum());
        videoBean.setLocalVideoThumbnail(thumbpath);
        // Size is stored as fileSize / 1024 with integer division, so 5,000 becomes 4 and any
        // value under 1,024 becomes 0.
        videoBean.setSize(fileSize / 1024);
        // The int cast applies to duration before the division by 1000, so a duration of 65,432 is
        // stored as 65.
        videoBean.setVideotime((int) duration / 1000);
        videoBean.setVideoLocalpath(filePath);
        videoBean.setFileName(fileName);
        videoBean.setExtension(fileExt);
        // Type 19 and status 3 match the own-video case of addMessageInfoData.
        videoBean.setType(19);
        videoBean.setSendState(3);
        videoBean.setHeader(SPUserUtils.getInstance().getAvatar());
        videoBean.setSendingMode(1);
        videoBean.setStatus(3);
        String seq = UUIDGenerator.getUUID();
        long curTime = TimeUtils.getCurrentTime();
        videoBean.setTime(curTime);
        if ((curTime - lastTime) > (1000 * 60 * 60 * 24)) {
            videoBean.setShowTime(true);
        } else {
            videoBean.setShowTime(false);
        }
        videoBean.setUid(SPUserUtils.getInstance().getUid());
        // Returns the sender's result so encapsulationSendFile can queue it.
        return GroupChatSenderManagement.getInstance().sendGroupMessage(videoBean, userGroupInfoBean, seq);
    }


    /**
     * 封装需要发送的地址数据
     *
     * @param longitude
     * @param latitude
     * @param subtitle
     * @param addr
     */
    public synchronized ChatBaseBean encapsulationSendAddress(String longitude, String latitude, String subtitle, String addr, long lastTime, UserGroupInfoBean userGroupInfoBean) {
        // Builds and sends a location message, and returns the bean itself rather than the
        // sender's GroupChatMessageBean.
        ChatAddrssBean addrssBean = new ChatAddrssBean();
        addrssBean.setUid(SPUserUtils.getInstance().getUid());
        addrssBean.setLatitude(latitude);
        // A null or empty subtitle falls back to addr. Example: subtitle "" and addr "Main St" put
        // "Main St" in both fields.
        if (TextUtils.isEmpty(subtitle)) {
            addrssBean.setSubtitle(addr);
        } else {
            addrssBean.setSubtitle(subtitle);
        }
        addrssBean.setLongitude(longitude);
        addrssBean.setNickName(SPUserUtils.getInstance().getNickName());
        addrssBean.setBestNum(SPUserUtils.getInstance().isBestNum());
        addrssBean.setAddr(addr);
        // Type 20 and status 4 match the own-address case of addMessageInfoData.
        addrssBean.setType(20);
        addrssBean.setHeader(SPUserUtils.getInstance().getAvatar());
        addrssBean.setSendState(3);
        addrssBean.setSendingMode(1);
        String seq = UUIDGenerator.getUUID();
        addrssBean.setUid(SPUserUtils.getInstance().getUid());
        addrssBean.setStatus(4);

        long curTime = TimeUtils.getCurrentTime();
        addrssBean.setTime(curTime);
        if ((curTime - lastTime) > (1000 * 60 * 60 * 24)) {
            addrssBean.setShowTime(true);
        } else {
            addrssBean.setShowTime(false);
        }
        GroupChatSenderManagement.getInstance().sendGroupMessage(addrssBean, userGroupInfoBean, seq);
        return addrssBean;
    }


    /**
     * 封装需要发送的名片
     *
     * @param id
     */
    public synchronized ChatBaseBean encapsulationSendBcard(UserFriendsInfoBean id, long lastTime, UserGroupInfoBean userGroupInfoBean) {
        // Sends the card of the friend passed as id: its bat id, avatar, nickname and fid are
        // copied, while the header and nickname stay the sender's own. id must be non-null, since
        // its getters are called directly.
        ChatBcardBean bcardBean = new ChatBcardBean();
        bcardBean.setUid(SPUserUtils.getInstance().getUid());
        bcardBean.setBatMsgId(id.getBat_id());
        bcardBean.setNickName(SPUserUtils.getInstance().getNickName());
        bcardBean.setBestNum(SPUserUtils.getInstance().isBestNum());
        bcardBean.setBusinessCardImgPath(id.getAvatar());
        bcardBean.setBusinessCardName(id.getNickname());
        bcardBean.setBcarduid(id.getFid());
        bcardBean.setSendingMode(1);
        // Type 17 and status 5 match the own-card case of addMessageInfoData.
        bcardBean.setType(17);
        bcardBean.setSendState(3);
        bcardBean.setHeader(SPUserUtils.getInstance().getAvatar());
        bcardBean.setStatus(5);
        String seq = UUIDGenerator.getUUID();
        long curTime = TimeUtils.getCurrentTime();
        bcardBean.setTime(curTime);
        if ((curTime - lastTime) > (1000 * 60 * 60 * 24)) {
            bcardBean.setShowTime(true);
        } else {
            bcardBean.setShowTime(false);
        }
        GroupChatSenderManagement.getInstance().sendGroupMessage(bcardBean, userGroupInfoBean, seq);
        return bcardBean;
    }

    /**
     * 封装文件数据
     *
     * @param chatFileBean
     */
    public GroupChatMessageBean encapsulationFile(ChatFileBean chatFileBean, UserGroupInfoBean userGroupInfoBean) {
        // Pass-through for a filled ChatFileBean: a fresh sequence is made, nothing is stamped,
        // and no request task is queued here.
        String seq = UUIDGenerator.getUUID();
        return GroupChatSenderManagement.getInstance().sendGroupMessage(chatFileBean, userGroupInfoBean, seq);
    }

    /**
     * 封装需要发送的文件数据2
     *
     * @param fileName
     * @param filePath
     * @param fileSize
     */
    public synchronized boolean encapsulationSendFile(String fileName, String filePath, long fileSize, long lastTime, UserGroupInfoBean userGroupInfoBean) {
        // A null path is rejected before any parsing and reported as false. Because the path is
        // non-null past this point, the image branch below never returns null.
        if (null == filePath) {
            LogUtil.d(TAG, "file path is null!!!");
            return false;
        }
        // Utils.getFormatName splits the name into base name and extension. The extension then
        // picks a file type that routes the send to the image, video or generic-file path.
        String onlyfileName = Utils.getInstance().getFormatName(true, fileName);
        String fileext = Utils.getInstance().getFormatName(false, fileName);
        String fileType = Utils.getInstance().getFileType(fileext);
        LogUtil.d(TAG, "encapsulationSendFile::onlyfileName is: " + onlyfileName + " and fileext is: " + fileext + " and fileType is: " + fileType);
        GroupChatMessageBean groupChatMessageBean;
        if (fileType.equalsIgnoreCase(Utils.FormatFileEnum.IMG.TYPE)) {
            LogUtil.d(TAG, "encapsulationSendFile::send img");
            // Image files reuse encapsulationSendImageData, with a thumbnail path from
            // NettyFileUtils, so a picture sent as a file is sent as an ordinary image message.
            groupChatMessageBean = encapsulationSendImageData(filePath, onlyfileName, fileext, NettyFileUtils.getInstance().getImageThumbnailPath(Iapplication.getInstance(), filePath, onlyfileName), lastTime, userGroupInfoBean);
        } else if (fileType.equalsIgnoreCase(Utils.FormatFileEnum.VIDEO.TYPE)) {
            // Video files are probed with ThumbnailBuilder. A null info map ends the send with
            // false, and nothing is queued.
            ThumbnailBuilder thumbnailBuilder = new ThumbnailBuilder(Iapplication.getInstance());
            HashMap<String, Object> mediainfo = thumbnailBuilder.createVideoInfo(filePath);
            if (null == mediainfo) {
                return false;
            }
            final String thumbpath = (String) mediainfo.get("thumbnail");
            // The map must hold Integer values under height, width and duration and a String under
            // thumbnail, because the casts unbox them directly.
            final int height = (int) mediainfo.get("height");
            final int width = (int) mediainfo.get("width");
            final int duration = (int) mediainfo.get("duration");

            LogUtil.d(TAG, "encapsulationSendFile::thumbnail is: " + thumbpath + " and height is: " + height + " and width is: " + width + " and duration is: " + duration);

            // duration widens to the long parameter and is divided by 1000 there, while fileSize
            // is divided by 1024.
            groupChatMessageBean = encapsulationSendVideoData(height, width,
                    duration,
                    thumbpath,
                    fileSize,
                    filePath,
                    onlyfileName,
                    fileext, lastTime, userGroupInfoBean);
        } else {
            LogUtil.d(TAG, "encapsulationSendFile::send file");
            ChatFileBean chatFileBean = new ChatFileBean();
            chatFileBean.setUid(SPUserUtils.getInstance().getUid());
            // Any other type becomes a generic file message; type 18 and status 6 match the
            // own-file case of addMessageInfoData.
            chatFileBean.setType(18);
            chatFileBean.setSendState(3);
            chatFileBean.setFilePath(filePath);
            chatFileBean.setNickName(SPUserUtils.getInstance().getNickName());
            chatFileBean.setBestNum(SPUserUtils.getInstance().isBestNum());
            chatFileBean.setHeader(SPUserUtils.getInstance().getAvatar());
            chatFileBean.setFileName(onlyfileName);
            chatFileBean.setExtension(fileext);
            // fileSize is stored unchanged here, unlike the video path, which stores it divided by
            // 1024.
            chatFileBean.setFileSize(fileSize);
            chatFileBean.setSendingMode(1);
            chatFileBean.setStatus(6);

            String seq = UUIDGenerator.getUUID();
            long curTime = TimeUtils.getCurrentTime();
            chatFileBean.setTime(curTime);
            if ((curTime - lastTime) > (1000 * 60 * 60 * 24)) {
                chatFileBean.setShowTime(true);
            } else {
                chatFileBean.setShowTime(false);
            }
            groupChatMessageBean = GroupChatSenderManagement.getInstance().sendGroupMessage(chatFileBean, userGroupInfoBean, seq);
        }
        // All three branches reach this queue call, so every image, video or file sent this way
        // gets a request task. The method then returns true whatever the task later does.
        GroupChatSenderManagement.getInstance().addRquestTask(groupChatMessageBean);
        return true;
    }

    /**
     * 封装接受到的消息数据
     *
     * @param msg
     */
    public ChatBaseBean encapsulationReciveMessage(UserGroupChatMessageBean msg, String userName) throws Exception {
        // Turns a stored group message into a display bean. addMessageInfoData picks the class and
        // type. Sender identity then comes from the anonymous fields, the group member record, the
        // friend table or fixed defaults. Time, status, forward flag and chat type are copied
        // last. Returns null whenever addMessageInfoData does. userName is used only for the
        // user's own messages.
        ChatBaseBean bean;
        // A fid different from the logged-in uid marks another member's message, built with
        // direction 2. An equal fid marks the user's own message, built with direction 1.
        if (msg.getFid() != SPUserUtils.getInstance().getUid()) {
            bean = addMessageInfoData(msg, 2);
            String id = msg.getGroupMenberID();
            LogUtil.d(TAG, "encapsulationReciveMessage::friend id is: " + id);
            if (null != bean) {
                bean.setBestNum(msg.getIsBestNum());
                // A non-empty member id means the member record is read from msg; only this branch
                // sets sending mode 2 and send state 1.
                if (!TextUtils.isEmpty(id)) {
                    LogUtil.d(TAG, "encapsulationReciveMessage::query group menber id");
                    //查询到id信息
                    bean.setSendingMode(2);
                    bean.setSendState(1);
                    // Anonymous messages take avatar, name and remark from the anonymous fields
                    // and set is_anonymous to 1, skipping any member or friend lookup.
                    if(msg.getIsAnonymous()){
                        //加载匿名参数
                        LogUtil.d(TAG,"encapsulationReciveMessage::load anonymous data");
                        bean.setHeader(msg.getAnonymousAvatar());
                        bean.setNickName(msg.getAnonymousName());
                        bean.setRemark(msg.getAnonymousName());
                        bean.setIs_anonymous(1);
                    }else{
                        //加载从群成员表中查到的信息
                        try {
                            //查询群聊好友的信息
                            UserGroupFriendMembersBean userGroupFriendMembersBean = msg.getUserGroupFriendMembersBean();
                            if (null != userGroupFriendMembersBean) {
                                // Remark precedence: the member's group remark is set first, and
                                // the friend-table remark replaces it only when non-empty.
                                // Example: member "A" and friend "B" give "B"; an empty friend
                                // remark keeps "A". The nickname, in contrast, is always the
                                // member's group remark.
                                bean.setRemark(userGroupFriendMembersBean.getRemark());
                                UserFriendsInfoBean userFriendsInfoBean = userGroupFriendMembersBean.getUserFriendsInfoBean();
                                if (null != userFriendsInfoBean) {
                                    String remark = userFriendsInfoBean.getRemark();
                                    LogUtil.d(TAG, "encapsulationReciveMessage::encapsulationReciveMessage::find group menber frind and remark is: " + remark);
                                    if (!TextUtils.isEmpty(remark)) {
                                        bean.setRemark(remark);
                                    }
                                } else {
                                    LogUtil.d(TAG, "encapsulationReciveMessage::encapsulationReciveMessage::the group menber no friend");
                                }
                                //头像
                                bean.setHeader(userGroupFriendMembersBean.getAvatar());
                                //昵称
                                bean.setNickName(userGroupFriendMembersBean.getRemark());
                                LogUtil.d(TAG, "encapsulationReciveMessage::recevier msg avatar is: " + bean.getHeader() + " and remark is: " + bean.getRemark());
                            } else {
                                // Without a member record the sender gets the fixed defaults
                                // header "1" and name "bat", the same defaults as the friend-table
                                // fallback below.
                                LogUtil.d(TAG, "encapsulationReciveMessage::get friend menber info is null");
                                //头像
                                bean.setHeader("1");
                                //昵称
                                bean.setNickName("bat");
                                bean.setRemark("bat");

                            }
                        } catch (NullPointerException e) {
                            // A NullPointerException during the lookup is printed and swallowed,
                            // and the identity fields keep whatever was already set on the bean.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With no member id, identity comes from the anonymous fields or from the
                    // friend table looked up by fid, with the same defaults when no friend is
                    // found. Sending mode and send state keep what addMessageInfoData set.
                    LogUtil.d(TAG, "encapsulationReciveMessage::not query group menber id and use friend info");
                    if(msg.getIsAnonymous()){
                        LogUtil.d(TAG,"encapsulationReciveMessage::load anonymous data");
                        bean.setHeader(msg.getAnonymousAvatar());
                        bean.setNickName(msg.getAnonymousName());
                        bean.setRemark(msg.getAnonymousName());
                        bean.setIs_anonymous(1);
                    }else{
                        UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(msg.getFid());
                        if (null != userFriendsInfoBean) {
                            //存在该好友
                            LogUtil.d(TAG, "encapsulationReciveMessage::no group menber but find friend info");
                            //头像
                            bean.setHeader(userFriendsInfoBean.getAvatar());
                            //昵称
                            bean.setNickName(userFriendsInfoBean.getNickname());
                            bean.setRemark(userFriendsInfoBean.getRemark());
                        } else {
                            LogUtil.d(TAG, "encapsulationReciveMessage::no group menber and no friend info");
                            //头像
                            bean.setHeader("1");
                            //昵称
                            bean.setNickName("bat");
                            bean.setRemark("bat");

                        }
                    }
                }
            }
        } else {
            bean = addMessageInfoData(msg, 1);
            if (null != bean) {
                bean.setSendingMode(1);
                // For the user's own messages, the send state is copied from the stored message
                // rather than fixed.
                bean.setSendState(msg.getState());
                if(msg.getIsAnonymous()){
                    LogUtil.d(TAG, "load anonymous data");
                    bean.setHeader(msg.getAnonymousAvatar());
                    bean.setNickName(msg.getAnonymousName());
                    bean.setRemark(msg.getAnonymousName());
                    bean.setIs_anonymous(1);
                }else{
                    bean.setHeader(SPUserUtils.getInstance().getAvatar());
                    // A null or empty userName falls back to the stored nickname; the remark is
                    // left unset on this path.
                    bean.setNickName(TextUtils.isEmpty(userName)?SPUserUtils.getInstance().getNickName():userName);
                }
            }
        }
        // Common tail for both directions, skipped when addMessageInfoData returned null.
        if (null != bean) {
            int chat_type = msg.getChat_type();
            LogUtil.d(TAG, "encapsulationReciveMessage::chat_type is: " + chat_type);
            // uid is always set to the message's fid, so for the user's own messages it equals the
            // logged-in uid.
            bean.setUid(msg.getFid());
            boolean isShowTime = msg.getIsShowTime();
            long curTime = msg.getActualTime();
            // A stored actual time of 0 or less is replaced by the current time; for example, 0 or
            // -1 become now, while any positive value is kept.
            if (curTime <= 0) {
                curTime = TimeUtils.getCurrentTime();
            }
            bean.setIs_forward(msg.getIs_forward());
            bean.setTime(curTime);
            // Unlike the send builders, the show-time flag is not recomputed here but taken from
            // the stored flag.
            bean.setShowTime(isShowTime);
            // status is copied back so the bean keeps the content kind that addMessageInfoData
            // switched on.
            bean.setStatus(msg.getStatus());
            bean.setChat_type(chat_type);
        }
        return bean;
    }

    /**
     * Picks the bean class from msg.getStatus(), the same codes the send builders stamp: 0 text, 1
     * image, 2 voice, 3 video, 4 address, 5 card, 6 file, 8 gift. The direction argument picks the
     * type: 2 means another member's message, and any other value means the user's own. Content is
     * decrypted first, and kinds 1 to 6 parse it as Gson JSON of their bean class.
     */
    private ChatBaseBean addMessageInfoData(UserGroupChatMessageBean msg, int type) {
        int msgType = msg.getStatus();
        boolean isForward = msg.getIs_forward();
        String content = msg.getContent();
        LogUtil.d(TAG, "addMessageInfoData::msg type is: " + msgType + " and before decry is: " + content + " and is_forward is: " + isForward);
        try {
            // If decryption fails, content becomes null; the JSON-backed kinds 1 to 6 then return null.
            content = SqlEncryAndDecryUtils.getInstence().decry(content);
        } catch (Exception e) {
            e.printStackTrace();
            content = null;
        }
        LogUtil.d(TAG, "after decry is: " + content);
        // Only kinds 1 to 6 stop here. Text, gift, notice and revoke beans are still built, and
        // then carry null content.
        if (null == content && msgType >= 1 && msgType <= 6) {
            return null;
        }
        switch (msgType) {
            case 0: {
                ChatTextBean bean = new ChatTextBean();
                boolean isreply = false;
                // A non-null reply string makes this a reply. Its content is decrypted separately,
                // and if that throws or returns null the reply keeps its encrypted text.
                String reply = msg.getReply();
                if (null != reply) {
                    //回复数据
                    ChatReplyBean replyBean = mGson.fromJson(reply, ChatReplyBean.class);
                    // Gson yields null for an empty reply string, and the message then stays an
                    // ordinary text.
                    if (null != replyBean) {
                        isreply = true;
                        String replycontent = replyBean.getContent();
                        LogUtil.d(TAG, "before decry reply content is: " + replycontent);
                        try {
                            //解密回复的内容
                            replycontent = SqlEncryAndDecryUtils.getInstence().decry(replycontent);
                            LogUtil.d(TAG, "after decry reply content is: " + replycontent);
                            if (null != replycontent) {
                                replyBean.setContent(replycontent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bean.setReplyBean(replyBean);
                    }
                }
                // Text type table, with reply checked before forward: another member's reply 33,
                // forward 35, plain 1; own reply 34, forward 36, plain 8. Example: an own message
                // that is both a reply and a forward gets 34.
                if (type == 2) {
                    if (isreply) {
                        bean.setType(33);
                    } else {
                        if (isForward) {
                            bean.setType(35);
                        } else {
                            bean.setType(1);
                        }
                    }
                } else {
                    if (isreply) {
                        bean.setType(34);
                    } else {
                        if (isForward) {
                            bean.setType(36);
                        } else {
                            bean.setType(8);
                        }
                    }
                }
                String at_names = msg.getAt_names();
                // Mention names are copied only when non-empty.
                if (!TextUtils.isEmpty(at_names)) {
                    bean.setAt_names(at_names);
                }
                bean.setContent(content);
                bean.setFp(msg.getFp());
                return bean;
            }
            case 1: {
                // Each JSON kind takes a pair of types, another member's first and the user's own
                // second: image 2/9, file 5/18, voice 3/16, video 6/19, address 7/20, card 4/17.
                ChatImageBean chatImageBean = mGson.fromJson(content, ChatImageBean.class);
                if (type == 2) {
                    chatImageBean.setType(2);
                } else {
                    chatImageBean.setType(9);
                    // For own images the stored send state is copied onto the bean here as well.
                    chatImageBean.setSendState(msg.getState());
                }
                chatImageBean.setFp(msg.getFp());
                LogUtil.d(TAG, "TCP_SEND_IMAGE::bean is: " + chatImageBean.toString() + " and file ext is: " + chatImageBean.getExtension());
                return chatImageBean;
            }
            case 6: {
                ChatFileBean chatFileBean = mGson.fromJson(content, ChatFileBean.class);
                if (type == 2) {
                    chatFileBean.setType(5);
                } else {
                    chatFileBean.setType(18);
                }
                chatFileBean.setFp(msg.getFp());
                LogUtil.d(TAG, "TCP_SEND_FILE::bean is: " + chatFileBean.toString() + " and file ext is: " + chatFileBean.getExtension());
                return chatFileBean;
            }
            case 2: {
                ChatVoiceBean voiceBean = mGson.fromJson(content, ChatVoiceBean.class);
                if (type == 2) {
                    voiceBean.setType(3);
                } else {
                    voiceBean.setType(16);
                }
                voiceBean.setFp(msg.getFp());
                LogUtil.d(TAG, "TCP_SEND_VOICE::bean is: " + voiceBean.toString() + " and file ext is: " + voiceBean.getExtension());
                return voiceBean;
            }
            case 3: {
                ChatVideoBean videoBean = mGson.fromJson(content, ChatVideoBean.class);
                if (type == 2) {
                    videoBean.setType(6);
                } else {
                    videoBean.setType(19);
                    // For own videos the stored send state is copied onto the bean here, as for
                    // images.
                    videoBean.setSendState(msg.getState());
                }
                videoBean.setFp(msg.getFp());
                LogUtil.d(TAG, "TCP_SEND_VIDEO::bean is: " + videoBean.toString() + " and file ext is: " + videoBean.getExtension());
                return videoBean;
            }
            case 4: {
                ChatAddrssBean addrssBean = mGson.fromJson(content, ChatAddrssBean.class);
                if (type == 2) {
                    addrssBean.setType(7);
                } else {
                    addrssBean.setType(20);
                }
                addrssBean.setFp(msg.getFp());
                return addrssBean;
            }
            //名片
            case 5: {
                ChatBcardBean bcardBean = mGson.fromJson(content, ChatBcardBean.class);
                if (type == 2) {
                    bcardBean.setType(4);
                } else {
                    bcardBean.setType(17);
                }
                bcardBean.setFp(msg.getFp());
                return bcardBean;
            }
            case 8: {
                // Gift content stays as the decrypted string and is not parsed; the types are 39
                // for another member's gift and 38 for the user's own, the latter matching
                // encapsulationSendGift.
                ChatGiftBean bean = new ChatGiftBean();
                if (type == 2) {
                    bean.setType(39);
                } else {
                    bean.setType(38);
                }
                bean.setContent(content);
                bean.setFp(msg.getFp());
                return bean;
            }
            case 10:{
                // Kinds 10, 13 and 57 all become plain text beans of type 25, whatever the
                // direction.
                ChatTextBean bean = new ChatTextBean();
                bean.setContent(content);
                bean.setType(25);
                bean.setFp(msg.getFp());
                return bean;
            }
            case 13:{
                ChatTextBean bean = new ChatTextBean();
                bean.setContent(content);
                bean.setType(25);
                bean.setFp(msg.getFp());
                return bean;
            }
            case 57:{
                ChatTextBean bean = new ChatTextBean();
                bean.setContent(content);
                bean.setType(25);
                bean.setFp(msg.getFp());
                return bean;
            }
            case 108: {
                // Kind 108 becomes a revoke bean of type 24, carrying the decrypted text as its
                // message.
                ChatRevokeBean bean = new ChatRevokeBean();
                bean.setMsg(content);
                bean.setFp(msg.getFp());
                bean.setType(24);
                return bean;
            }
            case 101: {
                // Kinds 101 to 103 become type 25 text beans flagged as welcome messages, whatever
                // the direction.
                ChatTextBean groupWelcomeBean = new ChatTextBean();
                groupWelcomeBean.setContent(content);
                groupWelcomeBean.setType(25);
                groupWelcomeBean.setFp(msg.getFp());
                groupWelcomeBean.setWelcomemsg(true);
                return groupWelcomeBean;
            }
            case 102: {
                ChatTextBean groupWelcomeBean = new ChatTextBean();
                groupWelcomeBean.setContent(content);
                groupWelcomeBean.setType(25);
                groupWelcomeBean.setFp(msg.getFp());
                groupWelcomeBean.setWelcomemsg(true);
                return groupWelcomeBean;
            }
            case 103: {
                ChatTextBean groupWelcomeBean = new ChatTextBean();
                groupWelcomeBean.setContent(content);
                groupWelcomeBean.setType(25);
                groupWelcomeBean.setFp(msg.getFp());
                groupWelcomeBean.setWelcomemsg(true);
                return groupWelcomeBean;
            }
            default: {
                // Unknown kinds still return a bean, so they never yield null. Only another
                // member's message gets type 40; an own message keeps whatever type a new
                // ChatBaseBean starts with.
                ChatBaseBean bean = new ChatBaseBean();
                if (type == 2) {
                    bean.setType(40);
                }
                bean.setFp(msg.getFp());
                return bean;
            }
        }
    }


    /**
     * 获取群聊消息邮件箱的名字
     * 如果有备注信息则用备注命名，否则就使用昵称
     *
     * @param im_user_summary
     * @return
     */
    public String getGroupUsername(User.Im_user_summary im_user_summary) {
        // Name precedence: anonymous nickname, then the remark the user gave, then the group
        // remark, then the nickname; a null summary gives "". Example: no anonymous nickname, an
        // empty own remark and group remark "G1" return "G1".
        if (null != im_user_summary) {
            //存在群成员信息
            String anonymous_name = im_user_summary.getAnonyNick();
            if (!TextUtils.isEmpty(anonymous_name)) {
                return anonymous_name;
            }
            String remark_by_me = im_user_summary.getRemarkByMe();
            String remark_in_group = im_user_summary.getRemarkInGroup();
            String nickname = im_user_summary.getNickName();
            LogUtil.d(TAG, "getGroupUsername::remark_by_me is: " + remark_by_me + " and remark_in_group is: " + remark_in_group + " nickname is: " + nickname);
            if (!TextUtils.isEmpty(remark_by_me)) {
                return remark_by_me;
            } else {
                return TextUtils.isEmpty(remark_in_group) ? nickname : remark_in_group;
            }
        } else {
            LogUtil.d(TAG, "getGroupUsername::im user is null");
            return "";
        }
    }

    /**
     * 获取艾特成员备注的名字
     *
     * @param im_user_summary
     * @return
     */
    public String getGroupAtName(User.Im_user_summary im_user_summary) {
        // Mention names use only the group remark, falling back to the nickname. Unlike
        // getGroupUsername, they ignore the anonymous nickname and the user's own remark; a null
        // summary gives "".
        if (null != im_user_summary) {
            //存在群成员信息
            String remark_in_group = im_user_summary.getRemarkInGroup();
            String nickname = im_user_summary.getNickName();
            LogUtil.d(TAG, "getGroupAtName::remark_in_group is: " + remark_in_group + " nickname is: " + nickname);
            return TextUtils.isEmpty(remark_in_group) ? nickname : remark_in_group;
        } else {
            LogUtil.d(TAG, "getGroupAtName::im user is null");
            return "";
        }
    }

}
