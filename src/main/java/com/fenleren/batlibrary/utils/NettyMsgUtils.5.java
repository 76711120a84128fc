package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.fenleren.batlibrary.encryption.ShaEncryUtils;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class NettyMsgUtils {
    private static String TAG = "NettyMsgUtils";


    /**
     * 派生AES密钥
     *
     * @param messageKey messageKey，长度必须为16
     * @param shareKey   共享密钥，长度必须为32
     * @return 派生出来的密钥对（aesKey, aesIv），长度不符时返回null
     */
    public HashMap<String, byte[]> DeriveAESKey(byte[] messageKey, byte[] shareKey) {
        HashMap<String, byte[]> astringList = new HashMap<>();
        if (messageKey.length != 16) {
            LogUtil.d(TAG, "messageKey length is not 16");
            return null;
        }
        if (shareKey.length != 32) {
            LogUtil.d(TAG, "shareKey length is not 32");
            return null;
        }
        byte[] xBytes = ShaEncryUtils.shaEncry(shareKey, "SHA-256");
        xBytes = byteMergerAll(shareKey, xBytes, shareKey, xBytes);
        byte[] msgKeyLarge = xBytes;
        // The 128-byte buffer is shareKey, its SHA-256, shareKey, SHA-256 again. Both windows
        // below (0..35 and 40..75) stay inside it only because shareKey is 32 bytes.
        byte[] sha256_a = ShaEncryUtils.shaEncry(byteMergerAll(messageKey, subBytes(msgKeyLarge, 0, 36)),
                "SHA-256");
        byte[] sha256_b = ShaEncryUtils.shaEncry(byteMergerAll(subBytes(msgKeyLarge, 40, 36), messageKey),
                "SHA-256");
        // Both keys are 8+16+8 = 32 bytes, built from interleaved halves of the two hashes. Only
        // the first 16 IV bytes are kept.
        byte[] aesKey = byteMergerAll(subBytes(sha256_a, 0, 8),
                subBytes(sha256_b, 8, 16),
                subBytes(sha256_a, 24, 8));
        byte[] aesiv = byteMergerAll(subBytes(sha256_b, 0, 8),
                subBytes(sha256_a, 8, 16),
                subBytes(sha256_b, 24, 8));
        astringList.put("aesKey", aesKey);
        astringList.put("aesIv", subBytes(aesiv, 0, 16));
        LogUtil.d(TAG, "aesKey and aesIv derived");
        return astringList;
    }

    /**
     * 核对message key
     *
     * @param msgkey    协议本身带的msgkey
     * @param shareKey  算出来的 shareKey
     * @param genemsgid 算出来的msgid
     * @return 是否验证成功
     */
    public boolean verificationMessageKey(byte[] msgkey, byte[] shareKey, byte[] genemsgid) {
        byte[] xBytes = ShaEncryUtils.shaEncry(shareKey, "SHA-256");
        xBytes = byteMergerAll(shareKey, xBytes, shareKey, xBytes);
        // Bytes 88..119 are the tail of the second shareKey copy plus 24 bytes of its hash. Unlike
        // DeriveAESKey, shareKey is not length-checked here.
        byte[] saltchat = subBytes(xBytes, 88, 32);
        // This must match createMessageKey exactly, or every check fails.
        byte[] msgkey_large = ShaEncryUtils.shaEncry(byteMergerAll(saltchat, genemsgid),
                "SHA-256");
        msgkey_large = subBytes(msgkey_large, 8, 16);
        return Arrays.equals(msgkey, msgkey_large);
    }

    /**
     * 生成 MessageKey
     *
     * @param shareKey  共享密钥
     * @param genemsgid 消息数据
     * @return 生成好的 MessageKey
     */
    public byte[] createMessageKey(byte[] shareKey, byte[] genemsgid) {
        byte[] xBytes = ShaEncryUtils.shaEncry(shareKey, "SHA-256");
        xBytes = byteMergerAll(shareKey, xBytes, shareKey, xBytes);
        byte[] saltchat = subBytes(xBytes, 88, 32);
        byte[] msgkey_large = ShaEncryUtils.shaEncry(byteMergerAll(saltchat, genemsgid),
                "SHA-256");
        return subBytes(msgkey_large, 8, 16);
    }


    /**
     * 获取 MessageID
     *
     * @return messageID
     */
    public long getMessageID() {
        long localMessageId = SPUserKeyUtils.getInstance().getMessageId();
        LogUtil.d(TAG, "getMessageID::l ocalMessage:" + localMessageId);
        long messageId;
        if (localMessageId == 0) {
            // Seconds times 2^32 is a 32.32 fixed-point timestamp. For example, 1.5 s gives
            // 6442450944.
            messageId = (long) ((TimeUtils.getCurrentTime() / 1000.0) * 4.294967296e9);
            LogUtil.d(TAG, "getMessageID::1 messageId:" + messageId);
        } else {
            messageId = (long) ((TimeUtils.getCurrentTime() / 1000.0) * 4.294967296e9);
            LogUtil.d(TAG, "getMessageID::2 messageId:" + messageId);
            // The ID is bumped only when it equals the stored one. This keeps two calls in the
            // same tick distinct.
            if (messageId == localMessageId) {
                messageId++;
                LogUtil.d(TAG, "getMessageID::3 messageId:" + messageId);
            }
        }
        SPUserKeyUtils.getInstance().setMessageId(messageId);
        LogUtil.d(TAG, "getMessageID::ok messageId:" + messageId);
        return messageId;
    }

    /**
     * 获取 salt
     *
     * @return salt
     */
    public long getSalt() {
        long time = TimeUtils.getCurrentTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int year = cal.get(Calendar.YEAR); // 获取当前年份
        int month = cal.get(Calendar.MONTH) + 1;// 获取当前月份
        int day = cal.get(Calendar.DAY_OF_MONTH); // 获取当前月份的日期号码
        // year+month+day is an arithmetic sum, so month 1 day 2 and month 2 day 1 give the same
        // key.
        String key = String.valueOf(year + month + day) + SPUserUtils.getInstance().getAuthKeyId() + "salt";
        // This hashes the bytes of the returned digest string, not the raw digest.
        byte[] saltSha = ShaEncryUtils.shaEncry(key, "SHA-256")
                .getBytes();
        return bytesToLong(subBytes(saltSha, 0, 8));
    }

    /**
     * byte[] to long (大端)
     *
     * @param bytes 最多8个字节
     * @return 对应的long值
     */
    public long bytesToLong(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        // More than 8 bytes throws here. Fewer than 8 makes getLong throw, because flip limits
        // reading to bytes.length.
        buffer.put(bytes, 0, bytes.length);
        ((Buffer) buffer).flip();//need flip
        return buffer.getLong();
    }


    /**
     * 获取APK版本
     *
     * @param context
     * @return 键versionCode,versionName
     */
    public HashMap<String, String> getVersionCode(Context context) {
        HashMap<String, String> version = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            String versionCode = info.versionCode + "";
            String versionName = info.versionName;
            version.put("versionCode", versionCode);
            version.put("versionName", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The defaults apply only when the lookup failed.
        if (version.isEmpty()) {
            version.put("versionCode", "1");
            version.put("versionName", "-1");
        }
        return version;
    }


}
