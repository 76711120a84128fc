/*
 * Builds, stores and sends outgoing one-to-one chat messages, and runs the upload of their media
 * before sending. Each public send method fills a ChatMessageBean through AssemblyCommonParameters
 * and inserts a row through UserSingleChatMessageHelper. It then either calls sendReady, which may
 * derive a shared-secret seed from the friend's public key and sends over TcpRequestHelper, or
 * queues the bean with addRquestTask. Queued media are uploaded one at a time by request. On
 * success a step-two method writes the returned hash or thumbnail into the stored row, and step
 * three sends the message under its original fp and time. The mMediaBuildIdle flag and the
 * application-wide task queue are the shared state that keeps uploads in order, one after another.
 */
package com.fenleren.batmessage.netty;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import batprotobuf.Message;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.fenleren.batlibrary.bean.chatbean.GiftBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatAddrssBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBcardBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatFileBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatImageBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVideoBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVoiceBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageHelperBean;
import com.fenleren.batlibrary.encryption.Curve25519EnADeUtils;
import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;
import com.fenleren.batlibrary.utils.ImgUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.MediaMessageProtoBufBuilder;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.utils.BatFileUtils;
import com.fenleren.batmessage.utils.NettyFileUtils;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.data.greendao.UserSingleChatMessageBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;
import com.fenleren.data.utils.ShowTimeUtils;
import com.fenleren.picturevideoviewer.show.album.task.ThumbnailBuilder;
import com.fenleren.webrtc.manager.WebRtcManager;
import com.fenleren.webrtc.message.MessagePeerConnectionClient;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One instance, created eagerly, serves every caller through getInstance. The private constructor
 * ensures no second instance can hold its own upload flag and start uploads in parallel.
 */
public class SingleChatSenderManagement implements MediaMessageSender {
    private final static String TAG = "SingleChatSenderManagement";
    /**
     * Created when the class loads, so the constructor's calls into Iapplication and
     * GreenDaoHelper run at that moment and need both to be ready by then.
     */
    private final static SingleChatSenderManagement single = new SingleChatSenderManagement();

    /**
     * True while no upload is in flight. request clears it under the monitor right after polling a
     * task, and the upload listener sets it back before calling request for the next one, so at
     * most one upload runs at a time. It is volatile because addRquestTask reads it without taking
     * the lock.
     */
    private volatile boolean mMediaBuildIdle = true;

    /**
     * Shared Gson from the application, used both for the ChatMessageBean JSON sent over TCP and
     * for the per-type content JSON (image, voice, video, file, card, address).
     */
    private Gson gson;
    /**
     * Used directly for fp lookups, updates and deletes; new rows are inserted through
     * UserSingleChatMessageHelper instead.
     */
    private UserSingleChatMessageBeanDao userSingleChatMessageBeanDao;

    public static SingleChatSenderManagement getInstance() {
        return single;
    }

    private SingleChatSenderManagement() {
        gson = Iapplication.getInstance().getmGson();
        userSingleChatMessageBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUserSingleChatMessageBeanDao();
    }

    /**
     * Re-sends a bean already serialized as ChatMessageBean JSON. It keeps the bean's fp and time
     * and inserts no new row; it only runs sendReady again.
     */
    public void sendAgain(String messageStr) {
        ChatMessageBean messageBean = Iapplication.getInstance().getmGson().fromJson(messageStr, ChatMessageBean.class);
        sendReady(messageBean);
    }


    /**
     * 发送准备
     */
    private void sendReady(ChatMessageBean messageBean) {
        // Registers the message with SingleMessageLoopThread before any check below can return.
        // The key is fp and the value is status and time joined by an underscore; for example,
        // status 1 at time 5000 gives "1_5000". So even a send that stops on a missing friend or
        // key has already been passed to addWaitHz.
        String fp = messageBean.getFp();
        long time = messageBean.getTime();
        int status = messageBean.getStatus();
        SingleMessageLoopThread.getInstance().addWaitHz(false, fp, status + "_" + time);

        // With no local friend record for toUid the method returns without sending, and the entry
        // added by addWaitHz is left as it is.
        UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(messageBean.getToUid());
        if (userFriendsInfoBean == null) {
            LogUtil.d(TAG, "sendOk::query friend info is null and need request from server");
            return;
        }
        String pubkey = userFriendsInfoBean.getPubkey();
        int userFrinedStatus = userFriendsInfoBean.getStatus();
        // A missing public key blocks sending only when the friend status is not 6 and isKF is
        // false. Friend status 6, or an isKF account, skip this check entirely.
        if (userFrinedStatus != 6) {
            if (TextUtils.isEmpty(pubkey) && !SPCommonUtils.getInstance().isKF()) {
                LogUtil.d(TAG, "sendOk--> otherPubKey is null or empty!");
                return;
            }
        }

        boolean is_burn = userFriendsInfoBean.getIsBurn();
        // Friend status 7 sets kf to true and every other status sets it to false, so a bean
        // passed in again through sendAgain always has kf recomputed from the current friend
        // record.
        if (userFriendsInfoBean.getStatus() == 7) {
            messageBean.setKf(true);
        } else {
            messageBean.setKf(false);
        }
        LogUtil.d(TAG, "sendOk--> is_burn is: " + is_burn + " and otherPubKey is: " + pubkey);
        messageBean.setIs_burn(is_burn);
        // seed stays empty when the friend status is 6 or the account isKF. Otherwise it is the
        // Base64 text of the Curve25519 shared secret, built from the friend's public key and this
        // user's private key, which is looked up by server UUID.
        String seed = "";
        if (userFrinedStatus != 6 && !SPCommonUtils.getInstance().isKF()) {
            try {
                String priKey = SPUserKeyUtils.getInstance().getPriKey(SPUserUtils.getInstance().getServerUUID());
                byte[] shareKey = Curve25519EnADeUtils.calculateShareSecret(Base64.decode(pubkey, Base64.DEFAULT), Base64.decode(priKey, Base64.DEFAULT));
                seed = Base64.encodeToString(shareKey, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                // Any exception from Base64 decoding or the key agreement turns seed into "-1".
                // The exception is reported to Crashlytics, and the check below then aborts the
                // send.
                seed = "-1";
            }
        }
        // On a key failure the pending entry is removed with code 2 and nothing is sent. A real
        // seed is standard Base64 output, which never contains a minus sign, so only the sentinel
        // can match here.
        if (seed.equalsIgnoreCase("-1")) {
            LogUtil.d(TAG, "=====sendReady::key error=====");
            SingleMessageLoopThread.getInstance().removeReceivedHz(messageBean.getFp(), 2);
            return;
        }

        WebRtcManager.GetMsgPeer(String.valueOf(messageBean.getToUid()));
        LogUtil.d(TAG, "sendReady::send msg fp is:" + messageBean.getFp() +
                " time is: " + time + " is forward is: " + messageBean.getIs_forward() + " and is_burn is: " + is_burn + " and file encry is: " + messageBean.isFileEncry());
        //打包status
        Bundle bundle = new Bundle();
        // The bundle travels with the JSON into sendMsgAddExtData. It holds the seed, chat_type 1
        // (the same value AssemblyCommonParameters stores on every helper bean), the message
        // status, and the bean's file-encryption flag.
        bundle.putString("seed", seed);
        bundle.putInt("chat_type", 1);
        bundle.putInt("status", status);
        bundle.putBoolean("encry", messageBean.isFileEncry());
        LogUtil.d(TAG, "single chat send time:" + time);
        LogUtil.d(TAG, "sendready：:web status is:　" + SPUserUtils.getInstance().getWebStatus());
        // Gifts (status 8) are not sent as message JSON. Their content is parsed as GiftBean, and
        // only the recipient, the gift id, the literal 1 and the fp go to sendGift, so the seed
        // and bundle built above are not used for them.
        if (status == 8) {
            String content = messageBean.getContent();
            GiftBean giftBean = new Gson().fromJson(content, GiftBean.class);
            LogUtil.d(TAG, "send gift before id:" + giftBean.getId() + " url:" + giftBean.getUrl());
            TcpRequestHelper.getInstance().sendGift(messageBean.getToUid(), giftBean.getId(), 1, messageBean.getFp());
        } else {
            // Every other status sends the whole ChatMessageBean serialized by the shared Gson,
            // with the second argument 1 and the bundle above.
            TcpRequestHelper.getInstance().sendMsgAddExtData(gson.toJson(messageBean), 1, bundle);
        }
        LogUtil.d(TAG, "========tcp send========");
    }

    /**
     * 组装消息基本信息
     *
     * @param fid                   消息接收者
     * @param isNotAddNaturalTimeTo true:不显示时间  false:按规则判断是否显示时间
     * @return 消息的所有基本数据类
     */
    private ChatMessageHelperBean AssemblyCommonParameters(int fid, boolean isNotAddNaturalTimeTo) {
        // Every message built here gets a fresh UUID fp and the current time. Callers that finish
        // an upload (step three with type 0) or re-send a file overwrite both with the stored
        // row's values, so the receiver and the database refer to the same message.
        long currentTime = TimeUtils.getCurrentTime();
        String fp = UUIDGenerator.getUUID();
        ChatMessageBean messageBean = new ChatMessageBean();
        // Sender uid, nickname, avatar and bestNum are read from SPUserUtils on every call, so a
        // profile change applies from the next message built.
        messageBean.setUid(SPUserUtils.getInstance().getUid());
        messageBean.setToUid(fid);
        messageBean.setNickname(SPUserUtils.getInstance().getNickName());
        messageBean.setUrlPath(SPUserUtils.getInstance().getAvatar());
        messageBean.setBestNum(SPUserUtils.getInstance().isBestNum());
        messageBean.setFp(fp);
        messageBean.setTime(currentTime);

        ChatMessageHelperBean helperBean = new ChatMessageHelperBean();
        boolean isShowTime = false;
        // Callers building read receipts and typing state pass true, which skips ShowTimeUtils and
        // leaves isShowTime false. Every other message asks ShowTimeUtils, with fid, chat type 1
        // and the current time, whether a time marker should show.
        if (!isNotAddNaturalTimeTo) {
            isShowTime = ShowTimeUtils.isShowTime(fid, 1, currentTime);
        }
        LogUtil.d(TAG, "AssemblyCommonParameters::showTime is: " + isShowTime);
        helperBean.setShowTime(isShowTime);
        // State 3, source type 1 and chat type 1 are the same for every helper bean built here;
        // callers only change the ChatMessageBean inside it.
        helperBean.setState(3);
        helperBean.setSourceType(1);
        helperBean.setChatType(1);
        helperBean.setChatMessageBean(messageBean);

        return helperBean;
    }

    /**
     * 礼物
     */
    public void sendGift(int fid, String content) {
        // A gift is status 8 with delete time 0. The row is inserted before sendReady, so it is
        // stored even when sendReady later stops on a missing friend record or a key failure.
        ChatMessageHelperBean helperBean = AssemblyCommonParameters(fid, false);
        ChatMessageBean messageBean = helperBean.getChatMessageBean();

        messageBean.setDeletTime(0);
        messageBean.setStatus(8);
        messageBean.setContent(content);

        helperBean.setChatMessageBean(messageBean);
        UserSingleChatMessageHelper.getSingleton().insertData(false, helperBean);

        sendReady(messageBean);
    }

    /**
     * 发送文字消息
     *
     * @param fid     消息接收者
     * @param content 消息内容
     */
    public void sendMessage(int fid, String content, ChatReplyBean replyBean, boolean isForward, int deleteTime) {
        // Text is status 0 and keeps the caller's deleteTime unless the message is a reply or a
        // forward, both of which force it to 0. For example, a reply with deleteTime 30 is stored
        // and sent with 0.
        ChatMessageHelperBean helperBean = AssemblyCommonParameters(fid, false);
        ChatMessageBean messageBean = helperBean.getChatMessageBean();

        messageBean.setDeletTime(deleteTime);
        messageBean.setStatus(0);
        messageBean.setContent(content);

        if (replyBean != null) {
            messageBean.setReply(replyBean);
            messageBean.setDeletTime(0);
            helperBean.setChatMessageBean(messageBean);
            LogUtil.d(TAG, "sendMessage::replymsg is: " + replyBean);
        }

        if (isForward) {
            messageBean.setIs_forward(1);
            messageBean.setDeletTime(0);
            helperBean.setChatMessageBean(messageBean);
        }
        // Inserting before sending lets ResendMessage find the row later by fp, with the content
        // it needs to rebuild the message.
        UserSingleChatMessageHelper.getSingleton().insertData(false, helperBean);
        sendReady(messageBean);
    }

    /**
     * 发送图片基本信息 预览用
     *
     * @param fid       消息接收者
     * @param imageBean 图片基本信息
     * @return ChatMessageBean
     */
    public ChatMessageBean imageInfo(int fid, ChatImageBean imageBean) {
        // Stores a status 1 row from a ready ChatImageBean, copying its encryption flag to
        // fileEncry. Nothing is queued or sent here; the caller gets the bean back, with its new
        // fp, to continue the flow.
        ChatMessageHelperBean helperBean = AssemblyCommonParameters(fid, false);
        ChatMessageBean messageBean = helperBean.getChatMessageBean();

        messageBean.setFileEncry(imageBean.isEncry());
        messageBean.setContent(gson.toJson(imageBean));
        messageBean.setStatus(1);

        UserSingleChatMessageHelper.getSingleton().insertData(false, helperBean);
        return messageBean;
    }

    /**
     * 发送图片 第一步 存储
     *
     * @param fid                  消息接收者
     * @param width                图片宽
     * @param height               图片高
     * @param compressionImagePath 图片压缩地址
     * @param imageThumbnailPath   缩略图地址
     * @param filename             文件名
     * @param fileext              扩展
     * @param size                 大小
     * @param encry                是否加密
     */
    public ChatMessageBean sendImageStepOne(int fid, int width, int height, String compressionImagePath, String imageThumbnailPath, String filename, String fileext, long size, boolean encry, int deleteTime) {
        LogUtil.d(TAG, "sendImageStepOne::filename is: " + filename +
                " and file ext is: " + fileext + " and imageThumbnailPath is: " + imageThumbnailPath + " deleteTime:" + deleteTime);
        // Stores the image row with only local paths, size, dimensions and deleteTime filled.
        // sendFileStepOne passes the returned bean to addRquestTask, and request then reads
        // localPath, extension and the encryption flag from this same content JSON.
        ChatMessageHelperBean messageHelperBean = AssemblyCommonParameters(fid, false);
        ChatMessageBean messageBean = messageHelperBean.getChatMessageBean();

        ChatImageBean imageBean = new ChatImageBean();
        imageBean.setWidth(width);
        imageBean.setHeight(height);
        imageBean.setSize(size);
        imageBean.setFileName(filename);
        imageBean.setExtension(fileext);
        imageBean.setEncry(encry);
        imageBean.setLocalPath(compressionImagePath);
        imageBean.setLocalThumbnail(imageThumbnailPath);
        imageBean.setDeleteTime(deleteTime);

        messageBean.setContent(gson.toJson(imageBean));
        messageBean.setStatus(1);
        messageBean.setDeletTime(deleteTime);

        messageHelperBean.setLocalpath(compressionImagePath);
        UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);

        //此时缺少image缩略图url 及 缩略图hash值
        return messageBean;
    }

    /**
     * 发送图片 第二步 存入数据库
     */
    private void sendImageStepTwo(String fp, String thumbnailUrl, String thumbnailHash) {
        // Reached after a successful upload, from the request listener or from requestTwo. The row
        // is found by fp; greenDAO's unique() throws if two rows share the fp, and a missing row
        // ends the send with no error.
        UserSingleChatMessageBean userSingleChatMessageBean = userSingleChatMessageBeanDao.queryBuilder()
                .where(UserSingleChatMessageBeanDao.Properties.Fp.eq(fp))
                .build()
                .forCurrentThread()
                .unique();
        if (userSingleChatMessageBean != null) {
            String content = userSingleChatMessageBean.getContent();
            // Stored content may be encrypted or plain. If decry returns empty, the raw text is
            // parsed instead; the write-back below likewise stores plain JSON when encry returns
            // empty.
            String dec_content = SqlEncryAndDecryUtils.getInstence().decry(content);
            if (TextUtils.isEmpty(dec_content)) dec_content = content;
            ChatImageBean imageBean = gson.fromJson(dec_content, ChatImageBean.class);
            // Only the uploaded thumbnail URL and hash are added; every other field, local paths
            // included, is kept.
            imageBean.setThumbnail(thumbnailUrl);
            imageBean.setImageUrlHash(thumbnailHash);

            String saveContent = gson.toJson(imageBean);
            String enc_content = SqlEncryAndDecryUtils.getInstence().encry(saveContent);
            if (!TextUtils.isEmpty(enc_content)) {
                userSingleChatMessageBean.setContent(enc_content);
            } else {
                userSingleChatMessageBean.setContent(saveContent);
            }

            userSingleChatMessageBeanDao.update(userSingleChatMessageBean);

            // Step three gets type 0 and the plain JSON rather than the encrypted text, so the
            // sent content is readable and goes out under the row's fp.
            sendImageStepThree(userSingleChatMessageBean.getFid(), 0, userSingleChatMessageBean, saveContent);
        }
    }

    /**
     * sendTpye 0-上传完成后按原消息发送 1-重新存储并加入上传队列 2-转发
     */
    public void sendImageStepThree(int fid, int sendTpye, UserSingleChatMessageBean orgMessageBean, String content) {
        // deleteTime comes from the stored row when one is given. ResendMessage passes null, so a
        // resent image goes out with 0.
        int deletTime = 0;
        if (orgMessageBean != null) {
            deletTime = orgMessageBean.getDeleteTime();
        }
        // Every branch builds a new bean with a fresh fp and time. Only branch 0 replaces them
        // with the stored row's fp and actual time, which is how the upload's result reaches the
        // already-stored message.
        ChatMessageHelperBean messageHelperBean = AssemblyCommonParameters(fid, false);
        ChatImageBean imageBean = gson.fromJson(content, ChatImageBean.class);
        ChatMessageBean messageBean = messageHelperBean.getChatMessageBean();

        messageBean.setContent(content);
        messageBean.setDeletTime(deletTime);
        messageBean.setFileEncry(imageBean.isEncry());
        messageBean.setStatus(1);

        // A forward needs both a thumbnail URL and a hash already in content. Without them nothing
        // is stored or sent and the call returns with no signal.
        if (sendTpye == 2) {
            messageBean.setIs_forward(1);
            messageHelperBean.setChatMessageBean(messageBean);

            String thumbnailUrl = imageBean.getThumbnail();
            String thumbnailHash = imageBean.getImageUrlHash();
            if (!TextUtils.isEmpty(thumbnailUrl) && !TextUtils.isEmpty(thumbnailHash)) {
                UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);
                sendReady(messageBean);
            }
        } else {
            // Branch 0 inserts nothing, since the row exists from step one; it only sends.
            // orgMessageBean must be non-null on this path because its fp and actual time are
            // read.
            if (sendTpye == 0) {
                messageBean.setFp(orgMessageBean.getFp());
                messageBean.setTime(orgMessageBean.getActualTime());
                sendReady(messageBean);
            } else if (sendTpye == 1) {
                messageHelperBean.setChatMessageBean(messageBean);
                UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);

                addRquestTask(messageBean);
            }
        }
    }

    /**
     * 发送语音 第一步 编码存储
     *
     * @param fid             消息接收者
     * @param soundTime       语音时间
     * @param compressionPath 语音压缩地址
     * @param filename        文件名
     * @param fileext         文件后缀名
     */
    public void sendVoiceStepOne(int fid, String compressionPath, long soundTime, String filename, String fileext) {
        // Unlike the image and video step-one methods, which return the bean to the caller, voice
        // is queued for upload right here, once the row is stored.
        ChatMessageHelperBean messageHelperBean = AssemblyCommonParameters(fid, false);
        ChatMessageBean messageBean = messageHelperBean.getChatMessageBean();

        ChatVoiceBean voiceBean = new ChatVoiceBean();
        voiceBean.setLocalPath(compressionPath);
        voiceBean.setVoicetime((int) soundTime);
        voiceBean.setFileName(filename);
        voiceBean.setExtension(fileext);

        messageBean.setContent(gson.toJson(voiceBean));
        messageBean.setStatus(2);

        messageHelperBean.setLocalpath(compressionPath);
        UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);

        //此时缺少音频hash值
        addRquestTask(messageBean);
    }

    /**
     * 发送语音 第二步 存入数据库
     */
    private void sendVoiceStepTwo(String fp, String assetHash) {
        // Same read, decrypt, patch and write cycle as the image step, adding only the voice hash.
        // A missing row ends the send silently.
        UserSingleChatMessageBean userSingleChatMessageBean = userSingleChatMessageBeanDao.queryBuilder()
                .where(UserSingleChatMessageBeanDao.Properties.Fp.eq(fp))
                .build()
                .forCurrentThread()
                .unique();
        if (userSingleChatMessageBean != null) {
            String content = userSingleChatMessageBean.getContent();
            String dec_content = SqlEncryAndDecryUtils.getInstence().decry(content);
            if (TextUtils.isEmpty(dec_content)) dec_content = content;
            ChatVoiceBean voiceBean = gson.fromJson(dec_content, ChatVoiceBean.class);
            voiceBean.setVoiceUrlHash(assetHash);

            String saveContent = gson.toJson(voiceBean);
            String enc_content = SqlEncryAndDecryUtils.getInstence().encry(saveContent);
            if (!TextUtils.isEmpty(enc_content)) {
                userSingleChatMessageBean.setContent(enc_content);
            } else {
                userSingleChatMessageBean.setContent(saveContent);
            }

            userSingleChatMessageBeanDao.update(userSingleChatMessageBean);
            // Type 0 makes step three send under the stored fp and actual time instead of
            // inserting a new row.
            sendVoiceStepThree(userSingleChatMessageBean.getFid(), 0, userSingleChatMessageBean, saveContent);
        }
    }

    /**
     * sendTpye 0-上传完成后按原消息发送 1-重新存储并加入上传队列 2-转发
     */
    public void sendVoiceStepThree(int fid, int sendTpye, UserSingleChatMessageBean orgMessageBean, String content) {
        // Builds a status 2 bean around the given JSON. The three sendTpye branches match
        // sendImageStepThree, except that a forward is gated only on a non-empty voice hash.
        ChatMessageHelperBean messageHelperBean = AssemblyCommonParameters(fid, false);
        ChatMessageBean messageBean = messageHelperBean.getChatMessageBean();
        messageBean.setContent(content);
        messageBean.setStatus(2);

        ChatVoiceBean voiceBean = gson.fromJson(content, ChatVoiceBean.class);

        if (sendTpye == 2) {
            messageBean.setIs_forward(1);
            messageHelperBean.setChatMessageBean(messageBean);
            if (!TextUtils.isEmpty(voiceBean.getVoiceUrlHash())) {
                UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);
                sendReady(messageBean);
            }
        } else {
            if (sendTpye == 0) {
                messageBean.setTime(orgMessageBean.getActualTime());
                messageBean.setFp(orgMessageBean.getFp());
                sendReady(messageBean);
            } else if (sendTpye == 1) {
                messageHelperBean.setChatMessageBean(messageBean);
                UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);

                addRquestTask(messageBean);
            }
        }
    }

    /**
     * 发送名片
     *
     * @param fid           消息接收者
     * @param bckobid       名片bckobid
     * @param businessName  名片名称
     * @param cloudFlareurl 名片头像地址
     */
    public void sendBcard(int fid, String businessName, String bckobid, int bcarduid, String cloudFlareurl) {
        // A business card is status 5. Its fields are serialized into content, stored, and sent at
        // once; no upload is involved.
        ChatMessageHelperBean messageHelperBean = AssemblyCommonParameters(fid, false);
        ChatMessageBean messageBean = messageHelperBean.getChatMessageBean();

        ChatBcardBean bcardBean = new ChatBcardBean();
        bcardBean.setBcarduid(bcarduid);
        bcardBean.setBusinessCardName(businessName);
        bcardBean.setBatMsgId(bckobid);
        bcardBean.setBusinessCardImgPath(cloudFlareurl);
        messageBean.setContent(gson.toJson(bcardBean));
        messageBean.setStatus(5);

        UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);

        sendReady(messageBean);
    }


    /**
     * 转发名片
     *
     * @param isforward 转发
     * @param content   转发的内容 即 名片信息
     */
    public void sendBcard(int fid, boolean isforward, String content) {
        // The row is inserted only when isforward is true; with false the card is sent without
        // being stored. ResendMessage always passes true here.
        ChatMessageHelperBean messageHelperBean = AssemblyCommonParameters(fid, false);
        ChatMessageBean messageBean = messageHelperBean.getChatMessageBean();
        messageBean.setContent(content);
        messageBean.setStatus(5);

        if (isforward) {
            messageBean.setIs_forward(1);
            messageHelperBean.setChatMessageBean(messageBean);
            UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);
        }
        sendReady(messageBean);
    }

    /**
     * 发送地址
     */
    public void sendAddrss(int fid, String longitude, String latitude, String addr, String subtitle) {
        // Address messages are status 4. When subtitle is empty, the address text doubles as the
        // subtitle; for example, addr "Main St" with an empty subtitle stores "Main St" in both
        // fields.
        ChatMessageHelperBean messageHelperBean = AssemblyCommonParameters(fid, false);
        ChatMessageBean messageBean = messageHelperBean.getChatMessageBean();

        ChatAddrssBean addrssBean = new ChatAddrssBean();
        addrssBean.setLatitude(latitude);
        addrssBean.setLongitude(longitude);
        if (TextUtils.isEmpty(subtitle)) {
            addrssBean.setSubtitle(addr);
        } else {
            addrssBean.setSubtitle(subtitle);
        }
        addrssBean.setAddr(addr);
        messageBean.setContent(gson.toJson(addrssBean));
        messageBean.setStatus(4);

        UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);
        sendReady(messageBean);
    }

    /**
     * 发送转发地址
     */
    public void sendAddrss(int fid, boolean isforward, String content) {
        // As with the card overload, storage happens only when isforward is true, while sending
        // happens in either case.
        ChatMessageHelperBean messageHelperBean = AssemblyCommonParameters(fid, false);
        ChatMessageBean messageBean = messageHelperBean.getChatMessageBean();
        messageBean.setContent(content);
        messageBean.setStatus(4);

        if (isforward) {
            messageBean.setIs_forward(1);
            messageHelperBean.setChatMessageBean(messageBean);

            UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);
        }
        sendReady(messageBean);
    }

    /**
     * 发送文件基本信息 预览用
     *
     * @param fid      消息接收者
     * @param fullname 文件全名包含后缀
     * @return ChatMessageBean
     */
    public ChatMessageBean fileInfo(int fid, String fullname, String sourcePath, long size, boolean encry) {
        // getFormatName is called with true for the base name and false for the extension of the
        // same full name. The result is a status 6 preview row; nothing is queued or sent.
        String filename = Utils.getInstance().getFormatName(true, fullname);
        String fileext = Utils.getInstance().getFormatName(false, fullname);

        ChatMessageHelperBean messageHelperBean = AssemblyCommonParameters(fid, false);
        ChatMessageBean messageBean = messageHelperBean.getChatMessageBean();

        ChatFileBean fileBean = new ChatFileBean();
        fileBean.setFileName(filename);
        fileBean.setExtension(fileext);
        fileBean.setFilePath(sourcePath);
        fileBean.setFileSize(size);
        fileBean.setEncry(encry);
        messageBean.setContent(gson.toJson(fileBean));
        messageBean.setStatus(6);

        messageHelperBean.setLocalpath(sourcePath);
        UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);
        return messageBean;
    }

    /**
     * 第一步 存储数据
     */
    public ChatMessageBean fileStepOne(int fid, ChatFileBean fileBean) {
        // Stores a status 6 row from an existing ChatFileBean under a fresh fp. ResendMessage
        // queues the returned bean when the stored file has no hash yet.
        ChatMessageHelperBean messageHelperBean = AssemblyCommonParameters(fid, false);
        ChatMessageBean messageBean = messageHelperBean.getChatMessageBean();

        messageBean.setFileEncry(fileBean.isEncry());
        messageBean.setContent(gson.toJson(fileBean));
        messageBean.setStatus(6);

        UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);

        return messageBean;
    }


    /**
     * 直接发送文件 不需要预览 不需要加载时间
     */
    public boolean sendFileStepOne(int fid, String fullFileName, String sourcePath, long fileSize, boolean isEnc) {
        // Routes by the type derived from the extension: images and videos get their own step-one
        // rows, and anything else gets a plain file row. All three are then queued. The method
        // returns false only when video metadata is missing or incomplete, and in that case
        // nothing has been stored.
        String onlyfileName = Utils.getInstance().getFormatName(true, fullFileName);
        String fileext = Utils.getInstance().getFormatName(false, fullFileName);
        String fileType = Utils.getInstance().getFileType(fileext);

        LogUtil.d(TAG, "sendFileStepOne::onlyfileName is: " + onlyfileName + " and fileext is: " + fileext + " and encry is: " + isEnc + " and fileType is: " + fileType);

        // Every branch below replaces this bean. The encryption flag reaches the queued task
        // through each branch's own content JSON, which is where request reads it.
        ChatMessageBean messageBean = new ChatMessageBean();
        messageBean.setFileEncry(isEnc);
        if (fileType.equalsIgnoreCase(Utils.FormatFileEnum.IMG.TYPE)) {
            // getImgInfo supplies width and height under the keys "w" and "h". The image row is
            // stored with size 0 and deleteTime 0.
            HashMap<String, Integer> stringIntegerHashMap = ImgUtils.getImgInfo(sourcePath);
            String imageThumbnailPath = NettyFileUtils.getInstance().getImageThumbnailPath(Iapplication.getInstance(), sourcePath, onlyfileName);

            messageBean = getInstance().sendImageStepOne(fid, stringIntegerHashMap.get("w"), stringIntegerHashMap.get("h"), sourcePath,
                    imageThumbnailPath, onlyfileName, fileext, 0, isEnc, 0);

        } else if (fileType.equalsIgnoreCase(Utils.FormatFileEnum.VIDEO.TYPE)) {
            ThumbnailBuilder builder = new ThumbnailBuilder(Iapplication.getInstance());
            HashMap<String, Object> video_info = builder.createVideoInfo(sourcePath);
            if (video_info == null) {
                return false;
            }
            // Each missing field falls back to an empty string or 0, and the check below rejects
            // any such fallback. A video therefore needs a thumbnail, height, width and duration
            // before it is stored.
            String thumbnail = video_info.get("thumbnail") != null ? (String) video_info.get("thumbnail") : "";

            int videoHeight = 0;
            if (video_info.get("height") != null) {
                videoHeight = (int) video_info.get("height");
            }

            int videoWidth = 0;
            if (video_info.get("width") != null) {
                videoWidth = (int) video_info.get("width");
            }

            int videoDuration = 0;
            if (video_info.get("duration") != null) {
                videoDuration = (int) video_info.get("duration");
            }

            LogUtil.d(TAG, "sendFileStepOne::thumbnail is: " + thumbnail + " and height is: " + videoHeight + " and width is: " + videoWidth + " and duration is: " + videoDuration);
            if (TextUtils.isEmpty(thumbnail) || videoHeight == 0 || videoWidth == 0 || videoDuration == 0) {
                return false;
            }

            // Size is divided by 1024 and duration by 1000 using integer division. For example,
            // 5,242,880 bytes and a duration of 12,500 become 5120 and 12.
            messageBean = getInstance().sendVideoStepOne(fid, videoWidth, videoHeight, thumbnail, sourcePath, onlyfileName, fileext, fileSize / 1024,
                    videoDuration / 1000, isEnc);
        } else {
            ChatMessageHelperBean messageHelperBean = AssemblyCommonParameters(fid, false);
            messageBean = messageHelperBean.getChatMessageBean();

            ChatFileBean fileBean = new ChatFileBean();
            fileBean.setFileName(onlyfileName);
            fileBean.setExtension(fileext);
            fileBean.setFilePath(sourcePath);
            fileBean.setFileSize(fileSize);
            fileBean.setEncry(isEnc);
            messageBean.setContent(gson.toJson(fileBean));
            messageBean.setStatus(6);

            messageHelperBean.setLocalpath(sourcePath);
            UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);
        }

        // Every branch that stores a row reaches this call. The image branch depends on it,
        // because sendImageStepOne does not queue.
        addRquestTask(messageBean);
        return true;
    }

    /**
     * 第二步 存入数据库
     */
    private void sendFileStepTwo(String fp, String assetHash) {
        // The row is looked up through UserSingleChatMessageHelper rather than the DAO query the
        // other step-two methods use. The rest is the same cycle: decrypt, set the hash,
        // re-encrypt, update.
        UserSingleChatMessageBean userSingleChatMessageBean = UserSingleChatMessageHelper.getSingleton().getOneMessage(fp);
        if (userSingleChatMessageBean != null) {
            String content = userSingleChatMessageBean.getContent();
            String dec_content = SqlEncryAndDecryUtils.getInstence().decry(content);
            if (TextUtils.isEmpty(dec_content)) dec_content = content;
            ChatFileBean chatFileBean = gson.fromJson(dec_content, ChatFileBean.class);
            chatFileBean.setFileUrlHash(assetHash);

            String saveContent = gson.toJson(chatFileBean);
            String enc_content = SqlEncryAndDecryUtils.getInstence().encry(saveContent);
            if (!TextUtils.isEmpty(enc_content)) {
                userSingleChatMessageBean.setContent(enc_content);
            } else {
                userSingleChatMessageBean.setContent(saveContent);
            }

            userSingleChatMessageBeanDao.update(userSingleChatMessageBean);
            // isForward false makes step three reuse this fp and the stored actual time instead of
            // inserting a new row.
            sendFileThree(userSingleChatMessageBean.getFid(), fp, false, saveContent);
        }
    }

    /**
     * 第三步 发送文件
     */
    public void sendFileThree(int fid, String fp, boolean isForward, String content) {
        // With isForward true, a new row is inserted under the fresh fp and time. With false, the
        // caller's fp is reused and the time is copied from the stored row when one exists;
        // otherwise the fresh time stays.
        LogUtil.d(TAG, "sendFileThree::content is: " + content);

        ChatFileBean chatFileBean = gson.fromJson(content, ChatFileBean.class);

        ChatMessageHelperBean messageHelperBean = AssemblyCommonParameters(fid, false);
        ChatMessageBean messageBean = messageHelperBean.getChatMessageBean();

        messageBean.setContent(content);
        messageBean.setStatus(6);
        messageBean.setFileEncry(chatFileBean.isEncry());

        if (isForward) {
            UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);
        } else {
            messageBean.setFp(fp);
            UserSingleChatMessageBean orgMessageBean = UserSingleChatMessageHelper.getSingleton().getOneMessage(fp);
            if (orgMessageBean != null) {
                messageBean.setTime(orgMessageBean.getActualTime());
            }
        }
        sendReady(messageBean);
    }

    /**
     * 发送P2P的已读Hz
     */
    public void sendP2PHz(int fid, String fp) {
        // A read receipt reuses the original message's fp, with status -1 and content MSG_HZ, and
        // goes only over the WebRTC peer channel. When that channel is missing or not ready,
        // nothing is sent and no TCP fallback is tried.
        LogUtil.d(TAG, "send p2p readed hz the fid is： " + fid);

        Bundle bundle = new Bundle();
        bundle.putInt("chat_type", 1);
        bundle.putInt("status", -1);

        ChatMessageHelperBean messageBean = AssemblyCommonParameters(fid, true);

        ChatMessageBean messageBeanOnly = messageBean.getChatMessageBean();
        messageBeanOnly.setFp(fp);
        messageBeanOnly.setStatus(-1);
        messageBeanOnly.setContent("MSG_HZ");
        Message.Msg_record build = MediaMessageProtoBufBuilder.getInstence(gson).buildSingleMsgRecord(messageBeanOnly, bundle, -1);
        MessagePeerConnectionClient messagePeerConnectionClient = WebRtcManager.GetMsgPeer(String.valueOf(fid));
        if (messagePeerConnectionClient != null && messagePeerConnectionClient.isReady()) {
            messagePeerConnectionClient.sendMsg(build.toByteArray());
        }
    }

    /**
     * 发送输入中状态
     */
    public void sendInput(int fid) {
        // Typing state is sent only when the input-state setting is on. It uses status -2 and a
        // fresh fp, goes over the peer channel when ready, and otherwise falls back to
        // TcpRequestHelper.sendInputing. Any exception is only printed, so callers never see a
        // failure.
        try {
            LogUtil.d(TAG, "sendInput::send p2p input the fid is： " + fid);
            if (!SPCommonUtils.getInstance().getSetting_InputState())
                return;
            ChatMessageHelperBean messageBean = AssemblyCommonParameters(fid, true);

            ChatMessageBean messageBeanOnly = messageBean.getChatMessageBean();
            messageBeanOnly.setStatus(-2);
            messageBeanOnly.setFp(UUIDGenerator.getUUID());
            messageBeanOnly.setContent("INPUT");

            Bundle bundle = new Bundle();
            bundle.putInt("chat_type", 1);
            bundle.putInt("status", -2);

            Message.Msg_record build = MediaMessageProtoBufBuilder.getInstence(gson).buildSingleMsgRecord(messageBeanOnly, bundle, messageBeanOnly.getStatus());
            MessagePeerConnectionClient messagePeerConnectionClient = WebRtcManager.GetMsgPeer(String.valueOf(fid));
            if (messagePeerConnectionClient == null || messagePeerConnectionClient.isReady() == false) {
                TcpRequestHelper.getInstance().sendInputing(fid);
                LogUtil.d(TAG, "sendInput::send p2p input error of channl not read");
            } else {
                LogUtil.d(TAG, "sendInput::send to p2p");
                messagePeerConnectionClient.sendMsg(build.toByteArray());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 发送已读
     */
    public void sendRead(int fid, String batMsgId, boolean ifIncoming) {
        // Returns early when there is no network or fid is 0 or 1. It also returns when ifIncoming
        // is false and the reading-state setting is off; with ifIncoming true, that setting is not
        // consulted.
        if (!NetworkUtils.isConnected())
            return;
        if (fid == 0 || fid == 1)
            return;

        if (!ifIncoming && !SPCommonUtils.getInstance().getSetting_ReadingState()) {
            return;
        }
        int myUid = SPUserUtils.getInstance().getUid();
        LogUtil.d(TAG, "resServerReadSingleMsg myUid:" + myUid + " fid:" + fid);
        // When fid equals the user's own uid, the third argument is false; otherwise it is true.
        // The logs label these two cases "from web" and "from phone".
        if (myUid == fid) {
            LogUtil.d(TAG, "from web");
            TcpRequestHelper.getInstance().resServerReadSingleMsg(fid, batMsgId, false, ifIncoming, 1);
        } else {
            LogUtil.d(TAG, "from phone");
            TcpRequestHelper.getInstance().resServerReadSingleMsg(fid, batMsgId, true, ifIncoming, 1);
        }
    }

    /**
     * 撤回消息
     */
    public void sendRevoke(int fid, String msgid, boolean isAll) {
        // A fresh UUID is passed alongside msgid and isAll. Local rows are not changed here;
        // changeRevokeState handles them.
        TcpRequestHelper.getInstance().cancelSingleMsg(fid, isAll, UUIDGenerator.getUUID(), msgid);
    }

    /**
     * @param isAll false 撤回单个 true 撤回全部
     */
    public void changeRevokeState(Activity activity, String msgId, boolean isAll, int fromUid) {
        // A non-empty msgId always means a single revoke, whatever isAll says. An empty or null
        // msgId with isAll false does nothing. The replacement text comes from the activity's
        // resources, or from the application's when activity is null.
        if (!TextUtils.isEmpty(msgId)) {
            LogUtil.d(TAG, "changeRevokeState::handle single revoke");
            String replace;
            if (activity != null)
                replace = activity.getResources().getString(R.string.you_revoked_a_message);
            else
                replace = Iapplication.getInstance().getResources().getString(R.string.you_revoked_a_message);
            ChatMessageBean chatMessageBean = new ChatMessageBean();
            chatMessageBean.setFp(msgId);
            chatMessageBean.setContent(replace);
            chatMessageBean.setToUid(fromUid);
            chatMessageBean.setUid(SPUserUtils.getInstance().getUid());

            UserSingleChatMessageHelper.getSingleton().modifyMessageRecall(chatMessageBean, false);
        } else {
            if (isAll) {
                LogUtil.d(TAG, "changeRevokeState::handle revoke all");
                ChatMessageBean chatMessageBean = new ChatMessageBean();
                chatMessageBean.setUid(SPUserUtils.getInstance().getUid());
                chatMessageBean.setToUid(fromUid);
                // Revoke-all passes only uid, toUid and the current time to
                // modifyMessageRecallAll; no fp or content is set on the bean.
                chatMessageBean.setTime(TimeUtils.getCurrentTime());
                UserSingleChatMessageHelper.getSingleton().modifyMessageRecallAll(chatMessageBean, false);
            }
        }
    }

    /**
     * 发送视频基本信息 预览用
     *
     * @param fid       消息接收者
     * @param videoBean 视频实体类
     */
    public ChatMessageBean videoInfo(int fid, ChatVideoBean videoBean) {
        // Stores a status 3 preview row from a ready ChatVideoBean, copying its encryption flag.
        // Nothing is queued or sent here.
        ChatMessageHelperBean messageHelperBean = AssemblyCommonParameters(fid, false);
        ChatMessageBean messageBean = messageHelperBean.getChatMessageBean();

        messageBean.setFileEncry(videoBean.isEncry());
        messageBean.setContent(gson.toJson(videoBean));
        messageBean.setStatus(3);
        UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);

        return messageBean;
    }

    /**
     * 发送视频 第一步
     *
     * @param fid                 消息接收者
     * @param fileWidth           视频宽度
     * @param fileHeight          视频高度
     * @param thumbnailPath       视频缩略图地址
     * @param videoLocalpath      视频本地地址
     * @param fileName            名称
     * @param ext                 后缀名
     * @param fileSize            视频大小KB
     * @param time                播放时长
     * @param encry               是否加密
     * @return ChatMessageBean
     */
    public ChatMessageBean sendVideoStepOne(int fid, float fileWidth, float fileHeight, String thumbnailPath, String videoLocalpath, String fileName, String ext, long fileSize, int time, boolean encry) {
        LogUtil.d(TAG, "sendVideoStepOne::thumbnail is: " + thumbnailPath);

        // Stores the video row with the local video and thumbnail paths. sendVideoStepTwo fills
        // the remote thumbnail and hash after upload; sendFileStepOne queues the returned bean.
        ChatMessageHelperBean messageHelperBean = AssemblyCommonParameters(fid, false);
        ChatMessageBean messageBean = messageHelperBean.getChatMessageBean();

        ChatVideoBean videoBean = new ChatVideoBean();
        videoBean.setHeight(fileHeight);
        videoBean.setWidth(fileWidth);
        videoBean.setSize(fileSize);
        videoBean.setVideotime(time);
        videoBean.setVideoLocalpath(videoLocalpath);
        videoBean.setLocalVideoThumbnail(thumbnailPath);
        videoBean.setFileName(fileName);
        videoBean.setExtension(ext);

        videoBean.setEncry(encry);

        messageBean.setContent(gson.toJson(videoBean));
        messageBean.setStatus(3);

        messageHelperBean.setLocalpath(videoLocalpath);
        UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);

        return messageBean;
    }

    /**
     * 发送视频 第二步 存入数据库
     */
    private void sendVideoStepTwo(String fp, String thumbnailUrl, String assetHash) {
        // Adds both the uploaded thumbnail URL and the video hash to the stored JSON, writes it
        // back, encrypted when possible, then sends with type 0.
        UserSingleChatMessageBean userSingleChatMessageBean = userSingleChatMessageBeanDao.queryBuilder()
                .where(UserSingleChatMessageBeanDao.Properties.Fp.eq(fp))
                .build()
                .forCurrentThread()
                .unique();
        if (userSingleChatMessageBean != null) {
            String content = userSingleChatMessageBean.getContent();
            String dec_content = SqlEncryAndDecryUtils.getInstence().decry(content);
            if (TextUtils.isEmpty(dec_content)) dec_content = content;
            ChatVideoBean videoBean = gson.fromJson(dec_content, ChatVideoBean.class);
            videoBean.setVideoUrlHash(assetHash);
            videoBean.setVideoThumbnail(thumbnailUrl);

            String saveContent = gson.toJson(videoBean);
            String enc_content = SqlEncryAndDecryUtils.getInstence().encry(saveContent);
            if (!TextUtils.isEmpty(enc_content)) {
                userSingleChatMessageBean.setContent(enc_content);
            } else {
                userSingleChatMessageBean.setContent(saveContent);
            }

            userSingleChatMessageBeanDao.update(userSingleChatMessageBean);
            sendVideoThree(userSingleChatMessageBean.getFid(), 0, userSingleChatMessageBean, saveContent);
        }
    }

    /**
     * sendType 0-上传完成后按原消息发送 1-重新存储并加入上传队列 2-转发
     */
    public void sendVideoThree(int fid, int sendType, UserSingleChatMessageBean orgMessageBean, String saveContent) {
        // Same three-way sendType handling as sendImageStepThree. Here a forward requires both a
        // video hash and a remote thumbnail before anything is stored or sent.
        ChatMessageHelperBean messageHelperBean = AssemblyCommonParameters(fid, false);
        ChatVideoBean videoBean = gson.fromJson(saveContent, ChatVideoBean.class);

        ChatMessageBean messageBean = messageHelperBean.getChatMessageBean();
        messageBean.setContent(saveContent);
        messageBean.setFileEncry(videoBean.isEncry());
        messageBean.setStatus(3);

        if (sendType == 2) {
            messageBean.setIs_forward(1);
            messageHelperBean.setChatMessageBean(messageBean);

            String videoAssetUrl = videoBean.getVideoUrlHash();
            String videoThumnailUrl = videoBean.getVideoThumbnail();
            if (!TextUtils.isEmpty(videoAssetUrl) && !TextUtils.isEmpty(videoThumnailUrl)) {
                UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);
                sendReady(messageBean);
            }
        } else {
            if (sendType == 0) {
                messageBean.setFp(orgMessageBean.getFp());
                messageBean.setTime(orgMessageBean.getActualTime());
                sendReady(messageBean);
            } else if (sendType == 1) {
                messageHelperBean.setChatMessageBean(messageBean);
                UserSingleChatMessageHelper.getSingleton().insertData(false, messageHelperBean);
                getInstance().addRquestTask(messageBean);
            }
        }
    }

    /**
     * Deletes the stored row first, then rebuilds the message by its status from the decrypted
     * content, so the resend lives under a new fp and time. Image, voice and video go through step
     * three type 1 and are uploaded again. Text keeps its deleteTime, and a gift is re-sent as
     * new. A status with no case leaves the row deleted and nothing sent.
     */
    public void ResendMessage(String fp) {
        UserSingleChatMessageBean userSingleChatMessageBean = userSingleChatMessageBeanDao.queryBuilder()
                .where(UserSingleChatMessageBeanDao.Properties.Fp.eq(fp))
                .build()
                .forCurrentThread()
                .unique();
        if (userSingleChatMessageBean != null) {
            userSingleChatMessageBeanDao.delete(userSingleChatMessageBean);
            int chat_type = userSingleChatMessageBean.getStatus();
            String content = userSingleChatMessageBean.getContent();
            String dec_content = SqlEncryAndDecryUtils.getInstence().decry(content);
            if (TextUtils.isEmpty(dec_content)) dec_content = content;
            switch (chat_type) {
                case 0:
                    getInstance().sendMessage(userSingleChatMessageBean.getFid(), dec_content, null, false, userSingleChatMessageBean.getDeleteTime());
                    break;
                case 1:
                    getInstance().sendImageStepThree(userSingleChatMessageBean.getFid(), 1, null, dec_content);
                    break;
                case 2:
                    getInstance().sendVoiceStepThree(userSingleChatMessageBean.getFid(), 1, null, dec_content);
                    break;
                case 6:
                    // A file whose upload never returned a hash is stored again and uploaded again,
                    // like the media above. One that holds its hash is sent at once: isForward true
                    // makes sendFileThree insert the new row. The business card and address cases
                    // below rely on the same flag and are then sent with is_forward 1.
                    ChatFileBean resendFile = gson.fromJson(dec_content, ChatFileBean.class);
                    if (TextUtils.isEmpty(resendFile.getFileUrlHash())) {
                        getInstance().addRquestTask(getInstance().fileStepOne(userSingleChatMessageBean.getFid(), resendFile));
                    } else {
                        getInstance().sendFileThree(userSingleChatMessageBean.getFid(), userSingleChatMessageBean.getFp(), true, dec_content);
                    }
                    break;
                case 5:
                    getInstance().sendBcard(userSingleChatMessageBean.getFid(), true, dec_content);
                    break;
                case 3:
                    getInstance().sendVideoThree(userSingleChatMessageBean.getFid(), 1, null, dec_content);
                    break;
                case 4:
                    getInstance().sendAddrss(userSingleChatMessageBean.getFid(), true, dec_content);
                    break;
                case 8:
                    getInstance().sendGift(userSingleChatMessageBean.getFid(), dec_content);
                    break;
            }
        }
    }

    /**
     * 统一处理第二步
     */
    public void requestTwo(List<ChatMessageBean> listAll) {
        // Runs step two for a batch of beans whose content already holds upload results, so no
        // upload happens. Statuses other than 1, 2, 3 and 6 are ignored, and a bean whose fp has
        // no stored row does nothing.
        for (int i = 0, size = listAll.size(); i < size; i++) {
            ChatMessageBean chatMessageBean = listAll.get(i);
            int status = chatMessageBean.getStatus();
            String fp = chatMessageBean.getFp();
            String content = chatMessageBean.getContent();

            switch (status) {
                case 1:
                    ChatImageBean imageBean = gson.fromJson(content, ChatImageBean.class);
                    String thumbnail = imageBean.getThumbnail();
                    String imageUrlHash = imageBean.getImageUrlHash();
                    sendImageStepTwo(fp, thumbnail, imageUrlHash);
                    break;
                case 2:
                    ChatVoiceBean chatVoiceBean = gson.fromJson(content, ChatVoiceBean.class);
                    sendVoiceStepTwo(fp, chatVoiceBean.getVoiceUrlHash());
                    break;
                case 3:
                    ChatVideoBean chatVideoBean = gson.fromJson(content, ChatVideoBean.class);
                    sendVideoStepTwo(fp, chatVideoBean.getVideoThumbnail(), chatVideoBean.getVideoUrlHash());
                    break;
                case 6:
                    ChatFileBean chatFileBean = gson.fromJson(content, ChatFileBean.class);
                    sendFileStepTwo(fp, chatFileBean.getFileUrlHash());
                    break;
            }
        }
    }

    /**
     * 添加上传任务
     *
     * @param chatMessageBean 聊天消息实体
     */
    public void addRquestTask(ChatMessageBean chatMessageBean) {
        // Adds to the application-wide queue and starts request only when idle. If an upload is
        // running, its listener calls request when it finishes and picks this task up then. With a
        // null queue the task is dropped and only logged.
        ConcurrentLinkedQueue<ChatMessageBean> taskList = Iapplication.getInstance().getmSingleChatMediaMsgTaskList();
        if (taskList != null) {
            taskList.add(chatMessageBean);
            LogUtil.d(TAG, "addRquestTask::mMediaBuildIdle is: " + mMediaBuildIdle);
            if (mMediaBuildIdle) request();
        } else {
            LogUtil.e(TAG, "addRquestTask::mMediaBuildIdle error by list is null");
        }
    }

    /**
     * Takes one task and starts its upload. The idle check, the poll and the flag change all
     * happen under the monitor, so two callers cannot both start an upload; the upload call itself
     * runs outside the lock.
     */
    public void request() {
        LogUtil.d(TAG, "start request upload file");
        ConcurrentLinkedQueue<ChatMessageBean> taskList = Iapplication.getInstance().getmSingleChatMediaMsgTaskList();
        ChatMessageBean entity;
        synchronized (this) {
            if (!mMediaBuildIdle) {
                return;
            }

            if (taskList == null) {
                LogUtil.e(TAG, "start request upload file error by list is null");
                // These early exits are reached only when the flag was already true; setting it
                // again keeps every exit path leaving the flag idle.
                mMediaBuildIdle = true;
                return;
            }

            if (taskList.isEmpty()) {
                LogUtil.d(TAG, "start request upload file stop by list entity is empty");
                mMediaBuildIdle = true;
                return;
            }

            // poll removes the head, so each task is taken once; the next request call moves on to
            // the following one.
            entity = taskList.poll();
            if (entity == null) {
                LogUtil.e(TAG, "start request upload file error by entity is null");
                mMediaBuildIdle = true;
                return;
            }

            mMediaBuildIdle = false;
        }

        // fp and status are captured by the listener below, which uses them to pick the matching
        // step-two method for this task.
        String fp = entity.getFp();
        String content = entity.getContent();
        // cache_file_send decides the video thumbnail source: the remote thumbnail from content
        // when true, and the local one when false.
        boolean cache_file_send = entity.isCache_file_send();
        final int status = entity.getStatus();
        int uid = entity.getToUid();
        LogUtil.d(TAG, "start request upload file cache_file_send is: " + cache_file_send + " and status is: " + status);

        String localfilepath = null;
        String fileext = null;
        String vedioThumb = null;
        boolean encry = false;
        // Only statuses 1, 2, 3 and 6 fill the path, extension and encryption fields. Any other
        // status leaves them null and false, and they are still passed to
        // uploadCompressionDetection.
        switch (status) {
            case 1:
                ChatImageBean chatImageBean = gson.fromJson(content, ChatImageBean.class);
                localfilepath = chatImageBean.getLocalPath();
                encry = chatImageBean.isEncry();
                fileext = chatImageBean.getExtension();
                break;
            case 3:
                ChatVideoBean chatVideoBean = gson.fromJson(content, ChatVideoBean.class);
                localfilepath = chatVideoBean.getVideoLocalpath();

                if (cache_file_send) {
                    vedioThumb = chatVideoBean.getVideoThumbnail();
                } else {
                    vedioThumb = chatVideoBean.getLocalVideoThumbnail();
                }
                encry = chatVideoBean.isEncry();
                fileext = chatVideoBean.getExtension();
                break;
            case 2:
                ChatVoiceBean chatVoiceBean = gson.fromJson(content, ChatVoiceBean.class);
                localfilepath = chatVoiceBean.getLocalPath();
                encry = chatVoiceBean.isEncry();
                fileext = chatVoiceBean.getExtension();
                break;
            case 6:
                ChatFileBean chatFileBean = gson.fromJson(content, ChatFileBean.class);
                localfilepath = chatFileBean.getFilePath();
                encry = chatFileBean.isEncry();
                fileext = chatFileBean.getExtension();
                break;
        }

        // The listener drives the next step. On success it patches the row and sends through the
        // matching step-two method; on error it marks the row failed. Both then reset the flag and
        // call request, which takes one task per finished upload until the queue is empty.
        BatFileUtils.getInstance().uploadCompressionDetection(cache_file_send, localfilepath, fp, status, fileext, vedioThumb, uid, encry, 1, new BatFileUtils.UploadLisene() {
            @Override
            public void success(final String thumbnail, String hash) {
                LogUtil.d(TAG, "success hash:" + hash + " status:" + status);
                switch (status) {
                    case 1:
                        sendImageStepTwo(fp, thumbnail, hash);
                        break;
                    case 2:
                        sendVoiceStepTwo(fp, hash);
                        break;
                    case 6:
                        sendFileStepTwo(fp, hash);
                        break;
                    case 3:
                        sendVideoStepTwo(fp, thumbnail, hash);
                        break;
                }
                // The flag must be reset before request; otherwise request would return at its
                // idle check and the queue would stop moving.
                mMediaBuildIdle = true;
                request();
            }

            @Override
            public void error(String msg) {
                LogUtil.d(TAG, "error of " + msg);
                // A failed task is not queued again. Its row is marked through uploadError, and
                // ResendMessage can rebuild it later by fp.
                uploadError(fp);
                mMediaBuildIdle = true;
                request();
            }
        });
    }

    /**
     * State 2 is the same code sendReady passes to removeReceivedHz on a key failure.
     */
    private void uploadError(String fp) {
        UserSingleChatMessageHelper.getSingleton().modifyMessageState(fp, 2);
    }
}
