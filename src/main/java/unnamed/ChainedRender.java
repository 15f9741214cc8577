/*
 * Lets a render report the view it finished drawing to one or more listeners, and lets wrapper
 * renders host that view. A ChainedRender holds a single listener: onStateChanged either replaces
 * it or wraps it together with the new one, and notifyRenderEnd passes a view to it.
 * ListenableSectionRender registers itself as the owner's listener, replacing any earlier one, and
 * then fills its content container whenever the owner reports a view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.question.common.render.SectionRender;

public abstract class ChainedRender extends SolutionItem implements StateChangeListener {
    public OnRenderEndListener listener;

    public abstract void renderContent();

    public interface OnRenderEndListener {
        void onRenderEnd(View view);
    }

    // Unless replacing, a new listener is called after the one already set.
    @Override
    public void onStateChanged(final OnRenderEndListener onRenderEndListener, boolean replace) {
        if (!replace) {
            final OnRenderEndListener previous = this.listener;
            if (previous != null) {
                this.listener = new OnRenderEndListener() {
                    @Override
                    public void onRenderEnd(View view) {
                        notifyBoth(previous, onRenderEndListener, view);
                    }
                };
                return;
            }
        }
        this.listener = onRenderEndListener;
    }

    private static void notifyBoth(OnRenderEndListener first, OnRenderEndListener second, View view) {
        first.onRenderEnd(view);
        second.onRenderEnd(view);
    }

    /**
     * Subclasses call this with their finished view; if no listener is set, nothing happens.
     */
    public void notifyRenderEnd(View view) {
        OnRenderEndListener onRenderEndListener = this.listener;
        if (onRenderEndListener != null) {
            onRenderEndListener.onRenderEnd(view);
        }
    }

    public static class ListenableSectionRender extends SectionRender implements OnRenderEndListener, StateChangeListener {
        private final ChainedRender owner;

        public ListenableSectionRender(Context context, String title, ChainedRender owner) {
            this(context, title, owner, null, false, false);
        }

        public ListenableSectionRender(Context context, String title, ChainedRender owner, SectionRender.ToggleListener toggleListener, boolean unexpandable, boolean initialState) {
            super(context, title, owner, toggleListener, unexpandable, initialState);
            this.owner = owner;
            // Passing true drops any listener the owner already had, so listeners that must stay
            // need to be added after this constructor runs.
            owner.onStateChanged(this, true);
            setSpaceBefore(8);
        }

        @Override
        public void onRenderEnd(View view) {
            // The container is emptied first, so each report replaces the previous view. A null or
            // hidden view leaves it empty and restores 8 units of space before the section.
            this.contentContainer.removeAllViews();
            if (view != null && view.getVisibility() == View.VISIBLE) {
                if (view.getVisibility() == View.VISIBLE) {
                    setSpaceBefore(0);
                    ViewUtils.addViewMatchWidth(this.contentContainer, view);
                }
            } else {
                setSpaceBefore(8);
            }
        }

        @Override
        public View createView() {
            // Posting defers the owner's createView until the root view's message queue runs it,
            // which is after this method has returned the root view.
            this.rootView.post(new Runnable() {
                @Override
                public void run() {
                    owner.createView();
                }
            });
            return this.rootView;
        }

        @Override
        public void onStateChanged(OnRenderEndListener onRenderEndListener, boolean replace) {
            // The replace flag is ignored and the listener is always appended to the owner's
            // chain, so this section keeps receiving reports.
            this.owner.onStateChanged(onRenderEndListener, false);
        }
    }
}
