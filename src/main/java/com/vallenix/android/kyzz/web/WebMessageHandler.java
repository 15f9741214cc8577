/*
 * Abstract callback that handles one string message per call, with subclasses defining onMessage.
 */
package com.vallenix.android.kyzz.web;

public abstract class WebMessageHandler {

    public abstract void onMessage(String message);

}
