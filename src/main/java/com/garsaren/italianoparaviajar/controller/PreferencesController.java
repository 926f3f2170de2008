package com.garsaren.italianoparaviajar.controller;

/**
 * Names of the preference files and keys (each file is named as its key), the language taught, and
 * the ad unit names.
 */
public class PreferencesController {
    public static final String theme = "theme";
    public static final String billing = "billing";
    /**
     * Key in the billing file, true after the remove-ads purchase. Readers default to false, so
     * ads show until then.
     */
    public static final String billing_ads = "billing_ads";
    public static final String rate = "rate";
    public static final String lang_selected = "lang_selected";
    public static final String lang_cel = "lang_cel";

    // The language taught; both language preferences fall back to it.
    public static final String lang = "it";

    /**
     * interstitialAd and appOpenAd are passed as ad unit ids.
     */
    public static final String nativeAd = "nativeAd";
    public static final String interstitialAd = "interstitialAd";
    public static final String appOpenAd = "appOpenAd";
}
