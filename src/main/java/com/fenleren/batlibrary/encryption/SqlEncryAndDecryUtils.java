package com.fenleren.batlibrary.encryption;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.fenleren.batlibrary.utils.SPCommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts message content before it goes into the local database and decrypts it on the way out.
 * AES-CBC (PKCS#5 padding) with the device key SPCommonUtils.getSqlEncryKey(); each value gets a
 * random 16-byte IV stored in front of the ciphertext, the whole as Base64 text.
 * <p>
 * The key is read once from the asset {@value #KEY_ASSET} when the app ships one, otherwise a
 * random 32-byte key (Base64) is made on the first start and kept by SPCommonUtils.
 */
public class SqlEncryAndDecryUtils {
    static final String KEY_ASSET = "sqlkey.txt";
    private static volatile SqlEncryAndDecryUtils instance;
    private Context mContext;
    private final SecureRandom random = new SecureRandom();

    public static SqlEncryAndDecryUtils getInstence() {
        if (instance == null) {
            synchronized (SqlEncryAndDecryUtils.class) {
                if (instance == null) {
                    instance = new SqlEncryAndDecryUtils();
                }
            }
        }
        return instance;
    }

    public void initContext(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * The key text: the first line of the asset when present, else a new random key.
     */
    public String readAssetsTxt(Context context) {
        Context ctx = context != null ? context : mContext;
        if (ctx != null) {
            try {
                InputStream in = ctx.getAssets().open(KEY_ASSET);
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[1024];
                    int n;
                    while ((n = in.read(chunk)) != -1) {
                        buffer.write(chunk, 0, n);
                    }
                    String key = new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
                    int end = key.indexOf('\n');
                    if (end >= 0) {
                        key = key.substring(0, end).trim();
                    }
                    if (!TextUtils.isEmpty(key)) {
                        return key;
                    }
                } finally {
                    in.close();
                }
            } catch (IOException ignored) {
                // no key shipped: a device key is made below
            }
        }
        byte[] key = new byte[32];
        random.nextBytes(key);
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    private Cipher cipher(int mode, byte[] iv) throws Exception {
        byte[] keyBytes = AESIIEncryAndDecryUtils.keyBytes(SPCommonUtils.getInstance().getSqlEncryKey());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * Encrypted Base64 text of the content; null stays null. Null when the cipher fails.
     */
    public String encry(String content) {
        if (content == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            byte[] enc = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(content.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[16 + enc.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(enc, 0, out, 16, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses encry. Text that is not an encrypted value (rows written before encryption, or
     * plain fields) is handed back as it is.
     */
    public String decry(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            byte[] all = Base64.decode(content, Base64.DEFAULT);
            if (all.length < 32 || (all.length - 16) % 16 != 0) {
                return content;
            }
            byte[] iv = new byte[16];
            System.arraycopy(all, 0, iv, 0, 16);
            byte[] dec = cipher(Cipher.DECRYPT_MODE, iv).doFinal(all, 16, all.length - 16);
            return new String(dec, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return content;
        }
    }
}
