package com.fenleren.batlibrary.encryption;

import org.whispersystems.curve25519.Curve25519;
import org.whispersystems.curve25519.Curve25519KeyPair;

/**
 * Curve25519 key pairs and ECDH agreement (X25519): the shared secret keys the TCP frames (server
 * public key with the client private key) and the end-to-end messages (peer public key with the own
 * private key).
 */
public class Curve25519EnADeUtils {

    private static Curve25519 curve() {
        // BEST takes the native provider when present and the pure Java one otherwise.
        return Curve25519.getInstance(Curve25519.BEST);
    }

    /**
     * A new random key pair (32-byte public and private keys).
     */
    public static Curve25519KeyPair generateKey() {
        return curve().generateKeyPair();
    }

    /**
     * The 32-byte shared secret of the other side's public key and this side's private key.
     *
     * @throws IllegalArgumentException when a key is missing or not 32 bytes long
     */
    public static byte[] calculateShareSecret(byte[] publicKey, byte[] privateKey) {
        if (publicKey == null || privateKey == null) {
            throw new IllegalArgumentException("missing key for the agreement");
        }
        return curve().calculateAgreement(publicKey, privateKey);
    }
}
