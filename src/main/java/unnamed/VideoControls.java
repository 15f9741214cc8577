/*
 * Gives a video player its container, control, cover, title, time and progress views, visibility
 * switches for four of them and a state value.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public interface VideoControls {
    View getContainerView();

    void setContainerVisible(boolean visible);

    View getControlView();

    void setControlVisible(boolean visible);

    View getCoverView2();

    void setCoverVisible(boolean visible);

    TextView getTitleView();

    void setTitleVisible(boolean visible);

    TextView getTimeView();

    ProgressBar getProgressBar();

    int getState();
}
