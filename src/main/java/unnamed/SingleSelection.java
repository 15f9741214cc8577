/*
 * Generic one-of-many selection for RecyclerView lists, where each item keeps its own selected
 * flag. The adapter attaches a click handler only to holders that provide a Selectable. A click on
 * a bound item that is not yet selected clears the old selection, flags the new item, redraws the
 * whole list, and then tells the listener. Subclasses supply the item list and create the holders.
 * getSelected scans that list for the first flagged item.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选控件的代码实现
 * 注意：本单选控件有以下几个特殊的地方
 * 1. 已选中项目允许再次被点击
 * 2. 初始化时，允许有选中项目
 */
public class SingleSelection {
    /**
     * 可选择的内容
     * 已选中的内容再次被点击，不会产生选择事件
     */
    public interface Selectable {
        void setSelected(boolean selected);

        boolean isSelected();
    }

    /**
     * 可选择内容的提供者
     */
    public interface SelectableProvider {
        Selectable getSelectable();
    }

    /**
     * 选择事件监听器
     */
    public interface OnSelectedListener {
        void onSelected(Selectable selected);
    }

    /**
     * 单选的Adapter
     * <p>
     * 1. 本Adapter已选中项目允许再次被点击
     * 2. 初始化时，允许有选中项目
     */
    public abstract static class SingleSelectAdapter extends RecyclerView.Adapter {
        protected OnSelectedListener listener;

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final RecyclerView.ViewHolder holder = createItemViewHolder(parent, viewType);
            // Holders that do not provide a Selectable get no click handler, so tapping them never
            // changes the selection.
            if (holder instanceof SelectableProvider) {
                holder.itemView.setOnClickListener(view -> handleItemClick(holder, view));
            }
            return holder;
        }

        private void handleItemClick(RecyclerView.ViewHolder holder, View view) {
            Selectable selectable = ((SelectableProvider) holder).getSelectable();
            // A null Selectable means the holder has not been bound yet.
            if (selectable == null) {
                // item is not bound yet
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Re-clicking the selected item only tracks the click and sends no event.
            if (selectable.isSelected()) {
                // selected item is re-click
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Example: A is flagged and B is clicked. A is cleared, B is flagged, the list
            // redraws, and the listener gets B. If several items were flagged, only the first
            // found is cleared.
            Selectable lastSelected = getSelected();
            if (lastSelected != null) {
                lastSelected.setSelected(false);
            }
            selectable.setSelected(true);
            // A full refresh lets both the old row and the new row update how they look.
            notifyDataSetChanged();

            // The listener is read once into a local, so the null check and the call use the same
            // object.
            OnSelectedListener currentListener = this.listener;
            if (currentListener != null) {
                currentListener.onSelected(selectable);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        public void setListener(OnSelectedListener listener) {
            this.listener = listener;
        }

        public Selectable getSelected() {
            // Returns null when the subclass gives no list or when no item is flagged.
            List<Selectable> selectables = getSelectable();
            if (selectables == null) {
                return null;
            }
            for (Selectable item : selectables) {
                if (item.isSelected()) {
                    return item;
                }
            }

            return null;
        }

        protected abstract List<Selectable> getSelectable();

        protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

        /**
         * Copies the items into a new list of the wider type, because a List of E is not a List of
         * Selectable. The items themselves are shared, not copied.
         */
        protected static final <E extends Selectable> List<Selectable> toSelectableList(List<E> src) {
            List<Selectable> ret = new ArrayList<>();
            for (E e : src) {
                ret.add(e);
            }
            return ret;
        }
    }

    /**
     * Base holder for rows that should respond to taps. Subclasses return their bound item from
     * getSelectable.
     */
    public abstract static class SelectableViewHolder extends RecyclerView.ViewHolder implements SelectableProvider {
        public SelectableViewHolder(View itemView) {
            super(itemView);
        }
    }
}
