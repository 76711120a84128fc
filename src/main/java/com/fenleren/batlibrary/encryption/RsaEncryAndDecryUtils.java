package com.fenleren.batlibrary.encryption;

import android.text.TextUtils;
import android.util.Base64;

import com.fenleren.batlibrary.MyConfig;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key: encrypts the 32-byte client nonce of the DC handshake
 * (Set_client_nonce) so only the server can read it. RSA/ECB/PKCS1Padding; the key is the
 * Base64 X.509 (SubjectPublicKeyInfo) text that MyConfig.getServerRsaPublicKey() returns.
 */
public class RsaEncryAndDecryUtils {
    private static volatile RsaEncryAndDecryUtils instance;
    private PublicKey publicKey;
    private String publicKeyText;

    public static RsaEncryAndDecryUtils getInstence() {
        if (instance == null) {
            synchronized (RsaEncryAndDecryUtils.class) {
                if (instance == null) {
                    instance = new RsaEncryAndDecryUtils();
                }
            }
        }
        return instance;
    }

    private synchronized PublicKey serverKey() throws Exception {
        String text = MyConfig.getServerRsaPublicKey();
        if (TextUtils.isEmpty(text)) {
            throw new IllegalStateException("no server RSA public key configured ("
                    + MyConfig.KEY_RSA_PUBLIC_KEY + ")");
        }
        if (publicKey == null || !text.equals(publicKeyText)) {
            String body = text.replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "").replaceAll("\\s", "");
            publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(body, Base64.DEFAULT)));
            publicKeyText = text;
        }
        return publicKey;
    }

    /**
     * The data encrypted with the server public key.
     *
     * @throws IllegalStateException when no server key is configured or the encryption fails
     */
    public byte[] rsaEncrytionII(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, serverKey());
            return cipher.doFinal(data);
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }
}
