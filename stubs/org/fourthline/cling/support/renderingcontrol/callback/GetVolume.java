// Stands in for Cling's org.fourthline.cling.support.renderingcontrol.callback.GetVolume: the RenderingControl GetVolume action.
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Service;

public abstract class GetVolume extends ActionCallback {

    public GetVolume(Service service) {
        super(new ActionInvocation(new Action("GetVolume")));
    }

    /**
     * Never calls received; Cling's success reads CurrentVolume and passes it on.
     */
    @Override
    public void success(ActionInvocation invocation) {
    }

    public abstract void received(ActionInvocation invocation, int currentVolume);
}
