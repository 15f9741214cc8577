package unnamed;

import android.database.Cursor;

/**
 * Reads the row a cursor stands on into one value (the uni tables' readers).
 */
public interface CursorReader {

    Object readFromCursor(Cursor cursor) throws Exception;
}
