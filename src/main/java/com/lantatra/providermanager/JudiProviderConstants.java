package com.lantatra.providermanager;

/**
 * Lower-case package-name fragments of the company's apps, whose "judi" providers
 * JudiContentResolver asks.
 */
public class JudiProviderConstants {
    public static final String[] VALID_PACKAGE_PREFIX = {
        "com.quaratra",
        "com.lantatra"
    };
}
