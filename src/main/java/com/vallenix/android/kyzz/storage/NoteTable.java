/*
 * Stores notes as JSON keyed by user, course and question, and also records each note's own id.
 * Notes can be fetched by note id or by question id. In both cases the result is an array laid out
 * against the requested ids through IdUtils.permute, and the single-id getters wrap one id in an
 * array and take element 0. A note update deletes the listed note ids for that user and course.
 */
package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.IdUtils;
import com.vallenix.android.common.util.SqlUtils;
import unnamed.StringUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.Note;
import com.vallenix.android.kyzz.storage.proto.INoteSensitiveTable;

import java.util.List;

@SuppressWarnings("CheckStyle")
public class NoteTable extends UniDbTable implements INoteSensitiveTable {
    public static final String NOTE_TABLE_NAME = "note";
    public static final int NOTE_TABLE_VERSION = 6;

    /**
     * The key is (userId, courseId, questionId), not id, so saving a note for a question that
     * already has one replaces the stored note even when the note ids differ.
     */
    public static final String NOTE_TABLE_CREATE_STMT =
            "CREATE TABLE IF NOT EXISTS " + NOTE_TABLE_NAME
            + " ("
            + "id INT NOT NULL, "
            + "userId INT NOT NULL, "
            + "courseId INT NOT NULL, "
            + "questionId INT NOT NULL, "
            + "json TEXT, "
            + "PRIMARY KEY(userId, courseId, questionId)"
            + ")";

    public NoteTable() {
        super(NOTE_TABLE_NAME, NOTE_TABLE_CREATE_STMT, NOTE_TABLE_VERSION);
    }

    public Note get(int noteId) {
        // The one-element array is not empty, so the query runs and the returned array has length
        // one, which makes index 0 valid.
        return get(new int[]{noteId})[0];
    }

    public Note[] get(int[] noteIds) {
        if (CollectionUtils.isEmpty(noteIds)) {
            return new Note[0];
        }
        // Looks up by the id column alone, across every user and course.
        String sql = "SELECT json FROM " + NOTE_TABLE_NAME + " WHERE id IN " + SqlUtils.ids2str(noteIds);
        List<Note> notes = query(sql, new NoteRowMapper());

        Note[] ret = new Note[noteIds.length];

        // The stripper matches rows on note id here, whereas the question-based overload matches
        // on getQuestionId.
        IdUtils.permute(notes, noteIds, ret, new IdUtils.IdStripper<Note>() {
            @Override
            public int strip(Note entity) {
                return entity.getId();
            }
        });

        return ret;
    }

    public Note get(int userId, int courseId, int questionId) {
        return get(userId, courseId, new int[]{questionId})[0];
    }

    public Note[] get(int userId, int courseId, final int[] questionIds) {
        if (CollectionUtils.isEmpty(questionIds)) {
            return new Note[0];
        }
        String sql = "SELECT json FROM " + NOTE_TABLE_NAME + " WHERE userId=? AND courseId=? AND questionId IN " + SqlUtils.ids2str(questionIds);
        List<Note> notes = query(sql, new NoteRowMapper(), userId, courseId);

        Note[] ret = new Note[questionIds.length];

        IdUtils.permute(notes, questionIds, ret, new IdUtils.IdStripper<Note>() {
            @Override
            public int strip(Note entity) {
                return entity.getQuestionId();
            }
        });

        return ret;
    }

    public void set(int courseId, Note[] notes) {
        // Null entries are skipped; the others are written one at a time with no enclosing
        // transaction.
        for (Note note : notes) {
            if (note != null) {
                set(courseId, note);
            }
        }
    }

    public void set(int courseId, Note note) {
        String sql = "REPLACE INTO " + NOTE_TABLE_NAME + " (id, userId, courseId, questionId, json) VALUES (?, ?, ?, ?, ?)";
        // courseId comes from the argument, while id, userId and questionId come from the note
        // itself.
        update(sql, note.getId(), note.getUserId(), courseId, note.getQuestionId(), note.writeJson());
    }

    @Override
    public void onNoteUpdate(int courseId, int userId, int[] ids) {
        String sql = "DELETE FROM " + tableName() + " WHERE userId=? AND courseId=? AND id IN " + SqlUtils.ids2str(ids);
        update(sql, userId, courseId);
    }

    private static class NoteRowMapper implements RowMapper<Note> {
        @Override
        public Note mapRow(Cursor cursor) throws Exception {
            // Finds the json column by name rather than by position.
            String json = cursor.getString(cursor.getColumnIndex("json"));
            return StringUtils.isBlank(json)
                    ? null
                    : JsonMapper.readValue(json, Note.class);
        }
    }

}
