/*
 * Wraps a voice message, either one that was received or one built from a recorded file path and
 * duration. It carries a convertedResult string that callers set and read. Its summary is the
 * revoke text when there is any, otherwise a localized voice label.
 */
package com.vallenix.android.im.data.message;

import com.vallenix.android.im.R;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import unnamed.ImLoginManager;
import unnamed.StringUtils2;

public class VoiceMessage extends Message {

    /**
     * Stays null until setConvertedResult is called; nothing in this class fills it.
     */
    private String convertedResult;

    public VoiceMessage(TIMMessage timMessage, int chatType) {
        this.timMessage = timMessage;
        this.type = chatType;
    }

    /**
     * Builds an outgoing message holding a single sound element for the given file and duration.
     */
    public VoiceMessage(long duration, String filePath, int chatType) {
        timMessage = new TIMMessage();
        TIMSoundElem soundElem = new TIMSoundElem();
        soundElem.setPath(filePath);
        soundElem.setDuration(duration);
        timMessage.addElement(soundElem);
        this.type = chatType;
    }

    public String getConvertedResult() {
        return convertedResult;
    }

    public void setConvertedResult(String convertedResult) {
        this.convertedResult = convertedResult;
    }

    @Override
    public String getSummary() {
        if (timMessage == null) {
            return "";
        }
        String revokeSummary = getRevokeSummary();
        if (!StringUtils2.isEmpty(revokeSummary)) {
            return revokeSummary;
        }
        // The label is looked up through the activity held by ImLoginManager, as in VideoMessage.
        return ImLoginManager.getInstance().getActivity().getString(R.string.summary_voice);
    }

    @Override
    public boolean isSupportForward() {
        return true;
    }
}
