/*
 * Drives the device-test screen through the app router under Robolectric and checks how it moves
 * from step to step. Each test grants permissions on the application's shadow and routes to
 * "/device/test" from a plain activity. It builds the screen from the intent that was captured,
 * then presses each step's positive button in order, camera first. The main looper has to be idled
 * after each action because step changes and dialogs are posted rather than run inline.
 */
package com.vallenix.android.module.video.device.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.module.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PermissionRequester;
import unnamed.Router;
import unnamed.UserSession;

/**
 * Device test before a live class: the camera step and then the microphone step; passing both
 * closes the test with the success result its caller reads.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTestActivityTest {

    /**
     * Presses the positive button of every attached fragment that is an instance of the given step
     * class; when no such fragment is attached nothing is clicked, but the looper is still idled.
     */
    private static void click(DeviceTestActivity page, Class<? extends Fragment> step) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (step.isInstance(fragment)) {
                fragment.getView().findViewById(R.id.positive).performClick();
            }
        }
        // Without this idle, the visibility and finishing checks that follow would still see the
        // state from before the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passingBothStepsEndsTheTestWithSuccess() {
        // Both permissions are granted up front, so neither step has to ask and each click goes
        // straight to that step's result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // open returns true only when the path resolves; the intent it launched is then read back
        // from the starting activity's shadow instead of being started.
        assertTrue(Router.getInstance().open(from, "/device/test"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        DeviceTestActivity page = Robolectric.buildActivity(DeviceTestActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The camera step's tick stays hidden until that step is passed.
        assertEquals(View.GONE, page.findViewById(R.id.step_1_ok).getVisibility());

        click(page, DeviceTestCameraFragment.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.step_1_ok).getVisibility());
        click(page, DeviceTestMicrophoneFragment.class);

        assertTrue(page.isFinishing());
        // Passing the microphone step finishes the page with result code 100.
        assertEquals(100, shadowOf(page).getResultCode());
    }

    @Test
    public void retryingTheMicrophoneAfterARefusalTestsIt() {
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        // Only the camera is granted here, so the microphone step has to request RECORD_AUDIO
        // through its PermissionRequester child fragment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/device/test"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        DeviceTestActivity page = Robolectric.buildActivity(DeviceTestActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        click(page, DeviceTestCameraFragment.class);

        // the microphone is refused, then the user taps retry in the error dialog
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DeviceTestMicrophoneFragment) {
                // The denial is delivered by hand to the child fragment tagged with
                // PermissionRequester's class name, with request code 1; this is what brings up
                // the error dialog used below.
                fragment.getChildFragmentManager().findFragmentByTag(PermissionRequester.class.getName())
                        .onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                                new int[]{PackageManager.PERMISSION_DENIED});
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is that refusal dialog, and its positive button is the retry.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The retry keeps the page open, and pressing the microphone step's button again now ends
        // with code 100.
        assertFalse(page.isFinishing());
        click(page, DeviceTestMicrophoneFragment.class);
        assertEquals(100, shadowOf(page).getResultCode());
    }
}
