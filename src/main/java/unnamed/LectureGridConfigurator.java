/*
 * Lays out the paging list as a two-column grid. Each lecture item takes one column, and the final
 * adapter position spans the full width.
 */
package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectLecture;

import java.util.Objects;

public class LectureGridConfigurator<T> extends LoadListController<SubjectLecture, T, RecyclerView.ViewHolder> {
    @Override
    protected void setupLayoutManager(RecyclerView list) {
        GridLayoutManager layoutManager = new GridLayoutManager(list.getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter count at each lookup, so the rule follows the list as pages
                // load. With 9 items, positions 0 to 7 take one span each and position 8 takes
                // both.
                return position >= Objects.requireNonNull(list.getAdapter()).getItemCount() - 1
                        ? layoutManager.getSpanCount()
                        : 1;
            }
        });
        list.setLayoutManager(layoutManager);
    }
}
