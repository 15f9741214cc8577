/*
 * Builds a vertical chapter RecyclerView and keeps its adapter in step with the view model's
 * chapter LiveData. The constructor subscribes with observeForever and replaces the whole list on
 * every change. The owner must call detach to end that subscription, as the navigation dialog does
 * on dismiss.
 */
package unnamed;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.smartpen.data.Chapter;

import java.util.List;

class ChapterListController {
    BookViewModel viewModel;

    RecyclerView recyclerView;
    ChapterListAdapter2 adapter;

    Observer<List<Chapter>> chaptersObserver;

    public ChapterListController(Context context,
                                 BookViewModel viewModel,
                                 ValueConsumer<Chapter> onChapterClick,
                                 ValueMapper<Chapter, Boolean> chapterFilter) {
        this.viewModel = viewModel;
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Computed once when the decoration is created; it adds 3dp below every item.
            private int spacing = DimenUtils.dp(3);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Only the first item gets an extra 15dp top margin, which sets the list apart
                // from the top edge.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top += DimenUtils.dp(15);
                }
                outRect.bottom += spacing;
            }
        });
        adapter = new ChapterListAdapter2(onChapterClick, chapterFilter);
        // Seeds the adapter with the current value so the list is filled right away, before the
        // first observer callback.
        adapter.setChapters(viewModel.chapterLiveData.getValue());
        recyclerView.setAdapter(adapter);

        chaptersObserver = this::onChaptersChanged;
        // Not tied to a lifecycle, so it keeps this controller reachable until detach is called.
        viewModel.chapterLiveData.observeForever(chaptersObserver);
    }

    private void onChaptersChanged(List<Chapter> chapters) {
        adapter.setChapters(chapters);
        adapter.notifyDataSetChanged();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    void detach() {
        viewModel.chapterLiveData.removeObserver(chaptersObserver);
    }
}
