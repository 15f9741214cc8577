// Stand-in for AndroidSwipeLayout's recycler swipe manager (com.daimajia.swipe:library, not served; the adapter names it
// SwipeItemManager): keeps the swipe layouts shown by the rows and, in Single mode, closes the others when one opens.
package unnamed;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

public class SwipeItemManager {

    private final SwipeAdapterHost host;
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();
    private Attributes.Mode mode = Attributes.Mode.Single;

    public SwipeItemManager(SwipeAdapterHost host) {
        this.host = host;
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    /**
     * Keeps no open positions, so a recycled row keeps whatever open or closed state its layout
     * had; the library's manager records them and reopens or closes each layout on bind.
     */
    public void bind(View view, int position) {
        SwipeLayout swipeLayout = view.findViewById(host.getSwipeLayoutId(position));
        if (swipeLayout == null || !shownLayouts.add(swipeLayout)) {
            return;
        }
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (mode == Attributes.Mode.Single) {
                    closeAllExcept(layout);
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        });
    }

    public void removeShownLayout(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    public void closeAllItems() {
        closeAllExcept(null);
    }

    private void closeAllExcept(SwipeLayout kept) {
        for (SwipeLayout layout : shownLayouts) {
            if (layout != kept) {
                layout.close();
            }
        }
    }
}
