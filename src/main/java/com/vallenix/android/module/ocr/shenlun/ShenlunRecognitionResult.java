package com.vallenix.android.module.ocr.shenlun;

import com.vallenix.android.common.data.BaseData;

/**
 * The essay recognizer's answer for one photographed page: status 0 with no wait time carries the
 * recognized text; otherwise the text is not ready or the page could not be read.
 */
public class ShenlunRecognitionResult extends BaseData {
    private int status;
    private int waitTimeInSeconds;
    private String text;

    public int getStatus() {
        return status;
    }

    public int getWaitTimeInSeconds() {
        return waitTimeInSeconds;
    }

    public String getText() {
        return text;
    }
}
