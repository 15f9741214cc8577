/*
 * Shows a book's table of contents as an indented list and hands the chosen chapter back to the
 * hosting reader activity. Once the activity exists, the fragment shows a progress dialog and
 * observes the chapter list from the activity's data source. Each delivery dismisses the progress
 * and rebinds the title, close button, divider decoration and adapter. The adapter flattens the
 * chapter tree depth-first, up to three levels, into ChapterItem rows. A row's level sets both its
 * left indent and its divider inset. Back, the close button and picking a row all end in
 * closeChapters.
 */
package com.vallenix.android.ebook.chapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.ebook.R;
import com.vallenix.android.epub.EpubView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.EbookDataSource;
import unnamed.EbookReaderView;
import unnamed.FragmentNavigator;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;

public class ChapterFragment extends FbFragment {

    /**
     * Assigned in onActivityCreated; bindChapters reads the book title from it.
     */
    EbookDataSource viewModel;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ebook_chapter_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setActivityListener(this::onBackPressed);

        // The dialog stays up until the first chapter list reaches onChaptersChanged.
        getDialogManager().showProgress(getActivity(), "");

        // The host activity must implement EbookReaderView, or these casts throw
        // ClassCastException.
        viewModel = ((EbookReaderView) getActivity()).getEbookData();

        // The observer is registered with this fragment as owner, and each list it receives
        // rebuilds the whole view.
        viewModel.getHighlights()
            .observe(this, this::onChaptersChanged);
    }

    private boolean onBackPressed() {
        closeChapters();
        return true;
    }

    private void onChaptersChanged(List<EpubView.ChapterNode> chapterNodes) {
        getDialogManager().dismissProgress();
        bindChapters(chapterNodes);
    }

    /**
     * This can run more than once, so it replaces the layout manager and adapter and clears
     * earlier decorations. Without the clearing loop, dividers and indents would stack up.
     */
    private void bindChapters(List<EpubView.ChapterNode> chapterNodes) {
        // Setting a click listener makes the root clickable, so taps on empty space stop here and
        // are only tracked.
        getView().setOnClickListener(ChapterFragment::trackClick);

        new ViewBinder(getView())
            .setClickListener(R.id.chapter_close, this::onCloseClick)
            .setText(R.id.chapter_title, (CharSequence) viewModel.getBook().getTitle());

        RecyclerView recyclerView = getView().findViewById(R.id.chapter_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            private final Rect bounds = new Rect();
            private Drawable divider;
            // The indent is 20dp per level. getItemOffsets computes the same amount, so rows and
            // dividers stay aligned.
            private int indentWidth = DensityUtils2.dpToPx(20.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Example at density 3: a level-2 row gets a 2 × 60 = 120 pixel left offset.
                int position = parent.getChildAdapterPosition(view);
                ChapterAdapter adapter = (ChapterAdapter) parent.getAdapter();
                ChapterItem viewModel = adapter.getItem(position);
                outRect.left = viewModel.level * DensityUtils2.dpToPx(20.0F);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (parent.getLayoutManager() == null) {
                    return;
                }
                // The drawable is loaded once, on the first draw, and then reused.
                if (divider == null) {
                    divider = getResources().getDrawable(R.drawable.ebook_divider);
                }

                // The save is matched by the restore after the loop, which undoes the padding clip
                // for later drawing.
                c.save();

                int left;
                int right;

                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    c.clipRect(left, parent.getPaddingTop(), right,
                            parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }

                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);

                    // When the last visible child ends above the list's bottom, the list is
                    // shorter than the view, so that row gets no divider.
                    if ((i == childCount - 1) && (parent.getMeasuredHeight() > 0) &&
                            (parent.getMeasuredHeight() > child.getBottom())) {
                        continue;
                    }

                    // The final adapter item never gets a divider, even when it is partly scrolled
                    // off.
                    if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                        continue;
                    }

                    int position = parent.getChildAdapterPosition(child);
                    ChapterAdapter adapter = (ChapterAdapter) parent.getAdapter();
                    ChapterItem viewModel = adapter.getItem(position);

                    parent.getDecoratedBoundsWithMargins(child, bounds);
                    // Adding the translation keeps dividers attached to rows while they animate.
                    // The divider is drawn inside the bottom edge of the row's bounds.
                    final int bottom = bounds.bottom + Math.round(child.getTranslationY());
                    final int top = bottom - divider.getIntrinsicHeight();

                    // The left edge is inset by level × indentWidth, so each divider starts where
                    // its indented row starts.
                    divider.setBounds(left + viewModel.level * indentWidth, top, right, bottom);
                    divider.draw(c);
                }
                c.restore();
            }
        });
        recyclerView.setAdapter(new ChapterAdapter(chapterNodes, this::onChapterSelected));
    }

    private static void trackClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCloseClick(View view) {
        closeChapters();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The chapter node goes to the host activity before the list closes.
     */
    private void onChapterSelected(EpubView.ChapterNode chapterNode) {
        ((EbookReaderView) getActivity()).addHighlight(chapterNode);
        closeChapters();
    }

    private void closeChapters() {
        FragmentNavigator.removeFragment(getParentFragment(), 0);
        ((EbookReaderView) getActivity()).refresh();
    }

    static class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<ChapterItem> items = new ArrayList<>();
        ValueConsumer<EpubView.ChapterNode> listener;

        public ChapterAdapter(List<EpubView.ChapterNode> list, ValueConsumer<EpubView.ChapterNode> listener) {
            this.listener = listener;
            // flatten fills the list in tree order, which becomes the adapter positions.
            items.clear();
            flatten(items, list, 0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChapterViewHolder2(parent, listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChapterViewHolder2 vh = (ChapterViewHolder2) holder;
            vh.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ChapterItem getItem(int position) {
            return items.get(position);
        }

        /**
         * The walk is depth-first pre-order, so each child follows its parent. For example, A
         * containing A1, which contains A1a, which contains X, gives A at level 0, A1 at 1 and A1a
         * at 2; X is dropped at level 3. The index is the row's position among its siblings.
         */
        private static void flatten(List<ChapterItem> result, List<EpubView.ChapterNode> chapters, int level) {
            if (CollectionUtils2.isEmpty(chapters)) {
                return;
            }
            // 最多展示三级
            if (level >= 3) {
                return;
            }
            for (int i = 0; i < chapters.size(); i++) {
                result.add(new ChapterItem(level, i, chapters.get(i)));
                flatten(result, chapters.get(i).subChapters, level + 1);
            }
        }
    }

    static class ChapterItem {
        public int level;
        public int index;
        public EpubView.ChapterNode chapter;

        public ChapterItem(int level, int index, EpubView.ChapterNode chapter) {
            this.level = level;
            this.index = index;
            this.chapter = chapter;
        }
    }

    static class ChapterViewHolder2 extends RecyclerView.ViewHolder {

        ValueConsumer<EpubView.ChapterNode> listener;

        public ChapterViewHolder2(ViewGroup parent, ValueConsumer<EpubView.ChapterNode> listener) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ebook_chapter_item_view, parent, false));
            this.listener = listener;
        }

        /**
         * The click listener is set again on every bind because holders are recycled for other
         * rows. The shown page number is pageOffset + 1.
         */
        public void bind(ChapterItem chapterItem) {
            new ViewBinder(itemView)
            .setText(R.id.chapter_title, (CharSequence) chapterItem.chapter.tocRef.getTitle())
            .setText(R.id.chapter_book_index, (CharSequence) ("" + (chapterItem.chapter.pageOffset + 1)));
            itemView.setOnClickListener(view -> ChapterViewHolder2.this.onItemClick(chapterItem, view));
        }

        private void onItemClick(ChapterItem chapterItem, View view) {
            // Without a listener the click is still tracked but selects nothing.
            if (listener != null) {
                listener.accept(chapterItem.chapter);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
