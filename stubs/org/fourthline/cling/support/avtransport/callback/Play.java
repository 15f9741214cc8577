// Stands in for Cling's org.fourthline.cling.support.avtransport.callback.Play: the AVTransport Play action.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Service;

public abstract class Play extends ActionCallback {

    /**
     * The service is ignored; Cling takes its Play action.
     */
    public Play(Service service) {
        super(new ActionInvocation(new Action("Play")));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
