/*
 * Contract for a renderer that is laid out against earlier rects and then drawn.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

public interface UbbRender {

        Rect getBounds();

        void layout(int startX, int startY, int maxWidth, List<Rect> rects);

        void draw(Canvas canvas);
}
