/*
 * Turns one stored single-chat message row into the bean that the chat screen displays. The
 * constructor caches the row with its sourceType and status. bulid() then sends status to one
 * handler per message kind. Each handler either parses the content JSON with the application's
 * shared Gson or wraps the raw text, and picks a view type code from sourceType. The shared fields
 * are copied over afterwards, and the sender identity comes from stored user prefs for own
 * messages, or else from friend info attached to the row or fetched through UserFriendsHelper.
 * Empty content or any exception during conversion gives null, and for fid 1 the row itself can be
 * changed.
 */
package com.fenleren.batmessage.utils.msgutils;

import android.text.TextUtils;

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
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;

import java.io.File;

public class SingleChatDataToInterfaceData {
    /**
     * Read by every handler that sets a type code: 1 takes the own-message code, 2 the other-party
     * code, and any other value makes those switches set no type at all.
     */
    private int sourceType;
    /**
     * Picks the handler in handlerChatBean; handleCall also copies it onto the bean, so statuses
     * 91 and 92 stay apart.
     */
    private int status;
    private UserSingleChatMessageBean userSingleChatMessageBean;
    private static final String TAG = "SingleChatDataToInterfaceData";
    /**
     * Taken from the application singleton when the object is built, so Iapplication must already
     * have an instance before any conversion is created.
     */
    private Gson mGson = Iapplication.getInstance().getmGson();


    /**
     * The row must be non-null because it is read at once; sourceType and status are copied here,
     * so later changes to those fields on the row are not seen.
     */
    public SingleChatDataToInterfaceData(UserSingleChatMessageBean userSingleChatMessageBean) {
        this.userSingleChatMessageBean = userSingleChatMessageBean;
        sourceType = userSingleChatMessageBean.getSourceType();
        status = userSingleChatMessageBean.getStatus();
        LogUtil.d(TAG, "SingleChatDataToInterfaceData::status is: " + status);
    }

    /**
     * Every exception is caught and printed, so malformed content or reply JSON gives null instead
     * of crashing; callers must expect null, which also comes back for empty content.
     */
    public ChatBaseBean bulid() {
        try {
            return handlerChatBean();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Works in two phases: a status-specific handler builds the typed bean, then the shared fields
     * and the sender identity are filled in on whatever came back.
     */
    private ChatBaseBean handlerChatBean() throws Exception {
        ChatBaseBean chatBaseBean = null;
        String content = userSingleChatMessageBean.getContent();
        // This check runs before the status switch, so even revoke or unknown-status rows with no
        // content give no bean.
        if (TextUtils.isEmpty(content)) {
            return chatBaseBean;
        }
        switch (status) {
            case 0:
                chatBaseBean = handleText(content, userSingleChatMessageBean.getDeleteTime());
                break;
            case 1:
                chatBaseBean = handleImage(content, userSingleChatMessageBean.getDeleteTime());
                ((ChatImageBean) chatBaseBean).setCurrentProgress((int) (userSingleChatMessageBean.getProgress() * 100.0));
                break;
            case 2:
                chatBaseBean = handleVoice(content);
                break;
            case 3:
                chatBaseBean = handleVideo(content);
                ((ChatVideoBean) chatBaseBean).setCurrentProgress((int) (userSingleChatMessageBean.getProgress() * 100.0));
                break;
            case 4:
                chatBaseBean = handleAddrss(content);
                break;
            case 5:
                chatBaseBean = handleBcard(content);
                break;
            case 6:
                chatBaseBean = handleFile(content);
                break;
            case 8:
                chatBaseBean = handleGift(content);
                break;
            case 10:
            case 13:
                chatBaseBean = handleNotify(content);
                break;
            case 22://好友验证
                chatBaseBean = handleVerification(content);
                break;
            case 91:
            case 92:
                // Both call statuses share one handler, and the status is passed through so the
                // bean still tells them apart.
                chatBaseBean = handleCall(content, userSingleChatMessageBean.getCall_state(), status, userSingleChatMessageBean.getCall_time());
                break;
            case 108:
                chatBaseBean = handleRevoke(content);
                break;
            default:
                // Every status with no case, e.g. 7, 9 or 11, gets a placeholder bean instead of
                // null.
                chatBaseBean = handleUnknown();
                break;
        }
        // The shared fields are copied only when a handler produced a bean.
        if (null != chatBaseBean) {
            int readOut = userSingleChatMessageBean.getState();

            boolean isReadBurn = userSingleChatMessageBean.getIs_burn();
            long time = userSingleChatMessageBean.getActualTime();
            int chatType = userSingleChatMessageBean.getChat_type();
            int timeMsg_download_status = userSingleChatMessageBean.getTimeMsg_download_status();
            LogUtil.d(TAG, "handlerChatBean::out read status is: " + readOut + " and read burn is: " + isReadBurn + " and time is: "
                    + time + " and chat type is: " + chatType
                    + " and timeMsg_download_status is: " + timeMsg_download_status);
            chatBaseBean.setIs_forward(userSingleChatMessageBean.getIs_forward());
            chatBaseBean.setFp(userSingleChatMessageBean.getFp());
            chatBaseBean.setShowTime(userSingleChatMessageBean.getIsShowTime());
            chatBaseBean.setTime(time);
            chatBaseBean.setSendingMode(sourceType);
            chatBaseBean.setReadBurn(isReadBurn);
            chatBaseBean.setDeleteTime(userSingleChatMessageBean.getDeleteTime());
            chatBaseBean.setTimeMsgRead(userSingleChatMessageBean.getIsTimeMsgRead());
            chatBaseBean.setDecryError(userSingleChatMessageBean.getDecryError());
            chatBaseBean.setChat_type(chatType);
            chatBaseBean.setMediamsg_download_status(timeMsg_download_status);
            // For own messages the identity comes from the logged-in user's stored prefs, and the
            // row's state is used as the send state.
            if (sourceType == 1) {//自己发送
                chatBaseBean.setUid(SPUserUtils.getInstance().getUid());
                chatBaseBean.setNickName(SPUserUtils.getInstance().getNickName());
                chatBaseBean.setBestNum(SPUserUtils.getInstance().isBestNum());
                String avatar = SPUserUtils.getInstance().getAvatar();
                // An empty avatar is replaced with the fixed string "1", so in this branch the
                // header is never set to an empty value.
                if (TextUtils.isEmpty(avatar)) {
                    chatBaseBean.setHeader("1");
                } else {
                    chatBaseBean.setHeader(avatar);
                }
                chatBaseBean.setSendState(readOut);
            } else { //别人发送
                // For received messages the uid is the row's fid, and the name, remark and avatar
                // come from friend info.
                chatBaseBean.setUid(userSingleChatMessageBean.getFid());


                int fid = userSingleChatMessageBean.getFid();
                // For fid 1 with no attached info, the friend record is looked up and attached to
                // the row itself; when none exists, an empty UserFriendsInfoBean is attached.
                // Either way the next check takes the attached-info branch, and later bulid calls
                // on the same row skip this lookup.
                if (fid == 1 && userSingleChatMessageBean.getUserFriendsInfoBean() == null) {
                    UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                    if (null != userFriendsInfoBean) {
                        userSingleChatMessageBean.setUserFriendsInfoBean(userFriendsInfoBean);
                    } else {
                        userSingleChatMessageBean.setUserFriendsInfoBean(new UserFriendsInfoBean());
                    }
                }
                // Attached info wins over a fresh lookup; with an empty attached bean, the
                // nickname, remark and avatar are copied as whatever that empty bean holds.
                if (userSingleChatMessageBean.getUserFriendsInfoBean() != null) {//从本聊天数据中获取粉丝信息，如果获取不到，则从好友列表中拿
                    chatBaseBean.setNickName(userSingleChatMessageBean.getUserFriendsInfoBean().getNickname());
                    chatBaseBean.setBestNum(userSingleChatMessageBean.getUserFriendsInfoBean().getIsBestNum());
                    chatBaseBean.setRemark(userSingleChatMessageBean.getUserFriendsInfoBean().getRemark());
                    chatBaseBean.setHeader(userSingleChatMessageBean.getUserFriendsInfoBean().getAvatar());
                    chatBaseBean.setSendState(5);//对方发送默认为已读
                } else {
                    // For other fids with nothing attached, the friends table is asked; when it
                    // has no record, the name, header, remark and send state all stay unset on the
                    // bean.
                    UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
                    if (null != userFriendsInfoBean) {

                        chatBaseBean.setNickName(userFriendsInfoBean.getNickname());
                        chatBaseBean.setBestNum(userFriendsInfoBean.getIsBestNum());
                        chatBaseBean.setRemark(userFriendsInfoBean.getRemark());
                        chatBaseBean.setHeader(userFriendsInfoBean.getAvatar());
                        chatBaseBean.setSendState(5);//对方发送默认为已读
                    } else {
                        LogUtil.d(TAG, "userFriendsInfo is null or empty");
                    }
                }
            }
        }
        return chatBaseBean;


    }

    /**
     * The content is used as the message text without JSON parsing, and type 24 and status 108 are
     * the same for both senders.
     */
    private ChatBaseBean handleRevoke(String content) throws Exception {
        ChatRevokeBean chatRevokeBean = new ChatRevokeBean();
        chatRevokeBean.setMsg(content);
        chatRevokeBean.setType(24);
        chatRevokeBean.setStatus(108);
        return chatRevokeBean;
    }

    /**
     * The content must be ChatFileBean JSON; type 18 is for own messages and 5 for received ones.
     */
    private ChatBaseBean handleFile(String content) throws Exception {
        ChatFileBean chatFileBean = mGson.fromJson(content, ChatFileBean.class);
        switch (sourceType) {
            case 1:
                chatFileBean.setType(18);
                break;
            case 2:
                chatFileBean.setType(5);
                break;
        }

        return chatFileBean;
    }

    /**
     * The parsed business card gets status 5, with type 17 for own messages and 4 for received
     * ones.
     */
    private ChatBaseBean handleBcard(String content) throws Exception {
        ChatBcardBean chatBcardBean = mGson.fromJson(content, ChatBcardBean.class);
        chatBcardBean.setStatus(5);
        switch (sourceType) {
            case 1:
                chatBcardBean.setType(17);
                break;
            case 2:
                chatBcardBean.setType(4);
                break;
        }

        return chatBcardBean;
    }

    /**
     * The parsed location gets status 4, with type 20 for own messages and 7 for received ones.
     */
    private ChatBaseBean handleAddrss(String content) throws Exception {
        ChatAddrssBean chatAddrssBean = mGson.fromJson(content, ChatAddrssBean.class);
        chatAddrssBean.setStatus(4);
        switch (sourceType) {
            case 1:
                chatAddrssBean.setType(20);
                break;
            case 2:
                chatAddrssBean.setType(7);
                break;
        }

        return chatAddrssBean;

    }

    /**
     * Returns the concrete ChatVideoBean so the caller can set the progress without a failing
     * cast.
     */
    private ChatVideoBean handleVideo(String content) throws Exception {

        ChatVideoBean chatVideoBean = mGson.fromJson(content, ChatVideoBean.class);
        chatVideoBean.setStatus(3);
        switch (sourceType) {
            case 1:
                chatVideoBean.setType(19);
                String local_pathV = userSingleChatMessageBean.getLocalpath();
                // For own messages, a local file that still exists overrides the video hash parsed
                // from the JSON; a missing or deleted file leaves the parsed value in place.
                if (!TextUtils.isEmpty(local_pathV) && new File(local_pathV).exists()){
                    chatVideoBean.setVideoUrlHash(local_pathV);
                }
                break;
            case 2:
                chatVideoBean.setType(6);
                break;
        }

        return chatVideoBean;
    }

    /**
     * Same shape as handleVideo: status 2, type 16 for own messages and 3 for received ones.
     */
    private ChatBaseBean handleVoice(String content) throws Exception {

        ChatVoiceBean chatVoiceBean = mGson.fromJson(content, ChatVoiceBean.class);
        chatVoiceBean.setStatus(2);
        switch (sourceType) {
            case 1:
                chatVoiceBean.setType(16);
                String local_path = userSingleChatMessageBean.getLocalpath();
                // Only an existing local file replaces the parsed voice hash, so a cleared cache
                // falls back to the value from the content.
                if (!TextUtils.isEmpty(local_path) && new File(local_path).exists()){
                    chatVoiceBean.setVoiceUrlHash(local_path);
                }
                break;
            case 2:
                chatVoiceBean.setType(3);
                break;
        }
        return chatVoiceBean;

    }


    /**
     * deleteTime above zero picks the timed codes, the same 22 and 21 that handleText uses: an own
     * image with deleteTime 10 gets 22, and with 0 it gets 9.
     */
    private ChatImageBean handleImage(String content, int deleteTime) throws Exception {
        ChatImageBean chatImageBean = mGson.fromJson(content, ChatImageBean.class);
        chatImageBean.setStatus(1);
        LogUtil.d(TAG, "handleImage:deleteTime" + deleteTime);
        switch (sourceType) {
            case 1:
                if (deleteTime > 0) {
                    chatImageBean.setType(22);
                } else {
                    chatImageBean.setType(9);
                }
                String local_pathI = userSingleChatMessageBean.getLocalpath();
                // Unlike voice and video, the local path goes into its own localPath field, so the
                // URL parsed from the JSON is kept.
                if (!TextUtils.isEmpty(local_pathI) && new File(local_pathI).exists()){
                    chatImageBean.setLocalPath(local_pathI);
                }
                break;
            case 2:
                if (deleteTime > 0) {
                    chatImageBean.setType(21);
                } else {
                    chatImageBean.setType(2);
                }

                break;
        }

        return chatImageBean;

    }

    /**
     * Only received messages get type 40; own unknown messages keep whatever type a new
     * ChatBaseBean starts with.
     */
    private ChatBaseBean handleUnknown() {
        ChatBaseBean chatBaseBean = new ChatBaseBean();
        switch (sourceType) {
            case 1:
                break;
            case 2:
                chatBaseBean.setType(40);
                break;
        }
        return chatBaseBean;

    }


    /**
     * The gift content is stored as raw text and not parsed, so it cannot make bulid fail; type 38
     * is for own messages and 39 for received ones.
     */
    private ChatBaseBean handleGift(String content) {
        ChatGiftBean chatGiftBean = new ChatGiftBean();
        chatGiftBean.setContent(content);
        chatGiftBean.setStatus(8);
        switch (sourceType) {
            case 1:
                chatGiftBean.setType(38);
                break;
            case 2:
                chatGiftBean.setType(39);
                break;
        }
        return chatGiftBean;

    }


    /**
     * The type is chosen in this order: reply, then forward, then timed, then plain. An own
     * message with a reply and deleteTime 30 gets 34, and the delete time is still stored on the
     * bean.
     */
    private ChatBaseBean handleText(String content, int deleteTime) throws Exception {

        boolean isForward = userSingleChatMessageBean.getIs_forward();
        LogUtil.d(TAG, "is_forward is: " + isForward);

        boolean isReply = false;
        ChatTextBean chatTextBean = new ChatTextBean();
        // This 0 stays only when sourceType is neither 1 nor 2, because both branches below
        // overwrite it.
        chatTextBean.setType(0);
        chatTextBean.setDeleteTime(deleteTime);
        String reply = userSingleChatMessageBean.getReply();

        if (!TextUtils.isEmpty(reply)) {
            // A reply that is not valid JSON throws here, which bulid turns into a null result.
            ChatReplyBean chatReplyBean = mGson.fromJson(reply, ChatReplyBean.class);
            chatTextBean.setReplyBean(chatReplyBean);
            isReply = true;
        }
        chatTextBean.setContent(content);
        switch (sourceType) {
            case 1:
                if (isReply) {
                    chatTextBean.setType(34);
                } else {
                    if (isForward) {
                        chatTextBean.setType(36);
                    } else {
                        if (deleteTime > 0) {
                            chatTextBean.setType(22);
                        } else {
                            chatTextBean.setType(8);
                        }
                    }
                }
                break;
            case 2:
                if (isReply) {
                    chatTextBean.setType(33);
                } else {
                    if (isForward) {
                        chatTextBean.setType(35);
                    } else {
                        if (deleteTime > 0) {
                            chatTextBean.setType(21);
                        } else {
                            chatTextBean.setType(1);
                        }

                    }
                }
                break;
        }

        return chatTextBean;
    }

    /**
     * Calls use the plain text types 8 and 1 and never the timed, reply or forward ones; they are
     * told apart only by the status, call state and call time set on the bean.
     */
    private ChatBaseBean handleCall(String content, int call_state, int status, String callTime) throws Exception {
        LogUtil.d(TAG, "handleCall::call state is: " + call_state);
        ChatTextBean chatTextBean = new ChatTextBean();
        chatTextBean.setStatus(status);
        chatTextBean.setContent(content);
        switch (sourceType) {
            case 1:
                chatTextBean.setType(8);
                break;
            case 2:
                chatTextBean.setType(1);
                break;
        }
        chatTextBean.setCall_state(call_state);
        chatTextBean.setCall_time(callTime);
        return chatTextBean;


    }


    /**
     * Statuses 10 and 13 both end up as type 25 for either sender, with the raw content as the
     * text.
     */
    private ChatBaseBean handleNotify(String content) throws Exception {
        ChatTextBean chatTextBean = new ChatTextBean();
        chatTextBean.setContent(content);
        chatTextBean.setType(25);
        return chatTextBean;
    }

    /**
     * Friend verification messages get type 32 for either sender, with the raw content as the
     * text.
     */
    private ChatBaseBean handleVerification(String content) throws Exception {
        ChatTextBean chatTextBean = new ChatTextBean();
        chatTextBean.setContent(content);
        chatTextBean.setType(32);
        return chatTextBean;
    }
}
