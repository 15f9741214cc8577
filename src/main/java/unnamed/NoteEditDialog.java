/*
 * Lets the user write or edit a note's text, starting with the current text in the input. On save,
 * a note with a positive id is updated; otherwise a new note of type 1 is added at the note's
 * chapter, offset and progress. The storage work runs on the IO scheduler and the dialog dismisses
 * at once without waiting. Only the add path reports back, through NoteEditListener.onNoteSaved
 * with the created note.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.ebook.R;
import com.vallenix.android.epub.Note;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class NoteEditDialog extends BaseDialog {
    EbookDataSource dataSource;
    Note note;

    public NoteEditDialog(Context context, DialogManager dialogManager,
                          EbookDataSource dataSource,
                          Note note, NoteEditListener listener) {
        super(context, dialogManager, listener);
        this.dataSource = dataSource;
        this.note = note;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.ebook_note_edit_fragment, null);
        setContentView(view);
        EditText input = view.findViewById(R.id.note_input_edit);
        input.setText(note.note);
        // The cursor is placed after the existing text, so typing adds to the end of it.
        if (CollectionUtils2.isNotEmpty(note.note)) {
            input.setSelection(note.note.length());
        }

        new ViewBinder(view)
                .bindClick(R.id.note_input_mask, NoteEditDialog::onMaskClicked)
                .bindClick(R.id.note_edit_area, NoteEditDialog::onAreaClicked)
                .bindClick(R.id.note_edit_cancel, this::onCancelClicked)
                .bindClick(R.id.note_edit_save, view1 -> onSaveClicked(input, view1));
    }

    /**
     * Clicks on the mask are only tracked and do not close this dialog.
     */
    private static void onMaskClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onAreaClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCancelClicked(View view) {
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSaveClicked(EditText input, View view) {
        // A positive id marks a note that was already stored, since addNote takes its ids from the
        // current time; an id of 0 or less marks a new note that carries only its position.
        if (note.id > 0) {
            dataSource.updateNote(note.bookId, note.id, input.getText().toString())
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(NoteEditDialog::onSaveResponse);
        } else {
            // Every note created here gets type 1, and findNoteByPosition, which skips type 3, can
            // therefore find it by its span.
            dataSource.addNote(1, note.bookId, note.hrefIndex,
                    note.startInHref,
                    note.progressInBook, note.referenceContent, input.getText().toString())
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(this::notifyNoteSaved);
        }
        // Dismissal happens right after subscribing and does not wait for the save to finish.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The update result is ignored, including a false result for an unknown id.
     */
    private static void onSaveResponse(BaseRsp<Boolean> response) throws Exception {

    }

    private void notifyNoteSaved(Note note) throws Exception {
        // The note argument here is the newly created note with its generated id, not the field.
        if (listener != null) {
            ((NoteEditListener) listener).onNoteSaved(note);
        }
    }

    public interface NoteEditListener extends DialogListener {
        void onNoteSaved(Note note);
    }
}
