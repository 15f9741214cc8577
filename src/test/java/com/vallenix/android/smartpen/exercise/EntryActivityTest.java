package com.vallenix.android.smartpen.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalrilor.bpen.service.BluetoothLEService;
import com.vallenix.android.smartpen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Smart pen exercise entry: /smartpen/exercise/{tiCourse}/{exerciseId}/entry (the exercise list's way in for
 * an exercise that supports the pen) offers normal and pen mode; pen mode with no pen ever added (the pen SDK's
 * stand-in finds none) asks to add one and keeps start disabled; normal mode starts the exercise and is
 * remembered for the exercise.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    @Before
    public void setUp() {
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Robolectric does not start a bound service by itself: the pen SDK's service (its stand-in) is handed
        // to the binding the way the system would.
        BluetoothLEService service = Robolectric.setupService(BluetoothLEService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLEService.class), service.onBind(null));
    }

    private EntryActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/smartpen/exercise/xingce/5/entry")
                .putParam("title", "Paper 5").putParam("bookInfo", "Pen book, page 3").build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), intent.getComponent().getClassName());
        EntryActivity page = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void penModeWithNoPenAsksToAddOneAndNormalModeStarts() {
        EntryActivity page = open();
        assertFalse(page.findViewById(R.id.exercise_start).isEnabled());

        page.findViewById(R.id.exercise_smartpen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pen book, page 3", ((TextView) page.findViewById(R.id.smartpen_book_desc)).getText().toString());
        assertEquals("添加设备", ((TextView) page.findViewById(R.id.smartpen_conn_text)).getText().toString());
        assertFalse(page.findViewById(R.id.exercise_start).isEnabled());

        page.findViewById(R.id.exercise_normal).performClick();
        assertTrue(page.findViewById(R.id.exercise_start).isEnabled());
        page.findViewById(R.id.exercise_start).performClick();
        assertTrue(EntryActivity.ExerciseModeStore.hasSavedMode("xingce", 5));
        assertFalse(EntryActivity.ExerciseModeStore.isSmartpenMode("xingce", 5));
    }
}
