/*
 * Wraps a video message. Its summary is the revoke text when there is any, otherwise a localized
 * video label.
 */
package com.vallenix.android.im.data.message;

import com.vallenix.android.im.R;
import com.tencent.imsdk.TIMMessage;

import unnamed.ImLoginManager;
import unnamed.StringUtils2;

public class VideoMessage extends Message {

    public VideoMessage(TIMMessage timMessage, int chatType) {
        this.timMessage = timMessage;
        this.type = chatType;
    }

    @Override
    public CharSequence getSummary() {
        if (timMessage == null) {
            return "";
        }
        String revokeSummary = getRevokeSummary();
        if (!StringUtils2.isEmpty(revokeSummary)) {
            return revokeSummary;
        }
        // The label is looked up through the activity held by ImLoginManager, not through a
        // passed-in Context.
        return ImLoginManager.getInstance().getActivity().getString(R.string.summary_video);
    }


    @Override
    public boolean isSupportForward() {
        return true;
    }
}
