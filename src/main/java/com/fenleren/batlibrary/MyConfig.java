package com.fenleren.batlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide settings: the message (TCP) servers, the server's RSA key for the DC handshake, and the
 * folders for cached, document and downloaded files.
 * <p>
 * The server addresses are a setting, read once when this class loads: the system property
 * {@value #KEY_MSG_HOSTS}, else the same key in the SharedPreferences file {@value #PREFS_NAME},
 * else {@value #DEFAULT_MSG_HOST} (this machine). The value is a comma-separated list of host
 * names or addresses; the app connects to port 80 of the entry at the current connect index and
 * rotates through {@value #MSG_HOST_SLOTS} indexes, so a shorter list is repeated to fill them.
 */
public class MyConfig {
    /** System property and SharedPreferences key of the message server list. */
    public static final String KEY_MSG_HOSTS = "fenleren.msg.hosts";
    /** System property and SharedPreferences key of the server RSA public key (Base64 X.509). */
    public static final String KEY_RSA_PUBLIC_KEY = "fenleren.rsa.pubkey";
    public static final String PREFS_NAME = "server_config";
    public static final String DEFAULT_MSG_HOST = "127.0.0.1";
    /** ChatMainActivity retries with connect indexes 0 to 4. */
    public static final int MSG_HOST_SLOTS = 5;

    public static String[] msgIpList = loadMsgIpList();

    private static final String BAT_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/BatMessage/";
    /** Every folder path ends with a separator: callers append file names directly. */
    public static final String BAT_CACHE_DIR = BAT_ROOT_DIR + "cache/";
    public static final String BAT_DOCUMENTS_DIR = BAT_ROOT_DIR + "documents/";
    public static final String BAT_DOWNLOAD_DIR = BAT_ROOT_DIR + "download/";

    private static String setting(String key) {
        String value = System.getProperty(key);
        if (!TextUtils.isEmpty(value)) {
            return value.trim();
        }
        try {
            Context app = Utils.getApp();
            if (app != null) {
                SharedPreferences sp = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                value = sp.getString(key, null);
                if (!TextUtils.isEmpty(value)) {
                    return value.trim();
                }
            }
        } catch (RuntimeException ignored) {
            // no application yet: only the system property counts
        }
        return null;
    }

    private static String[] loadMsgIpList() {
        List<String> hosts = new ArrayList<>();
        String value = setting(KEY_MSG_HOSTS);
        if (value != null) {
            for (String host : value.split(",")) {
                if (!TextUtils.isEmpty(host.trim())) {
                    hosts.add(host.trim());
                }
            }
        }
        if (hosts.isEmpty()) {
            hosts.add(DEFAULT_MSG_HOST);
        }
        String[] list = new String[Math.max(MSG_HOST_SLOTS, hosts.size())];
        for (int i = 0; i < list.length; i++) {
            list[i] = hosts.get(i % hosts.size());
        }
        return list;
    }

    /**
     * The server RSA public key text, or null when none is set.
     */
    public static String getServerRsaPublicKey() {
        return setting(KEY_RSA_PUBLIC_KEY);
    }
}
