/*
 * Inflates the subclass's layout into the given container and binds annotated fields there;
 * getLayoutId runs during construction, before any subclass fields are set.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseEntryView {

    public BaseEntryView(Context context, ViewGroup entryView) {
        LayoutInflater.from(context).inflate(getLayoutId(), entryView);
        ButterKnife.bind(this, entryView);
    }

    protected abstract int getLayoutId();
}
