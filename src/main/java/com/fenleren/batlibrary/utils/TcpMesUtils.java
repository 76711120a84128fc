/*
 * Holds one process-wide AES key and IV for TCP messages in static fields, null until set.
 */
package com.fenleren.batlibrary.utils;

/**
 * 临时保存 TCP 通信用的 aes 密钥和向量
 */
public class TcpMesUtils {
    /**
     * Setters keep the given array reference and getters return it as is, so later changes to that
     * array reach every reader.
     */
    private static byte[] tmp_aes_key;
    private static byte[] tmp_aes_iv;

    public static byte[] getTmp_aes_key() {
        return tmp_aes_key;
    }

    public static void setTmp_aes_key(byte[] tmp_aes_key) {
        TcpMesUtils.tmp_aes_key = tmp_aes_key;
    }

    public static byte[] getTmp_aes_iv() {
        return tmp_aes_iv;
    }

    public static void setTmp_aes_iv(byte[] tmp_aes_iv) {
        TcpMesUtils.tmp_aes_iv = tmp_aes_iv;
    }

}
