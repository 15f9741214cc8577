package unnamed;

import butterknife.internal.DebouncingOnClickListener;

/** The click listener the view bindings set: ButterKnife's debouncing listener, calling doClick. */
public abstract class ClickListener extends DebouncingOnClickListener {
}
