package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link BaseItemDelegate} under the method names the account info pages write:
 * createViewHolder makes a row, bindData fills it with its item.
 */
public abstract class ItemBinder<T, VH extends RecyclerView.ViewHolder> extends BaseItemDelegate<T, VH> {

    @NonNull
    public abstract VH createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    public abstract void bindData(@NonNull VH holder, @NonNull T data);

    @Override
    protected VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(VH holder, T item) {
        bindData(holder, item);
    }
}
