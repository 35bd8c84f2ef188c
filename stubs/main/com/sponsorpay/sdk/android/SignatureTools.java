// Stand-in for the SponsorPay SDK's SignatureTools: hex encoding of digests.
package com.sponsorpay.sdk.android;

public class SignatureTools {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lower-case hex, two digits per byte. */
    public static String byteArray2Hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
