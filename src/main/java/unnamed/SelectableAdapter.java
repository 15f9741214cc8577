/*
 * RecyclerView adapter that shows Selectable2 items through holders made by a factory. Holders
 * flip the item's selected flag on click. The adapter then applies the selection rules and reports
 * the clicked item and every currently selected item to the listener. The item list belongs to the
 * caller and is changed in place through setSelected.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.ui.selectable.SelectableGroup;

import java.util.ArrayList;
import java.util.List;

public class SelectableAdapter<T extends Selectable2> extends RecyclerView.Adapter<SelectableViewHolder<T>> {

  private final SelectableGroup.SelectionListener<T> listener;
  private final boolean multiSelect;
  private final boolean allowReselect;
  private List<T> items;
  private ViewHolderFactory<T> holderFactory;

  public SelectableAdapter(SelectableGroup.SelectionListener<T> listener, boolean multiSelect, boolean allowReselect, ViewHolderFactory<T> factory) {
    this.listener = listener;
    this.multiSelect = multiSelect;
    this.allowReselect = allowReselect;
    this.holderFactory = factory;
  }

  @Override
  public SelectableViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
    return holderFactory.createViewHolder(parent);
  }

  @Override
  public void onBindViewHolder(final SelectableViewHolder<T> holder, int position) {
    holder.bindItem(
      items.get(position),
      allowReselect,
      new SelectableViewHolder.SelectionCallback<T>() {
        @Override
        public boolean shouldBlock(T item) {
          if (listener != null) {
            // Whatever isSelectable returns is used as the blocking result; without a listener
            // nothing is blocked.
            return listener.isSelectable(item);
          }
          return false;
        }

        @Override
        public void onItemSelected(T item) {
          // The rules run before the selected items are collected, so the listener sees the final
          // state.
          handleSelection(item);
          if (listener != null) {
            List<T> selectedItems = new ArrayList<>();
            for (T i : items) {
              if (i.isSelected()) {
                selectedItems.add(i);
              }
            }
            listener.onSelected(item, selectedItems);
          }
        }
      }
    );
  }

  @Override
  public int getItemCount() {
    // A null or empty list counts as zero items.
    return CollectionUtils2.isNotEmpty(items) ? items.size() : 0;
  }

  public void setItems(List<T> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  /**
   * Only a newly selected item changes the others; unselecting one leaves the rest as they are.
   */
  private void handleSelection(T t) {
    if (!t.isSelected()) {
      return;
    }
    // In multi-select mode, picking a normal item clears only the exclusive items. In
    // single-select mode, or when an exclusive item is picked, every other item is cleared.
    if (multiSelect && !t.isExclusive()) {
      for (T item : items) {
        if (item.isExclusive()) {
          item.setSelected(false);
        }
      }
    } else {
      for (T item : items) {
        // Because T is a Selectable2, this calls the interface's equals(Selectable2) overload
        // rather than Object.equals.
        boolean selected = item.equals(t);
        item.setSelected(selected);
      }
    }

    notifyDataSetChanged();
  }

  public void clearSelection() {
    // A null or empty list needs no refresh.
    if (CollectionUtils.isEmpty(items)) {
      return;
    }
    for (T item : items) {
      item.setSelected(false);
    }
    notifyDataSetChanged();
  }

}
