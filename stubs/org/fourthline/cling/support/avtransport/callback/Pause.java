// Stands in for Cling's org.fourthline.cling.support.avtransport.callback.Pause: the AVTransport Pause action.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Service;

public abstract class Pause extends ActionCallback {

    /**
     * The service is ignored; Cling takes its Pause action.
     */
    public Pause(Service service) {
        super(new ActionInvocation(new Action("Pause")));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
