package com.vallenix.android.common.logic;

/**
 * The app's logic of its local caches, as the shared framework knows it.
 */
public abstract class FbCacheLogic {
}
