package com.vallenix.android.kyzz.storage.proto;

/**
 * Table whose rows depend on the user's notes of the given questions.
 */
public interface INoteSensitiveTable {
    void onNoteUpdate(int courseId, int userId, int[] ids);
}
