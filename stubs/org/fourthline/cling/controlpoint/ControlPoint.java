// Stands in for Cling's org.fourthline.cling.controlpoint.ControlPoint: searches the network and runs actions.
package org.fourthline.cling.controlpoint;

public interface ControlPoint {
    void search(int mxSeconds);

    void execute(ActionCallback callback);
}
