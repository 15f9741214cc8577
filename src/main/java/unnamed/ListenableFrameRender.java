/*
 * Hosts the view reported by a ChainedRender inside a FrameLayout and shows the frame only while
 * that view is visible. The constructor replaces the owner's listener with one that forwards to
 * onChildRendered. createView posts renderContent, so the owner draws after the frame has been
 * returned. Further listeners passed to onStateChanged are added to the owner's chain instead of
 * replacing it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ListenableFrameRender extends ContentItem implements StateChangeListener {
    private final FrameLayout container;
    private final ChainedRender owner;

    public ListenableFrameRender(Context context, ChainedRender owner) {
        this.container = new FrameLayout(context);
        this.owner = owner;
        owner.onStateChanged(new ChainedRender.OnRenderEndListener() {
            @Override
            public void onRenderEnd(View view) {
                ListenableFrameRender.this.onChildRendered(view);
            }
        }, true);
    }

    private void onChildRendered(View view) {
        this.container.removeAllViews();
        if (view != null && view.getVisibility() == View.VISIBLE) {
            ViewUtils.addViewMatchWidth(this.container, view);
            setSpaceBefore(0);
            this.container.setVisibility(View.VISIBLE);
            return;
        }
        setSpaceBefore(8);
        this.container.setVisibility(View.GONE);
    }

    @Override
    public View createView() {
        this.container.post(new Runnable() {
            @Override
            public void run() {
                owner.renderContent();
            }
        });
        return this.container;
    }

    @Override
    public void onStateChanged(ChainedRender.OnRenderEndListener onRenderEndListener, boolean replace) {
        this.owner.onStateChanged(onRenderEndListener, false);
    }
}
