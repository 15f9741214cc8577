package unnamed;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** The click listener some view bindings set: ButterKnife's debouncing listener, calling {@code a}. */
public abstract class qw extends DebouncingOnClickListener {

    public abstract void a(View view);

    @Override
    public void doClick(View view) {
        a(view);
    }
}
