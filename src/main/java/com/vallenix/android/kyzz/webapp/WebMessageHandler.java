/*
 * Android Handler subclass that leaves string-message handling to concrete subclasses.
 */
package com.vallenix.android.kyzz.webapp;

import android.os.Handler;

/**
 * 消息处理器。
 *
 */
public abstract class WebMessageHandler extends Handler {
    /**
     * Receives one message as a string.
     */
    public abstract void onMessage(String message);
}
