// Stands in for Cling's org.fourthline.cling.model.meta.Action: a named service action.
package org.fourthline.cling.model.meta;

public class Action {

    private final String name;

    public Action(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
