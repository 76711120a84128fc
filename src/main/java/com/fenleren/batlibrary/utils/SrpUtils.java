/*
 * Computes and stores per-type client values through Howie and the SPCommonUtils and SPUserUtils
 * stores, keyed by an int type. The generating methods parse Howie's JSON results into NewSrpBean,
 * taking getOne and getTwo as s and v or as a and la, and save them under the type. The M1 methods
 * then read A, La and s back for a type, add an identity, a password and a server B, and pass them
 * to srpCompleteHandshake. The identity is the server UUID for password login and otherwise the
 * stored phone number or email, except that getSrpClientSV, createScreenOrDestorySrpKey and
 * createSrpKey always use the server UUID.
 */
package com.fenleren.batlibrary.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.fenleren.batlibrary.srp.NewSrpBean;

import howie.Howie;

import static com.fenleren.batlibrary.utils.SPCommonUtils.EMAIL_LOGIN;
import static com.fenleren.batlibrary.utils.SPCommonUtils.PHONE_NUMBER_LOGIN;
import static com.fenleren.batlibrary.utils.SPCommonUtils.PWD_LOGIN;

public class SrpUtils {
    private static final String TAG = "SrpUtils";
    private static SrpUtils srpUtils;

    /**
     * Lazily creates the single instance; it holds no state, because every value lives in the
     * stores.
     */
    public static SrpUtils getInstance() {
        if (null == srpUtils) {
            synchronized (SrpUtils.class) {
                if (null == srpUtils) {
                    srpUtils = new SrpUtils();
                }
            }
        }
        return srpUtils;
    }

    /**
     * 生成新的srp公钥私钥
     *
     * @param pwd
     * @param type
     */
    public void getSrpClientSV(String pwd, int type) {
        // The identity here is always the server UUID, whatever the login state, and both strings
        // become bytes with the platform default charset. The JSON's one field is stored as s and
        // its two field as v under the given type.
        String uuid = SPUserUtils.getInstance().getServerUUID();
        String resultClientSv = new String(Howie.srpNewClient(uuid.getBytes(), pwd.getBytes()));
        NewSrpBean newSrpBean = new Gson().fromJson(resultClientSv, NewSrpBean.class);
        String s = newSrpBean.getOne();
        String v = newSrpBean.getTwo();
        SPCommonUtils.getInstance().setClientS(type, s);
        SPCommonUtils.getInstance().setClientV(type, v);

    }

    /**
     * sno 开启联网，登陆等操作时 一次性把所有认证sv  、a都在此生成并保存
     *
     * @param password
     * @param type
     */
    public void getSrpClientInfo(String password, int type) {
        // Any failure is printed and swallowed, so callers get no signal beyond the stored values
        // staying as they were.
        try {
            int loginStatus = SPCommonUtils.getInstance().getLoginState();
            // Stays empty when the login state matches none of the three kinds, which leads to the
            // early return below.
            String sno = "";
            if (PWD_LOGIN == loginStatus) {
                sno = SPUserUtils.getInstance().getServerUUID();
            } else if (PHONE_NUMBER_LOGIN == loginStatus) {
                sno = SPCommonUtils.getInstance().getAccountPhoneNumber();
            } else if (EMAIL_LOGIN == loginStatus) {
                sno = SPCommonUtils.getInstance().getAccountEmail();
            }
            if (TextUtils.isEmpty(sno) || TextUtils.isEmpty(password)) {
                // An empty identity or password closes the DialogUtils dialog, shows a toast and
                // stores nothing.
                DialogUtils.getInstence().dismiss();
                ToastUtils.showShort("Exception, please try again");
                LogUtil.d(TAG, "getSrpClientInfo::get password or i is null");
                return;
            }
            // sv
            Gson gson = new Gson();
            String resultClientSv = new String(Howie.srpNewClient(sno.getBytes(), password.getBytes()));
            NewSrpBean newSrpBean = gson.fromJson(resultClientSv, NewSrpBean.class);
            String s = newSrpBean.getOne();
            String v = newSrpBean.getTwo();

            // a  la
            String res = new String(Howie.srpInitiateHandshake());
            NewSrpBean entity = gson.fromJson(res, NewSrpBean.class);
            String a = entity.getOne();
            String la = entity.getTwo();

            // All four values are written only after both results have parsed, so a parse failure
            // leaves the earlier stored values in place.
            SPCommonUtils.getInstance().setClientS(type, s);
            SPCommonUtils.getInstance().setClientV(type, v);
            SPCommonUtils.getInstance().setClientA(type, a);
            SPCommonUtils.getInstance().setClientLa(type, la);

            // 非密码登录时，同时刷新类型1的a la
            if (PWD_LOGIN != loginStatus) {
                SPCommonUtils.getInstance().setClientA(1, a);
                SPCommonUtils.getInstance().setClientLa(1, la);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据类型生成新的a
     *
     * @param type
     */
    public void getSrpClientAa(int type) {
        String res = new String(Howie.srpInitiateHandshake());
        Gson gson = new Gson();
        NewSrpBean entity = gson.fromJson(res, NewSrpBean.class);
        String a = entity.getOne();
        String la = entity.getTwo();
        // Type 4 fills slots 2 and 3 with one shared pair and writes nothing under 4; any other
        // type writes its own slot.
        if (4 == type){
            SPCommonUtils.getInstance().setClientA(2, a);
            SPCommonUtils.getInstance().setClientLa(2, la);
            SPCommonUtils.getInstance().setClientA(3, a);
            SPCommonUtils.getInstance().setClientLa(3, la);
        }else {
            SPCommonUtils.getInstance().setClientA(type, a);
            SPCommonUtils.getInstance().setClientLa(type, la);
        }
    }

    /**
     * 根据type生成M1
     *
     * @param B
     * @param flag true-》重新生成a la， false》 使用存储的a la
     * @param type 0-》登录时生成密钥 ，1-》登陆时修改/创建密码生成密钥 ，2-》生成创建屏幕密码，3-》生成销毁密码
     */
    public void getSrpM(byte[] B, boolean flag, int type) {
        String sno = "";
        String pwd ="";
        int loginStatus = SPCommonUtils.getInstance().getLoginState();
        if (PWD_LOGIN == loginStatus) {
            sno = SPUserUtils.getInstance().getServerUUID();
        } else if (PHONE_NUMBER_LOGIN == loginStatus) {
            sno = SPCommonUtils.getInstance().getAccountPhoneNumber();
        } else if (EMAIL_LOGIN == loginStatus) {
            sno = SPCommonUtils.getInstance().getAccountEmail();
        }
        // The password depends on type: 1 is the login password, 2 the setting password, 3 the
        // destroy password and 0 the account password; any other type leaves it empty.
        if (type == 1) {
            pwd = SPCommonUtils.getInstance().getLoginPassword();
        } else if (type == 2) {
            pwd = SPUserUtils.getInstance().getSetting_Password();
        } else if (type == 3) {
            pwd = SPUserUtils.getInstance().getSetting_DestroyPassword();
        } else if(type == 0){
            pwd =  SPCommonUtils.getInstance().getAccountPwd();;
        }
        // A and La are read before the optional refresh. With flag true, M1 still uses the
        // previously stored pair, and the newly generated pair is kept for a later call.
        byte[] A = SPCommonUtils.getInstance().getClientA(type);
        byte[] La = SPCommonUtils.getInstance().getClientLa(type);
        if (flag) {
            getSrpClientAa(type);
        }
        // s for this type is the one saved by getSrpClientSV or getSrpClientInfo.
        byte[] s = SPCommonUtils.getInstance().getClientS(type);
        byte[] M1 = Howie.srpCompleteHandshake(A, La, sno.getBytes(), pwd.getBytes(), s, B);
        // M1 is stored under the same type it was built from.
        SPCommonUtils.getInstance().setClientM1(M1, type);
    }

    /**
     * 根据type 创建或销毁屏幕时生成 M1
     *
     * @param type
     * @param pwd
     */
    public void createScreenOrDestorySrpKey(int type, String pwd) {
        // B is read from SPUserUtils for this type instead of being passed in, and the resulting
        // M1 is stored under the type.
        String sno = SPUserUtils.getInstance().getServerUUID();
        byte[] B = SPUserUtils.getInstance().getServerB(type);
        byte[] A = SPCommonUtils.getInstance().getClientA(type);
        byte[] La = SPCommonUtils.getInstance().getClientLa(type);
        byte[] s = SPCommonUtils.getInstance().getClientS(type);
        byte[] M1 = Howie.srpCompleteHandshake(A, La, sno.getBytes(), pwd.getBytes(), s, B);
        SPCommonUtils.getInstance().setClientM1(M1, type);
    }

    /**
     * 根据type，密码 生成M1
     *
     * @param type
     * @param pwd
     * @return
     */
    public byte[] createSrpKey(int type, String pwd) {
        // Uses the same inputs as createScreenOrDestorySrpKey, but returns M1 instead of storing
        // it.
        String sno = SPUserUtils.getInstance().getServerUUID();
        LogUtil.d(TAG,"createSrpKey serverUUID" + sno);
        byte[] B = SPUserUtils.getInstance().getServerB(type);
        byte[] A = SPCommonUtils.getInstance().getClientA(type);
        byte[] La = SPCommonUtils.getInstance().getClientLa(type);
        byte[] s = SPCommonUtils.getInstance().getClientS(type);
        byte[] M1 = Howie.srpCompleteHandshake(A, La, sno.getBytes(), pwd.getBytes(), s, B);
        return M1;
    }

    /**
     * 自动登陆时生成
     *
     * @param responsesB
     */
    public void creatAutoLoginKey(byte[] responsesB) {
        String sno = "";
        int loginStatus = SPCommonUtils.getInstance().getLoginState();
        if (PWD_LOGIN == loginStatus) {
            sno = SPUserUtils.getInstance().getServerUUID();
        } else if (PHONE_NUMBER_LOGIN == loginStatus) {
            sno = SPCommonUtils.getInstance().getAccountPhoneNumber();
        } else if (EMAIL_LOGIN == loginStatus) {
            sno = SPCommonUtils.getInstance().getAccountEmail();
        }

        String password = SPCommonUtils.getInstance().getAccountPwd();
        byte[] A = new byte[0];
        byte[] La = new byte[0];
        // The pair comes from slot 1 for password login and slot 0 for phone or email login; with
        // any other login state, A and La stay empty arrays and the identity stays empty.
        if (PWD_LOGIN == loginStatus) {
            A = SPCommonUtils.getInstance().getClientA(1);
            La = SPCommonUtils.getInstance().getClientLa(1);
        } else if (PHONE_NUMBER_LOGIN == loginStatus) {
            A = SPCommonUtils.getInstance().getClientA(0);
            La = SPCommonUtils.getInstance().getClientLa(0);
        } else if (EMAIL_LOGIN == loginStatus) {
            A = SPCommonUtils.getInstance().getClientA(0);
            La = SPCommonUtils.getInstance().getClientLa(0);
        }
        // s is always read from slot 0 and M1 always written to slot 0, whatever the login state.
        byte[] s = SPCommonUtils.getInstance().getClientS(0);
        byte[] M1 = Howie.srpCompleteHandshake(A, La, sno.getBytes(), password.getBytes(), s, responsesB);
        SPCommonUtils.getInstance().setClientM1(M1, 0);
    }

}
