package com.fenleren.batlibrary.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA digests ("SHA-1", "SHA-256", ...): raw bytes for the frame key derivation, lowercase hex text
 * for passwords and file tags.
 */
public class ShaEncryUtils {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Digest of the bytes with the named algorithm.
     *
     * @throws IllegalArgumentException when the platform does not know the algorithm
     */
    public static byte[] shaEncry(byte[] data, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return digest.digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("unknown digest " + algorithm, e);
        }
    }

    /**
     * Digest of the UTF-8 bytes of the text, as lowercase hex. A null text is digested as "".
     */
    public static String shaEncry(String text, String algorithm) {
        byte[] data = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        return getFormattedText(shaEncry(data, algorithm));
    }

    /**
     * Lowercase hex text of the bytes, two digits a byte.
     */
    public static String getFormattedText(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(HEX_DIGITS[(b >> 4) & 0x0f]);
            builder.append(HEX_DIGITS[b & 0x0f]);
        }
        return builder.toString();
    }
}
