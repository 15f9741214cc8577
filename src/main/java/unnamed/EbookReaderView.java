/*
 * Lists the callbacks a reader screen exposes: adding a highlight, showing a note dialog,
 * redrawing, and giving access to its book data.
 */
package unnamed;

import com.vallenix.android.epub.EpubView;
import com.vallenix.android.epub.Note;

public interface EbookReaderView {
    long getBookId();

    void addHighlight(EpubView.ChapterNode noteNode);

    void showNoteDialog(Note note);

    void refresh();

    EbookDataSource getEbookData();
}
