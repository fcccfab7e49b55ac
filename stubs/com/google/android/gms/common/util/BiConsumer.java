package com.google.android.gms.common.util;

/**
 * Stand-in for Google Play services' BiConsumer, as Remote Config's personalization listeners use
 * it: told of each activated value read (the key and the values it came from).
 */
public interface BiConsumer<T, U> {
    void accept(T t, U u);
}
