/*
 * Wraps a file message, either adopting a received TIMMessage or building a new one around a
 * single TIMFileElem from a local path and file name. The getters read that first element for
 * name, extension and formatted size. The summary prefers revoke text over the generic file label,
 * and file messages are always forwardable.
 */
package com.vallenix.android.im.data.message;

import com.vallenix.android.im.R;
import com.vallenix.android.im.utils.FileUtils;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import unnamed.ImLoginManager;
import unnamed.StringUtils2;

public class  FileMessage extends Message {
    public FileMessage(TIMMessage timMessage, int type) {
        this.timMessage = timMessage;
        this.type = type;
    }

    public FileMessage(String path, String fileName, int type) {
        timMessage = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        elem.setFileName(fileName);
        timMessage.addElement(elem);
        this.type = type;
    }

    public String getFileName() {
        // Requires element 0 to be a TIMFileElem; any other element type makes the cast throw
        // ClassCastException.
        TIMFileElem elem = (TIMFileElem) timMessage.getElement(0);
        return elem.getFileName();
    }

    public String getFileType() {
        TIMFileElem elem = (TIMFileElem) timMessage.getElement(0);
        if (!elem.getFileName().contains(".")) {
            return "unknown";
        }
        // Returns the extension including its dot, taken from the last dot: "a.tar.gz" gives
        // ".gz", while a name without any dot gives "unknown".
        return elem.getFileName().substring(elem.getFileName().lastIndexOf("."));
    }

    public String getFileSize() {
        TIMFileElem elem = (TIMFileElem) timMessage.getElement(0);
        return FileUtils.formatFileSize(elem.getFileSize());
    }

    @Override
    public String getSummary() {
        if (timMessage == null) {
            return "";
        }
        String revokeSummary = getRevokeSummary();
        // A revoked message reports who revoked it instead of the file label.
        if (!StringUtils2.isEmpty(revokeSummary)) {
            return revokeSummary;
        }
        return ImLoginManager.getInstance().getActivity().getString(R.string.summary_file);
    }

    @Override
    public boolean isSupportForward() {
        // Overrides the base flag, so file messages can always be forwarded.
        return true;
    }

}
