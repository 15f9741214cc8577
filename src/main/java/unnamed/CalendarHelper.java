/*
 * Works with the device calendar through its content provider: checks for event instances at the
 * current moment, adds an event with one alert reminder, and deletes an event by ID. Adding
 * resolves a calendar with getCalendarId, then inserts the event row, then a reminder row pointing
 * at the new event's ID.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

public class CalendarHelper {

    public static boolean hasEventsNow(Context context) {
        ContentResolver cr = context.getContentResolver();
        // The window runs from now to 10 ms later; the result depends only on whether a cursor
        // came back, and the cursor is closed without reading rows.
        Cursor cursor = CalendarContract.Instances.query(cr, new String[]{CalendarContract.Events._ID},
                System.currentTimeMillis(), System.currentTimeMillis() + 10);
        boolean hasCursor = cursor != null;
        if (cursor != null) {
            cursor.close();
        }
        return hasCursor;
    }

    // returns event id from content provider
    public static long addEventWithReminder(Context context, String title, String description, long startTime, long endTime, int reminderMinutes) {
        // 0 is the failure value for the whole method: no calendar, event insert rejected, or
        // reminder insert rejected, and in the last case the event row is already written.
        int calId = getCalendarId(context);
        if (calId < 0) {
            return 0;
        }

        ContentValues event = new ContentValues();

        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.CALENDAR_ID, calId);

        event.put(CalendarContract.Events.DTSTART, startTime);
        event.put(CalendarContract.Events.DTEND, endTime);

        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The time zone is the fixed ID shown, not the device's; startTime and endTime are epoch
        // milliseconds, as DTSTART and DTEND expect.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");

        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (uri == null) {
            return 0;
        }

        long eventId = ContentUris.parseId(uri);

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventId);
        values.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        uri = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
        if (uri == null) {
            return 0;
        }

        return eventId;
    }

    public static boolean deleteEvent(Context context, long eventId) {
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return false;
        }
        Uri deleteUri;
        // True only when the provider reports at least one deleted row, so an unknown ID gives
        // false.
        deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        int rows = cr.delete(deleteUri, null, null);
        return rows > 0;
    }

    public static int getCalendarId(Context context) {
        // Takes the first calendar row in whatever order the provider returns, or -1 for no cursor
        // or no rows; the finally block closes the cursor on every path.
        Cursor calendarCursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null,
                null, null, null);
        try {
            if (calendarCursor == null) {
                return -1;
            }
            if (calendarCursor.getCount() == 0) {
                return -1;
            }
            calendarCursor.moveToFirst();
            return calendarCursor.getInt(calendarCursor.getColumnIndex(CalendarContract.Calendars._ID));
        } finally {
            if (calendarCursor != null) {
                calendarCursor.close();
            }
        }
    }
}
