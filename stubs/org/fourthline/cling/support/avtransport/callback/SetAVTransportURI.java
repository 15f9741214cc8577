// Stands in for Cling's org.fourthline.cling.support.avtransport.callback.SetAVTransportURI: the AVTransport SetAVTransportURI action.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Service;

public abstract class SetAVTransportURI extends ActionCallback {

    /**
     * All arguments are ignored; Cling sends the URI and metadata.
     */
    public SetAVTransportURI(Service service, String uri, String metadata) {
        super(new ActionInvocation(new Action("SetAVTransportURI")));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
