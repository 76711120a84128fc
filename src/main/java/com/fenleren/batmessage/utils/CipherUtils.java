/*
 * Keeps the cipher-user entries in memory, in a static list shared by every caller and reached
 * through a lazily created singleton. setCipher_users replaces the whole list and addCipher_users
 * appends to it. Removal first finds the first entry whose cipher uid matches, then removes that
 * object.
 */
package com.fenleren.batmessage.utils;

import com.fenleren.batlibrary.bean.responsebean.CipherInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 *  功能描述：密信User
 */
public class CipherUtils {

    private static CipherUtils cipherUtils;
    private static List<CipherInfoBean> cipher_users = new ArrayList<>();

    public static CipherUtils getSingleton() {
        if (cipherUtils == null) {
            cipherUtils = new CipherUtils();
        }
        return cipherUtils;
    }

    /**
     * The caller's list is stored by reference, so the caller's later changes to it show here.
     * Null is turned into an empty list, so later calls never see null.
     */
    public void setCipher_users(List<CipherInfoBean> users) {
        if (users != null) {
            cipher_users = users;
        } else {
            cipher_users = new ArrayList<>();
        }
    }

    /**
     * Duplicates are not checked; the same uid can be added twice, and removal then drops only the
     * first match.
     */
    public void addCipher_users(CipherInfoBean cipherInfo) {
        if (cipherInfo != null) {
            cipher_users.add(cipherInfo);
        }
    }

    public void removeCipher_users(int uid) {
        CipherInfoBean cipherInfoBean = IsHaveCipherToMe (uid);
        if (null != cipherInfoBean) {
            cipher_users.remove(cipherInfoBean);
        }
    }


    /**
     * A linear scan returns the first entry whose getCipherUid equals uid, or null if none does.
     * An exception on one element is printed and the scan goes on.
     */
    public CipherInfoBean IsHaveCipherToMe (int uid) {
        for (int i = 0; i< cipher_users.size(); i++){
            try {
                if (cipher_users != null) {
                    CipherInfoBean cipherInfoBean = cipher_users.get(i);
                    if (cipherInfoBean.getCipherUid() == uid) {
                        return cipherInfoBean;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
