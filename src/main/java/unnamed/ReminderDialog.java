/*
 * Reads and writes the system calendar through its content provider. hasReminder looks for an
 * event whose start and end match a window exactly. addReminder first inserts such an event into a
 * calendar, then inserts an alert reminder tied to the new event's id. A caller can check
 * hasReminder first so the same window is not added twice.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Calendar reminders for a camp's sale window (the system calendar, with the calendar permission
 * already granted).
 */
public class ReminderDialog {

    /** Whether an event already spans exactly this sale window. */
    public static boolean hasReminder(Activity activity, long start, long stop) {
        ContentResolver resolver = activity.getContentResolver();
        try (Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.DTSTART + "=? AND " + CalendarContract.Events.DTEND + "=?",
                new String[]{String.valueOf(start), String.valueOf(stop)}, null)) {
            return cursor != null && cursor.getCount() > 0;
        } catch (RuntimeException e) {
            // Any runtime failure of the query, a SecurityException among them, reads as no
            // reminder instead of propagating; a null cursor also counts as no match.
            return false;
        }
    }

    /** Adds the event to the first calendar, with an alert minutesBefore its start. */
    public static void addReminder(Activity activity, String title, String description, long start, long stop,
                                   int minutesBefore) {
        ContentResolver resolver = activity.getContentResolver();
        long calendarId;
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            // The calendar used is whichever row the provider returns first, since the query has
            // no selection or sort order. If there is no calendar, a toast is shown and nothing is
            // inserted.
            if (cursor == null || !cursor.moveToFirst()) {
                ToastUtils.show("没有可用的日历");
                return;
            }
            calendarId = cursor.getLong(0);
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, stop);
        // The event is stored in the device's default time zone, which the provider needs for a
        // timed event.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        android.net.Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        // A null URI means the event insert failed, so no reminder is attached.
        if (uri == null) {
            return;
        }
        ContentValues reminder = new ContentValues();
        // The new event's id is the last segment of the returned URI, e.g. ".../events/42" gives
        // 42, which links the reminder row to the event.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
        reminder.put(CalendarContract.Reminders.MINUTES, minutesBefore);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }
}
