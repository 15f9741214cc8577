/*
 * Lays out one button per action in a horizontal row and, when there are two or more actions, adds
 * a MORE button and folds the others behind it. render rebuilds everything and always ends folded.
 * A tap on MORE unfolds the row, and with a delegate set, every tap, MORE included, is passed on
 * as its action. collapse is public so the owner can fold this row again, e.g. when another row
 * unfolds. setEnabled reaches only the action buttons, never MORE.
 */
package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.kyzz.ui.CategoryActionButton.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions of a keypoint row. One action shows as its button; several are folded behind a
 * "more" button that unfolds them (and tells the delegate, so other rows can fold theirs).
 */
public class CategoryActionMenu extends LinearLayout {

    private final List<CategoryActionButton> actionButtons = new ArrayList<CategoryActionButton>();
    private CategoryActionButton moreButton;
    private CategoryActionMenuDelegate delegate;
    /**
     * Set by expand and cleared by collapse. A row with a single action counts as not expanded
     * even though its button shows.
     */
    private boolean expanded;

    public CategoryActionMenu(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public CategoryActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setDelegate(CategoryActionMenuDelegate delegate) {
        this.delegate = delegate;
    }

    public void render(Action[] actions) {
        removeAllViews();
        actionButtons.clear();
        // Cleared so that collapse does not hide a single action behind a MORE button left from an
        // earlier render.
        moreButton = null;
        for (Action action : actions) {
            actionButtons.add(addButton(action));
        }
        if (actions.length > 1) {
            moreButton = addButton(Action.MORE);
        }
        collapse();
    }

    private CategoryActionButton addButton(final Action action) {
        CategoryActionButton button = new CategoryActionButton(getContext());
        button.render(action);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // expand is reached only from the MORE button, which exists only when there are
                // several actions, so moreButton is not null there.
                if (action == Action.MORE) {
                    expand();
                }
                if (delegate != null) {
                    delegate.onActionClick(action);
                }
            }
        });
        addView(button);
        return button;
    }

    private void expand() {
        expanded = true;
        for (CategoryActionButton button : actionButtons) {
            button.setVisibility(VISIBLE);
            // The colours of states set while folded are applied as the buttons show.
            button.setEnabled(button.isEnabled(), true);
        }
        moreButton.setVisibility(GONE);
    }

    /** Folds the actions behind "more"; a single action stays shown. */
    public void collapse() {
        expanded = false;
        // With zero or one action there is no MORE button, and the buttons stay shown.
        if (moreButton == null) {
            return;
        }
        for (CategoryActionButton button : actionButtons) {
            button.setVisibility(GONE);
        }
        moreButton.setVisibility(VISIBLE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setEnabled(Action action, boolean enabled, boolean renderNow) {
        for (CategoryActionButton button : actionButtons) {
            if (button.getAction() == action) {
                button.setEnabled(enabled, renderNow);
            }
        }
    }

    public static abstract class CategoryActionMenuDelegate {
        public abstract void onActionClick(Action action);
    }
}
