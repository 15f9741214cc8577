// Stand-in for the Easemob Kefu (helpdesk) SDK's com.hyphenate.helpdesk.model.ToCustomServiceInfo, which no registry serves.
package com.hyphenate.helpdesk.model;

/**
 * The robot's offer to hand the visitor over to a human agent (weichat ctrlType
 * "TransferToKfHint"), with its control arguments.
 */
public class ToCustomServiceInfo {
    private final String ctrlArgs;

    public ToCustomServiceInfo(String ctrlArgs) {
        this.ctrlArgs = ctrlArgs;
    }

    public String getCtrlArgs() {
        return ctrlArgs;
    }
}
