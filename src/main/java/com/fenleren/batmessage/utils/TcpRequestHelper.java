/*
 * Turns app actions into server requests: each public method fills a payload, usually an SrpBean
 * whose generic fields are reused with a per-request meaning, else a protobuf message or a bare
 * value, and passes it to ServiceHandler.newSend with a channel name and an op number that is
 * unique only within its channel. File transfers instead queue a RequestFileBean on MainFileTask,
 * and some reads use local database helpers when offline. Login and registration have SrpUtils
 * compute SRP values, then read them back from SPCommonUtils before sending. The singleton keeps
 * retry flags that Runnables on the application's delay handler clear seconds later.
 */
package com.fenleren.batmessage.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import batprotobuf.Charge;
import batprotobuf.Greeting;
import batprotobuf.Group;
import batprotobuf.Message;
import batprotobuf.User;
import batprotobuf.Web;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.bean.requestbean.RequestFileBean;
import com.fenleren.batlibrary.encryption.Curve25519EnADeUtils;
import com.fenleren.batlibrary.encryption.Md5Utils;
import com.fenleren.batlibrary.encryption.ShaEncryUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.SrpUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.activity.ImageVerificationActivity;
import com.fenleren.batmessage.activity.LoginActivity;
import com.fenleren.batmessage.activity.VerifiedForgetPwdActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.netty.MainFileTask;
import com.fenleren.batmessage.netty.ServiceHandler;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.data.sql.sqlbean.UserChatListBean;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlbean.UserGroupInfoBean;
import com.fenleren.data.sql.sqlhelper.UserChatListHelper;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupFriendMembersHelper;
import com.fenleren.data.sql.sqlhelper.UserGroupInfoBeanHelper;
import com.fenleren.data.sql.sqlhelper.UserSplitFileHelper;
import com.fenleren.webrtc.manager.WebRtcManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.whispersystems.curve25519.Curve25519KeyPair;

/*
 * TCP 请求
 * */
public class TcpRequestHelper {
    //排行榜类型 日榜 周榜 月榜
    public static final int DAY = 1;
    /**
     * MONTH and WEEK complete the rank types begun by DAY; requestConsumeRank and requestEarnRank
     * switch on exactly these three values and send nothing for any other int.
     */
    public static final int MONTH = 3;
    private static final String TAG = "TcpRequestHelper";
    public static final int WEEK = 2;
    private final String encodedBlobPrimary = "yYOX75rebudtxdoYas6N6Q1cuOLyq7fOU7W3xYkEpIud0NJ1v1/3bISpOt/EFRr59Ln6yFQFm" +
            "0YWzhElD5ihHCm2MJsteHZas8XnMxSNS2Kaoxz90SNDPQLrJ5r65lWT59v9l2Z4q5rNDl5Kk=";
    private final String encodedBlobSecondary = "uBD+BMsa1EBPnOhQ0lGIky99juyn/3Izxbt6z0PE0E4=";
    //自动登录
    public int TAG_AUTOLOGIN_PWD = 0;
    //登录密码
    public int TAG_LOGIN_PWD = 1;
    //锁屏密码
    public int TAG_SCREEN_PWD = 2;
    //自毁密码
    public int TAG_DESTORY_PWD = 3;
    /**
     * The one shared instance handed out by getInstance; all timing flags below live on it, so
     * they only work as guards if callers go through getInstance.
     */
    private static TcpRequestHelper tcpRequestHelper;
    /**
     * Taken from the application object at construction and passed to NettyMsgUtils.getInstance
     * when changeSdq slices the SDP byte array into chunks.
     */
    private Gson mGson;
    /**
     * Set by requestDC just before it sends and cleared by CheckRepeatRun about 5 s later, so a
     * second DC request inside that window gets a listener callback instead of a new send.
     */
    private boolean isDcRun;//请求DC中或者已经DC过了就不用请求了
    /**
     * A single Runnable instance posted by both requestDC and autoLogin; because they post the
     * same object, the removeCallbacks in autoLogin also cancels a pending DC timeout and reposts
     * it with a 2 s delay.
     */
    private CheckRepeatRun mCheckRepeatRun;
    /**
     * Posted 5000 ms after initPassword starts a registration, to release isCanRegister whether or
     * not the server has answered.
     */
    private CheckRegisterRun mCheckRegisterRun;
    //注册
    private boolean isCanRegister;//处于注册中

    public int REPORT_USER = 1;
    public int REPORT_GROUP = 2;

    public int NICKNAME = 1;
    public int AVATAR = 2;
    public int GENDER = 6;
    public int BIRTHDAY = 7;
    public int LIVE_TAG = 8;

    /**
     * Builds both timeout Runnables once per instance and reads the Gson object from
     * Iapplication.getInstance(), so the application object is touched the first time getInstance
     * runs.
     */
    public TcpRequestHelper() {
        this.mCheckRepeatRun = new CheckRepeatRun();
        this.mCheckRegisterRun = new CheckRegisterRun();
        this.mGson = Iapplication.getInstance().getmGson();
    }

    /**
     * Double-checked creation under the class lock: the first caller builds the instance, later
     * callers get the same object without taking the lock.
     */
    public static TcpRequestHelper getInstance() {
        if (tcpRequestHelper == null) {
            synchronized (TcpRequestHelper.class) {
                if (tcpRequestHelper == null) {
                    tcpRequestHelper = new TcpRequestHelper();
                }
            }
        }
        return tcpRequestHelper;
    }

    //注册超时后允许再次注册
    class CheckRegisterRun implements Runnable {
        /**
         * Clears isCanRegister so initPassword accepts a new attempt; the check before clearing
         * makes a second firing harmless.
         */
        @Override
        public void run() {
            {
                if (isCanRegister) {
                    isCanRegister = false;
                }
            }
        }
    }


    //********************************************DC********************************************
    public synchronized void requestDC(String tag) {
        // Two guards decide whether to send: the persisted DC flag from SPCommonUtils and the
        // in-memory isDcRun; either one being true skips the request. The method is synchronized,
        // so concurrent callers see each other's isDcRun.
        boolean isDC = SPCommonUtils.getInstance().getIsDC();
        LogUtil.d(TAG, "========do requestDC======== tag is: " + tag + " and DC run is: " + isDcRun + " and int dc is: " + isDC);
        // On skip, only the first registered listener in this fixed order is notified through
        // ResNoData with the literal code string and its activity class: LoginActivity,
        // ChatMainActivity, ImageVerificationActivity, VerifiedForgetPwdActivity, then
        // ChooseLoginActivity. If none is registered nothing happens at all.
        if (isDC || isDcRun) {
            LogUtil.d(TAG, "========do requestDC========exit");
            if (MsgService.getDataListner("LoginActivity") != null) {
                LogUtil.d(TAG, "================LoginActivity================");
                MsgService.getDataListner("LoginActivity").ResNoData("56789012", true, LoginActivity.class);
            } else if (MsgService.getDataListner("ChatMainActivity") != null) {
                LogUtil.d(TAG, "================ChatMainActivty================");
                MsgService.getDataListner("ChatMainActivity").ResNoData("56789012", true, ChatMainActivity.class);
            } else if (MsgService.getDataListner("ImageVerificationActivity") != null) {
                LogUtil.d(TAG, "================ImageVerificationActivity================");
                MsgService.getDataListner("ImageVerificationActivity").ResNoData("56789012", true, ImageVerificationActivity.class);
            } else if (MsgService.getDataListner("VerifiedForgetPwdActivity") != null) {
                LogUtil.d(TAG, "================VerifiedForgetPwdActivity================");
                MsgService.getDataListner("VerifiedForgetPwdActivity").ResNoData("56789012", true, VerifiedForgetPwdActivity.class);
            } else if (MsgService.getDataListner("ChooseLoginActivity") != null) {
                LogUtil.d(TAG, "================ChooseLoginActivity================");
                MsgService.getDataListner("ChooseLoginActivity").ResNoData("56789012", true, ChooseLoginActivity.class);
            }
        } else {
            // The flag is raised before the send and CheckRepeatRun is armed for 5000 ms, so the
            // guard is released even if no reply ever arrives; the request itself is login op 0
            // with no payload.
            isDcRun = true;
            Iapplication.getInstance().getDelyHander().postDelayed(mCheckRepeatRun, 5000);
            ServiceHandler.getInstance().newSend(null, "login", 0);
        }
    }

    /**
     * Each firing clears exactly one flag: isDcRun when it is set, otherwise autoLogin. Example:
     * after requestDC, 5 s later isDcRun drops to false and autoLogin is left alone; after
     * autoLogin with no DC in flight, 2 s later autoLogin drops to false so the next autoLogin
     * call sends again.
     */
    class CheckRepeatRun implements Runnable {
        @Override
        public void run() {
            if (isDcRun) {
                isDcRun = false;
            } else {
                autoLogin = false;
            }
        }
    }
    //********************************************DC********************************************


    public void initPassword(String password, String code, String greet) {
        // Any exception in key generation, SRP work or the send is caught and printed;
        // isCanRegister stays true until CheckRegisterRun clears it, so a failed attempt still
        // blocks retries for up to 5 s.
        try {
            LogUtil.d(TAG, "========do initPassword======== captcha:" + code +
                    " captchaId:" + greet + " isCanRegister:" + isCanRegister);

            //防止在注册中又请求注册
            if (!isCanRegister) {
                // The guard is raised before any work, so a second call within the 5000 ms window
                // is dropped silently; only the timer, not a server reply, re-enables
                // registration.
                isCanRegister = true;
                Iapplication.getInstance().getDelyHander().postDelayed(mCheckRegisterRun, 5000);
                //生成 公钥私钥
                String uuid = SPUserUtils.getInstance().getServerUUID();
                // Each registration generates a fresh Curve25519 key pair and stores both halves
                // under the current server UUID through SPUserKeyUtils.
                Curve25519KeyPair curve25519KeyPair = Curve25519EnADeUtils.generateKey();
                byte[] publicPub = curve25519KeyPair.getPublicKey();
                byte[] privatePub = curve25519KeyPair.getPrivateKey();

                SPUserKeyUtils.getInstance().putPubKey(uuid, publicPub);
                SPUserKeyUtils.getInstance().putPriKey(uuid, privatePub);

                //生成登录密码的 verify 需要与服务器匹配  s 和 v是成对出现的
                SrpUtils.getInstance().getSrpClientInfo(password, getInstance().TAG_LOGIN_PWD);

                //自动登录密码 随机生成
                String accountPwd = ShaEncryUtils.shaEncry(UUIDGenerator.getUUID(), "SHA-1");
                // The auto-login secret is the SHA-1 digest of a random UUID; it is trimmed both
                // when stored here and when handed to SrpUtils below, so the stored value and the
                // SRP input match.
                SPCommonUtils.getInstance().putAccountPwd(accountPwd.trim());

                //verify 自动登录需要与服务器匹配 s 和 v是成对出现的
                SrpUtils.getInstance().getSrpClientInfo(accountPwd.trim(), getInstance().TAG_AUTOLOGIN_PWD);

                //获取 s v
                byte[] S = SPCommonUtils.getInstance().getClientS(getInstance().TAG_LOGIN_PWD);
                // These reads come after both getSrpClientInfo calls above, which is the order the
                // method depends on; login-slot S, V and A are sent together with the auto-login
                // slot V.
                byte[] V = SPCommonUtils.getInstance().getClientV(getInstance().TAG_LOGIN_PWD);
                byte[] A = SPCommonUtils.getInstance().getClientA(getInstance().TAG_LOGIN_PWD);
                byte[] autoV = SPCommonUtils.getInstance().getClientV(getInstance().TAG_AUTOLOGIN_PWD);

                //初始化服务器密码
                SrpBean srpBean = new SrpBean();
                // Payload for login op 4: the UUID, login-password S, V and A, the auto-login V in
                // the TmepV field, the captcha answer in code and the captcha id in greet,
                // matching the log line above.
                srpBean.setUuid(uuid);
                srpBean.setV(V);
                srpBean.setS(S);
                srpBean.setA(A);
                srpBean.setTmepV(autoV);
                srpBean.setCode(code);
                srpBean.setGreet(greet);
                ServiceHandler.getInstance().newSend(srpBean, "login", 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Width travels in with_id and height in with_type of the SrpBean on login op 97; the captcha
     * itself arrives later through the response handling, not as a return value.
     */
    public void getCaptcha(int width, int height) {
        LogUtil.d(TAG, "========getCaptcha========wight:" + width+" height:"+height);
        //跟服务器交互 获取图形验证码
        SrpBean srpBean = new SrpBean();
        srpBean.setWith_id(width);
        srpBean.setWith_type(height);
        ServiceHandler.getInstance().newSend(srpBean, "login", 97);
    }

    /**
     * A bare login op 102 with no payload; the answer comes back asynchronously through the
     * service listeners.
     */
    public void getIsNeedVerifieCode() {
        ServiceHandler.getInstance().newSend(null, "login", 102);
    }

    /**
     * reqId, the active flag, greet and the entered code go into the same-named SrpBean fields
     * (code via setCode); sent on login op 98.
     */
    public void forgetPwdVerifiedCode(String reqId, boolean active, String greet, String verCode) {
        //跟服务器交互 忘记密码 验证邮箱和短信验证码是否正确
        SrpBean srpBean = new SrpBean();
        srpBean.setReqId(reqId);
        srpBean.setActive(active);
        srpBean.setGreet(greet);
        srpBean.setCode(verCode);
        ServiceHandler.getInstance().newSend(srpBean, "login", 98);
    }

    /**
     * Recomputes SRP data only for the login slot (TAG_LOGIN_PWD, 1) from newPwd, reads S, V and A
     * back and sends them with greet on login op 99; the auto-login slot and its stored secret are
     * not touched.
     */
    public void setNewPassword(String greet, String newPwd) {
        LogUtil.d(TAG, "setNewPassword is start");
        //跟服务器交互 设置登录密码 (只有登录密码)
        SrpUtils.getInstance().getSrpClientInfo(newPwd, getInstance().TAG_LOGIN_PWD);
        byte[] s = SPCommonUtils.getInstance().getClientS(getInstance().TAG_LOGIN_PWD);
        byte[] v = SPCommonUtils.getInstance().getClientV(getInstance().TAG_LOGIN_PWD);
        byte[] a = SPCommonUtils.getInstance().getClientA(getInstance().TAG_LOGIN_PWD);

        SrpBean srpBean = new SrpBean();
        srpBean.setV(v);
        srpBean.setS(s);
        srpBean.setA(a);
        srpBean.setGreet(greet);
        ServiceHandler.getInstance().newSend(srpBean, "login", 99);
    }

    /**
     * The int type is stored in the batId field, active in active and value in greet, as the log
     * labels show; sent on login op 100.
     */
    public void getVerifiedCode(int type, boolean active, String value) {
        LogUtil.d(TAG, "================getVerifiedCode================ batId:" + type + " type:" + active + " value:" + value);
        //跟服务器交互 发送邮箱和短信验证码
        SrpBean srpBean = new SrpBean();
        srpBean.setBatId(type);
        srpBean.setActive(active);
        srpBean.setGreet(value);
        ServiceHandler.getInstance().newSend(srpBean, "login", 100);
    }

    public void passwordLogin(String batId, String password) {
        try {

            LogUtil.d(TAG, "========do passwordLogin========");
            // A fresh A is generated for the login slot before V, S and A are read, so the A sent
            // below is the new one.
            SrpUtils.getInstance().getSrpClientAa(TAG_LOGIN_PWD);
            byte[] V = SPCommonUtils.getInstance().getClientV(TAG_LOGIN_PWD);
            byte[] S = SPCommonUtils.getInstance().getClientS(TAG_LOGIN_PWD);
            byte[] A = SPCommonUtils.getInstance().getClientA(TAG_LOGIN_PWD);

            // needSV becomes true when the local verifier or salt for the login slot is empty and
            // is sent so the server knows about it; A does not take part in this test.
            boolean flag = false;
            if (V.length == 0 || S.length == 0) {
                flag = true;
            }
            // Second chance for A: if the first generation still left it empty, it is generated
            // once more and reread before sending.
            if (A.length == 0) {
                SrpUtils.getInstance().getSrpClientAa(TAG_LOGIN_PWD);
                A = SPCommonUtils.getInstance().getClientA(TAG_LOGIN_PWD);
            }

            SrpBean srpBean = new SrpBean();
            srpBean.setPassword(password);
            srpBean.setNeedSV(flag);
            // batId must be a decimal integer string; otherwise Integer.valueOf throws, the catch
            // prints the trace and no request is sent. An empty V or S array is fine, but a null
            // one would also end in the catch.
            srpBean.setBatId(Integer.valueOf(batId));
            srpBean.setA(A);
            ServiceHandler.getInstance().newSend(srpBean, "login", 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCleanTime(long date) {
        LogUtil.d(TAG, "========do setCleanHistoryChat========");
        // 0xA0000000 is a negative int literal, so the long sum is -1610612736 plus date and the
        // cast keeps its low 32 bits; for date 5 the result is 0xA0000005, the same tag-plus-value
        // layout as the toggles below, sent on setting op 0.
        int value = (int) ((long) 0xA0000000 + date);
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setCleanHistoryCall(boolean isopen) {
        // Setting toggles share one encoding: the upper bits name the setting and the lowest bit
        // is 1 for on and 0 for off, so true gives 0x12200001 and false 0x12200000; the int alone
        // is the payload on setting op 0.
        LogUtil.d(TAG, "========do setCleanHistoryCall========");
        int value = 0x12200000;
        if (isopen) {
            value = 0x12200001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setCleanHistoryChat(boolean isopen) {
        // Same on/off encoding with the 0x123 tag: 0x12300001 when enabled, 0x12300000 when
        // disabled.
        LogUtil.d(TAG, "========do setCleanHistoryChat========");
        int value = 0x12300000;
        if (isopen) {
            value = 0x12300001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setCleanHistoryGChat(boolean isopen) {
        // Same encoding with the 0x124 tag, one step after the one-to-one chat variant above.
        LogUtil.d(TAG, "========do setCleanHistoryGChat========");
        int value = 0x12400000;
        if (isopen) {
            value = 0x12400001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setCleanHistoryInfom(boolean isopen) {
        // Same encoding with the 0x125 tag; the tag values 0x122 to 0x125 sit next to each other
        // for the four clean-history switches.
        LogUtil.d(TAG, "========do setCleanHistoryInfom========");
        int value = 0x12500000;
        if (isopen) {
            value = 0x12500001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setSecretProtection(boolean isOpen) {
        // Same on/off encoding under the 0x40 tag: sends 0x40000001 or 0x40000000.
        LogUtil.d(TAG, "========do setSecretProtection========");

        int value = 0x40000000;
        if (isOpen) {
            value = 0x40000001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setScreenLockPwdIsOpen(boolean isOpen) {
        // Same encoding with the 0x11 tag; only the on/off state is sent, the lock password itself
        // is handled through the SRP slots.
        LogUtil.d(TAG, "========do setScreenLockPwdIsOpen========");

        int value = 0x11000000;
        if (isOpen) {
            value = 0x11000001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    /**
     * Unlike the neighbouring toggles this one goes to chat op 78, with the group id in with_id
     * and the switch state in agree, not a packed setting int.
     */
    public void setUpdateSwitchGroupReviewJion(int groupId, boolean isOpen) {
        LogUtil.d(TAG, "========do setUpdateSwitchGroupReviewJion========");
        SrpBean srpBean = new SrpBean();
        srpBean.setWith_id(groupId);
        srpBean.setAgree(isOpen);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 78);
    }

    public void setDestroyPwdIsOpen(boolean isOpen) {
        // Same packed encoding with the 0x12 tag at the top byte, sending 0x12000001 or
        // 0x12000000.
        LogUtil.d(TAG, "========do setDestroyPwdIsOpen========");

        int value = 0x12000000;
        if (isOpen) {
            value = 0x12000001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setNotufyDisplay(boolean isOpen) {
        // Notification toggles use top bytes 0x21 to 0x26; this one is 0x21 with the low bit as
        // the state.
        LogUtil.d(TAG, "========do setNotufyDisplay========");

        int value = 0x21000000;
        if (isOpen) {
            value = 0x21000001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setNotufyPreview(boolean isOpen) {
        // Same encoding with top byte 0x22.
        LogUtil.d(TAG, "========do setNotufyPreview========");

        int value = 0x22000000;
        if (isOpen) {
            value = 0x22000001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setSoundNotify(boolean isOpen) {
        // Same encoding with top byte 0x25, sending 0x25000001 when sound is enabled.
        LogUtil.d(TAG, "========do setSoundNotify========");

        int value = 0x25000000;
        if (isOpen) {
            value = 0x25000001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setVibrateNotify(boolean isOpen) {
        // Same encoding with top byte 0x26.
        LogUtil.d(TAG, "========do setVibrateNotify========");

        int value = 0x26000000;
        if (isOpen) {
            value = 0x26000001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setNotufyGroupDisplay(boolean isOpen) {
        // Same encoding with top byte 0x23, the group counterpart of setNotufyDisplay.
        LogUtil.d(TAG, "========do setNotufyGroupDisplay========");

        int value = 0x23000000;
        if (isOpen) {
            value = 0x23000001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setNotufyGroupPreview(boolean isOpen) {
        // Same encoding with top byte 0x24, the group counterpart of setNotufyPreview.
        LogUtil.d(TAG, "========do setNotufyGroupPreview========");

        int value = 0x24000000;
        if (isOpen) {
            value = 0x24000001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setInvisibleAll(boolean isOpen) {
        // Privacy toggles use top bytes 0x31 to 0x3A; this one sends 0x31000001 or 0x31000000.
        LogUtil.d(TAG, "========do setInvisibleAll========");

        int value = 0x31000000;
        if (isOpen) {
            value = 0x31000001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setAddFriendByPhone(boolean isOpen) {
        // The four add-friend switches share the 0x32 top byte and differ in the next nibble, 1 to
        // 4; this is nibble 1.
        LogUtil.d(TAG, "========do setAddFriendByPhone========");

        int value = 0x32100000;
        if (isOpen) {
            value = 0x32100001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setAddFriendByBatId(boolean isOpen) {
        // Same add-friend family with nibble 2: 0x32200001 or 0x32200000.
        LogUtil.d(TAG, "========do setAddFriendByBatId========");

        int value = 0x32200000;
        if (isOpen) {
            value = 0x32200001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setAddFriendBy2DCode(boolean isOpen) {
        // Same add-friend family with nibble 3.
        LogUtil.d(TAG, "========do setAddFriendBy2DCode========");
        int value = 0x32300000;
        if (isOpen) {
            value = 0x32300001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setAddFriendByEmail (boolean isOpen) {
        // Same add-friend family with nibble 4.
        LogUtil.d(TAG, "========do setAddFriendByEmail========");
        int value = 0x32400000;
        if (isOpen) {
            value = 0x32400001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setInputStatus(boolean isOpen) {
        // Same encoding with top byte 0x33.
        LogUtil.d(TAG, "========do setInputStatus========");

        int value = 0x33000000;
        if (isOpen) {
            value = 0x33000001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setReadStatus(boolean isOpen) {
        // Same encoding with top byte 0x34.
        LogUtil.d(TAG, "========do setReadStatus========");

        int value = 0x34000000;
        if (isOpen) {
            value = 0x34000001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setPhoneContactStatus(boolean isOpen) {
        // Same encoding with top byte 0x35.
        LogUtil.d(TAG, "========do setPhoneContactStatus========");

        int value = 0x35000000;
        if (isOpen) {
            value = 0x35000001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setScreenCaptured(boolean isOpen) {
        // Same encoding with top byte 0x37; note that 0x36 belongs to setAddByOthersFlag below,
        // not to this method.
        LogUtil.d(TAG, "========do setScreenCaptured========");

        int value = 0x37000000;
        if (isOpen) {
            value = 0x37000001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setAddByOthersFlag(boolean isOpen) {
        // Same encoding with top byte 0x36.
        LogUtil.d(TAG, "========do setAddByOthersFlag========");

        int value = 0x36000000;
        if (isOpen) {
            value = 0x36000001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    public void setFeedIsAll(boolean isOpen) {
        // Same encoding with top byte 0x3A, sending 0x3A000001 or 0x3A000000.
        LogUtil.d(TAG, "========do setFeedIsAll========");

        int value = 0x3A000000;
        if (isOpen) {
            value = 0x3A000001;
        }
        ServiceHandler.getInstance().newSend(value, "setting", 0);
    }

    //*************************************   好友


    //获取好友信息 联系人
    public void getContactUserInfo(int uid) {
        LogUtil.d(TAG, "========do getContactUserInfo========");
        // Ids of 1 and below, including 0 and negatives, are never requested; webLogin likewise
        // skips the friend row whose fid is 1. Other ids go in uid on contacts op 11.
        if (uid <= 1) {
            LogUtil.d(TAG, "do not request user info by fid is： " + uid);
            return;
        }
        SrpBean srpBean = new SrpBean();
        srpBean.setUid(uid);
        ServiceHandler.getInstance().newSend(srpBean, "contacts", 11);
    }

    //获取所有的好友
    public void getAllContactInfoList(boolean isNeedGetDataFromGao, String from) {
        LogUtil.d(TAG, "========do getAllContactInfoList========" + "from dao is: " + isNeedGetDataFromGao + " and from is: " + from);
        // The friend list is read from the local database when the caller asks for it or when the
        // network is down; otherwise the current uid and the paging offset from
        // ServerMessageUtils.getOffset go to contacts op 12.
        if (isNeedGetDataFromGao || !NetworkUtils.isConnected()) {
            UserFriendsHelper.getSingleton().getAllFriendList(true);
        } else {
            int offsetId = ServerMessageUtils.getOffset();
            SrpBean srpBean = new SrpBean();
            srpBean.setUid(SPUserUtils.getInstance().getUid());
            srpBean.setWith_id(offsetId);
            ServiceHandler.getInstance().newSend(srpBean, "contacts", 12);
        }
    }

    //是否是好友
    public void isFriend(int fid) {
        // The fid is sent as the bare payload on chat op 75; the answer arrives through the
        // response handling.
        LogUtil.d(TAG, "========do isFriend========");
        ServiceHandler.getInstance().newSend(fid, "chat", 75);
    }

    //获取所有的对话
    public void getDialogInfo() {
        // Login op 13 with no payload; the dialog list comes back asynchronously.
        LogUtil.d(TAG, "========do getDialogInfo========");
        ServiceHandler.getInstance().newSend(null, "login", 13);
    }

    //请求添加好友
    public void requestAddFriend(int fid, String fp) {
        // The fid goes in fid and the fp argument in greet on contacts op 8.
        LogUtil.d(TAG, "========do requestAddFriend========");

        SrpBean srpBean = new SrpBean();
        srpBean.setFid(fid);
        srpBean.setGreet(fp);
        ServiceHandler.getInstance().newSend(srpBean, "contacts", 8);
    }

    //搜索好友
    public void searchContact(String batIdPhoneNumber, boolean batId) {
        // The search text goes in greet and the batId flag in active, so one op (contacts 10)
        // covers both kinds of lookup.
        LogUtil.d(TAG, "========do searchContact========");

        SrpBean srpBean = new SrpBean();
        srpBean.setGreet(batIdPhoneNumber);
        srpBean.setActive(batId);
        ServiceHandler.getInstance().newSend(srpBean, "contacts", 10);
    }

    //********************************************WebLogin********************************************
    //web 登录扫码(返回给服务器的对话内容)
    public void webLogin(String uuId) {
        // Builds the snapshot sent when a web session is approved: the ordered dialog ids plus the
        // user and group summaries they refer to, all taken from the local database.
        LogUtil.d(TAG, "========do webLogin========");
        // Order of dialog ids follows the order of the database list; entries are appended only
        // when their conversion succeeds or the dialog type has no related info.
        List<Web.sorted_dialog_id> dialog_ids = new ArrayList<>();
        SrpBean srpBean = new SrpBean();
        srpBean.setGreet(uuId);

        //查询出所有的对话
        List<UserChatListBean> allWebChatDialog = UserChatListHelper.getSingleton().getWebNeedUserChatListBean();
        //最多只发送10条聊天会话
        int size = allWebChatDialog.size();
        List<UserChatListBean> webChatListSend = new ArrayList<>();
        // When there are more than 10 dialogs only the first 10 in list order are kept; for
        // example 25 dialogs are cut to indices 0 to 9, while 10 or fewer pass through unchanged.
        if (size > 10) {
            for (int i = 0; i < 10; i++) {
                webChatListSend.add(allWebChatDialog.get(i));
            }
            allWebChatDialog = webChatListSend;
        }
        //好友信息
        HashMap<Integer, User.Im_user_summary> userInfoInWeb = new HashMap<>();
        //群组信息
        HashMap<Integer, Group.Im_group_info> groupInfoInWeb = new HashMap<>();
        // Each dialog is converted on its own: an exception while building one entry is caught
        // inside the loop, that entry's dialog id is not added, and the loop continues with the
        // next dialog.
        for (UserChatListBean userChatListBean : allWebChatDialog) {
            try {
                int mType = userChatListBean.getType();
                int dbId = userChatListBean.getQueryId();

                // Type 1 is a one-to-one dialog resolved through the friends table; types 2 and 7
                // go through the group table; any other type adds only its dialog id with no
                // related info.
                if (1 == mType) {
                    UserFriendsInfoBean userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(dbId);
                    // A missing friend row still adds the dialog id without a user summary,
                    // whereas the continue branches below drop the dialog id as well.
                    if (userFriendsInfoBean != null) {
                        int status = userFriendsInfoBean.getStatus();
                        // The friend with fid 1 is left out of the web snapshot entirely, like the
                        // uid guard in getContactUserInfo.
                        if (userFriendsInfoBean.getFid() == 1) {
                            continue;
                        }
                        // A status-0 friend is kept only when isKF reports true (the setStatus
                        // call writes the same value back); otherwise that dialog is skipped.
                        if (status == 0 && SPCommonUtils.getInstance().isKF()) {
                            userFriendsInfoBean.setStatus(status);
                        } else if (status == 0 && !SPCommonUtils.getInstance().isKF()) {
                            continue;
                        }
                        if (TextUtils.isEmpty(userFriendsInfoBean.getPubkey())) {
                            userFriendsInfoBean.setPubkey("error"); //没有publicKey 数据 处理为 "error"
                        }
                        // Status 7 becomes userType 1 in the summary; every other status becomes
                        // 0.
                        boolean isTemp = 7 == status;

                        String BatId = userFriendsInfoBean.getBat_id();
                        //防止崩溃
                        if (TextUtils.isEmpty(BatId)) {
                            LogUtil.d(TAG, "=====webLogin::get bat id is null=====");
                            BatId = "100";
                        }
                        //防止崩溃
                        int friendStatus = userFriendsInfoBean.getStatus();
                        // Status 0 only reaches this point on the isKF path; it is sent as 1.
                        if (friendStatus == 0) {
                            LogUtil.d(TAG, "=====webLogin::get friend status is null=====");
                            friendStatus = 1;
                        }
                        // The friend's remark fills all four remark and anonymous-nick fields; the
                        // group avatar is the literal "1" and dcId is 1 for every user sent.
                        User.Im_user_summary im_user_summary = User.Im_user_summary.newBuilder()
                                .setUid(userFriendsInfoBean.getFid())
                                .setBatId(Integer.parseInt(BatId))
                                .setNickName(userFriendsInfoBean.getNickname())
                                .setAvatar(userFriendsInfoBean.getAvatar())
                                .setGroupAnonyAvatar("1")
                                .setUserType(isTemp ? 1 : 0)
                                .setRemarkByMe(userFriendsInfoBean.getRemark())
                                .setRemarkInGroup(userFriendsInfoBean.getRemark())
                                .setAnonyNick(userFriendsInfoBean.getRemark())
                                .setDcId(1)
                                .setFriendStatus(friendStatus)
                                .setAddRestricted(userFriendsInfoBean.getOnly_add())
                                .setGroupRemarkByMe(userFriendsInfoBean.getRemark())
                                .setPubKey(userFriendsInfoBean.getPubkey())
                                .build();
                        // Keyed by the local query id, the same value used as dialogId below, so
                        // map entries line up with sorted_dialog_ids.
                        userInfoInWeb.put(dbId, im_user_summary);
                    }
                } else if (2 == mType ||
                        7 == mType) {
                    // Looked up with the last argument false; a null result throws on the next
                    // line and the catch drops this dialog.
                    UserGroupInfoBean userGroupInfoBean = UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(dbId, mType, false);
                    boolean groupStatus = userGroupInfoBean.getMGroupDiss();
                    boolean isAnonymous = userGroupInfoBean.getIs_anonymous() == 1;
                    // Type 7 entries are flagged through isTemp; groupType is always 0 and the
                    // group info text is always empty in this snapshot.
                    boolean isBroad = 7 == mType;
                    Group.Im_group im_group = Group.Im_group.newBuilder()
                            .setGroupId(userGroupInfoBean.getGid())
                            .setGroupName(userGroupInfoBean.getGroup_name())
                            .setGroupAvatar(userGroupInfoBean.getAvatar())
                            .setGroupInfo("")
                            .setGroupCap(userGroupInfoBean.getGroup_max_user())
                            .setGroupCurNum(userGroupInfoBean.getNow_num())
                            .setIsTemp(isBroad)
                            .setIsAnonymous(isAnonymous)
                            .setGroupType(0)
                            .setOwnerUidId(userGroupInfoBean.getOwner_id())
                            .setSeed(userGroupInfoBean.getSeed())
                            .setStatus(groupStatus ? 1 : 0)
                            .setJoinable(userGroupInfoBean.getOthers_invite())
                            .setCreateTime(userGroupInfoBean.getCreate_time())
                            .setMember(userGroupInfoBean.getMIsSelfDiss())
                            .build();
                    // notDisturb is set to false for every group sent.
                    Group.Im_group_info group_info = Group.Im_group_info.newBuilder().setGroup(im_group).setNotDisturb(false).build();

                    groupInfoInWeb.put(dbId, group_info);
                }
                dialog_ids.add(Web.sorted_dialog_id.newBuilder()
                        .setDialogType(mType)
                        .setDialogId(dbId)
                        .build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both maps ride in one Related_info protobuf in the bean's generic object field, the
        // ordered ids in sorted_dialog_ids and the scanned uuId in greet; sent on login op 71.
        Message.Related_info mWebRelatedInfo = Message.Related_info.newBuilder().putAllUsrsMap(userInfoInWeb).
                putAllGroupsMap(groupInfoInWeb).build();

        srpBean.setObject(mWebRelatedInfo);
        srpBean.setSorted_dialog_ids(dialog_ids);
        ServiceHandler.getInstance().newSend(srpBean, "login", 71);
    }

    //官方 web 登录
    public void loginOfficialWeb(String wToken) {
        // The token string is the whole payload on login op 147.
        LogUtil.d(TAG, "========loginOfficialWeb========");
        ServiceHandler.getInstance().newSend(wToken, "login", 147);
    }

    //获取web 状态
    public void getWebStatus() {
        // Only logs; no request is sent and nothing is returned.
        LogUtil.d(TAG, "========do getWebStatus========");
    }
    //********************************************WebLogin********************************************

    //WEB 注销
    public void webLogout() {
        // Login op 77 with no payload.
        LogUtil.d(TAG, "========do webLogout========");
        ServiceHandler.getInstance().newSend(null, "login", 77);
    }

    //查询离线消息
    public void getOfflineMsgOrNotifyMsgList(int fid, int type, long msgId, int limit) {
        // fid goes in with_id, type in with_type, msgId in offset_id and limit in
        // remain_unread_count on login op 14.
        LogUtil.d(TAG, "========do getOfflineMsgOrNotifyMsgList======== " + "reamin_unread_count is: " + limit + " type:" + type);

        SrpBean srpBean = new SrpBean();
        srpBean.setWith_id(fid);
        srpBean.setWith_type(type);
        srpBean.setOffset_id(msgId);
        srpBean.setRemain_unread_count(limit);
        ServiceHandler.getInstance().newSend(srpBean, "login", 14);
    }

    //查询离线临时消息
    public void getTempOfflineMsgOrNotifyMsgList(int fid, int type, long msgId, int limit) {
        // Same field layout as getOfflineMsgOrNotifyMsgList; only the op differs, 179 instead of
        // 14.
        LogUtil.d(TAG, "========do getTempOfflineMsgOrNotifyMsgList======== " + "reamin_unread_count is: " + limit + " type:" + type);

        SrpBean srpBean = new SrpBean();
        srpBean.setWith_id(fid);
        srpBean.setWith_type(type);
        srpBean.setOffset_id(msgId);
        srpBean.setRemain_unread_count(limit);
        ServiceHandler.getInstance().newSend(srpBean, "login", 179);
    }

    //同意添加好友
    public void requestAgreeAddFriend(int fid,String fp) {
        // Accepting and clearing share contacts op 9: here agree is true and the fp argument is
        // sent; clearSingleFriend sends agree false without an fp.
        LogUtil.d(TAG, "========do requestAgreeAddFriend========" + "greetingID is: " + fp);

        SrpBean srpBean = new SrpBean();
        srpBean.setFid(fid);
        srpBean.setAgree(true);
        srpBean.setFp(fp);
        ServiceHandler.getInstance().newSend(srpBean, "contacts", 9);
    }

    //清除好友 添加列表
    public void clearSingleFriend(int fid) {
        // Same op 9 as accepting a request, told apart only by agree false; fp is left unset.
        LogUtil.d(TAG, "========do requestAgreeAddFriend========");

        SrpBean srpBean = new SrpBean();
        srpBean.setFid(fid);
        srpBean.setAgree(false);
        ServiceHandler.getInstance().newSend(srpBean, "contacts", 9);
    }


    //请求ping
    public boolean sendPing() {
        // The only request on the keepAlive channel; it returns newSendAddExtData's result, with
        // op -1 and no extra data.
        return ServiceHandler.getInstance().newSendAddExtData(null, "keepAlive", -1, null);
    }
    //*************************************   好友

    //发送正在输入
    public void sendInputing(int fid) {
        // The fid is the bare payload on chat op 68.
        LogUtil.d(TAG, "========do sendInputing========");
        ServiceHandler.getInstance().newSend(fid, "chat", 68);
    }

    //发送聊天消息 (扩展字段)
    public void sendMsgAddExtData(Object object, int type, Bundle extData) {
        // The type argument is used directly as the chat op number, so callers choose the message
        // kind; extData is forwarded through newSendAddExtData unchanged.
        LogUtil.d(TAG, "========do sendMsgAddExtData========");
        ServiceHandler.getInstance().newSendAddExtData(object, "chat", type, extData);
    }

    //发送临时聊天消息
    public void sendTempChat(Object o) {
        // Any object is forwarded unchanged on chat op 178.
        LogUtil.d(TAG, "========sendTempChat========");
        ServiceHandler.getInstance().newSend(o, "chat", 178);
    }

    //请求阅读服务器单人信息
    public void resServerReadSingleMsg(int fid, String greet, boolean active, boolean isBurn, int limit) {
        // Nothing is sent when the fp is empty or null, or when fid equals the current user's uid.
        LogUtil.d(TAG, "========do resServerReadSingleMsg======== " + "withId is: " + fid + " and fp is: " + greet + " isRead:" + active +
                " isBurn:" + isBurn);
        if (TextUtils.isEmpty(greet) || fid == SPUserUtils.getInstance().getUid()) {
            LogUtil.d(TAG, "========do resServerReadSingleMsg error of fp is null========");
            return;
        }

        // The request is a one-entry map from fid to (fp, limit) in the object field; agree
        // carries the read flag and active the burn flag, matching the log labels. Sent on chat op
        // 93.
        Message.Fp_limit fp_offset = Message.Fp_limit.newBuilder()
                .setFp(greet)
                .setLimit(limit)
                .build();
        SrpBean srpBean = new SrpBean();
        Map<Integer, Message.Fp_limit> counter_map = new HashMap<>();
        counter_map.put(fid, fp_offset);
        srpBean.setObject(counter_map);
        srpBean.setAgree(active);
        srpBean.setActive(isBurn);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 93);
    }

    //请求阅读服务器临时单人信息
    public void resServerReadTempMsg(int fid, String greet, boolean active, boolean isBurn, int limit) {
        // Same checks and payload layout as resServerReadSingleMsg, sent on chat op 180.
        LogUtil.d(TAG, "========do resServerReadTempMsg======== " + "withId is: " + fid + " and fp is: " + greet + " isRead:" + active +
                " isBurn:" + isBurn);
        if (TextUtils.isEmpty(greet) || fid == SPUserUtils.getInstance().getUid()) {
            LogUtil.d(TAG, "========do resServerReadTempMsg error of fp is null========");
            return;
        }

        Message.Fp_limit fp_offset = Message.Fp_limit.newBuilder()
                .setFp(greet)
                .setLimit(limit)
                .build();
        SrpBean srpBean = new SrpBean();
        Map<Integer, Message.Fp_limit> counter_map = new HashMap<>();
        counter_map.put(fid, fp_offset);
        srpBean.setObject(counter_map);
        srpBean.setAgree(active);
        srpBean.setActive(isBurn);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 180);
    }

    //请求阅读服务器 离线群组信息
    public void resServerReadGroupMsg(int gid, String fp, long msgId, long counter) {
        LogUtil.d(TAG, "========do resServerReadGroupMsg======== " + "gid is: " + gid + " and fp is: " + fp + " and msg id is: " + msgId +
                " and msg count is: " + counter);
        // An empty or null fp aborts with only a log line.
        if (TextUtils.isEmpty(fp)) {
            LogUtil.d(TAG, "========do resServerReadGroupMsg error of fp is null========");
            return;
        }
        // Unlike the one-to-one variants, the map itself rather than an SrpBean is the payload; it
        // holds one entry from gid to fp, msgId and count, sent on chat op 88.
        Map<Integer, Message.Info_fp_msgid_msgcounter> group_fp = new HashMap<>();
        Message.Info_fp_msgid_msgcounter info_fp_msgid_msgcounter = Message.Info_fp_msgid_msgcounter.newBuilder()
                .setFp(fp)
                .setMsgId(msgId)
                .setMsgCount(counter)
                .build();
        group_fp.put(gid, info_fp_msgid_msgcounter);
        ServiceHandler.getInstance().newSend(group_fp, "chat", 88);
    }

    //请求阅读离线阅后即焚消息 每次最多发送20条
    public void requestOfflineBurnReadMsg(List<String> fbList) {
        LogUtil.d(TAG, "========do requestOfflineBurnReadMsg========");

        // An empty list sends nothing, since both the loop and the final send need len above 0.
        int len = fbList.size();
        LogUtil.d(TAG, "requestOfflineBurnReadMsg::len is: " + len);
        int index = 0;
        // Sends full batches of 20 while more than 20 remain, then the rest as one last batch. For
        // 45 fps: [0,20), [20,40), then [40,45); for exactly 40: [0,20) in the loop and [20,40) as
        // the last batch.
        while (len > 20) {
            int currentIndex = index;
            index = index + 20;
            // subList returns views backed by fbList, so a structural change to fbList afterwards
            // makes these views unusable.
            List<String> stringsTmp = fbList.subList(currentIndex, index);
            ServiceHandler.getInstance().newSend(stringsTmp, "chat", 79);
            len = len - 20;
            LogUtil.d(TAG, "requestOfflineBurnReadMsg::after send index is: " + index + " and len is: " + len);
        }
        if (len > 0) {
            LogUtil.d(TAG, "requestOfflineBurnReadMsg::send last msg index is: " + index + " and len is: " + fbList.size());
            LogUtil.d(TAG, "requestOfflineBurnReadMsg::strings size is: " + fbList.subList(index, fbList.size()).size());
            // Logs every remaining fp one by one before the final batch is sent.
            for (int i = 0; i < fbList.size() - index; i++) {
                LogUtil.d(TAG, "requestOfflineBurnReadMsg::index is: " + i + " and value is: " + fbList.subList(index, fbList.size()).get(i));
            }
            ServiceHandler.getInstance().newSend(fbList.subList(index, fbList.size()), "chat", 79);
        }
    }

    //请求阅读离线群组数据 阅后即焚和自毁会话信息
    public void requestGroupOfflineTikOrDissReadMsg(List<String> fbList) {
        // The whole list goes out in one request on chat op 81, without the 20-item batching of
        // requestOfflineBurnReadMsg.
        LogUtil.d(TAG, "========do requestGroupOfflineTikOrDissReadMsg========");
        ServiceHandler.getInstance().newSend(fbList, "chat", 81);
    }

    //********************************************群组********************************************

    //创建群
    public void createGroup(SrpBean srpBean) {
        // Groups and broadcasts are created with the same op (chat 20) and a caller-built bean, so
        // whatever tells them apart must already be set in srpBean.
        LogUtil.d(TAG, "========do createGroup========");
        ServiceHandler.getInstance().newSend(srpBean, "chat", 20);
    }

    //创建广播
    public void createBroadcast(SrpBean srpBean) {
        // Identical to createGroup: the caller's bean on chat op 20.
        LogUtil.d(TAG, "========do createBroadcast========");
        ServiceHandler.getInstance().newSend(srpBean, "chat", 20);
    }

    //获取群人 (群 广播)
    public void getGroupUsers(int gid, int type, boolean isNeedGetDataFromGao, int page) {
        LogUtil.d(TAG, "========do getGroupUsers========");
        // Offline, or when local data is asked for, members come from
        // UserGroupFriendMembersHelper; otherwise gid and the page number (in with_id) go to chat
        // op 23.
        if (!NetworkUtils.isConnected() || isNeedGetDataFromGao) {
            UserGroupFriendMembersHelper.getInstence().getGroupMembers(gid, type, true);
        } else {
            SrpBean srpBean = new SrpBean();
            srpBean.setGid(gid);
            srpBean.setWith_id(page);
            ServiceHandler.getInstance().newSend(srpBean, "chat", 23);
        }
    }

    //获取群信息 (群 广播)
    public void getGroupInfo(int groupId, int type) {
        LogUtil.d(TAG, "========do getGroupInfo========" + "gid:" + groupId + " chat_type:" + type);
        // Type 4 is always read locally, even when connected; other types ask the server on chat
        // op 24 when online and read the local table when offline.
        if (type == 4) {
            UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(groupId, type, true);
        } else if (NetworkUtils.isConnected()) {
            ServiceHandler.getInstance().newSend(groupId, "chat", 24);
        } else {
            UserGroupInfoBeanHelper.getInstence().getGroupOrBoradCastInfo(groupId, type, true);
        }
    }

    //销毁账号
    public void destoryAcount() {
        // Login op 21 with no payload.
        LogUtil.d(TAG, "========do destoryAcount========");
        ServiceHandler.getInstance().newSend(null, "login", 21);
    }

    //退出账号
    public void loginOut() {
        // Login op 22 with no payload.
        LogUtil.d(TAG, "========do loginOut========");
        ServiceHandler.getInstance().newSend(null, "login", 22);
    }

    //邀请成员进群 (群 广播)
    public void inviteToGroup(int groupID, List<Integer> fids) {
        // The invited ids travel as a list in fids alongside the gid on chat op 25.
        LogUtil.d(TAG, "========do inviteToGroup========");
        SrpBean srpBean = new SrpBean();
        srpBean.setGid(groupID);
        srpBean.setFids(fids);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 25);
    }

    //获取我加入的所有群 type 1 广播 其他 群
    public void getAllGroupList(boolean isNeedGetDataFromGao, int type) {
        // On both local paths type 1 reads the broadcast table and any other type the group table;
        // the server path sends the offset from getGroupOffset and the type on chat op 70.
        LogUtil.d(TAG, "========do getAllGroupList========" + "type:" + type + " isNeedGetDataFromGao:" + isNeedGetDataFromGao);
        if (isNeedGetDataFromGao) {
            LogUtil.d(TAG, "========do getAllGroupList========get local data by user");
            if (type == 1) {
                UserGroupInfoBeanHelper.getInstence().getAllBroadcastInfoList();
            } else {
                UserGroupInfoBeanHelper.getInstence().getAllGroupInfoList();
            }
        } else if (NetworkUtils.isConnected()) {
            LogUtil.d(TAG, "========do getAllGroupList========get server data");
            int offsetId = ServerMessageUtils.getGroupOffset();
            SrpBean srpBean = new SrpBean();
            srpBean.setWith_id(offsetId);
            srpBean.setWith_type(type);
            ServiceHandler.getInstance().newSend(srpBean, "chat", 70);
        } else {
            LogUtil.d(TAG, "========do getAllGroupList========get local data by network bad");
            if (type == 1) {
                UserGroupInfoBeanHelper.getInstence().getAllBroadcastInfoList();
            } else {
                UserGroupInfoBeanHelper.getInstence().getAllGroupInfoList();
            }
        }
    }

    //管理员/群主同意入群 (群 广播)
    public void agreeIntoGroup(int gid, int fid, int uid) {
        // Each call generates a new random fp; approve and reject share chat op 26 and differ only
        // in agree.
        LogUtil.d(TAG, "========do agreeIntoGroup========");
        SrpBean srpBean = new SrpBean();
        srpBean.setGid(gid);
        srpBean.setFp(UUIDGenerator.getUUID());
        srpBean.setAgree(true);
        srpBean.setUid(uid);
        srpBean.setFid(fid);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 26);
    }

    //管理员/群主拒绝入群 (群 广播)
    public void dissAgreeIntoGroup(int gid, int fid, int uid) {
        // Same as agreeIntoGroup but with agree false.
        LogUtil.d(TAG, "========do agreeIntoGroup========");
        SrpBean srpBean = new SrpBean();
        srpBean.setGid(gid);
        srpBean.setFp(UUIDGenerator.getUUID());
        srpBean.setAgree(false);
        srpBean.setUid(uid);
        srpBean.setFid(fid);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 26);
    }

    //解散群(广播) 群主操作
    public void dissmissGroup(int gid) {
        // Only the gid is sent, on chat op 37.
        LogUtil.d(TAG, "========do dissmissGroup========");
        SrpBean srpBean = new SrpBean();
        srpBean.setGid(gid);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 37);
    }


    //踢人或者退群 (群 广播)
    public void kickOrQuitGroup(int gid, int uid) {
        // The same op, chat 27, serves kicking and leaving; uid names the member who goes.
        LogUtil.d(TAG, "========do kickOrQuitGroup========");
        SrpBean srpBean = new SrpBean();
        srpBean.setGid(gid);
        srpBean.setUid(uid);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 27);
    }

    //群 切换匿名模式
    public void updateGroupSwitchAnony(int gid, boolean state) {
        // The new anonymous state travels in agree on chat op 28.
        LogUtil.d(TAG, "========do updateGroupSwitchAnony========");
        SrpBean srpBean = new SrpBean();
        srpBean.setGid(gid);
        srpBean.setAgree(state);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 28);
    }

    //群 切换成员邀请其他人的权限
    public void updateGroupSwitchJoinable(int gid, boolean state) {
        // The new invite permission travels in agree on chat op 29.
        LogUtil.d(TAG, "========do updateGroupSwitchJoinable========");
        SrpBean srpBean = new SrpBean();
        srpBean.setGid(gid);
        srpBean.setAgree(state);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 29);
    }

    //更改群名称 (群 广播)
    public void changeGroupName(int gid, String groupName) {
        // The new name goes in groupName on chat op 30.
        LogUtil.d(TAG, "========do changeGroupName========");
        SrpBean srpBean = new SrpBean();
        srpBean.setGid(gid);
        srpBean.setGroupName(groupName);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 30);
    }

    //更改群信息
    public void changeGroupInfo(int gid, String groupInfo) {
        // The group info text goes in greet on chat op 31.
        LogUtil.d(TAG, "========do changeGroupInfo========");
        SrpBean srpBean = new SrpBean();
        srpBean.setGid(gid);
        srpBean.setGreet(groupInfo);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 31);
    }

    //更改群主
    public void changeGroupOwner(int gid, int uid) {
        // uid names the new owner; chat op 32.
        LogUtil.d(TAG, "========do changeGroupOwner========");
        SrpBean srpBean = new SrpBean();
        srpBean.setGid(gid);
        srpBean.setUid(uid);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 32);
    }

    //更改群头像
    public void changeGroupAvatar(int gid, String groupAvatarMd5) {
        // The avatar MD5 goes in the avater field on chat op 33.
        LogUtil.d(TAG, "========do changeGroupAvatar========");
        SrpBean srpBean = new SrpBean();
        srpBean.setGid(gid);
        srpBean.setAvater(groupAvatarMd5);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 33);
    }

    //更改群备注
    public void changeGroupUserRemark(int gid, int uid, String remark) {
        // gid, member uid and the remark text go on chat op 34.
        LogUtil.d(TAG, "========do changeGroupUserRemark========");
        SrpBean srpBean = new SrpBean();
        srpBean.setGid(gid);
        srpBean.setUid(uid);
        srpBean.setRemark(remark);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 34);
    }

    //设置群成员 权限(群成员 群管理)
    public void changeGroupUserRestriction(int gid, int uid, boolean isOpenChat) {
        // isOpenChat travels in agree; chat op 35.
        LogUtil.d(TAG, "========do changeGroupUserRestriction========");
        SrpBean srpBean = new SrpBean();
        srpBean.setGid(gid);
        srpBean.setUid(uid);
        srpBean.setAgree(isOpenChat);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 35);
    }

    //设置群成员 消息免打扰(群成员 群管理)
    public void changeGroupUserNodisturb(int gid, int uid, boolean disturb) {
        // The no-disturb flag travels in agree; chat op 36.
        LogUtil.d(TAG, "========do changeGroupUserNodisturb========");
        SrpBean srpBean = new SrpBean();
        srpBean.setGid(gid);
        srpBean.setUid(uid);
        srpBean.setAgree(disturb);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 36);
    }
    //********************************************群组********************************************

    //修改密码 与服务器匹配
    public void updatePassword(String password, int type) {
        // Recomputes S and V and then A for the given slot (one of the TAG_ values) before
        // sending; the bean itself carries only the slot number in with_type on setting op 39.
        LogUtil.d(TAG, "========do updatePassword========");
        SrpUtils.getInstance().getSrpClientSV(password,type);
        SrpUtils.getInstance().getSrpClientAa(type);

        SrpBean srpBean = new SrpBean();
        srpBean.setWith_type(type);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 39);
    }

    //上报平台
    public void report(int uid,int reportOn,int reportType,List<String> imageUrls,int fid) {
        // reportOn goes in roomType, reportType in with_type, the image URL list in object and fid
        // in fid; setting op 40.
        LogUtil.d(TAG, "========do report========");
        SrpBean srpBean = new SrpBean();
        srpBean.setUid(uid);
        srpBean.setRoomType(reportOn);
        srpBean.setWith_type(reportType);
        srpBean.setObject(imageUrls);
        srpBean.setFid(fid);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 40);
    }

    /**
     * 上报平台用户
     */
    public void reportUser(String modelId, List<String> imgList, String reportMsg) {
        // modelId goes in reqId, the message in greet and the images in stringList; chat op 148.
        LogUtil.d(TAG, "reportUser start modelId:" + modelId + " imgList:" + imgList + " reportMsg:" + reportMsg);
        SrpBean srpBean = new SrpBean();
        srpBean.setReqId(modelId);
        srpBean.setGreet(reportMsg);
        srpBean.setStringList(imgList);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 148);
    }

    //请求获取短信验证码
    public void requestSMSCode(String number, boolean active) {
        // The number goes in phone and active in active; setting op 41.
        LogUtil.d(TAG, "========do requestSMSCode========");
        SrpBean srpBean = new SrpBean();
        srpBean.setPhone(number);
        srpBean.setActive(active);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 41);
    }

    //绑定手机号或者解绑 手机号
    public void bindOrUnbindPhone(String reqId, String code, String phone) {
        // reqId, the code and the phone number go on setting op 42.
        LogUtil.d(TAG, "========do bindOrUnbindPhone========");
        SrpBean srpBean = new SrpBean();
        srpBean.setReqId(reqId);
        srpBean.setCode(code);
        srpBean.setPhone(phone);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 42);
    }

    //更改对自己不可见的用户列表
    public void invisibleForSomeBody(List<Integer> fids) {
        // The whole fid list goes in object on setting op 43.
        LogUtil.d(TAG, "========do invisibleForSomeBody========");
        SrpBean srpBean = new SrpBean();
        srpBean.setObject(fids);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 43);
    }

    //清除添加好友列表
    public void clearAddFriendList(boolean friendUid) {
        // The boolean itself is the payload on contacts op 49.
        LogUtil.d(TAG, "========do clearAddFriendList========" + "greet is: " + friendUid);
        ServiceHandler.getInstance().newSend(friendUid, "contacts", 49);
    }

    //修改 黑名单列表
    public void updateBlackList(int fid, boolean active) {
        // active travels in agree together with the fid; setting op 44.
        LogUtil.d(TAG, "========do updateBlackList========");
        SrpBean srpBean = new SrpBean();
        srpBean.setFid(fid);
        srpBean.setAgree(active);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 44);
    }

    //获取用户信息
    public void getUserInfo(int type) {
        // The type int is the bare payload on setting op 59.
        LogUtil.d(TAG, "========do getUserInfo========");
        ServiceHandler.getInstance().newSend(type, "setting", 59);
    }

    //发送 修改用户信息
    public void updateUserInfo(int type, String info, int cover_id) {
        // type goes in with_type, info in greet and cover_id in with_id on setting op 45.
        LogUtil.d(TAG, "========do updateUserInfo========" + "type:" + type + " info:" + info + " coverId:" + cover_id);
        SrpBean srpBean = new SrpBean();
        srpBean.setWith_type(type);
        srpBean.setGreet(info);
        srpBean.setWith_id(cover_id);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 45);
    }

    //更新密钥
    public void updateKey() {
        // A new key pair is generated and stored under the server UUID before the request goes
        // out; the request itself is setting op 46 with no payload.
        LogUtil.d(TAG, "========do updateKey=======uuid:" + SPUserUtils.getInstance().getServerUUID());

        Curve25519KeyPair curve25519KeyPair = Curve25519EnADeUtils.generateKey();
        byte[] publicPub = curve25519KeyPair.getPublicKey();
        byte[] privatePub = curve25519KeyPair.getPrivateKey();

        SPUserKeyUtils.getInstance().putPubKey(SPUserUtils.getInstance().getServerUUID(), publicPub);
        SPUserKeyUtils.getInstance().putPriKey(SPUserUtils.getInstance().getServerUUID(), privatePub);

        ServiceHandler.getInstance().newSend(null, "setting", 46);
    }

    //申请邮箱 验证码
    public void requestEmailCode(String email, boolean active) {
        // The address goes in email and active in active; setting op 47.
        LogUtil.d(TAG, "========do requestEmailCode========");
        SrpBean srpBean = new SrpBean();
        srpBean.setEmail(email);
        srpBean.setActive(active);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 47);
    }

    //绑定或解绑 邮箱
    public void bindOrUnbindEmail(String code, String email) {
        // email and code go on setting op 48.
        LogUtil.d(TAG, "========do bindOrUnbindEmail========");
        SrpBean srpBean = new SrpBean();
        srpBean.setEmail(email);
        srpBean.setCode(code);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 48);
    }

    //获取密友 无网络时读取本地好友列表
    public void getSecertMember(long time) {
        LogUtil.d(TAG, "========do getSecertMember========");
        // Online, the time value is the bare payload on setting op 72; offline, the friend list is
        // reloaded from the local database instead.
        if (NetworkUtils.isConnected()) {
            ServiceHandler.getInstance().newSend(time, "setting", 72);
        }else {
            UserFriendsHelper.getSingleton().getAllFriendList(true);
        }
    }

    //创建密友域
    public void createSecret(List<Integer> FIDs, String signName) {
        LogUtil.d(TAG, "========do createSecret========");
        // The member list goes in object and the name in greet; setting op 50.
        SrpBean srpBean = new SrpBean();
        srpBean.setObject(FIDs);
        srpBean.setGreet(signName);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 50);
    }

    //密友域 成员改变
    public void updateSecretMener(List<Integer> FIDs, long pzUID) {
        LogUtil.d(TAG, "========do updateSecretMener========");
        // The member list goes in object and pzUID in msgid; setting op 51.
        SrpBean srpBean = new SrpBean();
        srpBean.setObject(FIDs);
        srpBean.setMsgid(pzUID);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 51);
    }

    //删除密友域
    public void deleteSecret(long pzUID) {
        LogUtil.d(TAG, "========do deleteSecret========");
        // pzUID goes in msgid on setting op 52.
        SrpBean srpBean = new SrpBean();
        srpBean.setMsgid(pzUID);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 52);
    }

    //查询密友域
    public void querySecret() {
        LogUtil.d(TAG, "========do querySecret========");
        // Setting op 53 with no payload.
        ServiceHandler.getInstance().newSend(null, "setting", 53);
    }

    //验证邮箱
    public void verifyEmail(String email, String code) {
        LogUtil.d(TAG, "========do verifyEmail========");

        // Email and code go on setting op 55; phone verification below uses op 54.
        SrpBean srpBean = new SrpBean();
        srpBean.setEmail(email);
        srpBean.setCode(code);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 55);
    }

    //验证手机号
    public void verifyPhone(String reqId, String code) {
        LogUtil.d(TAG, "========do verifyPhone========");

        // reqId and code go on setting op 54.
        SrpBean srpBean = new SrpBean();
        srpBean.setReqId(reqId);
        srpBean.setCode(code);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 54);
    }

    //手机通讯录
    public void getPhoneBook(List<String> phones) {

        LogUtil.d(TAG, "========do getPhoneBook========");
        // The phone number list goes in object on contacts op 56.
        SrpBean srpBean = new SrpBean();
        srpBean.setObject(phones);
        ServiceHandler.getInstance().newSend(srpBean, "contacts", 56);
    }

    //单人 撤回消息 fp 为空时撤回全部
    public void cancelSingleMsg(int uid, boolean onlyLocalDel, String greet, String all) {
        LogUtil.d(TAG, "========do cancelSingleMsg======== " + "that fp is: " + all);
        // uid goes in fid, onlyLocalDel in agree and the greet argument in fp; sent on chat op 57.
        SrpBean srpBean = new SrpBean();
        srpBean.setFid(uid);
        srpBean.setAgree(onlyLocalDel);
        srpBean.setFp(greet);
        // An empty or null 'all' becomes the literal "cancelall" in greet; any other value is sent
        // as given.
        if (TextUtils.isEmpty(all)) {
            srpBean.setGreet("cancelall");
        } else {
            srpBean.setGreet(all);
        }
        ServiceHandler.getInstance().newSend(srpBean, "chat", 57);
    }

    //群 撤回消息
    public void cancelGroupMsg(int gid, boolean onlyDeleteOther, String greet, List<String> mFps) {
        LogUtil.d(TAG, "========do cancelGroupMsg======== " + "gid is: " + gid + " cancel all is: " + onlyDeleteOther);
        // onlyDeleteOther goes in agree, greet in fp and the list of fps in object; chat op 58.
        SrpBean srpBean = new SrpBean();
        srpBean.setGid(gid);
        srpBean.setAgree(onlyDeleteOther);
        srpBean.setFp(greet);
        srpBean.setObject(mFps);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 58);
    }

    //获取全部设置 已初始化则不再请求
    public void getAllSetting(int seedType) {
        LogUtil.d(TAG, "========do getAllSetting========");
        // Once SPCommonUtils reports the settings as initialised, the call returns without sending
        // anything.
        if (SPCommonUtils.getInstance().isSettingInit()) {
            LogUtil.d(TAG, "========do getAllSetting cancel by already init========");
            return;
        }
        // getSrpClientAa is called with 4, and the A that is sent is read from the TAG_SCREEN_PWD
        // slot, 2; uid and seedType go along on setting op 60.
        SrpUtils.getInstance().getSrpClientAa(4);

        int uid = SPUserUtils.getInstance().getUid();
        byte[] a = SPCommonUtils.getInstance().getClientA(TAG_SCREEN_PWD);

        SrpBean srpBean = new SrpBean();
        srpBean.setUid(uid);
        srpBean.setA(a);
        srpBean.setWith_type(seedType);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 60);
    }

    //请求版本更新 需要已有密钥
    public void updateVersion(int current_version_id) {

        // Sends only when the auth key id is non-zero and both the server public key and client
        // private key exist, the same three checks autoLogin makes; otherwise it only logs.
        // with_type is 1 and the version goes in with_id on setting op 61.
        long DCId = SPUserUtils.getInstance().getAuthKeyId();
        byte[] serverPub = SPUserUtils.getInstance().getServerPubKey();
        byte[] clientPri = SPCommonUtils.getInstance().getClientPriKey();
        LogUtil.d(TAG, "updateVersion::auth key id is：　" + SPUserUtils.getInstance().getAuthKeyId());
        if (DCId != 0 && serverPub != null && clientPri != null) {
            LogUtil.d(TAG, "========do updateVersion========");
            SrpBean srpBean = new SrpBean();
            srpBean.setWith_type(1);
            srpBean.setWith_id(current_version_id);
            ServiceHandler.getInstance().newSend(srpBean, "setting", 61);
        } else {
            LogUtil.d(TAG, "========do updateVersion error of DC null========");
        }
    }

    //设置好友备注
    public void setFriendRemark(int fid, String remark) {
        LogUtil.d(TAG, "========do setFriendRemark======== and fid is: " + fid);
        // The current uid, fid and remark go on setting op 62.
        SrpBean srpBean = new SrpBean();
        srpBean.setUid(SPUserUtils.getInstance().getUid());
        srpBean.setFid(fid);
        srpBean.setRemark(remark);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 62);
    }

    //删除好友
    public void deleteFriend(int fid) {
        LogUtil.d(TAG, "========do deleteFriend========");
        // The current uid and fid go on setting op 63.
        SrpBean srpBean = new SrpBean();
        srpBean.setUid(SPUserUtils.getInstance().getUid());
        srpBean.setFid(fid);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 63);
    }

    //记录当前会话最大已读id
    public void noticeMaxId(int withId) {
        LogUtil.d(TAG, "========do noticeMaxId========");
        // The current uid and withId go on chat op 64.
        SrpBean srpBean = new SrpBean();
        srpBean.setUid(SPUserUtils.getInstance().getUid());
        srpBean.setWith_id(withId);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 64);
    }

    //使用 邮箱号或者 手机号 进行登录
    public void loginByEmailOrPhone(boolean active, String account, String codeMd5, String verCode) {
        LogUtil.d(TAG, "========do loginByEmailOrPhone========");
        SrpBean srpBean = new SrpBean();
        // A null or empty codeMd5 becomes an empty string, so reqId below is never null.
        if (TextUtils.isEmpty(codeMd5)) {
            codeMd5 = "";
        }
        srpBean.setActive(active);
        // active true means phone login and false email login; the account and the login state are
        // saved locally before anything is sent.
        if (active) {
            srpBean.setPhone(account);
            SPCommonUtils.getInstance().setLoginState(SPCommonUtils.PHONE_NUMBER_LOGIN);
            SPCommonUtils.getInstance().putAccountPhoneNumber(account);
        } else {
            srpBean.setEmail(account);
            SPCommonUtils.getInstance().setLoginState(SPCommonUtils.EMAIL_LOGIN);
            SPCommonUtils.getInstance().putAccountEmail(account);
        }

        // A new random auto-login secret (SHA-1 of a UUID) is stored, and the S, V and A computed
        // for the auto-login slot are sent with reqId and code on login op 67; no login-password
        // data is involved.
        String accountPwd = ShaEncryUtils.shaEncry(UUIDGenerator.getUUID(), "SHA-1");
        SPCommonUtils.getInstance().putAccountPwd(accountPwd);

        SrpUtils.getInstance().getSrpClientInfo(accountPwd, getInstance().TAG_AUTOLOGIN_PWD);
        byte[] s = SPCommonUtils.getInstance().getClientS(getInstance().TAG_AUTOLOGIN_PWD);
        byte[] v = SPCommonUtils.getInstance().getClientV(getInstance().TAG_AUTOLOGIN_PWD);
        byte[] a = SPCommonUtils.getInstance().getClientA(getInstance().TAG_AUTOLOGIN_PWD);

        srpBean.setReqId(codeMd5);
        srpBean.setCode(verCode);
        srpBean.setS(s);
        srpBean.setV(v);
        srpBean.setA(a);
        ServiceHandler.getInstance().newSend(srpBean, "login", 67);
    }

    //截屏通知
    public void sendScreenCaptured(int fid) {
        // The fid is the bare payload on setting op 73.
        LogUtil.d(TAG, "========do sendScreenCaptured========");
        ServiceHandler.getInstance().newSend(fid, "setting", 73);
    }

    //上报用户当前状态
    public void upgradeStatus(int userStatus) {
        // The status int is the bare payload on login op 83.
        ServiceHandler.getInstance().newSend(userStatus, "login", 83);
    }

    //同步时间
    public boolean syncTime() {
        LogUtil.d(TAG, "========do syncTime========");
        // Returns newSend's result for login op 84, so callers can tell whether the request went
        // out.
        return ServiceHandler.getInstance().newSend(null, "login", 84);
    }

    //上报 解密失败
    public void errorReport(int chatType, int friendUid, int hashOrTim, String code, String greet) {
        // hashOrTim is used as the friend lookup key; with no matching friend row nothing is sent.
        // The stored public key goes in pubkey, friendUid in with_id, chatType in with_type, code
        // in greet and greet in fp; setting op 87.
        UserFriendsInfoBean fidInfo = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(hashOrTim);
        if (fidInfo != null) {
            String publicKey = fidInfo.getPubkey();

            SrpBean srpBean = new SrpBean();
            srpBean.setWith_id(friendUid);
            srpBean.setWith_type(chatType);
            srpBean.setPubkey(publicKey);
            srpBean.setGreet(code);
            srpBean.setFid(hashOrTim);
            srpBean.setFp(greet);
            ServiceHandler.getInstance().newSend(srpBean, "setting", 87);
        }
    }

    //更改手机号
    public void changePhone(String reqId, String preCode, String newPre, String newCode) {
        SrpBean srpBean = new SrpBean();
        // The new number goes in phone and the new code in greet; setting op 89.
        srpBean.setReqId(reqId);
        //旧手机号验证
        srpBean.setCode(preCode);
        //新手机号验证
        srpBean.setPhone(newPre);
        srpBean.setGreet(newCode);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 89);
    }

    //自动登录
    private boolean autoLogin;

    /**
     * Sets the guard directly, outside the CheckRepeatRun timer.
     */
    public void setAutoLogin(boolean autoLogin){
        this.autoLogin = autoLogin;
    }

    /**
     * Returns false only when the auth key id is 0 or one of the two keys is missing; in every
     * other case it returns true, whether or not a request was actually sent.
     */
    public synchronized boolean autoLogin(String tag) {
        // Holds the instance lock and the class lock, so it also excludes requestQuitRoom, which
        // takes the same class lock.
        synchronized (TcpRequestHelper.class) {
            long DCId = SPUserUtils.getInstance().getAuthKeyId();
            byte[] serverPub = SPUserUtils.getInstance().getServerPubKey();
            byte[] clientPri = SPCommonUtils.getInstance().getClientPriKey();
            LogUtil.d(TAG, "========do autoLogin========" + "authKeyId is: " + DCId + " and tag is: " + tag);
            if (serverPub != null && clientPri != null && DCId != 0) {
                // While autoLogin is already true, calls return without sending unless the tag
                // contains CRC_SET_SESSION_INFO, which forces a new attempt; the tag is only read
                // when autoLogin is already true.
                if (autoLogin && !tag.contains("CRC_SET_SESSION_INFO")) {
                    LogUtil.d(TAG, "========no need do autoLogin========");
                    return true;
                } else {
                    autoLogin = true;
                    LogUtil.d(TAG, "========do autoLogin========in");

                    // Reposts CheckRepeatRun with a 2 s delay after removing any pending post of
                    // it, including one from requestDC; when it fires it clears autoLogin only if
                    // no DC request is in flight.
                    if (mCheckRepeatRun != null) {
                        Iapplication.getInstance().getDelyHander().removeCallbacks(mCheckRepeatRun);
                        Iapplication.getInstance().getDelyHander().postDelayed(mCheckRepeatRun, 2 * 1000);
                    } else {
                        autoLogin = false;
                    }

                    SrpBean srpBean = new SrpBean();

                    // The login-slot values are only checked here; none of them is sent unless one
                    // is missing.
                    byte[] V = SPCommonUtils.getInstance().getClientV(TAG_LOGIN_PWD);
                    byte[] S = SPCommonUtils.getInstance().getClientS(TAG_LOGIN_PWD);
                    byte[] A = SPCommonUtils.getInstance().getClientA(TAG_LOGIN_PWD);
                    byte[] I = SPCommonUtils.getInstance().getClientM1(TAG_LOGIN_PWD);

                    //缺少登录密码数据时重新生成 A
                    if (S.length == 0 || V.length == 0 || A.length == 0 || I.length == 0) {
                        SrpUtils.getInstance().getSrpClientAa(TAG_LOGIN_PWD);
                        srpBean.setA(SPCommonUtils.getInstance().getClientA(TAG_LOGIN_PWD));
                    }
                    // M1 always comes from the auto-login slot; the request is login op 85.
                    srpBean.setM1(SPCommonUtils.getInstance().getClientM1(TAG_AUTOLOGIN_PWD));

                    ServiceHandler.getInstance().newSend(srpBean, "login", 85);
                    return true;
                }
            } else {
                LogUtil.d(TAG, "========no key to do autoLogin========");
                return false;
            }
        }
    }

    //自动登录 第一步 发送 A
    public void autoLogin1() {
        // First step: a new auto-login A is generated and sent on login op 90; autoLogin2 later
        // reads M1 from the same slot without regenerating anything.
        LogUtil.d(TAG, "========do autoLogin1========");

        SrpUtils.getInstance().getSrpClientAa(TAG_AUTOLOGIN_PWD);
        SrpBean srpBean = new SrpBean();

        srpBean.setA(SPCommonUtils.getInstance().getClientA(TAG_AUTOLOGIN_PWD));
        ServiceHandler.getInstance().newSend(srpBean, "login", 90);
    }

    //自动登录 第二步 发送 M1
    public void autoLogin2() {
        // Second step: the auto-login M1 alone goes on login op 91.
        LogUtil.d(TAG, "========do autoLogin2========");

        SrpBean srpBean = new SrpBean();
        srpBean.setM1(SPCommonUtils.getInstance().getClientM1(TAG_AUTOLOGIN_PWD));
        ServiceHandler.getInstance().newSend(srpBean, "login", 91);
    }

    //向服务器上报 设备当前语言
    public void updateLanguageType(String type) {
        // The language string goes in languageType on setting op 92.
        LogUtil.d(TAG, "========do updateLanguageType========" + "language is: " + type);

        SrpBean srpBean = new SrpBean();
        srpBean.setLanguageType(type);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 92);
    }

    //获取用户最后登录时间
    public void getUserLastTime(int uid) {
        // The uid goes on setting op 93; op numbers are per channel, so this is unrelated to chat
        // op 93 in resServerReadSingleMsg.
        LogUtil.d(TAG, "=============getUserLastTime============");
        SrpBean srpBean = new SrpBean();
        srpBean.setUid(uid);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 93);
    }

    //获取 设备管理列表
    public void getDeviceManage() {
        // Setting op 94 with no payload.
        LogUtil.d(TAG, "=============getDeviceManage============");
        ServiceHandler.getInstance().newSend(null, "setting", 94);
    }

    // 请求VIP代理列表
    public boolean getVipProxyList(int page, String proxy) {
        // The page number goes in uid and proxy in greet; returns newSend's result for setting op
        // 95.
        LogUtil.d(TAG, "=============getVipProxyList============");
        SrpBean srpBean = new SrpBean();
        srpBean.setUid(page);
        srpBean.setGreet(proxy);
        return ServiceHandler.getInstance().newSend(srpBean, "setting", 95);
    }

    // 发送代理信息
    public void sendProxyInfo(String pulbickey, String proxy) {
        // The key string goes in greet and the proxy in code; setting op 96.
        LogUtil.d(TAG, "=============sendProxyInfo============");
        SrpBean srpBean = new SrpBean();
        srpBean.setGreet(pulbickey);
        srpBean.setCode(proxy);
        ServiceHandler.getInstance().newSend(srpBean, "setting", 96);
    }


    //移除全部广播
    public void removeAllBroadcast() {
        // Chat op 102 with no payload.
        ServiceHandler.getInstance().newSend(null, "chat", 102);
    }

    //拉取广播用户
    public void pullBroadcastUsers(int gid) {
        LogUtil.d(TAG, "pullBroadcastUsers gid:"+gid);
        // Online, the gid is the bare payload on chat op 103; offline, members are read locally
        // with type 4.
        if (NetworkUtils.isConnected()) {
            ServiceHandler.getInstance().newSend(gid, "chat", 103);
        } else {
            UserGroupFriendMembersHelper.getInstence().getGroupMembers(gid, 4, true);
        }
    }

    //向广播添加用户
    public void uploadBroadcastMenber(List<Integer> fids, int gid) {
        // gid and the fid list go on chat op 101.
        SrpBean srpBean = new SrpBean();
        srpBean.setGid(gid);
        srpBean.setFids(fids);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 101);
    }

    //query turn server
    public void requestTurnIp() {
        // p2p op 86 with no payload; pushToken calls this before registering its token.
        LogUtil.d(TAG, "========do requestTurnIp========");
        ServiceHandler.getInstance().newSend(null, "p2p", 86);
    }

    //请求通话房间
    public void requestRoom(int chatId, int roomType) {
        // Returns with only a log line when there is no network; chatId goes in fid and roomType
        // in roomType on p2p op 15.
        if (!NetworkUtils.isConnected()) {
            LogUtil.d(TAG, "requestRoom::request room error by no network");
            return;
        }
        LogUtil.d(TAG, "========do requestRoom========");
        SrpBean srpBean = new SrpBean();
        srpBean.setFid(chatId);
        srpBean.setRoomType(roomType);
        ServiceHandler.getInstance().newSend(srpBean, "p2p", 15);
    }

    //接受房间 web 登录时拒绝类型 1 的通话
    public void requestAcceptRoom(int chaId, boolean isAgree, int roomType) {
        LogUtil.d(TAG, "========do requestAcceptRoom========");
        boolean stutas = SPUserUtils.getInstance().getWebStatus();
        LogUtil.d(TAG, "requestAcceptRoom webStatus:" + stutas + " type:" + roomType);

        // While the web session flag is set, a roomType 1 call is always declined, whatever the
        // caller passed.
        if (stutas && (roomType == 1) ) {
            isAgree = false;
        }
        // Every decline, forced or chosen, clears all WebRTC peers before the reply goes out on
        // p2p op 16.
        if (!isAgree) {
            WebRtcManager.ClearAllPeer();
        }
        LogUtil.d(TAG, "requestAcceptRoom isAgree:" + isAgree);
        SrpBean srpBean = new SrpBean();
        srpBean.setFid(chaId);
        srpBean.setAgree(isAgree);
        srpBean.setRoomType(roomType);
        ServiceHandler.getInstance().newSend(srpBean, "p2p", 16);
    }

    //push 推送
    public void pushToken() {
        // Requests TURN data first, then registers the stored push token with device type 5; with
        // no token it sends the literal "nopush" and type -1. Login op 76.
        String token = SPUserKeyUtils.getInstance().getPushToken();
        LogUtil.d(TAG, "========do pushToken======== token is: " + token);
        requestTurnIp();
        int deviceType = 5;
        if (TextUtils.isEmpty(token)) {
            LogUtil.d(TAG, "this devices no need push");
            deviceType = -1;
            token = "nopush";
        }
        SrpBean srpBean = new SrpBean();
        srpBean.setGreet(token);
        srpBean.setWith_type(deviceType);
        ServiceHandler.getInstance().newSend(srpBean, "login", 76);
    }

    //请求 退出room(语音电话)
    public synchronized void requestQuitRoom(int chatId, int roomType, boolean isOutGroup) {
        // Both the instance lock and the class lock are held, the same class lock autoLogin takes.
        synchronized (TcpRequestHelper.class) {
            LogUtil.d(TAG, "========do requestQuitRoom========");

            //清空SP中的match信息
            SPCommonUtils.getInstance().setMatchInfo("");
            // The stored match info and P2P type are reset and the peer keyed by chatId as a
            // string is removed before the server is told on p2p op 17, with isOutGroup in agree.
            SPCommonUtils.getInstance().setP2PType(0);

            WebRtcManager.DeleteMsgPeer(String.valueOf(chatId));

            SrpBean srpBean = new SrpBean();
            srpBean.setFid(chatId);
            srpBean.setRoomType(roomType);
            srpBean.setAgree(isOutGroup);
            ServiceHandler.getInstance().newSend(srpBean, "p2p", 17);
        }
    }


    //发送 sdp 信息 超过1750字节时分片发送
    public void changeSdq(int fid, byte[] masgPrImg, boolean info_type) {
        LogUtil.d(TAG, "send sdq start");
        LogUtil.d(TAG, "========do changeSdq========");

        // The SDP is split into 1750-byte chunks; each chunk gets its own random fp, seq is its
        // zero-based index and endSeq the total chunk count. 4000 bytes gives 2 full chunks plus
        // 500 left, so 3 chunks seq 0 to 2 with endSeq 3; 3500 bytes gives 2 chunks with endSeq 2.
        int maxLen = 1750;
        int len = masgPrImg.length;
        int sdqMsgCount = len / maxLen;

        // Under 1750 bytes, including an empty array, the whole array goes as one chunk with seq 0
        // and endSeq 1.
        if (sdqMsgCount == 0) {
            //无需拆解 只发送一条
            SrpBean srpBean = new SrpBean();
            srpBean.setFid(fid);
            srpBean.setFp(UUIDGenerator.getUUID());
            srpBean.setActive(info_type);
            srpBean.setEndSeq(1);
            srpBean.setSeq(0);
            srpBean.setSdp(masgPrImg);
            ServiceHandler.getInstance().newSend(srpBean, "p2p", 65);
            //需要拆解
        } else {
            int lastMsgCount = len % maxLen;
            // An exact multiple of 1750 lands here; exactly 1750 bytes becomes one chunk sliced by
            // subBytes with endSeq 1.
            if (lastMsgCount == 0) {
                //本身信息可以被1750整除
                int index = 0;
                byte[] sendData;
                while (index < sdqMsgCount) {
                    int startIndex = index * maxLen;
                    sendData = NettyMsgUtils.getInstance(mGson).subBytes(masgPrImg, startIndex, maxLen);
                    //封装Bean类 发送
                    SrpBean srpBean = new SrpBean();
                    srpBean.setFid(fid);
                    srpBean.setFp(UUIDGenerator.getUUID());
                    srpBean.setActive(info_type);
                    srpBean.setEndSeq(sdqMsgCount);
                    srpBean.setSeq(index);
                    srpBean.setSdp(sendData);
                    ServiceHandler.getInstance().newSend(srpBean, "p2p", 65);
                    index++;
                }
            } else {
                //本身信息不可以被1750整除 多一条消息 最后不足1750的一条
                int index = 0;
                byte[] sendData;
                // The full chunks carry endSeq sdqMsgCount + 1 so the count includes the shorter
                // tail chunk sent after the loop.
                while (index < sdqMsgCount) {
                    int startIndex = index * maxLen;
                    sendData = NettyMsgUtils.getInstance(mGson).subBytes(masgPrImg, startIndex, maxLen);
                    SrpBean srpBean = new SrpBean();
                    srpBean.setFid(fid);
                    srpBean.setFp(UUIDGenerator.getUUID());
                    srpBean.setActive(info_type);
                    srpBean.setEndSeq(sdqMsgCount + 1);
                    srpBean.setSeq(index);
                    srpBean.setSdp(sendData);
                    ServiceHandler.getInstance().newSend(srpBean, "p2p", 65);
                    index++;
                }

                //最后一条信息
                byte[] lastData = NettyMsgUtils.getInstance(mGson).subBytes(masgPrImg, index * maxLen, lastMsgCount);
                // The tail starts at index times 1750, since index equals sdqMsgCount after the
                // loop, and is len % 1750 bytes long; for 4000 bytes it starts at 3500, holds 500
                // bytes and gets seq 2.
                SrpBean srpBean = new SrpBean();
                srpBean.setFid(fid);
                srpBean.setFp(UUIDGenerator.getUUID());
                srpBean.setActive(info_type);
                srpBean.setEndSeq(sdqMsgCount + 1);
                srpBean.setSeq(sdqMsgCount);
                srpBean.setSdp(lastData);
                ServiceHandler.getInstance().newSend(srpBean, "p2p", 65);
            }
        }
        LogUtil.d(TAG, "send sdq end");
    }

    //发送 ice 信息
    public void changeIce(int fid, byte[] iceData) {
        // ICE data is never split; it goes whole with a fresh fp on p2p op 66.
        LogUtil.d(TAG, "========do changeIce========");
        LogUtil.i(TAG, "send ice start");
        SrpBean srpBean = new SrpBean();
        srpBean.setFid(fid);
        srpBean.setFp(UUIDGenerator.getUUID());
        srpBean.setIce(iceData);
        ServiceHandler.getInstance().newSend(srpBean, "p2p", 66);
        LogUtil.i(TAG, "send ice end");
    }

    //视频转音频
    public void videoToAudio(int fid) {
        // The fid is the bare payload on p2p op 69.
        ServiceHandler.getInstance().newSend(fid, "p2p", 69);
    }

    /* ------------------------------fileTask--------------------------------------- */
    //上传文件
    public void upFile(String fileHash, String sheetHash, int sheetIndex, int totalSheet, String perHash, byte[] dataSh) {
        // File requests skip ServiceHandler and are queued on MainFileTask with request codes 97
        // upload, 98 delete, 99 find and 100 download; the total setter also takes a caller tag
        // string.
        RequestFileBean requestFileBean = new RequestFileBean();
        requestFileBean.setMsgFp(fileHash);
        requestFileBean.setLoadHash(sheetHash);
        requestFileBean.setPerHash(perHash);
        requestFileBean.setFileIndex(sheetIndex);
        requestFileBean.setFileTotal("TcpRequestHelper_upFile",totalSheet);
        requestFileBean.setData(dataSh);
        requestFileBean.setRequestCode(97);
        MainFileTask.getInstance().insertTask(requestFileBean);


    }

    //删除文件
    public void deleteFile(String msgFp, String sheetHash) {
        // Only msgFp, sheetHash and request code 98 are set.
        RequestFileBean requestFileBean = new RequestFileBean();
        requestFileBean.setMsgFp(msgFp);
        requestFileBean.setLoadHash(sheetHash);
        requestFileBean.setRequestCode(98);
        MainFileTask.getInstance().insertTask(requestFileBean);
    }

    //请求文件
    public void findFile(String hash, int type, String loadHash, String msgFp, boolean isEncry, int showType) {
        // First records the request in the split-file table (hash passed as both hash values, with
        // null and zero in the other slots), then queues code 99 with hash as the loadHash; the
        // loadHash argument only goes to the table.
        UserSplitFileHelper.getInstence().insertPerFile("TcpRequestHelper_findFile", hash, type, hash, null, 0, loadHash, 0, msgFp, isEncry, showType);
        RequestFileBean requestFileBean = new RequestFileBean();
        requestFileBean.setMsgFp(msgFp);
        requestFileBean.setLoadHash(hash);
        requestFileBean.setRequestType(type);
        requestFileBean.setRequestCode(99);
        MainFileTask.getInstance().insertTask(requestFileBean);
    }


    //下载文件
    public void getFile(String msgFp, String sheetHash, int sheetIndex, String perHash, int totalSheet) {
        // Each piece carries its own perHash for checking; request code 100.
        LogUtil.d(TAG, "getFile start loadHash:" + sheetHash + " index:" + sheetIndex + " sheetHash:" + perHash+" and total is: "+totalSheet);
        RequestFileBean requestFileBean = new RequestFileBean();
        requestFileBean.setMsgFp(msgFp);
        requestFileBean.setLoadHash(sheetHash);
        requestFileBean.setFileIndex(sheetIndex);
        requestFileBean.setFileTotal("TcpRequestHelper_getFile",totalSheet);
        requestFileBean.setPerHash(perHash);//每片校验
        requestFileBean.setRequestCode(100);
        MainFileTask.getInstance().insertTask(requestFileBean);
}

    //我邀请的好友
    public void requestInvitedByMe() {
        // goodId channel op 102; op numbers are per channel, so this is distinct from login op 102
        // and chat op 102.
        ServiceHandler.getInstance().newSend(null, "goodId", 102);
    }

    //获取靓号列表
    public void getGoodIdList() {
        // goodId op 103 with no payload.
        ServiceHandler.getInstance().newSend(null, "goodId", 103);
    }

    //分页获取靓号
    public void getGoodIdByPage(int start, int size) {
        // start goes in with_type and size in endSeq on goodId op 104.
        SrpBean srpBean = new SrpBean();
        srpBean.setWith_type(start);
        srpBean.setEndSeq(size);
        ServiceHandler.getInstance().newSend(srpBean, "goodId", 104);
    }

    /**
     * 绑定好友ID
     */
    public void bindGoodNum(int friendId) {
        // The id is the bare payload on goodId op 105.
        ServiceHandler.getInstance().newSend(friendId, "goodId", 105);
    }


    /**
     * 获取好友ID的信息
     */
    public void getGoodIdInfo(int goodNum) {
        // The number is the bare payload on goodId op 106.
        ServiceHandler.getInstance().newSend(goodNum, "goodId", 106);
    }

    /**
     * 绑定邀请人
     */
    public void bindInvitor(int uid, boolean isEmail) {
        // uid goes in fid and isEmail in agree; goodId op 107.
        SrpBean srpBean = new SrpBean();
        srpBean.setFid(uid);
        srpBean.setAgree(isEmail);
        ServiceHandler.getInstance().newSend(srpBean, "goodId", 107);
    }


    /**
     * 关注goodNum
     */
    public void interestId(boolean isFollow, int friendId) {
        // friendId goes in with_id and isFollow in agree; goodId op 108.
        SrpBean srpBean = new SrpBean();
        srpBean.setWith_id(friendId);
        srpBean.setAgree(isFollow);
        ServiceHandler.getInstance().newSend(srpBean, "goodId", 108);
    }

    /**
     * 关注和兴趣Id 获取
     */
    public void getInterestedIdByPage(int start) {
        // start is the bare payload on goodId op 109.
        ServiceHandler.getInstance().newSend(start, "goodId", 109);
    }

    /**
     * 获取邀请的人数
     */
    public void getInvitorNumber() {
        // goodId op 110 with no payload.
        ServiceHandler.getInstance().newSend(null, "goodId", 110);
    }


    //检查通讯录联系人
    public void checkPhoneContactList(List<String> stringList) {
        // The string list goes in stringList on contacts op 120.
        SrpBean srpBean = new SrpBean();
        srpBean.setStringList(stringList);
        ServiceHandler.getInstance().newSend(srpBean, "contacts", 120);
    }


    /*********************************钱包模块 start**********************************/
    //创建订单
    public void createChargeOrder(int productId, int payWay, String countryCode) {
        LogUtil.d(TAG, "========do createChargeOrder========goodsId is: " + productId + " payWay:" + payWay + " countryCode:" + countryCode);
        // checkLogin returns the stored uid and only a negative value aborts; a uid of 0 still
        // proceeds. productId goes in gid, payWay in with_type and countryCode in code on balance
        // op 121.
        int userId = checkLogin("createChargeOrder");
        if (userId < 0) {
            return;
        }

        SrpBean srpBean = new SrpBean();
        srpBean.setGid(productId);
        srpBean.setWith_type(payWay);
        srpBean.setCode(countryCode);
        ServiceHandler.getInstance().newSend(srpBean, "balance", 121);
    }

    //检测支付订单
    public void checkChargeOrder(String sign, String originalJson, long orderId) {
        LogUtil.d(TAG, "========do checkChargeOrder========sign is: " + sign);
        // Same negative-uid check, then sign, original JSON and orderId go in a check_charge_order
        // protobuf on balance op 122.
        int userId = checkLogin("checkChargeOrder");
        if (userId < 0) {
            return;
        }

        Charge.check_charge_order checkChargeOrder = Charge.check_charge_order.newBuilder()
                .setSign(sign)
                .setOriginalJson(originalJson)
                .setOrderId(orderId)
                .build();
        ServiceHandler.getInstance().newSend(checkChargeOrder, "balance", 122);
    }

    //获取交易记录
    public void getGoldHistory(int page) {
        LogUtil.d(TAG, "========do getGoldHistory========skip is: " + page);
        // The page is sent as skip with a fixed limit of 20 per page on balance op 123.
        int userId = checkLogin("getGoldHistory");
        if (userId < 0) {
            return;
        }

        Charge.get_order_list getGoldHistory = Charge.get_order_list.newBuilder()
                .setSkip(page)//页码
                .setLimit(20).build();//每页数据个数
        ServiceHandler.getInstance().newSend(getGoldHistory, "balance", 123);
    }

    //获取产品列表
    public void getProducts(int userID) {
        // The int is the bare payload on balance op 124; the two-argument getProducts below goes
        // to chat op 169 instead.
        ServiceHandler.getInstance().newSend(userID, "balance", 124);
    }

    //积分 查询积分变动列表
    public void getBeanList(int skip) {
        // skip is the bare payload on balance op 131; chat op 131 in sendGift is a different
        // request.
        ServiceHandler.getInstance().newSend(skip, "balance", 131);
    }

    /*********************************钱包模块 end**********************************/

    private int checkLogin(String caller) {
        // Only logs the caller and returns the stored uid; the wallet methods treat a negative
        // result as not logged in.
        int userId = SPUserUtils.getInstance().getUid();
        LogUtil.d(TAG, "checkLogin::request from : " + caller + " and login uid is: " + userId);
        return userId;
    }


    //摇一摇
    public boolean Shake(int type) {
        // Returns newSend's result for contacts op 127, with the type as payload.
        return ServiceHandler.getInstance().newSend(type, "contacts", 127);
    }

    //根据 uid 获取联系人
    public void getContactByUid(int uid) {
        // The uid is the bare payload on contacts op 126.
        ServiceHandler.getInstance().newSend(uid, "contacts", 126);
    }

    //招呼语
    public void greet(String grt, String greeting_id, int peer_uid, int greetingType) {
        // greeting_id is set only when non-empty, leaving the protobuf default otherwise; gid is
        // always 0. Sent as a do_greeting message on contacts op 128.
        LogUtil.d(TAG, "========do_greeting========" + "grt is: " + grt + ", greeting_id:" + greeting_id + ", peer_uid:" + peer_uid);
        Greeting.do_greeting.Builder builder = Greeting.do_greeting.newBuilder();
        if (!TextUtils.isEmpty(greeting_id)) {
            builder.setGreetingId(greeting_id);
        }
        builder.setGrt(grt);
        builder.setGid(0L);
        builder.setPeerUid(peer_uid);
        builder.setGreetingType(greetingType);
        Greeting.do_greeting do_greeting = builder.build();
        ServiceHandler.getInstance().newSend(do_greeting, "contacts", 128);
    }

    //获取招呼数量 (只打日志)
    public void getGreetingCount() {
        // Only logs; no request is sent.
        LogUtil.d(TAG, "========getGreetingCount========");
    }

    //清理 招呼消息数量
    public void clearGreetingCount() {
        // Contacts op 130 with no payload.
        LogUtil.d(TAG, "========clearGreetingCount========");
        ServiceHandler.getInstance().newSend(null, "contacts", 130);
    }


    /*********************************提现模块 start**********************************/

    //提取积分 密码为md5之后的值
    public void withdrawBeans(String withdrawPassword, double with_id, long offset_id, int gid) {
        // The password is MD5-hashed before sending; the amount goes in doubleData, the account id
        // in offset_id and gid, logged as rate, in endSeq. Balance op 132.
        LogUtil.d(TAG, "withdrawBeans start beans:" + with_id + " accountId:" + offset_id + " rate:" + gid);
        String mdPwd = Md5Utils.md5(withdrawPassword);

        SrpBean bean = new SrpBean();
        bean.setPassword(mdPwd);
        bean.setDoubleData(with_id);
        bean.setOffset_id(offset_id);
        bean.setEndSeq(gid);
        ServiceHandler.getInstance().newSend(bean, "balance", 132);
    }

    //创建提现密码
    public void createWithdrawPassword(String withdrawPassword) {
        // The MD5 string alone is the payload on balance op 133.
        LogUtil.d(TAG, "createWithdrawPassword start");
        String mdPwd = Md5Utils.md5(withdrawPassword);
        ServiceHandler.getInstance().newSend(mdPwd, "balance", 133);
    }

    //获取游戏信息
    public void getGameInfo(int type) {
        // The int is the bare payload on balance op 134.
        LogUtil.d(TAG, "getGameInfo start page:" + type);
        ServiceHandler.getInstance().newSend(type, "balance", 134);
    }

    //添加提币账号
    public void addWithdrawAccount(String account) {
        // The account string is the payload on balance op 135.
        LogUtil.d(TAG, "addWithdrawAccount start account:" + account);
        ServiceHandler.getInstance().newSend(account, "balance", 135);
    }


    //删除提币账号
    public void deleteWithdrawAccount(long account) {
        // The long account id is the payload on balance op 136.
        LogUtil.d(TAG, "deleteWithdrawAccount start account:" + account);
        ServiceHandler.getInstance().newSend(account, "balance", 136);
    }

    //设置提币默认账号
    public void setDefaultAccount(long account) {
        // The long account id is the payload on balance op 137.
        LogUtil.d(TAG, "setDefaultAccount start");
        ServiceHandler.getInstance().newSend(account, "balance", 137);
    }

    //获取提币账号列表
    public void getAccountList() {
        // Balance op 138 with no payload.
        LogUtil.d(TAG, "getAccountList start");
        ServiceHandler.getInstance().newSend(null, "balance", 138);
    }


    //获取推荐列表
    public void getRecommendation() {
        // Balance op 139 with no payload.
        LogUtil.d(TAG, "getRecommendation start");
        ServiceHandler.getInstance().newSend(null, "balance", 139);
    }

    //验证提现密码
    public void verifyWithdrawPassword(String password) {
        // MD5 of the password is the payload on balance op 140.
        LogUtil.d(TAG, "verifyWithdrawPassword start");
        String mdPwd = Md5Utils.md5(password);
        ServiceHandler.getInstance().newSend(mdPwd, "balance", 140);
    }

    //修改提现密码
    public void changeWithdrawPassword(String password, String newPassword) {
        // Both passwords are MD5-hashed; the old hash goes in greet and the new one in password on
        // balance op 141.
        LogUtil.d(TAG, "changeWithdrawPassword start");
        String mdPwd = Md5Utils.md5(password);
        String mdNewPwd = Md5Utils.md5(newPassword);

        SrpBean bean = new SrpBean();
        bean.setGreet(mdPwd);
        bean.setPassword(mdNewPwd);

        ServiceHandler.getInstance().newSend(bean, "balance", 141);
    }

    //获取游戏token
    public void getGameToken() {
        // Balance op 142 with no payload.
        LogUtil.d(TAG, "getGameToken start");
        ServiceHandler.getInstance().newSend(null, "balance", 142);
    }

    //获取当前提现兑换比
    public void getWithdrawRate() {
        // Balance op 143 with no payload.
        LogUtil.d(TAG, "getWithdrawRate start");
        ServiceHandler.getInstance().newSend(null, "balance", 143);
    }

    //积分兑换钻石
    public void beanToDiamond(double diamond, double beans, String password) {
        // beans go in doubleData, diamond in doubleData2 and the MD5 password in password; balance
        // op 144.
        String mdPwd = Md5Utils.md5(password);

        SrpBean bean = new SrpBean();
        bean.setDoubleData(beans);
        bean.setDoubleData2(diamond);
        bean.setPassword(mdPwd);

        //注意密码是md5之后的值
        ServiceHandler.getInstance().newSend(bean, "balance", 144);
    }

    //获取当前兑换比
    public void getBeanToDiamond() {
        // Balance op 145 with no payload.
        ServiceHandler.getInstance().newSend(null, "balance", 145);
    }

    //获取余额
    public void getBalance() {
        // Balance op 146 with no payload.
        ServiceHandler.getInstance().newSend(null, "balance", 146);
    }

    //发送礼物
    public void sendGift(int fid, int giftId, int roomType, String fp) {
        // fid, the gift id in with_id, roomType in with_type and the caller's fp go on chat op
        // 131.
        LogUtil.d(TAG, "sendGift is start");

        SrpBean srpBean = new SrpBean();
        srpBean.setFid(fid);
        srpBean.setWith_id(giftId);
        srpBean.setWith_type(roomType);
        srpBean.setFp(fp);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 131);
    }

    //礼物列表
    public void getGiftList(int page) {
        // The page is the bare payload on chat op 132.
        LogUtil.d(TAG, "getGiftList is start page:" + page);
        ServiceHandler.getInstance().newSend(page, "chat", 132);
    }

    //送出临时礼物
    public void sendTempGift(int fid, int giftId, int roomType, String fp) {
        // Same layout as sendGift, sent on chat op 182.
        LogUtil.d(TAG, "sendTempGift is start");
        SrpBean srpBean = new SrpBean();
        srpBean.setFid(fid);
        srpBean.setWith_id(giftId);
        srpBean.setWith_type(roomType);
        srpBean.setFp(fp);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 182);
    }

    //开始匹配
    public void beginMatch(int gender, String code, int uid, String roomID, String token, int status) {
        // uid goes in fid, roomID in reqId, gender in with_type, the country code in greet and
        // token in code; status 0 maps to other false and any other value to true. Chat op 149.
        LogUtil.d(TAG, "beginMatch is start gender:" + gender + " country:" + code + " uid:" + uid + " roomId:" + roomID + " other:" + status);

        SrpBean srpBean = new SrpBean();
        srpBean.setFid(uid);
        srpBean.setReqId(roomID);
        srpBean.setWith_type(gender);
        srpBean.setGreet(code);
        srpBean.setCode(token);
        if (status == 0) {
            srpBean.setOther(false);
        } else {
            srpBean.setOther(true);
        }
        ServiceHandler.getInstance().newSend(srpBean, "chat", 149);
    }

    //取消匹配
    public void cancelMatch(String gid) {
        // The stored match id is cleared before the room id is sent on chat op 150.
        LogUtil.d(TAG, "cancelMatch is start roomId:" + gid);
        SPCommonUtils.getInstance().setMatchId("");
        ServiceHandler.getInstance().newSend(gid, "chat", 150);
    }

    //进入房间
    public void joinRoom(String roomId) {
        // The room id is the bare payload on chat op 151.
        ServiceHandler.getInstance().newSend(roomId, "chat", 151);
    }

    //离开房间
    public void quitRoom(String roomId) {
        // Logs through android.util.Log under its own tag instead of LogUtil, then sends the room
        // id on chat op 152.
        Log.e("=====quitRoom", "====quitRoom==========");
        ServiceHandler.getInstance().newSend(roomId, "chat", 152);
    }

    //用户心跳包
    public boolean sendRoomBeat(String roomId, String agoraId, int uid) {
        // roomId goes in greet, the second id in code and uid in uid; returns newSend's result for
        // chat op 153.
        LogUtil.d(TAG, "sendRoomBeat roomId:" + roomId + " pubroomId:" + agoraId + " modelId:" + uid);
        SrpBean srpBean = new SrpBean();
        srpBean.setGreet(roomId);
        srpBean.setCode(agoraId);
        srpBean.setUid(uid);

        return ServiceHandler.getInstance().newSend(srpBean, "chat", 153);
    }

    //通话礼物
    public void sendCallGift(int fid, int giftId, int roomType) {
        // Generates its own random fp, unlike sendGift which takes one from the caller; chat op
        // 204.
        LogUtil.d(TAG, "sendCallGift fid:" + fid + " giftId:" + giftId);

        SrpBean srpBean = new SrpBean();
        srpBean.setFid(fid);
        srpBean.setWith_id(giftId);
        srpBean.setFp(UUIDGenerator.getUUID());
        srpBean.setWith_type(roomType);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 204);
    }

    //直播礼物
    public void sendLiveGift(int uid, int giftId, int roomType, String fp) {
        // A fresh UUID fills fp while the fp argument goes in greet; chat op 154.
        LogUtil.d(TAG, "sendLiveGift fid:" + uid + " giftId:" + giftId);

        SrpBean srpBean = new SrpBean();
        srpBean.setFid(uid);
        srpBean.setWith_id(giftId);
        srpBean.setFp(UUIDGenerator.getUUID());
        srpBean.setWith_type(roomType);
        srpBean.setGreet(fp);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 154);
    }

    //获取匹配历史记录
    public void getMatchHistoryList(int skip, int uid, int consumption) {
        // skip goes in with_id and uid in with_type, with consumption in a separate type field;
        // chat op 156.
        SrpBean srpBean = new SrpBean();
        srpBean.setWith_id(skip);
        srpBean.setWith_type(uid);
        srpBean.setAgora_type(consumption);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 156);
    }

    //清除匹配历史
    public void clearMatchHistory() {
        // Chat op 155 with no payload.
        ServiceHandler.getInstance().newSend(null, "chat", 155);
    }

    //发起通话
    public void SfDialAgora(int uid, int to_uid, int roomType) {
        // uid goes in fid and to_uid in a separate type field, as the log labels it; roomType in
        // roomType on chat op 157.
        LogUtil.d(TAG, "SfDialAgora is start uid:" + uid + " agora_type:" + to_uid + " roomType:" + roomType);
        SrpBean srpBean = new SrpBean();
        srpBean.setFid(uid);
        srpBean.setAgora_type(to_uid);
        srpBean.setRoomType(roomType);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 157);
    }

    //拒绝
    public void SfRejectAgora(String roomId) {
        // The room id is the bare payload on chat op 158.
        ServiceHandler.getInstance().newSend(roomId, "chat", 158);
    }

    //取消
    public void cancelAgora(int uid, String roomId) {
        // uid goes in fid and roomId in reqId; chat op 159.
        SrpBean srpBean = new SrpBean();
        srpBean.setFid(uid);
        srpBean.setReqId(roomId);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 159);
    }

    //国家和语言列表
    public void getCountryList() {
        // Chat op 160 with no payload.
        ServiceHandler.getInstance().newSend(null, "chat", 160);
    }

    //话费
    public void getModelPrice(int askPrice) {
        // The int is the bare payload on chat op 161.
        LogUtil.d(TAG, "getModelPrice fid:" + askPrice);
        ServiceHandler.getInstance().newSend(askPrice, "chat", 161);
    }

    //第三方登录 生成临时密钥
    public void thirdLogin(String token) {
        // The key pair is stored through the temporary-key setters, kept apart from the per-UUID
        // keys written by initPassword and updateKey, before the token goes on login op 162.
        Curve25519KeyPair curve25519KeyPair = Curve25519EnADeUtils.generateKey();
        byte[] publicPub = curve25519KeyPair.getPublicKey();
        byte[] privatePub = curve25519KeyPair.getPrivateKey();

        SPUserKeyUtils.getInstance().putTempPubKey(publicPub);
        SPUserKeyUtils.getInstance().putTempPriKey(privatePub);

        ServiceHandler.getInstance().newSend(token, "login", 162);
    }

    //付费添加好友
    public void payAddFriend(int uid) {
        // The uid is the bare payload on contacts op 163.
        ServiceHandler.getInstance().newSend(uid, "contacts", 163);
    }

    /**
     * Balance op 164 with no payload.
     */
    public void getChoosePrice() {
        ServiceHandler.getInstance().newSend(null, "balance", 164);
    }

    /**
     * Balance op 165 with no payload.
     */
    public void getPlusInfo() {
        ServiceHandler.getInstance().newSend(null, "balance", 165);
    }

    /**
     * The product id string is the payload on balance op 166.
     */
    public void createPlusOrder(String productId) {
        LogUtil.d(TAG, "createPlusOrder is start plusGoodId:" + productId);
        ServiceHandler.getInstance().newSend(productId, "balance", 166);
    }

    //检测 plus 订单
    public void checkPlusOrder(String p1, String p2, String token) {
        // p1 goes in reqId, p2 in greet and token in code; balance op 167.
        LogUtil.d(TAG, "checkPlusOrder is start sign:" + p1 + " originalJson:" + p2);
        SrpBean srpBean = new SrpBean();
        srpBean.setReqId(p1);
        srpBean.setGreet(p2);
        srpBean.setCode(token);
        ServiceHandler.getInstance().newSend(srpBean, "balance", 167);
    }

    //商店列表
    public void getShopList(int uid, int type) {
        // uid goes in with_id and type in a separate type field; chat op 168.
        SrpBean srpBean = new SrpBean();
        srpBean.setWith_id(uid);
        srpBean.setAgora_type(type);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 168);
    }

    //商品
    public void getProducts(int uid, int type) {
        // Same layout as getShopList but chat op 169; overloads the one-argument getProducts on
        // balance op 124.
        SrpBean srpBean = new SrpBean();
        srpBean.setWith_id(uid);
        srpBean.setAgora_type(type);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 169);
    }

    //装饰品选择
    public void choiceAvatarOrName(int uid) {
        // uid goes in with_id on chat op 171.
        SrpBean srpBean = new SrpBean();
        srpBean.setWith_id(uid);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 171);
    }

    //购买商品
    public void buyProducts(int uid, long type) {
        // uid goes in with_id and the long in offset_id; chat op 170.
        SrpBean srpBean = new SrpBean();
        srpBean.setWith_id(uid);
        srpBean.setOffset_id(type);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 170);
    }

    //设置国家 未设置时才请求
    public void setCountry() {
        // Sent only while SPUserKeyUtils reports no country set; login op 172.
        if (!SPUserKeyUtils.getInstance().isSetCountry()) {
            ServiceHandler.getInstance().newSend(null, "login", 172);
        }
    }

    /**
     * 主播列表
     */
    public void getModelList(int pagesize) {
        // The int is the bare payload on contacts op 173.
        ServiceHandler.getInstance().newSend(pagesize, "contacts", 173);
    }

    /**
     * 主播详情
     */
    public void getModelDetail(int uid) {
        // The uid is the bare payload on contacts op 174.
        ServiceHandler.getInstance().newSend(uid, "contacts", 174);
    }


    /**
     * Contacts op 175 with no payload.
     */
    public void getOnlineModeList() {
        ServiceHandler.getInstance().newSend(null, "contacts", 175);
    }

    /**
     * Balance op 176 with no payload.
     */
    public void getTaskList() {
        ServiceHandler.getInstance().newSend(null, "balance", 176);
    }

    /**
     * The type is the bare payload on balance op 177.
     */
    public void getRemaining(int type) {
        ServiceHandler.getInstance().newSend(type, "balance", 177);
    }

    /**
     * The int is the bare payload on contacts op 181.
     */
    public void getOnlineFreeUser(int online) {
        ServiceHandler.getInstance().newSend(online, "contacts", 181);
    }

    /**
     * The uid is the bare payload on contacts op 183.
     */
    public void getUserCore(int uid) {
        LogUtil.d(TAG, "getUserCore is start uid:" + uid);
        ServiceHandler.getInstance().newSend(uid, "contacts", 183);
    }

    /**
     * uid, logged as cate, goes in with_id and the URL in greet; contacts op 184.
     */
    public void addCover(int uid, String cover) {
        LogUtil.d(TAG, "addCover cate" + uid + " url:" + cover);
        SrpBean srpBean = new SrpBean();
        srpBean.setWith_id(uid);
        srpBean.setGreet(cover);

        ServiceHandler.getInstance().newSend(srpBean, "contacts", 184);
    }

    /**
     * The cover id is the bare payload on contacts op 185.
     */
    public void deleteCover(int coverId) {
        LogUtil.d(TAG, "deleteCover id:" + coverId);
        ServiceHandler.getInstance().newSend(coverId, "contacts", 185);
    }

    /**
     * The skip value is recorded in ServerMessageUtils before being sent on contacts op 186.
     */
    public void getCover(int skip) {
        ServerMessageUtils.setGetCoverId(skip);
        ServiceHandler.getInstance().newSend(skip, "contacts", 186);
    }

    /**
     * The uid is the bare payload on contacts op 187.
     */
    public void getTimeLine(int uid) {
        ServiceHandler.getInstance().newSend(uid, "contacts", 187);
    }

    /**
     * uid goes in uid, modId in with_id and code in the avater field; contacts op 188.
     */
    public void callbackDummyMod(int uid, int modId, String code) {
        SrpBean srpBean = new SrpBean();
        srpBean.setUid(uid);
        srpBean.setWith_id(modId);
        srpBean.setAvater(code);
        ServiceHandler.getInstance().newSend(srpBean, "contacts", 188);
    }

    /**
     * fp, modId in fid, the text in greet, the room id in reqId, the language in languageType and
     * undeterminedState in with_type; chat op 189.
     */
    public void sendAgoraChat(String fp, int modId, String token, String agoraId, String code, int undeterminedState) {
        LogUtil.d(TAG, "sendAgoraChat fp:" + fp + " fid:" + modId + " content:" + token + " roomId:" + agoraId + " lang:" + code);

        SrpBean srpBean = new SrpBean();
        srpBean.setFp(fp);
        srpBean.setFid(modId);
        srpBean.setGreet(token);
        srpBean.setReqId(agoraId);
        srpBean.setLanguageType(code);
        srpBean.setWith_type(undeterminedState);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 189);

    }

    //直播聊天
    public void sendLiveChat(String fp, int modId, String token, String roomId, String code, int withType) {
        // Same fields as sendAgoraChat except with_type; chat op 205.
        LogUtil.d(TAG, "sendLiveChat fp:" + fp + " fid:" + modId + " content:" + token + " roomId:" + roomId + " lang:" + code + " chatType:" + withType);

        SrpBean srpBean = new SrpBean();
        srpBean.setFp(fp);
        srpBean.setFid(modId);
        srpBean.setGreet(token);
        srpBean.setReqId(roomId);
        srpBean.setLanguageType(code);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 205);
    }

    /**
     * modId goes in batId and the room id in reqId; chat op 190.
     */
    public void getAgoraDiff(int modId, String agoraId) {
        LogUtil.d(TAG, "getAgoraDiff msgId:" + modId + " roomId:" + agoraId);

        SrpBean srpBean = new SrpBean();
        srpBean.setBatId(modId);
        srpBean.setReqId(agoraId);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 190);
    }

    /**
     * roomId goes in reqId, the blur flag in agree and fid in fid; chat op 191.
     */
    public void requestScreenBlur(String roomId, boolean active, int fid) {
        LogUtil.d(TAG, "requestScreenBlur roomId:" + roomId + " isBlur:" + active + " peerId:" + fid);

        SrpBean srpBean = new SrpBean();
        srpBean.setReqId(roomId);
        srpBean.setAgree(active);
        srpBean.setFid(fid);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 191);
    }

    /**
     * The boolean is the bare payload on setting op 192.
     */
    public void matchSwitch(boolean active) {
        LogUtil.d(TAG, "matchSwitch start state:" + active);
        ServiceHandler.getInstance().newSend(active, "setting", 192);
    }

    /**
     * The goods id is the bare payload on balance op 193.
     */
    public void createOrderBySerPay(int goodId) {
        LogUtil.d(TAG, "createOrderBySerPay start goodId:" + goodId);
        ServiceHandler.getInstance().newSend(goodId, "balance", 193);
    }

    /**
     * The VIP id is the bare payload on balance op 194.
     */
    public void createVipOrderBySerPay(int vipId) {
        LogUtil.d(TAG, "createVipOrderBySerPay start vipId:" + vipId);
        ServiceHandler.getInstance().newSend(vipId, "balance", 194);
    }

    // 是否能发公共直播间
    public void getCanPubroom() {
        // Setting op 195 with no payload.
        LogUtil.d(TAG, "getCanPubroom is start");
        ServiceHandler.getInstance().newSend(null, "setting", 195);
    }

    // 创建直播间
    public void createLiveRoom(boolean state, int price) {
        // The private flag goes in agree and the price in with_id; chat op 196.
        LogUtil.d(TAG, "createLiveRoom is start isPrivate:" + state + " price:" + price);
        SrpBean srpBean = new SrpBean();
        srpBean.setAgree(state);
        srpBean.setWith_id(price);

        ServiceHandler.getInstance().newSend(srpBean, "chat", 196);
    }

    // 加入直播间
    public void joinLiveRoom(int uid, boolean active, int limit, String roomId, String code) {
        // Looks up the secret stored for roomId and sends it in greet, with roomId in code, uid in
        // uid, active in agree and limit in with_id; chat op 197.
        String liveRoomSecret = SPCommonUtils.getInstance().getLiveRoomSecret(roomId);
        LogUtil.d(TAG, "joinLiveRoom is start roomId:" + roomId);

        SrpBean srpBean = new SrpBean();
        srpBean.setUid(uid);
        srpBean.setAgree(active);
        srpBean.setWith_id(limit);
        srpBean.setCode(roomId);
        srpBean.setGreet(liveRoomSecret);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 197);
    }

    // 切换直播间
    public void switchLiveRoom(int uid, boolean active, int limit) {
        // uid, active in agree and limit in with_id go on chat op 198.
        LogUtil.d(TAG, "switchLiveRoom is start uid:" + uid + " isPrivate:" + active + " price:" + limit);

        SrpBean srpBean = new SrpBean();
        srpBean.setUid(uid);
        srpBean.setAgree(active);
        srpBean.setWith_id(limit);

        ServiceHandler.getInstance().newSend(srpBean, "chat", 198);
    }

    // 离开直播间
    public void leaveLiveRoom(String roomId, int withId) {
        // withId goes in uid and roomId in code; chat op 199.
        LogUtil.d(TAG, "leaveLiveRoom is start");
        SrpBean srpBean = new SrpBean();
        srpBean.setUid(withId);
        srpBean.setCode(roomId);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 199);
    }

    // 关闭直播间
    public void finishLiveRoom(int uid, String greet) {
        // uid and greet go on chat op 200.
        LogUtil.d(TAG, "finishLiveRoom is start");
        SrpBean srpBean = new SrpBean();
        srpBean.setUid(uid);
        srpBean.setGreet(greet);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 200);
    }

    // 拉取直播间成员
    public void getMember(String roomId, int uid, int withId) {
        // uid, roomId in code and withId in with_id go on chat op 201.
        LogUtil.d(TAG, "getMember is start roomId:" + roomId + " modId:" + uid);

        SrpBean srpBean = new SrpBean();
        srpBean.setUid(uid);
        srpBean.setCode(roomId);
        srpBean.setWith_id(withId);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 201);
    }

    // 公共直播间购票
    public void payForTicket(String roomId, int uid) {
        // Here the room id goes in greet rather than code; chat op 202.
        LogUtil.d(TAG, "payForTicket is start roomId:" + roomId + " modId:" + uid);

        SrpBean srpBean = new SrpBean();
        srpBean.setUid(uid);
        srpBean.setGreet(roomId);
        ServiceHandler.getInstance().newSend(srpBean, "chat", 202);
    }

    //热门主播列表
    public void getHotModelList(int pagesize) {
        // The int is the bare payload on contacts op 203.
        ServiceHandler.getInstance().newSend(pagesize, "contacts", 203);
    }

    // 查看公共直播间成员信息
    public void queryUserInfo(int uid) {
        // The uid is the bare payload on contacts op 206.
        LogUtil.d(TAG, "queryUserInfo is start uid:" + uid);
        ServiceHandler.getInstance().newSend(uid, "contacts", 206);
    }

    // 获取消费排行榜
    public void requestConsumeRank(int rankType) {
        // DAY, WEEK and MONTH map to contacts ops 207, 208 and 209; any other value sends nothing.
        switch (rankType) {
            case DAY://日榜
                ServiceHandler.getInstance().newSend(null, "contacts", 207);
                break;
            case WEEK://周榜
                ServiceHandler.getInstance().newSend(null, "contacts", 208);
                break;
            case MONTH://月榜
                ServiceHandler.getInstance().newSend(null, "contacts", 209);
                break;
            default:
                break;
        }
    }

    // 收入排行榜
    public void requestEarnRank(int rankType) {
        // DAY, WEEK and MONTH map to contacts ops 210, 211 and 212; any other value sends nothing.
        switch (rankType) {
            case DAY://日榜
                ServiceHandler.getInstance().newSend(null, "contacts", 210);
                break;
            case WEEK://周榜
                ServiceHandler.getInstance().newSend(null, "contacts", 211);
                break;
            case MONTH://月榜
                ServiceHandler.getInstance().newSend(null, "contacts", 212);
                break;
            default:
                break;
        }
    }

    // 等级榜
    public void requestLevelRank() {
        // Contacts op 213 with no payload.
        ServiceHandler.getInstance().newSend(null, "contacts", 213);
    }

    //查询订单是否已经成功
    public void queryOrderStatus(long msgId) {
        // The order id is the bare payload on balance op 214.
        LogUtil.d(TAG, "queryOrderStatus is start orderId:" + msgId);
        ServiceHandler.getInstance().newSend(msgId, "balance", 214);
    }

    //查询 Tron 地址
    public void queryTronAddress() {
        // Balance op 215 with no payload.
        LogUtil.d(TAG, "queryTronAddress is start");
        ServiceHandler.getInstance().newSend(null, "balance", 215);
    }

    // 查询昨日余额
    public void queryBalanceYesterday() {
        // Balance op 216 with no payload.
        LogUtil.d(TAG, "queryBalanceYesterday is start");
        ServiceHandler.getInstance().newSend(null, "balance", 216);
    }

}
