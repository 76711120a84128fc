/*
 * Stand-in of the app's server (the real one cannot be had): the frame layout and the key
 * derivations of the TCP link, written from the app's side of it (NettyMsgUtils packaging and
 * parsing, createAESKey, DeriveAESKey, createMessageKey).
 */
package standin.server;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Frames on the link (all integers little-endian):
 * <pre>
 * plain     = len:int32 | authKeyId:int64 | 16 zero bytes | Base.Bat_data_without_header
 * encrypted = len:int32 | authKeyId:int64 | msg_key:16   | AES-CBC(Base.Bat_data)
 * </pre>
 * len counts the bytes after itself. The app tells the two apart by the first 4 bytes of the
 * msg_key field (all zero = plain). Frames the server writes are followed by the delimiter
 * "+-*&#47;", which the app's DelimiterBasedFrameDecoder splits on; the app's own frames carry no
 * delimiter, so the server splits them by their length prefix.
 */
final class FrameCrypto {
    static final byte[] DELIMITER = {'+', '-', '*', '/'};
    static final int HEADER_LENGTH = 4 + 8 + 16;

    private FrameCrypto() {
    }

    /** One frame split into its parts. */
    static final class Frame {
        final long authKeyId;
        final byte[] msgKey;
        final byte[] body;

        Frame(long authKeyId, byte[] msgKey, byte[] body) {
            this.authKeyId = authKeyId;
            this.msgKey = msgKey;
            this.body = body;
        }

        boolean isPlain() {
            return msgKey[0] == 0 && msgKey[1] == 0 && msgKey[2] == 0 && msgKey[3] == 0;
        }
    }

    /**
     * Splits a whole frame (length prefix included).
     *
     * @throws IllegalArgumentException when the frame is shorter than its header or its length
     *                                  prefix does not match
     */
    static Frame parse(byte[] frame) {
        if (frame.length < HEADER_LENGTH) {
            throw new IllegalArgumentException("frame of " + frame.length + " bytes is shorter than its header");
        }
        ByteBuffer bb = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
        int len = bb.getInt();
        if (len != frame.length - 4) {
            throw new IllegalArgumentException("length prefix " + len + " but " + (frame.length - 4) + " bytes follow");
        }
        long authKeyId = bb.getLong();
        byte[] msgKey = new byte[16];
        bb.get(msgKey);
        byte[] body = new byte[bb.remaining()];
        bb.get(body);
        return new Frame(authKeyId, msgKey, body);
    }

    /** A frame of the given parts: length prefix, auth key id, the 16-byte key field, body. */
    static byte[] assemble(long authKeyId, byte[] msgKey, byte[] body) {
        ByteBuffer bb = ByteBuffer.allocate(HEADER_LENGTH + body.length).order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(8 + 16 + body.length);
        bb.putLong(authKeyId);
        bb.put(msgKey);
        bb.put(body);
        return bb.array();
    }

    /** True when the bytes hold the delimiter, which would make the app split the frame there. */
    static boolean containsDelimiter(byte[] data) {
        outer:
        for (int i = 0; i + DELIMITER.length <= data.length; i++) {
            for (int j = 0; j < DELIMITER.length; j++) {
                if (data[i + j] != DELIMITER[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    static byte[] sha(String algorithm, byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            for (byte[] part : parts) {
                md.update(part);
            }
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] out = new byte[n];
        int pos = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, pos, p.length);
            pos += p.length;
        }
        return out;
    }

    static byte[] sub(byte[] b, int from, int len) {
        return Arrays.copyOfRange(b, from, from + len);
    }

    /**
     * The temporary AES key (32 bytes) and IV (16 bytes) of the handshake, from the 32-byte
     * client nonce and the 16-byte server nonce; they encrypt the server's Curve25519 public key.
     *
     * @return {key, iv}
     */
    static byte[][] tempAesKey(byte[] clientNonce, byte[] serverNonce) {
        byte[] cs = sha("SHA-1", clientNonce, serverNonce);
        byte[] sc = sha("SHA-1", serverNonce, clientNonce);
        byte[] cc = sha("SHA-1", clientNonce, clientNonce);
        byte[] key = concat(sub(cs, 0, 20), sub(sc, 0, 12));
        byte[] iv = sub(concat(sub(sc, 12, 8), cc, sub(clientNonce, 0, 4)), 0, 16);
        return new byte[][]{key, iv};
    }

    /** shareKey | SHA-256(shareKey) | shareKey | SHA-256(shareKey), the base of both derivations. */
    private static byte[] expanded(byte[] shareKey) {
        byte[] h = sha("SHA-256", shareKey);
        return concat(shareKey, h, shareKey, h);
    }

    /** The 16-byte msg_key of a Bat_data plaintext under the shared secret. */
    static byte[] messageKey(byte[] shareKey, byte[] plaintext) {
        byte[] large = sha("SHA-256", sub(expanded(shareKey), 88, 32), plaintext);
        return sub(large, 8, 16);
    }

    /**
     * The AES key (32 bytes) and IV (16 bytes) of one frame, from its msg_key and the shared secret.
     *
     * @return {key, iv}
     */
    static byte[][] frameAesKey(byte[] msgKey, byte[] shareKey) {
        if (msgKey.length != 16 || shareKey.length != 32) {
            throw new IllegalArgumentException("msg_key must be 16 and the shared secret 32 bytes");
        }
        byte[] x = expanded(shareKey);
        byte[] a = sha("SHA-256", msgKey, sub(x, 0, 36));
        byte[] b = sha("SHA-256", sub(x, 40, 36), msgKey);
        byte[] key = concat(sub(a, 0, 8), sub(b, 8, 16), sub(a, 24, 8));
        byte[] iv = concat(sub(b, 0, 8), sub(a, 8, 8));
        return new byte[][]{key, iv};
    }

    static byte[] aes(int mode, byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /** Encrypts a Bat_data plaintext into a whole frame under the shared secret. */
    static byte[] seal(long authKeyId, byte[] shareKey, byte[] plaintext) throws GeneralSecurityException {
        byte[] msgKey = messageKey(shareKey, plaintext);
        byte[][] kv = frameAesKey(msgKey, shareKey);
        return assemble(authKeyId, msgKey, aes(Cipher.ENCRYPT_MODE, plaintext, kv[0], kv[1]));
    }

    /**
     * Decrypts the body of an encrypted frame and checks its msg_key.
     *
     * @throws GeneralSecurityException when it does not decrypt or the msg_key does not match
     */
    static byte[] open(Frame frame, byte[] shareKey) throws GeneralSecurityException {
        byte[][] kv = frameAesKey(frame.msgKey, shareKey);
        byte[] plain = aes(Cipher.DECRYPT_MODE, frame.body, kv[0], kv[1]);
        if (!MessageDigest.isEqual(frame.msgKey, messageKey(shareKey, plain))) {
            throw new GeneralSecurityException("msg_key does not match the decrypted data");
        }
        return plain;
    }
}
