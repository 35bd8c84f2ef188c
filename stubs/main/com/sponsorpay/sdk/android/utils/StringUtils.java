// Stand-in for the SponsorPay SDK's StringUtils: null-or-empty checks.
package com.sponsorpay.sdk.android.utils;

public class StringUtils {
    public static boolean nullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean notNullNorEmpty(String s) {
        return !nullOrEmpty(s);
    }
}
