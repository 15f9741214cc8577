/*
 * Shows a mark panel as up to three rows: a mark list, an optional exercise list and an optional
 * note. One view holder draws each row and receives the whole data set for it. setData replaces
 * every input and redraws. getItemCount and getItemViewType use hasExercise and hasFooter to
 * decide which rows exist and in what order. The adapter keeps the most recently created holder of
 * each kind, so refreshMark can push a changed mark into the mark list without a full rebind.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.module.video.ketang.data.KeTangExercise;
import com.vallenix.android.module.video.mark.data.Mark;
import com.vallenix.android.module.video.mark.data.Note;
import com.vallenix.android.module.video.mark.list.ExerciseListViewHolder;
import com.vallenix.android.module.video.mark.list.MarkListViewHolder;
import com.vallenix.android.module.video.mark.list.NoteViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MarkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int markViewType = 0;
    private final int exerciseViewType = 1;
    private final int noteViewType = 2;
    private String materialKey;
    private List<Mark> marks = new ArrayList<>();
    private List<KeTangExercise> exercises = new ArrayList<>();
    private ValueConsumer<Mark> markCallback;
    private ValueConsumer<Long> timeCallback;
    private ValueConsumer<String> textCallback;
    private Episode episode;
    private Note note;
    private MarkViewModel markActionListener;
    private PageBitmapCache exerciseActionListener;
    private MarkListViewHolder markListViewHolder;
    private ExerciseListViewHolder exerciseViewHolder;
    private NoteViewHolder noteViewHolder;
    private boolean isEditMode;
    private boolean hasExercise;
    private boolean hasFooter;

    public MarkListAdapter() {}

    /**
     * Replaces all state at once and calls notifyDataSetChanged, so every row is rebuilt even if
     * only one flag changed.
     */
    public void setData(boolean isEditMode, boolean hasExercise, boolean hasFooter, MarkViewModel markActionListener, PageBitmapCache exerciseActionListener, List<Mark> marks, List<KeTangExercise> exercises, String materialKey, Episode episode, Note note, ValueConsumer<Mark> markCallback, ValueConsumer<Long> timeCallback, ValueConsumer<String> textCallback) {
        this.isEditMode = isEditMode;
        this.hasExercise = hasExercise;
        this.hasFooter = hasFooter;
        this.markActionListener = markActionListener;
        this.exerciseActionListener = exerciseActionListener;
        this.marks = marks;
        this.exercises = exercises;
        this.materialKey = materialKey;
        this.episode = episode;
        this.note = note;
        this.markCallback = markCallback;
        this.timeCallback = timeCallback;
        this.textCallback = textCallback;
        notifyDataSetChanged();
    }

    /**
     * Does nothing until onCreateViewHolder has made a mark holder, and only the last one created
     * is updated.
     */
    public void refreshMark(Mark mark) {
        if (this.markListViewHolder != null) {
            this.markListViewHolder.updateMark(mark);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than 0 or 1 yields a note holder.
        if (viewType == 0) {
            this.markListViewHolder = new MarkListViewHolder(parent);
            return this.markListViewHolder;
        } else if (viewType == 1) {
            this.exerciseViewHolder = new ExerciseListViewHolder(parent);
            return this.exerciseViewHolder;
        } else {
            this.noteViewHolder = new NoteViewHolder(parent);
            return this.noteViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, not on position, so each holder gets its full list of
        // marks or exercises, or the note, rather than one item.
        if (holder instanceof MarkListViewHolder) {
            ((MarkListViewHolder) holder).bind(this.isEditMode, this.markActionListener, this.exerciseActionListener, this.marks, this.markCallback, this.timeCallback);
        } else if (holder instanceof ExerciseListViewHolder) {
            ((ExerciseListViewHolder) holder).bind(this.isEditMode, this.exercises, this.timeCallback, this.episode);
        } else if (holder instanceof NoteViewHolder) {
            ((NoteViewHolder) holder).bind(this.isEditMode, this.materialKey, this.episode, this.note, this.textCallback);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the mark list. Position 1 is the exercise list when hasExercise is
        // set and the note otherwise. Position 2 exists only when both flags are set, and it is
        // then the note.
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return this.hasExercise ? 1 : 2;
        } else {
            return position == 2 ? 2 : 0;
        }
    }

    @Override
    public int getItemCount() {
        // One row for marks, plus one for exercises, plus one when hasFooter is set. Example:
        // hasExercise false and hasFooter true gives 2 rows, mark then note. hasExercise true and
        // hasFooter false gives mark then exercise, with no note.
        int ret = hasExercise ? 2 : 1;
        return hasFooter ? ret + 1 : ret;
    }

}
