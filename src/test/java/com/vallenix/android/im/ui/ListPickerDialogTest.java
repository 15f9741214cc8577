/*
 * Checks that a list picker shown with items and a listener does not come back when its activity
 * is recreated. Robolectric shows the picker and sees its dialog open, then recreates the
 * activity. The test then expects no fragment under the "listPicker" tag and no dialog showing.
 */
package com.vallenix.android.im.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The list picker of the chat and group screens: shown with its items and the listener they go to.
 */
@RunWith(RobolectricTestRunner.class)
public class ListPickerDialogTest {
    @Test
    public void aPickerRecreatedWithoutItsItemsCloses() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new ListPickerDialog().showPicker(new String[]{"1 hour", "1 day"},
                controller.get().getSupportFragmentManager(), (dialog, which) -> { });
        // showPicker's fragment transaction runs on the main looper, so the looper is idled before
        // the dialog can be seen showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // recreate() tears the activity down and rebuilds it from saved state, as a rotation
        // would, so a restored picker comes back without the showPicker call that gave it its
        // items.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("listPicker"));
        Dialog latest = ShadowDialog.getLatestDialog();
        // Once the old dialog is gone the latest dialog may be null, so either null or a dialog
        // that is not showing passes.
        assertFalse(latest != null && latest.isShowing());
    }
}
