/*
 * Stand-in of the app's server (the real one cannot be had): the server half of SRP-6a as the
 * app's client half (SrpUtils through howie.Howie) computes it: RFC 5054 2048-bit group, g = 2,
 * SHA-256, math from com.nimbusds:srp6a.
 */
package standin.server;

import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6Routines;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * One server-side SRP-6a exchange: the server picks b, answers B = k v + g^b, and checks the
 * client proof M1 = H(H(N) xor H(g) | H(I) | s | A | B | K) with K = H((A v^u)^b),
 * u = H(PAD(A) | PAD(B)).
 */
final class SrpVerifier {
    private static final SRP6CryptoParams PARAMS =
            new SRP6CryptoParams(SRP6CryptoParams.N_2048, SRP6CryptoParams.g_common, "SHA-256");
    private static final SRP6Routines ROUTINES = new SRP6Routines();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final BigInteger v;
    private final BigInteger a;
    private final BigInteger b;
    private final BigInteger bigB;

    /**
     * Starts an exchange for the verifier and the client's public value A.
     *
     * @throws IllegalArgumentException when A or v is missing or A mod N = 0
     */
    SrpVerifier(byte[] verifier, byte[] publicA) {
        if (verifier == null || verifier.length == 0 || publicA == null || publicA.length == 0) {
            throw new IllegalArgumentException("SRP needs the verifier and the client value A");
        }
        this.v = BigIntegerUtils.bigIntegerFromBytes(verifier);
        this.a = BigIntegerUtils.bigIntegerFromBytes(publicA);
        if (!ROUTINES.isValidPublicValue(PARAMS.N, a)) {
            throw new IllegalArgumentException("invalid client value A");
        }
        this.b = ROUTINES.generatePrivateValue(PARAMS.N, RANDOM);
        BigInteger k = ROUTINES.computeK(PARAMS.getMessageDigestInstance(), PARAMS.N, PARAMS.g);
        this.bigB = ROUTINES.computePublicServerValue(PARAMS.N, PARAMS.g, k, v, b);
    }

    /** The server's public value B, to send to the client. */
    byte[] publicB() {
        return BigIntegerUtils.bigIntegerToBytes(bigB);
    }

    /**
     * Whether the client proof matches this exchange.
     *
     * @param identity the identity the verifier was made with
     * @param salt     the salt the verifier was made with
     */
    boolean checkProof(byte[] identity, byte[] salt, byte[] proof) {
        if (proof == null || proof.length == 0 || salt == null) {
            return false;
        }
        BigInteger u = ROUTINES.computeU(PARAMS.getMessageDigestInstance(), PARAMS.N, a, bigB);
        BigInteger s = ROUTINES.computeSessionKey(PARAMS.N, v, u, a, b);
        MessageDigest md = PARAMS.getMessageDigestInstance();
        byte[] sessionKey = md.digest(BigIntegerUtils.bigIntegerToBytes(s));
        byte[] hN = md.digest(BigIntegerUtils.bigIntegerToBytes(PARAMS.N));
        byte[] hg = md.digest(BigIntegerUtils.bigIntegerToBytes(PARAMS.g));
        for (int i = 0; i < hN.length; i++) {
            hN[i] ^= hg[i];
        }
        byte[] hI = md.digest(identity == null ? new byte[0] : identity);
        md.update(hN);
        md.update(hI);
        md.update(salt);
        md.update(BigIntegerUtils.bigIntegerToBytes(a));
        md.update(BigIntegerUtils.bigIntegerToBytes(bigB));
        md.update(sessionKey);
        return MessageDigest.isEqual(md.digest(), proof);
    }
}
