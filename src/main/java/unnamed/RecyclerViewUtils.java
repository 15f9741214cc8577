/*
 * Small RecyclerView helpers for inflating item layouts and making placeholder view holders.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtils {

    public static View inflate2(ViewGroup parent, int layout) {
        // attachToRoot is false, so the parent's layout params apply while RecyclerView attaches
        // the view itself.
        return LayoutInflater.
                from(parent.getContext()).inflate(layout, parent, false);
    }

    public static RecyclerView.ViewHolder createEmptyViewHolder(Context context) {
        // ViewHolder is abstract, hence the empty anonymous subclass around a blank View.
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }
}
