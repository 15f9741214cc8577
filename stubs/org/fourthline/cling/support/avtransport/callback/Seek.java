// Stands in for Cling's org.fourthline.cling.support.avtransport.callback.Seek: the AVTransport Seek action.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.SeekMode;

public abstract class Seek extends ActionCallback {

    /**
     * All arguments are ignored; Cling sends mode and target.
     */
    public Seek(Service service, SeekMode mode, String relativeTimeTarget) {
        super(new ActionInvocation(new Action("Seek")));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
