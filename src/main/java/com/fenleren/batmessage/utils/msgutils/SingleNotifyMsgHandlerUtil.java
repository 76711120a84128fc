/*
 * Turns incoming single-chat notification actions (message recall, screenshot notice, ended call,
 * read receipt, burn-after-read receipt, decryption-error notice) into chat rows that
 * UserSingleChatMessageHelper stores or updates. Most handlers parse a protobuf payload from the
 * action info of a Msg_service, then read delivery flags from a params map: is_offline,
 * show_in_chatlist, unread and remain_offline. For online deliveries with no offline backlog they
 * send a read acknowledgement through TcpRequestHelper. They then run
 * SingleChatReceiverManagement's friend logic on a ChatMessageBean and hand it to the database
 * helper. The only shared state is the lazily created singleton, and every handler catches its own
 * exceptions, printing the stack trace and returning null where it returns a row.
 */
package com.fenleren.batmessage.utils.msgutils;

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
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;
import com.fenleren.data.utils.ShowTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-message state, so one instance can serve every incoming notification.
 */
public class SingleNotifyMsgHandlerUtil {

    private static final String TAG = "SingleNotifyMsgHandlerUtil";


    /**
     * Created on first call to getmInstence and kept for the life of the process.
     */
    private static SingleNotifyMsgHandlerUtil mInstence;

    private SingleNotifyMsgHandlerUtil() {
    }


    /**
     * The null check and creation run while holding the class monitor, so concurrent first callers
     * all receive the same instance.
     */
    public static SingleNotifyMsgHandlerUtil getmInstence() {
        synchronized (SingleNotifyMsgHandlerUtil.class) {
            synchronized (SingleNotifyMsgHandlerUtil.class) {
                if (mInstence == null) {
                    mInstence = new SingleNotifyMsgHandlerUtil();
                }
            }
        }
        return mInstence;
    }


    // 处理消息撤回的逻辑单聊消息撤回
    public UserSingleChatMessageBean handleRevokMsgLogic(Message.Msg_service msgService, Map<Integer, User.Im_user_summary> userDetailBeanMap,
                                                         HashMap<String, Object> params) {
        try {
            LogUtil.d(TAG, "=====handleRevokMsgLogic====");
            // The action info bytes must decode as act_cancle_msgs; a parse failure falls into the
            // catch below and the method returns null.
            Message.act_cancle_msgs canbler = Message.act_cancle_msgs.parseFrom(msgService.getAction().getActionInfo());
            //发送消息的用户
            int fromUid = canbler.getFromUid();
            // The sender summary supplies the nickname and remark used to build the recall text
            // further down.
            User.Im_user_summary im_user_summary = userDetailBeanMap.get(fromUid);

            //是否撤回所有的历史记录
            boolean cancelAll = canbler.getCancelAll();
            //（待撤回的消息指纹）
            String msgFp = canbler.getMsgFp();
            ChatMessageBean cmb = new ChatMessageBean();

            //是否离线
            boolean isOffline = false;
            //是否显示在聊天列表
            boolean show_in_chatlist = false;
            //离线消息的条数
            int unread = 0;
            //是否是好友
            boolean is_friend = false;
            //是否还有离线消息
            boolean remain_offline = false;

            //获取所需要的参数
            isOffline = (boolean) params.get("is_offline");
            // is_offline is required, because unboxing a missing value throws and ends in the null
            // return; show_in_chatlist and unread are read only for offline deliveries.
            if (isOffline) {
                show_in_chatlist = (boolean) params.get("show_in_chatlist");
                unread = (int) params.get("unread");
            }
            // remain_offline is optional and stays false when absent.
            if (params.get("remain_offline") != null){
                remain_offline = (boolean) params.get("remain_offline");
            }

            LogUtil.d(TAG, "handleRevokMsgLogic::is_offline is: " + isOffline + " and show_in_chatlist is: " + show_in_chatlist + " and remain_offline is: : " + remain_offline
                    + " and unread is: " + unread+ " and fromUid is: " + fromUid+ " and cancelAll is: " + cancelAll);


            // An offline message that should appear in the chat list carries the unread count. An
            // online message is acknowledged only when no offline backlog remains: is_offline
            // false with remain_offline false sends the ack, while remain_offline true skips it.
            if (isOffline) {
                if (show_in_chatlist){
                    cmb.setShow_in_chatlist(true);
                    cmb.setUnread_offline_msg_num(unread);
                }
            }else{
                // The acknowledgement uses the fingerprint of the notification itself, not msgFp,
                // which names the message being recalled.
                if (!remain_offline) {
                    //回复服务器已读
                    TcpRequestHelper.getInstance().resServerReadSingleMsg(fromUid, msgService.getMsgFp(), false, false, 1);
                }
            }

            //建立好友逻辑
            SingleChatReceiverManagement.getInstance().buildFriendLogic(cmb, userDetailBeanMap, fromUid, is_friend);

            //设置消息的状态
            cmb.setIs_off_line(isOffline);
            //设置消息指纹
            cmb.setFp(msgFp);
            //设置发送方
            cmb.setUid(fromUid);
            //设置发送时间
            cmb.setTime(show_in_chatlist ? TimeUtils.getCurrentTime(): msgService.getSendTime());
            //设置接收方
            cmb.setToUid(SPUserUtils.getInstance().getUid());

            // A non-empty remark set by this user replaces the sender's nickname. For example,
            // nickname "A" with remark "B" yields content "B=revoke_mgs".
            String nickName  = im_user_summary.getNickName();
            String remarkByMe = im_user_summary.getRemarkByMe();
            if (!TextUtils.isEmpty(remarkByMe)){
                nickName = remarkByMe;

            }
            // cancelAll picks between clearing the whole conversation (status 13,
            // modifyMessageRecallAll) and recalling the single message msgFp (status 108,
            // modifyMessageRecall).
            if (cancelAll) {
                //删除全部聊天记录
                cmb.setStatus(13);
                cmb.setContent(nickName + "=you_emptied_all_news");

                // With a backlog pending, unread is reapplied from params when present, including
                // online deliveries, which never read it above.
                if (remain_offline){
                    //设置离线的条数
                    if (params.get("unread") != null) {
                        cmb.setUnread_offline_msg_num((int) params.get("unread"));
                    }
                }
                return UserSingleChatMessageHelper.getSingleton().modifyMessageRecallAll(cmb,remain_offline);
            } else {
                //删除指定的聊天记录
                cmb.setStatus(108);
                cmb.setContent(nickName + "=revoke_mgs");
                return UserSingleChatMessageHelper.getSingleton().modifyMessageRecall(cmb,remain_offline);
            }

        } catch
        (Exception e) {

            // Covers a bad payload, a missing required param or a missing sender summary; the
            // caller receives null instead of a row.
            e.printStackTrace();
            return null;
        }


    }


    /**
     * 截屏通知的逻辑
     *
     * @param msgService
     * @param userDetailBeanMap
     * @param params
     * @return
     */

    public UserSingleChatMessageBean handleSrceenShotNotifyLogic(Message.Msg_service msgService, Map<Integer, User.Im_user_summary> userDetailBeanMap,
                                                                 HashMap<String, Object> params) {

        try {
            LogUtil.d(TAG, "=====handleSrceenShotNotifyLogic====");
            // Sender, receiver and timestamp come from the Info_screen_captured payload, while the
            // fingerprint comes from the outer message.
            Message.Info_screen_captured info_screen_captured = Message.Info_screen_captured.parseFrom(msgService.getAction().getActionInfo());

            int fromUid = info_screen_captured.getFrom();
            int toUid = info_screen_captured.getTo();
            long time = info_screen_captured.getTs();
            String msgFp = msgService.getMsgFp();
            ChatMessageBean cmb = new ChatMessageBean();

            //是否离线
            boolean isOffline = false;
            //是否显示在聊天列表
            boolean show_in_chatlist = false;
            //离线消息的条数
            int unread = 0;
            //是否是好友
            boolean is_friend = false;
            //是否还有离线消息
            boolean remain_offline = false;

            //获取所需要的参数
            isOffline = (boolean) params.get("is_offline");
            // Same parameter rules as the recall handler: is_offline is required, and unread and
            // show_in_chatlist are read only offline.
            if (isOffline) {
                show_in_chatlist = (boolean) params.get("show_in_chatlist");
                unread = (int) params.get("unread");
            }
            if (params.get("remain_offline") != null){
                remain_offline = (boolean) params.get("remain_offline");
            }

            LogUtil.d(TAG, "buildMsgLogic::is_offline is: " + isOffline + " and show_in_chatlist is: " + show_in_chatlist + " and unread is: " + unread+ " and fromUid is: " + fromUid + " and remain_offline is: " + remain_offline);


            // Uses the same acknowledgement rule as the recall handler, keyed by this
            // notification's fingerprint.
            if (isOffline) {
                if (show_in_chatlist){
                    cmb.setShow_in_chatlist(true);
                    cmb.setUnread_offline_msg_num(unread);
                }
            }else{
                if (!remain_offline) {
                    //回复服务器已读
                    TcpRequestHelper.getInstance().resServerReadSingleMsg(fromUid, msgFp, false, false, 1);
                }
            }

            //建立好友逻辑
            SingleChatReceiverManagement.getInstance().buildFriendLogic(cmb, userDetailBeanMap, fromUid, is_friend);

            //消息的指纹
            cmb.setFp(msgFp);
            //消息发送方
            cmb.setUid(fromUid);
            //消息接收方
            cmb.setToUid(toUid);
            //消息的时间戳
            cmb.setTime(time);
            //设置消息的状态
            cmb.setStatus(10);
            //消息的内容
            cmb.setContent("=srceen_shot_notify");

            //构建一个要储存的对象
            ChatMessageHelperBean helperBean = createHelperBean(isOffline, remain_offline, cmb);

            // The row is inserted as a new message through a helper bean, with the payload
            // timestamp deciding whether a time header is shown.
            return UserSingleChatMessageHelper.getSingleton().insertData( isOffline, helperBean);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     *
     * 处理离线的时候语音或者视频的消息
     *
     * @param msgService
     * @param userDetailBeanMap
     * @param params
     * @return
     */

    public UserSingleChatMessageBean handleOfflineCallLogic(Message.Msg_service msgService, Map<Integer, User.Im_user_summary> userDetailBeanMap,
                                                            HashMap<String, Object> params) {
        try {

            LogUtil.d(TAG, "=====handleOfflineCallLogic====");

            // The action info is decoded as Req_room_quit; the room type inside it selects audio
            // or video.
            MsgP2P.Req_room_quit req_room_quit = MsgP2P.Req_room_quit.parseFrom(msgService.getAction().getActionInfo());

            //获取发送者的id
            int fromUid = req_room_quit.getFromUid();


            // (视频（取值为3）/语音（2）) 通话
            int status = req_room_quit.getRoomType();
            LogUtil.d(TAG, "handleOfflineCallLogic::status is: " + status);


            int type = -1;

            //存入数据库时使用的状态值
            int sqlStatus = 3;
            String content = "";

            // Room type 2 maps to type 92 with the audio content and 3 maps to 91 with the video
            // content. Any other value returns null before any acknowledgement or storage happens.
            if (status == 2) {
                // 语音通话
                type = 92;
                content = "=audio_call_out_show";

            } else if (status == 3) {
                // 视频通话
                type = 91;
                content = "=video_call_out_show";

            } else {

                return null;

            }

            // This fingerprint is used only for the read acknowledgement below.
            String msgFp = msgService.getMsgFp();
            ChatMessageBean cmb = new ChatMessageBean();


            //是否离线
            boolean isOffline = false;
            //是否显示在聊天列表
            boolean show_in_chatlist = false;
            //离线消息的条数
            int unread = 0;
            //是否是好友
            boolean is_friend = false;

            //是否还有离线消息
            boolean remain_offline = false;

            //获取离线消息的id
            long off_line_msg_id = msgService.getMsgIncreasId();

            //设置uid
            cmb.setUid(fromUid);

            //获取所需要的参数
            isOffline = (boolean) params.get("is_offline");
            // Unlike the other handlers, unread is read only when show_in_chatlist is true, so an
            // offline call hidden from the list needs no unread entry.
            if (params.get("remain_offline") != null) {
                remain_offline = (boolean) params.get("remain_offline");
            }
            if (isOffline) {
                show_in_chatlist = (boolean) params.get("show_in_chatlist");
                if (show_in_chatlist){
                    unread = (int) params.get("unread");
                    cmb.setShow_in_chatlist(true);
                    cmb.setUnread_offline_msg_num(unread);
                }
            }else {
                if (!remain_offline) {
                    //回复服务器已读
                    TcpRequestHelper.getInstance().resServerReadSingleMsg(fromUid, msgFp, false, false, 1);
                }
            }



            //建立好友逻辑
            SingleChatReceiverManagement.getInstance().buildFriendLogic(cmb, userDetailBeanMap, fromUid, is_friend);


            // off_line_msg_id is only logged here.
            LogUtil.d(TAG, "handleOfflineCallLogic::is_offline is: " + isOffline + " and show_in_chatlist is: " + show_in_chatlist + " and msg_id is::" + off_line_msg_id+ " and unread is: " + unread+ " and fromUid is: " + fromUid + " and remain_offline is: " + remain_offline);



            // The first argument tells the helper whether the current user was the caller. A new
            // UUID is generated for each invocation and passed instead of the incoming
            // fingerprint, and sqlStatus is always 3.
            return UserSingleChatMessageHelper.getSingleton().insertCallData( fromUid == SPUserUtils.getInstance().getUid(),isOffline, remain_offline,UUIDGenerator.getUUID(), fromUid, type, sqlStatus, cmb.isShow_in_chatlist(), content, cmb);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     *  show_in_chatlist:true//是否显示在聊天列表
     * unread:4 //未读数量
     * 处理离线聊天时候的已读回执
     *
     * @param msgService
     * @param params
     */
    public void handleOfflineSingleReadedHZLogic(Message.Msg_service msgService, HashMap<String, Object> params) {

        try {
            LogUtil.d(TAG, "=====handleOfflineSingleReadedHZLogic====");
            // The payload is a StringValue holding the read fingerprint, but the update below is
            // keyed only by friend id and the offline flags.
            Base.StringValue stringValue = Base.StringValue.parseFrom(msgService.getAction().getActionInfo());

            //获取已读消息的指纹
            String msgFp = stringValue.getValue();

            // The null check must come first, since String.valueOf(null) gives "null", which is
            // not empty. A missing or blank withId leaves the database untouched.
            if (params.get("withId") == null || TextUtils.isEmpty(String.valueOf(params.get("withId")))) {

                LogUtil.d(TAG, "handleOfflineSingleReadedHZLogic::get fid is null");
                return;
            }
            //获取到好友id
            int fid = (int) params.get("withId");


            //该条消息已读
            // 处理单聊的已读回执
            LogUtil.d(TAG, "handleOfflineSingleReadedHZLogic::get fid is: " + fid);


            // is_offline is required; show_in_chatlist and unread are read only offline and
            // otherwise stay false and 0.
            boolean isOffline = (boolean) params.get("is_offline");
            boolean show_in_chatlist = false;
            int unread = 0;

            if (isOffline) {
                //是否显示在聊天列表
                show_in_chatlist = (boolean) params.get("show_in_chatlist");
                //离线消息的条数
                unread = (int) params.get("unread");
            }

            // Marks messages with this friend as read, passing the offline list flags along so the
            // helper can update the unread count.
            UserSingleChatMessageHelper.getSingleton().modifyMessageRead( fid,isOffline, show_in_chatlist, unread);



        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 处理离线的chatRecord错误回执
     * @param record
     * @param params
     */
    public void handleDecryErrorNotifyLogic(Message.Msg_record record, HashMap<String, Object> params){
        // Works from a Msg_record instead of a Msg_service and needs no params, because the notice
        // is always stored as an online message.
        try {
            LogUtil.d(TAG, "=====handleDecryErrorNotifyLogic====");

            //获取发送方
            int fromUid = record.getFrom();
            //获取接收方
            int toUid =  record.getTo();
            //获取在线消息的时间戳
            long time = record.getSendTime();

            // The notice takes its time from the failed record's send time, shifted forward below.
            LogUtil.d(TAG,"handleDecryErrorNotifyLogic time ==> " + time);

            //修改消息的时间戳  保证在聊天记录的中下方
            time += 100L;

            // For a send time of 1000 the stored time is 1100, so the notice sorts after the
            // record it refers to.
            LogUtil.d(TAG,"handleDecryErrorNotifyLogic time add 100 ==> " + time);

            ChatMessageBean cmb = new ChatMessageBean();

            //建立好友逻辑  首先查看本地否存在有好友的基本信息
            SearchUserInfoBean searchUserInfoBean = UserFriendsHelper.getSingleton().getSearchUserInfoBean(fromUid);
            // Profile data comes from the local friend table rather than a summary map. When the
            // lookup returns null, the notice is stored without nickname, remark or avatar.
            if (searchUserInfoBean != null){
                //昵称
                cmb.setNickname(searchUserInfoBean.getmNickname());

                cmb.setBestNum(searchUserInfoBean.isBestNum());
                //备注
                cmb.setRemark(searchUserInfoBean.getRemark());
                //头像地址
                cmb.setUrlPath(searchUserInfoBean.getmAvatar());

                LogUtil.d(TAG,"handleDecryErrorNotifyLogic::get user info for local database::nickname:" + searchUserInfoBean.getmNickname() + "::remark:" + searchUserInfoBean.getRemark() + "::avatar:" + searchUserInfoBean.getmAvatar());

            } else {
                LogUtil.d(TAG,"handleDecryErrorNotifyLogic::get user info for local database is null");
            }

            //设置一个在线消息
            boolean isOfflineMsg = false;

            //是否还有离线消息
            boolean is_remain_offline = false;

            //消息指纹
            cmb.setFp(UUIDGenerator.getUUID());
            //消息发送方
            cmb.setUid(fromUid);
            //消息接收方
            cmb.setToUid(toUid);
            //消息的时间戳
            cmb.setTime(time);
            //设置消息的状态
            cmb.setStatus(10);
            //消息的内容
            cmb.setContent("=decry_error_notify");

            //构建一个要储存的对象
            ChatMessageHelperBean helperBean = createHelperBean(isOfflineMsg, is_remain_offline, cmb);

            // Each invocation stores a new row with a freshly generated fingerprint, flagged
            // online with no backlog, and sends no acknowledgement.
            UserSingleChatMessageHelper.getSingleton().insertData( isOfflineMsg, helperBean);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * 构建给存入SQLite的对象
     * @param isOffline
     * @param is_remain_offline
     * @param cmb
     */
    private  ChatMessageHelperBean createHelperBean(boolean isOffline,boolean is_remain_offline, ChatMessageBean cmb){

        // State 1, source type 2 and chat type 1 are fixed for every bean built here; only the
        // offline flags and the message vary.
        ChatMessageHelperBean chatMsgHelperBean = new ChatMessageHelperBean();

        //消息的发送状态
        chatMsgHelperBean.setState(1);
        //消息来源来自bat
        chatMsgHelperBean.setSourceType(2);
        //判断是否显示时间
        if (ShowTimeUtils.isShowTime(cmb.getUid(), 1, cmb.getTime())) {
            chatMsgHelperBean.setShowTime(true);
        } else {
            chatMsgHelperBean.setShowTime(false);
        }
        //接收的消息一般为单聊或者群聊
        chatMsgHelperBean.setChatType(1);
        //是否是离线消息
        chatMsgHelperBean.setOffline(isOffline);
        //是否还有离线消息
        chatMsgHelperBean.setIs_remain_offline(is_remain_offline);
        //设置消息体
        chatMsgHelperBean.setChatMessageBean(cmb);

        return chatMsgHelperBean;


    }

    /**
     * 处理阅后即焚消息的已读回执
     *
     * @param uid
     * @param burnFps
     */
    public void handleOfflineSingleBurnReadedHZLogic(int uid, List<ByteString> burnFps) {
        try {

            LogUtil.d(TAG, "=====handleOfflineSingleBurnReadedHZLogic====");

            List<String> fps = new ArrayList<>();
            // Each fingerprint is decoded as UTF-8 and marked read locally one at a time, and the
            // server is told only after the loop. A failure mid-loop therefore skips the server
            // request for the whole list, and an empty list sends an empty request.
            for (int i = 0; i < burnFps.size(); i++) {
                String fp = burnFps.get(i).toStringUtf8();
                LogUtil.d(TAG, "handleOfflineSingleBurnReadedHZLogic::index is: " + i + " and burn fp is: " + fp);
                UserSingleChatMessageHelper.getSingleton().modifyBurnMessageRead(uid, fp);
                fps.add(fp);
            }

            // One request carries every fingerprint handled in this call.
            TcpRequestHelper.getInstance().requestOfflineBurnReadMsg(fps);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
