/*
 * Plays a word's audio from a URL while an ImageView runs a frame animation, then puts a still
 * icon back when playback pauses, fails or ends. Every public entry point funnels into
 * playAnimationWithCallback. That method first releases the player left in the single static field
 * by the previous call, so at most one clip plays at a time.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.vallenix.android.module.kaoyan.wordbase.R;

public class AudioAnimationHelper {

    /**
     * Shared by every caller; holds the player of the most recent call until stopAudio releases
     * it.
     */
    private static ExoMediaPlayer audioPlayer;

    /**
     * Uses the module's default audio animation and resting icon, with no completion callback.
     */
    public static void playAudioAnimation(ImageView iconView, String audioUrl) {
        playAnimationWithCallback(iconView, R.drawable.kaoyan_wordbase_audio_anim,
                R.drawable.kaoyan_wordbase_ic_word_audio2, audioUrl, null);
    }

    public static void playAnimation(ImageView imageView, final int animDrawableId,
                                     final int finalDrawableId, String audioUrl) {
        playAnimationWithCallback(imageView, animDrawableId, finalDrawableId, audioUrl, null);
    }

    public static void playAnimationWithCallback(final ImageView imageView, final int animDrawableId, final int finalDrawableId,
                                                 String audioUrl, final Runnable callback) {
        // Runs before the URL check, so even an empty URL silences audio started by an earlier
        // call.
        stopAudio();
        // With no URL the icon is left unchanged and the callback runs at once, as if playback had
        // ended.
        if (TextUtils.isEmpty(audioUrl)) {
            if (callback != null) {
                callback.run();
            }
            return;
        }

        imageView.setImageResource(animDrawableId);
        // The cast assumes animDrawableId names an animation-list drawable; any other drawable
        // type throws ClassCastException here.
        final AnimationDrawable animDrawable = (AnimationDrawable) imageView.getDrawable();
        animDrawable.run();

        audioPlayer = new ExoMediaPlayer(imageView.getContext());
        audioPlayer.load(audioUrl);

        // Pause (stop) and error reset the icon and release the player, but do not run the callback. End
        // resets the icon and runs the callback, and the player stays until the next call releases
        // it.
        audioPlayer.setListener(new EmptyPlaybackListener() {
            @Override
            public void onPaused() {
                super.onPaused();
                imageView.setImageResource(finalDrawableId);
                stopAudio();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                imageView.setImageResource(finalDrawableId);
                stopAudio();
            }

            @Override
            public void onEnded() {
                super.onEnded();
                imageView.setImageResource(finalDrawableId);
                if (callback != null) {
                    callback.run();
                }
            }
        });
        audioPlayer.resume();
    }

    private static void stopAudio() {
        if (audioPlayer != null) {
            // The field is cleared before release, so a nested stopAudio reached during release
            // finds null and returns instead of releasing the same player twice.
            ExoMediaPlayer player = audioPlayer;
            audioPlayer = null;
            player.release();
        }
    }

}
