package unnamed;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import com.vallenix.android.ubb.UbbView;

public class UbbScrollHelper {

    /**
     * Computed once at class load to centre a 228dp band, e.g. (1920 - 684) / 2 = 618 px on a 1920
     * px screen at 3x density.
     */
    public static final int DEFAULT_TOP_OFFSET = (ScreenUtils.getScreenHeight() - DimenUtils.dpToPx(228)) / 2 ;

    public static void scrollToNode(UbbView ubbView, ViewGroup scrollView, long nodeId,
                                     int topOffset) {
        if (ubbView == null || scrollView == null) {
            return;
        }
        for (Object item : ubbView.getElements(PopupNoteRender.class)) {
            PopupNoteRender element = (PopupNoteRender) item;
            if (TextUtils.equals(((FloatElement) element.getElement()).getFloatAttributes().getId(), String.valueOf(nodeId))) {
                Rect bounds = element.getBounds2();
                int[] direction = new int[2];
                ubbView.getLocationOnScreen(direction);
                // After scrolling by dy the note's top sits topOffset px below the screen top.
                // Only the first matching note scrolls; no match means no scroll.
                int dy = direction[1] + bounds.top
                        + ubbView.getPaddingTop() - topOffset;
                if (scrollView instanceof ScrollView) {
                    ((ScrollView) scrollView).smoothScrollBy(0, dy);
                } else if (scrollView instanceof NestedScrollView){
                    ((NestedScrollView) scrollView).b(0, dy);
                } else {
                    scrollView.scrollBy(0, dy);
                }
                return;
            }
        }
    }

}
