/*
 * Holds one user annotation on a book: a note, an underline or a bookmark. Gson maps the server
 * field names onto it. The constructor takes the referenced text and stores its length.
 * EpubWebView adds that length to startInHref to find where the highlight ends. The two factory
 * methods fix the type and leave an underline's note empty.
 */
package com.vallenix.android.epub;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class Note extends BaseData {
    public static final int TYPE_NOTE = 1;
    public static final int TYPE_UNDERLINE = 2;
    public static final int TYPE_BOOKMARK = 3;

    public long id;

    @SerializedName(value = "eBookContentId")
    public long bookId;
    public int type; //标注类型, TYPE_*
    public String note;
    @SerializedName(value = "chapter")
    public int hrefIndex;
    @SerializedName(value = "location")
    public int startInHref; //节点内start offset
    @SerializedName(value = "length")
    public int referenceLength; //the length of referenceContent.
    @SerializedName(value = "percent")
    private int percentInBook;
    public float progressInBook;
    public String referenceContent;

    public Note() {

    }

    public Note(long id, long bookId, int type, int hrefIndex, int startInHref, float progressInBook, String reference, String note) {
        this.id = id;
        this.bookId = bookId;
        this.type = type;
        this.note = note;
        this.hrefIndex = hrefIndex;
        this.startInHref = startInHref;
        // reference must not be null. The length counts UTF-16 units, matching Java string
        // offsets.
        this.referenceLength = reference.length();
        this.progressInBook = progressInBook;
        this.referenceContent = reference;
    }

    public static Note genUnderline(long id, long bookId, int hrefIndex, int startInHref, float progressInBook, String reference) {
        // An underline stores an empty string as its note text, not null.
        return new Note(id, bookId, TYPE_UNDERLINE, hrefIndex, startInHref, progressInBook, reference, "");
    }
    public static Note genNote(long id, long bookId, int hrefIndex, int startInHref, float progressInBook, String reference, String note) {
        return new Note(id, bookId, TYPE_NOTE, hrefIndex, startInHref, progressInBook, reference, note);
    }
}
