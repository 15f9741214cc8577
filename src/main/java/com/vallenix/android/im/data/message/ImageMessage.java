/*
 * Wraps an image message, either adopting a received TIMMessage or building one around a single
 * TIMImageElem from a local path. Its summary is the revoke text when the message was revoked and
 * the localized image label otherwise, and image messages are always forwardable.
 */
package com.vallenix.android.im.data.message;

import com.vallenix.android.im.R;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

import unnamed.ImLoginManager;
import unnamed.StringUtils2;

public class ImageMessage extends Message {
    public ImageMessage(TIMMessage TIMMessage, int type) {
        this.timMessage = TIMMessage;
        this.type = type;
    }

    public ImageMessage(String path, boolean isOrigin, int type) {
        timMessage = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // Passes level 0 to the SDK image element when isOrigin is true and 1 otherwise.
        elem.setLevel(isOrigin ? 0 : 1);
        timMessage.addElement(elem);
        this.type = type;
    }

    @Override
    public String getSummary() {
        if (timMessage == null) {
            return "";
        }
        // Revoke text takes priority, so a revoked image shows who revoked it.
        String revokeSummary = getRevokeSummary();
        if (!StringUtils2.isEmpty(revokeSummary)) {
            return revokeSummary;
        }
        return ImLoginManager.getInstance().getActivity().getString(R.string.summary_image);
    }

    @Override
    public boolean isSupportForward() {
        return true;
    }

}
