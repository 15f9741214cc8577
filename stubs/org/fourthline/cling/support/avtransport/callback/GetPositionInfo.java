// Stands in for Cling's org.fourthline.cling.support.avtransport.callback.GetPositionInfo: the AVTransport GetPositionInfo action.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.PositionInfo;

public abstract class GetPositionInfo extends ActionCallback {

    public GetPositionInfo(Service service) {
        super(new ActionInvocation(new Action("GetPositionInfo")));
    }

    /**
     * Never calls received; Cling's success reads the reply and passes it on.
     */
    @Override
    public void success(ActionInvocation invocation) {
    }

    public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);
}
