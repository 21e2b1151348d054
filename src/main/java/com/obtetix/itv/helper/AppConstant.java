package com.obtetix.itv.helper;

public class AppConstant {
    /** The Google API key that the YouTube player is initialised with; the publisher puts theirs here. */
    public static final String CONS_GOOGLE_KEY = "YOUR_GOOGLE_API_KEY";
}
