/*
 * Shows one note's text and offers edit and delete. Tapping the mask dismisses the dialog, while a
 * tap on the content area is only tracked and does nothing else. Edit closes this dialog and opens
 * a NoteEditDialog for the same note and data source. Delete removes the note through the data
 * source on the IO scheduler and keeps a loading indicator up until the result arrives on the main
 * thread. On success it reports the deleted note to the NoteDetailListener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.ebook.R;
import com.vallenix.android.epub.Note;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class NoteDetailDialog extends BaseDialog {
    public Note note;
    /**
     * The same data source is used for deletion here and passed to the edit dialog opened from
     * this one.
     */
    EbookDataSource dataSource;

    public NoteDetailDialog(Context context, DialogManager dialogManager,
                            EbookDataSource dataSource,
                            Note note,
                            NoteDetailListener listener) {
        super(context, dialogManager, listener);
        this.dataSource = dataSource;
        this.note = note;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.ebook_note_detail_fragment, null);
        setContentView(view);
        TextView noteDetailView = view.findViewById(R.id.note_detail);
        // The note must be set before the dialog is shown, because its text is read as soon as the
        // view is built.
        noteDetailView.setText(note.note);

        new ViewBinder(view)
                .bindClick(R.id.note_detail_mask, this::onMaskClicked)
                .bindClick(R.id.note_detail_area, NoteDetailDialog::onAreaClicked)
                .bindClick(R.id.note_detail_edit, this::onEditClicked)
                .bindClick(R.id.note_detail_delete, this::onDeleteClicked);
    }

    private void onMaskClicked(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onAreaClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onEditClicked(View view) {
        dismiss();
        // The edit dialog gets a null listener, so a saved edit is not reported back through this
        // dialog's listener.
        NoteEditDialog dialog = new NoteEditDialog(ContextUtils2.getActivity(this), dialogManager,
                dataSource, note, null);
        dialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDeleteClicked(View view) {
        // The loading indicator stays up until onData or onApiException dismisses it.
        dialogManager.showLoading(ContextUtils2.getActivity(this), "");
        dataSource.removeNote(dataSource.getBookId(), note.id)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<Boolean>() {
                    @Override
                    public void onData(Boolean data) {
                        // A false result takes the same path as an API error: loading is
                        // dismissed, a toast is shown, and the dialog stays open.
                        if (!data) {
                            onApiException(new ApiException());
                            return;
                        }
                        dialogManager.dismissLoading();
                        // The listener comes from the constructor and is held by the base dialog;
                        // it is cast to NoteDetailListener, so callers must pass that type or
                        // null.
                        if (listener != null) {
                            ((NoteDetailListener) listener).onNoteDeleted(note);
                        }
                        dismiss();
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        dialogManager.dismissLoading();
                        ToastUtils.showShort("删除失败，请稍后重试");
                    }
                });
        // The click is tracked right after subscribing, before the delete result arrives.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface NoteDetailListener extends DialogListener {
        void onNoteDeleted(Note note);
    }
}
