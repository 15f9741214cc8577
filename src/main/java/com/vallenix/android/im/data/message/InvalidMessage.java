/*
 * Wraps a message that carries an optional tip string; its summary picks, in order, the revoke
 * text, the invalidTips string, and then the localized invalid label.
 */
package com.vallenix.android.im.data.message;

import com.vallenix.android.im.R;
import com.tencent.imsdk.TIMMessage;

import unnamed.ImLoginManager;
import unnamed.StringUtils2;

public class InvalidMessage extends Message {
    String invalidTips;

    public InvalidMessage(TIMMessage timMessage, String invalidTips, int type) {
        this.timMessage = timMessage;
        this.invalidTips = invalidTips;
        this.type = type;
    }

    @Override
    public CharSequence getSummary() {
        // Needs a non-null timMessage, since getRevokeSummary reads its status without a guard.
        String revokeSummary = getRevokeSummary();
        if (!StringUtils2.isEmpty(revokeSummary)) {
            return revokeSummary;
        }
        if (!StringUtils2.isEmpty(invalidTips)) {
            return invalidTips;
        }
        return ImLoginManager.getInstance().getActivity().getString(R.string.summary_invalid);
    }
}
