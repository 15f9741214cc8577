package com.vallenix.android.kyzz.constant;

/**
 * The keys under which the app keeps cached server answers.
 */
public class CacheConst {

    /** A course's keypoint tree, kept per request url. */
    public static final String KEY_KEYPOINT_TREE = "keypoint_tree";
}
