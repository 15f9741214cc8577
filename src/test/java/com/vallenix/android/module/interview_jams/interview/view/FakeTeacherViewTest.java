/*
 * Builds a FakeTeacherView in a bare activity and starts playback of a remote video, then pauses
 * and resumes it. It then reads the ExoPlayer Player behind videoView to check that the player is
 * set to play and has not fallen back to the idle state. An ApiStandIn server is started and
 * stopped around the test.
 */
package com.vallenix.android.module.interview_jams.interview.view;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.exoplayer2.Player;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The examiners' video tiles of a mock interview room: the room pauses them while the main
 * examiner's video plays and resumes them after.
 */
@RunWith(RobolectricTestRunner.class)
public class FakeTeacherViewTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPausedTilePlaysAgainWhenResumed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FakeTeacherView view = new FakeTeacherView(activity);
        view.playVideo("https://media.site.example/interview/teacher1.mp4");

        view.pauseVideo();
        view.resumeVideo();

        Player player = view.videoView.getPlayer();
        // getPlayWhenReady being true shows the resume took effect, and a state other than
        // STATE_IDLE shows the player still has its media after the pause.
        assertTrue(player.getPlayWhenReady());
        assertNotEquals(Player.STATE_IDLE, player.getPlaybackState());
    }
}
