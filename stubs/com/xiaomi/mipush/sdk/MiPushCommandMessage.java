// Stand-in for Xiaomi MiPush's command result (com.xiaomi.mipush.sdk.MiPushCommandMessage), which no registry serves.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Nothing fills it in this stub, so getters give null, zero or an empty list.
 */
public class MiPushCommandMessage implements Serializable {

    private String command;
    private List<String> commandArguments = new ArrayList<>();
    private long resultCode;
    private String reason;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }
}
