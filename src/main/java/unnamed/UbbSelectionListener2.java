/*
 * Shows a selection popup with copy and add-to-note actions over text selected in a UbbView. Every
 * selection change dismisses the current SelectionMenu and opens a new one at the selection
 * rectangles, and starting a new selection dismisses it and drops the reference. Copy puts the
 * selected text on the clipboard. Note opens the note-edit route with the text passed along. Both
 * actions then dismiss the popup and clear the selection. Mark clicks and long presses do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.question.common.R;
import com.vallenix.android.ubb.MarkInfo;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.PopupMenu;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class UbbSelectionListener2 implements UbbView.SelectionDelegate {

    public static class SelectionMenu {
        private PopupMenu popupMenu;
        private UbbView ubbView;

        private String noteScope;
        private long noteId;

        public SelectionMenu(UbbView ubbView, String noteScope, long noteId) {
            this.ubbView = ubbView;
            this.noteScope = noteScope;
            this.noteId = noteId;
        }

        public void show(final List<Rect> rectList) {
            Context context = ubbView.getContext();
            // The UbbView's context is cast to Activity, so this only works when the view lives
            // directly in an Activity context.
            popupMenu = new PopupMenu((Activity) context);
            View content = LayoutInflater.from(context).inflate(R.layout.solution_ubb_copy_view, null);
            popupMenu.setContent(content);
            // Both click handlers capture this menu's context and UbbView, so they act on the
            // selection that opened it.
            content.findViewById(R.id.solution_ubb_copy).setOnClickListener(v -> copyText(context, v));
            content.findViewById(R.id.solution_ubb_note).setOnClickListener(v -> appendNote(context, v));
            popupMenu.showAtRects(rectList);
        }

        private void copyText(Context context, View v) {
            ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip gets an empty label and carries the plain selected text.
            ClipData cbData = ClipData.newPlainText("", ubbView.getSelectText());
            cbm.setPrimaryClip(cbData);

            ToastUtils.showShort("已复制");

            dismiss();
            ubbView.clearSelection();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void appendNote(Context context, View v) {
            String selection = ubbView.getSelectText();
            // The note path is built from noteScope and noteId, and the selection travels as the
            // "note_append" parameter with request code 2000.
            RouteRequest routeRequest = new RouteRequest.RouteRequestBuilder()
                    .setUrl(String.format("/%s/note/edit/%s", noteScope, noteId))
                    .putParam("note_append", selection)
                    .setRequestCode(2000)
                    .setAnim(0, 0)
                    .build();
            Router.getInstance().open(context, routeRequest);
            dismiss();
            ubbView.clearSelection();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * popupMenu is null until show runs, so calling dismiss before that is a no-op.
         */
        public void dismiss() {
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
        }
    }

    /**
     * Package-private. It holds the menu for the latest selection, or null after onSelectionStart.
     */
    SelectionMenu selectionMenu;
    private String noteScope;
    private long noteId;

    public UbbSelectionListener2(String noteScope, long noteId) {
        this.noteScope = noteScope;
        this.noteId = noteId;
    }

    @Override
    public void onMarkClick(UbbView ubbView, MarkInfo markInfo, List<Rect> rectList) {
    }

    @Override
    public void onMarkLongPress(UbbView ubbView, MarkInfo markInfo, List<Rect> rectList) {
    }

    @Override
    public void onSelectionChanged(UbbView ubbView, SelectInfo ubbNode, List<Rect> rectList) {
        // The previous popup is closed first so that only one menu is on screen.
        if (selectionMenu != null) {
            selectionMenu.dismiss();
        }

        // A new SelectionMenu is built for every change and is never reused.
        selectionMenu = new SelectionMenu(ubbView, noteScope, noteId);
        selectionMenu.show(rectList);
    }

    @Override
    public void onSelectionStart(UbbView ubbView) {
        if (selectionMenu != null) {
            selectionMenu.dismiss();
            // Dropping the reference means the next change builds a fresh menu and dismiss is not
            // called twice.
            selectionMenu = null;
        }
    }
}
