package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vallenix.android.question.common.R;

import unnamed.ValueConsumer;

/**
 * The bar above a question pager: a timer, a slot for an extra view, and action items (scratch
 * paper, answer card, mark, more...) that the screen's layout or a menu resource puts into it.
 * Items are found by id, in the bar first and then in the rest of the screen.
 */
public class ExerciseBar extends LinearLayout {
    private TextView timerView;
    private FrameLayout customContainer;

    public ExerciseBar(Context context) {
        this(context, null);
    }

    public ExerciseBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExerciseBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private View findItem(int id) {
        View item = findViewById(id);
        if (item == null && getRootView() != this) {
            item = getRootView().findViewById(id);
        }
        return item;
    }

    public ExerciseBar setItemVisible(int id, boolean visible) {
        View item = findItem(id);
        if (item != null) {
            item.setVisibility(visible ? VISIBLE : GONE);
        }
        return this;
    }

    public ExerciseBar setItemEnabled(int id, boolean enabled) {
        View item = findItem(id);
        if (item != null) {
            item.setEnabled(enabled);
        }
        return this;
    }

    public ExerciseBar setItemClickListener(int id, View.OnClickListener listener) {
        View item = findItem(id);
        if (item != null) {
            item.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Replaces the action items with one per visible menu item, each with the menu item's id and
     * title.
     */
    public ExerciseBar inflateMenu(int menuRes) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != timerView && child != customContainer && child.getId() != R.id.question_bar_time_text) {
                removeViewAt(i);
            }
        }
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new android.view.MenuInflater(getContext()).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            TextView item = new TextView(getContext());
            item.setId(menuItem.getItemId());
            item.setText(menuItem.getTitle());
            item.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            item.setPadding(padding, 0, padding, 0);
            item.setVisibility(menuItem.isVisible() ? VISIBLE : GONE);
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    /** Enables or disables every action item; the timer stays as it is. */
    public void setActionsEnabled(boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != timerView) {
                child.setEnabled(enabled);
            }
        }
    }

    public void setActive(boolean active) {
        setActionsEnabled(active);
    }

    /** What a tap on the bar itself does; null makes the bar ignore taps. */
    public void setOnBarClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
        setClickable(listener != null);
    }

    /** The slot at the start of the bar, handed to the setup to fill. */
    public void setupCustomView(ValueConsumer<FrameLayout> setup) {
        if (customContainer == null) {
            customContainer = new FrameLayout(getContext());
            addView(customContainer, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setup.accept(customContainer);
    }

    public void setupExtraView(ValueConsumer<FrameLayout> setup) {
        setupCustomView(setup);
    }

    private TextView getTimerView() {
        if (timerView == null) {
            View existing = findViewById(R.id.question_bar_time_text);
            if (existing instanceof TextView) {
                timerView = (TextView) existing;
            } else {
                timerView = new TextView(getContext());
                timerView.setId(R.id.question_bar_time_text);
                timerView.setGravity(Gravity.CENTER_VERTICAL);
                addView(timerView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        return timerView;
    }

    /** Shows the timer with the given text. */
    public ExerciseBar setTime(String time) {
        TextView timer = getTimerView();
        timer.setVisibility(VISIBLE);
        timer.setText(time);
        return this;
    }

    public ExerciseBar setTimeText(String time) {
        return setTime(time);
    }

    public ExerciseBar setTimerText(String time) {
        getTimerView().setText(time);
        return this;
    }

    public ExerciseBar setTimerVisible(boolean visible) {
        getTimerView().setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ExerciseBar setTimerEnabled(boolean enabled) {
        getTimerView().setEnabled(enabled);
        return this;
    }

    public ExerciseBar setTimerClickListener(View.OnClickListener listener) {
        getTimerView().setOnClickListener(listener);
        return this;
    }

    public Item getTimerItem() {
        return new Item(getTimerView());
    }

    public Item timerItem() {
        return getTimerItem();
    }

    /** The last action item of the bar. */
    public Item getRightItem() {
        return new Item(getChildCount() == 0 ? getTimerView() : getChildAt(getChildCount() - 1));
    }

    /**
     * One view of the bar; each call returns the item so calls can be chained.
     */
    public static class Item {
        private final View view;

        Item(View view) {
            this.view = view;
        }

        public Item setVisible(boolean visible) {
            view.setVisibility(visible ? VISIBLE : GONE);
            return this;
        }

        public Item enable(boolean enabled) {
            view.setEnabled(enabled);
            return this;
        }

        /** A timer that may not be paused is shown disabled. */
        public Item setPauseEnabled(boolean enabled) {
            return enable(enabled);
        }

        public Item setOnClickListener(View.OnClickListener listener) {
            view.setOnClickListener(listener);
            return this;
        }

        public Item setClickListener(View.OnClickListener listener) {
            return setOnClickListener(listener);
        }

        public Item onClick(View.OnClickListener listener) {
            return setOnClickListener(listener);
        }
    }
}
