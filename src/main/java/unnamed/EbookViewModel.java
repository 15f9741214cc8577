/*
 * Backs the book data source with the shared key-value store. Notes are kept under keys
 * ebook_note_<bookId>_<id> and progress under ebook_progress_<bookId>. Note operations run inside
 * Observable.create, so storage work happens on whichever scheduler the caller subscribes on.
 * Results reach observers through postValue on the notes LiveData. The find methods iterate that
 * LiveData's current value, so fetchNotes or addNote must have delivered a list before they are
 * called. The nested factory passes the book id into the constructor for ViewModelProvider.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.epub.EpubView;
import com.vallenix.android.epub.Note;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import nl.siegmann.epublib.domain.Book;
import io.reactivex.Observable;

public class EbookViewModel extends BaseViewModel implements EbookDataSource {

    private MutableLiveData<List<EpubView.ChapterNode>> highlightsLiveData;
    private MutableLiveData<List<Note>> notesLiveData;
    private Book book;
    /**
     * fetchNotes reads this field, while addNote, updateNote and removeNote use the bookId
     * argument they are given, so the two must match for stored notes to show up in fetchNotes.
     */
    private long bookId;

    public EbookViewModel(long bookId) {
        super();
        highlightsLiveData = new MutableLiveData<>();
        notesLiveData = new MutableLiveData<>();
        this.bookId = bookId;
    }

    @Override
    public long getBookId() {
        return bookId;
    }

    @Override
    public Book getBook() {
        return book;
    }

    @Override
    public void setBook(Book book) {
        this.book = book;
    }

    @Override
    public MutableLiveData<List<EpubView.ChapterNode>> getHighlights() {
        return highlightsLiveData;
    }

    @Override
    public void setHighlights(List<EpubView.ChapterNode> chapterNodes) {
        // postValue lets this be called off the main thread; observers receive the list on a later
        // main-thread pass.
        highlightsLiveData.postValue(chapterNodes);
    }

    @Override
    public MutableLiveData<List<Note>> getNotes() {
        return notesLiveData;
    }

    @Override
    public Observable<BaseRsp<List<Note>>> fetchNotes() {
        return Observable.create(emitter -> {
            BaseRsp<List<Note>> rsp = new BaseRsp<>();
            // Code 1 is set before the read and never changed. An exception from the storage call
            // ends the stream through onError instead, because Observable.create routes thrown
            // errors there.
            rsp.setCode(1);
            // The prefix scan returns every note stored for this book; for book 42 that covers
            // keys such as ebook_note_42_1000 and ebook_note_42_2000.
            List<Note> notes = EbookStorageHolder.getInstance().getStorage()
                    .getAllByPrefix(noteKeyPrefix(bookId), Note.class);
            notesLiveData.postValue(notes);
            rsp.setData(notes);
            emitter.onNext(rsp);
            emitter.onComplete();
        });
    }

    @Override
    public Observable<Note> addNote(int type, long bookId, int hrefIndex, int startInHref,
                             float progressInBook,
                             String referenceContent, String noteText) {
        return Observable.create(emitter -> {
            // The current millisecond time serves as both the note id and the key suffix, which is
            // how updateNote and removeNote later rebuild the same key from note.id.
            long now = currentTime();
            Note note = new Note(now, bookId, type, hrefIndex, startInHref, progressInBook,
                    referenceContent, noteText);
            EbookStorageHolder.getInstance().getStorage()
                    .putObject(noteKey(bookId, now), note);

            // The stored notes are reloaded into a new list and posted, so observers are
            // notified of the added note.
            List<Note> notes = EbookStorageHolder.getInstance().getStorage()
                    .getAllByPrefix(noteKeyPrefix(bookId), Note.class);
            notesLiveData.postValue(notes);
            // The built note is emitted so the caller receives its generated id.
            emitter.onNext(note);
            emitter.onComplete();
        });
    }

    @Override
    public Note findNoteByPosition(int hrefIndex, int startInHref, int endInHref) {
        // This reads the last delivered value, so a postValue still pending is not yet visible
        // here.
        List<Note> notes = notesLiveData.getValue();
        for (Note n : notes) {
            // Only an exact span matches: a note with startInHref 120 and referenceLength 30 needs
            // endInHref 150. Type 3 notes are skipped because they are looked up by progress
            // instead.
            if (n.hrefIndex == hrefIndex
                    && n.startInHref == startInHref
                    && n.startInHref + n.referenceLength == endInHref
                    && n.type != 3) {
                return n;
            }
        }
        return null;
    }

    @Override
    public Note findNoteByProgress(int hrefIndex, float progressInBook) {
        List<Note> notes = notesLiveData.getValue();
        for (Note n : notes) {
            // The float comparison is exact, so the caller must pass the very value stored with
            // the note; only type 3 notes match.
            if (n.hrefIndex == hrefIndex
                    && n.progressInBook == progressInBook
                    && n.type == 3) {
                return n;
            }
        }
        return null;
    }

    /**
     * Returns the same Note instance held in the LiveData's list, so a change made to it is seen
     * by anyone holding that list.
     */
    public Note findNoteById(long id) {
        List<Note> notes = notesLiveData.getValue();
        for (Note n : notes) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    @Override
    public Observable<BaseRsp<Boolean>> updateNote(long bookId, long id, String noteText) {
        return Observable.create(emitter -> {
            BaseRsp<Boolean> rsp = new BaseRsp<>();
            rsp.setCode(1);
            Note note = findNoteById(id);
            if (note != null) {
                // The list element itself is changed and written back to storage, but the LiveData
                // is not posted again, so observers get no new value for this edit.
                note.note = noteText;
                EbookStorageHolder.getInstance().getStorage()
                        .putObject(noteKey(bookId, id), note);
                rsp.setData(true);
            } else {
                // An unknown id still completes with code 1; false in the data is the only sign
                // that nothing was updated.
                rsp.setData(false);
            }
            emitter.onNext(rsp);
            emitter.onComplete();
        });
    }

    @Override
    public Observable<Boolean> removeNote(long bookId, long noteId) {
        return Observable.create(emitter -> {
            // The stored entry is removed first, whether or not the id is in the loaded list, and
            // the stream then emits true.
            EbookStorageHolder.getInstance().getStorage().remove(noteKey(bookId, noteId));
            List<Note> notes = notesLiveData.getValue();
            Note target = null;
            for (Note n : notes) {
                if (n.id == noteId) {
                    target = n;
                    break;
                }
            }
            if (target != null) {
                // The note is removed from the list instance the LiveData holds, and that list is
                // posted back so observers are notified.
                notes.remove(target);
                notesLiveData.postValue(notes);
            }
            emitter.onNext(true);
            emitter.onComplete();
        });
    }

    private static String noteKey(long bookId, long id) {
        // For book 42 and id 1000 this gives ebook_note_42_1000.
        return String.format("%s_%s", noteKeyPrefix(bookId), id);
    }

    private static String noteKeyPrefix(long bookId) {
        return String.format("ebook_note_%s", bookId);
    }

    private static long currentTime() {
        return System.currentTimeMillis();
    }

    @Override
    public void saveProgress(long bookId, float progressInBook) {
        EbookStorageHolder.getInstance().getStorage().putFloat(progressKey(bookId), progressInBook);
    }

    @Override
    public float getProgress(long bookId) {
        // Returns 0 when no progress has been saved for the book.
        return EbookStorageHolder.getInstance().getStorage().getFloat(progressKey(bookId), 0);
    }

    private static String progressKey(long bookId) {
        return String.format("ebook_progress_%s", bookId);
    }

    /**
     * ViewModelProvider needs this factory because the view model's constructor takes the book id.
     */
    public static class EbookViewModelFactory implements ViewModelProvider.Factory {
        private long bookId;

        public EbookViewModelFactory(long bookId) {
            this.bookId = bookId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> cls) {
            // noinspection unchecked
            return (T) new EbookViewModel(bookId);
        }
    }

}
