// Stand-in for the Play licensing library's Obfuscator: reversible obfuscation of a stored value bound to its key.
package com.google.android.vending.licensing;

public interface Obfuscator {
    String obfuscate(String original, String key);

    String unobfuscate(String obfuscated, String key) throws ValidationException;
}
