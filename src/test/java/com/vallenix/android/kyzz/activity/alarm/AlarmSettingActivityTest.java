/*
 * Adds one reminder on the alarm page and switches it off, checking the list, the shadow
 * AlarmManager and AlarmScheduler's nearest time after each step. The list must start empty; the
 * confirm in the time picker adds the row and schedules an alarm, and the row's switch removes
 * both the alarm and the nearest time.
 */
package com.vallenix.android.kyzz.activity.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.alarm.AlarmScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * O4 alarm reminder: a reminder added through the time picker is listed and set with the alarm
 * service; its switch turns it off and takes it from the alarm service.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingActivityTest {

    @Test
    public void addedReminderIsListedAndScheduledUntilSwitchedOff() {
        AlarmSettingActivity page = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        assertEquals(0, list.getAdapter().getCount());

        // Opens the time picker dialog; the idle lets it show before it is fetched as the latest
        // dialog.
        page.findViewById(R.id.checked_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms with whatever time the picker starts at.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getCount());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertFalse(AlarmScheduler.getInstance().getNearestAlarmTime().isEmpty());

        // A ListView creates row views only during layout; measuring with 0, the unspecified spec,
        // and laying out into 480 by 800 makes child 0 exist.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        CheckedTextView switcher = list.getChildAt(0).findViewById(R.id.view_switcher);
        switcher.performClick();
        assertFalse(switcher.isChecked());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // With no reminder on, the nearest time is back to an empty string.
        assertEquals("", AlarmScheduler.getInstance().getNearestAlarmTime());
    }
}
