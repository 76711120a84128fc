/*
 * Stand-in of the app's server (the real one cannot be had): the server half of SRP-6a as the
 * app's client half (SrpUtils through howie.Howie) computes it: RFC 5054 2048-bit group, g = 2,
 * SHA-256, math and evidence from com.nimbusds:srp6a.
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
 * client proof M1 = H(A | B | S) with S = (A v^u)^b, u = H(PAD(A) | PAD(B)).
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
        this(verifier == null || verifier.length == 0 ? null : BigIntegerUtils.bigIntegerFromBytes(verifier), publicA);
    }

    /**
     * An exchange for a password not set yet (v = 0, so B = g^b): the app makes its proofs from
     * its B, and none of them checks.
     */
    static SrpVerifier unset(byte[] publicA) {
        return new SrpVerifier(BigInteger.ZERO, publicA);
    }

    private SrpVerifier(BigInteger verifier, byte[] publicA) {
        if (verifier == null || publicA == null || publicA.length == 0) {
            throw new IllegalArgumentException("SRP needs the verifier and the client value A");
        }
        this.v = verifier;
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
     * Whether the client proof M1 = H(A | B | S) matches this exchange, S = (A v^u)^b (the app's
     * proof does not cover the salt, see howie.Howie).
     */
    boolean checkProof(byte[] proof) {
        if (proof == null || proof.length == 0 || v.signum() == 0) {
            return false;
        }
        BigInteger u = ROUTINES.computeU(PARAMS.getMessageDigestInstance(), PARAMS.N, a, bigB);
        BigInteger s = ROUTINES.computeSessionKey(PARAMS.N, v, u, a, b);
        BigInteger expected = ROUTINES.computeClientEvidence(PARAMS.getMessageDigestInstance(), a, bigB, s);
        return MessageDigest.isEqual(BigIntegerUtils.bigIntegerToBytes(expected), proof);
    }
}
