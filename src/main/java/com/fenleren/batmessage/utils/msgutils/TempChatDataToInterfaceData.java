/*
 * Converts one stored temporary-chat message record into the chat bean used for display. The
 * constructor keeps the record and copies its sourceType and status; bulid() runs handlerChatBean,
 * which picks a per-kind handler by status. Each handler either parses the content as JSON with
 * the shared Gson or wraps it as raw text, then sets a type code by sourceType (1 sender, 2
 * receiver, per the code's own comments). The common fields are filled afterwards: timing, sending
 * mode, and the sender's identity, taken from the local user settings or from the temp chat list
 * row for fid. Empty content or any exception along the way makes bulid return null.
 */
package com.fenleren.batmessage.utils.msgutils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatBaseBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatFileBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatGiftBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatImageBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatTextBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVideoBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatVoiceBean;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.data.sql.sqlbean.TempChatListBean;
import com.fenleren.data.sql.sqlbean.TempChatMessageBean;
import com.fenleren.data.sql.sqlhelper.TempChatListHelper;

import java.io.File;

/**
 * 临时聊天数据转接口类数据
 */

public class TempChatDataToInterfaceData {

    private static final String TAG = "TempChatDataToInterfaceData";

    private TempChatMessageBean tempChatMessageBean;

    /**
     * Taken from the application instance each time a converter is created, so that instance must
     * already exist.
     */
    private Gson gson = Iapplication.getInstance().getmGson();

    private int sourceType;

    private int status;

    /**
     * sourceType and status are read once here, so changes to the record made after construction
     * are not seen by the handlers.
     */
    public TempChatDataToInterfaceData(TempChatMessageBean tempChatMessageBean) {
        this.tempChatMessageBean = tempChatMessageBean;
        sourceType = tempChatMessageBean.getSourceType();
        status = tempChatMessageBean.getStatus();
        LogUtil.d(TAG, "TempChatDataToInterfaceData::status is: " + status);
    }

    /**
     * Any exception is only printed and turns into a null result, so callers must check for null.
     * Examples are malformed JSON from Gson or a null progress or lookup value.
     */
    public ChatBaseBean bulid() {
        ChatBaseBean chatBaseBean = null;
        try {
            chatBaseBean = handlerChatBean();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatBaseBean;
    }

    private ChatBaseBean handlerChatBean() {
        ChatBaseBean chatBaseBean = null;
        String content = tempChatMessageBean.getContent();
        // Null or empty content returns null before dispatch, even for kinds such as unknown that
        // never read the content.
        if (TextUtils.isEmpty(content)) {
            LogUtil.d(TAG, "handlerChatBean content is null");
            return null;
        }
        // status selects the message kind. Codes 91 and 92 share the call handler, which also
        // receives status so the bean keeps which of the two it was.
        switch (status) {
            case 0://文本
                chatBaseBean = handleText(content);
                break;
            case 1://图片
                ChatImageBean chatImageBean = handleImage(content);
                // Progress is multiplied by 100 and truncated toward zero, so a stored 0.456
                // becomes 45.
                int freelyVideoCurrentProgress = (int) (tempChatMessageBean.getProgress() * 100.0);
                chatImageBean.setCurrentProgress(freelyVideoCurrentProgress);
                chatBaseBean = chatImageBean;
                break;
            case 2://语音
                chatBaseBean = handleVoice(content);
                break;
            case 3://视频
                ChatVideoBean chatVideoBean = handleVideo(content);
                int videoCurrentProgress = (int) (tempChatMessageBean.getProgress() * 100.0);
                chatVideoBean.setCurrentProgress(videoCurrentProgress);
                chatBaseBean = chatVideoBean;
                break;
            case 8://礼物
                chatBaseBean = handleGift(content);
                break;
            case 22://验证消息
                chatBaseBean = handleVerification(content);
                break;
            case 10://提醒消息
                chatBaseBean = handleNotify(content);
                break;
            case 91:
            case 92:
                chatBaseBean = handleCall(content, tempChatMessageBean.getCall_state(), status, tempChatMessageBean.getCall_time());
                break;
            default:
                chatBaseBean = handleUnknown();
                break;
        }

        // These common fields are set after the handler, so they overwrite any matching values
        // Gson parsed from the content JSON.
        int state = tempChatMessageBean.getState();
        long actualTime = tempChatMessageBean.getActualTime();
        LogUtil.d(TAG, "handlerChatBean::out read status is: " + state + " and time is: " + actualTime);
        chatBaseBean.setIs_forward(false);
        chatBaseBean.setFp(tempChatMessageBean.getFp());
        chatBaseBean.setShowTime(tempChatMessageBean.getIsShowTime());
        chatBaseBean.setTime(actualTime);
        chatBaseBean.setSendingMode(sourceType);
        chatBaseBean.setReadBurn(false);
        chatBaseBean.setDeleteTime(0);
        chatBaseBean.setTimeMsgRead(false);
        chatBaseBean.setDecryError(false);
        chatBaseBean.setChat_type(1);
        chatBaseBean.setMediamsg_download_status(0);
        // For the sender, identity comes from the locally stored user settings. An empty avatar is
        // replaced with "1", so the header is never empty here.
        if (sourceType == 1) {//发送端
            chatBaseBean.setUid(SPUserUtils.getInstance().getUid());
            chatBaseBean.setNickName(SPUserUtils.getInstance().getNickName());
            chatBaseBean.setBestNum(SPUserUtils.getInstance().isBestNum());
            String headerPath = SPUserUtils.getInstance().getAvatar();
            if (TextUtils.isEmpty(headerPath)) {
                headerPath = "1";
            }
            chatBaseBean.setHeader(headerPath);
            // The sender keeps the stored state as its send state, while the receiver branch below
            // always uses 5.
            chatBaseBean.setSendState(state);
        } else {//接收端
            // The receiver's identity comes from the temp chat list row keyed by fid. If no row
            // exists, uid, nickname, header and send state keep whatever the handler left in them.
            // The remark is set to the same nickname.
            TempChatListBean tempChatListBean = TempChatListHelper.getSingleton().getTempChatListBean(tempChatMessageBean.getFid());
            if (tempChatListBean != null) {
                chatBaseBean.setUid(tempChatMessageBean.getFid());
                chatBaseBean.setNickName(tempChatListBean.getNickName());
                chatBaseBean.setBestNum(tempChatListBean.getIsBestNum());
                chatBaseBean.setRemark(tempChatListBean.getNickName());
                chatBaseBean.setHeader(tempChatListBean.getUserAvatar());
                chatBaseBean.setSendState(5);
            }
        }

        return chatBaseBean;
    }

    /**
     * Parses a file bean and sets type 18 for the sender or 5 for the receiver. Any other
     * sourceType keeps the type from the JSON.
     */
    private ChatBaseBean handleFile(String content) {
        ChatFileBean chatFileBean = gson.fromJson(content, ChatFileBean.class);
        switch (sourceType) {
            case 1://发送端
                chatFileBean.setType(18);
                break;
            case 2://接收端
                chatFileBean.setType(5);
                break;
        }
        return chatFileBean;
    }

    /**
     * status is forced to 3 whatever the JSON held. For the sender, the video hash field is
     * replaced with the local path, but only when that path is non-empty and the file still exists
     * on disk.
     */
    private ChatVideoBean handleVideo(String content) {
        ChatVideoBean chatVideoBean = gson.fromJson(content, ChatVideoBean.class);
        chatVideoBean.setStatus(3);
        // A sourceType other than 1 or 2 falls through and leaves the type parsed from the
        // content.
        switch (sourceType) {
            case 1://发送端
                chatVideoBean.setType(19);
                String localPath = tempChatMessageBean.getLocalPath();
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    if (file.exists()) {
                        chatVideoBean.setVideoUrlHash(localPath);
                    }
                }
                break;
            case 2://接收端
                chatVideoBean.setType(6);
                break;
        }
        return chatVideoBean;
    }

    /**
     * Same pattern as video, with status 2 and type 16 for the sender or 3 for the receiver. The
     * voice hash field takes the local path only if the file exists.
     */
    private ChatBaseBean handleVoice(String content) {
        ChatVoiceBean chatVoiceBean = gson.fromJson(content, ChatVoiceBean.class);
        chatVoiceBean.setStatus(2);
        switch (sourceType) {
            case 1://发送端
                chatVoiceBean.setType(16);
                String localPath = tempChatMessageBean.getLocalPath();
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    if (file.exists()) {
                        chatVoiceBean.setVoiceUrlHash(localPath);
                    }
                }
                break;
            case 2://接收端
                chatVoiceBean.setType(3);
                break;
        }
        return chatVoiceBean;
    }

    /**
     * Same pattern with status 1 and type 9 for the sender or 2 for the receiver. The existing
     * local file path goes into the bean's own localPath rather than a hash field.
     */
    private ChatImageBean handleImage(String content) {
        ChatImageBean chatImageBean = gson.fromJson(content, ChatImageBean.class);
        chatImageBean.setStatus(1);
        LogUtil.d(TAG, "handleImage is start");
        switch (sourceType) {
            case 1://发送端
                chatImageBean.setType(9);
                String localPath = tempChatMessageBean.getLocalPath();
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    if (file.exists()) {
                        chatImageBean.setLocalPath(localPath);
                    }
                }

                break;
            case 2://接收端
                chatImageBean.setType(2);
                break;
        }
        return chatImageBean;
    }

    /**
     * Builds an empty base bean. Only the receiver gets type 40, while the sender keeps the bean's
     * default type.
     */
    private ChatBaseBean handleUnknown() {
        ChatBaseBean chatBaseBean = new ChatBaseBean();
        switch (sourceType) {
            case 1://发送端
                break;
            case 2://接收端
                chatBaseBean.setType(40);
                break;
        }
        return chatBaseBean;
    }

    /**
     * Gift content is stored as the raw string and not parsed. Type is 38 for the sender or 39 for
     * the receiver.
     */
    private ChatBaseBean handleGift(String content) {
        ChatGiftBean chatGiftBean = new ChatGiftBean();
        chatGiftBean.setContent(content);
        chatGiftBean.setStatus(8);
        switch (sourceType) {
            case 1://发送端
                chatGiftBean.setType(38);
                break;
            case 2://接收端
                chatGiftBean.setType(39);
                break;
        }

        return chatGiftBean;
    }

    /**
     * Type 0 is set first and then replaced by 8 for the sender or 1 for the receiver. It stays 0
     * only for any other sourceType.
     */
    private ChatBaseBean handleText(String content) {
        LogUtil.d(TAG, "handleText is start");
        ChatTextBean chatTextBean = new ChatTextBean();
        chatTextBean.setType(0);
        chatTextBean.setDeleteTime(0);
        chatTextBean.setContent(content);
        switch (sourceType) {
            case 1://发送端
                chatTextBean.setType(8);
                break;
            case 2://接收端
                chatTextBean.setType(1);
                break;
        }
        return chatTextBean;
    }

    /**
     * Call records reuse the text bean with the same 8 and 1 type codes as text. They are told
     * apart from text by the passed status and the call state and time fields.
     */
    private ChatBaseBean handleCall(String content, int call_state, int status, String call_time) {
        LogUtil.d(TAG, "handleCall::call state is: " + call_state);
        ChatTextBean chatTextBean = new ChatTextBean();
        chatTextBean.setStatus(status);
        chatTextBean.setContent(content);
        switch (sourceType) {
            case 1://发送端
                chatTextBean.setType(8);
                break;
            case 2://接收端
                chatTextBean.setType(1);
                break;
        }
        chatTextBean.setCall_state(call_state);
        chatTextBean.setCall_time(call_time);
        return chatTextBean;
    }

    /**
     * Reminder messages get fixed type 25 whatever the sourceType, and their status stays at the
     * bean's default.
     */
    private ChatBaseBean handleNotify(String content) {
        ChatTextBean chatTextBean = new ChatTextBean();
        chatTextBean.setContent(content);
        chatTextBean.setType(25);
        return chatTextBean;
    }

    /**
     * Verification messages get fixed type 32 whatever the sourceType, with the content kept as
     * plain text.
     */
    private ChatBaseBean handleVerification(String content) {
        ChatTextBean chatTextBean = new ChatTextBean();
        chatTextBean.setContent(content);
        chatTextBean.setType(32);
        return chatTextBean;
    }
}
