/*
 * Helpers that read an argument list by position and type through ﻐ(args, index, Class). One
 * helper passes a class, an optional parameter list and an optional type list to ka.ﻐ or ka.ﾇ. If
 * that call throws, it reports the exception through cm.ﻐ with a message built from ﾇ and returns
 * null. The other helpers read a char, build an array class, or test whether a ka.ｋ result is
 * non-null. Most of them also step the static counters ﻐ and ﾒ, each kept within 0..127, and ﾇ
 * builds a string from its arguments under a lock on j.ｋ.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class cz_2 extends cx
  {
    /**
     * ﻐ and ﾒ advance by adding a constant and taking the result mod 128, each step writing the
     * other field. ｋ, ﾇ and ﻛ feed the XOR in ﾇ.
     */
    private static int ﻐ = 1;
    private static char ﻛ = '\ua01e';
    private static long ｋ;
    private static int ﾇ;
    private static int ﾒ;

    public static Object ﻛ(co_2 context, List<Object> args)
    {
        int unused = 2 % 2;
        Class clazz = ﻐ(args, 0, Class.class);
        List params = new ArrayList<>();
        // The parameter list is optional; when args holds only the class, an empty list is passed
        // on.
        if (args.size() > 1) {
            params = ﻐ(args, 1, List.class);

            // With ﻐ at its initial 1, this sets ﾒ to 102.
            int next = ﻐ + 101;
            ﾒ = next % 128;
            int parity = next % 2;
        }

        List types;
        if (args.size() > 2) {
            types = ﻐ(args, 2, List.class);
        } else {
            types = null;
        }

        Exception error;
        // Without a type list the call goes to ka.ﻐ. With one, the list is copied into a Class
        // array for ka.ﾇ, and a non-Class element makes toArray throw, which is caught like any
        // call failure.
        if (types == null) {
            try {
                return ka.ﻐ(clazz, params);
            } catch (Exception e) {
                error = e;
            }
        } else {
            int next = ﻐ + 51;
            ﾒ = next % 128;
            int parity = next % 2;
            try
            {
                Class[] typesClasses = new Class[types.size()];
                types.toArray(typesClasses);
                return ka.ﾇ(clazz, params, typesClasses);
            } catch (Exception e) {
                error = e;
            }
        }

        // Reached only after the chosen call threw. The message joins three strings from ﾇ, whose
        // char and int arguments are computed at runtime from ViewConfiguration, TextUtils and
        // KeyEvent values. It adds the class name, params and, when present, types, and is passed
        // with the exception to cm.ﻐ before null is returned.
        cm.ﻐ(context.ﾇ().ﻛ(),
                new StringBuilder()
                .append(ﾇ("",
                (char) (27713 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)), "\0\0\0\0",
                (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1286077059, "").intern())
                .append(clazz.getName())
                .append(ﾇ("",
                (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16), "\0\0\0\0",
                -1600988829 - TextUtils.getOffsetAfter("", 0), "").intern()).append(params)
                .append(types != null
                ? new StringBuilder()
                .append(ﾇ("",
                (char) (16802 - (byte) KeyEvent.getModifierMetaStateMask()), "\0\0\0\0",
                1785328020 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), "").intern())
                .append(types).toString() : "").toString(), error);

        int next = ﻐ + 83;
        ﾒ = next % 128;
        int parity = next % 2;

        return null;
    }

    public static char ﻐ(List<Object> args)
    {
        int unused = 2 % 2;
        int next = ﾒ + 37;
        ﻐ = next % 128;
        // The parity of the new counter picks the element: even reads index 1, odd reads index 0.
        // With ﾒ at 0, next is 37, so args[0] is read, and its Number value is truncated to a char
        // through intValue.
        char result = (char) ﻐ(args, next % 2 == 0 ? 1 : 0, Number.class).intValue();
        int after = ﻐ + 81;
        ﾒ = after % 128;
        int parity = after % 2;

        return result;
    }

    public static Class ﾒ(List<Object> args)
    {
        int unused = 2 % 2;
        int next = ﻐ + 33;
        ﾒ = next % 128;
        int parity = next % 2;
        // Creating a zero-length array of the given component class yields its array class; for
        // example String.class gives String[].class.
        Class result = Array.newInstance(ﻐ(args, 0, Class.class), 0).getClass();
        int after = ﾒ + 53;
        ﻐ = after % 128;
        int afterParity = after % 2;

        return result;
    }

    public static boolean ﻛ(List<Object> args)
    {
        int unused = 2 % 2;
        int next = ﻐ + 61;
        ﾒ = next % 128;

        // Odd counter values read the Object and the String both from index 0 and the List from
        // index 4; even values read indexes 0, 1 and 2. With ﻐ at 1, next is 62, so the even
        // branch runs. The result is true only when ka.ｋ returns non-null.
        if (next % 2 != 0
                ? ka.ｋ(ﻐ(args, 0, Object.class), ﻐ(args, 0, String.class), ﻐ(args, 4, List.class)) != null
                : ka.ｋ(ﻐ(args, 0, Object.class), ﻐ(args, 1, String.class), ﻐ(args, 2, List.class)) != null) {
            int after = ﻐ + 17;
            ﾒ = after % 128;
            int parity = after % 2;

            return true;
        }
        return false;
    }

    // Decodes an obfuscated string using the shared state held in j.
    private static String ﾇ(String data, char keyChar2, String ivStr, int keyInt2, String keyStr) {
        // keyStr seeds the array named iv and ivStr seeds the array named keyChars. Indexes 0..3
        // of both are read below, so each string needs at least four chars.
        char[] iv = keyStr != null ? keyStr
        .toCharArray() : (char[])null;
        char[] keyChars = ivStr != null ? ivStr
        .toCharArray() : (char[])null;
        char[] valChars = data != null ? data
        .toCharArray() : (char[])null;
        String result;
        // The lock is required because j.ﾒ is the shared loop index and j.ﻐ the shared scratch
        // value; two threads in this loop at once would overwrite each other's state.
        synchronized (j.ｋ)
        {
          char[] ivCopy = iv.clone();
          char[] keyCopy = keyChars.clone();
          // XORing keyChar2 into the first slot and adding keyInt2 to keyCopy[2] make the output
          // differ for the same strings.
          ivCopy[0] = (char) (keyChar2 ^ ivCopy[0]);
          keyCopy[2] += (char) keyInt2;
          int length = valChars.length;
          char[] resultChars = new char[length];
          j.ﾒ = 0;
          while (j.ﾒ < length) {
            int second = (j.ﾒ + 2) % 4;
            int third = (j.ﾒ + 3) % 4;
            // Each step recomputes one of four state slots from the others. The output char is
            // that slot XORed with the input char and the static fields ｋ, ﾇ and ﻛ.
            j.ﻐ = (char) ((ivCopy[j.ﾒ % 4] * 32718 + keyCopy[second]) % 65535);
            keyCopy[third] = (char) ((ivCopy[third] * 32718 + keyCopy[second]) / 65535);
            ivCopy[third] = j.ﻐ;
            int position = j.ﾒ;
            char current = valChars[j.ﾒ];
            resultChars[position] = (char) (int) (ivCopy[third] ^ current ^ ｋ ^ ﾇ ^ ﻛ);
            j.ﾒ++;
          }

          result = new String(resultChars);
        }
        return result;
    }

}
