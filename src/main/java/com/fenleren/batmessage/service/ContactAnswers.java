package com.fenleren.batmessage.service;

import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.bean.responsebean.SearchUserInfoBean;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import batprotobuf.MsgContact;
import batprotobuf.Setting;
import batprotobuf.User;

/**
 * The server's answers about contacts, as MsgService's dispatcher hands them on: what the screens
 * read from them (search results as the list of users, for the screen that searched, a user's card as a SearchUserInfoBean,
 * isFriend as a Boolean, a deleted friend's uid as an int, the phone book's numbers as the list of
 * MsgContact.phonebook), and what is kept in the friend table
 * first (contact list pages, users' cards, remarks).
 */
final class ContactAnswers {
    private static final String TAG = "ContactAnswers";
    /** The answer was handled; the screens get ResNoData for it. */
    static final Object NO_DATA = new Object();
    /** The answer was handled and the screens were told already (or need not be). */
    static final Object DONE = new Object();
    /** Screens searching users, the first registered being the one that asked. */
    private static final List<String> SEARCH_ASKERS = Arrays.asList("SearchUserActivity", "BindInInviteesActivity",
            "AddContactActivity", "ChatActivity", "GroupChatActivity", "ContactsFragment");
    /** Page size of the contact list request (NettyMsgUtils, Req_all_contacts.limit). */
    private static final int CONTACTS_PAGE = 20;

    /** Friends of the contact list being fetched page by page. */
    private static final Set<Integer> sFetchedFriends = new HashSet<>();

    private ContactAnswers() {
    }

    /**
     * @return null when the crc is no contact answer; NO_DATA or DONE as above; else the object
     * the screens' ResWithData get
     */
    static Object handle(String crc, ByteString data) throws Exception {
        switch (crc) {
            case "a56780a0": { // 搜索联系人：只给发出搜索的界面（已注册的第一个）
                String asker = MsgService.firstListener(SEARCH_ASKERS);
                if (asker != null) {
                    MsgService.getDataListner(asker).ResWithData(crc, MsgContact.Res_search_contact.parseFrom(data).getUsersList(), asker);
                }
                return DONE;
            }
            case "a6789a55": // 所有联系人（分页）
                onContactPage(MsgContact.Res_all_contacts.parseFrom(data).getContactsList());
                return DONE;
            case "a6789a57": // 联系人信息
            case "a7778c46":
                return keepUser(User.Im_user_summary_pubkey.parseFrom(data));
            case "a7778b58": // 是否好友
                return MsgContact.Res_is_friend.parseFrom(data).getIsFriend();
            case "a7778b53": // 删除好友
                return Setting.Res_del_friend.parseFrom(data).getPeerId();
            case "a7778c22": // 通讯录匹配：请求的号码（同序）及其账号
                return MsgContact.Check_phone_book_ack.parseFrom(data).getPhoneBooksList();
            case "a7778b49": // 好友备注
                keepRemark(Setting.Res_set_friend_remark.parseFrom(data));
                return NO_DATA;
            default:
                return null;
        }
    }

    /**
     * Stores a page; a full page asks for the next one. After the last page, friends the server no
     * longer lists are dropped and the contact list is shown again (getAllFriendList → "a6789a55").
     */
    private static synchronized void onContactPage(List<User.Im_user_summary_pubkey> contacts) {
        int offset = ServerMessageUtils.getOffset();
        if (offset == 0) {
            sFetchedFriends.clear();
        }
        UserFriendsHelper.getSingleton().insertOrUpdateContactList(contacts);
        for (User.Im_user_summary_pubkey contact : contacts) {
            sFetchedFriends.add(contact.getUid());
        }
        if (contacts.size() >= CONTACTS_PAGE) {
            ServerMessageUtils.setOffset(offset + contacts.size());
            TcpRequestHelper.getInstance().getAllContactInfoList(false, TAG);
            return;
        }
        ServerMessageUtils.setOffset(0);
        List<UserFriendsInfoBean> local = UserFriendsHelper.getSingleton().getAllFriendList(false);
        for (UserFriendsInfoBean friend : local) {
            if (friend.getStatus() == 1 && !sFetchedFriends.contains(friend.getFid())) {
                LogUtil.d(TAG, "onContactPage::no longer a friend: " + friend.getFid());
                UserFriendsHelper.getSingleton().deleteFriend(friend.getFid());
            }
        }
        sFetchedFriends.clear();
        UserFriendsHelper.getSingleton().getAllFriendList(true);
    }

    /** Keeps the user's card in the friend table (a friend shows in the contact list) and returns it. */
    private static SearchUserInfoBean keepUser(User.Im_user_summary_pubkey user) {
        SearchUserInfoBean bean = new SearchUserInfoBean();
        bean.setmFid(user.getUid());
        bean.setmBatMsgNum(String.valueOf(user.getBatId()));
        bean.setmNickname(user.getNickName());
        bean.setmAvatar(user.getAvatar());
        bean.setRemark(user.getRemarkToMe());
        bean.setPubKey(user.getPubkey());
        bean.setStatus(user.getFriendStatus());
        bean.setFriend(user.getFriendStatus() == 1);
        bean.setBestNum(user.getIsBestNum() == 1);
        bean.setPlusStep(user.getVipGrade());
        bean.setPlusCircle(user.getAvatarFrame());
        bean.setTime(user.getLastTime());
        bean.setLogin_state(user.getLoginState());
        bean.setUserType(user.getUserType()); // 3: a host, whose calls are paid (the chat's call buttons)
        // A new friend is kept, and so is the end of a friendship; strangers are not.
        UserFriendsInfoBean local = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(user.getUid());
        if (user.getUid() != SPUserUtils.getInstance().getUid()
                && (user.getFriendStatus() == 1 || (local != null && local.getStatus() == 1))) {
            UserFriendsHelper.getSingleton().InsertOrReplaceData(bean);
        }
        return bean;
    }

    private static void keepRemark(Setting.Res_set_friend_remark res) {
        UserFriendsInfoBean friend = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(res.getPeerId());
        if (friend != null) {
            friend.setRemark(res.getRemark());
            UserFriendsHelper.getSingleton().insertOrUpdateContactList(friend);
        }
    }
}
