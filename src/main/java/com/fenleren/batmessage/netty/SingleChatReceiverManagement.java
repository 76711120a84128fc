/*
 * Turns incoming single-chat protobuf records and service notices into ChatMessageBean objects,
 * stores them through UserSingleChatMessageHelper and raises system notifications. For records,
 * handleMsg and handleP2PMsg are the entry points. handleProtoDataToMsgBean fills sender details
 * (buildFriendLogic), derives a key (getCurveShareKey), decrypts text or builds media content
 * (handleMsgLogic) and adds reply data. transferMsgToDataBaseAndUI or
 * transferBroadcastMsgToDataBaseAndUI then switches on the resulting status. handleNotifyMsg
 * routes service actions, and handleRemainSingleOfflienMsg runs a whole offline batch through both
 * paths; per-call flags travel in a string-keyed HashMap whose "is_offline" entry must be present
 * on the record path.
 */
package com.fenleren.batmessage.netty;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import batprotobuf.Media;
import batprotobuf.Message;
import batprotobuf.MsgContact;
import batprotobuf.User;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageHelperBean;
import com.fenleren.batlibrary.bean.nio.webrtc.NioWebRtcBean;
import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.bean.responsebean.SearchUserInfoBean;
import com.fenleren.batlibrary.encryption.AESIIEncryAndDecryUtils;
import com.fenleren.batlibrary.encryption.Curve25519EnADeUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.MediaMessageProtoBufBuilder;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.utils.msgutils.SingleNotifyMsgHandlerUtil;
import com.fenleren.batmessage.utils.notifyutils.NotifyUtils;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;
import com.fenleren.data.utils.ShowTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SingleChatReceiverManagement {

    private static final String TAG = "SingleChatReceiverManagement";

    /**
     * Eagerly created single instance; the class keeps no mutable fields, so all per-message state
     * lives in the beans and the map passed into each call.
     */
    private final static SingleChatReceiverManagement single = new SingleChatReceiverManagement();

    public static SingleChatReceiverManagement getInstance() {
        return single;
    }

    /**
     * Private so getInstance is the only way to reach the instance.
     */
    private SingleChatReceiverManagement() {
    }

    /**
     * 处理P2P业务
     */
    public void handleP2PMsg(ChatMessageHelperBean bean,
                             Message.Msg_record msg_record,
                             HashMap<String, Object> map) {

        LogUtil.d(TAG, "handleP2PMsg::receiver msg");

        // Only chat_type 1 leads to a server receipt further down.
        int chat_type = bean.getChatType();

        // Online messages are stamped with the local receipt time, replacing whatever time the
        // bean carried; offline ones keep theirs.
        if (!bean.isOffline()) {
            //如果不是离线消息则设置当前时间
            bean.getChatMessageBean().setTime(TimeUtils.getCurrentTime());
        }

        ChatMessageBean chatMessageBean = bean.getChatMessageBean();

        LogUtil.d(TAG, "::handleP2PMsg and msg is::" + bean.toString());

        //消息转换为数据库对象并且处理
        UserSingleChatMessageBean dbBean = transferMsgToDataBaseAndUI(bean,
                msg_record,
                map);

        // The receipt goes out only after the message has been passed to
        // transferMsgToDataBaseAndUI, so storing and notifying happen first.
        if (chat_type == 1) {//单聊
            //如果不是离线消息，则需要发送第一次接收到消息的回执状态给服务器
            boolean is_offline = bean.isOffline();

            if (!is_offline) {//如果是在线消息
                //服务器发送已接受回执
                TcpRequestHelper.getInstance()
                        .resServerReadSingleMsg(chatMessageBean.getUid(),
                                chatMessageBean.getFp(),
                                false,
                                chatMessageBean.isIs_burn(),
                                1);
            }
        }
    }

    /**
     * 处理单人聊天消息逻辑
     */
    public UserSingleChatMessageBean handleMsg(Object object,
                                               Map<Integer, User.Im_user_summary> usr_map,
                                               int chat_type,
                                               HashMap<String, Object> map) {

        LogUtil.d(TAG, "===========handleMsg msg in===========");

        // noP2P is read only for the log line below.
        boolean noP2P = map.get("noP2P") != null ? (boolean) map.get("noP2P") : false;
        boolean remain_offline = false;

        // remain_offline marks a message from the leftover offline batch
        // (handleRemainSingleOfflienMsg sets it); such messages get no receipt below even though
        // is_offline is false for them.
        if (map.get("remain_offline") != null) {
            remain_offline = (boolean) map.get("remain_offline");
        }

        //消息转换为对象组装
        ChatMessageHelperBean bean = handleProtoDataToMsgBean(object,
                usr_map,
                chat_type,
                map);

        // handleProtoDataToMsgBean returns null on a missing share key, a self-chat message or any
        // exception, so the message is dropped without a receipt.
        if (bean == null) {
            LogUtil.e(TAG, "handleMsg::build msg entity is null");
            return null;
        }

        //是否是接收到的消息
        bean.setReceived(true);
        //信息是否是残留离线消息
        bean.setIs_remain_offline(remain_offline);

        boolean is_offline = bean.isOffline();
        ChatMessageBean chatMessageBean = bean.getChatMessageBean();
        boolean kf_state = chatMessageBean.isKf();

        LogUtil.d(TAG, "handleMsg::" + bean.toString() +
                " and kefu state is: " + kf_state +
                " and noP2P is: " + noP2P +
                " and remain_offline is: " + remain_offline);

        // Broadcast messages get a receipt whether online or offline, then go through the
        // broadcast switch, which stores only statuses 0 to 6 and 8.
        if (chat_type == 4) {//广播消息

            //服务器发送已接受回执
            TcpRequestHelper.getInstance()
                    .resServerReadSingleMsg(chatMessageBean.getUid(),
                            chatMessageBean.getFp(),
                            false,
                            chatMessageBean.isIs_burn(),
                            1);

            return transferBroadcastMsgToDataBaseAndUI(bean);

        } else if (chat_type == 1 || chat_type == 3) {

            // The same object was already cast to Msg_record inside handleProtoDataToMsgBean, so
            // reaching this line means the cast succeeds.
            Message.Msg_record msg_record = (Message.Msg_record) object;

            // Example: an online chat_type 1 record gets a receipt; the same record with
            // remain_offline true, or any chat_type 3 notice, does not.
            if (!is_offline && !remain_offline && chat_type != 3) {
                //如果不是离线消息，则需要发送第一次接收到消息的回执状态给服务器

                //服务器发送已接受回执
                TcpRequestHelper.getInstance()
                        .resServerReadSingleMsg(chatMessageBean.getUid(),
                                chatMessageBean.getFp(),
                                false,
                                chatMessageBean.isIs_burn(),
                                1);
            }

            //消息转换为数据库对象并且处理
            return transferMsgToDataBaseAndUI(bean,
                    msg_record,
                    map);
        }

        // Any other chat_type, such as 2, is logged and dropped even though
        // handleProtoDataToMsgBean already built a bean for it.
        LogUtil.e(TAG, "handleMsg::build msg error by chat type invalid: " + chat_type);
        return null;
    }

    /**
     * 处理异常通知消息
     */
    public UserSingleChatMessageBean handleNotifyMsg(Message.Msg_service msg_service,
                                                     Map<Integer, User.Im_user_summary> map,
                                                     HashMap<String, Object> dataMap) throws InvalidProtocolBufferException {
        // The action type picks the handler: revoke, screenshot and offline call results return
        // the bean built by SingleNotifyMsgHandlerUtil, while the friend-added and read-max cases
        // return null after their side effects.
        int status = msg_service.getAction().getActionType();

        LogUtil.d(TAG, "handleNotifyMsg::status is: " + status);

        switch (status) {
            case 19: //ACT_CANCEL_MSG

                //撤回消息
                LogUtil.d(TAG, "ACT_CANCEL_MSG");
                return SingleNotifyMsgHandlerUtil.getmInstence().handleRevokMsgLogic(msg_service, map, dataMap);

            case 26: //ACT_SCREEN_CAPTURED

                //截屏通知
                LogUtil.d(TAG, "ACT_SCREEN_CAPTURED");
                return SingleNotifyMsgHandlerUtil.getmInstence().handleSrceenShotNotifyLogic(msg_service, map, dataMap);

            case 2: //AGREE_ADD_CONTACT 成为好友

                // The flag is written true and read back on the next line before the check; it is
                // cleared again only after the insert below.
                SPCommonUtils.getInstance().setIsNeedAddOneMsg(true);

                LogUtil.d(TAG, "AGREE_ADD_CONTACT");

                boolean isneedsendmsg = SPCommonUtils.getInstance().getIsNeedAddOneMsg();

                if (isneedsendmsg) {
                    //如果需要发送
                    int withId = MsgContact.Res_agree_add_contact.parseFrom(msg_service.getAction().getActionInfo()).getPeerUid();
                    // The peer uid comes from the action payload and its summary must be in map; a
                    // missing entry makes the getter calls below throw, and this method does not
                    // catch it.
                    User.Im_user_summary user_summary = map.get(withId);

                    // Builds a local, already-read tip that appears as if the peer sent it (source
                    // type 2), with a fresh UUID as its fp so it does not collide with server fps.
                    ChatMessageHelperBean dbBean = new ChatMessageHelperBean();
                    dbBean.setChatType(1); //单聊
                    dbBean.setSourceType(2);
                    dbBean.setState(1); //已读

                    String content = Iapplication.getInstance().getmActivity().getResources().getString(R.string.friends_tips);

                    ChatMessageBean messageBean = new ChatMessageBean();
                    messageBean.setContent(content);
                    messageBean.setFp(UUIDGenerator.getUUID());
                    messageBean.setNickname(user_summary.getNickName());
                    messageBean.setUrlPath(user_summary.getAvatar());
                    messageBean.setStatus(0);
                    messageBean.setTime(TimeUtils.getCurrentTime());
                    messageBean.setToUid(SPUserUtils.getInstance().getUid());
                    messageBean.setUid(user_summary.getUid());

                    boolean isbestnum = user_summary.getIsBestNum() == 1 ? true : false;

                    messageBean.setBestNum(isbestnum);

                    dbBean.setChatMessageBean(messageBean);

                    //插入数据库
                    UserSingleChatMessageHelper.getSingleton().insertData(false, dbBean);

                    SPCommonUtils.getInstance().setIsNeedAddOneMsg(false);
                }
                break;

            case 28: //ACT_USER_READ_MAX_FP 离线消息接收到别人端最新的已读

                LogUtil.d(TAG, "ACT_USER_READ_MAX_FP");
                SingleNotifyMsgHandlerUtil.getmInstence().handleOfflineSingleReadedHZLogic(msg_service, dataMap);
                break;

            case 5: //ACT_P2P_ROOM_DESTROY 单聊离线通话结果

                LogUtil.d(TAG, "ACT_P2P_ROOM_DESTROY");
                return SingleNotifyMsgHandlerUtil.getmInstence().handleOfflineCallLogic(msg_service, map, dataMap);

            // Unknown action types are ignored and return null, so batch callers simply collect
            // nothing for them.
            default:
                break;
        }

        return null;
    }

    /**
     * 处理好友消息到MsgBean
     */
    public ChatMessageHelperBean handleProtoDataToMsgBean(Object object,
                                                          Map<Integer, User.Im_user_summary> usr_map,
                                                          int chat_type,
                                                          HashMap<String, Object> map) {
        // Every failure inside, including a missing "is_offline" entry or an object that is not a
        // Msg_record, ends in the catch and returns null.
        try {
            int my_uid = SPUserUtils.getInstance().getUid();
            ChatMessageBean messageBean = new ChatMessageBean();

            Message.Msg_record msg_record = (Message.Msg_record) object;
            Media.Media_record media_record = msg_record.getMedia();
            boolean is_offline = (boolean) map.get("is_offline");
            // is_p2p matters only when usr_map is null or empty: then it lets buildFriendLogic
            // fall back to the local friend table.
            boolean is_p2p = map.get("is_p2p") != null ? (boolean) map.get("is_p2p") : false;

            // uid is the sender and fid the recipient, exactly as the record states them.
            int uid = msg_record.getFrom();
            int fid = msg_record.getTo();

            //处理好友相关逻辑
            buildFriendLogic(messageBean,
                    usr_map,
                    uid,
                    is_p2p);

            String sharekey = "";

            if (my_uid == uid) {//本人消息
                sharekey = getCurveShareKey(fid,
                        chat_type,
                        map,
                        messageBean.isKf());
            } else {
                sharekey = getCurveShareKey(uid,
                        chat_type,
                        map,
                        messageBean.isKf());
            }

            LogUtil.d(TAG, "handleProtoDataToMsgBean::uid is: " + uid + " and fid is: " + fid +
                    " and chat_type is: " + chat_type + " and is_offline is: " + is_offline +
                    " and p2p status is: " + is_p2p);

            // A null or empty key drops the message; for chat_type 1 this happens when no public
            // key for the peer is known.
            if (TextUtils.isEmpty(sharekey)) {
                LogUtil.e(TAG, "handleProtoDataToMsgBean::get share key is null");
                return null;
            }

            //处理消息逻辑
            handleMsgLogic(messageBean,
                    msg_record,
                    chat_type,
                    media_record,
                    sharekey,
                    map);

            // Direction: my messages get source type 1 and state 1, the peer's get source type 2
            // and state 5; in both branches uid ends up as the sender and toUid as the receiver.
            ChatMessageHelperBean dbBean = new ChatMessageHelperBean();
            if (uid == my_uid) {//本人消息

                LogUtil.d(TAG, "web is_return:" + messageBean.isIs_burn());
                if (fid == SPUserUtils.getInstance().getUid()) { //当前正在与自己进行聊天（不需要存储消息）
                    return null;
                }

                messageBean.setToUid(fid);
                messageBean.setUid(SPUserUtils.getInstance().getUid());
                dbBean.setSourceType(1); //我发送
                dbBean.setState(1);

            } else {//好友消息

                if (uid == SPUserUtils.getInstance().getUid()) { //当前正在与自己进行聊天（不需要存储消息）
                    return null;
                }

                messageBean.setToUid(SPUserUtils.getInstance().getUid());
                messageBean.setUid(uid);
                dbBean.setSourceType(2);  //好友发送
                dbBean.setState(5);
            }

            //处理p2p通话中离线通知
            handleP2POfflineNotify(messageBean,
                    is_offline);

            //处理回复相关逻辑
            handleReplyLogic(messageBean,
                    msg_record,
                    sharekey);

            // Runs after handleMsgLogic has set the time from the record's send time, and after
            // handleP2POfflineNotify, which needs the uid and toUid filled in above; the
            // time-separator decision is keyed on the peer uid.
            boolean isshow = ShowTimeUtils.isShowTime(uid == my_uid ? fid : uid,
                    1,
                    messageBean.getTime());

            if (isshow) {//显示时间
                dbBean.setShowTime(true);
            } else {//不显示时间
                dbBean.setShowTime(false);
            }

            // The returned bean carries chat_type and the offline flag, which later decide
            // receipts, notifications and the insertData mode.
            dbBean.setChatType(chat_type);
            dbBean.setOffline(is_offline); //是否为离线消息
            dbBean.setChatMessageBean(messageBean);

            return dbBean;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 处理消息
     */
    private void handleMsgLogic(ChatMessageBean messageBean,
                                Message.Msg_record msg_record,
                                int chat_type,
                                Media.Media_record media_record,
                                String sharekey,
                                HashMap<String, Object> map) {

        // "show_in_chatlist" and "unread" are read only for offline messages and default to false
        // and 0 when absent.
        boolean is_offline = (boolean) map.get("is_offline");
        boolean is_show_in_chatlist = false;
        int unread_offline_msg_num = 0;

        if (is_offline) {
            //判断离线消息是否显示在消息列表
            is_show_in_chatlist = map.get("show_in_chatlist") != null ? (boolean) map.get("show_in_chatlist") : false;
            unread_offline_msg_num = map.get("unread") != null ? (int) map.get("unread") : 0;
        }

        long msg_id = msg_record.getMsgIncreasId();//消息ID
        int msg_type = msg_record.getMsgType();//消息类型

        LogUtil.d(TAG, "buildMsgLogic::is_offline is: " + is_offline + " and show_in_chatlist is: " + is_show_in_chatlist +
                " and msg_id is: : " + msg_id +
                " and unread is: " + unread_offline_msg_num +
                " and msg type is: " + msg_type +
                " and burn state is: " + msg_record.getDelSwitch());

        // Only offline messages can carry the chat-list flag and unread count; showNotify later
        // puts that count into the notification bundle.
        if (is_offline && is_show_in_chatlist) {
            LogUtil.d(TAG, "buildMsgLogic::find show in chat list msg");
            messageBean.setShow_in_chatlist(true);
            messageBean.setUnread_offline_msg_num(unread_offline_msg_num);
        }

        // getMedia returns a default instance rather than null, and a protobuf message with no
        // fields set prints as an empty string, so this check is what tells a media record from a
        // plain text one.
        if (media_record != null && !TextUtils.isEmpty(media_record.toString())) {

            int media_type = media_record.getMediaType();
            LogUtil.d(TAG, "handleMsgLogic::media type is: " + media_type);

            ByteString mediaContent = media_record.getMediaContent();
            ByteString mediaContentTmbnail = media_record.getThumbnail();
            String src_url = media_record.getUrl();

            boolean is_encry = media_record.getEncrypted();
            LogUtil.d(TAG, "handleMsgLogic::encrypted:" + is_encry);

            // The thumbnail bytes are handed on as Base64 text; an empty thumbnail yields an empty
            // string.
            String thumbnailBase64Str = Base64.encodeToString(mediaContentTmbnail.toByteArray(), Base64.DEFAULT);
            // The builder receives the share key, kf flag and encrypted flag so it can decrypt the
            // media payload itself, and it signals a decryption failure by returning "-1".
            String content = MediaMessageProtoBufBuilder.getInstence(Iapplication.getInstance().getmGson()).buildMediaBean(mediaContent,
                    media_type,
                    thumbnailBase64Str,
                    sharekey,
                    chat_type,
                    messageBean.isKf(),
                    src_url,
                    is_encry
            );

            if (!TextUtils.isEmpty(content)) {
                // On "-1" the bean becomes a status-0 error text, so the media type is not kept.
                if (content.equals("-1")) {//解密出错
                    LogUtil.d(TAG, "handleMsgLogic::decry error");
                    messageBean = handleDecryError(messageBean);  //处理解密失败
                } else {
                    messageBean.setStatus(media_type);
                    messageBean.setContent(content);
                    LogUtil.d(TAG, "handleMsgLogic::media_type:" + media_type + " deleteTime:" + msg_record.getDelAfterSecs() + " and media content is: " + content);
                    // Only images take the record's delete-after seconds here;
                    // transferMsgToDataBaseAndUI later overwrites the delete time for every type
                    // anyway.
                    if (media_type == 1) {
                        //如果为图片则设置删除时间
                        messageBean.setDeletTime(msg_record.getDelAfterSecs());
                    }
                }
            } else {
                // An empty builder result is still kept with the media type as status, so the row
                // exists without content.
                LogUtil.d(TAG, "handleMsgLogic::get media content is null!!!");
                messageBean.setStatus(media_type);
                messageBean.setContent(content);
            }
        } else {

            LogUtil.d(TAG, "handleMsgLogic::text type");

            // Order of the text branch: types -1 and -2 become pure status markers, type 3 keeps
            // the raw record text without decryption, a non-empty "read_fp" in map turns the
            // message into status 9 carrying that fp, and only what remains is decrypted.
            if (msg_type == -1) { //自己已读
                messageBean.setStatus(-1);
            } else if (msg_type == -2) {
                messageBean.setStatus(-2);
            } else if (msg_type == 3) {//撤回消息

                messageBean.setStatus(0);
                messageBean.setContent(msg_record.getMsg());

            } else if (!TextUtils.isEmpty((String)map.get("read_fp"))) { //找到已读fp
                String read_fp = (String) map.get("read_fp");

                LogUtil.d(TAG, "handleMsgLogic::find read fp is: " + read_fp);

                messageBean.setStatus(9);
                messageBean.setFp(read_fp);

            } else {

                LogUtil.d(TAG, "nickname==>" + messageBean.getNickname() + "==remark==>" + messageBean.getRemark());
                // The decryption error flag is reset first, so only a failure in the block below
                // can set it.
                try {
                    messageBean.setDecryError(false); //解密失败标记
                    messageBean.setStatus(0);
                    messageBean.setDeletTime(msg_record.getDelAfterSecs());

                    // The AES decryption below uses the share key, a fixed literal and the kf
                    // flag; any thrown exception switches the bean to the decryption-error text
                    // and reports the exception to Crashlytics.
                    String msg = msg_record.getMsg();

                    LogUtil.d(TAG, "handleMsgLogic::msg is: " + msg);

                    //AES解密消息
                    String content = AESIIEncryAndDecryUtils.aesDecryptString(msg, sharekey, "bat1234567890bat",messageBean.isKf());

                    LogUtil.d(TAG, "handleMsgLogic::after decry msg is: " + content + " and time is: " + msg_record.getSendTime());
                    messageBean.setContent(content);

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, "handleMsgLogic::decry error");
                    messageBean = handleDecryError(messageBean);  //处理解密失败
                    FirebaseCrashlytics.getInstance().log("E/TAG:" + messageBean.toString());
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        // Status 9 keeps the read fp taken from map; every other status takes the record's own fp.
        if (messageBean.getStatus() != 9) {//不是已读fp消息
            messageBean.setFp(msg_record.getMsgFp());//消息唯一标识
        }
        // Time, burn switch and chat type are set after the branches, so they hold for media, text
        // and marker messages alike.
        messageBean.setTime(msg_record.getSendTime());
        messageBean.setIs_burn(msg_record.getDelSwitch());//是否开启阅后即焚
        messageBean.setChat_type(chat_type);//设置消息类型
        LogUtil.d(TAG, "handleMsgLogic::read burn state is: " + msg_record.getDelSwitch());

        Message.Fwd_from fwd_from = msg_record.getFwdFrom();

        // As with media, an unset fwd_from prints as empty, so only a real forward marks the
        // message.
        if (fwd_from != null && !TextUtils.isEmpty(fwd_from.toString())) {
            //转发消息
            messageBean.setIs_forward(1); //是否转发
        }
    }

    /**
     * 处理回复逻辑
     */
    private void handleReplyLogic(ChatMessageBean messageBean,
                                  Message.Msg_record msg_record,
                                  String sharekey) {

        Message.Reply_to reply_to = msg_record.getReplyTo();
        int uid = messageBean.getUid();

        // The default name for the quoted author is my own nickname.
        String show_name = SPUserUtils.getInstance().getNickName();

        //准备数据
        if (uid == SPUserUtils.getInstance().getUid()) {//自己发送
            UserFriendsInfoBean bean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(messageBean.getToUid());
            if (bean != null) {
                show_name = bean.getRemark();
                String nickname = bean.getNickname();
                if (TextUtils.isEmpty(show_name)) {
                    show_name = nickname;
                }
            }
        }

        // An unset reply_to prints as an empty string, so only messages that quote another message
        // get a ChatReplyBean.
        if (reply_to != null && !TextUtils.isEmpty(reply_to.toString())){

            LogUtil.d(TAG, "handleReplyLogic::reply msg is :" + reply_to.toString());

            ChatReplyBean chatReplyBean = new ChatReplyBean();
            chatReplyBean.setUid(reply_to.getReplyToUid());
            try {

                // The quoted text is decrypted with the same share key as the message; on failure
                // the reply shows the decryption-error string instead of being dropped.
                String decry_replycontent = AESIIEncryAndDecryUtils.aesDecryptString(reply_to.getReplyContent(),
                        sharekey,
                        "bat1234567890bat",
                        messageBean.isKf());
                LogUtil.d(TAG, "handleReplyLogic::decry_replycontent is: " + decry_replycontent);

                chatReplyBean.setContent(decry_replycontent);

            } catch (Exception e) {
                e.printStackTrace();
                chatReplyBean.setContent(Iapplication.getInstance().getmActivity().getResources().getString(R.string.decry_error_txt));
            }
            chatReplyBean.setFp(reply_to.getFp());
            chatReplyBean.setTime(reply_to.getMsgSentTime());
            chatReplyBean.setName(show_name);

            // The quoted message's type is stored as status; transferMsgToDataBaseAndUI later
            // turns it into display text with Utils.getMessageByStatus.
            chatReplyBean.setStatus(reply_to.getReplyMsgType());

            messageBean.setReply(chatReplyBean);
        }else {

            LogUtil.d(TAG, "handleReplyLogic::reply msg is null");

        }
    }

    /**
     * 构建朋友逻辑
     */
    public void buildFriendLogic(ChatMessageBean messageBean,
                                 Map<Integer, User.Im_user_summary> usr_map,
                                 int uid,
                                 boolean is_p2p) {
        LogUtil.d(TAG, "buildFriendLogic::userid is: " + uid);
        // My own messages get no profile data and keep whatever kf value the new bean starts with,
        // so getCurveShareKey then depends on the stored isKF setting.
        if (uid == SPUserUtils.getInstance().getUid()) {
            LogUtil.d(TAG, "buildFriendLogic::self msg no need build friend info");
            return;
        }
        // With a server-supplied user map, uid 2 counts as kf even when its summary is missing,
        // and user type 1 sets kf for any uid.
        if (usr_map != null && usr_map.size() > 0) {

            User.Im_user_summary im_user_summary = usr_map.get(uid);

            if (im_user_summary != null && !TextUtils.isEmpty(im_user_summary.toString())) {
                int userType = im_user_summary.getUserType();//0普通1客服
                LogUtil.d(TAG, "buildFriendLogic::userType is: " + userType);
                String remark = im_user_summary.getRemarkByMe();
                messageBean.setNickname(im_user_summary.getNickName());
                messageBean.setBestNum(im_user_summary.getIsBestNum() == 1 ? true : false);
                messageBean.setRemark(remark);
                messageBean.setUrlPath(im_user_summary.getAvatar());
                // Example: user type 0 from uid 2 gives kf true; user type 0 from uid 5 gives
                // false.
                messageBean.setKf(userType == 1 || uid == 2 ? true : false);
            } else {
                messageBean.setKf(uid == 2 ? true : false);
                messageBean.setNickname("ANONYMOUS");
                LogUtil.d(TAG, "buildFriendLogic::get user info is null");
            }
        } else {
            // Without a user map, only P2P messages look up the local friend table; neither
            // fallback touches kf.
            if (is_p2p) {
                //构建好友本地信息
                SearchUserInfoBean bean = UserFriendsHelper.getSingleton().getSearchUserInfoBean(uid);
                if (bean != null) {
                    messageBean.setNickname(bean.getmNickname());
                    messageBean.setBestNum(bean.isBestNum());
                    messageBean.setRemark(bean.getRemark());
                    messageBean.setUrlPath(bean.getmAvatar());
                    LogUtil.d(TAG, "buildFriendLogic::get user info for local database::nickname:" + bean.getmNickname() +
                            "::remark:" + bean.getRemark() +
                            "::avatar:" + bean.getmAvatar());
                } else {
                    LogUtil.d(TAG, "buildFriendLogic::get user info for local database is null");
                }
            } else {
                messageBean.setNickname("ANONYMOUS");
                LogUtil.d(TAG, "buildFriendLogic::get user list is null");
            }
        }
    }

    /**
     * 转换广播消息并提交数据库和显示到UI
     */
    private UserSingleChatMessageBean transferBroadcastMsgToDataBaseAndUI(ChatMessageHelperBean dbBean) {
        ChatMessageBean messageBean = dbBean.getChatMessageBean();
        boolean is_offline = dbBean.isOffline();
        int status = messageBean.getStatus();

        // Each supported status shows a notification only for online messages, with the text
        // itself for status 0 and a type label otherwise, then stores through insertData with the
        // offline flag.
        switch (status) {
            case 0://文本消息
                String tmpC = messageBean.getContent();
                if (!is_offline) showNotify(messageBean, tmpC);
                return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, dbBean);
            case 1://图片消息
                if (!is_offline) showNotify(messageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.image));
                return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, dbBean);
            case 2://语音消息
                if (!is_offline) showNotify(messageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.phonetics));
                return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, dbBean);
            case 3://视频消息
                if (!is_offline) showNotify(messageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.video));
                return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, dbBean);
            case 4://定位消息
                if (!is_offline) showNotify(messageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.address));
                return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, dbBean);
            case 5://名片消息
                if (!is_offline) showNotify(messageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.bcard));
                return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, dbBean);
            case 6: //文件消息
                if (!is_offline) showNotify(messageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.file));
                return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, dbBean);
            case 8: //礼物消息
                if (!is_offline) showNotify(messageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.get_gift));
                return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, dbBean);
            // Status 7, 9, the negative markers and anything else return null without storing.
            default:
                LogUtil.e(TAG, "transferBroadcastMsgToDataBaseAndUI::build broadcast msg error by status invalid: " + status);
                return null;
        }
    }


    /**
     * 转换好友并且显示UI
     */
    private UserSingleChatMessageBean transferMsgToDataBaseAndUI(ChatMessageHelperBean bean,
                                                                 Message.Msg_record msg_record,
                                                                 HashMap<String, Object> map) {

        int uid;

        ChatMessageBean messageBean = bean.getChatMessageBean();
        // Overwrites the delete time for every status with the record's value, including statuses
        // for which handleMsgLogic set none.
        messageBean.setDeletTime(msg_record.getDelAfterSecs());
        boolean is_offline = bean.isOffline();
        int status = messageBean.getStatus();
        uid = messageBean.getUid();

        LogUtil.d(TAG, "transferMsgToDataBaseAndUI::status is: " + status + " and uid is： " + uid +
                " and to uid is: " + messageBean.getToUid());

        // Statuses 0 to 6, 8 and the default all store the message; only -1 and -2 return null
        // without storing.
        switch (status) {
            case 0://文本消息

                String contentMsg = messageBean.getContent();
                String contentTips = contentMsg;
                ChatReplyBean reply_msg = messageBean.getReply();

                LogUtil.d(TAG, "TCP_SEND_TEXT::contentMsg is: " + contentMsg + "and reply_msg is: " + reply_msg + "and is_return:" + messageBean.isIs_burn());

                // A quoted message's content is replaced with the display text
                // Utils.getMessageByStatus gives for its type; an empty result or an exception
                // leaves the decrypted content unchanged.
                if (reply_msg != null) {

                    try {

                        LogUtil.d(TAG, "TCP_SEND_TEXT::receive single msg and msg is: " + reply_msg);

                        int reply_status = reply_msg.getStatus();

                        LogUtil.d(TAG, "TCP_SEND_TEXT::reply_status is: " + reply_status);

                        String replyMessage = Utils.getInstance().getMessageByStatus(reply_status, reply_msg.getContent());

                        if (!TextUtils.isEmpty(replyMessage)) {
                            reply_msg.setContent(replyMessage);
                            messageBean.setReply(reply_msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Burn-after-reading messages never show their content in the notification; the
                // burn string is shown instead.
                if (!is_offline) showNotify(messageBean,
                        messageBean.isIs_burn() ? Iapplication.getInstance().getmActivity().getResources().getString(R.string.burn_after_readding_msg) : contentTips);

                // A decryption failure gets no extra handling beyond this log; the error text set
                // by handleDecryError is what gets stored.
                if (messageBean.isDecryError()) {//解密失败

                    LogUtil.d(TAG, "decry error notify");
                }

                return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, bean);

            // Status -1 only clears the pending receipt for this fp in SingleMessageLoopThread;
            // nothing is stored.
            case -1: //对方已经阅读

                //更新消息数据库
                SingleMessageLoopThread.getInstance().removeReceivedHz(messageBean.getFp(), 1);
                return null;

            case -2: //离线消息接受完毕

                // Subscribers receive code -2 with the sender uid as the msg text.
                BaseBean<String> baseBean = new BaseBean<>();
                baseBean.setCode(-2);
                baseBean.setMsg(String.valueOf(uid));

                EventBus.getDefault().post(baseBean);
                return null;

            case 1://图片消息
                if (!is_offline) showNotify(messageBean,
                        messageBean.isIs_burn() ? Iapplication.getInstance().getmActivity().getResources().getString(R.string.burn_after_readding_msg) : Iapplication.getInstance().getmActivity().getResources().getString(R.string.image));
                return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, bean);
            case 2://语音消息
                if (!is_offline) showNotify(messageBean,
                        messageBean.isIs_burn() ? Iapplication.getInstance().getmActivity().getResources().getString(R.string.burn_after_readding_msg) : Iapplication.getInstance().getmActivity().getResources().getString(R.string.phonetics));
                return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, bean);
            case 3://视频消息
                if (!is_offline) showNotify(messageBean,
                        messageBean.isIs_burn() ? Iapplication.getInstance().getmActivity().getResources().getString(R.string.burn_after_readding_msg) : Iapplication.getInstance().getmActivity().getResources().getString(R.string.video));
                return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, bean);
            case 4://定位消息
                if (!is_offline) showNotify(messageBean,
                        messageBean.isIs_burn() ? Iapplication.getInstance().getmActivity().getResources().getString(R.string.burn_after_readding_msg) : Iapplication.getInstance().getmActivity().getResources().getString(R.string.address));
                return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, bean);
            case 5://名片消息
                if (!is_offline) showNotify(messageBean,
                        messageBean.isIs_burn() ? Iapplication.getInstance().getmActivity().getResources().getString(R.string.burn_after_readding_msg) : Iapplication.getInstance().getmActivity().getResources().getString(R.string.bcard));
                return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, bean);
            case 6://文件消息
                if (!is_offline) showNotify(messageBean,
                        messageBean.isIs_burn() ? Iapplication.getInstance().getmActivity().getResources().getString(R.string.burn_after_readding_msg) : Iapplication.getInstance().getmActivity().getResources().getString(R.string.file));
                return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, bean);

            // Gift breaks out of the switch to the store at the end of the method.
            case 8://礼物
                break;
            default:
                // Any other status, for example 7, 9 or a call status such as 103, is stored with
                // the vesion_low string as notification text.
                if (!is_offline) showNotify(messageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.vesion_low));
                return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, bean);
        }

        //礼物消息
        if (!is_offline) showNotify(messageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.get_gift));
        return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, bean);
    }

    /**
     * 处理解密失败
     */
    private ChatMessageBean handleDecryError(ChatMessageBean messageBean) {
        // Mutates and returns the same bean, so callers may reassign or ignore the result; status
        // 0 makes the error text display and store as a plain text message.
        messageBean.setStatus(0);
        String decry_error_tips = Iapplication.getInstance().getmActivity().getResources().getString(R.string.decry_error_txt);
        messageBean.setContent(decry_error_tips);
        messageBean.setDecryError(true);
        return messageBean;
    }

    /**
     * 处理P2P通话中离线消息通知
     */
    private void handleP2POfflineNotify(ChatMessageBean messageBean, boolean is_offline) {

        // Only messages fetched as offline are turned into call results here.
        if (!is_offline) return;

        int status = messageBean.getStatus();
        int to_uid = messageBean.getToUid();
        long time = messageBean.getTime();

        LogUtil.d(TAG, "p2p offline status is: " + status);

        // Each handled status maps to itself minus 100 (103 to 3, 105 to 5, 107 to 7), and other
        // statuses pass untouched; the message itself is still stored later through the default
        // branch of transferMsgToDataBaseAndUI.
        switch (status) {
            case 103: //取消通话
                buildP2POfflineNotifyToShow(messageBean, 3);
                break;
            case 105: //拒绝

                buildP2POfflineNotifyToShow(messageBean, 5);
                break;
            case 107: //无人接听
                buildP2POfflineNotifyToShow(messageBean, 7);
                break;

            default:
                break;
        }
    }

    /**
     * 构建离线P2P通话展现结果
     */
    private void buildP2POfflineNotifyToShow(ChatMessageBean messageBean, int status) {

        long time = messageBean.getTime();
        String nickname = messageBean.getNickname();
        int uid = messageBean.getUid();
        int to_uid = messageBean.getToUid();
        String url_path = messageBean.getUrlPath();

        // Numeric fields are passed as strings, and the bean is handed with type -1 and the mapped
        // status to WebRtcHandler.handleOfflienP2PMsg.
        NioWebRtcBean webrtc = new NioWebRtcBean();
        webrtc.setTime(String.valueOf(time));//发送时间
        webrtc.setToUid(String.valueOf(to_uid));//用户
        webrtc.setUrlPath(url_path);//头像
        webrtc.setNickname(nickname);//昵称
        webrtc.setUid(String.valueOf(uid));//呼叫人
        webrtc.setType(-1);
        webrtc.setStatus(status);

        //离线后P2P通话消息处理
        WebRtcHandler.getInstance().handleOfflienP2PMsg(webrtc);
    }

    /**
     * 获取Curve25519加密密钥
     */
    private String getCurveShareKey(int pub_uid, int chat_type, HashMap<String, Object> map, boolean kefu_state) {

        //pub_uid 为对方uid
        String pub_key = null;
        // Returns a derived shared-secret string for chat_type 1, fixed literals for kf, for
        // chat_type 3 and for any other type, and null when no peer public key is available.
        String sharekey = null;

        LogUtil.d(TAG, "getCurveShareKey::uid is： " + pub_uid + " and ke fu is: " + kefu_state + " and chat type is: " + chat_type);

        if (chat_type == 1) {//单聊消息的加密
            // The local isKF setting forces the "kefu" key even for peers not marked kf.
            if (kefu_state || SPCommonUtils.getInstance().isKF()) {
                //如果是客服消息 与服务器沟通
                return "kefu";

            } else {

                //获取用户公钥地址
                UserFriendsInfoBean userinfo = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(pub_uid);

                // A peer without a row in UserFriendsHelper has no stored key unless the offline
                // map supplies one.
                if (userinfo != null) {
                    pub_key = userinfo.getPubkey();
                }

                //判断是否拉取离线消息期间的用户公钥
                boolean is_offline = (boolean) map.get("is_offline");

                LogUtil.d(TAG, "getCurveShareKey::is_offline is： " + is_offline);

                // During an offline fetch a "pub_key" entry in map wins over the stored key, so
                // those messages decrypt with the key supplied for that fetch.
                if (is_offline && map.get("pub_key") != null) {

                    LogUtil.d(TAG, "getCurveShareKey::get dialog pub key is: " + map.get("pub_key"));

                    pub_key = String.valueOf(map.get("pub_key"));
                }

                //取得我的私钥
                String myPriKey = SPUserKeyUtils.getInstance().getPriKey(SPUserUtils.getInstance().getServerUUID());

                LogUtil.d(TAG, "getCurveShareKey::otherPubKey is: " + pub_key);

                // The shared secret comes from the peer's public key and my private key, both
                // Base64-decoded; the result is re-encoded with Base64.DEFAULT, which adds a
                // trailing newline, and that exact string is what the AES and media decryption
                // receive.
                if (!TextUtils.isEmpty(pub_key)) { //如果公钥不为空
                    byte[] shareKey = Curve25519EnADeUtils.calculateShareSecret(Base64.decode(pub_key, Base64.DEFAULT),
                            Base64.decode(myPriKey, Base64.DEFAULT));
                    sharekey = Base64.encodeToString(shareKey, Base64.DEFAULT);
                } else {
                    return null;
                }
            }
        } else if (chat_type == 3) {//通知消息的加密

            //与服务器的沟通
            return "notice_msg";

        } else {

            // Broadcast (chat_type 4) and other types use this fixed literal, which keeps them
            // past the empty-key check in handleProtoDataToMsgBean.
            sharekey = "SHARE_KEY_PLACEHOLDER";
        }

        return sharekey;
    }

    /**
     * Processes a leftover offline batch in order and returns "offline_size" (rows collected),
     * "currentTime" (send time of the last template, or -999 when there is none or it fails) and
     * "msg_fp_single" (fp of the first template, or empty when that entry fails).
     */
    public Map<String, Object> handleRemainSingleOfflienMsg(Message.Res_offline res_offline, int unread){

        Map<String, Object> map = new HashMap<>();
        List<UserSingleChatMessageBean> dbDataList = new ArrayList<>();
        HashMap<String, Object> offlineMap = new HashMap<>();

        // With is_offline false and remain_offline true, messages go through the online store and
        // notify path, but handleMsg sends no receipt for chat_type 1; "unread" is read only when
        // is_offline is true, so it does not reach the beans here.
        offlineMap.put("is_offline", false);
        offlineMap.put("remain_offline", true);
        offlineMap.put("unread", unread);

        // One user map serves every template in the batch.
        Map<Integer, User.Im_user_summary> usrsMapMap = res_offline.getRltInfo().getUsrsMapMap();
        List<Message.Msg_template> msgsList = res_offline.getMsgsList();
        int size = msgsList.size();
        long current_time = -999;
        String current_fp = "";

        LogUtil.d(TAG, "handleRemainSingleOfflienMsg::offline size is: " + size);

        for (int i = 0; i < size; i++) {

            // Each template has its own try, so a parse or handling error skips only that entry
            // and leaves the first-fp and last-time values unset for it.
            try {

                boolean is_service = msgsList.get(i).getIsService();
                ByteString msgData = msgsList.get(i).getMsgData();

                if (is_service) {

                    Message.Msg_service msg_service = Message.Msg_service.parseFrom(msgData);
                    // Service templates go to handleNotifyMsg, which stores the friend tip itself
                    // and returns null for that case.
                    UserSingleChatMessageBean dbBean = handleNotifyMsg(msg_service, usrsMapMap, offlineMap);

                    // Returned rows without an fp get a random UUID before being collected.
                    if (dbBean != null){
                        if (TextUtils.isEmpty(dbBean.getFp())){
                            dbBean.setFp(UUIDGenerator.getUUID());
                        }
                        dbDataList.add(dbBean);
                    }

                    if (i == 0){//开始的消息ID
                        current_fp = msg_service.getMsgFp();
                    }

                    if (i == size - 1){
                        //最后一条消息的发送时
                        current_time = msg_service.getSendTime();
                    }

                    LogUtil.d(TAG, "handleRemainSingleOfflienMsg::get remain offline time is: " + current_time);

                }else {
                    Message.Msg_record msg_record = Message.Msg_record.parseFrom(msgData);
                    int msgType = msg_record.getMsgType();

                    LogUtil.d(TAG, "handleRemainSingleOfflienMsg::msgType is: " + msgType);

                    // The record's msgType is passed as chat_type, so type 1, 3 or 4 selects a
                    // handleMsg branch and any other type returns null.
                    UserSingleChatMessageBean dbBean = handleMsg(msg_record, usrsMapMap, msgType, offlineMap);

                    // Rows returned by handleMsg have already gone through insertData inside
                    // transferMsgToDataBaseAndUI; they are collected here as well for the batch
                    // insert.
                    if (dbBean != null){
                        if (TextUtils.isEmpty(dbBean.getFp())){
                            dbBean.setFp(UUIDGenerator.getUUID());
                        }
                        dbDataList.add(dbBean);
                    }

                    if (i == 0){//开始的消息ID
                        current_fp = msg_record.getMsgFp();
                    }

                    if (i == size - 1){
                        //最后一条消息的发送时
                        current_time = msg_record.getSendTime();
                    }

                    LogUtil.d(TAG, "handleRemainSingleOfflienMsg::get remain offline time is: " + msg_record.getSendTime());
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        int db_size = dbDataList.size();

        LogUtil.d(TAG, "handleRemainSingleOfflienMsg::get remain offline size is: " + db_size);

        // One insertList call covers the whole batch; an empty batch skips the database.
        if (db_size > 0){
            //更新到数据库
            UserSingleChatMessageHelper.getSingleton().insertList(dbDataList);
        }

        map.put("offline_size", db_size);
        map.put("currentTime", current_time);
        map.put("msg_fp_single", current_fp);

        return map;
    }


    /**
     * 推送通知栏
     */
    private void showNotify(ChatMessageBean msgBean, String body) {
        try {
            int uid = msgBean.getUid();
            boolean web_status = SPUserUtils.getInstance().getWebStatus();

            LogUtil.d(TAG, "show single msg notify and send msg uid is: " + uid + " and web status is: " + web_status);
            // No notification for my own messages, for uid 1, or while the web status is on.
            if (uid == SPUserUtils.getInstance().getUid() || uid == 1 || web_status) {
                return;
            }
            // The bundle opens ChatMainActivity on the single chat with this sender, with key 9
            // and chat_type 1 as fixed values.
            Bundle bundle = new Bundle();
            bundle.putInt("key", 9);
            bundle.putInt("chat_type", 1);
            bundle.putInt("fid", uid);
            bundle.putInt("unread_offline_msg_num", msgBean.getUnread_offline_msg_num());
            // Mute state follows the single-chat notify setting before each notification: setting
            // off mutes, setting on unmutes.
            NotifyUtils.getInstance().muteNotify(SPUserUtils.getInstance().getSetting_SingleMsgNotify() ? false : true);
            // With preview off, the body is replaced by the new_msg string, so message text and
            // burn labels are hidden alike.
            String content = SPUserUtils.getInstance().getSetting_SingleMsgPreview() ? body : Iapplication.getInstance().getmActivity().getResources().getString(R.string.new_msg);
            NotifyUtils.getInstance().createNotification(Iapplication.getInstance(),
                    msgBean.getNickname(),
                    content,
                    uid,
                    ChatMainActivity.class,
                    bundle);

        } catch (Exception e) {
            // Failures are swallowed; the transfer methods call showNotify before insertData, so a
            // notification error does not stop the insert.
            e.printStackTrace();
        }
    }
}
