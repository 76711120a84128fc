package com.fenleren.data.sql.sqlhelper;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.fenleren.batlibrary.app.LibApp;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatImageBean;
import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageBean;
import com.fenleren.batlibrary.bean.nio.single.ChatMessageHelperBean;
import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.TimeUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.data.greendao.DaoSession;
import com.fenleren.data.greendao.UserSingleChatMessageBeanDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UserChatListBean;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserSingleChatMessageBean;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class UserSingleChatMessageHelper {
    private static final String TAG = "UserSingleChatMessageHelper";
    private static UserSingleChatMessageHelper userSingleChatMessageHelper;
    private GreendaoDataListener greendaoDataListener;
    private Gson gson;
    private SparseArray<UserFriendsInfoBean> friendInfoMaps = new SparseArray<>();
    private int QueryId = -1;
    private UserSingleChatMessageBeanDao userSingleChatMessageBeanDao = null;

    public interface GreendaoDataListener {
        void CallSateChange(UserSingleChatMessageBean userSingleChatMessageBean);

        void DataChange(UserSingleChatMessageBean userSingleChatMessageBean);

        void DataProgress(UserSingleChatMessageBean userSingleChatMessageBean);

        void ReadChange(boolean z, String str);

        void RevokeAllChange();

        void RevokeChange(UserSingleChatMessageBean userSingleChatMessageBean, String str);

        void StateChange(UserSingleChatMessageBean userSingleChatMessageBean);

        void UpdateData(UserSingleChatMessageBean userSingleChatMessageBean);
    }

    public static UserSingleChatMessageHelper getSingleton() {
        synchronized (UserSingleChatMessageHelper.class) {
            synchronized (UserSingleChatMessageHelper.class) {
                if (userSingleChatMessageHelper == null) {
                    userSingleChatMessageHelper = new UserSingleChatMessageHelper();
                }
            }
        }
        return userSingleChatMessageHelper;
    }

    public UserSingleChatMessageHelper() {
        DaoSession session = GreenDaoHelper.getSingleTon().getmDaoSession();
        if (session != null) {
            this.userSingleChatMessageBeanDao = session.getUserSingleChatMessageBeanDao();
        }
        this.gson = new Gson();
    }

    public void setGreendaoDataListener(int queryId, GreendaoDataListener greendaoDataListener2) {
        this.greendaoDataListener = greendaoDataListener2;
        this.QueryId = queryId;
    }

    public void removeGreendaoDataListener() {
        this.greendaoDataListener = null;
        this.QueryId = -1;
    }

    public synchronized void insertList(List<UserSingleChatMessageBean> list) {
        try {
            synchronized (this.userSingleChatMessageBeanDao) {
                this.userSingleChatMessageBeanDao.insertOrReplaceInTx(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            for (UserSingleChatMessageBean userSingleChatMessageBean : list) {
                LogUtil.e(TAG, "insertList::repeat msg is: " + SqlEncryAndDecryUtils.getInstence().decry(userSingleChatMessageBean.getContent()));
            }
        }
    }

    public void clearCache() {
        SparseArray<UserFriendsInfoBean> sparseArray = this.friendInfoMaps;
        if (sparseArray != null) {
            sparseArray.clear();
        }
    }

    public synchronized UserSingleChatMessageBean insertCallData(boolean z, boolean z2, boolean z3, String str, int i, int i2, int i3, boolean z4, String str2, ChatMessageBean chatMessageBean) {
        ChatMessageHelperBean AssemblyCommonParameters;
        LogUtil.d(TAG, "insertCallData::offline is: " + z2 + " and status is: " + i2 + " and fid is: " + i + " and remain_offline is: " + z3);
        AssemblyCommonParameters = AssemblyCommonParameters(z, i, str, chatMessageBean);
        AssemblyCommonParameters.getChatMessageBean().setStatus(i2);
        AssemblyCommonParameters.getChatMessageBean().setShow_in_chatlist(z4);
        AssemblyCommonParameters.setCall_state(i3);
        AssemblyCommonParameters.setIs_remain_offline(z3);
        AssemblyCommonParameters.getChatMessageBean().setContent(str2);
        return insertData(z2, AssemblyCommonParameters);
    }

    public void changeTimeMsgReadStatus(String str, boolean z) {
        UserSingleChatMessageBean userSingleChatMessageBean;
        if (!TextUtils.isEmpty(str) && (userSingleChatMessageBean = (UserSingleChatMessageBean) this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fp.eq(str), new WhereCondition[0]).build().forCurrentThread().unique()) != null) {
            userSingleChatMessageBean.setIsTimeMsgRead(z);
            this.userSingleChatMessageBeanDao.update(userSingleChatMessageBean);
        }
    }

    public synchronized UserSingleChatMessageBean insertData(boolean z, ChatMessageHelperBean chatMessageHelperBean) {
        LogUtil.d(TAG, "insertData start insert data!");
        UserSingleChatMessageBean userSingleChatMessageBean = new UserSingleChatMessageBean();
        int uid = SPUserUtils.getInstance().getUid();
        userSingleChatMessageBean.setMUid(uid);
        ChatMessageBean chatMessageBean = chatMessageHelperBean.getChatMessageBean();
        userSingleChatMessageBean.setDeleteTime(chatMessageBean.getDeletTime());
        int sourceType = chatMessageHelperBean.getSourceType();
        String fp = chatMessageBean.getFp();
        int chat_type = chatMessageBean.getChat_type();
        UserSingleChatMessageBean oneMessage = getOneMessage(fp);
        if (oneMessage != null) {
            LogUtil.d(TAG, "UserSingleChatMessageBean::repeat msg and msg content is: " + SqlEncryAndDecryUtils.getInstence().decry(oneMessage.getContent()));
            return null;
        }
        int i;
        if (sourceType == 1) {
            i = chatMessageBean.getToUid();
        } else {
            i = chatMessageBean.getUid();
        }
        boolean isShowTime = chatMessageHelperBean.isShowTime();
        UserFriendsInfoBean updatedFriend = updatedFriend(sourceType, i, chatMessageBean);
        if (updatedFriend == null) {
            LogUtil.d(TAG, "can not query data from database and do not show msg");
            if (chatMessageBean.getUid() != SPUserUtils.getInstance().getUid()) {
                userSingleChatMessageBean.setFriendID(UserFriendsHelper.getSingleton().InsertData(new UserFriendsInfoBean(chatMessageBean)));
            }
        } else {
            LogUtil.d(TAG, "insertData::find friend from database and fid is: " + i + " and info is: " + updatedFriend.toString());
            userSingleChatMessageBean.setFriendID(updatedFriend.getFp());
            if (sourceType == 1) {
                if (SPUserUtils.getInstance().getWebStatus()) {
                    if (chatMessageHelperBean.isReceived()) {
                        userSingleChatMessageBean.setIs_burn(chatMessageBean.isIs_burn());
                        LogUtil.d(TAG, "insertData::web login and from web");
                    } else {
                        LogUtil.d(TAG, "insertData::web login and from client");
                        UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(i);
                        if (userFriendsInfoBean != null) {
                            boolean isBurn = userFriendsInfoBean.getIsBurn();
                            LogUtil.d(TAG, "insertData::get burn from friend info is: " + isBurn);
                            userSingleChatMessageBean.setIs_burn(isBurn);
                        } else {
                            LogUtil.d(TAG, "insertData::get burn from friend info error of info is null");
                        }
                    }
                } else {
                    UserFriendsInfoBean userFriendsInfoBean2 = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(i);
                    if (userFriendsInfoBean2 != null) {
                        boolean isBurn2 = userFriendsInfoBean2.getIsBurn();
                        LogUtil.d(TAG, "insertData::get burn from friend info is: " + isBurn2);
                        userSingleChatMessageBean.setIs_burn(isBurn2);
                    } else {
                        LogUtil.d(TAG, "insertData::get burn from friend info error of info is null");
                    }
                }
            }
        }
        if (sourceType == 2) {
            userSingleChatMessageBean.setIs_burn(chatMessageBean.isIs_burn());
        }
        LogUtil.d(TAG, "insertData::fid is " + i + " and isoffline is: " + z + " and sourceType is: " + sourceType + " and burn is: " + userSingleChatMessageBean.getIs_burn() + " and fp is: " + fp + " and chat type is: " + chat_type + " and show time is: " + isShowTime);
        userSingleChatMessageBean.setChat_type(chat_type);
        userSingleChatMessageBean.setFid(i);
        userSingleChatMessageBean.setFp(fp);
        userSingleChatMessageBean.setStatus(chatMessageBean.getStatus());
        userSingleChatMessageBean.setActualTime(chatMessageBean.getTime());
        userSingleChatMessageBean.setIsShowTime(isShowTime);
        userSingleChatMessageBean.setCall_state(chatMessageHelperBean.getCall_state());
        userSingleChatMessageBean.setUnread_offline_msg_num(chatMessageBean.getUnread_offline_msg_num());
        userSingleChatMessageBean.setIs_offline(z);
        userSingleChatMessageBean.setDecryError(chatMessageBean.isDecryError());
        String content = chatMessageBean.getContent();
        LogUtil.d(TAG, "insertData::before encry content is: " + content);
        String encry = SqlEncryAndDecryUtils.getInstence().encry(content);
        if (!TextUtils.isEmpty(encry)) {
            userSingleChatMessageBean.setContent(encry);
        } else {
            userSingleChatMessageBean.setContent(content);
        }
        ChatReplyBean reply = chatMessageBean.getReply();
        LogUtil.d(TAG, "insertData::save reply_msg is: " + reply);
        if (reply != null) {
            String encry2 = SqlEncryAndDecryUtils.getInstence().encry(reply.getContent());
            if (!TextUtils.isEmpty(encry2)) {
                ChatReplyBean chatReplyBean = new ChatReplyBean();
                chatReplyBean.setContent(encry2);
                chatReplyBean.setFp(reply.getFp());
                chatReplyBean.setName(reply.getName());
                chatReplyBean.setStatus(reply.getStatus());
                chatReplyBean.setUid(reply.getUid());
                chatReplyBean.setTime(reply.getTime());
                userSingleChatMessageBean.setReply(this.gson.toJson(chatReplyBean));
            }
        }
        userSingleChatMessageBean.setSourceType(sourceType);
        if (sourceType == 1) {
            userSingleChatMessageBean.setLocalpath(chatMessageHelperBean.getLocalpath());
            userSingleChatMessageBean.setState(chatMessageHelperBean.getState());
            LogUtil.d(TAG, "insertData::send state is： " + chatMessageHelperBean.getState());
        }
        userSingleChatMessageBean.setIs_forward(chatMessageBean.getIs_forward() == 1);
        if (chatMessageHelperBean.isIs_remain_offline()) {
            LogUtil.d(TAG, "===insertData::handle remain offline===");
            return userSingleChatMessageBean;
        }
        synchronized (this.userSingleChatMessageBeanDao) {
            LogUtil.d(TAG, "insertData::msg insert to database index is " + this.userSingleChatMessageBeanDao.insertOrReplace(userSingleChatMessageBean));
            GreendaoDataListener greendaoDataListener = this.greendaoDataListener;
            if (greendaoDataListener != null && this.QueryId == i) {
                greendaoDataListener.DataChange(userSingleChatMessageBean);
            }
            if (!z || chatMessageBean.isShow_in_chatlist()) {
                LogUtil.d(TAG, "insertData::show msg to chat list");
                UserChatListHelper.getSingleton().InsertSingleData(sourceType, this.greendaoDataListener != null && this.QueryId == i, userSingleChatMessageBean);
            } else {
                LogUtil.d(TAG, "insertData::do not show to chat list");
            }
        }
        return userSingleChatMessageBean;
    }

    public boolean deletOneMessage(String str) {
        UserSingleChatMessageBean userSingleChatMessageBean;
        if (!TextUtils.isEmpty(str) && (userSingleChatMessageBean = (UserSingleChatMessageBean) this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fp.eq(str), new WhereCondition[0]).build().forCurrentThread().unique()) != null) {
            if (userSingleChatMessageBean.getFid() == 0) {
                userSingleChatMessageBean.setContent(null);
                this.userSingleChatMessageBeanDao.update(userSingleChatMessageBean);
            } else {
                this.userSingleChatMessageBeanDao.deleteInTx(userSingleChatMessageBean);
                UserSplitFileHelper.getInstence().deleteDataByFp(str);
            }
            return true;
        }
        return false;
    }

    public void modifyMessageState(String str, int i) {
        UserSingleChatMessageBean userSingleChatMessageBean;
        synchronized (this.userSingleChatMessageBeanDao) {
            LogUtil.d(TAG, "modifyMessageState  fp:" + str + "   state:" + i);
            userSingleChatMessageBean = (UserSingleChatMessageBean) this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fp.eq(str), new WhereCondition[0]).build().forCurrentThread().unique();
            if (userSingleChatMessageBean != null) {
                int intValue = userSingleChatMessageBean.getDeleteTime();
                int intValue2 = userSingleChatMessageBean.getMUid();
                int uid = SPUserUtils.getInstance().getUid();
                LogUtil.d(TAG, "deleteTime:" + intValue);
                if (intValue > 0 && intValue2 != uid) {
                    int status = userSingleChatMessageBean.getStatus();
                    LogUtil.d(TAG, "status:" + status);
                    String content = userSingleChatMessageBean.getContent();
                    String decry = SqlEncryAndDecryUtils.getInstence().decry(content);
                    if (status == 1) {
                        ChatImageBean chatImageBean = (ChatImageBean) this.gson.fromJson(decry, ChatImageBean.class);
                        String localPath = chatImageBean.getLocalPath();
                        File file = new File(localPath);
                        if (file.exists()) {
                            LogUtil.d(TAG, "delete timeMsg localPath result:" + file.delete());
                        }
                        String localThumbnail = chatImageBean.getLocalThumbnail();
                        File file2 = new File(localThumbnail);
                        if (file2.exists()) {
                            LogUtil.d(TAG, "delete timeMsg localThumbnailPath result:" + file2.delete());
                        }
                        String imageUrlHash = chatImageBean.getImageUrlHash();
                        if (!TextUtils.isEmpty(imageUrlHash)) {
                            int indexOf = imageUrlHash.indexOf("_");
                            if (indexOf != -1) {
                                String substring = imageUrlHash.substring(0, indexOf);
                                String cachePath = LibApp.getInstance().getApp().getExternalCacheDir().getPath();
                                String str2 = cachePath + "/" + substring + ".png";
                                File file3 = new File(str2);
                                if (isInsideDir(file3, cachePath) && file3.exists()) {
                                    LogUtil.d(TAG, "delete timeMsg imageUrlPath result:" + file3.delete());
                                } else {
                                    String str3 =LibApp.getInstance().getApp().getExternalCacheDir().getPath() + "/" + substring + ".jpg";
                                    File file4 = new File(str3);
                                    if (isInsideDir(file4, cachePath) && file4.exists()) {
                                        LogUtil.d(TAG, "delete timeMsg imageUrlPath result:" + file4.delete());
                                    }
                                }
                            }
                        }
                        LogUtil.d(TAG, "picture result:" + userSingleChatMessageBean.getLocalpath() + "\ncontent:" + decry);
                    }
                }
                if (userSingleChatMessageBean.getState() == 5) {
                    LogUtil.d(TAG, "=============modifyMessageState=========state is suc and read not need modify");
                    return;
                }
                LogUtil.d(TAG, "modifyMessageState::do modify");
                userSingleChatMessageBean.setState(i);
                if (i == 1) {
                    userSingleChatMessageBean.setProgress(1.0d);
                }
                this.userSingleChatMessageBeanDao.update(userSingleChatMessageBean);
                int fid = userSingleChatMessageBean.getFid();
                if (this.greendaoDataListener != null && this.QueryId == fid) {
                    this.greendaoDataListener.StateChange(userSingleChatMessageBean);
                }
                UserChatListHelper.getSingleton().setReadStatus(1, fid, i);
                return;
            }
            LogUtil.d(TAG, "modifyMessageState::can not find the msg from database");
        }
    }

    private static boolean isInsideDir(File file, String dirPath) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void modifyCallState(String str, int i, int i2, String str2) {
        UserSingleChatMessageBean userSingleChatMessageBean;
        synchronized (this.userSingleChatMessageBeanDao) {
            LogUtil.d(TAG, "modifyCallState fp:" + str + " state:" + i2 + " and call_time is: " + str2);
            userSingleChatMessageBean = (UserSingleChatMessageBean) this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fp.eq(str), new WhereCondition[0]).build().forCurrentThread().unique();
            boolean z = false;
            if (userSingleChatMessageBean != null) {
                userSingleChatMessageBean.setStatus(i);
                userSingleChatMessageBean.setCall_state(i2);
                if (i2 == 4) {
                    userSingleChatMessageBean.setCall_time(str2);
                    UserChatListBean userChatListBean = UserChatListHelper.getSingleton().getUserChatListBean(1, userSingleChatMessageBean.getFid());
                    if (userChatListBean != null) {
                        long unreadMsgCount = userChatListBean.getUnreadMsgCount();
                        z = userChatListBean.getIs_update_call_unread();
                        LogUtil.d(TAG, "modifyCallState::modify database unread count and old count is: " + unreadMsgCount);
                        if (unreadMsgCount > 0 && !z) {
                            userChatListBean.setIs_update_call_unread(true);
                            userChatListBean.setUnreadMsgCount(unreadMsgCount - 1);
                            UserChatListHelper.getSingleton().updateData(userChatListBean);
                        }
                    } else {
                        LogUtil.d(TAG, "modifyCallState::modify database unread count error of data is null");
                    }
                }
                this.userSingleChatMessageBeanDao.update(userSingleChatMessageBean);
                int fid = userSingleChatMessageBean.getFid();
                GreendaoDataListener greendaoDataListener = this.greendaoDataListener;
                if (greendaoDataListener != null && this.QueryId == fid) {
                    LogUtil.d(TAG, "modifyCallState::modify chat page");
                    greendaoDataListener.CallSateChange(userSingleChatMessageBean);
                }
                UserChatListHelper.getSingleton().setCallReadStatus(1, fid, i2, z);
            }
        }
    }

    public void modifyMessageRead(int i, boolean z, boolean z2, int i2) {
        synchronized (this.userSingleChatMessageBeanDao) {
            LogUtil.d(TAG, "===modifyMessageRead=== fid is: " + i + " and show_in_chatlist is: " + z2 + " and is_offline is: " + z + " and offline_unread is: " + i2);
            List<UserSingleChatMessageBean> list = this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fid.eq(Integer.valueOf(i)), UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.Is_burn.eq(false), UserSingleChatMessageBeanDao.Properties.State.eq(1)).build().forCurrentThread().list();
            if (list == null || list.size() <= 0) {
                LogUtil.d(TAG, "===modifyMessageRead=== list size is null");
            } else {
                LogUtil.d(TAG, "===modifyMessageRead=== list size is: " + list.size());
                for (int i3 = 0; i3 < list.size(); i3++) {
                    if (!list.get(i3).getIs_burn()) {
                        LogUtil.d(TAG, "===modifyMessageRead===handle normal read");
                        list.get(i3).setState(5);
                    } else {
                        LogUtil.d(TAG, "===modifyMessageRead===not handle read of burn msg");
                    }
                }
                this.userSingleChatMessageBeanDao.updateInTx(list);
                if (this.greendaoDataListener != null && this.QueryId == i) {
                    LogUtil.d(TAG, "===modifyMessageRead===show to chat");
                    this.greendaoDataListener.ReadChange(false, null);
                }
                UserChatListHelper.getSingleton().setReadStatus(1, i, 5);
            }
            UserSingleChatMessageBean lastMessage = getSingleton().getLastMessage(i);
            if (lastMessage != null && z2) {
                lastMessage.setIs_offline(z);
                lastMessage.setUnread_offline_msg_num(i2);
                UserChatListHelper.getSingleton().InsertSingleData(2, this.greendaoDataListener != null && this.QueryId == i, lastMessage);
            }
        }
    }

    public void modifyBurnMessageRead(int i, String str) {
        LogUtil.d(TAG, "===modifyBurnMessageRead===");
        UserSingleChatMessageBean userSingleChatMessageBean = (UserSingleChatMessageBean) this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fp.eq(str), UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.State.eq(1)).build().forCurrentThread().unique();
        if (userSingleChatMessageBean != null) {
            LogUtil.d(TAG, "===modifyBurnMessageRead===in");
            int intValue = userSingleChatMessageBean.getDeleteTime();
            LogUtil.d(TAG, "===modifyBurnMessageRead===deleteTime is: " + intValue);
            if (intValue <= 0) {
                this.userSingleChatMessageBeanDao.delete(userSingleChatMessageBean);
            } else {
                userSingleChatMessageBean.setState(5);
                this.userSingleChatMessageBeanDao.update(userSingleChatMessageBean);
            }
        } else {
            LogUtil.d(TAG, "===modifyMessageRead=== list size is null");
        }
        GreendaoDataListener greendaoDataListener = this.greendaoDataListener;
        if (greendaoDataListener != null && this.QueryId == i) {
            greendaoDataListener.ReadChange(true, str);
        }
        UserChatListHelper.getSingleton().setReadStatus(1, i, 5);
        UserChatListHelper.getSingleton().RefreshJM(i, 1, false);
    }

    public void modifyMessageProgress(String str, double d) {
        LogUtil.d("modifyMessageProgress", "fp :" + str + "  progress" + d);
        UserSingleChatMessageBean userSingleChatMessageBean = (UserSingleChatMessageBean) this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fp.eq(str), new WhereCondition[0]).build().forCurrentThread().unique();
        if (userSingleChatMessageBean != null) {
            int fid = userSingleChatMessageBean.getFid();
            if (d < 1.0d && d >= 0.0d) {
                userSingleChatMessageBean.setState(3);
            } else {
                userSingleChatMessageBean.setState(2);
                UserChatListHelper.getSingleton().setReadStatus(1, fid, 5);
            }
            userSingleChatMessageBean.setProgress(d);
            this.userSingleChatMessageBeanDao.update(userSingleChatMessageBean);
            GreendaoDataListener greendaoDataListener = this.greendaoDataListener;
            if (greendaoDataListener != null && this.QueryId == fid) {
                greendaoDataListener.DataProgress(userSingleChatMessageBean);
            }
        }
    }

    public void insertBuildedData(UserSingleChatMessageBean userSingleChatMessageBean, boolean z, boolean z2) {
        LogUtil.d(TAG, "insertBuildedData::show_in_chat is: " + z + " and remain_offline is: " + z2);
        int sourceType = userSingleChatMessageBean.getSourceType();
        int fid = userSingleChatMessageBean.getFid();
        if (UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid) == null) {
            LogUtil.d(TAG, "insertBuildedData::userinfo is null");
            return;
        }
        String content = userSingleChatMessageBean.getContent();
        String encry = SqlEncryAndDecryUtils.getInstence().encry(content);
        if (!TextUtils.isEmpty(encry)) {
            LogUtil.d(TAG, "insertBuildedData::insert one msg encrycontent success");
            userSingleChatMessageBean.setContent(encry);
        } else {
            LogUtil.d(TAG, "insertBuildedData::insert one msg encrycontent error");
            userSingleChatMessageBean.setContent(content);
        }
        this.userSingleChatMessageBeanDao.insertOrReplace(userSingleChatMessageBean);
        if (!z2) {
            GreendaoDataListener greendaoDataListener = this.greendaoDataListener;
            if (greendaoDataListener != null && this.QueryId == fid && z) {
                greendaoDataListener.DataChange(userSingleChatMessageBean);
            }
            UserChatListHelper singleton = UserChatListHelper.getSingleton();
            GreendaoDataListener greendaoDataListener2 = this.greendaoDataListener;
            boolean z3 = false;
            if (greendaoDataListener2 != null && this.QueryId == fid) {
                z3 = true;
            }
            singleton.InsertSingleData(sourceType, z3, userSingleChatMessageBean);
        }
    }

    public UserSingleChatMessageBean modifyMessageRecall(ChatMessageBean chatMessageBean, boolean z) {
        String str;
        int uid = chatMessageBean.getUid();
        int toUid = chatMessageBean.getToUid();
        LogUtil.d(TAG, "modifyMessageRecall::modifyMessageRecall and query id is: " + this.QueryId + " and uid is: " + uid + " and to uid is: " + toUid + " and remain_offline is: " + z);
        String content = chatMessageBean.getContent();
        UserSingleChatMessageBean userSingleChatMessageBean = (UserSingleChatMessageBean) this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fp.eq(chatMessageBean.getFp()), new WhereCondition[0]).build().forCurrentThread().unique();
        if (userSingleChatMessageBean != null) {
            LogUtil.d(TAG, "modifyMessageRecall::===query old msg=== and fid is: " + userSingleChatMessageBean.getFid());
            userSingleChatMessageBean.setStatus(108);
            if (userSingleChatMessageBean.getSourceType() == 2 && userSingleChatMessageBean.getState() == 1) {
                UserChatListBean userChatListBean = UserChatListHelper.getSingleton().getUserChatListBean(1, userSingleChatMessageBean.getFid());
                if (userChatListBean != null) {
                    UserChatListHelper.getSingleton().SetUnreadtoCount(1, userSingleChatMessageBean.getFid(), userChatListBean.getUnreadMsgCount() > 0 ? (int) (userChatListBean.getUnreadMsgCount() - 1) : 0);
                }
            }
            userSingleChatMessageBean.setContent(content);
            userSingleChatMessageBean.setState(0);
            userSingleChatMessageBean.setIs_burn(false);
            userSingleChatMessageBean.setUnread_offline_msg_num(chatMessageBean.getUnread_offline_msg_num());
            userSingleChatMessageBean.setIs_offline(chatMessageBean.isIs_off_line());
            userSingleChatMessageBean.setActualTime(userSingleChatMessageBean.getActualTime());
            GreendaoDataListener greendaoDataListener = this.greendaoDataListener;
            if (greendaoDataListener == null || this.QueryId != userSingleChatMessageBean.getFid()) {
                str = TAG;
                LogUtil.d(str, "modifyMessageRecall::===greendaoDataListener is nul===");
            } else {
                str = TAG;
                greendaoDataListener.RevokeChange(userSingleChatMessageBean, content);
            }
        } else {
            str = TAG;
            LogUtil.d(str, "modifyMessageRecall::===can not query old msg===");
            UserSingleChatMessageBean userSingleChatMessageBean2 = new UserSingleChatMessageBean();
            userSingleChatMessageBean2.setStatus(108);
            userSingleChatMessageBean2.setContent(content);
            userSingleChatMessageBean2.setUnread_offline_msg_num(chatMessageBean.getUnread_offline_msg_num());
            userSingleChatMessageBean2.setIs_offline(chatMessageBean.isIs_off_line());
            userSingleChatMessageBean2.setActualTime(chatMessageBean.getTime());
            if (uid != SPUserUtils.getInstance().getUid()) {
                userSingleChatMessageBean2.setFid(uid);
                userSingleChatMessageBean2.setSourceType(2);
                UserFriendsInfoBean userFriendsInfoBean2 = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(uid);
                if (userFriendsInfoBean2 != null) {
                    LogUtil.d(str, "modifyMessageRecall::set friend id");
                    userSingleChatMessageBean2.setFriendID(userFriendsInfoBean2.getFp());
                }
            } else {
                userSingleChatMessageBean2.setFid(toUid);
                userSingleChatMessageBean2.setSourceType(1);
            }
            userSingleChatMessageBean2.setFp(chatMessageBean.getFp());
            userSingleChatMessageBean2.setMUid(SPUserUtils.getInstance().getUid());
            userSingleChatMessageBean2.setState(0);
            GreendaoDataListener greendaoDataListener2 = this.greendaoDataListener;
            if (greendaoDataListener2 == null || this.QueryId != userSingleChatMessageBean2.getFid()) {
                LogUtil.d(str, "modifyMessageRecall::===query null and greendaoDataListener is nul===");
            } else {
                greendaoDataListener2.RevokeChange(userSingleChatMessageBean2, content);
            }
            userSingleChatMessageBean = userSingleChatMessageBean2;
        }
        insertBuildedData(userSingleChatMessageBean, false, z);
        return userSingleChatMessageBean;
    }

    public UserSingleChatMessageBean modifyMessageRecallAll(ChatMessageBean chatMessageBean, boolean z) {
        LogUtil.d(TAG, "modifyMessageRecallAll");
        UserSingleChatMessageBean userSingleChatMessageBean = new UserSingleChatMessageBean();
        int uid = chatMessageBean.getUid();
        int toUid = chatMessageBean.getToUid();
        boolean z2 = uid == SPUserUtils.getInstance().getUid();
        LogUtil.d(TAG, "modifyMessageRecallAll::from is: " + uid + " and to_uid is: " + toUid + " and me state is: " + z2 + " and remain_offline is: " + z);
        if (z2) {
            uid = toUid;
        }
        synchronized (this.userSingleChatMessageBeanDao) {
            List<UserSingleChatMessageBean> list = this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.ActualTime.le(chatMessageBean.getTime()), UserSingleChatMessageBeanDao.Properties.Fid.eq(Integer.valueOf(uid))).build().forCurrentThread().list();
            this.userSingleChatMessageBeanDao.deleteInTx(list);
            for (UserSingleChatMessageBean userSingleChatMessageBean2 : list) {
                UserSplitFileHelper.getInstence().deleteDataByFp(userSingleChatMessageBean2.getFp());
            }
            UserChatListHelper.getSingleton().RefreshJM(uid, 1, true);
            LogUtil.d(TAG, "modifyMessageRecallAll::delete all data");
        }
        if (!z2) {
            UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(uid);
            String fp;
            if (userFriendsInfoBean == null) {
                LogUtil.d(TAG, "modifyMessageRecallAll::user info is null and build a temp");
                fp = UserFriendsHelper.getSingleton().InsertData(new UserFriendsInfoBean(chatMessageBean));
            } else {
                fp = userFriendsInfoBean.getFp();
            }
            UserChatListHelper.getSingleton().SetUnreadtoCount(1, uid, 0);
            userSingleChatMessageBean.setFriendID(fp);
            userSingleChatMessageBean.setContent(chatMessageBean.getContent());
            userSingleChatMessageBean.setMUid(SPUserUtils.getInstance().getUid());
            userSingleChatMessageBean.setState(5);
            userSingleChatMessageBean.setActualTime(chatMessageBean.getTime());
            userSingleChatMessageBean.setSourceType(2);
            userSingleChatMessageBean.setStatus(13);
            userSingleChatMessageBean.setFp(chatMessageBean.getFp());
            userSingleChatMessageBean.setFid(uid);
            userSingleChatMessageBean.setIsShowTime(true);
            userSingleChatMessageBean.setIs_offline(chatMessageBean.isIs_off_line());
            userSingleChatMessageBean.setUnread_offline_msg_num(chatMessageBean.getUnread_offline_msg_num());
            LogUtil.d(TAG, "modifyMessageRecallAll add one data isOffLine:" + chatMessageBean.isIs_off_line() + " offLine unread num:" + chatMessageBean.getUnread_offline_msg_num());
            insertBuildedData(userSingleChatMessageBean, false, z);
        }
        GreendaoDataListener greendaoDataListener = this.greendaoDataListener;
        if (greendaoDataListener != null && this.QueryId == uid) {
            greendaoDataListener.RevokeAllChange();
        }
        return userSingleChatMessageBean;
    }

    public UserSingleChatMessageBean getLastMessage(int i) {
        UserSingleChatMessageBean userSingleChatMessageBean = (UserSingleChatMessageBean) this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.Fid.eq(Integer.valueOf(i))).orderDesc(UserSingleChatMessageBeanDao.Properties.ActualTime).limit(1).build().forCurrentThread().unique();
        if (userSingleChatMessageBean != null) {
            String content = userSingleChatMessageBean.getContent();
            if (!TextUtils.isEmpty(content)) {
                LogUtil.d(TAG, "get last msg before decry is: " + content);
                String decry = SqlEncryAndDecryUtils.getInstence().decry(content);
                if (!TextUtils.isEmpty(decry)) {
                    userSingleChatMessageBean.setContent(decry);
                }
            }
        }
        return userSingleChatMessageBean;
    }

    public UserSingleChatMessageBean getLastMessageWithOutBroadCast(int i) {
        UserSingleChatMessageBean userSingleChatMessageBean = (UserSingleChatMessageBean) this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.Fid.eq(Integer.valueOf(i)), UserSingleChatMessageBeanDao.Properties.SourceType.notEq(1), UserSingleChatMessageBeanDao.Properties.Chat_type.notEq(4)).orderDesc(UserSingleChatMessageBeanDao.Properties.ActualTime).limit(1).build().forCurrentThread().unique();
        String content = userSingleChatMessageBean != null ? userSingleChatMessageBean.getContent() : "";
        if (!TextUtils.isEmpty(content)) {
            LogUtil.d(TAG, "get last msg before decry is: " + content);
            String decry = SqlEncryAndDecryUtils.getInstence().decry(content);
            if (!TextUtils.isEmpty(decry)) {
                userSingleChatMessageBean.setContent(decry);
            }
        }
        return userSingleChatMessageBean;
    }

    public UserSingleChatMessageBean getOneMessage(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return (UserSingleChatMessageBean) this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.Fp.eq(str), new WhereCondition[0]).build().forCurrentThread().unique();
    }

    public List<UserSingleChatMessageBean> getMessage(int i, int i2) {
        return this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.Status.eq(0)).orderDesc(UserSingleChatMessageBeanDao.Properties.ActualTime).offset(i).limit(i2).build().forCurrentThread().list();
    }

    public List<UserSingleChatMessageBean> getData(String str, int i, int i2) {
        try {
            return this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.Fid.eq(Integer.valueOf(Integer.parseInt(str)))).orderDesc(UserSingleChatMessageBeanDao.Properties.ActualTime).offset(i * i2).limit(i2).build().forCurrentThread().list();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    public List<UserSingleChatMessageBean> getAllData(String str) {
        try {
            return this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.Fid.eq(Integer.valueOf(Integer.parseInt(str)))).orderDesc(UserSingleChatMessageBeanDao.Properties.ActualTime).build().forCurrentThread().list();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    public void upData(UserSingleChatMessageBean userSingleChatMessageBean) {
        GreenDaoHelper.getSingleTon().getmDaoSession().getUserSingleChatMessageBeanDao().update(userSingleChatMessageBean);
    }

    public void upDataToChangeUI(UserSingleChatMessageBean userSingleChatMessageBean) {
        int fid = userSingleChatMessageBean.getFid();
        GreenDaoHelper.getSingleTon().getmDaoSession().getUserSingleChatMessageBeanDao().update(userSingleChatMessageBean);
        GreendaoDataListener greendaoDataListener = this.greendaoDataListener;
        if (greendaoDataListener != null && this.QueryId == fid) {
            greendaoDataListener.UpdateData(userSingleChatMessageBean);
        }
    }

    public List<UserSingleChatMessageBean> getWordData(String str, int i, int i2) {
        try {
            return this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.Fid.eq(Integer.valueOf(Integer.parseInt(str))), UserSingleChatMessageBeanDao.Properties.Status.eq(0)).orderDesc(UserSingleChatMessageBeanDao.Properties.ActualTime).offset(i * i2).limit(i2).build().forCurrentThread().list();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    private UserFriendsInfoBean updatedFriend(int i, int i2, ChatMessageBean chatMessageBean) {
        String urlPath = chatMessageBean.getUrlPath();
        String nickname = chatMessageBean.getNickname();
        boolean isKf = chatMessageBean.isKf();
        LogUtil.d(TAG, "updatedFriend::isKf is: " + isKf + " and fid is: " + i2);
        String str = "";
        if (TextUtils.isEmpty(urlPath)) {
            urlPath = str;
        }
        if (TextUtils.isEmpty(nickname)) {
            nickname = str;
        }
        if (i2 == 0 || isKf) {
            UserFriendsInfoBean userFriendsInfoBean2 = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(i2);
            if (userFriendsInfoBean2 == null) {
                LogUtil.d(TAG, "updatedFriend::1===user info is null and create it");
                userFriendsInfoBean2 = new UserFriendsInfoBean();
                userFriendsInfoBean2.setFp(UUIDGenerator.getUUID());
                LogUtil.d(TAG, "updatedFriend::1===user info is null and create it new fp is: " + userFriendsInfoBean2.getFp());
                if (i2 != 0) {
                    userFriendsInfoBean2.setFid(i2);
                } else {
                    userFriendsInfoBean2.setFid(0);
                }
                userFriendsInfoBean2.setNickname(nickname);
                userFriendsInfoBean2.setAvatar(urlPath);
                userFriendsInfoBean2.setMUid(SPUserUtils.getInstance().getUid());
                userFriendsInfoBean2.setStatus(3);
                GreenDaoHelper.getSingleTon().getmDaoSession().getUserFriendsInfoBeanDao().insertOrReplace(userFriendsInfoBean2);
            } else {
                LogUtil.d(TAG, "updatedFriend::1===user info not null and fp is: " + userFriendsInfoBean2.getFp());
            }
            return userFriendsInfoBean2;
        }
        UserFriendsInfoBean userFriendsInfoBean3 = this.friendInfoMaps.get(i2);
        if (userFriendsInfoBean3 != null) {
            LogUtil.d(TAG, "updatedFriend::2===find user info in cache map and fid is: " + i2 + " and fp is: " + userFriendsInfoBean3.getFp());
            if (i == 1) {
                LogUtil.d(TAG, "updatedFriend::2===it is sender and");
                return userFriendsInfoBean3;
            }
            String avatar = userFriendsInfoBean3.getAvatar();
            String nickname2 = userFriendsInfoBean3.getNickname();
            if (TextUtils.isEmpty(avatar)) {
                avatar = str;
            }
            if (!TextUtils.isEmpty(nickname2)) {
                str = nickname2;
            }
            if (!urlPath.equals(avatar) || !nickname.equals(str)) {
                userFriendsInfoBean3.setNickname(nickname);
                userFriendsInfoBean3.setAvatar(urlPath);
                UserFriendsHelper.getSingleton().insertOrUpdateContactList(userFriendsInfoBean3);
            }
            LogUtil.d(TAG, "updatedFriend::2==>newNickName:" + nickname + "==>old nickName:" + str + "==>newAvatar:" + urlPath + "==>oldAvatar:" + avatar);
            LogUtil.d(TAG, "updatedFriend::2===find user info in cache map and update info and fp is：" + userFriendsInfoBean3.getFp());
            return userFriendsInfoBean3;
        }
        LogUtil.d(TAG, "updatedFriend::3===not find user info in cache map and put it fid is: " + i2);
        UserFriendsInfoBean userFriendsInfoBean4 = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(i2);
        if (userFriendsInfoBean4 != null) {
            this.friendInfoMaps.put(i2, userFriendsInfoBean4);
            LogUtil.d(TAG, "updatedFriend::3===not find user info in cache map and put it complete fp is: " + userFriendsInfoBean4.getFp());
            if (i == 1) {
                LogUtil.d(TAG, "updatedFriend::3===not find user info in cache map and it is sender");
                return userFriendsInfoBean4;
            }
            String avatar2 = userFriendsInfoBean4.getAvatar();
            String nickname3 = userFriendsInfoBean4.getNickname();
            if (TextUtils.isEmpty(avatar2)) {
                avatar2 = str;
            }
            if (!TextUtils.isEmpty(nickname3)) {
                str = nickname3;
            }
            if (!urlPath.equals(avatar2) || !nickname.equals(str)) {
                userFriendsInfoBean4.setNickname(nickname);
                userFriendsInfoBean4.setAvatar(urlPath);
                UserFriendsHelper.getSingleton().insertOrUpdateContactList(userFriendsInfoBean4);
            }
            LogUtil.d(TAG, "updatedFriend::3===not find user info in cache map and update info and fp is: " + userFriendsInfoBean4.getFp());
            return userFriendsInfoBean4;
        }
        LogUtil.d(TAG, "updatedFriend::3===user info is null");
        return userFriendsInfoBean4;
    }

    private ChatMessageHelperBean AssemblyCommonParameters(boolean z, int i, String str, ChatMessageBean chatMessageBean) {
        int uid = SPUserUtils.getInstance().getUid();
        ChatMessageHelperBean chatMessageHelperBean = new ChatMessageHelperBean();
        ChatMessageBean chatMessageBean2 = new ChatMessageBean();
        if (z) {
            chatMessageBean2.setUid(uid);
            chatMessageBean2.setToUid(i);
            chatMessageBean2.setNickname(SPUserUtils.getInstance().getNickName());
            chatMessageBean2.setUrlPath(SPUserUtils.getInstance().getAvatar());
            chatMessageBean2.setBestNum(SPUserUtils.getInstance().isBestNum());
            chatMessageHelperBean.setSourceType(1);
        } else {
            UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(i);
            if (userFriendsInfoBean != null) {
                String nickname = userFriendsInfoBean.getNickname();
                String remark = userFriendsInfoBean.getRemark();
                chatMessageBean2.setUid(i);
                chatMessageBean2.setToUid(uid);
                chatMessageBean2.setNickname(nickname);
                chatMessageBean2.setBestNum(userFriendsInfoBean.getIsBestNum());
                chatMessageBean2.setRemark(remark);
                chatMessageBean2.setUrlPath(userFriendsInfoBean.getAvatar());
            } else {
                LogUtil.d(TAG, "AssemblyCommonParameters::user info is null and use offline data");
                if (chatMessageBean != null) {
                    chatMessageBean2.setUid(chatMessageBean.getUid());
                    chatMessageBean2.setNickname(chatMessageBean.getNickname());
                    chatMessageBean2.setBestNum(chatMessageBean.isBestNum());
                    chatMessageBean2.setRemark(chatMessageBean.getRemark());
                    chatMessageBean2.setUrlPath(chatMessageBean.getUrlPath());
                } else {
                    LogUtil.d(TAG, "AssemblyCommonParameters::user info is null and offline data is null");
                    chatMessageBean2.setUid(i);
                }
                chatMessageBean2.setToUid(uid);
            }
            chatMessageHelperBean.setSourceType(2);
        }
        chatMessageBean2.setFp(str);
        chatMessageBean2.setTime(TimeUtils.getCurrentTime());
        if (chatMessageBean != null) {
            int unread_offline_msg_num = chatMessageBean.getUnread_offline_msg_num();
            LogUtil.d(TAG, "AssemblyCommonParameters::set offline unread is: " + unread_offline_msg_num);
            chatMessageBean2.setUnread_offline_msg_num(unread_offline_msg_num);
        }
        chatMessageHelperBean.setShowTime(false);
        chatMessageHelperBean.setState(5);
        chatMessageHelperBean.setChatType(1);
        chatMessageHelperBean.setChatMessageBean(chatMessageBean2);
        return chatMessageHelperBean;
    }

    public List<UserSingleChatMessageBean> getFileList(int i) {
        try {
            return this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.Status.eq(Integer.valueOf(i)), UserSingleChatMessageBeanDao.Properties.DeleteTime.eq(0), UserSingleChatMessageBeanDao.Properties.SourceType.eq(2)).orderDesc(UserSingleChatMessageBeanDao.Properties.ActualTime).build().forCurrentThread().list();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    public void checkSendFailMsgState() {
        LogUtil.d(TAG, "=====checkSendFailMsgState=====");
        try {
            if (this.userSingleChatMessageBeanDao == null) {
                return;
            }
            List<UserSingleChatMessageBean> list = this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.SourceType.eq(1), UserSingleChatMessageBeanDao.Properties.State.eq(3)).build().forCurrentThread().list();
            if (list != null && list.size() > 0) {
                for (UserSingleChatMessageBean userSingleChatMessageBean : list) {
                    userSingleChatMessageBean.setState(2);
                }
                this.userSingleChatMessageBeanDao.updateInTx(list);
                LogUtil.d(TAG, "checkSendFailMsgState::update all send fail msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkDonwloadTimeMsgFailState() {
        LogUtil.d(TAG, "=====checkDonwloadTimeMsgFailState=====");
        try {
            if (this.userSingleChatMessageBeanDao == null) {
                return;
            }
            List<UserSingleChatMessageBean> list = this.userSingleChatMessageBeanDao.queryBuilder().where(UserSingleChatMessageBeanDao.Properties.MUid.eq(Integer.valueOf(SPUserUtils.getInstance().getUid())), UserSingleChatMessageBeanDao.Properties.SourceType.eq(2), UserSingleChatMessageBeanDao.Properties.TimeMsg_download_status.eq(1)).build().forCurrentThread().list();
            if (list != null && list.size() > 0) {
                for (UserSingleChatMessageBean userSingleChatMessageBean : list) {
                    userSingleChatMessageBean.setTimeMsg_download_status(0);
                }
                this.userSingleChatMessageBeanDao.updateInTx(list);
                LogUtil.d(TAG, "checkDonwloadTimeMsgFailState::update all send fail msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
