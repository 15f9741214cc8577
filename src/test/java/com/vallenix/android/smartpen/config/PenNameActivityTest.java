/*
 * Drives the pen-naming screen through the router. setUp hands the router the test application,
 * and the test opens the name route from a plain activity and captures the intent that was
 * started. It then builds the screen from that intent, so the query's name reaches the edit field.
 * The same screen instance then receives two confirm clicks: first with an empty field, then with
 * a new name.
 */
package com.vallenix.android.smartpen.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.smartpen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;

/**
 * Smart pen, naming the pen: /smartpen/config/name opens with the pen's current name; an empty name is
 * refused with the screen's message, a new one goes back to the pen settings as the result.
 */
@RunWith(RobolectricTestRunner.class)
public class PenNameActivityTest {

    @Before
    public void setUp() {
        // The router must be initialised before open is called, and Robolectric gives each test a
        // fresh application, so this runs before every test.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anEmptyNameIsRefusedAndANewOneIsHandedBack() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The query value is URL-encoded, and %20 must come back as a space for the field to read
        // "Pen A".
        assertTrue(Router.getInstance().open(from, "/smartpen/config/name?name=Pen%20A"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PenNameActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric does not launch a started intent by itself, so building the activity from
        // the captured one is what delivers the name parameter.
        PenNameActivity page = Robolectric.buildActivity(PenNameActivity.class, intent).setup().get();
        EditText edit = page.findViewById(R.id.edit);
        assertEquals("Pen A", edit.getText().toString());

        edit.setText("");
        page.findViewById(R.id.confirm).performClick();
        // The screen staying open after the refusal is what lets the second click run on the same
        // instance.
        assertFalse(page.isFinishing());
        assertEquals("名字为空", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());

        edit.setText("Desk pen");
        page.findViewById(R.id.confirm).performClick();
        assertTrue(page.isFinishing());
        // The result code and the "name" extra are what the opener reads back.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("Desk pen", shadowOf(page).getResultIntent().getStringExtra("name"));
    }
}
