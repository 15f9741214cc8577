/*
 * Opens the recording page through the Router with a title, taps its play button twice, and checks
 * that the page finishes with RESULT_OK and a saved file path. No server is needed, only the
 * Router set up in setUp.
 */
package com.vallenix.android.module.interview_qa.teacher.audiorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.module.interview_qa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Audio remark: /mnms/audio/record records the teacher's voice (through Android's MediaRecorder,
 * Robolectric's stand-in here); a first tap starts, a second tap stops and hands the file back.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {

    @Before
    public void setUp() {
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void recordingHandsBackTheSavedFile() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The title travels as a url-encoded query parameter, and %20 becomes the space in the
        // shown "Question 1".
        assertTrue(Router.getInstance().open(from, "/mnms/audio/record?title=Question%201"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AudioRecordActivity.class.getName(), intent.getComponent().getClassName());
        AudioRecordActivity page = Robolectric.buildActivity(AudioRecordActivity.class, intent).setup().get();
        View play = page.findViewById(R.id.playBtn);

        play.performClick();
        assertEquals("Question 1", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // After the first tap the tip changes to the prompt for the second tap.
        assertEquals("再次点击，完成录音", ((TextView) page.findViewById(R.id.tip)).getText().toString());

        play.performClick();
        // idle() runs whatever the second tap posted to the main looper before the finishing and
        // result checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        String path = shadowOf(page).getResultIntent().getStringExtra("audio.record.file.path");
        // Only the directory part, the file name's prefix and the extension are fixed; the middle
        // of the name is not checked. The path goes into the assert message so a failure shows it.
        assertTrue(path, path.contains("/audio/audio_") && path.endsWith(".mp3"));
    }
}
