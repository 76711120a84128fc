package com.fenleren.batlibrary.encryption;

/**
 * MD5 of a text as 32 lowercase hex digits (pay passwords are sent hashed this way).
 */
public class Md5Utils {

    public static String md5(String text) {
        return ShaEncryUtils.shaEncry(text, "MD5");
    }
}
