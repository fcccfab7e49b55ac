package com.google.android.gms.common.internal;

/**
 * Stand-in for Google Play services' precondition helper (obfuscated d_2): i(value, message)
 * throws a NullPointerException with the message when the value is null, else gives it back.
 */
public class d_2 {
    public static <T> T i(T value, Object message) {
        if (value == null)
            throw new NullPointerException(String.valueOf(message));
        return value;
    }
}
