package unnamed;

import android.view.View;

/**
 * One click on a view, as ClickObservables emits it.
 */
public class ClickEvent {
    private final View view;

    public ClickEvent(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
