/*
 * Converts incoming temporary-chat protobuf records into ChatMessageBean objects, then stores,
 * notifies or dispatches them according to the status each record resolves to. A live record
 * enters through handleMsg, which calls handleProtoDataToMsgBean. That method fills sender details
 * via buildFriendLogic and content and status via handleMsgLogic, then transferMsgToDataBaseAndUI
 * picks the notification text and inserts the row through TempChatMessageHelper. Service records
 * with action type 5 go through handleNotifyMsg instead. handleRemainSingleOfflienMsg replays a
 * batch of offline templates through the same two entry points and then inserts the collected
 * beans as a list. All entry points share one HashMap of flags, and every path except
 * handleNotifyMsg reads "is_offline" from it.
 */
package com.fenleren.batmessage.tempchat.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import batprotobuf.Media;
import batprotobuf.Message;
import batprotobuf.User;

import com.google.protobuf.ByteString;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageHelperBean;
import com.fenleren.batlibrary.bean.nio.webrtc.NioWebRtcBean;
import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.encryption.Curve25519EnADeUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TempMediaMessageProtoBufBuilder;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.netty.SingleMessageLoopThread;
import com.fenleren.batmessage.netty.WebRtcHandler;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.notifyutils.NotifyUtils;
import com.fenleren.data.sql.sqlbean.TempChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlhelper.TempChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;
import com.fenleren.data.utils.ShowTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 接受处理消息类
 */
public class TempChatReceiverManagement {
    private static final String TAG = "TempChatReceiverManagement";

    /**
     * Eagerly created single instance; with the private constructor below, getInstance always
     * returns this one object, and it holds no mutable state of its own.
     */
    private static final TempChatReceiverManagement single = new TempChatReceiverManagement();


    public static TempChatReceiverManagement getInstance() {
        return single;
    }

    private TempChatReceiverManagement() {
    }

    /**
     * @param params   extra params, such as : unread count,is offline,is remain offline,pub key
     */
    public TempChatMessageBean handleMsg(Object msg, Map<Integer, User.Im_user_summary> map, int chatType, HashMap<String, Object> params) {
        // Only "remain_offline" is optional here; "is_offline" must be present, because
        // handleProtoDataToMsgBean unboxes it directly and a missing key ends in its catch block
        // with a null result.
        LogUtil.d(TAG, "===========handleMsg msg in===========");
        boolean remain_offline = false;
        if (params.get("remain_offline") != null) {
            remain_offline = (boolean) params.get("remain_offline");
        }
        // A null result covers three cases: the record was sent by the local uid, params lacked
        // "is_offline", or some step threw while building the bean.
        ChatMessageHelperBean chatMessageHelperBean = handleProtoDataToMsgBean(msg, map, chatType, params);
        if (chatMessageHelperBean == null) {
            LogUtil.e(TAG, "handleMsg::build msg entity is null");
            return null;
        } else {
            chatMessageHelperBean.setReceived(true);
            chatMessageHelperBean.setIs_remain_offline(remain_offline);
        }
        boolean is_offline = chatMessageHelperBean.isOffline();
        ChatMessageBean messageBean = chatMessageHelperBean.getChatMessageBean();
        LogUtil.d(TAG, "handleMsg::" + chatMessageHelperBean.toString() + " and remain_offline is: " + remain_offline);
        // The chat type is checked only after the bean is built, so the build work runs even for
        // types other than 1 and 3, and its result is dropped here.
        if (chatType != 1 && chatType != 3) {
            LogUtil.e(TAG, "handleMsg::build msg error by chat type invalid: " + chatType);
            return null;
        }
        // This cast cannot fail at this point, because handleProtoDataToMsgBean already made the
        // same cast inside its try block and would have returned null for any other type.
        Message.Msg_record msgRecord = (Message.Msg_record) msg;
        // A read acknowledgement is sent to the server only for a live record in chat type 1.
        // Offline records, remain-offline replays and type 3 never trigger one.
        if (!is_offline && !remain_offline && chatType != 3) {
            TcpRequestHelper.getInstance().resServerReadTempMsg(messageBean.getUid(), messageBean.getFp(), false, messageBean.isIs_burn(), 1);
        }
        return transferMsgToDataBaseAndUI(chatMessageHelperBean, msgRecord, params);
    }


    /**
     * @param params  extra params @see{handleMsg}
     */
    public TempChatMessageBean handleNotifyMsg(Message.Msg_service message, Map<Integer, User.Im_user_summary> map, HashMap<String, Object> params) {
        // Only action type 5 is handled and is delegated to TempNotifyMsgHandlerUtil; every other
        // action type falls through and returns null, so callers must expect null for unknown
        // service actions.
        int status = message.getAction().getActionType();
        LogUtil.d(TAG, "handleNotifyMsg::status is: " + status);
        switch (status) {
            //after close room
            case 5:
                LogUtil.d(TAG, "ACT_P2P_ROOM_DESTROY");
                return TempNotifyMsgHandlerUtil.getmInstence().handleOfflineCallLogic(message, map, params);
        }
        return null;
    }

    /**
     * @param params    extra params
     * @see{handleMsg}
     */
    public ChatMessageHelperBean handleProtoDataToMsgBean(Object msg, Map<Integer, User.Im_user_summary> map, int chatType, HashMap<String, Object> params) {
        // Step order matters. Friend info is filled first because the media build in
        // handleMsgLogic reads isKf(). Sender and receiver ids are set before
        // handleP2POfflineNotify because that method copies both into the WebRTC bean.
        ChatMessageHelperBean chatMessageHelperBean = null;
        try {
            int uid = SPUserUtils.getInstance().getUid();
            ChatMessageBean chatMessageBean = new ChatMessageBean();
            Message.Msg_record msgRecord = (Message.Msg_record) msg;
            Media.Media_record mediaRecord = msgRecord.getMedia();
            // Unboxing the Object from params throws if "is_offline" is absent; the catch below
            // turns that into a null return.
            boolean is_offline = (boolean) params.get("is_offline");
            int from = msgRecord.getFrom();
            int to = msgRecord.getTo();
            buildFriendLogic(chatMessageBean, map, from);
            LogUtil.d(TAG, "handleProtoDataToMsgBean::uid is: " + from + " and fid is: " + to + " and chat_type is: " + chatType
                    + " and is_offline is: " + is_offline);

            handleMsgLogic(chatMessageBean, msgRecord, chatType, mediaRecord, params);
            chatMessageHelperBean = new ChatMessageHelperBean();
            // The self-sent check comes after handleMsgLogic, so a self-sent record is still fully
            // parsed but is then discarded by returning null.
            if (from == SPUserUtils.getInstance().getUid()) {
                return null;
            }
            chatMessageBean.setToUid(SPUserUtils.getInstance().getUid());
            chatMessageBean.setUid(from);
            //handle p2p offline notify
            handleP2POfflineNotify(chatMessageBean, is_offline);
            chatMessageHelperBean.setSourceType(2);
            chatMessageHelperBean.setState(5);
            // Because self-sent records have already returned, from never equals uid here, and the
            // peer passed to ShowTimeUtils is always the sender.
            boolean is_show_time = ShowTimeUtils.isShowTime(from == uid ? to : from, 1, chatMessageBean.getTime());
            if (is_show_time) {
                chatMessageHelperBean.setShowTime(true);
            } else {
                chatMessageHelperBean.setShowTime(false);
            }
            chatMessageHelperBean.setChatType(chatType);
            chatMessageHelperBean.setOffline(is_offline);
            chatMessageHelperBean.setChatMessageBean(chatMessageBean);
        } catch (Exception e) {
            e.printStackTrace();
            chatMessageHelperBean = null;
        }
        return chatMessageHelperBean;
    }

    /**
     * Fills status, content, fingerprint, send time, burn flag and chat type on the bean in place.
     * The media branch sets status to the media type; the text branch sets a status from msgType
     * or from "read_fp"; a decryption failure replaces media with a status-0 error text.
     */
    private void handleMsgLogic(ChatMessageBean chatMessageBean, Message.Msg_record msgRecord, int chatType, Media.Media_record mediaRecord, HashMap<String, Object> params) {
        ChatMessageBean messageBean = chatMessageBean;
        //get offline extra params
        boolean is_offline = (boolean) params.get("is_offline");
        boolean show_in_chatlist = false;
        int unread = 0;
        // The chat-list flag and unread count are read only for offline batches. For live records
        // both keep their defaults, false and 0, even if params carries them.
        if (is_offline) {
            Object show_in_chatlist_obj = params.get("show_in_chatlist");
            show_in_chatlist = show_in_chatlist_obj != null ? (boolean) show_in_chatlist_obj : false;
            Object unread_obj = params.get("unread");
            unread = unread_obj != null ? (int) unread_obj : 0;
        }
        long msgId = msgRecord.getMsgIncreasId();
        int msgType = msgRecord.getMsgType();
        LogUtil.d(TAG, "buildMsgLogic::is_offline is: " + is_offline + " and show_in_chatlist is: " + show_in_chatlist
                + " and msg_id is: : " + msgId + " and unread is: " + unread + " and msg type is: " + msgType + " and burn state is: " + msgRecord.getDelSwitch());
        if (is_offline && show_in_chatlist) {
            LogUtil.d(TAG, "buildMsgLogic::find show in chat list msg");
            chatMessageBean.setShow_in_chatlist(true);
            chatMessageBean.setUnread_offline_msg_num(unread);
        }
        // The media branch is chosen only when the media record's text form is non-empty.
        // Otherwise the record is treated as text, with its status taken from msgType.
        if (mediaRecord != null && !TextUtils.isEmpty(mediaRecord.toString())) {
            //media type

            int mediaType = mediaRecord.getMediaType();
            LogUtil.d(TAG, "handleMsgLogic::media type is: " + mediaType);
            ByteString mediaContent = mediaRecord.getMediaContent();
            ByteString thumbnail = mediaRecord.getThumbnail();
            String url = mediaRecord.getUrl();
            boolean encroyt = mediaRecord.getEncrypted();
            LogUtil.d(TAG, "handleMsgLogic::encrypted:" + encroyt);
            // The thumbnail bytes are passed on as Base64 using Android's DEFAULT flag, which
            // inserts line breaks into longer output.
            String tumbnailBase64 = Base64.encodeToString(thumbnail.toByteArray(), Base64.DEFAULT);
            String mediaJson = TempMediaMessageProtoBufBuilder.getInstence(Iapplication.getInstance().getmGson()).buildMediaBean(mediaContent, mediaType, tumbnailBase64, chatType, chatMessageBean.isKf(), url, encroyt);
            if (!TextUtils.isEmpty(mediaJson)) {
                // The builder signals a decryption failure with the literal "-1". The bean is then
                // rewritten as a text message with a localized error string and decryError set,
                // instead of carrying the media type as its status.
                if (mediaJson.equals("-1")) {
                    LogUtil.d(TAG, "handleMsgLogic::decry error");
                    // handleDecryError returns the same object it was given, so messageBean and
                    // chatMessageBean still point to one bean, and the common setters at the end
                    // of this method apply to it.
                    messageBean = handleDecryError(chatMessageBean);
                } else {
                    chatMessageBean.setStatus(mediaType);
                    chatMessageBean.setContent(mediaJson);
                    LogUtil.d(TAG, "handleMsgLogic::media_type:" + mediaType + " deleteTime:" + msgRecord.getDelAfterSecs() + " and media content is: " + mediaJson);
                    // The burn delay is copied only for media type 1. transferMsgToDataBaseAndUI
                    // later overwrites the delete time from the record for every status anyway.
                    if (mediaType == 1) {
                        chatMessageBean.setDeletTime(msgRecord.getDelAfterSecs());
                    }
                }
            } else {
                // An empty media JSON still records the media type as status and stores the empty
                // value as content, so the row is kept rather than dropped.
                LogUtil.d(TAG, "handleMsgLogic::get media content is null!!!");
                chatMessageBean.setStatus(mediaType);
                chatMessageBean.setContent(mediaJson);
            }

        } else {
            LogUtil.d(TAG, "handleMsgLogic::text type");
            // The msgType checks run before the "read_fp" check. For example, msgType -1 with a
            // non-empty "read_fp" gives status -1, while msgType 5 with read_fp "abc" gives status
            // 9 with fp "abc".
            if (msgType == -1) {
                chatMessageBean.setStatus(-1);
            } else if (msgType == -2) {
                chatMessageBean.setStatus(-2);
            } else if (msgType == 3) {
                chatMessageBean.setStatus(0);
                chatMessageBean.setContent(msgRecord.getMsg());
            } else if (!TextUtils.isEmpty((String) params.get("read_fp"))) {
                String readFp = (String) params.get("read_fp");
                LogUtil.d(TAG, "handleMsgLogic::find read fp is: " + readFp);
                chatMessageBean.setStatus(9);
                chatMessageBean.setFp(readFp);
            } else

            {
                //普通文本消息
                LogUtil.d(TAG, "nickname==>" + chatMessageBean.getNickname() + "==remark==>" + chatMessageBean.getRemark());
                chatMessageBean.setDecryError(false);
                chatMessageBean.setStatus(0);
                chatMessageBean.setDeletTime(msgRecord.getDelAfterSecs());
                LogUtil.d(TAG, "handleMsgLogic::msg is: " + msgRecord.getMsg());
                chatMessageBean.setContent(msgRecord.getMsg());
            }
        }
        // Status 9 keeps the fingerprint taken from "read_fp" above. Every other status takes the
        // record's own message fingerprint.
        if (messageBean.getStatus() != 9) {
            //set msg fp
            messageBean.setFp(msgRecord.getMsgFp());
        }
        //set send time
        messageBean.setTime(msgRecord.getSendTime());
        //set burn state
        messageBean.setIs_burn(msgRecord.getDelSwitch());
        //set chat type
        messageBean.setChat_type(chatType);
        LogUtil.d(TAG, "handleMsgLogic::read burn state is: " + msgRecord.getDelSwitch());
    }

    /**
     * Copies nickname, best-number flag, remark, avatar and the kf flag from the server-supplied
     * user summary for fid. Nothing is set when fid is the local uid, and nothing is set when the
     * map is null or empty, so the bean's defaults remain.
     */
    public void buildFriendLogic(ChatMessageBean chatMessageBean, Map<Integer, User.Im_user_summary> map, int fid) {
        LogUtil.d(TAG, "buildFriendLogic::userId is: " + fid);
        if (fid == SPUserUtils.getInstance().getUid()) {
            LogUtil.d(TAG, "buildFriendLogic::self msg no need build friend info");
            return;
        }
        if (map != null && map.size() > 0) {
            User.Im_user_summary imUserSummary = map.get(fid);
            if (imUserSummary != null && !TextUtils.isEmpty(imUserSummary.toString())) {
                //user type
                int customer = imUserSummary.getUserType();
                LogUtil.d(TAG, "buildFriendLogic::userType is: " + customer);
                String remarkByMe = imUserSummary.getRemarkByMe();
                chatMessageBean.setNickname(imUserSummary.getNickName());
                chatMessageBean.setBestNum(imUserSummary.getIsBestNum() == 1);
                chatMessageBean.setRemark(remarkByMe);
                chatMessageBean.setUrlPath(imUserSummary.getAvatar());
                // kf is true when the summary's user type is 1 or when fid is 2. For example, fid
                // 2 with user type 0 still gives kf = true.
                chatMessageBean.setKf(customer == 1 || fid == 2);
            } else {
                // A sender missing from a non-empty map gets the fixed nickname "ANONYMOUS". It is
                // still marked kf when its id is 2.
                chatMessageBean.setKf(fid == 2);
                chatMessageBean.setNickname("ANONYMOUS");
                LogUtil.d(TAG, "buildFriendLogic::get user info is null");
            }
        }
    }

    private UserSingleChatMessageBean transferBroadcastMsgToDataBaseAndUI(ChatMessageHelperBean chatMessageHelperBean) {
        ChatMessageBean chatMessageBean = chatMessageHelperBean.getChatMessageBean();
        boolean is_offline = chatMessageHelperBean.isOffline();
        UserSingleChatMessageBean userSingleChatMessageBean = null;
        int status = chatMessageBean.getStatus();
        switch (status) {
            case 0:
                String contentMsg = chatMessageBean.getContent();
                if (!is_offline) {
                    showNotify(chatMessageBean, contentMsg);
                }
                userSingleChatMessageBean = UserSingleChatMessageHelper.getSingleton().insertData(is_offline, chatMessageHelperBean);
                break;
            case 1:
                if (!is_offline) {
                    showNotify(chatMessageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.image));
                }
                userSingleChatMessageBean = UserSingleChatMessageHelper.getSingleton().insertData(is_offline, chatMessageHelperBean);
                break;
            case 2:
                if (!is_offline) {
                    showNotify(chatMessageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.phonetics));
                }
                userSingleChatMessageBean = UserSingleChatMessageHelper.getSingleton().insertData(is_offline, chatMessageHelperBean);
                break;
            case 3:
                if (!is_offline) {
                    showNotify(chatMessageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.video));
                }
                userSingleChatMessageBean = UserSingleChatMessageHelper.getSingleton().insertData(is_offline, chatMessageHelperBean);
                break;
            case 4:
                if (!is_offline) {
                    showNotify(chatMessageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.address));
                }
                userSingleChatMessageBean = UserSingleChatMessageHelper.getSingleton().insertData(is_offline, chatMessageHelperBean);
                break;
            case 5:
                if (!is_offline) {
                    showNotify(chatMessageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.bcard));
                }
                userSingleChatMessageBean = UserSingleChatMessageHelper.getSingleton().insertData(is_offline, chatMessageHelperBean);
                break;
            case 6:
                if (!is_offline) {
                    showNotify(chatMessageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.file));
                }
                userSingleChatMessageBean = UserSingleChatMessageHelper.getSingleton().insertData(is_offline, chatMessageHelperBean);
                break;
            case 8:
                if (!is_offline) {
                    showNotify(chatMessageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.get_gift));
                }
                userSingleChatMessageBean = UserSingleChatMessageHelper.getSingleton().insertData(is_offline, chatMessageHelperBean);
                break;
            default:
                LogUtil.e(TAG, "transferBroadcastMsgToDataBaseAndUI::build broadcast msg error by status invalid: " + status);
                break;
        }
        return userSingleChatMessageBean;
    }


    /**
     * notify or insert into db
     */
    private TempChatMessageBean transferMsgToDataBaseAndUI(ChatMessageHelperBean chatMessageHelperBean, Message.Msg_record msgRecord, HashMap<String, Object> params) {
        // The delete time is copied from the record here for every status, replacing whatever
        // handleMsgLogic set. For a text message with delAfterSecs 30, the stored bean gets 30.
        ChatMessageBean chatMessageBean = chatMessageHelperBean.getChatMessageBean();
        int deleTime = msgRecord.getDelAfterSecs();
        chatMessageBean.setDeletTime(deleTime);
        boolean is_offline = chatMessageHelperBean.isOffline();
        TempChatMessageBean tempChatMessageBean = null;
        int status = chatMessageBean.getStatus();
        int uid = chatMessageBean.getUid();
        LogUtil.d(TAG, "transferMsgToDataBaseAndUI::status is: " + status + " and uid is： " + uid + " and to uid is: " + chatMessageBean.getToUid());
        // Notifications are posted only for live messages; offline ones are only inserted.
        // Statuses 1 and 3 show the burn-after-reading string instead of the media label when the
        // burn flag is set.
        switch (status) {
            case 0:
                LogUtil.d(TAG, "TCP_SEND_TEXT::contentMsg is: " + chatMessageBean.getContent() + "and is_return:" + chatMessageBean.isIs_burn());
                if (!is_offline) {
                    showNotify(chatMessageBean, chatMessageBean.getContent());
                }
                tempChatMessageBean = TempChatMessageHelper.getSingleton().insertData(is_offline, chatMessageHelperBean);
                break;
            case 1:
                if (!is_offline) {
                    String mediaMsg = Iapplication.getInstance().getmActivity().getResources().getString(R.string.image);
                    showNotify(chatMessageBean, chatMessageBean.isIs_burn() ? Iapplication.getInstance().getmActivity().getResources().getString(R.string.burn_after_readding_msg) : mediaMsg);
                }
                tempChatMessageBean = TempChatMessageHelper.getSingleton().insertData(is_offline, chatMessageHelperBean);
                break;
            case 3:
                if (!is_offline) {
                    String mediaMsg = Iapplication.getInstance().getmActivity().getResources().getString(R.string.video);
                    showNotify(chatMessageBean, chatMessageBean.isIs_burn() ? Iapplication.getInstance().getmActivity().getResources().getString(R.string.burn_after_readding_msg) : mediaMsg);
                }
                tempChatMessageBean = TempChatMessageHelper.getSingleton().insertData(is_offline, chatMessageHelperBean);
                break;
            case -1:
                // Status -1 stores nothing. It only removes this fingerprint from the loop
                // thread's received set with the argument 1, and the method returns null.
                SingleMessageLoopThread.getInstance().removeReceivedHz(chatMessageBean.getFp(), 1);
                tempChatMessageBean = null;
                break;
            // Status -2 only posts a BaseBean with code -2 and the sender uid as msg; it is
            // neither stored nor notified, and the method returns null.
            case -2:
                BaseBean bean = new BaseBean();
                bean.setCode(-2);
                bean.setMsg(String.valueOf(uid));
                EventBus.getDefault().post(bean);
                tempChatMessageBean = null;
                break;
            case 8:
                if (!is_offline) {
                    showNotify(chatMessageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.get_gift));
                }
                tempChatMessageBean = TempChatMessageHelper.getSingleton().insertData(is_offline, chatMessageHelperBean);
                break;
            // Every status not listed, including 9 from a read fingerprint and media types such as
            // 2, 4 or 6, is notified with the vesion_low string and is still inserted.
            default:
                if (!is_offline) {
                    showNotify(chatMessageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.vesion_low));
                }
                tempChatMessageBean = TempChatMessageHelper.getSingleton().insertData(is_offline, chatMessageHelperBean);
                break;
        }
        return tempChatMessageBean;


    }

    /**
     * Mutates and returns the same bean: it becomes a status-0 text message whose content is the
     * localized decryption-error string, with decryError set so later code can tell it apart from
     * real text.
     */
    private ChatMessageBean handleDecryError(ChatMessageBean chatMessageBean) {
        chatMessageBean.setStatus(0);
        chatMessageBean.setContent(Iapplication.getInstance().getmActivity().getResources().getString(R.string.decry_error_txt));
        chatMessageBean.setDecryError(true);
        return chatMessageBean;

    }

    /**
     * Acts only on offline beans. It maps status 103, 105 and 107 to WebRTC status 3, 5 and 7 by
     * fixed cases; any other status does nothing.
     */
    private void handleP2POfflineNotify(ChatMessageBean chatMessageBean, boolean is_offline) {
        if (!is_offline) {
            return;
        }
        int status = chatMessageBean.getStatus();
        int from = chatMessageBean.getToUid();
        long time = chatMessageBean.getTime();
        LogUtil.d(TAG, "p2p offline status is: " + status);
        switch (status) {
            case 103:
                buildP2POfflineNotifyToShow(chatMessageBean, 3);
                break;
            case 105:
                buildP2POfflineNotifyToShow(chatMessageBean, 5);
                break;
            case 107:
                buildP2POfflineNotifyToShow(chatMessageBean, 7);
                break;
        }
    }

    /**
     * Copies time, ids, avatar and nickname into a NioWebRtcBean, converting the ids and time to
     * strings, with type fixed at -1. The bean is then handed to WebRtcHandler, so an offline call
     * record is handled by the call logic instead of being stored here.
     */
    private void buildP2POfflineNotifyToShow(ChatMessageBean chatMessageBean, int status) {
        long time = chatMessageBean.getTime();
        String nickname = chatMessageBean.getNickname();
        int from = chatMessageBean.getUid();
        int to = chatMessageBean.getToUid();
        String urlPath = chatMessageBean.getUrlPath();
        NioWebRtcBean nioMsgBean = new NioWebRtcBean();
        nioMsgBean.setTime(String.valueOf(time));
        nioMsgBean.setToUid(String.valueOf(to));
        nioMsgBean.setUrlPath(urlPath);
        nioMsgBean.setNickname(nickname);
        nioMsgBean.setUid(String.valueOf(from));
        nioMsgBean.setType(-1);
        nioMsgBean.setStatus(status);
        //handle rtc msg logic
        WebRtcHandler.getInstance().handleOfflienP2PMsg(nioMsgBean);
    }


    private String getCurveShareKey(int uid, int chatType, HashMap<String, Object> params, boolean is_kefu) {
        LogUtil.d(TAG, "getCurveShareKey::uid is： " + uid + " and ke fu is: " + is_kefu + " and chat type is: " + chatType);
        String shareKeyStr;
        if (chatType == 1) {
            if (is_kefu || SPCommonUtils.getInstance().isKF()) {
                shareKeyStr = "kefu";
            } else {
                UserFriendsInfoBean userFriendsSQLBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(uid);
                String otherPubKey = userFriendsSQLBean != null ? userFriendsSQLBean.getPubkey() : null;
                boolean is_offline = (boolean) params.get("is_offline");
                LogUtil.d(TAG, "getCurveShareKey::is_offline is： " + is_offline);
                if (is_offline && params.get("pub_key") != null) {
                    LogUtil.d(TAG, "getCurveShareKey::get dialog pub key is: " + params.get("pub_key"));
                    otherPubKey = String.valueOf(params.get("pub_key"));
                }
                String myPriKey = SPUserKeyUtils.getInstance().getPriKey(SPUserUtils.getInstance().getServerUUID());
                LogUtil.d(TAG, "getCurveShareKey::otherPubKey is: " + otherPubKey);
                if (!TextUtils.isEmpty(otherPubKey)) {
                    shareKeyStr = new String(Base64.encodeToString(Curve25519EnADeUtils.calculateShareSecret(
                            Base64.decode(otherPubKey, Base64.DEFAULT),
                            Base64.decode(myPriKey, Base64.DEFAULT)), Base64.DEFAULT));
                } else {
                    // other pubkey is null
                    shareKeyStr = null;
                }
            }
        } else if (chatType == 3) {
            shareKeyStr = "notice_msg";
        } else {
            shareKeyStr = "DEFAULT_SHARE_KEY_PLACEHOLDER";
        }
        return shareKeyStr;
    }


    /**
     * Replays a batch of remaining offline templates through handleNotifyMsg or handleMsg, with
     * is_offline false and remain_offline true. Because is_offline is false, each message can post
     * a notification and is inserted with the live flag, while no read acknowledgement is sent.
     * The result map holds offline_size, currentTime and msg_fp_single.
     */
    public Map<String, Object> handleRemainSingleOfflienMsg(Message.Res_offline res_offline, int unread) {
        Map<String, Object> lastSendTimeMap = new HashMap<>();
        List<TempChatMessageBean> messageBean_list = new ArrayList<>();
        // The -999 sentinel and the empty fingerprint are returned unchanged when the batch is
        // empty or when the template at that position fails to parse.
        long currentTime = -999;
        String msg_fp_single = "";
        HashMap<String, Object> params = new HashMap<>();
        params.put("is_offline", false);
        params.put("remain_offline", true);
        params.put("unread", unread);
        TempChatMessageBean messageBean;
        // The user summary map from the batch's result info is shared by every template, so sender
        // details are looked up by uid in one map for the whole batch.
        Map<Integer, User.Im_user_summary> in_map = res_offline.getRltInfo().getUsrsMapMap();
        List<Message.Msg_template> msgList_tpl = res_offline.getMsgsList();
        int size = msgList_tpl.size();
        LogUtil.d(TAG, "handleRemainSingleOfflienMsg::offline size is: " + size);
        for (int i = 0; i < size; i++) {
            messageBean = null;
            try {
                boolean isService = msgList_tpl.get(i).getIsService();
                ByteString msgData = msgList_tpl.get(i).getMsgData();
                if (isService) {

                    Message.Msg_service msgService = Message.Msg_service.parseFrom(msgData);
                    // The same params map is passed to every template, so the unread count given
                    // to this method applies to each message in the batch.
                    messageBean = handleNotifyMsg(msgService, in_map, params);
                    if (messageBean != null) {
                        // Beans that come back without a fingerprint get a generated UUID, so
                        // every entry passed to insertList carries a non-empty fingerprint.
                        if (TextUtils.isEmpty(messageBean.getFp())) {
                            messageBean.setFp(UUIDGenerator.getUUID());
                        }
                        messageBean_list.add(messageBean);
                    }
                    // The fingerprint of the first template and the send time of the last are
                    // recorded whether or not the message produced a bean. They are skipped only
                    // if parsing that template threw.
                    if (i == 0) {
                        msg_fp_single = msgService.getMsgFp();
                    }
                    if (i == size - 1) {
                        currentTime = msgService.getSendTime();
                    }
                    LogUtil.d(TAG, "handleRemainSingleOfflienMsg::get remain offline time is: " + currentTime);
                } else {
                    Message.Msg_record msgRecord = Message.Msg_record.parseFrom(msgData);
                    int msgType = msgRecord.getMsgType();
                    LogUtil.d(TAG, "handleRemainSingleOfflienMsg::msgType is: " + msgType);
                    // The record's msgType is passed as the chat type, so handleMsg keeps only
                    // records whose msgType is 1 or 3 and returns null for the rest.
                    messageBean = handleMsg(msgRecord, in_map, msgType, params);
                    if (messageBean != null) {
                        if (TextUtils.isEmpty(messageBean.getFp())) {
                            messageBean.setFp(UUIDGenerator.getUUID());
                        }
                        messageBean_list.add(messageBean);
                    }
                    if (i == 0) {
                        // 第一条收到的离线消息
                        msg_fp_single = msgRecord.getMsgFp();
                    }
                    if (i == size - 1) {
                        // 最后一条收到的离线消息
                        currentTime = msgRecord.getSendTime();
                    }
                    LogUtil.d(TAG, "handleRemainSingleOfflienMsg::get remain offline time is: " + msgRecord.getSendTime());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int offline_size = messageBean_list.size();
        LogUtil.d(TAG, "handleRemainSingleOfflienMsg::get remain offline size is: " + offline_size);
        if (offline_size > 0) {
            // After each message has gone through transferMsgToDataBaseAndUI, the non-null beans
            // are also passed to insertList in one call; an empty list skips this call.
            TempChatMessageHelper.getSingleton().insertList(messageBean_list);
        }
        lastSendTimeMap.put("offline_size", offline_size);
        lastSendTimeMap.put("currentTime", currentTime);
        lastSendTimeMap.put("msg_fp_single", msg_fp_single);
        return lastSendTimeMap;
    }

    /**
     * Posts a system notification for a received message unless the sender is the local uid or uid
     * 1, or the web status flag is set. Any exception is printed and swallowed, so a notification
     * failure never stops storing the message.
     */
    private void showNotify(ChatMessageBean chatMessageBean, String msgTxt) {
        try {
            int from_uid = chatMessageBean.getUid();
            boolean web_state = SPUserUtils.getInstance().getWebStatus();
            LogUtil.d(TAG, "show single msg notify and send msg uid is: " + from_uid + " and web status is: " + web_state);
            if (from_uid == SPUserUtils.getInstance().getUid()
                    || from_uid == 1
                    || web_state) {
                return;
            }
            Bundle bundle = new Bundle();
            // The bundle is handed to ChatMainActivity when the notification is opened. Chat type
            // is always 1 here, even for messages that arrived as chat type 3.
            bundle.putInt("key", 9);
            bundle.putInt("chat_type", 1);
            bundle.putInt("fid", from_uid);
            bundle.putInt("unread_offline_msg_num", chatMessageBean.getUnread_offline_msg_num());
            // Mute state is set from the single-message notify setting before each notification,
            // so a settings change takes effect on the next message.
            NotifyUtils.getInstance().muteNotify(!SPUserUtils.getInstance().getSetting_SingleMsgNotify());
            // When the preview setting is off, the generic new_msg string replaces the message
            // text, so content is not shown in the notification.
            NotifyUtils.getInstance().createNotification(
                    Iapplication.getInstance(),
                    chatMessageBean.getNickname(),
                    SPUserUtils.getInstance().getSetting_SingleMsgPreview() ? msgTxt : Iapplication.getInstance().getmActivity().getResources().getString(R.string.new_msg),
                    from_uid, ChatMainActivity.class, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
