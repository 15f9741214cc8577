package unnamed;

import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a guide: the path whose outside is dimmed and whose hole shows the screen through,
 * and the views laid over it (in screen coordinates, in a full-screen FrameLayout).
 */
public class GuideLayer {

    private Path highlightPath;
    private final List<View> views = new ArrayList<>();

    public Path getHighlightPath() {
        return highlightPath;
    }

    public void setHighlightPath(Path highlightPath) {
        this.highlightPath = highlightPath;
    }

    public List<View> getViews() {
        return views;
    }

    public void addView(View view) {
        views.add(view);
    }
}
