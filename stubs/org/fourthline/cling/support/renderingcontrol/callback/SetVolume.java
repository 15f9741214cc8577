// Stands in for Cling's org.fourthline.cling.support.renderingcontrol.callback.SetVolume: the RenderingControl SetVolume action.
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Service;

public abstract class SetVolume extends ActionCallback {

    /**
     * Ignores both arguments; Cling sends newVolume to the service.
     */
    public SetVolume(Service service, long newVolume) {
        super(new ActionInvocation(new Action("SetVolume")));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
