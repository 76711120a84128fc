/*
 * Turns server pushes and offline notices, carried as Msg_service or Msg_record protobufs, into
 * rows in the local chat stores: call-ended entries in the temp chat table, and read,
 * burn-after-read, screenshot, recall and decryption-failure entries in the single chat table.
 * Each handler parses the action payload with its matching protobuf type and reads delivery flags
 * from the caller's extra map ("is_offline", "show_in_chatlist", "unread", "remain_offline",
 * "withId"). It then fills a ChatMessageBean and passes it to a database helper singleton,
 * returning that helper's result where the method returns anything. Handlers share no state except
 * the lazily created instance, and each one catches any exception, prints it and returns null or
 * nothing.
 */
package com.fenleren.batmessage.tempchat.utils;

import android.text.TextUtils;

import batprotobuf.Base;
import batprotobuf.Message;
import batprotobuf.MsgP2P;
import batprotobuf.User;

import com.google.protobuf.ByteString;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageHelperBean;
import com.fenleren.batlibrary.bean.responsebean.SearchUserInfoBean;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.batmessage.netty.SingleChatReceiverManagement;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.data.sql.sqlbean.TempChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlhelper.TempChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;
import com.fenleren.data.utils.ShowTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 临时消息推送处理类
 */

public class TempNotifyMsgHandlerUtil {

    private static final String TAG = "SingleNotifyMsgHandlerUtil";

    /**
     * Single shared instance, created on the first getmInstence call and never reset.
     */
    private static TempNotifyMsgHandlerUtil mInstence;

    /**
     * Private, so every caller goes through getmInstence.
     */
    private TempNotifyMsgHandlerUtil() {
    }

    public static TempNotifyMsgHandlerUtil getmInstence() {
        // The check and creation run while holding the class lock, so two threads calling at once
        // cannot each build an instance. The inner block takes the same lock again, which Java
        // permits because monitors are reentrant.
        synchronized (TempNotifyMsgHandlerUtil.class) {
            synchronized (TempNotifyMsgHandlerUtil.class) {
                if (mInstence == null) {
                    mInstence = new TempNotifyMsgHandlerUtil();
                }
            }
        }
        return mInstence;
    }

    /**
     * 处理离线通话记录
     *
     * @param msg_service
     * @param userList
     * @param extra
     * @return
     */
    public TempChatMessageBean handleOfflineCallLogic(Message.Msg_service msg_service, Map<Integer, User.Im_user_summary> userList, HashMap<String, Object> extra) {
        // Parses the payload as a room-quit request and records a call entry from its sender.
        // Returns the bean from insertCallData, or null when the room type is not handled or any
        // step throws.
        try {
            LogUtil.d(TAG, "=====handleOfflineCallLogic====");

            MsgP2P.Req_room_quit req_room_quit = MsgP2P.Req_room_quit.parseFrom(msg_service.getAction().getActionInfo());

            int from = req_room_quit.getFromUid();
            int status = req_room_quit.getRoomType();


            LogUtil.d(TAG, "handleOfflineCallLogic::status is: " + status);

            int message_type;
            String content;

            // Room type chooses the message type and content key: 2 gives 92 with the audio key,
            // and 3 gives 91 with the video key. For example, roomType 3 yields message_type 91.
            // Any other type returns null before anything is written.
            if (status == 2) {
                message_type = 92;
                content = "=audio_call_out_show";
            } else if (status == 3) {
                message_type = 91;
                content = "=video_call_out_show";
            } else {
                return null;
            }


            ChatMessageBean chatMessageBean = new ChatMessageBean();
            chatMessageBean.setUid(from);


            // "is_offline" must be present and Boolean. A missing key unboxes null and throws, the
            // catch below handles it, and the method returns null.
            boolean is_offline = (boolean) extra.get("is_offline");
            long msg_id = msg_service.getMsgIncreasId();

            boolean remain_offline = false;
            // "remain_offline" is optional and defaults to false when absent.
            if (extra.get("remain_offline") != null) {
                remain_offline = (boolean) extra.get("remain_offline");
            }

            boolean show_in_chatlist = false;
            int unread_offline_msg_num = 0;
            // The list flag is read only for offline delivery. "show_in_chatlist" is then
            // required, and "unread" is required only when that flag is true.
            if (is_offline) {
                show_in_chatlist = (boolean) extra.get("show_in_chatlist");
                if (show_in_chatlist) {
                    unread_offline_msg_num = (int) extra.get("unread");
                    chatMessageBean.setShow_in_chatlist(true);
                    chatMessageBean.setUnread_offline_msg_num(unread_offline_msg_num);
                }
            }

            // Passes the bean, the user summaries and the sender id to the temp chat receiver
            // manager's buildFriendLogic before insertion, so whatever it sets on the bean is
            // stored with the call entry.
            TempChatReceiverManagement.getInstance().

                    buildFriendLogic(chatMessageBean, userList, from);

            LogUtil.d(TAG, "handleOfflineCallLogic::is_offline is: " + is_offline
                    + " and show_in_chatlist is: " + show_in_chatlist + " and msg_id is::" + msg_id
                    + " and unread is: " + unread_offline_msg_num + " and fromUid is: " + from
                    + " and remain_offline is: " + remain_offline);


            // The first argument is true when the sender is the logged-in user. A fresh UUID
            // becomes the entry's fp, and the constant 3 and the bean's list flag pass straight
            // through to insertCallData.
            return TempChatMessageHelper.getSingleton().insertCallData(from == SPUserUtils.getInstance().getUid(), is_offline, remain_offline, UUIDGenerator.getUUID(), from, message_type, 3, chatMessageBean.isShow_in_chatlist(), content, chatMessageBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 处理离线消息状态信息推送
     *
     * @param from
     * @param noticeBodies
     */
    public void handleOfflineSingleBurnReadedHZLogic(int from, List<ByteString> noticeBodies) {
        // Each notice body is the UTF-8 fp of a burn-after-read message the peer has read. Each fp
        // is marked read locally for that peer, and then all the fps go to the server in one
        // request. An empty list still sends that request with an empty list.
        try {
            LogUtil.d(TAG, "=====handleOfflineSingleBurnReadedHZLogic====");
            int fromUid = from;
            List<String> burnFpList = new ArrayList<>();
            for (int i = 0; i < noticeBodies.size(); i++) {
                ByteString fp = noticeBodies.get(i);
                String burn_fp = fp.toStringUtf8();

                LogUtil.d(TAG, "handleOfflineSingleBurnReadedHZLogic::index is: " + i + " and burn fp is: " + burn_fp);

                // Marking happens one fp at a time before the single server request. If one
                // modification throws, the loop stops and the catch skips the request entirely.
                UserSingleChatMessageHelper.getSingleton().modifyBurnMessageRead(fromUid, burn_fp);
                burnFpList.add(burn_fp);
            }
            //消息阅后即焚  响应服务器删除服务器消息
            TcpRequestHelper.getInstance().requestOfflineBurnReadMsg(burnFpList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理离线消息已读信息推送
     *
     * @param msg_service
     * @param extra
     */
    public void handleOfflineSingleReadedHZLogic(Message.Msg_service msg_service, HashMap<String, Object> extra) {
        // The read update is keyed by the peer id in extra "withId". modifyMessageRead receives
        // that id and the offline flags, not the parsed payload value.
        try {
            LogUtil.d(TAG, "=====handleOfflineSingleReadedHZLogic====");
            Base.StringValue read_fp = Base.StringValue.parseFrom(msg_service.getAction().getActionInfo());
            String fid = read_fp.getValue();
            // "withId" must be non-null with a non-empty string form. It is then cast to int, so a
            // value that is not an Integer throws and the catch swallows it.
            if (extra.get("withId") != null && !TextUtils.isEmpty(String.valueOf(extra.get("withId")))) {
                int fromUid = (int) extra.get("withId");
                LogUtil.d(TAG, "handleOfflineSingleReadedHZLogic::get fid is: " + fromUid);

                boolean is_offline = (boolean) extra.get("is_offline");
                boolean show_in_chatlist = false;
                int unread_offline_msg_num = 0;
                // Unlike the other handlers, this one reads "unread" whenever delivery is offline,
                // whatever the list flag says. Offline pushes therefore need both keys.
                if (is_offline) {
                    show_in_chatlist = (boolean) extra.get("show_in_chatlist");
                    unread_offline_msg_num = (int) extra.get("unread");
                }

                UserSingleChatMessageHelper.getSingleton().modifyMessageRead(fromUid, is_offline, show_in_chatlist, unread_offline_msg_num);

            } else {
                LogUtil.d(TAG, "handleOfflineSingleReadedHZLogic::get fid is null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理截屏通知
     *
     * @param msg_service
     * @param userList
     * @param extra
     */
    public UserSingleChatMessageBean handleSrceenShotNotifyLogic(Message.Msg_service msg_service, Map<Integer, User.Im_user_summary> userList, HashMap<String, Object> extra) {
        // Builds a screenshot notice from the payload's from, to and timestamp plus the message
        // fp, inserts it into the single chat table, and returns the inserted row or null.
        try {
            LogUtil.d(TAG, "=====handleSrceenShotNotifyLogic====");
            Message.Info_screen_captured screen_captured = Message.Info_screen_captured.parseFrom(msg_service.getAction().getActionInfo());
            int fromUid = screen_captured.getFrom();
            int toUid = screen_captured.getTo();
            long ts = screen_captured.getTs();
            String fp = msg_service.getMsgFp();

            ChatMessageBean chatMessageBean = new ChatMessageBean();

            boolean is_offline = (boolean) extra.get("is_offline");
            boolean show_in_chatlist = false;
            int unread_offline_msg_num = 0;
            if (is_offline) {
                show_in_chatlist = (boolean) extra.get("show_in_chatlist");
                unread_offline_msg_num = (int) extra.get("unread");
            }

            boolean remain_offline = false;
            if (extra.get("remain_offline") != null) {
                remain_offline = (boolean) extra.get("remain_offline");
            }
            LogUtil.d(TAG, "buildMsgLogic::is_offline is: " + is_offline
                    + " and show_in_chatlist is: " + show_in_chatlist
                    + " and unread is: " + unread_offline_msg_num
                    + " and fromUid is: " + fromUid + " and remain_offline is: " + remain_offline);
            // Offline with the list flag set copies the flag and unread count onto the bean.
            // Online without remain_offline sends a read receipt for this fp to the sender at
            // once. Online with remain_offline sends nothing.
            if (is_offline) {
                if (show_in_chatlist) {
                    chatMessageBean.setShow_in_chatlist(true);
                    chatMessageBean.setUnread_offline_msg_num(unread_offline_msg_num);
                }
            } else {
                if (!remain_offline) {
                    TcpRequestHelper.getInstance().resServerReadSingleMsg(fromUid, msg_service.getMsgFp(),
                            false, false, 1);
                }
            }
            // Runs before the fields below are set, so fp, uids, time, status and content written
            // afterwards replace anything it put in those fields.
            SingleChatReceiverManagement.getInstance().buildFriendLogic(chatMessageBean, userList, fromUid,false);
            chatMessageBean.setFp(fp);
            chatMessageBean.setUid(fromUid);
            chatMessageBean.setToUid(toUid);
            chatMessageBean.setTime(ts);
            // Status 10 with a content key marks a notice row. The decryption-failure notice uses
            // the same status.
            chatMessageBean.setStatus(10);
            chatMessageBean.setContent("=srceen_shot_notify");


            // Sets the same fixed fields as createHelperBean, but inline, carrying the real
            // offline and remain flags.
            ChatMessageHelperBean helperBean = new ChatMessageHelperBean();
            helperBean.setState(1);
            helperBean.setSourceType(2);
            // ShowTimeUtils decides from the sender, chat type 1 and the message time whether this
            // row shows a time header.
            if (ShowTimeUtils.isShowTime(chatMessageBean.getUid(), 1, chatMessageBean.getTime())) {
                helperBean.setShowTime(true);
            } else {
                helperBean.setShowTime(false);
            }
            helperBean.setChatType(1);
            helperBean.setOffline(is_offline);
            helperBean.setIs_remain_offline(remain_offline);

            helperBean.setChatMessageBean(chatMessageBean);

            // The offline flag goes to insertData both as an argument and inside the helper bean.
            return UserSingleChatMessageHelper.getSingleton().insertData(is_offline, helperBean);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 处理离线消息撤回logic
     *
     * @param msg_service
     * @param extra
     */
    public UserSingleChatMessageBean handleRevokMsgLogic(Message.Msg_service msg_service, Map<Integer, User.Im_user_summary> userList, HashMap<String, Object> extra) {
        // A recall payload names the sender, the recalled fp and whether the sender recalled
        // everything. The same online read-receipt rule as the screenshot notice applies.
        try {
            LogUtil.d(TAG, "=====handleRevokMsgLogic====");
            Message.act_cancle_msgs cancle_msgs = Message.act_cancle_msgs.parseFrom(msg_service.getAction().getActionInfo());
            int fromUid = cancle_msgs.getFromUid();
            // The sender's summary must be in userList. Its name is read further down, and a
            // missing entry throws there, so the method returns null.
            User.Im_user_summary userSummary = userList.get(fromUid);
            boolean cancleAll = cancle_msgs.getCancelAll();
            String msg_fp = cancle_msgs.getMsgFp();

            ChatMessageBean chatMessageBean = new ChatMessageBean();

            boolean is_offline = (boolean) extra.get("is_offline");
            boolean show_in_chatlist = false;
            int unread_offline_msg_num = 0;
            if (is_offline) {
                show_in_chatlist = (boolean) extra.get("show_in_chatlist");
                unread_offline_msg_num = (int) extra.get("unread");
            }

            boolean remain_offline = false;
            if (extra.get("remain_offline") != null) {
                remain_offline = (boolean) extra.get("remain_offline");
            }
            LogUtil.d(TAG, "handleRevokMsgLogic::is_offline is: " + is_offline
                    + " and show_in_chatlist is: " + show_in_chatlist
                    + " and remain_offline is: : " + remain_offline
                    + " and unread is: " + unread_offline_msg_num
                    + " and fromUid is: " + fromUid
                    + " and cancelAll is: " + cancleAll);
            if (is_offline) {
                if (show_in_chatlist) {
                    chatMessageBean.setShow_in_chatlist(true);
                    chatMessageBean.setUnread_offline_msg_num(unread_offline_msg_num);
                }
            } else {
                if (!remain_offline) {
                    //发送消息已读给另一方
                    TcpRequestHelper.getInstance().resServerReadSingleMsg(fromUid, msg_service.getMsgFp(),
                            false, false, 1);
                }
            }
            SingleChatReceiverManagement.getInstance().buildFriendLogic(chatMessageBean, userList, fromUid,false);
            chatMessageBean.setIs_off_line(is_offline);
            chatMessageBean.setFp(msg_fp);
            chatMessageBean.setUid(fromUid);
            // When the notice shows in the chat list it is stamped with the current time,
            // otherwise with the server send time. For example, an offline push with
            // show_in_chatlist true is stamped now.
            chatMessageBean.setTime(show_in_chatlist ? TimeUtils.getCurrentTime() : msg_service.getSendTime());
            // The recipient is always the logged-in user.
            chatMessageBean.setToUid(SPUserUtils.getInstance().getUid());

            String nick_name = userSummary.getNickName();
            String remark_by_me = userSummary.getRemarkByMe();

            // A non-empty remark set by the current user replaces the nickname in the notice text.
            if (!TextUtils.isEmpty(remark_by_me)) {
                nick_name = remark_by_me;
            }
            // Recall-all uses status 13 and a name-prefixed content key. With remain_offline set
            // and "unread" present, that count replaces any set earlier. The method returns
            // modifyMessageRecallAll's result and never reaches the single-recall path.
            if (cancleAll) {
                chatMessageBean.setStatus(13);
                chatMessageBean.setContent(nick_name + "=you_emptied_all_news");
                if (remain_offline && extra.get("unread") != null) {
                    chatMessageBean.setUnread_offline_msg_num((int) extra.get("unread"));
                }
                return UserSingleChatMessageHelper.getSingleton().modifyMessageRecallAll(chatMessageBean, remain_offline);
            }

            // A single recall uses status 108. The bean carries the recalled message's fp from the
            // payload, not the push's own fp.
            chatMessageBean.setStatus(108);
            chatMessageBean.setContent(nick_name + "=revoke_mgs");

            return UserSingleChatMessageHelper.getSingleton().modifyMessageRecall(chatMessageBean, remain_offline);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 处理解密失败通知
     *
     * @param msg_record
     */
    public void handleDecryErrorNotifyLogic(Message.Msg_record msg_record, HashMap<String, Object> extra) {
        // Adds a local notice when a message from a peer could not be decrypted, using the
        // record's sender, recipient and send time.
        try {
            LogUtil.d(TAG, "=====handleDecryErrorNotifyLogic====");
            int from = msg_record.getFrom();
            int to = msg_record.getTo();
            long time = msg_record.getSendTime();
            // The notice is stamped 100 after the original send time, so sorting by time places it
            // after a message with that send time. For example, send time 5000 becomes 5100.
            LogUtil.d(TAG, "handleDecryErrorNotifyLogic time ==> " + time);
            //在原发送时间上多加100L
            time += 100L;
            LogUtil.d(TAG, "handleDecryErrorNotifyLogic time add 100 ==> " + time);
            ChatMessageBean chatMessageBean = new ChatMessageBean();
            // The profile comes from the local friends table. When it is missing, the bean gets no
            // name, remark or avatar and the insert still goes ahead.
            SearchUserInfoBean searchUserInfoBean = UserFriendsHelper.getSingleton().getSearchUserInfoBean(from);
            if (searchUserInfoBean != null) {
                chatMessageBean.setNickname(searchUserInfoBean.getmNickname());
                chatMessageBean.setBestNum(searchUserInfoBean.isBestNum());
                chatMessageBean.setRemark(searchUserInfoBean.getRemark());
                chatMessageBean.setUrlPath(searchUserInfoBean.getmAvatar());
                LogUtil.d(TAG, "handleDecryErrorNotifyLogic::get user info for local database::nickname:" + searchUserInfoBean.getmNickname() + "::remark:" + searchUserInfoBean.getRemark() + "::avatar:" + searchUserInfoBean.getmAvatar());
            } else {
                LogUtil.d(TAG, "handleDecryErrorNotifyLogic::get user info for local database is null");
            }

            // The notice gets a fresh UUID as its fp because it is created locally and has no
            // server fp.
            String fp = UUIDGenerator.getUUID();
            chatMessageBean.setFp(fp);
            chatMessageBean.setUid(from);
            chatMessageBean.setToUid(to);
            chatMessageBean.setTime(time);
            chatMessageBean.setStatus(10);
            chatMessageBean.setContent("=decry_error_notify");

            // Always stored as online and not remain_offline, whatever the delivery path was.
            ChatMessageHelperBean helperBean = createHelperBean(false, false, chatMessageBean);
            UserSingleChatMessageHelper.getSingleton().insertData(false, helperBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 包装类创建
     *
     * @param is_offline
     * @param remain_offline
     * @param chatMessageBean
     * @return
     */
    private ChatMessageHelperBean createHelperBean(boolean is_offline, boolean remain_offline, ChatMessageBean chatMessageBean) {
        // State 1, source type 2 and chat type 1 are fixed. Only the show-time decision and the
        // two offline flags vary between calls.
        ChatMessageHelperBean helperBean = new ChatMessageHelperBean();
        helperBean.setState(1);
        helperBean.setSourceType(2);
        if (ShowTimeUtils.isShowTime(chatMessageBean.getUid(), 1, chatMessageBean.getTime())) {
            helperBean.setShowTime(true);
        } else {
            helperBean.setShowTime(false);
        }
        helperBean.setChatType(1);
        helperBean.setOffline(is_offline);
        helperBean.setIs_remain_offline(remain_offline);
        helperBean.setChatMessageBean(chatMessageBean);
        return helperBean;
    }

}
