/*
 * Stand-in for howie.Howie, the native (gomobile-style) SRP helper library the app calls through
 * com.fenleren.batlibrary.utils.SrpUtils; Maven Central does not serve it. Written from those
 * callers: SRP-6a with the RFC 5054 2048-bit group (g = 2) and SHA-256, the math from
 * com.nimbusds:srp6a. Results are JSON {"one": ..., "two": ...} with Base64 values (see
 * com.fenleren.batlibrary.srp.NewSrpBean), or raw bytes for the client proof M1 (the library's
 * evidence H(A | B | S)).
 * <p>
 * The identity the app passes (its per-install server UUID, or the phone or email) does not enter
 * x = H(s | H(P)) (the library's default): logout clears that UUID and the next read makes a new
 * one, yet the app then logs in with Bat ID and password alone, as on a new install.
 */
package howie;

import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6Routines;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

public final class Howie {
    private static final SRP6CryptoParams PARAMS =
            new SRP6CryptoParams(SRP6CryptoParams.N_2048, SRP6CryptoParams.g_common, "SHA-256");
    private static final SRP6Routines ROUTINES = new SRP6Routines();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int SALT_BYTES = 16;

    private Howie() {
    }

    /**
     * A new salt s and verifier v = g^x (x = H(s | H(P))) for the password.
     *
     * @return UTF-8 JSON {"one": Base64 s, "two": Base64 v}
     */
    public static byte[] srpNewClient(byte[] identity, byte[] password) {
        byte[] salt = ROUTINES.generateRandomSalt(SALT_BYTES, RANDOM);
        BigInteger x = computeX(salt, password);
        BigInteger v = ROUTINES.computeVerifier(PARAMS.N, PARAMS.g, x);
        return pair(salt, BigIntegerUtils.bigIntegerToBytes(v));
    }

    /**
     * A new private value a and public value A = g^a.
     *
     * @return UTF-8 JSON {"one": Base64 A, "two": Base64 a}
     */
    public static byte[] srpInitiateHandshake() {
        BigInteger a = ROUTINES.generatePrivateValue(PARAMS.N, RANDOM);
        BigInteger publicA = ROUTINES.computePublicClientValue(PARAMS.N, PARAMS.g, a);
        return pair(BigIntegerUtils.bigIntegerToBytes(publicA), BigIntegerUtils.bigIntegerToBytes(a));
    }

    /**
     * The client proof M1 = H(A | B | S), the evidence of the SRP library (com.nimbusds:srp6a), with
     * S = (B - k g^x)^(a + u x), k = H(N | PAD(g)), u = H(PAD(A) | PAD(B)), x = H(s | H(P)).
     * The proof does not cover the salt: the app sends its auto-login verifier without the salt it
     * was made with (Req_init_pswd and Req_login_2 carry v_tmp only), so its server checks the
     * proof from v alone.
     *
     * @return M1, or an empty array when A, a, s or B are missing or B is not a valid server
     * value (B mod N = 0), so no proof can be made
     */
    public static byte[] srpCompleteHandshake(byte[] publicA, byte[] privateA, byte[] identity,
                                              byte[] password, byte[] salt, byte[] publicB) {
        if (isEmpty(publicA) || isEmpty(privateA) || isEmpty(salt) || isEmpty(publicB)) {
            return new byte[0];
        }
        BigInteger bigA = BigIntegerUtils.bigIntegerFromBytes(publicA);
        BigInteger a = BigIntegerUtils.bigIntegerFromBytes(privateA);
        BigInteger bigB = BigIntegerUtils.bigIntegerFromBytes(publicB);
        if (!ROUTINES.isValidPublicValue(PARAMS.N, bigB)) {
            return new byte[0];
        }
        BigInteger x = computeX(salt, password);
        BigInteger k = ROUTINES.computeK(PARAMS.getMessageDigestInstance(), PARAMS.N, PARAMS.g);
        BigInteger u = ROUTINES.computeU(PARAMS.getMessageDigestInstance(), PARAMS.N, bigA, bigB);
        BigInteger s = ROUTINES.computeSessionKey(PARAMS.N, PARAMS.g, k, x, u, a, bigB);
        BigInteger m1 = ROUTINES.computeClientEvidence(PARAMS.getMessageDigestInstance(), bigA, bigB, s);
        return BigIntegerUtils.bigIntegerToBytes(m1);
    }

    private static BigInteger computeX(byte[] salt, byte[] password) {
        return ROUTINES.computeX(PARAMS.getMessageDigestInstance(), salt, password == null ? new byte[0] : password);
    }

    private static boolean isEmpty(byte[] b) {
        return b == null || b.length == 0;
    }

    private static byte[] pair(byte[] one, byte[] two) {
        Base64.Encoder encoder = Base64.getEncoder();
        String json = "{\"one\":\"" + encoder.encodeToString(one) + "\",\"two\":\"" + encoder.encodeToString(two) + "\"}";
        return json.getBytes(StandardCharsets.UTF_8);
    }
}
