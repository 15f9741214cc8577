/*
 * Shows the reader's bookmarks or its other notes as a list inside a panel, with the mode read
 * from the "is_bookmark" argument. onActivityCreated wires the views and observes the host
 * activity's note data, and it starts a fetch only when no value is held yet. Each change is
 * filtered by note type in showNotes and handed to NoteAdapter, which picks a row layout from each
 * note's type. Tapping a row asks the activity to show that note and then closes the panel.
 * Closing removes the fragment and refreshes the reader. The host activity must implement
 * EbookReaderView, because the code casts to it.
 */
package com.vallenix.android.ebook.note;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.ebook.R;
import com.vallenix.android.epub.Note;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import androidx.recyclerview.widget.DividerItemDecoration;
import unnamed.EbookDataSource;
import unnamed.EbookReaderView;
import unnamed.FragmentNavigator;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;

public class NoteListFragment extends FbFragment {
    private boolean bookmarkMode;

    /**
     * Use this factory: onActivityCreated reads "is_bookmark" from getArguments(), which is null
     * for an instance built without arguments.
     */
    public static NoteListFragment newInstance(boolean isBookmark) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_bookmark", isBookmark);
        NoteListFragment fragment = new NoteListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ebook_note_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set before the observer below is registered, so showNotes always filters with the right
        // mode.
        bookmarkMode = getArguments().getBoolean("is_bookmark");
        // handleBack always returns true, so the back press is consumed after closing the panel.
        setActivityListener(() -> handleBack());
        // Setting a click listener makes the root clickable, so taps on empty parts of the panel
        // stop here instead of reaching views behind it.
        getView().setOnClickListener(NoteListFragment::onRootClick);
        getView().findViewById(R.id.note_close).setOnClickListener(this::onCloseClicked);
        TextView title = getView().findViewById(R.id.note_tip);
        title.setText(bookmarkMode ? "书签" : "笔记");


        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerItemDecoration dividerDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        dividerDecoration.setDrawable(getResources().getDrawable(R.drawable.ebook_list_divider));
        recyclerView.addItemDecoration(dividerDecoration);

        NoteAdapter noteAdapter = new NoteAdapter(this::onNoteClicked);
        recyclerView.setAdapter(noteAdapter);

        // The notes live in the activity's data source, so they are shared with the reader rather
        // than owned by this fragment.
        EbookDataSource data = ((EbookReaderView) getActivity()).getEbookData();
        // Bound to this fragment's lifecycle; every new value redraws the whole list through
        // showNotes.
        data.getNotes().observe(this, notes -> showNotes(noteAdapter, notes));
        if (data.getNotes().getValue() == null) {
            // The success callback does nothing, so the list is drawn only by the observer above;
            // errors show the failure container.
            data.fetchNotes().subscribe(NoteListFragment::onNotesReceived,
                    e -> onLoadError(e));
        }
    }

    private boolean handleBack() {
        closeFragment();
        return true;
    }
    private static void onRootClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCloseClicked(View view) {
        closeFragment();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onNoteClicked(Note note) {
        ((EbookReaderView) getActivity()).showNoteDialog(note);
        closeFragment();
    }

    private static void onNotesReceived(BaseRsp rsp) throws Exception {
    }

    /**
     * Type 3 is a bookmark; bookmark mode keeps only type 3, and note mode keeps every other type.
     * Example: types [1, 2, 3, 3] give two rows in each mode, [3, 3] in bookmark mode and [1, 2]
     * in note mode.
     */
    private void showNotes(NoteAdapter noteAdapter, List<Note> notes) {
        List<Note> filteredNotes = new ArrayList<>();
        for (Note n : notes) {
            if (bookmarkMode) {
                if (n.type == 3) {
                    filteredNotes.add(n);
                }
            } else {
                if (!(n.type == 3)) {
                    filteredNotes.add(n);
                }
            }
        }
        // The empty state reuses the failure container with a mode-specific message; the count
        // text and the adapter are left as they were.
        if (CollectionUtils2.isEmpty(filteredNotes)) {
            showEmptyTip();
        } else {
            getView().findViewById(R.id.load_fail_container).setVisibility(View.GONE);
            TextView viewById = getView().findViewById(R.id.note_count);
            // Five matching notes give "共5条".
            viewById.setText(String.format("共%s条", filteredNotes.size()));
            noteAdapter.setNotes(filteredNotes);
            noteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The view can already be gone when the fetch fails after the panel closed, so nothing is
     * touched then.
     */
    private void onLoadError(Throwable e) throws Exception {
        if (getView() == null) {
            return;
        }
        showLoadFailed();
    }

    private void showEmptyTip() {
        new ViewBinder(getView())
                .setVisibility(R.id.load_fail_container, View.VISIBLE)
                .setText(R.id.fail_view, (bookmarkMode ? "你还没有添加过书签哦" :
                        "你还没有做过笔记哦"));
    }

    private void showLoadFailed() {
        View container = getView().findViewById(R.id.load_fail_container);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Removal goes through the parent fragment, and the reader is refreshed afterwards so it
     * reflects any note changes.
     */
    private void closeFragment() {
        FragmentNavigator.removeFragment(getParentFragment(), 0);
        ((EbookReaderView) getActivity()).refresh();
    }


    /**
     * The view type is the note's own type field, so RecyclerView creates and binds each row with
     * the holder that matches that note.
     */
    class NoteAdapter extends RecyclerView.Adapter {
        List<Note> notes = new ArrayList<>();
        ValueConsumer<Note> clickListener;

        public NoteAdapter(ValueConsumer<Note> clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * A null list is ignored and the previous rows stay; a non-null list is kept by reference.
         */
        public void setNotes(List<Note> notes) {
            if (notes != null) {
                this.notes = notes;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder result;
            // Types 1 and 3 are notes and bookmarks, type 2 is an underline
            if (1 == viewType || 3 == viewType) {
                result = new NoteViewHolder2(parent, clickListener);
            } else if (2 == viewType) {
                result = new UnderlineViewHolder(parent, clickListener);
            } else {
                // Any other type gets an empty plain view, so a holder is always returned;
                // onBindViewHolder binds nothing to it.
                result = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }
            return result;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Note note = notes.get(position);
            // Recomputed from the same note, so the cast below matches the holder that
            // onCreateViewHolder made for this type.
            int type = getItemViewType(position);
            if (1 == type || 3 == type) {
                ((NoteViewHolder2) holder).bind(note);
            } else if (2 == type) {
                ((UnderlineViewHolder) holder).bind(note);
            }
        }

        @Override
        public int getItemViewType(int position) {
            Note note = notes.get(position);
            return note.type;
        }

        @Override
        public int getItemCount() {
            return notes.size();
        }

        /**
         * Inner, not static, because bind reads the fragment's bookmarkMode to pick the label and
         * icon.
         */
        class NoteViewHolder2 extends RecyclerView.ViewHolder {

            ValueConsumer<Note> listener;

            public NoteViewHolder2(ViewGroup parent, ValueConsumer<Note> clickListener) {
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ebook_note_item_note, parent, false));
                listener = clickListener;
            }

            public void bind(Note note) {
                // Holders are recycled, so the click target is rebound to the current note on
                // every bind.
                itemView.setOnClickListener((v) -> onItemClick(note, v));
                ViewBinder binder = new ViewBinder(itemView);
                // progressInBook is scaled to a whole percent rounded down: 0.456 becomes 45.6 and
                // then 45.
                int progressInBookInPercent = (int)Math.floor(note.progressInBook * 100);
                String t = bookmarkMode ? "书签位置" : "笔记位置";
                int icon = bookmarkMode ? R.drawable.ebook_bookmark : R.drawable.ebook_note_list_note;
                // Produces text such as "笔记位置：45%". TextUtils.isEmpty treats null as empty, so
                // notes without a quoted passage hide the reference group.
                binder.setText(R.id.note_progress, String.format("%s：%s%%", t, progressInBookInPercent))
                        .setText(R.id.note_content, note.note)
                        .setText(R.id.note_reference, note.referenceContent)
                        .setImageResource(R.id.note_type, icon)
                        .setVisibility(R.id.note_reference_group, android.text.TextUtils.isEmpty(note.referenceContent) ? View.GONE : View.VISIBLE);
            }

            private void onItemClick(Note note, View view) {
                if (listener != null) {
                    listener.accept(note);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }
    }

    /**
     * Static because underline rows look the same in both modes; they show only the quoted passage
     * and its position.
     */
    static class UnderlineViewHolder extends RecyclerView.ViewHolder {


        ValueConsumer<Note> listener;

        public UnderlineViewHolder(ViewGroup parent, ValueConsumer<Note> clickListener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ebook_note_item_underline, parent, false));
            listener = clickListener;
        }

        public void bind(Note note) {
            itemView.setOnClickListener((v) -> onItemClick(note, v));
            ViewBinder viewBinder = new ViewBinder(itemView);
            int progressInBookInPercent = (int)Math.floor(note.progressInBook * 100);
            viewBinder.setText(R.id.underline_progress, String.format("划线位置：%s%%", progressInBookInPercent))
                    .setText(R.id.underline_content, note.referenceContent);
        }

        /**
         * Forwards the note to the click consumer only when one was given; the analytics tracking
         * runs either way.
         */
        private void onItemClick(Note note, View view) {
            if (listener != null) {
                listener.accept(note);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

    }
}
