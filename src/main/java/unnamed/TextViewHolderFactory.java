package unnamed;

import android.view.ViewGroup;

import com.vallenix.android.one_to_one.ui.selectable.text.TextViewHolder;

/**
 * Makes title rows from one layout, which holds the title view a TextViewHolder binds.
 */
public class TextViewHolderFactory {
    private final int layoutId;

    public TextViewHolderFactory(int layoutId) {
        this.layoutId = layoutId;
    }

    public TextViewHolder create(ViewGroup parent) {
        return new TextViewHolder(parent, layoutId);
    }
}
