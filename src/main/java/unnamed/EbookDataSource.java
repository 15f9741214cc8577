package unnamed;

import com.vallenix.android.epub.EpubView;
import com.vallenix.android.epub.Note;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import nl.siegmann.epublib.domain.Book;

/**
 * Book, highlights, notes and reading progress for one reader. findNoteByPosition matches
 * non-type-3 notes by span, while findNoteByProgress matches only type 3 notes by exact progress.
 */
public interface EbookDataSource {
    long getBookId();

    Book getBook();

    void setBook(Book book);

    mk<List<EpubView.ChapterNode>> getHighlights();

    void setHighlights(List<EpubView.ChapterNode> highlights);

    mk<List<Note>> getNotes();

    env<BaseRsp<List<Note>>> fetchNotes();

    env<Note> addNote(int type, long bookId, int hrefIndex, int startInHref,
                      float progressInBook,
                      String referenceContent, String noteText);

    env<BaseRsp<Boolean>> updateNote(long bookId, long id, String noteText);

    env<Boolean> removeNote(long bookId, long id);

    Note findNoteByPosition(int hrefIndex, int startInHref, int endInHref);

    Note findNoteByProgress(int hrefIndex, float progressInBook);

    void saveProgress(long bookId, float progressInBook);

    float getProgress(long bookId);
}
