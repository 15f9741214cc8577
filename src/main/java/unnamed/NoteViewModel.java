/*
 * Loads notes for batches of question ids and gives every requested id an entry, using an empty
 * note where the server returned none.
 */
package unnamed;

import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.Note;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;

public class NoteViewModel extends CachedDataViewModel<Long, Note> {

    @Override
    public Observable<Map<Long, Note>> fetchData(final List<Long> keys) {
        return ApiServiceFactory.getInstance()
            .createService(Api.buildBaseUrl(apiPrefix), Api.class)
            .noteList(IdListUtils.joinIds(keys)).map((List<Note> notes) -> buildNoteMap(keys, notes));
    }

    private static Map buildNoteMap(List keys, List notes) throws Exception {
        Map map = new HashMap();
        // Null notes are skipped; each other note is keyed by its question id as a long so lookups
        // with Long keys match. Keys [5, 6] with a note only for 5 give 5 mapped to that note and
        // 6 to an empty note for 6.
        for (Object note : notes) {
            if (note != null) {
                map.put((long) ((Note) note).questionId, (Note) note);
            }
        }
        for (Object id : keys) {
            if (!map.containsKey(id)) {
                map.put(id, Note.emptyNote((long) id));
            }
        }
        return map;
    }
}
