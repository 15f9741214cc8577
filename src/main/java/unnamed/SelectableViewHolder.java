package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public abstract class SelectableViewHolder<T extends Selectable2> extends RecyclerView.ViewHolder {

  protected SelectableViewHolder(View itemView) {
    super(itemView);
  }

  protected SelectableViewHolder(ViewGroup parent, int layoutId) {
    this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
  }

  /**
   * The listener is set again on each bind so it refers to the current item.
   */
  protected void bindItem(T t, boolean allowReselect, SelectionCallback<T> callback) {
    refreshState(t);
    itemView.setOnClickListener((v -> handleClick(t, allowReselect, callback, v)));
  }

  private void handleClick(Selectable2 t, boolean allowReselect, SelectionCallback callback, View v) {
    // Tapping a selected item does nothing unless reselect is allowed, in which case it toggles
    // off.
    if (t.isSelected() && !allowReselect) {
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
      return;
    }

    // The callback can veto before any state changes.
    if (callback != null && callback.shouldBlock((T) t)) {
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
      return;
    }
    // Toggles and redraws before notifying, so the adapter sees the new state.
    boolean selected = !t.isSelected();
    t.setSelected(selected);
    refreshState((T) t);

    if (callback != null) {
      callback.onItemSelected((T) t);
    }

    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  interface SelectionCallback<T extends Selectable2> {
    default boolean shouldBlock(T item) {
      return false;
    }

    void onItemSelected(T item);
  }

  /**
   * Draws the item's state; holders bound through {@link #handleClick(SelectableItem, Listener)}
   * redraw in {@link #updateSelected(SelectableItem)} instead.
   */
  protected void refreshState(T item) {
    if (item instanceof SelectableItem) {
      updateSelected((SelectableItem) item);
    }
  }

  public void updateSelected(SelectableItem item) {
  }

  /**
   * The click rule of bindItem for holders that bind a SelectableItem with a Listener: a selected
   * item is tapped again only where the listener allows it (it is then unselected).
   */
  protected void handleClick(SelectableItem item, Listener listener) {
    if (item.isSelected() && (listener == null || !listener.isItemSelectable(item))) {
      return;
    }
    item.setSelected(!item.isSelected());
    updateSelected(item);
    if (listener != null) {
      listener.onItemSelected(item);
    }
  }

  public interface Listener {
    void onItemSelected(SelectableItem item);

    /** Whether a selected item may be tapped again to unselect it. */
    boolean isItemSelectable(SelectableItem item);
  }

}
