package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (no version of play-services-ads is served): an empty
 * request made by its Builder.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
