/*
 * Builds identifiers: random UUIDs with the hyphens removed, singly or in batches, and a device
 * identifier taken from ANDROID_ID or the telephony device ID. getUDID also passes its IMEI value,
 * or the derived identifier when that value is empty, to SPCommonUtils before returning.
 */
package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 生成UUID,生成的UUID都是唯一的
 */
public class UUIDGenerator {

    private static final String TAG = "UUIDGenerator";

    /**
     * 生成uuid,生成的uuid都保证是唯一的
     */
    public static String getUUID() {
        // UUID.toString has the fixed form 8-4-4-4-12 with hyphens at indexes 8, 13, 18 and 23, so
        // the five substrings skip exactly those and join into 32 hex characters.
        UUID uuid = UUID.randomUUID();
        String tempuuid = uuid.toString();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(tempuuid.substring(0, 8))
                .append(tempuuid.substring(9, 13))
                .append(tempuuid.substring(14, 18))
                .append(tempuuid.substring(19, 23))
                .append(tempuuid.substring(24));
        return stringBuilder.toString();
    }

    /**
     * Returns null rather than an empty array when count is zero or negative; otherwise each slot
     * gets its own getUUID call.
     */
    public static String[] getUUID(int count) {
        if (count < 1) {
            return null;
        }
        String[] uuids = new String[count];
        for (int i = 0; i < uuids.length; i++) {
            uuids[i] = getUUID();
        }
        return uuids;
    }

    public static String getUDID(Context context) {

        String deviceId = "";
        String device_identity = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String imeiId = "";
        try {
            // A failure here, or a missing telephony service, is caught and logged, and imeiId
            // stays empty.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imeiId = tm.getDeviceId();
            LogUtil.d(TAG, "getUDID::get imei is: " + imeiId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Any ANDROID_ID other than this fixed constant is hashed into a name-based UUID, so
            // the same input always gives the same result. Otherwise the IMEI is hashed, and only
            // a null IMEI falls back to a random UUID that changes on every call.
            if (!"9774d56d682e549c".equals(device_identity)) {
                LogUtil.d(TAG, "getUDID::get udid from type -----------------1");
                deviceId = java.util.UUID.nameUUIDFromBytes(device_identity.getBytes("utf8")).toString();
            } else {
                LogUtil.d(TAG, "getUDID::get udid from type -----------------2");
                if (imeiId != null) {
                    deviceId = java.util.UUID.nameUUIDFromBytes(imeiId.getBytes("utf8")).toString();
                } else {
                    deviceId = java.util.UUID.randomUUID().toString();
                }

            }

            // An exception inside this block leaves deviceId and imeiId as they were, and getUDID
            // can then return an empty string.
            if (TextUtils.isEmpty(imeiId)) {
                imeiId = deviceId;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        SPCommonUtils.getInstance().setIMEI(imeiId);
        LogUtil.d(TAG, "init complete and udid is: " + deviceId);
        return deviceId;
    }
}
