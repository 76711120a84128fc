/*
 * Sends outgoing group chat messages over TCP and records each one in the local group message
 * table. Text, location, business card, gift and forwarded messages are built and sent in one
 * call. Image, voice, video and file messages are first stored with their local path and returned
 * to the caller; addRquestTask queues them in the application's media task queue, and request
 * uploads them one after another and sends each from its upload callback. Every send goes through
 * sendReady, which uses the seed and chat type saved for the message's fp, posts message 3 to
 * GroupMessageLoopThread and calls TcpRequestHelper. Failed sends post message 4 with the fp. The
 * mSeed and mChatType fields are overwritten by each new sendGroupMessage or retransmissionMessag
 * call, so per-fp copies in mSendKeys carry the right values to a media message's later send step.
 */
package com.fenleren.batmessage.netty;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.fenleren.batlibrary.bean.chatbean.GiftBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatAddrssBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBaseBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBcardBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatFileBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatGiftBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatImageBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatTextBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVideoBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVoiceBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageHelperBean;
import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.utils.BatFileUtils;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.data.greendao.UserGroupChatMessageBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserGroupChatMessageHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One shared instance, obtained through getInstance, holds the upload chain state and the per-fp
 * send keys for all group messages.
 */
public class GroupChatSenderManagement {
    private static final String TAG = "GroupChatSenderManagement";
    private static GroupChatSenderManagement single = null;
    private ConcurrentLinkedQueue<GroupChatMessageBean> needSendList = new ConcurrentLinkedQueue<>();
    /**
     * True while no upload is in flight. addRquestTask starts request only when this is true.
     * request sets it false just before an upload and back to true on upload success or error, on
     * an empty or null queue, and when there is no network.
     */
    private boolean mMediaBuildIdle = true;
    private Context mContext;
    private UserGroupChatMessageBeanDao mUserGroupChatMessageBeanDao;
    private ChatReplyBean replyBean;
    private String mSeed;
    /**
     * mChatType and mSeed are set by sendGroupMessage or retransmissionMessag. Their values are
     * also kept per fp, and sendReady uses the ones kept for the message, falling back to these
     * fields when none were kept.
     */
    private int mChatType;
    private Gson gson;
    /**
     * Holds the bean most recently built by AssemblyCommonParameters. Each builder reads it back
     * at once with get and returns early when get gives null.
     */
    private SoftReference<GroupChatMessageBean> softChatMessageBean;
    /**
     * Maps an fp to a Bundle with "seed" and "chat_type" saved when that message was started.
     * sendReady removes the entry only after a successful send, so an fp whose send failed keeps
     * its keys for a later attempt.
     */
    private final Map<String, Bundle> mSendKeys = new ConcurrentHashMap<>();

    /**
     * Snapshots the current mSeed and mChatType under fp and replaces any earlier entry for the
     * same fp. It must run after both fields have been set for this message, as both callers do.
     */
    private void rememberSendKeys(String fp) {
        Bundle keys = new Bundle();
        keys.putString("seed", mSeed);
        keys.putInt("chat_type", mChatType);
        mSendKeys.put(fp, keys);
    }

    /**
     * Runs once, from getInstance. It takes the application context, the message DAO from
     * GreenDaoHelper's session and the application's shared Gson.
     */
    private GroupChatSenderManagement() {
        mContext = Iapplication.getInstance();
        this.mUserGroupChatMessageBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUserGroupChatMessageBeanDao();
        this.gson = Iapplication.getInstance().getmGson();
    }

    /**
     * Creates the instance lazily while holding the class lock, so concurrent first calls all get
     * the same object.
     */
    public static GroupChatSenderManagement getInstance() {
        synchronized (GroupChatSenderManagement.class) {
            synchronized (GroupChatSenderManagement.class) {
                if (single == null) {
                    single = new GroupChatSenderManagement();
                }
            }
            return single;
        }
    }

    /**
     * Returns true only when the network is connected and the TCP call returns without throwing.
     * It returns false when offline or on any exception, and in both cases the fp's saved keys
     * stay in mSendKeys.
     */
    private boolean sendReady(GroupChatMessageBean groupChatMessageBean) {
        try {
            Bundle keys = mSendKeys.get(groupChatMessageBean.getFp());
            String seed = keys != null ? keys.getString("seed") : mSeed;
            int chatType = keys != null ? keys.getInt("chat_type") : mChatType;
            // A saved chat type 7 goes to the server as 2. Example: a temporary chat message sends
            // chat_type 2 in the bundle, while the chat_type field inside the serialized bean, set
            // by AssemblyCommonParameters, stays 7.
            if (chatType == 7) {
                chatType = 2;
            }
            // This check comes before message 3 is posted and before serialization, so an offline
            // call only logs and returns false.
            if (!NetworkUtils.isConnected()) {
                LogUtil.d(TAG, "sendReady::===no network===");
                return false;
            }
            String sendFp = groupChatMessageBean.getFp();
            int sendStatus = groupChatMessageBean.getStatus();
            long sendTime = groupChatMessageBean.getTime();
            // The key joins fp, status and time with underscores. Example: fp "abc", status 0 and
            // time 1000 give "abc_0_1000". It is posted before the TCP call, so it is posted even
            // if that call then throws.
            GroupMessageLoopThread.getInstance().sendMessage(3, sendFp + "_" + sendStatus + "_" + sendTime);
            // Serialized here, after the callers have set status and content, so for media
            // messages the JSON already holds the upload results that step two merged in.
            String msgJson = gson.toJson(groupChatMessageBean);
            Bundle bundle = new Bundle();
            bundle.putString("seed", seed);
            bundle.putInt("chat_type", chatType);
            bundle.putInt("status", groupChatMessageBean.getStatus());
            LogUtil.d(TAG, "sendReady::send msg is: " + msgJson.toString());
            int typeFS = groupChatMessageBean.getStatus();
            int gid = groupChatMessageBean.getGid();
            // Gifts (status 8) are not sent as JSON. The content is parsed as a GiftBean, and only
            // its id is passed on with the group id, 2 and the fp. A content that fails to parse
            // raises an exception that the catch below turns into false.
            if (typeFS == 8) {
                String message = groupChatMessageBean.getContent();
                GiftBean giftBean = new Gson().fromJson(message, GiftBean.class);
                LogUtil.d(TAG, "send group gift before id:" + giftBean.getId() + " url:" + giftBean.getUrl());
                TcpRequestHelper.getInstance().sendGift(gid, giftBean.getId(), 2, groupChatMessageBean.getFp());
            } else {
                // Every other status sends the full message JSON with the chat type and a bundle
                // holding seed, chat_type and status.
                TcpRequestHelper.getInstance().sendMsgAddExtData(msgJson,
                        chatType, bundle);
            }
            // Removed only after the send call returned, so the keys are dropped only once they
            // have been used successfully.
            mSendKeys.remove(groupChatMessageBean.getFp());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fills the fields every message type shares and wraps the bean in a SoftReference. Chat types
     * 2 and 4 use the member's own remark, falling back to the nickname, plus the group avatar and
     * name. Type 7 uses the nickname and the localized temporary chat title, with no group avatar.
     * Any other type sets neither remark nor group name. The sender avatar, uid, gid, fp, bestNum,
     * time and chat type are set in every case.
     */
    private SoftReference<GroupChatMessageBean> AssemblyCommonParameters(UserGroupInfoBean userGroupInfoBean, String uuid) {
        GroupChatMessageBean groupChatMessageBean = new GroupChatMessageBean();
        String groupMsgRemarkMsg = userGroupInfoBean.getSelf_remark();
        int chat_type = userGroupInfoBean.getChat_type();
        int is_anonmous = userGroupInfoBean.getIs_anonymous();
        if (chat_type == 2 || (chat_type == 4)) {
            groupChatMessageBean.setRemark(TextUtils.isEmpty(groupMsgRemarkMsg) ? SPUserUtils.getInstance().getNickName() : groupMsgRemarkMsg);
            groupChatMessageBean.setGroup_avatar(userGroupInfoBean.getAvatar());
            groupChatMessageBean.setGroup_name(userGroupInfoBean.getGroup_name());
        } else if (chat_type == 7) {
            groupChatMessageBean.setRemark(SPUserUtils.getInstance().getNickName());
            groupChatMessageBean.setGroup_name(mContext.getResources().getString(R.string.Temporary_chat_title));
        }
        groupChatMessageBean.setChat_type(chat_type);
        groupChatMessageBean.setAvatar(SPUserUtils.getInstance().getAvatar());
        groupChatMessageBean.setUid(SPUserUtils.getInstance().getUid());
        groupChatMessageBean.setGid(userGroupInfoBean.getGid());
        groupChatMessageBean.setFp(uuid);
        groupChatMessageBean.setBestNum(SPUserUtils.getInstance().isBestNum());
        groupChatMessageBean.setTime(TimeUtils.getCurrentTime());
        // Anonymity applies only when is_anonymous is 1 and chat type is 2, so a type 4 group with
        // the flag set sends normally. The anonymous name and avatar replace the remark and avatar
        // only when both are non-empty. Otherwise the flag is still set but the real avatar and
        // remark stay.
        if (1 == is_anonmous && chat_type == 2) {//群聊匿名
            String anonymous_name = userGroupInfoBean.getSelf_anonymous_name();//匿名名字
            String anonymous_avatar = userGroupInfoBean.getSelf_anonymous_avatar();//匿名头像
            groupChatMessageBean.setIs_anonymous(is_anonmous);
            LogUtil.d(TAG, "AssemblyCommonParameters::anonymousName is: " + anonymous_name + " and anonymousAvatar is:" + anonymous_avatar);
            if (!TextUtils.isEmpty(anonymous_name) && !TextUtils.isEmpty(anonymous_avatar)) {
                groupChatMessageBean.setAvatar(anonymous_avatar);
                groupChatMessageBean.setRemark(anonymous_name);
            }
        }
        return new SoftReference<>(groupChatMessageBean);
    }

    /**
     * Stores the bean through UserGroupChatMessageHelper, wrapped with state 3, source type 1 and
     * the bean's local path. The media step-two methods later set the row's state to 1, and
     * uploadError sets it to 2.
     */
    private void insertData(GroupChatMessageBean groupChatMessageBean, boolean isShowTime) {
        GroupChatMessageHelperBean groupChatMessageHelperBean = new GroupChatMessageHelperBean();
        groupChatMessageHelperBean.setState(3);
        groupChatMessageHelperBean.setSourceType(1);
        groupChatMessageHelperBean.setShowTime(isShowTime);
        groupChatMessageHelperBean.setGroupChatMessageBean(groupChatMessageBean);
        groupChatMessageHelperBean.setLoaclPath(groupChatMessageBean.getLocalpath());
        UserGroupChatMessageHelper.getSingleton().InsertData(false, groupChatMessageHelperBean);
    }

    /**
     * Gift content is copied as-is with status 8. The message is sent before its row is inserted,
     * and on failure message 4 is posted only after the row exists.
     */
    private void sendGift(UserGroupInfoBean groupInfo, ChatGiftBean giftBean, String fp, boolean isShowTime) {
        //设置公共属性
        softChatMessageBean = AssemblyCommonParameters(groupInfo, fp);
        GroupChatMessageBean groupChatMessageBean = softChatMessageBean.get();
        if (groupChatMessageBean == null) {
            LogUtil.d(TAG, "sendMessage::get bean from softreference is null");
            return;
        }
        groupChatMessageBean.setContent(giftBean.getContent());
        groupChatMessageBean.setStatus(8);

        boolean isSendSuccess = sendReady(groupChatMessageBean);
        //数据库信息插入
        insertData(groupChatMessageBean, isShowTime);
        if (!isSendSuccess) {
            GroupMessageLoopThread.getInstance().sendMessage(4, groupChatMessageBean.getFp());
        }
    }

    /**
     * Builds a text message (status 0) with the @-member ids, @-names and an optional reply, then
     * sends it and inserts the row whatever the send result was.
     */
    private void sendMessage(UserGroupInfoBean groupInfo, ChatTextBean textBean, String fp, boolean isShowTime) {
        //设置公共属性
        softChatMessageBean = AssemblyCommonParameters(groupInfo, fp);
        GroupChatMessageBean groupChatMessageBean = softChatMessageBean.get();
        if (groupChatMessageBean == null) {
            LogUtil.d(TAG, "sendMessage::get bean from softreference is null");
            return;
        }
        groupChatMessageBean.setContent(textBean.getContent());
        groupChatMessageBean.setStatus(0);
        groupChatMessageBean.setAt_members_id(textBean.getAt_members());
        groupChatMessageBean.setAt_names(textBean.getAt_names());
        // Overwritten on every text send, so it reflects only the latest text message. When it is
        // null, no reply is attached.
        replyBean = textBean.getReplyBean();
        if (replyBean != null) {
            LogUtil.d(TAG, "sendMessage::replyBean is: " + replyBean.toString());
            groupChatMessageBean.setReply_msg(replyBean);
        }
        boolean isSendSuccess = sendReady(groupChatMessageBean);
        //数据库信息插入
        insertData(groupChatMessageBean, isShowTime);
        if (!isSendSuccess) {
            GroupMessageLoopThread.getInstance().sendMessage(4, groupChatMessageBean.getFp());
        }
    }

    /**
     * Stores an image with status 1 and upload state 1, its extension and local path, and the
     * image bean as JSON content, without sending anything. The returned bean is what gets queued
     * for upload. It returns null only when the soft reference was already cleared, and in that
     * case nothing is stored.
     */
    private GroupChatMessageBean sendImageStepOne(ChatImageBean imageBean, UserGroupInfoBean groupInfo, String fp, boolean isShowTime) {
        //设置公共属性
        softChatMessageBean = AssemblyCommonParameters(groupInfo, fp);
        GroupChatMessageBean groupChatMessageBean = softChatMessageBean.get();
        if (groupChatMessageBean == null) {
            LogUtil.d(TAG, "sendImageStepThree::get bean from softreference is null");
            return null;
        }
        groupChatMessageBean.setUploadState(1);
        groupChatMessageBean.setFileext(imageBean.getExtension());
        groupChatMessageBean.setLocalpath(imageBean.getLocalPath());
        groupChatMessageBean.setStatus(1);
        groupChatMessageBean.setContent(gson.toJson(imageBean));
        //数据库信息插入
        insertData(groupChatMessageBean, isShowTime);
        return groupChatMessageBean;
    }

    /**
     * Merges the thumbnail and hash into the content JSON and sets upload state 2, then updates
     * the stored row and sends. When no row exists for the fp, the message is still sent.
     */
    private void uploadImageStepTwo(GroupChatMessageBean groupChatMessageBean, String thumbnail, String imageUrlHash) {
        groupChatMessageBean.setUploadState(2);
        String content = groupChatMessageBean.getContent();
        ChatImageBean imageBean = gson.fromJson(content, ChatImageBean.class);
        imageBean.setThumbnail(thumbnail);
        imageBean.setImageUrlHash(imageUrlHash);
        String contentEntity = gson.toJson(imageBean);
        groupChatMessageBean.setContent(contentEntity);
        //更新数据库
        UserGroupChatMessageBean userGroupChatMessageBean = UserGroupChatMessageHelper.getSingleton().getOneMessage(groupChatMessageBean.getFp());
        if (userGroupChatMessageBean != null) {
            LogUtil.d(TAG, "uploadImageStepTwo::before encry content is: " + contentEntity);
            // Uses the encrypted content when encryption returns a non-empty string, and otherwise
            // stores the plain JSON. The same fallback is used in the voice, file and video steps.
            String after = SqlEncryAndDecryUtils.getInstence().encry(contentEntity);
            if (!TextUtils.isEmpty(after)) {
                userGroupChatMessageBean.setContent(after);
            } else {
                userGroupChatMessageBean.setContent(contentEntity);
            }
            // Row state 1 is set before sending. A failed send then marks the row state 2 and
            // posts message 4.
            userGroupChatMessageBean.setState(1);
            mUserGroupChatMessageBeanDao.update(userGroupChatMessageBean);
        }
        // On failure, uploadError marks the row state 2 and posts message 4. The fp's send keys
        // stay in mSendKeys.
        if (!sendReady(groupChatMessageBean)) {
            uploadError(groupChatMessageBean);
        }
    }

    /**
     * Stores a voice message with status 2, its extension, local path and JSON content, without
     * sending. Unlike image and video, it sets no upload state.
     */
    private GroupChatMessageBean sendVoiceStepOne(ChatVoiceBean voiceBean, UserGroupInfoBean groupInfo, String fp, boolean isShowTime) {
        //设置公共属性
        softChatMessageBean = AssemblyCommonParameters(groupInfo, fp);
        GroupChatMessageBean groupChatMessageBean = softChatMessageBean.get();
        if (groupChatMessageBean == null) {
            LogUtil.d(TAG, "sendVoiceLocation::get bean from softreference is null");
            return null;
        }
        groupChatMessageBean.setStatus(2);
        groupChatMessageBean.setFileext(voiceBean.getExtension());
        groupChatMessageBean.setLocalpath(voiceBean.getLocalPath());
        groupChatMessageBean.setContent(gson.toJson(voiceBean));
        //数据库信息插入
        insertData(groupChatMessageBean, isShowTime);
        return groupChatMessageBean;
    }

    /**
     * Only the voice hash changes in this step. After that, the row update and send follow the
     * same pattern as the image step.
     */
    private void sendVoiceStepTwo(GroupChatMessageBean groupChatMessageBean, String voiceUrlHash) {
        String content = groupChatMessageBean.getContent();
        ChatVoiceBean voiceBean = gson.fromJson(content, ChatVoiceBean.class);
        voiceBean.setVoiceUrlHash(voiceUrlHash);
        String contentEntity = gson.toJson(voiceBean);
        groupChatMessageBean.setContent(contentEntity);
        //更新数据库
        UserGroupChatMessageBean userGroupChatMessageBean = UserGroupChatMessageHelper.getSingleton().getOneMessage(groupChatMessageBean.getFp());
        if (userGroupChatMessageBean != null) {
            String after = SqlEncryAndDecryUtils.getInstence().encry(contentEntity);
            if (!TextUtils.isEmpty(after)) {
                userGroupChatMessageBean.setContent(after);
            } else {
                userGroupChatMessageBean.setContent(contentEntity);
            }
            userGroupChatMessageBean.setState(1);
            mUserGroupChatMessageBeanDao.update(userGroupChatMessageBean);
        }
        if (!sendReady(groupChatMessageBean)) {
            uploadError(groupChatMessageBean);
        }
    }

    /**
     * Builds the business card JSON from its parts with status 5. The row is inserted before
     * sending, and a failure posts message 4.
     */
    private void sendBcard(UserGroupInfoBean groupInfo, String batName, String batText, int batUid, String path, String fp, boolean isShowTime) {
        //设置公共属性
        softChatMessageBean = AssemblyCommonParameters(groupInfo, fp);
        GroupChatMessageBean groupChatMessageBean = softChatMessageBean.get();
        if (groupChatMessageBean == null) {
            LogUtil.d(TAG, "sendBcard::get bean from softreference is null");
            return;
        }
        ChatBcardBean bcardBean = new ChatBcardBean();
        // sendGroupMessage passes getBatMsgId as batText, so the value goes back into the same
        // field it came from.
        bcardBean.setBatMsgId(batText);
        bcardBean.setBcarduid(batUid);
        bcardBean.setBusinessCardName(batName);
        bcardBean.setBusinessCardImgPath(path);
        groupChatMessageBean.setContent(gson.toJson(bcardBean));
        groupChatMessageBean.setStatus(5);
        //数据库信息插入
        insertData(groupChatMessageBean, isShowTime);
        boolean isSendSuccess = sendReady(groupChatMessageBean);
        if (!isSendSuccess) {
            GroupMessageLoopThread.getInstance().sendMessage(4, groupChatMessageBean.getFp());
        }
    }


    /**
     * Builds the location JSON with status 4, then inserts the row before sending.
     * sendGroupMessage passes longitude before latitude, matching this parameter order, and passes
     * the subtitle as title.
     */
    private void sendAddrss(UserGroupInfoBean groupInfo, String longitude, String latitude, String address, String title, String fp, boolean isShowTime) {

        //设置公共属性
        softChatMessageBean = AssemblyCommonParameters(groupInfo, fp);
        GroupChatMessageBean groupChatMessageBean = softChatMessageBean.get();
        if (groupChatMessageBean == null) {
            LogUtil.d(TAG, "sendAddrss::get bean from softreference is null");
            return;
        }
        ChatAddrssBean batLocationBean = new ChatAddrssBean();
        batLocationBean.setLatitude(latitude);
        batLocationBean.setLongitude(longitude);
        batLocationBean.setSubtitle(title);
        batLocationBean.setAddr(address);
        groupChatMessageBean.setContent(gson.toJson(batLocationBean));
        groupChatMessageBean.setStatus(4);

        //数据库信息插入
        insertData(groupChatMessageBean, isShowTime);

        boolean isSendSuccess = sendReady(groupChatMessageBean);
        if (!isSendSuccess) {
            GroupMessageLoopThread.getInstance().sendMessage(4, groupChatMessageBean.getFp());
        }
    }

    /**
     * Stores a file message with status 6, taking the local path from getFilePath, without
     * sending. No upload state is set.
     */
    private GroupChatMessageBean sendFileStepOne(ChatFileBean chatFileBean, UserGroupInfoBean groupInfo, String fp, boolean isShowTime) {
        //设置公共属性
        softChatMessageBean = AssemblyCommonParameters(groupInfo, fp);
        GroupChatMessageBean groupChatMessageBean = softChatMessageBean.get();
        if (groupChatMessageBean == null) {
            LogUtil.d(TAG, "sendFileStepOne::get bean from softreference is null");
            return null;
        }
        groupChatMessageBean.setLocalpath(chatFileBean.getFilePath());
        groupChatMessageBean.setStatus(6);
        groupChatMessageBean.setFileext(chatFileBean.getExtension());
        groupChatMessageBean.setContent(gson.toJson(chatFileBean));
        //数据库信息插入
        insertData(groupChatMessageBean, isShowTime);
        return groupChatMessageBean;
    }

    /**
     * The encrypted content is computed before the row lookup. After that it follows the same
     * update-then-send steps as the image step.
     */
    private void sendFileStepTwo(GroupChatMessageBean groupChatMessageBean, String fileUrlHash) {
        String content = groupChatMessageBean.getContent();
        ChatFileBean chatFileBean = gson.fromJson(content, ChatFileBean.class);
        chatFileBean.setFileUrlHash(fileUrlHash);
        String contentEntity = gson.toJson(chatFileBean);
        String after = SqlEncryAndDecryUtils.getInstence().encry(contentEntity);
        groupChatMessageBean.setContent(contentEntity);
        //更新数据库
        UserGroupChatMessageBean userGroupChatMessageBean = UserGroupChatMessageHelper.getSingleton().getOneMessage(groupChatMessageBean.getFp());
        if (userGroupChatMessageBean != null) {
            if (!TextUtils.isEmpty(after)) {
                userGroupChatMessageBean.setContent(after);
            } else {
                userGroupChatMessageBean.setContent(contentEntity);
            }
            userGroupChatMessageBean.setState(1);
            mUserGroupChatMessageBeanDao.update(userGroupChatMessageBean);
        }
        if (!sendReady(groupChatMessageBean)) {
            uploadError(groupChatMessageBean);
        }
    }

    /**
     * Only touches the server, not the local table or mSendKeys. The fp list is empty when
     * revoking all, and also when revokeFp is empty, even if isRevokeAll is false. Each request
     * gets a fresh UUID.
     */
    public void sendRevoke(String revokeFp, boolean isRevokeAll, int gid) {
        List<String> tmpFps = new ArrayList<>();
        if (!isRevokeAll && !TextUtils.isEmpty(revokeFp)) {
            tmpFps.add(revokeFp);
        }
        TcpRequestHelper.getInstance().cancelGroupMsg(gid, isRevokeAll, UUIDGenerator.getUUID(), tmpFps);
    }

    /**
     * Stores a video with status 3 and upload state 1. Its local thumbnail goes into mThumbnail,
     * which request later passes to the uploader.
     */
    private GroupChatMessageBean sendVideoStepOne(ChatVideoBean videoEntity, UserGroupInfoBean groupInfo, String fp, boolean isShowTime) {
        //设置公共属性
        softChatMessageBean = AssemblyCommonParameters(groupInfo, fp);
        GroupChatMessageBean groupChatMessageBean = softChatMessageBean.get();
        if (groupChatMessageBean == null) {
            LogUtil.d(TAG, "sendVideoLocation::get bean from softreference is null");
            return null;
        }
        groupChatMessageBean.setUploadState(1);
        groupChatMessageBean.setStatus(3);
        groupChatMessageBean.setFileext(videoEntity.getExtension());
        groupChatMessageBean.setLocalpath(videoEntity.getVideoLocalpath());
        groupChatMessageBean.setmThumbnail(videoEntity.getLocalVideoThumbnail());
        groupChatMessageBean.setContent(gson.toJson(videoEntity));
        //数据库信息插入
        insertData(groupChatMessageBean, isShowTime);
        return groupChatMessageBean;
    }

    /**
     * Sets the uploaded thumbnail and video hash in the content and upload state 2, then updates
     * the row and sends.
     */
    private void sendVideoStepTwo(GroupChatMessageBean groupChatMessageBean, String videoThumbnail, String videoUrlHash) {
        ChatVideoBean chatVideoBean = gson.fromJson(groupChatMessageBean.getContent(), ChatVideoBean.class);
        chatVideoBean.setVideoThumbnail(videoThumbnail);
        chatVideoBean.setVideoUrlHash(videoUrlHash);
        String contentEntity = gson.toJson(chatVideoBean);
        String after = SqlEncryAndDecryUtils.getInstence().encry(contentEntity);
        groupChatMessageBean.setUploadState(2);
        groupChatMessageBean.setContent(contentEntity);
        //更新数据库
        UserGroupChatMessageBean userGroupChatMessageBean = UserGroupChatMessageHelper.getSingleton().getOneMessage(groupChatMessageBean.getFp());
        if (userGroupChatMessageBean != null) {
            if (!TextUtils.isEmpty(after)) {
                userGroupChatMessageBean.setContent(after);
            } else {
                userGroupChatMessageBean.setContent(contentEntity);
            }
            userGroupChatMessageBean.setState(1);
            mUserGroupChatMessageBeanDao.update(userGroupChatMessageBean);
        }
        if (!sendReady(groupChatMessageBean)) {
            uploadError(groupChatMessageBean);
        }
    }

    /**
     * Marks the stored row state 2 by fp and posts message 4 with the fp. It is used by the media
     * step-two failures and by request's offline and upload-error paths.
     */
    private void uploadError(GroupChatMessageBean groupChatMessageBean) {
        UserGroupChatMessageHelper.getSingleton().modifyMessageState(
                groupChatMessageBean.getFp(), 2);
        GroupMessageLoopThread.getInstance().sendMessage(4,
                groupChatMessageBean.getFp());
    }

    /**
     * Puts uuid on the input bean as its fp, chooses the seed, saves the send keys and dispatches
     * on status. The input must be the subclass that matches its status, or the cast throws. For
     * statuses 1, 2, 3 and 6 it returns the stored bean, or null, for the caller to queue. For all
     * other statuses it returns an empty, unsent bean. An unhandled status such as 7 only saves
     * keys and sends nothing.
     */
    public GroupChatMessageBean sendGroupMessage(ChatBaseBean chatBaseBean, UserGroupInfoBean groupInfo, String uuid) {
        GroupChatMessageBean groupChatMessageBean = new GroupChatMessageBean();
        //初始化所需要的参数
        chatBaseBean.setFp(uuid);
        mChatType = groupInfo.getChat_type();
        if (mChatType == 4) {
            mSeed = "YOUR_GROUP_CHAT_SEED";
        } else {
            mSeed = groupInfo.getSeed();
        }
        // Saved before dispatch, so sendReady, whether it runs now or after an upload, uses this
        // message's seed and chat type even if later calls overwrite the fields.
        rememberSendKeys(uuid);
        boolean isShowTime = chatBaseBean.isShowTime();
        int status = chatBaseBean.getStatus();
        LogUtil.d(TAG, "chat_type is: " + mChatType + " and status is: " + status);
        switch (status) {
            case 0:
                ChatTextBean textBean = (ChatTextBean) chatBaseBean;
                sendMessage(groupInfo, textBean, uuid, isShowTime);
                break;
            case 1:
                ChatImageBean imageBean = (ChatImageBean) chatBaseBean;
                // The uuid is a provisional hash in the stored content until step two replaces it
                // with the value the upload callback supplies. Voice, video and file do the same
                // below.
                imageBean.setImageUrlHash(uuid);
                groupChatMessageBean = sendImageStepOne(imageBean, groupInfo, uuid, isShowTime);
                break;
            case 2:
                ChatVoiceBean voiceBean = (ChatVoiceBean) chatBaseBean;
                voiceBean.setVoiceUrlHash(uuid);
                groupChatMessageBean = sendVoiceStepOne(voiceBean, groupInfo, uuid, isShowTime);
                break;
            case 3:
                ChatVideoBean chatVideoBean = (ChatVideoBean) chatBaseBean;
                chatVideoBean.setVideoUrlHash(uuid);
                groupChatMessageBean = sendVideoStepOne(chatVideoBean, groupInfo, uuid, isShowTime);
                break;
            case 4:
                ChatAddrssBean addrssBean = (ChatAddrssBean) chatBaseBean;
                sendAddrss(groupInfo, addrssBean.getLongitude(), addrssBean.getLatitude(), addrssBean.getAddr(), addrssBean.getSubtitle(), uuid, isShowTime);
                break;
            case 5:
                ChatBcardBean bcardBean = (ChatBcardBean) chatBaseBean;
                sendBcard(groupInfo, bcardBean.getBusinessCardName(), bcardBean.getBatMsgId(), bcardBean.getBcarduid(), bcardBean.getBusinessCardImgPath(), uuid, isShowTime);
                break;
            case 6:
                ChatFileBean fileBean = (ChatFileBean) chatBaseBean;
                fileBean.setFileUrlHash(uuid);
                groupChatMessageBean = sendFileStepOne(fileBean, groupInfo, uuid, isShowTime);
                break;
            case 8:
                ChatGiftBean chatGiftBean = (ChatGiftBean) chatBaseBean;
                sendGift(groupInfo, chatGiftBean, uuid, isShowTime);
                break;
        }
        return groupChatMessageBean;
    }

    /**
     * Forwards existing content under a fresh fp with is_forward set to 1. As in sendGroupMessage,
     * chat type 4 uses the fixed seed and other types the group's own seed.
     */
    public void retransmissionMessag(UserGroupInfoBean groupInfo, String content, int status, boolean isShowTime) {
        // Sets the shared chat type and seed the same way sendGroupMessage does, before the bean
        // is built.
        mChatType = groupInfo.getChat_type();
        if (mChatType == 4) {
            mSeed = "YOUR_GROUP_CHAT_SEED";
        } else {
            mSeed = groupInfo.getSeed();
        }

        // The forwarded copy gets a fresh UUID as its fp, not the fp of the message it came from.
        softChatMessageBean = AssemblyCommonParameters(groupInfo, UUIDGenerator.getUUID());
        GroupChatMessageBean groupChatMessageBean = softChatMessageBean.get();
        if (groupChatMessageBean == null) {
            LogUtil.d(TAG, "retransmissionMessag::get bean from softreference is null and retransmission is: " + status);
            return;
        }
        // Called only once the bean exists, because the fp is generated inside the
        // AssemblyCommonParameters call.
        rememberSendKeys(groupChatMessageBean.getFp());

        groupChatMessageBean.setContent(content);
        groupChatMessageBean.setStatus(status);
        groupChatMessageBean.setIs_forward(1);
        // The content is sent as given for any status, with no upload step. The row is inserted
        // after the send attempt.
        boolean isSendSuccess = sendReady(groupChatMessageBean);
        //数据库信息插入
        insertData(groupChatMessageBean, isShowTime);
        if (!isSendSuccess) {
            GroupMessageLoopThread.getInstance().sendMessage(4,
                    groupChatMessageBean.getFp());
        }

    }

    /**
     * Re-runs step two for each bean using the thumbnail and hash already stored in its content,
     * with no upload. Statuses other than 1, 2, 3 and 6 are skipped.
     */
    public void requestTwo(List<GroupChatMessageBean> groupChatMessageBeans) {
        for (GroupChatMessageBean groupChatMessageBean : groupChatMessageBeans) {
            int typeFS = groupChatMessageBean.getStatus();
            String content = groupChatMessageBean.getContent();
            switch (typeFS) {
                case 1:
                    ChatImageBean imageBean = gson.fromJson(content, ChatImageBean.class);
                    uploadImageStepTwo(groupChatMessageBean, imageBean.getThumbnail(), imageBean.getImageUrlHash());
                    break;
                case 6:
                    ChatFileBean chatFileBean = gson.fromJson(content, ChatFileBean.class);
                    sendFileStepTwo(groupChatMessageBean, chatFileBean.getFileUrlHash());
                    break;
                case 2:
                    ChatVoiceBean voiceBean = gson.fromJson(content, ChatVoiceBean.class);
                    sendVoiceStepTwo(groupChatMessageBean, voiceBean.getVoiceUrlHash());
                    break;
                case 3:
                    ChatVideoBean chatVideoBean = gson.fromJson(content, ChatVideoBean.class);
                    sendVideoStepTwo(groupChatMessageBean, chatVideoBean.getVideoThumbnail(), chatVideoBean.getVideoUrlHash());
                    break;
            }
        }
    }

    /**
     * Appends the bean to the application's media queue. A new upload chain starts only when idle;
     * otherwise the running chain picks the bean up after its current upload. When the queue is
     * null, the bean is dropped after logging.
     */
    public void addRquestTask(GroupChatMessageBean groupChatMessageBean) {
        ConcurrentLinkedQueue<GroupChatMessageBean> batTaskList = Iapplication.getInstance().getmGroupChatMediaMsgTaskList();
        if (batTaskList != null) {
            batTaskList.add(groupChatMessageBean);
            LogUtil.d(TAG, "addRquestTask::mMediaBuildIdle is: " + mMediaBuildIdle);
            if (mMediaBuildIdle) {
                request();
            }
        } else {
            LogUtil.e(TAG, "addRquestTask::mMediaBuildIdle error by list is null");
        }
    }

    /**
     * Takes one task and uploads it. Each success or error callback resets the idle flag and calls
     * request again, so the queue drains one upload at a time until it is empty. When offline,
     * only the polled task is marked failed, and the rest stay queued until the next
     * addRquestTask.
     */
    public void request() {
        LogUtil.d(TAG, "start request upload file");
        ConcurrentLinkedQueue<GroupChatMessageBean> batTaskList = Iapplication.getInstance().getmGroupChatMediaMsgTaskList();
        if (batTaskList == null) {
            LogUtil.e(TAG, "start request upload file error by list is null");
            mMediaBuildIdle = true;
            return;
        }
        if (batTaskList.isEmpty()) {
            LogUtil.d(TAG, "start request upload file stop by list entity is empty");
            mMediaBuildIdle = true;
            return;
        }
        final GroupChatMessageBean chatMessageBean = batTaskList.poll();
        // poll can still return null if the queue was emptied after the isEmpty check.
        if (chatMessageBean == null) {
            LogUtil.e(TAG, "start request upload file error by entity is null");
            mMediaBuildIdle = true;
            return;
        }
        if (!NetworkUtils.isConnected()) {
            LogUtil.d(TAG, "start request upload file stop by network bad");
            uploadError(chatMessageBean);
            mMediaBuildIdle = true;
            return;
        }
        // Set before the upload starts, so calls to addRquestTask during the upload only enqueue.
        mMediaBuildIdle = false;
        int typeFS = chatMessageBean.getStatus();
        final String localPath = chatMessageBean.getLocalpath();
        final boolean cache_file_send = chatMessageBean.isCache_file_send();
        LogUtil.d(TAG, "start request upload file cache_file_send is: " + cache_file_send
                + " and typeFS is: " + typeFS + " and local path is: " + localPath);
        String thunalPath = "";
        // Only video passes its stored local thumbnail path. Every other type passes an empty
        // string.
        if (typeFS == 3) {
            thunalPath = chatMessageBean.getmThumbnail();
        }
        BatFileUtils.getInstance().uploadCompressionDetection(cache_file_send, localPath,
                chatMessageBean.getFp(), typeFS, chatMessageBean.getFileext(), thunalPath, 0, false,
                2, new BatFileUtils.UploadLisene() {
                    @Override
                    public void success(String thunalPath, String fp) {
                        LogUtil.d(TAG, "request::thumbnail size is: " + thunalPath.getBytes().length);
                        // The status is read from the polled bean. For images the callback's first
                        // argument becomes the thumbnail, and for video it becomes the video
                        // thumbnail. File and voice ignore it. In every case the callback's fp
                        // argument is used as the hash.
                        int typeFS = chatMessageBean.getStatus();
                        switch (typeFS) {
                            case 1:
                                uploadImageStepTwo(chatMessageBean, thunalPath, fp);
                                break;
                            case 6:
                                sendFileStepTwo(chatMessageBean, fp);
                                break;
                            case 2:
                                sendVoiceStepTwo(chatMessageBean, fp);
                                break;
                            case 3:
                                sendVideoStepTwo(chatMessageBean, thunalPath, fp);
                                break;
                        }
                        // Idle is reset only after step two has run, then the chain moves on to
                        // the next task.
                        mMediaBuildIdle = true;
                        request();
                    }

                    @Override
                    public void error(String result) {
                        LogUtil.d(TAG, "error of " + result);
                        // A failed upload marks this message failed and still continues the chain
                        // with the next task.
                        uploadError(chatMessageBean);
                        mMediaBuildIdle = true;
                        request();
                    }
                });
    }

}
