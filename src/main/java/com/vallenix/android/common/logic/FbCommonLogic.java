package com.vallenix.android.common.logic;

/**
 * The app's logic of device-wide flags and settings, as the shared framework knows it.
 */
public abstract class FbCommonLogic {
}
