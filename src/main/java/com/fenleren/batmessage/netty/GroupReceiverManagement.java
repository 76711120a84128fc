/*
 * Turns incoming group-chat protocol messages into stored chat records and user notifications.
 * Ordinary records go through handleMsg: handleProtoDataToMsgBean copies the group's seed into
 * mSeed and builds the message bean from the at-list, reply, group and sender parts.
 * transferMsgToDataBaseAndUI then stores the bean and shows a notification. Service (notify)
 * messages are sent by action type to GroupNotifyMsgHandlerUtil. handleRemainGroupOfflienMsg runs
 * both paths over a batch of leftover offline messages and writes the returned rows in one
 * transaction. Because mSeed is an instance field shared by every message, the seed of the group
 * currently being built must be set before any decryption reads it.
 */
package com.fenleren.batmessage.netty;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import batprotobuf.Group;
import batprotobuf.Media;
import batprotobuf.Message;
import batprotobuf.User;

import com.google.protobuf.ByteString;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageBean;
import com.fenleren.batlibrary.bean.nio.group.GroupChatMessageHelperBean;
import com.fenleren.batlibrary.encryption.AESIIEncryAndDecryUtils;
import com.fenleren.batlibrary.encryption.DESEncryAndDecryUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.MediaMessageProtoBufBuilder;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.msgutils.GroupDataEncapsulationUtil;
import com.fenleren.batmessage.utils.msgutils.GroupNotifyMsgHandlerUtil;
import com.fenleren.batmessage.utils.notifyutils.GroupNotifyUtils;
import com.fenleren.data.greendao.UserGroupChatMessageBeanDao;
import com.fenleren.data.greendao.UserGroupInfoBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserGroupChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupFriendMembersHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
import com.fenleren.data.utils.ShowTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description: 该类是接收类，主要负责群消息解析和入库及通知界面刷新和更改。
 */

public class GroupReceiverManagement {
	
	public static final String TAG = "GroupReceiverManagement";
	/**
	 * Lazily created single instance; every public entry point is reached through getInstance.
	 */
	private static GroupReceiverManagement single;
	/**
	 * Group-info DAO, used only by isMuteMsgNotify to read the per-group mute switch.
	 */
	private UserGroupInfoBeanDao mGroupBroadCastOriginalBeanDao;
	/**
	 * Seed of the group whose message was most recently built. It is the DES key for text and
	 * reply content and is also passed to the media builder. It stays null until the first message
	 * is built, and transferMsgToDataBaseAndUI refuses to store anything while it is null.
	 */
	private String mSeed;
	/**
	 * Chat-message DAO used for the batched offline insert; it also serves as the lock object for
	 * that insert.
	 */
	private final UserGroupChatMessageBeanDao mUserGroupChatMessageBeanDao;

	/**
	 * Creation and return both happen inside a lock on the class, so concurrent first calls
	 * produce a single instance.
	 */
	public static GroupReceiverManagement getInstance() {
		synchronized (GroupReceiverManagement.class) {
			if (single == null) {
				synchronized (GroupReceiverManagement.class) {
					single = new GroupReceiverManagement();
				}
			}
			return single;
		}
	}

	private GroupReceiverManagement() {
		// Both DAOs come from the shared greenDAO session, so the session must already be
		// available when the singleton is first requested.
		mGroupBroadCastOriginalBeanDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUserGroupInfoBeanDao();
		mUserGroupChatMessageBeanDao=GreenDaoHelper.getSingleTon().getmDaoSession().getUserGroupChatMessageBeanDao();
	}

	/**
	 * 
	 * @Title: transferMsgToDataBaseAndUI
	 * @Description: 将解析的数据插入数据库并刷新相应的界面
	 */
	private UserGroupChatMessageBean transferMsgToDataBaseAndUI(GroupChatMessageHelperBean messageBeanBuilder) throws Exception {
		// Stays null for unknown content or a missing seed, and the null is passed back to
		// handleMsg's caller.
		UserGroupChatMessageBean serverUserGroupChatMessageBean = null;
		GroupChatMessageBean groupChatMessageBean = messageBeanBuilder.getGroupChatMessageBean();

		boolean is_offline_msg = groupChatMessageBean.getIsOfflienMsg();
		// The status was set in buildMsgLogic: it is the media type for media messages and 0 for
		// text. That value chooses the branch below.
		int type = groupChatMessageBean.getStatus();
		String msg_content = groupChatMessageBean.getContent();

		LogUtil.d(TAG,
				"transferMsgToDataBaseAndUI type is: " + type + " and fp is: " + groupChatMessageBean.getFp() + " and is offline is: " + is_offline_msg);
		// An empty content usually means decryption or media building failed upstream. Such a
		// message is dropped here before any insert or notification.
		if (TextUtils.isEmpty(msg_content) || mSeed == null) {
			LogUtil.e(TAG, "========================content is null=======================");
			return null;
		}

		switch (type) {
		case 0:
			LogUtil.d(TAG, "TCP_SEND_TEXT IN");
			LogUtil.d(TAG, "transferMsgToDataBaseAndUI::text->content is: " + msg_content);
			// A reply aimed at the logged-in user marks the helper bean, so the stored row can
			// record that this user was replied to.
			ChatReplyBean reply_msg = groupChatMessageBean.getReply_msg();
			if (reply_msg != null) {
				int replyId = reply_msg.getUid();
				LogUtil.d(TAG, "transferMsgToDataBaseAndUI::reply_id is: " + replyId);
				if (SPUserUtils.getInstance().getUid()== replyId) {
					messageBeanBuilder.setHava_reply_msg(true);
				}
			}
			
			// The text preview in the notification is the decrypted text itself. Every other case
			// uses a localized label for the media kind instead.
			serverUserGroupChatMessageBean = UserGroupChatMessageHelper.getSingleton().InsertData(is_offline_msg, messageBeanBuilder);
			showNotify(groupChatMessageBean, msg_content);

			break;
		case 1:
			LogUtil.d(TAG, "TCP_SEND_IMAGE IN");
			LogUtil.d(TAG, "recive image content is: " + msg_content);

			serverUserGroupChatMessageBean = UserGroupChatMessageHelper.getSingleton().InsertData(is_offline_msg, messageBeanBuilder);
			showNotify(groupChatMessageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.picture));

			break;
		case 2:
			LogUtil.d(TAG, "TCP_SEND_VOICE IN");
			LogUtil.d(TAG, "recive voice content is: " + msg_content);

			serverUserGroupChatMessageBean = UserGroupChatMessageHelper.getSingleton().InsertData(is_offline_msg, messageBeanBuilder);
			showNotify(groupChatMessageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.phonetics));

			break;
		case 3:
			LogUtil.d(TAG, "TCP_SEND_VIDEO IN");
			LogUtil.d(TAG, "recive video content is: " + msg_content);

			serverUserGroupChatMessageBean = UserGroupChatMessageHelper.getSingleton().InsertData(is_offline_msg, messageBeanBuilder);
			showNotify(groupChatMessageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.video));

			break;
		case 4:
			LogUtil.d(TAG, "TCP_SEND_ADDRSS IN");
			serverUserGroupChatMessageBean = UserGroupChatMessageHelper.getSingleton().InsertData(is_offline_msg, messageBeanBuilder);
			showNotify(groupChatMessageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.address));
			break;

		case 5:
			LogUtil.d(TAG, "TCP_SEND_BCARD IN");
			serverUserGroupChatMessageBean = UserGroupChatMessageHelper.getSingleton().InsertData(is_offline_msg, messageBeanBuilder);
			showNotify(groupChatMessageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.contact));

			break;
		case 6:
			LogUtil.d(TAG, "TCP_SEND_FILE IN");

			serverUserGroupChatMessageBean = UserGroupChatMessageHelper.getSingleton().InsertData(is_offline_msg, messageBeanBuilder);
			
			showNotify(groupChatMessageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.file));

			break;
		case 8:
			LogUtil.d(TAG, "TCP_SEND_GIFT IN");

			serverUserGroupChatMessageBean = UserGroupChatMessageHelper.getSingleton().InsertData(is_offline_msg, messageBeanBuilder);
			
			
			showNotify(groupChatMessageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.get_gift));

			break;
		// Statuses with no case of their own (for example 7 or 108) are still stored. The
		// notification shows the vesion_low string in place of a preview.
		default:
			LogUtil.d(TAG, "UN_KNOW IN");
			serverUserGroupChatMessageBean = UserGroupChatMessageHelper.getSingleton().InsertData(is_offline_msg, messageBeanBuilder);
			
			
			showNotify(groupChatMessageBean, Iapplication.getInstance().getmActivity().getResources().getString(R.string.vesion_low));
			break;
		}
		return serverUserGroupChatMessageBean;
	}

	/**
	 * 
	 * @Title: transferNotifyMsgToDataBaseAndUI
	 * @Description: 按动作类型处理群通知消息
	 * @param msg_service
	 */
	private UserGroupChatMessageBean transferNotifyMsgToDataBaseAndUI(Message.Msg_service msg_service, Map<Integer, Group.Im_group_info> groupMap,
			Map<Integer, User.Im_user_summary> usersMap, HashMap<String, Object> extrasMap) throws Exception {
		// The action type from the service message selects a GroupNotifyMsgHandlerUtil handler.
		// Only some handlers return a row for the caller to keep.
		int actionType = msg_service.getAction().getActionType();

		LogUtil.d(TAG, "transferNotifyMsgToDataBaseAndUI type is: " + actionType);

		UserGroupChatMessageBean lastoneData = null;
		switch (actionType) {
		// Name changes and avatar changes share one handler.
		case 15:
		case 17:
			LogUtil.d(TAG, "ACT_GROUP_UPATE_NAME_OR_ACT_GROUP_UPATE_AVATAR");
			lastoneData = GroupNotifyMsgHandlerUtil.getmInstence().handleChangeGroupNameAndAvatar(msg_service, groupMap, extrasMap);
			break;

		case 12:
			LogUtil.d(TAG, "ACT_GROUP_DISSMISS");

			lastoneData = GroupNotifyMsgHandlerUtil.getmInstence().handleDissGroup(msg_service, groupMap, usersMap, extrasMap);
			break;

		case 9:
			LogUtil.d(TAG, "GROUP_ACT_RCV_AGREE_GROUP_USER");
			lastoneData = GroupNotifyMsgHandlerUtil.getmInstence().handleInvatedToGroup(msg_service, groupMap, usersMap, extrasMap);
			break;

		case 20:
			LogUtil.d(TAG, "ACT_CANCEL_GROUP_MSG and offline is: " + extrasMap.get("is_offline"));
			lastoneData = GroupNotifyMsgHandlerUtil.getmInstence().handleRevokMsgLogic(msg_service, groupMap, extrasMap);
			break;

		case 10:
			LogUtil.d(TAG, "GROUP_ACT_CREATE_GROUP");
			lastoneData = GroupNotifyMsgHandlerUtil.getmInstence().handleCreateGroup(msg_service, groupMap, usersMap, extrasMap);
			break;

		// This handler's result is not kept, so invite requests always return null to the caller.
		case 8:
			LogUtil.d(TAG, "GROUP_ACT_INVITE_GROUP_USER");
			GroupNotifyMsgHandlerUtil.getmInstence().handleInviteToGroupRequest(msg_service, groupMap, usersMap, extrasMap);
			break;

		case 11:
		// Actions 11 and 27 both go to the member-out handler.
		case 27:
			LogUtil.d(TAG, "GROUP_CALL_OWNER_DISS_MENBER IN");
			lastoneData = GroupNotifyMsgHandlerUtil.getmInstence().handleGroupMenberOut(msg_service, groupMap, usersMap, extrasMap);
			break;

		case 18:
			LogUtil.d(TAG, "ACT_GROUP_UPATE_OWNER");
			// As with case 8, the owner-change result is discarded and null is returned.
			GroupNotifyMsgHandlerUtil.getmInstence().handleUpdateGroupOwner(msg_service, groupMap, usersMap, extrasMap);
			break;

		case 13:
			LogUtil.d(TAG, "ACT_GROUP_ANONY_SWITCH");
			lastoneData = GroupNotifyMsgHandlerUtil.getmInstence().handleSwitchGroupAnonyLogic(msg_service, groupMap, usersMap, extrasMap);
			break;

		// Unlisted action types are ignored and yield null.
		default:
			break;
		}
		return lastoneData;
	}

	/**
	 * @Description: 判断用户有没有设置群免打扰
	 */
	private boolean isMuteMsgNotify(String fid, int type) {
		// The lookup matches gid, chat type and the logged-in uid together, so each user's mute
		// setting is read separately.
		UserGroupInfoBean unique = mGroupBroadCastOriginalBeanDao.queryBuilder()
				.where(UserGroupInfoBeanDao.Properties.Gid.eq(fid), UserGroupInfoBeanDao.Properties.Chat_type.eq(type), UserGroupInfoBeanDao.Properties.Uid.eq(SPUserUtils.getInstance().getUid()))
				.build().forCurrentThread().unique();

		if (unique != null) {
			int msg_switch = unique.getMsg_switch();
			LogUtil.d(TAG, "is mute msg : " + msg_switch);

			// A per-group switch of 1 always mutes. Any other value mutes only when the global
			// group-notify setting is off. Example: switch 0 with the setting false gives true
			// (muted). A missing row gives false.
			return msg_switch == 1 ? true : !SPUserUtils.getInstance().getSetting_GroupMsgNotify();
		} else
			LogUtil.d(TAG, "unique is null");
		return false;
	}

	/**
	 * 处理协议对象传来的数据
	 */
	private GroupChatMessageHelperBean handleProtoDataToMsgBean(Object msgObject, HashMap<String, Object> extrasMap, Group.Im_group_info group,
			Map<Integer, User.Im_user_summary> usersMap) {
		GroupChatMessageBean messageBean = new GroupChatMessageBean();
		int loginUid = SPUserUtils.getInstance().getUid();
		// A null group argument throws here. handleMsg catches the exception and returns null.
		Group.Im_group imGroup = group.getGroup();

		if (imGroup == null) {
			LogUtil.d(TAG, "handleProtoDataToMsgBean::group info is null");
			return null;
		}

		boolean notDisturb = group.getNotDisturb();

		// This overwrites the shared seed. Everything below that decrypts (buildMsgLogic,
		// handleReplyLogic) depends on it being set first.
		mSeed = imGroup.getSeed();
		LogUtil.d(TAG, "handleProtoDataToMsgBean::notDisturb is: " + notDisturb);

		// The "is_offline" extra must be present; unboxing a missing entry throws.
		boolean is_offline_msg = (Boolean) extrasMap.get("is_offline");

		Message.Msg_record msg = (Message.Msg_record) msgObject;
		int fid = msg.getTo();
		int user_id = msg.getFrom();
		long msg_id = msg.getMsgIncreasId();
		String fp = msg.getMsgFp();

		LogUtil.d(TAG, "handleProtoDataToMsgBean::user id is: " + user_id + " and gid is: " + fid + " and is_anony is: " + imGroup.getIsAnonymous());

		// The order matters: buildMsgLogic sets status and content, and the read-receipt switch
		// below reads that status.
		buildMsgLogic(messageBean, msg, extrasMap);
		handleAtLogic(messageBean, msg);
		handleReplyLogic(messageBean, msg, usersMap);
		buildGroupLogic(messageBean, fid, imGroup, notDisturb);

		buildChaterLogic(messageBean, usersMap, msg);
		// 发送者的群成员记录（群聊按它显示名字）：没有的（如非好友成员）由消息带来的用户信息写入
		if (user_id != loginUid && usersMap != null && usersMap.get(user_id) != null) {
			// The sender's member row is updated only for other users' messages that come with a
			// user summary.
			UserGroupFriendMembersHelper.getInstence().updateGroupMenberInGroupStatus(imGroup, usersMap.get(user_id), messageBean.getChat_type(), false);
		}

		LogUtil.d(TAG, "handleProtoDataToMsgBean::unread msg is: " + messageBean.getmUnreadOfflineMsgNum());
		int type = messageBean.getStatus();
		boolean remain_offline = false;
		// "remain_offline" is optional and counts as false when absent.
		if (extrasMap.get("remain_offline") != null) {
			remain_offline = (Boolean) extrasMap.get("remain_offline");
		}
		// 仅对这些消息类型向服务器回执已读
		switch (type) {
		// Receipts go only for these statuses. Because status is either 0 or the media type, 108,
		// 31 and 32 arrive only as media types.
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 108:
		case 31:
		case 32:
			// Offline and leftover-offline batches skip the per-message receipt. Only live
			// messages acknowledge themselves to the server.
			if (!is_offline_msg && !remain_offline) {
				TcpRequestHelper.getInstance().resServerReadGroupMsg(fid, fp, msg_id, msg.getMsgCount());
			}
			break;
		default:
			break;
		}

		GroupChatMessageHelperBean groupChatMessageHelperBean = new GroupChatMessageHelperBean();
		groupChatMessageHelperBean.setIs_remain_offline(remain_offline);
		// The state is always 1 here, and sourceType is 1 for the user's own messages and 2 for
		// everyone else's.
		groupChatMessageHelperBean.setState(1);
		if (loginUid == user_id) {
			groupChatMessageHelperBean.setSourceType(1);
		} else {
			groupChatMessageHelperBean.setSourceType(2);
		}

		try {

			LogUtil.d(TAG, "handleProtoDataToMsgBean::msg time is: " + messageBean.getTime());

			// ShowTimeUtils decides from gid, chat type and send time whether a time label is
			// shown above this message.
			if (ShowTimeUtils.isShowTime(fid, messageBean.getChat_type(), messageBean.getTime())) {
				groupChatMessageHelperBean.setShowTime(true);
			} else {
				groupChatMessageHelperBean.setShowTime(false);
			}

			groupChatMessageHelperBean.setGroupChatMessageBean(messageBean);
			// The seed is copied into the helper bean, so the stored row keeps the key that was
			// current when it was built.
			groupChatMessageHelperBean.setSeed(mSeed);

			LogUtil.d(TAG, "handleProtoDataToMsgBean::build end and group name is: " + messageBean.getGroup_name() + " and group avatar is: " + messageBean.getAvatar());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return groupChatMessageHelperBean;
	}

	/**
	 * 
	 * @Title: handleMsg
	 * @Description: 解析消息并插入数据库
	 * @param msgObject
	 * @param extrasMap
	 * @param group
	 * @param usersMap
	 * @return
	 */
	public UserGroupChatMessageBean handleMsg(Object msgObject, HashMap<String, Object> extrasMap, Group.Im_group_info group, Map<Integer, User.Im_user_summary> usersMap) {
		// Any exception while building or storing is caught, and the method then returns null.
		UserGroupChatMessageBean serverlastData = null;
		try {
			if (msgObject == null) {
				LogUtil.d(TAG, "handle group msg error of msg bean is null");
				return null;
			}
			// A null helper bean (no group info, or a build error) skips storage entirely.
			GroupChatMessageHelperBean messageBeanBuilder = handleProtoDataToMsgBean(msgObject, extrasMap, group, usersMap);
			if (messageBeanBuilder != null) {
				serverlastData = transferMsgToDataBaseAndUI(messageBeanBuilder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return serverlastData;
	}

	/**
	 * @Description: 处理通知型消息
	 */
	public UserGroupChatMessageBean handleNotifyMsg(Message.Msg_service mService, Map<Integer, Group.Im_group_info> groupMap, Map<Integer, User.Im_user_summary> usersMap,
			HashMap<String, Object> extrasMap) {

		UserGroupChatMessageBean lastoneData = null;
		try {
			// Exceptions from the handlers are caught and turn into a null result.
			lastoneData = transferNotifyMsgToDataBaseAndUI(mService, groupMap, usersMap, extrasMap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lastoneData;
	}

	/**
	 * 入库并返回最后一条离线消息id
	 */
	public Map<String, Object> handleRemainGroupOfflienMsg(Message.Res_offline result) {
		// The result holds "offline_size" (the number of rows written) and "current_msg_id" (the
		// increase id of the last message in the batch).
		Map<String, Object> map=new HashMap<String, Object>();
		List<UserGroupChatMessageBean> server_status_offline_message= new ArrayList<UserGroupChatMessageBean>();

		HashMap<String, Object> extrasMap = new HashMap<String, Object>();
		// The flags mark messages as live for notification purposes but as leftover offline, which
		// suppresses read receipts in handleProtoDataToMsgBean.
		extrasMap.put("is_offline", false);
		extrasMap.put("remain_offline", true);
		Message.Related_info rltInfo = result.getRltInfo();
		Map<Integer, User.Im_user_summary> usersMap = rltInfo.getUsrsMapMap();
		Map<Integer, Group.Im_group_info> groupsMap = rltInfo.getGroupsMapMap();
		

		List<Message.Msg_template> msgsList = result.getMsgsList();
		int groupUnreadOfflineMsgNumber = msgsList.size();
		 // Stays -999 when the list is empty or when the last message fails before its id is read.
		 long offlineMsgMsgId=-999;
		
		LogUtil.d(TAG, "handleRemainGroupOfflienMsg::offline size is: " + groupUnreadOfflineMsgNumber);
		for (int i = 0; i < groupUnreadOfflineMsgNumber; ++i) {
			// Each message has its own try, so one bad payload is skipped and the rest of the
			// batch is still processed.
			try {
				boolean is_service = msgsList.get(i).getIsService();
				ByteString msgData = msgsList.get(i).getMsgData();
				long msg_id = 0;
				long msg_count;
				// The service flag decides whether the payload is parsed as a Msg_service or as a
				// Msg_record.
				if (is_service) {
					Message.Msg_service msgService = Message.Msg_service.parseFrom(msgData);
					UserGroupChatMessageBean messageBeanBuilder = handleNotifyMsg(msgService, groupsMap, usersMap, extrasMap);
					msg_id = msgService.getMsgIncreasId();
					msg_count=msgService.getMsgCount();
					if (messageBeanBuilder != null) {
						server_status_offline_message.add(messageBeanBuilder);
					}
					// The last index supplies current_msg_id even if its handler returned null.
					if(i==groupUnreadOfflineMsgNumber-1){
						offlineMsgMsgId=msgService.getMsgIncreasId();
					}
				} else {
					Message.Msg_record msg = Message.Msg_record.parseFrom(msgData);
					// The group is looked up by the record's target id. A gid missing from
					// groupsMap gives a null group, and handleMsg then returns null.
					UserGroupChatMessageBean messageBeanBuilder = handleMsg(msg, extrasMap, groupsMap.get(msg.getTo()), usersMap);
					msg_id = msg.getMsgIncreasId();
					msg_count=msg.getMsgCount();
					if (messageBeanBuilder != null) {
						server_status_offline_message.add(messageBeanBuilder);
					}
					if(i==groupUnreadOfflineMsgNumber-1){
						offlineMsgMsgId=msg.getMsgIncreasId();
					}
				}
				
				LogUtil.d(TAG, "handleRemainGroupOfflienMsg::index is: " + i
						+ " and msg id is: " + msg_id + " and msgCount is: " + msg_count);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int offline_size = server_status_offline_message.size();
		LogUtil.d(TAG, "handleRemainGroupOfflienMsg::get remain offline size is: " + offline_size);
		if (offline_size > 0) {
			// All collected rows are written in one insert-or-replace transaction under the DAO
			// lock. Rows that the helpers had already inserted are therefore replaced, not
			// duplicated.
			synchronized (mUserGroupChatMessageBeanDao) {
				mUserGroupChatMessageBeanDao.insertOrReplaceInTx(server_status_offline_message);
				LogUtil.d(TAG, "handleRemainGroupOfflienMsg::insert remain offline data complete");
			}
		}
		
		LogUtil.d(TAG, "handleRemainGroupOfflienMsg::offline_size is: "
				+ offline_size + " and current_msg_id is: " + offlineMsgMsgId);
		map.put("offline_size", offline_size);
		map.put("current_msg_id", offlineMsgMsgId);
		
		return map;
	}

	/**
	 * 构造消息业务逻辑
	 */
	private void buildMsgLogic(GroupChatMessageBean messageBean, Message.Msg_record msg, HashMap<String, Object> extrasMap) {
		// When offline, the extras must also carry "offline_msg_id" as a Long and "unread" as an
		// Integer, or the casts throw.
		boolean is_offline_msg = (Boolean) extrasMap.get("is_offline");
		long offline_msg_id = 0;
		int unread = 0;
		if (is_offline_msg) {
			offline_msg_id = (Long) extrasMap.get("offline_msg_id");
			unread = (Integer) extrasMap.get("unread");
		}
		long msg_id = msg.getMsgIncreasId();
		LogUtil.d(TAG, "buildMsgLogic::is_offline is: " + is_offline_msg + " and offline_msg_id is: " + offline_msg_id + " and msg_id is: : "
				+ msg_id + " and unread is: " + unread);
		if (is_offline_msg) {
			// Only the offline message whose id equals offline_msg_id is shown in the chat list
			// and carries the unread count. Example: with offline_msg_id 57 and unread 3, message
			// 57 gets 3 and the others in the batch get nothing.
			if (offline_msg_id == msg_id) {
				messageBean.setShow_in_chatlist(true);
				messageBean.setmUnreadOfflineMsgNum(unread);
			}
		}
		messageBean.setIsOfflienMsg(is_offline_msg);
		messageBean.setFp(msg.getMsgFp());
		messageBean.setMsgid(msg.getMsgIncreasId());

		Media.Media_record media = msg.getMedia();
		int mediaType = media.getMediaType();
		int msgType = msg.getMsgType();

		// A non-zero media type makes this a media message. Its status becomes that type and its
		// content is JSON built from the media bytes, the Base64 thumbnail and the seed.
		if (media != null && !TextUtils.isEmpty(media.toString()) && mediaType != 0) {
			LogUtil.d(TAG, "buildMsgLogic::media type is: " + mediaType);

			messageBean.setStatus(mediaType);
			ByteString mediaContentBytes = media.getMediaContent();
			String mediaUrl = media.getUrl();
			boolean encrypted = media.getEncrypted();
			ByteString thumbnail = media.getThumbnail();
			LogUtil.d(TAG, "buildMsgLogic::thumbnail byte len is: " + thumbnail.toByteArray().length);
			// Base64.DEFAULT inserts line breaks, and that encoded form is what gets embedded in
			// the media content.
			String base64Thumbnail = Base64.encodeToString(thumbnail.toByteArray(), Base64.DEFAULT);
			String mediaContent = MediaMessageProtoBufBuilder.getInstence(Iapplication.getInstance().getmGson()).buildMediaBean(mediaContentBytes, mediaType, base64Thumbnail, mSeed,
					msgType, false, mediaUrl, encrypted);

			if (TextUtils.isEmpty(mediaContent)) {
				LogUtil.d(TAG, "buildMsgLogic::get media content is null!!!");
			}

			messageBean.setContent(mediaContent);
		} else {
			LogUtil.d(TAG, "buildMsgLogic::text type");
			// Text is decrypted with the group seed. If decryption fails, content stays unset, and
			// transferMsgToDataBaseAndUI later drops the message as empty.
			messageBean.setStatus(0);
			try {
				messageBean.setContent((DESEncryAndDecryUtils.desDecry(mSeed, msg.getMsg())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The forward flag is 1 whenever the forward-source field prints as non-empty.
		messageBean.setIs_forward(TextUtils.isEmpty(msg.getFwdFrom().toString()) ? 0 : 1);
		messageBean.setTime(msg.getSendTime());
	}

	/**
	 * 构建群对象
	 */
	public void buildGroupLogic(GroupChatMessageBean messageBean, int fid, Group.Im_group imGroup, boolean notDisturb) {
		messageBean.setGid(fid);
		// Chat type defaults to 2 (group) and is replaced below when group info or a local record
		// is found.
		messageBean.setChat_type(2);

		if (imGroup != null && !TextUtils.isEmpty(imGroup.toString())) {
			LogUtil.d(TAG, "buildGroupLogic::get group info!!!");

			int chatType = imGroup.getGroupType();
			LogUtil.d(TAG, "buildGroupLogic::chat type from server is: " + chatType);
			// Server group type 1 maps to 4; type 0 maps to 7 when temporary and 2 otherwise. Any
			// other value is stored unchanged.
			if (chatType == 1) {
				chatType = 4;
			} else if (chatType == 0) {
				if (imGroup.getIsTemp()) {
					LogUtil.d(TAG, "buildGroupLogic::chat type is temp");
					chatType = 7;
				} else {
					LogUtil.d(TAG, "buildGroupLogic::chat type is group");
					chatType = 2;
				}
			} 

			LogUtil.d(TAG, "buildGroupLogic::chat type is: " + chatType + " and group avatar is: " + imGroup.getGroupAvatar() + " and group name is: " + imGroup.getGroupName());
			messageBean.setGroup_avatar(imGroup.getGroupAvatar());
			messageBean.setGroup_name(imGroup.getGroupName());

			messageBean.setChat_type(chatType);

			UserGroupInfoBean groupOrBoradCastInfo = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(fid, chatType, false);
			// A local group row is created only when none exists. An existing row is not refreshed
			// from the server data here.
			if (groupOrBoradCastInfo == null) {
				
				LogUtil.d(TAG, "buildGroupLogic::group info is null and create a new");
				UserGroupInfoBean groupInfo = new UserGroupInfoBean(imGroup, null, chatType, notDisturb);
				UserGroupInfoBeanHelper.getInstence().insertGroupOrBoradCastInfo(groupInfo);
			}

		} else {

			LogUtil.d(TAG, "buildGroupLogic::group info is null and use local data");

			// Without server group info the local row is looked up as chat type 2 only, so
			// temporary groups and type-4 groups are not found this way.
			UserGroupInfoBean groupOrBoradCastInfo = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(fid, 2, false);
			if (groupOrBoradCastInfo != null) {
				String avatar = groupOrBoradCastInfo.getAvatar();
				messageBean.setGroup_avatar(avatar);

				String name = groupOrBoradCastInfo.getGroup_name();
				messageBean.setGroup_name(name);

				int chatType = groupOrBoradCastInfo.getChat_type();
				messageBean.setChat_type(chatType);
			} else {
				LogUtil.d(TAG, "buildGroupLogic::group info is null and can not find local data");
			}
		}
	}

	/**
	 * 
	 * @Title: buildChaterLogic
	 * @Description: 根据普通消息构建发送者信息
	 */
	private void buildChaterLogic(GroupChatMessageBean messageBean, Map<Integer, User.Im_user_summary> usersMap, Message.Msg_record msg) {
		// With no user map, or no entry for the sender, the sender fields are left at their
		// defaults.
		if (usersMap != null && usersMap.size() > 0) {
			User.Im_user_summary im_user_summary = usersMap.get(msg.getFrom());
			if (im_user_summary != null && !TextUtils.isEmpty(im_user_summary.toString())) {

				int friend_status = im_user_summary.getFriendStatus();
				LogUtil.d(TAG, "buildChaterLogic::nornalmsg:user id is：　" + im_user_summary.getUid());
				String groupAnonyAvatar = msg.getAnonyAvatarInGroup();
				String groupAnonyNickname = msg.getAnonyNickNameInGroup();

				// An anonymous identity is used only when the message carries both an anonymous
				// avatar and an anonymous nickname. Otherwise the real avatar and group display
				// name are used.
				if (TextUtils.isEmpty(groupAnonyAvatar) || TextUtils.isEmpty(groupAnonyNickname)) {
					LogUtil.d(TAG, "buildChaterLogic::nornalmsg:no anony state");

					messageBean.setAvatar(im_user_summary.getAvatar());
					messageBean.setRemark(GroupDataEncapsulationUtil.getInstance().getGroupUsername(im_user_summary));
					messageBean.setIs_anonymous(0);
				} else {
					LogUtil.d(TAG, "buildChaterLogic::nornalmsg:find anony state");

					messageBean.setAvatar(groupAnonyAvatar);
					messageBean.setRemark(TextUtils.isEmpty(groupAnonyNickname) ? im_user_summary.getNickName() : groupAnonyNickname);
					messageBean.setIs_anonymous(1);
				}

				// The @-name always comes from the real user summary, even when the message is
				// shown as anonymous.
				messageBean.setAt_name_in_group(GroupDataEncapsulationUtil.getInstance().getGroupAtName(im_user_summary));

				messageBean.setUid(im_user_summary.getUid());
				messageBean.setBestNum(im_user_summary.getIsBestNum()==1);
				LogUtil.d(TAG, "buildChaterLogic::nornalmsg:friend_status is: " + friend_status);
				// Any friend status other than 0 counts as a friend.
				messageBean.setFriend_state(friend_status == 0 ? false : true);

			} else {
				LogUtil.d(TAG, "buildChaterLogic::nornalmsg:user info is null");
			}
		} else {
			LogUtil.d(TAG, "buildChaterLogic::nornalmsg:user list is null");
		}
	}

	/**
	 * 
	 * @Title: buildChaterLogic
	 * @Description: 根据通知消息构建用户信息
	 * @param messageBean
	 * @param user_summary
	 */
	public void buildChaterLogic(GroupChatMessageBean messageBean, User.Im_user_summary user_summary) {
		if (user_summary != null) {

			if (user_summary != null && !TextUtils.isEmpty(user_summary.toString())) {
				LogUtil.d(TAG, "buildChaterLogic::notifymsg:user id is： " + user_summary.getUid());

				String groupAnonyAvatar = user_summary.getGroupAnonyAvatar();
				String groupAnonyName = user_summary.getAnonyNick();

				// This is the reverse order of the record overload's check, with the same effect:
				// both anonymous fields must be non-empty.
				if (!TextUtils.isEmpty(groupAnonyAvatar) && !TextUtils.isEmpty(groupAnonyName)) {
					LogUtil.d(TAG, "buildChaterLogic::notifymsg:find anony state and anony avatar is: " + groupAnonyAvatar + " and anony name is: " + groupAnonyName);
					messageBean.setAvatar(groupAnonyAvatar);
					messageBean.setRemark(TextUtils.isEmpty(groupAnonyName) ? user_summary.getNickName() : groupAnonyName);
				} else {
					LogUtil.d(TAG, "buildChaterLogic::notifymsg:no anony state");
					messageBean.setAvatar(user_summary.getAvatar());
					messageBean.setRemark(GroupDataEncapsulationUtil.getInstance().getGroupUsername(user_summary));
				}
				messageBean.setAt_name_in_group(GroupDataEncapsulationUtil.getInstance().getGroupAtName(user_summary));
				messageBean.setUid(user_summary.getUid());
			} else {
				LogUtil.d(TAG, "buildChaterLogic::notifymsg:user info is null");
			}
		} else {
			LogUtil.d(TAG, "buildChaterLogic::notifymsg:user list is null");
		}
	}

	/**
	 * 构建回复业务逻辑
	 */
	private void handleReplyLogic(GroupChatMessageBean messageBean, Message.Msg_record msg, Map<Integer, User.Im_user_summary> user_summary) {
		Message.Reply_to replyTo = msg.getReplyTo();
		int msgType = msg.getMsgType();
		if (replyTo != null && !TextUtils.isEmpty((replyTo.toString()))) {
			LogUtil.d(TAG, "handleReplyLogic::reply msg is :" + replyTo.toString());
			ChatReplyBean reply_msg = new ChatReplyBean();
			int reply_uid = replyTo.getReplyToUid();
			reply_msg.setUid(reply_uid);
			try {
				// 消息类型为4时回复内容使用AES解密，其余使用群种子DES解密
				if (msgType == 4) {
					reply_msg.setContent(AESIIEncryAndDecryUtils.aesDecryptString(replyTo.getReplyContent(), "AES_KEY_PLACEHOLDER",
							"AES_IV_PLACEHOLDER", false));
				} else {
					reply_msg.setContent(DESEncryAndDecryUtils.desDecry(mSeed, replyTo.getReplyContent()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			reply_msg.setFp(replyTo.getFp());
			reply_msg.setTime(replyTo.getMsgSentTime());

			// Name precedence for the reply target: the remark carried by the message, then the
			// group display name from the user map, then the literal "ANONYMOUS".
			String replyNickname = replyTo.getCurRemark();
			String userNickNameInGroup = null;
			if (!TextUtils.isEmpty(replyNickname)) {
				userNickNameInGroup = replyNickname;
			} else if (user_summary != null && user_summary.size() > 0) {
				User.Im_user_summary im_user_summary = user_summary.get(reply_uid);
				if (im_user_summary != null && !TextUtils.isEmpty(im_user_summary.toString())) {
					userNickNameInGroup = GroupDataEncapsulationUtil.getInstance().getGroupUsername(im_user_summary);
				} else {
					userNickNameInGroup = "ANONYMOUS";
					LogUtil.d(TAG, "get user info is null");
				}
			} else {
				userNickNameInGroup = "ANONYMOUS";
				LogUtil.d(TAG, "get user list is null");
			}

			reply_msg.setName(userNickNameInGroup);
			reply_msg.setStatus(replyTo.getReplyMsgType());

			messageBean.setReply_msg(reply_msg);
		} else {

			LogUtil.d(TAG, "handleReplyLogic::reply msg is null");
		}
	}

	/**
	 * 构建@业务逻辑
	 */
	private void handleAtLogic(GroupChatMessageBean messageBean, Message.Msg_record msg) {
		List<Message.At_info> atsList = msg.getAtsList();
		if (atsList != null) {
			int atSize = atsList.size();
			LogUtil.d(TAG, "handleAtLogic::at bat id list size is: " + atSize);
			String at_name_list = null;
			// A non-empty list sets the joined name list and the self-@ flag. An empty list only
			// clears the flag and leaves the at_names field untouched.
			if (atSize > 0) {
				HashMap<String, Object> atName = getAtName(atsList);
				at_name_list = (String) atName.get("at_name_list");
				messageBean.setAt_names(at_name_list);
				messageBean.setAt((Integer) atName.get("self_at"));

			} else {
				LogUtil.d(TAG, "handleAtLogic::=====no at msg=====");
				messageBean.setAt(0);
			}
		} else {
			LogUtil.d(TAG, "handleAtLogic::at id list is null or user list info is null");
		}

	}

	/**
	 * 获取被@用户的名字集合
	 */
	private HashMap<String, Object> getAtName(List<Message.At_info> atList) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		int loinUid = SPUserUtils.getInstance().getUid();
		StringBuffer stringBuffer = new StringBuffer();
		int atSize = atList.size();

		for (int i = 0; i < atSize; i++) {
			Message.At_info at_info = atList.get(i);
			// Every nickname gets a trailing comma, and the last one is trimmed below. Example:
			// nicknames A and B build "A,B," and then become "A,B".
			stringBuffer.append(at_info.getNickname() + ",");

			// Once self_at is 1 it stays 1, because later entries write 0 only when the key is
			// still absent. Example: at-list uids [5, 7] with login uid 7 give 1.
			if (loinUid == at_info.getAtUid()) {
				map.put("self_at", 1);
			} else if (!map.containsKey("self_at")) {
				map.put("self_at", 0);
			}
		}
		if (stringBuffer.length() > 0) {
			String at_name = stringBuffer.toString();
			at_name = at_name.substring(0, (at_name.length() - 1));
			LogUtil.d(TAG, "getAtName::name list is: " + at_name);
			map.put("at_name_list", at_name);
		}
		return map;
	}

	/**
	 * 显示消息通知
	 */
	private void showNotify(GroupChatMessageBean messageBean, String content) {
		try {
			// No notification for the user's own messages, or while the web status flag is set.
			boolean webStatus = SPUserUtils.getInstance().getWebStatus();
			if (messageBean.getUid() == SPUserUtils.getInstance().getUid() || webStatus) {
				return;
			}

			boolean is_offline_msg = messageBean.getIsOfflienMsg();
			boolean show_in_chatlist = messageBean.isShow_in_chatlist();
			// Offline messages notify only for the one marked show_in_chatlist, so a batch
			// produces at most one alert.
			if (is_offline_msg && !show_in_chatlist) {
				return;
			}
			int fid = messageBean.getGid();
			String name = messageBean.getRemark();
			if (TextUtils.isEmpty(name)) {
				name = "bat";
			}
			int chat_type = messageBean.getChat_type();
			// The mute state is pushed to GroupNotifyUtils before the notification is created, so
			// this call decides whether the alert makes a sound.
			GroupNotifyUtils.getInstance().muteNotify(isMuteMsgNotify(fid + "", chat_type));

			Bundle bundle = new Bundle();
			// The bundle goes to ChatMainActivity through the notification. It tells the activity
			// which chat to open and how many offline messages are unread.
			bundle.putInt("key", 9);
			bundle.putInt("chat_type", chat_type);
			bundle.putInt("fid", fid);
			bundle.putInt("unread_offline_msg_num", messageBean.getmUnreadOfflineMsgNum());

			String string = "";
			// With preview on, the text is "sender:content", where content is the text or the
			// media label from transferMsgToDataBaseAndUI. With preview off, a generic new-message
			// string is used.
			if (SPUserUtils.getInstance().getSetting_GroupMsgPreview())
				string = name + ":" + content;
			else
				string = Iapplication.getInstance().getmActivity().getResources().getString(R.string.new_group_msg);
			GroupNotifyUtils.getInstance().createNotification(Iapplication.getInstance(), messageBean.getGroup_name(), string, fid, ChatMainActivity.class, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
