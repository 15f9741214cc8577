// Stands in for Cling's org.fourthline.cling.model.action.ActionInvocation: one call of an action.
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Action;

public class ActionInvocation {

    private final Action action;

    public ActionInvocation(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
