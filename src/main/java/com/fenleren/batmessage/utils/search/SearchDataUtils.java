/*
 * Searches locally stored friends, groups and chat messages for a typed key and packs the hits
 * into one SearchDataBean. query runs three passes in order: friends by id, remark and nickname;
 * then groups by name and, for some chat types, by member remark; then every chat-list entry,
 * paging through its stored messages 100 at a time and decrypting and matching each one. All
 * matching goes through SearchContrastCode, which first tries a case-insensitive substring match
 * and, for keys made only of Latin letters, then tries matches on the text's pinyin. The instance
 * is a lazily created shared singleton, and clear() discards it together with its pinyin
 * converter.
 */
package com.fenleren.batmessage.utils.search;

import android.text.TextUtils;

import com.fenleren.batlibrary.bean.chatbean.search.SearchChatBean;
import com.fenleren.batlibrary.bean.chatbean.search.SearchChatHistoryBean;
import com.fenleren.batlibrary.bean.chatbean.search.SearchChatHistoryUserBean;
import com.fenleren.batlibrary.bean.chatbean.search.SearchFriendBean;
import com.fenleren.batlibrary.bean.chatbean.search.StringAddr;
import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.data.sql.sqlbean.SearchDataBean;
import com.fenleren.data.sql.sqlbean.UserChatListBean;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupChatMessageBean;
import com.fenleren.data.sql.sqlbean.UserGroupFriendMembersBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;
import com.fenleren.data.sql.sqlhelper.UserChatListHelper;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupChatMessageHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupFriendMembersHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
import com.fenleren.data.sql.sqlhelper.UserSingleChatMessageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each query builds fresh result lists, so the only state kept between calls is the singleton and
 * its pinyin converter.
 */
public class SearchDataUtils {
    private final static String TAG = "SearchDataUtils";

    private static SearchDataUtils searchDataUtils;

    /**
     * The instance is created on the first call inside a lock on the class, so concurrent first
     * calls share one instance. After clear() sets it to null, the next call builds a new one.
     */
    public static SearchDataUtils getSingleton() {
        synchronized (SearchDataUtils.class) {
            if (searchDataUtils == null) {
                searchDataUtils = new SearchDataUtils();
            }
        }
        return searchDataUtils;
    }

    /**
     * Used only for the per-character pinyin lookups in SearchContrastCode; the initials lookup
     * there goes through a static method instead.
     */
    private ChangeToPinYin changeToPinYin = new ChangeToPinYin();

    /**
     * 搜索好友和聊天记录
     */
    public SearchDataBean query(String key) {
        SearchDataBean searchDataBean = new SearchDataBean();
        // An empty or null key returns null rather than an empty bean, so callers must check for
        // null. In that case the bean built above is simply discarded.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Friends are filled first, then groups, then chat histories. Each step sets its own list
        // on the bean and none reads another step's result.
        searchFriend(key, searchDataBean);
        searchChat(key, searchDataBean);

        searchChatHistory(key, searchDataBean);
        return searchDataBean;
    }

    /**
     * Each friend from getAllFriendList(false) is compared on id, remark and nickname in that
     * order. The position of the field that matched (0, 1 or 2) is stored as the result's index.
     */
    private void searchFriend(String key, SearchDataBean searchDataBean) {
        ArrayList<SearchFriendBean> alls = new ArrayList<>();
        List<UserFriendsInfoBean> allFriendList = UserFriendsHelper.getSingleton().getAllFriendList(false);
        String remarks;
        String nicname;
        String id;
        for (UserFriendsInfoBean fid : allFriendList) {
            nicname = fid.getNickname();
            remarks = fid.getRemark();
            id = fid.getBat_id();
            // Null or empty fields become empty strings because SearchContrastCode upper-cases
            // every value before checking it, and it then skips empty values.
            if (TextUtils.isEmpty(nicname)) {
                nicname = "";
            }
            if (TextUtils.isEmpty(remarks)) {
                remarks = "";
            }
            if (TextUtils.isEmpty(id)) {
                id = "";
            }

            // Start and count begin at -1, so a bean carries no highlight range unless the matcher
            // fills one in.
            StringAddr stringAddr = new StringAddr();
            stringAddr.setStart(-1);
            stringAddr.setCount(-1);
            // Example: id "A12", remark "", nickname "x12" and key "12". The id matches directly
            // at position 1, so course is 0 and the range is start 1, count 2.
            int course = SearchContrastCode(stringAddr, key, id, remarks, nicname);
            if (course != -1) {
                SearchFriendBean searchFriendBean = new SearchFriendBean();
                searchFriendBean.setStringAddr(stringAddr);
                searchFriendBean.setAvater(fid.getAvatar());
                searchFriendBean.setEqStr(key);
                searchFriendBean.setNickname(nicname);
                searchFriendBean.setBestNum(fid.getIsBestNum());
                searchFriendBean.setPlusStep(fid.getPlus());
                searchFriendBean.setRemark(remarks);
                searchFriendBean.setFid(fid.getFid());
                searchFriendBean.setId(id);
                searchFriendBean.setIndex(course);
                alls.add(searchFriendBean);
            }
        }

        searchDataBean.setFriends(alls);
    }

    /**
     * Builds the history entry for a one-to-one chat, taking the partner from the friend table by
     * the chat's query id. It returns null if that friend is unknown, if any message page comes
     * back null (dropping hits already gathered), or if no message matches. Otherwise the entry
     * holds one SearchChatHistoryUserBean per matching message.
     */
    private SearchChatHistoryBean compareSingle(String key, UserChatListBean userChatListBean) {
        if (userChatListBean == null) {
            LogUtil.d(TAG, "compareSingle::user info is null");
        }
        SearchChatHistoryBean searchChatHistoryBean = new SearchChatHistoryBean();
        int Id = userChatListBean.getQueryId();
        UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(Id);
        if (userFriendsInfoBean == null) {
            return null;
        }
        ArrayList<SearchChatHistoryUserBean> historyUserBeen = new ArrayList<>();
        try {
            searchChatHistoryBean.setQueryId(Id);
            searchChatHistoryBean.setNickname(userFriendsInfoBean.getNickname());
            searchChatHistoryBean.setRemarks(userFriendsInfoBean.getRemark());
            searchChatHistoryBean.setAvater(userFriendsInfoBean.getAvatar());
            // Chat type 1 is the same value searchChatHistory uses to route entries to this
            // method.
            searchChatHistoryBean.setChatType(1);
            searchChatHistoryBean.setBestNum(userFriendsInfoBean.getIsBestNum());
            searchChatHistoryBean.setPlusStep(userFriendsInfoBean.getPlus());
            searchChatHistoryBean.setList(historyUserBeen);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Messages are read in pages of 100, and a page shorter than 100 ends the loop. Example:
        // 250 stored messages give pages 0, 1 and 2 of sizes 100, 100 and 50. With exactly 200, a
        // third, empty page is still fetched before the loop stops.
        boolean isLoad = true;
        int page = 0;
        while (isLoad) {
            List<UserSingleChatMessageBean> chatMessageBeen = UserSingleChatMessageHelper.getSingleton().getWordData(Id + "", page, 100);
            if (chatMessageBeen != null) {

            } else {
                LogUtil.d(TAG, "compareSingle::message list is null");
                return null;
            }
            int size = chatMessageBeen.size();
            for (int i = 0; i < size; i++) {
                try {
                    UserSingleChatMessageBean userSingleChatMessageBean = chatMessageBeen.get(i);
                    int sourceId = userSingleChatMessageBean.getFid();
                    // Messages whose source type is not 1 get sender info attached from the friend
                    // table, or an empty bean when the sender is unknown. This means the sender
                    // branch below finds a non-null bean for them.
                    if (userSingleChatMessageBean.getSourceType() != 1) {
                        if (userSingleChatMessageBean.getUserFriendsInfoBean() == null) {
                            UserFriendsInfoBean wifo = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(sourceId);
                            if (wifo != null) {
                                userSingleChatMessageBean.setUserFriendsInfoBean(wifo);
                            } else {
                                userSingleChatMessageBean.setUserFriendsInfoBean(new UserFriendsInfoBean());
                            }
                        }
                    }
                    int infoType = userSingleChatMessageBean.getSourceType();
                    String content = userSingleChatMessageBean.getContent();
                    // Stored content is decrypted before matching, and the upper-cased text is
                    // what gets saved as the hit's message.
                    content = SqlEncryAndDecryUtils.getInstence().decry(content);
                    if (TextUtils.isEmpty(content)) {
                        content = "";
                    }
                    content = content.toUpperCase();
                    StringAddr stringAddr = new StringAddr();
                    stringAddr.setStart(-1);
                    stringAddr.setCount(-1);
                    // The call goes through the shared singleton rather than this instance. The
                    // matcher upper-cases the key itself, so the key's case does not matter.
                    int matchIndex = getSingleton().SearchContrastCode(stringAddr, key, content);
                    if (matchIndex != -1) {
                        SearchChatHistoryUserBean searchChatHistoryUserBean = new SearchChatHistoryUserBean();
                        searchChatHistoryUserBean.setStringAddr(stringAddr);
                        searchChatHistoryUserBean.setMsg(content);
                        String avater, sendNickname, sendRemakrs;
                        int fid;
                        // Source type 1 is treated as the current user's own message, so sender
                        // id, avatar and nickname come from SPUserUtils and the remark is left
                        // empty.
                        if (infoType == 1) {
                            fid = SPUserUtils.getInstance().getUid();
                            avater = SPUserUtils.getInstance().getAvatar();
                            sendNickname = SPUserUtils.getInstance().getNickName();
                            sendRemakrs = "";
                        } else {
                            UserFriendsInfoBean userFriendsInfo = userSingleChatMessageBean.getUserFriendsInfoBean();
                            if (userFriendsInfo == null) {
                                LogUtil.d(TAG, "compareSingle::can not find user info");
                                continue;
                            }
                            fid = userFriendsInfo.getFid();
                            avater = userFriendsInfo.getAvatar();
                            sendNickname = userFriendsInfo.getNickname();
                            sendRemakrs = userFriendsInfo.getRemark();
                        }
                        searchChatHistoryUserBean.setQueryId(fid);
                        searchChatHistoryUserBean.setAvater(avater);
                        searchChatHistoryUserBean.setSendNickname(sendNickname);
                        searchChatHistoryUserBean.setSendRemarks(sendRemakrs);
                        searchChatHistoryUserBean.setTime(userSingleChatMessageBean.getActualTime());
                        historyUserBeen.add(searchChatHistoryUserBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (size < 100) {
                isLoad = false;
            } else {
                page++;
            }
        }

        // An entry with no matching messages is dropped by returning null.
        if (historyUserBeen.size() > 0) {
            return searchChatHistoryBean;
        }
        return null;
    }


    /**
     * Builds the history entry for a non-single chat, passing its type both to the group-info
     * lookup and to the message query. It uses the same paging, decryption and null rules as
     * compareSingle. A missing group record, however, falls back to a fixed name and avatar
     * instead of returning null.
     */
    private SearchChatHistoryBean compareGroup(String key, final UserChatListBean userChatListBean) {
        SearchChatHistoryBean searchChatHistoryBean = new SearchChatHistoryBean();
        int Id = userChatListBean.getQueryId();
        int cart = userChatListBean.getType();
        String name;
        String avater;
                UserGroupInfoBean userGroupInfoBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(Id, cart, false);
                if (userGroupInfoBean != null) {
                    name = userGroupInfoBean.getGroup_name();
                    avater = userGroupInfoBean.getAvatar();
                } else {
                    name = "bat group";
                    avater = "http://file.example/upload/group_avatar/1533/1517377020";
                }

        searchChatHistoryBean.setQueryId(Id);
        searchChatHistoryBean.setNickname(name);
        searchChatHistoryBean.setRemarks("");
        searchChatHistoryBean.setAvater(avater);
        // The chat's own type is kept here, whereas compareSingle always writes 1.
        searchChatHistoryBean.setChatType(cart);

        ArrayList<SearchChatHistoryUserBean> historyUserBeen = new ArrayList<>();
        searchChatHistoryBean.setList(historyUserBeen);
        boolean isLoad = true;
        int page = 0;
        while (isLoad) {
            List<UserGroupChatMessageBean> chatMessageBeen = UserGroupChatMessageHelper.getSingleton().getGroupWordData(Id, page, 100, cart);
            if (chatMessageBeen != null) {

            } else {
                LogUtil.d(TAG, "compareSingle::message list is null");
                return null;
            }
            int size = chatMessageBeen.size();
            for (int i = 0; i < size; i++) {
                try {
                    UserGroupChatMessageBean userGroupChatMessageBean = chatMessageBeen.get(i);

                    String content = userGroupChatMessageBean.getContent();

                    content = SqlEncryAndDecryUtils.getInstence().decry(content);
                    if (TextUtils.isEmpty(content)) {
                        content = "";
                    }
                    content = content.toUpperCase();

                    StringAddr stringAddr = new StringAddr();
                    stringAddr.setStart(-1);
                    stringAddr.setCount(-1);
                    int matchIndex = getSingleton().SearchContrastCode(stringAddr, key, content);
                    if (matchIndex != -1) {
                        SearchChatHistoryUserBean searchChatHistoryUserBean = new SearchChatHistoryUserBean();

                        UserFriendsInfoBean userFriendsInfo = null;
                        LogUtil.d(TAG, "compareGroup::userGroupChatMessageBean info is: " + userGroupChatMessageBean.toString());
                        boolean anonymous = userGroupChatMessageBean.isAnonymous();

                        searchChatHistoryUserBean.setStringAddr(stringAddr);
                        // When the message carries a member bean, that member's fid is always
                        // used. A named sender then gets the member's avatar and remark, with the
                        // remark replaced by the friend remark if that is non-empty. An anonymous
                        // sender gets the anonymous avatar and name with an empty remark.
                        UserGroupFriendMembersBean userGroupFriendMembersBean = userGroupChatMessageBean.getUserGroupFriendMembersBean();
                        if (userGroupFriendMembersBean != null) {
                            searchChatHistoryUserBean.setQueryId(userGroupFriendMembersBean.getFid());
                            if (!anonymous) {
                                searchChatHistoryUserBean.setAvater(userGroupFriendMembersBean.getAvatar());
                                searchChatHistoryUserBean.setSendRemarks(userGroupFriendMembersBean.getRemark());
                                userFriendsInfo = userGroupFriendMembersBean.getUserFriendsInfoBean();
                                if (userFriendsInfo != null) {
                                    String remark = userFriendsInfo.getRemark();
                                    LogUtil.d(TAG, "compareGroup::encapsulationReciveMessage::find group menber frind and remark is: " + remark);
                                    if (!TextUtils.isEmpty(remark)) {
                                        searchChatHistoryUserBean.setSendRemarks(remark);
                                    }
                                } else {
                                    LogUtil.d(TAG, "compareGroup::encapsulationReciveMessage::the group menber no friend");
                                }
                            } else {
                                //匿名
                                searchChatHistoryUserBean.setAvater(userGroupChatMessageBean.getAnonymousAvatar());
                                searchChatHistoryUserBean.setSendNickname(userGroupChatMessageBean.getAnonymousName());
                                searchChatHistoryUserBean.setSendRemarks("");
                            }
                        } else {
                            // Without a member bean, anonymous messages use the anonymous details.
                            // Otherwise the sender is looked up as a friend by the message fid,
                            // the nickname is used when the remark is empty, and the message is
                            // skipped if no friend is found.
                            LogUtil.d(TAG, "compareGroup::not query group menber id and use friend info");
                            if (anonymous) {
                                searchChatHistoryUserBean.setAvater(userGroupChatMessageBean.getAnonymousAvatar());
                                searchChatHistoryUserBean.setSendNickname(userGroupChatMessageBean.getAnonymousName());
                                searchChatHistoryUserBean.setSendRemarks("");
                            } else {
                                userFriendsInfo = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(userGroupChatMessageBean.getFid());
                                if (userFriendsInfo != null) {
                                    LogUtil.d(TAG, "compareGroup::no group menber but find friend info");
                                    searchChatHistoryUserBean.setAvater(userFriendsInfo.getAvatar());
                                    String remark = userFriendsInfo.getRemark();
                                    if (TextUtils.isEmpty(remark)) {
                                        remark = userFriendsInfo.getNickname();
                                    }
                                    searchChatHistoryUserBean.setSendRemarks(remark);


                                } else {
                                    LogUtil.d(TAG, "compareGroup::no group menber and no friend info");
                                    continue;
                                }
                            }
                        }
                        searchChatHistoryUserBean.setMsg(content);
                        searchChatHistoryUserBean.setTime(userGroupChatMessageBean.getActualTime());
                        historyUserBeen.add(searchChatHistoryUserBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (size < 100) {
                isLoad = false;
            } else {
                page++;
            }
        }

        if (historyUserBeen.size() > 0) {
            return searchChatHistoryBean;
        }
        return null;
    }

    /**
     * Walks every chat-list entry, sending type 1 to compareSingle and every other type to
     * compareGroup, and keeps the non-null results tagged with the key. A null chat list returns
     * early without setting any history list on the bean.
     */
    private void searchChatHistory(String key, SearchDataBean searchDataBean) {
        List<UserChatListBean> userChatListBeans = UserChatListHelper.getSingleton().getAll();
        if (userChatListBeans != null) {

        } else {
            return;
        }


        SearchChatHistoryBean searchChatHistoryBean;
        ArrayList<SearchChatHistoryBean> searchChatHistoryBeans = new ArrayList<>();
        for (UserChatListBean userChatListBean : userChatListBeans) {
            searchChatHistoryBean = null;

            int cart = userChatListBean.getType();
            if (cart == 1) {
                searchChatHistoryBean = compareSingle(key, userChatListBean);
            } else {
                searchChatHistoryBean = compareGroup(key, userChatListBean);
            }
            if (searchChatHistoryBean != null) {
                searchChatHistoryBean.setEqStr(key);
                searchChatHistoryBeans.add(searchChatHistoryBean);
            }
        }
        searchDataBean.setChatHistoryBeans(searchChatHistoryBeans);
    }

    /**
     * Matches every stored group record. Records flagged anonymous (value 1) are matched by name
     * only, whatever their type. Types 2 and 4 are matched by name and then by member remarks,
     * type 7 by name only, and any other type is skipped.
     */
    private void searchChat(String key, SearchDataBean searchDataBean) {
        ArrayList<SearchChatBean> searchChatBeans = new ArrayList<>();
        List<UserGroupInfoBean> userDiscussesInfoBeens = UserGroupInfoBeanHelper.getInstence().queryAllData();
        for (UserGroupInfoBean userDiscussesInfoBean : userDiscussesInfoBeens) {
            int chatType = userDiscussesInfoBean.getChat_type();
            int gid = userDiscussesInfoBean.getGid();
            userDiscussesInfoBean.getMIsSelfDiss();
            userDiscussesInfoBean.getMGroupDiss();
            int itsAnonymous = userDiscussesInfoBean.getIs_anonymous();
            String title = userDiscussesInfoBean.getGroup_name();
            String avater = userDiscussesInfoBean.getAvatar();
            if (itsAnonymous == 1) {
                ComparisonGroupName(title, chatType, gid, avater, key, searchChatBeans);
                continue;
            }
            switch (chatType) {
                case 2: {
                    ComparisonGroupMembers(avater, title, gid, chatType, key, searchChatBeans);
                    break;
                }
                case 4: {
                    ComparisonGroupMembers(avater, title, gid, chatType, key, searchChatBeans);
                    break;
                }
                case 7: {
                    ComparisonGroupName(title, chatType, gid, avater, key, searchChatBeans);
                    break;
                }
            }
        }
        searchDataBean.setGroups(searchChatBeans);
    }

    /**
     * An empty title skips the group entirely, members included. A title match adds one entry with
     * index 0 and stops there. Otherwise every member whose remark matches adds its own entry, so
     * one group can appear once per matching member.
     */
    private void ComparisonGroupMembers(String avater, String title, int queryId, int chatType, String key, ArrayList<SearchChatBean> searchChatBeans) {
        if (!TextUtils.isEmpty(title)) {
            Integer index = SearchContrastCode(key, title);
            if (index != -1) {
                SearchChatBean searchChatBean = new SearchChatBean();
                searchChatBean.setAvater(avater);
                searchChatBean.setIndex(index);
                searchChatBean.setNickname(title);
                searchChatBean.setQueryId(queryId);
                searchChatBean.setChatType(chatType);
                searchChatBeans.add(searchChatBean);
            } else {
                // Members are fetched from the database only when the title did not match.
                List<UserGroupFriendMembersBean> groupMembers = UserGroupFriendMembersHelper.getInstence().getGroupMembers(queryId, chatType, false);
                for (UserGroupFriendMembersBean member : groupMembers) {
                    String memberremark = member.getRemark();
                    if (TextUtils.isEmpty(memberremark)) {
                        memberremark = "";
                    }
                    // The remark is passed twice. A direct or initials hit returns 0, but a
                    // per-character pinyin hit is found again on the second copy and returns 1, so
                    // after adding 1 the stored index is 1 or 2.
                    Integer iremark = SearchContrastCode(key, memberremark, memberremark);
                    if (iremark != -1) {
                        SearchChatBean searchChatBean = new SearchChatBean();
                        searchChatBean.setAvater(avater);
                        searchChatBean.setNickname(title);
                        searchChatBean.setMembernickname(memberremark);
                        searchChatBean.setMemberremark(memberremark);
                        searchChatBean.setChatType(chatType);
                        searchChatBean.setQueryId(queryId);
                        searchChatBean.setIndex(iremark + 1);
                        searchChatBeans.add(searchChatBean);
                    }
                }

            }
        }

    }

    /**
     * Name-only match, used for anonymous groups and type 7. The index is always 0, and no
     * highlight range is kept because the overload without a StringAddr is used.
     */
    private void ComparisonGroupName(String title, int chatType, int queryId, String avater, String key, ArrayList<SearchChatBean> searchChatBeans) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        Integer i = SearchContrastCode(key, title);
        if (i != -1) {
            SearchChatBean searchChatBean = new SearchChatBean();
            searchChatBean.setAvater(avater);
            searchChatBean.setIndex(0);
            searchChatBean.setNickname(title);
            searchChatBean.setQueryId(queryId);
            searchChatBean.setChatType(chatType);
            searchChatBeans.add(searchChatBean);
        }
    }

    //比较键值对
    //不分大小写

    public Integer SearchContrastCode(String key, String... valueid) {
        // Runs the same matching without recording a highlight range; the overload below accepts a
        // null StringAddr.
        return SearchContrastCode(null, key, valueid);
    }

        /**
         * Only keys made entirely of ASCII letters are tried against pinyin. A key such as "ab1"
         * gets plain substring matching only.
         */
        private static final String REGEX = "[a-zA-Z]+";

    //返回匹配到的值的下标，没有匹配返回-1
    //单个字的拼音匹配只有在后面的值都没有直接匹配时才生效
    public Integer SearchContrastCode(StringAddr stringAddr, String key, String... valueid) {
        // Returns at once the position in valueid of the first value that contains the upper-cased
        // key, or, for letter-only keys, whose getPinYinHeadChar string contains it. Failing both,
        // a key of two or more letters is checked against each character's pinyin. A hit there
        // only records the position in pinyinIndex and moves on, so any later direct or initials
        // hit wins, and among per-character hits the last one is returned.
        int pinyinIndex = -1;
        String upccase = key.toUpperCase();
        int stringsize = upccase.length();
        for (int index = 0; index < valueid.length; index++) {
            // Values are upper-cased before the empty check, so callers pass empty strings rather
            // than null.
            String value = valueid[index].toUpperCase();
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            int id = value.indexOf(upccase);

            if (id != -1) {
                if (stringAddr != null) {
                    // Example: key "ab" against "XABY" gives start 1 and count 2, and the method
                    // returns this value's position.
                    stringAddr.setStart(id);
                    stringAddr.setCount(stringsize);
                }
                return index;
            } else {
                if (upccase.matches(REGEX)) {
                    String pinyin = ChangeToPinYin.getPinYinHeadChar(value);
                    id = pinyin.indexOf(upccase);
                    if (id != -1) {
                        if (stringAddr != null) {
                            // Here start is the key's position within the initials string, and
                            // count is the key length.
                            stringAddr.setStart(id);
                            stringAddr.setCount(stringsize);
                        }
                        return index;
                    }else if(upccase.length()>1){
                        // A per-character hit marks one character: start is that character's
                        // position in the value and count is 1. The break stops at the first such
                        // character in this value.
                        for(int i=0;i<value.length();i++){
                            char c = value.charAt(i);
                            pinyin = changeToPinYin.getCharPinYin(c);
                            if (null!=pinyin){
                                pinyin = pinyin.toUpperCase();
                                int indexOf = pinyin.indexOf(upccase);
                                if (indexOf!=-1){
                                    if (stringAddr != null) {
                                        stringAddr.setStart(i);
                                        stringAddr.setCount(1);
                                    }
                                    pinyinIndex = index;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returns -1 when nothing matched; otherwise it is the value position of the last
        // per-character pinyin hit.
        return pinyinIndex;
    }

    /**
     * Drops the shared instance and its pinyin converter, so the next getSingleton call builds a
     * fresh instance with a new converter.
     */
    public void clear(){
        changeToPinYin=null;
        searchDataUtils=null;
    }
}
