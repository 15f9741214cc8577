/*
 * Shows the user's note for a question as a solution section, loaded through an activity-scoped
 * NoteViewModel keyed by noteKey. renderContent subscribes to the note's live data, then either
 * shows a cached note at once or asks the model to prefetch it. Each delivered note is bound to a
 * lazily created NoteView, reported as the render result and passed to an optional callback.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.vallenix.android.question.common.data.Note;
import com.vallenix.android.question.common.view.solution.NoteView;

public class NoteSolutionView extends ChainedRender {

    Context context;
    LifecycleOwner loader;
    NoteView noteView;
    String noteKey;
    long noteId;

    ValueConsumer<NoteView> onNoteLoaded;

    NoteViewModel viewModel;

    public NoteSolutionView(FragmentActivity activity, LifecycleOwner loader, String noteKey, long noteId) {
        context = activity;
        this.loader = loader;
        this.noteKey = noteKey;
        this.noteId = noteId;
        // Keying by noteKey gives each note key its own model instance within the activity.
        viewModel = ViewModelProviders.of(activity)
                .get(noteKey, NoteViewModel.class);
        viewModel.setApiPrefix(noteKey);

        if (activity instanceof ExerciseHost) {
            viewModel.setKeys(((ExerciseHost) activity).getQuestionIdList());
        }
    }

    @Override
    public View createView() {
        // Returns null until showNote has run at least once.
        return noteView;
    }

    @Override
    public void renderContent() {
        viewModel.getLiveData(noteId)
                .observe(loader, note -> showNote(note));
        if (viewModel.isCached(noteId)) {
            showNote(viewModel.getValue(noteId));
        } else {
            viewModel.prefetch(noteId);
        }
    }

    private void showNote(Note note) {
        // The view is created on the first delivery and rebound on later ones.
        if (noteView == null) {
            noteView = new NoteView(context);
        }
        noteView.bind(note, noteKey);
        notifyRenderEnd(noteView);
        if (onNoteLoaded != null) {
            onNoteLoaded.accept(noteView);
        }
    }

    public void setOnNoteLoaded(ValueConsumer<NoteView> onNoteLoaded) {
        this.onNoteLoaded = onNoteLoaded;
    }
}
