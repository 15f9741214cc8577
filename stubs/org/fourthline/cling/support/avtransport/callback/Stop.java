// Stands in for Cling's org.fourthline.cling.support.avtransport.callback.Stop: the AVTransport Stop action.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Service;

public abstract class Stop extends ActionCallback {

    /**
     * The service is ignored; Cling takes its Stop action.
     */
    public Stop(Service service) {
        super(new ActionInvocation(new Action("Stop")));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
