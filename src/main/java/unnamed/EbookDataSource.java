/*
 * Defines the reading data for one book: the parsed book, highlight and note lists exposed as
 * LiveData, note create, update and delete operations returned as RxJava Observables, and a saved
 * reading progress for each book id. A note is found either by its text range within a chapter or
 * by its progress position.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.epub.EpubView;
import com.vallenix.android.epub.Note;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import nl.siegmann.epublib.domain.Book;
import io.reactivex.Observable;

public interface EbookDataSource {
    long getBookId();

    Book getBook();

    void setBook(Book book);

    MutableLiveData<List<EpubView.ChapterNode>> getHighlights();

    void setHighlights(List<EpubView.ChapterNode> highlights);

    MutableLiveData<List<Note>> getNotes();

    Observable<BaseRsp<List<Note>>> fetchNotes();

    Observable<Note> addNote(int type, long bookId, int hrefIndex, int startInHref,
                      float progressInBook,
                      String referenceContent, String noteText);

    Observable<BaseRsp<Boolean>> updateNote(long bookId, long id, String noteText);

    Observable<Boolean> removeNote(long bookId, long id);

    Note findNoteByPosition(int hrefIndex, int startInHref, int endInHref);

    Note findNoteByProgress(int hrefIndex, float progressInBook);

    void saveProgress(long bookId, float progressInBook);

    float getProgress(long bookId);
}
