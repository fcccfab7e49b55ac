package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's AdRequest, built from its Builder. The stand-in serves the same
 * placeholder ad for every request.
 */
public class AdRequest {
    public AdRequest(Builder builder) {
    }

    public static class Builder {
        public Builder() {
        }
    }
}
