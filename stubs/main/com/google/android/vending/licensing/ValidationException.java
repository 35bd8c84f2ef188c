// Stand-in for the Play licensing library's ValidationException: an obfuscated value failed to check out.
package com.google.android.vending.licensing;

public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
